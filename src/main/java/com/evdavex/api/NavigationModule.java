/*
 * Turns page navigation calls into numbered host messages, reshaping the call's JSON under its arg
 * object before sending. navigateTo marks the request as an open with a navigation bar. reLaunch
 * names the target root with no animation. redirectTo runs navigateTo and then sends a delayed
 * message using the code that navigateBack uses.
 */
package com.evdavex.api;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationModule extends ApiModule {

	public NavigationModule(ModuleHost context) {
		super(context);
	}

	@Override
	public boolean supportsMethod(String method) {
		switch (method) {
		case "navigateBack":
		case "navigateTo":
		case "redirectTo":
		case "switchTab":
		case "reLaunch":
			return true;
		default:
			return false;
		}
	}

	@Override
	public ModuleResult invoke(String method, ApiCall call, boolean sync) {
		switch (method) {
		case "navigateTo":
			navigateTo(call);
			break;
		case "navigateBack":
			navigateBack(call);
			break;
		case "redirectTo":
			redirectTo(call);
			break;
		case "reLaunch":
			reLaunch(call);
			break;
		case "switchTab":
			switchTab(call);
			break;
		}
		return null;
	}

	private void navigateBack(ApiCall call) {
		moduleContext.sendMessage(12, call.toJsonString());
	}

	private void switchTab(ApiCall c) {
		moduleContext.sendMessage(114, c.toJsonString());
	}

	/**
	 * Builds the fixed payload {"arg":{"animation":{"type":"none"}}}, so the delayed step in
	 * redirectTo carries no animation.
	 */
	private static String defaultArgs() {
		JSONObject json = new JSONObject();
		try {
			JSONObject arg = new JSONObject();
			JSONObject animation = new JSONObject();
			animation.put("type", "none");
			arg.put("animation", animation);
			json.put("arg", arg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Needs an arg object in the JSON. If parsing or getJSONObject("arg") fails, the exception is
	 * caught and the input string is returned unchanged, since json is reassigned only after every
	 * put succeeds.
	 */
	private static String withRouteName(String json, String route) {
		try {
			JSONObject root = new JSONObject(json);

			JSONObject args = root.getJSONObject("arg");
			JSONObject anim = new JSONObject();
			anim.put("type", "none");
			args.put("animation", anim);
			args.put("name", route);

			json = root.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return json;
	}

	private static String withNavigationBar(String json) {
		try {
			JSONObject root = new JSONObject(json);


			JSONObject args = root.getJSONObject("arg");
			// An existing navigationBar object is kept as sent; only a missing one is added as an
			// empty object.
			if (!args.has("navigationBar")) {
				args.put("navigationBar", new JSONObject());
			}
			args.put("navigateToOpen", true);

			json = root.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return json;
	}

	private void redirectTo(final ApiCall c) {
		navigateTo(c);
		// Code 12 goes out on the UI thread 400 ms after the open, carrying defaultArgs instead of
		// the call's own arguments.
		moduleContext.runOnUiThreadDelay(new Runnable() {
			@Override
			public void run() {
				moduleContext.sendMessage(12, defaultArgs());
			}
		}, 400);
	}

	private void navigateTo(ApiCall c) {
		moduleContext.sendMessage(112, withNavigationBar(c.toJsonString()));
	}

	private void reLaunch(ApiCall c) {
		String args = c.toJsonString();
		moduleContext.sendMessage(126, withRouteName(args, "root"));
	}

}
