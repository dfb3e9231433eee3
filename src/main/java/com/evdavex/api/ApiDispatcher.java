/*
 * Routes script API calls by name to one of a fixed list of modules built in the constructor. The
 * name comes from the call's apiMethodName field. dispatch runs the module in async mode and drops
 * any result, while invokeSync runs it in sync mode and hands back its ModuleResult.
 */
package com.evdavex.api;

import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;

import java.util.ArrayList;
import java.util.List;

public class ApiDispatcher {

	private ModuleHost moduleContext;

	private List<ApiModule> modules;

	/**
	 * Returns the first registered module that claims the name, so registration order decides
	 * which module wins a shared name. A null name skips the scan, because the modules' name
	 * checks would throw on null.
	 */
	private ApiModule findModule(String method) {
		if (method != null) {
			for (ApiModule module : modules) {
				if (module.supportsMethod(method)) {
					return module;
				}
			}
		}
		return null;
	}

	private void registerModules() {
		modules = new ArrayList<ApiModule>();
		modules.add(new NetworkModule(moduleContext));
		modules.add(new NavigationModule(moduleContext));
		modules.add(new FeedbackModule(moduleContext));
		modules.add(new SystemInfoModule(moduleContext));
		modules.add(new UiModule(moduleContext));
		modules.add(new DeviceModule(moduleContext));
	}

	public ApiDispatcher(ModuleHost moduleContext, FullListener cb) {
		this.moduleContext = moduleContext;
		registerModules();
	}

	public final void dispatch(ApiCall call) {
		String method = call.optString("apiMethodName");
		ApiModule module = findModule(method);
		if (module != null) {
			module.invoke(method, call, false);
		}
	}

	public final ModuleResult invokeSync(ApiCall call) {
		String method = call.optString("apiMethodName");
		ApiModule module = findModule(method);
		if (module != null) {
			return module.invoke(method, call, true);
		}
		return null;
	}

}
