/*
 * Feedback form with a star rating, free text, an optional email and picked images. The post
 * button is blue and clickable when at least one of rating, text or images is present. These three
 * flags are kept current by the rating listener, a debounced text stream and the activity results.
 * The images row is a LinearLayout of thumbnails, ending in an add tile while fewer than five
 * images are chosen. Picking an image adds a thumbnail; the preview screen returns the remaining
 * URIs, and the row is rebuilt from them. post() sends everything through Navigator and swaps in
 * FeedbackOKFragment. Unsent text survives in a static draft.
 */
package com.snail.snailvr.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.snail.snailvr.R;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.util.FileUtils;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.views.ImagePreviewActivity;
import com.snail.snailvr.widget.FSSimpleImageView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class FeedbackFragment extends BaseToolbarFragment {
    @Bind(R.id.post)
    TextView post;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.stars)
    RatingBar stars;
    @Bind(R.id.email)
    EditText email;
    @Bind(R.id.images)
    LinearLayout images;
    @Bind(R.id.text_content)
    EditText text_content;

    /**
     * Static, so unsent text outlives this fragment. It is saved in onDestroy() and put back in initView.
     */
    private static String draftText;
    private final String imageMimeType = "image/*";
    /**
     * These request codes tell the picker result apart from the preview result in onActivityResult.
     */
    private final int pickImageRequest = 0;
    private final int previewImageRequest = 2;
    /**
     * Each flag records whether its input is non-empty, and updatePostButton enables the button
     * from them.
     */
    private boolean hasRating = false;
    private boolean hasText = false;
    private boolean hasImages = false;
    /**
     * imageUris drives the thumbnails and the preview screen. imagePaths is what post() sends, and
     * it holds only the URIs whose file path could be resolved, so it can be shorter.
     */
    private ArrayList<String> imagePaths;
    private ArrayList<Uri> imageUris;

    /**
     * The add tile opens the system content picker limited to images. The result arrives as
     * pickImageRequest.
     */
    private View.OnClickListener addImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickImageIntent.setType(imageMimeType);
            startActivityForResult(pickImageIntent, pickImageRequest);
        }
    };

    /**
     * Every thumbnail opens the preview with all chosen URIs, not just the tapped one.
     */
    private View.OnClickListener previewImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent previewIntent = ImagePreviewActivity.createIntent(getActivity(), imageUris);
            startActivityForResult(previewIntent, previewImageRequest);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is undone in onDestroy(), so keep the two calls paired.
        MainThreadBus.getInstance().register(this);
    }

    @Override
    protected void handleIntent() {
    }

    @Override
    protected void initView() {
        // The button starts disabled, and only updatePostButton enables it.
        post.setClickable(false);

        setupBackToolbar(mToolbar, getResources().getString(R.string.feedback), -1);

        // This add tile is the row's first and only child, and later code relies on it staying the
        // last child.
        View add = LayoutInflater.from(getActivity()).inflate(R.layout.feedback_image, null);
        add.setOnClickListener(addImageClickListener);
        FSSimpleImageView image = (FSSimpleImageView) add.findViewById(R.id.image);
        image.setImageResource(R.drawable.ic_feedback_add);
        images.addView(add);

        //已选图片的Uri
        imageUris = new ArrayList<>(5);
        //存储已加载的图片路径
        imagePaths = new ArrayList<>(5);

        // The draft is set before the TextWatcher is attached, so it never reaches the debounced
        // stream, and hasText has to be set here directly.
        text_content.setText(draftText);
        if (!TextUtils.isEmpty(draftText)) {
            hasText = true;
            updatePostButton();
        }

        // Debouncing by 400 ms means the flag updates only after typing pauses. Example: typing
        // "abc" quickly produces a single update, for "abc", on the main thread.
        final PublishSubject<String> subject = PublishSubject.create();
        subject
                .debounce(400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String text) {
                        if(text.length() == 0) {
                            hasText = false;
                        } else {
                            hasText = true;
                        }
                        updatePostButton();
                    }
                });

        text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                subject.onNext(s.toString());
            }
        });

        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of 0 means no stars are selected, so the rating alone no longer enables
                // posting.
                if (0.0f == rating) {
                    hasRating = false;
                } else {
                    hasRating = true;
                }
                updatePostButton();
            }
        });
    }

    private void updatePostButton() {
        // Any one of the three inputs is enough to allow posting.
        if (hasImages || hasRating || hasText) {
            post.setBackgroundResource(R.drawable.feedback_post_blue);
            post.setClickable(true);
        } else {
            post.setBackgroundResource(R.drawable.feedback_post_grey);
            post.setClickable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // A cancelled or failed picker or preview leaves images, paths and flags unchanged.
        if (resultCode != Activity.RESULT_OK) {
            Logger.logDebug("ActivityResult resultCode error");
        } else {
            if (requestCode == pickImageRequest) {
                Uri uri = data.getData();
                imageUris.add(uri);
                hasImages = true;
                updatePostButton();

                //当前ChildView个数
                int childCount = images.getChildCount();
                // The row holds the thumbnails plus the add tile. With up to four children, the
                // new thumbnail is inserted before the add tile. With five children, meaning four
                // images and the tile, the tile itself becomes the fifth thumbnail and opens the
                // preview. That caps the row at five images.
                if (childCount <= 4) {
                    View add = LayoutInflater.from(getActivity()).inflate(R.layout.feedback_image, null);
                    add.setOnClickListener(previewImageClickListener);
                    FSSimpleImageView image = (FSSimpleImageView) add.findViewById(R.id.image);
                    image.setImageURI(uri);
                    images.addView(add, images.getChildCount() - 1);
                } else {
                    View item = images.getChildAt(images.getChildCount() - 1);
                    item.setOnClickListener(previewImageClickListener);
                    FSSimpleImageView image = (FSSimpleImageView) item.findViewById(R.id.image);
                    image.setImageURI(uri);
                }

                // An unresolvable URI is still shown but is not sent.
                String imagePath = FileUtils.getPathFromUri(getContext(), uri);
                if (!TextUtils.isEmpty(imagePath))
                    imagePaths.add(imagePath);
            } else if (requestCode == previewImageRequest) {
                //移除所有子View
                images.removeAllViews();
                imagePaths.clear();

                // The preview returns the URIs still chosen under "uri_key", and they replace the
                // old list object.
                imageUris = data.getParcelableArrayListExtra("uri_key");
                if(imageUris.size() == 0) {
                    hasImages = false;
                } else {
                    hasImages = true;
                }
                updatePostButton();
                for (Uri uri : imageUris) {
                    View item = LayoutInflater.from(getActivity()).inflate(R.layout.feedback_image, null);
                    item.setOnClickListener(previewImageClickListener);

                    FSSimpleImageView image = (FSSimpleImageView) item.findViewById(R.id.image);
                    image.setImageURI(uri);
                    images.addView(item);

                    String imagePath = FileUtils.getPathFromUri(getContext(), uri);
                    if (!TextUtils.isEmpty(imagePath)) {
                        imagePaths.add(imagePath);
                    }
                }

                // An add tile is appended only when fewer than five thumbnails were added, which
                // matches the cap in the pick branch.
                if(images.getChildCount() <= 4) {
                    View item = LayoutInflater.from(getActivity()).inflate(R.layout.feedback_image, null);
                    item.setOnClickListener(addImageClickListener);
                    FSSimpleImageView image = (FSSimpleImageView) item.findViewById(R.id.image);
                    image.setImageResource(R.drawable.ic_feedback_add);

                    images.addView(item);
                }
            }
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadBus.getInstance().unregister(this);
        // Saved after unregistering so the next FeedbackFragment can restore the text in initView.
        draftText = text_content.getText().toString();
    }

    @Override
    protected boolean handleMenuItemClick(MenuItem item) {
        return false;
    }

    @OnClick(R.id.post)
    public void post() {
        // Doubled before the cast, so a rating of 3.5 is sent as 7.
        int starsRating = (int) (stars.getRating() * 2);
        String textContent = text_content.getText().toString();
        String emailText = email.getText().toString();
        Navigator.sendFeedback(getActivity(), starsRating, imagePaths, textContent, emailText);

        // Replaces this fragment in fragment_container with the confirmation screen.
        getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.fragment_container, new FeedbackOKFragment()).commit();
        // Clears the field so the draft saved in onDestroy() is empty after sending.
        text_content.setText("");
    }
}
