/*
 * Shows a dialog summarising a local media file, with name, path, size, playback duration, EXIF
 * resolution and ISO, and a geocoded location, plus an optional owner row with name and photo.
 * Callers take the shared instance from newInstance, set path, owner id, owner name and a
 * UserPhotoLoader through the setters, then show it. onCreateView inflates the layout, builds the
 * text on a worker thread and posts it to the main thread, and a one-shot layout listener caps the
 * scroll area at a share of the screen height. State lives in fields, not fragment arguments, and
 * labels come from getActivity, so the fragment must stay attached while the text is built.
 */
package com.dornebex.dialog;

import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.view.CircleImageView;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import com.dornebex.R;

public class DetailsVideoInfoDialog extends DialogFragment {
    static final String TAG = "DetailsVideoInfoDialog";
    private View mView = null;
    private boolean mIsShow = false;
    /**
     * Read by the worker thread: passed as the argument of getDetailInfoFormatSimple and also
     * handed directly to MediaMetadataRetriever inside it.
     */
    private String mPath = null;
    private String mOwnerId = null;
    private String mOwnerName = null;
    /**
     * Used without a null check whenever an owner id is set, so setUserPhotoLoader must be called
     * before the view is created.
     */
    private UserPhotoLoader mUserPhotoLoader = null;

    ScrollView mSvContent;
    int mWindowHeight;
    private static final float SCROLLVIEW_HEIGHT_PERCENT = 0.6f;


    /**
     * Filled by newInstance on its first call and returned after that, so values set through the
     * setters persist into later uses unless set again.
     */
    private static DetailsVideoInfoDialog sInstance = null;

    public static DetailsVideoInfoDialog newInstance() {
        if (sInstance == null)
          sInstance = new DetailsVideoInfoDialog();

        return sInstance;
    }

    public boolean isShow() {
        return mIsShow;
    }

    // Default constructor
    public DetailsVideoInfoDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle( DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mPath is whatever setPath stored before showing; if it was never set the text stays
        // empty.
        Log.d(TAG, "... onCreateView: " + mPath );
        mView = inflater.inflate(R.layout.detailsinfo_simple_layout, container, false);

        mSvContent = (ScrollView) mView.findViewById(R.id.id_sv_content);
        ViewTreeObserver vto = mSvContent.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ScrollViewContentOnGlobal());

