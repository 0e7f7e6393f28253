/*
 * Drives MainActivity against the test backend to check the home feed. It checks the items of a
 * loaded feed in order and the trending tags loaded alongside them. It covers what shows when
 * requests fail, and that a failure arriving after the activity is destroyed reaches no global
 * error handler. It also checks which screen a tap on a category or a feature starts, and with
 * which extras. The feed tests start from loadedFeed, which keeps the activity in a field so
 * started intents can be read from it after a click.
 */
package com.camera.latte.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.latte.AppTestCase;
import com.camera.latte.R;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.network.RetrofitUtil;
import com.camera.latte.ui.search.TrendingTags;
import com.camera.latte.utils.IntentConfig;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFragmentTest extends AppTestCase {

    /**
     * Assigned by loadedFeed and by the failure test; click tests read the next started intent
     * from this activity.
     */
    private MainActivity activity;

    /**
     * Builds a fresh MainActivity, waits until the adapter reports all 7 items, then lays the list
     * out so that findViewHolderForAdapterPosition finds view holders to click.
     */
    private RecyclerView loadedFeed() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = activity.findViewById(R.id.feature_category_view);
        // 2 features, the two title rows and 3 categories.
        waitFor("the feed", () -> feed.getAdapter().getItemCount() == 7);
        layout(feed);
        return feed;
    }

    @Test
    public void feedShowsFeaturesThenCategories() {
        RecyclerView feed = loadedFeed();
        List<String> texts = texts(feed);
        // The Featured title, three texts for each of the two features, then the Categories title
        // and one name per category: 1 + 3 + 3 + 1 + 3 = 11 texts in adapter order.
        assertEquals(List.of("Featured", "Cat attack", "12k Fames", "Make meme", "Movie night", "0k Fames",
                "Make meme", "Categories", "animals", "movies", "sports"), texts);
        assertEquals(List.of("cat", "dance", "goal", "happy", "wow"),
                TrendingTags.getInstance().getTrendingTags().blockingFirst());
    }

    @Test
    public void failedRequestKeepsPlaceholdersAndShowsItsDialog() throws Exception {
        answerEverythingWith(500);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A 500 answer must lead to the internal error text; the 404 launch below expects the
        // generic network error instead, so the two statuses map to different messages.
        waitFor("the server error dialog", () -> activity.getString(R.string.internal_network_error)
                .equals(dialogText(R.id.tv_message_diolag)));
        // After the failure the adapter holds 3 items rather than the 7 of a loaded feed, so the
        // placeholder rows stay.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.feature_category_view)).getAdapter().getItemCount());

        // A second activity sends new requests, which now get 404.
        answerEverythingWith(404);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the network error dialog", () -> second.getString(R.string.network_error)
                .equals(dialogText(R.id.tv_message_diolag)));
    }

    @Test
    public void failureAfterLeavingIsDropped() throws Exception {
        // The server answers 500 only after the app has been left.
        System.setProperty(RetrofitUtil.BACKEND_PROPERTY, serve(exchange -> {
            try {
                // The delay lets the activity be destroyed before the 500 is sent; an interruption
                // aborts the exchange with an IOException.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }));
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Errors that RxJava cannot hand to any subscriber go to this global handler, so a failure
        // delivered after disposal would make the list non-empty.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // Runs the whole lifecycle through destroy at once, well before the delayed response
            // arrives.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            // 600 ms is twice the server's 300 ms delay, so the 500 has been sent; idling the main
            // looper then runs anything it posted.
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(), errors);
        } finally {
            // The error handler is global, so it is reset even when the assertion fails, leaving
            // later tests unaffected.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void categoryOpensItsGifsAndAGifOpensTheSwap() {
        RecyclerView feed = loadedFeed();
        // Adapter order is Featured title (0), two features (1, 2), Categories title (3), then
        // animals (4), movies (5) and sports (6), so position 5 is movies.
        feed.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.category_img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());

        // Feeds the captured intent to a real CategoryActivity, so its extras set the title and
        // the gif list.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals("movies", ((TextView) category.findViewById(R.id.back_text)).getText().toString());
        RecyclerView gifs = category.findViewById(R.id.fameview);
        assertEquals(3, gifs.getAdapter().getItemCount());
        // Position 2 is the third gif of movies, hence the id movies_3; the source reaches the
        // swap screen as the ordinal of CATEGORY.
        tap(gifs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img));
        Intent apply = shadowOf(category).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("movies_3", ((GifInfoBean) apply.getSerializableExtra(IntentConfig.INTENT_DATA)).gif_id);
        assertEquals(ApplySwapListener.Source.CATEGORY.ordinal(), apply.getIntExtra(IntentConfig.INTENT_SOURCE, -1));
    }

    @Test
    public void featureOpensTheSwapOfItsGif() {
        RecyclerView feed = loadedFeed();
        // Position 1 is the first feature, right after the Featured title; its gif is animals_2,
        // served under /files/.
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        GifInfoBean gif = (GifInfoBean) apply.getSerializableExtra(IntentConfig.INTENT_DATA);
        assertEquals("animals_2", gif.gif_id);
        assertTrue(gif.url.endsWith("/files/animals_2.gif"));
        assertEquals(ApplySwapListener.Source.FEATURE.ordinal(), apply.getIntExtra(IntentConfig.INTENT_SOURCE, -1));
    }
}
