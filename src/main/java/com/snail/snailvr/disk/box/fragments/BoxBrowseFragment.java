/*
 * Lists one folder's items in a RecyclerView. refresh fetches the folder info and every item page
 * on an io thread, then on the main thread swaps in the new folder and list and repaints. The
 * folder and a user id travel in the arguments, so a recreated fragment rebuilds its state from
 * them. A load starts on each view creation, and its subscription is cancelled when the view goes
 * or a newer load begins, so a stale result never reaches a dead view.
 */
package com.snail.snailvr.disk.box.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.b.o;
import com.box.androidsdk.content.b.q;
import com.box.androidsdk.content.b.t;
import com.box.androidsdk.content.b.x;
import com.box.androidsdk.content.c_2;
import com.snail.snailvr.R;
import com.snail.snailvr.disk.box.adapter.listener.OnItemActionListener;
import com.snail.snailvr.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lists the items of one Box folder; a tap on a row goes to the activity's OnItemActionListener.
 */
public class BoxBrowseFragment extends Fragment {

    private o folder;
    private x session;
    /**
     * The list outlives the view while the fragment waits on the back stack, so the old rows show
     * again until the reload replaces them.
     */
    private final List<q> items = new ArrayList<q>();
    private RecyclerView.Adapter<ItemHolder> adapter;
    private Subscription subscription;

    public static BoxBrowseFragment newInstance(o folder, x session) {
        Bundle args = new Bundle();
        args.putSerializable("folder", folder);
        // Only this id string goes into the arguments, not the session object; it is null when
        // session.d() is null.
        args.putString("userId", session.d() == null ? null : session.d().b());
        BoxBrowseFragment fragment = new BoxBrowseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = (o) getArguments().getSerializable("folder");
        // A new x is built from the stored id, so the instance passed to newInstance is not kept.
        session = new x(getActivity(), getArguments().getString("userId"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.box_browse_fragment, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerView.Adapter<ItemHolder>() {
            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.box_browse_item, parent, false));
            }

            @Override
            public void onBindViewHolder(ItemHolder holder, int position) {
                final q item = items.get(position);
                holder.name.setText(item.getName());
                holder.name.setCompoundDrawablesWithIntrinsicBounds(item instanceof o ? R.drawable.box_ic_folder : R.drawable.box_ic_file, 0, 0, 0);
                // The host activity must implement OnItemActionListener, or the tap throws
                // ClassCastException. The boolean returned by handleItemClick is ignored.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((OnItemActionListener) getActivity()).handleItemClick(item);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        // Runs on every view creation, including a return from the back stack.
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    public o getFolder() {
        return folder;
    }

    /**
     * Loads the folder and all its items again.
     */
    public void refresh() {
        if (subscription != null) {
            // Only the newest load may deliver its result; one still running is dropped.
            subscription.unsubscribe();
        }
        final c_2 api = new c_2(session);
        subscription = rx.Observable.fromCallable(new Callable<Object[]>() {
            @Override
            public Object[] call() throws BoxException {
                // Runs on an io thread; a BoxException from any request goes to the error action.
                o info = api.getInfoRequest(folder.b()).send();
                List<q> all = new ArrayList<q>();
                t page;
                do {
                    // all.size() is handed to b each round. With pages of 100 and a total count of
                    // 250, the size goes 100, 200, 250, and the loop stops because 250 is not
                    // below 250.
                    page = api.getItemsRequest(folder.b()).b(all.size()).send();
                    all.addAll(page.getItems());
                } while (!page.getItems().isEmpty() && all.size() < page.getTotalCount());
                return new Object[]{info, all};
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object[]>() {
            @Override
            public void call(Object[] result) {
                // The fetched o replaces the argument copy, so getFolder returns it from now on.
                folder = (o) result[0];
                items.clear();
                items.addAll((List<q>) result[1]);
                adapter.notifyDataSetChanged();
                // Only a resumed fragment renames the screen, so a load that finishes while the
                // fragment is paused leaves the title as it was.
                if (isResumed()) {
                    getActivity().setTitle(folder.getName());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Every failure, network or not, shows the same snackbar.
                ToastUtil.showSnackbar(getActivity(), getView(), getString(R.string.box_browsesdk_network_error));
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.box_item_name);
        }
    }
}
