/*
 * Lets the user search ebooks by keyword, shows the results in a three-column grid that loads more
 * pages on demand, and keeps past search terms as tappable tags. A search starts from either the
 * keyboard's search action or a tap on a tag. Both set mKeyword and call newSearch, which resets
 * page to 1, hides the tag flow, calls search and records the term as a tag. search sends the
 * request off the main thread and merges each returned page into mEbooks on the main thread.
 * onLoadMore reuses mKeyword together with the page counter that the previous reply advanced. The
 * grid adapter reads mEbooks directly, so every change to that list is followed by
 * notifyDataSetChanged.
 */
package com.lanbelio.client.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.ebook.model.EbookItemModel;
import com.lanbelio.client.ebook.model.EbookListReqResult;
import com.lanbelio.client.ebook.realm.EbookSearchTag;
import com.lanbelio.client.ebook.realm.SearchEbookTagDb;
import com.lanbelio.client.ebook.request.EbookApi;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.GridSpacingItemDecoration;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 电子书搜索
 */
public class EbookSearchActivity extends BaseActivity implements OnLoadMoreListener {

    private View mBtnCancle;
    private EditText mEdtSearch;
    private RecyclerView mRecyclerview;
    private EbookAdapter mAdapter;
    /**
     * Backing list shared with EbookAdapter. onNext clears it for page 1 and appends later pages,
     * and both happen on the main thread.
     */
    private List<EbookItemModel> mEbooks = new ArrayList<>();
    private ArtLiveSwipeToLoadView swipeToLoadView;
    private TagFlowLayout labeTFL;
    private EbookTagAdapter mTagAdapter;
    private View loadingDataV;
    private View noDataV;
    //搜索参数
    private int page = 1;
    /**
     * Page size sent with every request. A reply shorter than this is taken as the last page and
     * turns load-more off.
     */
    private static final int SIZE = 20;
    /**
     * Term of the current search. onLoadMore sends it again, so it must be set before newSearch
     * runs and must stay unchanged between pages.
     */
    private String mKeyword;
    private Subscription mSearchSubscription;