        final TextView tv = (TextView)mView.findViewById(R.id.id_tv_desc_info);
        // The text is built off the UI thread, since the location entry asks the geocoder over
        // the network, and set when done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null path or a missing file yields null, and the text view then shows nothing.
                final String detailInfo = getDetailInfoFormatSimple(mPath);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText(detailInfo);
                    }
                });
            }
        }).start();


        RelativeLayout rlContent = (RelativeLayout)mView.findViewById(R.id.id_rl_creator);
        // The owner row shows only for a non-null, non-empty owner id; otherwise GONE removes it
        // from the layout.
        boolean usingOwnerInfo = mOwnerId != null && !mOwnerId.isEmpty();

        if (usingOwnerInfo) {
            rlContent.setVisibility(View.VISIBLE);
            TextView tvFrom = (TextView)mView.findViewById(R.id.id_tv_from);
            tvFrom.setText(getActivity().getString(R.string.from));
            TextView tvOwner = (TextView)mView.findViewById(R.id.id_tv_owner);
            tvOwner.setText(SmiledText.getSmiledText(getActivity(), mOwnerName, tvOwner));

            CircleImageView ivPhoto = (CircleImageView)mView.findViewById((R.id.id_civ_owner));

            Log.d(TAG,"... usingOwnerInfo: " + mOwnerId);
            // An owner id equal to the current user's PIN loads the user's own photo; any other id
            // loads a friend photo.
            if (!mOwnerId.equals(CatfishService.getUserPIN())) {
                mUserPhotoLoader.loadFriendPhoto(mOwnerId, ivPhoto);
            } else {
                mUserPhotoLoader.loadUserPhoto(mOwnerId, ivPhoto);
            }


        } else
            rlContent.setVisibility(View.GONE);

        // Must run before the first layout pass, since the listener reads mWindowHeight.
        getWindowHeight();
        setCancelable(true);
        return mView;
    }

    /**
     * Only forwards to the base class; nothing in this class reads the arguments.
     */
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setOwnerId(String id) {
        mOwnerId = id;
    }

    public void setOwnerName(String name) {
        mOwnerName = name;
    }

    public void setUserPhotoLoader(UserPhotoLoader userPhotoLoader) {
        mUserPhotoLoader = userPhotoLoader;
    }


    /**
     * Same "label: value" blocks as the image dialog, with duration from MediaMetadataRetriever in
     * place of the date, camera and exposure entries. Returns null for a null path or missing
     * file.
     */
    private String getDetailInfoFormatSimple(String mImagePath) {
        if (mImagePath == null) {
            return null;
        }

        File mFile = new File(mImagePath);
        if (!mFile.exists()) {
            return null;
        }

        String detailInfo = "";

        try {
            ExifInterface exif = new ExifInterface(mImagePath);
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            // setDataSource throws IllegalArgumentException for a path it cannot open; the
            // RuntimeException catch then returns an empty string, since nothing has been added
            // yet.
            metaRetriever.setDataSource(mPath);

            detailInfo = "\n" + getActivity().getString(R.string.file_name) + ": " + mFile.getName() + "\n";

            // Get the file path
            detailInfo += "\n" + getActivity().getString(R.string.file_path) + ": " + mFile.getPath() + "\n";

            // Get the file size
            String fileSize = Utils.getFileSize(mFile.length());
            detailInfo += "\n" + getActivity().getString(R.string.file_size) + ": " + fileSize + "\n";

            String duration = metaRetriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null && !duration.isEmpty()) {
                // Duration is in milliseconds; a non-numeric value throws NumberFormatException,
                // caught as a RuntimeException, which drops this and every later entry.
                long millis = Long.parseLong(duration);
                String hms;
                // From one hour (3 600 000 ms) on the format is HH:MM:SS, so 3 725 000 ms gives
                // 01:02:05; below that it is MM:SS, so 125 000 ms gives 02:05. Each field
                // subtracts the whole larger units already counted.
                if (millis > 3600*1000-1){
                    hms = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millis),
                            TimeUnit.MILLISECONDS.toMinutes(millis) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                            TimeUnit.MILLISECONDS.toSeconds(millis) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                    );

                } else
                    hms = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millis),
                           TimeUnit.MILLISECONDS.toSeconds(millis) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                    );


                detailInfo += "\n" + getActivity().getString(R.string.file_duration) +
                        ": "+ hms + "\n";
            }


            // Get the file resolution
            String imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            if (imageWidth != null && !imageWidth.isEmpty()) {
                String imageHeight = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String resolution;
                if (imageWidth.equals("0") || imageHeight.equals("0")) {
                    // EXIF has no size, read it from the image bounds
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Reads only the header into outWidth and outHeight; a file that cannot be
                    // decoded as an image leaves both at -1.
                    BitmapFactory.decodeFile(mImagePath, options);
                    resolution = options.outWidth + "x" + options.outHeight + " px";
                } else {
                    resolution = imageWidth + "x" + imageHeight + " px";
                }
                detailInfo += "\n" + getActivity().getString(R.string.file_resolution) +
                        ": " + resolution + "\n";
            }

            // Get the ISOSpeedRatings
            String isoSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (isoSpeedRatings != null && !isoSpeedRatings.isEmpty()) {
                detailInfo += "\n" + getActivity().getString(R.string.file_iso_rate) +
                        ": " + isoSpeedRatings + "\n";
            }

            // Get the GPSLatitude
            String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if (latitude != null && !latitude.isEmpty()) {
                float [] latlong = new float[2];
                exif.getLatLong(latlong);
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(getActivity(), Locale.getDefault());

                // Network lookup on the worker thread; an IOException here returns the entries
                // built so far without a location.
                addresses = geocoder.getFromLocation(latlong[0], latlong[1], 1); // at most one result

                String fullAddress = latlong[0] +" " + latlong[1];

                if (null != addresses && addresses.size() > 0) {
                    fullAddress = addresses.get(0).getAddressLine(0) + " " + addresses.get(0).getLocality() + " "
                            + addresses.get(0).getAdminArea() + " " + addresses.get(0).getCountryName() + " " +
                            addresses.get(0).getPostalCode() + " " + addresses.get(0).getFeatureName();
                } else {
                    Log.d(TAG, "... getDetailInfoFormatSimple NO ADDRESS FOUND");
                }
                // No trailing newline, since the location is the last entry.
                detailInfo += "\n" + getActivity().getString(R.string.file_location) + ": "+ fullAddress;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        }

        // trim removes the leading newline of the first entry and the trailing one of the last.
        return detailInfo.trim();
    }


    private class ScrollViewContentOnGlobal implements ViewTreeObserver.OnGlobalLayoutListener {
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            int height = (int)(mWindowHeight * SCROLLVIEW_HEIGHT_PERCENT);
            Log.d(TAG, "... ScrollViewContentOnGlobal:" + height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            mSvContent.setLayoutParams(params);

            // removeOnGlobalLayoutListener exists from Jelly Bean on, and older releases only have
            // the deprecated name; removing the listener stops setLayoutParams from firing it
            // again.
            if (Utils.hasJellyBean()) {
                mSvContent.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
            } else {
                mSvContent.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
            }
        }
    }
    private void getWindowHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Needs the fragment attached to an activity; heightPixels is the display height, not the
        // dialog height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWindowHeight = metrics.heightPixels;

        Log.d(TAG, "getWindowHeight:" + mWindowHeight);
    }


}
