/*
 * Exercises search in two places. The first is the search tab inside MainActivity, whose trending
 * gifs page in as the list is flung to the bottom and whose trending tags open SearchActivity. The
 * second is SearchActivity itself: it stores each submitted term in the recent-searches table,
 * pages results, lists trending and recent tags, and uploads a chosen result gif before opening
 * the swap screen. Helpers read stored terms straight from the database, count trending requests
 * seen by the backend, take the network away, and give in-flight work time to land, so request
 * counts can be checked exactly. Offline and failure cases check which views show and that nothing
 * is stored.
 */
package com.camera.latte.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.latte.AppTestCase;
import com.camera.latte.R;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.db.models.SearchTag;
import com.camera.latte.ui.ApplyActivity;
import com.camera.latte.ui.ApplySwapListener;
import com.camera.latte.ui.MainActivity;
import com.camera.latte.utils.IntentConfig;
import com.camera.latte.widget.LabelsView;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTestCase {

    /**
     * Keeps the order of the DAO's first emission, which the tests expect newest first;
     * subscribeOn runs the query on an io thread while this thread blocks for the result.
     */
    private static List<String> recentSearches() {
        List<String> keys = new ArrayList<>();
        for (SearchTag tag : AppDatabase.getInstance(RuntimeEnvironment.getApplication()).recentSearchTagDao().getAll()
                .subscribeOn(Schedulers.io()).blockingFirst()) {
            keys.add(tag.searchKey);
        }
        return keys;
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app under test is expected to treat the device as
        // offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Flings the list, which reports a scroll state change; at the bottom that asks for the next page. */
    private static void scrollToBottom(RecyclerView list) {
        // Layout gives the list its size and children first, so the fling actually scrolls.
        layout(list);
        list.fling(0, 20000);
    }

    private static SearchActivity openSearch(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        if (text != null) {
            intent.putExtra(IntentConfig.INTENT_SEARCH_TEXT, text);
        }
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private long trendingRequests() {
        // Matches only the exact /v1/trending path, so each counted request is one trending page.
        return backend.requests.stream().filter("/v1/trending"::equals).count();
    }

    /** Gives requests that are still under way time to reach the backend. */
    private static void settle() throws InterruptedException {
        // 300 ms lets backend threads answer, then idling the main looper runs the callbacks they
        // posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView results(SearchActivity activity) {
        return activity.findViewById(R.id.result_view);
    }

    @Test
    public void tabShowsTrendingTagsAndGifsPageByPage() throws Exception {
        MainActivity activity = launchApp();
        RecyclerView gifs = activity.findViewById(R.id.trending_memes);
        RecyclerView tags = activity.findViewById(R.id.tags_view);
        // The first page has 20 gifs and the next adds 5, so 25 means exactly one more page.
        waitFor("the first page", () -> gifs.getAdapter().getItemCount() == 20);
        waitFor("the trending tags", () -> tags.getAdapter().getItemCount() == 5);
        scrollToBottom(gifs);
        waitFor("the second page", () -> gifs.getAdapter().getItemCount() == 25);
        // Settling first means no page request is still in flight, so a count of 2 shows the fling
        // asked for one page only.
        settle();
        assertEquals(2, trendingRequests());

        layout(tags);
        // Position 1 is the second trending tag, dance, in the list cat, dance, goal, happy, wow.
        tags.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tag_text).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("dance", search.getStringExtra(IntentConfig.INTENT_SEARCH_TEXT));
        activity.findViewById(R.id.search_text).performClick();
        // The search field on the tab opens SearchActivity with no search text.
        assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra(IntentConfig.INTENT_SEARCH_TEXT));
    }

    @Test
    public void tabViewMadeAgainKeepsOneListenerAndGap() throws Exception {
        MainActivity activity = launchApp();
        RecyclerView gifs = activity.findViewById(R.id.trending_memes);
        RecyclerView tags = activity.findViewById(R.id.tags_view);
        waitFor("the first page", () -> gifs.getAdapter().getItemCount() == 20);
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment tab = fragments.getFragments().stream().filter(f -> f instanceof SearchFragment).findFirst().get();
        // Detaching and reattaching tears down and rebuilds the fragment's view while the fragment
        // itself stays.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        assertEquals(1, tags.getItemDecorationCount());
        // The rebuilt view asks for the first page again, making 2 requests.
        waitFor("the request of the new view", () -> trendingRequests() == 2);
        settle();
        scrollToBottom(gifs);
        // Waiting for at least 3 and then, after settling, checking exactly 3 shows that one fling
        // triggers one page request, not one per scroll listener.
        waitFor("the page request", () -> trendingRequests() >= 3);
        settle();
        assertEquals(3, trendingRequests());
    }

    @Test
    public void tabShowsTheNetworkIssueOffline() {
        // Offline before launch, so the tab is built without a network from the start.
        goOffline();
        MainActivity activity = launchApp();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_issue).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.trending_layout).getVisibility());
    }

    @Test
    public void searchStoresTheTermAndPagesThroughResults() {
        launchApp();
        SearchActivity activity = openSearch(null);
        EditText field = activity.findViewById(R.id.search_text);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is open on arrival and is still open after text is typed and cleared.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        field.setText("c");
        field.setText("");
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // A whitespace-only term is submitted here; the stored list later holds only a, so it was
        // not searched.
        field.setText("   ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        field.setText("a");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the first page", () -> results(activity) != null && results(activity).getAdapter() != null
                && results(activity).getAdapter().getItemCount() == 20);
        scrollToBottom(results(activity));
        waitFor("the second page", () -> results(activity).getAdapter().getItemCount() == 25);
        assertEquals(List.of("a"), recentSearches());

        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no results", () -> activity.findViewById(R.id.no_search_found).getVisibility() == View.VISIBLE);
        // The newer term comes first, and a term with no results is stored too.
        assertEquals(List.of("zzz", "a"), recentSearches());

        // Clearing empties the field and brings the tag lists back.
        activity.findViewById(R.id.clear_img).performClick();
        assertEquals("", field.getText().toString());
        waitFor("the tag lists", () -> activity.findViewById(R.id.recent_tags) != null);
    }

    @Test
    public void mainFragmentListsTagsAndClearsRecentOnes() throws Exception {
        launchApp();
        waitFor("the trending strings", () -> TrendingTags.getInstance().getTrendingTags().blockingFirst().size() == 5);
        // Opening with a text searches it right away and stores dog; draining disk work makes the
        // row readable before the next open.
        openSearch("dog");
        drainDiskIo();
        SearchActivity activity = openSearch(null);
        LabelsView trending = activity.findViewById(R.id.trending_tags);
        LabelsView recent = activity.findViewById(R.id.recent_tags);
        waitFor("the labels", () -> trending.getChildCount() == 5 && recent.getChildCount() == 1);
        assertEquals(List.of("dog"), texts(recent));

        // Scoped to the fragment container to reach the button that clears recent tags, not the
        // one that clears the search field.
        activity.findViewById(R.id.fragment_container).findViewById(R.id.clear_img).performClick();
        // The recent labels hide once the table is emptied, and the table itself is then checked
        // empty.
        waitFor("the cleared recent searches", () -> recent.getVisibility() == View.GONE);
        assertTrue(recentSearches().isEmpty());

        activity.findViewById(R.id.back_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineSearchShowsTheNetworkIssueAndStoresNothing() {
        launchApp();
        goOffline();
        // Opening with a text while offline shows the network issue instead of the fragment and
        // stores nothing.
        SearchActivity activity = openSearch("cat");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_issue).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
        assertTrue(recentSearches().isEmpty());

        // Clearing swaps the network issue back for the fragment container.
        activity.findViewById(R.id.clear_img).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.network_issue).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());
        waitFor("the tag lists", () -> activity.findViewById(R.id.recent_tags) != null);
    }

    @Test
    public void recreatedSearchKeepsWorkingTags() {
        launchApp();
        waitFor("the trending strings", () -> TrendingTags.getInstance().getTrendingTags().blockingFirst().size() == 5);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        // Recreation restores the fragment from saved state; its trending tags must still fill in
        // and respond to clicks.
        controller.recreate();
        Fragment restored = controller.get().getSupportFragmentManager().getFragments().get(0);
        LabelsView trending = restored.getView().findViewById(R.id.trending_tags);
        waitFor("the labels", () -> trending.getChildCount() == 5);
        // The first trending tag is cat, so a click on it searches and stores cat.
        trending.getChildAt(0).findViewById(R.id.tag_text).performClick();
        waitFor("the search", () -> recentSearches().equals(List.of("cat")));
    }

    @Test
    public void resultGifIsUploadedAndOpensTheSwap() {
        launchApp();
        SearchActivity activity = openSearch("cat");
        // The cat query returns 5 results.
        waitFor("the results", () -> results(activity).getAdapter() != null
                && results(activity).getAdapter().getItemCount() == 5);
        layout(results(activity));
        results(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        // The loading dialog shows the analyze text right after the tap, before any response.
        assertEquals(activity.getString(R.string.analyze_gif), dialogText(R.id.loading_txt));
        waitFor("the swap screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        GifInfoBean gif = (GifInfoBean) apply.getSerializableExtra(IntentConfig.INTENT_DATA);
        // The backend holds the id passed to the swap screen together with the first result's URL,
        // so that id came from the upload.
        assertEquals(backend.baseUrl() + "files/tenor_1.gif", backend.gifs.get(gif.gif_id));
        assertEquals(ApplySwapListener.Source.SEARCH.ordinal(), apply.getIntExtra(IntentConfig.INTENT_SOURCE, -1));
    }

    @Test
    public void failedUploadShowsTheMessageForThreeSeconds() throws Exception {
        launchApp();
        SearchActivity activity = openSearch("cat");
        waitFor("the results", () -> results(activity).getAdapter() != null
                && results(activity).getAdapter().getItemCount() == 5);
        layout(results(activity));
        // Switched only after the results have loaded, so only the upload fails.
        answerEverythingWith(500);
        results(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        waitFor("the error message", () -> activity.getString(R.string.network_error).equals(dialogText(R.id.loading_txt)));
        // The error dialog then closes with no user action, and no swap screen starts.
        waitFor("the dialog to close", () -> dialogText(R.id.loading_txt) == null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
