package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.adapter.RecyclerActiveConvListAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.util.GlobalSearchInterface;
import com.dornebex.util.UIIface;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.model.ActiveConv;
import com.bradera.model.Group;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderGroup;
import com.bradera.util.Log;
import com.dornebex.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The groups page of the home pager: the user's groups, newest activity first. A tap opens the
 * group chat (AlbusMainActivity.goToChat); in multi-delete mode groups are selected and then
 * deleted, left or cleared through AlbusMainActivity.deleteGroups.
 */
public class GroupListFragment extends BraderaListFragment implements IBradera, IBradera.IBraderaNewMessageGroup {

    public static final String TAG = GroupListFragment.class.getSimpleName();

    /** Tab title the adapter gets in multi-delete mode (selection); -1 opens a group on tap. */
    private static final int TAB_MULTI_CHOICE = 36;

    Bradera mBradera = null;
    RecyclerView mRecyclerView = null;
    private LinearLayout mLlNoResults = null;
    RecyclerActiveConvListAdapter mAdapter = null;
    private GroupPhotoLoader mGroupPhotoLoader = null;
    final List mGroups = new ArrayList();
    final List mGroupsSelected = new ArrayList();
    /** The full list while a search filters mGroups. */
    private List mSearchHelper = null;
    int mUnread = 0;

    public static GroupListFragment newInstance(Bundle bundle) {
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBradera = new Bradera(getActivity(), this, new SignalBinderGroup());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_group_list);
        mLlNoResults = (LinearLayout) view.findViewById(R.id.no_results_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setContainerView(container);

        final AlbusMainActivity activity = (AlbusMainActivity) getActivity();
        mGroupPhotoLoader = activity.getGroupPhotoLoader();
        setAdapterForSingleChoice();

        activity.setOnFragmentEvent(2, new UIIface.OnMainFragmentEvent() {
            @Override
            public void jumpToUserStatus(String start) {
            }

            @Override
            public void refreshData() {
                getAllData();
            }
        });

        activity.setOnSearchEvent(2, new UIIface.OnSearchEvent() {
            @Override
            public void searchByKeyword(boolean fromHistory, String keyword) {
                limitListView(keyword);
            }

            @Override
            public void leaveSearch() {
                if (mSearchHelper != null) {
                    mGroups.clear();
                    mGroups.addAll(mSearchHelper);
                    mSearchHelper = null;
                    mAdapter.refresh();
                }
            }

            @Override
            public void prepareSearch(GlobalSearchInterface gsi) {
                List groups = new ArrayList();
                for (Object o : mGroups) {
                    ActiveConv conv = (ActiveConv) o;
                    Group group = new Group(conv.getId());
                    group.setName(conv.getName());
                    groups.add(group);
                }
                gsi.prepareGroupData(groups);
            }

            @Override
            public void prepareSearch() {
                mSearchHelper = new ArrayList(mGroups);
            }
        });

        activity.setOnExecuteDeleteGroup(new UIIface.OnExecuteDeleteGroup() {
            @Override
            public void clearGroupConvs() {
                for (Object o : mGroupsSelected) {
                    mBradera.groupClearConferenceMessages(((ActiveConv) o).getId(), new Callback() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onSuccess() {
                            getAllData();
                        }
                    });
                }
            }

            @Override
            public void leaveGroups() {
                for (Object o : mGroupsSelected) {
                    activity.leaveGroup(((ActiveConv) o).getId());
                }
            }

            @Override
            public void dropGroups() {
                for (Object o : mGroupsSelected) {
                    activity.dropGroup(((ActiveConv) o).getId());
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBradera.start();
        if (mBradera.isBraderaStarted()) {
            getAllData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBradera.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    public void getAllData() {
        if (getActivity() == null || ((AlbusMainActivity) getActivity()).isMultiDeleteMode()) {
            return;
        }
        mBradera.userFetchActiveGroups(new FetchActiveGroupsCb(this));
    }

    /** Groups whose name contains the keyword, case-insensitive; an empty keyword shows all. */
    final void limitListView(String keyword) {
        if (mSearchHelper == null) {
            mSearchHelper = new ArrayList(mGroups);
        }
        String key = keyword.toLowerCase(Locale.US);
        mGroups.clear();
        for (Object o : mSearchHelper) {
            ActiveConv conv = (ActiveConv) o;
            if (key.isEmpty() || (conv.getName() != null && conv.getName().toLowerCase(Locale.US).contains(key))) {
                mGroups.add(conv);
            }
        }
        mAdapter.refresh();
    }

    final void setData(List data) {
        mGroups.clear();
        mUnread = 0;
        for (Object o : data) {
            ActiveConv conv = (ActiveConv) o;
            mUnread += conv.getUnreadCount();
            mGroups.add(conv);
        }
        mLlNoResults.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.refresh();
        HomeFragment hf = ((AlbusMainActivity) getActivity()).getHomeFragment();
        if (hf != null) {
            hf.changeGroupNotif(mUnread);
        }
    }

    public int getUnreadCount() {
        return mUnread;
    }

    /** A group the user was invited to: the invitation dialog (30) for it. */
    public void showPendingGroupDialog(Group group) {
        Bundle bundle = new Bundle();
        bundle.putString("name", group.getName());
        bundle.putString("friendid", group.getGroupID());
        bundle.putInt("dialog", 30);
        AlbusDialog.showDialog(30, new DialogUI().getDialogInterface(), getActivity(), bundle,
                getActivity().getSupportFragmentManager());
    }

    final void setAdapterForSingleChoice() {
        mAdapter = new RecyclerActiveConvListAdapter(getActivity(), mGroups, mGroupsSelected, mGroupPhotoLoader, -1);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refresh();
    }

    final void setAdapterForMultiChoice() {
        mAdapter = new RecyclerActiveConvListAdapter(getActivity(), mGroups, mGroupsSelected, mGroupPhotoLoader, TAB_MULTI_CHOICE);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refresh();
    }

    public void setMultipleEditDeleteMode() {
        mGroupsSelected.clear();
        setAdapterForMultiChoice();
    }

    public void setCancelDeleteMode() {
        for (Object o : mGroupsSelected) {
            ((ActiveConv) o).setSelected(false);
        }
        mGroupsSelected.clear();
        setAdapterForSingleChoice();
        getAllData();
    }

    public void applyTheme() {
        if (getActivity() instanceof AlbusMainActivity) {
            ((AlbusMainActivity) getActivity()).applyRecyclerView(mRecyclerView);
        }
    }

    @Override
    public void onBraderaStarted() {
        getAllData();
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {
    }

    /** New or deleted groups and group messages reload the list. */
    @Override
    public boolean onSignalEvent(Signal signal) {
        if (signal == Signal.GROUP_MESSAGE || signal == Signal.GROUP_NEW_INVITATION || signal == Signal.GROUP_TOPIC_DELETED) {
            getAllData();
            return true;
        }
        return false;
    }

    /** A member's new message in one of the groups reloads the list. */
    @Override
    public boolean onSignalEventNewMessageGroup(Signal signal, String groupId) {
        getAllData();
        return true;
    }

    static class FetchActiveGroupsCb implements Callback.UserFetchActiveGroupsCallback {
        private final WeakReference mThisFragmentRef;

        FetchActiveGroupsCb(GroupListFragment fragment) {
            mThisFragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onData(List groups) {
            GroupListFragment fragment = (GroupListFragment) mThisFragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            fragment.setData(groups);
        }

        @Override
        public void onError() {
            Log.d(TAG, "onError userFetchActiveGroups");
        }

        @Override
        public void onSuccess() {
        }
    }
}
