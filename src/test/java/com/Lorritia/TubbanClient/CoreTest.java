/*
 * Tests behaviour that spans screens: push notifications, session expiry, an unreachable server,
 * and currency conversion at checkout. Notifications are UMessage objects whose extra map carries
 * code and order_id. They are passed to the message and click handlers registered on the push
 * agent, and the screen a tap opens is read from the application's recorded starts. Several tests
 * build MainActivity through CityTest's Rome flow and log in through AppTest. Tests that stop the
 * server start it again on the same port in a finally block, so later tests can still reach it.
 */
package com.Lorritia.TubbanClient;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyPackageDealsList;
import com.Lorritia.TubbanClient.TestActivity.ActivityOrderDetail;
import com.Lorritia.TubbanClient.TestActivity.CommitMorder;
import com.Lorritia.TubbanClient.TestActivity.Coupon;
import com.Lorritia.TubbanClient.TestActivity.Groupon_Detail;
import com.Lorritia.TubbanClient.TestActivity.MorderDetail;
import com.Lorritia.TubbanClient.TestActivity.PackageDeals;
import com.Lorritia.TubbanClient.TestActivity.PaymentOrder;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreTest extends AppTest {

    private static UMessage push(String code, String orderId) {
        UMessage msg = new UMessage();
        // Only code and order_id are set; the handlers read them from the extra map.
        msg.extra.put("code", code);
        msg.extra.put("order_id", orderId);
        return msg;
    }

    /** Taps a push notification and returns the screen it opens. */
    private static Intent tap(String code, String orderId) {
        Application app = RuntimeEnvironment.getApplication();
        // The click handler starts screens from the application context, so the intent is recorded
        // on the application's shadow, not on an activity.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, push(code, orderId));
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static PackageDeals openGifts() throws Exception {
        // The gift code needs no order id; the PackageDeals screen is built from the tapped intent
        // and given window focus.
        PackageDeals gifts = Robolectric.buildActivity(PackageDeals.class, tap("push_get_gift", "")).setup().get();
        gifts.onWindowFocusChanged(true);
        return gifts;
    }

    @Test
    public void pushArrivalRefreshesTheNewsBadge() throws Exception {
        MainActivity main = CityTest.romeController().get();
        main.findViewById(R.id.tab_mine).performClick();
        final View badge = main.findViewById(R.id.textview_new_num);
        // The badge is hidden before login, so the later VISIBLE state comes from the push and the
        // reload that follows it.
        assertEquals(View.GONE, badge.getVisibility());
        login();
        Application app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, push("push_get_coupon", ""));
        // the seeded user has two welcome coupons and a gift package unread
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.textview_new_num));
    }

    @Test
    public void pushTapOpensTheScreenForItsCode() throws Exception {
        // Before login, an order push opens the login screen instead of the order.
        assertEquals(login.class.getName(), tap("push_rorder_taken", "7").getComponent().getClassName());
        login();
        // a plain notification carries no code: it arrives and is tapped without opening anything
        Application app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, new UMessage());
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, new UMessage());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each code maps to a screen and its extras. rorder_taken passes the id as "order". The
        // morder codes pass it as "id" with a status: 1 for both consumed and payed. refund_accept
        // passes status 5.
        Intent order = tap("push_rorder_taken", "7");
        assertEquals(ActivityOrderDetail.class.getName(), order.getComponent().getClassName());
        assertEquals("7", order.getStringExtra("order"));
        Intent consumed = tap("push_morder_consumed", "8");
        assertEquals(MorderDetail.class.getName(), consumed.getComponent().getClassName());
        assertEquals(1, consumed.getIntExtra("status", 0));
        assertEquals("8", consumed.getStringExtra("id"));
        Intent paid = tap("push_morder_payed", "10");
        assertEquals(MorderDetail.class.getName(), paid.getComponent().getClassName());
        assertEquals(1, paid.getIntExtra("status", 0));
        assertEquals("10", paid.getStringExtra("id"));
        Intent refunded = tap("push_refund_accept", "9");
        assertEquals(5, refunded.getIntExtra("status", 0));
        assertEquals("9", refunded.getStringExtra("id"));
        assertEquals(Coupon.class.getName(), tap("push_get_coupon", "").getComponent().getClassName());

        final PackageDeals gifts = openGifts();
        final ListView list = (ListView) gifts.findViewById(R.id.listview);
        // The list's count includes its header and footer views, so it has data only once the
        // count is larger than both. The first real item sits right after the headers.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("新人礼包", ((Gson_MyPackageDealsList.Data.PackageList) list.getAdapter()
                .getItem(list.getHeaderViewsCount())).getTitle());
    }

    @Test
    public void expiredSessionLogsOutAndOffersLogin() throws Exception {
        MainActivity main = CityTest.romeController().get();
        main.findViewById(R.id.tab_mine).performClick();
        login();
        // the server no longer knows the session the app holds
        MyApplication.updataSharePrefsData("SESSIONID", "expired");
        // Opening gifts sends a request with the stale session; the server rejects it, which
        // causes the logout and the dialog.
        openGifts();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Logout sets both the login flag and the session to empty strings, and the mine tab's
        // username goes back to the login prompt.
        assertEquals("", MyApplication.getSharePrefsData("1.1.3isLogin"));
        assertEquals("", MyApplication.getSharePrefsData("SESSIONID"));
        assertEquals(main.getString(R.string.login_getcoupon), text(main.getWindow().getDecorView(), R.id.textview_mine_username));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登陆过期,请重新登陆", text(dialog.getWindow().getDecorView(), R.id.alert_myView));
        // The dialog button closes the dialog and starts login from the application context.
        dialog.findViewById(R.id.button_dialog_register_login).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        // The port is kept so the server can be started again on it. While it is stopped, every
        // request fails to connect.
        int port = server.port();
        server.stop();
        try {
            final PackageDeals gifts = openGifts();
            waitFor(() -> gifts.findViewById(R.id.relative_nonetwork).getVisibility() == View.VISIBLE);
            // The screen shows both the no-network panel and the network_error toast.
            assertEquals(gifts.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        } finally {
            server = ApiServer.start(port);
        }
    }

    @Test
    public void paymentConvertsWithFetchedExchangeRate() throws Exception {
        login();
        Bundle deal = new Bundle();
        deal.putString("id", "1");
        // Deal 1 is opened directly by id, and its scroll view turns visible once the details
        // load.
        final Groupon_Detail detail = Robolectric.buildActivity(Groupon_Detail.class, new Intent().putExtras(deal)).setup().get();
        waitFor(() -> detail.findViewById(R.id.scrollview_contant).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.button_groupondetail_rightbuy).performClick();
        final CommitMorder commit = CityTest.follow(detail, CommitMorder.class);
        commit.findViewById(R.id.button_commit).performClick();
        // peek leaves the started intent queued, so follow can take it next.
        waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);

        // No exchange rate is cached before the payment screen opens, so the rate it shows must
        // come from a fresh fetch.
        assertEquals("", MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES));
        final PaymentOrder pay = CityTest.follow(commit, PaymentOrder.class);
        // 48 EUR at the stand-in's 7.80
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.textview_paymentorder_currentparities).length() > 0);
        assertEquals("7.80", text(pay.getWindow().getDecorView(), R.id.textview_paymentorder_currentparities));
        // 48 × 7.80 = 374.40, shown with two decimals and the 元 suffix.
        assertEquals("374.40元", text(pay.getWindow().getDecorView(), R.id.textview_paymentorder_totalprice));
        // The fetched response is cached under EXCHANGERATES, with the rate stored as a JSON
        // string.
        assertTrue(MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES).contains("\"rate\":\"7.80\""));
    }
}
