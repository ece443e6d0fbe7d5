/*
 * Drives the user's profile page: it shows the name, the avatar, and counts for tickets,
 * collections and unread news, and it routes taps to other screens. Login state is read from the
 * shared preference "1.1.3isLogin", and an empty value means signed out, which sends most taps to
 * the login screen. Changing the avatar goes popup → camera or album → onActivityResult →
 * startPhotoZoom (a Crop library square crop into a cache file) → onActivityResult with
 * Crop.REQUEST_CROP → setPicToView, which saves, compresses and uploads the image. EventBus
 * User_login events refresh the name and avatar and can fetch package deals that open a share
 * popup, and News_Notification events refresh the unread badge. initData registers with EventBus
 * and onDestroy unregisters.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseLazyFragment;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.News_Notification;
import com.Lorritia.TubbanClient.EventBus_post.User_login;
import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyPackageDealsList;
import com.Lorritia.TubbanClient.Gson.News.Gson_newsNum;
import com.Lorritia.TubbanClient.Gson.TubbanTickets.Gson_MyTickets;
import com.Lorritia.TubbanClient.Gson.UpLoadPic.Gson_LoadPic;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;
import com.Lorritia.TubbanClient.Helper.AsyUpLoadFile;
import com.Lorritia.TubbanClient.Helper.AsyncHttpCilentUtil;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SDCardHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.Helper.UserIconHelper;
import com.Lorritia.TubbanClient.MyView.CustomSharePackage;
import com.Lorritia.TubbanClient.MyView.RoundImageView;
import com.Lorritia.TubbanClient.MyView.SelectPicPopupWindow;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.Accounts;
import com.Lorritia.TubbanClient.TestActivity.ActivityNews;
import com.Lorritia.TubbanClient.TestActivity.ActivityTakeOrder;
import com.Lorritia.TubbanClient.TestActivity.Coupon;
import com.Lorritia.TubbanClient.TestActivity.MyCollection;
import com.Lorritia.TubbanClient.TestActivity.MyGrouponOrder;
import com.Lorritia.TubbanClient.TestActivity.MyTubbanTicket;
import com.Lorritia.TubbanClient.TestActivity.PackageDeals;
import com.Lorritia.TubbanClient.TestActivity.Setting;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.Utils.BitmapUtils;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.AbsParams;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.share.ShareLogic;
import com.Lorritia.TubbanClient.javabean.upload.UpLoadAvator;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.soundcloud.android.crop.Crop;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 
 * @项目名称: TubbanClient
 * @包名: com.Lorritia.TubbanClient.Fragment
 * @类名: Fragment_Mine
 * 
 * 
 */
public class Fragment_Mine extends BaseLazyFragment implements View.OnClickListener {

	/**
	 * Rows of the profile page; setListener attaches this fragment as click listener to each of
	 * them, and onClick tells them apart by view id.
	 */
	private LinearLayout linear_login, linear_tubbantickets, linear_groupbuyorder, linear_setting, linear_takeorder,
			linear_collection, linear_coupon, linear_packagedeals;

	private RoundImageView img_user;
	/**
	 * Created anew on each avatar tap while signed in; itemsPicOnClick dismisses it before opening
	 * the camera or album.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;
	/**
	 * Share popup for the first package deal, built in loadSharePackages; shareLater and doShare
	 * dismiss it, so it must exist before those run.
	 */
	private CustomSharePackage customSharePackage;
	/**
	 * Upload parameters reused across avatar uploads; setPicToView fills uid and upload before
	 * each request.
	 */
	private UpLoadAvator uploadParams;
	private View view;
	private TextView textView_username, textView_tickets_num, textView_collection_num, textView_new_num;
	private RelativeLayout relative_news;
	private static final int CROP_SMALL_PICTURE = 400;
	private Uri uri;
	private ShareLogic shareLogic;
	/**
	 * Parsed user info from the "1.1.3UserInfo" preference; setPicToView reads the user id from
	 * it, so it must have been set by updateUserInfoAccess or a login event first.
	 */
	private Gson_Login gson_login;
	private Gson_MyPackageDealsList gson_myPackageDealsList;
	/**
	 * bitmap holds the cached avatar decoded from disk; mBitmap is the default icon shown whenever
	 * no user avatar applies.
	 */
	private Bitmap bitmap, mBitmap;
	private static Activity progress;
	private static String IMAGE_FILE_NAME = "head_pic";
	private int pixels;

