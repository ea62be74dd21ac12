/*
 * Shows the videos of one gallery folder in a three-column grid, loads that folder's rows from the
 * media content provider into the shared GallerySelectState, and sends the chosen videos back to
 * the screen that opened the gallery. onCreate copies the caller's extras into fields.
 * onCreateView builds the grid, the adapter callbacks and the load logic: a first load is posted
 * to the refresh layout and a full reload runs on each swipe. Both loads replace the folder entry
 * at mFolderPosition and then ask the adapter to redraw, so the adapter and these loaders share
 * that static state. sendVideoList reads the current selections and either refuses them with a
 * message or starts the return activity.
 */
package com.dornebex.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.model.GalleryItem;
import com.bradera.model.PictureSend;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import com.dornebex.R;

public class OpenGalleryVideoFolderFragment extends Fragment {

    protected static final String TAG = OpenGalleryVideoFolderFragment.class.getSimpleName();
    /**
     * Span count of the grid and also the column count given to the spacing decoration, so the two
     * stay in step.
     */
    private static final int COLOMN_NUMBER = 3;
    /**
     * Gap handed to GridSpacingItemDecoration for the space between grid cells.
     */
    private static final int SPACE_WIDTH = 8;
    Context mContext;
    private RecyclerView mRecyclerView;
    String mChatID;
    int mPersonID;
    int mPageID;
    String mFizzMsg;
    String mSlinkUri;
    String mSlink;
    int mPageFromId;
    String mFolderName;
    /**
     * Index into GallerySelectState.mFolderList of the folder shown; the adapter and both loads
     * read that entry, so it must be a valid index by the time onCreateView runs.
     */
    int mFolderPosition;
    /**
     * Set while a load is running; the swipe listener checks it before starting another reload.
     */
    boolean mIsLoading = false;
    SwipeRefreshLayout mRefreshLayout;
    OpenGalleryFolderAdapter mAdapter;
    private UIIface.GFAdapterInterface mAdapterInterface;
    private boolean hasFizzlinkSized = false;

    private int mTotal = 0;

    /**
     * Asks AlbusUtils about each selected video's path and returns true if any of them answers 1,
     * 2 or 3; any other answer leaves the flag unchanged. The loop never stops early, so every
     * video is checked. Example: three videos answering 0, 2, 0 give true. An empty list gives
     * false.
     */
    private boolean checkTotalVideosToPass(ArrayList<PictureSend> videoUris) {

        boolean totalVideosTooBig = false;
        int ret = 0;
        Iterator<PictureSend> it = videoUris.iterator();
        while (it.hasNext()) {
            PictureSend ps = it.next();
            ret = AlbusUtils.videoPropertyCheckBeforeSend(ps.getDirectory());
            switch(ret) {
                case 1:
                    totalVideosTooBig = true;
                    break;
                case 2:
                    totalVideosTooBig = true;
                    break;
                case 3:
                    totalVideosTooBig = true;
                    break;
                default:
                    break;
            }
        }
        return totalVideosTooBig;
    }

