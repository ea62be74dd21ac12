/*
 * Shows a QR code that points to a user's NIC and lets the user copy the NIC or username, open the
 * scanner, or share the code. onCreateView reads the "id" and "username" extras from the host
 * activity's intent. It shows the share controls only when that NIC matches the signed-in user's
 * PIN, then renders the code at a size taken from the screen. Sharing saves the ImageView to a PNG
 * and passes its Uri to a QRCodeDialog, whose listener saves to the gallery, posts to the user's
 * status through the fragment's Bradera, or hands the path to SendsToActivity.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.ScanQrCodeActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialog.OnShareButtonListener.OnShareQRButtonListener;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.StorageDir;
import com.bradera.qrlib.QRHelper;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.util.ImageViewSaver;
import com.bradera.util.Log;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import com.dornebex.R;

/*
 * @class QrcodeViewFragment
 * @desc This class is used for displaying a user's QR code.
 */
@SuppressWarnings("deprecation")
public class QrcodeViewFragment extends Fragment implements View.OnClickListener,IBradera{

	private LinearLayout mBtnScan	= null;
	private Button mBtnShare		= null;
	/**
	 * QRCodeDialog's listeners read this view to save the rendered bitmap.
	 */
	ImageView mIvQrcode				= null;
	private TextView mTvUsername 	= null; // this is used for set the username in the qr code fragment
	private TextView mTvNic 		= null; // this is used for set the user nic in the qr code fragment
	private TextView mTvQRScanMsg 	= null; // this is used for the QR scan subtitle text
	private RelativeLayout mRlCopyNic 		= null;
	private RelativeLayout mRlCopyUsername 	= null;
	
	/* for exchange data */
	private Intent mIntent 		= null;
	/**
	 * Set from the "id" extra and used for the QR content, the shared file name and the copy
	 * action.
	 */
	private String mUserNic 	= null;
	private String mUserName 	= null;
	private final static String TAG 	= QrcodeViewFragment.class.getSimpleName();
	
	/**
	 * Created in onCreate with this fragment as its listener; QRCodeDialog uses it to share to the
	 * user's status.
	 */
	Bradera mBradera 				= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBradera = new Bradera(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, ">>>>>>>> onCreateView:"+TAG);
		View view = inflater.inflate(R.layout.fragment_qrcode_view, container, false);
    	
       	mIvQrcode 			= (ImageView)view.findViewById(R.id.iv_qrcode);
    	mTvUsername			= (TextView)view.findViewById(R.id.fragment_pin_username);
    	mTvNic 				= (TextView)view.findViewById(R.id.fragment_pin_nic);
    	mBtnScan			= (LinearLayout)view.findViewById(R.id.btn_scan);
    	mBtnShare 			= (Button) view.findViewById(R.id.btn_share_qrcode);
    	mRlCopyUsername		= (RelativeLayout) view.findViewById(R.id.rl_copy_uname);
    	mRlCopyNic			= (RelativeLayout) view.findViewById(R.id.rl_copy_nic);
    	mTvQRScanMsg		= (TextView) view.findViewById(R.id.qrcode_scan_sub_msg_txt);

    	// The extras are read again each time the view is created, so the screen follows the host
    	// activity's current intent.
    	mIntent 			= getActivity().getIntent();
    	mUserNic 			= mIntent.getStringExtra("id");
    	mUserName 			= mIntent.getStringExtra("username");
    	
    	mTvNic.setText("NIC:"+mUserNic);
    	
    	// With no username, the whole copy-username row is hidden instead of showing a bare "@".
    	if (mUserName == null || mUserName.isEmpty()){
    		mRlCopyUsername.setVisibility(View.GONE);
    	} else {
    		mTvUsername.setText("@"+mUserName);
    	}
    	
