/*
 * Full-size overlay shown for a network failure. It inflates its own layout, and a tap anywhere on
 * it hides the overlay and then asks the registered GetDataListener to load again. Callers show it
 * with show() when a request fails and hide it with cancel() or gone(), which do the same thing.
 */
package com.lanbelio.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanbelio.client.R;

/**
 * 网络异常,点击刷新显示
 */
public class NetNotView extends FrameLayout {

    private View view = null;

    public NetNotView(Context context) {
        super(context);
        init();
    }

    public NetNotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetNotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly as this frame's children.
        view = inflater.inflate(R.layout.net_not_layout, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is hidden before the callback runs, so a listener whose retry fails
                // again can call show() to bring it back.
                NetNotView.this.setVisibility(GONE);
                if(getDataListener != null) {
                    getDataListener.onGetData();
                }
            }
        });
    }


    public interface GetDataListener {
        void onGetData();
    }

    private GetDataListener getDataListener;

    public void setGetDataListener(GetDataListener getDataListener) {
        this.getDataListener = getDataListener;
    }

    public void cancel() {
        setVisibility(View.GONE);
    }

    public void gone(){
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
