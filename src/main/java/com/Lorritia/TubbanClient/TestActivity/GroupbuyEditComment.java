/*
 * Lets the user write a comment on a group-buy meal order, give it 0 to 5 stars and attach up to
 * five photos picked from the local album. initView reads the "meal_id" and "meal_order_id"
 * extras, and initData resets the score and the album helper's state and sets up how images are
 * shown. Photos come back from LocalAlbum through onActivityResult and are kept both as preview
 * views and in the pictures list. On completion the text is checked, a CreateComment_groupbuy is
 * filled in, and it is handed with the photo paths to UpLoadIntentService, which does the upload
 * after this screen has closed.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.EventBus_post.Groupbuy_action;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.commentlist.CreateComment_groupbuy;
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

public class GroupbuyEditComment extends BaseActivity implements View.OnClickListener{
    private LinearLayout linear_back;
    private LinearLayout linear_finish;
    private EditText editText;
    private LinearLayout linear_score;
    private ImageView rating1, rating2, rating3, rating4, rating5;
    /**
     * Starts at -1, but initData sets it to 0, so a rating the user never touches is sent as "0".
     */
    private int mscore = -1;
    private LinearLayout picContainer;
    private ImageView add;
    private TextView picRemain;
    private HorizontalScrollView scrollView;
    /**
     * The photos attached right now; its size drives the "n/5" counter and whether the add button
     * shows.
     */
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    private Groupbuy_action action;
    InputMethodManager im;
    private String meal_id;
    private DisplayImageOptions options;
    /**
     * Thumbnail side length and right margin in pixels, read from dimension resources in initData.
     */
    int size;
    int padding;
    private String meal_order_id;
    CreateComment_groupbuy params;


    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_comment);
        meal_id = this.getIntent().getExtras().getString("meal_id");
        meal_order_id = this.getIntent().getExtras().getString("meal_order_id");
        linear_back = (LinearLayout) findViewById(R.id.cancle_ll);
        linear_finish = (LinearLayout) findViewById(R.id.complete_ll);
        editText = (EditText) findViewById(R.id.edittext_content);
        linear_score = (LinearLayout) findViewById(R.id.linear_comment_score);
        rating1 = ((ImageView) findViewById(R.id.rating_score_1));
        rating2 = ((ImageView) findViewById(R.id.rating_score_2));
        rating3 = ((ImageView) findViewById(R.id.rating_score_3));
        rating4 = ((ImageView) findViewById(R.id.rating_score_4));
        rating5 = ((ImageView) findViewById(R.id.rating_score_5));
        picContainer = (LinearLayout) findViewById(R.id.linear_content);
        add = (ImageView) findViewById(R.id.add_img);
        scrollView = ((HorizontalScrollView) findViewById(R.id.scrollview));
        picRemain = (TextView) findViewById(R.id.add_num);
    }


    @Override
    public void initData() {
        action = new Groupbuy_action();
        setScore(0);
        // LocalImageHelper is a shared singleton, so clearing it keeps picks left over from
        // another screen out of this comment.
        LocalImageHelper.getInstance().clear();
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Thumbnails are cached in memory only, show the same placeholder while loading, when the
        // URI is empty or when loading fails, and decode as RGB_565 to use two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageForEmptyUri(R.drawable.dangkr_no_picture_small)
                .showImageOnFail(R.drawable.dangkr_no_picture_small)
                .showImageOnLoading(R.drawable.dangkr_no_picture_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        size = (int) this.getResources().getDimension(R.dimen.size_90);
        padding = (int) this.getResources().getDimension(R.dimen.padding_10);
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        linear_finish.setOnClickListener(this);
        rating1.setOnClickListener(this);
        rating2.setOnClickListener(this);
        rating3.setOnClickListener(this);
        rating4.setOnClickListener(this);
        rating5.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle_ll:
                finish();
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

    /**
     * Negative scores become 0. The first loop lights the first `score` stars and the second greys
     * the rest, so for 3 the children 0 to 2 turn orange and children 3 and 4 turn grey. The
     * children of linear_score are taken in order as the five stars, and null children are
     * skipped.
     */
    private void setScore(int score) {
        if (score < 0)
            score = 0;
        for (int i = 0; i < score && i < 5; i++) {
            ImageView iv = (ImageView) this.linear_score.getChildAt(i);
            if (!CommonUtil.isEmpty(iv))
                iv.setImageResource(R.drawable.rating_orange);
        }
        for (int i = score; i < 5; i++) {
            ImageView iv = (ImageView) this.linear_score.getChildAt(i);
            if (!CommonUtil.isEmpty(iv))
                iv.setImageResource(R.drawable.rating_no);
        }
        mscore = score;
    }

    private void addPic() {
        Intent intent = new Intent(this, LocalAlbum.class);
        // Request code 2 is the one onActivityResult matches to read the album picks.
        startActivityForResult(intent, 2);
    }

    private void doComplete() {
        String input = editText.getText().toString();
        int failSize = 0;
        // failSize ends up equal to the text length. Zero is rejected as empty and 1000 or more as
        // too long, so 999 characters pass and 1000 do not.
        failSize = editText.getText().length() - failSize;
        if (failSize <= 0) {
            Toast.makeText(GroupbuyEditComment.this, "评论不能为空", Toast.LENGTH_LONG).show();
            return;
        } else if (failSize >= 1000) {
            Toast.makeText(GroupbuyEditComment.this, "评论字数太多哦", Toast.LENGTH_SHORT).show();
            return;
        }
        // One params object is reused on later taps and overwritten field by field.
        if (CommonUtil.isEmpty(params))
            params = new CreateComment_groupbuy();
        params.setContent(input);
        params.setMeal_id(meal_id);
        params.setMeal_order_id(meal_order_id);
        // The score is sent as a string, such as "4" after the fourth star is tapped.
        params.setScore("" + mscore);
        doSubmit(params, getLocalFiles());
    }

    private void doSubmit(CreateComment_groupbuy params, List<LocalFile> list) {
        // The comment and the photo list go to the service as one serializable Msg under the "msg"
        // key. The screen finishes right away, so no upload result is shown here.
        if (!CommonUtil.isEmpty(params)) {
            Msg msg = new Msg(list, params);
            Intent intent = new Intent(this, UpLoadIntentService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msg", msg);
            intent.putExtras(bundle);
            startService(intent);
            ToastUtils.show(this, "评论中..");
            finish();
        }
    }

    private List<LocalFile> getLocalFiles() {
        final int len = pictures.size();
        List<LocalFile> list = new ArrayList<LocalFile>();
        for (int i = 0; i < len; i++) {
            // Only each picture's path is passed on; the service gets LocalFile objects built from
            // those paths.
            String uri = pictures.get(i).getPath();
            LocalFile localFile = new LocalFile(uri);
            list.add(localFile);
        }
        LogPrint.iPrint(null, "upLoadFile_comment_file", list.toString());
        return list;
    }



    /**
     * 相册选图返回：添加图片预览
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // The helper's result flag is read and then reset at once, so one pick is not
                // added twice on a later return.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    LocalImageHelper.getInstance().setResultOk(false);
                    //获取选中的图片
                    final List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();

                    //需要更新绑定的图片

                    for (int i = 0; i < files.size(); i++) {
                        final LocalImageHelper.LocalFile localFile = files.get(i);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        params.rightMargin = padding;
                        // Each thumbnail is inflated without being attached and is then given a
                        // fixed size and a right margin.
                        final View view = LayoutInflater.from(this).inflate(R.layout.imagedel, picContainer, false);
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                        view.setLayoutParams(params);
                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // A tap on a thumbnail removes it from the container and from both
                                // lists, shows the add button again, and updates the counter and
                                // the helper's current size.
                                picContainer.removeView(view);
                                pictures.remove(localFile);
                                files.remove(localFile);
                                add.setVisibility(View.VISIBLE);
                                picRemain.setText(pictures.size() + "/5");
                                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            }
                        });
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(files.get(i).getThumbnailUri(), new ImageViewAware(imageView), options, null, null);
                        pictures.add(localFile);
                        // Reaching five photos hides the add button; below five it stays visible.
                        if (pictures.size() == 5) {
                            add.setVisibility(View.GONE);
                        } else {
                            add.setVisibility(View.VISIBLE);
                        }
                        //显示图片，也就传入了窗体参数
                        picContainer.addView(view, picContainer.getChildCount() - 1);
                        picRemain.setText(pictures.size() + "/5");
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    }
                    files.clear();
                    LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    // The scroll runs 50 ms later so that it uses the layout with the new
                    // thumbnails, which brings the newest one into view.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                        }
                    }, 50L);
                }
                // The checked items are cleared whether or not a result was taken, so the next
                // album visit starts empty.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                break;
        }
    }
}