	/**
	 * Request codes 100, 200, 300 and 500 are distinct so onActivityResult can tell camera, album
	 * and news results apart.
	 */
	private final static int REQUESTCODE_PICK = 200; // 相册选图标记
	private static final int NEWS_RESULT = 500; // 返回标记

	/**
	 * Login flag cached from preferences; onClick re-reads it on every tap, so logins or logouts
	 * made on other screens are seen.
	 */
	private String isLogin = "";
	final String filename = "dish_pic.jpg"; // 图片名称
	private static final int REQUESTCODE_CUTTING = 300; // 图片裁切标记
	private static final int REQUESTCODE_TAKE = 100; // 返回标记
	/**
	 * Camera output file from getTempFile; it stays null when external storage is not mounted.
	 */
	File tempFile;
	/**
	 * Crop output in the cache dir; onActivityResult decodes it after a successful crop.
	 */
	File uploadFile;
	/**
	 * Set only after startPhotoZoom has created uploadFile; onActivityResult requires it to be
	 * non-null before decoding the crop.
	 */
	Uri outputUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is stored first because initView and the popups look up all of their views
		// through it.
		view = inflater.inflate(R.layout.fragment_mine, null);
		initView();
		// lazyLoad is called directly here, so data loading and listener setup run every time the
		// view is created, not only when the fragment becomes visible.
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// initData runs before setListener and after initView, because it writes to the views
		// initView looks up.
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		img_user = (RoundImageView) view.findViewById(R.id.myroundimageview_userimg);
		linear_login = (LinearLayout) view.findViewById(R.id.linear_login);
		linear_tubbantickets = (LinearLayout) view.findViewById(R.id.linear_tubantickets);
		linear_groupbuyorder = (LinearLayout) view.findViewById(R.id.linear_groupbuyorder);
		linear_setting = (LinearLayout) view.findViewById(R.id.linear_setting);

		textView_username = (TextView) view.findViewById(R.id.textview_mine_username);

		linear_takeorder = (LinearLayout) view.findViewById(R.id.linear_take_order);
		linear_collection = (LinearLayout) view.findViewById(R.id.linear_mycollection);
		linear_coupon = (LinearLayout) view.findViewById(R.id.linear_coupon);
		linear_packagedeals = (LinearLayout) view.findViewById(R.id.linear_packagedeals);
		textView_tickets_num = (TextView) view.findViewById(R.id.textview_tickets_num);
		textView_collection_num = (TextView) view.findViewById(R.id.textview_collection_num);

		relative_news = (RelativeLayout) view.findViewById(R.id.relative_news);

