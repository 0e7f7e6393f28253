/*
 * Checks the repositories for faces, generated memes and recent searches against the real database
 * from AppDatabase.getInstance. Repository writes run on the disk executor. Each test therefore
 * calls drainDiskIo after writing and only then reads back with blockingFirst. AppTestCase closes
 * and clears the database after every test, so each test starts with only what app start-up seeds.
 */
package com.camera.latte.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.camera.latte.AppTestCase;
import com.camera.latte.MyApplication;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.db.models.Meme;
import com.camera.latte.storage.db.models.ProfileImage;
import com.camera.latte.storage.db.models.SearchTag;
import com.camera.latte.storage.repositories.GeneratedMemeRepository;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.storage.repositories.RecentSearchRepository;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.BackendStub;

public class RepositoriesTest extends AppTestCase {

    /**
     * The shared instance, which AppTestCase closes and resets after each test.
     */
    private static AppDatabase database() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void seededFaceIsCurrentAndANewerFaceReplacesIt() throws Exception {
        ProfileImageRepository repository = ProfileImageRepository.getInstance(RuntimeEnvironment.getApplication());
        // Waits for the face that app start-up seeds through the disk executor.
        drainDiskIo();
        ProfileImage seeded = repository.getCurrent().blockingFirst();
        assertEquals(BackendStub.DEFAULT_FACE, seeded.imageId);

        // A second start seeds the same row again, which is ignored.
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        drainDiskIo();
        ProfileImage afterSecondStart = repository.getCurrent().blockingFirst();
        // An unchanged createdAt shows that the first row was kept and the repeated seed was
        // ignored.
        assertEquals(seeded.createdAt, afterSecondStart.createdAt);
        // The synchronous lookup agrees with the observed current face.
        assertEquals(BackendStub.DEFAULT_FACE, repository.getCurrentProfileIdWithSync());

        ProfileImage newer = new ProfileImage("face2", "face2.jpg");
        // The current face is the newest by createdAt: one second later is enough to replace the
        // seeded face.
        newer.createdAt = seeded.createdAt + 1000;
        repository.insert(newer);
        drainDiskIo();
        assertEquals("face2", repository.getCurrent().blockingFirst().imageId);
    }

    @Test
    public void memesComeNewestFirstAndAreFoundBySourceAndFace() throws Exception {
        GeneratedMemeRepository repository = new GeneratedMemeRepository(database().generatedMemeDao());
        Meme older = new Meme("m1", "gif1", "faceA", 60, 80, "http://x/1.gif", "http://x/1.mp4");
        Meme newer = new Meme("m2", "gif2", "faceA", 60, 80, "http://x/2.gif", "http://x/2.mp4");
        // getAll lists the newest first, so m2, one second newer, comes ahead of m1.
        newer.createdAt = older.createdAt + 1000;
        repository.insert(older);
        repository.insert(newer);
        drainDiskIo();

        List<Meme> all = repository.getAll().blockingFirst();
        assertEquals("m2", all.get(0).memeId);
        assertEquals("m1", all.get(1).memeId);
        // subscribeOn moves the query off the test thread, and blockingGet waits for its single
        // answer.
        Meme found = repository.getBySourceAndProfile("gif1", "faceA").subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("http://x/1.gif", found.gifUrl);
        assertEquals("http://x/1.mp4", found.videoUrl);
        // The fifth constructor argument, 80, comes back as the width.
        assertEquals(80, found.width);
        // A face with no meme for this source gives null rather than an error.
        assertNull(repository.getBySourceAndProfile("gif1", "faceB").subscribeOn(Schedulers.io()).blockingGet());

        // Deletes by meme id, which leaves only m2.
        repository.delete("m1");
        drainDiskIo();
        assertEquals(1, repository.getAll().blockingFirst().size());
    }

    @Test
    public void recentSearchesKeepTenNewestWithoutDoubles() throws Exception {
        RecentSearchRepository repository = new RecentSearchRepository(database().recentSearchTagDao());
        long now = System.currentTimeMillis();
        // Twelve tags with rising updatedAt, tag11 the newest: two more than the ten that are
        // kept.
        for (int i = 0; i < 12; i++) {
            SearchTag tag = new SearchTag("tag" + i);
            tag.updatedAt = now + i;
            repository.insert(tag);
        }
        // Inserting tag5 again, with the newest time, moves it to the front instead of adding a
        // second row.
        SearchTag again = new SearchTag("tag5");
        again.updatedAt = now + 100;
        repository.insert(again);
        drainDiskIo();

        List<String> keys = new ArrayList<>();
        for (SearchTag tag : repository.getRecentSearches().blockingFirst()) {
            keys.add(tag.searchKey);
        }
        // Twelve distinct keys, newest ten kept: tag5 first, then tag11 down to tag2 without tag5;
        // tag0 and tag1 drop out.
        assertEquals(10, keys.size());
        assertEquals("tag5", keys.get(0));
        assertEquals("tag11", keys.get(1));
        assertEquals(1, keys.stream().filter("tag5"::equals).count());

        // deleteAll leaves the list empty.
        repository.deleteAll();
        drainDiskIo();
        assertTrue(repository.getRecentSearches().blockingFirst().isEmpty());
    }
}
