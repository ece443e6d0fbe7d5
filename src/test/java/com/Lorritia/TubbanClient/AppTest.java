package com.Lorritia.TubbanClient;

import android.os.Looper;
import android.widget.EditText;

import com.Lorritia.TubbanClient.TestActivity.login;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import apistub.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the API stand-in on the loopback port that api.host names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        String host = System.getProperty("api.host", "http://127.0.0.1:18080");
        server = ApiServer.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Screens a test left open stay subscribed to the process-wide EventBus: each test starts with a new one. */
    @After
    public void newEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs the seeded user 13800000001 in through the real password login screen. */
    protected static void login() throws Exception {
        final login screen = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_login_mobile)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.edittext_login_passwd)).setText("123456");
        screen.findViewById(R.id.button_loginbypasswd).performClick();
        waitFor(() -> screen.isFinishing());
    }

    /** Runs the main looper until the condition holds, while HTTP replies arrive on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
