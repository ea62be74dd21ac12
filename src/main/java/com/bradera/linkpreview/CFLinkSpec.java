package com.bradera.linkpreview;

//sub structure class....
class CFLinkSpec {
	String url;
	int start ;
	int end ;
	/**
	 * Starts at 0 until a caller assigns another link type.
	 */
	int linktype=0;
}
