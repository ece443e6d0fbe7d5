/*
 * Robolectric tests for the mine tab and the screens it opens: guest prompts, the gift popup after
 * login, package deals, collections, coupons, an expired session, paid tickets, notifications and
 * settings. Screens reached by a tap are fetched with focused, which takes the started activity
 * for the expected class and delivers window focus to it. List checks go through rows and at,
 * which separate header and footer positions from data rows, and paged screens are reached with
 * page, which swipes the ViewPager and returns that page's fragment view. Popups are read through
 * popup, the latest PopupWindow the application has shown.
 */
package com.Lorritia.TubbanClient;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Collection.cGList;
import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyPackageDealsList.Data.PackageList;
import com.Lorritia.TubbanClient.TestActivity.*;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.Lorritia.TubbanClient.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    /**
     * Focus is delivered by hand after the activity is taken from the started-activity queue.
     */
    static <T extends FragmentActivity> T focused(FragmentActivity from, Class<T> cls) {
        T a = next(from, cls);
        a.onWindowFocusChanged(true);
        return a;
    }

    static ListView list(View root) {
        return (ListView) root.findViewById(R.id.listview);
    }

    /**
     * Turns a data index into an adapter position; with one header, data index 0 is position 1.
     */
    static int at(ListView l, int i) {
        return l.getHeaderViewsCount() + i;
    }

    /**
     * Counts data rows only; an adapter count of 4 with one header and one footer gives 2.
     */
    static int rows(ListView l) {
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Swipes to page i and lets the pager lay it out. */
    static View page(FragmentActivity a, int i) {
        ((ViewPager) a.findViewById(R.id.main_vp)).setCurrentItem(i);
        // Running the main looper for 500 ms lets the pager's scroll and fragment layout finish;
        // the fragment at index i is then taken as the view of page i.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static PopupWindow popup() {
        // Returns null until a popup has been shown, so callers check for null before isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * A guest is sent to login from the coupon entry but can open settings; after login the user's
     * name, the new-user gift popup and the package-deal list and detail appear.
     */
    @Test
    public void mineTabSendsGuestsToLoginAndOffersTheGiftAfterLogin() throws Exception {
        ActivityController<MainActivity> c = mine();
        MainActivity main = c.get();
        assertEquals(main.getString(R.string.login_getcoupon), text(main, R.id.textview_mine_username));
        // A guest has no ticket count shown.
        assertFalse(shown(main.getWindow().getDecorView(), R.id.textview_tickets_num));
        click(main, R.id.linear_coupon);
        next(main, login.class);
        click(main, R.id.linear_setting);
        next(main, Setting.class);

        login();
        assertEquals("小林", text(main, R.id.textview_mine_username));
        // The gift popup appears asynchronously after login, and popup() stays null until it does.
        waitFor(() -> popup() != null && popup().isShowing());
        final PopupWindow gift = popup();
        assertTrue(((TextView) gift.getContentView().findViewById(R.id.textview_sharepackage_digest)).getText().toString().contains("新人礼包"));
        gift.getContentView().findViewById(R.id.textview_sharepackage_sharelater).performClick();
        waitFor(() -> !gift.isShowing());

        click(main, R.id.linear_packagedeals);
        PackageDeals deals = focused(main, PackageDeals.class);
        final ListView l = list(deals.getWindow().getDecorView());
        // Exactly one package deal is expected; its status must be "2" and its detail page loads
        // that item's detail URL.
        waitFor(() -> rows(l) == 1);
        PackageList item = (PackageList) l.getAdapter().getItem(at(l, 0));
        assertEquals("2", item.getStatus());
        shadowOf(l).performItemClick(at(l, 0));
        PackageDealsDetail detail = next(deals, PackageDealsDetail.class);
        assertEquals(item.getDetail_url(), shadowOf((WebView) detail.findViewById(R.id.webView_content)).getLastLoadedUrl());
        click(detail, R.id.relative_titlebar_edit);
        // Sharing to WeChat from the detail is expected to end with the "分享失败" toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_share_weixin).performClick();
        toast("分享失败");
        c.destroy();
    }

    /**
     * A deal collected from its detail page is listed under collections and can be ordered from
     * there; the restaurant page stays empty and the mine tab's count updates on resume.
     */
    @Test
    public void collectedDealIsListedInMyCollections() throws Exception {
        login();
        GroupbuyTest.detail("1").findViewById(R.id.linear_collection).performClick();
        toast("收藏成功");
        ActivityController<MainActivity> c = mine();
        MainActivity main = c.get();
        click(main, R.id.linear_mycollection);
        MyCollection mc = focused(main, MyCollection.class);
        final ListView deals = list(page(mc, 0));
        waitFor(() -> rows(deals) == 1);
        assertEquals("双人罗马面食套餐", ((cGList) deals.getAdapter().getItem(at(deals, 0))).getName_cn());
        // The order button inside the row starts CommitMorder with the deal's id "1".
        deals.getAdapter().getView(at(deals, 0), null, deals).findViewById(R.id.textview_cgroupon_order).performClick();
        assertEquals("1", next(mc, CommitMorder.class).getIntent().getStringExtra("id"));
        final View restaurants = page(mc, 1);
        waitFor(() -> shown(restaurants, R.id.relative_nocontent));
        // Pause and resume refresh the collection count on the mine tab.
        c.pause().resume();
        assertEquals("1", text(main, R.id.textview_collection_num));
        c.destroy();
    }

    /**
     * The usable coupons page lists two coupons and the used page is empty; once the stored
     * session id is replaced, opening coupons shows the expired-session dialog and clears the
     * login flag.
     */
    @Test
    public void couponsAreListedByStatusUntilTheSessionExpires() throws Exception {
        login();
        ActivityController<MainActivity> c = mine();
        click(c.get(), R.id.linear_coupon);
        Coupon coupons = focused(c.get(), Coupon.class);
        final ListView usable = list(page(coupons, 0));
        waitFor(() -> rows(usable) == 2);
        assertEquals("价值10元代金券，满100元可用", ((TextView) usable.getAdapter().getView(at(usable, 0), null, usable)
                .findViewById(R.id.textview_coupon_touse_digest)).getText().toString());
        final View used = page(coupons, 1);
        waitFor(() -> shown(used, R.id.relative_nocontent));

        // Overwriting SESSIONID makes the next request run with a session the server rejects.
        MyApplication.updataSharePrefsData("SESSIONID", "expired");
        click(c.get(), R.id.linear_coupon);
        focused(c.get(), Coupon.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals(NetClientHandler.ACCESS_EXPIRES, ((TextView) expired.findViewById(R.id.alert_myView)).getText().toString());
        // The stored login flag is emptied when the session is found expired.
        assertEquals("", pref("1.1.3isLogin"));
        expired.findViewById(R.id.button_dialog_register_login).performClick();
        assertFalse(expired.isShowing());
        c.destroy();
    }

    /**
     * A newly registered user buys a deal with two tickets; the mine tab counts both, and the
     * ticket list shows the order as one row that opens its QR code.
     */
    @Test
    public void paidTicketsAreCountedAndListed() throws Exception {
        login screen = Robolectric.buildActivity(login.class).setup().get(); // a new user, so user 1 keeps its coupons
        click(screen, R.id.textview_quicklogin);
        final Register reg = open(shadowOf(screen).getNextStartedActivityForResult().intent, Register.class);
        smsCode(reg, "13700000007");
        click(reg, R.id.button_register_getverificationcode);
        // Registration is done once the register screen finishes itself.
        waitFor(reg::isFinishing);
        GroupbuyTest.paidOrder("2", 2);
        ActivityController<MainActivity> c = mine();
        final MainActivity main = c.get();
        // The badge counts tickets, so one order with two tickets shows "2" while the list below
        // has one row.
        waitFor(() -> text(main, R.id.textview_tickets_num).equals("2"));
        click(main, R.id.linear_tubantickets);
        MyTubbanTicket tickets = focused(main, MyTubbanTicket.class);
        final ListView l = list(tickets.getWindow().getDecorView());
        waitFor(() -> rows(l) == 1);
        shadowOf(l).performItemClick(at(l, 0));
        assertFalse(next(tickets, QRcode.class).getIntent().getStringExtra("id").isEmpty());
        c.destroy();
    }

    /**
     * The unread badge equals the number of notifications listed, and returning from the news
     * screen hides it.
     */
    @Test
    public void notificationsOpenTheirScreenAndClearTheBadge() throws Exception {
        login();
        ActivityController<MainActivity> c = mine();
        final MainActivity main = c.get();
        waitFor(() -> shown(main.getWindow().getDecorView(), R.id.textview_new_num));
        final int unread = Integer.parseInt(text(main, R.id.textview_new_num));
        click(main, R.id.relative_news);
        // News is started for a result, so its request is kept to deliver a result back to
        // MainActivity later.
        IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        ActivityNews news = open(req.intent, ActivityNews.class);
        news.onWindowFocusChanged(true);
        final ListView l = list(news.getWindow().getDecorView());
        waitFor(() -> rows(l) == unread);
        shadowOf(l).performItemClick(at(l, 0)); // the first welcome coupon
        next(news, Coupon.class);
        // Delivering any result for the news request, here code 0 with no data, makes MainActivity
        // clear the badge.
        shadowOf(main).receiveResult(req.intent, 0, null);
        waitFor(() -> !shown(main.getWindow().getDecorView(), R.id.textview_new_num));
        c.destroy();
    }

    /**
     * Settings clear the cache, report the latest version, open about, survive rating with no app
     * store present, and check feedback for empty text.
     */
    @Test
    public void settingsClearCacheCheckUpdateAndSendFeedback() throws Exception {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        click(setting, R.id.linear_clearcache);
        toast("清除成功");
        click(setting, R.id.linear_updata);
        toast("当前版本已经是最新的了~");
        assertEquals(setting.getString(R.string.update_isnew), text(setting, R.id.versionInfo));
        click(setting, R.id.linear_about);
        next(setting, ActivityAbout.class);
        // no app store on the device: rating opens nothing and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            click(setting, R.id.linear_grade);
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        // The rating tap must start nothing and leave the settings screen open.
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertFalse(setting.isFinishing());
        click(setting, R.id.linear_feedback);
        Feedback feedback = next(setting, Feedback.class);
        // An empty feedback is rejected with a toast; after text is typed the commit succeeds and
        // the screen finishes.
        click(feedback, R.id.textview_commit);
        toast(feedback.getString(R.string.feedback_null));
        type(feedback, R.id.edittext_feed, "菜单翻译很好用");
        click(feedback, R.id.textview_commit);
        toast(feedback.getString(R.string.feedback_success));
        assertTrue(feedback.isFinishing());
    }
}
