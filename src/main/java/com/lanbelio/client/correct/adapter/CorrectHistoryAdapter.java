/*
 * setData flattens a correction history into Wrapper rows, study first, then the corrections. It
 * also records the id of the correction being shown and scrolls to that row. Binding reads each
 * Wrapper's cate to cast its object and fill the icon, name and time, and gives the current
 * correction a tinted background. Taps pass the row's Wrapper to the listener.
 */
package com.lanbelio.client.correct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.CorrectHistoryListResult;
import com.lanbelio.client.api.result.CorrectdResult;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Correction history of one study: the study itself first (cate 2), then each correction made on
 * it (cate 1). The correction being shown, when given, is marked and scrolled to. A tap hands the
 * row's Wrapper to the listener.
 */
public class CorrectHistoryAdapter extends RecyclerView.Adapter<CorrectHistoryAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept only so setData can scroll to the current row.
     */
    private RecyclerView recyclerView;
    private List<Wrapper> list = new ArrayList<>();
    private String currentId;
    private OnItemClickListener onItemClickListener;

    public CorrectHistoryAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * A null history gives an empty list; current may be null when no correction is shown.
     */
    public void setData(CorrectHistoryListResult history, CorrectdResult current) {
        // Cleared first, so each call replaces the rows instead of adding to them.
        list.clear();
        if (history != null) {
            if (history.study != null) {
                list.add(new Wrapper(2, history.study));
            }
            if (history.list != null) {
                for (CorrectHistoryListResult.Correct correct : history.list) {
                    list.add(new Wrapper(1, correct));
                }
            }
        }
        // Null when there is no current result or it has no correct. isCurrent is then false for
        // every row, so nothing is tinted or scrolled to.
        currentId = current != null && current.correct != null ? current.correct.id : null;
        notifyDataSetChanged();
        // The loop does not stop at a match, so if several rows share the id, the last one wins.
        // For example, rows [study, c1, c2] with currentId equal to c2's id scroll to position 2.
        for (int i = 0; i < list.size(); i++) {
            if (isCurrent(list.get(i))) {
                recyclerView.scrollToPosition(i);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only cate 1 rows can match. The cast holds because setData builds cate 1 only from a
     * Correct.
     */
    private boolean isCurrent(Wrapper wrapper) {
        return wrapper.cate == 1 && currentId != null
                && currentId.equals(((CorrectHistoryListResult.Correct) wrapper.object).id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.correct_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Wrapper wrapper = list.get(position);
        if (wrapper.cate == 2) {
            CorrectHistoryListResult.Study study = (CorrectHistoryListResult.Study) wrapper.object;
            ImgLoader.getInstance().showIcon(study.icon, holder.icon);
            // The class name is added after " · " only when it is present; otherwise the row shows
            // just the user name and 上传的作业.
            holder.name.setText(study.username + " 上传的作业" + (TextUtils.isEmpty(study.classname) ? "" : " · " + study.classname));
            holder.time.setText(study.ctime);
        } else {
            CorrectHistoryListResult.Correct correct = (CorrectHistoryListResult.Correct) wrapper.object;
            ImgLoader.getInstance().showIcon(correct.icon, holder.icon);
            holder.name.setText(correct.username + " 的批改");
            holder.time.setText(correct.truetime);
        }
        // Both colours are set on every bind, because a recycled row would otherwise keep an
        // earlier row's highlight.
        holder.itemView.setBackgroundColor(isCurrent(wrapper) ? 0xFFE8F8EF : 0xFFFFFFFF);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(wrapper);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * cate 1: object is a CorrectHistoryListResult.Correct; cate 2: a CorrectHistoryListResult.Study.
     */
    public static class Wrapper {
        /**
         * setData uses only 1 and 2. onBindViewHolder treats any value other than 2 as a Correct.
         */
        public int cate;
        public Object object;

        public Wrapper(int cate, Object object) {
            this.cate = cate;
            this.object = object;
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(Wrapper wrapper);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.history_icon);
            name = (TextView) itemView.findViewById(R.id.history_name);
            time = (TextView) itemView.findViewById(R.id.history_time);
        }
    }
}
