/*
 * Shows the play history as a list. setupViews builds the list, its adapter and dividers, then
 * starts a query whose items are collected into historyList and announced in one batch when the
 * query ends; an empty result shows the empty view instead. The toolbar's clear action asks for
 * confirmation, then empties the list, the stored history and the screen. Tapping a row opens the
 * play hint for the History stored in that row's tag. The query subscription is cancelled in
 * onDestroy.
 */
package com.snail.snailvr.views.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.util.ClientListSource;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.model.History;
import com.snail.snailvr.views.adapter.HistoryAdapter;
import com.snail.snailvr.widget.WrapContentLinearLayoutManager;
import com.snail.snailvr.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class HistoryFragment extends BaseToolbarFragment implements View.OnClickListener {
    @Bind(R.id.list)
    RecyclerView mRecyclerView;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.empty_view)
    View mEmptyView;
    private HistoryAdapter historyAdapter;
    private List<History> historyList;
    private Subscription historySubscription;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void setupViews() {
        setupToolbarWithIcon(mToolbar, R.drawable.ic_arrow_down, getString(R.string.video_paly_history), R.menu.menu_history);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // The list must exist before the adapter and before loadData, because the query's onNext
        // appends to it.
        historyList = new ArrayList<History>();
        historyAdapter = new HistoryAdapter(getActivity(), historyList, this, false);
        mRecyclerView.setAdapter(historyAdapter);
        initItemDecoration();

        // Called last, so the adapter and decoration are in place before any result arrives.
        loadData();

    }

    private void initItemDecoration() {
        // The adapter supplies divider sizes and paint.
        final DividerDecoration itemDecoration = new DividerDecoration.Builder(getActivity())
                .setDividerSizeProvider(historyAdapter)
                .setDividerPaintProvider(historyAdapter)
                .setSizeProvider(historyAdapter)
                .build();
        itemDecoration.setColor(getResources().getColor(R.color.list_item_color_normal));
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void loadData() {
        // Items are appended without notifying the adapter. The adapter hears about them once,
        // when the query completes or fails.
        historySubscription = ClientListSource.queryHistory(new Observer() {
            @Override
            public void onCompleted() {
                updateEmptyState();
            }

            @Override
            public void onError(Throwable error) {
                updateEmptyState();
            }

            @Override
            public void onNext(Object item) {
                addHistory((History) item);
            }

            public void addHistory(History history) {
                historyList.add(history);
            }
        });
    }

    /**
     * Runs once when the query ends, whether it succeeded or failed. A nonempty list is announced
     * as one insertion starting at position 0; for example, 3 entries become positions 0 to 2.
     * Nothing here hides the empty view.
     */
    private void updateEmptyState() {
        if (historyList.isEmpty()) {
            showEmptyView();
        } else {
            historyAdapter.notifyItemRangeInserted(0, historyList.size());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_videos;
    }

    @Override
    protected boolean handleMenuItemClick(MenuItem item) {
        // Only the clear action is reported as handled; every other item returns false.
        boolean resolved = false;
        switch (item.getItemId()) {
            case R.id.action_clear:
                showClearDialog();
                resolved = true;
                break;
        }
        return resolved;
    }

    private void showClearDialog() {
        // With nothing to clear, no dialog is shown.
        if (historyList == null || historyList.isEmpty()) {
            return;
        }
        DialogHelper.showBasicDialog(getActivity(),
                getString(R.string.clear_history),
                getString(R.string.clear_history_content),
                getString(R.string.CANCEL),
                getString(R.string.clear_all),
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        historyList.clear();
                        historyAdapter.notifyDataSetChanged();
                        // The stored history is cleared as well as the in-memory list, so the
                        // screen and ClientListSource agree.
                        ClientListSource.clearHistory();
                        showEmptyView();
                    }
                });
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A query still running is cancelled, so its callbacks stop touching the list after
        // destruction.
        if (historySubscription != null && !historySubscription.isUnsubscribed()) {
            historySubscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_item_layout:
                // Each row's view carries its History as the tag. A row without one is ignored.
                History history = (History) v.getTag();
                if (history != null) {
                    Navigator.openPlayHint(getActivity(), history.getPath(), history.getName());
                }
                break;
        }
    }
}
