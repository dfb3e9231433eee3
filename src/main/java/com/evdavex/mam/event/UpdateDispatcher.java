/*
 * Runs an incremental update in order. start reports the items and asks the subclass for a
 * go-ahead through onConfirm. On a yes, it downloads and unpacks one item at a time, and each next
 * download starts only from the callback of the one before. Outcomes reach the subclass through
 * onProgress, and each installed item reaches it through onItemResult after the session's incNo is
 * saved. setUpdateList must be called before start.
 */
package com.evdavex.mam.event;

import com.evdavex.AppContext;
import com.evdavex.io.IoUtils;
import com.evdavex.mam.AppInfo;
import com.evdavex.mam.model.UpdateItem;
import com.evdavex.mam.model.UpdateList;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries out an incremental update: offers the items, waits for the go-ahead, then downloads
 * each archive in turn and unpacks it into files/mam/{appId}/{incNo}/, recording the app's new
 * incNo. A failed item stops the update.
 */
public abstract class UpdateDispatcher {
    /**
     * Stage and status codes passed to onProgress; a cancel is reported as the download stage with
     * STATUS_CANCELLED and zero progress.
     */
    public static final int STAGE_DOWNLOAD = 1;
    public static final int STAGE_INSTALL = 2;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_CANCELLED = 3;

    private final AppInfo session;
    private UpdateList updateList;

    public UpdateDispatcher(AppInfo session) {
        this.session = session;
    }

    public void setUpdateList(UpdateList updateList) {
        this.updateList = updateList;
    }

    public void start() {
        // The items are copied here, so a later reset or setItems on the UpdateList does not
        // change an update already under way. An empty list still reaches onUpdateItems and
        // onConfirm, but a yes then installs nothing and reports no progress; allSmall is true for
        // it.
        final List<UpdateItem> items = new ArrayList<>(updateList.getItems());
        final boolean allSmall = updateList.isAllSmall();
        onUpdateItems(items);
        onConfirm(new UpdateDecision() {
            @Override
            public void proceed(boolean go) {
                if (go) {
                    install(items, 0, allSmall);
                } else {
                    onProgress(STAGE_DOWNLOAD, STATUS_CANCELLED, 0, 0, "cancelled");
                }
            }
        });
    }

    private void install(final List<UpdateItem> items, final int index, final boolean allSmall) {
        if (index >= items.size()) {
            return;
        }
        final UpdateItem item = items.get(index);
        final File folder = new File(AppContext.getContext().getFilesDir(), "mam/" + session.getAppId());
        final File archive = new File(folder, item.incNo + ".zip");
        HttpDownload download = new HttpDownload(item.url);
        download.setTag("mam-" + item.incNo);
        download.setSavePath(archive.getPath());
        download.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult result) {
                // progress counts this item as finished even on failure, while percent counts only
                // installed items. With 4 items and index 1, progress is 50, and percent is 0.25
                // on failure or 0.5 on success.
                int done = (int) (100.0 * (index + 1) / items.size());
                if (!result.success()) {
                    onProgress(STAGE_DOWNLOAD, STATUS_FAILED, done, (double) index / items.size(), result.getDes());
                    return;
                }
                File target = new File(folder, String.valueOf(item.incNo));
                if (!IoUtils.unzip(archive.getPath(), target.getPath())) {
                    onProgress(STAGE_INSTALL, STATUS_FAILED, done, (double) index / items.size(), "unzip failed");
                    return;
                }
                // The zip is removed only after unpacking succeeds; after a failure it stays in
                // the folder as {incNo}.zip.
                archive.delete();
                item.installedDir = target;
                // The incNo is saved before the next item begins, so a later failure leaves the
                // app at the last item that was installed.
                session.setIncNo(item.incNo);
                onProgress(STAGE_INSTALL, STATUS_DONE, done, (double) (index + 1) / items.size(), "installed");
                onItemResult(allSmall, item);
                install(items, index + 1, allSmall);
            }
        });
        APICloudHttpClient.instance().download(download);
    }

    public abstract void onProgress(int stage, int status, int progress, double percent, String message);

    public abstract void onConfirm(UpdateDecision decision);

    public abstract void onUpdateItems(List<UpdateItem> items);

    public abstract void onItemResult(boolean allSmall, UpdateItem item);
}