    	/* get user PIN, check user PIN with other users */
    	String userPin = CatfishService.getUserPIN();
    	// The NIC extra must be non-null here because equals is called on it; another user's code
    	// gets no share button and no scan subtitle.
    	if (!mUserNic.equals(userPin)){
    		mBtnShare.setVisibility(View.GONE);
    		mTvQRScanMsg.setVisibility(View.GONE);
    	} else {
    		mTvQRScanMsg.setVisibility(View.VISIBLE);
    	}
    	
    	if(mIntent != null){	
			// The code is generated and set on the UI thread while the view is being created.
			getQRCodeImg();
		}
    	
    	// Listeners are attached even to hidden views, and all four lead to onClick.
    	mRlCopyUsername.setOnClickListener(this);
    	mRlCopyNic.setOnClickListener(this);
    	mBtnScan.setOnClickListener(this);
    	mBtnShare.setOnClickListener(this);
    	
    	return view;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_scan:
				// go to the qr code scanner
				startActivity(new Intent(getActivity(), ScanQrCodeActivity.class));
				break;
			case R.id.btn_share_qrcode:
				
				if (mIvQrcode == null)
					return;
				
				String storageDir = CatfishPhotoStorage.getImageStorageDir(getActivity());
				File path = new File(storageDir);
				path.mkdirs();
				// The file is named after the NIC, so sharing the same code again reuses that
				// path.
				String filePath = storageDir + "/" + mUserNic;
				ImageViewSaver.saveView(mIvQrcode, filePath);
				
				// saveView gets the path without a suffix, while the Uri points at that path plus
				// ".png".
				Uri imageUri = Uri.fromFile(new File(filePath + ".png"));
				
				Bundle args = new Bundle();
				args.putInt("dialog", 34);
				
				// The same id 34 is passed as the dialog id and in args under "dialog". The host
				// must be a MenuActivity, or the cast throws ClassCastException.
				AlbusDialog.showDialog(34, new QRCodeDialog(this, imageUri),
										getActivity(), args, ((MenuActivity)getActivity()).getSupportFragmentManager());
				
				break;
			case R.id.rl_copy_uname:
				
				// The copied text carries the same "@" prefix as the displayed username.
				AlbusUtils.copyToClipboard(getActivity(), "@"+mUserName);
				
				AlbusUtils.setToastView(getActivity(), getString(R.string.user_name_copy_msg));
				break;
				
			case R.id.rl_copy_nic:
				
				// The raw NIC is copied, without the "NIC:" label shown on screen.
				AlbusUtils.copyToClipboard(getActivity(), mUserNic);
				
