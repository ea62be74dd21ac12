/*
 * Decodes a QR code, either from the live scanner through handleDecodeInternally or from a gallery
 * picture through onActivityResult, and turns text on the nic.bradera.com host into a friend
 * request. Both paths meet in tryAdd. It takes the last "/" segment as the friend's PIN and
 * rejects the user's own PIN. Otherwise it chains a friend check and an add-friend request through
 * the Bradera client, then closes the host activity with a result. The client is built in onCreate
 * and started, finished and destroyed with the fragment's lifecycle, so tryAdd depends on onCreate
 * having run.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dornebex.R;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.NicLinkActivity;
import com.dornebex.activity.ScanQrCodeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.qrlib.FileQRCodeReader;
import com.bradera.qrlib.result.ResultHandler;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.google.zxing.Result;

import java.util.Locale;

/**
 * Implements IBradera so it can be passed as the listener when the Bradera client is built; every
 * IBradera callback here is empty, and onSignalEvent returns false.
 */
public class ScanQrCodeFragment extends Fragment implements View.OnClickListener, IBradera {
    public static final String TAG = "ScanQrCodeFragment";

    private Button mBtnGallery = null;
    private Button mBtnMyQr = null;
    private FrameLayout mFlScanArea = null;
    /**
     * Set by a cast in onAttach; used as the context for toasts inside the network callbacks.
     */
    ScanQrCodeActivity mParentActivity = null;
    Bradera mBradera = null;
    /**
     * Upper-cased PIN from the latest tryAdd. The nested callbacks read this field, not a local,
     * so a second tryAdd before they return changes the PIN shown in the success toast.
     */
    String mNicFriend = null;

    private boolean inScanMode = false;

