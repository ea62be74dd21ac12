/*
 * Media controller that keeps a reference to the video fragment that built it; nothing else is
 * added.
 */
package com.dornebex.fragment;

import android.content.Context;

import com.dornebex.media.videoplayer.MediaController;

class BraderaMediaController extends MediaController
{
	final SlideVideoPlayerFragment fragment;
	
	public BraderaMediaController(SlideVideoPlayerFragment fragment, Context context)
	{
		super(context);
		this.fragment = fragment;
	}
}
