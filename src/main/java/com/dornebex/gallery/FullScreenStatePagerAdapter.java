/*
 * Feeds FullScreenPictureFragment pages to a view pager from one of two sources. In state 1 the
 * source is the picture list of one folder in the static GallerySelectState.mFolderList; in state
 * 2 it is a list passed to the constructor. getCount, getItem and getItemPosition each pick the
 * list by mStateGallery, so all three must read the same list. getItem builds a new fragment for
 * each position and fills it through setters with the item, position, folder index, list size and
 * callback.
 */
package com.dornebex.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import bradera.crypto.util.CryptoLog;

import com.bradera.model.GalleryItem;

import java.util.ArrayList;

public class FullScreenStatePagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = FullScreenStatePagerAdapter.class.getSimpleName();
    private FragmentManager mFragmentManager;
    private FullScreenPictureActivity.FullScreenInterface mFullScreenInterface;
    /**
     * The second constructor never sets this, so in that case folder 0 is used for case 1 lookups
     * and for selection keys.
     */
    private int mFolderPosition =0;
    // 1: pictures of a gallery folder, 2: other gallery pictures
    private int mStateGallery = 1;
    /**
     * A raw list; getItem casts each element to GalleryItem.
     */
    private ArrayList mOtherGalleryPictures = new ArrayList();
    public FullScreenStatePagerAdapter(FragmentManager fm, int folderPosition, FullScreenPictureActivity.FullScreenInterface fullScreenInterface){
        super(fm);
        mFragmentManager  = fm;
        mFullScreenInterface = fullScreenInterface;
        mFolderPosition = folderPosition;
        mStateGallery = 1;
    }

    /**
     * When isOtherGallery is false, this behaves like state 1 but on folder 0.
     */
    public FullScreenStatePagerAdapter(FragmentManager fm,boolean isOtherGallery, ArrayList otherGalleryPictures,  FullScreenPictureActivity.FullScreenInterface fullScreenInterface){
        super(fm);
        mFragmentManager  = fm;
        mFullScreenInterface = fullScreenInterface;

        if (isOtherGallery) {
            mStateGallery = 2;
            mOtherGalleryPictures = otherGalleryPictures;
        }else{
            mStateGallery = 1;
        }
    }




    @Override
    public int getCount() {
        // Any value other than 2 falls back to the folder's picture list, just like case 1.
        switch (mStateGallery){
            case 2:{
                return mOtherGalleryPictures.size();
            }
            case 1:{
                return GallerySelectState.mFolderList.get(mFolderPosition).getPictures().size();
            }
            default:
                return GallerySelectState.mFolderList.get(mFolderPosition).getPictures().size();
        }
    }

    @Override
    public Fragment getItem(int position) {
        CryptoLog.error(TAG  , position+"");

        GalleryItem  image =null;

        switch (mStateGallery){
            case 2:{
                 // The pager asks only for positions from 0 to getCount() - 1.
                 image = (GalleryItem) mOtherGalleryPictures.get(position);
                break;
            }
            case 1:{
                 image  = GallerySelectState.mFolderList.get(mFolderPosition).getPictures().get(position);
                break;
            }
            default:
                 image  = GallerySelectState.mFolderList.get(mFolderPosition).getPictures().get(position);
        }
        FullScreenPictureFragment fragmentPager = FullScreenPictureFragment.newInstance();
        switch (mStateGallery){
            case 2:{
                fragmentPager.setGalleryItem(image);
                fragmentPager.setFullScreenInterface(mFullScreenInterface);
                fragmentPager.setImagePosition(position);
                // The folder index is passed in state 2 as well, so selection lookups still use it
                // as part of their key.
                fragmentPager.setFolderPosition(mFolderPosition);
                // The list size lets the fragment hide its check button when there is only one
                // picture.
                fragmentPager.setImageCount(mOtherGalleryPictures.size());
                break;
            }
            case 1:{
                fragmentPager.setGalleryItem(image);
                fragmentPager.setFullScreenInterface(mFullScreenInterface);
                fragmentPager.setImagePosition(position);
                fragmentPager.setFolderPosition(mFolderPosition);
                fragmentPager.setImageCount(GallerySelectState.mFolderList.get(mFolderPosition).getPictures().size());
                break;
            }
            default:
                fragmentPager.setGalleryItem(image);
                fragmentPager.setFullScreenInterface(mFullScreenInterface);
                fragmentPager.setImagePosition(position);
                fragmentPager.setFolderPosition(mFolderPosition);
                fragmentPager.setImageCount(GallerySelectState.mFolderList.get(mFolderPosition).getPictures().size());
        }

        return fragmentPager;
    }


    @Override
    public int getItemPosition(Object object) {
        ArrayList temp  = null;
        switch (mStateGallery){
            case 2:{
                temp = mOtherGalleryPictures;
                break;
            }
            case 1:{
                temp =  GallerySelectState.mFolderList.get(mFolderPosition).getPictures();
                break;
            }
            default:
                temp =  GallerySelectState.mFolderList.get(mFolderPosition).getPictures();
        }

        // indexOf compares by equals; an object not in the list gives POSITION_NONE, which makes
        // the pager remove that page and ask getItem for a new one.
        int index = temp.indexOf (object);
        if(index >=0){
            return index;
        }
        return POSITION_NONE;
    }
}
