/*
 * Robolectric tests of ordering dishes at a restaurant table and of managing those orders: a cart
 * is built on a restaurant's recommended dishes and submitted, and the order is followed through
 * its states, lists, deletion, amendment and payment. Each test that needs it first runs startApp,
 * which leaves the main screen in main and the user logged in. Helpers such as menuOf, submit and
 * orderAt chain screens by building whatever activity the previous screen started. Every activity
 * built through build is recorded in built, and closeAll tears all of them down after each test,
 * newest first, while orderAt closes only the screens it opened. Order states are moved on with
 * takeRorder and closeRorder on the server's store, and the screens are then made to catch up by a
 * push message or a pause and resume.
 */
package com.Lorritia.TubbanClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.TakeOrder.Gson_Rorders;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.TestActivity.ActivityOrderDetail;
import com.Lorritia.TubbanClient.TestActivity.ActivityResult;
import com.Lorritia.TubbanClient.TestActivity.ActivityTakeOrder;
import com.Lorritia.TubbanClient.TestActivity.ActivityoriginLan;
import com.Lorritia.TubbanClient.TestActivity.PaymentOrder;
import com.Lorritia.TubbanClient.TestActivity.RecommendMenu;
import com.Lorritia.TubbanClient.TestActivity.RestaurantDetail;
import com.Lorritia.TubbanClient.TestActivity.RestaurantMenu1;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReservationTest extends AppTest {
    // the stand-in lives for the whole class, so each test orders at restaurants of its own
    private static final String ENZO = "b-rome-enzo", REMO = "b-rome-remo", MANDARIN = "b-rome-mandarin",
            RATANA = "b-milan-ratana", SETA = "b-milan-seta", FLORE = "b-paris-flore", JANOU = "b-paris-janou",
            MARIO = "b-florence-mario", SUSHIDAI = "b-tokyo-sushidai", ICHIRAN = "b-tokyo-ichiran";
    /**
     * Main screen left by startApp; myOrders starts from its tabs, so tests that list orders must
     * call startApp first.
     */
    private MainActivity main;
    /** Screens opened so far; all are destroyed when a test ends, so none hears the next test's events. */
    private final List<ActivityController<?>> built = new ArrayList<>();

    @After
    public void closeAll() {
        // Zero closes every screen recorded during the test.
        closeFrom(0);
    }

    /**
     * Pops from the end of built, so screens are paused, stopped and destroyed newest first and
     * everything below index n is kept; with n at or above the size nothing happens.
     */
    private void closeFrom(int n) {
        while (built.size() > n) built.remove(built.size() - 1).pause().stop().destroy();
    }

    /** First run as a user makes it: city Rome, the main screen (which caches exchange rates), then login. */
    private void startApp() throws Exception {
        WelcomeActivity welcome = open(new Intent(RuntimeEnvironment.application, WelcomeActivity.class));
        // The first-run city grid is clicked at position 0, and the main screen is then built from
        // the intent the welcome screen started.
        shadowOf((GridView) welcome.findViewById(R.id.gridview_firstIn)).performItemClick(0);
        main = open(shadowOf(welcome).getNextStartedActivity());
        // Login waits until the exchange-rate preference is non-empty, so the rates stored by the
        // main screen are in place before any price is shown.
        waitFor(() -> !MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES).isEmpty());
        login();
    }

    /** Builds the screen the intent names, as Android would, and gives it window focus. */
    private <T extends Activity> ActivityController<T> build(Intent intent) throws Exception {
        // The intent must name an explicit component; the unchecked cast trusts the caller's T to
        // match that class, and a wrong T fails only where the result is used.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and becoming
        // visible; window focus is then given as a device would.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true);
        // Recording the controller is what lets closeFrom destroy it later.
        built.add(controller);
        return controller;
    }

    private <T extends Activity> T open(Intent intent) throws Exception {
        return this.<T>build(intent).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the confirming button of the dialog on screen. */
    private static void confirm(String message) throws Exception {
        // Polls because the dialog may appear only after an asynchronous reply; a dialog of
        // another type, or one no longer showing, is not accepted.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyRegisterDoneDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is checked before clicking, so a test fails on the wrong dialog instead of
        // confirming it.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.alert_myView)).getText().toString());
        dialog.findViewById(R.id.button_dialog_register_login).performClick();
    }

    /** A restaurant's recommended dishes (as its detail screen opens them), in ordering mode after 点菜. */
    private RecommendMenu menuOf(String uuid) throws Exception {
        final RestaurantDetail detail = open(new Intent(RuntimeEnvironment.application, RestaurantDetail.class).putExtra("uuid", uuid));
        // The detail counts as loaded once its scroll view turns visible.
        waitFor(() -> shown(detail, R.id.scrollview_resdetail));
        detail.findViewById(R.id.linear_resdetail_recommend).performClick();
        final RecommendMenu menu = open(shadowOf(detail).getNextStartedActivity());
        final GridView grid = (GridView) menu.findViewById(R.id.mygridview_recommend);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // The right title-bar button switches the menu into ordering mode, which shows the
        // shopping bar.
        menu.findViewById(R.id.relative_titlebar_right).performClick();
        waitFor(() -> shown(menu, R.id.linear_shoppingbar));
        return menu;
    }

    /** Taps "+" on the given grid positions, submits the cart and opens the order screen it leads to. */
    private ActivityOrderDetail submit(final RecommendMenu menu, int... dishes) throws Exception {
        GridView grid = (GridView) menu.findViewById(R.id.mygridview_recommend);
        for (int i : dishes) {
            // Each position is a tap on a freshly inflated row view; a position listed twice adds
            // that dish twice, so 0, 0, 1 gives two of dish 0 and one of dish 1.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.linear_cartes_add).performClick();
        }
        menu.findViewById(R.id.textview_shoppingcart_ensure).performClick();
        // peek leaves the intent queued so the next line can take it.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        // The order screen must be started with extra recommend set to the string true.
        assertEquals("true", next.getStringExtra("recommend"));
        return loaded(next);
    }

    private ActivityOrderDetail loaded(Intent intent) throws Exception {
        final ActivityOrderDetail order = open(intent);
        // The order screen counts as loaded once xScrollView is visible.
        waitFor(() -> shown(order, R.id.xScrollView));
        return order;
    }

    /** Orders the dishes and leaves the screens again; returns the order's id. */
    private String orderAt(String uuid, int... dishes) throws Exception {
        // Size before the menu screens open; closing back to it removes the detail, menu and order
        // screens opened here while main and anything earlier stay.
        int n = built.size();
        // The order id is read from the order-number view of the order screen.
        String id = text(submit(menuOf(uuid), dishes), R.id.order_num_tv);
        closeFrom(n);
        return id;
    }

    /** 我的 → 点菜订单, both tabs loaded. */
    private ActivityTakeOrder myOrders() throws Exception {
        // Mine tab first, then the take-order entry on it; the list screen is built from the
        // intent main started.
        main.findViewById(R.id.tab_mine).performClick();
        main.findViewById(R.id.linear_take_order).performClick();
        final ActivityTakeOrder screen = open(shadowOf(main).getNextStartedActivity());
        // Both tabs are taken as loaded once the loading overlay is hidden.
        waitFor(() -> !shown(screen, R.id.relative_loading));
        return screen;
    }

    private static ListView list(ActivityTakeOrder screen, int tab) {
        // The tab index is used as an index into the fragment manager's list, so this depends on
        // the pager's fragments being added in tab order.
        Fragment page = screen.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) page.getView().findViewById(R.id.listview);
    }

    /** Ids of the orders a list shows, each with its list position. */
    private static Map<String, Integer> rows(ListView list) {
        // The linked map keeps list order; rows that are not orders are skipped, and an id
        // appearing twice keeps its later position.
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Gson_Rorders.Order) ids.put(((Gson_Rorders.Order) item).id, i);
        }
        return ids;
    }

    @Test
    public void dishesOrderedAtTheTableAwaitTheRestaurantThenShowConfirmed() throws Exception {
        startApp();
        // Positions 0, 0, 1 put dish 0 in twice and dish 1 once, which makes two rows in the order
        // list and a total of 38 euros.
        final ActivityOrderDetail order = submit(menuOf(ENZO), 0, 0, 1);
        assertEquals("待确认", text(order, R.id.order_state_tv));
        assertEquals("Da Enzo al 29", text(order, R.id.restaurant_name_tv));
        assertEquals(2, ((ListView) order.findViewById(R.id.listview_orderdetail)).getAdapter().getCount());
        assertEquals("38 欧元", text(order, R.id.total_tv));
        // 38 euros shown as 296.40 yuan is a rate of 7.8 per euro.
        assertEquals("296.40元", text(order, R.id.total_rmb));
        // While pending, the order can still be deleted.
        assertTrue(shown(order, R.id.delete_tv));

        String id = text(order, R.id.order_num_tv);
        // The order is taken on the server only; the state on screen is expected to change after
        // the push below is handled.
        server.store.takeRorder(id);
        // A push carrying code push_rorder_taken and the order id, handed straight to the push
        // agent's message handler as a notification would be.
        UMessage push = new UMessage();
        push.extra.put("code", "push_rorder_taken");
        push.extra.put("order_id", id);
        PushAgent.getInstance(order).getMessageHandler().dealWithNotificationMessage(order, push);
        waitFor(() -> text(order, R.id.order_state_tv).equals("未付款"));
        // Once confirmed, the pay bar shows and both delete and amend are hidden.
        assertTrue(shown(order, R.id.linear_pay));
        assertFalse(shown(order, R.id.delete_tv) || shown(order, R.id.order_state_update));
        // Tapping the notification must start, from the application rather than the order screen,
        // a screen for that order.
        PushAgent.getInstance(order).getNotificationClickHandler().dealWithCustomAction(order, push);
        assertEquals(id, shadowOf(RuntimeEnvironment.application).getNextStartedActivity().getStringExtra("order"));
    }

    @Test
    public void myDishOrdersListPendingAndConfirmedApartAndOpenTheirDetail() throws Exception {
        startApp();
        // Two orders at different restaurants; only the second is then taken on the server.
        String pending = orderAt(REMO, 0), confirmed = orderAt(MANDARIN, 0);
        server.store.takeRorder(confirmed);
        ActivityTakeOrder screen = myOrders();
        Map<String, Integer> tab0 = rows(list(screen, 0));
        // Tab 0 lists only the pending order.
        assertTrue(tab0.containsKey(pending) && !tab0.containsKey(confirmed));

        ((ViewPager) screen.findViewById(R.id.main_vp)).setCurrentItem(1);
        final ListView tab1 = list(screen, 1);
        // Polled because the second tab's list may fill only after the page change.
        waitFor(() -> rows(tab1).containsKey(confirmed));
        assertFalse(rows(tab1).containsKey(pending));

        // The position comes from the map read before the page switch.
        shadowOf(list(screen, 0)).performItemClick(tab0.get(pending));
        assertEquals(pending, shadowOf(screen).getNextStartedActivity().getStringExtra("order"));
    }

    @Test
    public void ordersAreDeletedFromTheListInEditModeAndByLongPress() throws Exception {
        startApp();
        // Three pending orders, one per restaurant, all listed in tab 0.
        final String a = orderAt(RATANA, 0), b = orderAt(SETA, 0), c = orderAt(FLORE, 0);
        final ActivityTakeOrder screen = myOrders();
        final ListView pending = list(screen, 0);
        Map<String, Integer> at = rows(pending);

        screen.findViewById(R.id.relative_titlebar_edit).performClick();
        // In edit mode, pressing delete with nothing selected only warns.
        screen.findViewById(R.id.button_delete).performClick();
        assertEquals("请先选择要删除的订单", ShadowToast.getTextOfLatestToast());
        // Clicks toggle selection: a on, b on, b off, c on, leaving a and c selected, so the
        // button reads 删除(2).
        shadowOf(pending).performItemClick(at.get(a));
        shadowOf(pending).performItemClick(at.get(b));
        shadowOf(pending).performItemClick(at.get(b));
        shadowOf(pending).performItemClick(at.get(c));
        assertEquals("删除(2)", text(screen, R.id.button_delete));
        screen.findViewById(R.id.button_delete).performClick();
        confirm("确定删除2个订单吗？");
        // After confirming, a and c go while b stays; the toast and the title bar leaving edit
        // mode are checked once the list has updated.
        waitFor(() -> !rows(pending).containsKey(a));
        assertTrue(rows(pending).containsKey(b) && !rows(pending).containsKey(c));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", text(screen, R.id.textview_lineartitlebar_edit));

        // The long press is fired through the listener directly, with a null view and id 0, at b's
        // current position.
        pending.getOnItemLongClickListener().onItemLongClick(pending, null, rows(pending).get(b), 0);
        confirm("是否删除记录");
        waitFor(() -> !rows(pending).containsKey(b));
        // Reopening the order list shows b still gone, not only missing from the old screen's
        // adapter.
        assertFalse(rows(list(myOrders(), 0)).containsKey(b));
    }

    @Test
    public void aPendingOrderIsDeletedFromItsDetailAndLeavesTheList() throws Exception {
        startApp();
        final String id = orderAt(MARIO, 0);
        ActivityTakeOrder screen = myOrders();
        final ListView pending = list(screen, 0);
        // The detail is opened from the pending list rather than built directly, so the list
        // screen stays open to be checked afterwards.
        shadowOf(pending).performItemClick(rows(pending).get(id));
        final ActivityOrderDetail order = loaded(shadowOf(screen).getNextStartedActivity());
        order.findViewById(R.id.delete_tv).performClick();
        confirm("删除");
        // The detail finishes itself after deleting.
        waitFor(order::isFinishing);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        // The same list object no longer holds the id, without the screen being reopened.
        assertFalse(rows(pending).containsKey(id));
        // Opening the deleted order by id only toasts 没有数据.
        open(new Intent(RuntimeEnvironment.application, ActivityOrderDetail.class).putExtra("order", id));
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOrderIsAmendedWhilePendingAndPaidOnceConfirmed() throws Exception {
        startApp();
        // Dishes 0 and 1, so the cart holds two entries when amending.
        String id = orderAt(JANOU, 0, 1);
        Intent detail = new Intent(RuntimeEnvironment.application, ActivityOrderDetail.class).putExtra("order", id);
        // Controller kept so the screen can be paused and resumed to reload it later.
        ActivityController<ActivityOrderDetail> c = build(detail);
        final ActivityOrderDetail order = c.get();
        waitFor(() -> shown(order, R.id.xScrollView));
        // The amend button starts the full menu in check mode for this restaurant and order, with
        // the order's dishes already loaded into the shared cart list.
        order.findViewById(R.id.order_state_update).performClick();
        Intent amend = shadowOf(order).getNextStartedActivity();
        assertEquals(RestaurantMenu1.class.getName(), amend.getComponent().getClassName());
        assertEquals(JANOU, amend.getStringExtra("business_uuid"));
        assertEquals(id, amend.getStringExtra("order_id"));
        assertTrue(amend.getBooleanExtra("isCheck", false));
        assertEquals(2, MyApplication.cartList.size());
        final RestaurantMenu1 menu = open(amend);
        // The menu is ready when its bar shows the two dishes from the cart.
        waitFor(() -> shown(menu, R.id.linear_shoppingbar) && text(menu, R.id.textview_shoppingcart_num).equals("2"));
        ListView bar = (ListView) menu.findViewById(R.id.myListview_shoppingbar);
        // One more of the first cart row; resubmitting shows the amended total of 52 euros on a
        // new order screen.
        bar.getAdapter().getView(0, null, bar).findViewById(R.id.linear_add_orange).performClick();
        menu.findViewById(R.id.textview_shoppingcart_ensure).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals("52 欧元", text(loaded(shadowOf(menu).getNextStartedActivity()), R.id.total_tv));
        // On the first order screen, still open, showlan hands the order's response text to
        // ActivityoriginLan, and it must contain 巧克力慕斯.
        order.findViewById(R.id.showlan).performClick();
        Intent lan = shadowOf(order).getNextStartedActivity();
        assertEquals(ActivityoriginLan.class.getName(), lan.getComponent().getClassName());
        assertTrue(lan.getStringExtra("response").contains("巧克力慕斯"));

        server.store.takeRorder(id);
        // The test relies on pause then resume reloading the order so that the server change is
        // picked up.
        c.pause().resume();
        waitFor(() -> text(order, R.id.order_state_tv).equals("未付款"));
        // Pay now starts PaymentOrder with order type 1, the order id and the amended total 52 as
        // a string.
        order.findViewById(R.id.btn_now_pay).performClick();
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PaymentOrder.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("order_type"));
        assertEquals(id, pay.getStringExtra("id"));
        assertEquals("52", pay.getStringExtra("totalprice"));
        // The online-pay button must leave the order in state 现金支付 with the pay bar hidden.
        order.findViewById(R.id.btn_online_pay).performClick();
        waitFor(() -> text(order, R.id.order_state_tv).equals("现金支付"));
        assertFalse(shown(order, R.id.linear_pay));

        // Closed on the server, the order shows 订单已关闭 after a reload and can no longer be amended.
        server.store.closeRorder(id);
        c.pause().resume();
        waitFor(() -> text(order, R.id.order_state_tv).equals("订单已关闭"));
        assertFalse(shown(order, R.id.order_state_update));
    }

    @Test
    public void orderingRejectsAnEmptyCartATakenOrderAndAnExpiredSession() throws Exception {
        startApp();
        final RecommendMenu empty = menuOf(SUSHIDAI);
        // A fresh menu with an empty cart refuses to submit and only toasts.
        empty.findViewById(R.id.textview_shoppingcart_ensure).performClick();
        assertEquals("还没有点菜", ShadowToast.getTextOfLatestToast());

        // With an order already at ICHIRAN, one more dish is added and the order is taken on the
        // server before submitting, so the submit is refused by a dialog and confirming opens the
        // existing order.
        String id = orderAt(ICHIRAN, 0);
        final RecommendMenu more = menuOf(ICHIRAN);
        GridView grid = (GridView) more.findViewById(R.id.mygridview_recommend);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.linear_cartes_add).performClick();
        server.store.takeRorder(id);
        more.findViewById(R.id.textview_shoppingcart_ensure).performClick();
        confirm("餐厅已确认订单");
        Intent taken = shadowOf(more).getNextStartedActivity();
        assertEquals(id, taken.getStringExtra("order"));

        // With the stored session replaced by an unknown value, opening an order shows the
        // expired-login dialog, and confirming leaves the login flag empty.
        MyApplication.updataSharePrefsData("SESSIONID", "expired");
        open(new Intent(RuntimeEnvironment.application, ActivityOrderDetail.class).putExtra("order", id));
        confirm("登陆过期,请重新登陆");
        assertEquals("", MyApplication.getSharePrefsData("1.1.3isLogin"));
    }

    @Test
    public void cancellingEditModeShowsTheSavedCartAgain() throws Exception {
        startApp();
        // shares ICHIRAN with the test above: each leaves it so the other still holds, in either order
        orderAt(ICHIRAN, 0);
        // The menu reopens with the saved dish already in the cart.
        final RecommendMenu menu = menuOf(ICHIRAN);
        GridView grid = (GridView) menu.findViewById(R.id.mygridview_recommend);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.linear_cartes_add).performClick();
        // One dish added on top of the saved one shows 2; leaving ordering mode shows 1 again, the
        // saved count.
        assertEquals("2", text(menu, R.id.textview_shoppingcart_num));
        menu.findViewById(R.id.relative_titlebar_right).performClick();
        assertEquals("1", text(menu, R.id.textview_shoppingnum_bar));
        // the same on the full menu, opened outside edit mode
        menu.findViewById(R.id.cardview_more).performClick();
        final RestaurantMenu1 full = open(shadowOf(menu).getNextStartedActivity());
        final ListView dishes = (ListView) full.findViewById(R.id.listview_menu);
        // The full menu has three rows.
        waitFor(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() == 3);
        // Ordering mode is entered here, row 1 is added to give 2, and leaving again drops back to
        // the saved 1.
        full.findViewById(R.id.relative_titlebar_right).performClick();
        waitFor(() -> shown(full, R.id.linear_shoppingbar));
        dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.linear_add_orange).performClick();
        assertEquals("2", text(full, R.id.textview_shoppingcart_num));
        full.findViewById(R.id.relative_titlebar_right).performClick();
        assertEquals("1", text(full, R.id.textview_shoppingnum_bar));
    }

    @Test
    public void refundResultPageShowsTheTextAndAnswersOk() throws Exception {
        // Built alone with only a content extra; no startApp or login is needed.
        ActivityResult result = Robolectric.buildActivity(ActivityResult.class,
                new Intent().putExtra("content", "退款将原路退回")).setup().get();
        assertEquals("退款申请已提交", text(result, R.id.textview_lineartitlebar_title));
        assertEquals("退款将原路退回", text(result, R.id.content));
        // The page sets RESULT_OK as soon as it is created.
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    }
}
