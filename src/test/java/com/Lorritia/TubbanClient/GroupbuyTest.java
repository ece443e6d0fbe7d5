/*
 * Drives the group-buy screens end to end under Robolectric against a local API server restarted
 * before every test, from the deal list through detail, favourites, ordering, coupon choice and
 * payment results. Static helpers chain screens: each opens an activity, waits for the intent it
 * fires, then opens the next screen from that intent, so a test moves main, detail, order form,
 * payment and result in call order. The payment screen hands off to the WeChat entry activity, and
 * its answer is fed back as an activity result. Login state and session live in MyApplication
 * shared prefs, which the session test edits directly.
 */
package com.Lorritia.TubbanClient;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Groupon.MealList;
import com.Lorritia.TubbanClient.MyView.List2PopWindow;
import com.Lorritia.TubbanClient.TestActivity.ChooseCoupon;
import com.Lorritia.TubbanClient.TestActivity.CommitMorder;
import com.Lorritia.TubbanClient.TestActivity.Groupon_Detail;
import com.Lorritia.TubbanClient.TestActivity.MealCommentsList;
import com.Lorritia.TubbanClient.TestActivity.PaymentOrder;
import com.Lorritia.TubbanClient.TestActivity.PaymentResult;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.TestActivity.switchCity.SwitchCity;
import com.Lorritia.TubbanClient.wxapi.PaymentAnswer;
import com.Lorritia.TubbanClient.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupbuyTest extends AppTest {

    /** Each test starts from the seed, as orders and used coupons change the figures. */
    @Before
    public void freshServer() throws Exception {
        restartServer();
    }

    static void restartServer() throws Exception {
        // The old port is kept, so anything pointing at it keeps reaching the new server.
        final int port = server.port();
        server.stop();
        // the port may stay taken for a moment after the close
        waitFor(() -> {
            try {
                // A BindException means the port is still held, so the lambda returns false and
                // waitFor tries again; any other exception is not caught here.
                server = ApiServer.start(port);
                return true;
            } catch (BindException e) {
                return false;
            }
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static boolean toast(String s) {
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Rows of a list less its header and footer views. */
    static int rows(ListView l) {
        // Without removing header and footer views, an empty list would still count one row or
        // more, and the tests' row checks would be off.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** A text of row pos of a list (header rows count). */
    static String cell(ListView l, int pos, int id) {
        // Builds the row view with no view to recycle, so the text read is the one the adapter
        // binds right now.
        return text(l.getAdapter().getView(pos, null, l), id);
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // loaders run before the test touches them.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Waits until the activity starts c (intents for other screens are dropped) and returns that intent. */
    static Intent started(final Activity a, final Class<?> c) throws Exception {
        final Intent[] i = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so an intent for another class is
        // used up and lost, and the next poll reads the next one; null means nothing has started
        // yet.
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && i[0].getComponent().getClassName().equals(c.getName()));
        return i[0];
    }

    /** The main screen after picking the first city (Rome) on the first run. */
    static MainActivity main() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Clicking grid item 0 picks the first city on the welcome screen, which then starts the
        // main screen.
        shadowOf((GridView) welcome.findViewById(R.id.gridview_firstIn)).performItemClick(0);
        return open(MainActivity.class, started(welcome, MainActivity.class));
    }

    /** A deal's detail screen once the deal and its comments are loaded (the progress dialog is gone). */
    static Groupon_Detail detail(String mealId) throws Exception {
        final Groupon_Detail d = open(Groupon_Detail.class, new Intent().putExtra("id", mealId));
        // Content visibility alone is not enough: the progress dialog stays up until the comments
        // have loaded as well.
        waitFor(() -> d.findViewById(R.id.scrollview_contant).getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
        return d;
    }

    static int icon(Activity a) {
        // getCreatedFromResId gives the drawable's resource id, so tests can compare it with the
        // checked and unchecked icons.
        return shadowOf(((ImageView) a.findViewById(R.id.imageview_collection)).getDrawable()).getCreatedFromResId();
    }

    /** Orders n of a deal from its detail screen; returns the payment screen once price and coupon are shown. */
    static PaymentOrder commit(String mealId, int n) throws Exception {
        Groupon_Detail d = detail(mealId);
        d.findViewById(R.id.button_groupondetail_rightbuy).performClick();
        CommitMorder c = open(CommitMorder.class, started(d, CommitMorder.class));
        // The form starts at a count of 1, so n - 1 clicks on add give n; for n = 1 the loop does
        // not run.
        for (int i = 1; i < n; i++) {
            c.findViewById(R.id.linear_add).performClick();
        }
        c.findViewById(R.id.button_commit).performClick();
        final PaymentOrder p = open(PaymentOrder.class, started(c, PaymentOrder.class));
        // The coupon label reads 无 while no coupon is applied, so this waits until the price is
        // filled and the best coupon has been picked.
        waitFor(() -> text(p, R.id.textview_paymentorder_totalprice).length() > 0 && !text(p, R.id.textview_coupon).equals("无"));
        return p;
    }

    /** Pays on the payment screen, the payment stand-in answering `answer`; returns the charge it was handed. */
    static String pay(PaymentOrder p, String answer) throws Exception {
        p.findViewById(R.id.button_paymentorder_positive).performClick();
        Intent charge = started(p, WXPayEntryActivity.class);
        WXPayEntryActivity wx = PaymentAnswer.run(charge, answer);
        // Hands the pay activity's result code and intent back to the payment screen, as its
        // result for the charge intent.
        shadowOf(p).receiveResult(charge, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
        // The charge extra is a JSON string, which tests search for its "amount" field.
        return charge.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE);
    }

    /** Buys and pays n of a deal; returns the result screen once it lists the tickets. */
    static PaymentResult paidOrder(String mealId, final int n) throws Exception {
        PaymentOrder p = commit(mealId, n);
        pay(p, "success");
        PaymentResult r = open(PaymentResult.class, started(p, PaymentResult.class));
        final ListView tickets = (ListView) r.findViewById(R.id.myListview_paymentresult);
        // Each unit bought yields one ticket row, so the count reaching n means every ticket has
        // arrived.
        waitFor(() -> tickets.getAdapter().getCount() == n);
        return r;
    }

    /** Pulls the content down as a finger does; the listener call stands for the end of the spinner's drop, which Robolectric does not draw. */
    static void pullToRefresh(SwipeRefreshLayout s) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then a move to y 800 within 100 ms, is a long enough drag to pass the
        // refresh trigger.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 800, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(s.isRefreshing());
        // mListener is private in the support SwipeRefreshLayout; reflection reaches it so
        // onRefresh can be called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(s)).onRefresh();
    }

    static void pick(List2PopWindow pop, int listId, int position) {
        ((ListView) pop.getPopWindow().getContentView().findViewById(listId)).performItemClick(null, position, position);
    }

    @Test
    public void groupbuyTabListsTheDealsOfTheCityAndOpensOne() throws Exception {
        // The test's own note puts this point over 1 km from both Rome deals' restaurants, so the
        // 1 km filter below must come up empty.
        CityTest.gps(true, 41.9009, 12.4833); // over 1 km from both Rome deals' restaurants
        MainActivity main = main();
        main.findViewById(R.id.tab_groupbuy).performClick();
        final View tab = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        final ListView list = (ListView) tab.findViewById(R.id.listview);
        waitFor(() -> rows(list) > 0);
        // Position 0 is the list header, so deals start at 1; the set compare allows the two deals
        // in either order.
        MealList first = (MealList) list.getItemAtPosition(1);
        assertEquals(new HashSet<>(Arrays.asList("双人罗马面食套餐", "披萨啤酒双人餐")),
                new HashSet<>(Arrays.asList(first.getName_cn(), ((MealList) list.getItemAtPosition(2)).getName_cn())));
        assertEquals(2, rows(list));
        assertEquals(first.getD_price() + "欧元", cell(list, 1, R.id.textview_groupon_price));
        shadowOf(list).performItemClick(1);
        assertEquals(first.getId(), started(main, Groupon_Detail.class).getStringExtra("id"));

        // 附近1千米 finds none; 附近 > 全部 lists them again
        List2PopWindow area = (List2PopWindow) tab.findViewById(R.id.switch_check_2);
        area.performClick();
        // The first level-1 entry, then the second level-2 entry (the test's note calls it 附近1千米),
        // narrows to within 1 km.
        pick(area, R.id.listview, 0);
        pick(area, R.id.listview2, 1);
        waitFor(() -> tab.findViewById(R.id.relative_nocontent).getVisibility() == View.VISIBLE);
        area.performClick();
        pick(area, R.id.listview2, 0);
        waitFor(() -> rows(list) == 2);

        // the tab's search bar switches to Paris: its deal, and its districts in the filter
        tab.findViewById(R.id.linear_switchCity).performClick();
        SwitchCity cities = open(SwitchCity.class, started(main, SwitchCity.class));
        cities.onWindowFocusChanged(true);
        // Row 2 of the hot-city list; the inline note names it 巴黎.
        shadowOf(CityTest.cityRows(cities).get("热门城市")).performItemClick(2); // 巴黎
        final ListView level1 = (ListView) area.getPopWindow().getContentView().findViewById(R.id.listview);
        // The area popup's level-1 adapter must refill for Paris: two entries, the second listing
        // 玛黑区.
        waitFor(() -> rows(list) == 1 && level1.getAdapter().getCount() == 2
                && ((Map<?, ?>) level1.getAdapter().getItem(1)).get("list").toString().contains("玛黑区"));
        assertFalse(((Map<?, ?>) level1.getAdapter().getItem(1)).get("list").toString().contains("历史中心"));
        area.performClick();
        pick(area, R.id.listview, 1);
        pick(area, R.id.listview2, 0);
        // Picking level-1 entry 1 and its first sub-entry still leaves just the Paris deal.
        waitFor(() -> rows(list) == 1 && "小酒馆双人套餐".equals(((MealList) list.getItemAtPosition(1)).getName_cn()));
    }

    @Test
    public void dealDetailShowsItsTermsAndCommentsAndOpensAllComments() throws Exception {
        Groupon_Detail d = detail("1");
        assertEquals("双人罗马面食套餐", text(d, R.id.textview_groupondetail_name));
        assertEquals("已售36份", text(d, R.id.textview_groupondetail_ordernum));
        assertEquals("无需预定", text(d, R.id.textview_groupondetail_preordertype));
        // Deal 1 has a single comment, so the count label and the preview list both show one.
        assertEquals("查看全部1条评论", text(d, R.id.grade_communt_count));
        assertEquals(1, ((ListView) d.findViewById(R.id.grade_listview)).getAdapter().getCount());
        d.findViewById(R.id.grade_find_all).performClick();
        MealCommentsList all = open(MealCommentsList.class, started(d, MealCommentsList.class));
        // Window focus is given by hand, since it starts the comment list's loading here.
        all.onWindowFocusChanged(true);
        final ListView list = (ListView) all.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        assertEquals("Porzioni abbondanti.", cell(list, 1, R.id.textview_res_description));

        Groupon_Detail other = detail("3");
        assertEquals("不可退订", text(other, R.id.textview_groupondetail_retreat));
        assertEquals("需电话预定", text(other, R.id.textview_groupondetail_preordertype));
        // A deal with no comments shows the nograde string in place of a count.
        assertEquals(string(R.string.nograde), text(other, R.id.grade_communt_count));
    }

    @Test
    public void shareOnADealThatHasNotLoadedDoesNothing() throws Exception {
        // No deal has id 99 on the server, so the detail screen never leaves its loading state.
        final Groupon_Detail d = open(Groupon_Detail.class, new Intent().putExtra("id", "99"));
        d.findViewById(R.id.linear_share).performClick(); // before the deal has loaded
        // the stand-in knows no deal 99: the content stays hidden and share still opens nothing
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, d.findViewById(R.id.scrollview_contant).getVisibility());
        d.findViewById(R.id.linear_share).performClick();
        // The dialog from the load is closed, so a showing dialog here could only come from share.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectingADealNeedsLoginAndTogglesIt() throws Exception {
        Groupon_Detail d = detail("2");
        d.findViewById(R.id.linear_collection).performClick();
        // Collecting while logged out opens login and does not change the favourite.
        started(d, login.class);
        login();
        d.findViewById(R.id.linear_collection).performClick();
        waitFor(() -> toast("收藏成功"));
        // Opening the detail again reads the favourite state from the server, not from the old
        // screen.
        d = detail("2");
        assertEquals(R.drawable.icon_collection_checked, icon(d));
        d.findViewById(R.id.linear_collection).performClick();
        waitFor(() -> toast("取消收藏"));
        assertEquals(R.drawable.icon_collection_unchecked, icon(detail("2")));
    }

    @Test
    public void orderIsChargedWithTheBestCouponAndGetsTicketsOnceThePaymentGoesThrough() throws Exception {
        login();
        // 4200 日元 at 0.048: the 30 元 coupon (满200元可用) is the best one and the charge takes it
        PaymentOrder sushi = commit("5", 1);
        assertEquals("201.60元", text(sushi, R.id.textview_paymentorder_totalprice));
        assertEquals("30元优惠券", text(sushi, R.id.textview_coupon));
        assertTrue(pay(sushi, "fail").contains("\"amount\":\"17160\""));

        PaymentOrder p = commit("1", 2);
        assertEquals("7.80", text(p, R.id.textview_paymentorder_currentparities));
        // 2 × 374.40 = 748.80 at rate 7.80; less 30 gives 718.80, sent as 71880.
        assertEquals("748.80元", text(p, R.id.textview_paymentorder_totalprice));
        assertEquals("30元优惠券", text(p, R.id.textview_coupon));
        assertEquals("718.80元", text(p, R.id.textview_dprice_coupon));
        assertTrue(pay(p, "fail").contains("\"amount\":\"71880\""));
        PaymentResult failed = open(PaymentResult.class, started(p, PaymentResult.class));
        assertEquals("购买失败", text(failed, R.id.textview_payment_status));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) failed.findViewById(R.id.swiperefreshLayout);
        pullToRefresh(swipe);
        // On a failed order, refreshing ends at once and leaves the spinner stopped.
        assertFalse(swipe.isRefreshing());

        // The same payment screen can be paid again after a failure; this time tickets are issued.
        pay(p, "success");
        PaymentResult r = open(PaymentResult.class, started(p, PaymentResult.class));
        final ListView tickets = (ListView) r.findViewById(R.id.myListview_paymentresult);
        waitFor(() -> tickets.getAdapter().getCount() == 2);
        assertEquals(string(R.string.payment_success), text(r, R.id.textview_lineartitlebar_title));
        assertEquals("双人罗马面食套餐", text(r, R.id.textview_paymentresult_name));
        // Each ticket code shown is 12 characters long.
        assertEquals(12, cell(tickets, 0, R.id.item_tickets_coder).length());
    }

    @Test
    public void chosenCouponOrNoneIsWhatTheChargeUses() throws Exception {
        login();
        PaymentOrder p = commit("1", 1);
        p.findViewById(R.id.linear_other).performClick();
        Intent i = started(p, ChooseCoupon.class);
        // The chooser gets the one-unit price in yuan, 374.40, to judge which coupons apply.
        assertEquals("374.40", i.getStringExtra("price"));
        ChooseCoupon choose = open(ChooseCoupon.class, i);
        choose.onWindowFocusChanged(true);
        final ListView list = (ListView) choose.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 2);
        // The two coupons may come in either order, so the row whose amount is 10 is clicked.
        shadowOf(list).performItemClick(cell(list, 1, R.id.textview_coupon_touse_num).equals("10") ? 1 : 2);
        assertTrue(choose.isFinishing());
        assertEquals("10元优惠券", text(p, R.id.textview_coupon));
        // 374.40 − 10 = 364.40, sent as 36440 in the charge.
        assertEquals("364.40元", text(p, R.id.textview_dprice_coupon));
        assertTrue(pay(p, "cancel").contains("\"amount\":\"36440\""));
        assertTrue(toast("购买取消，请重新购买"));

        p.findViewById(R.id.linear_other).performClick();
        // The no-choose button clears the coupon, so the charge is the full 374.40, or 37440.
        open(ChooseCoupon.class, started(p, ChooseCoupon.class)).findViewById(R.id.relative_titlebar_nochoose).performClick();
        assertEquals("无", text(p, R.id.textview_coupon));
        assertTrue(pay(p, "cancel").contains("\"amount\":\"37440\""));
    }

    @Test
    public void orderAndChargeNeedALiveSession() throws Exception {
        Groupon_Detail d = detail("1");
        d.findViewById(R.id.button_groupondetail_rightbuy).performClick();
        CommitMorder c = open(CommitMorder.class, started(d, CommitMorder.class));
        // The count does not drop below 1.
        c.findViewById(R.id.linear_less).performClick();
        assertEquals("1", text(c, R.id.textview_setmeal_num));
        c.findViewById(R.id.button_commit).performClick();
        started(c, login.class);

        login();
        PaymentOrder pending = commit("1", 1);
        // A session the server rejects must send the user back to login and clear the login flag.
        MyApplication.updataSharePrefsData("SESSIONID", "expired");
        c.findViewById(R.id.button_commit).performClick();
        started(c, login.class);
        assertEquals("", MyApplication.getSharePrefsData("1.1.3isLogin"));
        // Setting the flag back on means the next check, on the payment screen, hits only the
        // rejected session.
        MyApplication.updataSharePrefsData("1.1.3isLogin", "true");
        pending.findViewById(R.id.button_paymentorder_positive).performClick();
        started(pending, login.class);
        assertEquals("", MyApplication.getSharePrefsData("1.1.3isLogin"));
    }
}
