/*
 * Turns a sequence of chat messages into one flat list for a grid. Each new year-month gets a
 * title entry followed by content entries, and placeholder entries pad every group to whole rows
 * of ChatFileManageActivity.mColumns cells. Callers call add once per message, passing isLast for
 * the final one, then read the entry list and the title index list. The entry list and the set of
 * seen titles are shared state that every padding count relies on.
 */
package com.lanbelio.client.im.chatfile.bean;

import android.content.Context;
import android.content.res.Resources;

import com.lanbelio.client.R;
import com.lanbelio.client.im.chatfile.ChatFileManageActivity;
import com.lanbelio.client.im.model.message.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * 分离出图片的位置点，显示时间标题
 */
public class ChatFileDataResult {

    private DateParseFilter mDateParseFilter;
    /**
     * Grid entries (titles, contents and placeholders) in the order add appended them.
     */
    ArrayList<WrapChatFileDataDetailInfo> mLocalPictureInfos;
    /**
     * Formatted month titles already seen; its size equals the number of title entries in the
     * list, which the padding arithmetic subtracts.
     */
    private HashSet<String> titleSet;
    /**
     * Ascending list indices of every title entry, appended as each title is added.
     */
    ArrayList mArrayTitlePos;
    private Context mContext;

    public ChatFileDataResult(Context context) {
        this.mContext = context;
        mDateParseFilter = new DateParseFilter();
        mLocalPictureInfos = new ArrayList<>();
        titleSet = new HashSet<>();
        mArrayTitlePos = new ArrayList<>();
    }

    public ArrayList<WrapChatFileDataDetailInfo> getLocalPictureInfos() {
        return mLocalPictureInfos;
    }

    public ArrayList getArrayTitlePos() {
        return mArrayTitlePos;
    }

    /**
     * Appends the message under its month title, adding the title first when the month is new. A
     * month already seen only appends a content entry at the end, so entries sit under the right
     * title only if messages of one month arrive together.
     */
    public void add(Message detailInfo, boolean isLast) {
        // timestamp() is treated as seconds and scaled to milliseconds before formatting.
        String dateTimeStr = mDateParseFilter.parse(detailInfo.getMessage().timestamp() * 1000L);
        if (!titleSet.contains(dateTimeStr)) {
            if (mLocalPictureInfos != null && mLocalPictureInfos.size() > 0) {
                // Counts entries other than titles; since each earlier group was padded to full
                // rows, the remainder is the open row of the current group. With 4 columns and a
                // title plus 3 contents, 4 - 1 = 3, remainder 3, so 1 placeholder closes the row.
                int totle = mLocalPictureInfos.size() - titleSet.size();
                int rmd = totle % ChatFileManageActivity.mColumns;
                if (rmd > 0) {
                    for (int i = 0; i < ChatFileManageActivity.mColumns - rmd; i++) {
                        WrapChatFileDataDetailInfo stationInfo = new WrapChatFileDataDetailInfo(WrapChatFileDataDetailInfo.DATA_TYPE_STATION);
                        mLocalPictureInfos.add(stationInfo);
                    }
                }
            }
            titleSet.add(dateTimeStr);
            // The title's index is the list size before the title is appended.
            mArrayTitlePos.add(mLocalPictureInfos.size());
            WrapChatFileDataDetailInfo titleInfo = new WrapChatFileDataDetailInfo(dateTimeStr, WrapChatFileDataDetailInfo.DATA_TYPE_TITLE);
            mLocalPictureInfos.add(titleInfo);
            WrapChatFileDataDetailInfo contentInfo = new WrapChatFileDataDetailInfo(detailInfo);
            mLocalPictureInfos.add(contentInfo);
            // A last message that opens a new month pads its one-entry group at once: with 4
            // columns, remainder 1 gives 3 placeholders.
            if (isLast) {
                int totle = mLocalPictureInfos.size() - titleSet.size();
                int rmd = totle % ChatFileManageActivity.mColumns;
                if (rmd > 0) {
                    for (int i = 0; i < ChatFileManageActivity.mColumns - rmd; i++) {
                        WrapChatFileDataDetailInfo stationInfo = new WrapChatFileDataDetailInfo(WrapChatFileDataDetailInfo.DATA_TYPE_STATION);
                        mLocalPictureInfos.add(stationInfo);
                    }
                }
            }
        } else {
            WrapChatFileDataDetailInfo info = new WrapChatFileDataDetailInfo(detailInfo);
            mLocalPictureInfos.add(info);
            // A final message that falls in an existing month pads its group here.
            if (isLast && mLocalPictureInfos != null && mLocalPictureInfos.size() > 0) {
                int totle = mLocalPictureInfos.size() - titleSet.size();
                int rmd = totle % ChatFileManageActivity.mColumns;
                if (rmd > 0) {
                    for (int i = 0; i < ChatFileManageActivity.mColumns - rmd; i++) {
                        WrapChatFileDataDetailInfo stationInfo = new WrapChatFileDataDetailInfo(WrapChatFileDataDetailInfo.DATA_TYPE_STATION);
                        mLocalPictureInfos.add(stationInfo);
                    }
                }
            }
        }
    }

    private class DateParseFilter {
        public DateParseFilter() {
        }

        public String parse(long time) {
            // Month is shifted to 1-based because Calendar.MONTH counts from 0, so January (0) is
            // shown as 1.
            return getString(mContext.getResources(), R.string.chat_file_title, getYear(time), getMonth(time) + 1);
        }

        /**
         * 获得年
         */
        public int getYear(long time) {
            // Uses the default locale's calendar in the device's default time zone, so the month a
            // timestamp falls in depends on that zone.
            Calendar calendar = GregorianCalendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(time);
            return calendar.get(Calendar.YEAR);
        }

        /**
         * 获得月份
         */
        public int getMonth(long time) {
            Calendar calendar = GregorianCalendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(time);
            return calendar.get(Calendar.MONTH);
        }
    }

    /**
     * Returns null when resources is null or resId is 0; otherwise returns the resource string
     * formatted with formatArgs.
     */
    public static String getString(Resources resources, int resId, Object... formatArgs) {

        String content = null;
        if (resources != null) {
            if (resId == 0)
                return null;
            content = resources.getString(resId, formatArgs);
        }
        return content;
    }

}
