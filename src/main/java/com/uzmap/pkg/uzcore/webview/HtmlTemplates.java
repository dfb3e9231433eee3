/*
 * Builds complete HTML documents as strings for messages shown inside the WebView. wrapMessage
 * centres a caller-supplied message. errorPage describes a failed load with the URL path, error
 * text and code, and embeds the full API script so its close button can call api.closeWin().
 * buildNoticePage picks one of three debugging notices from the storage and connection flags.
 */
package com.uzmap.pkg.uzcore.webview;

import android.text.TextUtils;

import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.url.UrlUtils;

public class HtmlTemplates {

	static String cachedHead;
	static String cachedBody;

	/**
	 * msg is inserted as raw HTML, so any markup in it is rendered, unlike errorPage which escapes
	 * its text.
	 */
	public static String wrapMessage(String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE HTML>");
		sb.append("<html style='margin:0px;padding:0px;'>");
		sb.append("<head><meta charset='UTF-8' /><meta name='viewport' content='initial-scale=1.0, user-scalable=0, width=device-width' /></head>");
		sb.append("<body style='margin:0px;padding:0px;text-align:center;'>");
		sb.append("<div style='margin-top:200px;padding:10px;font-size:20px;'>");
		sb.append(msg);
		sb.append("</div></body></html>");
		return sb.toString();
	}

	public static String errorPage(String url, int errorCode, CharSequence errorMsg) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE HTML> <html><head><meta name='viewport'");
		sb.append(" content='width=device-width,initial-scale=1.0,user-scalable=no'/>");
		sb.append("<title>网页无法打开</title><style type='text/css'>");
		sb.append("body{margin-top:30px;padding:30px;background:#fff;}");
		sb.append("h3{margin-top:5px;}");
		sb.append("strong{word-wrap:break-word;white-space:normal;}");
		sb.append(".btn{border:1px #ddd solid;border-radius:5px;font-size:18px;padding:10px;color:red;}");
		sb.append("</style><script>");
		// The API script must be in the head for the onclick handler's api object to exist when
		// the button is tapped.
		sb.append(ApiScript.buildFullScript());
		sb.append("</script></head>");
		sb.append("<body><h3>网页无法打开</h3>");
		// A null or empty url is shown as the literal text "null url" instead of a path.
		String urlDesc = !StringUtils.isEmpty(url) ? UrlUtils.toPath(url) : "null url";
		// url and message are escaped so they cannot inject markup next to the api script
		sb.append("<p>位于 <strong>").append(TextUtils.htmlEncode(String.valueOf(urlDesc))).append("</strong>的网页无法加载，因为：</p>");
		sb.append("<p>").append(TextUtils.htmlEncode(String.valueOf(errorMsg))).append("</p>");
		// errorCode is an int, so it is appended without escaping.
		sb.append("<p>错误码：").append(errorCode).append("</p>");
		sb.append("<br><br><br><div style='text-align:center;' tapmode='active' onclick='api.closeWin()'>");
		sb.append("<span class='btn'>关闭窗口</span>");
		sb.append("</div></body></html>");
		return sb.toString();
	}

	public static String buildNoticePage(String appId, boolean cable, boolean extStorage) {
		// Precedence: missing external storage overrides everything; otherwise cable true selects
		// the WiFi/USB sync wording and false keeps the default not-found wording. Example:
		// extStorage false with cable true still shows the storage-permission message.
		String msg = "调试路径下未找到ID为" + appId + "的项目，请进行真机同步后重试";
		if (!extStorage) {
			msg = "无存储权限，请在系统设置中为本APP开启存储权限后重试";
		} else if (cable) {
			msg = "调试路径下未找到ID为" + appId + "的项目，请通过WiFi或者USB进行真机同步后重试";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE HTML>");
		sb.append("<html style='margin:0px;padding:0px;'>");
		sb.append("<head><meta charset='UTF-8' /><meta name='viewport' content='initial-scale=1.0, user-scalable=0, width=device-width' /></head>");
		sb.append("<body style='margin:0px;padding:0px;text-align:center;background:#fff;'>");
		sb.append("<div style='margin-top:200px;padding:10px;font-size:20px;'>");
		sb.append(msg);
		sb.append("</div></body></html>");
		return sb.toString();
	}

}
