/*
 * Covers choosing a photo for the face. PhotoLibraryActivity lists gallery images by folder, and a
 * picked image is cropped, compressed, uploaded and made the current face; on a refusal the
 * server's message is shown instead. Before each test the app is launched, external storage is
 * mounted and camera and storage permissions are granted. Three JPEGs in two directories are also
 * registered with a content provider under the MediaStore authority, so the grid reads them
 * through the normal media query. Tests either drive the library directly or reach it from
 * CameraActivity's gallery button and pass its result back.
 */
package com.camera.latte.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.latte.AppTestCase;
import com.camera.latte.MediaStoreStandIn;
import com.camera.latte.R;
import com.camera.latte.photo.CameraActivity;
import com.camera.latte.storage.repositories.ProfileImageRepository;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stub.BackendStub;

/**
 * Native graphics make Bitmap.compress and BitmapFactory.decodeByteArray work on real pixels,
 * which the size checks on the uploaded face depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoLibraryActivityTest extends AppTestCase {

    @Before
    public void fillTheGallery() throws Exception {
        launchApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreStandIn gallery = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Two images go under DCIM/Camera and one under Pictures/Screenshots. The tests find all 3
        // before any folder is chosen, the Screenshots image at folder position 2 and the two
        // Camera images at position 1.
        gallery.addImage(photo("DCIM/Camera/a.jpg", 400, 300), 3);
        gallery.addImage(photo("DCIM/Camera/b.jpg", 400, 300), 2);
        gallery.addImage(photo("Pictures/Screenshots/c.jpg", 600, 1000), 1);
    }

    /**
     * Writes a solid-colour JPEG of the given size under external storage, creating parent
     * directories first, so the provider points at a real decodable file.
     */
    private static File photo(String path, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 160, 120));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static RecyclerView grid(PhotoLibraryActivity activity) {
        return activity.findViewById(R.id.grid);
    }

    /** Switches to the folder list's entry at this position. */
    private static void chooseFolder(PhotoLibraryActivity activity, int position) {
        // Tapping the gallery label opens the folder list; the visibility check makes sure it
        // opened before the item click.
        activity.findViewById(R.id.tv_gallery).performClick();
        ListView folders = activity.findViewById(R.id.folder_list);
        assertEquals(View.VISIBLE, folders.getVisibility());
        // Clicks the row at this position with no row view, passing the position as the row id
        // too.
        folders.performItemClick(null, position, position);
    }

    @Test
    public void gridListsTheChosenFolder() {
        PhotoLibraryActivity activity = Robolectric.buildActivity(PhotoLibraryActivity.class).setup().get();
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        chooseFolder(activity, 2);
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals("Screenshots", ((TextView) activity.findViewById(R.id.tv_gallery)).getText().toString());
        // Choosing a folder closes the list again and puts the folder's name in the label.
        assertEquals(View.GONE, activity.findViewById(R.id.folder_list).getVisibility());
        chooseFolder(activity, 1);
        assertEquals(2, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void pickedImageIsCroppedUploadedAndBecomesTheFace() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        tap(camera.findViewById(R.id.tv_gallery));
        Intent open = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoLibraryActivity.class.getName(), open.getComponent().getClassName());

        // Started with the camera's own intent, so its result can be handed back to the camera
        // afterwards.
        PhotoLibraryActivity activity = Robolectric.buildActivity(PhotoLibraryActivity.class, open).setup().get();
        chooseFolder(activity, 2);
        layout(grid(activity));
        // The only Screenshots image is 600x1000, so its square crop is 600x600.
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Finishing is awaited as the end of the crop and upload.
        waitFor("the uploaded face", activity::isFinishing);

        // Exactly one face reached the backend, stored under its new id.
        assertEquals(1, backend.faces.size());
        String faceId = backend.faces.keySet().iterator().next();
        waitFor("the new current face", () -> faceId.equals(
                ProfileImageRepository.getInstance(activity).getCurrent().blockingFirst().imageId));
        // The 600x600 crop is compressed to at most 512x512 before the upload.
        byte[] uploaded = backend.faces.get(faceId);
        Bitmap face = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // Equal sides show the crop stayed square through compression, and the width bound shows
        // the 512 limit held.
        assertEquals(face.getWidth(), face.getHeight());
        assertTrue(face.getWidth() <= 512);
        Intent result = shadowOf(activity).getResultIntent();

        // Passing the library's result to the camera makes the camera finish as well, closing both
        // screens.
        shadowOf(camera).receiveResult(open, 0, result);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void refusedUploadShowsTheServerMessage() throws Exception {
        // The response succeeds at HTTP level but carries status 0 with a title and a body; the
        // body is the text the dialog must show.
        answerEverythingWith(200, "{\"status\":\"0\",\"message\":{\"title\":\"Oops\",\"body\":\"No face found\"}}");
        PhotoLibraryActivity activity = Robolectric.buildActivity(PhotoLibraryActivity.class).setup().get();
        layout(grid(activity));
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the message", () -> "No face found".equals(dialogText(R.id.tv_message_diolag)));
        // A refused upload leaves the current face at the backend's default face.
        assertEquals(BackendStub.DEFAULT_FACE,
                ProfileImageRepository.getInstance(activity).getCurrent().blockingFirst().imageId);
    }
}
