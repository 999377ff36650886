/*
 * Wraps SeekBar so that a client listens through its own OnProgressChangeListener instead of the
 * platform listener. The constructor installs a private forwarder on the base class that relays
 * every progress, start-touch and stop-touch event, with this DiscreteSeekBar as the source.
 * getValue reads the same integer progress that the platform reports.
 */
package com.snail.snailvr.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 取整数值的拖动条（范围用setMin/setMax设置）
 */
public class DiscreteSeekBar extends SeekBar {
    /**
     * Null until setOnProgressChangeListener is called; each forwarded callback checks it first,
     * so events before then are dropped.
     */
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed through super so the forwarder is the platform listener; calling
        // setOnSeekBarChangeListener on this bar later would replace it and cut off the
        // OnProgressChangeListener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Passes on getValue rather than the progress argument; both come from
                // getProgress, so they are equal.
                if (listener != null) listener.onProgressChanged(DiscreteSeekBar.this, getValue(), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public int getValue() {
        return getProgress();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
