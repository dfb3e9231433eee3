/*
 * Shows toasts, loading indicators, modal alerts and action sheets for script calls. Toast and
 * loading requests are forwarded to the host as numbered messages carrying the call's JSON. Modals
 * and action sheets are built locally through DialogHelper and answer the call from the dialog's
 * click listener. invoke returns null for every name, even in sync mode.
 */
package com.evdavex.api;

import android.content.DialogInterface;
import android.graphics.Color;

import com.dorrobex.style.ColorUtil;
import com.evdavex.dialog.DialogHelper;
import com.evdavex.dialog.MessageDialog;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackModule extends ApiModule {

	/**
	 * Each name maps to itself, and supportsMethod matches against the values, so a new entry must
	 * keep its value equal to the method name to be recognised.
	 */
	final static Hashtable<String, String> supportedMethods = new Hashtable<String, String>();
	static {
		// Toast
		supportedMethods.put("showToast", "showToast");
		supportedMethods.put("hideToast", "hideToast");
		
		// Loading
		supportedMethods.put("showLoading", "showLoading");
		supportedMethods.put("hideLoading", "hideLoading");
		
		// Modal
		supportedMethods.put("showModal", "showModal");
		
		// ActionSheet
		supportedMethods.put("showActionSheet", "showActionSheet");
		
		// Navigation Bar
		supportedMethods.put("setNavigationBarTitle", "setNavigationBarTitle");
		supportedMethods.put("setNavigationBarColor", "setNavigationBarColor");
		supportedMethods.put("showNavigationBarLoading", "showNavigationBarLoading");
		supportedMethods.put("hideNavigationBarLoading", "hideNavigationBarLoading");
		
		// Tab Bar
		supportedMethods.put("setTabBarItem", "setTabBarItem");
		supportedMethods.put("setTabBarStyle", "setTabBarStyle");
		supportedMethods.put("hideTabBar", "hideTabBar");
		supportedMethods.put("showTabBar", "showTabBar");
		supportedMethods.put("setTabBarBadge", "setTabBarBadge");
		supportedMethods.put("removeTabBarBadge", "removeTabBarBadge");
		supportedMethods.put("showTabBarRedDot", "showTabBarRedDot");
		supportedMethods.put("hideTabBarRedDot", "hideTabBarRedDot");
		
		// Page Style
		supportedMethods.put("setBackgroundColor", "setBackgroundColor");
		supportedMethods.put("setBackgroundTextStyle", "setBackgroundTextStyle");
		
		// Window
		supportedMethods.put("onWindowResize", "onWindowResize");
		supportedMethods.put("offWindowResize", "offWindowResize");
	}

	public FeedbackModule(ModuleHost context) {
		super(context);
	}

	@Override
	public boolean supportsMethod(String method) {
		return supportedMethods.contains(method);
	}

	@Override
	public ModuleResult invoke(String method, ApiCall call, boolean sync) {
		switch (method) {
		case "showToast":
			// The numeric code selects the host message and the full call JSON is its payload.
			// Nothing in this class answers the call.
			moduleContext.sendMessage(67, call.toJsonString());
			break;
		case "showLoading":
			moduleContext.sendMessage(34, call.toJsonString());
			break;
		case "hideToast":
			DialogHelper.preload(getContext());
			break;
		case "hideLoading":
			moduleContext.sendMessage(35, call.toJsonString());
			break;
		case "showModal":
			showModal(call, sync);
			break;
		case "showActionSheet":
			showActionSheet(call, sync);
			break;
		}
		return null;
	}

	/**
	 * Fills DialogOptions from the call with defaults: no title, empty content, cancel shown,
	 * Chinese cancel and confirm labels, and no input field. The call is answered only from
	 * onClick, so a dialog closed without a click sends nothing from here.
	 */
	private void showModal(final ApiCall call, boolean sync) {
		DialogHelper.DialogOptions options = new DialogHelper.DialogOptions() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cast assumes showAlertDialog passes in the MessageDialog it built; any other
				// dialog type would throw here.
				MessageDialog alertDialog = (MessageDialog) dialog;
				String inputText = alertDialog.getInputText();
				call.success(confirmResult(inputText, which));
			}
		};
		options.title = call.optString("title", null);
		options.message = call.optString("content", "");
		options.showCancel = call.optBoolean("showCancel", true);
		options.cancelText = call.optString("cancelText", "取消");
		options.confirmText = call.optString("confirmText", "确定");
		options.hasInput = call.optBoolean("editable", false);
		options.inputHint = call.optString("placeholderText", "");
		
		String cancelColor = call.optString("cancelColor", null);
		String confirmColor = call.optString("confirmColor", null);
		
		// A missing color skips parsing and uses the fallback directly. A present color goes to
		// parseColorOrDefault with that same fallback.
		options.cancelColor = cancelColor != null ? 
				ColorUtil.parseColorOrDefault(cancelColor, Color.BLACK) : Color.BLACK;
		options.confirmColor = confirmColor != null ? 
				ColorUtil.parseColorOrDefault(confirmColor, -11048043) : -11048043;
		
		DialogHelper.showAlertDialog(getContext(), options);
	}

	/**
	 * Builds a list dialog titled by alertText, with one text color for all items. The which value
	 * the dialog reports on click is returned as tapIndex.
	 */
	private void showActionSheet(final ApiCall call, boolean sync) {
		DialogHelper.ListOptions listOptions = new DialogHelper.ListOptions() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				call.success(tapIndexResult(which));
			}
		};
		listOptions.title = call.optString("alertText", null);
		
		String itemColor = call.optString("itemColor", null);
		listOptions.textColor = itemColor != null ? ColorUtil.parseColorOrDefault(itemColor, 
				Color.BLACK) : Color.BLACK;
		
		List itemList = call.optArray("itemList");
		// Without itemList, the ListOptions keep their own items value.
		if (itemList != null) {
			listOptions.items = itemList;
		}
		
		DialogHelper.showActionDialog(getContext(), listOptions);
	}

	/**
	 * confirm is true only for BUTTON_POSITIVE (-1) and cancel only for BUTTON_NEGATIVE (-2), so a
	 * BUTTON_NEUTRAL click sets both false. A null inputText leaves content out.
	 */
	private JSONObject confirmResult(String inputText, int which) {
		JSONObject result = new JSONObject();
		try {
			result.put("content", inputText);
			result.put("confirm", which == DialogInterface.BUTTON_POSITIVE);
			result.put("cancel", which == DialogInterface.BUTTON_NEGATIVE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private JSONObject tapIndexResult(int which) {
		JSONObject result = new JSONObject();
		try {
			result.put("tapIndex", which);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
