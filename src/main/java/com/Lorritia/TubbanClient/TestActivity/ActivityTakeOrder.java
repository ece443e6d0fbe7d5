/*
 * Shows the user's orders in two tabs, to-be-confirmed and confirmed, using a ViewPager with a tab
 * indicator, and runs a batch-delete edit mode on the first tab. PostChange events arrive on the
 * EventBus and toggle order ids in changeList, and num follows its size to label the delete
 * button. On a confirmed delete, the selected ids are joined into one request. On success the
 * selection is cleared, the first fragment refreshes, and edit mode ends. The first fragment is
 * cast to Fragment_ToBeConfirm wherever edit mode changes, so the order of the fragments list
 * matters.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.PagerAdapter.MyPagerAdapter;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.EventBus_post.PostChange;
import com.Lorritia.TubbanClient.Fragment.Fragment_Confirm;
import com.Lorritia.TubbanClient.Fragment.Fragment_ToBeConfirm;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.rey.material.widget.TabPageIndicator;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityTakeOrder extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {


    LinearLayout back;
    TextView title;
    ViewPager viewPager;
    private TabPageIndicator tpi;
    private TextView textView_edit;
    private RelativeLayout relative_edit;
    private Button button_delete;
    private MyRegisterDoneDialog dialog;
    private List<PostChange> changeList;
    /**
     * Kept equal to changeList.size() after each change; deleteOrder reads it to choose between a
     * warning toast and the confirm dialog.
     */
    private int num=0;


    FragmentManager fragmentManager;
    MyPagerAdapter mAdapter;
    private Fragment mContent;
    String titles[] = {"待确认订单", "已确认订单"};
    /**
     * Index 0 must stay the Fragment_ToBeConfirm added in initData, because edit-mode and delete
     * code cast fragments.get(0) to that type.
     */
    List<Fragment> fragments;

    /**
     * onWindowFocusChanged fires on every focus gain, so this flag limits the initial page
     * selection to the first one.
     */
    boolean isInit=false;
    /**
     * Set when leaving for tab 1 while the delete button was showing, so returning to tab 0 shows
     * the button again.
     */
    boolean isDirty=false;

    @Override
    public void initView() {
        setContentView(R.layout.activity_takeorder);
        back=(LinearLayout)findViewById(R.id.linear_titlebar_back);
        title=(TextView)findViewById(R.id.textview_lineartitlebar_title);
        viewPager=(ViewPager)findViewById(R.id.main_vp);
        tpi=(TabPageIndicator)findViewById(R.id.main_tpi);
        textView_edit=(TextView)findViewById(R.id.textview_lineartitlebar_edit);
        relative_edit=(RelativeLayout)findViewById(R.id.relative_titlebar_edit);
        button_delete=(Button)findViewById(R.id.button_delete);

        // Registered before any PostChange can arrive; onDestroy unregisters so the bus holds no
        // reference to a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        changeList=new ArrayList<>();
        relative_edit.setVisibility(View.VISIBLE);
        title.setText(R.string.orderdish_order);


        fragments = new LinkedList<Fragment>();
        fragments.add(new Fragment_ToBeConfirm());
        fragments.add(new Fragment_Confirm());

        //viewpager开始添加view

        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments,titles);

        viewPager.setAdapter(mAdapter);
        tpi.setViewPager(viewPager);
    }

    @Override
    public void setListener() {
        relative_edit.setOnClickListener(this);
        back.setOnClickListener(this);
        button_delete.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_delete:
                deleteOrder();
                break;
            case R.id.linear_titlebar_back:
                finish();
                break;
            case R.id.relative_titlebar_edit:
                // The label's text doubles as the mode flag: it reads "edit" outside edit mode and
                // "cancel" inside it, so a tap enters or leaves accordingly.
                if(textView_edit.getText().equals(getString(R.string.edit))){
                    accessEditmode();
                }else{
                    quitEditmode();
                }
                break;
        }
    }


    /**
     * 删除订单
     */
    private void deleteOrder() {
        // With nothing selected only a toast appears; otherwise the dialog message embeds the
        // count, e.g. 3 selected gives ensure_delete + "3" + order.
        if(num==0){
            Toast.makeText(this,getString(R.string.delete_alert), Toast.LENGTH_LONG).show();
        }else {
            // The dialog is kept in a field so both callbacks can dismiss it; only go() goes on to
            // doDelete.
            dialog = new MyRegisterDoneDialog(this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
                @Override
                public void cancel() {
                    dialog.dismiss();
                }

                @Override
                public void go() {
                    dialog.dismiss();
                    doDelete();
                }
            },getString(R.string.cancel),getString(R.string.ensure),getString(R.string.ensure_delete)+num+getString(R.string.order));
            dialog.show();
        }

    }

    private void doDelete() {
        // Ids are joined with a comma before every entry but the last, e.g. 5, 8, 12 gives
        // "5,8,12"; deleteOrder only calls this when num > 0, so the string is not empty.
        String ids="";
        for(int i=0;i<changeList.size();i++){
            ids=ids+changeList.get(i).getOrderId();
            if(i!=changeList.size()-1){
                ids=ids+",";
            }
        }
        NetManager.pullDeleteRorders(this, RequestHelper.deleteRorders(ids), new NetClientHandler(this){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Toast.makeText(ActivityTakeOrder.this,getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                // After the server accepts, the selection, counter and button label are reset
                // before the first tab refreshes and edit mode ends.
                changeList.clear();
                num=changeList.size();
                button_delete.setText(getString(R.string.delete));
                ((Fragment_ToBeConfirm)fragments.get(0)).deleteRefresh();
                quitEditmode();
            }
        });
    }

    /**
     * 退出编辑模式
     */
    private void quitEditmode(){
        textView_edit.setText(getString(R.string.edit));
        button_delete.setText(getString(R.string.delete));
        button_delete.setVisibility(View.GONE);
        // Clearing the selection here also drops ids chosen before a cancel, so re-entering edit
        // mode starts with an empty selection and a plain label.
        changeList.clear();
        num=0;
        ((Fragment_ToBeConfirm)fragments.get(0)).cancelIsDelete();
    }

    /**
     * 进入编辑模式
     */
    private void accessEditmode(){
        textView_edit.setText(getString(R.string.cancel));
        button_delete.setVisibility(View.VISIBLE);
        ((Fragment_ToBeConfirm)fragments.get(0)).setIsDelete();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            if(!isInit){
                // The first fragment's visible hint is set explicitly so it behaves as shown on
                // the first display.
                viewPager.setCurrentItem(0);

                fragments.get(0).setUserVisibleHint(true);

                isInit=true;
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The confirmed tab has no edit mode, so the edit control and delete button are hidden
        // there; changeList is kept, and isDirty restores the button on returning to tab 0.
        if(position==1){
            relative_edit.setVisibility(View.GONE);
            if(button_delete.getVisibility()==View.VISIBLE){
                isDirty=true;
                button_delete.setVisibility(View.GONE);
            }
        }else{
            relative_edit.setVisibility(View.VISIBLE);
            if(isDirty){
                button_delete.setVisibility(View.VISIBLE);
                isDirty=false;
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(PostChange postChange) {
        // Toggles the order: a matching id is removed and i set to -1 so nothing is added; with no
        // match the loop ends with i == size, so the event is appended. E.g. [A] plus A gives [],
        // then B gives [B].
        int i=0;
        for(i=0;i<changeList.size();i++){
            if(changeList.get(i).getOrderId().equals(postChange.getOrderId())){
                changeList.remove(i);
                i=-1;
                break;
            }
        }
        if(i!=-1){
            changeList.add(postChange);
        }
        num=changeList.size();
        // The label carries the count, e.g. two selected shows delete + "(2)"; zero falls back to
        // the bare text.
        if(num>0){
            button_delete.setText(getString(R.string.delete)+"("+num+")");
        }else if(num==0){
            button_delete.setText(getString(R.string.delete));
        }
    }
}