				AlbusUtils.setToastView(getActivity(), getString(R.string.user_nic_copy_msg));
				break;
			default:
				break;
		}
	}
	
	/**
	 * get QR code image
	 */
	private void getQRCodeImg() {

		/* Get the screen size */
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display 			= windowManager.getDefaultDisplay();

        // getWidth and getHeight are deprecated display calls, which the class-level
        // SuppressWarnings covers.
        int width 					= display.getWidth();
        int height 					= display.getHeight();
        int smallerDimension 		= width < height ? width : height;
        // The multiply comes before the integer divide. On a 1080x1920 screen, 1080 * 7 = 7560,
        // and 7560 / 8 = 945 pixels square.
        smallerDimension 			= smallerDimension * 7/8;

        try {
        	QRHelper qrcodeUtil = QRHelper.newInstance();
            // The encoded content is a URL ending in the NIC.
            qrcodeUtil.setContent("http://nic.bradera.com/"+mUserNic);
            qrcodeUtil.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
            qrcodeUtil.setWidthAndHeight(smallerDimension, smallerDimension);
            
            /* add the albus logo in center of the qr code */
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.albus_logo_icon);
            qrcodeUtil.setLogo(logo);
            
            Bitmap qrcode = qrcodeUtil.generate();
            mIvQrcode.setImageBitmap(qrcode);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Could not encode barcode", e);
        } 
	}
	
	/**
	 * A static nested class that holds an explicit reference to the fragment instead of an
	 * implicit outer one.
	 */
	static class QRCodeDialog implements AlbusDialogInterface
	{		
		final QrcodeViewFragment qrcodeFragment;
		Uri mUri;
		
		public QRCodeDialog(QrcodeViewFragment fragment, Uri uri)
		{
			this.qrcodeFragment = fragment;
			this.mUri = uri;
		}

		@Override
		public void onCreateDialog(int dialogId,
				final DialogFragment fragment, View parent, Bundle args, Context context)
		{
			// set share type
			AlbusDialog.setOnShareButtonClicked(new OnShareQRButtonListener()
			{

				@Override
				public void onSaveToGallery()
				{
					if (qrcodeFragment.mIvQrcode == null)
						return;
					// Saves a second copy under the media directory, using a file name from a
					// string resource. The toast shows the full path.
					String mp3Path = StorageDir.getMediaDir(StorageDir.MEDIA_TYPE_OTHER);
					File path = new File(mp3Path);
					path.mkdirs();
					mp3Path = mp3Path+ qrcodeFragment.getActivity().getString(R.string.create_pin_qrcode_file_name);
					ImageViewSaver.saveView(qrcodeFragment.mIvQrcode, mp3Path);
					AlbusUtils.setToastView(qrcodeFragment.getActivity(), qrcodeFragment.getString(R.string.qrcode_save_to_gallery)+mp3Path);
				}
				
				@Override
				public void onShareToPoolClicked()
				{
				}
				
				@Override
				public void onShareToMyStatusClicked()
				{
					// The stored status sequence defaults to 0 when the preference is absent.
					long shared_userstatus_seq = CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
					String imgPath  = mUri.getPath();

					// Shares the PNG saved when share was tapped, not the current ImageView
					// contents.
					qrcodeFragment.mBradera.shareQrCodeToMyStatus(qrcodeFragment.getActivity(), mUri, "", shared_userstatus_seq, "image", new Callback(){

						@Override
						public void onSuccess() {
							AlbusUtils.setToastView(qrcodeFragment.getActivity(), 
									qrcodeFragment.getString(R.string.qr_code_to_my_status_share_suc_msg));
							// The dialog is dismissed only on success; onError leaves it open.
							fragment.dismiss();
						}

						@Override
						public void onError() {
						}
						
					});
				}
				
				@Override
				public void onShareToFriendClicked()
				{
					// The dialog is dismissed before SendsToActivity starts, and the saved file's
					// path is passed as the "path" extra.
					fragment.dismiss();
					String imgPath  = mUri.getPath();
					Intent sendsToIntent 	= new Intent(qrcodeFragment.getActivity(), SendsToActivity.class);
					sendsToIntent.putExtra("page", AlbusModelObject.PAGE_SELECT_GROUP_QRCODE);
					sendsToIntent.putExtra("identity", 44);
					sendsToIntent.putExtra("path", imgPath);
				
					qrcodeFragment.startActivity(sendsToIntent);
				}
				
				@Override
				public void onShareExternalAppsClicked()
				{
				}
			});
		}

		/**
		 * Show, dismiss and cancel need no extra handling for this dialog.
		 */
		@Override
		public void onShowDialog(int dialogId, 
				final DialogFragment fragment, 
				View parent, Bundle args) 
		{
			
		}

		@Override
		public void onDismissDialog(int dialogId, DialogFragment fragment,
				View parent, Bundle args)
		{
			
		}

		@Override
		public void onCancelDialog(int dialogId, DialogInterface dialog,
				Context context)
		{
			
		}
		
	}

	/**
	 * Takes no arguments, because all data comes from the host activity's intent.
	 */
	public static QrcodeViewFragment newInstance() {
		return new QrcodeViewFragment();
	}
	
	@Override
	public void onBraderaStarted() {
	}

	@Override
	public void onBraderaStopped() {
	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		// Returns false for every signal.
		return false;
	}

	@Override
	public void onRegisterProgress() {
	}
}