    /**
     * The bundle is stored as fragment arguments, but nothing in this class reads them.
     */
    public static ScanQrCodeFragment newInstance(Bundle args) {
        ScanQrCodeFragment fragment = new ScanQrCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ScanQrCodeFragment() {
    }

    private void checkIsFriend(String nic){
        final String []nic_split = (nic+"").split("/");
        Log.d(TAG, "-- cek is friend -- :"+nic);
        if((nic!=null && nic.toString().toUpperCase(Locale.US).contains("NIC.BRADERA.COM")) && nic_split.length > 1){
            final String nic_azis = nic_split[nic_split.length-1];
            Log.d(TAG, "-- cek is friend service --");
            String mNicAzis = nic_azis.toUpperCase(Locale.US);
            String mMyNic =  CatfishService.getUserPIN().toUpperCase(Locale.US);
            if(!mNicAzis.equals(mMyNic))
            {
                Intent intent = new Intent(mParentActivity, NicLinkActivity.class);
                intent.setData(Uri.parse(nic));
                startActivity(intent);
            } else {
                Log.d(TAG, " my nic nic : "+mNicAzis);
                AlbusUtils.setToastView(mParentActivity, getResources().getString(R.string.your_pin));
            }
        }
        else
        {
            AlbusUtils.setToastView(getActivity(),getResources().getString(2131624837));
        }
    }

    /**
     * Input that is null (a picture with no code), fails the host check or has no "/" does
     * nothing: no toast, no result.
     */
    private void tryAdd(String nic){
        // menambahkan teman berdasarkan ID
        // dengan cara mengambil bagian terakhir dari link nic.bradera.com
        Log.d(TAG, "... tryAdd: "+ nic);
        // Appending "" turns null into "null", so split never throws; the null test on the next
        // line still rejects it. Example: "nic.bradera.com/abc12" splits into two parts, so the
        // length is over 1, and "abc12" becomes "ABC12".
        final String[] nic_split = (nic + "").split("/");
        // The whole text is upper-cased with Locale.US before the host test, so the host may
        // appear in any case and anywhere in the text, and the result does not depend on the
        // device locale.
        if ((nic != null && nic.toUpperCase(Locale.US).contains("NIC.BRADERA.COM")) && nic_split.length > 1) {
            mNicFriend = nic_split[nic_split.length - 1];
            mNicFriend = mNicFriend.toUpperCase(Locale.US);
            // jika qr code adalah nic kita sendiri maka akan menampilkan
            // toast lalu menutup activity
            if (mNicFriend.equals(CatfishService.getUserPIN().toUpperCase(Locale.US))){
                AlbusUtils.setToastView(getActivity(),getString(R.string.cannotuse));
                ((ScanQrCodeActivity) getActivity()).finish();
            } else {
                // memeriksa apakah teman sudah ada dalam kontak
                mBradera.userCheckIsFriend(mNicFriend, new Callback() {
                    // Callback memiliki 2 fungsi onError() dan onSuccess()
                    @Override
                    public void onError() {
                        // A failed check shows a toast, sets RESULT_CANCELED (0) and closes the
                        // activity, so the add request is never sent.
                        AlbusUtils.setToastView(mParentActivity, getResources().getString(2131624028));
                        getActivity().setResult(0);
                        ((ScanQrCodeActivity) getActivity()).finish();
                    }

                    @Override
                    public void onSuccess() {
                        // jika onSuccess maka akan menambahkan teman
                        // melalui prosedur mBradera.userRequestAddFriend dari library Bradera
                        Log.d(TAG, "success check friend");
                        // Sent only after userCheckIsFriend reports success; a failure here only
                        // logs and closes the activity, without setting a result.
                        mBradera.userRequestAddFriend(mNicFriend, new Callback() {
                            @Override
                            public void onError() {
                                // jika error maka akan menampilkan log
                                Log.d(TAG, "unsuccess add friend");
                                ((ScanQrCodeActivity) getActivity()).finish();
                            }

                            @Override
                            public void onSuccess() {
                                // jika sukses maka akan menampilkan log
                                Log.d(TAG, "success add friend");
                                // On success, the toast is followed by RESULT_OK (-1) and finish,
                                // so the activity that launched the scanner learns that a friend
                                // was added.
                                AlbusUtils.setToastView(mParentActivity, getResources().getString(R.string.add_friend_to) + mNicFriend);
                                // mengembalikan hasil (result_OK)
                                getActivity().setResult(-1);
                                ((ScanQrCodeActivity) getActivity()).finish();
                            }
                        });
                    }
                });

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + resultCode + " " + requestCode);
        // Only RESULT_OK (-1) results are handled; request code 18 matches the gallery request
        // sent from onClick.
        if (resultCode == -1) {
            switch (requestCode) {
                case 18:
                    if (data != null && data.getData() != null) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // The cursor only selects which branch runs; both branches get the path
                        // from MediaFilePath.getPath on the same Uri, and the cursor is closed
                        // when one was returned.
                        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String picturePath;
                        if (cursor == null) {
                            Log.d(TAG, "File Uri: " + selectedImage.toString());
                            picturePath = MediaFilePath.getPath(getActivity(), selectedImage);
                            Log.d(TAG, "File Path: " + picturePath);
                        } else {
                            cursor.moveToFirst();

                            picturePath = MediaFilePath.getPath(getActivity(), selectedImage);
                            Log.d(TAG, "File Path: " + picturePath);
                            cursor.close();
                        }
                        Log.d(TAG, "path of qrcode : " + picturePath);
                        String decodedResult = null;
                        try {
                            // A picture with no code still reaches tryAdd, which ignores it. An
                            // OutOfMemoryError from a large image is caught and dropped, so the
                            // user sees nothing.
                            decodedResult = FileQRCodeReader.getContent(picturePath);
                            Log.d(TAG, "path of qrcode : " + picturePath +" content : "+decodedResult);
                            tryAdd(decodedResult);
                        } catch (OutOfMemoryError e) {
                        }
                    }
            }
        }
    }

    public void handleDecodeInternally(Result rawResult, ResultHandler resultHandler, Bitmap barInternal) {
        Log.d(TAG, "in handleDecode ScanQrCodeFragment");
        // Appending "" turns null display contents into "null", which fails the host test in
        // tryAdd.
        tryAdd(resultHandler.getDisplayContents() + "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(
                R.layout.fragment_scan_qrcode, container, false);
        inScanMode = false;

        mBtnGallery = (Button)v.findViewById(R.id.btn_gallery);
        mBtnMyQr = (Button)v.findViewById(R.id.btn_go_to_my_qr);

        mFlScanArea = (FrameLayout)v.findViewById(R.id.fl_scan_area);

        mBtnGallery.setOnClickListener(this);
        mBtnMyQr.setOnClickListener(this);

        return v;
    }

    protected void showScanner(){
        inScanMode = true;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast means this fragment only works inside ScanQrCodeActivity; any other host throws
        // ClassCastException here.
        mParentActivity = (ScanQrCodeActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate ScanQrCodeFragment");
        // The fragment is its own listener. The client must exist before onResume calls start and
        // before any scan reaches tryAdd.
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with start in onResume, so returning to the screen after a stop starts the client
        // again.
        mBradera.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBradera.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Last lifecycle use of the client, after finish has already run in onStop.
        mBradera.destroy();
    }

    @Override
    public void onBraderaStarted() {
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress(){
    }

    @Override
    public boolean onSignalEvent(Signal b) {
        return false;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_gallery :
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // scan qr code from gallery
                startActivityForResult(intent, 18);
                break;

            case R.id.btn_go_to_my_qr:
                intent = new Intent(getActivity(), MenuActivity.class);
                intent.putExtra("page", AlbusModelObject.PAGE_QR);
                intent.putExtra("identity", 5);
                // The user's own PIN is sent as "id". "username" is added only when the stored
                // nic_username is non-empty, because the default "" stands for no name.
                intent.putExtra("id", CatfishService.getUserPIN());
                String userName = CatfishService.getCatfishPreferences().getString("nic_username", "");
                if (!userName.isEmpty()) intent.putExtra("username", userName);
                startActivity(intent);

                break;
        }
    }
}
