/*
 * Builds a white, rounded-corner alert dialog entirely in code, with no layout resources. Builder
 * only records texts, listeners, colors and flags; create() then builds a ContentLayout holding a
 * title, a scrollable message (or an input field, or a caller's view) and a row of up to three
 * buttons. It hides the parts that were not configured and sets the layout as content at 85% of
 * the screen width. Each visible button dismisses the dialog before calling its listener.
 * dismiss() reads the layout stored by create(), and in input mode first hands the input field to
 * InputStore.
 */
package com.evdavex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrobex.page.ScrollConstants;
import com.evdavex.UiStrings;
import com.evdavex.common.platform.InputStore;
import com.evdavex.common.text.TextStyles;

/**
 * 消息对话框
 */
public class MessageDialog extends Dialog {

	/**
	 * Texts, colors and gravity are copied into views when create() runs, but the click handlers
	 * read the listener fields at click time, so setting a listener after create() still changes
	 * what an existing dialog calls.
	 */
	public static class Builder {
		private Context context;

		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private String neutralText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener neutralListener;
		private View customView;
		private String inputText;

		/** 左侧按钮（取消）颜色 */
		public int negativeColor = Color.BLACK;
		/** 右侧按钮（确定）颜色 */
		public int positiveColor = Color.rgb(0x57, 0x6B, 0x95);

		/** 圆角半径 */
		public float cornerRadius = 3;

		/** 输入框模式 */
		public boolean inputMode;

		/** 输入框提示 */
		public String inputHint;

		/**
		 * Title alignment stays CENTER, because no method of Builder changes it.
		 */
		private int titleGravity = Gravity.CENTER;
		private int messageGravity = Gravity.LEFT;
		/**
		 * create() applies this to both back-key cancelling and touch-outside cancelling, which
		 * overrides the constructor's touch-outside default of false.
		 */
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置圆角半径
		 *
		 * @param cornerRadius 单位dp
		 */
		public Builder setCornerRadius(float cornerRadius) {
			this.cornerRadius = cornerRadius;
			return this;
		}
		