    /**
     * Opens the screen from the given activity without extras, since this class reads nothing from
     * its intent.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EbookSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_ebook_search;
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnCancle = findViewById(R.id.btn_cancel);
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerView);
        swipeToLoadView = (ArtLiveSwipeToLoadView) findViewById(R.id.swipeToLoadView);
        labeTFL = (TagFlowLayout) findViewById(R.id.label_layout);
        loadingDataV = findViewById(R.id.loadingData);
        noDataV = findViewById(R.id.nodata);

        swipeToLoadView.setRefreshEnabled(false);//禁止下拉刷新
        // The activity itself answers load-more gestures, through onLoadMore.
        swipeToLoadView.setOnLoadMoreListener(this);

        mAdapter = new EbookAdapter();
        // Tags are read from SearchEbookTagDb once, when the screen is created. initTags turns a
        // null result into an empty list, so neither the adapter nor insertTag ever sees null.
        mTagAdapter = new EbookTagAdapter(initTags());
        labeTFL.setAdapter(mTagAdapter);

        //绘制列表
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.addItemDecoration(new GridSpacingItemDecoration(10, true));
        mRecyclerview.setAdapter(mAdapter);

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the IME search action starts a search. Returning false leaves the event to
                // the default editor handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEdtSearch.getText().toString();
                    newSearch(mKeyword);
                }
                return false;
            }
        });

        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private List<EbookSearchTag> initTags() {
        List<EbookSearchTag> tags = SearchEbookTagDb.getInstance().fetchTags();
        if (tags == null) {
            return new ArrayList<>();
        } else {
            return tags;
        }
    }

    /**
     * Order matters here. page goes back to 1 before search, so onNext treats the reply as a first
     * page and clears the old results. Load-more is re-enabled because the last page of an earlier
     * search may have switched it off. The tag flow is hidden here, and nothing in this class
     * shows it again.
     */
    private void newSearch(String searchStr) {
        if (TextUtils.isEmpty(searchStr)) {
            return;
        }
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
            swipeToLoadView.setLoadingMore(false);
        }
        labeTFL.setVisibility(View.GONE);
        loadingDataV.setVisibility(View.VISIBLE);
        swipeToLoadView.setLoadMoreEnabled(true);
        page = 1;
        search(searchStr);
        hideInputMode();
        //插入标签
        insertTag(searchStr);
    }

    /**
     * Returns without inserting when the term matches the text of a tag in the adapter's list. The
     * comparison uses TextUtils.equals, so a null term matches a null tag text.
     */
    private void insertTag(String searchStr) {
        if (mTagAdapter != null && !mTagAdapter.getTags().isEmpty()) {
            for (EbookSearchTag searchTag : mTagAdapter.getTags()) {
                if (TextUtils.equals(searchStr, searchTag.realmGet$text())) {
                    return;
                }
            }
        }
        // Stores the term together with the current time in milliseconds.
        SearchEbookTagDb.getInstance().insertTag(new EbookSearchTag(searchStr, System.currentTimeMillis()));
    }

    /**
     *  执行搜索请求
     */
    private void search(String searchStr) {

        // A null or empty term sends no request and leaves the list and page as they are.
        if (!TextUtils.isEmpty(searchStr)) {
            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // the view and mEbooks updates below all happen on one thread.
            Subscription ebookSearchSubscription = EbookApi.getInstance()
                    .getEbookSearchResult(searchStr, page, SIZE)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EbookListReqResult>() {
                        @Override
                        public void onCompleted() {
                            // Completion and error both hide the loading view and stop the
                            // load-more spinner.
                            loadingDataV.setVisibility(View.GONE);
                            swipeToLoadView.setLoadingMore(false);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            loadingDataV.setVisibility(View.GONE);
                            swipeToLoadView.setLoadingMore(false);
                            ShowUtils.toast("请求失败");
                        }

                        @Override
                        public void onNext(EbookListReqResult result) {
                            // status 0 is the only reply treated as data. Any other status shows
                            // result.msg as a toast and leaves the list and page unchanged.
                            if (result.status == 0) {

                                // A null or empty page disables load-more. Only when this is page
                                // 1 are previous results cleared and the no-data view shown.
                                if (result.ebookItems == null || result.ebookItems.isEmpty()) {
                                    //第一页的时候没有数据， 直接显示提示，隐藏加载更多
                                    if (page == 1) {
                                        mEbooks.clear();
                                        mAdapter.notifyDataSetChanged();
                                        noDataV.setVisibility(View.VISIBLE);
                                    }
                                    swipeToLoadView.setLoadMoreEnabled(false);
                                } else {
                                    if (page == 1) {
                                        mEbooks.clear();
                                    }
                                    mEbooks.addAll(result.ebookItems);
                                    mAdapter.notifyDataSetChanged();

                                    // Example: with SIZE 20, a reply of 20 items moves page to 2
                                    // for the next load-more. A reply of 13 items is the last
                                    // page, so load-more is disabled and page stays where it is.
                                    if (result.ebookItems.size() < SIZE) {
                                        swipeToLoadView.setLoadMoreEnabled(false);
                                    } else {
                                        //可以加载更多, page++
                                        page++;
                                    }
                                    // Results hide the no-data view that an earlier empty reply
                                    // may have shown.
                                    swipeToLoadView.setVisibility(View.VISIBLE);
                                    noDataV.setVisibility(View.GONE);
                                }
                            } else {
                                ShowUtils.toast(result.msg);
                            }
                        }
                    });
            addSubscription(ebookSearchSubscription);
            mSearchSubscription = ebookSearchSubscription;
        }
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page for the same term. page was already advanced when the previous
        // full reply arrived.
        search(mKeyword);
    }

    //搜索历史标签
    private class EbookTagAdapter extends TagAdapter<EbookSearchTag> {
        /**
         * Ends up as the same list object that the constructor passes to super. The empty list it
         * starts with is replaced straight away.
         */
        private List<EbookSearchTag> tags = new ArrayList<>();

        public EbookTagAdapter(List<EbookSearchTag> tags) {
            super(tags);
            this.tags = tags;
        }

        /**
         * Appends to the shared list and asks the flow layout to redraw.
         */
        public void addTag(EbookSearchTag tag) {
            tags.add(tag);
            notifyDataChanged();
        }

        /**
         * A null list is ignored. Otherwise the contents are replaced in place, so getTags keeps
         * returning the same list object that was passed to super.
         */
        public void setTags(ArrayList<EbookSearchTag> tagList) {
            if (tagList != null) {
                tags.clear();
                tags.addAll(tagList);
                notifyDataChanged();
            }
        }

        public void clearTags() {
            if (tags != null) tags.clear();
            notifyDataChanged();
        }

        @Override
        public View getView( FlowLayout parent, final int position, final EbookSearchTag tag) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.gallery_search_tag_item, parent, false
            );
            TextView tvTag = (TextView) v.findViewById(R.id.tv_tag);
            tvTag.setText(tag.realmGet$text());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeyword = tag.realmGet$text();
                    newSearch(mKeyword);
                }
            });
            return v;
        }

        @Override
        public EbookSearchTag getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        public List<EbookSearchTag> getTags() {
            return tags;
        }
    }

    /**
     * Grid adapter over the activity's mEbooks list, holding no data of its own.
     */
    private class EbookAdapter extends RecyclerView.Adapter<EbookAdapter.BookViewHolder> {

        public EbookAdapter() {
        }

        @Override
        public BookViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            return new BookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ebook_list, parent, false));
        }

        @Override
        public void onBindViewHolder(BookViewHolder holder, int position) {
            // position indexes mEbooks directly, so the list must not change without a following
            // notify call.
            final EbookItemModel item = mEbooks.get(position);
            if (item == null) return;
            // Glide is bound to the activity, so image loads follow the activity's lifecycle.
            Glide.with(EbookSearchActivity.this)
                    .load(item.mGoodsThumb)
                    .into(holder.ivCover);
            holder.tvBookName.setText(item.mGoodsName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EbookSearchActivity.this, EbookDetailActivity.class);
                    // EbookDetailActivity receives the book id under the extra key_book_id.
                    intent.putExtra("key_book_id", item.mGoodsId);
                    startActivity(intent);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EbookSearchActivity.this, EbookDetailActivity.class);
                    intent.putExtra("key_book_id", item.mGoodsId);
                    startActivity(intent);
                }
            });


        }

        @Override
        public int getItemCount() {
            return mEbooks.size();
        }

        /**
         * Looks up the cover and title views once per inflated item, so binding needs no
         * findViewById.
         */
        protected class BookViewHolder extends RecyclerView.ViewHolder {

            ImageView ivCover;
            TextView tvBookName;

            public BookViewHolder(View itemView) {
                super(itemView);
                ivCover = (ImageView) itemView.findViewById(R.id.iv_ebook_cover);
                tvBookName = (TextView) itemView.findViewById(R.id.tv_ebook_name);
            }
        }
    }
}
