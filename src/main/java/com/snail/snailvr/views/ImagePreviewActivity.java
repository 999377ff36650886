/*
 * Shows feedback images in a ViewPager with a "position/total" toolbar title and lets the user
 * delete the current one. handleIntent builds the adapter from the "uri_key" list, and initView
 * attaches it and tracks the visible page in currentPosition. The delete menu item removes that
 * page's image after a confirmation dialog. initView reads the adapter, so handleIntent must
 * already have run.
 */
package com.snail.snailvr.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.views.adapter.FeedbackPreviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through feedback image URIs. Every exit hands the possibly shortened list back as the
 * "uri_key" extra with RESULT_OK.
 */
public class ImagePreviewActivity extends BaseToolbarActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Index of the page last reported by onPageScrolled; the delete action removes the image at
     * this index.
     */
    private int currentPosition;
    private FeedbackPreviewAdapter adapter;
    private TextView toolbarTitle;

    /**
     * Uri is Parcelable, not Serializable, so the list travels as a parcelable list.
     */
    public static Intent createIntent(Context context, ArrayList<Uri> imageUris) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putParcelableArrayListExtra("uri_key", imageUris);
        return intent;
    }

    @Override
    protected void handleIntent() {

        List<Uri> uris = getIntent().getParcelableArrayListExtra("uri_key");
        adapter = new FeedbackPreviewAdapter(this,uris);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // A copy of the adapter's current list is returned, so deletions made on this screen reach
        // the caller.
        intent.putParcelableArrayListExtra("uri_key", new ArrayList<>(adapter.getImageUris()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initView() {
        // The title starts on the first page, e.g. "1/3" for three images.
        String title = "1/" + adapter.getImageUris().size();

        setupToolbar(toolbar, R.color.feedback_toolbar, R.color.toolbar_title_color, title, R.menu.menu_feedback_delete);
        // setupToolbar shows the title in this view, so the position is updated there too
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("uri_key", new ArrayList<>(adapter.getImageUris()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        viewpager.setAdapter(adapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                // The title is refreshed while scrolling, e.g. position 1 of 3 gives "2/3".
                toolbarTitle.setText((position + 1) + "/" + adapter.getImageUris().size());
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean onToolbarMenuItemClick(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_clear:
                DialogHelper.showBasicDialog(this,
                        getResources().getString(R.string.delete),
                        getResources().getString(R.string.feedback_delete),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.delete),
                        true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //已经只剩下最后一张了
                                if (adapter.getImageUris().size() == 1) {
                                    // Deleting the only remaining image closes the screen at once
                                    // and returns an empty list.
                                    adapter.removeImage(currentPosition);
                                    Intent intent = new Intent();
                                    intent.putParcelableArrayListExtra("uri_key", new ArrayList<>(adapter.getImageUris()));
                                    setResult(RESULT_OK, intent);
                                    finish();

                                } else {
                                    // First page: the next image moves into index 0, so the title
                                    // keeps "1/" with the new total, e.g. three images become
                                    // "1/2".
                                    if (currentPosition == 0) {
                                        adapter.removeImage(currentPosition);
                                        toolbarTitle.setText(1 + "/" + adapter.getImageUris().size());

                                    } else if (currentPosition == adapter.getImageUris().size() - 1) {
                                        // Last page: after removal the pager moves to the new last
                                        // index, e.g. deleting index 2 of 3 shows index 1 titled
                                        // "2/2".
                                        adapter.removeImage(currentPosition);
                                        toolbarTitle.setText(adapter.getImageUris().size() + "/" + adapter.getImageUris().size());
                                        viewpager.setCurrentItem(adapter.getImageUris().size() - 1, true);

                                    } else {
                                        // Middle page: the following image takes over the same
                                        // index, so the pager stays on currentPosition, e.g.
                                        // deleting index 1 of 3 shows the former third image
                                        // titled "2/2".
                                        adapter.removeImage(currentPosition);
                                        viewpager.setCurrentItem(currentPosition, true);
                                        toolbarTitle.setText((currentPosition + 1) + "/" + adapter.getImageUris().size());
                                    }
                                }
                            }
                        });
                break;
            default:
                // Items not handled here return false so that other handlers can process them.
                result = false;
        }
        return result;
    }
}
