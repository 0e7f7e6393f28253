/*
 * Hosts the search screen: an edit field on top and a container that shows either a fragment of
 * trending and recent tags or a results fragment. Searches reach handleSearch by three paths: a
 * text extra in the starting intent, the keyboard's search action, and tag taps in the main
 * fragment, which arrive as Messages through SearchHandler. handleSearch saves the query through
 * the shared SearchViewModel and swaps in the results fragment when online, or hides the container
 * behind a network notice when offline. Focus and text listeners on the edit field bring the tag
 * fragment back whenever the field is empty and gains focus.
 */
package com.camera.latte.ui.search;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camera.latte.R;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.db.models.SearchTag;
import com.camera.latte.storage.repositories.RecentSearchRepository;
import com.camera.latte.ui.viewmodels.SearchViewModel;
import com.camera.latte.utils.IntentConfig;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.Logger;
import com.camera.latte.utils.NetworkUtils;
import com.camera.latte.utils.statusbar.StatusBarUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private CompositeDisposable disposables = new CompositeDisposable();
    @BindView(R.id.search_text)
    EditText searchTextView;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.tenor_img)
    ImageView tenorImg;
    @BindView(R.id.clear_img)
    ImageView clearImg;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentLayout;
    @BindView(R.id.network_issue)
    LinearLayout networkIssueLayout;

    private FragmentManager fragmentManager;
    /**
     * Built once in initExtra and reused for every swap back to the tag view; it gets the
     * activity's SearchHandler through its constructor.
     */
    private SearchMainFragment mainFragment;
    /**
     * A single results instance; each later search only passes it the new query through setSearch.
     */
    private SearchResultFragment resultFragment;
    private SearchViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.setStatusBar(this, false, true);
        ButterKnife.bind(this);
        // setListeners runs before the intent branch below, so the setText there already toggles
        // the logo and clear icons through the TextWatcher.
        initExtra();
        setListeners();

        // With no text extra, the tag fragment is placed in the empty container and the field is
        // focused, where the focus listener can open the keyboard; with an extra, the text is
        // shown and searched at once.
        String searchText = getIntent().getStringExtra(IntentConfig.INTENT_SEARCH_TEXT);
        if (searchText == null) {
            fragmentManager.beginTransaction().add(R.id.fragment_container, mainFragment).commit();
            searchTextView.requestFocus();
        } else {
            searchTextView.setText(searchText);
            handleSearch(searchText);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.dispose();
    }

    private void initExtra() {
        // The handler holds this activity only weakly and is given to the main fragment, so its
        // tag taps end in handleSearch.
        SearchHandler handler = new SearchHandler(this);
        fragmentManager = getSupportFragmentManager();
        mainFragment = new SearchMainFragment(handler);
        resultFragment = new SearchResultFragment();

        // The ViewModel is scoped to this activity; SearchMainFragment asks the same provider
        // through requireActivity(), so both share one instance.
        RecentSearchRepository repository = new RecentSearchRepository(AppDatabase.getInstance(this).recentSearchTagDao());
        SearchViewModel.Factory viewModelFactory = new SearchViewModel.Factory(repository);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(SearchViewModel.class);
    }

    private void setListeners() {
        clearImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied field swaps the logo back in for the clear icon; the clearFocus and
                // requestFocus pair forces a fresh focus gain, which fires the focus listener and
                // restores the tag fragment. Example: tapping clear sets "" here, and the tag
                // fragment replaces the results.
                if (editable.toString().isEmpty()) {
                    tenorImg.setVisibility(View.VISIBLE);
                    clearImg.setVisibility(View.GONE);
                    searchTextView.clearFocus();
                    searchTextView.requestFocus();
                } else {
                    tenorImg.setVisibility(View.GONE);
                    clearImg.setVisibility(View.VISIBLE);
                }
            }
        });
        searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                LogUtil.d("focus change:" + hasFocus);
                if (hasFocus) {
                    Logger.logEvent("SEARCH_BAR_ACTIVATE");
                    // The swap happens only on an empty field, so refocusing a field that holds a
                    // query keeps the results. An empty field also brings back the container that
                    // an offline search hid. The isVisible check avoids committing a replace
                    // while the main fragment is already shown.
                    if (searchTextView.getText().toString().isEmpty()) {
                        networkIssueLayout.setVisibility(View.GONE);
                        fragmentLayout.setVisibility(View.VISIBLE);
                        if (!mainFragment.isVisible())
                            fragmentManager.beginTransaction().replace(R.id.fragment_container, mainFragment).commit();
                    }
                    showKeyboard();
                }
            }
        });
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with a non-blank query is consumed: "  cat " is searched
                // as "cat", while "   " returns false and leaves the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = v.getText().toString().trim();
                    if (!searchText.isEmpty()) {
                        handleSearch(searchText);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which hideKeyboard does
     * on search and on back.
     */
    private void showKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchTextView, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Uses the content view's window token, so it works whichever view holds focus.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                Logger.logEvent("SEARCH_BACK_CLICK");
                hideKeyboard();
                finish();
                // Zero animation resources close the activity without a transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.clear_img:
                Logger.logEvent("SEARCH_CLEAR_CLICK");
                // Only clears the text; the TextWatcher then restores the logo and the tag
                // fragment.
                searchTextView.setText("");
                break;
        }
    }

    /**
     * Runs the same way for typed, intent and tapped queries. Online, the query is saved as a
     * recent tag, the results fragment is shown if it is not already, and it receives the query;
     * offline, nothing is saved and the network notice replaces the container. Either way the
     * keyboard closes and focus leaves the field, so a later tap on the field counts as a new
     * focus gain.
     */
    private void handleSearch(String search) {
        if (NetworkUtils.connectedToInternet(this)) {
            SearchTag tag = new SearchTag(search);
            viewModel.insert(tag);
            // The isVisible check skips a replace when a second query runs over results already on
            // screen.
            if (!resultFragment.isVisible()) {
                fragmentManager.beginTransaction().replace(R.id.fragment_container, resultFragment).commit();
            }
            resultFragment.setSearch(search);
            networkIssueLayout.setVisibility(View.GONE);
            fragmentLayout.setVisibility(View.VISIBLE);
        } else {
            //no network
            networkIssueLayout.setVisibility(View.VISIBLE);
            fragmentLayout.setVisibility(View.GONE);
        }
        hideKeyboard();
        searchTextView.clearFocus();
    }

    /**
     * when user click tag in search activity,
     * target to handle search method
     */
    static class SearchHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a finished activity alive; messages
         * that arrive after it is gone are dropped.
         */
        private final WeakReference<SearchActivity> searchAt;

        SearchHandler(SearchActivity activity) {
            searchAt = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the tapped tag text; it is written into the field and then searched,
            // so the outcome matches typing the tag and pressing search, except that it is not
            // trimmed.
            SearchActivity activity = searchAt.get();
            if (activity != null) {
                activity.searchTextView.setText(msg.obj.toString());
                activity.handleSearch(msg.obj.toString());
            }
        }
    }

}
