/*
 * Hosts an InvitationFragment under a toolbar and forwards menu actions and permission results to
 * the fragment's event interface. onCreate sets up the toolbar, builds both photo loaders from one
 * memory-only cache configuration, and then commits the fragment, so the loaders already exist
 * when the fragment reads them through the getters. The fragment controls the add-all menu item by
 * calling showAddAllMenu. That call stores a flag and invalidates the menu, and
 * onPrepareOptionsMenu then applies the flag.
 */
package com.dornebex.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornebex.fragment.InvitationFragment;
import com.dornebex.media.ImageCache;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.UIIface;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

public class NewFriendActivity extends BaseThemeActivity implements IBradera
{
	private static final String TAG = NewFriendActivity.class.getSimpleName();

	private ThumbnailLoader mThumbnailLoader;
	private UserPhotoLoader mUserPhotoLoader;
	private Fragment mFragment;
	
	private MenuItem mMenuAddAll;
	private MenuItem mMenuRefresh;
	
	private boolean mIsAddAllShown = false;
	
	public UIIface.FriendActivityEvent getNewFriendIface()
	{
		// Casts the hosted fragment, so it is valid only after onCreate has assigned mFragment to
		// an InvitationFragment.
		return ((InvitationFragment)mFragment).getNewFriendIface();
	}
	
	/** The photo loaders of the hosted InvitationFragment's lists. */
	public UserPhotoLoader getUserPhotoLoader()
	{
		return mUserPhotoLoader;
	}
	
	public ThumbnailLoader getThumbnailLoader()
	{
		return mThumbnailLoader;
	}
	
	@Override
	public void onBraderaStarted()
	{
	}
	
	@Override
	public void onBraderaStopped()
	{
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_new_friend );
		
		RelativeLayout layout = (RelativeLayout)findViewById( R.id.activity_new_friend_screen );
		layout.setBackgroundColor(getResources().getColor(R.color.white_f5f5f5));

		Toolbar toolbar = (Toolbar)findViewById( R.id.toolbar_new_friend );
		setSupportActionBar( toolbar );
		
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled( true );	
		
		Configuration config = getResources().getConfiguration();
        // The condition short-circuits, so before KitKat getLayoutDirection is never called and
        // the left-pointing back icon is always used.
        actionBar.setHomeAsUpIndicator( Utils.hasKitKat() && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ?
        		R.drawable.ic_back_rtl : R.drawable.ic_back );
		
		actionBar.setTitle( getResources().getString(R.string.menu_invitation));
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams( "" );
		// Scales the memory class by 1024*1024 and takes an eighth of it. For example, a memory
		// class of 64 gives 64*1048576/8 = 8,388,608.
		int defaultImageSize = Utils.getMemoryClass( this) *1024 *1024 /8;
		cacheParams.memCacheSize = defaultImageSize;
		// With the disk cache off, images are held only in the memory cache sized above.
		cacheParams.diskCacheEnabled = false;
	    
	    mThumbnailLoader = new ThumbnailLoader( this );
	    // The thumbnail loader receives the cache from findOrCreateCache, while the user photo
	    // loader below is given the same params and builds its own.
	    mThumbnailLoader.setImageCache( ImageCache.findOrCreateCache( this, cacheParams ) );
	    mUserPhotoLoader = new UserPhotoLoader( this, cacheParams );
	    
		FragmentManager fragMgr = getSupportFragmentManager();
        FragmentTransaction fragTrans = fragMgr.beginTransaction();

        mFragment = InvitationFragment.newInstance();
        	        
        fragTrans.replace( R.id.fragment_container, mFragment );
        fragTrans.commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_new_friend, menu);
		
		// The items are kept so that onPrepareOptionsMenu can change their visibility when
		// showAddAllMenu invalidates the menu.
		mMenuAddAll = menu.findItem( R.id.menu_new_friend_add_all);
		mMenuRefresh = menu.findItem( R.id.menu_new_friend_refresh);
		
		return true;
	};
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy" );
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Every item, including unknown ones, reaches the return true below, so the selection is
		// always reported as consumed.
		switch ( item.getItemId() )
		{
			case android.R.id.home:
				
				NewFriendActivity.this.finish();				
				
			break;
			
			case R.id.menu_new_friend_add_all:
				
				// When the fragment exposes no interface, the press is silently ignored.
				if( getNewFriendIface() != null )
					getNewFriendIface().addAllRecomendation();
				
			break;
			
			case R.id.menu_new_friend_refresh:
				
				if( getNewFriendIface() != null )
					getNewFriendIface().checkChangesRecomendation();
				
			break;
			
			
		};
        
		return true;
	};
	
	@Override 
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		// Visibility is applied only once both items have been found, which means after
		// onCreateOptionsMenu has run. Before that, the flag waits for the next menu preparation.
		if( mMenuAddAll != null )
			if( mMenuRefresh != null )
			{				
				mMenuAddAll.setVisible( mIsAddAllShown );
			}
		
		return super.onPrepareOptionsMenu(menu);
	};
	
	@Override
	public void onRegisterProgress()
	{
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
		Log.d(TAG, "-- onRequestPermissionsResult() : " + requestCode );
		// A null interface counts as not handled, so the request falls through to the superclass.
		boolean handled = getNewFriendIface() != null ? getNewFriendIface().onRequestPermissionsResult(requestCode, permissions, grantResults) : false;

		if(!handled) {
			Log.d(TAG, "... Perms : NOT HANDLED or UNKNOWN REQUEST CODE");
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The theme is applied again on every resume, not only when the activity is created.
		applyTheme();
		
		Log.d( TAG, "onResume" );
	}
	
	@Override
	public boolean onSignalEvent( Signal signal )
	{
		return false;	
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		Log.d(TAG, "onStop" );
	}
	
	/**
	 * The flag alone does nothing until invalidateOptionsMenu triggers onPrepareOptionsMenu.
	 */
	public void showAddAllMenu( boolean isShown )
	{
		mIsAddAllShown = isShown;		
		
		invalidateOptionsMenu();
	}
	
	
}
