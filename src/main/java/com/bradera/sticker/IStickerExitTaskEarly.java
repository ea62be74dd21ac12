/*
 * Lets a running sticker task poll two separate stop conditions: an early exit and a cancellation.
 */
package com.bradera.sticker;

public interface IStickerExitTaskEarly {
    public boolean isExitTaskEarly();
    public boolean isCanceled();
}
