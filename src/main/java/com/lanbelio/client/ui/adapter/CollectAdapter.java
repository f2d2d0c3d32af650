/*
 * Shows the user's saved collection items as a RecyclerView with a header row at position 0 and
 * one row per CollectInfo after it. The header shows the total count and opens search. Each item
 * row picks a cover, a source label, a duration and a description from the item's numeric type,
 * and wires open, share and delete actions. Delete asks for confirmation and calls the collect
 * API. On success it removes the item from ArtCollectionYNDB and then from the adapter list
 * through deleteItem, which also lowers total. refresh prunes rows that ArtCollectionYNDB no
 * longer marks as collected.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CollectYNResult;
import com.lanbelio.client.bean.CollectInfo;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.ui.activity.CollectSearchActivity;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item rows only; adapter position p shows list.get(p - 1) because position 0 is the header.
     */
    List<CollectInfo> list = new ArrayList<>();
    Context context;
    /**
     * Count shown in the header. refresh and deleteItem lower it by one per removed item; setTotal
     * replaces it.
     */
    int total;
    ItemClick itemClick;

    public CollectAdapter(Context context, ItemClick itemClick) {
        this.context = context;
        this.itemClick = itemClick;
    }

    /**
     * The old list is cleared, then the field takes the caller's list reference, which may be
     * null; getItemCount then still reports the header row.
     */
    public void setList(List<CollectInfo> list) {
        this.list.clear();
        if (this.list != null) {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, creating it if absent; a null argument changes nothing and
     * triggers no redraw.
     */
    public void addList(List<CollectInfo> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify the adapter; the header picks up the new value on its next bind.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so onCreateViewHolder can choose the header only
        // for position 0, and a holder is only reused for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the header layout; every other type gets the item layout.
        return viewType == 0 ? new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_head_layout, parent, false)) : new ViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header row: fills the total-count text through the collect_des format string and opens
        // CollectSearchActivity on tap.
        if (position == 0) {
            if (holder instanceof HeadViewHolder) {
                ((HeadViewHolder) holder).num.setText(context.getString(R.string.collect_des, total));
                ((HeadViewHolder) holder).search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CollectSearchActivity.start(context);
                    }
                });
            }
        } else {
            // Shifts by one for the header; for example, adapter position 3 binds list index 2.
            final CollectInfo collectInfo = list.get(position - 1);
            if (holder instanceof ViewHolder) {
                // Types 15, 22, 19, 20 and 21 clear any loaded image and show a fixed background
                // drawable. All other types load imgurl with pic_bg as the placeholder.
                if (15 == collectInfo.type) {
                    ((ViewHolder) holder).cover.setImageDrawable(null);
                    ((ViewHolder) holder).cover.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.folder));
                } else if (22 == collectInfo.type) {
                    ((ViewHolder) holder).cover.setImageDrawable(null);
                    ((ViewHolder) holder).cover.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_kechengbiao_cuseom));
                } else if (19 == collectInfo.type) {
                    ((ViewHolder) holder).cover.setImageDrawable(null);
                    ((ViewHolder) holder).cover.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_couserware_excel));
                } else if (20 == collectInfo.type) {
                    ((ViewHolder) holder).cover.setImageDrawable(null);
                    ((ViewHolder) holder).cover.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_couserware_word));
                } else if (21 == collectInfo.type) {
                    ((ViewHolder) holder).cover.setImageDrawable(null);
                    ((ViewHolder) holder).cover.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_couserware_pdf));
                } else {
                    ImgLoader.getInstance().showImg(collectInfo.imgurl, ((ViewHolder) holder).cover, R.drawable.pic_bg);
                }
                ((ViewHolder) holder).time.setText(collectInfo.ctime);
                ((ViewHolder) holder).uicon.setVisibility(View.GONE);
                // Sets the source label, the hour text and the description per type. Only types 5,
                // 12 and 24 format duration through DateUtils.getTimeHMS. The default case leaves
                // those three fields untouched.
                switch (Integer.valueOf(collectInfo.type)) {
                    case 1:
                        ((ViewHolder) holder).from.setText("直播");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).des.setText(collectInfo.title);
                        break;
                    case 2:
                        ((ViewHolder) holder).from.setText("图库");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).des.setText(collectInfo.title);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    // Type 15 shares this branch, so it also shows the coursework label, with a
                    // fallback description when title is empty.
                    case 15:
                        ((ViewHolder) holder).from.setText("课件");
                        if (Integer.valueOf(collectInfo.type) == 5) {
                            ((ViewHolder) holder).hour.setText(DateUtils.getTimeHMS(collectInfo.duration));
                        } else {
                            ((ViewHolder) holder).hour.setText("");
                        }
                        ((ViewHolder) holder).des.setText(TextUtils.isEmpty(collectInfo.title) ? "课件" : collectInfo.title);
                        break;
                    case 6:
                    case 9:
                    case 13:
                    case 14:
                    // These types show the sender's avatar and name instead of the item title.
                    case 17:
                        ((ViewHolder) holder).from.setText("我");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).uicon.setVisibility(View.VISIBLE);
                        // Made visible here because uicon was hidden above for every row before
                        // the switch.
                        ImgLoader.getInstance().showIcon(collectInfo.fromuicon, ((ViewHolder) holder).uicon, R.drawable.user_icon_small);
                        ((ViewHolder) holder).des.setText(collectInfo.fromuname);
                        break;
                    case 7:
                    case 8:
                        ((ViewHolder) holder).from.setText("院校");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).des.setText(collectInfo.title);
                        break;
                    case 10:
                        ((ViewHolder) holder).from.setText("官网");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).des.setText(collectInfo.title);
                        break;
                    case 11:
                    case 12:
                        ((ViewHolder) holder).from.setText("艺信");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).des.setText(collectInfo.fromuname);
                        ((ViewHolder) holder).uicon.setVisibility(View.VISIBLE);
                        ImgLoader.getInstance().showIcon(collectInfo.fromuicon, ((ViewHolder) holder).uicon, R.drawable.user_icon_small);
                        // Only type 12 shows a duration; type 11 clears the hour text.
                        if (Integer.valueOf(collectInfo.type) == 12) {
                            ((ViewHolder) holder).hour.setText(DateUtils.getTimeHMS(collectInfo.duration));
                        } else {
                            ((ViewHolder) holder).hour.setText("");
                        }
                        break;
                    case 19:
                    case 20:
                    case 21:
                        ((ViewHolder) holder).from.setText("课件");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).des.setText(collectInfo.title);
                        break;
                    case 22:
                        ((ViewHolder) holder).from.setText("课程表");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).des.setText(collectInfo.title);
                        break;
                    case 23:
                        ((ViewHolder) holder).from.setText("超级课件");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).des.setText(TextUtils.isEmpty(collectInfo.title) ? "超级课件" : collectInfo.title);
                        break;
                    case 24:
                        ((ViewHolder) holder).from.setText("超级课件");
                        ((ViewHolder) holder).hour.setText(DateUtils.getTimeHMS(collectInfo.duration));
                        ((ViewHolder) holder).des.setText(TextUtils.isEmpty(collectInfo.title) ? "超级课件" : collectInfo.title);
                        break;
                    case 25:
                        ((ViewHolder) holder).from.setText("艺信");
                        ((ViewHolder) holder).hour.setText("");
                        ((ViewHolder) holder).des.setText(collectInfo.title);
                        break;
                    default:
                        break;
                }
                ((ViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectInfo.navToDetail(context);
                    }
                });
                ((ViewHolder) holder).share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 2, 6, 9, 13, 17 and 23 are forwarded as a custom message built
                        // with getShareString(18).
                        if (collectInfo.type == 2
                                || collectInfo.type == 6
                                || collectInfo.type == 9
                                || collectInfo.type == 13
                                || 17 == collectInfo.type
                                || 23 == collectInfo.type) {
                            ForwardActivity.start(context, new CustomMessage(collectInfo.getShareString(18)));
                        } else if (collectInfo.type == 11) {
                            // Type 11 forwards a locally cached image. For example, mainid "42"
                            // gives the cache path for "11_42" with ".tmp" appended, and that path
                            // is reused on later shares.
                            final String fileName = FileUtil.getCacheFilePath(collectInfo.type + "_" + collectInfo.mainid) + ".tmp";
                            // Downloads only when the cache file is absent; an existing file is
                            // forwarded at once.
                            if (!FileUtil.isCachePathExist(fileName)) {
                                DialogHelper.showLoadingDialog(context, "分享中...", true);
                                ImgLoader.getInstance().downloadOnly(collectInfo.imgurl, fileName, new ImgLoader.OnDownloadFinishListener() {
                                    @Override
                                    public void OnDownloadFinish(String resource) {
                                        DialogHelper.dismissLoadingDialog();
                                        ForwardActivity.start(context, new ImageMessage(fileName, true));
                                    }

                                    @Override
                                    public void OnDownloadFailed() {
                                        DialogHelper.dismissLoadingDialog();
                                        // Deletes the partial file so a later share does not treat
                                        // it as cached.
                                        new File(fileName).delete();
                                        ShowUtils.toast("下载失败，无法分享");
                                    }
                                });
                            } else {
                                ForwardActivity.start(context, new ImageMessage(fileName, true));
                            }
                        } else if (collectInfo.type == 12) {
                            // Type 12 builds a bare file name "12_<mainid>.mp4". The cache check
                            // and the download use its full cache path, while VideoMessage
                            // receives the bare name.
                            final String fileName = collectInfo.type + "_" + collectInfo.mainid + ".mp4";
                            if (!FileUtil.isCachePathExist(FileUtil.getCacheFilePath(fileName))) {
                                DialogHelper.showLoadingDialog(context, "分享中...", true);
                                Commons.downloadVoive(collectInfo.url, FileUtil.getCacheFilePath(fileName), new Commons.DownListener() {
                                    @Override
                                    public void downSuccrss() {
                                        DialogHelper.dismissLoadingDialog();
                                        ForwardActivity.start(context, new VideoMessage(fileName, true));
                                    }

                                    @Override
                                    public void downFail() {
                                        DialogHelper.dismissLoadingDialog();
                                        // Removes the incomplete download so the next attempt
                                        // downloads again.
                                        new File(FileUtil.getCacheFilePath(fileName)).delete();
                                        ShowUtils.toast("下载失败，无法转发");
                                    }
                                });
                            } else {
                                ForwardActivity.start(context, new VideoMessage(fileName, true));
                            }

                        } else if (15 == collectInfo.type) {
                            // Locked coursework is not forwarded; the user is asked to remove the
                            // password first.
                            if (!collectInfo.getCousewareIsLock()) {
                                ForwardActivity.start(context, new CustomMessage(collectInfo.getShareString(17)));
                            } else {
                                ShowUtils.toast("当前课件已被加密,请解除密码后重试");
                            }

                        } else if (25 == collectInfo.type) {
                            // Type 25 uses getShareString with no argument.
                            ForwardActivity.start(context, new CustomMessage(collectInfo.getShareString()));
                        } else {
                            // Every other type is forwarded with getShareString(17).
                            ForwardActivity.start(context, new CustomMessage(collectInfo.getShareString(17)));
                        }
                    }
                });
                ((ViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(context).builder().setMsg("是否删除当前收藏信息").
                            setNegativeButton("取消", null)
                                                .setPositiveButton("确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Removal happens only after the user confirms and
                                                        // the server accepts the request in collectNo.
                                                        collectNo(collectInfo.id);
                                                    }
                                                }).show();
                    }
                });
            }
        }
    }

    /**
     * Sends an uncollect request (optype "2") for the given collect id. The network call runs on
     * the io scheduler and results are handled on the main thread.
     */
    public void collectNo(final String collectid) {
        DialogHelper.showLoadingDialog(context, "取消中...", true);
        Map<String, String> params = new HashMap<>();
        params.put("optype", "2");
        params.put("collectid", collectid);
        Api.getInstance().collect(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CollectYNResult>() {
            @Override
            public void onCompleted() {
                // Dismisses the loading dialog after a normal finish. RxJava does not call
                // onCompleted after onError, so onError must dismiss it too.
                DialogHelper.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ShowUtils.toast("取消收藏失败");
                DialogHelper.dismissLoadingDialog();
            }

            @Override
            public void onNext(CollectYNResult result) {
                // Status 0 means success. The item is then removed from the local collected-state
                // store first, so a later refresh agrees with the server.
                if (result.status == 0) {
                    if (list != null) {
                        ShowUtils.toast("取消收藏成功");
                        ArtCollectionYNDB.getInstance().removeCollectionYNById(collectid);
                        // Removes the row and decrements total.
                        deleteItem(collectid);
                    }
                } else {
                    ShowUtils.toast("取消收藏失败");
                }
            }
        });
    }

    /**
     * Drops each row whose mainid and type are no longer collected in ArtCollectionYNDB and lowers
     * total once per dropped row. Iterator.remove lets entries go during the loop without a
     * ConcurrentModificationException.
     */
    public void refresh() {
        for (Iterator<CollectInfo> collectInfoIterator = list.iterator(); collectInfoIterator
            .hasNext(); ) {
            CollectInfo collectInfo = collectInfoIterator.next();
            if (!ArtCollectionYNDB.getInstance().isCollected(collectInfo.mainid, collectInfo.type)) {
                collectInfoIterator.remove();
                total--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * total is decremented before the search, even if no row has this id.
     */
    public void deleteItem(String collectid) {
        total--;
        for (CollectInfo collectInfo : list) {
            // Compares the row's id to the argument, so a row with a null id would throw here.
            if (collectInfo.id.equals(collectid)) {
                list.remove(collectInfo);
                notifyDataSetChanged();
                // Stops right after removing. Continuing a for-each loop over a list that has just
                // been modified would throw ConcurrentModificationException.
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty or null list still shows the header.
        return list == null ? 1 : list.size() + 1;
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView num;
        View search;

        public HeadViewHolder(View itemView) {
            super(itemView);
            num = itemView.findViewById(R.id.num);
            search = itemView.findViewById(R.id.search_ll);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover, uicon, delete, share;
        TextView time, des, hour, from;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            cover = itemView.findViewById(R.id.cover);
            uicon = itemView.findViewById(R.id.user_icon);
            des = itemView.findViewById(R.id.des);
            from = itemView.findViewById(R.id.from);
            hour = itemView.findViewById(R.id.hour);
            time = itemView.findViewById(R.id.time);
            delete = itemView.findViewById(R.id.delete);
            share = itemView.findViewById(R.id.share);
        }
    }

    public interface ItemClick {
        public void itemClick(String id);
    }
}
