/*
 * Shows a ticking clock that starts from a given time in milliseconds since the epoch. init starts
 * a background thread that formats the time, sends the text to the Handler, waits a second and
 * adds 1000 ms. The Handler calls setText on the thread whose Looper it was built with. The loop
 * runs while isRun is true; detaching the view clears that flag, so the thread ends after its
 * current tick.
 */
package com.drabenia.greenwall.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdateTimeTextView extends AppCompatTextView {
    private volatile boolean isRun;
    private long startTime;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, which is
     * where setText then runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setText((String) msg.obj);
        }
    };
    /**
     * Formats each tick as a local date and time.
     */
    private String DEFAULT_TIME_FORMAT="yyyy-MM-dd HH:mm:ss";

    public UpdateTimeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRun() {
        return isRun;
    }

    public void init(final long epochMillis) {
        isRun = true;
        startTime = epochMillis;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    // A new formatter is made on each tick inside the background thread.
                    SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIME_FORMAT);
                    String timeStr = sdf.format(startTime);
                    handler.sendMessage(handler.obtainMessage(100, timeStr));
                    try {
                        // If the sleep is interrupted, startTime is not advanced, so the next tick
                        // shows the same time again.
                        Thread.sleep(1000);
                        startTime += 1000;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * The screen is gone: the clock's thread ends after its tick, and a later init starts it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRun = false;
    }

    private String convertTimeToFormat(long startTime) {
        long curTime=Calendar.getInstance().getTimeInMillis();//单位毫秒

        long diffTime=(curTime-startTime)/1000;//转换成秒
        if(diffTime>0&&diffTime<60){
            return "刚刚";
        }else if(diffTime>=60&&diffTime<60*60){
            return diffTime/60+"分钟前";
        }else if(diffTime>=60*60&&diffTime<60*60*24){
            return diffTime/3600+"小时前";
        }else if(diffTime>=60*60*24&&diffTime<60*60*24*30){
            return diffTime/3600/24+"天前";
        }else if(diffTime>=60*60*24*30&&diffTime<60*60*24*30*12){
            return diffTime/3600/24/30+"个月前";
        }else if(diffTime>=60*60*24*30*12){
            return diffTime/3600/24/30/12+"年前";
        }else {
            return "刚刚";
        }
    }
}
