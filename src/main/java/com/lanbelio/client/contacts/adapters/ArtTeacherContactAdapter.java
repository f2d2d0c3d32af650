/*
 * FlexibleAdapter for the teacher's contact screen. It adds a TeacherHeaderLayout header and opens
 * PickPinYinContactActivity for teachers, students or parents, passing the type codes that
 * activity's initDatas expects. It also opens the group list and search, and on a user tap shows a
 * profile or posts a ForwardEvent according to mContactsType.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanbelio.client.contacts.activity.ArtTeacherContactActivity;
import com.lanbelio.client.contacts.activity.GroupActivity;
import com.lanbelio.client.contacts.activity.PickPinYinContactActivity;
import com.lanbelio.client.contacts.adapters.items.TeacherHeaderLayout;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;

import de.greenrobot.event.EventBus;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * 教师的adapter
 */

public class ArtTeacherContactAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    private int mContactsType;
    private Context mContext;

    /**
     * Leaves mContext null and mContactsType 0, so the navigation methods need the four-argument
     * constructor.
     */
    public ArtTeacherContactAdapter(List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners, true);
    }

    public ArtTeacherContactAdapter(Context context, @Nullable List<AbstractFlexibleItem> items, Object listeners, int contactType) {
        super(items, listeners, true);
        mContext = context;
        mContactsType=contactType;
    }

    @Override
    public void updateDataSet(List<AbstractFlexibleItem> items) {
        super.updateDataSet(items);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public String onCreateBubbleText(int position) {
        return super.onCreateBubbleText(position);
    }

    public void addHeader() {
        // The header with id "LAY-L" is added only when no search text is set.
        if (!hasSearchText()) {
            TeacherHeaderLayout item = new TeacherHeaderLayout("LAY-L");
            item.setTitle("联系人主标题");
            item.setSubtitle("联系人副标题");
            addScrollableHeader(item);
        }
    }

    /**
     * The codes 11, 1 and 0 select the teacher, student and parent loaders in
     * PickPinYinContactActivity.initDatas. The title string becomes that screen's title, followed
     * by a count.
     */
    public void gotoTeacherList() {
        PickPinYinContactActivity.start(mContext,"老师用户",11, mContactsType);
    }

    public void gotoStudentList() {
        PickPinYinContactActivity.start(mContext,"学生用户",1, mContactsType);
    }

    public void gotoParentList() {
        PickPinYinContactActivity.start(mContext,"家长用户",0, mContactsType);
    }

    public void gotoGroupList() {
        GroupActivity.start(mContext, mContactsType);
    }

    public void gotoSearchActivity() {
        UserOrGroupSearchActivity.start(mContext, "1", mContactsType);
    }

    public void gotoC2CChat(ArtUserEntity artUserEntity) {
        // Also returns when isValid() is false, a check ArtContactAdapter.gotoC2CChat does not
        // make. The rest of the branching matches that method.
        if (artUserEntity == null || !artUserEntity.isValid())
            return;
        if (mContactsType == ArtTeacherContactActivity.CONTACTS_TYPE_NORMAL) {
            if ("xiaoxi".equals(artUserEntity.realmGet$id())) {
                UserSettingProfileActivity.start(mContext, artUserEntity.realmGet$id());
            } else {
                WebActivity.start(mContext, GlobalConstants.Profile_H5 + artUserEntity.realmGet$id(), "详细资料");
            }
        } else {
            if (!"xiaoxi".equals(artUserEntity.realmGet$id()))
                EventBus.getDefault().post(new ForwardEvent(mContext, artUserEntity));
        }
    }

    /**
     * Queries ArtContactDB on every call. Unlike ArtContactAdapter, this class caches no result.
     */
    public boolean hasBind() {
        return ArtContactDB.getInstance().hasBindStudentOrParent(GlobalConstants.userType);
    }
}
