package com.dornebex.fragment;

import android.content.Context;

import com.dornebex.media.ThumbnailLoader;

/* ------------------------------------------------------------
 * Thumbnail loader for local files.
 * ------------------------------------------------------------ */
class FizzlinkFileViewerFragment$LocalImageLoader extends ThumbnailLoader {
	
	public FizzlinkFileViewerFragment$LocalImageLoader(Context context) {
		super(context);
	}
	
	/**
	 * To transform data-key and name it as file. ie: "file:///xxx".
	 *
	 */	
	@Override
	protected Object transformDataKey(Object data) {
		if(data == null)
			return null;
		String m = String.valueOf(data);
		if( !m.contains("file://") )
			m = "file://"+m;
		return m;
	}
}
