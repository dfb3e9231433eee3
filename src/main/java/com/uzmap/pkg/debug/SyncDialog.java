/*
 * Shows a progress card that cannot be dismissed during a debug file sync. The caller builds the
 * content with attachProgressView, then shows the dialog, whose onCreate installs that view, and
 * pushes updates with updateProgress. The inner SyncProgressView turns each update into a
 * completed/total title and a message line. Touching outside the dialog and the back key both
 * leave it open.
 */
package com.uzmap.pkg.debug;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavex.core.ui.LayoutFactory;
import com.evdavex.common.text.TextStyles;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.ViewUtil;

public class SyncDialog extends Dialog {
    
    private SyncProgressView mProgressView;

    /**
     * The window has no title, a transparent background and centered gravity, so only the rounded
     * card of SyncProgressView is visible.
     */
    public SyncDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        //没标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        //透明背景
        w.setBackgroundDrawableResource(android.R.color.transparent);
        //居中
        w.setGravity(Gravity.CENTER);
        // 不能触屏取消
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Must run before show() and before updateProgress. onCreate installs mProgressView as the
     * content, and updateProgress calls into it, so a null field there throws
     * NullPointerException.
     */
    public void attachProgressView() {
        mProgressView = new SyncProgressView(getContext(), null);
        ViewUtil.setLayerType(mProgressView, 2);
    }

    /**
     * The first argument is shown as the message text, whatever it holds.
     */
    public void updateProgress(String appId, int currentPosition, int totalCount) {
        mProgressView.setProgress(appId, currentPosition, totalCount);
    }

    /**
     * White card 130 dp tall, inset 10 dp on each side, stacking a centered blue title over a
     * left-aligned multi-line message.
     */
    class SyncProgressView extends RelativeLayout {
        private LinearLayout mLinearLayout;
        private TextView mTitleView;
        private TextView mMessageView;

        public SyncProgressView(Context context, Object o) {
            super(context);
            mLinearLayout = new LinearLayout(context);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = UZCoreUtil.dipToPix(10);
            LayoutParams params = LayoutFactory.relativeParams(LayoutParams.MATCH_PARENT, UZCoreUtil.dipToPix(130));
            params.setMargins(padding, padding, padding, padding);
            addView(mLinearLayout, params);
            // Both gradient stops are the same white, which gives a solid fill. The corner radius
            // of 15 is in pixels, unlike the dp-converted sizes around it.
            GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xffffffff, 0xffffffff});
            grad.setCornerRadius(15);
            mLinearLayout.setBackground(grad);

            padding = UZCoreUtil.dipToPix(5);
            mLinearLayout.setPadding(padding, padding, padding, padding);

            mTitleView = new TextView(context);
            LinearLayout.LayoutParams layoutParams2 = LayoutFactory.linearParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = UZCoreUtil.dipToPix(15);
            mTitleView.setLayoutParams(layoutParams2);
            mTitleView.setTextColor(0xFF1684FF);
            TextStyles.setTextSize(mTitleView, 18);
            mTitleView.setGravity(Gravity.CENTER);
            mLinearLayout.addView(mTitleView);

            mMessageView = new TextView(context);
            layoutParams2 = LayoutFactory.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = UZCoreUtil.dipToPix(15);
            mMessageView.setLayoutParams(layoutParams2);
            mMessageView.setTextColor(Color.BLACK);
            TextStyles.setTextSize(mMessageView, 16);
            mMessageView.setGravity(Gravity.LEFT);
            mMessageView.setSingleLine(false);
            mLinearLayout.addView(mMessageView);
        }

        /**
         * For position 3 of 10, the title reads 已完成 3/10 and the message shows the given text. A
         * total of 0 swaps the message for a no-updates text, while the title still shows both
         * counts.
         */
        public void setProgress(String message, int currentPosition, int totalCount) {
            mTitleView.setText("已完成 " + currentPosition + "/" + totalCount);
            if (totalCount == 0) {
                mMessageView.setText("没有更新..");
            } else {
                mMessageView.setText("正在同步: " + message);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full width with wrapped height, so the card's 130 dp plus its 10 dp top and bottom
        // margins set the dialog height.
        setContentView(mProgressView, LayoutFactory.params(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on both key down and key up, so the system never sees a complete back
        // press. The dialog stays open until the code dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void show() {
        super.show();
    }

}
