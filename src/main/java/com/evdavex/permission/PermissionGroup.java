/*
 * Catalog of permission groups: each instance pairs one or more Android permission strings with a
 * display label, a short tag and an SDK level, and all instances are built during class
 * initialization and registered in allGroups. The static lookups walk allGroups from the front and
 * stop at the first group that matches, so where groups share a permission or tag, as CALENDAR and
 * CALENDAR_READ share READ_CALENDAR, the earlier one always wins. joinLabels and
 * describePermissions turn permission strings into a space-separated label text, while
 * toPermissions turns tags or permission strings back into the permissions of their groups.
 */
package com.evdavex.permission;

import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The lookups see only the groups the static block puts into allGroups, not other instances made
 * through the public constructors.
 */
final class PermissionGroup {
    /**
     * Created by its field initializer, which Java runs before the static block because it comes
     * first in the text; the block then adds WRITE_CALENDAR, so this group holds both calendar
     * permissions.
     */
    public static final PermissionGroup CALENDAR = new PermissionGroup("android.permission.READ_CALENDAR", "\u8bbf\u95ee\u65e5\u5386", "calendar");
    public static final PermissionGroup CALENDAR_READ;
    public static final PermissionGroup CALENDAR_WRITE;
    public static final PermissionGroup CAMERA;
    public static final PermissionGroup CONTACTS;
    public static final PermissionGroup CONTACTS_READ;
    public static final PermissionGroup CONTACTS_WRITE;
    public static final PermissionGroup CONTACTS_ACCOUNTS;
    public static final PermissionGroup LOCATION_FINE;
    public static final PermissionGroup LOCATION_COARSE;
    public static final PermissionGroup LOCATION_ALWAYS;
    public static final PermissionGroup MICROPHONE;
    public static final PermissionGroup PHONE;
    public static final PermissionGroup PHONE_READ;
    public static final PermissionGroup PHONE_CALL;
    public static final PermissionGroup CALL_LOG_READ;
    public static final PermissionGroup CALL_LOG_WRITE;
    public static final PermissionGroup PHONE_SIP;
    public static final PermissionGroup PHONE_OUTGOING_CALLS;
    public static final PermissionGroup PHONE_VOICEMAIL;
    public static final PermissionGroup BODY_SENSORS;
    public static final PermissionGroup SMS;
    public static final PermissionGroup SMS_SEND;
    public static final PermissionGroup SMS_READ;
    public static final PermissionGroup SMS_RECEIVE;
    public static final PermissionGroup SMS_RECEIVE_WAP;
    public static final PermissionGroup SMS_RECEIVE_MMS;
    public static final PermissionGroup STORAGE;
    public static final PermissionGroup STORAGE_READ;
    public static final PermissionGroup STORAGE_WRITE;
    public static final PermissionGroup IMAGES_READ;
    public static final PermissionGroup VIDEO_READ;
    public static final PermissionGroup AUDIO_READ;
    public static final PermissionGroup PHOTOS;
    public static final PermissionGroup PHOTOS_WRITE;
    public static final PermissionGroup NOTIFICATION;
    public static final PermissionGroup BLE_SCAN;
    public static final PermissionGroup BLE_ADVERTISE;
    public static final PermissionGroup BLE_CONNECT;
    /**
     * Every registered group in the order the static block adds it; that order decides which group
     * a lookup returns when several match.
     */
    private static final LinkedList<PermissionGroup> allGroups;
    /**
     * Text returned by getLabel when PermissionMessages.isChinese() is true; toString always uses
     * it.
     */
    private final String label;
    /**
     * Short key matched by findGroup and returned by getLabel in the other case; it is not unique,
     * since LOCATION_FINE and LOCATION_COARSE both use location.
     */
    private final String tag;
    /**
     * Level reported by requiredSdkFor; 1 unless a constructor gives another, as 33 for the media
     * groups and 31 for the Bluetooth groups.
     */
    private final int requiredSdk;
    /**
     * Permission strings in insertion order; duplicates are not rejected, and hasPermission
     * compares each one with equals.
     */
    private final List<String> permissions;

    /**
     * Delegates with SDK level 1, the same value requiredSdkFor returns for a permission no group
     * lists.
     */
    public PermissionGroup(String permission, String label, String tag) {
        this(permission, label, tag, 1);
    }

