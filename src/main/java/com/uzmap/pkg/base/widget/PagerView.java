package com.uzmap.pkg.base.widget;

import android.content.Context;
import android.view.View;

import com.evdavex.widget.support.pager.ViewPager;

/**
 * A pager of frames: a ViewPager that tells subclasses which page is selected, whether a drag is
 * under way, and turns pages with a transition (0 slide, 1 fade, 2 depth).
 */
public class PagerView extends ViewPager {

    /**
     * ViewPager scroll state: 0 idle, otherwise dragging or settling.
     */
    private int scrollState;

    public PagerView(Context context) {
        super(context);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PagerView.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    /** Called when a page becomes the current one. */
    protected void onPageSelected(int position) {
    }

    /** True while the pages are dragged or settle after a drag. */
    public boolean isScrolling() {
        return scrollState != 0;
    }

    public void setTransitionType(int type) {
        switch (type) {
            case 1:
                setPageTransformer(false, new PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // Cancels the slide so pages stay in place and only cross-fade.
                        page.setTranslationX(-position * page.getWidth());
                        // For example, a page halfway off at position 0.5 is half transparent.
                        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
                    }
                });
                break;
            case 2:
                // The incoming page on the right stays pinned while it shrinks and fades.
                setPageTransformer(true, new PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // For example, position 0.5 gives scale 0.875 and alpha 0.5; the scale
                        // never falls below 0.75.
                        float scale = position > 0 ? Math.max(0.75f, 1f - 0.25f * position) : 1f;
                        page.setAlpha(position > 0 ? Math.max(0f, 1f - position) : 1f);
                        page.setTranslationX(position > 0 ? -position * page.getWidth() : 0f);
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    }
                });
                break;
            default:
                // Without a transformer the pages slide normally.
                setPageTransformer(false, null);
                break;
        }
    }
}
