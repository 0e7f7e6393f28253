/*
 * Drives the face-capture path. It runs from the feed's face header through two dialogs to
 * CameraActivity, and from a shutter tap to CameraConfirmActivity. From there, the upload makes
 * the picture the current face. A Robolectric shadow replaces Camera.takePicture and hands the
 * JPEG callback a 640 by 480 picture at once. Native graphics mode lets Bitmap encode and decode
 * real pixels. Before each test the app is launched, so the seeded face exists, and the test
 * mounts storage, grants camera and storage permissions and registers a front camera.
 */
package com.camera.latte.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.latte.AppTestCase;
import com.camera.latte.R;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.BackendStub;

/**
 * NATIVE mode is what lets compress and decodeFile work on real JPEG bytes and report real
 * dimensions.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.ShadowSelfieCamera.class)
public class CameraTest extends AppTestCase {

    /** The device's camera, handing a real JPEG to takePicture as a device would. */
    @Implements(Camera.class)
    public static class ShadowSelfieCamera extends ShadowCamera {
        /**
         * Only the JPEG callback runs, synchronously and with a fresh picture; the shutter and raw
         * callbacks are ignored, so the picture arrives within the tap itself.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(), null);
        }
    }

    /**
     * A 640-wide, 480-tall JPEG of one flat colour at quality 90; its landscape shape lets the
     * rotation check tell width from height.
     */
    static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 180, 140));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private MainActivity main;

    @Before
    public void startApp() {
        main = launchApp();
        // The camera screens are only built inside the tests, so these settings, made after
        // launch, are in place before any of them opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera 0 faces the front with a sensor orientation of 270, so its landscape picture
        // needs a quarter turn to come out portrait.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
    }

    private static String currentFace() {
        // Reads the current face once with blockingFirst, keeping no subscription.
        return ProfileImageRepository.getInstance(RuntimeEnvironment.getApplication()).getCurrent().blockingFirst().imageId;
    }

    @Test
    public void faceHeaderLeadsThroughBothDialogsToTheCamera() {
        // The seeded face is stored asynchronously at start-up, so the header is only used once
        // that face is known.
        waitFor("the stored face", () -> ProfileImageRepository.getInstance(main).getCurrentProfileId() != null);
        RecyclerView feed = main.findViewById(R.id.feature_category_view);
        // Laying the list out creates the first row's view holder; without it,
        // findViewHolderForAdapterPosition gives null.
        layout(feed);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_header).performClick();
        assertEquals("Are you sure to change your face?", dialogText(R.id.tv_message_diolag));
        // Each click targets the latest dialog, so the order matters: tv_sure confirms the change,
        // which brings up the second dialog, whose dialog_sure leads on to the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // peek polls without taking the intent, so getNextStartedActivity below can still check
        // it.
        waitFor("the camera", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureIsConfirmedUploadedAndBecomesTheFace() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The shadowed takePicture answers inside the tap, so the confirm screen's intent is
        // already queued on the next line.
        tap(camera.findViewById(R.id.btn_record));
        Intent confirm = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The picture's path travels as an extra keyed by the confirm class's simple name.
        String path = confirm.getStringExtra(CameraConfirmActivity.class.getSimpleName());
        Bitmap picture = BitmapFactory.decodeFile(path);
        // Turned upright: the sensor's landscape picture becomes portrait.
        assertEquals(480, picture.getWidth());
        assertEquals(640, picture.getHeight());

        // The confirm screen is built from that same intent, as the system would start it.
        CameraConfirmActivity confirmActivity = Robolectric.buildActivity(CameraConfirmActivity.class, confirm).setup().get();
        tap(confirmActivity.findViewById(R.id.iv_confirm));
        // The screen finishes after the upload; by then the stub holds exactly one uploaded face,
        // and its id must become current.
        waitFor("the uploaded face", () -> confirmActivity.isFinishing());
        assertEquals(1, backend.faces.size());
        String faceId = backend.faces.keySet().iterator().next();
        waitFor("the new current face", () -> faceId.equals(currentFace()));
        Intent result = shadowOf(confirmActivity).getResultIntent();
        // The result's path extra names the kept picture, which lies in a folder called profiles.
        assertTrue(new File(result.getStringExtra("path")).getParentFile().getName().equals("profiles"));

        // Handing that result back to the camera screen, with request code 0, makes it finish as
        // well.
        shadowOf(camera).receiveResult(confirm, 0, result);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void failedUploadShowsTheDialogAndKeepsTheFace() throws Exception {
        // A valid JPEG, so that the upload fails here and not the decoding.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // From here on, every request to the configured backend gets HTTP 500 with an empty body.
        answerEverythingWith(500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraConfirmActivity.class)
                .putExtra(CameraConfirmActivity.class.getSimpleName(), photo.getAbsolutePath());
        CameraConfirmActivity confirm = Robolectric.buildActivity(CameraConfirmActivity.class, intent).setup().get();
        tap(confirm.findViewById(R.id.iv_confirm));
        waitFor("the failure dialog", () -> "Ooops... Server timed out...".equals(dialogText(R.id.tv_message_diolag)));
        // The failed upload leaves the face seeded at start-up current.
        assertEquals(BackendStub.DEFAULT_FACE, currentFace());

        // A picture that can't be read never gets compressed.
        Files.write(photo.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        // A new confirm screen for the same path, which now holds text; its different message
        // tells this failure apart from the server one.
        CameraConfirmActivity unreadable = Robolectric.buildActivity(CameraConfirmActivity.class, intent).setup().get();
        tap(unreadable.findViewById(R.id.iv_confirm));
        waitFor("the picture failure dialog", () -> "Taking picture failed. Please try again".equals(dialogText(R.id.tv_message_diolag)));
    }
}
