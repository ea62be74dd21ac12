/*
 * Holds one link's start and end offsets, URL and type.
 */
package com.dornebex.cfspan;

class CFLinkSpec{
	int start;
	int end;
	String url;
	int linktype = 0;
}
