/*
 * Static helpers that change an activity's window: status and navigation bar colors, dark or light
 * status bar icons, fullscreen and immersive layout, keep-screen-on and the window background.
 * Icon darkness uses the standard light status bar flag where the branch allows it, and reflection
 * into vendor window fields on older MIUI and Flyme builds. Immersive state is recorded per
 * activity hash code in a static SparseArray, which setStatusBarMode reads to decide whether to
 * rebind soft input. The Context entry points post their work to the activity's UI thread, while
 * the Activity entry points act on the calling thread.
 */
package com.uzmap.pkg.sensor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evdavex.platform.ActivityUtils;
import com.evdavex.platform.ViewEventRegistry;
import com.evdavex.io.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtil {
    static final int sdkInt = Build.VERSION.SDK_INT;
    /**
     * Keyed by Activity.hashCode; entries are only ever put, never removed.
     */
    private static SparseArray<Boolean> immersiveByActivity = new SparseArray<>();

    public static int getNightModeMask(int uiMode) {
        // Keeps only the night-mode bits of uiMode.
        return uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    // Flyme: toggles the dark status bar icon flag through hidden LayoutParams fields
    private static boolean setMeizuDarkIcon(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The flag constant and the per-window flags field are both read by reflection; a
            // missing field throws, and the method returns false without changing the window.
            Field darkFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlagField.setAccessible(true);
            meizuFlagsField.setAccessible(true);
            int darkFlag = darkFlagField.getInt(null);
            int meizuFlags = meizuFlagsField.getInt(attributes);
            // Dark ORs the flag in and light clears it with AND NOT; for example, flags 0b1010
            // with flag 0b0010 become 0b1010 when dark and 0b1000 when light.
            meizuFlagsField.setInt(attributes, dark ? darkFlag | meizuFlags : (~darkFlag) & meizuFlags);
            window.setAttributes(attributes);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    // MIUI: toggles the dark status bar mode through the hidden setExtraFlags method
    private static boolean setMiuiDarkIcon(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            Class windowClass = window.getClass();
            Class layoutParamsClass = ReflectUtils.loadClass("android.view.MiuiWindowManager$LayoutParams");
            // getInt on a static field ignores its object argument, so this reads the flag value
            // from the vendor class.
            int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            Method method = windowClass.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            if (dark) {
                method.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
            } else {
                method.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    private static void enableCutoutMode(Window window) {
        // Lets content extend into the short-edge cutout area on P and later; below P the window
        // is left as it is.
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    public static View getRootView(Context context) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null) {
            return null;
        }
        return activity.getWindow().getDecorView().getRootView();
    }

    public static void clearStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.BLACK);
        }
    }

    public static void setStatusBarStyle(Context context, final int statusBarColor, final int navigationBarColor, final int dividerColor, final Boolean darkIcons) {
        final Activity activity = ActivityUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        // Window changes are posted to the UI thread, and a context with no activity does nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.applyStatusBarStyle(activity, statusBarColor, navigationBarColor, dividerColor, darkIcons);
            }
        });
    }

    // Integer.MAX_VALUE means "leave unchanged" for each color
    private static void applyStatusBarStyle(Activity activity, int statusBarColor, int navigationBarColor, int dividerColor, Boolean darkIcons) {
        Window window = activity.getWindow();
        // Below Lollipop no colors are applied, and only the icon step can run.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            if (Integer.MAX_VALUE != statusBarColor) {
                // Translucent status is cleared and system bar backgrounds are enabled so that
                // setStatusBarColor takes effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor);
            }
            if (Integer.MAX_VALUE != navigationBarColor) {
                // A navigation color of 0 sets white and returns at once, so the divider color and
                // icon darkness of the same call are skipped.
                if (navigationBarColor == 0) {
                    window.setNavigationBarColor(Color.WHITE);
                    return;
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(navigationBarColor);
            }
            if (Integer.MAX_VALUE != dividerColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                NavigationBarCompat.setDividerColor(activity, dividerColor);
            }
        }
        // A null darkIcons leaves the icons alone. MIUI below M or below version 9 uses
        // setMiuiDarkIcon, Flyme below N uses setMeizuDarkIcon, and everything else uses the light
        // status bar flag, which needs M; for example, a device of neither vendor on Lollipop gets
        // no icon change.
        if (sdkInt >= Build.VERSION_CODES.KITKAT && darkIcons != null) {
            if (!SdkLevel.isMiui() || (sdkInt >= Build.VERSION_CODES.M && SdkLevel.miuiVersion() >= 9)) {
                if (!SdkLevel.isFlyme() || sdkInt >= Build.VERSION_CODES.N) {
                    if (sdkInt >= Build.VERSION_CODES.M) {
                        setLightStatusBarFlag(window, darkIcons.booleanValue());
                    }
                } else {
                    setMeizuDarkIcon(window, darkIcons.booleanValue());
                }
            } else {
                setMiuiDarkIcon(window, darkIcons.booleanValue());
            }
        }
    }

    public static void applyWindowBackground(final Activity activity, Drawable drawable) {
        // Only ColorDrawables are handled, and those whose opacity is PixelFormat.TRANSLUCENT are
        // skipped, so opaque and fully transparent colors are applied.
        if (drawable != null && (drawable instanceof ColorDrawable)) {
            final ColorDrawable colorDrawable = (ColorDrawable) drawable;
            if (PixelFormat.TRANSLUCENT != colorDrawable.getOpacity()) {
                final View rootView = activity.getWindow().getDecorView().getRootView();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rootView.setBackground(colorDrawable);
                    }
                });
            }
        }
    }

    public static void applyImmersive(Activity activity, boolean immersive) {
        setImmersive(activity, immersive);
    }

    public static void setImmersive(Activity activity, boolean immersive) {
        if (immersive) {
            setImmersiveStatusBar(activity);
        } else {
            clearImmersiveStatusBar(activity);
        }
    }

    public static void setStatusBarMode(Activity activity, boolean fullscreen, boolean hideNavigation) {
        Window window = activity.getWindow();
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The system UI visibility bits change only when hideNavigation is true; otherwise they
        // are left as they are, even when leaving fullscreen.
        if (hideNavigation) {
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            if (fullscreen) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                systemUiVisibility &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        // In immersive mode soft input stays bound as setImmersiveStatusBar left it; otherwise it
        // is bound while fullscreen and unbound when not.
        if (!isImmersive(activity)) {
            applySoftInputMode(activity, fullscreen);
        }
    }

    public static void runSetImmersive(Context context, final boolean immersive) {
        final Activity activity = ActivityUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.setImmersive(activity, immersive);
            }
        });
    }

    public static boolean isImmersive(Activity activity) {
        // An activity that has never gone through setImmersive reads as not immersive.
        Boolean immersive = immersiveByActivity.get(activity.hashCode());
        return immersive != null && immersive.booleanValue();
    }

    public static boolean isNightMode(Context context) {
        return getNightModeMask(context.getResources().getConfiguration().uiMode) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getUiNightMode(Context context) {
        return getNightModeMask(context.getResources().getConfiguration().uiMode);
    }

    private static void setLightStatusBarFlag(Window window, boolean light) {
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        // The visibility is rewritten only when the flag differs from the requested state.
        if (light != ((systemUiVisibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)) {
            window.getDecorView().setSystemUiVisibility(light ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) & systemUiVisibility);
        }
    }

    /**
     * Returns true in both branches.
     */
    public static boolean setKeepScreenOn(Activity activity, boolean keepOn) {
        Window window = activity.getWindow();
        if (keepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return true;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return true;
    }

    private static void setImmersiveStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The existing bits are kept by OR-ing in the layout flags that let content draw under the
        // status bar while insets stay stable.
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        // Below Lollipop the translucent status flag is added too, because setStatusBarColor is
        // only called from Lollipop on.
        window.addFlags(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // With no child in the content frame this returns before soft input, cutout mode and the
        // immersive record are updated, so isImmersive keeps its old answer.
        if (content == null) {
            return;
        }
        if (content != null) {
            content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            content.requestLayout();
        }
        applySoftInputMode(activity, true);
        enableCutoutMode(window);
        immersiveByActivity.put(activity.hashCode(), true);
    }

    private static void applySoftInputMode(Activity activity, boolean bind) {
        // Acts only when the soft input mode lacks the adjustPan bit; with adjustPan set, both
        // binding and unbinding are skipped.
        if ((activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) == 0) {
            if (bind) {
                ViewEventRegistry.bindSoftInput(activity);
            } else {
                ViewEventRegistry.unbindSoftInput(activity);
            }
        }
    }

    private static void clearImmersiveStatusBar(Activity activity) {
        Window window = activity.getWindow();
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        // On Lollipop and later this clears no flags, so FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
        // when entering immersive mode stays on.
        window.clearFlags(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.BLACK);
        }
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (content == null) {
            return;
        }
        if (content != null) {
            content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            content.requestLayout();
        }
        applySoftInputMode(activity, false);
        // Cutout mode is set to short edges when leaving immersive mode as well as when entering
        // it.
        enableCutoutMode(window);
        immersiveByActivity.put(activity.hashCode(), false);
    }

    public static void resetSoftInput(Activity activity) {
        // Unbinds without the adjustPan check that applySoftInputMode makes.
        ViewEventRegistry.unbindSoftInput(activity);
    }
}
