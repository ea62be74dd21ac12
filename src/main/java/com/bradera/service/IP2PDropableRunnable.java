/*
 * Contract for droppable P2P tasks that expose their age, channel id and deep-wait state.
 */
package com.bradera.service;

public interface IP2PDropableRunnable {

	public void dropRunnable();
	public boolean isInDeepWait();
	public long getAge();
	public String getChannelId();
}
