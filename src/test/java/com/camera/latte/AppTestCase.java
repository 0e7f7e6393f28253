package com.camera.latte;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.camera.latte.network.RetrofitUtil;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.utils.LatteExecutors;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.BackendStub;

/**
 * Runs each test against a fresh backend stand-in, pointed at by the app's setting, and clears the
 * process-wide singletons that Robolectric keeps from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub().start(0);
        System.setProperty(RetrofitUtil.BACKEND_PROPERTY, backend.baseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        drainDiskIo();
        backend.stop();
        System.clearProperty(RetrofitUtil.BACKEND_PROPERTY);
        Glide.tearDown();
        AppDatabase database = (AppDatabase) setStatic(AppDatabase.class, "INSTANCE", null);
        if (database != null) {
            database.close();
        }
        setStatic(ProfileImageRepository.class, "instance", null);
    }

    /** Waits until the writes queued so far on the disk executor have run. */
    public static void drainDiskIo() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        LatteExecutors.diskIoExecutor.execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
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
            shadowOf(Looper.getMainLooper()).idle();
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
