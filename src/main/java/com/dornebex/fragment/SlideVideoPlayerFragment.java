/*
 * Holds one video page whose playback is driven from outside. setVideoUri stores a file URI,
 * onCreateView binds the VideoView, and setToPlayVideo and setToDestroyVideo start and stop
 * playback. Both touch mVidDisplay, so they work only after onCreateView has run, and
 * setToPlayVideo also needs setVideoUri first.
 */
package com.dornebex.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.media.videoplayer.VideoView;
import com.bradera.R;
import com.bradera.util.Log;

import java.io.File;

public class SlideVideoPlayerFragment extends Fragment
{
	private static final String TAG = SlideVideoPlayerFragment.class.getSimpleName();
	private VideoView mVidDisplay;
	private Uri	mVideoUri;
	private BraderaMediaController mMediaController;
	
	public SlideVideoPlayerFragment() {
		
	}
	
	public static SlideVideoPlayerFragment newInstance()
	{
		SlideVideoPlayerFragment fragment = new SlideVideoPlayerFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "****PagerFragment onCreate()");
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.frag_slide_video_play, container, false);
		
		mVidDisplay = (VideoView) v.findViewById(R.id.videoPlayer);
	
		return v;
	}
	
	public void setToDestroyVideo()
	{
		mVidDisplay.setMediaController(null);
		mVidDisplay.stopPlayback();
	}
	
	public void setToPlayVideo()
	{
		mVidDisplay.setVideoURI(mVideoUri);
		mVidDisplay.setMediaController(null);
		mVidDisplay.requestFocus();
		mVidDisplay.start();
	}
	
	public void setVideoUri(String mediaUri)
	{
		// The argument is a filesystem path wrapped as a file URI, not a URI string to parse.
		mVideoUri = Uri.fromFile(new File(mediaUri));
	}
}
