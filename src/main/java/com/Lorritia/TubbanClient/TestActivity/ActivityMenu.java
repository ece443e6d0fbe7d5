/*
 * Hosts a Fragment_Switch in the contant frame under a title bar whose back arrow closes the
 * screen. initView must run before setListener, which uses the back_iv it finds. initData puts the
 * fragment in place.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.Fragment.Fragment_Switch;
import com.Lorritia.TubbanClient.R;

public class ActivityMenu extends BaseActivity implements View.OnClickListener{


    FrameLayout contant;
    TextView title_tv;
    ImageView back_iv;
    Fragment_Switch fragment;


    @Override
    public void initView() {
        setContentView(R.layout.activity_menu);
        contant = (FrameLayout) findViewById(R.id.contant);
        title_tv = (TextView) findViewById(R.id.main_title_txt);
        back_iv = (ImageView) findViewById(R.id.main_title_back);
    }

    @Override
    public void initData() {
        initTitleBar();
        initContant();
    }

    private void initContant(){
        fragment = new Fragment_Switch();
        // replace drops whatever fragment is already in the frame, and the class name is used as
        // the tag so the fragment can be looked up by it. commit is applied asynchronously, not at
        // once.
        getSupportFragmentManager().beginTransaction().replace(R.id.contant, fragment, fragment.getClass().getName()).commit();
    }

    private void initTitleBar(){
    }

    @Override
    public void setListener() {
        // The arrow is made visible here before its click is wired to finish().
        back_iv.setVisibility(View.VISIBLE);
        back_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.main_title_back:
                finish();
                break;
        }
    }
}
