/*
 * Declares two hooks for placing and releasing an anchor at the current page.
 */
package com.dornebex.adapter;

public interface IAnchorableAdapter {
	public void putAnchorAtCurrentPage();
	
	public void releaseAnchorAtCurrentPage();
}
