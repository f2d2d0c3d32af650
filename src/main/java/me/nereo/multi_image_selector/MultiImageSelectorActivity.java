/*
 * Loads pictures on an IO thread once the storage permission is granted, and fills the shared
 * Folder that both the grid adapter and the preview fragment read. A choice is held twice: in each
 * Image's choosed and isOri flags, which draw the boxes, and in mResults, the ordered path map
 * that counts toward the limit and becomes the result. The grid box updates both. The public
 * isMax, addToResultList, removeFromResultList and setChoosed let code outside the activity change
 * them. Closing the preview redraws the grid, so choices made there show on its boxes.
 */
package me.nereo.multi_image_selector;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.bean.Folder;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.bean.ImageResult;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The picture picker. It lists the device's pictures (MediaStore, newest first) in a grid; the box
 * on a picture chooses it, a tap on the picture opens the pager of ViewFragment at it, where the
 * pictures can be chosen too and the "原图" switch sends them at original size (switching it on
 * also chooses the picture shown). At most EXTRA_SELECT_COUNT pictures can be chosen. "完成"
 * returns them, in the order chosen, as an ArrayList of ImageResult under EXTRA_RESULT.
 */
public class MultiImageSelectorActivity extends FragmentActivity {

    /**
     * Intent keys shared with MultiImageSelector and with the caller reading the result.
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_ORI = "default_ori";
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Matched in onRequestPermissionsResult to tell this request from others.
     */
    private static final int REQUEST_STORAGE = 1;

    private int mMaxCount;
    /** The "原图" switch: while on, every chosen picture is to be sent at original size. */
    private boolean mOri;
    /**
     * Filled in place, with clear and addAll, so the adapter and an open preview keep the same
     * list object.
     */
    private final Folder mFolder = new Folder();
    /** Chosen paths in the order chosen, each with its original-size flag. */
    private final Map<String, Boolean> mResults = new LinkedHashMap<>();

