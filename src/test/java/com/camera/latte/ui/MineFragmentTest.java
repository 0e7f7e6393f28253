/*
 * Tests the profile tab's list of generated memes. With an empty database the empty view shows.
 * With two memes stored through GeneratedMemeRepository, the list shows both and opens the newer
 * one in ApplyActivity with the PROFILE source. After the delete is confirmed there, the list
 * drops to one item. The rows are written and disk work drained before the app starts, so the
 * list's first load sees them.
 */
package com.camera.latte.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.latte.AppTestCase;
import com.camera.latte.R;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.db.models.Meme;
import com.camera.latte.storage.repositories.GeneratedMemeRepository;
import com.camera.latte.utils.IntentConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends AppTestCase {

    @Test
    public void emptyViewShowsWithoutMemes() {
        MainActivity activity = launchApp();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor("the empty view", () -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void memesListNewestFirstAndDeleteRemovesOne() throws Exception {
        GeneratedMemeRepository repository = new GeneratedMemeRepository(
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).generatedMemeDao());
        // The two memes differ in id, gif and URLs; createdAt of the newer is then set 1000 above
        // the older, so their order rests on that field alone.
        Meme older = new Meme("old", "animals_1", "face", 60, 80, "http://x/old.gif", "http://x/old.mp4");
        Meme newer = new Meme("new", "movies_1", "face", 60, 80, "http://x/new.gif", "http://x/new.mp4");
        newer.createdAt = older.createdAt + 1000;
        repository.insert(older);
        repository.insert(newer);
        // Lets the inserts finish before the app launches, so the first query returns both rows.
        drainDiskIo();

        MainActivity activity = launchApp();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor("two memes", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());
        layout(list);
        // Position 0 must hold the newer meme, which makes the list newest first.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        GifInfoBean gif = (GifInfoBean) intent.getSerializableExtra(IntentConfig.INTENT_DATA);
        assertEquals("new", gif.memeId);
        assertEquals(ApplySwapListener.Source.PROFILE.ordinal(), intent.getIntExtra(IntentConfig.INTENT_SOURCE, -1));

        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
        // Opened from the profile, the swap screen shows its share area.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.cl_share).getVisibility());
        tap(apply.findViewById(R.id.right_image));
        // Zeroed between the two clicks, as in the tab test, so the time of the first click cannot
        // affect the confirm button.
        apply.clickTime = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming closes the swap screen, and the list in the still-running MainActivity
        // updates to one item without a relaunch.
        assertTrue(apply.isFinishing());
        waitFor("one meme left", () -> list.getAdapter().getItemCount() == 1);
    }
}
