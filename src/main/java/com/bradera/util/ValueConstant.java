package com.bradera.util;

import com.bradera.service.CatfishRESTAPI;

/**
 * Values shared by the service executors.
 */
public class ValueConstant {
	/** How many times a job is scheduled again before it is dropped (as MAX_DOWNLOAD_RETRY). */
	public static final int MAX_SCHEDULING = 5;

	/**
	 * A bare success, with no reply fields, for a job whose server reply was already handled and
	 * whose last step (such as saving the restored friend list) is done.
	 */
	public static final CatfishRESTAPI.CatfishResult SUCCESS_RESPONSE_TIME_ELAPSED =
			new CatfishRESTAPI.CatfishResult(CatfishRESTAPI.ResultStatus.CATFISHRESTAPI_SUCCESS);
}
