package com.dornebex.fragment;

import com.dornebex.imagespan.SmiledText;
import com.bradera.base.Callback.FetchGroupCallback;
import com.bradera.model.Group;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Fills the title field with the group's current name once fetchGroup answers.
 */
class SetProfileNameFragment$FetchGroupProfileCb implements FetchGroupCallback {
    private WeakReference mThisFragRef;
    final SetProfileNameFragment fragment;

    public SetProfileNameFragment$FetchGroupProfileCb(SetProfileNameFragment outer, SetProfileNameFragment fragmentIn) {
        super();
        this.fragment = outer;
        this.mThisFragRef = new WeakReference<SetProfileNameFragment>(fragmentIn);
    }

    @Override public void onData(Group group, String error) {
        // A cleared reference means the fragment is gone, and the response is dropped.
        SetProfileNameFragment ff = (SetProfileNameFragment) this.mThisFragRef.get();
        if(ff == null) {
            return;
        }

        // A null group leaves the field empty and mPrevName unchanged, so any nonblank text
        // enables save.
        if(group != null) {
            ff.mGroup = group;
            // Set before setText so the watcher compares against the loaded title and keeps save
            // disabled.
            ff.mPrevName = ff.mGroup.getName();
            ff.mEtAlias.setText(SmiledText.getSmiledText(ff.getActivity(), ff.mPrevName, ff.mEtAlias));
            ff.mEtAlias.setSelection(ff.mEtAlias.getText().length());
            Log.d("SetProfileNameFragment", "Success get:" + ff.mGroup.getName() + " " + ff.mGroup.getNotes());
        }
        else {
            Log.d("SetProfileNameFragment", "Fail get group data");
        }
    }

    @Override public void onError() {
    }

    @Override public void onSuccess() {
    }
}
