package com.dorrobex.render.css.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The CSS transition of one view. The transition styles say which properties animate, for how
 * long, with which timing function and after what delay. Before a style changes a property, the
 * appliers call prepare/prepareProperty, which note the property's current value; on the next
 * frame the view runs from the noted values to the ones the styles set.
 */
public final class Animator2 {

    private static final Map<View, Animator2> ANIMATORS = new WeakHashMap<View, Animator2>();

    private static final String[] TRANSFORM = {
            "translationX", "translationY", "rotation", "rotationX", "rotationY", "scaleX", "scaleY"};

    private final View view;
    private final Set<String> properties = new HashSet<String>();
    private final Map<String, Float> from = new LinkedHashMap<String, Float>();
    private long duration;
    private long delay;
    private Interpolator interpolator = getInterpolator("ease");
    private AnimatorSet running;
    private boolean posted;

    private Animator2(View view) {
        this.view = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ANIMATORS.put(v, Animator2.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (ANIMATORS.get(v) == Animator2.this) {
                    ANIMATORS.remove(v);
                }
            }
        });
    }

    public static Animator2 obtain(View view, boolean create) {
        Animator2 animator = ANIMATORS.get(view);
        if (animator == null && create) {
            animator = new Animator2(view);
            ANIMATORS.put(view, animator);
        }
        return animator;
    }

    /** Notes the transform properties before a transform style changes them. */
    public static void prepare(View view) {
        Animator2 animator = obtain(view, false);
        if (animator != null && animator.handles("transform")) {
            for (String property : TRANSFORM) {
                animator.capture(property);
            }
        }
    }

    /** Notes one property ("opacity", ...) before a style changes it. */
    public static void prepareProperty(View view, String property) {
        Animator2 animator = obtain(view, false);
        if (animator != null && animator.handles(property) && "opacity".equals(property)) {
            animator.capture("alpha");
        }
    }

    /** The view is laid out anew: a transition still running jumps to its end. */
    public static void markDirty(View view) {
        Animator2 animator = obtain(view, false);
        if (animator != null && animator.running != null && animator.running.isRunning()) {
            animator.running.end();
        }
    }

    /** ease, linear, ease-in, ease-out, ease-in-out or cubic-bezier(x1, y1, x2, y2). */
    public static Interpolator getInterpolator(String name) {
        String n = name == null ? "ease" : name.trim();
        if (n.startsWith("cubic-bezier(") && n.endsWith(")")) {
            String[] p = n.substring(13, n.length() - 1).split(",");
            if (p.length == 4) {
                try {
                    return new PathInterpolator(Float.parseFloat(p[0].trim()), Float.parseFloat(p[1].trim()),
                            Float.parseFloat(p[2].trim()), Float.parseFloat(p[3].trim()));
                } catch (NumberFormatException e) {
                    return new AccelerateDecelerateInterpolator();
                }
            }
        }
        switch (n) {
            case "linear":
                return new LinearInterpolator();
            case "ease-in":
                return new AccelerateInterpolator();
            case "ease-out":
                return new DecelerateInterpolator();
            default:
                return new AccelerateDecelerateInterpolator();
        }
    }

    /** "all" and "none" as well as single property names. */
    public void addProperty(String property) {
        if ("none".equals(property)) {
            properties.clear();
        } else {
            properties.add(property);
        }
    }

    public void duration(long duration) {
        this.duration = duration;
    }

    public void delay(long delay) {
        this.delay = delay;
    }

    public void timingFunction(String name) {
        interpolator = getInterpolator(name);
    }

    private boolean handles(String property) {
        return duration > 0 && (properties.contains(property) || properties.contains("all"));
    }

    private void capture(String property) {
        if (running != null) {
            running.pause();
        }
        if (!from.containsKey(property)) {
            from.put(property, get(property));
        }
        if (!posted) {
            posted = true;
            view.post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    private float get(String property) {
        switch (property) {
            case "alpha": return view.getAlpha();
            case "translationX": return view.getTranslationX();
            case "translationY": return view.getTranslationY();
            case "rotation": return view.getRotation();
            case "rotationX": return view.getRotationX();
            case "rotationY": return view.getRotationY();
            case "scaleX": return view.getScaleX();
            default: return view.getScaleY();
        }
    }

    private void start() {
        posted = false;
        List<Animator> parts = new ArrayList<Animator>();
        for (Map.Entry<String, Float> entry : from.entrySet()) {
            float to = get(entry.getKey());
            if (to != entry.getValue()) {
                parts.add(ObjectAnimator.ofFloat(view, entry.getKey(), entry.getValue(), to));
            }
        }
        from.clear();
        if (parts.isEmpty()) {
            if (running != null) {
                running.resume();
            }
            return;
        }
        if (running != null) {
            running.cancel();
        }
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(parts);
        set.setDuration(duration);
        set.setStartDelay(delay);
        set.setInterpolator(interpolator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (running == set) {
                    running = null;
                }
            }
        });
        running = set;
        set.start();
    }
}
