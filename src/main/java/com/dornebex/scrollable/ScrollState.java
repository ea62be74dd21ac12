/*
 * The three scroll states: stopped, moving up and moving down.
 */
package com.dornebex.scrollable;

public enum ScrollState {
    STOP,
    UP,
    DOWN
}
