/*
 * Shows one voice message in a chat list and switches its child views among three layouts: upload
 * or download progress, a streaming placeholder with a download button, and a local-file player
 * with a seek bar and a remaining-time label. setVoiceTag binds the view to a message and a player
 * interface, syncs with the shared FizzPlayer singleton and hands over the view's
 * VoiceMediaPlayerInterface callbacks with the message's sequence number. A play press goes
 * through setPlayingState, which picks a local file or a built stream link in getAudioSource and
 * asks the interface to play or pause. The player callbacks then redraw the icon, the seek bar and
 * the timer. mMessage and mMPInterface are read almost everywhere, so setVoiceTag must run before
 * any other method or callback.
 */
package com.dornebex.conversation.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dornebex.conversation.chat.ViewHolder;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface.MediaPlayerInterface;
import com.dornebex.util.UIIface.OnVoiceChatItemClick;
import com.dornebex.util.UIIface.VoiceMediaPlayerInterface;
import com.bradera.base.FizzPlayer;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.io.File;
import com.dornebex.R;

/**
 * Of the SeekBar listener methods, only onStopTrackingTouch does any work: it forwards the
 * position where the user let go.
 */
public class VoiceChatView extends LinearLayout implements OnSeekBarChangeListener
{
	static final String TAG = "VoiceChatView";
	
	// http://streamingserver/dlfizzlink?user=aaa&av=0&fl=
	private static final String STREAM_USER = "user=DLFIZZAPP";
	/**
	 * getAudioSource joins these with '&' after STREAM_USER. STREAM_FL comes last so the message's
	 * slink can be appended straight after its '='.
	 */
	private static final String STREAM_ONLY = "av=1";
	private static final String STREAM_FL = "fl=";
	
	/**
	 * inflate with a non-null root attaches the layout to this view and returns that root, so this
	 * field refers to the view itself.
	 */
	private LinearLayout mRootLayout;
	
	/**
	 * Supplies the message for the cancel and download clicks. The other handlers use mMessage
	 * instead.
	 */
	ViewHolder mHolder;
	Message mMessage;
	MediaPlayerInterface mMPInterface;
	
	Context mContext;
	
	ProgressBar mVoiceProgressBar;
	TextView mTvVoiceDuration;
	ImageButton mIbVoicePlay;
	private ImageButton mIbVoiceCancel;
	SeekBar mVoiceSeekbar;
	TextView mTvVoiceStream;
	ImageButton mIbVoiceDlBtn;
	/**
	 * Written only by setVoiceDownloadProgress. While it is true, onVoicePlayed and
	 * onVoicePrepared also switch the layout, not just the position.
	 */
	boolean mIsDownloadInProgress;
	/**
	 * Set by getAudioSource: false when an existing local file is chosen, true when a stream link
	 * is built. If neither source is found it keeps its previous value.
	 */
	boolean mIsStreaming;
	
	private ImageView mIvVoice;
	
	/**
	 * The seek bar's touch listener returns this value, so while it is true every touch is
	 * consumed and the thumb cannot be dragged. It starts true, becomes false in
	 * voiceMPOnPrepared, and becomes true again on completion or stop.
	 */
	boolean mIsSeekBarDisable;
	
	ImageButton mIbRetryUpload;
	
	ProgressBar mPbLoading;
	
	OnVoiceChatItemClick mListener;
	
	/**
	 * Created once per view in the constructor. setVoiceTag passes it to the player interface on
	 * every bind, so a recycled view keeps the same callback object.
	 */
	private VoiceMediaPlayerInterface mVoiceMPIface;
	
	/**
	 * Inflates no layout and looks up no children, so every view field stays null. Only the
	 * AttributeSet constructor produces a working item.
	 */
	public VoiceChatView(Context context)
	{
		super(context);
		mIsDownloadInProgress = false;
	}
	
	public VoiceChatView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    
		mIsDownloadInProgress = false;
		mContext = context;
		
		// The seek bar stays locked until the player reports it is prepared.
		mIsSeekBarDisable = true;
		
		// Inflate custom layout
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootLayout = (LinearLayout)inflater.inflate(R.layout.chat_voice_item, this);

		mVoiceProgressBar = (ProgressBar)mRootLayout.findViewById(R.id.voice_progress_bar);
		mTvVoiceDuration = (TextView)mRootLayout.findViewById(R.id.voice_duration);
		mIbVoicePlay = (ImageButton)mRootLayout.findViewById(R.id.voice_btn_play);
		mIbVoiceCancel = (ImageButton)mRootLayout.findViewById(R.id.voice_btn_cancel);
		mVoiceSeekbar = (SeekBar)mRootLayout.findViewById(R.id.voice_seekbar);
		mTvVoiceStream = (TextView)mRootLayout.findViewById(R.id.voice_stream_type);
		mIbVoiceDlBtn = (ImageButton)mRootLayout.findViewById(R.id.voice_dl_btn);
		mIvVoice = (ImageView)mRootLayout.findViewById(R.id.img_voice);
		
