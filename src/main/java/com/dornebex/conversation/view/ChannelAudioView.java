/*
 * Renders one voice message as a row with a play button, seek bar, duration or percentage text,
 * and download and cancel controls. It picks the audio source: an existing local file first,
 * otherwise a streaming URL built from the message's link. It passes play, pause and seek requests
 * to a MediaPlayerInterface, and the player sends its events back through a
 * VoiceMediaPlayerInterface callback created in the constructor. setVoiceTag must run before
 * anything that reads the message or controller. The player callbacks, the progress setters and
 * setPlayingState all rewrite the same child views, guided by three flags: streaming, seek-bar
 * lock and download-in-progress.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.base.FizzPlayer;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.io.File;
import com.dornebex.R;

/**
 * Implements the seek bar listener itself, so the player hears only about the end of a drag;
 * progress changes and drag starts are ignored.
 */
public class ChannelAudioView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {


	@SuppressWarnings("unused")
	final static String TAG = ChannelAudioView.class.getSimpleName();

	/**
	 * The three constants are joined with '&' after the streaming path in getAudioSource to form
	 * the query string, and STREAM_FL takes the message's stream link as its value.
	 */
	private final static String STREAM_USER = "user=YOUR_STREAM_USER";
	private final static String STREAM_ONLY = "av=1";
	private final static String STREAM_FL = "fl=";

	private LinearLayout mRootLayout;
	RelativeLayout mRvDownload;
	private RelativeLayout mRlTitle;
	SeekBar mVoiceSeekbar;
	Context mContext;

	ProgressBar mPbLoading;
	ProgressBar mVoiceProgressBar;
	private TextView mTvTitle;
	TextView mTvVoiceDuration;
	TextView mTvVoiceStream;
	ImageButton mIbVoicePlay;
	ImageButton mIbVoiceDownload;
	private ImageButton mIbVoiceCancel;
	/**
	 * The seek bar's touch listener returns this flag, so while it is true touches are consumed
	 * and the bar cannot be dragged. voiceMPOnPrepared clears it, and stop and completion set it
	 * again.
	 */
	boolean mIsSeekBarDisable;
	/**
	 * Written by getAudioSource: false when a local file is chosen, true when the stream URL is
	 * built. The player callbacks read it to choose the streaming layout.
	 */
	boolean mIsStreaming;
	/**
	 * Only setVoiceDownloadProgress writes it; the posted updates in onVoicePlayed and
	 * onVoicePrepared switch layouts only while it is true.
	 */
	boolean mIsDownloadInProgress = false;

	/**
	 * Message shown by this view; it stays null until setVoiceTag, and most methods dereference
	 * it.
	 */
	Message mMessage;
	UIIface.OnVoiceChatItemClick mListener;
	/**
	 * Player controller supplied with the message; it receives play, pause, seek, activity and
	 * registration calls keyed by the message sequence.
	 */
	UIIface.MediaPlayerInterface mMPInterface;
	/**
	 * Callback object created in the constructor and handed to the controller by setVoiceTag, so
	 * the player pushes its events into this view.
	 */
	private UIIface.VoiceMediaPlayerInterface mVoiceMPIface;

	/**
	 * Leaves the child views and the callback unset; only the attribute constructor inflates the
	 * layout and wires the listeners.
	 */
	public ChannelAudioView(Context context) {
		super(context);
	}

	public ChannelAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mIsSeekBarDisable = true;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children directly, so the
		// lookups below search this view's own tree.
		mRootLayout = (LinearLayout) li.inflate(R.layout.item_voice_chatroom, this);

		mVoiceProgressBar = (ProgressBar) mRootLayout.findViewById(R.id.item_voice_chat_friend_progressbar);
		mRvDownload = (RelativeLayout) mRootLayout.findViewById(R.id.rl_download_section);
		mTvVoiceDuration = (TextView) mRootLayout.findViewById(R.id.item_voice_chat_friend_voice_duration);
		mIbVoicePlay = (ImageButton) mRootLayout.findViewById(R.id.item_voice_chat_friend_play_bt);
		mIbVoiceDownload = (ImageButton) mRootLayout.findViewById(R.id.item_voice_chat_friend_download_bt);
		mIbVoiceCancel = (ImageButton) mRootLayout.findViewById(R.id.item_voice_chat_friend_cancel_bt);
		mVoiceSeekbar = (SeekBar) mRootLayout.findViewById(R.id.item_voice_chat_friend_seek_bar);
		mTvVoiceStream = (TextView) mRootLayout.findViewById(R.id.item_voice_chat_friend_voice_stream);
		mPbLoading = (ProgressBar) mRootLayout.findViewById(R.id.pb_loading);
		mTvTitle = (TextView) mRootLayout.findViewById(R.id.tv_title);
		mRlTitle = (RelativeLayout) mRootLayout.findViewById(R.id.rl_title);

