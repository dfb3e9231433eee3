/*
 * Sends requests to the app-management service through APICloudHttpClient and turns its answers
 * into results. checkUpdate posts the app's id, system type and version to CheckUpdate_s and hands
 * back a Results. parseUpdateItems reads an incremental answer fetched elsewhere. Both go through
 * parse, which yields null for any answer that is not a successful response holding JSON text.
 */
package com.evdavex.mam.net;

import com.evdavex.mam.AppInfo;
import com.evdavex.mam.model.UpdateItem;
import com.evdavex.mam.model.UpdateParser;
import com.uzmap.pkg.openapi.mam.Results;
import com.uzmap.pkg.openapi.mam.UpdateCallback;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import org.json.JSONObject;

import java.util.List;

/**
 * Talks to the app-management service. Its answers are {status (1: success), msg, result}.
 */
public final class UpdateClient {
    private static UpdateClient instance;

    private UpdateClient() {
    }

    /**
     * Created on first use; synchronized so two threads cannot create two instances.
     */
    public static synchronized UpdateClient getInstance() {
        if (instance == null) {
            instance = new UpdateClient();
        }
        return instance;
    }

    /** The items of an incremental check's answer; null when the check failed. */
    public static List<UpdateItem> parseUpdateItems(HttpResult result) {
        JSONObject answer = parse(result);
        // A status other than 1 means the service refused, so this gives null just as a transport
        // failure does. A success without a result array gives an empty list.
        if (answer == null || answer.optInt("status") != 1) {
            return null;
        }
        return UpdateParser.parseUpdateItems(answer.optJSONArray("result"));
    }

    /**
     * Asks whether a newer version of the app is out; the answer's result object goes to the
     * callback. A null session checks for the current AppInfo.
     */
    public void checkUpdate(final UpdateCallback callback, AppInfo session) {
        if (session == null) {
            session = AppInfo.getCurrent();
        }
        RequestParam param = RequestParam.builder(session.getAppId(), AppInfo.getAppKey());
        param.setTag("checkUpdate");
        param.setUrl(session.getServiceUrl() + "/AM_Service_API/CheckUpdate_s");
        param.setEscape(false);
        param.setRqValue("systemType", session.getSystemType());
        // Adding "" turns a null version into the text "null" rather than a null value.
        param.setRqValue("appVersion", session.getAppVersion() + "");
        if (session.hasVersionCode()) {
            param.setRqValue("versionCode", session.getVersionCode() + "");
        }
        // The body is AES-encoded only when an app key is set.
        if (AppInfo.getAppKey() != null) {
            param.transToAESBody();
        }
        Request request = HttpParams.toRequest(param, APICloudHttpClient.instance());
        request.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult result) {
                JSONObject answer = parse(result);
                // A failed or unreadable response becomes status 0 with the HTTP layer's
                // description and no result, so the callback hears of failures too.
                callback.onResult(answer == null ? new Results(0, result.getDes(), null)
                        : new Results(answer.optInt("status"), answer.optString("msg"), answer.optJSONObject("result")));
            }
        });
        APICloudHttpClient.instance().request(request);
    }

    private static JSONObject parse(HttpResult result) {
        if (!result.success() || result.data == null) {
            return null;
        }
        try {
            return new JSONObject(result.data);
        } catch (Exception e) {
            return null;
        }
    }
}
