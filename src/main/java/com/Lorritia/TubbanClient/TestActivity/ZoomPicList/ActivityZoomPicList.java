/*
 * Shows a list of images, either remote Image entries or LocalFile paths, in a swipeable pager
 * with a fading header and an "n/total" counter. The static openNetInstance and openLocalInstance
 * calls park the list and start index in static fields and then start the activity. The
 * constructor moves them into instance lists and clears the statics, so each launch hands over
 * exactly one list. initData wraps that list in ZoomPagerAdapter, which reports a near-endless
 * page count, and starts in the middle of the range; onPageSelected folds the page number back
 * with modulo. initView must run before initData and setListener, because both use the views it
 * looks up.
 */
package com.Lorritia.TubbanClient.TestActivity.ZoomPicList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.service.LocalFile;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 假定数据为全localdata或全netData。不能混合添加进某一类、非法集合参数
 */
public class ActivityZoomPicList extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,View.OnTouchListener {

    private ExtendedViewPager viewpager;
    private  ZoomPagerAdapter mAdapter;
    private int position=0;
    private RelativeLayout back;
    private RelativeLayout headbar;
    private TextView count;
    private boolean HEAD_VISIBLE = true;//titlebar是否显示

    /**
     * Hand-off lists shared by all instances: a launcher fills one of them, and the next viewer
     * that is constructed drains both.
     */
    private static List<Image> netData=new ArrayList<>();
    private static List<LocalFile> localData=new ArrayList<>();
    /**
     * Start index handed from openNetInstance to the constructor, which resets it to 0 after
     * reading it.
     */
    private static int p=0;//位置
    /**
     * Number of real items in the chosen list, or 0 when both hand-off lists were empty; page
     * numbers are reduced modulo this value.
     */
    private final int COUNT;
    private final int type;//1 netData  2 localdata
    private List<Image> images=new ArrayList<>();
    private List<LocalFile> localFiles=new ArrayList<>();


    /**
     * Runs when the system instantiates the activity after a launcher has filled the statics.
     * Copying and then clearing means a viewer opened later does not see this one's data.
     * Resetting p means a later openLocalInstance, which never sets p, starts at index 0.
     */
    public ActivityZoomPicList() {
        images.addAll(netData);
        localFiles.addAll(localData);
        netData.clear();
        localData.clear();
        position=p;
        p=0;

        // Net data is checked first, so if both lists hold items the local ones are ignored; with
        // neither, type and COUNT are 0 and initData gives the adapter no list.
        if (!CommonUtil.isEmpty(images)) {
            type = 1;
            COUNT = images.size();
        } else if (!CommonUtil.isEmpty(localFiles)) {
            type = 2;
            COUNT = localFiles.size();
        } else {
            type = 0;
            COUNT = 0;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_zoom_piclist);
        viewpager= (ExtendedViewPager) findViewById(R.id.viewpager);
        back= (RelativeLayout) findViewById(R.id.back_rl);
        headbar= (RelativeLayout) findViewById(R.id.album_item_header_bar);
        count = (TextView) findViewById(R.id.count);
    }

    @Override
    public void initData() {
        int pos=0;
        mAdapter =new ZoomPagerAdapter(this);
        // start in the middle of the endless pager, aligned to the first item
        switch (type) {
            case 1:
                mAdapter.setImages(images);
                // Integer.MAX_VALUE/2 is 1073741823; with 5 images the remainder is 3, giving
                // 1073741820, a multiple of 5, so that page maps to item 0 with about a billion
                // pages to swipe either way.
                pos=Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%images.size();
                break;
            case 2:
                pos=Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%localFiles.size();
                mAdapter.setLocalFiles(localFiles);
                break;
        }

        viewpager.setAdapter(mAdapter);
        // Offsets the aligned page to the requested item: start index 2 with 5 images gives
        // 1073741822, and 1073741822 % 5 is 2.
        pos+=position;
        viewpager.setCurrentItem(pos);
        // The listener is attached after setCurrentItem, so the initial jump never reaches
        // onPageSelected; the counter is set directly below instead.
        viewpager.setOnPageChangeListener(this);

        // setCount reads this.position, which still holds the start index from the constructor.
        setCount(position);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        headbar.setOnClickListener(this);
    }

    /**
     *
     * @param context
     * @param netdata
     * @param pos  pos取值为全集合当中的位置
     */
    public static void openNetInstance(Context context,List<Image> netdata,int pos){
        // An empty or null list only shows a toast, and no activity is started.
        if (CommonUtil.isEmpty(netdata)){
            ToastUtils.show(context,R.string.params_illegal);
        }else {
            // Java's % keeps the sign, so pos 7 with 5 items gives 2, while pos -3 gives -3, which
            // the range check turns into 0.
            int p=pos%netdata.size();
            if (p<0||p>=netdata.size()){
                p=0;
            }
            // Both lists are cleared so that only net data reaches the constructor, keeping the
            // all-net or all-local assumption.
            ActivityZoomPicList.netData.clear();
            ActivityZoomPicList.localData.clear();
            ActivityZoomPicList.p=p;
            ActivityZoomPicList.netData.addAll(netdata);
            context.startActivity(new Intent(context,ActivityZoomPicList.class));
        }
    }
    public static void openNetInstance(Context context,List<Image> netdata){
        openNetInstance(context,netdata,0);
    }

