package com.bradera.service;

/**
 * Holds an official account's nic, name, chat and an int ext value. Fields are set as given, with
 * no checks; any of them may be null.
 */
public class OfficialNotif {

	private String officialNic;
	private String officialName;
	private String officialChat;
	private int officialExt;

	public OfficialNotif(){}

	/**
	 * officialExt is left at 0 with this constructor.
	 */
	public OfficialNotif(String officialNic, String officialName, String officialChat){
		this.officialNic = officialNic;
		this.officialName = officialName;
		this.officialChat = officialChat;
	}

	public OfficialNotif(String officialNic, String officialName, String officialChat, int officialExt){
		this.officialNic = officialNic;
		this.officialName = officialName;
		this.officialChat = officialChat;
		this.officialExt = officialExt;
	}

	/**
	 * @return the officialChat
	 */
	public String getOfficialChat() {
		return officialChat;
	}

	/**
	 * @return the officialExt
	 */
	public int getOfficialExt() {
		return officialExt;
	}

	/**
	 * @return the officialName
	 */
	public String getOfficialName() {
		return officialName;
	}

	/**
	 * @return the officialNic
	 */
	public String getOfficialNic() {
		return officialNic;
	}
	/**
	 * @param officialChat the officialChat to set
	 */
	public void setOfficialChat(String officialChat) {
		this.officialChat = officialChat;
	}
	/**
	 * @param officialExt the officialExt to set
	 */
	public void setOfficialExt(int officialExt) {
		this.officialExt = officialExt;
	}
	/**
	 * @param officialName the officialName to set
	 */
	public void setOfficialName(String officialName) {
		this.officialName = officialName;
	}

	/**
	 * @param officialNic the officialNic to set
	 */
	public void setOfficialNic(String officialNic) {
		this.officialNic = officialNic;
	}
}
