/*
 * Collects dialog settings in a Builder and shows them as a MessageDialog in one of three forms.
 * An alert has only the positive button, a confirm has negative, positive and optional neutral
 * buttons, and a prompt adds an input field prefilled from the builder's value. Each show method
 * first resolves the builder's Context to an Activity, and gives up with a log line if none is
 * found or it is finishing or destroyed. All three apply the same positive color, centred message
 * and corner radius.
 */
package com.evdavex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.evdavex.log.Logger;
import com.evdavex.dialog.MessageDialog;
import com.evdavex.platform.ActivityUtils;

public class ModalHelper {

	/**
	 * Setters only store values and return the builder for chaining. Nothing is checked until a ui
	 * method reads the fields, and one builder can be passed to more than one of them.
	 */
	public static class Builder{
		private final Context mContext;


		private String title;
		/**
		 * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
		 */
		private boolean cancelable = true;
		private String content;



		private DialogInterface.OnClickListener cancelBtnClickListener;
		private DialogInterface.OnClickListener confirmBtnClickListener;
		private DialogInterface.OnClickListener neutralBtnClickListener;
		private String cancelBtnText;
		private String confirmBtnText;
		private String neutralBtnText;

		/**
		 * Read only by uiPrompt, which puts it into the input field.
		 */
		private String value;
		public boolean editable;
		public String placeholderText;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setInputValue(String value) {
			this.value = value;
			return this;
		}

		public Builder setCancelable(boolean bl) {
			this.cancelable = bl;
			return this;
		}



		public Builder setPositiveButton(String string, DialogInterface.OnClickListener onClickListener) {

			this.confirmBtnText = string;
			this.confirmBtnClickListener = onClickListener;
			return this;
		}

		public Builder setNegativeButton(String string, DialogInterface.OnClickListener onClickListener) {

			this.cancelBtnText = string;
			this.cancelBtnClickListener = onClickListener;
			return this;
		}

		public Builder setNeutralButton(String string, DialogInterface.OnClickListener onClickListener) {

			this.neutralBtnText = string;
			this.neutralBtnClickListener = onClickListener;
			return this;
		}

		public Builder setEditable(boolean editable,String placeholderText) {
			this.editable = editable;
			this.placeholderText = placeholderText;
			return this;
		}

	}

	/**
	 * Only the title, content, cancelable flag and positive button are used here. Negative and
	 * neutral settings on the builder are ignored, and no cancel listener is set.
	 */
	public static void uiAlert(final Builder opt) {
		Activity activity = ActivityUtils.getActivity(opt.mContext);
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			Logger.e("ModalHelper showApiUIAlert but Context not a Activity or Activity not valid.");
			return;
		}
		MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(opt.title);
		builder.setCancelable(opt.cancelable);
		builder.setMessage(opt.content);
		builder.setPositiveButton(opt.confirmBtnText, opt.confirmBtnClickListener);
		builder.setPositiveColor(0xFFEE2233);
		builder.setMessageGravity(Gravity.CENTER);
		builder.setCornerRadius(11f);
		builder.create().show();
	}



	public static void uiConfirm(final Builder opt) {
		Activity activity = ActivityUtils.getActivity(opt.mContext);
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			Logger.e("ModalHelper showApiUIConfirm but Context not a Activity or Activity not valid.");
			return;
		}
		MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(opt.title);
		builder.setCancelable(opt.cancelable);
		builder.setMessage(opt.content);
		builder.setNegativeButton(opt.cancelBtnText, opt.cancelBtnClickListener);
		builder.setPositiveButton(opt.confirmBtnText, opt.confirmBtnClickListener);
		// The neutral button is added only when its text is non-null; a listener alone does not
		// create it.
		if (opt.neutralBtnText != null) {
			builder.setNeutralButton(opt.neutralBtnText, opt.neutralBtnClickListener);
		}
		builder.setPositiveColor(0xFFEE2233);
		builder.setMessageGravity(Gravity.CENTER);
		builder.setCornerRadius(11f);
		MessageDialog messageDialog = builder.create();
		// Cancelling the dialog without a button, for example with back, also runs the negative
		// listener. It passes 0 as the which argument, so that one listener is called for both
		// paths.
		messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if(opt.cancelBtnClickListener!=null){
					opt.cancelBtnClickListener.onClick(dialogInterface,0);
				}
			}
		});
		messageDialog.show();
	}

	public static void uiPrompt(final Builder opt) {
		Activity activity = ActivityUtils.getActivity(opt.mContext);
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			Logger.e("ModalHelper showApiUIPrompt but Context not a Activity or Activity not valid.");
			return;
		}
		MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(opt.title);
		builder.setCancelable(opt.cancelable);
		builder.setMessage(opt.content);
		builder.setNegativeButton(opt.cancelBtnText, opt.cancelBtnClickListener);
		builder.setPositiveButton(opt.confirmBtnText, opt.confirmBtnClickListener);
		if (opt.neutralBtnText != null) {
			builder.setNeutralButton(opt.neutralBtnText, opt.neutralBtnClickListener);
		}
		builder.setPositiveColor(0xFFEE2233);
		builder.setMessageGravity(Gravity.CENTER);
		builder.setCornerRadius(11f);
		builder.setInput(true,null);
		// Prefills the field with the builder's value. setSelectAllOnFocus below selects that text
		// when the field gains focus, so typing replaces it.
		builder.setInputText(opt.value);
		MessageDialog aldialog = builder.create();
		aldialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if(opt.cancelBtnClickListener!=null){
					opt.cancelBtnClickListener.onClick(dialogInterface,0);
				}
			}
		});
		aldialog.getInputView().setSelectAllOnFocus(true);
		aldialog.show();
	}



}
