/*
 * A serializable bean holding the receiver, sender, sticker IDs, link and token strings for a
 * sticker install. Each field has a plain getter and setter and starts as null.
 */
package com.bradera.sticker;

import java.io.Serializable;

public class StickerDataInstall implements Serializable {

	/**
	 * A fixed UID keeps serialized instances readable as long as this value is not changed.
	 */
	private static final long serialVersionUID = 1L;
	
	private String recvId;
	private String sendId;
	private String stickerId;
	private String stickerIdNumber;
	private String stickerLink;
	private String token;
	/**
	 * A static accessor that exposes the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getRecvId() {
		return recvId;
	}
	public String getSendId() {
		return sendId;
	}
	public String getStickerId() {
		return stickerId;
	}
	public String getStickerIdNumber() {
		return stickerIdNumber;
	}
	public String getStickerLink() {
		return stickerLink;
	}
	public String getToken() {
		return token;
	}
	public void setRecvId(String recvId) {
		this.recvId = recvId;
	}
	public void setSendId(String sendId) {
		this.sendId = sendId;
	}
	public void setStickerId(String stickerId) {
		this.stickerId = stickerId;
	}
	public void setStickerIdNumber(String stickerIdNumber) {
		this.stickerIdNumber = stickerIdNumber;
	}
	public void setStickerLink(String stickerLink) {
		this.stickerLink = stickerLink;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
