/*
 * Shows the pictures of one gallery folder in a three-column grid, with a selection mode and
 * pull-to-refresh. onCreate copies the folder position, chat, person and page values from the host
 * activity's intent, and onCreateView builds the grid, its adapter and a callback object that the
 * adapter drives. Picture lists live in the static GallerySelectState.mFolderList, indexed by
 * mFolderPosition. The first layout and each pull query the content resolver again and replace
 * that folder's pictures and total. sendPictureList then returns the selected items to the screen
 * picked by mPageFromId.
 */
package com.dornebex.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.UIIface;
import com.bradera.model.GalleryItem;

import java.util.ArrayList;
import com.dornebex.R;

public class OpenGalleryPictureFolderFragment extends Fragment {

    /**
     * Spacing handed to GridSpacingItemDecoration; COLOMN_NUMBER is passed to both the layout
     * manager and that decoration, so they agree on three columns.
     */
    private static final int SPACE_WIDTH = 8;
    private static final int COLOMN_NUMBER = 3;

    /**
     * Callbacks the adapter calls for item clicks and for changes in the selection count.
     */
    private UIIface.GFAdapterInterface mAdapterIface;
    private RecyclerView mRecyclerView;
    OpenGalleryFolderAdapter mAdapter;
    SwipeRefreshLayout mRefreshLayout;

    /**
     * These values are read from the host intent in onCreate and are forwarded unchanged to
     * FullScreenPictureActivity on each item click.
     */
    String mFolderName;
    String mChatID;
    Context mContext;
    String mFizzMsg;
    String mSlinkUri;
    String mSlink;

    /**
     * These hold -1 when their extra is absent; mPageFromId then falls to the default branch of
     * sendPictureList.
     */
    int mPersonID;
    int mPageID;
    int mPageFromId;

    /**
     * Index into GallerySelectState.mFolderList; it defaults to 0 when the intent lacks the extra.
     */
    int mFolderPosition;

    /**
     * Set while a load runs so that a pull arriving during a load is ignored in onRefresh.
     */
    boolean mIsLoading = false;

    /**
     * Queries nothing: a single 1000 ms countdown whose finish only hides the refresh spinner.
     */
    private void fetchFolder() {
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
                //do nothing
            }

