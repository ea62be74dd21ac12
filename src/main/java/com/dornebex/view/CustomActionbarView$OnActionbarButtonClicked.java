package com.dornebex.view;

/**
 * Receives action and close clicks, including those from the icon action button.
 */
public abstract interface CustomActionbarView$OnActionbarButtonClicked
{
  public abstract void onBtnActionActiveClicked();
  
  public abstract void onBtnCloseClicked();
}
