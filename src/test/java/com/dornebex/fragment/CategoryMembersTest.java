package com.dornebex.fragment;

import static com.bradera.Session.waitFor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.Category;
import com.bradera.model.User;
import com.dornebex.activity.CategoryActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * A category's screen (CategoryActivity with CategoryFragment) lists the friends put in it.
 */
@RunWith(BraderaTestRunner.class)
public class CategoryMembersTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void categoryScreenListsTheFriendsInIt() throws Exception {
        friend = StandInServer.register("+628110000662");
        session = new Session("+628110000661").start().befriend(friend);
        session.bradera.addNewCategory("Work", new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });
        AtomicReference<Integer> work = new AtomicReference<>(-1);
        waitFor(() -> {
            work.set(id("Work"));
            return work.get() != -1;
        });
        session.bradera.addCategoryMultiple(work.get(), work.get(), new String[] { friend[0] }, new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });

        Intent open = new Intent(session.app, CategoryActivity.class).putExtra("id", (int) work.get()).putExtra("name", "Work");
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
        waitFor(() -> friendListed(category));
    }

    /** Whether the category screen's list shows the friend's row. */
    private boolean friendListed(CategoryActivity category) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : category.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof CategoryFragment) || f.getView() == null) continue;
            ListView list = f.getView().findViewById(android.R.id.list);
            for (int i = 0; i < list.getCount(); i++) {
                if (friend[0].equalsIgnoreCase(((User) ((CategoryFragment) f).mFriends.get(i)).getId())) return true;
            }
        }
        return false;
    }

    /** The id of the category of this name, -1 when there is none. */
    private int id(String name) throws Exception {
        AtomicReference<List<Category>> list = new AtomicReference<>();
        session.bradera.FetchCategory(new Callback.FetchCategoryCallback() {
            public void onData(List<Category> categories) { list.set(categories); }
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> list.get() != null);
        return list.get().stream().filter(c -> name.equals(c.getName())).mapToInt(Category::getID).findFirst().orElse(-1);
    }
}
