/*
 * Three commands for a refresh view: start a refresh, apply its options, and release it.
 */
package com.uzmap.pkg.uzcore.events;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public interface RefreshCallback {
  void forceRefresh();

  void setRefreshOptions(UZModuleContext context, boolean forced);

  void release();
}
