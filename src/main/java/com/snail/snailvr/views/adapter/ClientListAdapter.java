/*
 * Shows a list of strings in a RecyclerView, one text row per entry, all using the same row
 * layout. The adapter keeps the caller's list by reference and reads it each time it counts or
 * binds rows.
 */
package com.snail.snailvr.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;

import java.util.List;

public class ClientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<String> items;

    private Context context;

    private LayoutInflater inflater;

    public ClientListAdapter(Context context, List<String> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;

    }

    /**
     * The position doubles as the id, so an id names a row only until rows are inserted, removed
     * or moved.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.client_list_item, parent, false);
        return new ContentHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentHolder) {
            ContentHolder contentHolder = (ContentHolder) holder;
            String content = getItem(position);
            // A null entry leaves the text a recycled holder last showed.
            if (content != null){
                contentHolder.content.setText(content);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public String getItem(int position) {
        // A position at or past the end gives null rather than throwing, while a negative position
        // still reaches List.get.
        return position < getItemCount() ? items.get(position) : null;
    }

    static class ContentHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.contentTextView) TextView content;

        public ContentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
