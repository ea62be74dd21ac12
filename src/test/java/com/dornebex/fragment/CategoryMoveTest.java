package com.dornebex.fragment;

import static com.bradera.Session.waitFor;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.Category;
import com.bradera.model.User;
import com.dornebex.R;
import com.dornebex.activity.CategoryActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * A friend moved to another category from the friend's dialog on the category screen: a long press on
 * the friend's row, "Add to", the category list (dialog 45) with the friend's category unchecked and the
 * new one checked, then its confirm button.
 */
@RunWith(BraderaTestRunner.class)
public class CategoryMoveTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void friendMovedToAnotherCategory() throws Exception {
        friend = StandInServer.register("+628110000672");
        session = new Session("+628110000671").start().befriend(friend);
        int work = category("Work");
        int home = category("Home");
        session.bradera.addCategoryMultiple(work, work, new String[] { friend[0] }, new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> categoriesOfFriend().stream().anyMatch(c -> c.getID() == work));

        Intent open = new Intent(session.app, CategoryActivity.class).putExtra("id", work).putExtra("name", "Work");
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
        AtomicReference<View> row = new AtomicReference<>();
        waitFor(() -> {
            row.set(friendRow(screen));
            return row.get() != null;
        });
        row.get().findViewById(R.id.ll_base_layout).performLongClick();
        ShadowLooper.idleMainLooper();
        dialog(screen, "CHOOSER_ON_FRIEND_LONGCLICK").findViewById(R.id.tv_chooser3).performClick();
        ShadowLooper.idleMainLooper();

        View categories = dialog(screen, "MOVE_TO_CATEGORY");
        ListView list = categories.findViewById(R.id.lv_menu);
        waitFor(() -> box(list, "Work") != null && box(list, "Home") != null);
        box(list, "Work").performClick();
        box(list, "Home").performClick();
        categories.findViewById(R.id.btnAction).performClick();

        waitFor(() -> {
            List<Category> now = categoriesOfFriend();
            return now.stream().anyMatch(c -> c.getID() == home) && now.stream().noneMatch(c -> c.getID() == work);
        });
    }

    /** The checkbox of the category's row in the dialog's list. */
    private static View box(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name_058e)).getText().toString())) return row.findViewById(R.id.cb_choose);
        }
        return null;
    }

    /** The friend's row in the category screen's list, null while it is not there. */
    private View friendRow(CategoryActivity screen) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof CategoryFragment) || f.getView() == null) continue;
            ListView list = f.getView().findViewById(android.R.id.list);
            for (int i = 0; i < list.getCount(); i++) {
                if (friend[0].equalsIgnoreCase(((User) ((CategoryFragment) f).mFriends.get(i)).getId())) return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static View dialog(CategoryActivity screen, String tag) {
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** A new category of this name, made as the category menu's "new" dialog makes it; its id. */
    private int category(String name) throws Exception {
        session.bradera.addNewCategory(name, new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });
        AtomicReference<Integer> id = new AtomicReference<>(-1);
        waitFor(() -> {
            AtomicReference<List<Category>> list = new AtomicReference<>();
            session.bradera.FetchCategory(new Callback.FetchCategoryCallback() {
                public void onData(List<Category> categories) { list.set(categories); }
                public void onSuccess() { }
                public void onError() { }
            });
            waitFor(() -> list.get() != null);
            id.set(list.get().stream().filter(c -> name.equals(c.getName())).mapToInt(Category::getID).findFirst().orElse(-1));
            return id.get() != -1;
        });
        return id.get();
    }

    private List<Category> categoriesOfFriend() throws Exception {
        AtomicReference<List<Category>> list = new AtomicReference<>();
        session.bradera.fetchUserCategories(new Callback.FetchUserCategoriesCallback() {
            public void onData(List<Category> categories) { list.set(categories); }
            public void onSuccess() { }
            public void onError() { }
        }, friend[0]);
        waitFor(() -> list.get() != null);
        return list.get();
    }
}
