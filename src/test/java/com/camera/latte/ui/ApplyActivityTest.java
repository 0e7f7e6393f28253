/*
 * Exercises ApplyActivity, the screen that swaps the current face into a GIF, stores the result as
 * a Meme and offers sharing, saving and deletion. Each test first launches the app so the seeded
 * face exists. It then opens the screen with an intent holding a GifInfoBean and a Source ordinal.
 * Checks read the memes table, the paths BackendStub was asked for, and the latest dialog or
 * toast. Between taps in a row, tests set the activity's clickTime to 0, so that the next tap is
 * acted on and not treated as a repeat.
 */
package com.camera.latte.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.latte.AppTestCase;
import com.camera.latte.MediaStoreStandIn;
import com.camera.latte.R;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.db.models.Meme;
import com.camera.latte.storage.db.models.ProfileImage;
import com.camera.latte.storage.repositories.GeneratedMemeRepository;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.utils.IntentConfig;
import com.camera.latte.utils.Util;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.BackendStub;

public class ApplyActivityTest extends AppTestCase {

    @Before
    public void startApp() {
        // Launching runs start-up, which seeds the default face that every swap here uses.
        launchApp();
    }

    /**
     * An 80 by 60 GIF at the stub's files/animals_1.gif, whatever id is passed; only the id
     * differs between calls.
     */
    private GifInfoBean gif(String id) {
        GifInfoBean gif = new GifInfoBean();
        gif.gif_id = id;
        gif.url = backend.baseUrl() + "files/animals_1.gif";
        gif.width = 80;
        gif.height = 60;
        return gif;
    }

    /**
     * The source is sent as its ordinal, so reordering the Source enum changes what the screen
     * receives.
     */
    private static ActivityController<ApplyActivity> start(GifInfoBean gif, ApplySwapListener.Source source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
                .putExtra(IntentConfig.INTENT_DATA, gif)
                .putExtra(IntentConfig.INTENT_SOURCE, source.ordinal());
        return Robolectric.buildActivity(ApplyActivity.class, intent).setup();
    }

    private static ApplyActivity open(GifInfoBean gif, ApplySwapListener.Source source) {
        return start(gif, source).get();
    }

    static List<Meme> memes() {
        // Reads the memes table once through the DAO, off the test thread.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).generatedMemeDao().getAll()
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    private long swapRequests() {
        // Counts swap requests by path prefix, so a retry, or a second visit that swaps again,
        // shows up as an extra request.
        return backend.requests.stream().filter(path -> path.startsWith("/api/apply_swap/")).count();
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The latest toast's view is read as a TextView; null means that no toast has shown yet.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    @Test
    public void featureIsSwappedStoredAndFoundAgain() throws Exception {
        ApplyActivity activity = open(gif("animals_1"), ApplySwapListener.Source.FEATURE);
        // A FEATURE source swaps as soon as the screen opens, with no tap, and the stored meme is
        // the first sign that the swap finished.
        waitFor("the stored meme", () -> !memes().isEmpty());
        Meme meme = memes().get(0);
        assertEquals("animals_1", meme.sourceId);
        assertEquals(BackendStub.DEFAULT_FACE, meme.profileImgId);
        assertEquals(backend.baseUrl() + "files/swap.gif", meme.gifUrl);
        assertEquals(backend.baseUrl() + "files/swap.mp4", meme.videoUrl);
        assertEquals(80, meme.width);
        assertEquals(60, meme.height);
        // The swap request was made under the default face's path.
        assertTrue(backend.requests.contains("/api/apply_swap/default"));
        // The second of getPaths is the meme's video file; it is non-empty once the mp4 has
        // downloaded.
        waitFor("the downloaded mp4", () -> Util.getPaths(meme.memeId).second.length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_share).getVisibility());

        // A fresh bean, as the feed hands on a new one for each visit.
        ApplyActivity again = open(gif("animals_1"), ApplySwapListener.Source.FEATURE);
        waitFor("the share state", () -> again.findViewById(R.id.cl_share).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.cl_create).getVisibility());
        // Still one swap request: the second visit found the stored meme for this gif and face
        // instead of swapping again.
        assertEquals(1, swapRequests());
        tap(again.findViewById(R.id.img_share2));
        // No app is installed for the second share slot, so the screen says so instead of sharing.
        assertEquals("App not installed", lastToast());
        again.clickTime = 0;
        // right_image asks for deletion, and tv_sure in the dialog that follows confirms it.
        tap(again.findViewById(R.id.right_image));
        again.clickTime = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor("the deleted meme", () -> memes().isEmpty());
    }

    /** Answers the swap with the stand-in's GIF and the video at videoUrl. */
    private void swapWithVideoAt(String videoUrl) throws Exception {
        // A status "1" answer with the GIF URL in data and the video URL in mp4_url; every later
        // request to the configured backend gets this body, while the URLs inside it still point
        // wherever they name.
        answerEverythingWith(200, "{\"status\":\"1\",\"data\":\"" + backend.baseUrl()
                + "files/swap.gif\",\"mp4_url\":\"" + videoUrl + "\"}");
    }

