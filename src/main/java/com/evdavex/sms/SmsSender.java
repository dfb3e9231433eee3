/*
 * Sends a text to several numbers through methods reached by reflection, and reports each send
 * outcome through a SendCallback. sendSms checks SIM state and obtains a manager object. It then
 * splits the message and sends every part to every non-empty number with shared send and delivery
 * PendingIntents. A receiver registered on the application context turns send broadcasts into
 * SendResult objects via dispatchResult. The receiver and callback stay in fields across calls
 * until release unregisters the receiver.
 */
package com.evdavex.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.evdavex.io.ReflectUtils;
import com.evdavex.io.StringUtils;
import com.evdavex.platform.SystemServices;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 发信息类
 */
public class SmsSender {
	private Context context;
	private ContentObserver contentObserver;
	private BroadcastReceiver smsReceiver;
	private SendCallback sendCallback;

	/**
	 * 发信息类
	 * @param context
	 */
	public SmsSender(Context context) {
		// Keeping the application context lets the receiver registered in sendSms outlive any
		// Activity passed in, and release unregisters it from the same context.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * 检查系统是否有SIM卡，并且可用
	 * @param context
	 * @return
	 */
	public final static boolean isSimReady(Context context){
		// Five states mean no usable card and give false; every other state, including ready,
		// gives true.
		int simState = SystemServices.getTelephonyManager(context).getSimState();
		switch (simState) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
		case TelephonyManager.SIM_STATE_ABSENT:
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			return false;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * 创建跳转到短信编辑界面的 Intent
	 * @param to
	 * @param body
	 * @return
	 */
	public static Intent createSmsIntent(String to, String body) {
		// A null body becomes an empty extra; the number is appended to the smsto: scheme as
		// given.
		if (body == null) {
			body = "";
		}
		Uri parse = Uri.parse("smsto:" + to);
		Intent intent = new Intent(Intent.ACTION_SENDTO, parse);
		intent.putExtra("sms_body", body);
		return intent;
	}
	
	/**
	 * 通过反射调用系统短信接口发送短信；出错时返回结果，全部发出时返回 null
	 * @param numbers
	 * @param message
	 * @param callback
	 */
	public SendResult sendSms(String[] numbers,String message,SendCallback callback){
		String err = "";
		// Both checks always run; if both fail, err keeps the later manager message.
		boolean isSimOK = true;
		boolean isSmsManagerOK = true;
		if (!isSimReady(context)) {
			isSimOK = false;
			err = "SIM card do not work";
		}
		Class<?> clazz = null;
		Object smsManager = null;
		try {
			// The class and method names used in this method come from StringUtils.decode.
			// getDefault is invoked statically, and any reflection failure leaves smsManager null.
			clazz = ReflectUtils.loadClass(StringUtils.decode(""));
			Method m = clazz.getMethod("getDefault");
			smsManager = m.invoke(null);
		} catch (Exception e) {
			smsManager = null;
		}
		if (smsManager == null) {
			isSmsManagerOK = false;
			err = "can not get device smsManager";
		}
		SendResult sendResult = new SendResult();
		if ((isSimOK == false) || (isSmsManagerOK == false)) {
			sendResult.success = isSimOK && isSmsManagerOK;
			sendResult.message = err;
			return sendResult;
		}
		// Each call replaces the stored callback, and the single receiver reads this field when a
		// broadcast arrives. Results of earlier sends still pending therefore go to the newest
		// callback.
		sendCallback = callback;
		Context applicationContext = this.context;
		// The receiver is registered once, until release; later sends reuse it.
		if (smsReceiver == null) {
			smsReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int resultCode = getResultCode();
					dispatchResult(resultCode, intent, sendCallback);
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("APICLOUD.SMS.SEND");
			intentFilter.addAction("APICLOUD.SMS.DELIVERED");
			applicationContext.registerReceiver(smsReceiver, intentFilter);
		}
		Intent sIntent = new Intent("APICLOUD.SMS.SEND");
		String pkg = applicationContext.getPackageName();
		// Request code 0 and a fixed action make every send reuse the same PendingIntent for each
		// action.
		sIntent.setPackage(pkg);
		PendingIntent sendIntent;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			sendIntent = PendingIntent.getBroadcast(applicationContext, 0, sIntent, PendingIntent.FLAG_IMMUTABLE);
		}else {
			sendIntent = PendingIntent.getBroadcast(applicationContext, 0, sIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		Intent dIntent = new Intent("APICLOUD.SMS.DELIVERED");
		dIntent.setPackage(pkg);
		PendingIntent deliveryIntent;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			deliveryIntent = PendingIntent.getBroadcast(applicationContext, 0, dIntent, PendingIntent.FLAG_IMMUTABLE);
		}else {
			deliveryIntent = PendingIntent.getBroadcast(applicationContext, 0, dIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		boolean hasThrowneception = false;
		ArrayList<String> divideMsg = new ArrayList<String>();
		try {
			Method m = clazz.getMethod(//
					StringUtils.decode(""),//
					String.class//
					);
			String msg = message;
			// The one-argument method's result is cast to the list of parts. If it throws,
			// divideMsg stays empty, so the loop below sends nothing and the method reports an
			// exception.
			divideMsg = (ArrayList<String>) m.invoke(smsManager, msg);
		} catch (Exception e) {
			hasThrowneception = true;
		}
		for (String phone : numbers) {
			if(StringUtils.isEmpty(phone)){
				continue;
			}
			try {
				Method m = clazz.getMethod(//
						StringUtils.decode(""),//
						String.class,//
						String.class,//
						String.class,//
						PendingIntent.class,//
						PendingIntent.class//
						);
				// Each part goes out with the same sendIntent, so the callback can fire once per
				// part per number; two numbers with a three-part message give six sends.
				for (String sel : divideMsg) {
					m.invoke(smsManager, //
							phone,//
							null,//
							sel,//
							sendIntent, //
							deliveryIntent//
							);
				}
			} catch (Exception e) {
				hasThrowneception = true;
				e.printStackTrace();
			}
		}
		if (hasThrowneception) {
			sendResult = new SendResult();
			sendResult.success = false;
			sendResult.message = "exception";
			return sendResult;
		}
		// Null means every invocation returned without throwing, not that delivery succeeded;
		// outcomes arrive later through the callback.
		return null;
	}
	/**
	 * 
	 * @param resultCode
	 * @param intent
	 * @param callback
	 */
	private void dispatchResult(int resultCode, Intent intent,
			SendCallback callback) {
		if (intent == null) {
			return;
		}
		if (callback == null) {
			return;
		}
		boolean ok = false;
		String err = "";
		// Maps the broadcast result code to a flag and text; only Activity.RESULT_OK counts as
		// success.
		switch (resultCode) {
		case Activity.RESULT_OK:
			ok = true;
			err = "success";
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			err = "generic failure";
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			err = "radio off";
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			err = "no serice";
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			err = "";
			break;
		default:
			err = "unkonwn error";
			break;
		}
		String action = intent.getAction();
		if ("APICLOUD.SMS.SEND".equals(action)) {
			SendResult sendResult = new SendResult();
			sendResult.success = ok;
			sendResult.message = err;
			callback.onResult(sendResult);
		}
		if ("APICLOUD.SMS.DELIVERED".equals(action)) {
		}
	}

	private void unregisterObserver() {
		if (this.contentObserver != null) {
			Context applicationContext = this.context;
			ContentResolver cr = applicationContext.getContentResolver();
			cr.unregisterContentObserver(this.contentObserver);
		}
		this.contentObserver = null;
	}
	
	/**
	 * 注销广播接收器和内容观察者
	 */
	public void release() {
		if (smsReceiver != null) {
			if (context != null) {
				// Unregistering a receiver that is not registered throws, so the failure is
				// swallowed and the fields are still cleared.
				try {
					context.unregisterReceiver(smsReceiver);
				} catch (Exception e) {
				}
			}
		}
		smsReceiver = null;
		unregisterObserver();
	}
	
	public class SendResult {
		public boolean success;
		/**
		 * success,generic failure,radio off
		 */
		public String message;
	}

	public static interface SendCallback {
		void onResult(SendResult sms);
	}
}
