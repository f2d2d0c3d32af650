/*
 * Shows image and video items in a four-column staggered grid, with a floating title hint above
 * it. onCreate builds the presenter first, then the grid, whose adapter gets the presenter's list,
 * and only then starts loading. refreshLocalPictures later puts the result into the adapter. The
 * scroll listener reads visible positions from the layout manager and asks the presenter for
 * nearby title rows, which keeps the hint's text, tag and visibility in step. The handler hides
 * the hint a second after scrolling stops, and a click maps a grid position to an index in
 * ChatActivity.imgAndVideoMessageList.
 */
package com.lanbelio.client.im.chatfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.ImageAndVideoActivity;
import com.lanbelio.client.im.chatfile.adapter.ChatFileManageAdapter;
import com.lanbelio.client.im.chatfile.bean.ChatFileDataResult;
import com.lanbelio.client.im.chatfile.bean.WrapChatFileDataDetailInfo;
import com.lanbelio.client.im.chatfile.presenter.ChatFileDataContract;
import com.lanbelio.client.im.chatfile.presenter.ChatFileDataPresenter;
import com.lanbelio.client.ui.base.BaseActivity;

import java.util.ArrayList;

public class ChatFileManageActivity extends BaseActivity implements ChatFileDataContract.View, ChatFileManageAdapter.OnRecyclerViewItemClickListener {
    /**
     * Span count for the layout manager and the adapter, and the size of the listener's per-span
     * position arrays, which need one slot per span.
     */
    public static int mColumns = 4;
    private ChatFileDataPresenter mPresenter;
    @Bind(R.id.time_hint)
    TextView time_hint;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.no_data)
    LinearLayout no_data;
    private ChatFileManageAdapter adapter;
    private StaggeredGridLayoutManager mLayoutManager;

    /**
     * True while a drag is under way; the delayed hide checks it, so a drag that starts before the
     * one-second delay ends keeps the hint shown.
     */
    private boolean isShowHint;

    /**
     * Any message hides the hint with an exit animation, unless a drag has started since it was
     * queued or time_hint has been unbound.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (time_hint != null && !isShowHint) {
                time_hint.setVisibility(View.GONE);
                Animation mAnim = AnimationUtils.loadAnimation(MainApplication.getContext(), R.anim.anim_exit_from_up);
                time_hint.startAnimation(mAnim);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Start the activity
     *
     * @param context The context
     */
    public static void start(Context context) {
        // The context must be an Activity, because it is cast for the slide transition after
        // starting.
        Intent intent = new Intent(context, ChatFileManageActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "聊天文件", null, null);
        // The presenter must exist before onPrepareView, which reads its list and starts loading
        // through it.
        onPrepareData();
        onPrepareView();
    }

    private void onPrepareData() {
        //init the presenter
        mPresenter = new ChatFileDataPresenter(this);
    }

    private void onPrepareView() {
        // init the recyclerView
        mLayoutManager = new StaggeredGridLayoutManager(mColumns, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);

        // onItemClick and the scroll listener index the presenter's list with adapter positions,
        // so the two must keep the same order.
        adapter = new ChatFileManageAdapter(this, mPresenter.getLocalPictureDatas(), mColumns);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(onScrollListener);

        // Loading starts only after the adapter is attached, because refreshLocalPictures writes
        // into it.
        mPresenter.loadLocalPicture();
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_chat_file_manage;
    }

    @Override
    public void refreshLocalPictures(ChatFileDataResult scanLocalDataResult) {
        // A null result becomes an empty list for the adapter; no_data is hidden only when there
        // is at least one item.
        if (null != scanLocalDataResult && scanLocalDataResult.getLocalPictureInfos().size() > 0) {
            no_data.setVisibility(View.GONE);
        }

        adapter.setImagePaths(null != scanLocalDataResult ? scanLocalDataResult.getLocalPictureInfos() : new ArrayList<WrapChatFileDataDetailInfo>());

        time_hint.setVisibility(View.GONE);
        // Jumps to four items before the end; for example, 20 items land on position 16.
        recyclerView.scrollToPosition(adapter.getItemCount() - 4);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mPresenter.getLocalPictureDatas() != null && mPresenter.getLocalPictureDatas().size() > position && position >= 0) {
            WrapChatFileDataDetailInfo wpdi = mPresenter.getLocalPictureDatas().get(position);
            // Only content items open the viewer; titles and fillers ignore the click.
            if (wpdi != null && wpdi.getDataType() == WrapChatFileDataDetailInfo.DATA_TYPE_CONTENT) {
                //找出点击消息在当前聊天界面中的位置信息
                for (int i=0; i<ChatActivity.imgAndVideoMessageList.size(); i++) {
                    // The viewer opens at the index of the first message with the same unique id
                    // in ChatActivity's list, not at the grid position. With no match, nothing
                    // opens.
                    if (wpdi.getMsgUniqueId() == ChatActivity.imgAndVideoMessageList.get(i).getMessage().getMsgUniqueId()) {
                        ImageAndVideoActivity.start(ChatFileManageActivity.this, i);
                        break;
                    }
                }
            }
        }
    }

    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        int[] mFirstVisiblePosition = new int[mColumns];
        int[] mLastVisiblePosition = new int[mColumns];

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When idle, any pending hide is cancelled and a fresh one is queued, so the hint
            // disappears one second after the last scroll. A drag shows the hint at once.
            if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                handler.removeCallbacksAndMessages(null);
                isShowHint = false;
                // For example, if a drag begins 500 ms after going idle, isShowHint turns true and
                // the queued message leaves the hint up.
                handler.sendEmptyMessageDelayed(0, 1000);
            } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                isShowHint = true;
                time_hint.setVisibility(View.VISIBLE);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
            // A zero dy, as after a layout pass, sets the hint to the title of the smallest
            // first-visible position and stores that position as the tag. The branch below needs
            // that tag before it will update anything.
            if (0 == dy) {
                mLayoutManager.findFirstVisibleItemPositions(mFirstVisiblePosition);
                int titlePosision = getMinVisablePosition(mFirstVisiblePosition);
                // A span with no visible item reports RecyclerView.NO_POSITION (-1), so only real
                // positions are read.
                if (titlePosision >= 0 ) {
                    WrapChatFileDataDetailInfo wrapLocalPictureDetailInfo = adapter.getItemObject(titlePosision);
                    if (null != wrapLocalPictureDetailInfo) {
                        time_hint.setText(wrapLocalPictureDetailInfo.getDataTitle());
                        time_hint.setTag(titlePosision);
                    }
                }
            } else if (0 != dy) {
                mLayoutManager.findFirstVisibleItemPositions(mFirstVisiblePosition);
                int minVisablePosition = getMinVisablePosition(mFirstVisiblePosition);
                mLayoutManager.findLastVisibleItemPositions(mLastVisiblePosition);
                int maxVisablePosition = getMaxVisablePosition(mLastVisiblePosition);
                if (minVisablePosition >= 0) {
                    // Integer.MIN_VALUE from either lookup means no title was found in that
                    // direction.
                    int beforeFirstItemTitlePosition = mPresenter.findBeforeTitlePosition(minVisablePosition);
                    int afterFirstItemTitlePosition = mPresenter.findAfterTitlePosition(minVisablePosition);
                    // The hint is shown when a title row below the top item is in the visible
                    // range and already laid out.
                    if (afterFirstItemTitlePosition != Integer.MIN_VALUE && afterFirstItemTitlePosition != minVisablePosition) {
                        if (afterFirstItemTitlePosition <= maxVisablePosition) {
                            View nextTitleView = findView(afterFirstItemTitlePosition);
                            if (null != nextTitleView) {
                                time_hint.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The hint changes only when the title above the top item differs from the
                    // tagged one. For example, with tag 0 and a title found at 8, the text becomes
                    // item 8's title and the tag becomes 8; later scrolls that still find 8 change
                    // nothing.
                    if (beforeFirstItemTitlePosition != Integer.MIN_VALUE && time_hint.getTag() != null && (int) time_hint.getTag() != beforeFirstItemTitlePosition) {
                        time_hint.setText("");
                        WrapChatFileDataDetailInfo wpdi = mPresenter.getLocalPictureDatas().get(beforeFirstItemTitlePosition);
                        time_hint.setText(wpdi.getDataTitle());
                        // Only a positive dy shows the hint here; a negative dy changes the text
                        // but leaves visibility alone.
                        if (dy > 0) {
                            time_hint.setVisibility(View.VISIBLE);
                        }
                        time_hint.setTag(beforeFirstItemTitlePosition);
                    }

                }
            }
        }

        public View findView(int position) {
            return mLayoutManager.findViewByPosition(position);
        }

        // Smallest position across spans: {12, 9, 10, 11} gives 9, and a null or empty array gives
        // Integer.MAX_VALUE.
        public int getMinVisablePosition(int[] firstVisiblePosition) {
            int minValue = Integer.MAX_VALUE;
            if (firstVisiblePosition != null) {
                for (int i = 0; i < firstVisiblePosition.length; i++) {
                    if (firstVisiblePosition[i] < minValue) {
                        minValue = firstVisiblePosition[i];
                    }
                }
            }
            return minValue;
        }

        // Largest position across spans: {20, 23, 21, 22} gives 23. A null or empty array gives
        // Integer.MIN_VALUE, so no title counts as visible.
        public int getMaxVisablePosition(int[] lastVisiblePosition) {
            int maxValue = Integer.MIN_VALUE;
            if (lastVisiblePosition != null) {
                for (int i = 0; i < lastVisiblePosition.length; i++) {
                    if (lastVisiblePosition[i] > maxValue) {
                        maxValue = lastVisiblePosition[i];
                    }
                }
            }
            return maxValue;
        }
    };

    @Override
    protected void onDestroy() {
        // Drops a pending hide so it cannot run on the hint after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
