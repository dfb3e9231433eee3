/*
 * Asks the update service for incremental update items and passes any it gets to an
 * UpdateDispatcher, relaying the dispatcher's events to an optional listener. checkSmartUpdate
 * builds a request from the session's app id, system type, increment number and versions, then
 * sends it. On a successful response it parses the items, refills the shared updateList and starts
 * the dispatcher. Responses that arrive after the session is destroyed are ignored. Each relay
 * reads the listener field when its event fires, so the listener can be set or replaced at any
 * time.
 */
package com.evdavex.update;

import com.evdavex.mam.AppInfo;
import com.evdavex.mam.ClientLog;
import com.evdavex.mam.event.UpdateDecision;
import com.evdavex.mam.event.UpdateDispatcher;
import com.evdavex.mam.event.UpdateEventListener;
import com.evdavex.mam.model.UpdateItem;
import com.evdavex.mam.model.UpdateList;
import com.evdavex.mam.net.UpdateClient;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.util.List;

public class SmartUpdateClient {
    private AppInfo session;
    private UpdateDispatcher dispatcher;
    private UpdateList updateList;
    private UpdateEventListener listener;

    /**
     * Read once per instance when the object is created; whether it is null decides if the request
     * body is encrypted.
     */
    String appKey = AppInfo.getAppKey();

    public SmartUpdateClient(AppInfo session) {
        this.session = session;

        updateList = new UpdateList();
        // Every hook except onConfirm forwards to the listener when one is set and drops the event
        // otherwise.
        dispatcher = new UpdateDispatcher(session) {
            @Override
            public void onProgress(int updateStage, int status, int progress, double percent, String message) {
                if (listener != null) {
                    listener.onProgress(updateStage, status, progress, percent, message);
                }
            }

            @Override
            public void onConfirm(UpdateDecision updateDecision) {
                // Without a listener the update goes ahead on its own
                if (listener == null) {
                    updateDecision.proceed(true);
                    return;
                }
                listener.onConfirm(updateDecision);
            }

            @Override
            public void onUpdateItems(List<UpdateItem> updateItems) {
                if (listener != null) {
                    listener.onUpdateItems(updateItems);
                }
            }

            @Override
            public void onItemResult(boolean isAllSmallUpdate, UpdateItem updateItem) {
                if (listener != null) {
                    listener.onItemResult(isAllSmallUpdate, updateItem);
                }
            }
        };
    }

    public void checkSmartUpdate() {
        // The check endpoint is appended to the session's service URL.
        String url = session.getServiceUrl() + "/AM_Service_API/CheckSmartUpdate_s";
        final RequestParam requestParam = RequestParam.builder(session.getAppId(), appKey);
        requestParam.setTag("checkSmartUpdate");
        requestParam.setUrl(url);
        requestParam.setMethod(1);
        requestParam.setEscape(false);

        requestParam.setRqValue("systemType", session.getSystemType());
        // Numbers are sent as strings by appending "".
        requestParam.setRqValue("incNo", session.getIncNo() + "");
        // versionCode is sent only when the session reports having one.
        if (session.hasVersionCode()) {
            requestParam.setRqValue("versionCode", session.getVersionCode() + "");
        }
        requestParam.setRqValue("appVersion", session.getAppVersion() + "");

        // With a key present the request body is sent encrypted
        if (appKey != null) {
            requestParam.transToAESBody();
        }
        Request request = HttpParams.toRequest(requestParam, APICloudHttpClient.instance());
        request.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult httpResult) {
                if (session.isDestroyed()) {
                    return;
                }
                ClientLog.debug("MamClient checkSmartUpdate result: " + httpResult);
                if (!httpResult.success()) {
                    return;
                }

                List<UpdateItem> data = UpdateClient.parseUpdateItems(httpResult);
                // A null or empty item list leaves the current list and the dispatcher untouched.
                // Otherwise the list is reset before the new items go in, so items from an earlier
                // check do not linger.
                if (data != null && data.size() > 0) {
                    updateList.reset();
                    updateList.setItems(data);

                    dispatcher.setUpdateList(updateList);
                    dispatcher.start();
                }
            }
        });

        // The request goes through the same client instance it was built with, and the callback
        // above runs when it completes.
        APICloudHttpClient.instance().request(request);
    }

    public void setListener(UpdateEventListener updateEventListener) {
        this.listener = updateEventListener;
    }
}