    /**
     * Starts the list with the given permission; more are appended later through addPermission, as
     * the static block does for CALENDAR, CONTACTS, PHONE, STORAGE and PHOTOS.
     */
    public PermissionGroup(String permission, String label, String tag, int requiredSdk) {
        this.label = label;
        this.tag = tag;
        this.requiredSdk = requiredSdk;
        this.permissions = new ArrayList<>();
        addPermission(permission);
    }

    /**
     * Varargs form of joinLabels; the array is first turned into a list by PermissionUtils.asList.
     */
    public static String describePermissions(String... permissions) {
        return joinLabels(PermissionUtils.asList(permissions));
    }

    /**
     * Each entry goes through findGroup, which accepts a tag or a permission string, and every
     * permission of the found group is collected; unknown entries are skipped and repeats are
     * kept. Example: camera and storage give android.permission.CAMERA, READ_EXTERNAL_STORAGE and
     * WRITE_EXTERNAL_STORAGE, and android.permission.READ_CONTACTS gives both contact permissions
     * because CONTACTS is found before CONTACTS_READ.
     */
    public static String[] toPermissions(List<String> labels) {
        List<String> keys = new ArrayList<>();
        for (String label : labels) {
            PermissionGroup group = findGroup(label);
            if (group != null) {
                keys.addAll(group.getPermissions());
            }
        }
        return PermissionUtils.toArray(keys);
    }

    /**
     * For each permission the first matching group is looked up and space, label, space are
     * appended when that label is not yet in the text; null and unlisted permissions are skipped,
     * and an empty list gives an empty string. Example in the non-Chinese case:
     * ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA give " location  camera ", the second
     * location being skipped.
     */
    public static String joinLabels(List<String> rawPermissions) {
        String joined = "";
        for (String permission : rawPermissions) {
            PermissionGroup group = findByPermission(permission);
            if (group != null) {
                String groupLabel = group.getLabel();
                // A substring test, so a label already contained in the text is left out as well,
                // e.g. phone after phone-r-log from READ_CALL_LOG.
                if (!joined.contains(groupLabel)) {
                    // The three appends put a space on each side of the label, so two labels end
                    // up separated by two spaces.
                    joined = new StringBuilder(String.valueOf(joined)).append(" ").toString();
                    joined = new StringBuilder(String.valueOf(joined)).append(groupLabel).toString();
                    joined = new StringBuilder(String.valueOf(joined)).append(" ").toString();
                }
            }
        }
        return joined;
    }

    /**
     * Matches permission strings only, never tags; ACCESS_FINE_LOCATION returns LOCATION_FINE and
     * never LOCATION_ALWAYS, which comes later in allGroups.
     */
    public static PermissionGroup findByPermission(String permission) {
        if (permission == null) {
            return null;
        }
        Iterator<PermissionGroup> it = allGroups.iterator();
        while (it.hasNext()) {
            PermissionGroup group = it.next();
            if (group.hasPermission(permission)) {
                return group;
            }
        }
        return null;
    }

