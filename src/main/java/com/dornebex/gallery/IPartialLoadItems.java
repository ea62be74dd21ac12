/*
 * One no-argument callback, loadItems, that implementing classes provide.
 */
package com.dornebex.gallery;

public interface IPartialLoadItems {
    void loadItems();
}
