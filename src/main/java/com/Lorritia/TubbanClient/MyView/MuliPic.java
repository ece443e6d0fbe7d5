/*
 * Turns a list of Image records into looping ViewPager pages, one ImageView per image, with an
 * optional row of dot indicators. showDots must be called before init for dots to be built. init
 * rebuilds the views and dots, parks the pager near the middle of a very large page count and
 * loads the first image. Each page selection maps the pager position back to an image index by
 * modulo, lights the matching dot and loads that image with Picasso from the URL the LoadStrategy
 * builds from the image's uuid.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class MuliPic implements ViewPager.OnPageChangeListener{

    List<Image> image;
    private int len;
    PagerViewAdapter mAdapter;
    LinearLayout linear_dots;
    /**
     * Read while init builds views, so it only affects later calls to init; initDots turns it off
     * when there is at most one dot.
     */
    boolean showdots = false;
    ViewPager vp;
    Context context;
    List<ImageView> dots;
    LoadStrategy strategy;
    ViewGroup.LayoutParams lp;
    ImageView.ScaleType scaleType;
    public List<ImageView> getIvs() {
        return ivs;
    }

    public void setIvs(List<ImageView> ivs) {
        this.ivs = ivs;
    }

    /**
     * Each instance holds its own list, which the constructor creates.
     */
    List<ImageView> ivs;

    public ViewPager getVp() {
        return vp;
    }

    public void setVp(ViewPager vp) {
        this.vp = vp;
    }


    /**
     * The adapter is given ivs itself, so later edits to ivs reach the pager once
     * notifyDataSetChanged runs.
     */
    public MuliPic(Context context, LoadStrategy strategy, ViewPager vp, LinearLayout linear_dots) {
        this.vp = vp;
        this.context = context;
        ivs = new LinkedList<>();
        this.dots = new LinkedList<>();
        this.linear_dots = linear_dots;
        this.strategy = strategy;
        mAdapter = new PagerViewAdapter(context, ivs);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(this);
    }

    /**
     * Passes a null strategy first, then installs a default one that casts the cover object, which
     * loadImage fills with the image uuid, to String and builds the URL through
     * CoverHelper.getCoverString_400.
     */
    public MuliPic(Context context, ViewPager vp, LinearLayout linear_dots) {
        this(context, null, vp,linear_dots);
        strategy = new LoadStrategy() {
            @Override
            public String getImageUrl(Object cover) {
                String url = CoverHelper.getCoverString_400((String)cover);
                LogPrint.iPrint(null,"cover_400",url);
                return url;
            }
        };
    }

    public void showDots(){
        showdots = true;
    }
    public void init(List<Image> image){
        init(image, ImageView.ScaleType.CENTER_CROP,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }
    /**
     * Can be called again: old views are dropped and old dots removed from linear_dots first, so
     * indicators never pile up.
     */
    public void init(List<Image> image, ImageView.ScaleType scaleType, ViewGroup.LayoutParams layoutParams) {
        this.image = image;
        ivs.clear();
        for (ImageView oldDot : dots) {
            linear_dots.removeView(oldDot);
        }
        dots.clear();
        this.scaleType = scaleType;
        this.lp = layoutParams;
        // A null scaleType falls back to CENTER_CROP for the views built below.
        if(scaleType==null){
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }
        // A null layoutParams becomes match-parent in both directions; the same params object is
        // then shared by every image view.
        if(this.lp == null){
            this.lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if(!CommonUtil.isEmpty(this.image)){
            len = this.image.size();
            LogPrint.iPrint(null,"len",""+len);
            // A single image gets one view and no dots, and the adapter reports just one page, so
            // it does not loop.
            if(len == 1){
                ImageView iv0 = new ImageView(context);
                iv0.setLayoutParams(this.lp);
                iv0.setScaleType(scaleType);
                iv0.setTag(this.image.get(0));
                ivs.add(iv0);
            }else {
                for (int i = 0; i < len; i++) {
                    ImageView iv = new ImageView(context);
                    iv.setLayoutParams(this.lp);
                    ivs.add(iv);
                    iv.setTag(this.image.get(i));
                    iv.setScaleType(scaleType);
                    if (showdots) {
                        /**
                         * 初始化dots
                         */
                        ImageView dot = new ImageView(context);
                        // Padding is in pixels: 7 left and right, 10 top and bottom.
                        dot.setPadding(7, 10, 7, 10);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dot.setLayoutParams(lp);
                        dot.setImageResource(R.drawable.dot_no);
                        dots.add(dot);
                        linear_dots.addView(dot);
                    }
                }
                // Lights the first dot to match the first page.
                selectDots(0);
            }
        }
        mAdapter.notifyDataSetChanged();
        int size = ivs.size();
        // Looping needs a start far from page 0 so the user can swipe back. The start is rounded
        // down to a multiple of size so it maps to image 0: with 2 images 1073741823 leaves
        // remainder 1 and the pager starts at 1073741822, while with 3 images the remainder is 0
        // and the value stays.
        if (size > 1) {
            //设置到中间点
            int position = 1073741823;
            int ref = position % size;
            position = position - ref;
            LogPrint.iPrint(null,"itemposition, position",position+" "+position%size);
            vp.setCurrentItem(position);
        }
        if(!CommonUtil.isEmpty(this.image)) {
            // Only page 0 is loaded here; every other view stays empty until its page is selected.
            loadImage(0);
        }
        mAdapter.notifyDataSetChanged();
    }
    private void selectDots(int position) {
        // initDots resets every dot to dot_no before the chosen one turns dot_orange, leaving only
        // the chosen dot lit.
        if (showdots) {
            initDots();
            ImageView iv = dots.get(position);
            if (!CommonUtil.isEmpty(iv)) {
                iv.setImageResource(R.drawable.dot_orange);
            }
        }
    }
    private void initDots() {
        if(dots.size()<=1){
            showdots = false;
        }
        for (ImageView view : dots) {
            view.setImageResource(R.drawable.dot_no);
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager position can reach Integer.MAX_VALUE, so it is reduced modulo the image count;
        // with 3 images, position 1073741824 selects index 1.
        selectDots(position%ivs.size());
        loadImage(position%image.size());

    }

    private void loadImage(int position){
        // With no strategy nothing is loaded and the view keeps whatever it showed.
        if(strategy!=null) {
            Object cover = image.get(position).getUuid();
            String url = strategy.getImageUrl(cover);
            LogPrint.iPrint(this,"init","cover_" + position + "=" + cover + "|url="+url);

            if (!CommonUtil.isEmpty(url)) {
                // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory; default_lg
                // stands in while loading and on failure.
                Picasso.with(context).load(url).placeholder(R.drawable.default_lg).error(R.drawable.default_lg).config(Bitmap.Config.RGB_565).into(ivs.get(position));
            } else {
                // An empty URL falls back to the default image.
                Picasso.with(context).load(R.drawable.default_lg).config(Bitmap.Config.RGB_565).into(ivs.get(position));
            }
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Turns the image's uuid, passed as an Object, into a load URL; an empty result makes
     * loadImage show the default drawable.
     */
    public interface LoadStrategy{
        /**
         * 获得加载图片的路径
         */
        String getImageUrl(Object cover);
    }

    /**
     * Pages over one list of views, reusing each view at every virtual position that maps to it by
     * modulo.
     */
    public static class PagerViewAdapter extends PagerAdapter {
        List<View> views;
        Context context;
        public PagerViewAdapter(Context context, List views) {
            this.views = views;
            this.context = context;
        }

        @Override
        public int getCount() {
            // 0 for no views, 1 for a single view so it cannot be swiped, otherwise
            // Integer.MAX_VALUE so swiping seems endless in both directions from the middle start.
            if(CommonUtil.isEmpty(views)){
                return 0;
            }
            if(views.size()==1){
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With more than three views, a view leaving the window can be detached; with three or
            // fewer the same view may still be needed at a nearby position, so removal is left to
            // instantiateItem.
            if(views.size()>3) {
                container.removeView(views.get(position % views.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogPrint.iPrint(null,"adapter", "instantiateItem: " + position % views.size());

            int len = views.size();
            int i = position % views.size();

            // ViewPager keeps the current page and one on each side by default, so with few images
            // one view can be asked for twice. With 2 images, positions 1073741821 and 1073741823
            // both map to index 1, so the view is taken out of its old spot before being added
            // again, since a view cannot have two parents.
            if(len<=3){
                /**
                 * 图片不超过3张时同一视图会被重复使用，添加前先从容器中移除
                 */
                ImageView iv = (ImageView) views.get(i);
                container.removeView(iv);
            }
            container.addView(views.get(position % views.size()));
            return views.get(position % views.size());
        }


    }
}
