/*
 * Callbacks a page engine uses to fetch string values by index, name or tag, call native code, and
 * receive console events as WebErrorInfo.
 */
package com.uzmap.pkg.page;

import com.uzmap.pkg.uzcore.JsInterface;
import com.uzmap.pkg.uzcore.webview.WebErrorInfo;

public interface ScriptBridge extends JsInterface {
	
	String getByIndex(int index);
	
	String getByIndexAndName(int index, String name);
	
	String getByName(String name);
	
	String getByNameAndTag(String name, String tag);
	
	String callNative(String name, String tag, String data);
	
	void dispatchEvent(WebErrorInfo event);
}
