/*
 * Lets a user write a text comment with a star score and photos for the business whose "uuid" came
 * in the launch extras, then hands everything to UpLoadIntentService and closes. Star taps go
 * through setScore, which repaints the stars in linear_score and keeps the choice in mscore.
 * Photos are picked in LocalAlbum. onActivityResult turns each checked item into a removable
 * thumbnail and keeps it in pictures. submit later maps pictures to LocalFile objects and packs
 * them with params into a Msg. Submitting first checks the stored login flag and opens the login
 * screen instead when it is not set.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.commentadd.CommentAddParams;
import com.Lorritia.TubbanClient.picAlbum.common.LocalImageHelper;
import com.Lorritia.TubbanClient.picAlbum.ui.LocalAlbum;
import com.Lorritia.TubbanClient.service.LocalFile;
import com.Lorritia.TubbanClient.service.Msg;
import com.Lorritia.TubbanClient.service.UpLoadIntentService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class ActivityEditComment extends BaseActivity implements View.OnClickListener {

    //变量
    //标题栏的view
    private LinearLayout back;
    private LinearLayout complete;
    private ImageView rating1,rating2,rating3,rating4,rating5;
    int score;
    /**
     * Star score sent with the comment. It is -1 until setScore runs, and the setScore(0) call in
     * initData makes it 0 before any tap.
     */
    private int mscore = -1;
    int count = 0;

    private String uuid;

    private LinearLayout linear_score;
    private EditText editText;
    private LinearLayout picContainer;
    private ImageView add;
    private HorizontalScrollView scrollView;

    private TextView picRemain;

    InputMethodManager im;
    private String content;


    /**
     * Thumbnail side length and the gap between thumbnails, in pixels. Both are set in initData
     * and used as LayoutParams in onActivityResult.
     */
    int size;
    int padding;

    /**
     * Request body filled in stages: business_uuid comes from the extras in initData, and content
     * and score are set in submit.
     */
    private CommentAddParams params;
    private DisplayImageOptions options;

    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_comment);

        back = (LinearLayout) findViewById(R.id.cancle_ll);
        complete = (LinearLayout) findViewById(R.id.complete_ll);
        editText = (EditText) findViewById(R.id.edittext_content);
        linear_score= (LinearLayout) findViewById(R.id.linear_comment_score);
        rating1= (ImageView) findViewById(R.id.rating_score_1);
        rating2= (ImageView) findViewById(R.id.rating_score_2);
        rating3= (ImageView) findViewById(R.id.rating_score_3);
        rating4= (ImageView) findViewById(R.id.rating_score_4);
        rating5= (ImageView) findViewById(R.id.rating_score_5);

        picContainer = (LinearLayout) findViewById(R.id.linear_content);
        add = (ImageView) findViewById(R.id.add_img);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        picRemain = (TextView) findViewById(R.id.add_num);

        // Resets the shared LocalImageHelper instance before this screen starts using it for
        // picking photos.
        LocalImageHelper.getInstance().clear();
    }

    //数据
    @Override
    public void initData() {

        params = new CommentAddParams();

        Bundle bundle = this.getIntent().getExtras();
        // Without extras, uuid stays null, so submit only logs an error and nothing is sent.
        if(!CommonUtil.isEmpty(bundle)) {
            uuid = bundle.getString("uuid");
            params.business_uuid = uuid;
            params.lang_code = null;
            params.score = "-1";
        }

        // Paints all five stars empty and sets mscore to 0.
        setScore(0);

        im= (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard hidden when the screen opens and lets the window resize when the
        // keyboard shows.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Thumbnails are cached in memory only, and one placeholder covers loading, an empty URI
        // and failure. RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageForEmptyUri(R.drawable.dangkr_no_picture_small)
                .showImageOnFail(R.drawable.dangkr_no_picture_small)
                .showImageOnLoading(R.drawable.dangkr_no_picture_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // getDimension returns pixels as a float, and the int cast drops the fraction.
        size =(int)getResources().getDimension(R.dimen.size_90);
        padding =(int)getResources().getDimension(R.dimen.padding_10);

    }

    //监听
    @Override
    public void setListener() {
        back.setOnClickListener(this);
        complete.setOnClickListener(this);
        rating1.setOnClickListener(this);
        rating2.setOnClickListener(this);
        rating3.setOnClickListener(this);
        rating4.setOnClickListener(this);
        rating5.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle_ll:
                doCancle();
                break;
            case R.id.complete_ll:
                doComplete();
                break;
            case R.id.add_img:
                addPic();
                break;
            case R.id.rating_score_1:
                setScore(1);
                break;
            case R.id.rating_score_2:
                setScore(2);
                break;
            case R.id.rating_score_3:
                setScore(3);
                break;
            case R.id.rating_score_4:
                setScore(4);
                break;
            case R.id.rating_score_5:
                setScore(5);
                break;
        }
    }

    private void addPic(){
        Intent intent = new Intent(this, LocalAlbum.class);
        // Request code 2 is the one onActivityResult handles.
        startActivityForResult(intent, 2);
    }

    /**
     * Colors the first score stars orange and the rest grey. For example, setScore(3) paints
     * children 0–2 of linear_score orange and 3–4 empty, then stores 3 in mscore. Negative input
     * becomes 0, the first loop never passes index 4, and missing children are skipped.
     */
    private void setScore(int score){

        if(score<0){
            score = 0;
        }

        ImageView iv;
        for(int i=0; i<score && i<5; i++){
            iv = (ImageView) linear_score.getChildAt(i);
            if(!CommonUtil.isEmpty(iv)){
                iv.setImageResource(R.drawable.rating_orange);
            }
        }
        for(int i=score; i<5; i++){
            iv = (ImageView) linear_score.getChildAt(i);
            if(!CommonUtil.isEmpty(iv)){
                iv.setImageResource(R.drawable.rating_no);
            }
        }

        mscore = score;
    }

    private void doComplete(){
        //测试登入状态
        if(!MyApplication.getSharePrefsData("1.1.3isLogin").equals("true")){
            SwitchPageHelper.startOtherActivity(ActivityEditComment.this, login.class);
        }else{
            submit();
        }
    }

    private  void submit(){
        Editable ea = editText.getText();
        // A missing uuid only logs, and empty text makes submit do nothing, so nothing is sent in
        // either case.
        if(CommonUtil.isEmpty(uuid)){
            LogPrint.iPrint(null, "commentAdd_submit_uuid","err");
        }else if(!CommonUtil.isEmpty(ea)) {
            content = ea.toString();
            params.content = content;
            // mscore goes out as a string, so the score is "0" if no star was tapped.
            params.score = ""+mscore;


            LogPrint.iPrint(null, "submit", params.toString());

            doSubmit(params, getLocalFiles());
        }
    }

    /**
     * The upload runs in the service from the serialized Msg under "msg". This screen finishes at
     * once with RESULT_OK, so the upload result is not shown here.
     */
    private void doSubmit(CommentAddParams params, List<LocalFile> list){
        if(!CommonUtil.isEmpty(params)){
            Msg msg = new Msg(list,params);
            Intent intent=new Intent(this,UpLoadIntentService.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("msg",msg);
            intent.putExtras(bundle);
            startService(intent);
            ToastUtils.show(this, "评论中..");
            setResult(RESULT_OK);
            this.finish();
        }

    }

    /**
     * Builds one LocalFile per picked photo from its path, in the order the thumbnails were added.
     * With no photos the list is empty.
     */
    private List<LocalFile> getLocalFiles(){
        int len = pictures.size();
        List<LocalFile> list = new ArrayList<>();

        String uri;
        LocalFile localFile;
        for(int i=0; i<len; i++){
            uri = pictures.get(i).getPath();
            localFile = new LocalFile(uri);
            list.add(localFile);
        }
        LogPrint.iPrint(null, "upLoadFile_comment_file", list.toString());
        return list;
    }

    private void doCancle(){
        this.finish();
    }

    /**
     * Photos currently shown as thumbnails. They are added in onActivityResult, removed by tapping
     * a thumbnail and read by getLocalFiles.
     */
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // The helper's OK flag is reset at once so the same selection is not processed
                // again on a later return.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    LocalImageHelper.getInstance().setResultOk(false);

                    //获取选中图片
                    final List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                    for (int i = 0; i < files.size(); i++) {
                        final LocalImageHelper.LocalFile localFile = files.get(i);

                        // Each thumbnail is size by size pixels, with padding as its right margin.
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        params.rightMargin = padding;

                        ImageView imageView;
                        final View view = LayoutInflater.from(this).inflate(R.layout.imagedel, picContainer, false);
                        imageView = (ImageView) view.findViewById(R.id.imageView);
                        view.setLayoutParams(params);
                        // Tapping a thumbnail removes it from the row and from pictures, updates
                        // the "n/5" counter and the helper's count, and shows the add button
                        // again.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picContainer.removeView(view);
                                pictures.remove(localFile);
                                files.remove(localFile);
                                picRemain.setText(pictures.size()+"/5");
                                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                                add.setVisibility(View.VISIBLE);
                            }
                        });
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(files.get(i).getThumbnailUri(), new ImageViewAware(imageView), options, null, null);
                        pictures.add(localFile);
                        // The add button disappears exactly when the fifth picture is added and
                        // shows for any other count.
                        if(pictures.size()==5){
                            add.setVisibility(View.GONE);
                        }else{
                            add.setVisibility(View.VISIBLE);
                        }
                        // Inserted before the container's last child, so that child stays at the
                        // end of the row.
                        picContainer.addView(view, picContainer.getChildCount() - 1);
                        picRemain.setText(pictures.size()+"/5");
                        // Tells the helper how many photos are already chosen.
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    }

                    files.clear();
                    LocalImageHelper.getInstance().setCurrentSize(pictures.size());

                    //滑动ScrolleView到末尾
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 50);
                }
                // Runs whether or not the result was OK, so the checked list is emptied even when
                // the picker returned without OK.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                break;
            default:
                break;
        }
    }
}
