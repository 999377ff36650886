/*
 * Shows the about screen with a toolbar titled from the about-us string and an underlined link
 * that opens a fixed portal page in WebViewActivity. It also shows the installed version and an
 * underlined terms link, which picks a localized terms page by language code. Resume and pause are
 * reported to the analytics agent.
 */
package com.snail.snailvr.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.snail.snailvr.R;
import com.snail.snailvr.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutActivity extends BaseToolbarActivity {

    @Bind(R.id.first_virtual)
    TextView first_virtual;
    @Bind(R.id.version)
    TextView version;
    @Bind(R.id.use_terms)
    TextView use_terms;

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return  R.layout.activity_about;
    }

    @Override
    protected void handleIntent() {

    }

    @Override
    protected void initView() {
        setupToolbar((Toolbar) findViewById(R.id.toolbar), getResources().getString(R.string.about_us), -1);
        // Adds underline to the paint's current flags.
        first_virtual.getPaint().setFlags(first_virtual.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        first_virtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = WebViewActivity.createIntent(AboutActivity.this, "http://www.portal.example");
                AboutActivity.this.startActivity(intent);
            }
        });
        // The version_name string is used as a format pattern and receives the version name that
        // ViewUtils reports.
        version.setText(String.format(getString(R.string.version_name), ViewUtils.getVersionName(this)));

        // Unlike the OR above, setFlags here replaces every paint flag with the underline flag
        // alone.
        use_terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected boolean onToolbarMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.use_terms)
    public void useTerms() {
        String lang = ViewUtils.getLanguage();
        // Only zh_CN, zh_TW and en_US open a terms page; any other language value leaves the tap
        // without effect.
        if ("zh_CN".equals(lang)) {
            startActivity(WebViewActivity.createIntent(this, "http://api.portal.example/cms/web/vr/chinese.html"));
        } else if ("zh_TW".equals(lang)) {
            startActivity(WebViewActivity.createIntent(this, "http://api.portal.example/cms/web/vr/chineseFan.html"));
        } else if ("en_US".equals(lang)) {
            startActivity(WebViewActivity.createIntent(this, "http://api.portal.example/cms/web/vr/english.html"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent sees when this screen starts and
        // stops.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