		mVoiceSeekbar.setOnSeekBarChangeListener(this);
		// Returning true consumes the event, so while mIsSeekBarDisable is true the seek bar never
		// sees the touch.
		mVoiceSeekbar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mIsSeekBarDisable;
			}
		});


		// Without a controller the click only logs; otherwise setPlayingState(true) decides
		// between pausing and starting this message.
		mIbVoicePlay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (null == mMPInterface) {
					Log.d(TAG, "No Mediaplayer Interface!!");
				} else {
					setPlayingState(true);
				}
			}
		});

		// The in-progress flag changes only the log line; the click is forwarded to the listener
		// in both cases.
		mIbVoiceDownload.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				if (null == mListener) {
					Log.w(TAG, "... mIbVoiceDownload null listener");
				} else {
					if (mIsDownloadInProgress) {
						Log.w(TAG, "... Download in progess");
					} else {
						Log.w(TAG, "... !Download in progess");
					}
					mListener.onVoiceDownloadClick(mMessage);
				}
			}
		});

		/**
		 * Player callbacks that keep this view in sync with the media player.
		 */
		mVoiceMPIface = new UIIface.VoiceMediaPlayerInterface() {

			@Override
			public void bufferProgress(int percent) {
				Log.d(TAG, ">>> bufferProgress:"+percent+" "+mIsStreaming);
				mVoiceSeekbar.setSecondaryProgress(percent);
			}

			@Override
			public void onMpComplete(String totalDuration) {
				Log.d(TAG, ">>> onMpComplete:"+totalDuration+" "+mIsStreaming);
				mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
				mVoiceSeekbar.setProgress(0);
				mTvVoiceDuration.setText(totalDuration);
				mIsSeekBarDisable = true;
				// Controls come back for a message whose download is pending, failed or running,
				// or which has no local path, so it can be streamed or downloaded again.
				boolean isPendingDownload = getPendingDownloadState();
				String path = getAudioPath();
				if (isPendingDownload || path == null || path.equals("")) {
					mTvVoiceStream.setVisibility(View.VISIBLE);
					mVoiceSeekbar.setVisibility(View.VISIBLE);
					mIbVoiceDownload.setVisibility(View.VISIBLE);
					mIbVoicePlay.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void resetView() {
				setVoiceChatFriendProgress();
				if (mIsStreaming) {
					mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
				}
			}

			@Override
			public void timerAndProgress(int progress, long timer, Handler dHandler) {
				// Only the active message moves its seek bar and remaining-time text; the icon
				// update below follows the shared player's state for any view that gets this
				// callback.
				boolean isActive=mMPInterface.isMediaActive(mMessage.getSequence());
				Log.d(TAG, "... timerAndProgress, pos:"+progress+" tRemain:"+timer+" "+isActive);
				if (FizzPlayer.hasInst()) {
					if (FizzPlayer.getInst().isPlayerPaused()) {
						mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
					} else {
						mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
						if (FizzPlayer.getInst().isPlayerStreaming()) {
							mTvVoiceStream.setVisibility(View.GONE);
							mVoiceSeekbar.setVisibility(View.VISIBLE);
							mTvVoiceDuration.setVisibility(View.VISIBLE);
						}
					}
				}
				if (isActive) {
					mVoiceSeekbar.setProgress(progress);
					mTvVoiceDuration.setText("" + AlbusUtils.milliSecondsToTimer(timer));
				}
			}

			/**
			 * Occurs when the media player is prepared.
			 * 
			 * @param timeMilli
			 *            the total duration of the voice media.
			 */
			@Override
			public void voiceMPOnPrepared(int timeMilli) {
				Log.d(TAG, ">>> voiceMPOnPrepared:"+timeMilli+" "+mIsStreaming);
				
				// The max is in milliseconds, so later progress values and the seek position sent
				// from onStopTrackingTouch use the same unit.
				mVoiceSeekbar.setMax(timeMilli);
				// Clearing the flag lets the touch listener pass drags through from here on.
				mIsSeekBarDisable = false;

				mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
				mTvVoiceStream.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mPbLoading.setVisibility(View.GONE);
				mVoiceSeekbar.setVisibility(View.VISIBLE);
				mIbVoiceDownload.setVisibility(View.GONE);
			}

			@Override
			public void voicePause() {
				Log.d(TAG, ">>> voicePause:"+mIsStreaming);
				// Restores the stream label for streamed media. setPlayingState(false) then
				// re-reads the player's paused flag for the icon, without calling the controller.
				onPlayerPauseView(mIsStreaming);

				setPlayingState(false);
			}

			/**
			 * Occurs when the player is about to play; shows the loading
			 * indicator and the pause button.
			 */
			@Override
			public void voicePlay() {
				Log.d(TAG, ">>> voicePlay:"+mIsStreaming);
				mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
				mVoiceSeekbar.setVisibility(View.VISIBLE);
				mTvVoiceStream.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.GONE);
				mPbLoading.setVisibility(View.VISIBLE);
				mPbLoading.setIndeterminate(true);

				if (FizzPlayer.hasInst() && FizzPlayer.getInst().isPlayerPaused()) {
					mPbLoading.setVisibility(View.GONE);
				}

				mPbLoading.setVisibility(View.VISIBLE);
				mPbLoading.setIndeterminate(true);
				mRvDownload.setVisibility(View.GONE);
				// Without a click the final icon follows the player's paused flag; with no player
				// instance it becomes the play arrow.
				setPlayingState(false);
			}

			/**
			 * Occurs when the player stops. Resets the progress and shows the
			 * total duration of the format 00:00.
			 */
			@Override
			public void voiceStop() {
				Log.d(TAG, ">>> voiceStop:"+mIsStreaming);
				mVoiceSeekbar.setProgress(0);
				mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);

				// Duration is read from the local path; the helper returns "00:00" when it cannot
				// open that path.
				String duration = getDurationFromAudioFile(mContext, getAudioPath());
				mTvVoiceDuration.setText(duration);
				mIsSeekBarDisable = true; // do not allow seekbar to change
				if (mIsStreaming) {
					mIbVoiceDownload.setVisibility(View.VISIBLE);
					mVoiceSeekbar.setVisibility(View.VISIBLE); // seekbar visible
					mTvVoiceStream.setVisibility(View.VISIBLE);
					mPbLoading.setVisibility(View.GONE);
					mVoiceProgressBar.setVisibility(View.GONE);
					
					// The download section comes back only when the view is hosted in
					// ChannelViewerActivity.
					if (mContext instanceof ChannelViewerActivity) {
						mRvDownload.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	}

	/**
	 * Layout for a message without a usable local file: the stream label and download button are
	 * shown and the duration is hidden.
	 */
	private void defaultStreamLayout() {
		mVoiceSeekbar.setVisibility(View.VISIBLE);
		mIbVoicePlay.setVisibility(View.VISIBLE);
		mVoiceProgressBar.setVisibility(View.GONE);
		mIbVoiceDownload.setVisibility(View.VISIBLE);
		mIbVoiceDownload.setImageResource(R.drawable.ic_file_download_light);
		mTvVoiceStream.setVisibility(View.VISIBLE);
		mTvVoiceDuration.setVisibility(View.GONE);

	}

	/**
	 * Returns the voice file path, or the data file path when the voice file
	 * path is empty.
	 */
	final String getAudioPath() {
		// The voice path comes first; the data file path is the fallback when the voice path is
		// empty.
		String sfxPath=mMessage.getVoiceFilePath();
		
		if (sfxPath.isEmpty()) {
			sfxPath=mMessage.getDataFilePath();
		} 
		return sfxPath;
	}

	/**
	 * Returns the local file if it exists, otherwise the https streaming link,
	 * otherwise "".
	 */
	private String getAudioSource() {
		String srcPath = getAudioPath();
		String slink = mMessage.getSlink();
		Log.d(TAG, "srcPath:" + srcPath+" slink:"+slink);

		// Order of preference: an existing local file, then the stream link, then an empty string.
		// mIsStreaming changes only when one of the first two is chosen.
		if (srcPath == null && slink == null) {
			return "";
		} else if (srcPath != null) {
			/*
			 * Valid voice file path
			 */
			File file = new File(srcPath);
			if (file.isFile() && file.exists()) {
				Log.d(TAG, "Source is exists=" + srcPath);
				mIsStreaming = false;
				return srcPath;
			}
			Log.d(TAG, "Source is not exists");
		}

		if (slink != null) {
			String URLH = "http://" + CatfishService.getStreamingServer() + "/dlfizzlink?";
			String URLS = "https://" + CatfishService.getStreamingDomainServer() + "/dlfizzlink?";
			// The URL is the streaming domain over https followed by the three query parameters,
			// with the message's link appended as it is.
			String srcStream = URLS + STREAM_USER + "&" + STREAM_ONLY + "&" + STREAM_FL + slink;
			/*
			 * Stream link found
			 */
			Log.d(TAG, "Play streaming: " + srcStream);
			mIsStreaming = true;
			return srcStream;
		}

		Log.d(TAG, "No one of source is exists");
		return "";
	}

	/**
	 * Opens the path with a temporary MediaPlayer only to read its length, then releases it. Any
	 * exception, including the one from a null player when create cannot open the path, leaves the
	 * result at "00:00". MediaPlayer.create prepares synchronously, so this blocks the calling
	 * thread.
	 */
	public static String getDurationFromAudioFile(Context context, String path) {
		int duration = 0;
		String durationLg = "00:00";
		try {
			MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
			duration = mp.getDuration();

			Log.d(TAG, "time duration =" + AlbusUtils.milliSecondsToTimer(duration));
			durationLg = AlbusUtils.milliSecondsToTimer(duration);
			mp.release();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return durationLg;
	}

	/**
	 * True for the three confirmed-receipt download states (pending, failed, downloading),
	 * compared by enum ordinal against the stored int status.
	 */
	final boolean getPendingDownloadState() {
		return (mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal()
				|| mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCFAILDOWNLOAD.ordinal() || mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCDOWNLOADING.ordinal());
	}

	private boolean isFileExist(String path) {

		File file = new File(path);
		return file.isFile() && file.exists();
	}

	/**
	 * Always resets the icon to play. For streams it also swaps the duration for the stream label
	 * and hides both progress indicators.
	 */
	final void onPlayerPauseView(boolean isStream) {
		mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
		if (isStream) {
			mTvVoiceStream.setVisibility(View.VISIBLE);
			mTvVoiceDuration.setVisibility(View.GONE);
			mPbLoading.setVisibility(View.GONE);
			mVoiceProgressBar.setVisibility(View.GONE);
		}
	}

	private void onPlayerStopView(boolean isStream) {
		mVoiceSeekbar.setProgress(0);
		String duration = getDurationFromAudioFile(mContext, getAudioPath());
		mTvVoiceDuration.setText(duration);
		onPlayerPauseView(isStream);
	}

	/**
	 * Load the player UI based on the player object status
	 */
	private void setAudioOnPlayView() {
		// Acts only when the shared player reports this sequence as playing; views for other
		// messages keep their current layout.
		if (FizzPlayer.hasInst() && FizzPlayer.getInst().isPlayerPlaying(mMessage.getSequence())) {
			if (FizzPlayer.getInst().getCurrentPlayingSeq() == mMessage.getSequence()) {
				mVoiceSeekbar.setMax(FizzPlayer.getInst().getPlayerDuration());
				mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
				String sb;
				long totalDuration;

				Log.d(TAG, "on play streaming");
				mTvVoiceStream.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.GONE);
				mVoiceSeekbar.setProgress(FizzPlayer.getInst().getPlayerCurrentPosition());
				// Remaining time example: a duration of 60000 ms at position 15000 ms gives 45000
				// ms for the label.
				totalDuration = FizzPlayer.getInst().getPlayerDuration() - FizzPlayer.getInst().getPlayerCurrentPosition();
				sb = "" + AlbusUtils.milliSecondsToTimer(totalDuration);
				mTvVoiceDuration.setText(sb);
			} else {
				onPlayerPauseView(FizzPlayer.getInst().isPlayerStreaming());
			}
		}
	}

	/**
	 * Same object that setVoiceTag registers with the controller.
	 */
	public UIIface.VoiceMediaPlayerInterface getVoiceIface() {
		return this.mVoiceMPIface;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	/**
	 * Called when the user finishes tracking the seekbar. Calls the function
	 * which actually seeks the position of the media.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar sBar) {
		// Progress is in milliseconds because the seek bar max was set to the media duration; the
		// sequence tells the controller which message to seek.
		mMPInterface.onStopSeekbarTracking(sBar.getProgress(), mMessage.getSequence());
	}

	/**
	 * Update the progress.
	 * 
	 * @param seekbarUpdateHandler
	 *            - player whose handler runs the update.
	 * @param duration
	 *            - duration of the media track.
	 * @param progress
	 *            - progress of the media track.
	 */
	public void onVoicePlayed(AlbusAudioPlayer seekbarUpdateHandler, int duration, int progress) {
		// Runs on the player's duration handler, so view updates happen on that handler's thread;
		// duration and progress are captured by the Runnable.
		seekbarUpdateHandler.getDurationHandler().post(new Runnable() {
			@Override
			public void run() {
				mVoiceSeekbar.setProgress(progress);
				// Example: a duration of 30000 and progress of 12000 show 18000 ms remaining.
				long currentDuration = duration - progress;
				mTvVoiceDuration.setText(AlbusUtils.milliSecondsToTimer(currentDuration));
				if (mIsDownloadInProgress) {
					mTvVoiceStream.setVisibility(View.GONE);
					mTvVoiceDuration.setVisibility(View.VISIBLE);
					mVoiceProgressBar.setVisibility(View.GONE);
					mVoiceSeekbar.setVisibility(View.VISIBLE);
					mIbVoiceDownload.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Once the object is ready to be played set the view accordingly.
	 * 
	 * @param seekbarUpdateHandler
	 *            - player whose handler runs the update.
	 * @param timeMilli
	 *            - total duration of the media track.
	 */
	public void onVoicePrepared(AlbusAudioPlayer seekbarUpdateHandler, int timeMilli) {
		// Posted through the same player handler as onVoicePlayed, so both updates run in posting
		// order.
		seekbarUpdateHandler.getDurationHandler().post(new Runnable() {
			@Override
			public void run() {
				mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
				mVoiceSeekbar.setMax(timeMilli);
				// During a download the view shows the indeterminate bar and stream label instead
				// of the seek bar.
				if (mIsDownloadInProgress) {
					mTvVoiceStream.setVisibility(View.VISIBLE);
					mVoiceProgressBar.setVisibility(View.VISIBLE);
					mVoiceProgressBar.setIndeterminate(true);
					mVoiceSeekbar.setVisibility(View.GONE);
					mIbVoiceDownload.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setDownloadButtonVisible(int visibility) {
		mRvDownload.setVisibility(visibility);
	}

	/**
	 * Sets the play and pause buttons. When called from a click, toggles
	 * between pausing and playing this message.
	 * 
	 * @param fromClick
	 *            - true if triggered by the play button.
	 */
	public void setPlayingState(boolean fromClick) {
		boolean isPlaying;
		// On a click, this message counts as playing only when the shared player exists, its
		// current sequence is this message and it is not paused; then the click pauses it. In
		// every other case it starts playback through the controller, when one is set.
		if (fromClick) {
			isPlaying=false;
			if (FizzPlayer.hasInst() && FizzPlayer.getInst().getCurrentPlayingSeq() == mMessage.getSequence() && !FizzPlayer.getInst().isPlayerPaused()) {
				isPlaying = true;
			}
		} else {
			// Without a click, true here means "show the play arrow": it is true when there is no
			// player or the player is paused, and no controller call is made.
			isPlaying = true;
			if (FizzPlayer.hasInst()) {
				isPlaying = FizzPlayer.getInst().isPlayerPaused();
			}
		}
		Log.d(TAG, "... ChannelAudioView setPlayingState:" + isPlaying + " " + fromClick);
		if (isPlaying) {
			mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
			if (mMPInterface != null && fromClick) {
				mMPInterface.mediaPause(mMessage.getSequence());
			}
		} else {
			mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
			// Broadcast voice messages are flagged as public for the controller.
			boolean isPublic = (mMessage.getType() == CatfishRESTAPI.MessageType.BCASTVOICE.ordinal());

			if ((mMPInterface != null) && fromClick) {
				// Java evaluates arguments left to right, so getAudioSource runs before
				// mIsStreaming is read, and the flag passed matches the source just chosen.
				mMPInterface.mediaPlay(getAudioSource(), mIsStreaming, mMessage.getSequence(), isPublic);
			}
		}
	}

	/**
	 * Null or whitespace-only text hides the title row; otherwise the trimmed text is shown.
	 */
	public void setTitle(String text) {
		if (text != null) {
			text = text.trim();
		}
		if ((text == null) || text.isEmpty()) {
			mRlTitle.setVisibility(View.GONE);
		} else {
			mTvTitle.setText(text);
			mRlTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the layout from the message's stored transfer state; the resetView callback also
	 * calls it.
	 */
	public void setVoiceChatFriendProgress() {
		String progressPath=mMessage.getVoiceFilePath();

		// Same fallback as getAudioPath, done here so the chosen path can be logged and checked on
		// disk below.
		if (progressPath.isEmpty())
			progressPath=mMessage.getDataFilePath();

		int progressValue=mMessage.getProgressUploaded();
		int progressState=mMessage.getProgressUploadDownloadState();

		Log.d(TAG,"...setVoiceChatFriendProgress seq: "+mMessage.getSequence()+" progress:"+progressValue+" state:"+progressState+" path:"+progressPath);

		switch (progressState) {
		case 1: // in progress
			/*
			 *  Display the progress
			 */
			Log.d(TAG, "PROGRESS_ONPROGRESS");
			mVoiceSeekbar.setVisibility(View.VISIBLE);
			mIbVoicePlay.setVisibility(View.GONE);
			mVoiceProgressBar.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setIndeterminate(false);
			// Example: an uploaded value of 40 fills the bar to 40 and the label reads 40%.
			mVoiceProgressBar.setProgress(progressValue);
			mIbVoiceCancel.setVisibility(View.VISIBLE);
			mTvVoiceStream.setVisibility(View.GONE);
			mIbVoiceDownload.setVisibility(View.GONE);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			mTvVoiceDuration.setText("" + progressValue + "%");
			break;

		case 6: // initialize
			/*
			 * Start progress
			 */
			Log.d(TAG, "PROGRESS_INITIALIZE");
			mVoiceSeekbar.setVisibility(View.VISIBLE);
			mIbVoicePlay.setVisibility(View.GONE);
			mVoiceProgressBar.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setIndeterminate(true);
			mIbVoiceCancel.setVisibility(View.VISIBLE);
			mTvVoiceStream.setVisibility(View.GONE);
			mIbVoiceDownload.setVisibility(View.GONE);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			mTvVoiceDuration.setText("" + 0 + "%");
			break;

		case 2: // completed
			/*
			 * Show the downloaded file if it exists, otherwise the stream layout.
			 */
			Log.d(TAG, "PROGRESS_COMPLETED");
			// A completed transfer whose file is missing is treated like a message to stream.
			if (isFileExist(progressPath)) {
				mVoiceSeekbar.setVisibility(View.VISIBLE);
				mIbVoicePlay.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mTvVoiceStream.setVisibility(View.GONE);
				mRvDownload.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				mTvVoiceDuration.setText(getDurationFromAudioFile(mContext, getAudioPath()));
			} else {
				defaultStreamLayout();
			}
			break;
		// Canceled has no layout of its own and falls through to the default handling.
		case 3: // canceled
			Log.d(TAG, "PROGRESS_CANCELED");
			//fall through

		default:
			Log.d(TAG, "DEFAULT:" + mMessage.getSequence());
			/*
			 * - If the file exists, set on done.
			 * - Else set on streaming.
			 */
			if (!(progressPath == null || progressPath.isEmpty()) && isFileExist(progressPath)) {
				mVoiceSeekbar.setVisibility(View.VISIBLE);
				mIbVoicePlay.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mTvVoiceStream.setVisibility(View.GONE);
				mRvDownload.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				mTvVoiceDuration.setText(getDurationFromAudioFile(mContext, getAudioPath()));

				boolean isActive=mMPInterface.isMediaActive(mMessage.getSequence());
				try {
					if (isActive) {
						Log.d(TAG, "DEFAULT TO PAUSE:" + mMessage.getSequence());
						mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
					} else {
						Log.d(TAG, "DEFAULT TO PLAY:" + mMessage.getSequence());
						mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
						mVoiceSeekbar.setProgress(0);
					}
				} catch (Exception error) {
					Log.d(TAG, "DEFAULT not initialize yet:" + mMessage.getSequence());
					mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
				}
				// The seek bar is reset to zero in every local-file case, even when the message is
				// active.
				mVoiceSeekbar.setProgress(0);
			} else {
				if (progressPath == null || progressPath.isEmpty()) {
					Log.d(TAG, "DEFAULT TO STREAM 2:" + mMessage.getSequence());
				} else {
					Log.d(TAG, "DEFAULT TO STREAM 1:" + mMessage.getSequence());
				}
				defaultStreamLayout();
			}

			break;

		}

	}

	public void setVoiceChatItemClickListener(UIIface.OnVoiceChatItemClick listener) {
		mListener = listener;
	}

	/**
	 * Progress of the download is started.
	 * 
	 * @param isDownload
	 *            - If download is started.
	 * @param progress
	 *            - Download progress.
	 * @param srcPath
	 *            - Path of the downloaded file.
	 */
	public void setVoiceDownloadProgress(boolean isDownload, int progress, String srcPath) {
		// Stored first, so posted player updates see the latest download state.
		mIsDownloadInProgress = isDownload;
		int progressState=mMessage.getProgressUploadDownloadState();

		// Branches by progress: zero or less restores a playable view, exactly 1 only logs, 2 to
		// 100 shows a determinate bar, and anything else is treated as finished. For example,
		// isDownload true with progress 55 takes the third branch, while isDownload false with 55
		// takes the last.
		if (isDownload && progress <= 0) {

			Log.d(TAG, "download progress:0");
			mVoiceProgressBar.setVisibility(View.GONE);
			mIbVoicePlay.setVisibility(View.VISIBLE);

			// An active message keeps the seek bar and pause icon; otherwise the download button
			// and stream label come back.
			boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
			try {
				if (isActive) {
					mVoiceSeekbar.setVisibility(View.VISIBLE);
					mTvVoiceStream.setVisibility(View.GONE);
					mIbVoiceDownload.setVisibility(View.GONE);
					mTvVoiceDuration.setVisibility(View.VISIBLE);
					mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
				} else {
					mVoiceSeekbar.setVisibility(View.GONE);
					mVoiceProgressBar.setVisibility(View.GONE);
					mIbVoiceDownload.setVisibility(View.VISIBLE);
					mTvVoiceStream.setVisibility(View.VISIBLE);
					mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
				}
			} catch (Exception error) {
				mVoiceSeekbar.setVisibility(View.GONE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mIbVoiceDownload.setVisibility(View.VISIBLE);
				mTvVoiceStream.setVisibility(View.VISIBLE);
				mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
			}
		} else if ((isDownload && progress == 1)) {
			Log.d(TAG, "download progress:1");
		} else if (isDownload && progress <= 100 && progress > 1) {
			Log.d(TAG, "download progress:downloading");
			mVoiceSeekbar.setVisibility(View.GONE);
			mIbVoicePlay.setVisibility(View.GONE);
			mVoiceProgressBar.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setIndeterminate(false);
			mVoiceProgressBar.setProgress(progress);
			mTvVoiceStream.setVisibility(View.GONE);
			mIbVoiceDownload.setVisibility(View.GONE);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			mTvVoiceDuration.setText("" + progress + "%");


			// A canceled state overrides the progress layout just set and brings back the download
			// button and play arrow.
			if(progressState==3) { // canceled
				mVoiceProgressBar.setVisibility(View.GONE);
				mIbVoicePlay.setVisibility(View.VISIBLE);
				mVoiceSeekbar.setVisibility(View.GONE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mIbVoiceDownload.setVisibility(View.VISIBLE);
				mTvVoiceStream.setVisibility(View.VISIBLE);
				mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
			}
		} else {
			Log.d(TAG, "download done");

			mVoiceSeekbar.setVisibility(View.VISIBLE);
			mIbVoicePlay.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setVisibility(View.GONE);

			// seekbar shall be visible after the download is complete

			mTvVoiceStream.setVisibility(View.GONE);
			mIbVoiceDownload.setVisibility(View.GONE);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			// Set the total file duration
			String duration = getDurationFromAudioFile(mContext, srcPath);
			mTvVoiceDuration.setText(duration);

			boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
			try {
				if (isActive) {
					mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
				} else {
					mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
				}
			} catch (Exception error) {
				Log.d(TAG, "not initialize yet");
				mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
			}
			mVoiceSeekbar.setProgress(0);
		}
	}

	/**
	 * Must be called before the other methods that read mMessage or mMPInterface, and iface must
	 * be non-null because it is dereferenced here. The view first syncs with a player that is
	 * already playing, then registers its callback so later events reach it.
	 */
	public void setVoiceTag(Message message, UIIface.MediaPlayerInterface iface) {
		mMessage = message; // sets the common voice message component
		mMPInterface = iface;

		setAudioOnPlayView();

		//linked for on music played/stop/played only
		mMPInterface.onPlayerCreated(mVoiceMPIface, mMessage.getSequence());

		Log.d(TAG, "voice path:" + mMessage.getVoiceFilePath());
	}

	public void setVoiceUploadProgress(int progress, String srcPath) {
		int progressState=mMessage.getProgressUploadDownloadState();
		int deliveryStatus=mMessage.getDeliveryStatus();

		Log.d(TAG, "state" + progressState+" delivery:"+deliveryStatus+" progress:"+progress);

		// Upload states: 1 shows a percentage, 2 the playable layout, 3 the stream label, 0 an
		// indeterminate start, and any other state acts only for dropped or failed messages.
		switch (progressState) {

		case 1: // in progress
			mVoiceSeekbar.setVisibility(View.GONE);
			mIbVoicePlay.setVisibility(View.GONE);
			mVoiceProgressBar.setVisibility(View.VISIBLE);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setIndeterminate(false);
			mVoiceProgressBar.setProgress(progress);
			mTvVoiceDuration.setText("" + progress + "%");
			break;
		case 2: // completed
			mVoiceSeekbar.setVisibility(View.VISIBLE);
			mIbVoicePlay.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setVisibility(View.GONE);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			// Set the total file duration
			String duration = getDurationFromAudioFile(mContext, getAudioPath());
			mTvVoiceDuration.setText(duration);

			boolean isActive = mMPInterface.isMediaActive(mMessage.getSequence());
			try {
				if (isActive) {
					mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
				} else {
					mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
				}
			} catch (Exception error) {
				Log.d(TAG, "not initialize yet");
				mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
			}
			mVoiceSeekbar.setProgress(0);
			break;

		case 3: // canceled
			mVoiceSeekbar.setVisibility(View.VISIBLE);
			mIbVoicePlay.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setVisibility(View.GONE);
			mTvVoiceStream.setVisibility(View.VISIBLE);
			break;

		case 0:
			/*
			 * Show indeterminate progress bar for initialize
			 */
			mVoiceSeekbar.setVisibility(View.GONE);
			mIbVoicePlay.setVisibility(View.GONE);
			mVoiceProgressBar.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setIndeterminate(true);
			mTvVoiceDuration.setVisibility(View.VISIBLE);
			mTvVoiceDuration.setText("0%");

			// A message already sent, delivered or read skips the initializing look and shows the
			// playable layout right away.
			if (deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT.ordinal()
					|| deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.DELIVERED.ordinal()
					|| deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.READ.ordinal()) {
				/*
				 * Set Seekbar incase the PROGRESS_COMPLETED is missing or not
				 * arrive
				 */
				mVoiceSeekbar.setVisibility(View.VISIBLE);
				mIbVoicePlay.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mTvVoiceDuration.setVisibility(View.VISIBLE);
				// Set the total file duration
				String dur = getDurationFromAudioFile(mContext, getAudioPath());
				mTvVoiceDuration.setText(dur);

				boolean isActive2 = mMPInterface.isMediaActive(mMessage.getSequence());
				try {
					if (isActive2) {
						mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
					} else {
						mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
						mVoiceSeekbar.setProgress(0);
					}
				} catch (Exception error) {
					Log.d(TAG, "not initialize yet");
					mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
				}
				mVoiceSeekbar.setProgress(0);

			}
			break;

		default:
			/*
			 * Restore the playable view for dropped or failed messages
			 */
			if (deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.DROP.ordinal()
					|| deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL.ordinal()) {

				mVoiceSeekbar.setVisibility(View.VISIBLE);
				mIbVoicePlay.setVisibility(View.VISIBLE);
				mVoiceProgressBar.setVisibility(View.GONE);

				// An active message keeps the pause icon and duration text; otherwise the play
				// arrow and stream label are shown.
				boolean isActive2 = mMPInterface.isMediaActive(mMessage.getSequence());
				try {
					if (isActive2) {
						mIbVoicePlay.setImageResource(R.drawable.ic_pause_light);
						mTvVoiceDuration.setVisibility(View.VISIBLE);
					} else {
						mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
						mVoiceSeekbar.setProgress(0);
						mTvVoiceStream.setVisibility(View.VISIBLE);
					}
				} catch (Exception error) {
					Log.d(TAG, "not initialize yet");
					mIbVoicePlay.setImageResource(R.drawable.ic_play_arrow_light);
				}

			}

			break;

		}
	}

}
