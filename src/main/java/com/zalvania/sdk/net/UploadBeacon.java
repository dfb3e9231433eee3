/*
 * Records beacon sightings in a local database and uploads them in batches to the batchInsert
 * endpoint. insert writes one row per device, compressing repeated distance readings into a count
 * form, then decides whether to upload. submit turns stored records into a JSON array, posts it,
 * and clears the stored records only when the server answers code 200. The two methods share
 * isSubmitSuccess, isSubmiting and sumFailTime, which throttle retries after a failure. Both are
 * synchronized on the instance, so a submit started from insert runs under the lock insert already
 * holds.
 */
package com.zalvania.sdk.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.Utils;
import com.zalvania.sdk.db.RecordDbHelper;
import com.zalvania.sdk.db.UploadRecord;
import com.zalvania.sdk.utils.L;
import com.zalvania.sdk.utils.Util;
import com.zalvania.sdk.utils.UtilNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadBeacon {
    /**
     * 30 minutes in milliseconds (1,800,000). It serves both as the per-device use time that
     * triggers an upload and as the wait after a failed upload.
     */
    private final long SUBMIT_TIME = 1000 * 60 * 30;//30min
    /**
     * 1,048,576 bytes; insert compares against half of it (524,288 bytes of distance text written
     * in one call).
     */
    private final long SUBMIT_LENGTH = 1024 * 1024 * 1;//1MB
    private RecordDbHelper helper;
    /**
     * Starts true, so the first upload is not held back by the failure wait.
     */
    private boolean isSubmitSuccess = true;
    private Context mContext;
    private String deviceID = null;
    private String deviceInfo;
    /**
     * Epoch milliseconds of the last failed submit; 0 until a failure happens.
     */
    private long sumFailTime = 0;
    private boolean isSubmiting = false;

    public UploadBeacon(Context context) {
        mContext = context;
        // Opens the database named DB_ZALVANIA at schema version 2.
        helper = new RecordDbHelper(context, "DB_ZALVANIA", null, 2);
        deviceID = Util.getDeviceId(mContext);
        deviceInfo = getTelInfo();
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Builds "Android,<sdk>,<release>,<brand>,<model>," and, if the app's own package is found,
     * appends "<label>,<versionCode>,<versionName>". If the lookup fails, the string keeps its
     * trailing comma.
     */
    private String getTelInfo() {
        StringBuffer telInfo = new StringBuffer();
        String telSdk = Build.VERSION.SDK;
        String telVersion = Build.VERSION.RELEASE;
        String brand = Build.BRAND;//厂商
        String tel_Mobile = Build.MODEL;// 手机型号

        telInfo.append("Android" + ",");
        telInfo.append(telSdk + ",");
        telInfo.append(telVersion + ",");
        telInfo.append(brand + ",");
        telInfo.append(tel_Mobile + ",");

        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        PackageInfo packageInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(applicationInfo != null){
            String appName = (String) packageManager.getApplicationLabel(applicationInfo);
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            telInfo.append(appName + ",");
            telInfo.append(versionCode + ",");
            telInfo.append(versionName);
        }
        L.d(telInfo.toString());

        return telInfo.toString();
    }

    /**
     * For each device, reads its stored distances and start time, adds the new reading, and saves
     * a row. It then uploads everything stored if on WiFi and a device reached 30 minutes of use,
     * or if at least 524,288 bytes of distance text were written.
     */
    public synchronized void insert(List<ZalvaNia> devices) {
        L.d("insert:" + Thread.currentThread().getName());
        long maxUseTime = 0;
        int byteCount = 0;
        for (ZalvaNia device : devices) {
            ContentValues contentValues = new ContentValues();
            String etime = Util.getTimeNow();
            String distances = helper.getDistances(device.getMacAddress());
            String stime = helper.getStartTime(device.getMacAddress());
            // No stored start time marks a first sighting, so start equals end and use time is 0.
            if (TextUtils.isEmpty(stime) || "".equals(stime))
                stime = etime;
            long useTime = Util.timeStrToMillionSeconds(etime) - Util.timeStrToMillionSeconds(stime);
            // Fixed to two decimals in Locale.US so the decimal mark is a point and never clashes
            // with the comma separator.
            String accuracy = String.format(Locale.US, "%.2f", Utils.computeAccuracy(device));
            // A reading that formats as NaN is dropped and the device gets no row in this call.
            if ("NaN".equals(accuracy))
                continue;
            String trimmedDistances = distances;
            if (trimmedDistances.endsWith(",")) {
                trimmedDistances = trimmedDistances.substring(0, trimmedDistances.length() - 1);
            }
            // Example: stored "1.20,3.40*2," is trimmed to "1.20,3.40*2", giving lastDis "3.40*2"
            // and lastStartDis "1.20,".
            String lastDis = trimmedDistances.substring(trimmedDistances.lastIndexOf(",") + 1, trimmedDistances.length());
            String lastStartDis = trimmedDistances.substring(0, trimmedDistances.lastIndexOf(",") + 1);
            //累加
            if (lastDis != null && lastDis.length() > accuracy.length() && lastDis.startsWith(accuracy)) {
                String repeatCount = lastDis.substring(lastDis.indexOf("*") + 1, lastDis.length());
                distances = lastStartDis + lastDis.substring(0, lastDis.lastIndexOf("*") + 1) + (Integer.parseInt(repeatCount) + 1) + ",";
            } else if (accuracy.equals(lastDis)) {
                // A second equal reading in a row starts the count: "1.20,3.40," becomes
                // "1.20,3.40*2,".
                distances = lastStartDis + lastDis + "*2,";
            } else {
                // A differing reading is appended as is, so "1.20," followed by 3.40 becomes
                // "1.20,3.40,".
                distances = distances + accuracy + ",";
            }
            contentValues.put("macaddr", device.getMacAddress());
            contentValues.put("distances", distances);
            contentValues.put("etime", etime);
            contentValues.put("stime", stime);
            contentValues.put("utime", String.valueOf(useTime));
            contentValues.put("temperature", String.valueOf(device.getTemperature()));
            // Battery values above 100 are stored as 100.
            contentValues.put("electricity", String.valueOf(device.getBattery() <= 100 ? device.getBattery() : 100));
            contentValues.put("hardwareType", device.getHardwareType());
            helper.insert(contentValues);
            byteCount += distances.getBytes().length;
            // Any nonzero value here means at least one device in this call has been in use for 30
            // minutes or more.
            if (useTime >= SUBMIT_TIME)
                maxUseTime = useTime;
        }
        // Without WiFi the rows stay in the database for a later call.
        if (!UtilNet.getNetworkStatusWIFI(mContext))
            return;

        if (!isSubmitSuccess) {
            long currentTime = System.currentTimeMillis();
            // After a failure, a retry also needs more than 30 minutes since sumFailTime, on top
            // of the usual size or time trigger.
            if (!isSubmiting && (currentTime - sumFailTime > SUBMIT_TIME) && (maxUseTime >= SUBMIT_TIME || byteCount >= SUBMIT_LENGTH / 2)) {
                L.i("batchInsert resubmit");
                submit(helper.getUploadRecords());
            }
        } else if (isSubmitSuccess && !isSubmiting && (maxUseTime >= SUBMIT_TIME || byteCount >= SUBMIT_LENGTH / 2)) {
            L.i("batchInsert submit");
            submit(helper.getUploadRecords());
        }
    }

    /**
     * Returns without posting when there is no device ID or no records. Otherwise it posts every
     * record in one request, and any outcome other than a 200 code marks the upload as failed and
     * stamps the failure time.
     */
    public synchronized void submit(List<UploadRecord> records) {
        if (TextUtils.isEmpty(deviceID))
            return;
        if (records == null || records.size() <= 0)
            return;
        isSubmiting = true;
        BRTHttpRequest httpRequest = new BRTHttpRequest(mContext);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("deviceID", deviceID));
        JSONArray list = new JSONArray();
        for (UploadRecord record : records) {
            String distances = record.getDistances();
            if (!TextUtils.isEmpty(distances)) {
                // Removes the trailing separator, e.g. "1.20,3.40*2," is sent as "1.20,3.40*2".
                distances = distances.substring(0, distances.length() - 1);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // "AA:BB:CC:DD:EE:FF" is sent as "aabbccddeeff".
                jsonObject.put("macAddr", record.getMacAddress().replaceAll(":", "").toLowerCase());
                jsonObject.put("startTime", record.getStartTime());
                jsonObject.put("endTime", record.getEndTime());
                jsonObject.put("useTime", record.getUseTime());
                jsonObject.put("distances", distances);
                jsonObject.put("temperature", record.getTemperature());
                jsonObject.put("electricity", record.getElectricity());
                jsonObject.put("hardwareType", record.getHardwareType());
                jsonObject.put("sdkPlatform", "2");
                jsonObject.put("sdkVersion", "v4.0.1");
                jsonObject.put("lng", "0");
                jsonObject.put("lat", "0");
                jsonObject.put("addr", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.put(jsonObject);
        }
        params.add(new BasicNameValuePair("list", list.toString()));
        // The lock is held for the whole request, so insert calls on other threads wait until it
        // returns.
        String result = httpRequest.requestHttpPost(BRTProtocol.batchInsert, params);
        try {
            if (result == null) {
                isSubmitSuccess = false;
                sumFailTime = System.currentTimeMillis();
                L.w("batchInsert result is null.");
            } else if (TextUtils.isEmpty(result) || new JSONObject(result).getInt("code") != 200) {
                isSubmitSuccess = false;
                sumFailTime = System.currentTimeMillis();
                L.w("batchInsert failed:" + result);
            } else {
                // Stored records are deleted only on this branch, so records from failed batches
                // remain for the next attempt; the number it returns is logged.
                L.i("batchInsert successful," + "batchInsert delete data:" + helper.deleteUploadedRecords());
                isSubmitSuccess = true;
            }
        } catch (JSONException e) {
            isSubmitSuccess = false;
            sumFailTime = System.currentTimeMillis();
            L.w("batchInsert exception." + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on success, failure and caught exceptions alike, so isSubmiting is cleared
            // after every attempt.
            isSubmiting = false;
        }
    }

}
