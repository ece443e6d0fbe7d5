/*
 * Lets the user write a comment on a discover topic with up to five local pictures and hands it to
 * a background upload service. The topic id comes from the intent extras into params. The add
 * button opens LocalAlbum for result 2, and the chosen images come back through the
 * LocalImageHelper singleton. They are shown as removable thumbnails in a horizontal strip, with
 * an "n/5" counter kept in step. Complete checks the topic and the text, turns the picked paths
 * into upload files, starts UpLoadIntentService with a serialized Msg and closes the screen; the
 * comment list learns the outcome from the service's broadcasts.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.app.Activity;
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
import com.Lorritia.TubbanClient.Gson.Gson_NoData;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverComment;
import com.Lorritia.TubbanClient.picAlbum.common.LocalImageHelper;
import com.Lorritia.TubbanClient.picAlbum.ui.LocalAlbum;
import com.Lorritia.TubbanClient.service.LocalFile;
import com.Lorritia.TubbanClient.service.Msg;
import com.Lorritia.TubbanClient.service.UpLoadIntentService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ActivityDiscoverEditComment extends BaseActivity implements View.OnClickListener{
	LinearLayout complete;
	LinearLayout cancle;
	EditText et;
	String content;
	InputMethodManager im;
	DiscoverComment params;
	private LinearLayout picContainer;
	private ImageView add;
	private TextView picRemain;
	/**
	 * Pictures in display order; their count drives the "n/5" counter, the add button's visibility
	 * and the helper's current size, and getLocalFiles converts them for upload.
	 */
	private List<LocalImageHelper.LocalFile> pictures=new ArrayList<LocalImageHelper.LocalFile>();
	private DisplayImageOptions options;
	
	/**
	 * Side of each square thumbnail and its right margin in pixels, read from dimens in initData.
	 */
	int size;
	int padding;
	private HorizontalScrollView scrollView;
	@Override
	public void initView() {
		setContentView(R.layout.activity_descover_edit_comment);
		complete=(LinearLayout)findViewById(R.id.complete_ll);
		cancle=(LinearLayout)findViewById(R.id.cancle_ll);
		et=(EditText)findViewById(R.id.edittext_content_dicover);
		picContainer=(LinearLayout)findViewById(R.id.linear_content);
		add=(ImageView)findViewById(R.id.add_img);
		scrollView=(HorizontalScrollView)findViewById(R.id.scrollview);
		picRemain=(TextView)findViewById(R.id.add_num);
	}
	@Override
	public void initData() {
		Bundle bundle=getIntent().getExtras();
		// Clears the singleton's selection so pictures picked in an earlier editor session don't
		// carry over.
		LocalImageHelper.getInstance().clear();
		// params exists only when extras were passed; otherwise doComplete stops at its null
		// check.
		if(!CommonUtil.isEmpty(bundle)){
			
			params=new DiscoverComment();
			params.topic_id=bundle.getString("topic_id");
			
		}
		im=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard stays hidden on opening, and the layout resizes when it appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Thumbnails are cached in memory only, with one placeholder for loading, failure and
		// empty URIs; RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
       .cacheInMemory(true)
       .cacheOnDisk(false)
       .showImageForEmptyUri(R.drawable.dangkr_no_picture_small)
       .showImageOnFail(R.drawable.dangkr_no_picture_small)
       .showImageOnLoading(R.drawable.dangkr_no_picture_small)
       .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
       .build();
	
		size=(int)getResources().getDimension(R.dimen.size_90);
		padding=(int)getResources().getDimension(R.dimen.padding_10);
	}
	
	
	
	
	
	
	
	@Override
	public void setListener() {
		complete.setOnClickListener(this);
		cancle.setOnClickListener(this);
		add.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_ll:
			finish();
			break;
		case R.id.complete_ll:
			doComplete();
			break;
		case R.id.add_img:
			addPic();
			break;
		}
	}

	private void addPic(){
		Intent intent=new Intent(this, LocalAlbum.class);
		// Request code 2 is the case handled in onActivityResult.
		startActivityForResult(intent, 2);
	}
	
	private void doComplete(){
		// A missing topic only logs and returns, with no message to the user.
		if(CommonUtil.isEmpty(params) || CommonUtil.isEmpty(params.topic_id)){
			LogPrint.iPrint(null, "activityDiscoverEditCommentparams", "非法的参数");
			return ;
		}
		
		Editable editable=et.getText();
		// Empty text shows a toast; otherwise the assignment inside the condition stores the text
		// in content.
		if(CommonUtil.isEmpty(editable) || (content=editable.toString())==null) {
			ToastUtils.show(this, "请输入内容~");
			return;}
			params.content=content;
			// doSubmit finishes without setting a result, so the caller gets RESULT_CANCELED, and
			// the list screen refreshes from the service's success broadcast instead.
			doSubmit(params, getLocalFiles());
	}
	
	
	private void pushData(){
		CustomProgressDialog.showDialog(this);
		NetManager.discoverCommentAdd(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String response = new String(responseBody,"UTF-8");
					LogPrint.iPrint(null, "评价返回", response);
					complete.setEnabled(true);
					CustomProgressDialog.hideDialog();	
					Gson_NoData gson_noData=MyApplication.gson.fromJson(response, Gson_NoData.class);
					// Code "0" sets RESULT_OK and closes the screen, "-2" opens login and keeps
					// the editor, and any other code only shows a failure toast.
					if("0".equals(gson_noData.code)){
						ToastUtils.show(ActivityDiscoverEditComment.this, "评论成功");
						ActivityDiscoverEditComment.this.setResult(Activity.RESULT_OK);
						ActivityDiscoverEditComment.this.finish();
					}
					else if("-2".equals(gson_noData.code)){
						SwitchPageHelper.startOtherActivity(ActivityDiscoverEditComment.this, login.class);
					}
					else ToastUtils.show(ActivityDiscoverEditComment.this, "评论失败");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					ToastUtils.show(ActivityDiscoverEditComment.this, "评论失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the editor closes without setting a result.
				complete.setEnabled(true);
				ToastUtils.show(ActivityDiscoverEditComment.this, "提交出错,请检查~");	
				CustomProgressDialog.hideDialog();	
				ActivityDiscoverEditComment.this.finish();
			}
		});
	}
	
	
	
	private void doSubmit(DiscoverComment discover, List<LocalFile> localFiles){
	    if(CommonUtil.isEmpty(discover)){
		return;
	    }
	   
	    // putSerializable requires Msg to be Serializable, so the service can rebuild the files
	    // and comment from the extras.
	    Msg msg = new Msg(localFiles, discover);
	    Intent intent = new Intent(this, UpLoadIntentService.class);	    
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("msg", msg);
	    intent.putExtras(bundle);
	    startService(intent);
	    ToastUtils.show(this, "评论中..");
	    // The screen closes as soon as the service starts, and the upload continues in the
	    // service.
	    finish();
	}
	
	/**
	 * Builds one service-side LocalFile from each picked picture's path, so no pictures gives an
	 * empty list.
	 */
	private List<LocalFile> getLocalFiles(){
	
	    int len = pictures.size();
	    List<LocalFile> list = new ArrayList<LocalFile>();
	 
	    for(int i = 0; i < len; i ++){
		String uri = pictures.get(i).getPath();
		LocalFile localFile = new LocalFile(uri);
		list.add(localFile);	
	    }
	    LogPrint.iPrint(null, "upLoadFile_comment_file", list.toString());
	    return list;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		
		case 2:
			// The album's OK flag is reset here so a later return without confirming doesn't add
			// the same selection again.
			if (LocalImageHelper.getInstance().isResultOk()) {
				LocalImageHelper.getInstance().setResultOk(false);
				final List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
				for(int i=0;i<files.size();i++){
					final LocalImageHelper.LocalFile localFile = files.get(i);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							size, size);
					params.rightMargin = padding;
					// Inflated against the container for layout params but not attached, because
					// it is inserted explicitly below.
					final View view=LayoutInflater.from(this).inflate(R.layout.imagedel, picContainer, false);
					ImageView imageView= (ImageView) view.findViewById(R.id.imageView);
					
					view.setLayoutParams(params);
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Tapping a thumbnail removes its view and its entry, shows the add
							// button again, and updates the counter and the helper's size.
							picContainer.removeView(view);
							pictures.remove(localFile);
							files.remove(localFile);
							add.setVisibility(View.VISIBLE);
							picRemain.setText(pictures.size()+"/5");
							LocalImageHelper.getInstance().setCurrentSize(pictures.size());
						}
					});	
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(files.get(i).getThumbnailUri(), new ImageViewAware(imageView), options, 
							null, null);
					
					pictures.add(localFile);
					// At five pictures the add button hides; for example, 3 existing plus 2 new
					// gives 5.
					if(pictures.size()==5) add.setVisibility(View.GONE);
					else add.setVisibility(View.VISIBLE);
					// Inserting at childCount-1 places each thumbnail before the container's last
					// child, which stays at the end.
					picContainer.addView(view, picContainer.getChildCount()-1);
					picRemain.setText(pictures.size()+"/5");
					LocalImageHelper.getInstance().setCurrentSize(pictures.size());
					}
				// After the pictures are copied, the checked list is emptied so the next album
				// visit starts with nothing selected.
				files.clear();
				LocalImageHelper.getInstance().setCurrentSize(pictures.size());
				// The 50 ms delay lets the new thumbnails be laid out before scrolling to the far
				// right, since an immediate scroll would use the old width.
				new Handler().postDelayed(new Runnable() {  
                @Override      
                public void run() {  
                    //改变滚动条的位置  
                	scrollView.fullScroll(View.FOCUS_RIGHT); 
                }  
              }, 50L);  
			}
			// This runs even when the album did not return OK, so an unconfirmed selection is
			// discarded.
			LocalImageHelper.getInstance().getCheckedItems().clear();
			break;
		}
	}
	
	
	
	
	
	
	
	
	
}
