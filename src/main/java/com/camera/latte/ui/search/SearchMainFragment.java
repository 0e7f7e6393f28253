/*
 * Shows trending tags and the recent searches saved through the shared SearchViewModel, and turns
 * a tap on either list into a Message sent to the activity's SearchHandler, which runs the search.
 * The root view is inflated once and reused. Each onStart disposes the earlier subscriptions and
 * subscribes again, so coming back to the screen reloads both lists. The recent section, its title
 * and its clear icon hide together when the stored list is empty, and the clear icon deletes all
 * stored tags.
 */
package com.camera.latte.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camera.latte.R;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.repositories.RecentSearchRepository;
import com.camera.latte.ui.viewmodels.SearchViewModel;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.widget.LabelsView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SearchMainFragment extends Fragment {
    @BindView(R.id.trending_tags)
    LabelsView trendingTags;
    @BindView(R.id.recent_tags_title)
    TextView recentTitle;
    @BindView(R.id.recent_tags)
    LabelsView recentTags;
    @BindView(R.id.clear_img)
    ImageView clearImg;
    private View rootView;
    private SearchViewModel viewModel;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Comes from the activity's constructor call, or is built in onCreateView when the no-argument
     * constructor was used.
     */
    private Handler searchHandler;

    public SearchMainFragment(Handler searchHandler) {
        this.searchHandler = searchHandler;
    }

    /** Used when the system recreates the fragment; the handler then comes from the activity. */
    public SearchMainFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_search_main, null);
        }

        initViews();
        // Casts the host, so this path requires it to be a SearchActivity.
        if (searchHandler == null) {
            searchHandler = new SearchActivity.SearchHandler((SearchActivity) requireActivity());
        }

        // ViewModel
        RecentSearchRepository repository = new RecentSearchRepository(AppDatabase.getInstance(getContext()).recentSearchTagDao());
        // Scoped to the activity, so this returns the instance SearchActivity already holds rather
        // than a new one.
        viewModel = new ViewModelProvider(requireActivity(), new SearchViewModel.Factory(repository)).get(SearchViewModel.class);

        setListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new container is needed, because a disposed CompositeDisposable does not keep new
        // subscriptions.
        disposables.dispose();
        disposables = new CompositeDisposable();
        setTags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    private void initViews() {
        ButterKnife.bind(this, rootView);
    }


    private void setTags() {
        disposables.add(TrendingTags.getInstance().getTrendingTags().subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> strings) throws Exception {
                trendingTags.setLabels(strings);
            }
        }));

        disposables.add(viewModel.getRecentSearchTags().subscribe(searchTags -> {
            recentTags.setLabels(searchTags);
            // An empty list hides the title, the labels and the clear icon together; any stored
            // tag shows all three.
            if (searchTags.isEmpty()) {
                recentTitle.setVisibility(View.GONE);
                recentTags.setVisibility(View.GONE);
                clearImg.setVisibility(View.GONE);
            } else {
                recentTitle.setVisibility(View.VISIBLE);
                recentTags.setVisibility(View.VISIBLE);
                clearImg.setVisibility(View.VISIBLE);
            }
        }, throwable -> {
            LogUtil.e("SearcheMainFragment", "exception happend", throwable);
        }));
    }

    private void setListeners() {
        clearImg.setOnClickListener(view -> viewModel.deleteAll());
        trendingTags.setOnLabelClickListener((view, o, i) -> {
            // Sends the label's displayed text, so the search runs on exactly what the user
            // tapped.
            Message msg = new Message();
            msg.obj = view.getText().toString();
            searchHandler.sendMessage(msg);
        });
        recentTags.setOnLabelClickListener((view, o, i) -> {
            Message msg =  new Message();
            msg.obj = view.getText().toString();
            searchHandler.sendMessage(msg);
        });
    }
}
