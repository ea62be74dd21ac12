package com.bradera.service;

public enum CatfishService$BraderaMediaplayerState {
	/**
	 * Declaration order fixes ordinal(). Append new states rather than inserting them.
	 */
	PLAY_NEXT, PLAY_PREVIOUS, STOP, PAUSE, PLAY
}
