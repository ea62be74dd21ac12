/*
 * Feeds a pager with one fragment per entry of a list of MediaViewer items: a null entry shows a
 * progress page, media type 1 a video player and type 0 an image viewer, each given the entry's
 * path. instantiateItem records every fragment it hands out in a SparseArray keyed by position and
 * destroyItem removes it, so getFragment returns only pages the pager currently holds. Video
 * fragments are told to release their video before the base class destroys them.
 */
package com.dornebex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dornebex.activity.SlideImageViewerActivity;
import com.dornebex.fragment.SlideImageViewerFragment;
import com.dornebex.fragment.SlideProgressViewerFragment;
import com.dornebex.fragment.SlideVideoPlayerFragment;

import java.util.LinkedList;

public class SlideImageViewerAdapter extends FragmentStatePagerAdapter {

    private LinkedList mData;
    private SparseArray mFragmentReferenceMap;

    public SlideImageViewerAdapter(FragmentManager fm, LinkedList data) {
        super(fm);
        this.mData = data;
        mFragmentReferenceMap = new SparseArray();
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof SlideVideoPlayerFragment) {
            ((SlideVideoPlayerFragment) object).setToDestroyVideo();
        }

        // Call the super implementation.
        super.destroyItem(container, position, object);

        // Removing the entry after the base call keeps the map limited to live pages; getFragment
        // then returns null for this position.
        mFragmentReferenceMap.delete(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public Fragment getFragment(int position) {
        return (Fragment) mFragmentReferenceMap.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        SlideImageViewerActivity.MediaViewer mMediaViewer = (SlideImageViewerActivity.MediaViewer) mData.get(position);
        if (mMediaViewer == null) {
          fragment = SlideProgressViewerFragment.newInstance();
        }else{
        
            String mediaPath = mMediaViewer.getMediaPath();
            int mediaType = mMediaViewer.getMediaType();
            // media type 1 is video, 0 is image
            if (mediaType == 1) {
                fragment = SlideVideoPlayerFragment.newInstance();
                ((SlideVideoPlayerFragment) fragment).setVideoUri(mediaPath);
            } else if (mediaType == 0) {
                fragment = SlideImageViewerFragment.newInstance();
                ((SlideImageViewerFragment) fragment).setImageUri(mediaPath);
            }
        }
        // A media type other than 0 or 1 leaves fragment null.
        return fragment;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // indexOf compares the object with equals against the data entries; when none matches,
        // POSITION_NONE makes the pager drop and rebuild that page on notifyDataSetChanged.
        int index = mData.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns a fragment it already holds for this position or builds one
        // through getItem; either kind is recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragmentReferenceMap.put(position, fragment);

        // Return the fragment.
        return fragment;
    }

}
