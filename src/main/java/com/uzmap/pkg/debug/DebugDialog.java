/*
 * Shows a centered, title-less dialog where the user types or scans a host and port, checks them,
 * and passes the result as "host:port" to a registered ResultCallback. DebugDialog owns an inner
 * AddressPanel, the form with close, settings and connect controls, plus a LoadingOverlay laid
 * over the dialog content. showPanel() must run before show(): onCreate installs the panel as the
 * content view, and show() fills it from the stored server URL and plays the scale-in animation.
 * The close icon, both buttons and the back key all close through the panel's scale-out animation,
 * whose end removes the overlay, hides the keyboard and dismisses the dialog.
 */
package com.uzmap.pkg.debug;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavex.platform.ActivityUtils;
import com.evdavex.image.icons.EmbeddedIcons;
import com.evdavex.common.text.TextStyles;
import com.evdavex.core.ui.LayoutFactory;
import com.uzmap.pkg.sensor.SdkLevel;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.evdavex.io.IdGenerator;
import com.uzmap.pkg.uzcore.external.Notices;
import com.uzmap.pkg.uzcore.external.ViewUtil;

import java.net.URI;

public class DebugDialog extends Dialog {

	static final int dialogId = IdGenerator.nextId();

	private AddressPanel addressPanel;

	private LoadingOverlay loadingView;

	private ResultCallback resultCallback;

	/**
	 * Cached dialog reused by getInstance while callers pass the same Context object.
	 */
	private static DebugDialog instance;

	private int backgroundColor = -921103;

	private int dividerColor = -1644826;

	Context context;

