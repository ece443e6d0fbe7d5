/*
 * Robolectric tests for the group-buy order list: per-state tabs, paying, order detail,
 * collecting, reviewing, deletion, refunds and an expired session. A server restart before each
 * test keeps orders of earlier tests out of the counts. orders opens the list from the mine tab;
 * page shows one tab and waits until it holds a given number of orders with no refresh running;
 * row and label read an order's view, skipping one leading adapter entry. Tests create orders,
 * change their tickets through the server's store, and check the labels and screens that follow.
 */
package com.Lorritia.TubbanClient;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.TestActivity.ActivityRebate;
import com.Lorritia.TubbanClient.TestActivity.ActivityResult;
import com.Lorritia.TubbanClient.TestActivity.GroupbuyEditComment;
import com.Lorritia.TubbanClient.TestActivity.Groupon_Detail;
import com.Lorritia.TubbanClient.TestActivity.MorderDetail;
import com.Lorritia.TubbanClient.TestActivity.MyGrouponOrder;
import com.Lorritia.TubbanClient.TestActivity.PaymentOrder;
import com.Lorritia.TubbanClient.TestActivity.PaymentResult;
import com.Lorritia.TubbanClient.TestActivity.QRcode;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.service.UpLoadIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static com.Lorritia.TubbanClient.GroupbuyTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrdersTest extends AppTest {

    @Before
    public void freshServer() throws Exception {
        // Each test starts from an empty order history, so row counts such as 1 or 2 refer only to
        // orders made in that test.
        restartServer();
    }

    /** My group-buy orders, opened from the mine tab. */
    static MyGrouponOrder orders() throws Exception {
        // The mine tab must be selected before its group-buy order entry can be clicked.
        MainActivity main = main();
        main.findViewById(R.id.tab_mine).performClick();
        main.findViewById(R.id.linear_groupbuyorder).performClick();
        MyGrouponOrder o = open(MyGrouponOrder.class, started(main, MyGrouponOrder.class));
        o.onWindowFocusChanged(true);
        return o;
    }

    /** Shows tab i and waits until its list holds n orders and no refresh runs. */
    static ListView page(MyGrouponOrder o, int i, final int n) throws Exception {
        // Tab indices used below: 0 all orders, 1 to pay, 2 to use, 4 refunds.
        ViewPager pager = (ViewPager) o.findViewById(R.id.main_vp);
        pager.setCurrentItem(i);
        final View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        final ListView l = (ListView) v.findViewById(R.id.listview);
        // Waiting for refreshing to stop as well keeps a late refresh from replacing the rows
        // after the count matched.
        waitFor(() -> rows(l) == n && !((SwipeRefreshLayout) v.findViewById(R.id.swiperefreshLayout)).isRefreshing());
        return l;
    }

    static View row(ListView l, int i) {
        // Adds one to skip the leading adapter entry, so order 0 is adapter position 1, the same
        // position the item clicks below use.
        return l.getAdapter().getView(i + 1, null, l);
    }

    static String label(ListView l, int i) {
        return text(row(l, i), R.id.textview_item_myorders_status);
    }

    static void confirm() {
        // Presses the dialog's confirm button; the confirmation dialogs in these tests use this
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_register_login).performClick();
    }

    static String firstTicket(PaymentResult r) {
        ListView l = (ListView) r.findViewById(R.id.myListview_paymentresult);
        // The ticket code from the first row of the payment result is used to consume or match
        // that ticket later.
        return cell(l, 0, R.id.item_tickets_coder);
    }

    /**
     * An unpaid and a paid order appear under all with their state labels, the to-pay tab pays the
     * unpaid one from its row or its detail, and the to-use tab's detail lists the ticket and
     * offers a refund.
     */
    @Test
    public void ordersAreListedByStateAndOpenTheirDetail() throws Exception {
        login();
        String unpaid = commit("1", 1).getIntent().getStringExtra("id");
        paidOrder("2", 1);
        MyGrouponOrder o = orders();
        ListView all = page(o, 0, 2);
        // The paid order is listed first and the unpaid one second.
        assertEquals("待消费", label(all, 0));
        assertEquals("待支付", label(all, 1));
        ListView topay = page(o, 1, 1);
        row(topay, 0).findViewById(R.id.button_item_myorder_action).performClick();
        // The row's action button on the to-pay tab starts payment for the unpaid order's id.
        assertEquals(unpaid, started(o, PaymentOrder.class).getStringExtra("id"));

        shadowOf(topay).performItemClick(1);
        final MorderDetail pay = open(MorderDetail.class, started(o, MorderDetail.class));
        waitFor(() -> text(pay, R.id.textview_orderdetail_name).equals("双人罗马面食套餐"));
        pay.findViewById(R.id.button_fragmenttopay_pay).performClick();
        assertEquals(unpaid, started(pay, PaymentOrder.class).getStringExtra("id"));

        shadowOf(page(o, 2, 1)).performItemClick(1);
        MorderDetail use = open(MorderDetail.class, started(o, MorderDetail.class));
        final ListView tickets = (ListView) use.findViewById(R.id.myListview_tubbantickets);
        waitFor(() -> tickets.getAdapter().getCount() == 1);
        // A paid, unused order shows its single ticket and the refund button.
        assertEquals(View.VISIBLE, use.findViewById(R.id.btn_rebate).getVisibility());
    }

    /**
     * A paid order is collected from its row; once its ticket is consumed it moves to the review
     * state, and a submitted review is uploaded and raises the deal's comment count.
     */
    @Test
    public void usedOrderIsCollectedAndReviewed() throws Exception {
        login();
        String ticket = firstTicket(paidOrder("1", 1));
        MyGrouponOrder o = orders();
        row(page(o, 0, 1), 0).findViewById(R.id.button_item_myorder_action).performClick();
        waitFor(() -> toast("收藏成功"));
        // After collecting, the row's action button is hidden.
        assertEquals(View.GONE, row(page(o, 0, 1), 0).findViewById(R.id.button_item_myorder_action).getVisibility());

        // Consuming the ticket on the server turns the order into "待评价", which the reopened list
        // must show.
        server.store.consumeTicket(ticket);
        o = orders();
        ListView all = page(o, 0, 1);
        assertEquals("待评价", label(all, 0));
        row(all, 0).findViewById(R.id.button_item_myorder_action).performClick();
        assertEquals("1", started(o, GroupbuyEditComment.class).getStringExtra("meal_id"));
        shadowOf(all).performItemClick(1);
        final MorderDetail d = open(MorderDetail.class, started(o, MorderDetail.class));
        waitFor(() -> text(d, R.id.textview_orderdetail_name).length() > 0);
        // recreated by the system, the detail asks for this order again, never for one without an id
        final ActivityController<MorderDetail> recreated = Robolectric.buildActivity(MorderDetail.class, d.getIntent()).setup().recreate();
        waitFor(() -> text(recreated.get(), R.id.textview_orderdetail_name).length() > 0);
        // The recreated detail must not have shown the "没有数据" toast.
        assertFalse(toast("没有数据"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.textview_comments).getVisibility());
        d.findViewById(R.id.textview_comments).performClick();
        GroupbuyEditComment edit = open(GroupbuyEditComment.class, started(d, GroupbuyEditComment.class));
        // The deal page is opened before the review is sent, so the later wait checks that an
        // already open page shows the new count.
        final Groupon_Detail deal = detail("1");
        edit.findViewById(R.id.complete_ll).performClick();
        // A review with no text is refused with a toast; a rating and text let it finish.
        assertTrue(toast("评论不能为空"));
        edit.findViewById(R.id.rating_score_4).performClick();
        ((EditText) edit.findViewById(R.id.edittext_content)).setText("分量很足");
        edit.findViewById(R.id.complete_ll).performClick();
        assertTrue(edit.isFinishing());
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The review is sent by UpLoadIntentService; running its handleIntent here performs the
        // upload the editor started.
        Robolectric.buildIntentService(UpLoadIntentService.class, upload).create().handleIntent();
        waitFor(() -> text(deal, R.id.grade_communt_count).equals("查看全部2条评论"));
        assertEquals("已评价", label(page(orders(), 0, 1), 0));
    }

    /**
     * In edit mode only unpaid or used orders can be selected; the unpaid order is deleted and the
     * paid one stays.
     */
    @Test
    public void onlyUnpaidOrUsedOrdersCanBeDeleted() throws Exception {
        login();
        commit("1", 1);
        paidOrder("2", 1);
        MyGrouponOrder o = orders();
        ListView all = page(o, 0, 2);
        o.findViewById(R.id.relative_titlebar_edit).performClick();
        o.findViewById(R.id.button_delete).performClick();
        // Delete with nothing selected shows an alert toast instead of deleting.
        assertTrue(toast(string(R.string.delete_alert)));
        shadowOf(all).performItemClick(1);
        // Clicking the paid, unused order leaves the button without a count, so it was not
        // selected; clicking the unpaid one makes it "(1)".
        assertEquals(string(R.string.delete), text(o, R.id.button_delete));
        shadowOf(all).performItemClick(2);
        assertEquals(string(R.string.delete) + "(1)", text(o, R.id.button_delete));
        o.findViewById(R.id.button_delete).performClick();
        confirm();
        waitFor(() -> toast(string(R.string.delete_success)));
        assertEquals("待消费", label(page(o, 0, 1), 0));
        // After deletion the title bar returns to its edit label.
        assertEquals(string(R.string.edit), text(o, R.id.textview_lineartitlebar_edit));
    }

    /**
     * A two-ticket order shows both codes, and once one ticket is used the other is refunded: the
     * order moves to the refunds tab and the remaining ticket is frozen.
     */
    @Test
    public void unusedTicketsShowAsQrCodesAndAreRefunded() throws Exception {
        login();
        PaymentResult r = paidOrder("2", 2);
        String used = firstTicket(r);
        // The detail is opened directly with the order id from the payment result and status 1.
        Intent i = new Intent().putExtra("id", r.getIntent().getStringExtra("order_id")).putExtra("status", 1);
        MorderDetail d = open(MorderDetail.class, i);
        final ListView tickets = (ListView) d.findViewById(R.id.myListview_tubbantickets);
        waitFor(() -> tickets.getAdapter().getCount() == 2);
        shadowOf(tickets).performItemClick(0);
        final QRcode qr = open(QRcode.class, started(d, QRcode.class));
        final ListView codes = (ListView) qr.findViewById(R.id.mylistview_qrcode);
        waitFor(() -> codes.getAdapter().getCount() == 2);
        // The QR list shows the codes in ticket order, and its count reads "2".
        assertEquals(used, cell(codes, 0, R.id.textview_qrcode));
        assertEquals("2", text(qr, R.id.textview_qrcode_num));

        server.store.consumeTicket(used);
        d = open(MorderDetail.class, i);
        final View refund = d.findViewById(R.id.btn_rebate);
        waitFor(() -> refund.getVisibility() == View.VISIBLE);
        refund.performClick();
        Intent ri = started(d, ActivityRebate.class);
        ActivityRebate rebate = open(ActivityRebate.class, ri);
        rebate.findViewById(R.id.rebate_btn_submit).performClick();
        // Submitting with no reason chosen is refused; with a reason but no ticket chosen, the
        // order-status error toast is expected.
        assertTrue(toast(string(R.string.rebate_unlegal)));
        shadowOf((ListView) rebate.findViewById(R.id.rebate_reason)).performItemClick(0);
        rebate.findViewById(R.id.rebate_btn_submit).performClick();
        confirm();
        waitFor(() -> toast(string(R.string.rebate_orderstatus_err)));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma decimal separator: the total still reads with a dot
        try {
            shadowOf((ListView) rebate.findViewById(R.id.rebate_orderlist)).performItemClick(0);
        } finally {
            Locale.setDefault(locale);
        }
        // One remaining ticket gives a refund of 171.60, written with a dot even though the ticket
        // was picked under the German locale.
        assertTrue(text(rebate, R.id.rebate_money).contains("171.60"));
        rebate.findViewById(R.id.rebate_btn_submit).performClick();
        confirm();
        Intent done = started(rebate, ActivityResult.class);
        // Returning RESULT_OK from the result screen finishes the refund screen, whose result code
        // is then passed back to the detail.
        shadowOf(rebate).receiveResult(done, Activity.RESULT_OK, null);
        assertTrue(rebate.isFinishing());
        shadowOf(d).receiveResult(ri, shadowOf(rebate).getResultCode(), null);
        // After the refund the detail hides its refund button.
        waitFor(() -> refund.getVisibility() == View.GONE);
        MyGrouponOrder o = orders();
        ListView refunds = page(o, 4, 1);
        assertEquals("正在退款", label(refunds, 0));
        shadowOf(refunds).performItemClick(1);
        final ListView left = (ListView) open(MorderDetail.class, started(o, MorderDetail.class)).findViewById(R.id.myListview_tubbantickets);
        waitFor(() -> left.getAdapter().getCount() == 2);
        // The used ticket stays first; the refunded second ticket is shown as "冻结".
        assertEquals("冻结", cell(left, 1, R.id.item_tickets_status));
    }

    /**
     * When the stored session has expired, the order list shows a dialog whose confirm starts
     * login and clears the stored login flag.
     */
    @Test
    public void expiredSessionOnTheListAsksToLogInAgain() throws Exception {
        login();
        MyApplication.updataSharePrefsData("SESSIONID", "expired");
        MyGrouponOrder o = orders();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        started(o, login.class);
        assertEquals("", MyApplication.getSharePrefsData("1.1.3isLogin"));
    }
}
