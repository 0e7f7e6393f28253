/*
 * Lists every image in MediaStore, newest first, grouped into a combined "All Images" entry plus
 * one entry per parent directory. The grid shows one entry at a time. Taps on the category text
 * toggle a folder list, and picking a folder swaps the grid's data. Image taps go first to an
 * optional item listener and then, by mode, to the host activity's Callback. In multi mode
 * resultList tracks the picked paths, up to maxCount.
 */
package me.nereo.multi_image_selector;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.adapter.ImageRvAdapter;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.utils.GridViewItemListener;

/**
 * Shows the device's images in a grid, one folder at a time. Tapping the category text opens the
 * folder list; tapping an image reports it to the host activity's Callback.
 */
public class MultiImageSelectorFragment extends Fragment {

    /** Selection mode argument: 0 picks one image, 1 several. */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** Most images that can be picked in multi mode. */
    public static final String EXTRA_SELECT_COUNT = "select_photo";
    /** Images picked before, as paths. */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /**
     * Any mode value other than 0 takes the multi-select branch in selectImage.
     */
    public static final int MODE_SINGLE = 0;

    /**
     * Key of the combined entry; it is inserted first, so it heads the folder list.
     */
    private static final String ALL_IMAGES = "All Images";

    /**
     * Must be implemented by the hosting activity, since onAttach casts the context to it.
     */
    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);

        void onCategoryChange(String category);
    }

    private Callback mCallback;
    private PopupWindow.OnDismissListener mDismissListener;
    private GridViewItemListener mItemListener;
    /**
     * Insertion-ordered map from folder name to its images; the same Image objects appear under
     * "All Images" and under their folder.
     */
    private final Map<String, List<Image>> mFolders = new LinkedHashMap<>();
    /**
     * Paths currently picked in multi mode, seeded from the default-selected argument.
     */
    private final ArrayList<String> resultList = new ArrayList<>();
    private ImageRvAdapter mImageAdapter;
    private TextView mCategoryText;
    private ListView mFolderList;
    private int mode;
    private int maxCount;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement Callback makes this cast throw ClassCastException on
        // attach.
        mCallback = (Callback) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_fragment_multi_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, an empty bundle gives single mode and a limit of 1.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mode = args.getInt(EXTRA_SELECT_MODE, MODE_SINGLE);
        maxCount = args.getInt(EXTRA_SELECT_COUNT, 1);
        if (args.getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST) != null) {
            resultList.addAll(args.getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST));
        }

        // Must run before the adapter is built, since the adapter starts from the "All Images"
        // list that loadImages fills.
        loadImages();
        // The adapter gets a copy, so changes to its data leave the map's lists untouched.
        mImageAdapter = new ImageRvAdapter(new ArrayList<>(mFolders.get(ALL_IMAGES)));
        mImageAdapter.setOnItemClickListener((adapter, itemView, position) -> selectImage(mImageAdapter.getItem(position), position));
        RecyclerView grid = view.findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(mImageAdapter);

        mFolderList = view.findViewById(R.id.folder_list);
        // Folder names appear in the order first seen, which, with newest-first loading, is by
        // each folder's newest image.
        mFolderList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>(mFolders.keySet())));
        mFolderList.setOnItemClickListener((parent, itemView, position, id) ->
                showFolder((String) parent.getItemAtPosition(position)));

        mCategoryText = view.findViewById(R.id.category_btn);
        mCategoryText.setText(ALL_IMAGES);
        mCategoryText.setOnClickListener(v -> {
            // The category text toggles the list; hiding it also notifies the dismiss listener.
            if (mFolderList.getVisibility() == View.VISIBLE) {
                dismissFolderList();
            } else {
                mFolderList.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads the images from MediaStore, newest first, into "All Images" and one entry per folder.
     */
    private void loadImages() {
        // Clearing first keeps a reload from adding every image twice.
        mFolders.clear();
        mFolders.put(ALL_IMAGES, new ArrayList<>());
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The query may return a null cursor, which leaves only an empty "All Images" entry.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped, so they never reach a folder.
                if (path == null) {
                    continue;
                }
                Image image = new Image(path, cursor.getString(1), cursor.getLong(2));
                mFolders.get(ALL_IMAGES).add(image);
                // Folders are keyed by directory name alone, so two directories both named Camera
                // share one entry.
                String folder = new File(path).getParentFile().getName();
                if (!mFolders.containsKey(folder)) {
                    mFolders.put(folder, new ArrayList<>());
                }
                mFolders.get(folder).add(image);
            }
        }
    }

    private void showFolder(String folder) {
        mImageAdapter.setNewData(new ArrayList<>(mFolders.get(folder)));
        mCategoryText.setText(folder);
        dismissFolderList();
        mCallback.onCategoryChange(folder);
    }

    /**
     * Listeners hear every hide, whether it came from picking a folder or from tapping the
     * category text.
     */
    private void dismissFolderList() {
        mFolderList.setVisibility(View.GONE);
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    /**
     * The item listener runs before the mode check, so it sees every tap, including ones ignored
     * at the limit. In multi mode a picked path is removed and a new one is added only below
     * maxCount. With maxCount 3 and three picked, a fourth new image causes no callback.
     */
    private void selectImage(Image image, int position) {
        if (mItemListener != null) {
            mItemListener.doPassActionListener(image, position, mode, image.path);
        }
        if (mode == MODE_SINGLE) {
            mCallback.onSingleImageSelected(image.path);
        } else if (resultList.contains(image.path)) {
            resultList.remove(image.path);
            mCallback.onImageUnselected(image.path);
        } else if (resultList.size() < maxCount) {
            resultList.add(image.path);
            mCallback.onImageSelected(image.path);
        }
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void setItemListener(GridViewItemListener listener) {
        mItemListener = listener;
    }

    public TextView getmCategoryText() {
        return mCategoryText;
    }
}
