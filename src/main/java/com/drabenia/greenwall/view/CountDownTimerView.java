package com.drabenia.greenwall.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CountDownTimerView extends AppCompatTextView {
    private volatile boolean isRun;
    private long startTime;
    /**
     * Created with the view on the UI thread, so messages from the worker thread are applied by
     * setText on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setText((String) msg.obj);
        }
    };

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRun() {
        return isRun;
    }

    /**
     * The argument is read as milliseconds remaining. Each tick shows the current value, then
     * lowers it by one second, until less than a second is left.
     */
    public void init(final long millisLeft) {
        isRun = true;
        startTime = millisLeft;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds. Hours are
                    // not wrapped at 24.
                    String timeStr="剩余"+(startTime/1000/3600)+"时"+((startTime/1000)%3600)/60+"分"+((startTime/1000)%3600)%60+"秒";
                    handler.sendMessage(handler.obtainMessage(100, timeStr));
                    // The last second shown is the last one left: the count ends there.
                    if (startTime < 1000) {
                        isRun = false;
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                        startTime -= 1000;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * The screen is gone: the count's thread ends after its tick, and a later init starts it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRun = false;
    }
}
