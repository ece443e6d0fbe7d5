/*
 * Robolectric tests that drive the app's first-run city pick, home tab, search, category lists,
 * list filters, location distances and topic pages, checking which screen each tap starts and what
 * the lists show. Most tests start from pickRome, which chooses a city on the welcome grid, and
 * home, which starts MainActivity with that intent and waits for restaurant rows. Each tap is
 * followed by next, which takes the next started intent from the activity's shadow queue and
 * checks its target class. Filtered lists are opened through list, which waits for the loading
 * overlay to disappear. Row identity is checked by the uuids that uuids collects from the adapter.
 */
package com.Lorritia.TubbanClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.ResFilter.ResList;
import com.Lorritia.TubbanClient.Gson.ResFilter.topicList;
import com.Lorritia.TubbanClient.MyView.List2PopWindow;
import com.Lorritia.TubbanClient.MyView.ListPopWindow;
import com.Lorritia.TubbanClient.MyView.MultiPopWindow;
import com.Lorritia.TubbanClient.TestActivity.ActivityEditComment;
import com.Lorritia.TubbanClient.TestActivity.ChineseCooking;
import com.Lorritia.TubbanClient.TestActivity.Cooking;
import com.Lorritia.TubbanClient.TestActivity.LocalCooking;
import com.Lorritia.TubbanClient.TestActivity.Map.WebMapActivity;
import com.Lorritia.TubbanClient.TestActivity.RestaurantDetail;
import com.Lorritia.TubbanClient.TestActivity.SearchActivity;
import com.Lorritia.TubbanClient.TestActivity.SpecialCooking;
import com.Lorritia.TubbanClient.TestActivity.TopicBanner;
import com.Lorritia.TubbanClient.TestActivity.TopicFood;
import com.Lorritia.TubbanClient.TestActivity.TopicRes;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.TestActivity.switchCity.SwitchCity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** Picks Rome on the first-run screen; returns the intent it sends to MainActivity. */
    private static Intent pickRome() {
        // Grid position 0 is the city the later assertions expect ("罗马" and the "b-rome-" uuids);
        // setup() runs create, start and resume, so the grid is laid out before the click.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf((GridView) welcome.findViewById(R.id.gridview_firstIn)).performItemClick(0);
        // Taking the started intent removes it from the shadow's queue, so each pickRome call
        // yields only its own intent.
        return shadowOf(welcome).getNextStartedActivity();
    }

    private static ActivityController<MainActivity> home() throws Exception {
        // Passing the welcome intent into buildActivity makes MainActivity start as if launched
        // from the city pick.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, pickRome()).setup();
        final ListView list = (ListView) main.get().findViewById(R.id.myListview);
        // Rows arrive asynchronously, so the wait keeps every caller from asserting on an adapter
        // that is still empty.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return main;
    }

    private static Intent next(Activity from, Class<?> to) {
        // This consumes one started intent per call, so a test must call next once for each tap
        // that starts a screen to keep later checks aligned. If nothing was started, i is null and
        // the next line fails with a NullPointerException rather than an assertion message.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Intent tapBanner(MainActivity main) {
        View banner = main.findViewById(R.id.viewpager);
        // A raw down and up at the same point, 50 ms apart, goes through the banner's own touch
        // handling, which performClick would bypass.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return next(main, TopicBanner.class);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Uuids of the rows a list shows (headers and footers carry no item). */
    private static List<String> uuids(ListView list) {
        List<String> l = new ArrayList<>();
        // The adapter count includes header and footer positions; only ResList items are kept.
        // With one header, three rows and one footer, the loop visits five positions and returns
        // three uuids in display order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ResList) l.add(((ResList) item).getUuid());
        }
        return l;
    }

    /** Opens a filtered-list host as its intent says and waits until its list request has been answered. */
    private static <T extends Activity> T list(Class<T> host, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(host, intent).setup();
        // Window focus is delivered after setup, as a shown window would get it.
        c.windowFocusChanged(true);
        // Waiting on the loading overlay rather than on the row count lets a screen whose answer
        // is empty return too.
        settle(c.get());
        return c.get();
    }

    private static void settle(final Activity a) throws Exception {
        // Call this after every filter pick; otherwise the list may still hold the rows of the
        // previous request.
        waitFor(() -> a.findViewById(R.id.relative_loading).getVisibility() == View.GONE);
    }

    /**
     * Calls the list's item-click listener directly with a null view and uses the position as the
     * id, so the position must count any header of that popup list.
     */
    private static void pick(View popupContent, int listId, int position) {
        ((ListView) popupContent.findViewById(listId)).performItemClick(null, position, position);
    }

    /**
     * Checks the Rome home page content and that every entry point on it starts the expected
     * screen.
     */
    @Test
    public void homeShowsCityTopicsAndOpensEachEntry() throws Exception {
        MainActivity main = home().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mybanner).getVisibility());
        // The expected text includes the leading bar and two spaces exactly as displayed.
        assertEquals("|  罗马特色美食", ((TextView) main.findViewById(R.id.textview_food)).getText().toString());
        GridView food = (GridView) main.findViewById(R.id.gridview_food), top = (GridView) main.findViewById(R.id.gridview_topres);
        assertEquals("罗马面食", ((topicList) food.getAdapter().getItem(0)).getName());
        assertEquals("罗马高分餐厅", ((topicList) top.getAdapter().getItem(0)).getName());

        // Banner, food topic and top-restaurant topic carry ids 1, 2 and 3, which the following
        // assertions check in the intents.
        Intent i = tapBanner(main);
        assertEquals("罗马美食地图", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("portal_url").endsWith("/page/topic/1"));
        shadowOf(food).performItemClick(0);
        assertEquals("2", next(main, TopicFood.class).getStringExtra("topic_id"));
        shadowOf(top).performItemClick(0);
        assertEquals("3", next(main, TopicRes.class).getStringExtra("topic_id"));
        ListView list = (ListView) main.findViewById(R.id.myListview);
        // No location fix is set in this test, so the distance field of the first row stays
        // hidden; the location test below checks the opposite case.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.textview_res_distance).getVisibility());
        shadowOf(list).performItemClick(0);
        // The detail intent must carry the uuid of the first row that was clicked.
        assertEquals(uuids(list).get(0), next(main, RestaurantDetail.class).getStringExtra("uuid"));

        // Both the food entry and the "check more" link start Cooking; the other three entries
        // each start their own category screen.
        tap(main, R.id.linear_food);
        next(main, Cooking.class);
        tap(main, R.id.textview_checkmore);
        next(main, Cooking.class);
        tap(main, R.id.linear_chinnese_food);
        next(main, ChineseCooking.class);
        tap(main, R.id.linear_local_specialties);
        next(main, LocalCooking.class);
        tap(main, R.id.linear_featured_topics);
        next(main, SpecialCooking.class);
    }

    /**
     * Covers the search-bar buttons, a guarded second city-switch tap, and the reload of home
     * after switching to another city.
     */
    @Test
    public void searchBarOpensScreensAndACitySwitchReloadsHome() throws Exception {
        ActivityController<MainActivity> c = home();
        MainActivity main = c.get();
        assertEquals("罗马", ((TextView) main.findViewById(R.id.textview_cityname)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.map).getVisibility());
        tap(main, R.id.map);
        next(main, WebMapActivity.class);
        tap(main, R.id.search_ll);
        next(main, SearchActivity.class);
        tap(main, R.id.linear_switchCity);
        Intent toSwitch = next(main, SwitchCity.class);
        // A second tap before returning from the switcher must start nothing; the following
        // assertNull checks that.
        tap(main, R.id.linear_switchCity);
        assertNull(shadowOf(main).getNextStartedActivity());

        ActivityController<SwitchCity> sc = Robolectric.buildActivity(SwitchCity.class, toSwitch).setup();
        sc.windowFocusChanged(true);
        ListView cities = (ListView) sc.get().findViewById(R.id.myListview_switchcity);
        // Adapter row 2 of the city list holds the hot-city grid; its cell 1 is the city whose
        // rows carry the "b-milan-" prefix.
        View hot = cities.getAdapter().getView(2, null, cities);
        shadowOf((GridView) hot.findViewById(R.id.gridview_switchcity)).performItemClick(1);
        final ListView list = (ListView) main.findViewById(R.id.myListview);
        // The switch reloads MainActivity's list asynchronously, so this waits for the first new
        // row before checking that every row belongs to the new city.
        waitFor(() -> !uuids(list).isEmpty() && uuids(list).get(0).startsWith("b-milan-"));
        for (String u : uuids(list)) assertTrue(u.startsWith("b-milan-"));
        // The second city has no food or top-restaurant topics, so both sections are hidden while
        // the banner shows that city's topic.
        assertEquals(View.GONE, main.findViewById(R.id.linear_topfood).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linear_topres).getVisibility());
        assertEquals("米兰设计周吃什么", tapBanner(main).getStringExtra("title"));

        // Pause and resume must keep the new city's name, and the switch button must open the
        // switcher again, so the repeat guard does not stay set.
        c.pause().resume();
        assertEquals("米兰", ((TextView) main.findViewById(R.id.textview_cityname)).getText().toString());
        tap(main, R.id.linear_switchCity);
        next(main, SwitchCity.class);
    }

    /**
     * Loads the map page the WebMapActivity shows, reads the restaurant links in it, and calls the
     * page's JavaScript bridge to open one detail.
     */
    @Test
    public void theMapButtonsPageListsTheCityAndItsLinksOpenTheDetail() throws Exception {
        MainActivity main = home().get();
        tap(main, R.id.map);
        WebMapActivity map = Robolectric.buildActivity(WebMapActivity.class, next(main, WebMapActivity.class)).setup().get();
        String url = shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl();
        // The map URL is built from the api.host system property, with Rome as city_id=1.
        assertTrue(url.startsWith(System.getProperty("api.host") + "/restaurant/map?city_id=1"));
        // The page is fetched over HTTP; the \A delimiter makes Scanner return the whole stream as
        // one token.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Captures the quoted argument of each openDetail('...') call, in page order.
        Matcher link = Pattern.compile("openDetail\\('([^']+)'\\)").matcher(page);
        List<String> listed = new ArrayList<>();
        while (link.find()) listed.add(link.group(1));
        assertEquals(Arrays.asList("b-rome-enzo", "b-rome-remo", "b-rome-mandarin"), listed);
        // The object registered under the name "TubbanAndroid" is reached by reflection;
        // setAccessible lets the call through even if the bridge's class is not public.
        Object bridge = shadowOf((WebView) map.findViewById(R.id.webView)).getJavascriptInterface("TubbanAndroid");
        Method openDetail = bridge.getClass().getMethod("openDetail", String.class);
        openDetail.setAccessible(true);
        // Index 1 of the links is "b-rome-remo", which the detail intent must carry.
        openDetail.invoke(bridge, listed.get(1));
        assertEquals("b-rome-remo", next(map, RestaurantDetail.class).getStringExtra("uuid"));
    }

    /**
     * Search history is newest first, persists across new SearchActivity instances and can be
     * cleared; an empty box turns the action into cancel.
     */
    @Test
    public void searchKeepsHistoryAndListsMatchingRestaurants() throws Exception {
        // Only what picking the city leaves behind is used; the returned intent is ignored.
        pickRome();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) search.findViewById(R.id.listview_search);
        EditText box = (EditText) search.findViewById(R.id.search_et);
        TextView action = (TextView) search.findViewById(R.id.textview_search_action);
        assertEquals(View.GONE, history.getVisibility());

        box.setText("披萨");
        // With text in the box the action label reads "搜索"; with an empty box it reads "取消", as
        // checked at the end.
        assertEquals("搜索", action.getText().toString());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent i = next(search, Cooking.class);
        assertEquals("披萨", i.getStringExtra("key"));
        Cooking found = list(Cooking.class, i);
        // Of the Rome restaurants, only "b-rome-remo" matches the first keyword.
        assertEquals(Arrays.asList("b-rome-remo"), uuids((ListView) found.findViewById(R.id.listview)));

        box.setText("enzo");
        action.performClick();
        assertEquals("enzo", next(search, Cooking.class).getStringExtra("key"));
        // The newest keyword is at position 0, the earlier one at position 1.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("enzo", ((Map<?, ?>) history.getAdapter().getItem(0)).get("key"));
        assertEquals("披萨", ((Map<?, ?>) history.getAdapter().getItem(1)).get("key"));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView h2 = (ListView) again.findViewById(R.id.listview_search);
        // A fresh instance sees the stored history, so it was persisted and not kept only in the
        // first activity.
        assertEquals(3, h2.getAdapter().getCount());
        shadowOf(h2).performItemClick(1);
        assertEquals("披萨", next(again, Cooking.class).getStringExtra("key"));
        // Clearing the history hides the list here and in every SearchActivity built afterwards.
        again.findViewById(R.id.footview_history).performClick();
        assertEquals(View.GONE, h2.getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(SearchActivity.class).setup().get()
                .findViewById(R.id.listview_search).getVisibility());

        // another keyboard action leaves the keyboard search working
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("enzo", next(search, Cooking.class).getStringExtra("key"));

        // An empty search starts nothing, and the action then cancels by finishing the screen.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("取消", action.getText().toString());
        action.performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(search.isFinishing());
    }

    /**
     * Each category screen lists only its kind of restaurant; the featured screen has none and
     * shows the empty-state view.
     */
    @Test
    public void categoryScreensListTheirKindOfRestaurant() throws Exception {
        MainActivity main = home().get();
        tap(main, R.id.linear_food);
        Cooking all = list(Cooking.class, next(main, Cooking.class));
        assertEquals("美食", ((TextView) all.findViewById(R.id.main_title_txt)).getText().toString());
        ListView rows = (ListView) all.findViewById(R.id.listview);
        assertEquals(3, uuids(rows).size());
        // All three rows fit in one page, so the "no more" footer is shown.
        assertEquals(View.VISIBLE, all.findViewById(R.id.textview_no_more).getVisibility());
        // Clicking at the header count hits the first data row, whose uuid the detail intent must
        // carry.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        assertEquals(uuids(rows).get(0), next(all, RestaurantDetail.class).getStringExtra("uuid"));
        tap(all, R.id.linear_search);
        next(all, SearchActivity.class);

        tap(main, R.id.linear_chinnese_food);
        ChineseCooking chinese = list(ChineseCooking.class, next(main, ChineseCooking.class));
        assertEquals(Arrays.asList("b-rome-mandarin"), uuids((ListView) chinese.findViewById(R.id.listview)));
        tap(main, R.id.linear_local_specialties);
        // Two local restaurants are expected in no fixed order, hence containsAll instead of a
        // list comparison.
        List<String> local = uuids((ListView) list(LocalCooking.class, next(main, LocalCooking.class)).findViewById(R.id.listview));
        assertEquals(2, local.size());
        assertTrue(local.containsAll(Arrays.asList("b-rome-enzo", "b-rome-remo")));

        tap(main, R.id.linear_featured_topics);
        SpecialCooking michelin = list(SpecialCooking.class, next(main, SpecialCooking.class));
        assertTrue(uuids((ListView) michelin.findViewById(R.id.listview)).isEmpty());
        // With no rows the empty-state view and its message replace the list.
        assertEquals(View.VISIBLE, michelin.findViewById(R.id.relative_nocontent).getVisibility());
        assertEquals("没有找到相关餐厅", ((TextView) michelin.findViewById(R.id.textview_no_content)).getText().toString());
    }

    /**
     * Checks that only one filter popup is open at a time and that kind, area, sort and
     * multi-select filters change the rows.
     */
    @Test
    public void filtersNarrowAndSortTheList() throws Exception {
        pickRome();
        // An empty intent carries no search key, so the list starts unfiltered with all three Rome
        // rows.
        Cooking screen = list(Cooking.class, new Intent());
        ListView rows = (ListView) screen.findViewById(R.id.listview);
        ListPopWindow kind = (ListPopWindow) screen.findViewById(R.id.switch_check_1), sort = (ListPopWindow) screen.findViewById(R.id.switch_check_3);
        List2PopWindow area = (List2PopWindow) screen.findViewById(R.id.switch_check_2);
        MultiPopWindow more = (MultiPopWindow) screen.findViewById(R.id.switch_check_4);

        kind.performClick();
        assertTrue(kind.getPopWindow().isShowing());
        // Opening the sort popup closes the kind popup; clicking sort again closes it.
        sort.performClick();
        assertFalse(kind.getPopWindow().isShowing());
        assertTrue(sort.getPopWindow().isShowing());
        sort.performClick();

        kind.performClick();
        // Kind position 2 leaves only the Chinese restaurant; position 0 removes the filter and
        // all three rows return.
        pick(kind.getPopWindow().getContentView(), R.id.listview, 2);
        settle(screen);
        assertFalse(kind.getPopWindow().isShowing());
        assertEquals(Arrays.asList("b-rome-mandarin"), uuids(rows));
        kind.performClick();
        pick(kind.getPopWindow().getContentView(), R.id.listview, 0);
        settle(screen);
        assertEquals(3, uuids(rows).size());

        area.performClick();
        // The area popup has two columns: index 1 in the first and then index 1 in the second
        // select a district, whose name becomes the button title.
        pick(area.getPopWindow().getContentView(), R.id.listview, 1);
        pick(area.getPopWindow().getContentView(), R.id.listview2, 1);
        settle(screen);
        assertEquals("特拉斯提弗列", area.getTitle());
        sort.performClick();
        // Sort positions 4 and 5 put the same two district rows in opposite orders.
        pick(sort.getPopWindow().getContentView(), R.id.listview, 4);
        settle(screen);
        assertEquals(Arrays.asList("b-rome-remo", "b-rome-enzo"), uuids(rows));
        sort.performClick();
        pick(sort.getPopWindow().getContentView(), R.id.listview, 5);
        settle(screen);
        assertEquals(Arrays.asList("b-rome-enzo", "b-rome-remo"), uuids(rows));

        more.performClick();
        // A multi-select choice applies only when ok is pressed, which also closes the popup.
        pick(more.getPopWindow().getContentView(), R.id.listview, 2);
        more.getPopWindow().getContentView().findViewById(R.id.ok).performClick();
        settle(screen);
        assertFalse(more.getPopWindow().isShowing());
        assertEquals(Arrays.asList("b-rome-enzo"), uuids(rows));
        more.performClick();
        // This toggle is followed by closing and reopening the popup without ok, so it is dropped
        // and the rows stay as before.
        pick(more.getPopWindow().getContentView(), R.id.listview, 2);
        more.performClick();
        more.performClick();
        more.getPopWindow().getContentView().findViewById(R.id.ok).performClick();
        settle(screen);
        assertEquals(Arrays.asList("b-rome-enzo"), uuids(rows));
    }

    /**
     * A last-known GPS location near Rome makes the home list show distances and lets the area
     * filter offer "nearby" ranges.
     */
    @Test
    public void aDeviceFixShowsDistancesAndEachNearbyPickReplacesTheLast() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.9009);
        here.setLongitude(12.4833);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The location is set before MainActivity starts, so its first request already has the
        // fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = home().get();
        ListView list = (ListView) main.findViewById(R.id.myListview);
        // With this fix the Chinese restaurant comes first.
        assertEquals("b-rome-mandarin", uuids(list).get(0));
        TextView distance = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textview_res_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        // The distance text must match ">0." followed by digits and "km".
        assertTrue(distance.getText().toString().matches(">0\\.\\d+km"));

        tap(main, R.id.linear_food);
        Cooking screen = list(Cooking.class, next(main, Cooking.class));
        ListView rows = (ListView) screen.findViewById(R.id.listview);
        List2PopWindow area = (List2PopWindow) screen.findViewById(R.id.switch_check_2);
        area.performClick();
        pick(area.getPopWindow().getContentView(), R.id.listview, 1);
        pick(area.getPopWindow().getContentView(), R.id.listview2, 1);
        settle(screen);
        assertEquals(2, uuids(rows).size());
        // First-column index 0 with second-column index 1 is the 1 km range; it replaces the
        // district choice, so the result is one row, not an intersection with the district's two.
        area.performClick();
        pick(area.getPopWindow().getContentView(), R.id.listview, 0);
        pick(area.getPopWindow().getContentView(), R.id.listview2, 1);
        settle(screen);
        assertEquals("附近1千米", area.getTitle());
        assertEquals(Arrays.asList("b-rome-mandarin"), uuids(rows));
        // Only the second column is changed, to index 0 under the nearby column, and all three
        // rows come back, so that choice sets no distance limit.
        area.performClick();
        pick(area.getPopWindow().getContentView(), R.id.listview2, 0);
        settle(screen);
        assertEquals(3, uuids(rows).size());
    }

    /**
     * Topic pages load their topic URL; the food topic lists its restaurants in a sheet, the
     * restaurant topic needs login to comment, and each share tap opens a new dialog.
     */
    @Test
    public void topicPagesShowTheirPageAndRestaurants() throws Exception {
        MainActivity main = home().get();
        shadowOf((GridView) main.findViewById(R.id.gridview_food)).performItemClick(0);
        final TopicFood food = Robolectric.buildActivity(TopicFood.class, next(main, TopicFood.class)).setup().get();
        assertEquals("罗马面食", ((TextView) food.findViewById(R.id.textview_lineartitlebar_title)).getText().toString());
        assertTrue(shadowOf((WebView) food.findViewById(R.id.webView_content)).getLastLoadedUrl().endsWith("/page/topic/2"));
        // The "eat" button is hidden until the topic's restaurants have loaded.
        waitFor(() -> food.findViewById(R.id.relative_eat).getVisibility() == View.VISIBLE);
        tap(food, R.id.relative_eat);
        final Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ListView eat = (ListView) sheet.findViewById(R.id.listview);
        assertEquals(1, eat.getAdapter().getCount());
        shadowOf(eat).performItemClick(0);
        assertEquals("b-rome-enzo", next(food, RestaurantDetail.class).getStringExtra("uuid"));
        sheet.findViewById(R.id.relative_eat_down).performClick();
        // Dismissal is not immediate, so the test waits for the sheet to close.
        waitFor(() -> !sheet.isShowing());

        shadowOf((GridView) main.findViewById(R.id.gridview_topres)).performItemClick(0);
        final TopicRes res = Robolectric.buildActivity(TopicRes.class, next(main, TopicRes.class)).setup().get();
        waitFor(() -> res.findViewById(R.id.btn_comment).getVisibility() == View.VISIBLE);
        // As a guest the comment button starts the login screen; after login() the same button
        // starts the comment editor for the topic's restaurant.
        tap(res, R.id.btn_comment);
        next(res, login.class);
        login();
        tap(res, R.id.btn_comment);
        assertEquals("b-rome-mandarin", next(res, ActivityEditComment.class).getStringExtra("uuid"));
        tap(res, R.id.relative_barimageview);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());

        TopicBanner banner = Robolectric.buildActivity(TopicBanner.class, tapBanner(main)).setup().get();
        assertEquals("罗马美食地图", ((TextView) banner.findViewById(R.id.textview_lineartitlebar_title)).getText().toString());
        assertTrue(shadowOf((WebView) banner.findViewById(R.id.webView_content)).getLastLoadedUrl().endsWith("/page/topic/1"));
        tap(banner, R.id.relative_barimageview);
        // The banner's share tap must open its own dialog rather than reuse the one from the
        // restaurant topic.
        assertNotSame(share, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
