/*
 * Shows a paged three-column grid of ebooks for one category, loaded either from the book mall or
 * from the user's collected shelf, depending on the type argument. Page 1 is requested as soon as
 * the activity is created. A cached copy of page 1 from BufferSaver fills the grid only if the
 * list is still empty when the cache read finishes. On the shelf, the host activity holds the ids
 * checked for deletion through ReadyDeleteItemCallBack, and EventBus events keep delete mode,
 * selection counts and reloads in step across every list fragment. Tapping a book opens the reader
 * when a finished local download exists, otherwise the detail screen, and results from those
 * screens update the local collected flags.
 */
package com.lanbelio.client.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbelio.client.R;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.ebook.ebookdownloader.DownInfo;
import com.lanbelio.client.ebook.ebookdownloader.db.DB;
import com.lanbelio.client.ebook.event.AddBookInShelfEvent;
import com.lanbelio.client.ebook.event.ChangeShelfModeEvent;
import com.lanbelio.client.ebook.event.CheckBooksEvent;
import com.lanbelio.client.ebook.event.ConfirmDeleteEvent;
import com.lanbelio.client.ebook.event.NotifyAllShelfPageEvent;
import com.lanbelio.client.ebook.event.OnBackPressEvent;
import com.lanbelio.client.ebook.event.RefreshAllCollectEvent;
import com.lanbelio.client.ebook.event.SelectDelectEbookEvent;
import com.lanbelio.client.ebook.model.EbookItemModel;
import com.lanbelio.client.ebook.model.EbookListReqResult;
import com.lanbelio.client.ebook.request.EbookApi;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.BufferSaver;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.GridSpacingItemDecoration;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;
import com.lanbelio.client.widget.LoadingDialog;
import com.lanbelio.client.widget.YqEmptyView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The swipe view calls onRefresh and onLoadMore. Both share getEbookList, which reads the page
 * field to decide whether to replace the list or append to it.
 */
