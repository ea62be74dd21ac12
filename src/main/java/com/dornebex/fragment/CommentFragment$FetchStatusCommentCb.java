package com.dornebex.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bradera.base.Callback;
import com.bradera.model.Comment;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Replaces a CommentFragment's comment list with fetched data. The fragment is held weakly so a
 * pending fetch does not keep a closed fragment alive.
 */
public class CommentFragment$FetchStatusCommentCb implements Callback.FetchStatusComment
{
    private WeakReference mThisFragmentRef;
    String comm = "";
    int sumComm = 0;

    public CommentFragment$FetchStatusCommentCb(Fragment fragment)
    {
        mThisFragmentRef = new WeakReference(fragment);
    }

    public void onData(List data)
    {
        CommentFragment f;
        f = (CommentFragment) mThisFragmentRef.get();

        // The fragment may already be gone, and then there is nothing to update.
        if (f == null) {

            Log.d(CommentFragment.TAG, "FetchStatusCommentCb weak Ref is null");
            return;
        }

        // The list is cleared before addAll, so each call replaces the comments rather than
        // appending to them.
        f.mComment.clear();
        Log.d(CommentFragment.TAG, "get data status comment:" + data.size());
        Iterator iter = data.iterator();
        while(iter.hasNext()){
            Comment m1= (Comment)iter.next();
            // Every fetched comment is tagged item type 1 before the adapter sees it.
            m1.setItemType(1);
        }
        f.mComment.addAll(data);
        f.mAdapter.notifyDataSetChanged();

        if(f.mScrollLastComment){
            f.getListView().setSelection(f.mAdapter.getCount() - 1);
        }

        sumComm = f.mComment.size();
        // One comment and several comments use different strings. Zero comments hides the counter.
        if (sumComm == 1) {
            comm = sumComm + " " + f.getActivity().getString(2131624219);
            f.mTvSumCommStatus.setVisibility(View.VISIBLE);
            f.mTvSumCommStatus.setText(comm);
        } else if (f.mComment.size() > 1) {
            comm = sumComm + " " + f.getActivity().getString(2131624222);
            f.mTvSumCommStatus.setVisibility(View.VISIBLE);
            f.mTvSumCommStatus.setText(comm);
        } else {
            f.mTvSumCommStatus.setVisibility(View.GONE);
        }

        if(f.mbFirstEnter){
            f.mbFirstEnter = false;
        }

    }

    public void onSuccess() {

    }

    public void onError() {

    }


}
