package com.bradera.base;

import com.bradera.model.User;

import java.util.Comparator;

public class Bradera$CompareUserId implements Comparator<User> {
    @Override
    public int compare(User m1, User m2) {
        // Sorts by descending id; a null id throws.
        return m2.getId().compareTo(m1.getId());
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }
}
