package com.bradera.service;

	public enum CatfishService$BraderaCallState {
		/**
		 * Declaration order fixes ordinal(). Append new states rather than inserting them.
		 */
		NONE, WAITING, CALLING, ONGOINGCALL, LINE_IS_BUSY, INCOMINGCALL, MISSEDCALL, HANG_DONE
	}