    private TextView mCommitTv;
    private GridView mGridView;
    private ImageAdapter mAdapter;
    private View mPreviewFrame;
    private CheckBox mOriCb;
    private CheckBox mChooseCb;
    /**
     * Not null only while the preview is shown; onBackPressed uses that to close the preview
     * first.
     */
    private ViewFragment mViewFragment;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_selector);
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        // Only the exact value 1 turns the switch on; a missing extra leaves it off.
        mOri = getIntent().getIntExtra(EXTRA_DEFAULT_ORI, 0) == 1;

        mCommitTv = (TextView) findViewById(R.id.mis_commit);
        mGridView = (GridView) findViewById(R.id.mis_grid);
        mPreviewFrame = findViewById(R.id.mis_preview_frame);
        mOriCb = (CheckBox) findViewById(R.id.mis_ori);
        mChooseCb = (CheckBox) findViewById(R.id.mis_choose);
        mOriCb.setChecked(mOri);

        findViewById(R.id.mis_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCommitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        mAdapter = new ImageAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPreview(position);
            }
        });
        mChooseCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is set from the fragment's state after the toggle rather than from the
                // click, so a refused choice ends unchecked; the toast shows when setChoosed
                // returns true but the picture is still not chosen.
                if (mViewFragment.setChoosed() && !mViewFragment.isCurrentChoosed()) {
                    showMaxToast();
                }
                mChooseCb.setChecked(mViewFragment.isCurrentChoosed());
            }
        });
        mOriCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchOri(mOriCb.isChecked());
            }
        });
        // Runs before any choice: with the default count of 9 the button reads 完成(0/9), disabled
        // and dimmed.
        updateCommit();

        // Loading waits for the permission; until then the grid is empty.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // A denial, or an empty result from a cancelled request, shows a toast and leaves the
            // grid empty; the picker stays open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadImages() {
        mSubscription = Observable.fromCallable(new Callable<List<Image>>() {
            @Override
            public List<Image> call() {
                List<Image> images = new ArrayList<>();
                // Reads only the file path column, newest first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor gives an empty list rather than an error.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // The media index can still name a file that has been deleted.
                        if (path != null && new File(path).length() > 0) {
                            // Files of zero length are left out as well.
                            images.add(new Image(path));
                        }
                    }
                    cursor.close();
                }
                return images;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Image>>() {
                    @Override
                    public void call(List<Image> images) {
                        // Runs on the main thread, where the adapter reads the list.
                        mFolder.images.clear();
                        mFolder.images.addAll(images);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void showPreview(int position) {
        // A new fragment each time, replacing any in the preview container; position is the index
        // into mFolder.images.
        mViewFragment = new ViewFragment();
        mViewFragment.setFolder(mFolder, position);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mis_preview, mViewFragment, ViewFragment.TAG)
                .commit();
        mPreviewFrame.setVisibility(View.VISIBLE);
    }

    private void closePreview() {
        getSupportFragmentManager().beginTransaction().remove(mViewFragment).commit();
        mViewFragment = null;
        mPreviewFrame.setVisibility(View.GONE);
        // Redraws the grid so its boxes show choices made in the preview.
        mAdapter.notifyDataSetChanged();
    }

    /** Turns the "原图" switch; on, it also chooses the picture shown, when there is room. */
    private void switchOri(boolean ori) {
        // Turning the switch on needs room for the shown picture unless it is chosen already: with
        // 9 of 9 chosen and the shown one not among them, the toast shows, the switch goes back
        // off and nothing changes.
        if (ori && !mViewFragment.isCurrentChoosed() && isMax()) {
            showMaxToast();
            mOriCb.setChecked(false);
            return;
        }
        mOri = ori;
        // The switch applies to all chosen pictures at once, not only the one shown.
        for (Map.Entry<String, Boolean> entry : mResults.entrySet()) {
            entry.setValue(ori);
        }
        if (ori) {
            mViewFragment.setOri(true);
            mViewFragment.onlyShowChoosed();
        } else {
            // Switching off clears every picture's flag, so later grid choices pass false.
            for (Image image : mFolder.images) {
                image.isOri = false;
            }
        }
    }

    private void showMaxToast() {
        Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        if (mViewFragment != null) {
            closePreview();
        } else {
            super.onBackPressed();
        }
    }

    public boolean isMax() {
        // At or over the limit; with a limit of 9, the ninth choice makes further ones refused.
        return mResults.size() >= mMaxCount;
    }

    /** Adds the path, or updates its original-size flag when it is there already. */
    public void addToResultList(String path, boolean isOri) {
        // While the switch is on, every new choice is sent at original size whatever its flag; a
        // path already there keeps its place in the order.
        mResults.put(path, isOri || mOri);
        updateCommit();
    }

    public void removeFromResultList(String path) {
        // Removing a path that is not chosen changes nothing, but the button is still redrawn.
        mResults.remove(path);
        updateCommit();
    }

    /** Shows whether the picture on the preview page is chosen. */
    public void setChoosed(boolean choosed) {
        mChooseCb.setChecked(choosed);
    }

    private void updateCommit() {
        mCommitTv.setText("完成(" + mResults.size() + "/" + mMaxCount + ")");
        // Disabled views take no clicks, so commit only runs with at least one choice.
        mCommitTv.setEnabled(!mResults.isEmpty());
        // Dimmed while nothing is chosen.
        mCommitTv.setAlpha(mResults.isEmpty() ? 0.5f : 1f);
    }

    /**
     * The list follows mResults' order, which is the order chosen.
     */
    private void commit() {
        ArrayList<ImageResult> results = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : mResults.entrySet()) {
            ImageResult result = new ImageResult(entry.getKey());
            result.isOri = entry.getValue();
            results.add(result);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, results);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            // Cancels a query still running, so its result never reaches the adapter of a
            // destroyed activity.
            mSubscription.unsubscribe();
        }
    }

    /** The grid of pictures: each a square thumbnail with its choose box. */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFolder.images.size();
        }

        @Override
        public Image getItem(int position) {
            return mFolder.images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set again on each bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mis_grid_item, parent, false);
            }
            final Image image = getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.mis_image);
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.mis_check);
            // Height set to the column width makes each cell square.
            imageView.getLayoutParams().height = mGridView.getColumnWidth();
            Glide.with(MultiImageSelectorActivity.this)
                    .load(new File(image.path))
                    .placeholder(R.drawable.mis_default_error)
                    .centerCrop()
                    .into(imageView);
            // Read from the Image, not from the recycled box, which may still show another
            // picture's state.
            checkBox.setChecked(image.choosed);
            // Replaced on each bind, so the click acts on the picture now shown in this cell.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (image.choosed) {
                        image.choosed = false;
                        removeFromResultList(image.path);
                    } else if (isMax()) {
                        // The click has already checked the box, so it is unchecked again when the
                        // limit is reached.
                        checkBox.setChecked(false);
                        showMaxToast();
                    } else {
                        image.choosed = true;
                        addToResultList(image.path, image.isOri);
                    }
                }
            });
            return convertView;
        }
    }
}
