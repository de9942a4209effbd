package ir.belnevio.inmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import ir.belnevio.inmobile.tools.MyScrollView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stand-in server, with the app's statics reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    StubServer server;

    @Before
    public void startServer() throws IOException {
        serve();
        TemplateActivity.Login = false;
        TemplateActivity.UserID = "1";
        TemplateActivity.Subscript = 0;
        MainActivity.title = "";
        MainActivity.brandid = 0;
        MainSearchActivity.title = "";
        MainSearchActivity.brandid = "0";
        ICActivity.catId = ICActivity.cityid = 0;
        ICActivity.text = "";
        ICSerachActivity.title = "";
        ICSerachActivity.brandid = ICSerachActivity.typeic = ICSerachActivity.modelbord = "0";
        ICSerachActivity.modelic = ICSerachActivity.problemic = "0";
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(OkGo.BASE_URL_PROPERTY);
    }

    /** Starts a fresh stand-in server and points the app at it. */
    void serve() throws IOException {
        server = StubServer.start(new File("stubs/data"));
        System.setProperty(OkGo.BASE_URL_PROPERTY, server.baseUrl());
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Lets the main looper run posted work until done holds (replies come on other threads). */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    static Class<?> nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static LinearLayout rows(Activity activity) {
        return (LinearLayout) activity.findViewById(R.id.matchlist);
    }

    /** The text of view id in list row index. */
    static String rowText(Activity activity, int index, int id) {
        return ((TextView) rows(activity).getChildAt(index).findViewById(id)).getText().toString();
    }

    static void awaitRows(final Activity activity, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity).getChildCount() == count;
            }
        });
    }

    /** Lays the screen out and scrolls its list to the bottom. */
    static void scrollToBottom(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.scroll).scrollTo(0, 100000);
    }

    /** Scrolls to the bottom and waits until the page that this asks for is answered. */
    static void scrollToBottomAndWait(final Activity activity) throws Exception {
        scrollToBottom(activity);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.<Integer>getField(activity, "flag") == 0;
            }
        });
    }

    /** The item name that a detail screen shows. */
    static String name(Activity detail) {
        return ((TextView) detail.findViewById(R.id.text1)).getText().toString();
    }

    /** Taps slot (R.id.ll1 or R.id.ll2) of list row index, opens the screen that the tap starts and returns its name. */
    static String openedName(Activity activity, int index, int slot) {
        rows(activity).getChildAt(index).findViewById(slot).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return name(Robolectric.buildActivity(
                shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup().get());
    }

    /** Reports the bottom of the list as MyScrollView does, for an empty list that cannot scroll. */
    static void bottomReached(Activity activity) {
        ReflectionHelpers.<MyScrollView.OnBottomReachedListener>getField(
                activity.findViewById(R.id.scroll), "listener").onBottomReached();
    }

    /** Pulls the list down to refresh it. */
    static void refresh(Activity activity) {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipeRefreshLayout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }
}
