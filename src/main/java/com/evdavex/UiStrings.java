/*
 * Holds the user-facing texts as public static fields, which initStrings fills with either a
 * Chinese or an English set depending on whether the resolved locale starts with "zh". getLocale
 * resolves the locale from, in order, a language chosen through setLanguage, the value AppStorage
 * returns and the device locale, and each result is cached in a static field. setLanguage persists
 * the choice and calls resetCache, which clears the caches and reloads every text, so readers see
 * the new language only after that reload.
 */
package com.evdavex;

import android.os.Build;

import com.evdavex.core.AppStorage;
import com.evdavex.io.StringUtils;
import com.evdavex.core.locale.LocaleUtils;

import java.util.Locale;

public final class UiStrings {
    /**
     * Each public text field is overwritten on every initStrings run, so a value copied out
     * earlier keeps the old language.
     */
    public static String newPatch;
    public static String patchUpdate;
    public static String updateNow;
    public static String installNow;
    public static String rebootNow;
    public static String cancel;
    public static String ok;
    public static String finish;
    public static String hint;
    public static String forceUpdate;
    public static String forceExit;
    public static String forceUpdateMessage;
    public static String newVersion;
    public static String updateInfo;
    public static String latestVersion;
    public static String updateDescription;
    public static String releaseTime;
    public static String downloadPackage;
    public static String downloadPatch;
    public static String downloadSuccess;
    public static String updateFailed;
    public static String patchReadyMessage;
    public static String rebootRequiredMessage;
    public static String[] updateSteps;
    public static String back;
    public static String confirm;
    public static String alert;
    public static String ignore;
    public static String denied;
    public static String toGrant;
    public static String grant;
    public static String exit;
    public static String continueText;
    public static String pleaseWait;
    public static String message;
    public static String ellipsis;
    public static String exitConfirm;
    public static String exitPrompt;
    public static String error;
    public static String appBroken;
    public static String configMissing;
    public static String rootNotAllowed;
    public static String loading;
    public static String requestAccess;
    public static String certificateProblem;
    public static String pullToRefresh;
    public static String releaseToRefresh;
    public static String refreshing;
    public static String lastUpdate;
    public static String chooseApplication;
    public static String downloadAttachment;
    public static String downloadFailed;
    public static String noApplicationFound;
    public static String selectDate;
    public static String selectTime;
    public static String newReminder;
    public static String signatureTampered;
    public static String manifestLoadFailed;
    public static String userName;
    public static String password;
    public static String signIn;
    public static String close;
    /**
     * cachedLocale is the tag getLocale returns, customLocale the tag chosen through setLanguage,
     * lowerLocale the lowercase form of cachedLocale, and systemLocale the tag built from the
     * device locale; null means not yet computed, or for customLocale not chosen.
     */
    private static String cachedLocale;
    private static String customLocale;
    private static String lowerLocale;
    private static String systemLocale;

    /**
     * Returns a fixed text that does not depend on the current locale or on the loaded string set.
     */
    public static String getUnboundPluginMessage() {
        return "\u63d2\u4ef6\u672a\u7ed1\u5b9a\uff0c\u8bf7\u5728\u63d2\u4ef6\u5e93\u7ed1\u5b9a\u540e\u91cd\u65b0\u7f16\u8bd1\n";
    }

    /**
     * Places projectId between a fixed header and a fixed trailer, each separated from it by a
     * newline as written in the literals.
     */
    public static String getMissingIdMessage(String projectId) {
        StringBuilder stringBuilder;
        if (getLowerPackageName().startsWith("zh")) {
            stringBuilder = new StringBuilder("\u8c03\u8bd5\u8def\u5f84\u4e0b\u672a\u627e\u5230ID\u4e3a\uff1a\n");
            stringBuilder.append(projectId).append("\n\u7684\u9879\u76ee\n");
            stringBuilder.append("\u8bf7\u786e\u8ba4\u672c\u9879\u76eeconfig\u6587\u4ef6\u4e2dID\u662f\u5426\u4e0e\u670d\u52a1\u5668\u7aef\u4e00\u81f4");
        } else {
            stringBuilder = new StringBuilder("\u8c03\u8bd5\u8def\u5f84\u4e0b\u672a\u627e\u5230ID\u4e3a\uff1a\n");
            stringBuilder.append(projectId).append("\n\u7684\u9879\u76ee\n");
            stringBuilder.append("\u8bf7\u786e\u8ba4\u672c\u9879\u76eeconfig\u6587\u4ef6\u4e2dID\u662f\u5426\u4e0e\u670d\u52a1\u5668\u7aef\u4e00\u81f4");
        }
        return stringBuilder.toString();
    }

