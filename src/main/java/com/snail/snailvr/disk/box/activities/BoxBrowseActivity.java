/*
 * Gives every Box browsing screen its shared behaviour. onCreate builds session from the
 * "extraUserId" extra and rootFragment from "extraItem"; showFragment swaps BoxBrowseFragments in
 * the container; and onBoxItemClick opens an o in a new fragment. onCreate sets no layout and
 * shows nothing, so a subclass must set a layout holding R.id.box_browse_container and
 * R.id.box_action_bar before calling showFragment or initToolbar. getApiExecutor feeds tasks to
 * apiExecutor on pool threads and brings each result back through handler; onDestroy shuts that
 * pool down.
 */
package com.snail.snailvr.disk.box.activities;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.box.androidsdk.content.b.o;
import com.box.androidsdk.content.b.q;
import com.box.androidsdk.content.b.x;
import com.box.androidsdk.content.c.h;
import com.box.androidsdk.content.c.j;
import com.box.androidsdk.content.d.d;
import com.snail.snailvr.R;
import com.snail.snailvr.disk.box.adapter.listener.OnItemActionListener;
import com.snail.snailvr.disk.box.fragments.BoxBrowseFragment;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the Box screens: opens the folder of the extra "extraItem" for the user "extraUserId", shows one
 * fragment per folder in R.id.box_browse_container and runs folder actions off the main thread.
 */
public abstract class BoxBrowseActivity extends AppCompatActivity implements OnItemActionListener {

    protected String dialogTag = "createFolderDialog";
    protected x session;
    protected BoxBrowseFragment rootFragment;

    private ThreadPoolExecutor apiExecutor;
    /**
     * Bound to the main looper, so results from pool threads reach onFolderActionResult on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new x(this, getIntent().getStringExtra("extraUserId"));
        // The extra must be an o or null; any other serialized type fails this cast with
        // ClassCastException.
        rootFragment = BoxBrowseFragment.newInstance((o) getIntent().getSerializableExtra("extraItem"), session);
    }

    @Override
    protected void onDestroy() {
        if (apiExecutor != null) {
            // shutdown lets queued tasks finish but refuses new ones. apiExecutor is null when
            // getApiExecutor was never called.
            apiExecutor.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Shows the fragment of a folder; any folder below the root goes on the back stack.
     */
    protected void showFragment(BoxBrowseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.box_browse_container, fragment);
        // This is an identity check: only the rootFragment instance stays off the back stack. So
        // Back on a subfolder returns to its parent, while Back on the root, like the up arrow,
        // leaves the activity.
        if (fragment != rootFragment) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.box_action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A folder opens into its items.
     */
    @Override
    public void onBoxItemClick(q item) {
        // Any other q is ignored. Each call builds a new fragment, so reopening a folder loads it
        // again.
        if (item instanceof o) {
            showFragment(BoxBrowseFragment.newInstance((o) item, session));
        }
    }

    public h.a_2 configureRequest(h.a_2 request) {
        return request;
    }

    protected BoxBrowseFragment getCurrentFragment() {
        return (BoxBrowseFragment) getSupportFragmentManager().findFragmentById(R.id.box_browse_container);
    }

    /**
     * The folder shown, or the one the screen was opened on.
     */
    protected o getCurrentFolder() {
        BoxBrowseFragment fragment = getCurrentFragment();
        return fragment != null ? fragment.getFolder() : (o) getIntent().getSerializableExtra("extraItem");
    }

    /**
     * Called on the main thread with the response of each request run by getApiExecutor.
     */
    public void onFolderActionResult(j response) {
    }

    /**
     * Runs request tasks (c.e()) one at a time and hands each response to onFolderActionResult.
     */
    public Executor getApiExecutor(Application application) {
        if (apiExecutor == null) {
            // The pool is made on the first call only; later calls return new wrappers around the
            // same pool.
            apiExecutor = d.a(1, 1, 3600, TimeUnit.SECONDS);
        }
        return new Executor() {
            @Override
            public void execute(final Runnable task) {
                apiExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Running the FutureTask here stores its result or exception, so the get
                        // below returns at once rather than blocking.
                        task.run();
                        try {
                            // A task that is not a FutureTask yielding a j, or one that threw,
                            // lands in the catch and is logged, and onFolderActionResult is
                            // skipped.
                            final j response = ((FutureTask<j>) task).get();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onFolderActionResult(response);
                                }
                            });
                        } catch (Exception e) {
                            com.box.androidsdk.content.d.b.a("BoxBrowseActivity", "request failed", e);
                        }
                    }
                });
            }
        };
    }
}
