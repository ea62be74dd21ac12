/*
 * Shows a dialog with a scrolling text summary of a local image file, built from its name, path,
 * size and EXIF tags, plus an optional owner row with name and photo. The caller builds it with a
 * context and a DetailFileMetaInfo, sets a UserPhotoLoader, then shows it. onCreateView inflates
 * the layout, starts a worker thread that runs getDetailInfoFormatSimple and posts the text back
 * to the main thread, and fills the owner row. A one-shot layout listener caps the scroll area at
 * a share of the screen height that getWindowHeight reads, and onDismiss clears the static slot
 * that getInstance consults.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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
import com.bradera.model.DetailFileMetaInfo;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;

public class DetailsFileInfoDialog extends DialogFragment {
    static final String TAG = "DetailsFileInfoDialog";

    private Context mContext = null;
    private View mView = null;
    private boolean mIsShow = false;
    /**
     * Held only in this field, not in the fragment arguments, so a fragment the system recreates
     * through the no-argument constructor has it null.
     */
    private DetailFileMetaInfo mData = null;
    /**
     * Used without a null check whenever the data carries an owner id, so setUserPhotoLoader must
     * be called before the view is created.
     */
    private UserPhotoLoader mUserPhotoLoader = null;
    ScrollView mSvContent;
    /**
     * Screen height in pixels, filled by getWindowHeight at the end of onCreateView and read by
     * the layout listener.
     */
    int mWindowHeight;
    /**
     * Share of the screen height given to the scroll area: on a 1920 px screen the listener sets
     * 1920 * 0.6 = 1152 px.
     */
    private static final float SCROLLVIEW_HEIGHT_PERCENT = 0.6f;


    /**
     * Slot read by getInstance and reset to null in onDismiss.
     */
    private static DetailsFileInfoDialog sInstance = null;

    /**
     * A stored instance is returned as is, and the context and data passed here are then ignored;
     * otherwise a fresh dialog is built from them.
     */
    public static DetailsFileInfoDialog getInstance(Context context, DetailFileMetaInfo data) {
        return (sInstance != null) ? sInstance : new DetailsFileInfoDialog(context, data);
    }

    public boolean isShow() {
        return mIsShow;
    }
    /**
     * The context supplies every label string and the geocoder, so it must stay usable while the
     * worker thread builds the text.
     */
    public DetailsFileInfoDialog(Context context, DetailFileMetaInfo data) {
        mContext = context;
        mData = data;
    }

    /**
     * Used by the system on recreation; it leaves mData null, which onCreate and onCreateView
     * check.
     */
    public DetailsFileInfoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with a light Holo dialog theme that has a minimum width.
        setStyle( DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        // Recreated by the system, the dialog has no data and closes.
        if (mData == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Goes with the dismissal in onCreate: without data no view is built, and the code below,
        // which dereferences mData, is never reached.
        if (mData == null) return null;
        Log.d(TAG, "... onCreateView: " + mData.getPath() );
        mView = inflater.inflate(R.layout.detailsinfo_simple_layout, container, false);

        mSvContent = (ScrollView) mView.findViewById(R.id.id_sv_content);
        ViewTreeObserver vto = mSvContent.getViewTreeObserver();
        // Registered before the view is attached; it fires on the first layout pass and then
        // removes itself.
        vto.addOnGlobalLayoutListener(new ScrollViewContentOnGlobal());

        final TextView tv = (TextView)mView.findViewById(R.id.id_tv_desc_info);
        // The text is null for a null path or a missing file, and the view then shows nothing.
        // It is built off the UI thread, since the location entry asks the geocoder over the
        // network, and set when done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the text view is only touched inside the posted
                // runnable, which runs on the main thread.
                final String detailInfo = getDetailInfoFormatSimple(mData.getPath());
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
        // from the layout so it takes no space.
        boolean usingOwnerInfo = mData.getIDOwner() != null && !mData.getIDOwner().isEmpty();

        if (usingOwnerInfo) {
            rlContent.setVisibility(View.VISIBLE);
            TextView tvFrom = (TextView)mView.findViewById(R.id.id_tv_from);
            tvFrom.setText(mContext.getString(R.string.from));
            TextView tvOwner = (TextView)mView.findViewById(R.id.id_tv_owner);
            tvOwner.setText(SmiledText.getSmiledText(mContext, mData.getNameOwner(), tvOwner));

            CircleImageView ivPhoto = (CircleImageView)mView.findViewById((R.id.id_civ_owner));

            Log.d(TAG,"... usingOwnerInfo: " + mData.getIDOwner());
            // An owner id equal to the current user's PIN loads the user's own photo; any other id
            // loads a friend photo.
            if (!mData.getIDOwner().equals(CatfishService.getUserPIN())) {
                mUserPhotoLoader.loadFriendPhoto(mData.getIDOwner(), ivPhoto);
            } else {
                mUserPhotoLoader.loadUserPhoto(mData.getIDOwner(), ivPhoto);
            }


        } else
            rlContent.setVisibility(View.GONE);

        // Must run before the first layout pass, since the listener registered above reads
        // mWindowHeight to size the scroll area.
        getWindowHeight();
        setCancelable(true);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Log.d(TAG, ">>> Show dialog");
        super.show(manager, tag);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(TAG, ">>> Dismiss dialog");
        super.onDismiss(dialog);
        // Frees the slot, so the next getInstance call builds a new dialog.
        sInstance = null;
    }

    public void setUserPhotoLoader(UserPhotoLoader userPhotoLoader) {
        mUserPhotoLoader = userPhotoLoader;
    }


    /**
     * Builds a block of "label: value" lines, each wrapped in newlines so entries are separated by
     * blank lines. Returns null for a null path or a missing file, and an empty string when the
     * EXIF reader throws before any entry is added.
     */
    private String getDetailInfoFormatSimple(String mImagePath) {
        if (mImagePath == null) {
            return null;
        }

        File mFile = new File(mImagePath);
        if (!mFile.exists()) {
            return null;
        }

        // Starts empty so that an IOException from the ExifInterface constructor makes the method
        // return an empty string.
        String detailInfo = "";

        try {
            ExifInterface exif = new ExifInterface(mImagePath);

            // Name, path and size always appear once EXIF opens; each EXIF entry below is added
            // only when its tag is present and non-empty.
            detailInfo = "\n" + mContext.getString(R.string.file_name) + ": " + mFile.getName() + "\n";

            // Get the file path
            detailInfo += "\n" + mContext.getString(R.string.file_path) + ": " + mFile.getPath() + "\n";

            // Get the file size
            String fileSize = Utils.getFileSize(mFile.length());
            detailInfo += "\n" + mContext.getString(R.string.file_size) + ": " + fileSize + "\n";

            String date= exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (date != null && !date.isEmpty()) {
                detailInfo += "\n" + mContext.getString(R.string.file_date) + ": "+ date + "\n";
            }

            // Get the file resolution
            String imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            if (imageWidth != null && !imageWidth.isEmpty()) {
                String imageHeight = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String resolution;
                if (imageWidth.equals("0") || imageHeight.equals("0")) {
                    // EXIF has no size, read it from the image bounds
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds fills outWidth and outHeight from the header without
                    // allocating pixels; a file that cannot be decoded leaves both at -1.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mImagePath, options);
                    resolution = options.outWidth + "x" + options.outHeight + " px";
                } else {
                    resolution = imageWidth + "x" + imageHeight + " px";
                }
                detailInfo += "\n" + mContext.getString(R.string.file_resolution) + ": " + resolution + "\n";
            }

            // Get the file orientation
            String orientation =  exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientation != null && !orientation.isEmpty()) {
                detailInfo += "\n" + mContext.getString(R.string.file_orientation) + ": "+ orientation + "\n";
            }

            // Get the file make
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            if (make != null && !make.isEmpty()) {
                detailInfo += "\n" + mContext.getString(R.string.file_make) + ": " + make + "\n";
            }

            // Get the device model
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            if (model != null && !model.isEmpty()) {
                detailInfo += "\n" + mContext.getString(R.string.file_model) + ": " + model + "\n";
            }

            // Get the Flash
            String flash = exif.getAttribute(ExifInterface.TAG_FLASH);
            if (flash != null && !flash.isEmpty()) {
                // Starts as "no"; a tag that parses to any positive number switches it to "yes",
                // while a non-numeric tag keeps "no".
                String flashString = mContext.getString(R.string.file_flash_no);
                try {
                    int flashInt = Integer.parseInt(flash);
                    if (flashInt > 0) {
                        flashString = mContext.getString(R.string.file_flash_yes);
                    }
                } catch(NumberFormatException nfe) {
                }

                detailInfo += "\n" + mContext.getString(R.string.file_flash) + ": "+ flashString + "\n";
            }

            // Get the FocalLength
            String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            if (focalLength != null && !focalLength.isEmpty()) {
                // EXIF stores focal length as a rational such as "4100/1000", which becomes 4100 /
                // 1000 = 4.1mm; a value without a slash or with unparsable parts is shown as
                // stored.
                String[] floatTokens = focalLength.split("/");
                if (floatTokens.length >= 2) {
                    try {
                        float nominator = Float.parseFloat(floatTokens[0]);
                        float denominator = Float.parseFloat(floatTokens[1]);
                        focalLength = nominator/denominator+"mm";
                    } catch (NumberFormatException e) {
                    }
                }
                detailInfo += "\n" + mContext.getString(R.string.file_focal_length) + ": "+ focalLength + "\n";
            }

            // Get the FNumber
            String fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (fNumber != null && !fNumber.isEmpty()) {
                detailInfo += "\n" + mContext.getString(R.string.file_f_number) + ": "+ fNumber + "\n";
            }

            // Get the ExposureTime
            String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (exposureTime != null && !exposureTime.isEmpty()) {
                try {
                    float  exposureTimeFloat = Float.parseFloat(exposureTime);
                    // Keeps at most four decimals and drops trailing zeros, so "2.0" prints as 2;
                    // an unparsable value is shown raw.
                    exposureTime = new DecimalFormat("###.####").format(exposureTimeFloat);
                } catch (NumberFormatException e) {
                }
                detailInfo += "\n" + mContext.getString(R.string.file_exposure_time) +
                        ": "+ exposureTime + "\n";
            }

            // Get the WhiteBalance
            String whiteBalance = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            if (whiteBalance != null && !whiteBalance.isEmpty()) {
                detailInfo += "\n" + mContext.getString(R.string.file_white_balance) + ": " + whiteBalance + "\n";
            }

            // Get the ISOSpeedRatings
            String isoSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (isoSpeedRatings != null && !isoSpeedRatings.isEmpty()) {
                detailInfo += "\n" + mContext.getString(R.string.file_iso_rate) + ": " + isoSpeedRatings + "\n";
            }

            // Get the GPSLatitude
            String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if (latitude != null && !latitude.isEmpty()) {
                float [] latlong = new float[2];
                // getLatLong converts the GPS tags to decimal degrees; if they cannot be converted
                // the array keeps 0 and 0.
                exif.getLatLong(latlong);
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(mContext, Locale.getDefault());

                // Network lookup, so it must stay on the worker thread; an IOException here jumps
                // to the catch and returns the entries built so far, without a location.
                addresses = geocoder.getFromLocation(latlong[0], latlong[1], 1); // at most one result

                // Raw coordinates as the fallback text when the geocoder returns no address.
                String fullAddress = latlong[0] +" " + latlong[1];

                if (null != addresses && addresses.size() > 0) {
                    // Joins parts of the first address with spaces; any part the geocoder leaves
                    // unset is concatenated as the text "null".
                    fullAddress = addresses.get(0).getAddressLine(0) + " " + addresses.get(0).getLocality() + " "
                            + addresses.get(0).getAdminArea() + " " + addresses.get(0).getCountryName() + " " +
                            addresses.get(0).getPostalCode() + " " + addresses.get(0).getFeatureName();
                } else {
                    Log.d(TAG, "... getDetailInfoFormatSimple NO ADDRESS FOUND");
                }
                // No trailing newline, since the location is always the last entry.
                detailInfo += "\n" + mContext.getString(R.string.file_location) + ": "+ fullAddress;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // trim removes the leading newline of the first entry and the trailing one of the last, so
        // the text starts and ends with content.
        return detailInfo.trim();
    }


    /**
     * Sets the scroll area to a fixed height once the view has been laid out.
     */
    private class ScrollViewContentOnGlobal implements ViewTreeObserver.OnGlobalLayoutListener {
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            int height = (int)(mWindowHeight * SCROLLVIEW_HEIGHT_PERCENT);
            Log.d(TAG, "... ScrollViewContentOnGlobal:" + height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            mSvContent.setLayoutParams(params);

            // removeOnGlobalLayoutListener exists from Jelly Bean on, and older releases only have
            // the deprecated removeGlobalOnLayoutListener. Removing the listener stops
            // setLayoutParams from firing it again on every later layout pass.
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
