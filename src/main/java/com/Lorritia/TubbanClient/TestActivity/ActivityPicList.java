/*
 * Shows a full-screen, swipeable gallery of images passed in by the caller. initData reads a JSON
 * image list and a start position from the intent extras and parses the list with Gson into uuids.
 * It then hands the list to MuliPic, which fills the ViewPager and the dots row and turns each
 * cover into a URL through CoverHelper. The back button only finishes the activity.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.MyView.MuliPic;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class ActivityPicList extends BaseActivity implements View.OnClickListener {
    MuliPic muliPic;
    ViewPager mViewPager;
    LinearLayout linear_back, linear_dots;
    TextView title_tv;
    List<Image> uuids;
    int pos;
    List<ImageView> ivs;
    String response;

    @Override
    public void initView() {
        setContentView(R.layout.activity_piclist);
        title_tv = (TextView) findViewById(R.id.title_tv);
        linear_back = (LinearLayout) findViewById(R.id.linear_detail_back);

        mViewPager = (ViewPager) findViewById(R.id.image_switch_viewpager);
        linear_dots = (LinearLayout) findViewById(R.id.image_switch_dots);
    }

    @Override
    public void initData() {
        title_tv.setText("图片列表");

        Bundle mBundle = getIntent().getExtras();
        ivs = new LinkedList<ImageView>();
        if (!CommonUtil.isEmpty(mBundle)) {
            response = mBundle.getString("response");
            // Defaults to -1 when the extra is missing. Only a value above 0 moves the pager,
            // because page 0 is already shown first.
            pos = mBundle.getInt("pos", -1);
            parseData(response);
            muliPic = new MuliPic(this, new MuliPic.LoadStrategy() {
                @Override
                public String getImageUrl(Object cover) {
                    // getImageUrl casts each cover to String, so MuliPic must pass string covers.
                    return CoverHelper.getCoverString((String) cover);
                }
            }, mViewPager, linear_dots);
            muliPic.showDots();
            muliPic.init(uuids, ImageView.ScaleType.FIT_CENTER, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (pos > 0) {
                // The modulo wraps a position past the end. For example, pos 7 with 5 images opens
                // page 2. An empty list would make it divide by zero and throw
                // ArithmeticException.
                pos = pos % uuids.size();
                mViewPager.setCurrentItem(pos);
            }
        }
    }

    /**
     * An empty response leaves uuids unchanged, which is null unless it was set earlier.
     */
    private void parseData(String response) {
        if (!CommonUtil.isEmpty(response)) {
            Gson gson = new Gson();
            List<Image> images = gson.fromJson(response,
                    new TypeToken<List<Image>>() {
                    }.getType());
            uuids = images;
        }
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_detail_back:
                finish();
                break;

            default:
                break;
        }
    }
}
