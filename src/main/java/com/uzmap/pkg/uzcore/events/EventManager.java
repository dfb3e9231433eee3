/*
 * Keeps a registry of named event listeners and switches the matching native source on or off as
 * listeners are added or removed. Sources include the shake detector, battery, screenshot,
 * low-memory and keyboard monitors, and tap and swipe gestures. Each source calls back into
 * triggerEventWithData or dispatchEvent, which runs every listener stored under that name. Tap and
 * swipe gestures share one TouchDetector, which dispatchTouch feeds. Bits in flags decide which
 * gestures are reported. release stops the monitor-based sources and empties the registry.
 */
package com.uzmap.pkg.uzcore.events;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evdavex.io.JsonBuilder;
import com.evdavex.io.StringUtils;
import com.evdavex.platform.ActivityLifecycleManager;
import com.evdavex.a.device.ActivityLifecycleAdapter;
import com.evdavex.system.device.BatteryInfo;
import com.evdavex.system.device.BatteryListener;
import com.evdavex.system.device.BatteryMonitor;
import com.evdavex.system.device.KeyboardInfo;
import com.evdavex.system.device.KeyboardObserver;
import com.evdavex.a.device.MotionNotifier;
import com.evdavex.a.device.ShakeDetector;
import com.evdavex.a.device.ShakeListener;
import com.evdavex.screenshot.ScreenshotListener;
import com.evdavex.screenshot.ScreenshotMonitor;
import com.uzmap.pkg.uzcore.Events;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.ScreenUtils;
import com.uzmap.pkg.uzcore.TouchDetector;

import java.util.Iterator;

public class EventManager {

    private Context context;
    private final CallbackRegistry listeners;
    /**
     * Gesture bit mask: 1 tap, 4 swipeleft, 8 swiperight, 16 swipeup, 32 swipedown.
     */
    private int flags;
    /**
     * Only stored here and read back through isScrollToBottom.
     */
    private boolean scrollToBottom;
    /**
     * Created on the first tap or swipe registration and kept afterwards.
     */
    private TouchDetector touchDetector;
    private MotionNotifier intentHelper;
    private ShakeListener shakeListener;
    private BatteryListener batteryListener;
    private ScreenshotListener screenshotListener;
    private ActivityLifecycleAdapter memoryListener;
    /**
     * One observer serves both keyboardshow and keyboardhide.
     */
    private KeyboardListener keyboardListener;

    public EventManager(Context context) {
        this.context = context;
        this.listeners = new CallbackRegistry();
    }

    /**
     * Lazily builds one listener that dispatches "shake" with no data and registers it with the
     * ShakeDetector singleton. Disabling unregisters it and drops the reference, so a later enable
     * builds a fresh one.
     */
    private void toggleShake(boolean enabled) {
        if (enabled) {
            if (this.shakeListener == null) {
                this.shakeListener = new ShakeListener() {
                    @Override
                    public void onShake() {
                        EventManager.this.dispatchEvent("shake", null);
                    }
                };
            }

            ShakeDetector.getInstance(this.context).addListener(this.shakeListener);
        } else if (this.shakeListener != null) {
            ShakeDetector.getInstance(this.context).removeListener(this.shakeListener);
            this.shakeListener = null;
        }

    }

    /**
     * Enabling sets the gesture's bit and makes sure the detector exists. Disabling only clears
     * the bit, so the detector stays in place and its callbacks ignore the cleared gesture.
     */
    private void toggleTap(boolean enabled, int mask) {
        if (enabled) {
            this.setFlags(mask);
            this.initTouchDetector();
        } else {
            this.clearFlags(mask);
        }

    }

