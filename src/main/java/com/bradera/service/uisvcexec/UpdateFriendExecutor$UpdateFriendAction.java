package com.bradera.service.uisvcexec;

/**
 * Steps of UpdateFriendExecutor. A STATUS run always queues a PROFILE run after it.
 */
public enum UpdateFriendExecutor$UpdateFriendAction 
{
	STATUS,
	PHOTO,
	PROFILE
}
