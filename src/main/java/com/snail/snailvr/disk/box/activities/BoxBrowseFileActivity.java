/*
 * Activity for browsing items through an inherited session: it shows the root fragment, wires a
 * log-out text, and shows the account name. Item clicks go to handleItemClick, which skips m and b
 * instances. configureRequest adds an optional extension filter taken from the launching intent.
 * newIntent checks the folder and session before it builds the intent that starts this activity.
 */
package com.snail.snailvr.disk.box.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.box.androidsdk.content.b.m;
import com.box.androidsdk.content.b.o;
import com.box.androidsdk.content.b.q;
import com.box.androidsdk.content.b.x;
import com.box.androidsdk.content.c.h;
import com.box.androidsdk.content.d.d;
import com.snail.snailvr.R;
import com.snail.snailvr.disk.box.adapter.listener.OnItemActionListener;
import com.snail.snailvr.util.ClientListSource;

import java.util.ArrayList;

public class BoxBrowseFileActivity extends BoxBrowseActivity implements OnItemActionListener {

    @Bind(R.id.log_out)
    TextView log_out;
    @Bind(R.id.account_name)
    TextView account_name;
    /**
     *  {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box_activity_file);
        // Must follow setContentView so both ids resolve; the click listener and setText below
        // read these fields.
        ButterKnife.bind(this);

        // Don't recreate fragments if it has already been done.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            showFragment(this.rootFragment);
        }

        initToolbar();

        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //退出登录
                session.j();
                // The session call runs before finish, and the client list entry is then reset
                // with the connect-to-account label and the service name.
                finish();
                //还原界面
                ClientListSource.resetClient(
                        getResources().getString(R.string.connect_to_box_account),
                        getResources().getString(R.string.box));
            }
        });
        account_name.setText(session.d().a());

    }

    /**
     * Selects the clicked item unless it is of a type that can't be picked.
     */
    @Override
    public boolean handleItemClick(q item) {
        // Returns false on every path; only items that are neither m nor b reach onBoxItemClick.
        if (item instanceof m) {
            // not selectable
        }else if (item instanceof com.box.androidsdk.content.b.b) {
            // not selectable
        } else {
            onBoxItemClick(item);
        }
        return false;
    }

    @Override
    public void onBoxItemClick(q item){
        // Parent handling runs first; items that are not o are then passed to handleItemClick.
        super.onBoxItemClick(item);
        if (!(item instanceof o)) {
            handleItemClick(item);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public h.a_2 configureRequest(h.a_2 request) {
        // The same request object is changed in place and then handed to the parent.
        //sets extension filters if set by intent
        if (getIntent().getStringArrayListExtra("extraBoxExtensionFilter") != null){

            ArrayList<String> filter = getIntent().getStringArrayListExtra("extraBoxExtensionFilter");
            // A list of three extension strings becomes a three-element array on the request;
            // without the extra the request is left unchanged.
            request.a(filter.toArray(new String[filter.size()]));
        }
        return super.configureRequest(request);
    }

    public static Intent newIntent(Context context, o current, x session){

        // Both checks throw IllegalArgumentException before any intent is built, so an intent is
        // returned only for a non-null folder and session that pass the d.b tests.
        if (current == null || d.b(current.b())){
            throw new IllegalArgumentException("A valid folder must be provided to browse");
        }
        if (session == null || session.d() == null || d.b(session.d().b())){
            throw new IllegalArgumentException("A valid user must be provided to browse");
        }
        Intent intent = new Intent(context,BoxBrowseFileActivity.class);
        intent.putExtra("extraItem", current);
        intent.putExtra("extraUserId",session.d().b());
        return intent;
    }

}
