/*
 * Lays out a horizontal row of square thumbnails, one per image id passed to setData, sized so
 * five fit across the display width. Each thumbnail is tagged with its index and shares one click
 * handler, which opens ActivityZoomPicList with the whole list of ids at the tapped position.
 * setData rebuilds everything, so calling it again replaces the previous row.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.ZoomPicList.ActivityZoomPicList;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Hgallery extends LinearLayout implements View.OnClickListener {
    DisplayMetrics displayMetrics;
    int screenWidth;
    int screenHeight;

    /**
     * Kept in the same order as the child image views, so a view's index tag also indexes its
     * entry here.
     */
    List<Image> images = new ArrayList<>();

    public Hgallery(Context context) {
        super(context,null);
    }

    public Hgallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Hgallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
        Resources r = getContext().getResources();
        displayMetrics = r.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Clears the old thumbnails and list before checking the input, so no ids leaves the row
     * empty. A thumbnail without a usable cover URL is still added and clickable, just with no
     * image loaded.
     */
    public void setData(String[]datas){
        images.clear();
        removeAllViews();
        if(!CommonUtil.isEmpty(datas)){
            // Casts to LinearLayout params, so this view must sit in a LinearLayout and already
            // have its layout params when setData is called.
            LayoutParams mParams = (LayoutParams) getLayoutParams();
            // The gap is half the summed side margins times 0.618, rounded, and the side is the
            // display width minus both margins and four gaps, over five. Example: margins of 15
            // and 15 on a 1080 px display give a 9 px gap and (1080 - 30 - 36) / 5 = 202 px.
            int padingWidth = (int) ((mParams.leftMargin + mParams.rightMargin)*1f/2.0 * 0.618f +0.5);
            int imageViewWidthHeight = (MyApplication.mDisplayMetrics.widthPixels -(mParams.leftMargin + mParams.rightMargin) - padingWidth*4)/5;
            for(int i = 0 ; i < datas.length ; i ++){
                String imageUrl = CoverHelper.getUgcCoverString_120(datas[i]);

                ImageView imageView = new ImageView(getContext());
                LayoutParams params = new LayoutParams(imageViewWidthHeight,imageViewWidthHeight);

                // Only thumbnails after the first get the gap, so five of them use exactly four
                // gaps.
                if(i > 0){
                    params.leftMargin = padingWidth ;
                }
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (null != imageView && !CommonUtil.isEmpty(imageUrl)) {
                    Picasso.with(getContext())
                            .load(imageUrl)
                            .placeholder(R.drawable.default_sm)
                            .error(R.drawable.default_sm)
                            .config(Bitmap.Config.RGB_565)
                            .into(imageView);
                }
                imageView.setTag(i);
                imageView.setOnClickListener(this);

                Image image = new Image();
                image.uuid = datas[i];
                images.add(image);
                addView(imageView);
            }


        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();

        // Before the viewer opens, each image gets a strategy that builds its URL with
        // getUgcCoverString instead of the _120 variant used for the thumbnails.
        for(Image image : images){
            image.setLoadStrategy(new Image.LoadStrategy() {
                @Override
                public String getImageUrl(Object cover) {
                    return CoverHelper.getUgcCoverString((String) cover);
                }
            });
        }
        ActivityZoomPicList.openNetInstance(getContext(),images,position);
    }
}
