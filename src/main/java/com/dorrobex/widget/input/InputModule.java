/*
 * Registers the "input" component. It creates InputView instances, shares one InputAttributes
 * among all of them for property reads and writes, and exposes focus and blur as script methods.
 * Event flags are routed by event name to a text watcher, the editor action handler or a keyboard
 * height listener, and any other name goes to the base component. Detaching unregisters the
 * keyboard listener before the base detach runs.
 */
package com.dorrobex.widget.input;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.engine.module.ComponentStore;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.a.i.event.EventNameCheck;
import com.evdavex.platform.ViewEventRegistry;

public class InputModule<T> extends BaseViewComponent {
    /**
     * These names are exposed through getBridgeObject, and each needs a matching case in
     * executeMethod.
     */
    private static String METHODS[] = {"focus", "blur"};
    private final InputAttributes attributes;

    public InputModule(ModuleContext context) {
        super(context);
        attributes = new InputAttributes<>(context);
    }

    /**
     * Only toggles the handler that InputView.init installs; flag and eventName are not consulted.
     */
    private void bindConfirmEvent(String flag, InputView input, String eventName, boolean enabled) {
        EditorActionHandler editorActionListener = input.getEditorActionListener();
        if (editorActionListener != null) {
            editorActionListener.setConfirmEnabled(enabled);
        }
    }

    /**
     * The watcher is kept in the store under the flag so that the disable call finds the same
     * instance. Disabling with no stored watcher does nothing.
     */
    private void bindInputEvent(String flag, InputView input, String eventName, boolean enabled) {
        ComponentStore store = getStore();
        if (enabled) {
            // Attach a watcher and keep it under the flag
            TextChangeWatcher watcher = new TextChangeWatcher(input, eventName, getViewInfo(input));
            input.setTextWatcher(watcher);
            store.put(flag, watcher);
        } else {
            // Detach the watcher kept under the flag
            TextChangeWatcher watcher = store.get(flag, TextChangeWatcher.class);
            if (watcher != null) {
                input.removeTextWatcher(watcher);
            }
        }
    }

    /**
     * The previous listener is unregistered on both paths, so enabling swaps the old registration
     * for the new one instead of stacking them.
     */
    private void bindKeyboardEvent(String flag, InputView input, String eventName, boolean enabled) {
        KeyboardHeightListener previous = input.getKeyboardHeightListener();
        if (enabled) {
            KeyboardHeightListener listener = new KeyboardHeightListener(input, getViewInfo(input));
            input.setKeyboardHeightListener(listener);
            ViewEventRegistry.register(getContext(), listener);
        } else {
            // Only clears the field if previous is still the current listener.
            input.removeKeyboardHeightListener(previous);
        }
        ViewEventRegistry.unregister(getContext(), previous);
    }

    @Override
    public View createView(StyleMap styles) {
        return createInputView(styles);
    }

    @Override
    public ComponentNode getCallbacks(Object o) {
        InputView input = (InputView) o;
        return getAttributes(input);
    }

    /**
     * Returns the one shared instance, whatever input is passed.
     */
    public InputAttributes getAttributes(InputView input) {
        return attributes;
    }

    @Override
    protected Object invokeWithArgs(View view, String name, StyleMap params, ScriptCaller buffer) {
        return executeMethod((InputView) view, name, params, buffer);
    }

    /**
     * Unknown names are ignored, and every call returns null.
     */
    public Object executeMethod(InputView input, String name, StyleMap params, ScriptCaller caller) {
        switch (name) {
            case "focus":
                InputAttributes.setFocus(input, true);
                break;
            case "blur":
                InputAttributes.setFocus(input, false);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public String getType() {
        return "input";
    }

    @Override
    protected void onFlagChange(String flag, View view, String name, boolean on) {
        InputView input = (InputView) view;
        bindEvent(flag, input, name, on);
    }

    /**
     * Input events are checked first through EventNameCheck, then the exact names confirm and
     * keyboardheightchange.
     */
    public void bindEvent(String flag, InputView input, String eventName, boolean enabled) {
        if (EventNameCheck.isInputEvent(eventName)) {
            bindInputEvent(flag, input, eventName, enabled);
        } else if ("confirm".equals(eventName)) {
            bindConfirmEvent(flag, input, eventName, enabled);
        } else if ("keyboardheightchange".equals(eventName)) {
            bindKeyboardEvent(flag, input, eventName, enabled);
        } else {
            super.onFlagChange(flag, input, eventName, enabled);
        }
    }


    @Override
    protected StyleMap defaultAttributes() {
        StyleMap styles = new StyleMap();
        styles.put("height", 31);
        styles.put("width", 160);
        return styles;
    }

    public InputView createInputView(StyleMap styles) {
        return new InputView(getHost());
    }

    @Override
    public void onDetach(View view) {
        InputView input = (InputView) view;
        detachInput(input);
    }

    /**
     * Unregisters the current keyboard listener, if there is one, before the base detach runs.
     */
    public void detachInput(InputView input) {
        if (input.getKeyboardHeightListener() != null) {
            ViewEventRegistry.unregister(getContext(), input.getKeyboardHeightListener());
        }
        super.onDetach(input);
    }

    @Override
    public final Object getBridgeObject() {
        return ViewBuilder.buildJsMethods(METHODS);
    }
}
