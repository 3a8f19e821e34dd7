package com.quaroria.ohmanapp.eng.gallery;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaroria.ohmanapp.eng.BaseActivity;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.RectangleImageView;
import com.quaroria.ohmanapp.eng.utils.ImageLoader;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pager over a list of image references, with an optional thumbnail strip. Tapping a
 * thumbnail jumps the pager to that image.
 */
public class ImageViewerActivity extends BaseActivity {

    private HorizontalScrollView mScrollGallery;
    private LinearLayout mLinearGallery;
    private ViewPager mPager;
    private ImageButton mBtnLeft;

    private ImageViewerPagerAdapter mAdapter;

    private ArrayList<String> mDatas;
    private int mImgCnt = 0;
    private int mPosition;
    private int mFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // initialize runs first because both later steps read mDatas.
        initialize();
        setGalleryItems();
        setViewPager();
    }

    private void initialize() {
        mScrollGallery = (HorizontalScrollView) findViewById(R.id.scroll_gallery);
        mLinearGallery = (LinearLayout) findViewById(R.id.linear_gallery);
        mPager = (HackyViewPager) findViewById(R.id.view_pager);
        mBtnLeft = (ImageButton) findViewById(R.id.btn_back);

        mBtnLeft.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                finish();
            }
        });

        // Expected extras: "IMAGES" (required, non-null list), "IMAGE_NO" (start page, default 0),
        // and "FULL_SCREEN" (1 hides the strip).
        mDatas = getIntent().getStringArrayListExtra("IMAGES");
        mPosition = getIntent().getIntExtra("IMAGE_NO", 0);
        mFullScreen = getIntent().getIntExtra("FULL_SCREEN", 0);
        // A single image gets no strip, since there is nothing to switch to.
        if(mFullScreen == 1 || mDatas.size() == 1) {
            mScrollGallery.setVisibility(View.GONE);
        }
    }

    private void setGalleryItems() {
        // Thumbnails are added in list order, so each tag taken from mImgCnt equals that image's
        // pager position.
        for(String url : mDatas) {
            mLinearGallery.addView(addImageView(url));
        }
    }

    private void setViewPager() {
        mAdapter = new ImageViewerPagerAdapter();
        mPager.setAdapter(mAdapter);
        // The adapter is attached first so the count is known. ViewPager clamps an out-of-range
        // IMAGE_NO into 0..count-1.
        mPager.setCurrentItem(mPosition);
    }

    private View addImageView(String imgUrl) {
        int px5 = Utils.getInstance().GetPxFromDp(this, 5);

        RectangleImageView imageView = new RectangleImageView(getApplicationContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(Utils.getInstance().GetPxFromDp(this, 60), Utils.getInstance().GetPxFromDp(this, 60)));
        imageView.setPadding(px5, px5, px5, px5);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Tags run 0..n-1 and are read back by the click listener as the pager index.
        imageView.setTag(mImgCnt++);

        if(!imgUrl.contains("://")) {
            imgUrl = HttpUtils.getInstance().GetImageUrl(imgUrl, true);
        }
        Glide.with(this).load(imgUrl).override(60, 60).into(imageView);

        imageView.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                // The tag is an autoboxed Integer, unboxed by this cast.
                mPager.setCurrentItem((int) v.getTag());
            }
        });

        return imageView;
    }

    private class ImageViewerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(container.getContext());
            // The attacher adds zoom and pan to the PhotoView. It is final because the listener
            // below uses it.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(view);
            String url = mDatas.get(position);
            if(!url.contains("://")) {
                url = HttpUtils.getInstance().GetImageUrl(url);
            }
            ImageLoader.Load(url, view, new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false leaves Glide's default handling in place, so the target
                    // still receives the error.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Recomputes the zoom bounds once the loaded drawable's size is known.
                    // Returning false lets Glide set the image itself.
                    attacher.update();
                    return false;
                }
            });
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are created fresh in instantiateItem and dropped here, so no views are reused.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }
    }
}
