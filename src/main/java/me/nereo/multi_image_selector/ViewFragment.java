/*
 * Pages through one folder's images and keeps each image's chosen and original flags in step with
 * the hosting MultiImageSelectorActivity. setFolder must be called before the view is created,
 * because initViewPager reads the image list and the start index. When a page is selected, its
 * chosen flag is pushed to the activity. The toggle methods write straight into the Image objects
 * and report additions or removals to the activity's result list.
 */
package me.nereo.multi_image_selector;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import me.nereo.multi_image_selector.bean.Folder;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.photoview.PhotoView;

public class ViewFragment extends Fragment implements ViewPager.OnPageChangeListener{
    public static final String TAG="ViewFragment";
    private List<Image> mImages;
    private ViewPager viewPager;
    private Item item;
    private int defaultPosition;
    private Folder folder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_view_pic,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewPager();
    }
    /**
     * Only a reference to folder.images is kept, so flags changed here also show in the folder's
     * own list.
     */
    public void setFolder(Folder folder,int defaultIndex){
        this.folder=folder;
        this.mImages=folder.images;
        defaultPosition=defaultIndex;
    }
    public Folder getFolder(){
        return folder;
    }
    private void initViewPager(){
        viewPager=(ViewPager)getView().findViewById(R.id.viewPager);
        item=new Item();
        viewPager.setAdapter(item);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(defaultPosition);
        // Paging to the start index may not fire onPageSelected, since at index 0 the pager is
        // already on that page, so it is called directly to show the first image's state.
        onPageSelected(defaultPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Image image=mImages.get(position);
        getMyActivity().setChoosed(image.choosed);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    /**
     * Returns the requested state, not the stored one. For an unchosen image while the activity is
     * at its limit, this returns true but setChoosed refuses the change and the image stays
     * unchosen.
     */
    public boolean setChoosed(){
        int position=viewPager.getCurrentItem();
        Image image=mImages.get(position);
        boolean choosed=image.choosed;
        setChoosed(!choosed);
        return !choosed;
    }
    /**
     * Choosing is refused with no change when the activity reports isMax, while unchoosing always
     * goes through. Either way the activity is told the new flag before the result list is
     * updated.
     */
    public void setChoosed(boolean choosed){
        if(choosed&&getMyActivity().isMax())//选择的话，超过了限制。不选择
            return;
        int position=viewPager.getCurrentItem();
        Image image=mImages.get(position);
        image.choosed=choosed;
        getMyActivity().setChoosed(image.choosed);
        if(image.choosed)//选择
            getMyActivity().addToResultList(image.path,image.isOri);
        else {//不选
            // setOri also calls addToResultList, so the removal runs after it to make sure that
            // call cannot leave the path in the list.
            setOri(false);
            getMyActivity().removeFromResultList(image.path);
        }
        item.notifyDataSetChanged();
    }
    /**
     * Marks the current image chosen and updates the activity's indicator, but skips the limit
     * check and leaves the result list untouched.
     */
    public void onlyShowChoosed(){
        int position=viewPager.getCurrentItem();
        Image image=mImages.get(position);
        image.choosed=true;
        getMyActivity().setChoosed(image.choosed);
    }


    /**
     * Does not check whether the image is chosen; it always re-sends the path with the new flag
     * through addToResultList.
     */
    public void setOri(boolean isOri){
        int position=viewPager.getCurrentItem();
        Image image=mImages.get(position);
        image.isOri=isOri;
        getMyActivity().addToResultList(image.path,image.isOri);
    }
    public boolean isCurrentChoosed(){
        int position=viewPager.getCurrentItem();
        Image image=mImages.get(position);
        return image.choosed;
    }
    /**
     * Each page gets a freshly inflated view, and destroyItem only detaches it, so page views are
     * never reused.
     */
    class Item extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater=LayoutInflater.from(getContext());
            View view=layoutInflater.inflate(R.layout.mis_view_pic_item,null,false);
            final PhotoView imageView=(PhotoView)view.findViewById(R.id.pic);
            Image image=mImages.get(position);
            String url="";
            if(image!=null)
              url=image.path;
            Glide.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.mis_default_error)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide, which then handles the
                            // target as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            // Clears the old bitmap first; returning false then lets Glide put the
                            // loaded drawable into the view.
                            imageView.setImageBitmap(null);
                            return false;
                        }
                    })
                    .into(imageView);
            container.addView(view);
            return view;
        }
    }

    /**
     * Assumes the context is MultiImageSelectorActivity; any other host causes a
     * ClassCastException on the first call.
     */
    private MultiImageSelectorActivity getMyActivity(){
        return (MultiImageSelectorActivity)getContext();
    }
}
