package com.uzmap.pkg.uzcore.external;

import com.uzmap.pkg.uzcore.drawable.LoadingLayout;

/**
 * Loaders a page asks a window for: the window's loading overlay with the page's style, texts
 * and cancel rule.
 */
public final class LoaderFactory {

	private LoaderFactory() {
	}

	public static class LoaderOptions {
		public int style;
		public String text;
		public String detail;
		public boolean cancelable;
	}

	public interface Loader {
		void show();
	}

	/**
	 * The loader keeps layout and options by reference and reads them only when show runs. Changes
	 * made to options before then take effect.
	 */
	public static Loader create(final LoadingLayout layout, final LoaderOptions options) {
		return new Loader() {
			@Override
			public void show() {
				layout.showLoading(options.style, options.text, options.detail, options.cancelable);
			}
		};
	}
}
