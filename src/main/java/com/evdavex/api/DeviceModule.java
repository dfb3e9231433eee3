/*
 * Handles device-level script calls: clipboard read and write, vibration and hiding the soft
 * keyboard. In sync mode any result is returned as a ModuleResult; otherwise it goes through the
 * call's success or error callback.
 */
package com.evdavex.api;

import android.app.Activity;
import android.view.View;

import com.evdavex.a.device.ClipboardHelper;
import com.evdavex.a.device.ShakeDetector;
import com.evdavex.core.platform.KeyboardHelper;
import com.evdavex.platform.ActivityUtils;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModule extends ApiModule {

	public DeviceModule(ModuleHost context) {
		super(context);
	}

	@Override
	public boolean supportsMethod(String method) {
		switch (method) {
		case "vibrateLong":
		case "vibrateShort":
		case "addPhoneContact":
		case "hideKeyboard":
		case "getBatteryInfo":
		case "getBatteryInfoSync":
		case "getClipboardData":
		case "setClipboardData":
		case "setScreenBrightness":
		case "getScreenBrightness":
		case "setVisualEffectOnCapture":
		case "getScreenRecordingState":
		case "getSelectedTextRange":
		case "checkIsOpenAccessibility":
			return true;
		default:
			return false;
		}
	}

	@Override
	public ModuleResult invoke(String method, ApiCall call, boolean sync) {
		switch (method) {
		case "getClipboardData":
			String clipText = ClipboardHelper.getInstance(getContext()).getText();
			// Sync mode returns the clipboard text, or a false result when there is none. Async
			// mode wraps it as {data: text}, and a null text leaves the key out because org.json
			// drops null puts.
			if (sync) {
				return clipText != null ? new ModuleResult(clipText)
						: new ModuleResult(false);
			} else {
				call.success(wrapData(clipText));
			}
			break;
		case "setClipboardData":
			String text = call.optString("data");
			boolean result = ClipboardHelper.getInstance(getContext()).setText(text);
			if (sync) {
				// A successful sync write echoes the text back, so the script sees the string that
				// was stored.
				return result ? new ModuleResult(text) : new ModuleResult(false);
			} else if (result) {
				call.success(null);
			} else {
				call.error(null);
			}
			break;
		case "vibrateLong":
			ShakeDetector.getInstance(getContext()).vibrateOnce();
			if (!sync) {
				call.success(null);
			}
			break;
		case "vibrateShort":
			String type = call.optString("type");
			// The type string is passed through unchecked, and ShakeDetector decides what each
			// value means.
			ShakeDetector.getInstance(getContext()).vibrateLevel(type);
			if (!sync) {
				call.success(null);
			}
			break;
		case "hideKeyboard":
			// No callback is sent for this name in either mode.
			dismissKeyboard();
			break;
		}
		return null;
	}

	private JSONObject wrapData(String clipText) {
		JSONObject data = new JSONObject();
		try {
			data.put("data", clipText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private void dismissKeyboard() {
		Activity activity = ActivityUtils.getActivity(getContext());
		// With nothing focused there is no view to hide the keyboard from, so the method does
		// nothing. Clearing focus afterwards leaves no view focused.
		View view = activity.getCurrentFocus();
		if (view != null) {
			KeyboardHelper.from(getContext()).hideKeyboard(view);
			view.clearFocus();
		}
	}
}
