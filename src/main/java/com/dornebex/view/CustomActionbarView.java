/*
 * Custom action bar that inflates its own layout holding a text action button, an image action
 * button, close, select-all and category buttons, and a title. Taps are dispatched by view id to
 * two callback interfaces: OnActionbarButtonClicked for the action and close buttons, and
 * OnActionbarMenuButtonClicked for select-all and category. Callers shape the bar through the
 * setButton methods, which change the action button's text, enabled state and visibility. Several
 * of these methods also choose the close icon by layout direction. onClick calls the callbacks
 * without a null check, so the matching listener has to be set before the user can tap.
 */
package com.dornebex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradera.util.Utils;

import java.util.Locale;

public class CustomActionbarView
  extends RelativeLayout
  implements View.OnClickListener
{
  /**
   * Read by several setters to choose the close icon for right-to-left layouts.
   */
  private Configuration config = null;
  private Button mBtnAction = null;
  private Context mContext = null;
  private ImageButton mIbCategory = null;
  private ImageButton mIbClose = null;
  private ImageButton mIbAction = null;
  private ImageButton mIbSelectAll = null;
  private RelativeLayout mRlActionbar = null;
  private TextView mTvTitle = null;
  
  /**
   * This constructor inflates nothing and leaves every view field and mContext null, so the
   * setters and onClick need an instance made by the two-argument constructor.
   */
  public CustomActionbarView(Context context)
  {
    super(context);
    this.config = getResources().getConfiguration();
  }
  
  public CustomActionbarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mContext = context;
    this.config = getResources().getConfiguration();
    LayoutInflater inflater = (LayoutInflater)this.mContext.getSystemService("layout_inflater");
    // This changes the shared resources configuration. If Utils.hasKitKat holds, the direction
    // follows the current locale. Otherwise, if hasJellyBeanMR1 holds, English forces left to
    // right.
    if (Utils.hasKitKat()) {
      getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
    } else if (Utils.hasJellyBeanMR1()) {
      getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
    }
    // A non-null root attaches the inflated layout to it, and inflate returns that root, so
    // mRlActionbar is this view itself.
    this.mRlActionbar = ((RelativeLayout)inflater.inflate(2131427457, this));
    this.mBtnAction = ((Button)this.mRlActionbar.findViewById(2131296330));
    this.mIbClose = ((ImageButton)this.mRlActionbar.findViewById(2131296661));
    this.mIbAction = ((ImageButton)this.mRlActionbar.findViewById(2131296642));
    this.mIbSelectAll = ((ImageButton)this.mRlActionbar.findViewById(2131296685));
    this.mTvTitle = ((TextView)this.mRlActionbar.findViewById(2131297790));
    this.mIbCategory = ((ImageButton)this.mRlActionbar.findViewById(2131296658));
    this.mIbClose.setOnClickListener(this);
    this.mBtnAction.setOnClickListener(this);
    this.mIbSelectAll.setOnClickListener(this);
    this.mIbAction.setOnClickListener(this);
    this.mIbCategory.setOnClickListener(this);
  }
  
  private CustomActionbarView.OnActionbarButtonClicked actionbarButtonClicked = null;
  
  private CustomActionbarView.OnActionbarMenuButtonClicked actionbarMenuButtonClicked = null;
  
  /**
   * Ids not listed fall to default and are ignored.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    // The text button and the image button report the same callback, so the listener cannot tell
    // which one was tapped.
    case 2131296330: 
    case 2131296642: 
      this.actionbarButtonClicked.onBtnActionActiveClicked();
      return;
    case 2131296661: 
      this.actionbarButtonClicked.onBtnCloseClicked();
      return;
    case 2131296685: 
      this.actionbarMenuButtonClicked.onBtnSelectAllClicked();
      return;
    case 2131296658: 
      this.actionbarMenuButtonClicked.onBtnCategoryClicked();
      return;
    }
  }
  
  public void setButtonAdd()
  {
    this.mBtnAction.setText(2131624070);
  }
  
  public void setButtonCreate()
  {
    this.mBtnAction.setText(2131624080);
  }
  
  public void setButtonInvite()
  {
    this.mBtnAction.setText(2131624091);
    // A configuration layout direction of 1 means right to left. RTL gets the first drawable, and
    // every other case gets the second.
    if ((Utils.hasJellyBeanMR1()) && (this.config.getLayoutDirection() == 1))
    {
      this.mIbClose.setImageDrawable(getResources().getDrawable(2131232059));
      return;
    }
    this.mIbClose.setImageDrawable(getResources().getDrawable(2131232058));
  }
  
  public void setButtonNext()
  {
    this.mBtnAction.setText(2131624688);
    if ((Utils.hasJellyBeanMR1()) && (this.config.getLayoutDirection() == 1))
    {
      this.mIbClose.setImageDrawable(getResources().getDrawable(2131232059));
      return;
    }
    this.mIbClose.setImageDrawable(getResources().getDrawable(2131232058));
  }
  
  public void setButtonOk()
  {
    this.mBtnAction.setText(2131624755);
  }
  
  /**
   * Hides the text button and the select-all button and shows the image action button; its taps
   * reach the same onBtnActionActiveClicked.
   */
  public void setButtonRefresh()
  {
    this.mBtnAction.setVisibility(8);
    this.mIbSelectAll.setVisibility(8);
    this.mIbAction.setVisibility(0);
  }
  
  /**
   * Also hides the title, which no setter here shows again.
   */
  public void setButtonSave()
  {
    this.mBtnAction.setText(2131624917);
    this.mTvTitle.setVisibility(8);
  }
  
  public void setButtonSearch()
  {
    this.mBtnAction.setText(2131624109);
    if ((Utils.hasJellyBeanMR1()) && (this.config.getLayoutDirection() == 1))
    {
      this.mIbClose.setImageDrawable(getResources().getDrawable(2131232059));
      return;
    }
    this.mIbClose.setImageDrawable(getResources().getDrawable(2131232058));
  }
  
  public void setButtonSend()
  {
    this.mBtnAction.setText(2131624110);
    if ((Utils.hasJellyBeanMR1()) && (this.config.getLayoutDirection() == 1))
    {
      this.mIbClose.setImageDrawable(getResources().getDrawable(2131232059));
      return;
    }
    this.mIbClose.setImageDrawable(getResources().getDrawable(2131232058));
  }
  
  public void setButtonUpdate()
  {
    this.mBtnAction.setText(2131624117);
  }
  
  /**
   * Also re-enables the button and restores its active color, undoing setOnActionBtnDeactivated.
   */
  public void setButtonUpload()
  {
    this.mBtnAction.setText(2131624119);
    setOnActionBtnActivated();
  }
  
  public void setCategoryButton()
  {
    setCategoryButton(false);
  }
  
  /**
   * Always shows the category button; alignment is changed only when the flag is true.
   */
  public void setCategoryButton(boolean alignParentEnd)
  {
    this.mIbCategory.setVisibility(0);
    if (alignParentEnd)
    {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mIbCategory.getLayoutParams();
      // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT. Passing false later does not remove a rule
      // that an earlier true call added.
      layoutParams.addRule(11);
      // Setting the edited params back makes the view lay itself out again with the new rule.
      this.mIbCategory.setLayoutParams(layoutParams);
    }
  }
  
  public void setNoButton()
  {
    this.mBtnAction.setVisibility(8);
    this.mIbSelectAll.setVisibility(8);
    // The title color is the same in both branches; only the close icon depends on direction.
    if ((Utils.hasJellyBeanMR1()) && (this.config.getLayoutDirection() == 1))
    {
      this.mIbClose.setImageDrawable(getResources().getDrawable(2131232059));
      this.mTvTitle.setTextColor(getResources().getColor(2131099853));
      return;
    }
    this.mIbClose.setImageDrawable(getResources().getDrawable(2131232058));
    this.mTvTitle.setTextColor(getResources().getColor(2131099853));
  }
  
  public void setOnActionBtnActivated()
  {
    // The enabled state and the text color are changed together, so the button's look matches
    // whether it responds.
    this.mBtnAction.setEnabled(true);
    this.mBtnAction.setTextColor(getResources().getColor(2131099690));
  }
  
  public void setOnActionBtnDeactivated()
  {
    this.mBtnAction.setEnabled(false);
    this.mBtnAction.setTextColor(getResources().getColor(2131099691));
  }
  
  public void setOnActionbarButtonClickListener(CustomActionbarView.OnActionbarButtonClicked actionbarButtonClicked)
  {
    this.actionbarButtonClicked = actionbarButtonClicked;
  }
  
  public void setOnActionbarMenuButtonClickListener(CustomActionbarView.OnActionbarMenuButtonClicked actionbarMenuButtonClicked)
  {
    this.actionbarMenuButtonClicked = actionbarMenuButtonClicked;
  }
  
  public void setSelectAllButton(boolean visible)
  {
    // True shows the button and false hides it as GONE, so it also gives up its layout space.
    this.mIbSelectAll.setVisibility(visible ? 0 : 8);
  }
  
  public void setTitle(String title)
  {
    this.mTvTitle.setText(title);
  }

/**
 * Listener for the text or image action button and for the close button; it is set by
 * setOnActionbarButtonClickListener.
 */
public abstract interface OnActionbarButtonClicked
{
  public abstract void onBtnActionActiveClicked();
  
  public abstract void onBtnCloseClicked();
}

/**
 * Listener for the select-all and category buttons, registered separately from the action and
 * close listener by setOnActionbarMenuButtonClickListener.
 */
public abstract interface OnActionbarMenuButtonClicked
{
  public abstract void onBtnCategoryClicked();
  
  public abstract void onBtnSelectAllClicked();
}}
