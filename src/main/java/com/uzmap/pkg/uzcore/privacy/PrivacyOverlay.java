/*
 * Adds a full-screen PrivacyView over an activity's content. It removes the view on a timer, on
 * user confirmation, or when a Validator accepts the view's value. The view field is the shared
 * state that every path checks and clears, so at most one view exists at a time. The timer calls
 * hideOverlay with force false, which removes the view only once it reports ready and otherwise
 * marks it persistent.
 */
package com.uzmap.pkg.uzcore.privacy;

import android.app.Activity;
import android.view.ViewGroup;

import com.evdavex.core.MainThread;
import com.evdavex.core.ui.LayoutFactory;
import com.uzmap.pkg.uzcore.HideCallback;

public class PrivacyOverlay {

        private Validator validator;

        private PrivacyView view;

        public PrivacyOverlay(Activity ctx) {
        activity = ctx;
    }

    private Activity activity;
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            hideOverlay(false, null);
        }
    };

    /**
     * The field is cleared after dismiss so later calls see no view and return early.
     */
    private void finishWith(HideCallback callback) {
        final PrivacyView local = view;
        if (local == null) {
            return;
        }
        local.dismiss(callback);
        view = null;
    }

        public void cancelTimeout() {
        MainThread.removeCallbacks(timeoutTask);
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    /**
     * A second call while a view is on screen does nothing.
     */
    public void showOverlay(boolean expanded) {
        final PrivacyView local = view;
        if (local != null) {
                        return;
        }
        view = new PrivacyView(activity);
        activity.addContentView(view, LayoutFactory.params(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // A timeout of zero or less from the view is replaced by 3000 ms.
        long timeout = view.getTimeout();
        if (timeout <= 0) {
            timeout = 3000;
        }
        if (expanded) {
            view.setPersistent(true);
        }
        MainThread.postDelayed(timeoutTask, timeout);
        view.setListener(new PrivacyView.Listener() {

            @Override
            public void onAction(boolean confirmed) {
                final PrivacyView local = view;
                // Actions that arrive after the view is gone, or while it is busy, are ignored.
                if (local == null || local.isBusy()) {
                    return;
                }
                if (confirmed) {
                    hideOverlay(false, null);
                    MainThread.removeCallbacks(timeoutTask);
                    return;
                }
                // An unconfirmed action passes the view's value to the validator. With no
                // validator the result is always false and the view stays.
                final Object v = local.getValue();
                final boolean v2;
                if (validator != null) {
                    v2 = validator.validate(v);
                } else {
                    v2 = false;
                }
                local.setResult(v2);
                if (v2) {
                    hideOverlay(false, null);
                    MainThread.removeCallbacks(timeoutTask);
                }
            }
        });
    }

    /**
     * With force, removal is skipped while the view animates. Without force, a view that is not
     * ready is kept and marked persistent instead.
     */
    public void hideOverlay(boolean force, HideCallback callback) {
        final PrivacyView local = view;
        if (local == null) {
                        return;
        }
        if (force) {
            if (local.isAnimating()) {
                return;
            }
            finishWith(callback);
            return;
        }
        if (local.isReady()) {
            finishWith(callback);
        } else {
            view.setPersistent(true);
        }
    }

        public abstract static class Validator {

        public abstract boolean validate(Object value);
    }
}
