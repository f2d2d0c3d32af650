package com.lanbelio.client.im.chatfile.presenter;

import com.lanbelio.client.im.chatfile.bean.ChatFileDataResult;

/**
 * The chat file screen's view and presenter.
 */
public class ChatFileDataContract {

    public interface View {
        void refreshLocalPictures(ChatFileDataResult scanLocalDataResult);
    }

    public abstract static class Presenter<V extends View> {

        protected V mViewProxy;

        public void attachView(V view) {
            mViewProxy = view;
        }

        /**
         * Groups the chat's pictures and videos and hands the result to the view.
         */
        public abstract void loadLocalPicture();

        /**
         * The position of the nearest title at or before coordinatePosition.
         */
        public abstract int findBeforeTitlePosition(int coordinatePosition);

        /**
         * The position of the nearest title at or after coordinatePosition.
         */
        public abstract int findAfterTitlePosition(int coordinatePosition);
    }
}
