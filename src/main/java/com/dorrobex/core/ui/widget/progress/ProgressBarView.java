package com.dorrobex.core.ui.widget.progress;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.ProgressBar;

public class ProgressBarView extends ProgressBar {
    /**
     * percent -1 means percent mode is off; once setPercent runs, max is fixed at 100.
     */
    private int percent = -1, minValue;

    String activeMode;
    private boolean active;
    
    private void applyDefaultStyle(){
        // Default colors: light grey track, blue progress, and transparent secondary progress.
        setProgressDrawable(ProgressTints.createProgressDrawable(0xffebebeb, 0xff006bff, Color.TRANSPARENT));
    }
    
    public ProgressBarView(Context context) {
        super(context, null,android.R.attr.progressBarStyleHorizontal);
        applyDefaultStyle();
    }

    public void setPercent(int p){
        if(p < 0){
            p = 0;
        }else if(p > 100){
            p = 100;
        }
        percent = p;

        if(100 != getMax()){
            setMax(100);
        }
        setProgress(p);
    }
    
    public void setActiveMode(String m){
        this.activeMode = m;
    }

    public void setActive(boolean active){
        this.active = active;
    }
    
    public void setActiveColor(int c){
        ProgressTints.setLayerTint(this, c, android.R.id.progress);
    }
    
    public void setTrackColor(int c){
        ProgressTints.setLayerTint(this, c, android.R.id.background);
    }

    @Override
    public synchronized void setMax(int max) {
        // Below O the stored max is shifted by minValue so that progress, also shifted, keeps the
        // same range; on O and later the native minimum is used instead.
        int maxValue = (percent >= 0) ? 100 : max;
        super.setMax(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? maxValue : maxValue - minValue);
    }

    @Override
    public synchronized void setMin(int min) {
        int oldMin = this.minValue;
        this.minValue = min;
        
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            super.setMin(min);
        }else{
            // Below O there is no native minimum, so progress and max are written again to apply
            // the new minValue offset; the previous offset is added back first.
            int value = getProgress() + oldMin;
            int max = getMax() + oldMin;
            setMax(max);
            setProgress(value);
        }
    }

    @Override
    public void setProgress(int value) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            value = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? value : value - minValue;
            // On N and later, the active flag decides whether the change animates.
            super.setProgress(value,active);
        }else{
            super.setProgress(value - minValue);
        }
    }

    @Override
    public String toString() {
        return "[progress]";
    }

}
