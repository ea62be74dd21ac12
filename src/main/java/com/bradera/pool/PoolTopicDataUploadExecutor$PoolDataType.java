package com.bradera.pool;

/**
 * Types are passed and compared by ordinal, so reordering these constants changes what a given int
 * means.
 */
public enum PoolTopicDataUploadExecutor$PoolDataType {
	FILE,
	VOICE,
	IMAGE
}
