/*
 * Full-screen pager over a list of picked images and videos passed in the intent. The user can
 * page through the list, tap an image to show or hide the title bar, and delete the current item.
 * Deleting posts a PostDeleteEvent with the index so listeners can update their own copy. A
 * trailing "+" entry is removed before paging. The static mVideoView is paused, resumed and
 * stopped in step with the activity lifecycle.
 */
package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.VideoView;

import com.lanbelio.client.R;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;
import com.lanbelio.client.event.PostDeleteEvent;
import com.lanbelio.client.ui.adapter.PostImageVideoDetailPagerAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.SheetDialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;

public class PostImageVideoDetailActivity extends BaseActivity {
    /**
     * Extra keys shared by start and onCreate.
     */
    private static String EXTRA_RESOURCE = "resource", EXTRA_POSITION = "position";
    /**
     * This static field is read by the lifecycle methods below and is cleared only in onDestroy.
     */
    public static VideoView mVideoView;
    private List<ImageResult> list;
    private View titleFrameV;
    private PostImageVideoDetailPagerAdapter myPagerAdapter;
    private HackyViewPager viewpager;
    private int defaultChoose;
    private boolean videoPausedOnPause;

    /**
     * The context must be an Activity because of the cast used for the transition. The list
     * travels as a Serializable extra.
     */
    public static void start(Context context, ArrayList<ImageResult> list, int position) {
        Intent intent = new Intent(context, PostImageVideoDetailActivity.class);
        intent.putExtra(EXTRA_RESOURCE, list);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultChoose = getIntent().getIntExtra(EXTRA_POSITION, 0);
        list = (List<ImageResult>) getIntent().getSerializableExtra(EXTRA_RESOURCE);
        // With a null or empty list the activity closes at once, and no views are set up.
        if (list == null || list.size() == 0) {
            finish();
        } else {
            // 移除"+"号
            if (list.get(list.size() - 1).path.equals("+")) {
                list.remove(list.size() - 1);
            }
            titleFrameV = findViewById(R.id.titleFrame);
            initViewPager();
            // Called directly because onPageSelected does not fire when the page stays at 0; for
            // other positions setCurrentItem also triggers it.
            resetTitleBar(defaultChoose);
            viewpager.setCurrentItem(defaultChoose);
        }
    }

    private void initViewPager() {
        viewpager = (HackyViewPager) findViewById(R.id.viewpager);

        myPagerAdapter = new PostImageVideoDetailPagerAdapter(this, list);
        viewpager.setAdapter(myPagerAdapter);
        viewpager.setCurrentItem(0);
        // Keeps one page on each side alive.
        viewpager.setOffscreenPageLimit(1);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int index, float v, int i1) {
                // next is clamped to the last index; with 3 pages and index 2, next stays 2. A
                // null entry at next acts as a wall that snaps back once the drag passes 0.3.
                int next;
                if (index + 1 >= myPagerAdapter.getCount())
                    next = myPagerAdapter.getCount() - 1;
                else
                    next = index + 1;
                if (list.get(next) == null) {
                    // 下一页为空时，滑动超过0.3则停留在当前页
                    if (v >= 0.3) {
                        viewpager.setCurrentItem(index, true);
                    }
                }
            }

            @Override
            public void onPageSelected(int index) {
                // The page label and the delete handler are rebuilt for each selected page.
                resetTitleBar(index);
            }
        });

        myPagerAdapter.setOnImageClickListener(new PostImageVideoDetailPagerAdapter.OnImageClickListener() {
            @Override
            public void OnImageClick() {
                titleFrameShowOrHide();
            }
        });
    }

    private void titleFrameShowOrHide() {
        showOrHide(titleFrameV, R.anim.activity_in_slide_down, R.anim.activity_out_slide_up);
    }

    /**
     * The animation is chosen from the current visibility, and the visibility flips only in
     * onAnimationEnd, so the end check sees the same state as at the start.
     */
    private void showOrHide(final View view, int animationShow, int animationHide) {
        Animation animation;
        if (view.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(this, animationHide);
        } else {
            animation = AnimationUtils.loadAnimation(this, animationShow);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private void resetTitleBar(final int position) {
        int allNum = list.size();
        // For example, position 0 of 5 items gives "1/5".
        String pageLabel = (position + 1) + "/" + allNum;
        setTabBar("返回", null, pageLabel, R.drawable.icon_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title;
                List<ActionSheetDialog.SheetItem> items = new ArrayList<>();
                ActionSheetDialog.SheetItem item;
                // Type 0 gets the photo prompt and every other type gets the video prompt; the
                // sheet item itself is the same in both cases.
                if (list.get(position).type == 0) {
                    title = "要删除这张照片吗？";
                    item = new ActionSheetDialog.SheetItem("删除", ActionSheetDialog.SheetItemColor.Red);
                } else {
                    title = "要删除此视频吗？";
                    item = new ActionSheetDialog.SheetItem("删除", ActionSheetDialog.SheetItemColor.Red);
                }
                items.add(item);
                SheetDialogUtil.showActionSheetDialog(PostImageVideoDetailActivity.this, title, items, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // position is the index captured when this page's title bar was built. The
                        // index is posted so listeners can remove the same entry.
                        list.remove(position);
                        EventBus.getDefault().post(new PostDeleteEvent(position));
                        // After the last item is deleted, finish is called, but
                        // notifyDataSetChanged and the toast still run.
                        if (list.size() == 0) {
                            finish();
                        }
                        myPagerAdapter.notifyDataSetChanged();
                        if (list.size() > 0) {
                            resetTitleBar(viewpager.getCurrentItem());
                        }
                        ShowUtils.showCustomToast();
                    }
                });
            }
        });
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_post_image_video_detail;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video is paused only while it is playing.
        videoPausedOnPause = false;
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            videoPausedOnPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && videoPausedOnPause) {
            videoPausedOnPause = false;
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Stopping playback and clearing the static field keeps the reference from outliving
            // this activity.
            mVideoView.stopPlayback();
            mVideoView = null;
        }
    }
}
