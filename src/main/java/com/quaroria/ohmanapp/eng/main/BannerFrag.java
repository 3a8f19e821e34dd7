/*
 * Shows one banner page: an image loaded by Glide over a background color, both taken from a
 * ContentValues record passed in at creation. Tapping the page opens the event detail screen with
 * that same record. newInstance packs the record and an image path into the arguments, onCreate
 * resolves them into the image URL and color string, and onCreateView then applies them.
 */
package com.quaroria.ohmanapp.eng.main;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.sidemenu.EventDetailActivity;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;

public class BannerFrag extends BaseFragment {
    private ContentValues mInfo;
    private String mImgPath;
    private String mImgName;
    private String mImgUrl;
    private String mBgColor;

    /**
     * The record and path travel in the arguments bundle rather than in fields, so they are
     * restored when the system recreates the fragment.
     */
    public static BannerFrag newInstance(ContentValues data, String path){
        BannerFrag frag = new BannerFrag();
        Bundle args = new Bundle();
        args.putParcelable("params", data);
        args.putString("path", path);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = getArguments().getParcelable("params");
        mImgPath = getArguments().getString("path");
        // Only index 0 of the IMAGE value is used, and the final URL is then built from that name
        // and the path given to newInstance.
        mImgName = HttpUtils.getInstance().GetImageUrls(mInfo.getAsString("IMAGE"), 0);
        mBgColor = mInfo.getAsString("BG_COLOR");
        mImgUrl = HttpUtils.getInstance().GetImageUrl(mImgName, mImgPath);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup nestContainer = (ViewGroup)inflater.inflate(R.layout.layout_banner, container, false);
        ImageView ivBanner = (ImageView)nestContainer.findViewById(R.id.iv_image);
        // The theme background is the fallback. Color.parseColor throws on a missing or malformed
        // BG_COLOR, the catch only logs, and bgColor keeps this value; a value such as "#1A2B3C"
        // would replace it.
        int bgColor = ContextCompat.getColor(getContext(), R.color.mainBg);
        try{
            bgColor = Color.parseColor(mBgColor);
        }catch(Exception e){
            Dlog.e(e.getMessage());
        }
        nestContainer.setBackgroundColor(bgColor);
        Glide.with(getActivity()).load(mImgUrl).into(ivBanner);

        nestContainer.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                redirectEventDetailActivity();
            }
        });

        return nestContainer;
    }

    public void redirectEventDetailActivity(){
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        // NO_USER_ACTION keeps this launch from counting as a user-initiated leave for the current
        // activity, and SINGLE_TOP reuses an event screen that is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("params", mInfo);
        startActivityFade(intent);
    }
}
