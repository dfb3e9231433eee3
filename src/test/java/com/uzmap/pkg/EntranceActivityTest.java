package com.uzmap.pkg;

import com.evdavex.AppContext;
import com.uzmap.pkg.uzapp.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EntranceActivityTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void startStartsTheEngineWithTheShippedConfig() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();

        assertNotNull(AppContext.getContext());
        assertNotNull(AppContext.getInstance().getHandler());
        assertTrue(AppConfig.isLoaded());
        assertEquals("file:///android_asset/widget/index.html", AppConfig.getStartUrl());
        assertTrue(AppContext.isDebug());
        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
    }
}
