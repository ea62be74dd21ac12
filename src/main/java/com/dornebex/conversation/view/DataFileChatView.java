/*
 * Renders one file-attachment bubble in a conversation and turns taps on it into listener
 * callbacks. The constructor inflates the layout into this view, binds the children and installs
 * the open, download, cancel and retry handlers once. Callers then bind a Message with
 * setDataFileProgressUpload on the sending side or with setDataFileGroupDownload and the
 * setDataFileChatForReceiver overloads on the receiving side; each stores it in mMessage and
 * toggles the progress bar, percentage text and cancel, retry and download icons. The handlers
 * read mMessage and mListener at tap time, so the download, cancel and retry icons need both set
 * before they are tapped. mIsDownloadStarted carries a download tap over into later rebinding.
 */
package com.dornebex.conversation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface.OnDataFileChatItemClick;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.util.Log;

import java.util.Locale;
import com.dornebex.R;

public class DataFileChatView extends LinearLayout {
	static final String TAG = "DataFileChatView";
	
    private ImageView mIvDataCancel;
    private ImageView mIvDataRetry;
    private TextView mTvDataProgress;
    private ProgressBar mPbDataProgress;
    private ImageView mIvDataIcon;
    private TextView mTvDataTitle;
    private TextView mTvDataSize;
    private ImageView mIvDataDownload;
    /**
     * Set INVISIBLE whenever progress or a download icon is offered and GONE once the transfer is
     * finished, so it keeps its layout space only in the active states.
     */
    private ImageView mCancelDownloadHelper;
    /**
     * Inflating with this view as root and attaching returns the root, so this field is this view
     * itself, not the RelativeLayout that carries the open handler.
     */
    private LinearLayout mRootLayout;
    private RelativeLayout mRLayoutRoot;
    
    Context mContext;
    OnDataFileChatItemClick mListener;    
    Message mMessage;
    /**
     * Set only by a download tap on a non-chat message with network available; cleared by cancel
     * and by the finished branches of the receiver bindings. While true, setDataFileGroupDownload
     * shows a spinner for a thumbnail with no progress instead of the download icon.
     */
    boolean mIsDownloadStarted = false;
    
    public DataFileChatView(Context context, AttributeSet attrs){
    	super(context, attrs);
    	mContext = context;
    	
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view puts the layout's children directly under this LinearLayout,
		// which is why findViewById below works on the returned root.
		mRootLayout = (LinearLayout)inflater.inflate(R.layout.unsteady_data_file_chatview, this);	
		
		mRLayoutRoot  = (RelativeLayout)mRootLayout.findViewById(R.id.data_closer_layout);
		mIvDataCancel = (ImageView)mRootLayout.findViewById(R.id.data_cancel);
		mIvDataRetry = (ImageView)mRootLayout.findViewById(R.id.data_retry);
		mTvDataProgress = (TextView)mRootLayout.findViewById(R.id.tv_data_progress);
		mPbDataProgress = (ProgressBar)mRootLayout.findViewById(R.id.pb_data_upload_progress);
		mIvDataIcon = (ImageView)mRootLayout.findViewById(R.id.data_icon_img);
        mTvDataTitle = (TextView)mRootLayout.findViewById(R.id.data_title);
        mTvDataSize = (TextView)mRootLayout.findViewById(R.id.data_file_size);   
        mCancelDownloadHelper = (ImageView)mRootLayout.findViewById(R.id.data_cancel_download_helper);
        
        mIvDataDownload = (ImageView)mRootLayout.findViewById(R.id.data_download); 
        
        // Installed once; the handlers look up mMessage when tapped, so rebinding a reused view to
        // another message needs no new listeners.
        addClickListener();
        addCancelClickListener(); 
        addRetryClickListener();
	}
	
	/**
	 * Delegates to the (Context, AttributeSet) constructor, which inflates the layout and binds
	 * children.
	 */
	public DataFileChatView(Context context) {
		this(context, null);
	}
	
    public void setDataFileChatItemClickListener(OnDataFileChatItemClick listener) {
        this.mListener = listener;
    }
    
