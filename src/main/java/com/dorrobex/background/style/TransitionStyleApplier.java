/*
 * Configures a view's Animator2 from transition styles: the "transition" shorthand and four
 * longhand keys, each applied only when non-empty. Longhands run after the shorthand, so when both
 * are in one map, the longhand reaches the same setter last. Property names from the shorthand and
 * from transitionProperty are both passed to addProperty.
 */
package com.dorrobex.background.style;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.CssParser;
import com.dorrobex.render.css.anim.Animator2;
import com.dorrobex.ui.style.StringChecker;
import com.evdavex.io.StringUtils;

class TransitionStyleApplier extends BaseStyleApplier
{

    public TransitionStyleApplier(ModuleContext host)
    {
        super(host);
    }

    private static Animator2 getAnimator(View view)
    {
        return Animator2.obtain(view, true);
    }

    /**
     * Splits the shorthand into property, duration, an optional timing function that defaults to
     * "ease", and an optional delay. For example, "opacity 0.3s" gives property opacity, duration
     * 0.3s, function ease and no delay. A value with fewer than two parts is ignored, and a blank
     * value becomes "none 0s ease 0s".
     */
    private void applyTransition(View view, String value)
    {
        if (StringChecker.isBlank(value))
        {
            value = "none 0s ease 0s";
        }
        String[] args = CssParser.splitValues(value);
        if ((args == null) || args.length < 2)
            return;
        Animator2 animator = getAnimator(view);

        String property = args[0];
        String duration = args[1];
        String function = args.length >= 3 ? args[2] : "ease";
        String delay = args.length >= 4 ? args[3] : null;

        addProperties(animator, property);
        setDuration(animator, duration);
        setTimingFunction(animator, function);
        setDelay(animator, delay);
    }

    private void addProperties(Animator2 animator, String property)
    {
        // The property part may itself be a list of names, and each one is added separately.
        String[] names = CssParser.splitList(property);
        for (String name : names)
        {
            animator.addProperty(name);
        }
    }

    private StyleMap applyTransitions(View view, StyleMap args)
    {
        String value = (String) args.get("transition");
        if (!StringUtils.isEmpty(value))
        {
            applyTransition(view, value);
        }
        String property = (String) args.get("transitionProperty");
        if (!StringUtils.isEmpty(property))
        {
            addProperties(getAnimator(view), property);
        }
        String duration = (String) args.get("transitionDuration");
        if (!StringUtils.isEmpty(duration))
        {
            setDuration(getAnimator(view), duration);
        }
        String timingFunction = (String) args.get("transitionTimingFunction");
        if (!StringUtils.isEmpty(timingFunction))
        {
            setTimingFunction(getAnimator(view), timingFunction);
        }
        String delay = (String) args.get("transitionDelay");
        if (!StringUtils.isEmpty(delay))
        {
            setDelay(getAnimator(view), delay);
        }
        return args;
    }

    private void setDuration(Animator2 animator, String value)
    {
        animator.duration(CssParser.parseTime(value));
    }

    private void setTimingFunction(Animator2 animator, String value)
    {
        if (value != null)
        {
            animator.timingFunction(value);
        }

    }

    /**
     * A null delay, as from a shorthand with three parts, leaves the animator's delay untouched.
     */
    private void setDelay(Animator2 animator, String value)
    {
        if (value != null)
        {
            animator.delay(CssParser.parseTime(value));
        }

    }

    @Override
    public StyleMap apply(View view, StyleMap args)
    {
        return applyTransitions(view, args);
    }
}