		textView_new_num = (TextView) view.findViewById(R.id.textview_new_num);

	}

	@Override
	protected void initData() {
		// Default avatar used when signed out, when the user's icon flag is not "1", or when
		// downloading the avatar fails.
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user);
		// Fills the name and avatar from stored login data before the EventBus registration, so
		// the page is correct even if no login event follows.
		updateUserInfoAccess();
		// 注册
		EventBus.getDefault().register(this);

		// Fetches the unread news count only when signed in; the badge keeps its layout state
		// otherwise.
		updateUserNews();
		// Prepares the camera's output file once per view creation; openCamera writes into it.
		tempFile = getTempFile(); // 得到存储的图片文件
	}

	@Override
	protected void setListener() {
		img_user.setOnClickListener(this);
		linear_login.setOnClickListener(this);
		linear_tubbantickets.setOnClickListener(this);
		linear_groupbuyorder.setOnClickListener(this);
		linear_setting.setOnClickListener(this);
		linear_takeorder.setOnClickListener(this);
		linear_collection.setOnClickListener(this);
		linear_coupon.setOnClickListener(this);
		linear_packagedeals.setOnClickListener(this);

		relative_news.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Any non-empty value counts as signed in; every protected row falls back to the login
		// screen when it is empty.
		isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
		switch (v.getId()) {
		case R.id.relative_news:
			if (isLogin.equals("")) {
				SwitchPageHelper.startOtherActivity(context, login.class);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, ActivityNews.class);
				// Started for a result so that returning from the news screen reaches
				// onActivityResult with NEWS_RESULT and refreshes the badge.
				startActivityForResult(intent, NEWS_RESULT);
			}

			break;
		case R.id.linear_login:
			if (isLogin.equals("")) {

				SwitchPageHelper.startOtherActivity(context, login.class);
			} else
				SwitchPageHelper.startOtherActivity(context, Accounts.class);
			break;
		case R.id.myroundimageview_userimg:
			if (isLogin.equals("")) {
				SwitchPageHelper.startOtherActivity(context, login.class);
			} else {
				// The popup is given itemsPicOnClick, which handles its take-photo, pick-photo and
				// dismiss-area ids.
				selectPicPopupWindow = new SelectPicPopupWindow(context, itemsPicOnClick);
				// Anchored to the fragment's root layout at the bottom edge with no offset.
				selectPicPopupWindow.showAtLocation((View) view.findViewById(R.id.fragment_mine), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.linear_tubantickets:
			if (isLogin.equals("")) {
				SwitchPageHelper.startOtherActivity(context, login.class);
			} else {
				SwitchPageHelper.startOtherActivity(context, MyTubbanTicket.class);
			}
			break;
		case R.id.linear_mycollection:
			if (isLogin.equals("")) {
				SwitchPageHelper.startOtherActivity(context, login.class);
			} else {
				SwitchPageHelper.startOtherActivity(context, MyCollection.class);
			}
			break;

		case R.id.linear_take_order:
			if (isLogin.equals("")) {
				SwitchPageHelper.startOtherActivity(context, login.class);
			} else {
				openTakeOrder();
			}
			break;
		case R.id.linear_groupbuyorder:
			if (isLogin.equals("")) {
				SwitchPageHelper.startOtherActivity(context, login.class);
			} else {
				SwitchPageHelper.startOtherActivity(context, MyGrouponOrder.class);
			}
			break;
		case R.id.linear_coupon:
			if (isLogin.equals("")) {
				SwitchPageHelper.startOtherActivity(context, login.class);
			} else {
				SwitchPageHelper.startOtherActivity(context, Coupon.class);
			}
			break;
		case R.id.linear_packagedeals:
			if (isLogin.equals("")) {
				SwitchPageHelper.startOtherActivity(context, login.class);
			} else {
				SwitchPageHelper.startOtherActivity(context, PackageDeals.class);
			}
			break;
		case R.id.linear_setting:
			// Settings is the one row that opens without checking login.
			SwitchPageHelper.startOtherActivity(context, Setting.class);
			break;
		default:
			break;
		}
	}

	private void openTakeOrder() {
		SwitchPageHelper.startOtherActivity(context, ActivityTakeOrder.class);
	}

	/**
	 * On each resume while signed in, the collection badge is the sum of two cached counters and
	 * the ticket badge shows the cached count until the server total arrives; when signed out both
	 * badges are hidden.
	 */
	@Override
	public void onResume() {
		if (!MyApplication.getSharePrefsData("1.1.3isLogin").equals("")) {
			// Both counters must hold integer text or parseInt throws; for example "2" and "3"
			// give a badge of "5". Login events with an icon change reset both to "0".
			int num = Integer.parseInt(MyApplication.getSharePrefsData_num("num_groupbuy"))
					+ Integer.parseInt(MyApplication.getSharePrefsData_num("num_res"));
			textView_collection_num.setText(num + "");
			textView_collection_num.setVisibility(View.VISIBLE);
			textView_tickets_num.setVisibility(View.VISIBLE);
			// The cached value shows at once; getTicketsNum then replaces it with the server total
			// and updates the cache.
			textView_tickets_num.setText(MyApplication.getSharePrefsData_num("num_tickets"));
			getTicketsNum();

		} else {
			textView_tickets_num.setVisibility(View.GONE);
			textView_collection_num.setVisibility(View.GONE);

		}
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/** 打开相册 */
	private void openAlbum() {
		// The picked image's content URI returns in the result intent under REQUESTCODE_PICK and
		// is handed to the crop step.
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, REQUESTCODE_PICK);
	}

	/** 打开照相机 */
	private void openCamera() {
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image into tempFile, so onActivityResult reads that file and
		// ignores the returned intent data.
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(cameraintent, REQUESTCODE_TAKE);
	}

	/**
	 * 提供保存图片的临时文件
	 */

	@SuppressLint("NewApi")
	public File getTempFile() {
		/**
		 * 判断sd卡是否挂在上
		 */
		File tempFile = null;
		// Builds the file only when external storage is mounted; otherwise the method logs and
		// returns null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File filedir = context.getExternalFilesDir("image");
			// The app-specific "image" directory is created on demand before the file inside it is
			// made.
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
			tempFile = new File(filedir, filename);
			try {
				if (tempFile.exists()) {
					// Any earlier capture is removed so each session starts with a fresh empty
					// file named by filename.
					tempFile.delete();
				}
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.d("dish_pic", "没有挂在sdcard");
		}
		return tempFile;
	}

	/**
	 * 照片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// Gives names made of the literal "IMG" (quoted in the pattern), an underscore, the date
		// as yyyyMMdd, another underscore, the time as HHmmss and ".jpg".
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The news refresh runs for any result code, including cancel, because it sits before the
		// cancel check.
		if (requestCode == NEWS_RESULT) {// 返回标记
			updateUserNews();
		}
		// A cancelled result skips the camera, album and crop handling, and super.onActivityResult
		// as well.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REQUESTCODE_TAKE:// 相机获取
				// The camera result is cropped from tempFile, where openCamera told the camera to
				// write.
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			case REQUESTCODE_PICK:// 直接从相册获取
				if (data != null) {
					LogPrint.iPrint(null, "album", " data != null================");
					LogPrint.iPrint(null, "album_data", data.getData() + "");
					// The album returns a content URI in data; with no data nothing is cropped and
					// only a log line is written.
					startPhotoZoom(data.getData());
				} else {
					LogPrint.iPrint(null, "album", "data == null================");
				}
				break;
			}

			// Crop.REQUEST_CROP is the Crop library's own request code; the square image lands in
			// uploadFile, which outputUri points to.
			if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK && outputUri != null) {
				// A decode that yields null (missing or unreadable file) leaves the avatar
				// unchanged.
				Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.getAbsolutePath());
				if (bitmap != null) {
					setPicToView(bitmap);// 保存在SD卡中
				}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/***
	 * 
	 * 图片裁剪
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the system crop activity for a 1:1 crop of the given size and writes the result
		// back over the same URI, with return-data false, so the image comes back through the file
		// rather than the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);// no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns null only when the directory is missing; otherwise it returns a File that may or may
	 * not exist on disk.
	 */
	public File loadFile(String filename, String path) {
		File destDir = new File(path);
		if (!destDir.exists()) {
			return null;
		}
		return new File(destDir, filename);
	}

	public void saveFile(Bitmap bm, String filename, String path) {
		// The target directory is created if needed so the stream below can open the file.
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(path, filename);

		/*
		 * 存储由于文件存在的unique性，所以如果文件存在就先删除，然后再创建。
		 */
		try {
			// createNewFile returns false when the file already exists; it is then deleted and
			// created again so the JPEG starts from an empty file.
			if (myCaptureFile.createNewFile() == false) {
				myCaptureFile.delete();
				LogPrint.iPrint("null", "user_icon_delete", "true");
				myCaptureFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogPrint.iPrint(null, "create user icon file", "err");
		}
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// Quality 100 writes the bitmap at full JPEG quality; failures are only logged and
			// leave a partial or empty file.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogPrint.iPrint(null, "create user icon stream", "err");
		} catch (IOException e) {
			e.printStackTrace();
			LogPrint.iPrint(null, "create user icon stream close", "err");
		}
	}

	/** 从相册获取图片 */
	private void selectPicFromGallery() {

		// Same request code as openAlbum, so a result would go through the album branch of
		// onActivityResult; these extras ask for a 100×100 square crop returned in the intent.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUESTCODE_PICK);

	}

	/**
	 * Saves the cropped bitmap under the user's icon name, compresses it, and uploads it; the
	 * on-screen avatar changes only when the server answers code "0".
	 */
	private void setPicToView(Bitmap data) {
		if (data != null) {
			final Bitmap bitmap = data;
			// The file name is the user id plus "user_icon.jpg", e.g. id "42" gives
			// "42user_icon.jpg", the same name updateUserInfoAccess and updateUserIcon use.
			saveFile(bitmap, gson_login.getData().getUser().getId() + "user_icon.jpg",
					SDCardHelper.getSDCardFilePath(context, "user_icon"));
			File file = loadFile(gson_login.getData().getUser().getId() + "user_icon.jpg",
					SDCardHelper.getSDCardFilePath(context, "user_icon"));

			// Compresses into the same user_icon directory with 51200 (50 * 1024) as the last
			// argument; a null result stops the upload and shows a toast.
			File comFile = BitmapUtils.compress(SDCardHelper.getSDCardFilePath(context, "user_icon"), file, 50 * 1024);
			if (comFile == null) {

				ToastUtils.show(context, "没有图片");
			} else {
				String userInfo = MyApplication.getSharePrefsData("1.1.3UserInfo");
				Gson gson = new Gson();
				// User info is parsed again from preferences so the uid sent matches the stored
				// login.
				gson_login = gson.fromJson(userInfo, Gson_Login.class);

				if (CommonUtil.isEmpty(uploadParams)) {
					uploadParams = new UpLoadAvator();
				}
				uploadParams.uid = gson_login.getData().getUser().getId();

				if (CommonUtil.isEmpty(uploadParams)) {
					uploadParams = new UpLoadAvator();
				}
				uploadParams.upload = comFile;
				// The parameters carry the uid and the compressed file, and are posted to the
				// avatar upload endpoint.
				AbsParams params = RequestHelper.getPicUpLoadParams(uploadParams);
				String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_UPLOAD_AVATOR);
				LogPrint.iPrint(null, "上传参数", params.toMap().toString());
				LogPrint.iPrint(null, "上传url", url);
				AsyUpLoadFile.excute(url, params, new AsyUpLoadFile.AsyHandler() {
					@Override
					public void onFail() {
						ToastUtils.show(context, "上传失败");
					}

					@Override
					public void onSuccess(byte[] responseBody) {
						LogPrint.iPrint(null, "upload_succes", new String(responseBody));
						String result = new String(responseBody);
						Log.d("upload_succes", result);
						Gson gson = new Gson();
						Gson_LoadPic gPic = gson.fromJson(result, Gson_LoadPic.class);

						// Only code "0" counts as success; then the full-quality crop is saved
						// again under the icon name and shown, otherwise only a failure toast
						// appears.
						if ("0".equals(gPic.code)) {
							ToastUtils.show(context, "上传成功");
							saveFile(bitmap, gson_login.getData().getUser().getId() + "user_icon.jpg",
									SDCardHelper.getSDCardFilePath(context, "user_icon"));
							img_user.setImageBitmap(bitmap);
						} else {
							ToastUtils.show(context, "上传失败");
						}
					}
				});

			}
		}
	}

	/*
	 * * 调用裁剪功能
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Crops into the app cache dir as "croup.jpg", deleting any earlier file first so a stale
		// crop is never read back.
		File dir = context.getCacheDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		uploadFile = new File(dir, "croup.jpg");
		if (uploadFile.exists())
			uploadFile.delete();
		try {
			uploadFile.createNewFile();
			outputUri = Uri.fromFile(uploadFile);

			// Starting the crop with this fragment delivers its result to onActivityResult under
			// Crop.REQUEST_CROP; if the file cannot be created, the crop is not started and
			// outputUri keeps its earlier value.
			Crop.of(uri, outputUri).asSquare().start(context, this);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in initData, so events stop reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		mBitmap.recycle();
		mBitmap = null;
	}

	private void getPackageDeals() {

		// Asks for the user's package deals with the arguments "1", "10" and "1", and on success
		// may show the share popup.
		NetManager.pullMyPackageDealsList(RequestHelper.getPackageDealsList("1", "10", "1"),
				new NetClientHandler(context) {

					@Override
					public void onSuccess(String result) {
						gson_myPackageDealsList = MyApplication.gson.fromJson(result, Gson_MyPackageDealsList.class);
						loadSharePackages();
					}

				});

	}

	private void loadSharePackages() {
		// The popup appears only when the list has at least one deal, and uses the first deal's
		// title.
		if (!CommonUtil.isEmpty(gson_myPackageDealsList) && gson_myPackageDealsList.getData().getList().size() > 0) {

			customSharePackage = new CustomSharePackage(context, gson_myPackageDealsList.getData().getList().get(0)
					.getTitle(), itemsPicOnClick);
			customSharePackage.showAtLocation((View) view.findViewById(R.id.fragment_mine), Gravity.BOTTOM, 0, 0);
		}
	}

	private void shareLater() {
		// Sends status "2" for the first deal's id; the popup is dismissed on success, on a state
		// failure and on an internal failure, and the last two also run the base handler.
		NetManager.pullUpdateGift(
				RequestHelper.updateGiftStatus(gson_myPackageDealsList.getData().getList().get(0).getId(), "2"),
				new NetClientHandler(context) {

					@Override
					public void onSuccess(String result) {
						customSharePackage.dismiss();
					}

					@Override
					public void onStateFaile(String code, String msg) {
						customSharePackage.dismiss();
						super.onStateFaile(code, msg);
					}

					@Override
					public void onInternalFail(Exception e) {
						customSharePackage.dismiss();
						super.onInternalFail(e);
					}

				});
	}

	private void getTicketsNum() {
		// The pager total is both shown on the ticket badge and stored under "num_tickets", where
		// the next onResume reads it.
		NetManager.pullMyTickets(RequestHelper.getMyTickets("1", "1"), new NetClientHandler(context) {

			@Override
			public void onSuccess(String result) {
				Gson_MyTickets gson_myTickets = MyApplication.gson.fromJson(result, Gson_MyTickets.class);
				textView_tickets_num.setText(gson_myTickets.getData().getPager().getTotal());
				MyApplication.updataSharePrefsData("num_tickets", gson_myTickets.getData().getPager()
						.getTotal());
			}

		});
	}

	private void doShare(String quantity, String share_url) {
		// Builds the share text from string resources around the first deal's title and sets the
		// share URL; both success and failure dismiss the package popup.
		shareLogic = new ShareLogic(getActivity(), R.id.fragment_mine);
		shareLogic.setTitle(getString(R.string.coupon_share_title));
		shareLogic.isCircle = true;
		shareLogic.setContent(getString(R.string.tubban) + gson_myPackageDealsList.getData().getList().get(0).getTitle()
				+ getString(R.string.coupon_share_content));
		shareLogic.setImage("coupon_share");
		shareLogic.setShareURL(share_url);
		shareLogic.showUI();
		shareLogic.setOnShareListener(new ShareLogic.onShareListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int type) {
				customSharePackage.dismiss();
			}

			@Override
			public void onFail(int type, int errType) {
				customSharePackage.dismiss();
			}
		});

	}

	/**
	 * 订阅的消息接收
	 * 
	 * @param user_login
	 */
	@Subscribe
	public void onEventMainThread(User_login user_login) {
		// A successful login event with code "0" refreshes the name, registers the device token,
		// and, when the event flags an icon change, resets the collection counters, loads package
		// deals and downloads the avatar.
		if (user_login.getIsLogin()) {
			String userInfo = MyApplication.getSharePrefsData("1.1.3UserInfo");
			gson_login = MyApplication.gson.fromJson(userInfo, Gson_Login.class);
			if (gson_login.getCode().equals("0")) {
				if (user_login.getIcon_Change()) {
					MyApplication.updataSharePrefsData("num_groupbuy", "0");
					MyApplication.updataSharePrefsData("num_res", "0");
					getPackageDeals();
				}

				textView_username.setText(gson_login.getData().getUser().getUsername());
				// When the icon flag is "1" the avatar is downloaded only on a flagged change,
				// otherwise the current image stays; any other flag shows the default icon.
				if (gson_login.getData().getUser().getIcon().equals("1")) {
					if (user_login.getIcon_Change()) {
						updateUserIcon(gson_login.getData().getUser().getId());
					}
				} else {
					img_user.setImageBitmap(mBitmap);
				}
				// 注册device token
				updateUserToken();
			}
		} else {
			// A logout event restores the sign-in prompt and the default avatar.
			textView_username.setText(R.string.login_getcoupon);
			img_user.setImageBitmap(mBitmap);
		}
	}

	/**
	 * 订阅的消息接收
	 * 
	 * @param parpams
	 */
	@Subscribe
	public void onEventMainThread(News_Notification parpams) {
		// A news notification only refreshes the unread badge from the server.
		updateUserNews();
	}

	private void updateUserIcon(final String uid) {
		// Downloads the user's 180 avatar URL, stores the bytes in the private "user_icon" dir
		// under the uid-based name that updateUserInfoAccess reads, and shows them; an empty body
		// or a failure shows the default icon.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
		Log.d("user_icon", UserIconHelper.getCoverString_180(uid));
		client.get(UserIconHelper.getCoverString_180(uid), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (!CommonUtil.isEmpty(responseBody)) {
					SDCardHelper.saveFileToSDCardPrivateDir(responseBody, "user_icon", uid + "user_icon.jpg", context);
					// 更新界面显示图片内容
					img_user.setImageBitmap(BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length));
				} else {
					img_user.setImageBitmap(mBitmap);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "获取用户头像失败", Toast.LENGTH_LONG).show();
				img_user.setImageBitmap(mBitmap);
			}

		});
	}

	/**
	 * Avatar resolution tries the cached file first and downloads when the directory was just
	 * created or decoding the cached file fails; an empty directory path leaves the avatar as it
	 * is.
	 */
	private void updateUserInfoAccess() {
		isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
		if (!CommonUtil.isEmpty(isLogin)) {
			String userInfo = MyApplication.getSharePrefsData("1.1.3UserInfo");
			gson_login = MyApplication.gson.fromJson(userInfo, Gson_Login.class);
			if (gson_login.getCode().equals("0")) {
				textView_username.setText(gson_login.getData().getUser().getUsername());
				if (gson_login.getData().getUser().getIcon().equals("1")) {
					// 如果头像为 not null
					String path = SDCardHelper.getSDCardFilePath(context, "user_icon");
					if (!CommonUtil.isEmpty(path)) {
						File dirFile = new File(path);
						if (!dirFile.exists()) {
							dirFile.mkdirs();
							// A freshly created directory cannot hold the cached file, so the
							// avatar is fetched from the server straight away.
							updateUserIcon(gson_login.getData().getUser().getId());
						} else {
							bitmap = BitmapFactory.decodeFile(path + "/" + gson_login.getData().getUser().getId()
									+ "user_icon.jpg");
							if (CommonUtil.isEmpty(bitmap)) {
								updateUserIcon(gson_login.getData().getUser().getId());
							} else {
								img_user.setImageBitmap(bitmap);
							}
						}
					}
				} else {
					img_user.setImageBitmap(mBitmap);
				}
			} else {
				textView_username.setText(R.string.login_getcoupon);
				img_user.setImageBitmap(mBitmap);
			}
		} else {
			textView_username.setText(R.string.login_getcoupon);
			img_user.setImageBitmap(mBitmap);
		}
	}

	// 联网注册device-token
	private void updateUserToken() {
		// The Umeng registration id is sent with platform "Android" so the server can target this
		// device.
		String mDevicetoken = UmengRegistrar.getRegistrationId(context);
		Log.d("toNet", mDevicetoken);
		NetManager.updateToken(RequestHelper.updateUserToken(mDevicetoken, "Android"), new NetClientHandler(context));
	}

	private void updateUserNews() {

		// This local variable shadows the field, so the field's cached login flag is left
		// untouched here.
		String isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
		if (!isLogin.equals("")) {
			NetManager.Mynews_unread(new NetClientHandler(context) {

				@Override
				public void onSuccess(String result) {
					Gson_newsNum gson_newsNum = MyApplication.gson.fromJson(result, Gson_newsNum.class);
					// The count must parse as an integer; "3" shows a visible badge "3", and "0"
					// or less hides it.
					int num = Integer.parseInt(gson_newsNum.getData().getNum());

					if (num > 0) {
						textView_new_num.setText(num + "");
						textView_new_num.setVisibility(View.VISIBLE);
					} else
						textView_new_num.setVisibility(View.GONE);
				}

			});
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsPicOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the share-package popup and the photo popup, so it handles ids from both;
			// close and share-later both report the deal as postponed.
			switch (v.getId()) {
			case R.id.fragment_sharepackage_close:
				shareLater();
				break;
			case R.id.textview_sharepackage_share:
				// Shares the first loaded deal; gson_myPackageDealsList must already be filled by
				// getPackageDeals.
				doShare(gson_myPackageDealsList.getData().getList().get(0).getQuantity(), gson_myPackageDealsList
						.getData().getList().get(0).getShare_url());
				break;
			case R.id.textview_sharepackage_sharelater:
				shareLater();
				break;
			case R.id.tv_take_photo:

				// The photo popup is dismissed before the camera or album opens, so it does not
				// stay over the page on return.
				selectPicPopupWindow.dismiss();
				openCamera();
				break;
			case R.id.tv_pick_photo:
				selectPicPopupWindow.dismiss();
				openAlbum();
				break;
			case R.id.pop_head_layout:
				selectPicPopupWindow.dismiss();
				break;

			default:
				break;
			}
		}
	};

}
