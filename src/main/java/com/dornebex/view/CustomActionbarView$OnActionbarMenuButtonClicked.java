package com.dornebex.view;

/**
 * Receives select-all and category clicks. It is registered separately from the button listener.
 */
public abstract interface CustomActionbarView$OnActionbarMenuButtonClicked
{
  public abstract void onBtnCategoryClicked();
  
  public abstract void onBtnSelectAllClicked();
}
