package com.bradera.service;

/**
 * Pin and sequence of one received message, queued for the delivered signal.
 */
public class CatfishServiceExecutor$MessageSender {
	public String senderpin=null; 
	public long sequence=0;
}
