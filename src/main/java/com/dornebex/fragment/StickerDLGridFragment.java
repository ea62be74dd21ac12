package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.activity.StickerDetailViewerActivity;
import com.dornebex.media.StickerPathLoader;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;
import com.dornebex.R;

/**
 * A page of the sticker panel for a featured package that is not installed yet: it shows the
 * package and its download button opens the package's detail page, where it is downloaded and
 * installed.
 */
public class StickerDLGridFragment extends Fragment implements View.OnClickListener {

    static final String TAG = StickerDLGridFragment.class.getSimpleName();

    StickerStoreItem mStickerStoreItem;
    ChatsBottomBarView.onAttachmentClickListener mStickerListener;
    StickerPathLoader mStickerPathLoader;

    public StickerDLGridFragment() {
    }

    public StickerDLGridFragment(StickerStoreItem item, ChatsBottomBarView.onAttachmentClickListener listener, StickerPathLoader loader) {
        mStickerStoreItem = item;
        mStickerListener = listener;
        mStickerPathLoader = loader;
        // The package also goes into the arguments, which the system keeps when it makes the page again.
        Bundle args = new Bundle();
        args.putSerializable("StickerStoreItem", item);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            mStickerStoreItem = (StickerStoreItem) getArguments().getSerializable("StickerStoreItem");
        View v = inflater.inflate(R.layout.fragment_sticker_dl_grid, container, false);
        TextView name = (TextView) v.findViewById(R.id.tv_sticker_name);
        TextView publisher = (TextView) v.findViewById(R.id.tv_sticker_publisher);
        TextView desc = (TextView) v.findViewById(R.id.tv_sticker_desc);
        Button download = (Button) v.findViewById(R.id.bt_sticker_download);
        if (mStickerStoreItem != null) {
            name.setText(mStickerStoreItem.getStickerName());
            publisher.setText(mStickerStoreItem.getStickerPublisherName());
            desc.setText(mStickerStoreItem.getStickerDesc());
        }
        download.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (mStickerStoreItem == null) return;
        Log.d(TAG, "download:" + mStickerStoreItem.getStickerId());
        Intent openStickerDetail = new Intent(getActivity(), StickerDetailViewerActivity.class);
        openStickerDetail.putExtra("StickerStoreItem", mStickerStoreItem);
        startActivity(openStickerDetail);
    }
}
