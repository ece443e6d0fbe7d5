/*
 * Drives the city-choice screens under Robolectric against the local ApiServer. The first-run
 * screen picks Rome, and MainActivity is rebuilt from the intent that screen recorded. From there
 * the switch-city, country and discover-country screens are each built from the intent their
 * caller started. rows turns a sectioned ListView into an ordered map from section title to its
 * city grid, and names reads City or Country names from a grid's adapter. gps sets the shadow
 * LocationManager's provider state and last fix before a screen asks for a location. CurrencyCity
 * is read afterwards to check which city the app kept.
 */
package com.Lorritia.TubbanClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.Gson.Discover.Gson_DiscoverList;
import com.Lorritia.TubbanClient.Gson.ResFilter.ResList;
import com.Lorritia.TubbanClient.MyView.FMapCountry;
import com.Lorritia.TubbanClient.TestActivity.ActivitySwitchCountry;
import com.Lorritia.TubbanClient.TestActivity.CountrySwitchCityActivity;
import com.Lorritia.TubbanClient.TestActivity.switchCity.SwitchCity;
import com.Lorritia.TubbanClient.db.CacheDb;
import com.Lorritia.TubbanClient.db.CurrencyCity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityTest extends AppTest {

    /** Picks the first hot city (罗马) on the first-run screen and opens the main screen it asks for. */
    static ActivityController<MainActivity> romeController() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The tests take grid item 0 to be Rome. Clicking it makes WelcomeActivity start
        // MainActivity, and that recorded intent is replayed into a new controller so callers can
        // pause and resume it later.
        shadowOf((GridView) welcome.findViewById(R.id.gridview_firstIn)).performItemClick(0);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
    }

    /** Builds the screen that the given one has just started, after checking it is the expected one. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the oldest recorded start, so two follow calls on the
        // same screen return successive intents. If nothing was started, next is null and the
        // getComponent call throws before the assertion runs.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void gps(boolean on, double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // With the provider off, the last-known fix is cleared to null, so the app gets no
        // location at all. With it on, the app gets a GPS fix at the given coordinates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? fix : null);
    }

    /** Section title -> the city grid under it, for both city lists. */
    private static Map<String, GridView> rows(ListView list, int titleId, int gridId) {
        // LinkedHashMap keeps sections in list order, which the tests compare as a string such as
        // "[定位城市, 最近访问城市, ...]".
        Map<String, GridView> rows = new LinkedHashMap<>();
        // The title carries over rows that have no title text, so each grid is filed under the
        // nearest title above it. A grid before any title goes under a null key.
        String title = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.findViewById(titleId);
            GridView grid = (GridView) row.findViewById(gridId);
            if (text != null && text.getText().length() > 0) {
                title = text.getText().toString();
            }
            // A row with no grid, or whose grid has no adapter yet, adds nothing. A second grid
            // under the same title replaces the first.
            if (grid != null && grid.getAdapter() != null) {
                rows.put(title, grid);
            }
        }
        return rows;
    }

    private static List<String> names(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object o = grid.getAdapter().getItem(i);
            // Any item that is not a City is cast to Country, so these grids must hold only those
            // two types.
            names.add(o instanceof City ? ((City) o).getName() : ((Country) o).getName());
        }
        return names;
    }

    private static SwitchCity openSwitchCity(MainActivity main) {
        main.findViewById(R.id.linear_switchCity).performClick();
        SwitchCity screen = follow(main, SwitchCity.class);
        // Window focus is delivered by hand, since building through setup does not report it to
        // the activity.
        screen.onWindowFocusChanged(true);
        return screen;
    }

    static Map<String, GridView> cityRows(SwitchCity screen) {
        return rows((ListView) screen.findViewById(R.id.myListview_switchcity), R.id.textview_switchcity_title, R.id.gridview_switchcity);
    }

    @Test
    public void cityListLocatesAndSwitchesTheCurrentCity() throws Exception {
        // These coordinates lie in Paris, and the located-city section below is expected to show
        // 巴黎.
        gps(true, 48.85, 2.35);
        ActivityController<MainActivity> controller = romeController();
        final MainActivity main = controller.get();
        final ListView home = (ListView) main.findViewById(R.id.myListview);
        // Waiting for the home list lets the main screen's first restaurant load finish before the
        // city is switched.
        waitFor(() -> home.getAdapter().getCount() > 0);
        final SwitchCity screen = openSwitchCity(main);
        // The located-city section appears only after the location lookup answers, so the test
        // polls for its title instead of reading the rows at once.
        waitFor(() -> cityRows(screen).containsKey("定位城市"));

        Map<String, GridView> rows = cityRows(screen);
        // The fixed sections come first, followed by the letter sections of the full city list in
        // alphabetical order.
        assertEquals("[定位城市, 最近访问城市, 热门城市, B, D, F, L, M]", rows.keySet().toString());
        assertEquals("[巴黎]", names(rows.get("定位城市")).toString());
        assertEquals("[罗马]", names(rows.get("最近访问城市")).toString());
        assertEquals("[罗马, 米兰, 巴黎, 东京]", names(rows.get("热门城市")).toString());
        assertEquals("[佛罗伦萨]", names(rows.get("F")).toString());

        GridView hot = rows.get("热门城市");
        // Milan is found by name, so the test does not depend on its position in the hot grid.
        shadowOf(hot).performItemClick(names(hot).indexOf("米兰"));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("米兰", CurrencyCity.getCurrencyCity().getName());
        // the main screen already open reloads its restaurants on the broadcast
        waitFor(() -> home.getAdapter().getCount() > 0
                && ((ResList) home.getAdapter().getItem(0)).getUuid().startsWith("b-milan-"));

        // back on the main screen: the search bar names the new city, the list has both, latest first
        controller.pause().resume();
        assertEquals("米兰", ((TextView) main.findViewById(R.id.textview_cityname)).getText().toString());
        final SwitchCity again = openSwitchCity(main);
        waitFor(() -> cityRows(again).containsKey("定位城市"));
        // Recent cities are listed newest first: Milan, then the earlier Rome.
        assertEquals("[米兰, 罗马]", names(cityRows(again).get("最近访问城市")).toString());
    }

    @Test
    public void locatedCityFallsBackToPlaceholderThatDoesNothing() throws Exception {
        ActivityController<MainActivity> controller = romeController();
        MainActivity main = controller.get();
        // GPS off: no fix at all
        gps(false, 0, 0);
        SwitchCity screen = openSwitchCity(main);
        GridView located = cityRows(screen).get("定位城市");
        assertEquals("[不在服务城市内]", names(located).toString());
        // The placeholder is a grid item like any city, but clicking it neither finishes the
        // screen nor starts MainActivity, and the kept city stays Rome.
        shadowOf(located).performItemClick(0);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("罗马", CurrencyCity.getCurrencyCity().getName());

        // a fix far from every served city: the server finds none
        gps(true, -45.0, -120.0);
        // Back finishes the first switch screen, and the main screen is resumed before a second
        // one is opened. The new screen runs its lookup again with the far fix set above.
        screen.findViewById(R.id.linear_titlebar_back).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().resume();
        final SwitchCity far = openSwitchCity(main);
        waitFor(() -> cityRows(far).containsKey("定位城市"));
        assertEquals("[不在服务城市内]", names(cityRows(far).get("定位城市")).toString());
    }

    @Test
    public void countryScreenListsCitiesByContinentAndSwitches() throws Exception {
        MainActivity main = romeController().get();
        // GPS is off here, so the located-city section holds only the placeholder while the
        // country link is used.
        gps(false, 0, 0);
        SwitchCity cities = openSwitchCity(main);
        cities.findViewById(R.id.country_switch_txt).performClick();
        CountrySwitchCityActivity screen = follow(cities, CountrySwitchCityActivity.class);
        screen.onWindowFocusChanged(true);
        ListView list = (ListView) screen.findViewById(R.id.pListView);

        // The country screen uses different title and grid ids from the switch screen. The first
        // continent shows 热门城市 plus one section for each European country that has cities.
        Map<String, GridView> europe = rows(list, R.id.textView, R.id.gridView);
        assertEquals("[热门城市, 意大利, 法国]", europe.keySet().toString());
        assertEquals("[罗马, 米兰, 巴黎, 东京]", names(europe.get("热门城市")).toString());
        assertEquals("[罗马, 米兰, 佛罗伦萨]", names(europe.get("意大利")).toString());

        // Asia: 中国 has no city, so only 日本 gets a section
        ((FMapCountry) screen.findViewById(R.id.country_switch)).check(2);
        // The list is read without waiting, so switching continents must refill it without a
        // network round trip.
        Map<String, GridView> asia = rows(list, R.id.textView, R.id.gridView);
        assertEquals("[热门城市, 日本]", asia.keySet().toString());

        shadowOf(asia.get("日本")).performItemClick(0);
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("东京", CurrencyCity.getCurrencyCity().getName());
        // the earlier city stays as history only
        assertEquals(1, CurrencyCity.fromDb().size());
        assertEquals("3", CurrencyCity.fromDb().get(0).get("country_id"));
    }

    @Test
    public void discoverCountryChoiceReloadsTheSpecials() throws Exception {
        MainActivity main = romeController().get();
        main.findViewById(R.id.tab_discover).performClick();
        // The discover fragment is found through the main_content container, then its list.
        final ListView discover = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.main_content)
                .getView().findViewById(R.id.listview);
        waitFor(() -> specials(discover).size() > 0);
        // Specials are grouped by country id: Rome's country gives key "1", which includes the
        // pizza item.
        assertEquals("[1]", specials(discover).keySet().toString());
        assertTrue(specials(discover).get("1").contains("披萨"));

        View header = null;
        // Rows are built in order until one holds the country-switch view; the test needs that row
        // to exist.
        for (int i = 0; header == null; i++) {
            header = discover.getAdapter().getView(i, null, discover).findViewById(R.id.country_switch_linear);
        }
        header.performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The header starts ActivitySwitchCountry for a result with type 1. The same intent is
        // used later to deliver the result back.
        assertEquals(1, request.intent.getExtras().getInt("type"));
        ActivitySwitchCountry screen = Robolectric.buildActivity(ActivitySwitchCountry.class, request.intent).setup().get();
        final GridView grid = (GridView) screen.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals("[意大利, 法国]", names(grid).toString());

        FMapCountry map = (FMapCountry) screen.findViewById(R.id.map);
        // Continent 0 has no countries, so the grid empties and the no-country notice shows.
        // Continent 2 lists only Japan, and the notice is hidden again.
        map.check(0);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_nocountry).getVisibility());
        map.check(2);
        assertEquals("[日本]", names(grid).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.textview_nocountry).getVisibility());
        // The test switches back to the first continent before picking France.
        map.check(1);

        shadowOf(grid).performItemClick(names(grid).indexOf("法国"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The pick returns RESULT_OK with France's id "2", and the country is also cached under
        // currency_country.
        assertEquals("2", result.getStringExtra("id"));
        assertTrue(CacheDb.loadDb(screen, "currency_country").contains("法国"));

        // receiveResult hands the result to MainActivity as the system would, and the discover
        // list then reloads with country 2's specials.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitFor(() -> specials(discover).size() > 0);
        assertEquals("[2]", specials(discover).keySet().toString());
        assertTrue(specials(discover).get("2").contains("马卡龙"));
    }

    /** Country id -> names of the specials the discover list shows. */
    private static Map<String, List<String>> specials(ListView list) {
        // TreeMap sorts keys by country id, so the keySet string is stable, for example "[1]".
        Map<String, List<String>> shown = new TreeMap<>();
        // The adapter can still be null before the fragment's first load; the condition then stops
        // the loop and returns an empty map.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Gson_DiscoverList.Item_Discover) {
                Gson_DiscoverList.Item_Discover item = (Gson_DiscoverList.Item_Discover) list.getAdapter().getItem(i);
                if (!shown.containsKey(item.country_id)) {
                    shown.put(item.country_id, new ArrayList<String>());
                }
                shown.get(item.country_id).add(item.name_cn);
            }
        }
        return shown;
    }
}
