/*
 * Shows short toasts through one shared Toast held in a static field. Each method cancels the
 * toast still on screen before creating and showing a new one, so only the latest message stays
 * visible. toastMain does the same from any thread by posting the work to a Handler on the main
 * looper.
 */
package com.lanbelio.client.util;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.result.Result;

public class ShowUtils {

    private static Toast toast;
    /**
     * Created on the first toastMain call and bound to the application's main looper.
     */
    private static Handler handler;

    /**
     * 简单的toast
     *
     * @param message
     */
    public static void toast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 简单的toast
     *
     * @param id
     */
    public static void toast(int id) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(MainApplication.getInstance(), id, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void toast(Result result) {
        if (toast != null) {
            toast.cancel();
        }
        // Status 100 shows "100:" followed by msg, or by this default text when msg is empty. Any
        // other status shows msg if it is non-empty. A null result or an empty msg falls back to
        // the default.
        String message = "接口错误";
        if(result != null){
            if(result.status == 100){
                if(TextUtils.isEmpty(result.msg)){
                    message = result.status + ":"+message;
                }else{
                    message = result.status + ":"+result.msg;
                }
            }else{
                if(!TextUtils.isEmpty(result.msg)){
                    message = result.msg;
                }
            }
        }
        toast = Toast.makeText(MainApplication.getInstance(),message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 自定义的Toast
     */
    public static void showCustomToast() {
        LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
        View layout = inflater.inflate(R.layout.toast, null);
        //newInstance the toast
        if (toast != null) {
            toast.cancel();
        }
        // Built around the inflated R.layout.toast view and centred on screen; it carries no text
        // from the caller.
        toast = new Toast(layout.getContext());
        //set the view for the Toast
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        //set the duration for the toast
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void toastMain(final String message) {
        if (handler == null) {
            handler = new Handler(MainApplication.getInstance().getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cancel and replace happen on the main thread, when the posted task runs
                // rather than when toastMain is called.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
