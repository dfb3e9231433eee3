/*
 * A FrameLayout page whose setters record options in a JsonBuilder and, for URL, HTML, scale,
 * reload and editing, also act on the web view once it exists. When first attached it builds a
 * FrameConfig from those options, sizes it from the parent PageConfig, creates a FrameWebView
 * wrapped in a refresh view, applies scroll, bounce, background and load policies, registers the
 * refresh view under the frame name, and loads either the HTML or the URL.
 */
package com.uzmap.pkg.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrobex.engine.api.JsParam;
import com.dorrobex.engine.api.WebPage;
import com.evdavex.io.JsonBuilder;
import com.evdavex.io.StringMap;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.ViewFactory;
import com.uzmap.pkg.uzcore.config.PageConfig;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.util.JsonUtils;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;

public class PageView extends FrameLayout implements WebPage {
	
	private final FullListener config;
	
	/**
	 * Null until loadPage has run, so setters called before attach only record their options.
	 */
	private FrameWebView webView;
	
	/**
	 * Guards loadPage so repeated attaches build the view only once.
	 */
	private boolean loaded = false;
	
	private JsonBuilder params;

	public PageView(Context context, FullListener config) {
		super(context);
		this.config = config;
		this.params = new JsonBuilder();
	}

	private void loadPage() {
		if (loaded) {
			return;
		}
		loaded = true;
		PageConfig parent = this.config.getPageConfig();
		FrameConfig self = new FrameConfig(JsonUtils.parse(this.params.getJson()));
		self.setBaseUrl(this.config.getUrl());
		self.setSize(parent.width, parent.getHeight(), parent.getDensity());
		// Frame values are resolved against the parent page's bounce, scroll bar and title
		// settings.
		boolean bounce = self.resolveBounce(parent.bounceAllowed);
		FrameWebView frame = ViewFactory.createWebView(getContext(), this.config, 2, self.frameName, bounce);
		frame.setUserAgent(self.userAgent);
		frame.setHorizontalScrollBarEnabled(self.resolveHorizontalScroll(parent.horizontalScroll));
		frame.setVerticalScrollBarEnabled(self.resolveVerticalScroll(parent.verticalScroll));
		frame.setOverScrollMode(self.overScrollMode);
		frame.setCacheMode(self.cacheMode);
		String title = self.resolveName(parent.title);
		RefreshFrameView refreshView = ViewFactory.createRefreshView(getContext(), frame, title);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		refreshView.setLayoutParams(params);
		refreshView.setContent(self.content);
		// Load-more follows the parent's defaultBounces unless bounces was set, e.g.
		// setBounces(false) turns it off even when the parent default is true.
		boolean isBounceAllowed = parent.defaultBounces;
		if (!self.isNull("bounces")) {
			isBounceAllowed = self.bounces;
		}
		refreshView.setLoadMoreAllowed(isBounceAllowed);
		// A hidden frame is still added, but invisible, with its progress taken from
		// hiddenProgress.
		if (self.isHidden()) {
			refreshView.setProgress(self.hiddenProgress);
			refreshView.setVisibility(View.INVISIBLE);
		}
		Drawable background = null;
		// A frame's own background replaces the parent page's background.
		if (self.hasCustomBackground()) {
			background = self.createBackground(parent);
		} else {
			background = parent.getBackground();
		}
		refreshView.setBackground(background);
		addView(refreshView);
		// prepare and the load and history policies are applied after the view is added and before
		// any content loads.
		frame.prepare();
		frame.setLoadPolicy(self.loadPolicy);
		frame.setHistoryPolicy(self.historyPolicy);
		// Registered under frameName so the listener can reach this refresh view.
		this.config.registerHandler(self.frameName, refreshView);
		String url = self.url;
		String htmlText = self.html;
		// Non-empty HTML takes precedence, with the URL passed as its base URL.
		if (StringUtils.isEmpty(htmlText)) {
			frame.loadUrl(url, self.loadParams);
		} else {
			frame.loadHtml(url, htmlText, null);
		}
		// Stored only after the initial load, so the setters' immediate actions apply only to
		// later changes.
		webView = frame;
	}

	@Override
	public void setHeaders(JsParam request) {
		this.params.put("headers", request.toJson());
	}
	
	@Override
	public void setName(String name) {
		this.params.put("name", name);
	}
	
	@Override
	public void setAvm(boolean avm) {
		this.params.put("avm", avm);
	}
	
	@Override
	public void setPageParam(JsParam request) {
		this.params.put("pageParam", request.asString());
	}
	
	@Override
	public void setUrl(String url) {
		// Empty URLs are ignored; before attach the URL is only recorded and loaded later by
		// loadPage.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		this.params.put("url", url);
		if (this.webView != null) {
			this.webView.loadUrl(url, (StringMap) null);
		}
	}
	
	@Override
	public void setPinchEnabled(boolean isPinchEnabled) {
		
	}
	
	@Override
	public void setProgress(JsParam request) {
		this.params.put("showProgress", true);
		this.params.put("progress", request.toJson());
	}
	
	@Override
	public void setData(String htmlText) {
		if (StringUtils.isEmpty(htmlText)) {
			return;
		}
		this.params.put("data", htmlText);
		// After attach, new HTML loads with no base URL, unlike loadPage, which passes the URL.
		if (this.webView != null) {
			this.webView.loadHtml(null, htmlText, null);
		}
	}
	
	@Override
	public void setBounces(boolean isFlingEnabled) {
		this.params.put("bounces", isFlingEnabled);
	}
	
	@Override
	public void setOverScroll(String properties) {
		this.params.put("overScrollMode", properties);
	}
	
	@Override
	public void setVScrollBarEnabled(boolean isVerticallyScrollEnabled) {
		this.params.put("vScrollBarEnabled", isVerticallyScrollEnabled);
	}
	
	@Override
	public void setCustomRefreshHeader(String settings) {
		this.params.put("customRefreshHeader", settings);
	}
	
	@Override
	public void setHScrollBarEnabled(boolean har) {
		this.params.put("hScrollBarEnabled", har);
	}
	
	@Override
	public void setScaleEnabled(boolean ios) {
		this.params.put("scaleEnabled", ios);
		if (this.webView != null) {
			this.webView.setScaleEnabled(ios);
		}
	}
	
	@Override
	public void setReload(boolean url) {
		this.params.put("reload", url);
		// Reloads only when true and attached; false is just recorded.
		if (this.webView != null && url) {
			this.webView.reload();
		}
	}
	
	@Override
	public void setAllowEdit(boolean loadData) {
		this.params.put("allowEdit", loadData);
		if (this.webView != null) {
			this.webView.setEditable(loadData);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadPage();
	}
}
