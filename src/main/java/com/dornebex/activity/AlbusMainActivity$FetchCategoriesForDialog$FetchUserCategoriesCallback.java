package com.dornebex.activity;

import com.dornebex.adapter.CategoryDialogAdapter;
import com.bradera.base.Callback;
import com.bradera.model.Category;
import com.bradera.util.Log;

import java.util.Iterator;
import java.util.List;

class AlbusMainActivity$FetchCategoriesForDialog$FetchUserCategoriesCallback implements Callback.FetchUserCategoriesCallback {
    final AlbusMainActivity$FetchCategoriesForDialog parent;
    final List categoryList;

    AlbusMainActivity$FetchCategoriesForDialog$FetchUserCategoriesCallback(AlbusMainActivity$FetchCategoriesForDialog parent, List list) {
        this.parent = parent;
        this.categoryList = list;
    }

    /**
     * Marks "All" and every category the user already has as selected, then drops the first entry
     * and builds the dialog adapter from what remains.
     */
    public void onData(List list) {
        Log.d(AlbusMainActivity.TAG, "in category : " + list.size());
        int deletedIndex = -1;
        int l = 0;
        Iterator<Category> itc = this.categoryList.iterator();
        Category category;
        for (;itc.hasNext();) {
            category = itc.next();
            if (category.getName().equals("All")) {
                category.setSelected(true);
            }

            Iterator<Category> itu = list.iterator();
            for(;itu.hasNext();) {
                Category userCategory = itu.next();
                // Only the last match sets deletedIndex; with no match it stays -1, and a match at
                // position 0 also gives -1. Example: a match at position 3 gives 2.
                if (userCategory.getID() == category.getID()) {
                    category.setSelected(true);
                    // shifted by one because the first entry is removed below
                    deletedIndex = l - 1;
                    break;
                }
            }
            l++;
        }
        this.parent.mainActivity.mSelectedId.addAll(list);
        this.parent.categories.addAll(this.categoryList);
        // Throws if categories is still empty after the add.
        this.parent.categories.remove(0);
        CategoryDialogAdapter adapter = new CategoryDialogAdapter(this.parent.idPage, this.parent.ctx, this.parent.dialog, this.parent.categories, 45, deletedIndex);
        this.parent.list.setAdapter(adapter);
    }

    public void onError() {
    }

    public void onSuccess() {
    }

}
