package com.dornebex.dialog;

/**
 * AlbusDialog registers this only on mChooser, never on mChooserNoLibSupport.
 */
public interface AlbusDialog$OnItemLongClicked{
    public void onDeleteChat(long messageID,String messageDate);
    public void onCopyChat(String messageText);
}
