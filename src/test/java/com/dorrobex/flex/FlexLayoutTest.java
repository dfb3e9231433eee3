/*
 * Lays out a FlexLayout at 400 by 100 with exact measure specs and checks child sizes and
 * positions that come from FlexLayoutParams. This includes values set on the params before the
 * view is added to the container.
 */
package com.dorrobex.flex;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A child's params keep what is set before its node exists and hand it on when it is added. */
@RunWith(RobolectricTestRunner.class)
public class FlexLayoutTest {

    private FlexLayout container;

    @Before
    public void setUp() {
        container = new FlexLayout(RuntimeEnvironment.getApplication());
    }

    private View child(float width, float height) {
        View view = new View(container.getContext());
        FlexLayout.FlexLayoutParams params = new FlexLayout.FlexLayoutParams(0, 0);
        params.setWidth(width);
        params.setHeight(height);
        view.setLayoutParams(params);
        container.addView(view);
        return view;
    }

    private static FlexLayout.FlexLayoutParams params(View view) {
        return (FlexLayout.FlexLayoutParams) view.getLayoutParams();
    }

    private void layout(int width, int height) {
        container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, width, height);
    }

    @Test
    public void valuesSetBeforeTheNodeExistAreReplayed() {
        container.setFlexDirection(0);
        View half = child(0, 10);
        // The percent replaces the width 0 given in child(), so half takes 50% of 400, which is
        // 200.
        params(half).setWidthPercent("50%");
        View buffered = new View(container.getContext());
        FlexLayout.FlexLayoutParams later = new FlexLayout.FlexLayoutParams(0, 0);
        // set before the view has a node: the params keep the value until it is added
        later.setWidthPercent("25%");
        later.setHeight(10);
        later.setPositionLeftPercent("10%");
        later.setPositionType(1);
        buffered.setLayoutParams(later);
        // These params receive their values before addView, while the view has no node yet, so the
        // width, height and position must be kept and applied on adding.
        container.addView(buffered);

        layout(400, 100);

        assertEquals(200, half.getWidth());
        assertEquals(100, buffered.getWidth());
        // 25% of 400 gives 100. The left of 240 is half's 200 plus 10% of 400, so the offset
        // counts from the view's place after half in the row.
        assertEquals(240, buffered.getLeft());
    }
}
