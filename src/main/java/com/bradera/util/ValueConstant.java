package com.bradera.util;

import com.bradera.service.CatfishRESTAPI;

/**
 * Values shared by the service executors.
 */
public class ValueConstant {
	/** How many times a job is scheduled again before it is dropped. */
	public static final int MAX_SCHEDULING = 5;

	/** The success reported to a client once a job is done after its reply already came in. */
	public static final CatfishRESTAPI.CatfishResult SUCCESS_RESPONSE_TIME_ELAPSED =
			new CatfishRESTAPI.CatfishResult(CatfishRESTAPI.ResultStatus.CATFISHRESTAPI_SUCCESS);
}
