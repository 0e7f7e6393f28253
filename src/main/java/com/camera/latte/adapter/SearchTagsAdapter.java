/*
 * Shows search tag strings as clickable text rows in a RecyclerView. The caller fills it through
 * setTags, which replaces the adapter's own list and redraws every row. Each bound row gets a
 * click listener that logs the tag and opens the search screen with that tag as the search text.
 */
package com.camera.latte.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.latte.R;
import com.camera.latte.ui.search.SearchActivity;
import com.camera.latte.utils.IntentConfig;
import com.camera.latte.utils.Logger;
import com.google.common.collect.Lists;

import java.util.List;

import org.json.JSONObject;

public class SearchTagsAdapter extends RecyclerView.Adapter<SearchTagsAdapter.ViewHolder> {

    private Context context;
    /**
     * The adapter owns this list: setTags copies into it rather than keeping the caller's list, so
     * later edits to the caller's list don't show until setTags runs again.
     */
    private List<String> tags;

    public SearchTagsAdapter(Context context) {
        this.context = context;
        tags = Lists.newArrayList();
    }

    /**
     * Clears before adding, so a call replaces the tags instead of appending; a null argument
     * throws from addAll after the old tags are already cleared.
     */
    public void setTags(List<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.search_tag, null);
        return new ViewHolder(view);
    }

    private JSONObject getTagProperties(String tag) {
        JSONObject jsonObject = new JSONObject();
        Logger.set(jsonObject, "tag_name", tag);
        return jsonObject;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(tags.get(position));
        holder.textView.setOnClickListener(v -> {
            // Reads the tag from the clicked view's current text rather than from
            // tags.get(position), so the listener does not depend on the position captured at bind
            // time.
            String tag = ((TextView) v).getText().toString();
            Logger.logEvent("SEARCH_TAG_CLICK", getTagProperties(tag));
            Intent intent = new Intent(context, SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra(IntentConfig.INTENT_SEARCH_TEXT, tag);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tag_text);
        }
    }
}
