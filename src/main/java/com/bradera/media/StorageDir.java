/*
 * Builds path strings for the app's folders on external storage, where each MEDIA_TYPE constant
 * indexes the folder name table. The group, private and channels getters also create the folder if
 * it is missing; getMediaDir and getCacheDir only build the string.
 */
package com.bradera.media;

import android.os.Environment;

import java.io.File;

public class StorageDir {

    private static final String GROUP = "Group";
    private static final String PRIVATE = "Private";
    private static final String CHANNELS = "Channels";

    private static final String BRADERA_ABBREV = "CF";
    /**
     * Both roots are computed once, when the class loads, from the external storage root.
     */
    private static final String mAPKPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bradera";
    public static final String mAndroidDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bradera";

    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_VOICE = 2;
    public static final int MEDIA_TYPE_FILE = 3;
    public static final int MEDIA_TYPE_AUDIO = 4;
    public static final int MEDIA_TYPE_CONVERSATION = 5;
    public static final int MEDIA_TYPE_BACKUP = 6;
    public static final int MEDIA_TYPE_STACKTRACE = 7;
    public static final int MEDIA_TYPE_FIZZLINK = 8;
    public static final int MEDIA_TYPE_OTHER = 9;

    /**
     * Order must match MEDIA_TYPE_IMAGE (0) through MEDIA_TYPE_OTHER (9); an index outside 0 to 9
     * throws ArrayIndexOutOfBoundsException. Every entry ends in a slash, so the returned paths do
     * too.
     */
    private static String[] mMediaTypeDirs = {"Images/", "Videos/", "Voices/", "Files/", "Audios/", "Conversations/", "backup/", "stacktrace/", "Fizzlink/", "Other/"};

    public static String getMediaDir(int mediaType) {
        return (mAPKPath + "/" + mMediaTypeDirs[mediaType]);
    }

    public static String getChannelsDir() {
        String dirPath = mAPKPath + "/" + CHANNELS + "/";
        File mediaDir = new File(dirPath);
        if (!mediaDir.exists()) {
            // The mkdirs result is not checked, so the path comes back even when the folder could
            // not be made.
            mediaDir.mkdirs();
        }

        return dirPath;
    }

    public static String getCacheDir() {
        return (mAndroidDataPath + "/cache");
    }

    public static String getGroupChatDir(int mediaType) {
        // Example: MEDIA_TYPE_IMAGE gives <external>/Bradera/Group/CF_Group_Images/. The mkdirs
        // result is ignored, so the path is returned even if creation fails.
        String dirPath = mAPKPath + "/" + GROUP + "/" + BRADERA_ABBREV + "_" + GROUP + "_" + mMediaTypeDirs[mediaType];
        File mediaDir = new File(dirPath);
        if (!mediaDir.exists()) {
            mediaDir.mkdirs();
        }

        return dirPath;
    }

    public static String getPrivateChatDir(int mediaType) {
        // Example: MEDIA_TYPE_VOICE gives <external>/Bradera/Private/CF_Private_Voices/.
        String dirPath = mAPKPath + "/" + PRIVATE + "/" + BRADERA_ABBREV + "_" + PRIVATE + "_" + mMediaTypeDirs[mediaType];
        File mediaDir = new File(dirPath);
        if (!mediaDir.exists()) {
            mediaDir.mkdirs();
        }

        return dirPath;
    }
}
