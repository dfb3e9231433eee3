package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.widget.Toast;

import com.evdavex.AppContext;
import com.evdavex.core.MainThread;

/**
 * Short toasts of the runtime, shown on the main thread; an empty text shows nothing.
 */
public final class Notices {

	private Notices() {
	}

	public static void show(final String text) {
		final Context context = AppContext.getContext();
		// Returns before anything is posted when there is no context or the text is null or empty.
		if (context == null || text == null || text.isEmpty()) {
			return;
		}
		// A toast is made on the main thread, so this can be called from any thread.
		MainThread.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