    /**
     * Hides the refresh spinner one second after start; onTick does nothing because the timer's
     * single interval equals its full length.
     */
    private void fetchFolder() {
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mRefreshLayout.setRefreshing(false);
            }
        }.start();
    }

    public static OpenGalleryVideoFolderFragment newInstance() {
        return new OpenGalleryVideoFolderFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mAdapter!=null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every value comes from the host activity's intent, not from fragment arguments; when an
        // extra is absent, int ids default to -1, the folder position to 0 and strings to null.
        mFolderPosition = getActivity().getIntent().getIntExtra("gallery_folder_position", 0);
        mFolderName = getActivity().getIntent().getStringExtra("gallery_folder_name");
        mChatID = getActivity().getIntent().getStringExtra("gallery_chatid");
        mPersonID = getActivity().getIntent().getIntExtra("gallery_person id",-1);
        mPageID = getActivity().getIntent().getIntExtra("gallery_pageid",-1);
        mFizzMsg = getActivity().getIntent().getStringExtra("gallery_fizzlink_message");
        mSlinkUri = getActivity().getIntent().getStringExtra("gallery_slink_uri");
        mSlink = getActivity().getIntent().getStringExtra("gallery_slink");
        // mPageFromId later picks the activity that sendVideoList returns to.
        mPageFromId = getActivity().getIntent().getIntExtra("gallery_additional_desc",-1);
        getActivity().setTitle(mFolderName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_open_folder, container, false);
        mContext = view.getContext();
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sp_layout_open_gallery_folder);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_open_gallery_folder);
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // Keeps the toolbar's current navigation icon so it can be put back when the selection
        // count drops to 0.
        final Drawable navigationIcon = toolbar.getNavigationIcon();

        // A grid manager that logs, rather than throws, when a layout pass hits an
        // IndexOutOfBoundsException.
        GridLayoutManager mGridLayoutManager = new WrapContentGridLayoutManager(this, mContext, COLOMN_NUMBER, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Changes in item count do not resize the RecyclerView itself, and up to 20 off-screen
        // cells stay bound, so scrolling back does not rebind them.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Callbacks the adapter uses for taps, duration labels and selection-count changes.
        mAdapterInterface = new UIIface.GFAdapterInterface() {

            @Override
            public void actItemClickSingle(int position, GalleryItem checkImage) {

            }

            // Starts the player at the tapped position and passes on the same caller extras that
            // onCreate read, plus the folder position.
            @Override
            public void actItemClick(int position) {
                mContext = getContext();
                Log.e("SecondChosenPosition", String.valueOf(position));
                Intent openGalleryPlayVideo = new Intent(mContext, GalleryPlayVideoActivity.class);
                openGalleryPlayVideo.putExtra("gallery_folder_position", mFolderPosition);
                openGalleryPlayVideo.putExtra("gallery_position", position);
                openGalleryPlayVideo.putExtra("gallery_chatid", mChatID);
                openGalleryPlayVideo.putExtra("gallery_pageid", mPageID);
                openGalleryPlayVideo.putExtra("gallery_person id", mPersonID);
                openGalleryPlayVideo.putExtra("gallery_fizzlink_message", mFizzMsg);
                openGalleryPlayVideo.putExtra("gallery_slink_uri",mSlinkUri);
                openGalleryPlayVideo.putExtra("gallery_slink",mSlink);
                openGalleryPlayVideo.putExtra("gallery_additional_desc",mPageFromId);
                mContext.startActivity(openGalleryPlayVideo);
            }

            @Override
            public String getFormattedTime(String directory) {
                String formattedTime;
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                Log.d(TAG, "directory: " + directory + " uri: " + Uri.fromFile(new File(directory)));
                try {
                    File f = new File(directory);
                    FileInputStream inputStream = new FileInputStream(f.getAbsoluteFile());
                    mmr.setDataSource(inputStream.getFD());
                    inputStream.close();
                    String durStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // extractMetadata can return null; Long.parseLong(null) then throws
                    // NumberFormatException, a subclass of IllegalArgumentException, which is
                    // caught below.
                    long dur = Long.parseLong(durStr);
                    // 3599999 ms is one millisecond under an hour, so exactly one hour already
                    // gets the hours format. Example: 3725000 ms gives hours 1, minutes 62-60=2
                    // and seconds 3725-3720=5, so 01:02:05.
                    if(dur > 3599999) {
                        String hms = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(dur),
                                TimeUnit.MILLISECONDS.toMinutes(dur) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(dur)),
                                TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))
                        );
                        formattedTime = hms;
                    } else {
                        // Example: 125000 ms gives minutes 2 and seconds 125-120=5, so 02:05; in
                        // this branch the minutes never exceed 59.
                        String hms = String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(dur),
                                TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))
                        );
                        formattedTime = hms;
                    }
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "getFormattedTime ++ FileNotFoundException: " + e.getMessage());
                    // Each failure branch falls back to 00:00, so the cell always gets a label.
                    formattedTime = "00:00";
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "getFormattedTime ++ IllegalArgumentException: " + e.getMessage());
                    formattedTime = "00:00";
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.d(TAG, "getFormattedTime ++ IOException: " + e.getMessage());
                    formattedTime = "00:00";
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    Log.d(TAG, "getFormattedTime ++ RuntimeException: " + e.getMessage());
                    formattedTime = "00:00";
                }
                return formattedTime;
            }

            @Override
            public void actToolbarItemSelect(int mySize) {
                BaseThemeActivity myBaseThemeActivity = (BaseThemeActivity) getActivity();
                // At 0 the folder title, the saved icon and the pink theme come back, and back
                // finishes the host activity.
                if(mySize == 0) {
                    myBaseThemeActivity.applyStatusBar();
                    toolbar.setTitle(mFolderName);
                    toolbar.setNavigationIcon(navigationIcon);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((OpenGalleryFolderActivity)mContext).finish();
                        }
                    });
                    toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink));
                    toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else if(toolbar!=null){
                    String newTitle = ""+String.valueOf(mySize);
                    toolbar.setTitle(newTitle);

                    toolbar.setNavigationIcon(R.drawable.missing);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GallerySelectState.clearSelections();
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                    toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                    toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.black_blue));

                    myBaseThemeActivity.applyStatusBarAlternative();
                }
                ((OpenGalleryFolderActivity)mContext).supportInvalidateOptionsMenu();
            }

        };

        // The adapter gets the host's video thumbnail loader, so the host must be an
        // OpenGalleryFolderActivity or this cast throws ClassCastException.
        mAdapter = new OpenGalleryFolderAdapter(mContext, mFolderPosition, 1, null, ((OpenGalleryFolderActivity)getActivity()).getVideoThumbnailLoader(), mAdapterInterface);

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(COLOMN_NUMBER, SPACE_WIDTH, false));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.pink);

        // Defers the first load until the view is laid out, so the spinner can show. The Runnable
        // runs on the main thread, so the queries below run there too.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Loads only when the cached picture count differs from the recorded total. After
                // a load both equal the number of rows kept, so a later view creation skips this.
                if (GallerySelectState.mFolderList.get(mFolderPosition).getPictures().size() != GallerySelectState.mFolderList.get(mFolderPosition).getTotal()) {
                    mIsLoading = true;
                    mRefreshLayout.setRefreshing(true);
                    ArrayList<GalleryItem> appendedFiles = new ArrayList<>();

                    Uri uris = GallerySelectState.mFolderList.get(mFolderPosition).getUriItem();
                    String[] projection = GallerySelectState.mFolderList.get(mFolderPosition).getItemProjection();
                    String condition = GallerySelectState.mFolderList.get(mFolderPosition).getItemCondition();
                    String[] selectionArgs = GallerySelectState.mFolderList.get(mFolderPosition).getSelectionItemArguments();
                    String sortOrder = GallerySelectState.mFolderList.get(mFolderPosition).getItemSortOrder();

                    Cursor videoCursor = null;
                    // Without a folder uri, or once the fragment is detached, no query runs and
                    // the folder entry stays as it was.
                    if (uris != null && getContext() != null) {
                        videoCursor = getContext().getContentResolver().query(uris, projection, condition, selectionArgs, sortOrder);
                    }
                    if (videoCursor != null && videoCursor.moveToFirst()) {
                        do{
                            //Retrieve file data
                            Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                            String[] thumbColumns = {MediaStore.Video.Thumbnails.VIDEO_ID,
                                    MediaStore.Video.Thumbnails.DATA};
                            // Column 0 is read as the file path and column 2 as the video id, so
                            // the folder's projection must keep that order.
                            String directory = videoCursor.getString(0);
                            // In a do-while, continue still goes to moveToNext, so a row with no
                            // path is skipped rather than read again.
                            if(directory == null || directory.length() == 0) continue;
                            String thumbnail = "";
                            // Finds the thumbnail row whose video id matches this video.
                            String thumbCondition = MediaStore.Video.Thumbnails.VIDEO_ID + " =" + videoCursor.getString(2);
                            Cursor c = null;
                            if (uris != null && getActivity() != null) {
                                c = mContext.getContentResolver().query(thumbUri, thumbColumns, thumbCondition, null, null);
                            }
                            if(c != null && c.moveToFirst()){
                                // The thumbnail stays an empty string when no thumbnail row
                                // exists.
                                thumbnail = c.getString(1);
                            }
                            if (c != null) c.close();
                            // Keeps the text after the last slash: /sdcard/DCIM/clip.mp4 gives
                            // clip.mp4, used as both name fields.
                            String name = directory.split("/")[directory.split("/").length - 1];
                            appendedFiles.add(new GalleryItem(name, name, directory, thumbnail));

                        } while(videoCursor.moveToNext());
                    }
                    if (videoCursor != null) videoCursor.close();

                    // When no rows are kept, the folder's old pictures and total are left
                    // unchanged.
                    if (appendedFiles.size() > 0) {
                        int total = appendedFiles.size();
                        GallerySelectState.mFolderList.get(mFolderPosition).setPictures(appendedFiles);
                        GallerySelectState.mFolderList.get(mFolderPosition).setTotal(total);
                        // This code already runs on the main thread, so runOnUiThread runs the
                        // redraw at once.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    mIsLoading = false;
                    // The spinner is cleared whether or not any rows were found.
                    mRefreshLayout.setRefreshing(false);

                }

            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // mIsLoading stops a second swipe from starting a reload while one is running.
                // A swipe always queries the folder again, so videos added since the last load
                // are found; selections are positions in the old list, so they are dropped.
                if(!mIsLoading)
                {
                    mIsLoading = true;

                    mRefreshLayout.setRefreshing(true);

                    {
                        GallerySelectState.clearSelections();
                        ArrayList<GalleryItem> appendedFiles = new ArrayList<>();

                        Uri uris = GallerySelectState.mFolderList.get(mFolderPosition).getUriItem();
                        String[] projection = GallerySelectState.mFolderList.get(mFolderPosition).getItemProjection();
                        String condition = GallerySelectState.mFolderList.get(mFolderPosition).getItemCondition();
                        String[] selectionArgs = GallerySelectState.mFolderList.get(mFolderPosition).getSelectionItemArguments();
                        String sortOrder = GallerySelectState.mFolderList.get(mFolderPosition).getItemSortOrder();

                        Cursor videoCursor = null;
                        if (uris != null) {
                            // Uses the same projection, column order, path skip and thumbnail
                            // lookup as the first load; the folder entry is replaced only when at
                            // least one row is kept.
                            videoCursor = mContext.getContentResolver().query(uris, projection, condition, selectionArgs, sortOrder);
                        }
                        if (videoCursor != null && videoCursor.moveToFirst()) {
                            do{
                                //Retrieve file data
                                Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                                String[] thumbColumns = {MediaStore.Video.Thumbnails.VIDEO_ID,
                                        MediaStore.Video.Thumbnails.DATA};
                                String directory = videoCursor.getString(0);
                                if(directory == null || directory.length() == 0) continue;
                                String thumbnail = "";
                                String thumbCondition = MediaStore.Video.Thumbnails.VIDEO_ID + " =" + videoCursor.getString(2);
                                Cursor c = null;
                                if (uris != null) {
                                    c = mContext.getContentResolver().query(thumbUri, thumbColumns, thumbCondition, null, null);
                                }
                                if(c != null && c.moveToFirst()){
                                    thumbnail = c.getString(1);
                                }
                                if (c != null) c.close();
                                String name = directory.split("/")[directory.split("/").length - 1];
                                appendedFiles.add(new GalleryItem(name, name, directory, thumbnail));

                            } while(videoCursor.moveToNext());
                        }
                        if (videoCursor != null) videoCursor.close();

                        if (appendedFiles.size() > 0) {
                            int total = appendedFiles.size();
                            GallerySelectState.mFolderList.get(mFolderPosition).setPictures(appendedFiles);
                            GallerySelectState.mFolderList.get(mFolderPosition).setTotal(total);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    // Cleared in the same call that set it, since the whole reload runs within
                    // onRefresh.
                    mIsLoading = false;
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });


        return view;
    }

    @Override
    public void onPause() {
        // Stops any running fling so the list does not keep scrolling while paused.
        if (mRecyclerView!=null) mRecyclerView.stopScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "ArrayMultiselectState.mFolderList size:" + GallerySelectState.mFolderList.size());

        // Redraws every cell from the shared GallerySelectState when the fragment comes back to
        // the front.
        if(mAdapter!=null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Collects every selected video and either shows a refusal or starts the activity chosen by
     * mPageFromId, passing the videos and the caller's ids.
     */
    public void sendVideoList() {
        ArrayList<PictureSend> videoUris = GallerySelectState.getCompleteItemsUri();
        int size = videoUris.size();
        boolean tooBigWithSize = checkTotalVideosToPass(videoUris);

        // A single video is always sent; the refusal applies only to two or more videos with at
        // least one flagged. Example: two videos, one answering 2, give the message, while one
        // video answering 2 is sent.
        if(size > 1 && tooBigWithSize) {
            // A Snackbar is used from API 21 up; older devices get a short Toast with the same
            // text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String msg = "There are " + String.valueOf(size) + " long videos. Fizzlink only allowed 1 (one) at a time.";
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        msg, Snackbar.LENGTH_LONG).setAction("Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setActionTextColor(ContextCompat
                        .getColor(getActivity(), R.color.white)).show();
            } else {
                Toast.makeText(getActivity(), "There are " + String.valueOf(size) + " long videos. Fizzlink only allowed 1 (one) at a time.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Context ctx = getContext();
            Intent returnFizzlink;
            // Return to the page the gallery was opened from
            switch(mPageFromId) {
                case AlbusModelObject.PAGE_CHAT:
                case AlbusModelObject.PAGE_GROUP:
                    returnFizzlink = new Intent(getActivity(), ChatGroupConvActivity.class);
                    break;
                case AlbusModelObject.PAGE_COMMENT:
                    returnFizzlink = new Intent(getActivity(), CommentActivity.class);
                    break;
                case AlbusModelObject.PAGE_PROFILE_FRIEND:
                    returnFizzlink = new Intent(getActivity(), ProfileFriendActivity.class);
                    break;
                case AlbusModelObject.PAGE_PROFILE:
                    returnFizzlink = new Intent(getActivity(), ProfileActivity.class);
                    break;
                // Unknown ids, including the -1 default, go to ChatGroupConvActivity, the same as
                // chat and group.
                default:
                    returnFizzlink = new Intent(getActivity(), ChatGroupConvActivity.class);
                    break;
            }
            // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target is brought
            // forward, the activities above it are finished, and it receives this intent through
            // onNewIntent.
            returnFizzlink.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            returnFizzlink.putExtra("page", mPageID);
            returnFizzlink.putExtra("id", mChatID);
            returnFizzlink.putExtra("identity",mPersonID);
            // Both identity and sequence carry the person id.
            returnFizzlink.putExtra("sequence",mPersonID);

            // The target reads the selected videos under this exact key.
            returnFizzlink.putParcelableArrayListExtra("GalleryVideo_Uri and Caption", videoUris);
            ctx.startActivity(returnFizzlink);
        }
    }
}
