/*
 * Declares one method, applyTheme, taking no arguments and returning nothing, for implementing
 * classes to provide.
 */
package com.dornebex.themes.base;

public interface IBaseThemeFragment {
    public void applyTheme();
}