    /**
     * Inserts str directly into a fixed text; a null str becomes the four characters "null"
     * through string concatenation.
     */
    public static String getUnboundRefreshMessage(String str) {
        return "\u4e0b\u62c9\u5237\u65b0\u63d2\u4ef6" + str + "\u672a\u7ed1\u5b9a\uff0c\u8bf7\u5728\u63d2\u4ef6\u5e93\u7ed1\u5b9a\u540e\u91cd\u65b0\u7f16\u8bd1\n";
    }

    /**
     * customLocale is left untouched, so a language chosen through setLanguage survives the reset
     * and wins again in getLocale when initStrings reloads the texts.
     */
    public static void resetCache() {
        cachedLocale = null;
        systemLocale = null;
        lowerLocale = null;
        initStrings();
    }

    /**
     * Lowercases the result of getLocale once and caches it, so "zh-CN" becomes "zh-cn", which
     * initStrings then tests with startsWith("zh"); toLowerCase() here follows the default
     * locale's case rules.
     */
    public static String getLowerPackageName() {
        if (lowerLocale == null) {
            lowerLocale = getLocale().toLowerCase();
        }
        return lowerLocale;
    }

    // Maps the short language codes to locale tags; anything else clears the custom locale
    public static void setLanguage(String language) {
        String locale = null;
        if (StringUtils.isEmpty(language)) {
            locale = null;
        } else {
            // Switches on the hash and then confirms with equals, because different strings can
            // share a hash. For example, "en" hashes to 101*31+110 = 3241, "zhs" to 120581, and
            // "zht", differing only in its last character, to 120582.
            switch (language.hashCode()) {
                case 3241:
                    if (!language.equals("en")) {
                        break;
                    }
                    locale = "en-US";
                    break;
                case 120581:
                    if (!language.equals("zhs")) {
                        break;
                    }
                    locale = "zh-CN";
                    break;
                case 120582:
                    if (!language.equals("zht")) {
                        break;
                    }
                    locale = "zh-TW";
                    break;
                default:
                    locale = null;
                    break;
            }
        }
        // The tag is set before resetCache so that the reload's getLocale call finds it first;
        // when no code matched, null is handed on to AppStorage as the stored locale.
        customLocale = locale;
        AppStorage.getInstance().setAppLocale(null, customLocale);
        resetCache();
    }

    /**
     * Resolves in priority order: the cached value, then customLocale, then whatever AppStorage
     * returns, then getSystemLocale. The winner stays cached until resetCache clears it.
     */
    public static String getLocale() {
        if (cachedLocale != null) {
            return cachedLocale;
        }
        if (customLocale != null) {
            cachedLocale = customLocale;
            return cachedLocale;
        }
        String localeCache = AppStorage.getInstance().getAppLocale(null);
        if (localeCache != null) {
            cachedLocale = localeCache;
        } else {
            cachedLocale = getSystemLocale();
        }
        return cachedLocale;
    }

    /**
     * Builds "language-country" from the current locale. A Chinese script subtag overrides the
     * country, so zh with script Hant and country HK yields "zh-TW", and zh with Hans yields
     * "zh-CN". An empty country gives a trailing dash, such as "en-".
     */
    public static String getSystemLocale() {
        if (systemLocale != null) {
            return systemLocale;
        }
        Locale locale = LocaleUtils.getCurrentLocale();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String script = null;
        // Locale.getScript only exists from API 21, so older devices skip the script override and
        // keep the plain country.
        if (Build.VERSION.SDK_INT >= 21) {
            script = locale.getScript();
        }
        if (!StringUtils.isEmpty(script)) {
            // Lowercased before comparing because Locale reports script codes title-cased, such as
            // "Hant".
            script = script.toLowerCase();
            if ("hans".equals(script)) {
                country = "CN";
            } else if ("hant".equals(script)) {
                country = "TW";
            }
        }
        systemLocale = new StringBuilder(String.valueOf(language)).append("-").append(country).toString();
        return systemLocale;
    }

    static {
        // initStrings calls getLocale, which reads AppStorage, so AppStorage must be usable by the
        // time UiStrings is first touched.
        initStrings();
        // The locale caches filled while loading the strings are cleared again
        cachedLocale = null;
        customLocale = null;
        lowerLocale = null;
        systemLocale = null;
    }

