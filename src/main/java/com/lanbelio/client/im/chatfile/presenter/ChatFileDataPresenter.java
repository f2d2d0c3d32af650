/*
 * Builds the picture and video grid data for the chat file screen off the main thread and hands it
 * to the view. loadLocalPicture feeds each message from ChatActivity's shared image-and-video list
 * into a new ChatFileDataResult on a background thread. It then publishes the result and refreshes
 * the view on the UI thread. getLocalPictureDatas and the title-position lookups read that
 * published result and return fallbacks until a load has finished.
 */
package com.lanbelio.client.im.chatfile.presenter;

import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.chatfile.ChatFileManageActivity;
import com.lanbelio.client.im.chatfile.bean.ChatFileDataResult;
import com.lanbelio.client.im.chatfile.bean.Maths;
import com.lanbelio.client.im.chatfile.bean.WrapChatFileDataDetailInfo;
import com.lanbelio.client.im.model.message.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatFileDataPresenter extends ChatFileDataContract.Presenter<ChatFileDataContract.View> {

    /**
     * Null until the first load completes, and only ever assigned on the UI thread.
     */
    ChatFileDataResult scanLocalDataResult;

    public List<Message> datas = new ArrayList<>();
    ChatFileManageActivity mActivity;

    public ChatFileDataPresenter(ChatFileManageActivity activity) {
        mActivity = activity;
        attachView(activity);
    }

    public List<WrapChatFileDataDetailInfo> getLocalPictureDatas() {

        // Before any load, callers get a new empty list rather than null.
        return scanLocalDataResult != null ? scanLocalDataResult.getLocalPictureInfos() : new ArrayList<WrapChatFileDataDetailInfo>();
    }

    @Override
    public void loadLocalPicture() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ChatFileDataResult result = new ChatFileDataResult(mActivity);

                datas = ChatActivity.imgAndVideoMessageList;

                for (int i = 0; i < datas.size(); i++) {
                    // Only the final message is added with true; for three messages the flags are
                    // false, false, true.
                    if (i == datas.size() - 1) {
                        result.add(datas.get(i), true);
                    } else {
                        result.add(datas.get(i), false);
                    }
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned here rather than on the worker thread, so UI-thread readers see
                        // the result together with the refresh.
                        scanLocalDataResult = result;
                        mViewProxy.refreshLocalPictures(scanLocalDataResult);
                    }
                });
            }
        }).start();
    }

    @Override
    public int findBeforeTitlePosition(int coordinatePosition) {
        // Integer.MIN_VALUE signals that no result exists yet; the after-lookup uses the same
        // value.
        return scanLocalDataResult != null ? Maths.findRecentMinValue(scanLocalDataResult.getArrayTitlePos(), coordinatePosition) : Integer.MIN_VALUE;
    }

    @Override
    public int findAfterTitlePosition(int coordinatePosition) {
        return scanLocalDataResult != null ? Maths.findRecentMaxValue(scanLocalDataResult.getArrayTitlePos(), coordinatePosition) : Integer.MIN_VALUE;
    }
}
