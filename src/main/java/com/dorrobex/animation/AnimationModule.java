/*
 * Exposes animations to scripts as the "animation" element type: createInstance builds an
 * AnimationBuilder and applies the option map, onUpdate applies a new map to the same builder, and
 * invokeWithArgs forwards "start" or "cancel". Options nest three levels: top-level timing and
 * target keys, a "properties" map with opacity and transform, and a "transform" map. Translations
 * in that map pass through dpToPx, and rotations are converted from radians to degrees.
 */
package com.dorrobex.animation;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.module.BaseOperatorModule;
import com.dorrobex.style.StyleResolver;

public class AnimationModule extends BaseOperatorModule {

	private final ModuleContext context;

	public AnimationModule(ModuleContext context) {
		this.context = context;
	}

	/**
	 * Converts dp to px using the display density; translations go through
	 * this before reaching the view.
	 */
	private float dpToPx(float d) {
		return StyleResolver.dpToPx(d);
	}

	/**
	 * Walks the keys in the map's own iteration order; unknown keys are skipped without error.
	 */
	private void applyProperties(AnimationBuilder anim, StyleMap properties) {
		for (String key : properties.keySet()) {
			switch (key) {
			case "easing":
				anim.setInterpolator(properties.getString("easing"));
				break;
			case "duration":
				anim.setDuration(properties.getLong("duration"));
				break;
			case "delay":
				anim.setStartDelay(properties.getLong("delay"));
				break;
			case "reverse":
				anim.setRepeatReverse((boolean) properties.getBoolean("reverse"));
				break;
			case "repeat":
				anim.setRepeatCount(properties.getInt("repeat"));
				break;
			case "target":
				anim.setTargetById(properties.getString("target"));
				break;
			case "properties":
				applyStyles(anim, properties.getMap("properties"));
				break;
			}
		}
	}

	private void applyStyles(AnimationBuilder anim, StyleMap styles) {
		for (String k : styles.keySet()) {
			switch (k) {
			case "opacity":
				// Opacity maps to View.ALPHA, where 0 is fully transparent and 1 fully opaque.
				anim.setAlpha(styles.getFloat("opacity").floatValue());
				break;
			case "transform":
				applyTransform(anim, styles.getMap("transform"));
				break;
			}
		}
	}

	private float toDegrees(float radians) {
		// Example: 1.5708 radians gives 1.5708 × 180 / π ≈ 90 degrees, the unit View.ROTATION
		// expects.
		return (float) (radians * 180 / Math.PI);
	}

	private void applyTransform(AnimationBuilder anim, StyleMap transformList) {
		for (String k : transformList.keySet()) {
			switch (k) {
			// Only translations go through dpToPx; scale factors are unitless, and rotations use
			// toDegrees instead.
			case "translateX":
				anim.setTranslationX(dpToPx(transformList.getFloat("translateX")));
				break;
			case "translateY":
				anim.setTranslationY(dpToPx(transformList.getFloat("translateY")));
				break;
			case "scaleX":
				anim.setScaleX(transformList.getFloat("scaleX"));
				break;
			case "scaleY":
				anim.setScaleY(transformList.getFloat("scaleY"));
				break;
			case "rotate":
				anim.setRotation(toDegrees(transformList.getFloat("rotate")));
				break;
			case "translateZ":
				anim.setTranslationZ(dpToPx(transformList.getFloat("translateZ")));
				break;
			case "rotateX":
				anim.setRotationX(toDegrees(transformList.getFloat("rotateX")));
				break;
			case "rotateY":
				anim.setRotationY(toDegrees(transformList.getFloat("rotateY")));
				break;
			}
		}
	}

	public Object fireAction(AnimationBuilder view, String method, StyleMap options, ScriptCaller callback) {
		// Any other method name does nothing, and the result is always null.
		switch (method) {
		case "start":
			view.start();
			break;
		case "cancel":
			view.cancel();
			break;
		}
		return null;
	}

	@Override
	public Object createInstance(String id, StyleMap properties) {
		return buildAnimation(id, properties);
	}

	@Override
	public String getType() {
		return "animation";
	}

	public void applyOptions(String elementId, AnimationBuilder view, StyleMap options) {
		applyProperties(view, options);
	}

	@Override
	public void onUpdate(String elementId, Object holder, StyleMap result) {
		// Updates reuse the existing builder, so holders from the new map are appended to those
		// already collected.
		applyOptions(elementId, (AnimationBuilder) holder, result);
	}

	@Override
	public Object invokeWithArgs(Object ref, String funcName, StyleMap options, ScriptCaller callback) {
		return fireAction((AnimationBuilder) ref, funcName, options, callback);
	}

	public AnimationBuilder buildAnimation(String elementId, StyleMap options) {
		// The builder keeps the module's context so that start() can find its script callback in
		// the registry.
		final AnimationBuilder anim = new AnimationBuilder(context);
		applyProperties(anim, options);
		return anim;
	}

}
