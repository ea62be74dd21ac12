/*
 * Renders a file attachment in a message list and sends the user's taps to a listener. Only the
 * attribute constructor inflates the layout and wires the click handlers. setDataFileChannel binds
 * a message: it reads the file name, size and local path from the message's JSON text, then picks
 * which controls are visible from a numeric transfer state. That state is forced to "complete"
 * when the file on disk is already large enough. The click handlers read the last bound message
 * and the listener set through setDataFileChannelClickListener, and mIsDownloadStarted carries
 * download progress across rebinds.
 */
package com.dornebex.conversation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import com.dornebex.R;

public class ChannelFileView extends LinearLayout {
	final static String TAG = ChannelFileView.class.getSimpleName();
	
	private LinearLayout mRootLayout;
	private RelativeLayout mRLayoutRoot;
	private ImageButton mIbDataCancel;
	private TextView mTvDataProgress;
	private ProgressBar mPbDataProgress;
	private ImageView mIvDataIcon;
	private TextView mTvDataTitle;
	private TextView mTvDataSize;
	private ImageButton mIbDataDownload;
	private TextView mTvTitle;
	private RelativeLayout mRlTitle;

	/**
	 * Message bound by the last setDataFileChannel call; every click handler and state check reads
	 * it when the click happens.
	 */
	Message mMessage;

	/**
	 * Receives open, download and cancel events; it is assigned only through
	 * setDataFileChannelClickListener.
	 */
	UIIface.OnDataFileChatItemClick mListener;
	/**
	 * Context variable of the current view
	 */
	Context mContext;
	/**
	 * Set by a download tap on a non-chat message and cleared by cancel or by showing state 2;
	 * while it is true, state 0 leaves the download button and progress controls as they were.
	 */
	boolean mIsDownloadStarted = false;
	
	/**
	 * Constructor of the dataFileView
	 * @param context Context variable of the current view
	 */
	public ChannelFileView(Context context) {
		// Only the superclass is initialised here, so no layout is inflated and the child views
		// and listeners stay unset.
		super(context);
	}
	
	public ChannelFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view passed as root, inflate attaches the layout's children to it and returns
		// the root, so mRootLayout is this view itself.
		mRootLayout = (LinearLayout)inflater.inflate(R.layout.channel_file_message_layout, this);
		mRLayoutRoot = (RelativeLayout) mRootLayout.findViewById(R.id.rl_data_root);
		mTvTitle = (TextView) mRootLayout.findViewById(R.id.tv_title);
        mRlTitle = (RelativeLayout) mRootLayout.findViewById(R.id.rl_title);
        
        mIbDataCancel = (ImageButton) mRootLayout.findViewById(R.id.ib_file_cancel);
        mTvDataProgress = (TextView) mRootLayout.findViewById(R.id.tv_progress);
        mPbDataProgress = (ProgressBar) mRootLayout.findViewById(R.id.pb_progress);
        mIvDataIcon = (ImageView) mRootLayout.findViewById(R.id.iv_image);
        mTvDataTitle = (TextView) mRootLayout.findViewById(R.id.tv_file_name);
        mTvDataSize = (TextView) mRootLayout.findViewById(R.id.tv_file_size);
        mIbDataDownload = (ImageButton) mRootLayout.findViewById(R.id.ib_file_download);
		
