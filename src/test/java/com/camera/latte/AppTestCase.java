package com.camera.latte;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.camera.latte.network.RetrofitUtil;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.ui.MainActivity;
import com.camera.latte.utils.LatteExecutors;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.BackendStub;

/**
 * Runs each test against a fresh backend stand-in, pointed at by the app's setting, and clears the
 * process-wide singletons that Robolectric keeps from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendStub backend;
    private final List<HttpServer> statusServers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub().start(0);
        System.setProperty(RetrofitUtil.BACKEND_PROPERTY, backend.baseUrl());
        // A device has an ANDROID_ID, which the app sends as its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @After
    public void stopBackend() throws Exception {
        drainDiskIo();
        backend.stop();
        for (HttpServer server : statusServers) {
            server.stop(0);
        }
        System.clearProperty(RetrofitUtil.BACKEND_PROPERTY);
        Glide.tearDown();
        AppDatabase database = (AppDatabase) setStatic(AppDatabase.class, "INSTANCE", null);
        if (database != null) {
            database.close();
        }
        setStatic(ProfileImageRepository.class, "instance", null);
        // FileProvider caches its roots, which lie in this test's own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the app at its launcher activity, as every other screen is reached from it. */
    protected static MainActivity launchApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the writes queued so far on the disk executor have run. */
    public static void drainDiskIo() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        LatteExecutors.diskIoExecutor.execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /** Points the app at a server that answers every request with this HTTP status. */
    protected void answerEverythingWith(int status) throws Exception {
        answerEverythingWith(status, "");
    }

    /** Points the app at a server that answers every request with this HTTP status and body. */
    protected void answerEverythingWith(int status, String body) throws Exception {
        System.setProperty(RetrofitUtil.BACKEND_PROPERTY, serve(exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        }));
    }

    /** Starts a loopback server answering with handler, stopped after the test; gives its base url. */
    protected String serve(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        statusServers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Lays the list out tall enough for every item to be bound. */
    protected static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Taps the view as a finger would, which needs it within the laid-out window. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect rect = new Rect();
        assertTrue("the view lies outside the window", view.getGlobalVisibleRect(rect) && !rect.isEmpty());
        view.performClick();
    }

    /** The text of the view with this id in the dialog shown last, or null when none shows. */
    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews in this view's tree. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static Object setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
