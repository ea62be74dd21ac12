package com.bradera.model;

/**
 * Every field starts as "" and every setter ignores null, so no getter here can return null.
 */
public class LinkPreview {
	
	private String mLinkURIID;
	private String mLinkDescription;
	private String mLinkTitle;
	private String mLinkThumbURI;
	private String mLinkURL;
	private String mLinkFullOriginURL;
	private String mLinkAuthor;
	
	
	public LinkPreview() {
		
		mLinkURIID = "";
		mLinkDescription = "";
		mLinkTitle = "";
		mLinkThumbURI = "";
		mLinkURL = "";
		mLinkFullOriginURL = "";
		mLinkAuthor = "";
	}
	
	/**
	 * The linked author.
	 * 
	 * @return the linked author
	 */
	public String getLinkAuthor() {
		return mLinkAuthor;
	}


	/**
	 * The linked description.
	 * 
	 * @return Fizzlink Description
	 */
	public String getLinkDescription() {
		return mLinkDescription;
	}


	/**
	 * Original URL (full format)
	 * 
	 * @return Full original URL
	 */
	public String getLinkFullOriginURL() {
		return mLinkFullOriginURL;
	}


	/**
	 * Link Thumbnail URL.
	 * 
	 * @return Thumb URI
	 */
	public String getLinkThumbURI() {
		return mLinkThumbURI;
	}


	/**
	 * The linked title.
	 * 
	 * @return Fizzlink Title
	 */
	public String getLinkTitle() {
		return mLinkTitle;
	}


	/**
	 * Fizzlink URI ID.
	 * 
	 * @return Fizzlink ID
	 */
	public String getLinkURIID() {
		return mLinkURIID;
	}


	/**
	 * Shortened Fizzlink.
	 * 
	 * @return Short Fizzlink URI
	 */
	public String getLinkURL() {
		return mLinkURL;
	}


	/**
	 * The linked author.
	 * 
	 * @param mLinkAuthor
	 *            the linked author
	 */
	public void setLinkAuthor(String mLinkAuthor) {
		// A null argument leaves the earlier value in place, so passing null cannot clear or reset
		// the field. The other setters follow the same rule.
		if(mLinkAuthor != null) {
			this.mLinkAuthor = mLinkAuthor;
		}
	}


	/**
	 * The linked description.
	 * 
	 * @param mLinkDescription
	 *            The linked description
	 */
	public void setLinkDescription(String mLinkDescription) {
		// Same null rule as setLinkAuthor: null keeps the current description.
		if(mLinkDescription != null) {
			this.mLinkDescription = mLinkDescription;
		}
	}


	/**
	 * Original URL (full format)
	 * 
	 * @param mLinkFullOriginURL
	 *            Full original URL
	 */
	public void setLinkFullOriginURL(String mLinkFullOriginURL) {
		if(mLinkFullOriginURL != null) {
			this.mLinkFullOriginURL = mLinkFullOriginURL;
		}
	}


	/**
	 * Link Thumbnail URL.
	 * 
	 * @param mLinkThumbURI
	 *            Thumb URI
	 */
	public void setLinkThumbURI(String mLinkThumbURI) {
		if(mLinkThumbURI != null) {
			this.mLinkThumbURI = mLinkThumbURI;
		}
	}


	/**
	 * The linked title.
	 * 
	 * @param mLinkTitle
	 *            Fizzlink Title
	 */
	public void setLinkTitle(String mLinkTitle) {
		if(mLinkTitle != null) {
			this.mLinkTitle = mLinkTitle;
		}
	}


	/**
	 * Fizzlink URI ID.
	 * 
	 * @param mLinkURIID
	 *            Fizzlink ID
	 */
	public void setLinkURIID(String mLinkURIID) {
		if(mLinkURIID != null) {
			this.mLinkURIID = mLinkURIID;
		}
	}


	/**
	 * Shortened Fizzlink.
	 * 
	 * @param mLinkURL
	 *            Short Fizzlink URI
	 */
	public void setLinkURL(String mLinkURL) {
		// An empty string is stored and does overwrite the field. Only null is skipped.
		if(mLinkURL != null) {
			this.mLinkURL = mLinkURL;
		}
	}
}
