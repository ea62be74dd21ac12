package com.dornebex.activity;

import android.content.Context;

import com.dornebex.media.ThumbnailLoader;

public class ChatGroupConvActivity$LocalImageLoader extends ThumbnailLoader {
    public ChatGroupConvActivity$LocalImageLoader(Context context) {
        super(context);
    }

    protected Object transformDataKey(Object data) {
        if (data == null) {
            return null;
        }

        String key = String.valueOf(data);
        // Uses contains, not startsWith, so the prefix anywhere leaves the key unchanged.
        if (!key.contains("file://")) {
            key = "file://" + key;
        }

        return key;
    }
}