    /**
     * Chooses one of two fixed sets by whether getLowerPackageName starts with "zh", so any other
     * language, including "en-US", gets the English texts. Each branch assigns every public field,
     * so no text keeps a value from the previous language.
     */
    private static void initStrings() {
        String closeText;
        // 检查语言是否为中文
        if (getLowerPackageName().startsWith("zh")) {
            // 初始化所有变量为中文
            newPatch = "您有新的更新包";
            patchUpdate = "增量更新";
            updateNow = "立即更新";
            installNow = "立即安装";
            cancel = "取消";
            ok = "确定";
            finish = "完成";
            hint = "提示";
            newVersion = "有新版本啦！";
            forceUpdate = "强制更新";
            forceExit = "强制关闭";
            rebootNow = "立即重启";
            updateInfo = "更新提示";
            latestVersion = "最新版本";
            updateDescription = "更新描述";
            releaseTime = "发布时间";
            downloadPackage = "下载安装包";
            downloadPatch = "下载更新包";
            downloadSuccess = "下载成功";
            updateFailed = "更新失败";
            forceUpdateMessage = "强制更新版本，必须安装新的版本才能继续使用";
            patchReadyMessage = "更新包下载成功，将在下次启动应用时起作用";
            rebootRequiredMessage = "更新成功！重启应用生效。";
            // Holds five step labels in the same order as the English array, so callers can index
            // either set by the same step position.
            updateSteps = new String[]{"开始更新", "下载更新", "安装更新", "结束更新", "更新错误"};
            back = "返回";
            confirm = "确定";
            alert = "提醒";
            ignore = "忽略";
            denied = "拒绝";
            toGrant = "去允许";
            grant = "允许";
            continueText = "继续";
            exit = "退出";
            message = "消息";
            pleaseWait = "请稍候";
            ellipsis = "...";
            exitConfirm = "确定要退出程序吗？";
            exitPrompt = "退出提示";
            error = "错误提示";
            appBroken = "缺少必须的资源!";
            configMissing = "应用config文件损坏或不存在!";
            rootNotAllowed = "Root设备不允许使用本应用!";
            loading = "加载中";
            requestAccess = "想使用您设备的";
            certificateProblem = "该网站的安全证书有问题。";
            pullToRefresh = "下拉可以刷新...";
            releaseToRefresh = "松开可以刷新...";
            refreshing = "刷新中";
            lastUpdate = "最后更新";
            chooseApplication = "选择发送邮件程序";
            downloadAttachment = "下载附件";
            downloadFailed = "下载失败";
            noApplicationFound = "未找到可执行的应用";
            selectDate = "请选择日期";
            selectTime = "请选择时间";
            newReminder = "新的提醒";
            signatureTampered = "应用签名被篡改";
            manifestLoadFailed = "无法加载清单文件，请检查是否存在assets/widget/config.xml文件，并确保其完整性。";
            userName = "用户名";
            password = "密码";
            signIn = "登录";
            closeText = "关闭";
        } // 否则初始化所有变量为英文
        else {
            newPatch = "Got a new patch";
            patchUpdate = "Patch update";
            updateNow = "Update";
            installNow = "Install";
            cancel = "Cancel";
            ok = "Ok";
            finish = "Finish";
            hint = "alert";
            newVersion = "Got a new version！";
            forceUpdate = "Force Update";
            forceExit = "Force Exit";
            rebootNow = "Reboot";
            updateInfo = "Update Info";
            latestVersion = "Latest version";
            updateDescription = "Update description";
            releaseTime = "Release time";
            downloadPackage = "Download package";
            downloadPatch = "Download patch";
            downloadSuccess = "Download success";
            updateFailed = "Download failed";
            forceUpdateMessage = "Under force update, You must install this new version";
            patchReadyMessage = "Success! It will be work on next time.";
            rebootRequiredMessage = "Success! You must reboot app for work.";
            updateSteps = new String[]{"Ready", "Loading", "Installing", "Ending", "error"};
            back = "Back";
            confirm = "OK";
            alert = "Alert";
            ignore = "Ignore";
            denied = "Denied";
            toGrant = "To Grant";
            grant = "Grant";
            continueText = "Continue";
            exit = "Exit";
            message = "Message";
            pleaseWait = "Please wait";
            ellipsis = "...";
            exitConfirm = "Exit Application?";
            exitPrompt = "Exit Prompt";
            error = "Error";
            appBroken = "Application Broken!";
            configMissing = "Config File Was Missing!";
            rootNotAllowed = "Do Not Allow Jailbreak Device!";
            loading = "Loading";
            // Ends with a space so that text appended after it stays separated; the Chinese
            // variant has no such space.
            requestAccess = "Request access to your ";
            certificateProblem = "There are problems with the security certificate for this site.";
            pullToRefresh = "Pull to refresh...";
            releaseToRefresh = "Release to refresh...";
            lastUpdate = "Last update";
            refreshing = "Refreshing";
            chooseApplication = "Choose application";
            downloadAttachment = "Download attachment";
            downloadFailed = "Download failed";
            noApplicationFound = "Not find any application";
            selectDate = "Please select a date";
            selectTime = "Please select a time";
            newReminder = "A new message";
            signatureTampered = "The apk signature was tampered with";
            manifestLoadFailed = "Unable to load manifest file, please check whether the \"assets/widget/config.xml\" file exists and ensure its integrity.";
            userName = "Name";
            password = "Password";
            signIn = "Sign in";
            closeText = "Close";
        }
        // 无论使用哪种语言，最后都需要设置的公共变量
        close = closeText;
    }
}
