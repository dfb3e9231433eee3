/*
 * Runs HTTP requests, uploads and downloads for script calls through the shared APICloudHttpClient
 * and turns each Response into a callback on the call. All three build a RequestParam from the
 * call's JSON and resolve the URL against the widget info. Downloads add a save directory and may
 * force caching, and uploads and downloads also forward progress. handleResponse holds the shared
 * result logic: failures, HEAD requests, JSON parsing by dataType and the returnAll wrapper.
 */
package com.evdavex.api;

import com.evdavex.io.IdGenerator;
import com.evdavex.io.StringUtils;
import com.evdavex.storage.StorageStatus;
import com.uzmap.pkg.uzcore.storage.FileSystem2;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;
import com.uzmap.pkg.uzkit.fineHttp.ProgressListener;
import com.uzmap.pkg.uzkit.fineHttp.RequestListener;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.fineHttp.Response;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkModule extends ApiModule {

	public NetworkModule(ModuleHost context) {
		super(context);
	}

	@Override
	public boolean supportsMethod(String method) {
		switch (method) {
		case "request":
		case "connectSocket":
		case "uploadFile":
		case "downloadFile":
		case "createTCPSocket":
		case "createUDPSocket":
		case "loadFontFace":
			return true;
		default:
			return false;
		}
	}

	@Override
	public ModuleResult invoke(String method, ApiCall call, boolean sync) {
		switch (method) {
		case "request":
			request(call);
			break;
		case "uploadFile":
			uploadFile(call);
			break;
		case "downloadFile":
			downloadFile(call);
			break;
		}
		return null;
	}

	/**
	 * When StorageStatus reports storage available, files go to the platform download path for
	 * this widget's id. Otherwise they go under Download/ in the external cache path.
	 */
	private String getDownloadDir(boolean isSdCardExisted) {
		if (!isSdCardExisted) {
			return FileSystem2.getInstance().getExternalCachePath() + "Download/";
		} else {
			String appid = getWidgetInfo().id;
			return FileSystem2.getInstance().getDownloadPath(appid);
		}
	}

	private void request(final ApiCall call) {
		RequestParam requestParam = new RequestParam(call.getJSONContext());

		requestParam.makeRealUrl(getWidgetInfo());
		requestParam.setTag("ajax-" + IdGenerator.generate(this));
		requestParam.setNeedErrorInfo(true);

		APICloudHttpClient.instance().execute(requestParam, new RequestListener() {
			@Override
			public void onResult(Response response) {
				handleResponse(call, response);
			}
		});
	}

	private void reportProgress(final ApiCall call, int progress, JSONObject json) {
		// Progress 0 is reported with the flag false and any other value with true; json is passed
		// on as the listener gave it.
		call.success(json, progress != 0);
	}

	/**
	 * Every outcome ends in exactly one success or error callback.
	 */
	private void handleResponse(final ApiCall call, Response response) {
		// A failed response keeps the raw error text in msg. body holds that text as a JSON object
		// when it parses, or as the same string when it does not. Status, error code and headers
		// are added alongside.
		if (!response.success()) {
			Object errorBody = response.error;
			try {
				errorBody = new JSONObject(response.error);
			} catch (Exception e) {
			}
			JSONObject errorResult = new JSONObject();
			try {
				errorResult.put("msg", response.error);
				errorResult.put("body", errorBody);
				errorResult.put("statusCode", response.statusCode);
				errorResult.put("code", response.errorCode);
				errorResult.put("headers", response.headers);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			call.error(null, errorResult, true);
			return;
		}

		if (isHeadMethod(call)) {
			JSONObject headersObject = response.headers;
			if (headersObject == null) {
				headersObject = new JSONObject();
			}

			// Without returnAll the script gets the headers object itself, or {} when the response
			// has none. With returnAll it is wrapped as {body: "", headers, statusCode}, and null
			// headers then leave that key out.
			if (shouldReturnAll(call)) {
				headersObject = new JSONObject();
				try {
					headersObject.put("body", "");
					headersObject.put("headers", response.headers);
					headersObject.put("statusCode", response.statusCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			call.success(headersObject, true);
			return;
		}
		Object body = response.content;
		boolean isDataTypeJson = isDataTypeJson(call);
		boolean isJsonFormat = true;

		// A dataType of json, or none at all, tries an object first and then an array. For
		// example, "[1,2]" fails as an object, parses as an array and is sent as "[1,2]" with the
		// JSON flag set. Other dataTypes skip parsing, so "abc" with dataType text is sent as
		// plain text.
		if (isDataTypeJson) {
			try {
				body = new JSONObject(response.content);
			} catch (Exception e) {
				isJsonFormat = false;
			}

			if (!isJsonFormat) {
				isJsonFormat = true;
				try {
					body = new JSONArray(response.content);
				} catch (Exception e) {
					isJsonFormat = false;
				}
			}
		}

		if (isJsonFormat) {
			if (!shouldReturnAll(call)) {
				call.success(body.toString(), isDataTypeJson, true);
			} else {
				JSONObject result = new JSONObject();
				try {
					result.put("body", body);
					result.put("headers", response.headers);
					result.put("statusCode", response.statusCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				call.success(result, true);
			}
		} else {
			// Reached only when JSON was expected and the content parses as neither object nor
			// array. Code 3 and a fixed message mark this case, with the raw content in body.
			JSONObject errorResult = new JSONObject();
			try {
				errorResult.put("msg", "服务器返回数据格式错误");
				errorResult.put("body", response.content);
				errorResult.put("statusCode", response.statusCode);
				errorResult.put("code", 3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			call.error(null, errorResult, true);
		}
	}

	private void downloadFile(final ApiCall call) {
		boolean isSdCardExisted = StorageStatus.isAvailable();

		RequestParam requestParam = new RequestParam(call.getJSONContext());

		// When the call reports cache as null, caching is turned on; any other value is left as
		// RequestParam read it.
		if (call.isNull("cache")) {
			requestParam.cache = true;
		}
		// Unlike request and uploadFile, downloads set no tag and do not ask for error info.
		requestParam.setAsDownloadRequest(true);
		requestParam.setDefaultSavePath(getDownloadDir(isSdCardExisted));

		requestParam.makeRealUrl(getWidgetInfo());

		APICloudHttpClient.instance().execute(requestParam, new ProgressListener() {

			@Override
			public void onResult(Response response) {
				handleResponse(call, response);
			}

			@Override
			public void onProgress(int progress, JSONObject json) {
				reportProgress(call, progress, json);
			}

		});
	}

	private void uploadFile(final ApiCall call) {
		RequestParam requestParam = new RequestParam(call.getJSONContext());
		requestParam.makeRealUrl(getWidgetInfo());
		requestParam.setTag("ajax-" + IdGenerator.generate(this));
		requestParam.setNeedErrorInfo(true);
		APICloudHttpClient.instance().execute(requestParam, new ProgressListener() {
			@Override
			public void onProgress(int progress, JSONObject json) {
				reportProgress(call, progress, json);
			}

			@Override
			public void onResult(Response response) {
				handleResponse(call, response);
			}
		});
	}

	private boolean isDataTypeJson(ApiCall c) {
		String dataType = c.optString("dataType");
		// A missing or empty dataType means JSON. Otherwise only "json" in any letter case counts,
		// so "JSON" gives true and "text" gives false.
		if (StringUtils.isEmpty(dataType)) {
			return true;
		}
		boolean isJson = false;
		if ("json".equalsIgnoreCase(dataType)) {
			isJson = true;
		}
		return isJson;
	}

	private boolean shouldReturnAll(ApiCall c) {
		return c.optBoolean("returnAll");
	}

	private boolean isHeadMethod(ApiCall c) {
		return "head".equalsIgnoreCase(c.optString("method"));
	}
}
