/*
 * Looks up cached download data for a fizzlink and posts the resulting cursor back to the client
 * under a fixed key.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FizzlinkDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CUIGetSlinkChaceDBExecutor extends CUIDatabaseExecutorBase {
	public static final String TAG = "CUIGetSlinkChaceDBExecutor";
	private String mSlink = null;
	/**
	 * Matches any character outside ASCII letters and digits.
	 */
	private static final Pattern mAlnumPattern = Pattern.compile("[^a-zA-Z0-9]");

	public CUIGetSlinkChaceDBExecutor(ICatfishClientInterface client,
			String fizzlink) {
		super(null, client, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
		mSlink = fizzlink;
		// A null, empty or non-alphanumeric link is replaced with an empty string before the
		// lookup. For example, "ab-12" becomes "" because of the dash, while "Ab12" is kept with
		// its case unchanged, since only the lowercased copy is tested.
		if ((mSlink == null) || (mSlink.isEmpty())){
			mSlink = "";
		}
		else{
			String re = mSlink.toLowerCase(Locale.US);
			Matcher matcher = mAlnumPattern.matcher(re);
			if (matcher.find()) mSlink = "";
		}
	}

	public void run() {
		FizzlinkDataStorage dataStorage = new FizzlinkDataStorage(
				CatfishService.getServiceInstance());
		Cursor cursor = dataStorage.getFizzlinkDownloadData(mSlink);

		CUIDatabaseResponse response = new CUIDatabaseResponse(
						mIfclient, "com.bradera.db.GET_SLINKCHACE", cursor);

		postResponse(response);
	}

}
