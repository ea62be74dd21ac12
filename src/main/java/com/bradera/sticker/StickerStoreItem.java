/*
 * Serializable data holder for one sticker package from the store listing. It has sixteen private
 * fields, each with a plain getter and setter and no checks, so any value, including null, is
 * stored and returned unchanged. StickernewDataStorage.storeStickerPackage reads thirteen of these
 * getters and writes each value into one column of the installed-package table. Default language,
 * supported language and installed status are the three that it never reads.
 */
package com.bradera.sticker;

import java.io.Serializable;

public class StickerStoreItem implements Serializable {
    /**
     * Fixed serial version: changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Written to the createat column, which getAllStickerPackage sorts by ascending; it stays 0
     * when never set, matching that column's default.
     */
    private long   createAt;
    private String defaultLang;
    private String extfile;
    private String installedStatus;
    private String photoUrl; // store image
    private String publisherId;
    /**
     * A primitive, so it reads 0 until set; it is stored in the NOT NULL stickercount column.
     */
    private int    stickerCount;
    private String stickerDesc; // package desc
    /**
     * Written as the package key of the installed-package table, whose UNIQUE constraint makes a
     * second plain insert of the same id fail.
     */
    private String stickerId; // package id
    private String stickerLink;
    private String stickerName; // package name
    /**
     * Stored in a REAL column, so fractional prices are kept as given.
     */
    private double stickerPrice;
    private String stickerPublisherName;
    private String supportedLang;
    private String type;
    private String version;
    
    public long getCreateAt()
    {
        return createAt;
    }
    
    public String getDefaultLang()
    {
        return defaultLang;
    }
    
    public String getExtfile()
    {
        return extfile;
    }
    
    public String getInstalledStatus()
    {
        return installedStatus;
    }
    
    public String getPhotoUrl()
    {
        return photoUrl;
    }
    
    public String getPublisherId()
    {
        return publisherId;
    }
    
    public int getStickerCount()
    {
        return stickerCount;
    }

    public String getStickerDesc()
    {
        return stickerDesc;
    }
    
    public String getStickerId()
    {
        return stickerId;
    }
    
    public String getStickerLink()
    {
        return stickerLink;
    }
    
    public String getStickerName()
    {
        return stickerName;
    }
    
    public double getStickerPrice()
    {
        return stickerPrice;
    }
    
    public String getStickerPublisherName()
    {
        return stickerPublisherName;
    }
    
    public String getSupportedLang()
    {
        return supportedLang;
    }

    public String getType()
    {
        return type;
    }

    public String getVersion()
    {
        return version;
    }

    public void setCreateAt(long createAt)
    {
        this.createAt = createAt;
    }

    public void setDefaultLang(String defaultLang)
    {
        this.defaultLang = defaultLang;
    }

    public void setExtfile(String extfile)
    {
        this.extfile = extfile;
    }

    public void setInstalledStatus(String installedStatus)
    {
        this.installedStatus = installedStatus;
    }

    public void setPhotoUrl(String photoUrl)
    {
        this.photoUrl = photoUrl;
    }

    public void setPublisherId(String publisherId)
    {
        this.publisherId = publisherId;
    }

    public void setStickerCount(int stickerCount)
    {
        this.stickerCount = stickerCount;
    }

    public void setStickerDesc(String stickerDesc)
    {
        this.stickerDesc = stickerDesc;
    }

    public void setStickerId(String stickerId)
    {
        this.stickerId = stickerId;
    }

    public void setStickerLink(String stickerLink)
    {
        this.stickerLink = stickerLink;
    }

    public void setStickerName(String stickerName)
    {
        this.stickerName = stickerName;
    }

    public void setStickerPrice(double stickerPrice)
    {
        this.stickerPrice = stickerPrice;
    }

    public void setStickerPublisherName(String stickerPublisherName)
    {
        this.stickerPublisherName = stickerPublisherName;
    }

    public void setSupportedLang(String supportedLang)
    {
        this.supportedLang = supportedLang;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
    
    
}
