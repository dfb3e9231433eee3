/*
 * A WebFrame that runs its page in a WebEngine made by WebEngineFactory, wiring in a BridgeHandler
 * for engine requests, an EventForwarder for console messages and settings carrying the page's
 * events. BridgeHandler creates PageView and FrameGroupView children that share this frame's
 * FullListener, sends pushed values to that listener, and forwards lookups and native calls to the
 * current bridge, returning null when none is set. Lifecycle calls pass through to the engine;
 * destroy releases it and nulls the field, after which the guarded calls do nothing.
 */
package com.uzmap.pkg.page;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.dorrobex.engine.EngineSettings;
import com.dorrobex.engine.WebEngine;
import com.dorrobex.engine.WebEngineFactory;
import com.dorrobex.engine.api.EngineDelegate;
import com.dorrobex.engine.api.EngineListener;
import com.dorrobex.engine.api.JsParam;
import com.dorrobex.engine.api.ScriptMessage;
import com.dorrobex.engine.api.WebFrameGroup;
import com.dorrobex.engine.api.WebPage;
import com.evdavex.io.StringMap;
import com.uzmap.pkg.uzcore.JsInterface;
import com.uzmap.pkg.uzcore.PathResolver;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;
import com.uzmap.pkg.uzcore.webview.WebErrorInfo;

/**
 * This frame hands page work to a WebEngine. Native lookups are passed on to the single
 * ScriptBridge registered through addJsInterface.
 */
public class PageContainer extends WebFrame {
	
	/**
	 * The listener given to the constructor; children created by BridgeHandler and pushValue both
	 * use it.
	 */
	private final FullListener config;
	
	/**
	 * Set in the constructor and cleared by destroy.
	 */
	private WebEngine webView;
	
	/**
	 * The one bridge used for lookups, native calls and console events; null until addJsInterface
	 * accepts one, and again after removeJsInterface.
	 */
	private ScriptBridge bridge;
	
	/**
	 * Name the bridge was registered under; removeJsInterface clears the bridge only when given
	 * this name.
	 */
	private String callbackName;

	public PageContainer(int frameId, Context context, FullListener pageConfig) {
		super(frameId, context, pageConfig);
		this.config = pageConfig;
		// The engine is created before the delegate, listener and settings, since each of those
		// setters acts only on a non-null engine.
		this.webView = WebEngineFactory.create(this);
		addHandler(new BridgeHandler());
		addEventListener(new EventForwarder());
		EngineSettings pageSettings = new EngineSettings();
		pageSettings.setEvents(pageConfig.getPageConfig().events);
		setSettings(pageSettings);
	}
	
	public void performAction(int actionId) {
		if (this.webView != null) {
			this.webView.performAction(actionId);
		}
	}
	
	public final void addHandler(EngineDelegate handler) {
		if (this.webView != null) {
			this.webView.setDelegate(handler);
		}
	}
	
	public final void addEventListener(EngineListener eventListener) {
		if (this.webView != null) {
			this.webView.setEventListener(eventListener);
		}
	}
	
	public final void setSettings(EngineSettings config) {
		if (this.webView != null) {
			this.webView.setSettings(config);
		}
	}
	
	/**
	 * Only one bridge is kept, and a new one replaces the old: a ScriptBridge as given, the module
	 * bridge joined to this frame in a PageBridge. Other JavascriptObject types are ignored without
	 * notice.
	 */
	@Override
	public void addJsInterface(JsInterface callback, String name) {
		if (callback instanceof ScriptBridge) {
			this.bridge = (ScriptBridge) callback;
			this.callbackName = name;
		} else if (callback instanceof UzModuleBridge.Bridge) {
			this.bridge = new PageBridge(this, (UzModuleBridge.Bridge) callback);
			this.callbackName = name;
		}
	}
	
	public final void loadScriptUrl(String url) {
		// The resolved URL is recorded through updateUrl before the engine loads it, so the
		// frame's stored URL matches what the engine requested.
		String resolved = PathResolver.resolve(url);
		updateUrl(resolved);
		this.webView.loadUrl(resolved);
	}
	
