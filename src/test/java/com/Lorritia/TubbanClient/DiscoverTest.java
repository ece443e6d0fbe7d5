/*
 * Covers the discover tab and its speciality screens. This includes the paged list, carousel cards
 * with like, comment and share, and the detail screen's want-eat and has-eat marks. It also covers
 * the country switch, the comment list, and posting a comment with a photo through the upload
 * service. openDiscover repeats the first-run Rome pick and keeps the built MainActivity in a
 * static field, which the tests use to read started intents. Helpers read speciality names from
 * the list's inner adapter, scroll until a row is laid out, and find a row's carousel by the name
 * on its selected card. Tests that stop the server start it again on the same port.
 */
package com.Lorritia.TubbanClient;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.Gson.Discover.Gson_DiscoverList;
import com.Lorritia.TubbanClient.MyView.ViewFlow;
import com.Lorritia.TubbanClient.TestActivity.ActivityDiscoverCommentList;
import com.Lorritia.TubbanClient.TestActivity.ActivityDiscoverEditComment;
import com.Lorritia.TubbanClient.TestActivity.ActivitySwitchCountry;
import com.Lorritia.TubbanClient.TestActivity.DiscoverDetail;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.picAlbum.ui.LocalAlbum;
import com.Lorritia.TubbanClient.service.UpLoadIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTest extends AppTest {

    /**
     * Replaced on every openDiscover call; tests read the screens it started from here.
     */
    static MainActivity main;

    /** Rome picked on the first run, then the discover tab of the main screen; returns its list once filled. */
    static ListView openDiscover() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf((GridView) welcome.findViewById(R.id.gridview_firstIn)).performItemClick(0);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.tab_discover).performClick();
        // Here the list is reached through the fragment's container view, not the fragment
        // manager.
        final ListView list = (ListView) main.findViewById(R.id.fragment_discover).findViewById(R.id.listview);
        // The method returns only after the first page arrives.
        waitFor(() -> names(list).size() > 0);
        return list;
    }

    static List<String> names(ListView list) {
        List<String> l = new ArrayList<>();
        // The list wraps its adapter with header and footer views. Reading the inner adapter makes
        // positions item indexes, and each item must be an Item_Discover.
        android.widget.Adapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < a.getCount(); i++) l.add(((Gson_DiscoverList.Item_Discover) a.getItem(i)).name_cn);
        return l;
    }

    /** Scrolls the list step by step until the row of item i shows. */
    static void scrollTo(ListView list, int i) {
        // Header rows come before item 0, so the row's position is the item index plus the header
        // count.
        int row = list.getHeaderViewsCount() + i;
        // The list scrolls 100 pixels per step toward the row and idles the looper so layout runs.
        // It stops after 50 steps even if the row is still not shown, and flowOf then fails.
        for (int n = 0; n < 50 && (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()); n++) {
            list.scrollListBy(row < list.getFirstVisiblePosition() ? -100 : 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The carousel of the shown row for this speciality. */
    static ViewFlow flowOf(ListView list, String name) {
        // Only laid-out children are searched, so the row must be on screen. Each row's carousel
        // is matched by the name on its selected card.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewFlow flow = (ViewFlow) list.getChildAt(i).findViewById(R.id.viewflow);
            if (flow != null && name.equals(text(flow.getSelectedView(), R.id.discover_name_cn_txt))) return flow;
        }
        throw new AssertionError(name + " not shown");
    }

    /** Builds the detail screen from the intent the app sent and waits until its speciality is shown. */
    static DiscoverDetail openDetail(Intent intent) throws Exception {
        final DiscoverDetail detail = Robolectric.buildActivity(DiscoverDetail.class, intent).setup().get();
        detail.onWindowFocusChanged(true);
        // The wait needs both the content to be visible and the comment-count line to be filled,
        // since the count may arrive after the main details.
        waitFor(() -> detail.findViewById(R.id.scrollview_contant).getVisibility() == View.VISIBLE
                && !text(detail, R.id.grade_communt_count).isEmpty());
        return detail;
    }

    static Intent detailOf(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), DiscoverDetail.class).putExtra("id", id).putExtra("title", "");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icon(View v, int id) {
        // getCreatedFromResId reports the drawable resource an ImageView was given, which lets the
        // tests tell the like and eat icons apart.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void discoverTabListsSpecialitiesOfTheCityCountryAndOpensOne() throws Exception {
        final ListView list = openDiscover();
        assertEquals("意大利", ((TextView) main.findViewById(R.id.country_txt)).getText().toString());
        // Rome gives Italy, whose first page is full with four items.
        assertEquals("[披萨, 提拉米苏, 意式冰淇淋, 意大利烩饭]", names(list).toString());
        View footer = main.findViewById(R.id.relative_discover_footview);
        assertEquals(View.GONE, footer.getVisibility());
        // a full page: "load more" at the end brings the next; a short page is the last one and shows the country switch
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitFor(() -> names(list).size() == 5);
        assertEquals("千层面", names(list).get(4));
        // The second page holds a single item, which is less than a full page, so the footer with
        // the country switch turns visible.
        assertEquals(View.VISIBLE, footer.getVisibility());
        View card = flowOf(list, "披萨").getSelectedView();
        assertEquals("那不勒斯的骄傲", text(card, R.id.discover_descrip));
        assertEquals("1", text(card, R.id.textview_commentnum));

        flowOf(list, "披萨").doItemClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoverDetail.class.getName(), next.getComponent().getClassName());
        DiscoverDetail detail = openDetail(next);
        assertEquals("披萨", text(detail, R.id.title_tv));
        assertEquals("披萨  Pizza", text(detail, R.id.discover_detail_name_cn_txt));
        assertEquals("120", text(detail, R.id.discover_detail_feedback1_num_tv));
        assertEquals("45", text(detail, R.id.discover_detail_feedback2_num_tv));
        assertEquals("那不勒斯", text(detail, R.id.district));
        assertEquals("查看当前1条评论", text(detail, R.id.grade_communt_count));
        // score 4.8: four filled stars, the fifth grey
        LinearLayout stars = (LinearLayout) detail.findViewById(R.id.linear_score);
        // Stars are indexed from zero: for 4.8, index 3 is filled and index 4 is grey.
        assertEquals(R.drawable.rating_orange, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.rating_no, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cardLikesCommentsAndShares() throws Exception {
        ListView list = openDiscover();
        // scrolled down: rows scrolled away are reused for the specialities coming into view
        scrollTo(list, 3);
        View card = flowOf(list, "意大利烩饭").getSelectedView();
        card.findViewById(R.id.linear_like).performClick();
        // Liking changes the count from 40 to 41 and switches the icon at once, before the server
        // answers.
        assertEquals("41", text(card, R.id.textview_likenum));
        assertEquals(R.drawable.icon_like_check_red, icon(card, R.id.imageView_like));

        flowOf(list, "意大利烩饭").doItemClick();
        final Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals("7", toDetail.getStringExtra("id"));
        // The detail screen is rebuilt on each poll, so the count comes from a fresh server load.
        // This shows the like reached the server as the detail's first feedback count.
        waitFor(() -> "41".equals(text(openDetail(toDetail), R.id.discover_detail_feedback1_num_tv)));
        assertEquals(R.drawable.has_eat_icon, icon(openDetail(toDetail).getWindow().getDecorView(), R.id.discover_detail_feedback1_iv));

        scrollTo(list, 0);
        // Scrolling away and back rebinds the row from the list's data, so the count must survive
        // the row being reused.
        scrollTo(list, 3);
        card = flowOf(list, "意大利烩饭").getSelectedView();
        assertEquals("41", text(card, R.id.textview_likenum));
        card.findViewById(R.id.linear_like).performClick();
        // A second tap takes the like back, from 41 to 40, with the white icon.
        assertEquals("40", text(card, R.id.textview_likenum));
        assertEquals(R.drawable.icon_like_unchecked_white, icon(card, R.id.imageView_like));
        waitFor(() -> "40".equals(text(openDetail(toDetail), R.id.discover_detail_feedback1_num_tv)));

        // the server out of reach: a like that fails is taken back, also when the row is shown again
        final View unsent = card;
        int port = server.port();
        server.stop();
        try {
            unsent.findViewById(R.id.linear_like).performClick();
            // With the server stopped, the count shows 41 at once and drops back to 40 once the
            // request fails.
            assertEquals("41", text(unsent, R.id.textview_likenum));
            waitFor(() -> "40".equals(text(unsent, R.id.textview_likenum)));
            assertEquals(R.drawable.icon_like_unchecked_white, icon(unsent, R.id.imageView_like));
        } finally {
            server = ApiServer.start(port);
        }
        scrollTo(list, 0);
        scrollTo(list, 3);
        card = flowOf(list, "意大利烩饭").getSelectedView();
        // After rebinding, the row still shows 40, so the rollback was made in the list's data and
        // not only on the view.
        assertEquals("40", text(card, R.id.textview_likenum));
        assertEquals(R.drawable.icon_like_unchecked_white, icon(card, R.id.imageView_like));

        card.findViewById(R.id.linear_comment).performClick();
        Intent toComments = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDiscoverCommentList.class.getName(), toComments.getComponent().getClassName());
        // Comment opens the comment list for topic 7, and share shows a dialog.
        assertEquals("7", toComments.getStringExtra("topic_id"));
        card.findViewById(R.id.linear_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wantAndHasEatOnTheDetailToggleAndAreKept() throws Exception {
        final Intent intent = detailOf("5");
        DiscoverDetail detail = openDetail(intent);
        assertEquals("150", text(detail, R.id.discover_detail_feedback1_num_tv));
        detail.findViewById(R.id.linear_detail_want_eat).performClick();
        // Want-eat raises 150 to 151 at once, and the poll reopens the screen until the server
        // also reports 151.
        assertEquals("151", text(detail, R.id.discover_detail_feedback1_num_tv));
        waitFor(() -> "151".equals(text(openDetail(intent), R.id.discover_detail_feedback1_num_tv)));
        DiscoverDetail again = openDetail(intent);
        // A reopened screen remembers the mark with has_eat_icon. A second tap undoes it to 150
        // with the zan icon.
        assertEquals(R.drawable.has_eat_icon, icon(again.getWindow().getDecorView(), R.id.discover_detail_feedback1_iv));
        again.findViewById(R.id.linear_detail_want_eat).performClick();
        assertEquals("150", text(again, R.id.discover_detail_feedback1_num_tv));
        assertEquals(R.drawable.zan, icon(again.getWindow().getDecorView(), R.id.discover_detail_feedback1_iv));
        waitFor(() -> "150".equals(text(openDetail(intent), R.id.discover_detail_feedback1_num_tv)));
        assertEquals("80", text(again, R.id.discover_detail_feedback2_num_tv));
        again.findViewById(R.id.linear_detail_has_eat).performClick();
        assertEquals("81", text(again, R.id.discover_detail_feedback2_num_tv));
        waitFor(() -> "81".equals(text(openDetail(intent), R.id.discover_detail_feedback2_num_tv)));

        // the server out of reach: both marks that fail are taken back, also for the next visit
        int port = server.port();
        server.stop();
        try {
            again.findViewById(R.id.linear_detail_want_eat).performClick();
            again.findViewById(R.id.linear_detail_has_eat).performClick();
            // At once, want-eat goes on (151) and has-eat goes off (80). After both requests fail,
            // each returns to its earlier value and icon: 150 with zan, and 81 with has_eat_icon.
            assertEquals("151", text(again, R.id.discover_detail_feedback1_num_tv));
            assertEquals("80", text(again, R.id.discover_detail_feedback2_num_tv));
            waitFor(() -> "150".equals(text(again, R.id.discover_detail_feedback1_num_tv))
                    && "81".equals(text(again, R.id.discover_detail_feedback2_num_tv)));
            assertEquals(R.drawable.zan, icon(again.getWindow().getDecorView(), R.id.discover_detail_feedback1_iv));
            assertEquals(R.drawable.has_eat_icon, icon(again.getWindow().getDecorView(), R.id.discover_detail_feedback2_iv));
        } finally {
            server = ApiServer.start(port);
        }
        View reopened = openDetail(intent).getWindow().getDecorView();
        // A newly opened screen shows the same icons, so the rollback also reached the state kept
        // for later visits.
        assertEquals(R.drawable.zan, icon(reopened, R.id.discover_detail_feedback1_iv));
        assertEquals(R.drawable.has_eat_icon, icon(reopened, R.id.discover_detail_feedback2_iv));
    }

    @Test
    public void switchingCountryReloadsTheListAndIsKept() throws Exception {
        final ListView list = openDiscover();
        main.findViewById(R.id.relative_chooseCountry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySwitchCountry.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", -1)); // 欧洲
        ActivitySwitchCountry switcher = Robolectric.buildActivity(ActivitySwitchCountry.class, intent).setup().get();
        final GridView grid = (GridView) switcher.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The European grid holds two countries, and France's index is found by name.
        int france = ((Country) grid.getAdapter().getItem(0)).getName().equals("法国") ? 0 : 1;
        shadowOf(grid).performItemClick(france);
        assertTrue(switcher.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(switcher).getResultCode());

        // Delivering the switcher's result to MainActivity reloads the list with French
        // specialities.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(switcher).getResultIntent());
        waitFor(() -> names(list).toString().equals("[马卡龙]"));
        assertEquals("法国", ((TextView) main.findViewById(R.id.country_txt)).getText().toString());

        // the choice outlives the main screen
        assertEquals("[马卡龙]", names(openDiscover()).toString());
    }

    @Test
    public void commentListShowsAllCommentsOfASpeciality() throws Exception {
        DiscoverDetail detail = openDetail(detailOf("5"));
        detail.findViewById(R.id.grade_find_all).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("5", intent.getStringExtra("topic_id"));
        final ActivityDiscoverCommentList comments = Robolectric.buildActivity(ActivityDiscoverCommentList.class, intent).setup().get();
        comments.onWindowFocusChanged(true);
        final ListView list = (ListView) comments.findViewById(R.id.listview);
        // The test waits for exactly one comment in the inner adapter; the no-more marker must
        // also be visible.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("筑地场外的寿司早餐很难忘。", text(row, R.id.textview_res_description));
        assertEquals("2024-05-10", text(row, R.id.textView_time));
        assertEquals(View.VISIBLE, comments.findViewById(R.id.textview_no_more).getVisibility());
    }

    /** Stands in for the device's media store: one picture in folder Camera. */
    public static class Gallery extends ContentProvider {
        /**
         * Absolute path of the JPEG the test writes; it must be set before the provider is
         * queried.
         */
        static String path;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // Every query returns this one row, whatever the uri, selection or sort. MatrixCursor
            // needs its four values to match the number of columns the caller asks for.
            c.addRow(new Object[]{"7", path, "Camera", 0});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void commentWithAPhotoIsUploadedAndShown() throws Exception {
        // A real 64×48 JPEG is written to the cache dir, so the album and the upload work with an
        // actual image file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pizza.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.path = photo.getAbsolutePath();
        // Gallery is registered under the authority "media", so queries to that authority's
        // content URIs reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        login();

        final DiscoverDetail detail = openDetail(detailOf("2"));
        // With no comments, the count line shows nograde and find-all starts nothing.
        assertEquals(detail.getString(R.string.nograde), text(detail, R.id.grade_communt_count));
        detail.findViewById(R.id.grade_find_all).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.textview_comments).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityDiscoverEditComment editor = Robolectric.buildActivity(ActivityDiscoverEditComment.class, intent).setup().get();

        editor.findViewById(R.id.add_img).performClick();
        Intent toAlbum = shadowOf(editor).getNextStartedActivity();
        final LocalAlbum album = Robolectric.buildActivity(LocalAlbum.class, toAlbum).setup().get();
        final ListView folders = (ListView) album.findViewById(R.id.listview_album_folder);
        waitFor(() -> folders.getAdapter().getCount() == 1);
        shadowOf(folders).performItemClick(0);
        shadowOf((GridView) album.findViewById(R.id.gridview_album_image)).performItemClick(0);
        album.findViewById(R.id.textview_album_finish).performClick();
        assertTrue(album.isFinishing());
        // The album's result is delivered to the editor with no data intent.
        shadowOf(editor).receiveResult(toAlbum, Activity.RESULT_OK, null);
        assertEquals("1/5", text(editor, R.id.add_num));
        // After one photo is picked, the editor shows 1/5 and linear_content holds two children.
        assertEquals(2, ((LinearLayout) editor.findViewById(R.id.linear_content)).getChildCount());

        ((EditText) editor.findViewById(R.id.edittext_content_dicover)).setText("咖啡味刚刚好");
        editor.findViewById(R.id.complete_ll).performClick();
        // Submitting shows a toast, finishes the editor and starts UpLoadIntentService. The
        // service is then built and run by hand, since a started service is only recorded.
        assertEquals("评论中..", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        Intent job = shadowOf(editor).getNextStartedService();
        assertEquals(UpLoadIntentService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(UpLoadIntentService.class, job).create().startCommand(0, 1);

        final ListView preview = (ListView) detail.findViewById(R.id.grade_listview);
        // The detail screen, which is still open, shows the new comment in its preview list once
        // the upload is done.
        waitFor(() -> preview.getAdapter().getCount() == 1);
        View row = preview.getAdapter().getView(0, null, preview);
        assertEquals("咖啡味刚刚好", text(row, R.id.textview_res_description));
        assertEquals(1, ((LinearLayout) row.findViewById(R.id.pics_linear)).getChildCount());
        assertEquals("查看当前1条评论", text(detail, R.id.grade_communt_count));
        assertEquals(detail.getString(R.string.comment_suc), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.grade_find_all).performClick();
        assertEquals(ActivityDiscoverCommentList.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentingNeedsALoginTextAndALiveSession() throws Exception {
        final DiscoverDetail detail = openDetail(detailOf("3"));
        detail.findViewById(R.id.textview_comments).performClick();
        // Without a login, tapping comment opens the login screen.
        assertEquals(login.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        login();
        detail.findViewById(R.id.textview_comments).performClick();
        ActivityDiscoverEditComment editor = Robolectric.buildActivity(ActivityDiscoverEditComment.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.complete_ll).performClick();
        // Empty text is refused with a toast; no upload starts and the editor stays open.
        assertEquals("请输入内容~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedService());
        assertFalse(editor.isFinishing());

        // the server no longer knows the session
        MyApplication.updataSharePrefsData("SESSIONID", "stale");
        ((EditText) editor.findViewById(R.id.edittext_content_dicover)).setText("每天一球不够");
        editor.findViewById(R.id.complete_ll).performClick();
        Robolectric.buildService(UpLoadIntentService.class, shadowOf(editor).getNextStartedService()).create().startCommand(0, 1);
        // With the stale session the upload fails. The test expects the comment_fail toast, a
        // cleared login flag, a count still at nograde, and comment leading to login again.
        waitFor(() -> detail.getString(R.string.comment_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", MyApplication.getSharePrefsData("1.1.3isLogin"));
        assertEquals(detail.getString(R.string.nograde), text(detail, R.id.grade_communt_count));
        detail.findViewById(R.id.textview_comments).performClick();
        assertEquals(login.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