		mIbRetryUpload = (ImageButton)mRootLayout.findViewById(R.id.retry_upload_voice);
		mPbLoading = (ProgressBar)mRootLayout.findViewById(R.id.loading_progressbar);
		
		// set seekbar listener
		mVoiceSeekbar.setOnSeekBarChangeListener(this);
		// Returning true marks the touch as handled, so the SeekBar never receives it. Returning
		// false lets normal dragging and onStopTrackingTouch happen.
		mVoiceSeekbar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mIsSeekBarDisable;
			}
		});
		
		mIbVoicePlay.setOnClickListener(new View.OnClickListener() {
	        
			@Override
	        public void onClick(View view)
	        {
				// mMPInterface is null until setVoiceTag has run, so a press before binding does
				// nothing.
				if (mMPInterface == null)
				{
					Log.d(TAG, "No Mediaplayer Interface!!");
					return;
				}

				// Passing true means this call may issue a real pause or play request, not just
				// redraw the icon.
				setPlayingState(true);
	        }
	    });
		
		mIbVoiceCancel.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View view)
            {
            	Log.d(TAG, "cancel upload download");
            	
            	// Needs setVoiceChatItemClickListener and setVoiceTag to have run first, because
            	// both mListener and mHolder are dereferenced here.
            	mListener.onVoiceUploadCancelClick(mHolder.mMessage);
            }
        });
		
		mIbVoiceDlBtn.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View view)
            {
            	if(!mIsDownloadInProgress)
            	{
            		Log.w(TAG, "Download in progess");
            	}
            	
            	// The click is forwarded whatever the flag's value; the flag only decides whether
            	// the warning is logged.
            	mListener.onVoiceDownloadClick(mHolder.mMessage);
            }
        });
		
		mIbRetryUpload.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View view)
            {
            	// Without a network connection the retry press is ignored and gives no feedback.
            	if (AlbusUtils.isNetworkAvailable(mContext))
            		mListener.onVoiceReuploadClick(mMessage);// send again
            }
        });
		
		mVoiceMPIface = new VoiceMediaPlayerInterface()
		{
			@Override
			public void onMpComplete(String durationTxt)
			{
				Log.d(TAG, ">>> onMpComplete:" + durationTxt + " " + mIsStreaming);
				
				mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
				mVoiceSeekbar.setProgress(0);
				
				mTvVoiceDuration.setText(durationTxt);
				mIsSeekBarDisable = true;
				
				// check the status if DROP or BCASTFAIL !!!
				int deliveryStatus = mMessage.getDeliveryStatus();
				// The delivery status is stored as an int, so it is compared against enum
				// ordinals. Dropped or failed broadcasts hide the duration label.
				if (deliveryStatus == MessageDeliveryStatus.DROP.ordinal() ||
						deliveryStatus == MessageDeliveryStatus.BCASTFAIL.ordinal())
				{
					mTvVoiceDuration.setVisibility(View.GONE);
				}
				
				boolean isPendingDownload = getPendingDownloadState();
				String srcPath = getAudioPath();
				// Either an empty or a null path counts as "no local audio" here.
				if (isPendingDownload || srcPath == null || srcPath.equals(""))
				{
					mTvVoiceDuration.setVisibility(View.GONE);
					mTvVoiceStream.setVisibility(View.VISIBLE);
					mVoiceSeekbar.setVisibility(View.GONE);
					mIbVoiceDlBtn.setVisibility(View.VISIBLE);
					mIbVoicePlay.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void voiceMPOnPrepared(int duration)
			{
				Log.d(TAG, ">>> voiceMPOnPrepared:" + duration + " " + mIsStreaming);
				
				mVoiceSeekbar.setMax(duration);
				mIsSeekBarDisable = false;
				
				mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
				mTvVoiceStream.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mPbLoading.setVisibility(View.GONE);
				mVoiceSeekbar.setVisibility(View.VISIBLE);
				mIbVoiceDlBtn.setVisibility(View.GONE);
			}

			@Override
			public void timerAndProgress(int startTime, long strmTimeRemaining,
					Handler durationHandler)
			{
				// isActive is only written to the log here and does not affect the views.
				boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
				Log.d(TAG, "... timerAndProgress, pos:" + startTime + " tRemain:" + strmTimeRemaining + " " + isActive);
				
				if (FizzPlayer.hasInst())
				{
					if (FizzPlayer.getInst().isPlayerPaused() == true)
					{
						mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
					}
					else
					{
						mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
						
						if (FizzPlayer.getInst().isPlayerStreaming() == true)
						{
							mTvVoiceStream.setVisibility(View.GONE);
							mIbVoiceDlBtn.setVisibility(View.GONE);
							mVoiceSeekbar.setVisibility(View.VISIBLE);
							mTvVoiceDuration.setVisibility(View.VISIBLE);
						}
					}
				}
				
				mVoiceSeekbar.setProgress(startTime);
				
				String strmChatDuration = AlbusUtils.milliSecondsToTimer(strmTimeRemaining);
				mTvVoiceDuration.setText("" + strmChatDuration);
				
				int deliveryStatus = mMessage.getDeliveryStatus();
				// Re-evaluated on every tick, so the retry button appears as soon as the status
				// turns to dropped or failed during playback.
				if (deliveryStatus == MessageDeliveryStatus.DROP.ordinal() ||
						deliveryStatus == MessageDeliveryStatus.BCASTFAIL.ordinal())
				{
					mIbRetryUpload.setVisibility(View.VISIBLE);
				}
				else
				{
					mIbRetryUpload.setVisibility(View.GONE);
				}
			}

			@Override
			public void voicePlay()
			{
				Log.d(TAG, ">>> voicePlay:" + mIsStreaming);
				
				mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
				mTvVoiceStream.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.GONE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mPbLoading.setVisibility(View.VISIBLE);
				mPbLoading.setIndeterminate(true);
				
				if (FizzPlayer.hasInst() == true && FizzPlayer.getInst().isPlayerPaused() == true)
					mPbLoading.setVisibility(View.GONE);
				
				mIbVoiceDlBtn.setVisibility(View.GONE);
				
				// With byUser false, setPlayingState sends no request; it only sets the icon from
				// the player's paused flag. For example, paused gives the play icon and running
				// gives the pause icon.
				setPlayingState(false);
			}

			@Override
			public void voiceStop()
			{
				Log.d(TAG, ">>> voiceStop:" + mIsStreaming);
				
				// Only the seek bar lock changes. The icon and labels are left for onMpComplete or
				// a rebind to reset.
				mIsSeekBarDisable = true;
			}

			@Override
			public void voicePause()
			{
				Log.d(TAG, ">>> voicePause:" + mIsStreaming);
				
				// mIsStreaming comes from the last getAudioSource call, so a streamed item goes
				// back to its placeholder when paused.
				onPlayerPauseView(mIsStreaming);
				setPlayingState(false);
			}

			@Override
			public void bufferProgress(int percent)
			{
				Log.d(TAG, ">>> bufferProgress:" + percent + " " + mIsStreaming);
				// The buffered amount is shown as the seek bar's secondary (lighter) progress.
				mVoiceSeekbar.setSecondaryProgress(percent);
			}

			@Override
			public void resetView()
			{
				// Rebuilds the whole item from the message's stored progress state and file path.
				setVoiceChatFriendProgress();
			}
		};
	}

	/**
	 * Used when no local file is playable. If the player reports this sequence as active, it shows
	 * the playing layout; otherwise it shows the stream label and download button with the seek
	 * bar hidden. It reads mMPInterface, so it must run after setVoiceTag.
	 */
	private void defaultStreamLayout()
	{
		boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
		if (isActive)
		{
			mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
			mTvVoiceStream.setVisibility(View.GONE);
			mVoiceSeekbar.setVisibility(View.VISIBLE);
			mIbVoiceDlBtn.setVisibility(View.GONE);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
		}
		else
		{
			mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
			mVoiceSeekbar.setProgress(0);
			
			mTvVoiceStream.setVisibility(View.VISIBLE);
			mVoiceSeekbar.setVisibility(View.GONE);
			mIbVoiceDlBtn.setVisibility(View.VISIBLE);
			mTvVoiceDuration.setVisibility(View.GONE);
		}
		
		mIbVoicePlay.setVisibility(View.VISIBLE);
		mVoiceProgressBar.setVisibility(View.GONE);
		mIbVoiceCancel.setVisibility(View.GONE);
	}
	
	/**
	 * Prefers the voice file path and falls back to the data file path only when the voice path is
	 * empty. The fallback may itself be null or empty, and callers check for both.
	 */
	final String getAudioPath()
	{
		String path = mMessage.getVoiceFilePath();
		if (path.isEmpty())
		{
			String srcPath = mMessage.getDataFilePath();
			return srcPath;
		}
		else
			return path;
	}
	
	/**
	 * Tries the sources in a fixed order: first an existing local file (not streaming), then a
	 * link built from the message's slink (streaming), and otherwise "". For example, a local path
	 * whose file was deleted fails the isFile check, so the slink is used and mIsStreaming becomes
	 * true.
	 */
	private String getAudioSource()
	{
		String thumbnailPath = getAudioPath();
		String slink = mMessage.getSlink();

		Log.d(TAG, "srcPath:" + thumbnailPath + " slink:" + slink);
		
		if (thumbnailPath == null && slink == null)
		{
			return "";
		}
		
		if (thumbnailPath != null)
		{
			File aFile = new File(thumbnailPath);
			// isFile already returns false for a path that does not exist, so the exists check
			// adds nothing.
			boolean exists = aFile.isFile() && aFile.exists(); 
			if (exists == true)
			{
				Log.d(TAG, "Source is exists=" + thumbnailPath);
				
				mIsStreaming = false;
				
				return thumbnailPath;
			}
			else
			{
				Log.d(TAG, "Source is not exists");
			}
		}

		if (slink != null)
		{
			String strmSvr = "http://" + CatfishService.getStreamingServer() + "/dlfizzlink?";
			String strmDomainSvr = "https://" + CatfishService.getStreamingDomainServer() + "/dlfizzlink?";
			
			// The slink is appended as it is, without URL encoding, after the fixed user, av and
			// fl parameters on the domain streaming server.
			String streamLink = strmDomainSvr + STREAM_USER + "&" + STREAM_ONLY + "&" + STREAM_FL + slink;
			Log.d(TAG, "Play streaming: " + streamLink);

			mIsStreaming = true;
			
			return streamLink;
		}

		Log.d(TAG, "No one of source is exists");
		
		return "";
	}
	
	/**
	 * Opens a throwaway MediaPlayer only to read the duration in milliseconds, then releases it.
	 * Any failure, including create returning null, is caught, and the "00:00" default is
	 * returned. It runs on each call and is called during binding.
	 */
	public static String getDurationFromAudioFile(final Context context, String path)
	{
		String strDuration = "00:00";
		
		try
		{
			MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
			int duration = mp.getDuration();
			Log.d(TAG, "time duration =" + AlbusUtils.milliSecondsToTimer(duration));
			
			strDuration = AlbusUtils.milliSecondsToTimer(duration);
			
			mp.release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return strDuration;
	}
	
	/**
	 * True for the three confirm-receipt download states: pending, failed and downloading. In all
	 * three the audio is not yet stored locally.
	 */
	final boolean getPendingDownloadState()
	{
		if (mMessage.getDeliveryStatus() == MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal() ||
			mMessage.getDeliveryStatus() == MessageDeliveryStatus.CONFRCFAILDOWNLOAD.ordinal() ||
			mMessage.getDeliveryStatus() == MessageDeliveryStatus.CONFRCDOWNLOADING.ordinal())
		{
			return true;
		}
		
		return false;
	}
	
	private boolean isFileExist(String srcPath)
	{
		File aFile = new File(srcPath);
		return aFile.isFile() && aFile.exists();
	}
	
	/**
	 * Shows the play icon, and shows or hides the retry button according to the dropped or failed
	 * status. For a stream it then overrides the layout with the placeholder, so the duration
	 * label ends up hidden even when the status branch showed it.
	 */
	final void onPlayerPauseView(boolean streamCase)
	{
		mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
		
		// check the status if DROP or BCASTFAIL !!!
		int status = mMessage.getDeliveryStatus();
		if (status == MessageDeliveryStatus.DROP.ordinal() ||
				status == MessageDeliveryStatus.BCASTFAIL.ordinal())
		{
			mTvVoiceDuration.setVisibility(View.GONE);
			mIbRetryUpload.setVisibility(View.VISIBLE);
		}
		else
		{
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			mIbRetryUpload.setVisibility(View.GONE);
		}
		
		if (streamCase == true)
		{
			mTvVoiceStream.setVisibility(View.VISIBLE);
			mIbVoiceDlBtn.setVisibility(View.VISIBLE);
			mVoiceSeekbar.setVisibility(View.GONE);
			mTvVoiceDuration.setVisibility(View.GONE);
			mPbLoading.setVisibility(View.GONE);
			mVoiceProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resets the thumb and shows the full file duration before applying the pause layout.
	 */
	private void onPlayerStopView(boolean streamCase)
	{
		mVoiceSeekbar.setProgress(0);
		mTvVoiceDuration.setText(getDurationFromAudioFile(mContext, getAudioPath()));
		
		onPlayerPauseView(streamCase);
	}
	
	/**
	 * Restores a recycled item whose message the shared player is still playing. If this sequence
	 * is the current one, it rebuilds the seek bar and remaining time; otherwise it shows the
	 * paused layout. For example, a duration of 60000 ms at position 15000 ms gives 45000 ms of
	 * remaining-time text.
	 */
	private void setAudioOnPlayView()
	{
		if (FizzPlayer.hasInst() == false)
			return;
		
		if (FizzPlayer.getInst().isPlayerPlaying(mMessage.getSequence()))
		{
			if (FizzPlayer.getInst().getCurrentPlayingSeq() == mMessage.getSequence())
			{
				mVoiceSeekbar.setMax(FizzPlayer.getInst().getPlayerDuration());
				mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
				
				Log.d(TAG, "on play streaming");
				
				mTvVoiceStream.setVisibility(View.GONE);
				// The duration text is still set below, but the label stays hidden until a later
				// callback makes it visible.
				mTvVoiceDuration.setVisibility(View.GONE);
				mIbVoiceDlBtn.setVisibility(View.GONE);
				
				mVoiceSeekbar.setProgress(FizzPlayer.getInst().getPlayerCurrentPosition());
				
				long currentDuration = FizzPlayer.getInst().getPlayerDuration() - FizzPlayer.getInst().getPlayerCurrentPosition();
				mTvVoiceDuration.setText("" + AlbusUtils.milliSecondsToTimer(currentDuration));
			}
			else
			{
				onPlayerPauseView(FizzPlayer.getInst().isPlayerStreaming());
			}
		}
	}
	
	public VoiceMediaPlayerInterface getVoiceIface()
	{
		return mVoiceMPIface;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Sends the final thumb position, in the same milliseconds as the seek bar maximum,
		// together with this message's sequence.
		mMPInterface.onStopSeekbarTracking(seekBar.getProgress(), mMessage.getSequence());
	}
	
	/**
	 * Posts the update to the player's duration Handler, so the view changes run on that Handler's
	 * looper rather than on the caller's thread. For example, a duration of 30000 ms at position
	 * 12000 ms shows 18000 ms remaining.
	 */
	public void onVoicePlayed(AlbusAudioPlayer mp, final int duration, final int currentPosition)
	{
		/*
		 * Updating mVoiceSeekbar -> that means moving seekbar to next position
		 */
    	mp.getDurationHandler().post(new Runnable() {
			@Override
			public void run()
			{
				mVoiceSeekbar.setProgress(currentPosition);
		    	
				long currentDuration = duration - currentPosition;
				mTvVoiceDuration.setText(AlbusUtils.milliSecondsToTimer(currentDuration));
				
				// While a download is running, each position update also switches the item into
				// the player layout.
				if (mIsDownloadInProgress)
				{
					mTvVoiceStream.setVisibility(View.GONE);
					mTvVoiceDuration.setVisibility(View.VISIBLE);
					mVoiceProgressBar.setVisibility(View.GONE);
					mVoiceSeekbar.setVisibility(View.VISIBLE);
					mIbVoiceDlBtn.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Sets the seek bar range before playback progress arrives. During a download it shows an
	 * indeterminate bar instead of the seek bar.
	 */
	public void onVoicePrepared(AlbusAudioPlayer mp, final int duration)
	{
		mp.getDurationHandler().post(new Runnable() {
			@Override
			public void run()
			{
				mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
				mVoiceSeekbar.setMax(duration);
				
				if (mIsDownloadInProgress)
				{
					mTvVoiceDuration.setVisibility(View.GONE);
					mTvVoiceStream.setVisibility(View.GONE);
					mVoiceProgressBar.setVisibility(View.VISIBLE);
					mVoiceProgressBar.setIndeterminate(true);
					mVoiceSeekbar.setVisibility(View.GONE);
					mIbVoiceDlBtn.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void setAudio()
	{
		mIvVoice.setImageResource(R.drawable.roundedimage_audio);
	}
	
	/**
	 * When byUser is true, this is a toggle: it pauses only if the player exists, is on this
	 * message's sequence and is not paused; otherwise it requests play. When byUser is false, it
	 * only sets the icon from the player's paused flag and sends no request.
	 */
	public void setPlayingState(boolean byUser)
	{
		// player paused -> play
		boolean isPaused = true;
		if (FizzPlayer.hasInst() == true)
			isPaused = FizzPlayer.getInst().isPlayerPaused();
		
		boolean isPlaying = false;

		if (byUser)
		{
			if (FizzPlayer.hasInst() && FizzPlayer.getInst().getCurrentPlayingSeq() == mMessage.getSequence() && isPaused == false)
				isPlaying = true;
		}
		else
		{
			isPlaying = isPaused;
		}
		
		Log.d(TAG, "... ChannelAudioView setPlayingState:" + isPlaying);
		
		if (isPlaying)
		{
			mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
	
			if (mMPInterface != null && byUser)
			{
				mMPInterface.mediaPause(mMessage.getSequence());
			}
		}
		else
		{
			mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
			
			final boolean isBcastChannelMsg = mMessage.getType() == MessageType.BCASTVOICE.ordinal();
			
			if (mMPInterface != null && byUser)
				mMPInterface.mediaPlay(getAudioSource(), mIsStreaming, mMessage.getSequence(), isBcastChannelMsg);
		}
	}
	
	public void setVoice()
	{
		mIvVoice.setImageResource(R.drawable.roundedimage_dialog);
	}
	
	/**
	 * Rebuilds the item from the message's upload/download state code. 1 shows the percent bar, 2
	 * shows the player if the file exists, 6 shows the starting indeterminate bar, and 3 and any
	 * other value fall through to the checks in the default branch.
	 */
	public void setVoiceChatFriendProgress()
	{
		String srcPath = getAudioPath();
		
		int percent = mMessage.getProgressUploaded();
		int state = mMessage.getProgressUploadDownloadState();
		
		Log.d(TAG, "...setVoiceChatFriendProgress seq: " + mMessage.getSequence() + " progress:" + percent + " state:" + state + " path:" + srcPath);
		
		switch (state)
		{
			case 1:
				Log.d(TAG, "PROGRESS_ONPROGRESS");
				
				mVoiceSeekbar.setVisibility(View.GONE);
				mIbVoicePlay.setVisibility(View.GONE);
				mVoiceProgressBar.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setIndeterminate(false);
				mVoiceProgressBar.setProgress(percent);
				mTvVoiceStream.setVisibility(View.GONE);
				mIbVoiceDlBtn.setVisibility(View.GONE);
				mIbVoiceCancel.setVisibility(View.VISIBLE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				mTvVoiceDuration.setText(percent + "%");
				break;

			case 2:
				Log.d(TAG, "PROGRESS_COMPLETED");
				
				// If the finished transfer left no file at the path, the item falls back to the
				// streaming layout.
				boolean retVal = isFileExist(srcPath);
				if (retVal == true)
				{
					mVoiceSeekbar.setVisibility(View.VISIBLE);
					mIbVoicePlay.setVisibility(View.VISIBLE);
					mVoiceProgressBar.setVisibility(View.GONE);
					mTvVoiceStream.setVisibility(View.GONE);
					mIbVoiceDlBtn.setVisibility(View.GONE);
					mIbVoiceCancel.setVisibility(View.GONE);
					mTvVoiceDuration.setVisibility(View.VISIBLE);
					
					mTvVoiceDuration.setText(getDurationFromAudioFile(mContext, getAudioPath()));
				}
				else
					defaultStreamLayout();
				break;
			
			case 6:
				Log.d(TAG, "PROGRESS_INITIALIZE");
				
				mVoiceSeekbar.setVisibility(View.GONE);
				mIbVoicePlay.setVisibility(View.GONE);
				mVoiceProgressBar.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setIndeterminate(true);
				mTvVoiceStream.setVisibility(View.GONE);
				mIbVoiceDlBtn.setVisibility(View.GONE);
				mIbVoiceCancel.setVisibility(View.VISIBLE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				mTvVoiceDuration.setText("0%");
				break;
			
			case 3:
				Log.d(TAG, "PROGRESS_CANCELED");
			// Case 3 has no break, so a canceled transfer runs the default branch too.
			default:
				Log.d(TAG, "DEFAULT:" + mMessage.getSequence());
				
				// A null path must stop here, because building a File from a null path throws
				// NullPointerException in isFileExist.
				if (srcPath == null || srcPath.isEmpty())
				{
					Log.d(TAG, "DEFAULT TO STREAM 2:" + mMessage.getSequence());
					defaultStreamLayout();
					break;
				}
				
				// retVal is declared in case 2. Switch cases share one scope, so it is only
				// reassigned here, and moving that declaration would break this branch.
				retVal = isFileExist(srcPath);
				if (retVal == true)
				{
					mVoiceSeekbar.setVisibility(View.VISIBLE);
					mIbVoicePlay.setVisibility(View.VISIBLE);
					mVoiceProgressBar.setVisibility(View.GONE);
					mIbVoiceCancel.setVisibility(View.GONE);
					mTvVoiceStream.setVisibility(View.GONE);
					mIbVoiceDlBtn.setVisibility(View.GONE);
					mTvVoiceDuration.setVisibility(View.VISIBLE);
					
					mTvVoiceDuration.setText(getDurationFromAudioFile(mContext, getAudioPath()));
					
					mIbRetryUpload.setVisibility(View.GONE);
					
					// Requires mMPInterface. If the try block fails, the item falls back to the
					// play icon.
					boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
					try
					{
						if (isActive)
						{
							Log.d(TAG, "DEFAULT TO PAUSE:" + mMessage.getSequence());
							mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
						}
						else
						{
							Log.d(TAG, "DEFAULT TO PLAY:" + mMessage.getSequence());
							mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
							mVoiceSeekbar.setProgress(0);
						}
					}
					catch(Exception e)
					{
						Log.d(TAG, "DEFAULT not initialize yet:" + mMessage.getSequence());
						mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
					}
					// The progress is zeroed in both branches, so an active item shows 0 until the
					// next timerAndProgress call sets the real position.
					mVoiceSeekbar.setProgress(0);
				}
				else
				{
					Log.d(TAG, "DEFAULT TO STREAM 1:" + mMessage.getSequence());
					defaultStreamLayout();
				}
				break;
		}
	}
	
	public void setVoiceChatItemClickListener(OnVoiceChatItemClick listener)
	{
		mListener = listener;
	}
	
	/**
	 * Branches on the download percent. Up to 0 gives the player or stream layout depending on
	 * whether the player is active; exactly 1 is ignored; 2 to 100 shows the percent bar; anything
	 * else, or not downloading, shows the finished layout. For example, 40 with state 1 shows
	 * "40%" and returns, while 40 with state 3 restores the play button and continues to the
	 * stream layout at the end.
	 */
	public void setVoiceDownloadProgress(boolean isDownloading, int percent, String srcPath)
	{
		mIsDownloadInProgress = isDownloading;
		
		int state = mMessage.getProgressUploadDownloadState();
			
		// in case in progress
		if (isDownloading == true && percent <= 0)
		{
			Log.d(TAG, "download progress:0");
			
			mVoiceProgressBar.setVisibility(View.GONE);
			mIbVoicePlay.setVisibility(View.VISIBLE);
			mIbVoiceCancel.setVisibility(View.GONE);
			
	    	// An exception inside the try skips both returns, leaves the if-chain, and reaches the
	    	// stream layout at the end of the method.
	    	final boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
	    	try
	    	{
	    		if (isActive)
				{
		    		mVoiceSeekbar.setVisibility(View.VISIBLE);
					mTvVoiceStream.setVisibility(View.GONE);
					mIbVoiceDlBtn.setVisibility(View.GONE);
					mTvVoiceDuration.setVisibility(View.VISIBLE);

					mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
					
					return;
				}
		    	
		    	mVoiceSeekbar.setVisibility(View.GONE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mTvVoiceStream.setVisibility(View.VISIBLE);
				mIbVoiceDlBtn.setVisibility(View.VISIBLE);
				mTvVoiceDuration.setVisibility(View.GONE);
				
				mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
				
				return;
			}
			catch(Exception e)
			{
			}
		}
		else if (isDownloading == true && percent == 1)
		{
			Log.d(TAG, "download progress:1");
			return;
		}
		else if (isDownloading == true && percent <= 100 && percent > 1)
		{
			Log.d(TAG, "download progress:downloading");
			
			mVoiceSeekbar.setVisibility(View.GONE);
			mIbVoicePlay.setVisibility(View.GONE);
			mVoiceProgressBar.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setIndeterminate(false);
			mVoiceProgressBar.setProgress(percent);
			mTvVoiceStream.setVisibility(View.GONE);
			mIbVoiceDlBtn.setVisibility(View.GONE);
			mIbVoiceCancel.setVisibility(View.VISIBLE);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			mTvVoiceDuration.setText(percent + "%");
			
			// canceled
			if (state == 3)
			{
				mVoiceProgressBar.setVisibility(View.GONE);
				mIbVoicePlay.setVisibility(View.VISIBLE);
				mIbVoiceCancel.setVisibility(View.GONE);
			}
			else
				return;
		}
		else
		{
			Log.d(TAG, "download done");
			
			mVoiceSeekbar.setVisibility(View.VISIBLE);
			mIbVoicePlay.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setVisibility(View.GONE);
			mTvVoiceStream.setVisibility(View.GONE);
			mIbVoiceDlBtn.setVisibility(View.GONE);
			mIbVoiceCancel.setVisibility(View.GONE);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			
			// The duration comes from the srcPath argument, not from the message's stored paths.
			mTvVoiceDuration.setText(getDurationFromAudioFile(mContext, srcPath));
			
			final boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
			try
			{
				if (isActive)
					mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
				else
					mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
			}
			catch(Exception e)
			{
				Log.d(TAG, "not initialize yet");
				mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
			}
			mVoiceSeekbar.setProgress(0);
			
			return;
		}
		
		// Reached only by a canceled download in the 2 to 100 branch, or by an exception in the
		// first branch.
		mVoiceSeekbar.setVisibility(View.GONE);
		mVoiceProgressBar.setVisibility(View.GONE);
		mTvVoiceStream.setVisibility(View.VISIBLE);
		mIbVoiceDlBtn.setVisibility(View.VISIBLE);
		mTvVoiceDuration.setVisibility(View.GONE);
		mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
	}
	
	/**
	 * Stores the holder, message and interface before anything else, because setAudioOnPlayView
	 * and onPlayerCreated both read them. It then passes this view's callbacks to the interface
	 * together with the message's sequence.
	 */
	public void setVoiceTag(ViewHolder holder, final Message msg, final MediaPlayerInterface mpiface)
	{
		mHolder = holder;
		mMessage = msg;
		mMPInterface = mpiface;
		
		setAudioOnPlayView();
		
		mMPInterface.onPlayerCreated(mVoiceMPIface, mMessage.getSequence());
		
		Log.d(TAG, "******** setVoiceTag -- seq:" + mMessage.getSequence() + " ;; iface:" + mVoiceMPIface);
		Log.d(TAG, "voice path:" + mMessage.getVoiceFilePath());
	}
	
	/**
	 * Chooses the upload layout from the progress state. 1 shows the percent, 0 shows an
	 * indeterminate start, 3 shows retry, and 2 shows the finished player. Any other state changes
	 * views only when the delivery status is dropped or failed.
	 */
	public void setVoiceUploadProgress(int percent, String srcPath)
	{
		int state = mMessage.getProgressUploadDownloadState();
		int status = mMessage.getDeliveryStatus();
		
		Log.d(TAG, "state" + state + " delivery:" + status + " progress:" + percent);
		
		switch (state)
		{
			case 1:
				mVoiceSeekbar.setVisibility(View.GONE);
				mIbVoicePlay.setVisibility(View.GONE);
				mVoiceProgressBar.setVisibility(View.VISIBLE);
				mIbVoiceCancel.setVisibility(View.VISIBLE);
				mIbRetryUpload.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setIndeterminate(false);
				mVoiceProgressBar.setProgress(percent);
				mTvVoiceDuration.setText(percent + "%");
				break;

			case 0:
				mVoiceSeekbar.setVisibility(View.GONE);
				mIbVoicePlay.setVisibility(View.GONE);
				mVoiceProgressBar.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setIndeterminate(true);
				mIbVoiceCancel.setVisibility(View.VISIBLE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				mIbRetryUpload.setVisibility(View.GONE);
				mTvVoiceDuration.setText("0%");
				// A message still in state 0 whose status is already broadcast-sent, delivered or
				// read is shown as finished, overriding the starting layout just set above.
				if (status == MessageDeliveryStatus.BCASTSENT.ordinal() ||		// channel broadcast case
					status == MessageDeliveryStatus.DELIVERED.ordinal() ||
					status == MessageDeliveryStatus.READ.ordinal())
				{
					mVoiceSeekbar.setVisibility(View.VISIBLE);
					mIbVoicePlay.setVisibility(View.VISIBLE);
					mVoiceProgressBar.setVisibility(View.GONE);
					mIbVoiceCancel.setVisibility(View.GONE);
					mTvVoiceDuration.setVisibility(View.VISIBLE);
					mTvVoiceDuration.setText(getDurationFromAudioFile(mContext, getAudioPath()));
					mIbRetryUpload.setVisibility(View.GONE);
					
					boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
					try
					{
						if (isActive)
							mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
						else
						{
							mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
							mVoiceSeekbar.setProgress(0);
						}
					}
					catch(Exception e)
					{
						Log.d(TAG, "not initialize yet");
						mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
					}
					mVoiceSeekbar.setProgress(0);
				}
				break;

			case 3:
				mVoiceSeekbar.setVisibility(View.VISIBLE);
				mIbVoicePlay.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mIbVoiceCancel.setVisibility(View.GONE);
				mIbRetryUpload.setVisibility(View.VISIBLE);
				// After a cancel, the retry button replaces the duration label.
				mTvVoiceDuration.setVisibility(View.GONE);
				break;

			case 2:
			{
				mVoiceSeekbar.setVisibility(View.VISIBLE);
				mIbVoicePlay.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mIbVoiceCancel.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				mTvVoiceDuration.setText(getDurationFromAudioFile(mContext, getAudioPath()));
				mIbRetryUpload.setVisibility(View.GONE);
				
				boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
				try
				{
					if (isActive)
						mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
					else
					{
						mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
						mVoiceSeekbar.setProgress(0);
					}
				}
				catch(Exception e)
				{
					Log.d(TAG, "not initialize yet");
					mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
				}
				mVoiceSeekbar.setProgress(0);
				break;
			}

			default:
				// For other states whose status is not dropped or failed, the views keep whatever
				// layout they already had.
				if (status == MessageDeliveryStatus.DROP.ordinal() ||
						status == MessageDeliveryStatus.BCASTFAIL.ordinal())
				{
					mVoiceSeekbar.setVisibility(View.VISIBLE);
					mIbVoicePlay.setVisibility(View.VISIBLE);
					mVoiceProgressBar.setVisibility(View.GONE);
					mIbVoiceCancel.setVisibility(View.GONE);
					mIbRetryUpload.setVisibility(View.VISIBLE);
					
					boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
					try
					{
						if (isActive)
						{
							mIbVoicePlay.setImageResource(R.drawable.ic_action_pause);
							mTvVoiceDuration.setVisibility(View.VISIBLE);
						}
						else
						{
							mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
							mVoiceSeekbar.setProgress(0);
							mTvVoiceDuration.setVisibility(View.GONE);
						}
					}
					catch(Exception e)
					{
						Log.d(TAG, "not initialize yet");
						mIbVoicePlay.setImageResource(R.drawable.ic_action_play);
					}
				}
				break;
		}
	}
}