    /** Swaps the gif, then waits for the retry dialog that a failed video download brings. */
    private File failedVideo(String gifId) {
        // Each call needs its own gif id, because a gif that already has a stored meme is found
        // again instead of swapped.
        open(gif(gifId), ApplySwapListener.Source.FEATURE);
        waitFor("the stored meme", () -> memes().stream().anyMatch(meme -> meme.sourceId.equals(gifId)));
        waitFor("the retry dialog", () -> "Oooops... Generating failed... ".equals(dialogText(R.id.tv_message_diolag)));
        // Returns the path where this meme's video would have been saved.
        return Util.getPaths(memes().stream().filter(meme -> meme.sourceId.equals(gifId)).findFirst().get().memeId).second;
    }

    @Test
    public void failedVideoOffersARetryAndLeavesNoFile() throws Exception {
        swapWithVideoAt(backend.baseUrl() + "files/missing.mp4");
        // A download from files/missing.mp4 ends in the retry dialog and leaves no file at the
        // video path.
        assertFalse(failedVideo("animals_1").exists());

        // The connection drops after 10 of the 1000 bytes it announced.
        String broken = serve(exchange -> {
            // Announcing 1000 bytes and closing after 10 makes the body read fail partway, after
            // some bytes could already have been written.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        swapWithVideoAt(broken + "swap.mp4");
        // animals_2, because animals_1 now has a stored meme and would not be swapped again.
        assertFalse(failedVideo("animals_2").exists());
    }

    @Test
    public void faceTakenWhileAwayFindsItsMeme() throws Exception {
        // CATEGORY, as failedSwapOffersARetry shows, waits for a tap on cl_create before swapping;
        // this test never taps.
        ActivityController<ApplyActivity> controller = start(gif("animals_1"), ApplySwapListener.Source.CATEGORY);
        waitFor("the face", () -> controller.get().repository.getCurrentProfileId() != null);
        // The camera screen opens over this one and stores a new face with a meme of this gif.
        controller.pause().stop();
        Application app = RuntimeEnvironment.getApplication();
        new GeneratedMemeRepository(AppDatabase.getInstance(app).generatedMemeDao()).insert(
                new Meme("meme-2", "animals_1", "face-2", 60, 80, backend.baseUrl() + "files/swap.gif", null));
        ProfileImageRepository.getInstance(app).insert(new ProfileImage("face-2", "face-2.jpg"));
        controller.restart().resume();
        waitFor("the share state", () -> controller.get().findViewById(R.id.cl_share).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedSwapOffersARetry() {
        // The swap of "unknown" fails, which brings up the retry dialog once cl_create is tapped.
        ApplyActivity activity = open(gif("unknown"), ApplySwapListener.Source.CATEGORY);
        waitFor("the face", () -> activity.repository.getCurrentProfileId() != null);
        tap(activity.findViewById(R.id.cl_create));
        waitFor("the retry dialog", () -> "Oooops... Generating failed... ".equals(dialogText(R.id.tv_message_diolag)));
        // Confirming the dialog sends the swap again; after two failed attempts no meme has been
        // stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor("a second request", () -> swapRequests() == 2);
        assertTrue(memes().isEmpty());
    }

    /**
     * A bean that carries a memeId and the swapped GIF's URL, opened from PROFILE, as for a meme
     * that has already been made.
     */
    private ApplyActivity openGenerated() {
        GifInfoBean generated = gif("animals_1");
        generated.url = backend.baseUrl() + "files/swap.gif";
        generated.memeId = "meme-1";
        return open(generated, ApplySwapListener.Source.PROFILE);
    }

    @Test
    public void shareSlotsSendToInstalledAppsOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the package that the first share slot sends to; the second slot's app stays
        // missing.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        ApplyActivity activity = openGenerated();

        // Slot 1 holds Instagram, which gets the video, so it waits for the download too.
        tap(activity.findViewById(R.id.img_share1));
        // While the video file is missing, both slots only toast Generating... and start nothing,
        // even slot 2, whose app is absent.
        assertEquals("Generating...", lastToast());
        activity.clickTime = 0;
        tap(activity.findViewById(R.id.img_share2));
        assertEquals("Generating...", lastToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // One byte at the video path is enough to count as downloaded.
        Files.write(Util.getPaths("meme-1").second.toPath(), new byte[]{1});
        activity.clickTime = 0;
        tap(activity.findViewById(R.id.img_share1));
        waitFor("the share intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share is an ACTION_SEND aimed at that package, with the mp4 passed as a content uri
        // under the app's fileprovider authority.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.camera.latte.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("meme-1.mp4"));

        activity.clickTime = 0;
        tap(activity.findViewById(R.id.img_share2));
        // With the video present, slot 2 gets past the Generating check and reports its missing
        // app.
        assertEquals("App not installed", lastToast());
    }

    @Test
    public void saveCopiesTheGifIntoTheGallery() throws Exception {
        // Registers MediaStoreStandIn under the MediaStore authority, so the app's gallery insert
        // and write land in its rows.
        MediaStoreStandIn gallery = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApplyActivity activity = openGenerated();

        // Saving inserts one gallery row typed image/gif, whose file starts with the GIF89a
        // header.
        tap(activity.findViewById(R.id.img_down));
        waitFor("the saved toast", () -> "Successful".equals(lastToast()));
        assertEquals(1, gallery.rows.size());
        assertEquals("image/gif", gallery.rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        byte[] saved = Files.readAllBytes(new File(gallery.rows.get(0).getAsString(MediaStore.Images.Media.DATA)).toPath());
        assertEquals("GIF89a", new String(saved, 0, 6));
    }
}
