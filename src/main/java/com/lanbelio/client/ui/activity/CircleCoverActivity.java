package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.ImageUtils;
import com.lanbelio.client.util.ShowUtils;

/**
 * Choosing a new circle cover: take a photo or pick one from the album. The picture's local path
 * goes back to the caller as the "icon" extra of an OK result, which the circle screens upload.
 */
public class CircleCoverActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Differs from the circle screens' own camera and album request codes.
     */
    public static final int REQUEST_CODE = 110;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CircleCoverActivity.class), REQUEST_CODE);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_circle_cover;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "更换封面", "", null);
        findViewById(R.id.cover_take).setOnClickListener(this);
        findViewById(R.id.cover_pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cover_take) {
            ImageUtils.takeImage(this);
        } else {
            ImageUtils.pickImage(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == ImageUtils.REQUEST_CODE_TAKE) {
            path = ImageUtils.getOutputFile().getPath();
        } else if (requestCode == ImageUtils.REQUEST_CODE_PICK && data != null && data.getData() != null) {
            path = FileUtils.getPath(this, data.getData());
        }
        if (TextUtils.isEmpty(path)) {
            ShowUtils.toast("不能识别选取的图片");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("icon", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