		// The handlers are registered once and look up mMessage at click time, so they always act
		// on whichever message was bound last.
		addClickListener();
		addCancelClickListener();
	}
	
	/**
	 * Add a listener to the cancel button
	 */
	private void addCancelClickListener() {
		mIbDataCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "~~~~~ DataFileChatView cancel invoke");
				// Clearing the flag before notifying lets a later state 0 bind show the download
				// button again.
				mIsDownloadStarted = false;
				mListener.onDataFileCancelUpload(mMessage);
			}
		});
	}
	/**
	 * Add a listener to the areas of the file
	 */
	private void addClickListener() {
		mRLayoutRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "~~~~~ DataFileChatView open invoke:" + (mMessage != null ? mMessage.getDeliveryStatus() : "null"));
				if(mMessage != null) {
					// The delivery status is kept as an ordinal of
					// CatfishRESTAPI.MessageDeliveryStatus. Taps on messages still queued or
					// failed in sending are ignored.
					switch (CatfishRESTAPI.MessageDeliveryStatus.values()[mMessage.getDeliveryStatus()]) {
					case BCASTQUEUE:
					case QUEUEING:
					case BCASTFAIL:
					case DROP:
						return;
					default:
						// Among delivered states, the file opens only when no download is pending,
						// failed or running and the local copy is complete; otherwise the tap is
						// ignored.
						if (getPendingDownloadState(mMessage) || !isFileCompleteDownloaded(mMessage)) {
							return;
						}
						if (mListener != null)
							mListener.onDataFileClick(mMessage);
					}
				} else {
					// A null message means nothing has been bound yet, so a toast is shown
					// instead.
					AlbusUtils.setToastView(mContext, "Still uploading..");
				}
				
			}
		});
		mIbDataDownload.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.d(TAG, "~~~~~ DataFileChatView download invoke");
				boolean bNetwork = false;
				// Both branches notify the listener only when a network is available, but only
				// non-chat messages set mIsDownloadStarted.
				if (!mMessage.isChatMsg()) {
					if (AlbusUtils.isNetworkAvailable(mContext)) {
						bNetwork = true;
						mIsDownloadStarted = true;
						mListener.onDataFileDownload(mMessage, ChannelFileView.this);
					}
				} else {
					if (AlbusUtils.isNetworkAvailable(mContext)) {
						mListener.onDataFileDownload(mMessage, ChannelFileView.this);
						bNetwork = true;
					}
				}

				// The toast appears only when the listener was not called because no network was
				// found.
				if (!bNetwork) {
					AlbusUtils.setToastView(mContext, mContext.getString(R.string.no_network));
				}
			}
		});
	}
	
	/**
	 * Compares the stored ordinal against three statuses and returns true when a download is
	 * pending, has failed, or is in progress.
	 */
	final boolean getPendingDownloadState(Message message) {
		return (message.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal() || 
				message.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCFAILDOWNLOAD.ordinal() || 
				message.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCDOWNLOADING.ordinal()); 
	}
	
	final boolean isFileCompleteDownloaded(Message message) {
		// The local path is the "filepath" field of the message's JSON text; for example, with an
		// expected size of 2048 bytes a 2048-byte file counts as complete and a 1500-byte file
		// does not. A null or empty path returns false.
		String strFileName = Utils.getSlinkFromJson(message.getText(), "filepath");
		if (strFileName != null && strFileName.isEmpty() != true) {
			File vF = new File(strFileName);
			if (vF.exists() == true && (vF.length() >= message.getFizzlink().getDataSize())) {
				Log.d(TAG, "~~~~~ isFileCompleteDownloaded EXISTS");
				return true;
			}
		}
		
		Log.d(TAG, "~~~~~ isFileCompleteDownloaded NO EXISTS");
		return false;
	}

	/**
	 * Show the corresponding icon of the file and its name and size
	 * @param msg
	 */
	private void setDataFileDescription(Message msg, String strFileName, String strFileSize) {
		// The icon resource is chosen from the file name.
		mIvDataIcon.setImageResource(AlbusUtils.getIconFileThumb(strFileName));
		mTvDataTitle.setText(strFileName);
		mTvDataSize.setText(strFileSize);
	}
	
	/**
	 * Set the layout for the file message
	 * @param msg Message with the information of the file that is going to be shown
	 */
	public void setDataFileChannel(Message msg) {
		// Rebinding replaces the message that the click handlers act on.
		mMessage = msg;
		
		int dataProgress = msg.getProgressUploaded();
		// This code selects the switch branch below, unless a complete file on disk overrides it.
		int dataDownloaded = msg.getProgressUploadDownloadState();
		
		String strFileSize = Utils.getSlinkFromJson(mMessage.getText(), "filesize");
    	// A missing or "0" size falls back to the link's data size, so "0" with a data size of
    	// 5120 displays "5120".
    	if (strFileSize == null || strFileSize.equals("0")) {
    		strFileSize = mMessage.getFizzlink().getDataSize() + "";
    	}
    	
    	String strFileName = Utils.getSlinkFromJson(mMessage.getText(), "filename");
    	if(strFileName != null && strFileName.isEmpty() != true) {
    		// Encoded spaces are restored, so "my%20notes.pdf" displays as "my notes.pdf"; a
    		// missing name displays as empty.
    		strFileName = strFileName.replace("%20", " ");
    	} else {
    		strFileName = "";
    	}
    	
    	String strDataPath = Utils.getSlinkFromJson(mMessage.getText(), "filepath");
    	boolean isFileExist = false;
    	if(strDataPath != null && strDataPath.isEmpty() != true) {
    		File vF = new File(strDataPath);
    		// This is the same completeness test that isFileCompleteDownloaded applies on tap, so
    		// a view showing state 2 also opens on tap.
    		if (vF.exists() == true && vF.length() >= mMessage.getFizzlink().getDataSize()) {
    			isFileExist = true;
    			// the file is already complete on disk
    			dataDownloaded = 2;
    		}
    	}
		
    	Log.d(TAG, "... setFileLayoutChannel:" + strFileSize + " " + strFileName + " " + strDataPath + 
    			" " + isFileExist + " " + dataDownloaded);
		Log.d(TAG, "... setFileLayoutChannel progress: " + msg.getSequence() + " " + dataProgress + " " + dataDownloaded);

		switch(dataDownloaded) {
		case 0:
			mPbDataProgress.setVisibility(View.INVISIBLE);
			mIvDataIcon.setVisibility(View.GONE);
			
			setDataFileDescription(msg, strFileName, strFileSize);
			// While a download started from this view is running, only the description is
			// refreshed and the other controls keep their earlier visibility.
			if (mIsDownloadStarted) {
				return;
			}
			mIbDataDownload.setVisibility(View.VISIBLE);
			mPbDataProgress.setVisibility(View.INVISIBLE);
			mTvDataProgress.setVisibility(View.GONE);
			mIbDataCancel.setVisibility(View.GONE);
			mIvDataIcon.setVisibility(View.GONE);
			break;
		case 1:
			mPbDataProgress.setVisibility(View.VISIBLE);
			mPbDataProgress.setIndeterminate(false);
			// The bar is driven by getProgressUploaded, so a value of 42 shows the bar at 42 with
			// the text "42%".
			mPbDataProgress.setProgress(dataProgress);
			mTvDataProgress.setVisibility(View.VISIBLE);
			mTvDataProgress.setText(dataProgress + "%");

			mIbDataCancel.setVisibility(View.VISIBLE);
			mIbDataDownload.setVisibility(View.GONE);
			mIvDataIcon.setVisibility(View.GONE);
			setDataFileDescription(msg, strFileName, strFileSize);
			break;
		case 6:
			mPbDataProgress.setVisibility(View.VISIBLE);
			// State 6 has no measurable progress yet, so the bar spins and the text stays at "0%".
			mPbDataProgress.setIndeterminate(true);
			mTvDataProgress.setVisibility(View.VISIBLE);
			mTvDataProgress.setText("0%");

			mIbDataCancel.setVisibility(View.VISIBLE);
			mIbDataDownload.setVisibility(View.GONE);
			mIvDataIcon.setVisibility(View.GONE);
			setDataFileDescription(msg, strFileName, strFileSize);
			break;
		case 2:
			mPbDataProgress.setProgress(100);
			mPbDataProgress.setVisibility(View.INVISIBLE);
			mTvDataProgress.setVisibility(View.GONE);
			mIbDataCancel.setVisibility(View.GONE);
			mIbDataDownload.setVisibility(View.GONE);
			mIvDataIcon.setVisibility(View.VISIBLE);
			// Reaching the complete state ends the download flow started by the download button.
			mIsDownloadStarted = false;
			
			setDataFileDescription(msg, strFileName, strFileSize);
			break;
		// Name, size and icon are refreshed from this message.
		case 3:
		case 4:
			mIbDataDownload.setVisibility(View.VISIBLE);
			mPbDataProgress.setVisibility(View.INVISIBLE);
			mTvDataProgress.setVisibility(View.GONE);
			mIbDataCancel.setVisibility(View.GONE);
			mIvDataIcon.setVisibility(View.GONE);
			setDataFileDescription(msg, strFileName, strFileSize);
			break;
		// Unknown codes hide only the bar and icon; the buttons and progress text keep whatever
		// visibility an earlier bind left.
		default:
			mPbDataProgress.setVisibility(View.INVISIBLE);
			mIvDataIcon.setVisibility(View.GONE);
			
			setDataFileDescription(msg, strFileName, strFileSize);
		}
	}
	
	public void setDataFileChannelClickListener(UIIface.OnDataFileChatItemClick onDataFileChatItemClick) {
		mListener = onDataFileChatItemClick;
	}
	
	public void setTitle(String title) {
        // A null or blank title hides the whole title bar.
        title = title == null ? "" : title.trim();
        if( !title.isEmpty() && title != null ) {
            mTvTitle.setText(title);
            mRlTitle.setVisibility(View.VISIBLE);
        } else {
            mRlTitle.setVisibility(View.GONE);
        }
    }

}
