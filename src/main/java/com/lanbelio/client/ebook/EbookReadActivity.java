/*
 * Shows an encrypted picture book as swipeable full-size pages, with a horizontal strip of
 * thumbnails under them. initData takes the book folder and a Base64 password from the intent, and
 * AES-decrypts the password with a fixed key to get the per-book key kept in mRealKey.
 * BookPageAdapter lists the files in the folder's "/encode/" subfolder, and Glide loads each one
 * through DecryptingDecoder, which decrypts the bytes at that path before decoding the bitmap.
 * ThumbGalleryAdapter lists the "/thumbnail/" subfolder and loads those files as plain images;
 * both lists are sorted by file name, so page i and thumbnail i match only when the two folders
 * hold matching names. The last page read is saved per user and book on destroy and restored on
 * the next open, and the menu can forward the current page as a decrypted file or open the book's
 * detail screen.
 */
package com.lanbelio.client.ebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.request.target.Target;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.courseware.view.photoview.PhotoView;
import com.lanbelio.client.courseware.view.photoview.PhotoViewAttacher;
import com.lanbelio.client.courseware.view.photoview.scrollerproxy.ReadBookOnDoubleTapListener;
import com.lanbelio.client.guide.NewbieGuide;
import com.lanbelio.client.guide.NewbieGuideManager;
import com.lanbelio.client.guide.ScreenUtils;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.AesEncrypt;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.MD5;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.ConfirmDialog;
import com.lanbelio.client.widget.CustomPopupWindow;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * 电子书阅读页
 */
public class EbookReadActivity extends BaseActivity {
    /**
     * Used only in initData to decrypt the intent's password into mRealKey; page files are
     * decrypted with mRealKey, not with this key.
     */
    private static final String AES_KEY = "YOUR_16B_AES_KEY";
    /**
     * Prefix of the preference key for the saved page; the full key is prefix + "_" + userid + "_"
     * + bookId, e.g. user 7 and book 42 give "ebook_read_page_7_42", so each user keeps a separate
     * position per book.
     */
    private static final String SP_KEY = "ebook_read_page";
    /**
     * Appended straight to mPath, so the page and thumbnail folders are subfolders of the book
     * folder passed in KEY_PATH.
     */
    private static final String PATH_SUFFIX_ENCODE = "/encode/";
    private static final String PATH_SUFFIX_THUMBNAIL = "/thumbnail/";

    /**
     * Extra keys for the launching intent; KEY_BOOKCATID, KEY_BOOKID and KEY_NEED_ADD_COLLECT are
     * also the keys of the result intent sent back when the user chooses to add the book.
     */
    public static final String KEY_BOOKCATID = "key_catid";
    public static final String KEY_BOOKNAME = "key_bookname";
    public static final String KEY_PWD = "key_pwd";
    public static final String KEY_PATH = "key_path";
    public static final String KEY_BOOKID = "key_bookId";
    public static final String KEY_BOOKTHUMB = "key_thumb";
    public static final String KEY_IS_COLLECTED = "key_is_collected";
    public static final String KEY_NEED_ADD_COLLECT = "key_need_add_collect";


    private ViewPager mViewpager;
    private RecyclerView mRcyGallery;
    private TextView mTvIndex;
    private BookPageAdapter mBookPageAdapter;
    private ThumbGalleryAdapter mThumbGalleryAdapter;

    private String mBookCatId;
    private String mBookName;
    private String mPath;
    private String mBookId;
    private String mBookThumb;
    /**
     * Decrypted per-book key, shared by every DecryptingDecoder and by getDecoderFile; set once in
     * initData before any adapter exists.
     */
    private String mRealKey;
    private boolean isCollected;
    /**
     * Zero-based page index restored from preferences; 0 when nothing was saved.
     */
    private int mLastPage;
    /**
     * changeMode also uses this flag to show or hide the thumbnail strip.
     */
    private boolean isShowTopBar = true; // 是否显示调toolbar
    private View topBar;
    private CustomPopupWindow popupWindow;

