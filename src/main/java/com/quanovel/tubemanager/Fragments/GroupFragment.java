/*
 * Lists the signed-in channel's groups, one per distinct label string, in an expandable list.
 * onCreateView opens Realm, runs two label queries and hands a sorted, detached copy of the
 * distinct labels to ExpandAdapter. While resumed, a listener on the full query refills that same
 * list and notifies the adapter. The listener is removed in onPause, and Realm is closed in
 * onDestroyView. onResume depends on the fields set in onCreateView.
 */
package com.quanovel.tubemanager.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.Adapters.ExpandAdapter;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.models.RealmString;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class GroupFragment extends Fragment {

    private String TAG = "GroupFragment";

    private Realm realm;

    /**
     * A new listener is created in each onResume and detached in onPause, so at most one is
     * attached at a time.
     */
    private RealmChangeListener<RealmResults<RealmString>> changeListener;

    private View rootView, empty;
    private RecyclerView recyclerView;

    private ExpandAdapter adapter;

    /**
     * The listener is attached to the non-distinct results, so it fires on changes to any label
     * row for this owner. The distinct results are only re-read to rebuild the list.
     */
    private RealmResults<RealmString> labelRealmDistinct, labelRealmNonDistinct;

    /**
     * Unmanaged copies shared with the adapter. The listener clears and refills this same
     * instance, so the adapter's reference stays current.
     */
    private List<RealmString> listForRecyclerview;

    public GroupFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Decides from the number of child views attached. The first call, at creation, runs before
     * any adapter is set, so the empty view starts visible.
     */
    private void showEmpty(View v) {
        if(recyclerView.getChildCount() <= 0) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_group, container, false);

        empty = rootView.findViewById(R.id.empty_recyclerview);

        recyclerView = rootView.findViewById(R.id.group_recyclerview);


        showEmpty(empty);

            realm = Realm.getDefaultInstance();



            // The owner id comes from the TinyDB key AUTH_CHANNEL_ID. Both queries match it with
            // contains, which is a substring test.
            String ownerId = new TinyDB(rootView.getContext()).getString("AUTH_CHANNEL_ID");



            labelRealmNonDistinct = realm.where(RealmString.class)
                    .contains("ownerId", ownerId)
                    .findAll();

            labelRealmDistinct = realm.where(RealmString.class)
                    .contains("ownerId", ownerId)
                    .distinct("string")
                    .findAll();



            // copyFromRealm turns the sorted rows into plain objects. The list therefore no longer
            // follows database changes by itself and is refreshed only by the change listener.
            listForRecyclerview = realm.copyFromRealm(labelRealmDistinct.sort("string"));



            adapter = new ExpandAdapter(rootView.getContext(), listForRecyclerview , empty);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));



        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching while paused means no refresh runs when the fragment is not in the foreground.
        // The null checks cover a pause with no listener attached.
        if(labelRealmNonDistinct != null && changeListener != null) {
            labelRealmNonDistinct.removeChangeListener(changeListener);
        }
    }




    @Override
    public void onResume() {
        super.onResume();

        changeListener = new RealmChangeListener<RealmResults<RealmString>>() {
                    @Override
                    public void onChange(RealmResults<RealmString> element) {
                        Log.d("FIRE","item change detected");
                        listForRecyclerview.clear();
                        // Re-sorts the live distinct results and copies them again, so deleted
                        // groups disappear and new ones appear in order.
                        listForRecyclerview.addAll(realm.copyFromRealm(labelRealmDistinct.sort("string")));
                        adapter.notifyParentDataSetChanged(true);
                    }
                };


        if(labelRealmNonDistinct != null) {
            labelRealmNonDistinct.addChangeListener(changeListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onCreateView. onPause has already run by this point, so
        // the listener on its results is already detached.
        realm.close();
    }




}
