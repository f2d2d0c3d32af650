/*
 * FlexibleAdapter for the main contact list. It adds a scrollable header and routes actions:
 * opening the group list, opening search, and tapping a user. That last action either shows a
 * profile or posts a ForwardEvent, depending on the contacts type given at construction. Whether
 * the user has bound a student or parent is read from ArtContactDB once, when the first
 * constructor runs.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.activity.GroupActivity;
import com.lanbelio.client.contacts.adapters.items.ScrollableLayoutItem;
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

public class ArtContactAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    private final static String TAG = ArtContactAdapter.class.getSimpleName();
    private int mContactsType;
    private boolean mBind = false;

    private Context mContext;

    public ArtContactAdapter(Context ctx,@Nullable List<AbstractFlexibleItem> items, Object listeners, int contactType) {
        super(items, listeners, true);
        mContext = ctx;
        mContactsType = contactType;
        // Computed once here, so isBind keeps returning this value even if the database later
        // changes. hasBind queries the database fresh on each call.
        mBind = hasBind();
    }

    /**
     * Leaves mContext null, mContactsType 0 and mBind false. The goto methods therefore need the
     * other constructor.
     */
    public ArtContactAdapter(@Nullable List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners, true);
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
            ScrollableLayoutItem item = new ScrollableLayoutItem("LAY-L");
            item.setTitle("联系人主标题");
            item.setSubtitle("联系人副标题");
            addScrollableHeader(item);
        }
    }

    public int getContactsType() {
        return mContactsType;
    }

    public boolean isBind() {
        return mBind;
    }

    public void gotoGroupList() {
        GroupActivity.start(mContext, getContactsType());
    }

    public void gotoSearchActivity() {
        UserOrGroupSearchActivity.start(mContext, "1", getContactsType());
    }

    /**
     * Null input does nothing. In CONTACTS_TYPE_NORMAL mode, "xiaoxi" opens the in-app settings
     * profile and any other id opens the Profile_H5 web page. In any other mode a ForwardEvent is
     * posted, except for "xiaoxi", which does nothing.
     */
    public void gotoC2CChat(ArtUserEntity artUserEntity) {
        if (artUserEntity == null) {
            return;
        }

        if (mContactsType == ArtContactActivity.CONTACTS_TYPE_NORMAL) {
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

    public boolean hasBind() {
        return ArtContactDB.getInstance().hasBindStudentOrParent(GlobalConstants.userType);
    }
}
