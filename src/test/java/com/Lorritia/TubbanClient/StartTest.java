/*
 * Robolectric tests of the start flow. Tapping a city on the welcome grid must start MainActivity
 * and finish the welcome screen, and the home list must then hold only that city's restaurants,
 * judged by their uuid prefix. A second welcome pass with another city must switch the list to
 * that city. A separate test checks that login() leaves a login flag and a non-empty session id in
 * shared preferences.
 */
package com.Lorritia.TubbanClient;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.ResFilter.ResList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void tappedCityOpensHomeWithItsRestaurants() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final GridView grid = (GridView) welcome.findViewById(R.id.gridview_firstIn);
        assertEquals("罗马", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.textview_firstin_cityname)).getText().toString());
        // Item 0 is the first city tile; the later check that every uuid starts with "b-rome-"
        // ties this tile to that prefix.
        shadowOf(grid).performItemClick(0);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // MainActivity is built from the captured intent, so it receives whatever extras the
        // welcome screen put on it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        final ListView list = (ListView) main.get().findViewById(R.id.myListview);
        final GridView topics = (GridView) main.get().findViewById(R.id.gridview_topres);
        // The condition is passed as a lambda so waitFor can check it again, rather than reading
        // the counts once right after setup.
        waitFor(() -> list.getAdapter().getCount() > 0 && topics.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((ResList) list.getAdapter().getItem(i)).getUuid().startsWith("b-rome-"));
        }

        // the welcome screen shows at every start: the city picked there next time becomes the current one
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Item 1 is the second tile, whose restaurants are expected to carry the "b-milan-"
        // prefix.
        shadowOf((GridView) again.findViewById(R.id.gridview_firstIn)).performItemClick(1);
        final ListView milan = (ListView) Robolectric.buildActivity(MainActivity.class, shadowOf(again).getNextStartedActivity())
                .setup().get().findViewById(R.id.myListview);
        waitFor(() -> milan.getAdapter().getCount() > 0);
        assertTrue(((ResList) milan.getAdapter().getItem(0)).getUuid().startsWith("b-milan-"));
    }

    @Test
    public void passwordLoginStoresTheSession() throws Exception {
        login();
        // The flag is stored and compared as the string "true", not as a boolean.
        assertEquals("true", MyApplication.getSharePrefsData("1.1.3isLogin"));
        assertTrue(MyApplication.getSharePrefsData("SESSIONID").length() > 0);
    }
}
