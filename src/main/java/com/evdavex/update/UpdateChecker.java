/*
 * Runs one update check through the shared UpdateClient and passes the parsed result to a
 * listener. Failed results, results with no listener set, and results that arrive after the
 * session is destroyed are dropped. The listener field is read when the result arrives, so it may
 * be set after checkUpdate is called.
 */
package com.evdavex.update;

import com.evdavex.mam.AppInfo;
import com.evdavex.mam.event.ResultListener;
import com.evdavex.mam.event.UpdateData;
import com.evdavex.mam.model.UpdateParser;
import com.evdavex.mam.net.UpdateClient;
import com.uzmap.pkg.openapi.mam.Results;
import com.uzmap.pkg.openapi.mam.UpdateCallback;

public class UpdateChecker {
    private AppInfo session;
    private ResultListener listener;

    public UpdateChecker(AppInfo session) {
        this.session = session;
    }

    public void checkUpdate() {
        UpdateClient.getInstance().checkUpdate(new UpdateCallback() {
            @Override
            public void onResult(Results result) {
                if (session.isDestroyed()) {
                    return;
                }
                if (result.success() && listener != null) {
                    UpdateData data = UpdateParser.parseUpdateData(result.data);
                    listener.onResult(data);
                }
            }
        }, null);
    }

    public void setListener(ResultListener resultListener) {
        this.listener = resultListener;
    }
}
