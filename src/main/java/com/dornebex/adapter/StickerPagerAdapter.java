/*
 * Builds the pages of a sticker picker: page 0 is the recent-sticker grid, pages 1 to 3 stand for
 * three featured packages, and each later page shows one other installed package. A featured page
 * shows its installed grid when its id is found in mInstalledSticker, and otherwise a download
 * page built from fixed details. With isNoSticker set there are only these four pages, and pages 1
 * to 3 are always download pages. Lookups scan mInstalledSticker on every call, and
 * getItemPosition works with getItemId so refreshed pages follow the list's contents.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dornebex.fragment.StickerDLGridFragment;
import com.dornebex.fragment.StickerGridFragment;
import com.dornebex.fragment.StickerRecentGridFragment;
import com.dornebex.media.StickerPathLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;

/*
 * for reusability of favorite sticker tools
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {

	private static final String TAG = StickerPagerAdapter.class.getSimpleName(); // show this class name in logcat
	/**
	 * Covers the recent page plus the three featured pages; a position minus this count indexes
	 * the other installed packages.
	 */
	public static final int DEFAULT_COUNT = 4;
	
	// Favorite position
	public static final int POSITION_RECENT = 0;
	public static final int POSITION_TIRTA = 1;
	public static final int POSITION_AGNI = 2;
	public static final int POSITION_BACKTOSCHOOL = 3;
	
	
	private Context mContext;
	private List mStickers = null; // stickers information
	/**
	 * Starts empty, so with the constructors that take a sticker list or a string array, getCount
	 * is 4 and pages 1 to 3 each become download pages.
	 */
	private List mInstalledSticker = new ArrayList(); // installed stickers
	private String[] mStickerString;

	private ChatsBottomBarView.onAttachmentClickListener mStickerListener;

	private ThumbnailLoader mThumbnailLoader = null;

	
	private static final String tirtaStickerFizz = "vSCfJqZnlmRwh1mk";
	/**
	 * Package ids are compared with getStickerId of installed items to choose between a featured
	 * package's grid and its download page; each paired string is given to setStickerLink of that
	 * download item.
	 */
	private static final String tirtaStickerId = "18426CD147";
	
	private static final String agniStickerFizz = "cAD6NbQC5G93fFUx";
	private static final String agniStickerId = "C1E049706F";
	
	private static final String lebaranStickerFizz = "uoPtHlppzX5NeLZ9";
	private static final String lebaranStickerId = "C110BA004D";
	
	private static final String back2SchoolStickerFizz = "EGaCSf0hpheIe8ej";
	private static final String back2SchoolStickerId = "315BFE6EF4";
	
	private StickerPathLoader mStickerPathLoader = null;
	
	/**
	 * Set only by the constructor that takes a flag; when true, getItem skips the installed-list
	 * lookups and getCount stays at 4.
	 */
	public boolean isNoSticker = false;
	/*
	 * Constructor of this class
	 */
	public StickerPagerAdapter(FragmentManager fm, Context context,
			List stickers,
			ChatsBottomBarView.onAttachmentClickListener stickerListener,
			ThumbnailLoader thumbnailLoader) {
		super(fm);
		mStickers = new ArrayList();
		this.mContext = context;
		// This constructor fills mStickers only; pages are built from mInstalledSticker, which
		// stays empty here.
		this.mStickers.addAll(stickers);
		this.mStickerListener = stickerListener;
		this.mThumbnailLoader = thumbnailLoader;
	}
	
	public StickerPagerAdapter(FragmentManager fm, Context context,
			List installedSticker, ChatsBottomBarView.onAttachmentClickListener stickerListener, StickerPathLoader stickerPathLoader, boolean isNoSticker) {
		super(fm);
		this.mContext = context;
		this.mInstalledSticker = installedSticker;
		this.mStickerListener = stickerListener;
		this.mStickerPathLoader = stickerPathLoader;
		this.isNoSticker = isNoSticker;
	}
	
	public StickerPagerAdapter(FragmentManager fm, Context context,
			String[] stickerString, ChatsBottomBarView.onAttachmentClickListener stickerListener, StickerPathLoader stickerPathLoader) {
		super(fm);
		this.mContext = context;
		this.mStickerString = stickerString;
		this.mStickerListener = stickerListener;
		this.mStickerPathLoader = stickerPathLoader;
	}

	/**
	 * dynamic fragment creation based on stickers item available.
	 */
	@Override
	public Fragment getItem(int position) {
		
		//For hangler in case user want to access recently used sticker
		if(position == POSITION_RECENT) {
			// Position 0 is the recent grid whether or not isNoSticker is set.
			Log.d(TAG, "dev masuk recent sticker");
			return StickerRecentGridFragment
					.newInstance(mStickerListener, mStickerPathLoader);
		}		
		
		
		if(isNoSticker) {
			if(position == POSITION_TIRTA){
				Log.d(TAG, "dev masuk first sticker");
				return getDLFragmentTirta();
			}else if(position == POSITION_AGNI){
				Log.d(TAG, "dev masuk second sticker");
				return getDLFragmentAgni();
			}else {
				// Any position other than 1 and 2 lands here; with a count of 4, that is only
				// position 3.
				Log.d(TAG, "dev masuk last default sticker");
				return getDLFragmentBackToSchool();
			}
		}
		
		int first;
		int skip;
		first = -1;
		
		// For a featured page, first becomes the package's index in mInstalledSticker; -1 means it
		// is not installed, and its download page is returned instead.
		if(position == POSITION_TIRTA){
			first = findStickerId(tirtaStickerId);
			if(first == -1){
				return getDLFragmentTirta();
			}
		}else if(position == POSITION_AGNI){
			first = findStickerId(agniStickerId);
			if(first == -1){
				return getDLFragmentAgni();
			}
		}else if(position == POSITION_BACKTOSCHOOL){
			first = findStickerId(back2SchoolStickerId);
			if(first == -1){
				return getDLFragmentBackToSchool();
			}
		}else {
			Log.d(TAG, "dev masuk NOT first = " + first);
			// Example: position 5 gives skip 1, the second installed package, in list order, that
			// is not one of the three featured ones. getCount keeps position below 4 plus the
			// number of such packages, so a match exists while the list is unchanged.
			skip = position - DEFAULT_COUNT;
			first = findStickerIdBySkip(skip);
		}
		
		// Both the fragment and its stickerIdPackage argument come from the installed item found
		// above.
		Fragment fragment = StickerGridFragment.newInstance(
                mStickerListener, mStickerPathLoader,(StickerStoreItem)mInstalledSticker.get(first));
        Bundle bundle = new Bundle();
        bundle.putString("stickerIdPackage", ((StickerStoreItem)mInstalledSticker.get(first)).getStickerId());
        fragment.setArguments(bundle);
        return fragment;

	}

	
	/*
	 * Update of fragment will be done here
	 */
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every object makes each notifyDataSetChanged remove all
		// current pages and instantiate them again through getItemId and getItem.
		Log.d(TAG, "dev masuk GET ITEM POSITION");
		return POSITION_NONE;		
	}
	
	/*
	 * A featured page that moves between its download page and its installed grid gets a
	 * different id, so the pager builds a new fragment for it instead of reattaching the old one.
	 */
	@Override
	public long getItemId(int position) {
		// Example: position 2 with the Agni package not installed gives id -2, then 2 once it is
		// installed; the recent page and the later pages keep their position as their id.
		if(position >= POSITION_TIRTA && position <= POSITION_BACKTOSCHOOL && isDLPage(position))
			return -position;
		return position;
	}

	private boolean isDLPage(int position) {
		if(isNoSticker)
			return true;
		// Any position besides 1 and 2 maps to the back-to-school id; getItemId only calls this
		// for positions 1 to 3.
		String id = position == POSITION_TIRTA ? tirtaStickerId
				: position == POSITION_AGNI ? agniStickerId : back2SchoolStickerId;
		return findStickerId(id) == -1;
	}
	
	/*
	 * Link icon header for every favorite sticker tools
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
	
	/*
	 * Link to every page of favorite section
	 */
	@Override
	public int getCount() {
		// the featured pages, then one page each for the other installed packages (getItem's last branch)
		return isNoSticker ? DEFAULT_COUNT : DEFAULT_COUNT + countIncrement();
	}
	
	/**
	 * findStickerId
	 * Find sticker position based on stickerID given as parameter
	 * @param targetId
	 * @return position (int)
	 */
	private int findStickerId(String targetId){
		// Linear scan that returns the index of the first item with a matching id, or -1 when none
		// matches, including when the list is empty.
		for(int count=0; count < mInstalledSticker.size(); count++){
			String currentId = ((StickerStoreItem)mInstalledSticker.get(count)).getStickerId();
			if(currentId.equals(targetId))
				return count;
		}
		return -1;
	}
	
	/**
	 * findStickerIdBySkip
	 * Find Sticker position based on the number of skip. The skip number is correlated with 
	 * the number of visible page
	 * @param skip
	 * @return position (int)
	 */
	private int findStickerIdBySkip(int skip){
		int counter = 0;
		Log.d(TAG, "dev masuk NOT skip = " + skip);
		Log.d(TAG, "dev masuk NOT size = " + mInstalledSticker.size());
		for(int count=0; count < mInstalledSticker.size(); count++){
			String currentId = ((StickerStoreItem)mInstalledSticker.get(count)).getStickerId();
			
			Log.d(TAG, "dev masuk NOT currentId = " + currentId);
			// Only the three featured ids are excluded; an installed lebaran package counts as an
			// ordinary page from position 4 upward.
			if(!currentId.equals(tirtaStickerId) && !currentId.equals(agniStickerId) && !currentId.equals(back2SchoolStickerId)){
				if(counter == skip) {
					return count;
				}
				counter++;
			}
		}
		return -1;
	}
	
	/**
	 * Uses the same filter as findStickerIdBySkip; the two must stay in step, or getCount and
	 * getItem disagree on how many later pages exist.
	 */
	private int countIncrement(){
		int counter = 0;
		for(int count=0; count < mInstalledSticker.size(); count++){
			String currentId = ((StickerStoreItem)mInstalledSticker.get(count)).getStickerId();
			if(!currentId.equals(tirtaStickerId) && !currentId.equals(agniStickerId) && !currentId.equals(back2SchoolStickerId)){
				counter++;
			}
		}
		return counter;
	}
	
	/**
	 * getDLFragmentTirta
	 * create a fragment containing dummy package of tirta sticker 
	 * @return StickerDLGridFragment
	 */
	private StickerDLGridFragment getDLFragmentTirta(){
		Log.d(TAG, "dev investigate DL Tirta");
		StickerStoreItem mStickerDetail = new StickerStoreItem();
		
		mStickerDetail.setStickerId(tirtaStickerId);
		mStickerDetail.setStickerName("Tirta");
		mStickerDetail.setStickerDesc("Tirta is a boy who hide in the cardboard\nHe like grape so much!!\nAnd this boy is so cool .......!\nthis boy is so cool ......!\nthis boy is so cool..!");
		mStickerDetail.setType("free");
		mStickerDetail.setExtfile("png");
		mStickerDetail.setVersion("1.0");
		mStickerDetail.setStickerCount(26);
		mStickerDetail.setStickerLink(tirtaStickerFizz);
		mStickerDetail.setCreateAt(1460991740293L);
		mStickerDetail.setPublisherId("69E79666EB");
		mStickerDetail.setPhotoUrl("dlfizzlink?fl=tT0RLHw3Erd0tXvu&user=7F8C");
		mStickerDetail.setStickerPublisherName("Paper Box Studio");
		
		return new StickerDLGridFragment(mStickerDetail, mStickerListener, mStickerPathLoader);
	}
	
	/**
	 * getDLFragmentAgni
	 * create a fragment containing dummy package of agni sticker 
	 * @return StickerDLGridFragment
	 */
	private StickerDLGridFragment getDLFragmentAgni(){
		Log.d(TAG, "dev investigate DL Agni");
		StickerStoreItem mStickerDetail = new StickerStoreItem();
		
		mStickerDetail.setStickerId(agniStickerId);
		mStickerDetail.setStickerName("Agni");
		mStickerDetail.setStickerDesc("Agni is a girl who hide in the cardboard\nShe like apple so much!!\nAnd this girl is on fire .......!\nthis girl is on fire ......!\nthis girl is on fire..!");
		mStickerDetail.setType("free");
		mStickerDetail.setExtfile("png");
		mStickerDetail.setVersion("1.0");
		mStickerDetail.setStickerCount(26);
		mStickerDetail.setStickerLink(agniStickerFizz);
		mStickerDetail.setCreateAt(1461690289118L);
		mStickerDetail.setPublisherId("69E79666EB");
		mStickerDetail.setPhotoUrl("dlfizzlink?fl=Fs3nXC9Bq6YRZTNb&user=7F8C");
		mStickerDetail.setStickerPublisherName("Paper Box Studio");
		
		return new StickerDLGridFragment(mStickerDetail, mStickerListener, mStickerPathLoader);
	}
	
	/**
	 * getDLFragmentLebaran
	 * create a fragment containing dummy package of lebaran sticker 
	 * @return StickerDLGridFragment
	 */
	private StickerDLGridFragment getDLFragmentLebaran(){
		Log.d(TAG, "dev investigate DL Lebaran");
		StickerStoreItem mStickerDetail = new StickerStoreItem();
		
		mStickerDetail.setStickerId(lebaranStickerId);
		mStickerDetail.setStickerName("lebaran Tirta Agni");
		mStickerDetail.setStickerDesc("Selamat Hari Raya Idul Fitri\n Minal Aidin Wal Faidzin\nTaqabalallahu minnaa wa minkum...\nMohon Maaf Lahir dan Batin");
		mStickerDetail.setType("free");
		mStickerDetail.setExtfile("png");
		mStickerDetail.setVersion("1.0");
		mStickerDetail.setStickerCount(21);
		mStickerDetail.setStickerLink(lebaranStickerFizz);
		mStickerDetail.setCreateAt(1465789896456L);
		mStickerDetail.setPublisherId("69E79666EB");
		mStickerDetail.setPhotoUrl("dlfizzlink?fl=mzBXUI2SHF50abVs&user=7F8C");
		mStickerDetail.setStickerPublisherName("Paper Box Studio");
		
		return new StickerDLGridFragment(mStickerDetail, mStickerListener, mStickerPathLoader);
	}
	
	/**
	 * getDLFragmentBackToSchool
	 * create a fragment containing dummy package of back to school sticker 
	 * @return StickerDLGridFragment
	 */
	private StickerDLGridFragment getDLFragmentBackToSchool(){
		Log.d(TAG, "dev investigate DL Lebaran");
		StickerStoreItem mStickerDetail = new StickerStoreItem();
		
		mStickerDetail.setStickerId(back2SchoolStickerId);
		mStickerDetail.setStickerName("Back To School");
		mStickerDetail.setStickerDesc("Selamat Hari Raya Idul Fitri\n Minal Aidin Wal Faidzin\nTaqabalallahu minnaa wa minkum...\nMohon Maaf Lahir dan Batin");
		mStickerDetail.setType("free");
		mStickerDetail.setExtfile("png");
		mStickerDetail.setVersion("1.0");
		mStickerDetail.setStickerCount(26);
		mStickerDetail.setStickerLink(back2SchoolStickerFizz);
		mStickerDetail.setCreateAt(1465789896456L);
		mStickerDetail.setPublisherId("69E79666EB");
		mStickerDetail.setPhotoUrl("dlfizzlink?fl=mzBXUI2SHF50abVs&user=7F8C");
		mStickerDetail.setStickerPublisherName("Paper Box Studio");
		
		return new StickerDLGridFragment(mStickerDetail, mStickerListener, mStickerPathLoader);
	}
	
}
