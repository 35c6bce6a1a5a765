package cn.evsato.meitian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.evsato.meitian.utils.SharedPreferencesutils;
import cn.evsato.meitian.utils.VAR;
import site.GoodsSite;

/**
 * Starts the goods site stand-in once, points VAR.urlHome at it and starts the app as a user
 * would, with helpers to wait for pages and find what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    private static GoodsSite site;
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private final List<HttpServer> pages = new ArrayList<>();

    @Before
    public void pointAtSite() throws Exception {
        if (site == null) {
            site = GoodsSite.start(0);
        }
        VAR.urlHome = site.url();
    }

    /** Ends the started activities, so that their screens leave EventBus. */
    @After
    public void destroyApp() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        for (HttpServer page : pages) {
            page.stop(0);
        }
    }

    /** Starts the app with the consent already given, as on every start after the first. */
    protected MainActivity startApp() {
        SharedPreferencesutils.setParam(org.robolectric.RuntimeEnvironment.getApplication(), "isFist", false);
        return startFresh();
    }

    protected MainActivity startFresh() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** The address of a site that has just stopped: every request to it fails. */
    protected static String deadUrl() throws Exception {
        GoodsSite dead = GoodsSite.start(0);
        dead.stop();
        return dead.url();
    }

    /** The address of a site that answers every request with a page of this body. */
    protected String pageUrl(String body) throws Exception {
        byte[] bytes = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        page.start();
        pages.add(page);
        return "http://127.0.0.1:" + page.getAddress().getPort();
    }

    /** A finger drag over the view: down, moves by dy in steps, up. The caller waits for what follows. */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 20 : Math.max(view.getHeight() - 20, -dy + 20);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** The topmost screen of the activity's container. */
    protected static Fragment top(MainActivity activity) {
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == R.id.fl_container && list.get(i).isAdded() && !list.get(i).isHidden()) {
                return list.get(i);
            }
        }
        return null;
    }

    /** Waits until the top screen is of the given class and returns it. */
    protected static <T extends Fragment> T waitForTop(MainActivity activity, Class<T> type) {
        waitFor(type.getSimpleName() + " on top", () -> type.isInstance(top(activity)));
        return type.cast(top(activity));
    }

    /** The shown RecyclerView of a screen. */
    protected static RecyclerView list(View root) {
        List<View> found = new ArrayList<>();
        collect(root, found, v -> v instanceof RecyclerView && v.isShown());
        return (RecyclerView) found.get(0);
    }

    /** Waits until the list holds at least the given number (two or more) of rows. */
    protected static RecyclerView waitForRows(View root, int rows) {
        waitFor(rows + " rows", () -> list(root).getAdapter().getItemCount() >= rows);
        return list(root);
    }

    /** Scrolls the list to the row and returns its view. */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the shown TextViews under root, in order. */
    protected static List<String> texts(View root) {
        List<View> found = new ArrayList<>();
        collect(root, found, v -> v instanceof TextView && v.isShown());
        List<String> texts = new ArrayList<>();
        for (View v : found) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** The shown view under root whose text is exactly the given one. */
    protected static TextView text(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, found, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text));
        assertTrue("no view shows " + text + " in " + texts(root), !found.isEmpty());
        return (TextView) found.get(0);
    }

    private interface Test {
        boolean test(View v);
    }

    private static void collect(View v, List<View> found, Test test) {
        if (test.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found, test);
            }
        }
    }
}