    @Override
    protected int provideLayout() {
        return R.layout.activity_ebook_read;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature and full-screen flags are set before super.onCreate, because Android
        // rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Must run before the adapters are built, since they read mPath and the page loads need
        // mRealKey.
        initData();
        // The drop-down menu is anchored to the parent of the base class's right-hand icon.
        initPopwindow((View) rightIV2.getParent());
        setTabBar("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back when the book is already collected just closes; otherwise a dialog asks
                // whether to add it, and confirming returns RESULT_OK with the category id, book
                // id and KEY_NEED_ADD_COLLECT true, while cancelling closes with no result set.
                if (isCollected) {
                    finish();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                    confirmDialog.setMessage("喜欢这本书就加入书架吧？");
                    confirmDialog.setNegativeButton("取消", new ConfirmDialog.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    confirmDialog.setPositiveButton("确定", new ConfirmDialog.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra(KEY_BOOKCATID,mBookCatId);
                            intent.putExtra(KEY_BOOKID,mBookId);
                            intent.putExtra(KEY_NEED_ADD_COLLECT,true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                    confirmDialog.show();
                }
            }
        }, mBookName, R.drawable.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only while it is not already showing, so repeated taps do not
                // reopen it.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showDropDown();
                }
            }
        });
        topBar = findViewById(R.id.app_bar_layout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mRcyGallery = (RecyclerView) findViewById(R.id.rcy_read_gallery);
        mTvIndex = (TextView) findViewById(R.id.tv_index);

        mBookPageAdapter = new BookPageAdapter(this, mPath);
        mViewpager.setAdapter(mBookPageAdapter);
        // Starts at "1/N"; when mLastPage is not 0, the setCurrentItem call below fires
        // onPageSelected, which replaces this text.
        mTvIndex.setText(String.format(Locale.getDefault(), "%d/%d", 1, mViewpager.getAdapter().getCount()));
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based and shown one-based: position 4 of 10 pages reads
                // "5/10".
                mTvIndex.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, mViewpager.getAdapter().getCount()));
                mRcyGallery.scrollToPosition(position);
                // mThumbGalleryAdapter is assigned a few lines below; this runs safely because the
                // first page change comes from setCurrentItem, which is called after that
                // assignment.
                mThumbGalleryAdapter.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mThumbGalleryAdapter = new ThumbGalleryAdapter(this, mPath);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcyGallery.setLayoutManager(layoutManager);
        mRcyGallery.setAdapter(mThumbGalleryAdapter);

        // Restores the saved page; when it is not 0 the page listener also moves the thumbnail
        // highlight there, and when it is 0 the adapter's default lastPosition of 0 already
        // matches.
        mViewpager.setCurrentItem(mLastPage);
        mRcyGallery.scrollToPosition(mLastPage);
        // Posted so the strip has laid out its children before getChildAt(0), the first visible
        // thumbnail, is used as the guide's highlight target.
        if (NewbieGuideManager.isNeverShowed(this, NewbieGuideManager.EBOOK_READER)) {
            mRcyGallery.post(new Runnable() {
                @Override
                public void run() {
                    new NewbieGuideManager(EbookReadActivity.this, NewbieGuideManager.EBOOK_READER).addView(mRcyGallery.getChildAt(0), 1, ScreenUtils.dpToPx(mContext, 5))
                            .showWithListener(rightIV2, 0, new NewbieGuide.OnGuideChangedListener() {
                                @Override
                                public void onShowed() {

                                }

                                @Override
                                public void onRemoved() {
                                    // Free rotation with the sensor is set only after the guide
                                    // has been removed.
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                                }
                            });
                }
            });
        }
    }


    /**
     * Reads every intent extra; missing strings stay null and isCollected defaults to false.
     */
    private void initData() {
        mBookName = getIntent().getStringExtra(KEY_BOOKNAME);
        String pwd = getIntent().getStringExtra(KEY_PWD);
        mPath = getIntent().getStringExtra(KEY_PATH);
        mBookId = getIntent().getStringExtra(KEY_BOOKID);
        mBookThumb = getIntent().getStringExtra(KEY_BOOKTHUMB);
        mBookCatId = getIntent().getStringExtra(KEY_BOOKCATID);
        isCollected =  getIntent().getBooleanExtra(KEY_IS_COLLECTED,false);

        // 用固定key解密出图书的真实密钥
        mRealKey = new String(AesEncrypt.decrypt(Base64.decode(pwd, Base64.DEFAULT), AES_KEY));
        // Uses the same key format as onDestroy, so the page saved there is read back here.
        mLastPage = SpUtils.getInt(SP_KEY + "_" + GlobalConstants.userid + "_" + mBookId, 0);
    }

    /**
     * Builds the two-row drop-down; removeAllViews empties the inflated container so it holds only
     * the forward and detail rows added below.
     */
    private void initPopwindow(View view) {
        popupWindow = new CustomPopupWindow(view);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        content.removeAllViews();

        {
            //分享
            View view_type_1 = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
            view_type_1.setBackgroundResource(R.drawable.choose_top_bg);
            TextView name1 = (TextView) view_type_1.findViewById(R.id.name);
            name1.setText("转发");
            view_type_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    TCAgentPointCountUtil.count("dzs_zfdy");
                    // Decrypts the visible page to a file in the decoder cache folder and forwards
                    // it as an image message; a null or missing file shows a toast instead.
                    int currentPageIndex = mViewpager.getCurrentItem();
                    File decoderFile = mBookPageAdapter.getDecoderFile(currentPageIndex);
                    if (decoderFile != null && decoderFile.exists()) {
                        Message shareMessage = new ImageMessage(decoderFile.getAbsolutePath(), true);
                        ForwardActivity.start(EbookReadActivity.this, shareMessage);
                    } else {
                        ShowUtils.toast("当前文件丢失");
                    }
                }
            });
            content.addView(view_type_1);
        }
        {
            //查看详情
            View view_type_1 = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
            view_type_1.setBackgroundResource(R.drawable.choose_bottom_bg);
            TextView name1 = (TextView) view_type_1.findViewById(R.id.name);
            name1.setText("图书详情");
            view_type_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen only when a book id is known, and closes the reader
                    // afterwards, so onDestroy still saves the page.
                    if (!TextUtils.isEmpty(mBookId)) {
                        Intent intent = new Intent(EbookReadActivity.this, EbookDetailActivity.class);
                        intent.putExtra("key_book_id", mBookId);
                        startActivity(intent);
                        EbookReadActivity.this.finish();
                    }
                }
            });
            content.addView(view_type_1);
        }

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the visible page under the key read in initData, so the next open resumes here.
        SpUtils.putInt(SP_KEY + "_" + GlobalConstants.userid + "_" + mBookId, mViewpager.getCurrentItem());
    }

    /**
     * Called on a single tap on a page; hides or shows the top bar and thumbnail strip together.
     */
    private void changeMode() {
        isShowTopBar = !isShowTopBar;
        topBar.setVisibility(isShowTopBar ? View.VISIBLE : View.GONE);
        mRcyGallery.setVisibility(isShowTopBar ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call creates the cache folder if it is absent, or deletes the plain files already in
     * it, so after a forward only the newly written page is left.
     */
    private String getDecoderDirPath() {
        File file = new File(FileUtils.getDiskCacheDir(MainApplication.getContext()), EbookDetailActivity.LOCAL_BOOK_PATH + "decoder");
        if (!file.exists()) {
            file.mkdirs();
        } else {
            for (File f : file.listFiles()) {
                f.delete();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 对文件进行排序
     */
    private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    }


    /**
     * 用key解密文件, 再将解密后的数据解码为Bitmap
     */
    private class DecryptingDecoder implements ResourceDecoder<InputStream, Bitmap> {
        private String key;
        private Context context;
        private String path;

        public DecryptingDecoder(Context context, String key, String path) {
            this.key = key;
            this.context = context;
            this.path = path;
        }

        @Override
        public Resource<Bitmap> decode(InputStream source, int width, int height) throws IOException {
            // 根据key对文件进行- 解密
            try {
                byte[] decryptedData = AesEncrypt.decrypt(FileUtils.loadFile2Bytes(path), key);
                Log.d("EbookReaderActivity---1", "decryptedData="+decryptedData);
                source = new ByteArrayInputStream(decryptedData);
                Log.d("EbookReaderActivity---2","source="+source+"path="+path);
            }catch (Exception e){
                Log.d("EbookReaderActivity--3","cach-source="+source+"path="+path);
                e.printStackTrace();
            }
            return new StreamBitmapDecoder(context).decode(source, width, height);
        }

        @Override
        public String getId() {
            // The same id is returned for every instance, whatever key or path it holds.
            return "DecryptingDecoder.com.lanbelio.client";
        }
    }


    /**
     * lastPosition marks the highlighted thumbnail; a missing folder leaves files null and the
     * strip empty, and sorting is skipped for zero or one file.
     */
    private class ThumbGalleryAdapter extends RecyclerView.Adapter<ThumbGalleryAdapter.ThumbHolder> {
        private File[] files;
        private int lastPosition = 0;
        private Context context;

        public ThumbGalleryAdapter(Context context, String path) {
            this.context = context;
            files = new File(path + PATH_SUFFIX_THUMBNAIL).listFiles();
            if (files != null && files.length > 1) {
                Arrays.sort(files, new FileComparator());
            }
        }

        /**
         * Rebinds the old and the new item so only one stays selected: moving from 2 to 5 redraws
         * 2 unselected and 5 selected.
         */
        public void setCurrentPosition(int position) {
            notifyItemChanged(lastPosition);
            lastPosition = position;
            notifyItemChanged(position);
        }

        @Override
        public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.item_ebook_read_thumb_gallery, parent, false));
        }

        @Override
        public void onBindViewHolder(ThumbHolder holder, final int position) {
            File pic = files[position];
            String path = pic.getAbsolutePath();
            Log.d("EbookReaderActivity---", "position=" + position+"path="+path);
            if (lastPosition == position) {
                holder.ivThumb.setSelected(true);
            } else {
                holder.ivThumb.setSelected(false);
            }
            // Thumbnails are read as plain image files, with no decryption step.
            Glide.with(context).load(pic.getAbsoluteFile())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_bg)
                    .into(holder.ivThumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; its onPageSelected listener then updates the index
                    // text, the scroll and the highlight.
                    mViewpager.setCurrentItem(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return files == null ? 0 : files.length;
        }


        class ThumbHolder extends RecyclerView.ViewHolder {
            private ImageView ivThumb;

            public ThumbHolder(View itemView) {
                super(itemView);
                ivThumb = (ImageView) itemView.findViewById(R.id.iv);
            }
        }
    }

    /**
     * Each page is an inflated view that also serves as the item key, which is why
     * isViewFromObject compares identity and destroyItem removes that view.
     */
    private class BookPageAdapter extends PagerAdapter {

        private Context context;
        private File[] files;

        public BookPageAdapter(Context context, String path) {
            this.context = context;
            files = new File(path + PATH_SUFFIX_ENCODE).listFiles();
            // A book needs at least one encrypted page; an empty folder or a missing folder
            // counts as damaged, and the activity finishes.
            if (files != null && files.length > 0) {
                Arrays.sort(files, new FileComparator());
            } else {
                ShowUtils.toast("文件损坏或已删除");
                finish();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_ebook_read_big, container, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
            // Double taps go to the ReadBookOnDoubleTapListener built on this view's attacher.
            photoView.setOnDoubleTapListener(new ReadBookOnDoubleTapListener(photoView.getPhotoViewAttacher()));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            File pic = getItem(position);
            String realPath = pic.getAbsolutePath();
            // Two DecryptingDecoder instances per page: one decodes the freshly loaded source, the
            // other is wrapped by FileToStreamDecoder for data read back from Glide's disk cache.
            // Both decrypt from realPath rather than the stream. SIZE_ORIGINAL keeps the full
            // resolution for zooming.
            Glide.with(context).load(pic.getAbsoluteFile())
                    .asBitmap()
                    .imageDecoder(new DecryptingDecoder(context, mRealKey, realPath))
                    .cacheDecoder(new FileToStreamDecoder<Bitmap>(new DecryptingDecoder(context, mRealKey, realPath)))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_bg)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(photoView);
            // A single tap on the image toggles the top bar and thumbnail strip.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    changeMode();
                }
            });
            return view;
        }

        /**
         * Decrypts the whole page in memory and writes it to the cache folder, named by the MD5 of
         * the encrypted file's name plus ".jpg". Calling getDecoderDirPath first empties that
         * folder, so only this page remains there.
         */
        public File getDecoderFile(int position){
            File file = getItem(position);
            String name = MD5.toMd5(file.getName());
            String realPath = file.getAbsolutePath();
            byte[] decryptedData = AesEncrypt.decrypt(FileUtils.loadFile2Bytes(realPath), mRealKey);
            String decoderDirPath = getDecoderDirPath();
            File decoderFile = new File(decoderDirPath, name + ".jpg");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(decoderFile);
                fileOutputStream.write(decryptedData);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                decoderFile.delete();
                return null;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A failed write returns null; if the file could not be opened it is still returned
            // and the caller's exists() check catches it.
            return decoderFile;
        }

        @Override
        public int getCount() {
            // Zero when the "/encode/" folder was missing.
            return files == null ? 0 : files.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public File getItem(int position) {
            // No bounds check; position must be in the range 0 to getCount() - 1.
            return files[position];
        }
    }


}
