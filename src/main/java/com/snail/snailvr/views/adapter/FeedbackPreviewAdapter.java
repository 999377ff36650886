/*
 * Pages through a list of image URIs with one image view per page, reusing page views through a
 * holder kept in each view's tag. The list is held by reference, so removeImage changes the
 * caller's list and getImageUris returns that same list. Because getItemPosition reports every
 * page as gone, a change notification rebuilds all pages, and the images after a removed one move
 * down.
 */
package com.snail.snailvr.views.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.widget.FSSimpleImageView;
import com.snail.snailvr.widget.RecyclingPagerAdapter;

import java.util.List;

public class FeedbackPreviewAdapter extends RecyclingPagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Uri> imageUris;

    public FeedbackPreviewAdapter(Context context, List<Uri> imageUris) {
        this.context = context;
        // The inflater comes from the application context, not from the context passed in.
        inflater = LayoutInflater.from(VRApp.getAppContext());
        this.imageUris = imageUris;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder viewHolder;
        getRealPosition(position);
        // An empty list leaves uri null, so the page keeps its placeholder image.
        Uri uri = imageUris.size() == 0 ? null : imageUris.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.banner_view, container, false);
            viewHolder = new ViewHolder(convertView);
            viewHolder.imageView = (FSSimpleImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (uri != null) viewHolder.imageView.setImageURI(uri);
        return convertView;
    }

    @Override
    public int getCount() {
        return imageUris != null && !imageUris.isEmpty() ? imageUris.size() : 0;
    }

    public void removeImage(int position) {
        // Out-of-range positions are ignored and send no change notification.
        if(imageUris != null && imageUris.size() > position) {
            imageUris.remove(position);
            notifyDataSetChanged();
        }
    }

    public List<Uri> getImageUris() {
        return imageUris;
    }

    private int getRealPosition(int position) {
        // Wraps a position into the list, so position 4 over 3 images gives 1.
        return position % imageUris.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // always recreate the page
        return POSITION_NONE;
    }

    class ViewHolder {
        @Bind(R.id.image_view)
        FSSimpleImageView imageView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            imageView.setImagePlaceHolder(R.drawable.ic_live_default);
        }
    }
}
