package com.dorrobex.engine.feature.actionsheet;

import android.content.DialogInterface;

import com.dorrobex.a.buffer.ArgMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ModuleBase;
import com.evdavex.dialog.view.ActionDialog;
import com.evdavex.dialog.view.DialogData;

import java.util.List;

/**
 * The script's "$actionsheet" object: a list of actions sliding up from the bottom. Created with
 * {title, cancelTitle, buttons: [text, ...]}; "show" opens it and answers the caller with
 * {buttonIndex} (the cancel button is the index after the last action), "close" dismisses it.
 */
public class ActionSheetModule extends ModuleBase<ActionSheetModule.ActionSheet> {

    /** One action sheet of the page: its options, and the dialog while it is open. */
    public static class ActionSheet {
        /**
         * Options build up across create, update and show, and no key is ever removed, so an
         * earlier title stays until it is overwritten.
         */
        final StyleMap options = new StyleMap();
        ActionDialog dialog;
    }

    public ActionSheetModule(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "$actionsheet";
    }

    @Override
    public ActionSheet createInstance(String id, StyleMap args) {
        ActionSheet sheet = new ActionSheet();
        sheet.options.putAll(args);
        return sheet;
    }

    @Override
    public void onUpdate(String id, ActionSheet sheet, StyleMap args) {
        sheet.options.putAll(args);
    }

    @Override
    public Object invokeWithArgs(ActionSheet sheet, String name, StyleMap args, final ScriptCaller caller) {
        switch (name) {
            case "show":
                sheet.options.putAll(args);
                // Any open dialog of this sheet is dismissed first, so each sheet shows at most
                // one dialog.
                close(sheet);
                DialogData data = new DialogData();
                data.title = sheet.options.getString("title");
                String cancel = sheet.options.getString("cancelTitle");
                // Without cancelTitle, the cancel text DialogData already has is kept.
                if (cancel != null) {
                    data.cancelText = cancel;
                }
                // Non-string items are dropped, so button indices count only the strings.
                List<String> buttons = sheet.options.getList("buttons", String.class);
                if (buttons != null) {
                    data.addItems(buttons);
                }
                sheet.dialog = new ActionDialog(getContext().getContext()) {
                    @Override
                    public void onAction(DialogInterface dialog, int index) {
                        ArgMap result = new ArgMap();
                        result.put("buttonIndex", index);
                        // The caller is answered when an action is chosen, after invokeWithArgs
                        // has already returned null.
                        caller.call(result);
                    }
                };
                sheet.dialog.setData(data);
                sheet.dialog.show();
                break;
            case "close":
                close(sheet);
                break;
            // Unknown method names are ignored and return null.
            default:
                break;
        }
        return null;
    }

    private void close(ActionSheet sheet) {
        if (sheet.dialog != null) {
            sheet.dialog.dismiss();
            // Cleared so a later close or detach does nothing.
            sheet.dialog = null;
        }
    }

    @Override
    public void onDetach(ActionSheet sheet) {
        // Detaching dismisses an open dialog so it does not outlive the sheet.
        close(sheet);
    }
}
