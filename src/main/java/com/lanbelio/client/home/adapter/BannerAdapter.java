/*
 * Supplies page holders to the ConvenientBanner library. Each holder shows one HomeRecmddata as a
 * large image that opens the item's url in WebActivity when tapped. The library calls createHolder
 * for each page, then createView on that holder, which inflates and keeps the page layout.
 * UpdateUI then binds an item to that stored layout, so it depends on createView having run first.
 */
package com.lanbelio.client.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.lanbelio.client.R;
import com.lanbelio.client.home.bean.HomeRecmddata;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

/**
 * 轮播广告的适配器
 */
public class BannerAdapter implements CBViewHolderCreator<BannerAdapter.BannerPageAdapter> {

    /**
     * Passed to every holder created here; the holders use this context instead of the one the
     * library hands them.
     */
    private Context mContext;

    public BannerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BannerPageAdapter createHolder() {
        return new BannerPageAdapter(mContext);
    }

    public class BannerPageAdapter implements Holder<HomeRecmddata> {

        /**
         * Set by createView and read by UpdateUI, so it is null until createView has been called.
         */
        private View imageLayout;
        private Context mContext;

        public BannerPageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View createView(Context context) {
            /* 初始化ViewPager 的解视图layout */
            imageLayout = View.inflate(mContext, R.layout.item_pager_image_large, null);

            return imageLayout;
        }

        /**
         *
         * 处理图片广告
         *
         * */
        public void handlerImgAds(ImageView view , float w, float h) {
            // The height comes only from the screen width; the w and h arguments play no part. If
            // screenWidth is 1080 and dip2px(30) returns 90, the height is 0.6237942 × 1080 − 90 ≈
            // 583.66, truncated to 583 px.
            float dimenW = GlobalConstants.screenWidth ;
            float dimenH = (0.6237942f * dimenW - Dimensions.dip2px(30));
            // RelativeLayout params assume the image sits inside a RelativeLayout in the page
            // layout; the width always fills the parent.
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) dimenH));
            view.setBackgroundResource(R.drawable.img_bg);

        }

        @Override
        public void UpdateUI(Context context, int position, final HomeRecmddata banner) {

            // The view is looked up again on each update, so a page holder reused for another
            // position binds the new item to the same image view.
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_large);
            handlerImgAds(imageView, 0, 0);

            // Here the image is loaded through showIcon, with img_bg as the placeholder.
            ImgLoader.getInstance().showIcon(banner.imgurl, imageView , R.drawable.img_bg);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /**点击Banner跳转页面*/
                    BaseBean baseBean = new BaseBean();
                    baseBean.type = 10;
                    baseBean.title = banner.title;
                    baseBean.des = "";
                    baseBean.mainid = banner._id;
                    baseBean.url = banner.url;
                    baseBean.imgurl = banner.imgurl;
                    baseBean.imgwidth = 0;
                    baseBean.imgheight = 0;
                    baseBean.fileSize = 0;
                    baseBean.duration = 0;
                    // The title argument is passed empty and the description in baseBean is empty,
                    // while baseBean still carries the banner's title.
                    WebActivity.start(mContext, banner.url, "", baseBean , true , 1);
                }
            });
        }

    }
}
