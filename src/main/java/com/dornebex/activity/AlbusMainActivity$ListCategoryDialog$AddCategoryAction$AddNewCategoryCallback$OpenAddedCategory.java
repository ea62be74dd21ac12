/*
 * After a new category is added, receives the category list and opens the add-friends page for the
 * category whose name equals the text typed in the dialog, then dismisses that dialog. The name
 * field, context and dialog all come from the listener reached through the enclosing callback.
 */
package com.dornebex.activity;

import android.content.Intent;

import com.bradera.base.Callback;
import com.bradera.model.Category;
import com.bradera.util.Log;

import java.util.Iterator;
import java.util.List;
import com.dornebex.util.AlbusModelObject;

class AlbusMainActivity$ListCategoryDialog$AddCategoryAction$AddNewCategoryCallback$OpenAddedCategory implements Callback.FetchCategoryCallback {
    final AlbusMainActivity$ListCategoryDialog$AddCategoryAction$AddNewCategoryCallback callback;

    AlbusMainActivity$ListCategoryDialog$AddCategoryAction$AddNewCategoryCallback$OpenAddedCategory(AlbusMainActivity$ListCategoryDialog$AddCategoryAction$AddNewCategoryCallback outer) {
        this.callback = outer;
    }

    /**
     * The typed name is read again on each iteration, so the field's current text is what gets
     * matched.
     */
    public void onData(List cats) {
        Iterator iterator = cats.iterator();
        while(iterator.hasNext()) {
            Category c = (Category)iterator.next();
            // Matching is by exact name, and the loop does not stop at the first hit: duplicate
            // names start several pages and call dismiss once per match, while no match leaves the
            // dialog open.
            if(c.getName().equals(this.callback.listener.name.getText().toString())) {
                Log.d(AlbusMainActivity.TAG, "open friend on category = " + c.getID());
                Intent i = new Intent(this.callback.listener.context, CustomActionBarPageActivity.class);
                i.putExtra("name", c.getName());
                i.putExtra("category_id", c.getID());
                i.putExtra("page", AlbusModelObject.PAGE_ADD_FRIEND_TO_CATEGORY_FIRST);
                i.putExtra("identity", 56);
                this.callback.listener.context.startActivity(i);
                this.callback.listener.dialog.dismiss();
            }
        }
    }

    public void onError() {
    }

    public void onSuccess() {
    }
}