            public void onFinish() {
                mRefreshLayout.setRefreshing(false);
            }
        }.start();
    }

    /**
     * No arguments bundle is set; the fragment reads all its inputs from the host activity's
     * intent.
     */
    public static OpenGalleryPictureFolderFragment newInstance() {
        OpenGalleryPictureFolderFragment fragment = new OpenGalleryPictureFolderFragment();
        return fragment;
    }

    public OpenGalleryPictureFolderFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys must match the ones written in actItemClick; "gallery_person id" contains a
        // space and must be spelled the same on both sides.
        mFolderPosition = getActivity().getIntent().getIntExtra("gallery_folder_position", 0);

        mFolderName = getActivity().getIntent().getStringExtra("gallery_folder_name");
        mChatID = getActivity().getIntent().getStringExtra("gallery_chatid");
        mPersonID = getActivity().getIntent().getIntExtra("gallery_person id", -1);
        mPageID = getActivity().getIntent().getIntExtra("gallery_pageid", -1);
        mFizzMsg = getActivity().getIntent().getStringExtra("gallery_fizzlink_message");
        mSlinkUri = getActivity().getIntent().getStringExtra("gallery_slink_uri");
        mSlink = getActivity().getIntent().getStringExtra("gallery_slink");
        mPageFromId = getActivity().getIntent().getIntExtra("gallery_additional_desc", -1);

        getActivity().setTitle(mFolderName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_picture_folder, container, false); // inflate layout
        // The later casts of mContext to OpenGalleryFolderActivity assume this context is the host
        // activity.
        mContext = rootView.getContext();

        mRefreshLayout = rootView.findViewById(R.id.layout_swiperefresh);
        mRecyclerView = rootView.findViewById(R.id.grid_view_recycler);

        // The toolbar belongs to the activity layout, not the fragment's. Its original navigation
        // icon is kept so that it can be restored when the selection count drops back to 0.
        final Toolbar toolbar = getActivity().findViewById(R.id.shared_toolbar);
        final Drawable navigationIcon = toolbar.getNavigationIcon();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        setHasOptionsMenu(true);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, COLOMN_NUMBER, GridLayoutManager.VERTICAL, false); // initialize grid item to 3 columns
        mRecyclerView.setLayoutManager(layoutManager);          // set layout fo recycler view

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        // Keeps up to 20 off-screen item views bound, so short scrolls back do not rebind
        // thumbnails.
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mAdapterIface = new UIIface.GFAdapterInterface() {
            @Override
            public void actItemClick(int position) {
                // mContext is re-read on each click, so the intent is built from the fragment's
                // current context.
                mContext = getContext();
                Intent intent = new Intent(mContext, FullScreenPictureActivity.class);
                intent.putExtra("gallery_folder_position", mFolderPosition);
                intent.putExtra("gallery_position", position);

                intent.putExtra("gallery_chatid", mChatID);
                intent.putExtra("gallery_person id", mPersonID);
                intent.putExtra("gallery_pageid", mPageID);

                intent.putExtra("gallery_folder_name", mFolderName);
                intent.putExtra("gallery_fizzlink_message", mFizzMsg);
                intent.putExtra("gallery_slink_uri", mSlinkUri);
                intent.putExtra("gallery_slink", mSlink);
                intent.putExtra("gallery_additional_desc", mPageFromId);
                // The page id is sent twice, also under "page", alongside "gallery_pageid".
                intent.putExtra("page", mPageID);
                mContext.startActivity(intent);
            }

            @Override
            public void actItemClickSingle(int position, GalleryItem galleryItem) {
            }

            @Override
            public void actToolbarItemSelect(int count) {
                final BaseThemeActivity btcontext = (BaseThemeActivity) getActivity();

                if (count == 0) {
                    btcontext.applyStatusBar();
                    toolbar.setTitle(mFolderName);
                    toolbar.setNavigationIcon(navigationIcon);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((OpenGalleryFolderActivity) mContext).finish();
                        }
                    });
                    toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.statusbar_icon_color_normal));
                    toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.black_semi_trans));

                } else {
                    if (toolbar != null) {
                        String countSelectedItem = "" + String.valueOf(count);
                        toolbar.setTitle(countSelectedItem);
                        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
                        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GallerySelectState.clearSelections();
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_semi_trans));
                        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white_smoke_solid));
                        btcontext.applyStatusBarAlternative();
                    }
                }
                // Invalidate menu to hide/show when the selection changes
                ((OpenGalleryFolderActivity) mContext).supportInvalidateOptionsMenu();
            }

            @Override
            public String getFormattedTime(String orig) {
                return null;
            }
        };

        // The thumbnail loader comes from the host activity, so the cast requires an
        // OpenGalleryFolderActivity host.
        mAdapter = new OpenGalleryFolderAdapter(mContext, mFolderPosition, 0, ((OpenGalleryFolderActivity) getActivity()).getThumbnailLoader(), null, mAdapterIface);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(COLOMN_NUMBER, SPACE_WIDTH, false));
        mRecyclerView.setAdapter(mAdapter); // set adapter on recyclerview

        mRefreshLayout.setColorSchemeResources(R.color.statusbar_icon_color_normal);

        // Posting defers the load until the refresh layout is attached, so the spinner can show.
        // The runnable runs on the main thread, so the query does too.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // A reload happens only when the loaded picture count differs from the folder's
                // total; for example, 30 loaded of 120 triggers a query, and 120 of 120 does
                // nothing.
                if (GallerySelectState.mFolderList.get(mFolderPosition).getPictures().size() !=
                        GallerySelectState.mFolderList.get(mFolderPosition).getTotal()) {
                    mRefreshLayout.setRefreshing(true);
                    mIsLoading = true;

                    Uri uri = GallerySelectState.mFolderList.get(mFolderPosition).getUriItem();
                    String[] projection = GallerySelectState.mFolderList.get(mFolderPosition).getItemProjection();
                    String selection = GallerySelectState.mFolderList.get(mFolderPosition).getItemCondition();
                    String[] selectionItemArguments = GallerySelectState.mFolderList.get(mFolderPosition).getSelectionItemArguments();
                    String sortOrder = GallerySelectState.mFolderList.get(mFolderPosition).getItemSortOrder();
                    ArrayList<GalleryItem> photoList = new ArrayList<>();
                    Cursor cursor = null;

                    // A null uri leaves the cursor null, so photoList stays empty and the folder
                    // keeps its old pictures.
                    if(uri != null)
                        cursor = getContext().getContentResolver().query(uri, projection, selection, selectionItemArguments, sortOrder);

                    // moveToFirst is false for an empty cursor, so the loop body never runs on
                    // zero rows.
                    if (cursor != null && cursor.moveToFirst()) {
                        // traverse through cursor and save each of the image full path to photoList
                        do {
                            // Column 0 of the folder's projection must be the file path. Null or
                            // empty paths are skipped; continue in a do-while still evaluates
                            // moveToNext.
                            final String fullPath = cursor.getString(0);
                            if (fullPath == null || fullPath.length() == 0) continue;

                            //split path to get image name
                            String[] pathSplit = fullPath.split("/");
                            // The last path segment is the display name, e.g. "/sdcard/DCIM/a.jpg"
                            // gives "a.jpg"; a path without "/" is used whole.
                            String displayName = pathSplit[pathSplit.length - 1];
                            GalleryItem item = new GalleryItem(displayName, fullPath);
                            item.setThumbDirectory(fullPath);
                            photoList.add(item);

                        } while (cursor.moveToNext());
                    }
                    if (cursor != null)
                        cursor.close();

                    if(photoList.size() > 0) {
                        // The total is set to the number of rows actually kept, so the size check
                        // at the top matches next time and the query is not repeated; for example,
                        // a total of 120 with 118 valid rows becomes 118.
                        int oldNr = photoList.size();
                        GallerySelectState.mFolderList.get(mFolderPosition).setPictures(photoList);
                        GallerySelectState.mFolderList.get(mFolderPosition).setTotal(oldNr);
                        // This already runs on the main thread, so runOnUiThread executes the
                        // notify immediately.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // The spinner and flag are reset whether or not any rows were found.
                    mRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!mIsLoading) {
                    mIsLoading = true;

                    mRefreshLayout.setRefreshing(true);
                    // A pull always queries the folder again, so pictures added since the last
                    // load are found.
                    {

                        // Selections are positions in the old list, so they are dropped before the
                        // folder is read again. The folder list itself stays.
                        GallerySelectState.clearSelections();

                        Uri uri = GallerySelectState.mFolderList.get(mFolderPosition).getUriItem();
                        String selection = GallerySelectState.mFolderList.get(mFolderPosition).getItemCondition();
                        String[] selectionItemArguments = GallerySelectState.mFolderList.get(mFolderPosition).getSelectionItemArguments();
                        String sortOrder = GallerySelectState.mFolderList.get(mFolderPosition).getItemSortOrder();
                        String[] projection = GallerySelectState.mFolderList.get(mFolderPosition).getItemProjection();
                        ArrayList<GalleryItem> photoList = new ArrayList<>();
                        Cursor cursor = null;

                        // getContext() is null once the fragment is detached, and then no query is
                        // made.
                        if(uri != null && getContext() != null)
                            cursor = getContext().getContentResolver().query(uri, projection, selection, selectionItemArguments, sortOrder);

                        if (cursor != null && cursor.moveToFirst()) {
                            // traverse through cursor and save each of the image full path to photoList
                            do {
                                final String fullPath = cursor.getString(0);
                                if (fullPath == null || fullPath.length() == 0) continue;

                                //split path to get image name
                                String[] pathSplit = fullPath.split("/");
                                String displayName = pathSplit[pathSplit.length - 1];
                                GalleryItem item = new GalleryItem(displayName, fullPath);
                                item.setThumbDirectory(fullPath);
                                photoList.add(item);

                            } while (cursor.moveToNext());
                        }
                        if (cursor != null)
                            cursor.close();

                        // An empty result keeps the previous list and total, although selections
                        // were already cleared above.
                        if(photoList.size() > 0) {
                            int oldNr = photoList.size();

                            GallerySelectState.mFolderList.get(mFolderPosition).setPictures(photoList);
                            GallerySelectState.mFolderList.get(mFolderPosition).setTotal(oldNr);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    // Reset unconditionally, so the next pull is accepted even if the query
                    // returned nothing.
                    mRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        // Halts any fling, so the grid does not keep scrolling while the fragment is paused.
        if(mRecyclerView != null)
            mRecyclerView.stopScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all visible items so that they re-read the shared GallerySelectState data on
        // return.
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void sendPictureList(){
        // finish() only schedules the activity's end, so getActivity() and getContext() still
        // return it for the intent built below.
        getActivity().finish();
        Context context = getContext();
        Intent intent;

        // Group and chat pages share ChatGroupConvActivity, and an unknown or missing page id (-1)
        // also goes there.
        switch (mPageFromId){
            case AlbusModelObject.PAGE_GROUP:
            case AlbusModelObject.PAGE_CHAT:
                intent = new Intent(getActivity(), ChatGroupConvActivity.class);
                break;

            case AlbusModelObject.PAGE_PROFILE:
                intent = new Intent(getActivity(), ProfileActivity.class);
                break;
            case AlbusModelObject.PAGE_PROFILE_FRIEND:
                intent = new Intent(getActivity(), ProfileFriendActivity.class);
                break;
            case AlbusModelObject.PAGE_COMMENT:
                intent = new Intent(getActivity(), CommentActivity.class);
                break;
            default:
                intent = new Intent(getActivity(), ChatGroupConvActivity.class);
                break;
        }
        // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the task has the
        // activities above it removed and receives this intent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("page", mPageID);
        intent.putExtra("identity", mPersonID);
        intent.putExtra("id", mChatID);
        // The selected items gathered in GallerySelectState travel under this key, which contains
        // spaces and must match the receiver exactly.
        intent.putParcelableArrayListExtra("GalleryPhoto_Uri and Caption", GallerySelectState.getCompleteItemsUri());
        context.startActivity(intent);
    }

}
