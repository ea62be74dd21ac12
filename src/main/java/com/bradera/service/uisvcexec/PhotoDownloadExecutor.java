package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishService;
import com.bradera.service.PPFDownloadExecutor;

/**
 * A friend's profile photo download started by a UI operation. When the service gives up on it,
 * the caller's dropTerakhir runs after the usual drop handling.
 */
public abstract class PhotoDownloadExecutor extends PPFDownloadExecutor {

	public PhotoDownloadExecutor(CatfishService srv, String server, String userpin, String friendpin,
			boolean sched_on_list) {
		super(srv, server, userpin, friendpin, sched_on_list);
	}

	/** Called last when the download is dropped. */
	protected abstract void dropTerakhir();

	@Override
	public void dropRunnable() {
		super.dropRunnable();
		dropTerakhir();
	}
}
