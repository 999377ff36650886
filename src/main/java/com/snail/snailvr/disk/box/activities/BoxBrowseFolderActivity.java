/*
 * Activity for picking a folder: it shows the root fragment and toolbar, and its select button
 * returns the current folder to the caller with RESULT_OK. A menu action opens
 * CreateFolderDialogFragment, and its createFolder callback builds a request from the current
 * folder and a name, then hands it to the API executor. onFolderActionResult refreshes the current
 * fragment after a successful g.a_2 request and shows a snackbar on failure. configureRequest
 * narrows browse requests with the string "folder".
 */
package com.snail.snailvr.disk.box.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.b.q;
import com.box.androidsdk.content.c.g;
import com.box.androidsdk.content.c.h;
import com.box.androidsdk.content.c.j;
import com.box.androidsdk.content.c_2;
import com.snail.snailvr.R;
import com.snail.snailvr.disk.box.fragments.BoxBrowseFragment;
import com.snail.snailvr.disk.box.fragments.CreateFolderDialogFragment;
import com.snail.snailvr.util.ToastUtil;

import java.net.HttpURLConnection;

public class BoxBrowseFolderActivity extends BoxBrowseActivity implements View.OnClickListener,
        CreateFolderDialogFragment.OnCreateFolderListener {

    /**
     * Set in onCreate after the layout is inflated; it is also the anchor view for failure
     * snackbars.
     */
    protected Button selectFolderButton;

    /**
     *  {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box_browsesdk_activity_folder);

        selectFolderButton = (Button)findViewById(R.id.box_browsesdk_select_folder_button);
        selectFolderButton.setOnClickListener(this);

        initToolbar();

        // Don't recreate fragments if it has already been done.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            showFragment(this.rootFragment);
        }

        // Enabled straight away, so the folder on screen can be picked without any other step.
        selectFolderButton.setEnabled(true);

    }

    @Override
    public boolean handleItemClick(q item) {
        onBoxItemClick(item);
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        // The folder is read when the button is clicked, so the result holds whatever
        // getCurrentFolder returns at that moment.
        result.putExtra("extraBoxFolder", getCurrentFolder());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * if the action response is success then refresh.
     */
    @Override
    public void onFolderActionResult(j response) {
        // This default is replaced only on the failure path; the success path shows no message.
        int id = R.string.box_browsesdk_network_error;

        if (response.d()){

            // Only g.a_2 results, the type createFolder builds, trigger a refresh; other
            // successful responses do nothing. With no current fragment the refresh is skipped.
            if (response.c() instanceof g.a_2) {
                BoxBrowseFragment fragment = getCurrentFragment();
                if (fragment != null){
                    fragment.refresh();
                }
            }
        } else{

            // A BoxException with code HTTP_CONFLICT gets the conflict text. Any other failure, including a
            // non-Box exception, gets the network error text.
            id = response.b() instanceof BoxException && ((BoxException)response.b()).a() == HttpURLConnection.HTTP_CONFLICT
                    ? R.string.box_browsesdk_create_folder_conflict : R.string.box_browsesdk_network_error;

            ToastUtil.showSnackbar(this, selectFolderButton, getString(id));
        }
    }

    @Override
    public h.a_2 configureRequest(h.a_2 request) {
        // The filter is set before the parent's configuration is applied to the same request
        // object.
        request.a("folder");
        return super.configureRequest(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.box_browsesdk_menu_folder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

         if (item.getItemId() == R.id.box_browsesdk_action_create_folder) {
            CreateFolderDialogFragment creator =
                    CreateFolderDialogFragment.newInstance(getCurrentFolder(),session);
            // Uses the platform fragment manager rather than the support one that holds the browse
            // fragments, with the inherited dialogTag.
            creator.show(getFragmentManager(), dialogTag);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void createFolder(String folderName){
        c_2 action = new c_2(session);
        // A new c_2 is built from the session on each call, and the e() result of the request
        // built from the current folder and the given name is what the executor runs.
        g.a_2 request = action.a(getCurrentFolder().b(), folderName);
        getApiExecutor(getApplication()).execute(request.e());
    }
}
