/*
 * Tests app-wide helpers under a plain Application: the IOController task queue,
 * PermissionManager's storage check, ActivityLauncher's result routing and the Permission page.
 * Each case uses the shared singletons directly and checks what they start through Robolectric
 * shadows. The launcher case idles the main looper at its end.
 */
package mind.yushu.com.mindmap.core.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.content.pm.PackageManager;

import app.intent.ActivityResultHandler;
import mind.yushu.com.mindmap.main.helper.Permission;
import app.util.ActivityLauncher;
import kotlin.Pair;

/**
 * Runtime utilities (task queue, storage permission, page launcher with results).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuntimeUtilitiesTest {

    @Test
    public void queuedTasksRunInOrderOffTheMainThreadAndCancelledOnesNever() throws Exception {
        // Synchronized because the queued tasks add to it on another thread while the test thread
        // reads it.
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Thread main = Thread.currentThread();
        // The first task blocks on the gate for up to 5 s, which holds the queue while the other
        // two tasks are added and one is cancelled. It records "main" if it ran on the test
        // thread, and that entry would fail the list compare.
        IOController.get().queueExecutTask(() -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ran.add(Thread.currentThread() == main ? "main" : "first");
        });
        Runnable cancelled = () -> ran.add("cancelled");
        IOController.get().queueExecutTask(cancelled);
        IOController.get().queueExecutTask(() -> {
            ran.add("second");
            done.countDown();
        });
        // Cancelled before the gate opens, while the first task still holds the queue, so this
        // task has not run yet.
        IOController.get().cancelQueueExecutTask(cancelled);
        gate.countDown();

        // Only the last task counts down done; waiting up to 5 s lets the whole queue finish
        // before the order is compared.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("first", "second"), ran);
    }

    @Test
    public void storagePermissionIsRequestedOnlyWhileMissing() {
        // Robolectric grants no permissions by default, so the first check reports the storage
        // permission as missing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        PermissionManager permissions = PermissionManager.get();

        assertFalse(permissions.isHasWritePermission(activity));
        permissions.verifyStoragePermissions(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The request carries PermissionManager's storage request code and asks for write, then
        // read, external storage.
        assertEquals(PermissionManager.REQUEST_PERMISSIONS_FOR_STORAGE_PICTURE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Permissions are granted on the application's shadow, which the activity's permission
        // check reads.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(permissions.isHasWritePermission(activity));
        permissions.verifyStoragePermissions(activity);
        // assertSame shows that no new request was recorded: the last request is still the first
        // one.
        assertSame(request, shadow.getLastRequestedPermission());
    }

    @Test
    public void launchedPageReportsBackOnlyWithItsOwnCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Intent> results = new ArrayList<>();
        ActivityResultHandler<Activity> listener = new ActivityResultHandler<Activity>() {
            @Override
            public void onActivityResult(Class<Activity> targetClass, int resultCode, int requestCode, Intent data) {
                results.add(data);
            }
        };

        // Starts a plain Activity for a result with the extra "PUT_TITLE" = "notes" and returns a
        // handler that filters the answers.
        ActivityResultHandler<Activity> handler = ActivityLauncher.INSTANCE.startActivityWithResult(
                activity, Activity.class, listener, new Pair<>("PUT_TITLE", "notes"));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request and result codes are derived per target class; the case also requires that
        // the two differ.
        int requestCode = ActivityLauncher.getRequestCode(Activity.class);
        int resultCode = ActivityLauncher.getResultCode(Activity.class);
        assertEquals(requestCode, started.requestCode);
        assertNotEquals(requestCode, resultCode);
        assertEquals("notes", started.intent.getStringExtra("PUT_TITLE"));

        Intent answer = new Intent().putExtra("PUT_DATA", "done");
        // An answer with the wrong result code (resultCode + 1) is dropped, and only the matching
        // code reaches the listener.
        handler.onActivityResult(Activity.class, requestCode, resultCode + 1, answer);
        assertTrue(results.isEmpty());
        handler.onActivityResult(Activity.class, requestCode, resultCode, answer);
        assertEquals(Collections.singletonList(answer), results);
        // Runs any main-looper tasks the handler left before the case ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionPageRunsTheCallbackOnlyWhenEverythingIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        int[] calls = {0};
        // Two rounds: in the first the middle permission is denied, in the second all are granted,
        // so the callback runs once and calls ends at 1.
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // Called with the application context: the request starts the Permission page, which
            // the test then builds from the started intent.
            Permission.request(app, Permission.storageAndCameraPermissions, () -> calls[0]++);
            Intent started = shadowOf(app).getNextStartedActivity();
            Permission page = Robolectric.buildActivity(Permission.class, started).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            assertArrayEquals(Permission.storageAndCameraPermissions, request.requestedPermissions);
            // Three results, one for each requested permission; only the middle one changes
            // between rounds.
            int[] results = {PackageManager.PERMISSION_GRANTED, result, PackageManager.PERMISSION_GRANTED};
            page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // The page finishes in both rounds, whether or not the callback ran.
            assertTrue(page.isFinishing());
        }
        assertEquals(1, calls[0]);
    }
}