    /**
     *  开启本地图片的查看界面。position永远为0
     * @param context
     * @param localFiles
     */
    public static void openLocalInstance(Context context,List<LocalFile> localFiles){
        // p is left untouched here; it is 0 at class load and after every constructor run.
        if (CommonUtil.isEmpty(localFiles)){
            ToastUtils.show(context,R.string.params_illegal);
        }else {
            ActivityZoomPicList.netData.clear();
            ActivityZoomPicList.localData.clear();
            ActivityZoomPicList.localData.addAll(localFiles);
            context.startActivity(new Intent(context,ActivityZoomPicList.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the header bar toggles it, and the back area closes the viewer.
            case R.id.album_item_header_bar:
                onSingleTap();
                break;
            case R.id.back_rl:
                finish();
                break;
        }
    }

    public void onSingleTap() {
        if (HEAD_VISIBLE) {
            hideTitleBar();
        }else{
            showTitleBar();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the virtual page back to a real index: page 1073741827 with 5 images gives 2, which
        // is shown as "3/5".
        this.position=position%COUNT;
        setCount(this.position);
        // Any page change brings a hidden header back.
        showTitleBar();
    }

    private void setCount(int position) {
        // Builds the one-based label from the field, not from the parameter, so callers must set
        // this.position first.
        count.setText((this.position+1) + "/" + COUNT);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // No action is handled; returning false leaves the event unconsumed, so the
        // TouchImageView's own touch handling still runs.
        switch (event.getAction()){

        }
        return false;
    }

    private void showTitleBar(){
        // The HEAD_VISIBLE guard stops repeated calls from restarting the fade. setAlpha fixes the
        // end state, because an AlphaAnimation only changes how the view is drawn while it runs.
        if (!HEAD_VISIBLE){
            AlphaAnimation ani=new AlphaAnimation(0,1);
            ani.setDuration(300);
            headbar.startAnimation(ani);
            headbar.setAlpha(1);
            HEAD_VISIBLE = true;
        }
    }

    private void hideTitleBar(){
        // Mirrors showTitleBar; the bar stays in the layout at alpha 0, so it can still receive
        // the tap that shows it again.
        if (HEAD_VISIBLE) {
            AlphaAnimation ani=new AlphaAnimation(1,0);
            ani.setDuration(300);
            headbar.startAnimation(ani);
            headbar.setAlpha(0);
            HEAD_VISIBLE = false;
        }
    }

    /**
     * Builds one page view per requested position from whichever list was set, wrapping positions
     * beyond the list size with modulo. If both lists are set, images are used.
     */
    public class ZoomPagerAdapter extends PagerAdapter {

        private List<Image> images;
        private List<LocalFile> localFiles;
        private Context context;

        public ZoomPagerAdapter(Context context) {
            this.context = context;
        }

        public void setImages(List<Image> data){
            this.images=data;
        }
        public void setLocalFiles(List<LocalFile> data){
            this.localFiles=data;
        }

        @Override
        public int getCount() {
            // Two or more items give Integer.MAX_VALUE pages for endless swiping, exactly one item
            // gives 1 page so it cannot wrap onto itself, and no items give 0.
            int i=Integer.MAX_VALUE;
            if (CommonUtil.isEmpty(images)&&CommonUtil.isEmpty(localFiles)){
                i=0;
            }else if (!CommonUtil.isEmpty(images)&&images.size()==1){
                i=1;
            }else if (CommonUtil.isEmpty(images)&&!CommonUtil.isEmpty(localFiles)&&localFiles.size()==1){
                i=1;
            }
            return i;
        }


        @Override
        public Object instantiateItem(final ViewGroup viewGroup,final int position) {
            int pos=0;

            // Wraps the virtual position into the list; for example, position 1073741823 with 5
            // items gives 3.
            if (!CommonUtil.isEmpty(images)) {
                pos=position%images.size();
            }else if (!CommonUtil.isEmpty(localFiles)){
                pos=position%localFiles.size();
            }

            View v = LayoutInflater.from(context).inflate(R.layout.zoomimageview, viewGroup, false);
            final LinearLayout loading= (LinearLayout) v.findViewById(R.id.loading_view);
            TouchImageView imageView= (TouchImageView) v.findViewById(R.id.imageView);
            // The activity's onTouch sees every touch on the image before the image handles it.
            imageView.setOnTouchListener(ActivityZoomPicList.this);

            String url=null;
            if (!CommonUtil.isEmpty(images)) {
                // A net image's URL comes from its uuid, passed through its own load strategy when
                // it has one and through CoverHelper otherwise.
                url=images.get(pos).getUuid();
                if(images.get(pos).getLoadStrategy() != null)
                    url=images.get(pos).getLoadStrategy().getImageUrl(url);
                else
                    url=CoverHelper.getCoverString(url);
            }else if (!CommonUtil.isEmpty(localFiles)){
                url=localFiles.get(pos).path;
            }

            // RGB_565 stores 2 bytes per pixel instead of 4, at the cost of alpha. The loading
            // overlay is hidden only on success, so after an error it stays over the default
            // image.
            if (!CommonUtil.isEmpty(url)){
                Picasso.with(context)
                        .load(url)
                        .placeholder(R.drawable.default_lg)
                        .config(Bitmap.Config.RGB_565)
                        .error(R.drawable.default_lg)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                loading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }else {
                // With no URL, the default drawable is loaded directly and the loading overlay is
                // never hidden.
                Picasso.with(context)
                        .load(R.drawable.default_lg)
                        .config(Bitmap.Config.RGB_565)
                        .into(imageView);
            }
            // The page view is added to the container here, and destroyItem removes the same
            // object later.
            viewGroup.addView(v);
            return v;
        }
        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
            // called.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * The page view itself is the key object that instantiateItem returns.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }
}
