/*
 * Applies the transform style to a view: it parses the value into a TransformValue and copies
 * translation, rotation and scale onto the View's own properties. apply() reads the "transform"
 * and "transformOrigin" keys and returns the same map it was given.
 */
package com.dorrobex.background.style;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.TransformValue;
import com.dorrobex.render.css.anim.Animator2;
import com.dorrobex.ui.style.TransformParser;

class TransformStyleApplier extends BaseStyleApplier
{
    public TransformStyleApplier(ModuleContext host)
    {
        super(host);
    }

    /**
     * A null or unparsable value leaves the view unchanged, and Animator2.prepare runs before any
     * property is written. When the transform reports every part, all seven properties are set.
     * Otherwise only the reported groups are written, so translation, rotation or scale absent
     * from the value keep their earlier settings. Translation getters take the view, so they can
     * depend on it.
     */
    private void applyTransform(View view, String value)
    {
        if (value == null)
            return;
        TransformValue transform = TransformParser.parse(value);
        if (transform == null)
        {
            return;
        }
        Animator2.prepare(view);
        if (transform.hasAll())
        {
            view.setTranslationX(transform.getTranslationX(view));
            view.setTranslationY(transform.getTranslationY(view));
            view.setRotation(transform.getRotation());
            view.setRotationX(transform.getRotationX());
            view.setRotationY(transform.getRotationY());
            view.setScaleX(transform.getScaleX());
            view.setScaleY(transform.getScaleY());
        } else
        {
            if (transform.hasTranslation())
            {
                view.setTranslationX(transform.getTranslationX(view));
                view.setTranslationY(transform.getTranslationY(view));
            }
            if (transform.hasRotation())
            {
                view.setRotation(transform.getRotation());
                view.setRotationX(transform.getRotationX());
                view.setRotationY(transform.getRotationY());
            }
            if (transform.hasScale())
            {
                view.setScaleX(transform.getScaleX());
                view.setScaleY(transform.getScaleY());
            }
            transform.getDepth();
        }

    }

    private void applyTransformOrigin(View view, String value)
    {
    }

    @Override
    public StyleMap apply(View view, StyleMap args)
    {
        // Keys use camelCase names, and each is applied only when present.
        String transform = (String) args.get("transform");
        if (transform != null)
        {
            applyTransform(view, transform);
        }
        String transformOrigin = (String) args.get("transformOrigin");
        if (transformOrigin != null)
        {
            applyTransformOrigin(view, transformOrigin);
        }
        return args;
    }
}