    private void addClickListener() {
        this.mRLayoutRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.d(TAG, "~~~~~ DataFileChatView open invoke");
            	
            	if(mMessage != null){
		        	// The delivery status is stored as an ordinal and used as an index into
		        	// MessageDeliveryStatus.values(); a code outside that range throws
		        	// ArrayIndexOutOfBoundsException here.
		        	switch(MessageDeliveryStatus.values()[mMessage.getDeliveryStatus()]){  
		                // Queued, failed and dropped outgoing messages have no file to open yet,
		                // so the tap is swallowed.
		                case QUEUEING:  
		                case BCASTQUEUE:
		                case BCASTFAIL:
		                case DROP:
		                	// do nothing
		                	return;
		                default:
	       		    		// A message still waiting for, failing or running its confirmation
	       		    		// download is not opened either; only the remaining statuses reach
	       		    		// onDataFileClick.
	       		    		if(getPendingDownloadState(mMessage) == true){
	    		    			return;
	       		    		}
		                	if (mListener != null) {
		                		mListener.onDataFileClick(mMessage);
		                	}
		                	break;				        	
		        	}
            	}
            	else {
    				// No message bound yet, so the tap only shows a toast.
    				AlbusUtils.setToastView(mContext, "Still uploading..");
            	}
            }
        });
        this.mIvDataDownload.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v){
        		Log.d(TAG, "~~~~~ DataFileChatView download invoke");
        		
        		// Both branches pass this view so the listener can update it as the download runs;
        		// only the non-chat branch records mIsDownloadStarted, and without network both
        		// fall through to the toast below.
        		if(mMessage.isChatMsg() == true){
        			if(AlbusUtils.isNetworkAvailable(mContext)){
           				mListener.onDataFileDownload(mMessage, DataFileChatView.this);
           				return;
        			}        			
        		}
        		else {
        			if(AlbusUtils.isNetworkAvailable(mContext)){
        				mIsDownloadStarted = true;	
       					mListener.onDataFileDownload(mMessage, DataFileChatView.this);
       					return;
        			}              			
        		}
        		
				AlbusUtils.setToastView(mContext, mContext.getString(R.string.error_check_network_connection)); 
        	}
        });
    }  
    private void addRetryClickListener() {
        this.mIvDataRetry.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v){
        		Log.d(TAG, "~~~~~ DataFileChatView retry invoke");    		
        		// Forwards the bound message whatever its status; the retry icon itself is made
        		// visible only for BCASTFAIL and DROP in setDataFileProgressUpload.
        		mListener.onDataFileRetryUpload(mMessage);        		
        	}
        });
    }    
	/**
	 * True when the status equals the ordinal of CONFRCPENDINGDOWNLOAD, CONFRCFAILDOWNLOAD or
	 * CONFRCDOWNLOADING; the open handler uses it to block opening.
	 */
	final boolean getPendingDownloadState(Message message){
		boolean state = false;
		
		if((message.getDeliveryStatus() == MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal())
			|| (message.getDeliveryStatus() == MessageDeliveryStatus.CONFRCFAILDOWNLOAD.ordinal())
			|| (message.getDeliveryStatus() == MessageDeliveryStatus.CONFRCDOWNLOADING.ordinal())
			  ){
			state = true;
		}
		return state;
	}
    private void addCancelClickListener() {
        this.mIvDataCancel.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Log.d(TAG, "~~~~~ DataFileChatView cancel invoke");
        		
        		// Cleared so the next setDataFileGroupDownload with no progress shows the download
        		// icon again rather than the spinner.
        		mIsDownloadStarted = false;
        		mListener.onDataFileCancelUpload(mMessage);
        	}
        });       
    }

    public void setDataFileProgressUpload(Message message) {
    	mMessage = message;
    	String origFile = message.getDataFilePath();
    	// Lowercasing with Locale.US keeps the icon lookup independent of the device locale, whose
    	// case rules can map letters differently.
    	origFile = origFile.toLowerCase(Locale.US);
    	int progress = message.getProgressUploaded();
    	int deliveryStatus = message.getDeliveryStatus();
    	String title = null;
    	String fileSize = null;
    	
    	mIvDataIcon.setImageResource(AlbusUtils.getIconFileThumb(origFile));
    	
        String desc = message.getText();
        // The message text carries the file metadata; when it parses, name and size come from it,
        // otherwise from the default strings.
        if(FileMetaInfo.isFileMetaInfoValid(desc) == true){
	        FileMetaInfo mi = FileMetaInfo.metaInfoBuilder(desc);	      	
	        title = mi.getFileName();
	        fileSize = mi.getFileSize();
        }
        else {
        	title = mContext.getString(R.string.default_title);
        	fileSize = mContext.getString(R.string.default_file_size);
        }
        
    	mTvDataTitle.setText(title);
        mTvDataSize.setText(fileSize);    
        // Clears a listener on this view only; the open handler sits on the inner RelativeLayout
        // and stays in place.
        mRootLayout.setOnClickListener(null);
    	
		// Progress from 1 to 100 shows a determinate bar; for example 42 sets the bar to 42, the
		// text to "42%", shows cancel and hides retry. Zero, negative and values above 100 fall to
		// the status checks.
		if((progress > 0) && (progress <= 100)){                                
            this.mPbDataProgress.setVisibility(View.VISIBLE);
            this.mTvDataProgress.setVisibility(View.VISIBLE);
			this.mPbDataProgress.setIndeterminate(false);
            this.mPbDataProgress.setProgress(progress);
            this.mTvDataProgress.setText(progress + "%");
            this.mCancelDownloadHelper.setVisibility(View.INVISIBLE);
            this.mIvDataCancel.setVisibility(View.VISIBLE);
            this.mIvDataRetry.setVisibility(View.GONE);
            Log.d(TAG, "upload progress: "+progress);
		}      
		else if((deliveryStatus == MessageDeliveryStatus.QUEUEING.ordinal())
				|| (deliveryStatus == MessageDeliveryStatus.BCASTQUEUE.ordinal())
				){
            this.mPbDataProgress.setVisibility(View.VISIBLE);
            this.mTvDataProgress.setVisibility(View.VISIBLE);
            this.mPbDataProgress.setIndeterminate(true);
            this.mTvDataProgress.setText("0%");
            this.mIvDataRetry.setVisibility(View.GONE);
            this.mCancelDownloadHelper.setVisibility(View.INVISIBLE);
            this.mIvDataCancel.setVisibility(View.VISIBLE);
            Log.d(TAG, "upload progress-indeterminate: "+progress);
		}
		else{               
            this.mPbDataProgress.setVisibility(View.GONE);
            this.mPbDataProgress.setIndeterminate(false);
            this.mTvDataProgress.setVisibility(View.GONE);
            this.mIvDataCancel.setVisibility(View.GONE);
            this.mIvDataRetry.setVisibility(View.GONE);
            this.mCancelDownloadHelper.setVisibility(View.GONE);
            Log.d(TAG, "upload done uploading");
		}
		
        // Runs after the progress block and overrides it: BCASTFAIL with progress 50 first shows
        // the bar, then this switch hides it and shows retry with the error text. Queued statuses
        // keep the plain size; all others append the download label to it.
        switch(MessageDeliveryStatus.values()[mMessage.getDeliveryStatus()]){  
            case QUEUEING:  
            case BCASTQUEUE:
            	// do nothing
            	break;
            case BCASTFAIL:
            case DROP:
                this.mPbDataProgress.setVisibility(View.GONE);
                this.mTvDataProgress.setVisibility(View.GONE);
                this.mIvDataCancel.setVisibility(View.GONE);
                this.mIvDataRetry.setVisibility(View.VISIBLE);
                this.mCancelDownloadHelper.setVisibility(View.INVISIBLE);
                this.mTvDataSize.setText(this.mContext.getString(R.string.error_upload_retry_cancel));
            	break;
            default:
                  this.mTvDataSize.setText(fileSize+" "+this.mContext.getString(R.string.data_file_download));
	        	break;				        	
        }    	      
    }
    
    /**
     * Receiver binding for group messages: setDataFileChatForReceiver fills icon, title and size
     * first, then progress and the state code choose the controls. With isThumbNail false every
     * branch below but the last is skipped, so all controls are hidden and mIsDownloadStarted is
     * cleared.
     */
    public void setDataFileGroupDownload(Message message, String origFile, boolean isThumbNail) {
    	mMessage = message;
    	
    	int progress = message.getProgressUploaded();
    	int deliveryStatus = message.getDeliveryStatus();
    	int state = message.getProgressUploadDownloadState();
    	
    	setDataFileChatForReceiver(message, origFile);
        mRootLayout.setOnClickListener(null);
    	
    	Log.d(TAG, "setDataFileGroupDownload:" +progress+" "+deliveryStatus+" "+ state);
        if((isThumbNail == true) && (progress <= 0)){      
        	// A spinner with "0%" appears when a download was tapped here or the state code is 1;
        	// otherwise the download icon is offered.
        	if((mIsDownloadStarted == true) || (state == 1)){
	            this.mPbDataProgress.setVisibility(View.VISIBLE);
	            this.mPbDataProgress.setIndeterminate(true);
	            this.mTvDataProgress.setVisibility(View.VISIBLE);
	            this.mTvDataProgress.setText("0%");
	            this.mIvDataCancel.setVisibility(View.VISIBLE);
	            this.mIvDataDownload.setVisibility(View.GONE);
	            this.mCancelDownloadHelper.setVisibility(View.INVISIBLE);
        	}
        	else {
	            this.mPbDataProgress.setVisibility(View.GONE);
	            this.mTvDataProgress.setVisibility(View.GONE);
	            this.mIvDataDownload.setVisibility(View.VISIBLE);
	            this.mIvDataCancel.setVisibility(View.GONE);
	            this.mCancelDownloadHelper.setVisibility(View.INVISIBLE);
        	}
        }        
        else if((isThumbNail == true) && (state == 3)){
            // download failed: offer the download button again
            this.mPbDataProgress.setVisibility(View.GONE);
            this.mTvDataProgress.setVisibility(View.GONE);
            this.mIvDataDownload.setVisibility(View.VISIBLE);
            this.mIvDataCancel.setVisibility(View.GONE);	     
            this.mCancelDownloadHelper.setVisibility(View.INVISIBLE);
        }
        else if((isThumbNail == true) && (progress <= 100) && (progress > 1) ){      
	            this.mPbDataProgress.setVisibility(View.VISIBLE);
	            this.mPbDataProgress.setIndeterminate(false);
	            this.mPbDataProgress.setProgress(progress);
	            this.mTvDataProgress.setVisibility(View.VISIBLE);
	            this.mTvDataProgress.setText(progress+"%");
	            this.mIvDataCancel.setVisibility(View.VISIBLE);
	            this.mIvDataDownload.setVisibility(View.GONE);
	            this.mCancelDownloadHelper.setVisibility(View.INVISIBLE);	
        }
        else{        	
            this.mPbDataProgress.setVisibility(View.GONE);
            this.mTvDataProgress.setVisibility(View.GONE);
            this.mIvDataCancel.setVisibility(View.GONE);
            this.mIvDataDownload.setVisibility(View.GONE);
            this.mCancelDownloadHelper.setVisibility(View.GONE);
            // Any finished or non-thumbnail binding ends the download tap's effect.
            mIsDownloadStarted = false;
        }
                
        // For statuses other than BCASTRECEIVED the raw message text replaces the parsed file name
        // as title and also drives the icon lookup.
        if (deliveryStatus != MessageDeliveryStatus.BCASTRECEIVED.ordinal()) {
	        this.mTvDataTitle.setText(message.getText());
	        this.mIvDataIcon.setImageResource(AlbusUtils.getIconFileThumb(message.getText()));
        }
    }
    /**
     * Receiver binding driven by the upload/download state code. States 6, 1, 3 and unknown codes go
     * through the two-argument overload, which binds mMessage and sets title and size. For 2
     * those keep their previous values.
     */
    public void setDataFileChatForReceiver(Message message) {
        // Only state code 1 uses this value.
        int progress = message.getProgressUploaded();
        int state = message.getProgressUploadDownloadState();
        
        Log.d(TAG, ">>>>>>>>>>>setDataFileChatForReceiver<<<<<<<<<<<<");
        Log.d(TAG, "progress:" +progress);
        Log.d(TAG, "state:" +state);
        
        // state is the message's upload/download progress state code
        switch(state){
        	// State 6 shows an indeterminate bar at "0%" with cancel, like a queued transfer.
        	case 6:
		        setDataFileChatForReceiver(message, "");
		        this.mPbDataProgress.setVisibility(View.VISIBLE);
		        this.mPbDataProgress.setIndeterminate(true);
		        this.mTvDataProgress.setVisibility(View.VISIBLE);
		        this.mTvDataProgress.setText("0%");
		        this.mIvDataCancel.setVisibility(View.VISIBLE);
		        this.mIvDataDownload.setVisibility(View.GONE);
		        this.mCancelDownloadHelper.setVisibility(View.INVISIBLE);
		        break;    
        	// State 1 shows the determinate bar from getProgressUploaded, e.g. 73 gives "73%".
        	case 1:
                setDataFileChatForReceiver(message, "");
                this.mPbDataProgress.setVisibility(View.VISIBLE);
                this.mPbDataProgress.setIndeterminate(false);
                this.mPbDataProgress.setProgress(progress);
                this.mTvDataProgress.setVisibility(View.VISIBLE);
                this.mTvDataProgress.setText(progress+"%");
                this.mIvDataCancel.setVisibility(View.VISIBLE);
                this.mIvDataDownload.setVisibility(View.GONE);
                this.mCancelDownloadHelper.setVisibility(View.INVISIBLE);		        
                break;
        	// State 2 hides all controls and clears mIsDownloadStarted, leaving title, size and
        	// mMessage from the previous binding.
        	case 2:
                this.mPbDataProgress.setVisibility(View.GONE);
                this.mTvDataProgress.setVisibility(View.GONE);
                this.mIvDataCancel.setVisibility(View.GONE);
                this.mIvDataDownload.setVisibility(View.GONE);
                this.mCancelDownloadHelper.setVisibility(View.GONE);
                mIsDownloadStarted = false;
                break;
        	case 3:
                this.mPbDataProgress.setVisibility(View.GONE);
                this.mTvDataProgress.setVisibility(View.GONE);
                this.mIvDataCancel.setVisibility(View.GONE);
                // The icon is set from the pool data type before the overload is called with "",
                // and an empty origFile makes the overload leave the icon alone, so this type icon
                // stays.
                this.mIvDataIcon.setImageResource(AlbusUtils.getIconFileThumbFromType(message.getPoolDataType()));
                this.mIvDataDownload.setVisibility(View.VISIBLE);
                setDataFileChatForReceiver(message, "");
                break;
        	default:
                this.mIvDataIcon.setImageResource(AlbusUtils.getIconFileThumbFromType(message.getPoolDataType()));
        		this.mIvDataDownload.setVisibility(View.VISIBLE);
        		setDataFileChatForReceiver(message, "");
        		break;
        }
    }
    
    public void setDataFileChatForReceiver(Message message, String origFile) {
    	// Every binding path stores the message here, which is what the click handlers act on
    	// later.
    	mMessage = message;
        int deliveryStatus = message.getDeliveryStatus();
        String title = null;
    	String fileSize = null;
    	
        // A null or empty origFile keeps whatever icon is already shown, letting callers set it
        // beforehand.
        if (origFile != null && !origFile.equals("")) {
            this.mIvDataIcon.setImageResource(AlbusUtils.getIconFileThumb(origFile)); 
        }

        String desc = message.getText();
        if(FileMetaInfo.isFileMetaInfoValid(desc) == true){
	        FileMetaInfo mi = FileMetaInfo.metaInfoBuilder(desc);	      	
	        title = mi.getFileName();
	        fileSize = mi.getFileSize();
        }
        else {
        	title = mContext.getString(R.string.default_title);
        	fileSize = mContext.getString(R.string.default_file_size);
        }

        
    	this.mTvDataTitle.setText(title);
        
        boolean state = false;
        // Only BCASTRECEIVED and RECEIVED count as received.
        if((deliveryStatus == MessageDeliveryStatus.BCASTRECEIVED.ordinal()) || (deliveryStatus == MessageDeliveryStatus.RECEIVED.ordinal())){  
        	state = true;
        }
        
        // The size with the download label shows only for a received message with a non-empty
        // origFile; each call from the one-argument overload passes "", so those bindings always
        // show the no-file label.
        if((state == true) && (origFile != null) && (!origFile.equals(""))){
                   this.mTvDataSize.setText(fileSize + " " + this.mContext.getResources().getString(R.string.data_file_download));            
        	}
        else {
           this.mTvDataSize.setText(this.mContext.getResources().getString(R.string.data_no_file_download));
        }	       
    }
    
}
