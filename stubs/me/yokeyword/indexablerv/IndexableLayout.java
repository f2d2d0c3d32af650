/*
 * Stands in for IndexableRecyclerView's IndexableLayout (me.yokeyword.indexablerv): a list of
 * entities grouped by the first letter of the pinyin of their index text ("#" for the rest, last),
 * each group under a title row, with the header adapters' rows on top. A bar of the letters on the
 * right scrolls to a group and shows its letter large over the list while touched.
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("unchecked")
public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    /** One row of the list. */
    private static class Row {
        int type;
        String index;
        Object data;
        int originalPosition;
        IndexableHeaderAdapter header;

        Row(int type, String index, Object data, int originalPosition, IndexableHeaderAdapter header) {
            this.type = type;
            this.index = index;
            this.data = data;
            this.originalPosition = originalPosition;
            this.header = header;
        }
    }

    /** An entity with the pinyin of its index text. */
    private static class Entry {
        IndexableEntity entity;
        int originalPosition;
        String pinyin;
        String letter;
    }

    private final RecyclerView mRecyclerView;
    private final LetterBar mBar;
    private final TextView mOverlay;
    private IndexableAdapter mAdapter;
    private final List<IndexableHeaderAdapter> mHeaderAdapters = new ArrayList<>();
    private final List<Row> mRows = new ArrayList<>();
    private final SparseArray<IndexableHeaderAdapter> mHeaderTypes = new SparseArray<>();
    /** 1 orders a group by the whole pinyin; otherwise a group keeps the order given. */
    private int mCompareMode;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(new RowAdapter());
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBar = new LetterBar(context);
        addView(mBar, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.END));
        mOverlay = new TextView(context);
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setTextSize(36);
        mOverlay.setVisibility(GONE);
        setOverlayStyle_MaterialDesign(Color.GRAY);
        addView(mOverlay, new LayoutParams((int) (72 * density), (int) (72 * density), Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /** The letter overlay is a round badge of this colour. */
    public void setOverlayStyle_MaterialDesign(int color) {
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(color);
        mOverlay.setBackgroundDrawable(badge);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        showRows();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> adapter) {
        mHeaderAdapters.add(adapter);
        showRows();
    }

    public void setCompareMode(int mode) {
        mCompareMode = mode;
        showRows();
    }

    /**
     * This stub converts to pinyin and rebuilds the rows at once on the calling thread; the
     * library does this work on a background executor.
     */
    void showRows() {
        mRows.clear();
        mHeaderTypes.clear();
        List<String> letters = new ArrayList<>();
        for (IndexableHeaderAdapter header : mHeaderAdapters) {
            mHeaderTypes.put(header.getItemViewType(), header);
            if (header.mIndex != null) {
                letters.add(header.mIndex);
            }
            if (header.mIndexTitle != null) {
                mRows.add(new Row(TYPE_TITLE, header.mIndex, header.mIndexTitle, -1, null));
            }
            for (Object data : header.mDatas) {
                mRows.add(new Row(header.getItemViewType(), header.mIndex, data, -1, header));
            }
        }
        if (mAdapter != null) {
            List<Entry> entries = new ArrayList<>();
            List<IndexableEntity> datas = mAdapter.mDatas;
            for (int i = 0; i < datas.size(); i++) {
                Entry entry = new Entry();
                entry.entity = datas.get(i);
                entry.originalPosition = i;
                String text = entry.entity.getFieldIndexBy();
                entry.pinyin = Pinyin.toPinyin(text == null ? "" : text.trim(), "").toUpperCase();
                entry.entity.setFieldPinyinIndexBy(entry.pinyin);
                char first = entry.pinyin.isEmpty() ? '#' : entry.pinyin.charAt(0);
                entry.letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
                entries.add(entry);
            }
            Collections.sort(entries, new Comparator<Entry>() {
                @Override
                public int compare(Entry a, Entry b) {
                    int byLetter = ("#".equals(a.letter) ? "[" : a.letter).compareTo("#".equals(b.letter) ? "[" : b.letter);
                    return byLetter != 0 || mCompareMode != 1 ? byLetter : a.pinyin.compareTo(b.pinyin);
                }
            });
            String letter = null;
            for (Entry entry : entries) {
                if (!entry.letter.equals(letter)) {
                    letter = entry.letter;
                    letters.add(letter);
                    // Title rows here scroll away with the list; by default the library also pins
                    // the current group's title at the top (setStickyEnable).
                    mRows.add(new Row(TYPE_TITLE, letter, letter, -1, null));
                }
                mRows.add(new Row(TYPE_CONTENT, letter, entry.entity, entry.originalPosition, null));
            }
        }
        mBar.mLetters = letters;
        mBar.invalidate();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void scrollToIndex(String index) {
        for (int i = 0; i < mRows.size(); i++) {
            if (index.equals(mRows.get(i).index)) {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(i, 0);
                } else {
                    mRecyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            if (viewType != TYPE_TITLE && viewType != TYPE_CONTENT) {
                return mHeaderTypes.get(viewType).onCreateContentViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = viewType == TYPE_TITLE
                    ? mAdapter.onCreateTitleViewHolder(parent) : mAdapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Row row = mRows.get(position);
                    if (viewType == TYPE_TITLE && mAdapter.mTitleListener != null) {
                        mAdapter.mTitleListener.onItemClick(v, position, (String) row.data);
                    } else if (viewType == TYPE_CONTENT && mAdapter.mContentListener != null) {
                        mAdapter.mContentListener.onItemClick(v, row.originalPosition, position, row.data);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = mRows.get(position);
            if (row.type == TYPE_TITLE) {
                mAdapter.onBindTitleViewHolder(holder, (String) row.data);
            } else if (row.type == TYPE_CONTENT) {
                mAdapter.onBindContentViewHolder(holder, (IndexableEntity) row.data);
            } else {
                row.header.onBindContentViewHolder(holder, row.data);
            }
        }
    }

    /** The letters of the list, top to bottom, each in an equal slot of the bar's height. */
    private class LetterBar extends View {
        List<String> mLetters = new ArrayList<>();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterBar(Context context) {
            super(context);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mLetters.isEmpty()) {
                return;
            }
            float slot = getHeight() / (float) mLetters.size();
            for (int i = 0; i < mLetters.size(); i++) {
                canvas.drawText(mLetters.get(i), getWidth() / 2f, slot * i + (slot + mPaint.getTextSize()) / 2, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mLetters.isEmpty()) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mOverlay.setVisibility(GONE);
                return true;
            }
            int i = (int) (event.getY() / getHeight() * mLetters.size());
            String letter = mLetters.get(Math.max(0, Math.min(mLetters.size() - 1, i)));
            mOverlay.setText(letter);
            mOverlay.setVisibility(VISIBLE);
            scrollToIndex(letter);
            return true;
        }
    }
}