    /**
     * Stores the listener under its name first, then runs the enabling step for that name. A
     * listener with an empty name is dropped without being stored. A name with no case is stored
     * without any source. A second listener for the same name runs the enabling step again.
     */
    private void handleEvent(Listener listener) {
        String name = listener.getName();
        if (!StringUtils.isEmpty(name)) {
            this.listeners.addListener(name, listener);
            switch (name) {
                case "shake":
                    this.toggleShake(true);
                    break;
                case "appintent":
                    this.sendAppIntent();
                    break;
                case "appidle":
                    // The timeout arg is read in seconds; setAppIdleTimeout converts it.
                    this.setAppIdleTimeout(true, listener.getIntArg("timeout"));
                    break;
                case "noticeclicked":
                    this.sendNoticeClicked();
                    break;
                case "batterylow":
                    this.setBatteryEnabled(true);
                    break;
                case "offline":
                    // Both network events turn on the same ModuleManager setting.
                    this.setNetworkEnabled(true);
                    break;
                case "online":
                    this.setNetworkEnabled(true);
                    break;
                case "scrolltobottom":
                    this.setScrollToBottom(true);
                    break;
                case "swiperight":
                    // Swipe masks are right 8, left 4, down 32 and up 16; tap is 1.
                    this.toggleTap(true, 8);
                    break;
                case "swipeleft":
                    this.toggleTap(true, 4);
                    break;
                case "swipedown":
                    this.toggleTap(true, 32);
                    break;
                case "keyboardhide":
                    this.setKeyboardHideEnabled(true);
                    break;
                case "batterystatus":
                    this.setBatteryEnabled(true);
                    break;
                case "takescreenshot":
                    this.setScreenshotEnabled(true);
                    break;
                case "memorylow":
                    this.setMemoryLowEnabled(true);
                    break;
                case "tap":
                    this.toggleTap(true, 1);
                    break;
                case "swipeup":
                    this.toggleTap(true, 16);
                    break;
                case "keyboardshow":
                    this.setKeyboardShowEnabled(true);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Creates the shared keyboard observer on first use and registers it with the MotionNotifier.
     * After that, only its show switch changes here.
     */
    private void setKeyboardShowEnabled(boolean enabled) {
        if (this.keyboardListener == null) {
            this.keyboardListener = EventManager.this.new KeyboardListener();
            this.getIntentHelper().addListener(this.keyboardListener);
        }

        this.keyboardListener.setShowEnabled(enabled);
    }

    /**
     * Converts seconds to milliseconds for ModuleManager, e.g. 30 becomes 30000. Enabling with a
     * timeout of zero or less returns with no change. Disabling passes 0, which the guard lets
     * through.
     */
    private void setAppIdleTimeout(boolean enabled, int timeout) {
        if (enabled && timeout <= 0) {
            return;
        }

        timeout *= 1000;
        ModuleManager.getInstance(this.context).setIdleTimeout(enabled, timeout);
    }

    /**
     * Same lazy setup as setKeyboardShowEnabled; only the hide switch changes.
     */
    private void setKeyboardHideEnabled(boolean enabled) {
        if (this.keyboardListener == null) {
            this.keyboardListener = EventManager.this.new KeyboardListener();
            this.getIntentHelper().addListener(this.keyboardListener);
        }

        this.keyboardListener.setHideEnabled(enabled);
    }

    /**
     * Removes every listener of the name from the registry. Only when removeListeners returns
     * non-null is that name's source turned off. Names without a case are only removed from the
     * registry.
     */
    private void unregisterEvent(String name) {
        if (this.listeners.removeListeners(name) != null) {
            switch (name) {
                case "appidle":
                    this.setAppIdleTimeout(false, 0);
                    break;
                case "scrolltobottom":
                    this.setScrollToBottom(false);
                    break;
                case "batterylow":
                case "batterystatus":
                    // Both battery events share one listener
                    if (!this.hasListeners("batterylow") && !this.hasListeners("batterystatus")) {
                        this.setBatteryEnabled(false);
                    }
                    break;
                case "swipeup":
                    this.toggleTap(false, 16);
                    break;
                case "swipedown":
                    this.toggleTap(false, 32);
                    break;
                case "swiperight":
                    this.toggleTap(false, 8);
                    break;
                case "swipeleft":
                    this.toggleTap(false, 4);
                    break;
                case "keyboardhide":
                    this.setKeyboardHideEnabled(false);
                    break;
                case "shake":
                    this.toggleShake(false);
                    break;
                case "keyboardshow":
                    this.setKeyboardShowEnabled(false);
                    break;
                case "takescreenshot":
                    this.setScreenshotEnabled(false);
                    break;
                case "memorylow":
                    this.setMemoryLowEnabled(false);
                    break;
                case "tap":
                    this.toggleTap(false, 1);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Lazily builds one listener that sends the screenshot url as {"url": url} under
     * takescreenshot and registers it with the ScreenshotMonitor singleton. Disabling removes the
     * listener and drops it.
     */
    private void setScreenshotEnabled(boolean enabled) {
        if (enabled) {
            if (this.screenshotListener == null) {
                this.screenshotListener = new ScreenshotListener() {
                    @Override
                    public void onScreenshotTaken(String url) {
                        JsonBuilder data = new JsonBuilder();
                        data.put("url", url);
                        EventManager.this.triggerEventWithData("takescreenshot", data);
                    }
                };
            }

            ScreenshotMonitor.getInstance(this.context).addListener(this.screenshotListener);
        } else if (this.screenshotListener != null) {
            ScreenshotMonitor.getInstance(this.context).removeListener(this.screenshotListener);
            this.screenshotListener = null;
        }

    }

    /**
     * Same pattern for low memory: the level reported by ActivityLifecycleManager goes out as
     * {"level": level} under memorylow.
     */
    private void setMemoryLowEnabled(boolean enabled) {
        if (enabled) {
            if (this.memoryListener == null) {
                this.memoryListener = new ActivityLifecycleAdapter() {
                    @Override
                    public void onMemoryLow(int level) {
                        JsonBuilder data = new JsonBuilder();
                        data.put("level", level);
                        EventManager.this.triggerEventWithData("memorylow", data);
                    }
                };
            }

            ActivityLifecycleManager.getInstance().addListener(this.memoryListener);
        } else if (this.memoryListener != null) {
            ActivityLifecycleManager.getInstance().removeListener(this.memoryListener);
            this.memoryListener = null;
        }

    }

    /**
     * 60 is 4 + 8 + 16 + 32, so any single swipe bit makes this true.
     */
    private boolean hasSwipeListeners() {
        return this.hasFlag(60);
    }

    /**
     * One BatteryListener serves both battery events. The low flag picks batterylow over
     * batterystatus, and either event carries level and isPlugged from the BatteryInfo. Enabling
     * again while the listener exists re-adds the same object to BatteryMonitor.
     */
    private void setBatteryEnabled(boolean enabled) {
        if (enabled) {
            if (this.batteryListener == null) {
                this.batteryListener = new BatteryListener() {
                    @Override
                    public void onBatteryChanged(boolean low, BatteryInfo info) {
                        JsonBuilder data = new JsonBuilder();
                        data.put("level", info.level);
                        data.put("isPlugged", info.plugged);
                        EventManager manager;
                        String eventName;
                        if (!low) {
                            manager = EventManager.this;
                            eventName = "batterystatus";
                            manager.triggerEventWithData(eventName, data);
                        } else {
                            manager = EventManager.this;
                            eventName = "batterylow";
                            manager.triggerEventWithData(eventName, data);
                        }

                    }
                };
            }

            BatteryMonitor.getInstance(this.context).addListener(this.batteryListener);
        } else if (this.batteryListener != null) {
            BatteryMonitor.getInstance(this.context).removeListener(this.batteryListener);
            this.batteryListener = null;
        }

    }

    /**
     * Bit 1 marks tap listeners.
     */
    private boolean hasTapListeners() {
        return this.hasFlag(1);
    }

    /**
     * Built once with the system touch slop and the long-press delay. Each callback checks the
     * current flag bits, so clearing a bit mutes that gesture without removing the detector.
     * onSwipe only checks that some swipe bit is set; the detector's event name then selects which
     * listeners run.
     */
    private void initTouchDetector() {
        if (this.touchDetector == null) {
            ViewConfiguration configuration = ViewConfiguration.get(this.context);
            int touchSlop = configuration.getScaledTouchSlop();
            this.touchDetector = new TouchDetector(touchSlop, ScreenUtils.LONG_PRESS_DELAY) {
                @Override
                public void onTap() {
                    if (EventManager.this.hasTapListeners()) {
                        EventManager.this.dispatchEvent("tap", null);
                    }

                }

                @Override
                public void onSwipe(String eventName) {
                    if (EventManager.this.hasSwipeListeners()) {
                        EventManager.this.dispatchEvent(eventName, null);
                    }

                }
            };
        }
    }

    private void setScrollToBottom(boolean enabled) {
        this.scrollToBottom = enabled;
    }

    private void sendAppIntent() {
        ModuleManager.getInstance(this.context).sendNativeEvent("appintent");
    }

    private void setNetworkEnabled(boolean enabled) {
        ModuleManager.getInstance(this.context).setNetworkEnabled(enabled);
    }

    private void sendNoticeClicked() {
        ModuleManager.getInstance(this.context).sendNativeEvent("noticeclicked");
    }

    /**
     * Creates the MotionNotifier on first use; release calls removeAll on it only if it was ever
     * created.
     */
    private MotionNotifier getIntentHelper() {
        if (this.intentHelper == null) {
            this.intentHelper = new MotionNotifier(this.context);
        }

        return this.intentHelper;
    }

    public final void clearListeners() {
        this.listeners.clearAll();
    }

    /**
     * Sets the bits of mask and keeps the others, e.g. flags 1 with mask 8 gives 9.
     */
    public void setFlags(int mask) {
        this.flags = mask & mask | this.flags & ~mask;
    }

    public final void addListener(Listener listener) {
        this.handleEvent(listener);
    }

    /**
     * Empty names are ignored.
     */
    public void removeEvent(String name) {
        if (!StringUtils.isEmpty(name)) {
            this.unregisterEvent(name);
        }

    }

    /**
     * Passes the builder's JSON to dispatchEvent, or null when no builder is given.
     */
    public void triggerEventWithData(String name, JsonBuilder data) {
        this.dispatchEvent(name, data != null ? data.getJson() : null);
    }

    /**
     * Feeds the event to the gesture detector once any gesture was enabled. It always returns
     * false, so the touch is never consumed here.
     */
    public final boolean dispatchTouch(MotionEvent event) {
        if (this.touchDetector != null) {
            this.touchDetector.onTouch(event);
        }

        return false;
    }

    /**
     * Reports whether the event has listeners without running them, except for a long press. A
     * long press is also dispatched with no data, and false is returned even though listeners ran.
     * A null event gives false.
     */
    public final boolean dispatchEventType(Events.Event event) {
        if (event == null) return false;

        boolean hasListeners = this.hasListeners(event.name);
        if (hasListeners && event == Events.Event.LONG_PRESS) {
            // Long presses are delivered but not consumed
            dispatchEvent(event.name, null);
            return false;
        }

        return hasListeners;
    }

    /**
     * Calls handle on each listener of the name in list order, passing data as given and ignoring
     * each result. Returns true when the list has any listener, false when it is empty.
     */
    public boolean dispatchEvent(String name, Object data) {
        ListenerList list = this.getListeners(name);
        if (list.isEmpty()) return false;

        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            Listener listener = (Listener) iterator.next();
            listener.handle(data);
        }

        return true;
    }

    /**
     * Clears the bits of mask and keeps the others, e.g. flags 9 with mask 8 gives 1.
     */
    public void clearFlags(int mask) {
        this.flags = (~mask & this.flags) | (mask & 0 & this.flags);
    }

    /**
     * True only when no tap or swipe bit is set.
     */
    public boolean isIdle() {
        return !this.hasTapListeners() && !this.hasSwipeListeners();
    }

    public final boolean hasListeners(String name) {
        return this.listeners.hasListeners(name);
    }

    public final ListenerList getListeners(String name) {
        return this.listeners.getListeners(name);
    }

    public boolean isScrollToBottom() {
        return this.scrollToBottom;
    }

    public boolean hasFlag(int mask) {
        return (mask & this.flags) != 0;
    }

    /**
     * Stops the shake, battery, screenshot and memory sources and removes all observers from the
     * MotionNotifier, then empties the registry. Flag bits and the touch detector are not reset
     * here.
     */
    public final void release() {
        this.toggleShake(false);
        this.setBatteryEnabled(false);
        this.setScreenshotEnabled(false);
        this.setMemoryLowEnabled(false);
        if (this.intentHelper != null) {
            this.intentHelper.removeAll();
        }

        this.clearListeners();
    }

    /**
     * Each of the two switches gates its own event, so show and hide can be enabled independently.
     */
    private class KeyboardListener implements KeyboardObserver {
        private boolean showEnabled;
        private boolean hideEnabled;

        private KeyboardListener() {
        }

        @Override
        public void onKeyboardChanged(KeyboardInfo info) {
            // The keyboard height goes out in dp under the key h.
            if (this.showEnabled && info.shown) {
                JsonBuilder data = new JsonBuilder();
                data.put("h", ScreenUtils.toDp(info.height));
                EventManager.this.triggerEventWithData("keyboardshow", data);
            }

            if (this.hideEnabled && !info.shown) {
                EventManager.this.dispatchEvent("keyboardhide", null);
            }

        }

        final void setShowEnabled(boolean enabled) {
            this.showEnabled = enabled;
        }

        final void setHideEnabled(boolean enabled) {
            this.hideEnabled = enabled;
        }
    }

    /**
     * getName picks the registry bucket, getIntArg supplies options such as the appidle timeout,
     * and handle receives each dispatched payload.
     */
    public interface Listener {
        String getName();

        boolean handle(Object data);

        boolean isOneShot();

        int getIntArg(String key);
    }
}
