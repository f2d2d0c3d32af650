/*
 * Drives a one-minute verification-code countdown on a TextView. While ticking once per second it
 * keeps the view unclickable and shows the remaining seconds; on finish it makes the view
 * clickable again and restores the finish text. Callers set the view, texts and enable/unable
 * colors or backgrounds, then call startTimer. startTimer and stopTimer act on the instance held
 * in mInstance, so getInstance must have run first.
 */
package com.lanbelio.client.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CustomCountDownTimer extends CountDownTimer {

    private static CustomCountDownTimer mInstance = null;
    private String text;
    private String onFinishText = "获取验证码";
    private String onTickText = "重新获取";
    private TextView mTextView;
    /**
     * enable and unable are background resource ids when isBackgroundResource is true, otherwise
     * text color values.
     */
    private int enable;
    private int unable;
    /**
     * true为背景色  false为字体颜色。默认为true
     */
    private boolean isBackgroundResource=true;
    private boolean isFinish=true;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    public static CustomCountDownTimer getInstance(){
        if(mInstance == null){
            synchronized (CustomCountDownTimer.class){
                // 60 000 ms in total with a tick every 1 000 ms.
                mInstance = new CustomCountDownTimer(60 * 1000, 1000);
            }
        }
        return mInstance;
    }

    /**
     * 设置改变的是背景，还是字体
     * @param isBackgroundResource true背景  false字体
     */
    public void setBackgroundResource(boolean isBackgroundResource) {
        this.isBackgroundResource=isBackgroundResource;
    }

    /**
     * @param enable 可以点击时的颜色
     * @param unable 非点击时的颜色
     */
    public void setEnableOrUnable(int enable,int unable){
        this.enable=enable;
        this.unable=unable;
    }

    public String getText() {
        return text;
    }

    public void setOnTickText(String onTickText) {
        this.onTickText = onTickText;
    }

    public void setOnFinishText(String onFinishText) {
        this.onFinishText = onFinishText;
    }

    /**
     *  @param mTextView 显示倒计时的控件
     * @param backgroundResource true改变背景  false改变字体颜色
     */
    public void setTextView(TextView mTextView, boolean backgroundResource) {
        this.mTextView = mTextView;
        this.isBackgroundResource=backgroundResource;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, rounded down: 59 500 ms shows "59s" followed by onTickText.
        text=(millisUntilFinished / 1000)+"s";
        if(mTextView != null) {
            mTextView.setClickable(false);
            mTextView.setText(millisUntilFinished / 1000+"s"+onTickText);
        }
    }

    @Override
    public void onFinish() {
        isFinish=true;
        if(mTextView != null) {
            mTextView.setClickable(true);
            mTextView.setText(onFinishText);
            if (isBackgroundResource) {
                mTextView.setBackgroundResource(enable);
            } else {
                mTextView.setTextColor(enable);
            }
        }
    }

    public void startTimer(){
        isFinish=false;
        mInstance.start();
        if(mTextView != null) {
            mTextView.setClickable(false);
            if (isBackgroundResource) {
                mTextView.setBackgroundResource(unable);
            } else{
                mTextView.setTextColor(unable);
            }
        }
    }
    public void stopTimer(){
        // CountDownTimer.cancel does not call onFinish, so it is called here first to restore the
        // view's text, clickability and color at once.
        mInstance.onFinish();
        mInstance.cancel();
    }


    public boolean isFinish(){ return isFinish; }



}
