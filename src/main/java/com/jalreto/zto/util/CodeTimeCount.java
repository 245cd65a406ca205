/*
 * Wraps a 60-second CountDownTimer that ticks every second and forwards each tick's remaining
 * milliseconds, and then the finish, to one listener. setOnFinishListener must be called before
 * startTime, because both callbacks call the listener directly.
 */
package com.jalreto.zto.util;

import android.os.CountDownTimer;

public class CodeTimeCount {
    //总时间 间隔时间
    private TimeCount time = new TimeCount(60000, 1000);
    private OnFinishListener onFinishListener;
    public void startTime(){
        time.start();
    }
    public void cancel(){
        time.cancel();
    }
    public void setOnFinishListener(OnFinishListener onFinishListener){
        this.onFinishListener=onFinishListener;
    }


    public interface OnFinishListener{
        void isFinish();
        void onTimeTick(Long time);
    }

    private class TimeCount extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔时间
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {// 计时完毕时触发
            onFinishListener.isFinish();


        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            onFinishListener.onTimeTick(millisUntilFinished);

        }


    }

}
