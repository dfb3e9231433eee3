/*
 * Builds and shows two dialog kinds from plain option objects: a bottom action sheet of string
 * entries through ActionDialog, and a message dialog with a confirm button, an optional cancel
 * button and an optional input through MessageDialog's builder. Each options class is also its
 * dialog's click listener, and its onClick is empty, so a result reaches the caller only through
 * an override.
 */
package com.evdavex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;

import com.evdavex.dialog.view.ActionDialog;
import com.evdavex.dialog.view.DialogData;
import com.evdavex.dialog.view.DialogStyle;

import java.util.List;

public class DialogHelper {
	
	public static void preload(final Context context)
	{
		
	}
	
	
	public static ActionDialog showActionDialog(Context context,final ListOptions options){
		 final DialogData data = new DialogData();
		 // The list title goes in as the message, so it shows as the highlighted first entry and
		 // shifts each item index up by one: with items A and B, tapping A reports 1.
		 data.message = options.title;
		 data.addItems(options.items);
		 final ActionDialog action = new ActionDialog(context) {
			@Override
			public void onAction(DialogInterface dialog, int index) {
				options.onClick(dialog, index);
			}
		};
		DialogStyle style = new DialogStyle();
		style.accentColor = options.textColor;
		// Style must be set before setData, which reads dimColor and restyles the cancel button.
		action.setStyle(style); 
		action.setData(data);
		if (Build.VERSION.SDK_INT >= 21)
				action.create();
		action.show();
		return action;
	}
	public static MessageDialog showAlertDialog(Context context,final DialogOptions opts){
		MessageDialog.Builder builder = new MessageDialog.Builder(context);
		builder.setTitle(opts.title);
		builder.setCancelable(false);
		builder.setMessage(opts.message);
		builder.setPositiveButton(opts.confirmText, opts);
		builder.setPositiveColor(opts.confirmColor);
		if(opts.showCancel)
		{
			// showCancel defaults to true, and both buttons report to the same opts listener.
			builder.setNegativeButton(opts.cancelText, opts);
			builder.setNegativeColor(opts.cancelColor);
		}
		builder.setInput(opts.hasInput, opts.inputHint);		
		final MessageDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	 public static class DialogOptions implements DialogInterface.OnClickListener {
		    public String title;
		    public String message;
		    public boolean showCancel = true;
		    public String cancelText = "取消";
		    public int cancelColor = Color.BLACK;
		    public String confirmText ="确定";
		    public int confirmColor = 0xff576b95;
		    public boolean hasInput;
		    public String inputHint;
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
	}
	 public static class ListOptions implements DialogInterface.OnClickListener {
		 public int textColor = Color.BLACK;
		 public String title;
		 public List<String> items;
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			
		}
}
}