	@Override
	public void evaluate(String script, ValueCallback callback) {
		if (this.webView != null) {
			this.webView.evaluateScript(script);
		}
	}
	
	@Override
	public void loadUrl(String url, StringMap params) {
		// Delegates to loadScriptUrl, which takes only the URL.
		loadScriptUrl(url);
	}
	
	@Override
	public void loadHtml(String baseUrl, String html, String encoding) {}
	
	public boolean usesWebEngine() {
		return true;
	}
	
	@Override
	public String getName() {
		return super.getName();
	}
	
	@Override
	public void removeJsInterface(String name) {
		// Matches on the stored name, so removing under any other name leaves the current bridge
		// in place.
		if (this.bridge != null && name != null && name.equals(this.callbackName)) {
			this.bridge = null;
		}
	}
	
	@Override
	public final View findView(String viewName) {
		return this.webView != null ? (View) this.webView.findView(viewName) : null;
	}
	
	public final String getCurrentUrl() {
		if (this.webView != null) {
			return this.webView.getUrl();
		}
		return null;
	}
	
	@Override
	public void pauseFrame() {
		if (this.webView != null) {
			this.webView.pause();
		}
	}
	
	@Override
	public void destroy() {
		if (this.webView != null) {
			// The engine is destroyed before super.destroy, and nulling it makes later pause,
			// resume, lookups and getUrl do nothing or return null.
			this.webView.destroy();
			this.webView = null;
		}
		super.destroy();
	}
	
	@Override
	public void resumeFrame() {
		if (this.webView != null) {
			this.webView.resume();
		}
	}
	
	@Override
	public int getContentHeight() {
		return 0;
	}
	
	@Override
	public String getUrl() {
		return getCurrentUrl();
	}
	
	private class BridgeHandler extends EngineDelegate {
		
		@Override
		public WebPage createPage(JsParam request) {
			// Each request gets a fresh PageView sharing this frame's listener; the request itself
			// is not read.
			return new PageView(getContext(), config);
		}
		
		@Override
		public Object getByIndexAndName(int index, JsParam request) {
			if (bridge != null) {
				// The request is flattened to a string before the bridge sees it.
				String param = request.asString();
				return bridge.getByIndexAndName(index, param);
			}
			return null;
		}
		
		@Override
		public Object callNative(String name, String param, JsParam request) {
			if (bridge != null) {
				String data = request.asString();
				return bridge.callNative(name, param, data);
			}
			return null;
		}
		
		@Override
		public WebFrameGroup createFrameGroup(JsParam request) {
			return new FrameGroupView(getContext(), config);
		}
		
		@Override
		public Object getByIndex(int index) {
			if (bridge != null) {
				return bridge.getByIndex(index);
			}
			return null;
		}
		
		@Override
		public Object getByName(String name) {
			if (bridge != null) {
				return bridge.getByName(name);
			}
			// Only this lookup reports a miss, to onNameNotFound with an empty param, which does
			// nothing here; the other lookups just return null.
			onNameNotFound(name, "");
			return null;
		}
		
		@Override
		public void pushValue(String event, Object data, boolean eventType) {
			// Pushed values reach the listener whether or not a bridge is set.
			config.pushValue(event, data, eventType);
		}
		
		@Override
		public Object getByNameAndTag(String name, String param) {
			if (bridge != null) {
				return bridge.getByNameAndTag(name, param);
			}
			return null;
		}
		
		@Override
		public void onNameNotFound(String name, String param) {
			
		}
	}
	
	private class EventForwarder extends EngineListener {
		
		/**
		 * Engine console messages reach the bridge as WebErrorInfo only while a bridge is
		 * registered, with the file as the source and the message as the error text.
		 */
		@Override
		public void onMessage(ScriptMessage event) {
			if (bridge != null) {
				String url = event.getUrl();
				String description = event.getMessage();
				int lineNo = event.getLineNumber();
				int level = event.getLevel();
				WebErrorInfo e = new WebErrorInfo(url);
				e.setLineNumber(lineNo);
				e.setErrorText(description);
				e.setLevel(level);
				e.setRawMode(event.getRawMode());
				bridge.dispatchEvent(e);
			}
		}
	}
}
