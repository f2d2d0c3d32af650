/*
 * Shows a list of strings in a wheel picker inside a dialog pinned to the bottom-left of the
 * window, and keeps the chosen string in the public field which. The confirm view runs the
 * caller's listener, which can read which. The cancel view only cancels the dialog.
 */
package com.lanbelio.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.view.LoopView.LoopView;
import com.lanbelio.client.view.LoopView.OnItemSelectedListener;

import java.util.List;

/**
 * 带滚轮选择控件的底部对话框
 */
public class LoopViewDialog extends Dialog implements OnItemSelectedListener, View.OnClickListener {

    private LoopView loopView;
    private List<String> list;
    /**
     * Starts as the first entry and follows each selection the wheel reports.
     */
    public String which;
    private TextView cancel;
    private TextView sure;
    private View.OnClickListener click;

    public LoopViewDialog(Context context, List<String> strings, View.OnClickListener listener) {
        super(context, R.style.MyDialogStyleBottom);
        this.list = strings;
        this.click = listener;
        // The list must hold at least one element, or get(0) throws.
        which = list.get(0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置对话框的位置
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);

        setContentView(R.layout.loop_dialog_layout);

        loopView = (LoopView) findViewById(R.id.choose_view);
        cancel = (TextView) findViewById(R.id.cancel);
        sure = (TextView) findViewById(R.id.sure);
        // The wheel shows the list the constructor received, so the indices passed to
        // onItemSelected map straight onto it.
        loopView.setItems(list);
        loopView.setTextSize(18f);
        loopView.setListener(this);
        // This does not close the dialog; any dismissal is left to the caller's listener.
        sure.setOnClickListener(click);
        cancel.setOnClickListener(this);

    }

    @Override
    public void onItemSelected(int index) {
        which = list.get(index);
    }

    @Override
    public void onClick(View v) {
        cancel();
    }
}