    /**
     * A group also matches when its tag equals key; both tests are made per group, so the first
     * group passing either wins. "calendar-r" returns CALENDAR_READ, while "location" returns
     * LOCATION_FINE ahead of LOCATION_COARSE.
     */
    public static PermissionGroup findGroup(String key) {
        if (key == null) {
            return null;
        }
        Iterator<PermissionGroup> it = allGroups.iterator();
        while (it.hasNext()) {
            PermissionGroup group = it.next();
            if (group.matchesTag(key) || group.hasPermission(key)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Gives the level of the first group listing the permission, and 1 for null or an unlisted
     * permission. READ_EXTERNAL_STORAGE gives 1 from STORAGE, and READ_MEDIA_IMAGES gives 33 from
     * PHOTOS on SDK 33 or later and from IMAGES_READ below it.
     */
    public static int requiredSdkFor(String permission) {
        if (permission == null) {
            return 1;
        }
        Iterator<PermissionGroup> it = allGroups.iterator();
        while (it.hasNext()) {
            PermissionGroup group = it.next();
            if (group.hasPermission(permission)) {
                return group.getRequiredSdk();
            }
        }
        return 1;
    }

    static {
        CALENDAR.addPermission("android.permission.WRITE_CALENDAR");
        // CALENDAR_READ and CALENDAR_WRITE repeat permissions of CALENDAR, which precedes them in
        // allGroups, so only findGroup with their tags returns them.
        CALENDAR_READ = new PermissionGroup("android.permission.READ_CALENDAR", "\u8bfb\u53d6\u65e5\u5386", "calendar-r");
        CALENDAR_WRITE = new PermissionGroup("android.permission.WRITE_CALENDAR", "\u5199\u5165\u65e5\u5386", "calendar-w");
        CAMERA = new PermissionGroup("android.permission.CAMERA", "\u76f8\u673a", "camera");
        CONTACTS = new PermissionGroup("android.permission.READ_CONTACTS", "\u8054\u7cfb\u4eba", "contacts");
        CONTACTS.addPermission("android.permission.WRITE_CONTACTS");
        CONTACTS_READ = new PermissionGroup("android.permission.READ_CONTACTS", "\u8bfb\u53d6\u8054\u7cfb\u4eba", "contacts-r");
        CONTACTS_WRITE = new PermissionGroup("android.permission.WRITE_CONTACTS", "\u5199\u5165/\u5220\u9664\u8054\u7cfb\u4eba", "contacts-w");
        CONTACTS_ACCOUNTS = new PermissionGroup("android.permission.GET_ACCOUNTS", "\u7cfb\u7edf\u5e10\u6237", "contacts-a");
        LOCATION_FINE = new PermissionGroup("android.permission.ACCESS_FINE_LOCATION", "\u4f4d\u7f6e\u4fe1\u606f", "location");
        // Shares its tag with LOCATION_FINE, so findGroup("location") never returns it; it is
        // still found by ACCESS_COARSE_LOCATION, which no earlier group lists.
        LOCATION_COARSE = new PermissionGroup("android.permission.ACCESS_COARSE_LOCATION", "\u4f4d\u7f6e\u4fe1\u606f", "location");
        // Same permission as LOCATION_FINE, which precedes it in allGroups, so only the tag
        // locationAlways selects it.
        LOCATION_ALWAYS = new PermissionGroup("android.permission.ACCESS_FINE_LOCATION", "\u4f4d\u7f6e\u4fe1\u606f", "locationAlways");
        MICROPHONE = new PermissionGroup("android.permission.RECORD_AUDIO", "\u9ea6\u514b\u98ce", "microphone");
        PHONE = new PermissionGroup("android.permission.READ_PHONE_STATE", "\u83b7\u53d6\u624b\u673a\u4fe1\u606f/\u76f4\u63a5\u62e8\u6253\u7535\u8bdd", "phone");
        PHONE.addPermission("android.permission.CALL_PHONE");
        PHONE_READ = new PermissionGroup("android.permission.READ_PHONE_STATE", "\u83b7\u53d6\u624b\u673a\u4fe1\u606f", "phone-r");
        PHONE_CALL = new PermissionGroup("android.permission.CALL_PHONE", "\u76f4\u63a5\u62e8\u6253\u7535\u8bdd", "phone-call");
        CALL_LOG_READ = new PermissionGroup("android.permission.READ_CALL_LOG", "\u8bfb\u53d6\u901a\u8bdd\u8bb0\u5f55", "phone-r-log");
        CALL_LOG_WRITE = new PermissionGroup("android.permission.WRITE_CALL_LOG", "\u5199\u5165\u901a\u8bdd\u8bb0\u5f55", "phone-w-log");
        PHONE_SIP = new PermissionGroup("android.permission.USE_SIP", "SIP\u7535\u8bdd", "phone-sip");
        // PHONE_OUTGOING_CALLS and PHONE_VOICEMAIL share one label, so when getLabel returns
        // labels joinLabels writes it once for both; their tags differ.
        PHONE_OUTGOING_CALLS = new PermissionGroup("android.permission.PROCESS_OUTGOING_CALLS", "\u7535\u8bdd", "phone-out-call");
        PHONE_VOICEMAIL = new PermissionGroup("com.android.voicemail.permission.ADD_VOICEMAIL", "\u7535\u8bdd", "phone-voice");
        BODY_SENSORS = new PermissionGroup("android.permission.BODY_SENSORS", "\u8eab\u4f53\u4f20\u611f\u5668", "sensor");
        // SMS holds SEND_SMS only and SMS_SEND repeats it later, so SEND_SMS always resolves to
        // SMS.
        SMS = new PermissionGroup("android.permission.SEND_SMS", "\u8bfb\u53d6/\u53d1\u9001\u77ed\u4fe1", "sms");
        SMS_SEND = new PermissionGroup("android.permission.SEND_SMS", "\u53d1\u9001\u77ed\u4fe1", "sms-s");
        SMS_READ = new PermissionGroup("android.permission.READ_SMS", "\u8bfb\u53d6\u77ed\u4fe1", "sms-r");
        SMS_RECEIVE = new PermissionGroup("android.permission.RECEIVE_SMS", "\u63a5\u6536\u77ed\u4fe1", "sms-receive");
        SMS_RECEIVE_WAP = new PermissionGroup("android.permission.RECEIVE_WAP_PUSH", "\u5f69\u4fe1", "sms-receive-wap");
        SMS_RECEIVE_MMS = new PermissionGroup("android.permission.RECEIVE_MMS", "\u5f69\u4fe1", "sms-receive-mms");
        STORAGE = new PermissionGroup("android.permission.READ_EXTERNAL_STORAGE", "\u8bfb\u5199\u624b\u673a\u5b58\u50a8", "storage");
        STORAGE.addPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        STORAGE_READ = new PermissionGroup("android.permission.READ_EXTERNAL_STORAGE", "\u8bfb\u624b\u673a\u5b58\u50a8", "storage-r");
        STORAGE_WRITE = new PermissionGroup("android.permission.WRITE_EXTERNAL_STORAGE", "\u5199\u624b\u673a\u5b58\u50a8", "storage-w");
        // The three media groups carry level 33 whatever the device runs, unlike PHOTOS below,
        // whose level depends on it.
        IMAGES_READ = new PermissionGroup("android.permission.READ_MEDIA_IMAGES", "\u8bfb\u624b\u673a\u5b58\u50a8\u4e2d\u56fe\u7247", "image-r", 33);
        VIDEO_READ = new PermissionGroup("android.permission.READ_MEDIA_VIDEO", "\u8bfb\u624b\u673a\u5b58\u50a8\u4e2d\u89c6\u9891", "video-r", 33);
        AUDIO_READ = new PermissionGroup("android.permission.READ_MEDIA_AUDIO", "\u8bfb\u624b\u673a\u5b58\u50a8\u4e2d\u97f3\u9891", "audio-r", 33);
        // From Android 13 on, photo access uses the media permissions instead of external storage
        boolean useModern = Build.VERSION.SDK_INT >= 33;
        // Chosen once, at class initialization: on SDK 33 or later PHOTOS holds READ_MEDIA_IMAGES
        // and READ_MEDIA_VIDEO, below it READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE.
        String readPerm = useModern ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
        String extraPerm = useModern ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.WRITE_EXTERNAL_STORAGE";
        // PHOTOS_WRITE holds a single permission, READ_MEDIA_IMAGES from SDK 33 on and
        // WRITE_EXTERNAL_STORAGE before.
        String writePerm = useModern ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
        String photosLabel = useModern ? "\u8bfb\u5199\u624b\u673a\u591a\u5a92\u4f53\u5e93" : "\u8bfb\u5199\u624b\u673a\u5b58\u50a8";
        String photosWriteLabel = useModern ? "\u5199\u624b\u673a\u591a\u5a92\u4f53\u5e93" : "\u5199\u624b\u673a\u5b58\u50a8";
        // Both photo groups report 33 on SDK 33 or later and 1 below it.
        int sdkLevel = useModern ? 33 : 1;
        PHOTOS = new PermissionGroup(readPerm, photosLabel, "photos", sdkLevel);
        PHOTOS.addPermission(extraPerm);
        PHOTOS_WRITE = new PermissionGroup(writePerm, photosWriteLabel, "photos-w", sdkLevel);
        // OP_POST_NOTIFICATION is not an Android permission string; PermissionRequester2
        // recognises it and checks or opens the notification setting instead of requesting it.
        NOTIFICATION = new PermissionGroup("OP_POST_NOTIFICATION", "\u53d1\u5e03\u72b6\u6001\u680f\u901a\u77e5", "notification");
        // The three Bluetooth groups carry level 31.
        BLE_SCAN = new PermissionGroup("android.permission.BLUETOOTH_SCAN", "\u53d1\u73b0\u548c\u914d\u5bf9\u9644\u8fd1\u7684\u84dd\u7259\u8bbe\u5907", "ble-scan", 31);
        BLE_ADVERTISE = new PermissionGroup("android.permission.BLUETOOTH_ADVERTISE", "\u5411\u9644\u8fd1\u7684\u84dd\u7259\u8bbe\u5907\u53d1\u5e03\u5e7f\u544a", "ble-ad", 31);
        BLE_CONNECT = new PermissionGroup("android.permission.BLUETOOTH_CONNECT", "\u8fde\u63a5\u5230\u914d\u5bf9\u7684\u84dd\u7259\u8bbe\u5907", "ble-connect", 31);
        // Filled last, once every field is set; combined groups go before their single-permission
        // variants, and for calendar, contacts and storage the write variant precedes the read
        // one.
        allGroups = new LinkedList<>();
        allGroups.add(CALENDAR);
        allGroups.add(CALENDAR_WRITE);
        allGroups.add(CALENDAR_READ);
        allGroups.add(CAMERA);
        allGroups.add(CONTACTS);
        allGroups.add(CONTACTS_WRITE);
        allGroups.add(CONTACTS_READ);
        allGroups.add(CONTACTS_ACCOUNTS);
        allGroups.add(LOCATION_FINE);
        allGroups.add(LOCATION_COARSE);
        allGroups.add(LOCATION_ALWAYS);
        allGroups.add(MICROPHONE);
        allGroups.add(PHONE);
        allGroups.add(PHONE_READ);
        allGroups.add(PHONE_CALL);
        allGroups.add(CALL_LOG_READ);
        allGroups.add(CALL_LOG_WRITE);
        allGroups.add(PHONE_SIP);
        allGroups.add(PHONE_OUTGOING_CALLS);
        allGroups.add(PHONE_VOICEMAIL);
        allGroups.add(BODY_SENSORS);
        allGroups.add(SMS);
        allGroups.add(SMS_SEND);
        allGroups.add(SMS_READ);
        allGroups.add(SMS_RECEIVE);
        allGroups.add(SMS_RECEIVE_WAP);
        allGroups.add(SMS_RECEIVE_MMS);
        allGroups.add(STORAGE);
        allGroups.add(STORAGE_WRITE);
        allGroups.add(STORAGE_READ);
        // PHOTOS precedes IMAGES_READ and VIDEO_READ, so on SDK 33 or later READ_MEDIA_IMAGES and
        // READ_MEDIA_VIDEO resolve to PHOTOS; below it STORAGE, earlier still, takes the storage
        // permissions.
        allGroups.add(PHOTOS);
        allGroups.add(PHOTOS_WRITE);
        allGroups.add(IMAGES_READ);
        allGroups.add(VIDEO_READ);
        allGroups.add(AUDIO_READ);
        allGroups.add(NOTIFICATION);
        allGroups.add(BLE_SCAN);
        allGroups.add(BLE_ADVERTISE);
        allGroups.add(BLE_CONNECT);
    }

    /**
     * Returns the group's own list, not a copy, so adding to it changes what later lookups match.
     */
    public List<String> getPermissions() {
        return this.permissions;
    }

    /**
     * Appends without a duplicate check; the static block uses it to build the combined groups.
     */
    public void addPermission(String permission) {
        this.permissions.add(permission);
    }

    public String getLabel() {
        // Decided per call, so the same group yields label or tag depending on
        // PermissionMessages.isChinese() at that moment, and joinLabels follows suit.
        return PermissionMessages.isChinese() ? this.label : this.tag;
    }

    public boolean matchesTag(String otherTag) {
        // Exact, case-sensitive comparison; a null argument gives false.
        return this.tag.equals(otherTag);
    }

    public final int getRequiredSdk() {
        return this.requiredSdk;
    }

    /**
     * Linear equals scan; for the groups built here, a null argument gives false because no listed
     * name equals null.
     */
    public boolean hasPermission(String permission) {
        for (String name : this.permissions) {
            if (name.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Uses label directly rather than getLabel, then the tag and the bracketed list, e.g.
        // ending in |camera|[android.permission.CAMERA] for CAMERA.
        return new StringBuilder(String.valueOf(this.label)).append("|").append(this.tag).append("|").append(this.permissions).toString();
    }
}