public class EbookListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private ArtLiveSwipeToLoadView swipeToLoadView;
    private RecyclerView recyclerView;
    private EbookAdapter mAdapter;
    private YqEmptyView emptyView;

    /**
     * A fragment whose category id is "0" reloads on every AddBookInShelfEvent, whatever category
     * the event names.
     */
    private String mCatId;
    /**
     * The next page to request, counted from 1. It is reset to 1 by onRefresh and advanced only
     * after a full page of 20 items arrives.
     */
    private int page = 1;
    /**
     * The adapter's backing list. A page-1 result replaces its contents, and later pages append to
     * it.
     */
    private List<EbookItemModel> mEbooks = new ArrayList<>();
    public static final String KEY_CATID = "key_catId";
    public static final String KEY_TYPE = "key_type";

    /**
     * The two request codes let onActivityResult tell a return from the reader apart from a return
     * from the detail screen.
     */
    private static final int REQUST_CODE_HAS_COLLECTED = 1001;
    private static final int REQUST_DETAIL = 1002;

    /**
     * 图书商场 type=1
     */
    public static final int TYPE_BOOKMALL = 1;

    /**
     * 个人书架 type=2
     */
    public static final int TYPE_BOOKSHELF = 2;

    /**
     * This default is overwritten in onCreate from the arguments. getEbookList requests the
     * collection for any value other than TYPE_BOOKMALL.
     */
    private int type = TYPE_BOOKMALL;
    /**
     * This is supplied by the host activity and must be set before EbookAdapter is built, because
     * the adapter reads isDeleteMode in its field initializer.
     */
    private ReadyDeleteItemCallBack mReadyDeleteItemCallBack;
    /**
     * onCreate appends the category id and type to this prefix, so each category and type pair
     * gets its own cache entry. For example, category "5" with type 2 gives "EBOOK_LIST52".
     */
    private String ebookListKey = "EBOOK_LIST";

    /**
     * The arguments stored here are read back in onCreate. Creating the fragment any other way
     * leaves getArguments null there.
     */
    public static EbookListFragment getInstance(String catId, int type) {
        EbookListFragment f = new EbookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATID, catId);
        bundle.putInt(KEY_TYPE, type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCatId = getArguments().getString(KEY_CATID);
        type = getArguments().getInt(KEY_TYPE);
        ebookListKey = ebookListKey + mCatId + type;
        // An empty category id only shows a toast, and the fragment still goes on to request with
        // it.
        if (TextUtils.isEmpty(mCatId)) {
            ShowUtils.toast("数据有误");
        }
        bufferSaver = new BufferSaver<>(getContext());
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_ebook_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(provideLayout(), container, false);
        swipeToLoadView = (ArtLiveSwipeToLoadView) view.findViewById(R.id.swipeToLoadView);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (YqEmptyView) view.findViewById(R.id.empty_view);

        // Registering here and unregistering in onDestroyView means events reach this fragment
        // only while its view exists.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be EbookMainActivity, which is passed as the callback. This call has to
        // come before new EbookAdapter() below.
        setReadyDeleteItemCallBack((EbookMainActivity) getActivity());
        mAdapter = new EbookAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(10, true));
        recyclerView.setAdapter(mAdapter);


        // The network request starts before the cache read. The cache result is applied only if
        // mEbooks is still empty, so a faster network page is never overwritten by stale data.
        firstRefresh();

        Observable.create(new Observable.OnSubscribe<EbookListReqResult>() {
            @Override
            public void call(Subscriber<? super EbookListReqResult> subscriber) {
                // This runs on the io thread. It emits once without onCompleted, and the value may
                // be null when nothing has been cached under the key.
                EbookListReqResult e = bufferSaver.get(ebookListKey);
                subscriber.onNext(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EbookListReqResult>() {
            @Override
            public void call(EbookListReqResult ebookListReqResult) {
                if ((mEbooks == null || mEbooks.size() <= 0) && ebookListReqResult != null && ebookListReqResult.ebookItems != null && ebookListReqResult.ebookItems.size() > 0) {
                    mEbooks.clear();
                    mEbooks.addAll(ebookListReqResult.ebookItems);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void setReadyDeleteItemCallBack(ReadyDeleteItemCallBack readyDeleteItemCallBack) {
        this.mReadyDeleteItemCallBack = readyDeleteItemCallBack;
    }

    private void getEbookList() {

        Observable<EbookListReqResult> observable;
        if (type == TYPE_BOOKMALL) {
            // Both calls ask for 20 items per page, which matches the size < 20 end-of-list check
            // in onNext.
            observable = EbookApi.getInstance().getEbookDateList(mCatId, "0", "new", page, 20);
        } else {
            observable = EbookApi.getInstance().getEbookCollect(mCatId, page, 20);
        }
        Subscription subscribe = observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EbookListReqResult>() {
            @Override
            public void onCompleted() {
                // The same request serves both refresh and load more, so both indicators are
                // cleared.
                swipeToLoadView.setLoadingMore(false);
                swipeToLoadView.setRefreshing(false);
                // The empty view is reset only when items exist, so an empty state set in onNext
                // stays on screen.
                if (!mEbooks.isEmpty()) {
                    emptyView.resetAsComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadView.setLoadingMore(false);
                swipeToLoadView.setRefreshing(false);
                ShowUtils.toast("请求失败");
                emptyView.resetAsComplete();
            }

            @Override
            public void onNext(final EbookListReqResult result) {

                // A non-zero status toasts the server message. The retry empty state appears only
                // when nothing is shown yet, and already loaded items are kept.
                if (result.status != 0) {
                    ShowUtils.toast(result.msg);
                    if (mEbooks.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.resetAsEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                firstRefresh();
                            }
                        });
                    }
                    return;
                }

                if (result.ebookItems != null && !result.ebookItems.isEmpty()) {
                    if (page == 1) {
                        mEbooks.clear();
                    }
                    mEbooks.addAll(result.ebookItems);
                    mAdapter.notifyDataSetChanged();

                    // Caches only the first page's result under the key, replacing the previous
                    // one, so the cache always holds the start of the list.
                    if (page == 1) {
                        Observable.create(new Observable.OnSubscribe<EbookListReqResult>() {
                            @Override
                            public void call(Subscriber<? super EbookListReqResult> subscriber) {
                                // The old entry is cleared before the new result is saved, on the
                                // io thread. The subscriber is empty because call never emits.
                                bufferSaver.clear(ebookListKey);
                                bufferSaver.save(result, ebookListKey);
                            }
                        }).subscribeOn(Schedulers.io()).subscribe(new Action1<EbookListReqResult>() {
                            @Override
                            public void call(EbookListReqResult o) {
                            }
                        });
                    }

                    // A short page marks the end of the list. For example, 13 items disables load
                    // more and leaves page unchanged, while 20 items advances page so the next
                    // onLoadMore asks for the following page.
                    if (result.ebookItems.size() < 20) {
                        swipeToLoadView.setLoadMoreEnabled(false);
                    } else {
                        page++;
                    }
                } else {
                    // An empty first page clears the grid and shows the empty state with retry. An
                    // empty later page only stops load more.
                    if (page == 1) {
                        mEbooks.clear();
                        mAdapter.notifyDataSetChanged();

                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.resetAsEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                firstRefresh();
                            }
                        });

                    }
                    swipeToLoadView.setLoadMoreEnabled(false);
                }
            }
        });
        addSubscription(subscribe);
    }

    /**
     * This is also the retry action of the empty view: it puts the view in its fetching state,
     * then reloads page 1.
     */
    public void firstRefresh() {
        emptyView.resetAsFetching();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Load more is re-enabled because an earlier short or empty page may have turned it off.
        swipeToLoadView.setLoadMoreEnabled(true);
        page = 1;
        getEbookList();
    }

    @Override
    public void onLoadMore() {
        // No page change here; page was already advanced by the last full page.
        getEbookList();
    }

    /**
     * A loading dialog covers the request. On completion the dialog is dismissed and
     * AddBookInShelfEvent is posted, so pages for that category and the "0" page reload.
     */
    private void addBookToCollect(final String goodsid, final String catId) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        Subscription s = EbookApi.getInstance().addEbookCollect(goodsid).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
                EventBus.getDefault().post(new AddBookInShelfEvent(catId));
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ShowUtils.toast("加入失败，请稍后再试");
            }

            @Override
            public void onNext(Result result) {
                if (result.status == 0) {
                    ShowUtils.toast("加入成功");
                    // The loaded item is marked collected, so the reader opened from the mall
                    // later receives key_is_collected as true.
                    EbookItemModel item = mAdapter.getItemById(goodsid);
                    if (item != null) {
                        item.isCollected = true;
                    }
                } else {
                    ShowUtils.toast(result.msg);
                }
            }
        });
        addSubscription(s);
    }


    /**
     * 切换删除模式
     */
    private void changeDeleteMode(boolean isDeleteMode) {
        // This fragment also receives its own ChangeShelfModeEvent. Because showCheckBox is set
        // first, the equality check in the handler stops it re-posting, and the chain ends once
        // every shelf fragment has switched.
        mAdapter.showCheckBox = isDeleteMode;
        mAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new ChangeShelfModeEvent(isDeleteMode));
    }

    public void onEventMainThread(ChangeShelfModeEvent e) {
        // Only shelf fragments follow mode changes, and only when their flag differs from the
        // event's.
        if (type == TYPE_BOOKSHELF) {
            if (mAdapter.showCheckBox != e.isDeleteMode()) {
                changeDeleteMode(e.isDeleteMode());
            }
        }

    }

    // 全选或取消全选当前分类下的书
    public void onEventMainThread(SelectDelectEbookEvent e) {
        // Only the shelf fragment for the event's category acts. It adds or removes all of its
        // loaded ids in the shared set, where duplicates collapse, then posts the new count and
        // asks every page to redraw its checkboxes.
        if (type == TYPE_BOOKMALL) {
            return;
        }
        if (!TextUtils.equals(e.catId, mCatId)) {
            return;
        }

        List<String> goodIds = new ArrayList<>();
        for (EbookItemModel item : mEbooks) {
            goodIds.add(item.mGoodsId);
        }


        if (e.isSelectAll) {
            mReadyDeleteItemCallBack.getReadyDeleteList().addAll(goodIds);
        } else {
            mReadyDeleteItemCallBack.getReadyDeleteList().removeAll(goodIds);
        }
        EventBus.getDefault().post(new CheckBooksEvent(mReadyDeleteItemCallBack.getReadyDeleteList().size()));
        EventBus.getDefault().post(new NotifyAllShelfPageEvent());
    }

    /**
     * Confirming a delete or pressing back leaves delete mode in every registered list fragment,
     * mall pages included.
     */
    public void onEventMainThread(ConfirmDeleteEvent e) {
        changeDeleteMode(false);
    }


    public void onEventMainThread(OnBackPressEvent e) {
        changeDeleteMode(false);
    }

    /**
     * Shelf fragments reload page 1. Mall fragments ignore this event.
     */
    public void onEventMainThread(RefreshAllCollectEvent e) {
        if (type != TYPE_BOOKMALL) {
            onRefresh();
        }

    }

    public void onEventMainThread(AddBookInShelfEvent e) {
        if (TextUtils.equals(mCatId, "0") || TextUtils.equals(mCatId, e.catId)) {
            onRefresh();
        }
    }

    public void onEventMainThread(NotifyAllShelfPageEvent e) {
        mAdapter.notifyDataSetChanged();
    }


    private class EbookAdapter extends RecyclerView.Adapter<EbookAdapter.BookViewHolder> {
        /**
         * The initial value comes from the host, so a fragment created while delete mode is
         * already on starts with checkboxes shown.
         */
        boolean showCheckBox = mReadyDeleteItemCallBack.isDeleteMode();
        /**
         * This is true during binding. setChecked on a recycled holder fires the listener left
         * from its previous item, and this flag makes that listener skip, so the shared set is not
         * changed by the rebind.
         */
        boolean lockState = false;

        @Override
        public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BookViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ebook_list, parent, false));
        }

        /**
         * This is a linear search over loaded items. It returns null when the id is not in the
         * current pages.
         */
        public EbookItemModel getItemById(String id) {
            EbookItemModel item = null;
            for (EbookItemModel i : mEbooks) {
                if (TextUtils.equals(i.mGoodsId, id)) {
                    item = i;
                    break;
                }
            }
            return item;
        }

        @Override
        public void onBindViewHolder(final BookViewHolder holder, int position) {
            final EbookItemModel item = mEbooks.get(position);
            if (item == null) return;

            Glide.with(EbookListFragment.this.getActivity()).load(item.mGoodsThumb).
                    diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_bg).into(holder.ivCover);
            holder.tvBookName.setText(item.mGoodsName);
            // Checkboxes show only on the shelf and only in delete mode.
            holder.cb.setVisibility((showCheckBox && type == TYPE_BOOKSHELF) ? View.VISIBLE : View.GONE);

            lockState = true;
            // The checked state is derived from the shared set, so selections survive recycling,
            // select-all and redraws triggered by other pages.
            holder.cb.setChecked(mReadyDeleteItemCallBack.getReadyDeleteList().contains(item.mGoodsId));
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!lockState) {
                        if (isChecked) {
                            if (!mReadyDeleteItemCallBack.getReadyDeleteList().contains(item.mGoodsId)) {
                                mReadyDeleteItemCallBack.getReadyDeleteList().add(item.mGoodsId);
                            }
                        } else {
                            mReadyDeleteItemCallBack.getReadyDeleteList().remove(item.mGoodsId);
                        }
                        // The host receives the new selection size after each user toggle.
                        EventBus.getDefault().post(new CheckBooksEvent(mReadyDeleteItemCallBack.getReadyDeleteList().size()));
                    }
                }
            });

            lockState = false;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgentPointCountUtil.count("dzs_dianshishufengmian");
                    // In shelf delete mode a tap toggles the checkbox. Since lockState is false by
                    // then, this goes through the listener above and updates the set.
                    if (showCheckBox && type == TYPE_BOOKSHELF) {
                        holder.cb.setChecked(!holder.cb.isChecked());
                        return;
                    }
                    // A finished local download opens the reader directly. Otherwise the detail
                    // screen opens, and its result returns under REQUST_DETAIL.
                    DownInfo info = getCompleteDBDownInfo(item.mGoodsId);
                    if (info != null) {
                        openEbookRead(item, info);
                    } else {
                        Intent intent = new Intent(getActivity(), EbookDetailActivity.class);
                        intent.putExtra("key_book_id", item.mGoodsId);
                        startActivityForResult(intent, REQUST_DETAIL);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press enters delete mode only on the shelf and only when it is not
                    // already on.
                    if (!showCheckBox && type == TYPE_BOOKSHELF) {
                        changeDeleteMode(true);
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mEbooks.size();
        }


        /**
         * This passes the downloaded file path and its pwd to the reader along with the book's id,
         * name, thumbnail and category. Shelf items are always reported as collected.
         */
        private void openEbookRead(EbookItemModel itemModel, DownInfo downInfo) {
            TCAgentPointCountUtil.count("dzs_kaishiyuedu");
            Intent intent = new Intent(getActivity(), EbookReadActivity.class);
            intent.putExtra("key_path", downInfo.path);
            intent.putExtra("key_bookname", itemModel.mGoodsName);
            intent.putExtra("key_pwd", downInfo.pwd);

            intent.putExtra("key_bookId", itemModel.mGoodsId);
            intent.putExtra("key_thumb", itemModel.mGoodsThumb);

            intent.putExtra("key_catid", itemModel.mCatId);

            if (type == TYPE_BOOKSHELF) {
                intent.putExtra("key_is_collected", true);
            } else {
                intent.putExtra("key_is_collected", itemModel.isCollected());
            }

            startActivityForResult(intent, REQUST_CODE_HAS_COLLECTED);
        }

        protected class BookViewHolder extends RecyclerView.ViewHolder {
            ImageView ivCover;
            TextView tvBookName;
            CheckBox cb;

            public BookViewHolder(View itemView) {
                super(itemView);
                ivCover = (ImageView) itemView.findViewById(R.id.iv_ebook_cover);
                tvBookName = (TextView) itemView.findViewById(R.id.tv_ebook_name);
                cb = (CheckBox) itemView.findViewById(R.id.cb_ready_delete);
                // The cell height comes from a third of the screen width, minus 50dp, divided by
                // 0.72. For example, a 1080px screen at density 3 gives (1080 - 150) / 3 = 310,
                // then 310 / 0.72 ≈ 430px. Only the height is applied.
                int width = Dimensions.getWidth(getContext());
                int imageViewWidth = (width - Dimensions.dip2px(getContext(), 50)) / 3;
                int imageViewHeight = (int) (imageViewWidth / 0.72);

                View layoutRl = itemView.findViewById(R.id.layoutRl);
                layoutRl.getLayoutParams().height = imageViewHeight;
            }
        }
    }

    /**
     * This holds the per-fragment cache of the first page under ebookListKey. It is created in
     * onCreate and used on the io thread.
     */
    BufferSaver<EbookListReqResult> bufferSaver;

    /**
     * This returns the stored download record for the book, or null. When a path is set, the
     * record is kept only if the file exists, pwd is non-empty and the state is
     * STATE_UNZIP_COMPLETE.
     */
    private DownInfo getCompleteDBDownInfo(String bookId) {
        DownInfo downInfo = DB.queryDownloadByBookId(bookId);
        if (downInfo != null) {
            if (!TextUtils.isEmpty(downInfo.path)) {
                File file = new File(downInfo.path);
                if (!file.exists()) {
                    downInfo = null;
                } else if (TextUtils.isEmpty(downInfo.pwd)) {
                    downInfo = null;
                } else if (downInfo.state != DownInfo.STATE_UNZIP_COMPLETE) {
                    downInfo = null;
                }
            }
        } else {
            downInfo = null;
        }
        return downInfo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled. Other result codes and a null intent are ignored.
        if (resultCode == Activity.RESULT_OK) {

            // When the reader reports that the book should be collected, and both the id and the
            // category are present, the collect request is sent.
            if (requestCode == REQUST_CODE_HAS_COLLECTED) {
                if (data != null) {
                    String bookId = data.getStringExtra("key_bookId");
                    String bookCatid = data.getStringExtra("key_catid");
                    boolean needCollect = data.getBooleanExtra("key_need_add_collect", false);
                    if (needCollect && !TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookCatid)) {
                        addBookToCollect(bookId, bookCatid);
                    }
                }
            } else if (requestCode == REQUST_DETAIL) {
                // If the detail screen reports the book as collected, the matching loaded item is
                // flagged. Items not in the current pages are skipped.
                if (data != null) {
                    String bookId = data.getStringExtra("key_bookId");
                    boolean isCollected = data.getBooleanExtra("key_is_collected", false);
                    if (isCollected) {
                        EbookItemModel item = mAdapter.getItemById(bookId);
                        if (item != null && !item.isCollected && isCollected) {
                            item.isCollected = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * The host owns delete mode and the set of selected ids. This fragment calls isDeleteMode and
     * getReadyDeleteList and changes the returned set directly, so the host has to return the same
     * live set each time for the counts to stay consistent.
     */
    public interface ReadyDeleteItemCallBack {
        public boolean isDeleteMode();

        public Set<String> getReadyDeleteList();

        public void clearReadyDeleteBook();

        public void addReadyDeleteBook(String goodid);

        public void removeReadyDeleteBook(String goodid);
    }
}
