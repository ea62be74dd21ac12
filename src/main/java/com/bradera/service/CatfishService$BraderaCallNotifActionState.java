package com.bradera.service;

		public enum CatfishService$BraderaCallNotifActionState {
		/**
		 * Declaration order fixes ordinal(). Append new states rather than inserting them.
		 */
		NONE, HANGUP, ANSWER, REJECT, CALLBACK, MESSAGE
	}