		/**
		 * 消息区域内容对齐方式
		 * 
		 * @param messageGravity 参考 Gravity.LEFT / Gravity.CENTER
		 * @return
		 */
		public Builder setMessageGravity(int messageGravity){
			this.messageGravity = messageGravity;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setInput(boolean input, String hint) {
			this.inputMode = input;
			this.inputHint = hint;
			return this;
		}

		/**
		 * Order matters here: buttons are resolved first, then the message, then the custom view
		 * (which clears the message area), then input mode and input text, and finally the content
		 * view and the stored layout reference.
		 */
		public MessageDialog create() {
			final MessageDialog dialog = new MessageDialog(context, cornerRadius);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);

			ContentLayout contentLayout = new ContentLayout(context, cornerRadius);
			// A null title hides the title view entirely; otherwise the placeholder text from
			// buildLayout is replaced.
			if (title == null) {
				contentLayout.titleView.setVisibility(View.GONE);
			} else {
				contentLayout.titleView.setText(title);
				contentLayout.titleView.setGravity(titleGravity);
			}

			// The neutral button appears only when all three button texts are set; with fewer it
			// and the first divider are hidden, so positive plus negative gives the row negative,
			// second divider, positive.
			if (neutralText != null && positiveText != null && negativeText != null) {
				contentLayout.positiveButton.setText(positiveText);
				contentLayout.positiveButton.setTextColor(positiveColor);
				contentLayout.neutralButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismiss runs before the listener, so in input mode the text is already
						// handed to InputStore when the listener runs, and the field still holds
						// it for getInputText().
						dialog.dismiss();
						if (neutralListener != null) {
							neutralListener.onClick(dialog, BUTTON_NEUTRAL);
						}
					}
				});
			} else {
				contentLayout.neutralButton.setVisibility(View.GONE);
				contentLayout.firstDivider.setVisibility(View.GONE);
			}

			if (positiveText != null) {
				contentLayout.positiveButton.setText(positiveText);
				contentLayout.positiveButton.setTextColor(positiveColor);
				contentLayout.positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (positiveListener != null) {
							positiveListener.onClick(dialog, BUTTON_POSITIVE);
						}
					}
				});
			} else {
				// With no positive text, the negative button becomes the last button in the row
				// and takes the center-style background with rounding enabled in place of its
				// left-button background.
				contentLayout.positiveButton.setVisibility(View.GONE);
				contentLayout.secondDivider.setVisibility(View.GONE);

				contentLayout.negativeButton.setBackground(createCenterButtonBackground(true, cornerRadius));
			}

			if (negativeText != null) {
				contentLayout.negativeButton.setText(negativeText);
				contentLayout.negativeButton.setTextColor(negativeColor);
				contentLayout.negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (negativeListener != null) {
							negativeListener.onClick(dialog, BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				// If both positive and negative texts are null, all three buttons end up hidden,
				// yet the divider above the row and the row's 30dp minimum height remain.
				contentLayout.negativeButton.setVisibility(View.GONE);
				contentLayout.secondDivider.setVisibility(View.GONE);

				contentLayout.positiveButton.setBackground(createCenterButtonBackground(true, cornerRadius));
			}

			// Neutral text is applied in every case, but it only shows when the all-three branch
			// above left the button visible.
			if (neutralText != null) {
				contentLayout.neutralButton.setText(neutralText);
			}

			if (message != null) {
				contentLayout.messageView.setText(message);
				contentLayout.messageView.setGravity(messageGravity);
			}
			// setCustomView empties the content container, so a message set together with a custom
			// view is not shown.
			if (customView != null) {
				contentLayout.setCustomView(customView);
			}
			// Called even when input mode is off, so the hint is still stored on the hidden field;
			// input text is applied afterwards and lands in the field whatever the mode.
			contentLayout.setInputMode(inputMode, inputHint);
			if (inputText != null) {
				contentLayout.setInputText(inputText);
			}

			// Width is fixed from the screen size and height wraps the content; for example a
			// 1080px screen gives 918px.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(contentLayout, params);

			// dismiss() dereferences this field, so it must be set before the dialog is returned
			// and can be shown or dismissed.
			dialog.contentLayout = contentLayout;

			return dialog;
		}

		public Builder setPositiveColor(int positiveColor) {
			this.positiveColor = positiveColor;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeColor(int negativeColor) {
			this.negativeColor = negativeColor;
			return this;
		}

		public Builder setInputText(String inputText) {
			this.inputText = inputText;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			this.neutralText = text;
			this.neutralListener = listener;
			return this;
		}
	}


	private ContentLayout contentLayout;

	/**
	 * The constructor is private and only create() calls it, and create() sets contentLayout
	 * before returning.
	 */
	private MessageDialog(Context context, float cornerRadius) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);

		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView in create().
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A white drawable with all corners rounded replaces the theme's window background, so the
		// dialog outline shows the builder's radius.
		Drawable drawable = createRoundedDrawable(cornerRadius);
		getWindow().setBackgroundDrawable(drawable);
		
		// This is only a default: create() immediately overrides it with the builder's cancelable
		// value.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 保存输入框内容
	 */
	private void saveInput() {
		// Passes the EditText itself rather than its text; dismiss() calls this only in input
		// mode.
		InputStore.getInstance(getContext()).save(getInputView());
	}

	/**
	 * 设置对话框内容区域视图
	 */
	private static class ContentLayout extends LinearLayout {
		/**
		 * These views are created once by buildLayout() and kept so that create() can fill,
		 * recolor or hide them afterwards.
		 */
		private TextView titleView;
		private TextView messageView;
		private View firstDivider;
		private Button negativeButton;
		private Button neutralButton;
		private View secondDivider;
		private Button positiveButton;

		private LinearLayout contentContainer;
		private ScrollView scrollView;
		private EditText inputView;
		/**
		 * Starts false to match the initial layout (message scroll view visible, input field
		 * hidden); setInputMode compares against it to decide whether to swap them.
		 */
		private boolean inputMode;

		private ContentLayout(Context context, float cornerRadius) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// buildLayout adds children in a fixed vertical order: title, content container, a 1px
			// divider, then the button row.
			buildLayout(context, cornerRadius);
		}
		
		/**
		 * 构建内容
		 * 
		 * @param context
		 * @param cornerRadius
		 */
		private void buildLayout(Context context, float cornerRadius){
			// 对话框内容布局
			LinearLayout dialogLayout = new LinearLayout(context);
			dialogLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			contentParams.gravity = Gravity.CENTER;
			contentParams.topMargin = toPixels(15);
			dialogLayout.setLayoutParams(contentParams);
			addView(dialogLayout);

			// 标题
			titleView = new TextView(context);
			titleView.setTextColor(Color.rgb(0x11, 0x11, 0x11));
			TextStyles.setFontWeight(titleView, 500);
			TextStyles.setTextSize(titleView, 16f);
			titleView.setText(UiStrings.hint);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			int titlePadding = toPixels(5);
			titleParams.setMargins(titlePadding, titlePadding, titlePadding, titlePadding);
			titleView.setLayoutParams(titleParams);
			dialogLayout.addView(titleView);

			// 消息区域
			contentContainer = new LinearLayout(context);
			contentContainer.setMinimumHeight(toPixels(45));
			LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			messageParams.gravity = Gravity.CENTER;
			messageParams.bottomMargin = toPixels(10);
			contentContainer.setLayoutParams(messageParams);
			dialogLayout.addView(contentContainer);

			int padding = toPixels(5);
			int gap = toPixels(15);
			messageView = new TextView(context);
			messageView.setTextColor(Color.rgb(0x11, 0x11, 0x11));
			TextStyles.setTextSize(messageView, 14f);
			messageView.setPadding(padding, padding, padding, padding);

			scrollView = new ScrollView(context);
			FrameLayout.LayoutParams messageViewParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			messageView.setLayoutParams(messageViewParams);

			// The ScrollView, not messageView, is what setInputMode swaps with the input field.
			scrollView.addView(messageView);

			ViewGroup.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams) scrollViewParams).leftMargin = gap;
			((LinearLayout.LayoutParams) scrollViewParams).rightMargin = gap;
			scrollView.setLayoutParams(scrollViewParams);

			contentContainer.addView(scrollView);

			// 输入框
			inputView = new EditText(context);
			// The input field starts hidden and becomes visible only through setInputMode(true).
			inputView.setBackground(createBottomRoundedBackground(true, cornerRadius));
			inputView.setTextColor(Color.rgb(0x11, 0x11, 0x11));
			TextStyles.setTextSize(inputView, 14f);
			inputView.setText("");
			inputView.setVisibility(GONE);
			inputView.setPadding(padding, padding, padding, padding);
			LinearLayout.LayoutParams inputViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			inputViewParams.leftMargin = gap;
			inputViewParams.rightMargin = gap;
			inputView.setLayoutParams(inputViewParams);

			contentContainer.addView(inputView);

			// button divider
			View divider = new View(context);
			divider.setBackgroundColor(Color.rgb(0xF0, 0xF0, 0xF0));
			// The divider height is 1 raw pixel, not 1dp, so it stays a hairline on every density.
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			divider.setLayoutParams(dividerParams);
			dialogLayout.addView(divider);

			// 按钮
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setMinimumHeight(toPixels(30));
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			buttonLayout.setLayoutParams(buttonLayoutParams);
			dialogLayout.addView(buttonLayout);

			// 左下按钮，取消
			negativeButton = new Button(context);
			negativeButton.setBackground(createLeftButtonBackground(cornerRadius));
			negativeButton.setTextColor(Color.BLACK);
			TextStyles.setTextSize(negativeButton, 16f);
			negativeButton.setText(UiStrings.cancel);
			setNoAllCaps(negativeButton);
			LinearLayout.LayoutParams negativeButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Each button has weight 1, so visible buttons share the row width equally, and a GONE
			// button takes no space.
			negativeButtonParams.weight = 1.0f;
			negativeButton.setLayoutParams(negativeButtonParams);
			buttonLayout.addView(negativeButton);

			firstDivider = new View(context);
			firstDivider.setBackgroundColor(Color.rgb(0xF0, 0xF0, 0xF0));
			LinearLayout.LayoutParams firstDividerParams = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
			firstDivider.setLayoutParams(firstDividerParams);
			buttonLayout.addView(firstDivider);

			// 中间按钮
			neutralButton = new Button(context);
			neutralButton.setBackground(createCenterButtonBackground(false, cornerRadius));
			neutralButton.setTextColor(Color.rgb(0x0A, 0x99, 0x8C));
			TextStyles.setTextSize(neutralButton, 16f);
			// These default labels are overwritten by create() or the button is hidden.
			neutralButton.setText(UiStrings.ok);
			setNoAllCaps(neutralButton);
			LinearLayout.LayoutParams neutralButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			neutralButtonParams.weight = 1.0f;
			neutralButton.setLayoutParams(neutralButtonParams);
			buttonLayout.addView(neutralButton);

			secondDivider = new View(context);
			secondDivider.setBackgroundColor(Color.rgb(0xF0, 0xF0, 0xF0));
			LinearLayout.LayoutParams secondDividerParams = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
			secondDivider.setLayoutParams(secondDividerParams);
			buttonLayout.addView(secondDivider);

			// 右下按钮，确定
			positiveButton = new Button(context);
			positiveButton.setBackground(createRightButtonBackground(cornerRadius));
			// This matches the builder's default positiveColor; create() applies the builder's
			// value anyway whenever the button is shown.
			positiveButton.setTextColor(Color.rgb(0x57, 0x6B, 0x95));
			TextStyles.setTextSize(positiveButton, 16f);
			positiveButton.setText(UiStrings.confirm);
			setNoAllCaps(positiveButton);
			LinearLayout.LayoutParams positiveButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			positiveButtonParams.weight = 1.0f;
			positiveButton.setLayoutParams(positiveButtonParams);
			buttonLayout.addView(positiveButton);
		}

		/**
		 * 设置自定义内容视图
		 * 
		 * @param view 自定义内容视图
		 */
		public void setCustomView(View view) {
			// Removing all children takes the message scroll view and input field off screen; the
			// fields still reference them, so setInputMode and getInputText keep working on the
			// detached input field.
			contentContainer.removeAllViews();

			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			int padding = MessageDialog.toPixels(5);
			((LinearLayout.LayoutParams) params).setMargins(padding, padding, padding, padding);
			view.setLayoutParams(params);
			contentContainer.addView(view);
		}

		public void setInputText(String inputText) {
			inputView.setText(inputText);
		}

		/**
		 * 设置输入框模式
		 * 
		 * @param inputMode
		 * @param inputHint
		 */
		public void setInputMode(boolean inputMode, String inputHint) {
			// When the mode does not change, only the hint is updated; the first call with false
			// therefore leaves the message showing and just sets the hint on the hidden field.
			if (this.inputMode == inputMode) {
				inputView.setHint(inputHint);
				return;
			}
			this.inputMode = inputMode;
			if (inputMode) {
				scrollView.setVisibility(GONE);
				inputView.setVisibility(VISIBLE);
				inputView.setHint(inputHint);
			} else {
				scrollView.setVisibility(VISIBLE);
				inputView.setVisibility(GONE);
			}
		}

		public boolean isInputMode() {
			return inputMode;
		}

		public String getInputText() {
			// Outside input mode this returns an empty string even if setInputText put text into
			// the field.
			if (inputMode) {
				return inputView.getText().toString();
			} else {
				return "";
			}
		}

		public EditText getInputView() {
			return inputView;
		}
	}

	/**
	 * Both helpers delegate to ScrollConstants; the float form keeps the fraction, which matters
	 * for corner radii.
	 */
	public static int toPixels(int dipValue) {
		return ScrollConstants.dpToPx(dipValue);
	}

	public static float toPixelsF(float dipValue) {
		return ScrollConstants.dpToPxFloat(dipValue);
	}

	public static int getDialogWidth() {
		// The result is rounded to the nearest pixel; for example 1080 * 0.85 gives 918 and 720 *
		// 0.85 gives 612.
		return Math.round((float) ScrollConstants.screenWidth * 0.85f);
	}

	/**
	 * 圆角背景
	 *
	 * @param cornerRadius 圆角半径，单位dp
	 */
	static Drawable createRoundedDrawable(float cornerRadius) {
		// The same converted radius fills all eight entries, which are an x and y value for each
		// of the four corners.
		float radius = toPixelsF(cornerRadius);
		// 左上角，右上角，右下角，左下角
		float[] radiusArray = new float[]{
				radius, radius, radius, radius, radius, radius, radius, radius,
		};
		PaintDrawable paintDrawable = new PaintDrawable(Color.WHITE);
		paintDrawable.setCornerRadii(radiusArray);
		return paintDrawable;
	}

	private static Drawable createBottomRoundedBackground(boolean roundedTopLeft, float cornerRadius) {
		cornerRadius = roundedTopLeft ? cornerRadius : 0;
		// 左上角，右上角，右下角，左下角
		float[] radiusArray = new float[]{
				0, 0, 0, 0,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
		};
		// When roundedTopLeft is false the radius is replaced by 0, so every corner is square.
		PaintDrawable paintDrawable = new PaintDrawable(0xFFF7F7F7);
		paintDrawable.setCornerRadii(radiusArray);
		return paintDrawable;
	}

	/**
	 * 生成中间按钮背景
	 *
	 * @param roundedLeftBottom  左下角是否圆角
	 * @param nodeRoundedrRadius 左下角圆角半径
	 */
	private static StateListDrawable createCenterButtonBackground(boolean roundedLeftBottom, float nodeRoundedrRadius) {
		// 左上角，右上角，右下角，左下角
		nodeRoundedrRadius = roundedLeftBottom ? toPixelsF(nodeRoundedrRadius) : 0;
		// Only entries 4 and 5 receive the radius; with roundedLeftBottom false it is 0, giving
		// the fully square background used for the neutral button in the middle.
		float[] radiusArray = new float[]{
				0, 0, 0, 0,
				nodeRoundedrRadius, nodeRoundedrRadius, 0, 0
		};
		return createStateDrawable(radiusArray);
	}

	/**
	 * Rounds entries 4 and 5 of the corner array, the same entries as the center background with
	 * rounding enabled.
	 */
	private static StateListDrawable createLeftButtonBackground(float cornerRadius) {
		cornerRadius = toPixelsF(cornerRadius);
		float[] radiusArray = new float[]{
				0, 0, 0, 0,
				cornerRadius, cornerRadius, 0, 0
		};
		return createStateDrawable(radiusArray);
	}

	/**
	 * Rounds entries 6 and 7 of the corner array, the pair the left-button background leaves
	 * square.
	 */
	private static StateListDrawable createRightButtonBackground(float cornerRadius) {
		cornerRadius = toPixelsF(cornerRadius);
		float[] radiusArray = new float[]{
				0, 0, 0, 0,
				0, 0, cornerRadius, cornerRadius
		};
		return createStateDrawable(radiusArray);
	}

	/**
	 * 创建状态shape
	 *
	 * @param radiusArray 圆角角度数组
	 */
	private static StateListDrawable createStateDrawable(float[] radiusArray) {
		// StateListDrawable picks the first state set that matches, and an empty set matches every
		// state, so the pressed drawable must be added before the normal one.
		PaintDrawable normalValue = new PaintDrawable(Color.WHITE);
		normalValue.setCornerRadii(radiusArray);

		PaintDrawable pressedValue = new PaintDrawable(0xFFEAEAEA);
		pressedValue.setCornerRadii(radiusArray);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedValue);
		stateListDrawable.addState(new int[]{}, normalValue);
		return stateListDrawable;
	}

	static void setNoAllCaps(Button button) {
		// setAllCaps exists from API 14; on older versions and for a null button this does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (button != null) {
				button.setAllCaps(false);
			}
		}
	}

	@Override
	public void dismiss() {
		// Dialog.cancel() also ends in dismiss(), so back-key and touch-outside cancels save the
		// input as well as button clicks.
		if (contentLayout.isInputMode()) {
			saveInput();
		}
		super.dismiss();
	}

	public final EditText getInputView() {
		return contentLayout.getInputView();
	}

	public final String getInputText() {
		return contentLayout.getInputText();
	}
}
