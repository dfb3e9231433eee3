/*
 * A view group that collects frame-group options in a JsonBuilder through its setters, then turns
 * them into a FrameGroupConfig the first time it is attached to a window. setFrames builds the
 * frame list right away, loads the frames and forwards page selection to the FrameChangeListener
 * with the frame's index and name. Groups left without a name get a generated one from a counter
 * shared by every instance.
 */
package com.uzmap.pkg.page;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dorrobex.engine.api.FrameChangeListener;
import com.dorrobex.engine.api.JsParam;
import com.dorrobex.engine.api.WebFrameGroup;
import com.evdavex.io.JsonBuilder;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.ui.widget.pager.PageSelectListener;
import com.uzmap.pkg.uzcore.FrameGroupLayout;
import com.uzmap.pkg.uzcore.config.PageConfig;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.util.JsonUtils;
import com.uzmap.pkg.uzcore.uzmodule.param.FrameGroupConfig;

import java.util.List;

import org.json.JSONArray;

public class FrameGroupView extends FrameGroupLayout implements WebFrameGroup {
	
	/**
	 * Shared by every instance; each unnamed group takes the current value and then increments it,
	 * giving frameGroup_0, then frameGroup_1.
	 */
	static int frameCounter;
	
	private FullListener pageConfig;
	
	private boolean loaded = false;
	
	private FrameChangeListener listener;
	
	/**
	 * Options collected by the setters and read back as JSON whenever a FrameGroupConfig is built.
	 */
	private JsonBuilder params;
	
	public FrameGroupView(Context context, FullListener pageConfig) {
		super(context, pageConfig);
		this.pageConfig = pageConfig;
		this.params = new JsonBuilder();
		// Seeds preload with 0 so the config built later carries a preload value even if
		// setPreload is never called.
		setPreload(0);
	}
	
	private void loadGroup() {
		// Runs once per instance, so a second attach does not register or set up the group again.
		if (this.loaded) {
			return;
		}
		this.loaded = true;
		PageConfig parent = this.pageConfig.getPageConfig();
		FrameGroupConfig self = new FrameGroupConfig(JsonUtils.parse(this.params.getJson()));
		if (StringUtils.isEmpty(self.name)) {
			// With the counter at 0 an unnamed group becomes frameGroup_0 and the counter moves to
			// 1.
			self.name = "frameGroup_" + frameCounter++;
		}
		self.setBaseUrl(this.pageConfig.getUrl());
		self.setSize(parent.width, parent.getHeight(), parent.getDensity());
		// Name and scroll flag are applied before setConfig and setup; setScrollEnabled here also
		// writes scrollEnabled back into params.
		setGroupName(self.name);
		setScrollEnabled(self.scrollEnabled);
		if (self.hasBackground()) {
			Drawable background = self.createBackground(parent);
			setBackground(background);
		}
		setConfig(self);
		// Registered under the final name, so a generated name is the one the group is reached by.
		this.pageConfig.registerFilter(self.name, this);
		setup();
	}
	
	@Override
	public FrameChangeListener getListener() {
		return this.listener;
	}
	
	@Override
	public void setIndex(int index) {
		this.params.put("index", index);
	}
	
	@Override
	public void setFrameIndex(int index, String tag, boolean keepHistory, boolean reload) {
		switchFrame(index, tag, keepHistory, reload);
	}
	
	@Override
	public void setListener(FrameChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setName(String name) {
		this.params.put("name", name);
	}
	
	@Override
	public void setFrames(String baseUrl, List<JsParam> framesParams) {
		// Null or empty lists return early, leaving no frames key and no page-select listener.
		if (framesParams == null || framesParams.size() == 0) {
			return;
		}
		JSONArray list = new JSONArray();
		for (JsParam param : framesParams) {
			list.put(param.toJson());
		}
		this.params.put("frames", list);
		PageConfig parent = this.pageConfig.getPageConfig();
		// This config uses the caller's baseUrl rather than the page URL used in loadGroup, and is
		// separate from the one setConfig receives.
		FrameGroupConfig self = new FrameGroupConfig(JsonUtils.parse(this.params.getJson()));
		self.setBaseUrl(baseUrl);
		self.setSize(parent.width, parent.getHeight(), parent.getDensity());
		setPageSelectListener(new PageSelectListener() {
			@Override
			public void onPageSelected(int index) {
				// The listener field is read at selection time, so one set after setFrames still
				// gets the events.
				if (listener != null) {
					String name = getFrame(index).getName();
					listener.onFrameChanged(index, name);
				}
			}
		});
		loadFrames(self);
	}
	
	@Override
	public void setScrollEnabled(boolean enabled) {
		super.setScrollEnabled(enabled);
		// Takes effect on the layout at once and is also recorded for the config built on attach.
		this.params.put("scrollEnabled", enabled);
	}
	
	@Override
	public void setPreload(int index) {
		this.params.put("preload", index);
	}
	
	@Override
	protected boolean isGroup() {
		return true;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loading waits for attachment, so every setter called earlier is included in the config.
		loadGroup();
	}
}