	/**
	 * Builds only the window; the form view is made later by showPanel(), so a fresh dialog has no
	 * content until then.
	 */
	public DebugDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		Window w = getWindow();
		// A transparent window background lets only the panel's rounded white card show, with no
		// default dialog frame behind it.
		w.setBackgroundDrawableResource(android.R.color.transparent);
		w.setGravity(Gravity.CENTER);
		// Dim amount is set only on SDK level 14 and above; older levels keep the theme's default
		// dim.
		if (SdkLevel.sdkInt >= 14) {
			w.setDimAmount(0.4f);
		}
		// Touches outside the card never close the dialog; closing must go through the animated
		// hide.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Compares contexts by reference, so a different Activity gets a new dialog and the old one is
	 * no longer reachable from here.
	 */
	public static DebugDialog getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new DebugDialog(context);
		}
		return instance;
	}

	/**
	 * Prefills the form from the saved server URL; with no saved URL the fields keep whatever they
	 * already hold.
	 */
	private void applyStoredAddress() {
		String endpoint = SettingsStore.getInstance(getContext()).getServerUrl();
		if (LoaderUtils.isEmpty(endpoint)) {
			return;
		}
		URI uri = URI.create(endpoint);
		addressPanel.setHost(uri.getHost());
		addressPanel.setPort(uri.getPort() + "");
	}

	private void showSettings() {
		ScannerLauncher.startScan(ActivityUtils.getActivity(context), this);
	}

	/**
	 * Each call replaces the panel with a new empty form, so it has to be called before show() and
	 * before the first onCreate, which attaches whatever panel is current at that moment.
	 */
	public void showPanel() {
		addressPanel = new AddressPanel(getContext());
		ViewUtil.setLayerType(addressPanel, 2);
	}

	public void setResultCallback(ResultCallback callback) {
		this.resultCallback = callback;
	}

	/**
	 * The overlay is created once and reused; repeated calls only update the message and bring it
	 * to the front.
	 */
	public void showLoading(String message) {
		if (this.loadingView == null) {
			this.loadingView = new LoadingOverlay(getContext(), null);
		}
		// A clickable overlay takes touches itself, so the form underneath can't be tapped while
		// loading shows.
		this.loadingView.setTouchable(true);
		this.loadingView.setMessage(message);
		this.loadingView.attach();
	}

	/**
	 * Fills the form the same way a user would and submits at once, so the callback fires without
	 * pressing connect; the panel must already exist.
	 */
	public void applyAddress(String host, String port) {
		addressPanel.setHost(host);
		addressPanel.setPort(port);
		submitAddress(host, port);
	}

	public void hideLoading() {
		if (this.loadingView != null) {
			this.loadingView.detach();
		}
	}

	public void submitAddress(String host, String port) {
		String resultText = "";

		boolean hostValid = LoaderUtils.matchesPattern(host);
		if (hostValid) {
			boolean portValid = LoaderUtils.isDigits(port);
			if (portValid) {
				resultText += host + ":" + port;
				if (this.resultCallback != null) {
					this.resultCallback.onResult(resultText);
				}
				return;
			}
		}

		Notices.show(resultText);
	}

	/**
	 * Safe to call before showPanel(); with no panel it does nothing, otherwise the dialog is
	 * dismissed when the hide animation ends.
	 */
	public void hidePanel() {
		if (this.addressPanel == null) {
			return;
		}
		this.addressPanel.hideAnimated();
	}

	/**
	 * setContentView receives addressPanel as it stands when the dialog is first created, so
	 * showPanel() must have run before the first show().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams lp = LayoutFactory.params(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(addressPanel, lp);
	}

	/**
	 * Consuming back on key-down keeps the dialog's default back handling from cancelling it, so
	 * closing happens only through the animated path in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A back press during either animation is ignored, so a second hide can't start on top of a
	 * running one.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AddressPanel v = this.addressPanel;
			if (v != null && v.isAnimating()) {
				return true;
			}
			hidePanel();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * If no panel exists the dialog shows empty and no prefill or animation runs.
	 */
	@Override
	public void show() {
		super.show();
		if (this.addressPanel == null) {
			return;
		}
		applyStoredAddress();
		this.addressPanel.showAnimated();
	}

	/**
	 * Form view holding the two input fields and the buttons; its animating flag is read by the
	 * dialog's back-key handling.
	 */
	private class AddressPanel extends RelativeLayout {

		public EditText hostInput;

		public EditText portInput;

		/**
		 * True from the start of either scale animation until its onAnimationEnd.
		 */
		public boolean animating;

		/**
		 * Solid fill with corners given in dp and converted to pixels, shared by the card, the
		 * input fields and the connect button.
		 */
		private PaintDrawable createRoundBackground(int cornerDp, int color) {
			int cornerPx = UZCoreUtil.dipToPix(cornerDp);
			PaintDrawable background = new PaintDrawable(color);
			background.setCornerRadius(cornerPx);
			return background;
		}

		public AddressPanel(Context context) {
			super(context);
			buildLayout(context);
		}

		/**
		 * Nests a padded white card inside the panel, then stacks the title, fields and button row
		 * vertically with RelativeLayout BELOW rules.
		 */
		private void buildLayout(Context context) {

			int padding = UZCoreUtil.dipToPix(15);
			RelativeLayout root = new RelativeLayout(context);
			RelativeLayout.LayoutParams rootParams = LayoutFactory.relativeParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			root.setPadding(padding, UZCoreUtil.dipToPix(24), padding, UZCoreUtil.dipToPix(24));
			root.setBackground(createRoundBackground(20, Color.WHITE));
			root.setLayoutParams(rootParams);
			this.addView(root);

			TextView titleView = new TextView(context);
			// Ids from IdGenerator let the BELOW rules point at this view; a view with no id could
			// not be used as an anchor.
			titleView.setId(IdGenerator.nextId());
			titleView.setText("WIFI真机同步配置");
			TextStyles.setTextSize(titleView, 18);
			titleView.setTextColor(-14935000);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleView.setLayoutParams(titleParams);
			root.addView(titleView);

			ImageView closeButton = new ImageView(context);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The close icon sits at the card's top right, on the same row as the centered title.
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButton.setLayoutParams(imageParams);
			root.addView(closeButton);

			closeButton.setImageDrawable(EmbeddedIcons.getThirdIconDrawable());
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideAnimated();
				}
			});

			this.hostInput = new EditText(context);
			this.hostInput.setId(IdGenerator.nextId());
			TextStyles.setTextSize(this.hostInput, 15);
			this.hostInput.setHint("请输入开发工具中展示的IP地址");
			this.hostInput.setPadding(UZCoreUtil.dipToPix(20), UZCoreUtil.dipToPix(14), UZCoreUtil.dipToPix(20),
					UZCoreUtil.dipToPix(14));
			this.hostInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			this.hostInput.setTextColor(-14935000);
			RelativeLayout.LayoutParams hostParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			hostParams.topMargin = UZCoreUtil.dipToPix(24);
			hostParams.addRule(RelativeLayout.BELOW, titleView.getId());
			this.hostInput.setLayoutParams(hostParams);
			root.addView(this.hostInput);
			this.hostInput.setBackground(createRoundBackground(12, -657673));

			this.portInput = new EditText(context);
			this.portInput.setId(IdGenerator.nextId());
			// Numeric input type brings up a number keyboard, which fits the digit-only check in
			// submitAddress.
			this.portInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			TextStyles.setTextSize(this.portInput, 15);
			this.portInput.setHint("请输入开发工具中展示的端口");
			this.portInput.setPadding(UZCoreUtil.dipToPix(20), UZCoreUtil.dipToPix(14), UZCoreUtil.dipToPix(20),
					UZCoreUtil.dipToPix(14));
			this.portInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			this.portInput.setTextColor(-14935000);
			RelativeLayout.LayoutParams portParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			portParams.topMargin = UZCoreUtil.dipToPix(12);
			portParams.addRule(RelativeLayout.BELOW, this.hostInput.getId());
			// This later assignment overwrites the 12dp margin set above, so the gap that takes
			// effect is 10dp.
			portParams.topMargin = UZCoreUtil.dipToPix(10);
			this.portInput.setLayoutParams(portParams);
			root.addView(this.portInput);
			this.portInput.setBackground(createRoundBackground(12, -657673));

			LinearLayout buttonGroup = new LinearLayout(context);
			buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			groupParams.addRule(RelativeLayout.BELOW, this.portInput.getId());
			groupParams.topMargin = UZCoreUtil.dipToPix(30);
			buttonGroup.setLayoutParams(groupParams);
			root.addView(buttonGroup);

			TextView settingsButton = new TextView(context);
			TextStyles.setTextSize(this.portInput, 16);
			settingsButton.setText("");
			settingsButton.setTextColor(-14935000);
			settingsButton.setBackground(createButtonBackground());
			LinearLayout.LayoutParams settingsParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, UZCoreUtil.dipToPix(46));
			// Both buttons have weight 1, so they split the row's width evenly; the connect
			// button's 11dp left margin sets the gap between them.
			settingsParams.weight = 1.0F;
			settingsButton.setGravity(Gravity.CENTER);
			settingsButton.setLayoutParams(settingsParams);
			buttonGroup.addView(settingsButton);

			// Starts the scan with this dialog passed in after the hide animation begins; the
			// dialog is dismissed only when that animation ends.
			settingsButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideAnimated();
					showSettings();
				}
			});

			TextView connectButton = new TextView(context);
			TextStyles.setTextSize(this.portInput, 16);
			connectButton.setText("");
			connectButton.setGravity(Gravity.CENTER);
			connectButton.setTextColor(Color.WHITE);
			connectButton.setBackground(createRoundBackground(23, -39079));
			LinearLayout.LayoutParams connectParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, UZCoreUtil.dipToPix(46));
			connectParams.leftMargin = UZCoreUtil.dipToPix(11);
			connectParams.weight = 1.0F;
			connectButton.setLayoutParams(connectParams);
			buttonGroup.addView(connectButton);

			// Reads both fields at click time and submits them; the panel hides whether or not
			// validation passes.
			connectButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String host = AddressPanel.this.hostInput.getText().toString();
					String port = AddressPanel.this.portInput.getText().toString();
					submitAddress(host, port);
					hideAnimated();
				}
			});
		}

		/**
		 * RoundRectShape with an inset draws only the ring between the outer and inner rounded
		 * rectangles, so this button gets an outline, not a fill; a 23dp radius on a 46dp-tall
		 * button gives fully round ends.
		 */
		private ShapeDrawable createButtonBackground() {
			int cornerRadius = UZCoreUtil.dipToPix(23);
			float[] outerRadii = { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
					cornerRadius, cornerRadius };
			// The inset is 2 raw pixels on each side, not converted from dp, so the outline stays
			// 2px thick on every screen density.
			RectF insetRect = new RectF(2, 2, 2, 2);
			float[] innerRadii = { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
					cornerRadius, cornerRadius };
			ShapeDrawable background = new ShapeDrawable(new RoundRectShape(outerRadii, insetRect, innerRadii));
			background.getPaint().setColor(-10461075);
			return background;
		}

		public void setHost(String host) {
			this.hostInput.setText(host);
		}

		/**
		 * Scales from zero to full size over 250 ms; the flag clears in onAnimationEnd so back
		 * presses are ignored until then.
		 */
		public void showAnimated() {
			this.animating = true;
			// Pivoting at 0.5 of the parent's width and height makes the card grow out of the
			// parent's center.
			ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
					ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animating = false;
				}
			});
			animation.setDuration(250L);
			startAnimation(animation);

		}

		public void setPort(String port) {
			this.portInput.setText(port);
		}

		/**
		 * Shrinks to zero over 150 ms with deceleration; the dialog is dismissed only when this
		 * finishes, so the card visibly collapses first.
		 */
		public void hideAnimated() {
			this.animating = true;
			ScaleAnimation animation2 = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
					ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
			animation2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Cleanup runs in this order when the animation ends: overlay removed,
					// keyboard closed while the panel is still attached, then the dialog dismissed
					// and the flag cleared.
					hideLoading();
					UZCoreUtil.hideSoftKeyboard(getContext(), AddressPanel.this);
					DebugDialog.this.dismiss();
					animating = false;
				}
			});
			animation2.setDuration(150L);
			animation2.setInterpolator(new DecelerateInterpolator());

			startAnimation(animation2);
		}

		public boolean isAnimating() {
			return animating;
		}
	}

	/**
	 * Overlay filling the dialog with a centered 80dp box that holds an indeterminate spinner
	 * above a one-line message.
	 */
	class LoadingOverlay extends RelativeLayout {

		private LinearLayout container;
		private TextView messageView;
		private ProgressBar spinner;

		public LoadingOverlay(Context context, Object attrs) {
			super(context);
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			int s = UZCoreUtil.dipToPix(80);
			RelativeLayout.LayoutParams params = LayoutFactory.relativeParams(s, s);
			// -1 is RelativeLayout.TRUE, so the box is centered in the overlay.
			params.addRule(CENTER_IN_PARENT, -1);
			container.setLayoutParams(params);
			addView(container);
			GradientDrawable g2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1275068416,
					-1275068416 });
			// Corner radius 10 is in raw pixels, unlike the dp-based radii in the panel.
			g2.setCornerRadius(10);
			container.setBackground(g2);
			int p = UZCoreUtil.dipToPix(5);
			container.setPadding(p, p, p, p);

			spinner = new ProgressBar(getContext());
			spinner.setIndeterminate(true);
			int ldw = UZCoreUtil.dipToPix(25);
			LinearLayout.LayoutParams slp = LayoutFactory.linearParams(ldw, ldw);
			slp.gravity = Gravity.CENTER;
			slp.bottomMargin = UZCoreUtil.dipToPix(5);
			spinner.setLayoutParams(slp);
			spinner.setMinimumHeight(10);
			container.addView(spinner);

			messageView = new TextView(context);
			LinearLayout.LayoutParams mlp = LayoutFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mlp.topMargin = UZCoreUtil.dipToPix(5);
			messageView.setLayoutParams(mlp);
			messageView.setTextColor(Color.WHITE);
			TextStyles.setTextSize(messageView, 14);
			messageView.setGravity(Gravity.CENTER);
			messageView.setSingleLine(true);
			messageView.setEllipsize(TextUtils.TruncateAt.END);
			container.addView(messageView);

		}

		/**
		 * Adds the overlay to the dialog's content only once; if it is already attached it is just
		 * raised above its siblings.
		 */
		public void attach() {
			if (getParent() != null) {
				bringToFront();
				return;
			}

			setVisibility(VISIBLE);
			DebugDialog.this.addContentView(this, LayoutFactory.params(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		/**
		 * An empty message hides the text line so only the spinner shows; a non-empty one sets the
		 * text and makes the line visible again.
		 */
		public void setMessage(String text) {
			if (!LoaderUtils.isEmpty(text)) {
				messageView.setText(text);
				if (messageView.isShown()) {
					return;
				}
				messageView.setVisibility(VISIBLE);
			} else {
				messageView.setVisibility(GONE);
			}
		}

		public void setTouchable(boolean touch) {
			setClickable(touch);
		}

		/**
		 * Removes the overlay from its parent only while it is shown; an overlay that is attached
		 * but not shown stays where it is.
		 */
		public void detach() {
			if (getParent() == null) {
				return;
			}
			if (isShown()) {
				setVisibility(INVISIBLE);
				ViewGroup vg = (ViewGroup) getParent();
				if (vg != null) {
					vg.removeView(this);
				}
			}
		}

	}

	/**
	 * Receives the validated "host:port" string from submitAddress.
	 */
	public interface ResultCallback {

		void onResult(String text);

	}

}
