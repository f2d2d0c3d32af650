/*
 * Displays a vertical list of study periods, each with a date header and a grid of up to nine
 * image cells, and handles adding one local image to the period whose date equals the static date.
 * addImg puts the image at the front of that period and raises its counters. It then either opens
 * a tag-picking popup through the handler after a short delay, or uploads at once when chooseid is
 * set. Confirming the popup calls update, which saves the image through UploadUtil and starts
 * UploadService. Cancelling, or a failed save, calls remove, which undoes the insert. The static
 * tags and date are shared by every adapter instance.
 */
package com.lanbelio.client.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.bean.CorrectItem;
import com.lanbelio.client.bean.Mood;
import com.lanbelio.client.bean.Study;
import com.lanbelio.client.bean.StudyItem;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.correct.activity.CorrectVideoPlaying;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.oss.upload.UploadService;
import com.lanbelio.client.oss.upload.UploadUtil;
import com.lanbelio.client.ui.activity.MyInfoChangeActivity;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.FlowView;
import com.lanbelio.client.view.StudyImgItemView;
import com.lanbelio.client.widget.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class StudyAdapter extends RecyclerView.Adapter<StudyAdapter.ViewHolder> implements
        FlowView.FlowViewListener {

    /**
     * Backing list; after setList it is the very list object the caller passed, so addList appends
     * into the caller's list.
     */
    List<StudyItem> list = new ArrayList<>();
    Activity context;
    ItemClick itemClick;

    /**
     * Selects the header layout: 0 reads day, month and year from date, 1 shows the year, month
     * and week fields, 2 shows year and month.
     */
    int type;
    /**
     * Shared by all instances: tags holds copies of the tags with a non-empty id; date must name
     * the target item (same format as StudyItem.date) before addImg, and remove or a successful
     * save reset it to empty.
     */
    public static List<Tag> tags = new ArrayList<>();
    public static String date="";
    private CustomPopupWindow popupWindow;
    /**
     * Local path of the image added last; update uploads whatever this holds.
     */
    public String path;

    /**
     * Id of the selected tag; it is parsed with Integer.valueOf, so it must be a decimal number
     * whenever addImg or onItemClick run.
     */
    public String tagid;
    /**
     * When non-empty, names the tag to preselect and makes addImg upload at once instead of asking
     * through the popup.
     */
    public String chooseid;

    /**
     * Popup anchor, set while binding to the first cell of the item matching date, which after
     * addImg shows the new image.
     */
    public StudyImgItemView view;

    /**
     * Owner id compared with GlobalConstants.userid; only the owner gets the add cell and always
     * sees the mood area.
     */
    String uid="";

    public StudyAdapter(Activity c,ItemClick itemClick,int type,String uid){
        this.context=c;
        this.itemClick=itemClick;
        this.type=type;
        this.uid=uid;
    }

    /**
     * Empties the list currently held, which may be a list an earlier caller passed, then adopts c
     * itself as the backing list, so later changes here also change c.
     */
    public void setList(List<StudyItem> c){
        list.clear();
        if(list!=null){
            list=c;
        }
        notifyDataSetChanged();
    }

    public void addList(List<StudyItem> c){
        if(list==null){
            list=new ArrayList<>();
        }
        if(c!=null){
            list.addAll(c);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the shared tags from copies of those with a non-empty id, then picks tagid: the
     * first tag by default, or the tag whose id equals chooseid. With ids A, B, C and chooseid B,
     * tagid ends as B; with no match it stays A. When no tag qualifies, tagid keeps its old value.
     */
    public void setTags(List<Tag> c){
        if(tags==null){
            tags=new ArrayList<>();
        }
        tags.clear();
        if(c!=null){
            for(Tag t:c){
                if(!TextUtils.isEmpty(t.id)) {
                    Tag t1 = new Tag();
                    t1.id = t.id;
                    t1.name = t.name;
                    tags.add(t1);
                }
            }
        }
        if(tags.size()>0){
            tagid=tags.get(0).id;
        }
        if(!TextUtils.isEmpty(chooseid)){
            for(Tag t:tags){
                if(t.id.equals(chooseid)){
                    tagid=t.id;
                }
            }
        }
    }

    /**
     * Stores a mood on the first item whose date equals the given date with dashes removed,
     * because item dates carry no separators while the mood keeps the dashed form. An existing
     * Mood is updated in place; nothing happens when no item matches.
     */
    public void setDesc(String date,String desc,String id){
        for(StudyItem studyItem:list){
            if(studyItem.date.equals(date.replace("-",""))) {
                if(studyItem.mood==null){
                    studyItem.mood=new Mood();
                }
                studyItem.mood.content=desc;
                studyItem.mood.id=id;
                studyItem.mood.date=date;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The pending local image from the latest addImg; onItemClick retags it while the popup is
     * open.
     */
    Study study=new Study();

    /**
     * Returns the index of the item that got the image. Because p counts every visited item, with
     * no match it returns list.size()-1 (2 for three items), and -1 for an empty list.
     */
    public int addImg(String path){
        int p=-1;
        for(StudyItem studyItem:list){
            p++;
            if(studyItem.date.equals(StudyAdapter.date)) {
                if(studyItem.list==null){
                    studyItem.list=new ArrayList<>();
                }
                study=new Study();
                study.local=true;
                study.localPath=path;
                study.tagid= Integer.valueOf(tagid);
                this.path=path;
                studyItem.list.add(0,study);
                // Counts images beyond the nine visible cells; for example the list growing from 8
                // to 9 turns an empty left_num into 1.
                if(studyItem.list.size()>=9){
                    if(TextUtils.isEmpty(studyItem.left_num))
                        studyItem.left_num="1";
                    else
                        studyItem.left_num = String.valueOf(Integer.valueOf(studyItem.left_num) + 1);
                }
                if(TextUtils.isEmpty(studyItem.daycount))
                    studyItem.daycount="1";
                else
                    studyItem.daycount = String.valueOf(Integer.valueOf(studyItem.daycount) + 1);
                notifyDataSetChanged();
                // Without a preset tag the user picks one in the popup; the 100 ms delay lets the
                // rebind from notifyDataSetChanged run first, and that rebind is where view, the
                // popup's anchor, is assigned.
                if(TextUtils.isEmpty(chooseid)) {
                    handler.sendEmptyMessageDelayed(0, 100);
                }else {
                    update();
                }
                break;
            }
        }
        return p;
    }

    /**
     * Undoes addImg for the item matching date: it drops the front image, lowers left_num and
     * daycount without going below zero, and clears date. It stops at the first matching item even
     * when that item's list is empty, and in that case leaves date unchanged.
     */
    public void remove() {
        for(StudyItem studyItem:list){
            if(studyItem.date.equals(StudyAdapter.date)) {
                if(studyItem.list!=null&&studyItem.list.size()>0){
                    if(!TextUtils.isEmpty(studyItem.left_num)&&Integer.valueOf(studyItem.left_num)>0)
                        studyItem.left_num = String.valueOf(Integer.valueOf(studyItem.left_num) - 1);
                    if(!TextUtils.isEmpty(studyItem.daycount)&&Integer.valueOf(studyItem.daycount)>0)
                        studyItem.daycount = String.valueOf(Integer.valueOf(studyItem.daycount) - 1);
                    studyItem.list.remove(0);
                    date="";
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Any message opens the tag popup; addImg posts message 0 with a delay.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            initPopupWindow();
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout parameters set on the root element in XML are
        // not applied.
        View view=LayoutInflater.from(context).inflate(R.layout.study_item_layout,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        final StudyItem correctList=list.get(pos);
        // The bottom spacer shows only under the last item.
        if(pos==list.size()-1){
            holder.empty.setVisibility(View.VISIBLE);
        }else {
            holder.empty.setVisibility(View.GONE);
        }
        if(type==0){
            holder.one.setVisibility(View.GONE);
            holder.two.setVisibility(View.GONE);
            // Visitors see the mood area only when mood text exists; the owner always sees it so
            // they can add one.
            if(!GlobalConstants.userid.equals(uid)&&(correctList.mood==null||TextUtils.isEmpty(correctList.mood.content))){
                holder.edit.setVisibility(View.GONE);
            }else {
                holder.edit.setVisibility(View.VISIBLE);
            }
            // date is read as a four-digit year, two-digit month and two-digit day, so it must be
            // at least eight characters long.
            holder.week.setText(correctList.date.substring(6,8));
            holder.month.setText(correctList.date.substring(4,6)+"月");
            holder.year.setText(correctList.date.substring(0,4)+"年");
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a mood id the editor opens in mode 3 with any existing text; with an
                    // id it opens in mode 4 and gets the id too.
                    if(correctList.mood==null||TextUtils.isEmpty(correctList.mood.id)) {
                        String content="";
                        if(correctList.mood!=null&&!TextUtils.isEmpty(correctList.mood.content)){
                            content=correctList.mood.content;
                        }
                        MyInfoChangeActivity.start(context, 3,content,correctList.date,"");
                    }else {
                        MyInfoChangeActivity.start(context, 4,correctList.mood.content,correctList.date,correctList.mood.id);
                    }
                }
            });
            if(correctList.mood!=null&&!TextUtils.isEmpty(correctList.mood.content)) {
                holder.editIv.setVisibility(View.GONE);
                holder.editTv.setText(correctList.mood.content);
            }else {
                holder.editIv.setVisibility(View.VISIBLE);
                holder.editTv.setText("");
            }
        }else if(type==1){
            holder.one.setVisibility(View.VISIBLE);
            holder.two.setVisibility(View.VISIBLE);
            holder.edit.setVisibility(View.GONE);
            holder.week.setText(""+correctList.dateweek);
            holder.month.setText(correctList.datemonth+"月");
            holder.year.setText(correctList.dateyear+"年");
        }else if(type==2){
            holder.one.setVisibility(View.GONE);
            holder.two.setVisibility(View.VISIBLE);
            holder.edit.setVisibility(View.GONE);
            holder.two.setText("月");
            holder.week.setText(correctList.date.substring(4,6));
            holder.month.setText(correctList.date.substring(0,4)+"年");
        }

        // line is the row count rounded up, (n+2)/3. On the owner's first item of type 0 one more
        // slot is kept for the add cell: with 4 images, line=(4+3)/3=2 and size=5, so slot 4
        // becomes the add cell.
        int line=(correctList.list.size()+2)/3;
        int size=correctList.list.size();
        if(type==0&&GlobalConstants.userid.equals(uid)&&pos==0){
            line=(correctList.list.size()+3)/3;
            size+=1;
        }
        // At most nine cells are drawn and the loop stops at three rows, so 10 images give size 9
        // even though line is 4.
        if(size>8)
            size=9;
        holder.videoLl.removeAllViews();
        for(int j=0;j<line&&j<3;j++) {
            View view = LayoutInflater.from(context).inflate(R.layout.study_img_layout, holder.videoLl, false);
            // A row is the screen width less 109dp; each cell is (screen width less 129dp)/3, the
            // extra 20dp being the two 10dp spacers between three cells.
            int w=GlobalConstants.screenWidth - Dimensions.dip2px(109);
            int h=(GlobalConstants.screenWidth - Dimensions.dip2px(129))/3;
            LinearLayout content=(LinearLayout)view.findViewById(R.id.content);
            content.removeAllViews();
            ViewGroup.LayoutParams layoutParams=content.getLayoutParams();
            layoutParams.width=w;
            layoutParams.height=h;
            for(int i=0;i<3&&3*j+i<size;i++){
                // The add cell takes the slot just past the last image, or slot 8 when the grid is
                // full, and gets a null Study.
                if((type==0&&GlobalConstants.userid.equals(uid)&&pos==0&&i+j*3==correctList.list.size())||(type==0&&GlobalConstants.userid.equals(uid)&&pos==0&&i+j*3==8)){
                    View vitem =new StudyImgItemView(context);
                    vitem.setTag(String.valueOf(pos)+"-"+String.valueOf(j)+"-"+String.valueOf(i));
                    content.addView(vitem);
                    StudyImgItemView viewitem=(StudyImgItemView)vitem;
                    viewitem.updateView(null,0,0,correctList.date,type,chooseid,uid,"",correctList.list,i+j*3,correctList.daycount);
                    View empty=LayoutInflater.from(context).inflate(R.layout.empty_item_layout,content,false);
                    ViewGroup.LayoutParams layoutParams1=empty.getLayoutParams();
                    layoutParams1.width= Dimensions.dip2px(10);
                    content.addView(empty);
                    continue;
                }

                Study correctItem=correctList.list.get(i+j*3);
                if(i==0){
                    View vitem =new StudyImgItemView(context);
                    content.addView(vitem);
                    StudyImgItemView viewitem=(StudyImgItemView)vitem;
                    // Records the first cell of the item waiting for an upload as the popup
                    // anchor.
                    if(j==0&&!TextUtils.isEmpty(date)&&date.equals(correctList.date)){
                        this.view=viewitem;
                    }
                    viewitem.updateView(correctItem,3,0,correctList.date,type,chooseid,uid,"",correctList.list,i+j*3,correctList.daycount);
                    View empty=LayoutInflater.from(context).inflate(R.layout.empty_item_layout,content,false);
                    ViewGroup.LayoutParams layoutParams1=empty.getLayoutParams();
                    layoutParams1.width= Dimensions.dip2px(10);
                    content.addView(empty);
                }
                // A 10dp spacer follows columns 0 and 1 only, so the third cell ends the row.
                if(i==1||i==2) {

                    View vitem =new StudyImgItemView(context);
                    content.addView(vitem);
                    if(i==1) {
                        View empty = LayoutInflater.from(context).inflate(R.layout.empty_item_layout, content, false);
                        ViewGroup.LayoutParams layoutParams1 = empty.getLayoutParams();
                        layoutParams1.width = Dimensions.dip2px(10);
                        content.addView(empty);
                    }
                    StudyImgItemView viewitem=(StudyImgItemView)vitem;

                    // Number of images not shown; an empty left_num counts as zero.
                    int num1=0;
                    if(!TextUtils.isEmpty(correctList.left_num)){
                        num1= Integer.valueOf(correctList.left_num);
                    }

                    // On the third row, when images are left over, one cell shows a "+N more"
                    // style with a title. That cell is column 1 on the owner's first day,
                    // because slot 8 holds the add button, and column 2 otherwise.
                    if(j==2&&num1>0&&(GlobalConstants.userid.equals(uid)&&i==1&&type==0&&pos==0||!GlobalConstants.userid.equals(uid)&&i==2||GlobalConstants.userid.equals(uid)&&i==2&&(type!=0||pos!=0))) {
                        // The title follows the period type: year, month and day for type 0, year,
                        // month and week for type 1, year and month for type 2.
                        StringBuilder title=new StringBuilder();
                        if(type==0){
                            title.append(correctList.date.substring(0,4)).append("年").append(correctList.date.substring(4,6)).append("月").append(correctList.date.substring(6,8)).append("日");
                        }else if(type==1){
                            title.append(correctList.dateyear).append("年").append(correctList.datemonth).append("月").append(correctList.dateweek).append("周");
                        }else if(type==2){
                            title.append(correctList.date.substring(0,4)).append("年").append(correctList.date.substring(4,6)).append("月");
                        }
                        viewitem.updateView(correctItem,5,num1,correctList.date,type,chooseid,uid,title.toString(),correctList.list,i+j*3,correctList.daycount);
                    }else {
                        viewitem.updateView(correctItem, 3, 0, correctList.date, type, chooseid, uid, "", correctList.list,i + j * 3, correctList.daycount);
                    }
                }
            }

            holder.videoLl.addView(view);
            // A 10dp vertical spacer separates the rows.
            if(j<line-1){
                View empty=LayoutInflater.from(context).inflate(R.layout.empty_item_layout,holder.videoLl,false);
                ViewGroup.LayoutParams layoutParams1=empty.getLayoutParams();
                layoutParams1.height= Dimensions.dip2px(10);
                holder.videoLl.addView(empty);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public interface ItemClick{
        void itemClick(String name);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView week,month,year;
        LinearLayout videoLl;
        View empty;
        View edit;
        View editIv;
        TextView editTv;
        TextView one;
        TextView two;
        public ViewHolder(View view){
            super(view);
            one=(TextView)view.findViewById(R.id.one);
            two=(TextView)view.findViewById(R.id.two);
            week=(TextView)view.findViewById(R.id.week);
            month=(TextView)view.findViewById(R.id.month);
            year=(TextView)view.findViewById(R.id.year);
            videoLl=(LinearLayout)view.findViewById(R.id.video_ll);
            empty=view.findViewById(R.id.empty);
            edit=view.findViewById(R.id.edit_ll);
            editIv=view.findViewById(R.id.edit_icon);
            editTv=(TextView) view.findViewById(R.id.edit_tv);
        }
    }

    /**
     * Tag list inside the popup, created by initPopupWindow, so onItemClick must not run before
     * that.
     */
    FlowView content;

    @Override
    public void onItemClick(String tag) {
        for(Tag t:tags){
            if(t.name.equals(tag)){
                tagid=t.id;
                study.tagid=Integer.valueOf(tagid);
                notifyDataSetChanged();
                content.removeAllViews();
                if(tags!=null) {
                    content.setItemBgRes(R.drawable.center_22);
                    content.setChoose(R.drawable.center_22_32be78);
                    content.setDatas(tags, tagid);
                    content.setListener(this);
                }
                break;
            }
        }
    }

    private void startPlay(CorrectItem item){
        if(item!=null){
            CorrectVideoPlaying.start(context,item.id,item.studyid,item.vurl);
        }
    }

    /**
     * Builds the tag popup anchored at view and dims the activity window to 30% alpha while it is
     * shown; the dismiss listener restores full opacity.
     */
    private void initPopupWindow(){
        popupWindow = new CustomPopupWindow(view, false);
        View view1 = LayoutInflater.from(context).inflate(R.layout.study_type_pop_layout, null);

        content=(FlowView)view1.findViewById(R.id.type);
        TextView cancel=(TextView)view1.findViewById(R.id.cancel);
        TextView sure=(TextView)view1.findViewById(R.id.sure);

        content.removeAllViews();
        if(tags!=null) {
            content.setItemBgRes(R.drawable.center_22);
            content.setChoose(R.drawable.center_22_32be78);
            content.setDatas(tags, tagid);
            content.setListener(this);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling discards the image that addImg inserted.
                popupWindow.dismiss();
                remove();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until the save completes or fails.
                TCAgentPointCountUtil.count("xx_shangchuan");
                DialogHelper.showLoadingDialog(context, false);
                update();
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(view1);
        WindowManager.LayoutParams layoutParams=context.getWindow().getAttributes();
        layoutParams.alpha=0.3f;
        context.getWindow().setAttributes(layoutParams);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams=context.getWindow().getAttributes();
                layoutParams.alpha=1f;
                context.getWindow().setAttributes(layoutParams);
            }
        });

        popupWindow.showUp(view);
    }

    /**
     * Saves the image at path. A null record or an error rolls back the insert through remove.
     * Otherwise the record gets the shared date and tagid and is written with ArtUploadPicDB; its
     * id becomes the uuid of the front image in the matching item, and UploadService is started
     * with that id.
     */
    private void update() {
        UploadUtil.doSave(path,new Subscriber<ArtPicRealmObject>() {
            @Override
            public void onCompleted() {
                DialogHelper.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.dismissLoadingDialog();
                remove();
            }

            @Override
            public void onNext(ArtPicRealmObject artPicRealmObject) {
                if(artPicRealmObject==null){
                    remove();
                }else {
                    // This must run before date is cleared below, because the record takes the
                    // current value.
                    artPicRealmObject.realmSet$date(date);
                    artPicRealmObject.realmSet$tagid(tagid);

                    ArtUploadPicDB gid=new ArtUploadPicDB();
                    gid.insertOrUpdate(artPicRealmObject);

                    for(StudyItem studyItem:list){
                        if(studyItem.date.equals(date)) {
                            // Clearing date ends the pending insert, so later binds and remove
                            // calls no longer target this item.
                            date="";
                            studyItem.list.get(0).uuid=artPicRealmObject.realmGet$_id();
                        }
                    }

                    UploadService.onStartService(artPicRealmObject.realmGet$_id());
                }
            }
        });
    }

}
