/*
 * Builds a horizontal media control bar that drives a Controllable player: initialize() must
 * create the parts before bindEvents() wires them, and setControllable() supplies the player.
 * show() runs the updater, which refreshes the play icon, times and seek bar from the player and
 * reposts itself every second only while the player plays. Seeking works on a 0–1000 seek bar
 * scale mapped to the duration. The full-screen button and the back key report through the
 * ControlListener, whose presence also decides whether that button is visible.
 */
package com.dorrobex.core.ui.widget.video.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The control bar of a media player: play/pause, the played time, a seek bar (with the buffered
 * part) and the duration. While shown it follows the player once a second.
 */
public class ControlsView extends LinearLayout {

    /** The player the bar drives; times are in milliseconds. */
    public interface Controllable {
        void play();

        void pause();

        int getDuration();

        int getCurrentTime();

        boolean isPlaying();

        void seekTo(int position);

        int getBufferedPercent();

        boolean isSeekable();
    }

    /**
     * Seek bar range; progress is position × 1000 / duration, so 30000 ms of 120000 ms sits at
     * 250.
     */
    private static final int SEEK_MAX = 1000;

    private Controllable player;
    private ImageButton playButton;
    private TextView currentText;
    private TextView durationText;
    private SeekBar seekBar;
    private boolean dragging;
    private ImageButton fullScreenButton;
    private boolean fullScreen;
    private ControlListener controlListener;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (player != null && player.isPlaying()) {
                // Once the player stops playing the chain ends after one last refresh; show()
                // restarts it.
                postDelayed(this, 1000);
            }
        }
    };

    public ControlsView(Context context) {
        super(context);
    }

    /** Builds the bar's parts. */
    public void initialize() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(getContext());
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton);
        currentText = newTimeText();
        addView(currentText);
        seekBar = new SeekBar(getContext());
        seekBar.setMax(SEEK_MAX);
        addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        durationText = newTimeText();
        addView(durationText);
        fullScreenButton = new ImageButton(getContext());
        fullScreenButton.setBackgroundColor(Color.TRANSPARENT);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        // Shown only to a player that takes full screen, through its control listener.
        fullScreenButton.setVisibility(controlListener != null ? VISIBLE : GONE);
        addView(fullScreenButton);
    }

    private TextView newTimeText() {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setText(formatTime(0));
        return text;
    }

    /** Lets the buttons and the seek bar drive the player. */
    public void bindEvents() {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
                // Refreshes the icon at once and, when playback has just started, restarts the
                // once-a-second updates.
                show();
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fullScreen = !fullScreen;
                if (controlListener != null) {
                    controlListener.onFullScreenChanged(fullScreen);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    // While the thumb is dragged only the time label previews the position; the
                    // player is not moved until release.
                    currentText.setText(formatTime(toPosition(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Keeps refresh() from overwriting the thumb and the time label while the user
                // holds the thumb.
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                // A non-seekable player keeps its position; show() then pulls the thumb back to
                // the real time.
                if (player != null && player.isSeekable()) {
                    player.seekTo(toPosition(bar.getProgress()));
                }
                show();
            }
        });
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
        if (fullScreenButton != null) {
            fullScreenButton.setVisibility(controlListener != null ? VISIBLE : GONE);
        }
    }

    /** Back while full screen leaves full screen through the listener. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (fullScreen && controlListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both down and up of back are consumed, and only the up leaves full screen, so one
            // press acts once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                fullScreen = false;
                controlListener.onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setControllable(Controllable player) {
        this.player = player;
    }

    /** Shows the player's state now, and keeps following it while it plays. */
    public void show() {
        setVisibility(VISIBLE);
        // Removing the pending run first keeps a single updater chain, however often show() is
        // called.
        removeCallbacks(updater);
        updater.run();
    }

    /** Stops following the player and leaves the parent. */
    public void detach() {
        removeCallbacks(updater);
        // With the player cleared, refresh() and the play and seek handlers do nothing afterwards.
        player = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Before initialize() the parts do not exist yet; seekBar is created alongside playButton.
        if (playButton != null) {
            playButton.setEnabled(enabled);
            seekBar.setEnabled(enabled);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }

    /** Shows the player's state now. */
    public void refresh() {
        // Does nothing until a player is set and initialize() has run.
        if (player == null || playButton == null) {
            return;
        }
        playButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        int duration = player.getDuration();
        int position = player.getCurrentTime();
        durationText.setText(formatTime(duration));
        // Buffered percent is rescaled to the bar, e.g. 40 % gives 400.
        seekBar.setSecondaryProgress(player.getBufferedPercent() * SEEK_MAX / 100);
        if (!dragging) {
            currentText.setText(formatTime(position));
            // The long product avoids int overflow past about 2,147,483 ms; a zero or negative
            // duration puts the thumb at 0.
            seekBar.setProgress(duration > 0 ? (int) ((long) position * SEEK_MAX / duration) : 0);
        }
    }

    private int toPosition(int progress) {
        // Inverse of the refresh() mapping: progress 250 of a 120000 ms duration gives 30000 ms.
        return (int) ((long) player.getDuration() * progress / SEEK_MAX);
    }

    private static String formatTime(int millis) {
        // Negative times show as 00:00, and minutes are not wrapped into hours, so 3700000 ms
        // reads 61:40.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
