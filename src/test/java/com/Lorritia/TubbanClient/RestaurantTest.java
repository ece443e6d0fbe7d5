/*
 * Robolectric tests of a restaurant's detail screen and the screens it leads to: group buys, the
 * phone, pictures, maps, error reports, collecting, comments with photos and ordering dishes at
 * the table. Each test begins with startApp, which picks the first city on the welcome screen and
 * builds the main screen; tests that need a user call login afterwards. Screens are built from the
 * intents their predecessors started, through open and tap. Where a screen would return a result,
 * it is passed back by hand with receiveResult. Server-side changes are checked by building a
 * fresh detail or menu screen.
 */
package com.Lorritia.TubbanClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.TestActivity.ActivityCommentList;
import com.Lorritia.TubbanClient.TestActivity.ActivityEditComment;
import com.Lorritia.TubbanClient.TestActivity.ActivityOrderDetail;
import com.Lorritia.TubbanClient.TestActivity.ActivityPicList;
import com.Lorritia.TubbanClient.TestActivity.ErrorFeedback;
import com.Lorritia.TubbanClient.TestActivity.GoogleMaps;
import com.Lorritia.TubbanClient.TestActivity.Navigation;
import com.Lorritia.TubbanClient.TestActivity.Groupon_Detail;
import com.Lorritia.TubbanClient.TestActivity.RecommendMenu;
import com.Lorritia.TubbanClient.TestActivity.RestaurantDetail;
import com.Lorritia.TubbanClient.TestActivity.RestaurantMenu1;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.picAlbum.ui.LocalAlbum;
import com.Lorritia.TubbanClient.service.UpLoadIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RestaurantTest extends AppTest {

    /** First run: Rome picked on the welcome screen (which stores the common info); the main screen. */
    private static MainActivity startApp() throws Exception {
        // setup runs the welcome screen through to visible; item 0 of the city grid is clicked and
        // the main screen is built from the intent it started.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf((GridView) welcome.findViewById(R.id.gridview_firstIn)).performItemClick(0);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    /** Builds the screen an intent names, as Android would, with window focus. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Needs an explicit component in the intent; a null intent, when nothing was started,
        // fails here with a NullPointerException.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true).get();
    }

    private static ActivityController<RestaurantDetail> detailOf(String uuid) throws Exception {
        // Returns the controller rather than the activity, so a test can pause and resume the
        // detail while other screens are in front.
        ActivityController<RestaurantDetail> d = Robolectric.buildActivity(RestaurantDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), RestaurantDetail.class).putExtra("uuid", uuid)).setup().windowFocusChanged(true);
        // The detail counts as loaded once its scroll view is visible; an unknown uuid never gets
        // there, so detailRules uses open instead.
        waitFor(() -> shown(d.get(), R.id.scrollview_resdetail));
        return d;
    }

    private static RestaurantDetail detail(String uuid) throws Exception {
        return detailOf(uuid).get();
    }

    /** Taps a view and returns the intent of the screen it opens. */
    private static Intent tap(Activity a, int id) {
        // Returns null when the click started nothing; getNextStartedActivity also removes the
        // intent from the queue.
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int icon(Activity a, int id) {
        // The drawable's source resource id, compared with R.drawable constants to tell which icon
        // is set.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ListAdapter rows(ListView list) {
        // The comment list wraps its adapter with header or footer views; unwrapping counts only
        // the comment rows, and a list without them would fail the cast.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void homeRowOpensTheRestaurantDetail() throws Exception {
        MainActivity main = startApp();
        final ListView list = (ListView) main.findViewById(R.id.myListview);
        // The home list fills asynchronously, so polling comes before the first row is clicked.
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        final RestaurantDetail d = open(shadowOf(main).getNextStartedActivity());
        // Also waits for the group-buy part, which shows only once the deals have loaded.
        waitFor(() -> shown(d, R.id.scrollview_resdetail) && shown(d, R.id.linear_resdetail_groupon));
        assertEquals("恩佐小馆", text(d, R.id.textview_resdetail_name));
        assertEquals("人均 25欧元/人", text(d, R.id.textview_resdetail_priceavg));
        assertEquals("评论(2)", text(d, R.id.textview_resdetail_comments));
        LinearLayout dishes = (LinearLayout) d.findViewById(R.id.linear_resdetail_dishes);
        // Three dish views, the first priced at 13 euros a portion.
        assertEquals(3, dishes.getChildCount());
        assertEquals("13欧元/份", ((TextView) dishes.getChildAt(0).findViewById(R.id.textview_dish_price)).getText().toString());
        assertEquals("团购(1)", text(d, R.id.textview_resdetail_groupon));
        ListView deals = (ListView) d.findViewById(R.id.listview_resdetail_groupon);
        assertEquals("48欧元", ((TextView) deals.getAdapter().getView(0, null, deals).findViewById(R.id.textview_groupon_price)).getText().toString());

        // The single deal opens Groupon_Detail with id 1.
        shadowOf(deals).performItemClick(0);
        Intent deal = shadowOf(d).getNextStartedActivity();
        assertEquals(Groupon_Detail.class.getName(), deal.getComponent().getClassName());
        assertEquals("1", deal.getStringExtra("id"));
        // The phone row only opens the dialer, with the restaurant's number as a tel URI.
        Intent dial = tap(d, R.id.linear_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+39 06 5812260", dial.getData().toString());
    }

    @Test
    public void detailRules() throws Exception {
        startApp();
        // a restaurant without group buys hides that part
        final RestaurantDetail d = detail("b-rome-mandarin");
        // Polled rather than asserted, as the hiding follows the asynchronous load.
        waitFor(() -> !shown(d, R.id.linear_resdetail_groupon));
        // an unknown restaurant shows nothing, and its buttons say so
        RestaurantDetail gone = open(new Intent(d, RestaurantDetail.class).putExtra("uuid", "b-none"));
        waitFor(() -> str(R.string.load_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(gone, R.id.scrollview_resdetail));
        // Recommend starts no screen, so tap returns null, and 网络加载异常 is toasted instead.
        assertNull(tap(gone, R.id.linear_resdetail_recommend));
        assertEquals("网络加载异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesOpenFromTheDetail() throws Exception {
        startApp();
        RestaurantDetail d = detail("b-rome-enzo");
        // Two pictures, and so two thumbnails.
        assertEquals("2张", text(d, R.id.textview_resdetail_picnum));
        LinearLayout thumbs = (LinearLayout) d.findViewById(R.id.linear_resdetail_pics);
        assertEquals(2, thumbs.getChildCount());
        // Thumbnail 1 opens the picture pager at a page n with n % 2 == 1, and the cover opens it
        // at an even page, the first picture.
        thumbs.getChildAt(1).performClick();
        ActivityPicList pics = open(shadowOf(d).getNextStartedActivity());
        // endless pager: page n shows picture n % 2
        assertEquals(1, ((ViewPager) pics.findViewById(R.id.image_switch_viewpager)).getCurrentItem() % 2);
        ActivityPicList cover = open(tap(d, R.id.imageview_resdetail_cover));
        assertEquals(0, ((ViewPager) cover.findViewById(R.id.image_switch_viewpager)).getCurrentItem() % 2);
    }

    @Test
    public void mapsLeadToAndFromTheDetail() throws Exception {
        MainActivity main = startApp();
        RestaurantDetail d = detail("b-rome-enzo");
        GoogleMaps map = open(tap(d, R.id.linear_maps));
        // The map page is a web view loaded with the restaurant's latitude and longitude as its
        // query.
        assertEquals("http://www.google.cn/maps?q=41.8880,12.4776",
                shadowOf((WebView) map.findViewById(R.id.webView_content)).getLastLoadedUrl());
        // Navigation from the map uses the same coordinates as its destination.
        Navigation route = open(tap(map, R.id.linear_navigation));
        assertTrue(shadowOf((WebView) route.findViewById(R.id.webView_content)).getLastLoadedUrl()
                .endsWith("&daddr=41.8880,12.4776"));

        // The main screen's map button opens the nearby page, whose URL must carry city_id=1.
        Activity near = open(tap(main, R.id.map));
        WebView web = (WebView) near.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("city_id=1"));
        // The page's bridge object is fetched from the web view's shadow by its registered name;
        // its class is not known statically, so openDetail is found and called by reflection.
        Object js = shadowOf(web).getJavascriptInterface("TubbanAndroid");
        // getMethod finds only public methods; invoking one declared in a non-public class from
        // another package needs setAccessible.
        Method openDetail = js.getClass().getMethod("openDetail", String.class);
        openDetail.setAccessible(true); // the page's JS calls it
        // Called with Remo's uuid, it must start that restaurant's detail.
        openDetail.invoke(js, "b-rome-remo");
        final RestaurantDetail remo = open(shadowOf(near).getNextStartedActivity());
        waitFor(() -> shown(remo, R.id.scrollview_resdetail));
        assertEquals("雷莫披萨", text(remo, R.id.textview_resdetail_name));
    }

    @Test
    public void errorReportIsSent() throws Exception {
        startApp();
        RestaurantDetail d = detail("b-rome-enzo");
        d.findViewById(R.id.linear_resdetail_error).performClick();
        // The error row shows a popup of reasons, taken as the latest popup from the application's
        // shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView closed = (TextView) pop.getContentView().findViewById(R.id.tv_business_close);
        // Picking a reason closes the popup and opens the feedback form carrying that reason's
        // text.
        closed.performClick();
        assertFalse(pop.isShowing());
        final ErrorFeedback report = open(shadowOf(d).getNextStartedActivity());
        assertEquals(closed.getText().toString(), text(report, R.id.tv_business_errInfo));
        ((EditText) report.findViewById(R.id.edittext_content_feedback)).setText("搬走了");
        // Tapping the title-bar image sends the report; the form finishes with the success toast.
        report.findViewById(R.id.relative_barimageview).performClick();
        waitFor(() -> report.isFinishing());
        assertEquals(str(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectingNeedsLoginAndIsKept() throws Exception {
        startApp();
        RestaurantDetail d = detail("b-rome-remo");
        // As a guest, collecting only opens login.
        assertEquals(login.class.getName(), tap(d, R.id.linear_collection).getComponent().getClassName());
        login();
        // A new detail is built after login so it loads as the logged-in user.
        RestaurantDetail mine = detail("b-rome-remo");
        mine.findViewById(R.id.linear_collection).performClick();
        waitFor(() -> str(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_collection_checked, icon(mine, R.id.imageview_collection));
        // the server keeps it
        final RestaurantDetail after = detail("b-rome-remo");
        assertEquals(R.drawable.icon_collection_checked, icon(after, R.id.imageview_collection));
        // Tapping again uncollects, with the toast 取消收藏 and the unchecked icon.
        after.findViewById(R.id.linear_collection).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_collection_unchecked, icon(after, R.id.imageview_collection));
        // an expired session sends the user to log in again
        MyApplication.updataSharePrefsData("SESSIONID", "expired");
        after.findViewById(R.id.linear_collection).performClick();
        // Polled with peek because login is started only after the reply; the next line then takes
        // the intent.
        waitFor(() -> shadowOf(after).peekNextStartedActivity() != null);
        assertEquals(login.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentWithPhotoIsListed() throws Exception {
        startApp();
        login();
        // Controller kept so the detail can be paused while the comment list is in front and
        // resumed afterwards.
        ActivityController<RestaurantDetail> shown = detailOf("b-milan-ratana");
        final RestaurantDetail d = shown.get();
        Intent toList = tap(d, R.id.linear_resdetail_comments);
        // Paused as Android would when another screen covers it; the later resume is what
        // refreshes the comment count.
        shown.pause();
        ActivityCommentList comments = open(toList);
        final ListView list = (ListView) comments.findViewById(R.id.listview);
        // The restaurant has one comment before this test adds its own.
        waitFor(() -> rows(list).getCount() == 1);

        Intent toEdit = tap(comments, R.id.linear_gradelist_gotograde);
        ActivityEditComment edit = open(toEdit);
        // Fourth rating star and some text; the intent add_img starts is kept so the album's
        // result can be answered later.
        edit.findViewById(R.id.rating_score_4).performClick();
        ((EditText) edit.findViewById(R.id.edittext_content)).setText("面很地道");
        Intent pick = tap(edit, R.id.add_img);
        // a photo on the device
        ContentValues v = new ContentValues();
        // Inserts an image row into MediaStore, reads back the file path it was given, and writes
        // a real 64x48 JPEG there, so the album finds one folder with one picture.
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Cursor c = edit.getContentResolver().query(edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File photo = new File(c.getString(0));
        c.close();
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        LocalAlbum album = open(pick);
        final ListView folders = (ListView) album.findViewById(R.id.listview_album_folder);
        waitFor(() -> folders.getAdapter().getCount() == 1);
        shadowOf(folders).performItemClick(0);
        // Folder 0, image 0, then finish selects that single photo.
        shadowOf((GridView) album.findViewById(R.id.gridview_album_image)).performItemClick(0);
        album.findViewById(R.id.textview_album_finish).performClick();
        // The album's result is delivered by hand with null data, after which the edit screen
        // shows 1/5.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("1/5", text(edit, R.id.add_num));
        edit.findViewById(R.id.complete_ll).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen's result code is passed back to the list, which then waits for the
        // uploaded comment.
        shadowOf(comments).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);

        // The started service is run synchronously; the list then holds two rows, the new comment
        // first with its text and image.
        upload();
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals(str(R.string.comment_suc), ShadowToast.getTextOfLatestToast());
        View first = rows(list).getView(0, null, list);
        assertEquals("面很地道", ((TextView) first.findViewById(R.id.textview_res_description)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_content).getVisibility());
        // back on the detail, its comment count follows
        comments.findViewById(R.id.linear_detail_back).performClick();
        shadowOf(d).receiveResult(toList, shadowOf(comments).getResultCode(), null);
        shown.resume();
        waitFor(() -> text(d, R.id.textview_resdetail_comments).equals("评论(2)"));
    }

    @Test
    public void commentRules() throws Exception {
        startApp();
        RestaurantDetail d = detail("b-rome-enzo");
        // As a guest, both write-comment on the detail and the grade button on the list open
        // login.
        assertEquals(login.class.getName(), tap(d, R.id.linear_resdetail_writecomment).getComponent().getClassName());
        ActivityCommentList comments = open(tap(d, R.id.linear_resdetail_comments));
        assertEquals(login.class.getName(), tap(comments, R.id.linear_gradelist_gotograde).getComponent().getClassName());
        login();
        ActivityEditComment edit = open(tap(comments, R.id.linear_gradelist_gotograde));
        // no text, nothing sent
        edit.findViewById(R.id.complete_ll).performClick();
        // An empty comment keeps the form open and starts no upload.
        assertFalse(edit.isFinishing());
        // an expired session: the comment fails and the user is logged out
        MyApplication.updataSharePrefsData("SESSIONID", "expired");
        ((EditText) edit.findViewById(R.id.edittext_content)).setText("还不错");
        edit.findViewById(R.id.complete_ll).performClick();
        // The comment is sent by the upload service, so the failure toast appears only after
        // running it.
        upload();
        waitFor(() -> str(R.string.comment_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The login flag is reset to empty after the expired session.
        assertEquals("", MyApplication.getSharePrefsData("1.1.3isLogin"));
    }

    /** The upload service started by a sent comment, run as Android would. */
    private static void upload() {
        // Requires a service intent already queued by a sent comment; create then handleIntent
        // runs the IntentService work on the test thread.
        Robolectric.buildIntentService(UpLoadIntentService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
    }

    /** The recommended dishes of a restaurant, opened from its detail. */
    private static RecommendMenu recommended(String uuid) throws Exception {
        // Detail, then its recommend entry, waiting until the dish grid has rows.
        RecommendMenu menu = open(tap(detail(uuid), R.id.linear_resdetail_recommend));
        final GridView grid = (GridView) menu.findViewById(R.id.mygridview_recommend);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return menu;
    }

    /** 点菜: the cart from the server, then the given dishes of the grid added. */
    private static void order(final RecommendMenu menu, int... dishes) throws Exception {
        // Enters ordering mode only when the bar is hidden, because the same title button also
        // leaves it; the bar shows once the saved cart arrives.
        if (!shown(menu, R.id.linear_shoppingbar)) {
            menu.findViewById(R.id.relative_titlebar_right).performClick();
            waitFor(() -> shown(menu, R.id.linear_shoppingbar));
        }
        GridView grid = (GridView) menu.findViewById(R.id.mygridview_recommend);
        for (int i : dishes) {
            // Each listed position adds one of that dish; with no positions, nothing is added.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.linear_cartes_add).performClick();
        }
    }

    private static Intent submit(final RecommendMenu menu) throws Exception {
        menu.findViewById(R.id.textview_shoppingcart_ensure).performClick();
        // Waits for either a new screen or the dialog; on the dialog path nothing is started, so
        // null is returned.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() instanceof MyRegisterDoneDialog);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void fullMenuDishesJoinTheTableOrder() throws Exception {
        startApp();
        login();
        RecommendMenu menu = recommended("b-rome-enzo");
        // One of dish 0 is in the cart before the full menu opens.
        order(menu, 0);
        Intent more = tap(menu, R.id.cardview_more);
        RestaurantMenu1 full = open(more);
        final ListView dishes = (ListView) full.findViewById(R.id.listview_menu);
        // Waits for all seven rows; the cart count of 1 is carried over from the recommend screen.
        waitFor(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() == 7);
        assertEquals("1", text(full, R.id.textview_shoppingcart_num));
        // rows: 前菜, Supplì, 面食, Carbonara, Cacio e pepe, 甜点, Tiramisù
        // each dish shows its own portion unit: Supplì by the piece, Carbonara by the portion
        assertEquals("欧元/个", ((TextView) dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.textview_menu_part)).getText().toString());
        assertEquals("欧元/份", ((TextView) dishes.getAdapter().getView(3, null, dishes).findViewById(R.id.textview_menu_part)).getText().toString());
        // Adding the dish at row 1 brings the cart to 2.
        dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.linear_add_orange).performClick();
        assertEquals("2", text(full, R.id.textview_shoppingcart_num));
        // Back press sets the full menu's result, delivered by hand to the recommend screen, whose
        // cart then shows 2 dishes at 19 euros together.
        full.onBackPressed();
        shadowOf(menu).receiveResult(more, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertEquals("2", text(menu, R.id.textview_shoppingcart_num));
        assertEquals("｜  19欧元", text(menu, R.id.textview_shoppingcart_other));

        // Submitting opens the order detail.
        Intent placed = submit(menu);
        assertEquals(ActivityOrderDetail.class.getName(), placed.getComponent().getClassName());
        // the server keeps the order: the dishes count shows when the restaurant is opened again
        assertEquals("2", text(recommended("b-rome-enzo"), R.id.textview_shoppingnum_bar));
    }

    @Test
    public void tableOrderRules() throws Exception {
        startApp();
        RecommendMenu guest = recommended("b-rome-remo");
        // A guest entering ordering mode is sent to login.
        assertEquals(login.class.getName(), tap(guest, R.id.relative_titlebar_right).getComponent().getClassName());
        login();
        final RecommendMenu menu = recommended("b-rome-remo");
        // Ordering mode with no dishes; submitting the empty cart only toasts.
        order(menu);
        menu.findViewById(R.id.textview_shoppingcart_ensure).performClick();
        assertEquals(str(R.string.dishes_isempty), ShadowToast.getTextOfLatestToast());
        order(menu, 0);
        // The order id comes from the extra of the started order screen.
        String id = submit(menu).getStringExtra("order");
        // once the restaurant has taken the order, a change is refused
        server.store.takeRorder(id);
        // The bar is still shown, so order only adds; the submit is refused with a dialog and null
        // is returned.
        order(menu, 0);
        assertNull(submit(menu));
        Dialog taken = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.order_have_ensure), ((TextView) taken.findViewById(R.id.alert_myView)).getText().toString());
        // Cancel closes the dialog and leaves ordering mode.
        taken.findViewById(R.id.button_dialog_register_cancel).performClick();
        assertFalse(shown(menu, R.id.linear_shoppingbar));
        // an expired session asks for a new login
        MyApplication.updataSharePrefsData("SESSIONID", "expired");
        menu.findViewById(R.id.relative_titlebar_right).performClick();
        // Waits for a dialog other than the earlier one, which getLatestDialog would otherwise
        // still return.
        waitFor(() -> ShadowDialog.getLatestDialog() != taken && ShadowDialog.getLatestDialog() instanceof MyRegisterDoneDialog);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.login_expires), ((TextView) expired.findViewById(R.id.alert_myView)).getText().toString());
        // Confirming opens login and clears the login flag.
        expired.findViewById(R.id.button_dialog_register_login).performClick();
        assertEquals(login.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", MyApplication.getSharePrefsData("1.1.3isLogin"));
    }
}
