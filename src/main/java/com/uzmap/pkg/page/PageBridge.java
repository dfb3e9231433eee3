package com.uzmap.pkg.page;

import com.evdavex.core.MainThread;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;
import com.uzmap.pkg.uzcore.webview.WebErrorInfo;

/**
 * The ScriptBridge of a script page's frame, joined to what web frames use: window commands go to
 * the window host with the calling frame, modules are reached through the frame's module bridge,
 * and console lines and script errors go to the module hub's console.
 */
final class PageBridge implements ScriptBridge {
	
	private final FrameWebView frame;
	
	private final UzModuleBridge.Bridge modules;
	
	PageBridge(FrameWebView frame, UzModuleBridge.Bridge modules) {
		this.frame = frame;
		this.modules = modules;
	}
	
	@Override
	public String getByIndex(int index) {
		return null;
	}
	
	/**
	 * Runs the window method code (WindowHost.invokeModuleMethod) with the call's JSON {arg, cbId}
	 * on the main thread; its answer goes to the page's callback.
	 */
	@Override
	public String getByIndexAndName(final int index, String name) {
		final FullListener host = frame.getController();
		// A frame without a window host drops the call.
		if (host == null) {
			return null;
		}
		// Built here, on the calling thread, before the hop to the main thread.
		final UZModuleContext context = UZModuleContext.fromCall(name, frame);
		// The host is reached only on the main thread; this returns null at once and the answer
		// arrives through the callback id.
		MainThread.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				host.invokeModuleMethod(index, frame, context);
			}
		});
		return null;
	}
	
	/** The script stub of a module in the module list. */
	@Override
	public String getByName(String name) {
		return modules.require(name);
	}
	
	@Override
	public String getByNameAndTag(String name, String tag) {
		return null;
	}
	
	/** Calls the module's method with the options {arg, cbId}; the value comes back tagged. */
	@Override
	public String callNative(String name, String tag, String data) {
		// Unlike window commands this runs on the calling thread and returns the module's value
		// directly.
		return modules.invoke(name, tag, data);
	}
	
	@Override
	public void dispatchEvent(WebErrorInfo event) {
		ModuleManager.getInstance(frame.getContext()).dispatchConsole(event);
	}
}
