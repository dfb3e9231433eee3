/*
 * Builds one property animation on a view for script code: each visual-property setter appends a
 * PropertyValuesHolder, while timing, easing, repeat and target setters go straight to a single
 * ObjectAnimator. start() installs the collected holders on that animator, attaches a listener
 * that calls the script object's "complete" method when the animation ends, and starts it. The
 * script object is looked up in the context registry under this builder only when start() runs.
 * Holders added after start() are not installed until start() runs again.
 */
package com.dorrobex.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Build;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.render.css.anim.Animator2;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

	private final ObjectAnimator animator = new ObjectAnimator();
	/**
	 * Holders accumulate in call order and nothing is replaced, so setting the same property twice
	 * adds a second holder.
	 */
	private final List<PropertyValuesHolder> valueHolders = new ArrayList<>();
	private final ModuleContext context;
	private View target;

	public AnimationBuilder(ModuleContext context) {
		this.context = context;
	}

	private Interpolator getInterpolator(String behaviour) {
		return Animator2.getInterpolator(behaviour);
	}

	/**
	 * With a single value, ofFloat makes the animator run from the view's current property value
	 * to this value.
	 */
	PropertyValuesHolder createHolder(Property<View, Float> property, float value) {
		return PropertyValuesHolder.ofFloat(property, value);
	}

	public void start() {

		ScriptObject cb = context.getRegistry().getStyle(this);

		// Copies the accumulated list into the array form the animator takes; with an empty list
		// there is no property to change.
		animator.setValues(valueHolders.toArray(new PropertyValuesHolder[valueHolders.size()]));

		animator.addListener(new AnimationEndListener(cb));

		animator.start();

	}

	private static class AnimationEndListener extends AnimatorListenerAdapter {

		private final ScriptObject callback;

		public AnimationEndListener(ScriptObject callback) {
			super();
			this.callback = callback;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			callback.callNoArgs("complete");
		}
	}

	public void setAlpha(float value) {
		valueHolders.add(createHolder(View.ALPHA, value));
	}

	public void setDuration(long duration) {
		animator.setDuration(duration);
	}

	public void setTarget(View target) {
		this.target = target;
		animator.setTarget(target);
	}

	public void setRepeatCount(Integer repeat) {
		animator.setRepeatCount(repeat);
	}

	public void setTargetById(String targetId) {
		final View target = context.getRegistry().getTyped(targetId, View.class);

		setTarget(target);
	}

	public void setRepeatReverse(boolean reverse) {
		// REVERSE plays every other repetition backwards, while RESTART replays from the beginning
		// each time; either only matters when the repeat count is above zero.
		if (reverse)
			animator.setRepeatMode(ValueAnimator.REVERSE);
		else {
			animator.setRepeatMode(ValueAnimator.RESTART);
		}
	}

	public void cancel() {
		animator.cancel();
	}

	public void setTranslationX(float x) {
		valueHolders.add(createHolder(View.TRANSLATION_X, x));
	}

	public void setStartDelay(long delay) {
		animator.setStartDelay(delay);
	}

	public void setInterpolator(String easing) {
		animator.setInterpolator(getInterpolator(easing));
	}

	public void setTranslationY(float y) {
		valueHolders.add(createHolder(View.TRANSLATION_Y, y));
	}

	public void setTranslationZ(float z) {
		// TRANSLATION_Z exists only from API 21; on older devices the call is ignored and no
		// holder is added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			valueHolders.add(createHolder(View.TRANSLATION_Z, z));
		}
	}

	public void setScaleX(float scaleX) {
		valueHolders.add(createHolder(View.SCALE_X, scaleX));
	}

	public void setScaleY(float scaleY) {
		valueHolders.add(createHolder(View.SCALE_Y, scaleY));
	}

	public void setRotation(float degrees) {
		valueHolders.add(createHolder(View.ROTATION, degrees));
	}

	public void setRotationX(float degrees) {
		valueHolders.add(createHolder(View.ROTATION_X, degrees));
	}

	public void setRotationY(float degrees) {
		valueHolders.add(createHolder(View.ROTATION_Y, degrees));
	}

}
