package com.evdavex.mam.event;

import com.evdavex.mam.model.UpdateItem;

import java.util.List;

/**
 * Follows an incremental update: the items offered, the go-ahead asked for, the download's
 * progress, and each installed item.
 */
public interface UpdateEventListener {
    /**
     * stage and status take UpdateDispatcher's STAGE_ and STATUS_ values.
     */
    void onProgress(int stage, int status, int progress, double percent, String message);

    void onConfirm(UpdateDecision decision);

    void onUpdateItems(List<UpdateItem> items);

    void onItemResult(boolean allSmall, UpdateItem item);
}
