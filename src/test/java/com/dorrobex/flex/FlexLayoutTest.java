package com.dorrobex.flex;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The flex container as the style handlers drive it through its LayoutNode setters. */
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
    public void rowGivesTheFreeSpaceToTheGrowingChild() {
        container.setFlexDirection(0);
        View fixed = child(50, 20);
        View growing = child(0, 20);
        params(growing).setFlexGrow(1);

        layout(300, 100);

        assertEquals(0, fixed.getLeft());
        assertEquals(50, fixed.getWidth());
        assertEquals(50, growing.getLeft());
        assertEquals(250, growing.getWidth());
        assertEquals(20, growing.getHeight());
    }

    @Test
    public void paddingMarginAndAbsoluteChild() {
        container.setFlexDirection(2);
        container.setPaddingLeft(10);
        container.setPaddingTop(10);
        View first = child(40, 40);
        params(first).setMarginTop(5);
        params(first).setMarginLeft(5);
        View second = child(40, 40);
        View absolute = child(10, 10);
        params(absolute).setPositionType(2);
        params(absolute).setPositionLeft(20);
        params(absolute).setPositionTop(30);

        layout(200, 200);

        assertEquals(15, first.getLeft());
        assertEquals(15, first.getTop());
        assertEquals(10, second.getLeft());
        assertEquals(55, second.getTop());
        assertEquals(20, absolute.getLeft());
        assertEquals(30, absolute.getTop());
        assertEquals(2, params(absolute).getPositionType());
    }

    @Test
    public void percentWidthIsAShareOfTheContainer() {
        container.setFlexDirection(0);
        View half = child(0, 10);
        params(half).setWidthPercent("50%");
        View buffered = new View(container.getContext());
        FlexLayout.FlexLayoutParams later = new FlexLayout.FlexLayoutParams(0, 0);
        // set before the view has a node: the params keep the value until it is added
        later.setWidthPercent("25%");
        later.setHeight(10);
        later.setPositionLeftPercent("10%");
        later.setPositionType(1);
        buffered.setLayoutParams(later);
        container.addView(buffered);

        layout(400, 100);

        assertEquals(200, half.getWidth());
        assertEquals(100, buffered.getWidth());
        assertEquals(240, buffered.getLeft());
    }
}
