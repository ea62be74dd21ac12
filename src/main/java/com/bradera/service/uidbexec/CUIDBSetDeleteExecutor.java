/*
 * Marks the pool group named by the topic string as deleted through PoolDataStorage when run.
 */
package com.bradera.service.uidbexec;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.ICatfishClientInterface;

public class CUIDBSetDeleteExecutor extends CUIDatabaseExecutorBase {
	private static final String TAG = "CUIDBGetBlacklistNicExecutor";
	private final String mTopic;

	public CUIDBSetDeleteExecutor(ICatfishClientInterface ifclient, String topic) {
		super(ifclient);
		mTopic = topic;
	}

	@Override
	public void run() {
		// A fresh storage object is made per run, and nothing is posted back to the client.
		PoolDataStorage pds = new PoolDataStorage(getCatfishService());
		pds.setDeleteGroup(mTopic);
		return;
	}

}
