/*
 * Exports a list of chat messages as a plain text file into the group or private conversation
 * folder, writing one "name : text" line per message. The user's own messages are labeled with
 * their name and everyone else's with the given peopleName. getMsgText turns voice, image and file
 * messages into readable labels. The caller gets back a resource string that differs for success
 * and failure.
 */
package com.dornebex.util;

import android.content.Context;

import com.bradera.media.StorageDir;
import com.bradera.model.Message;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class WriteMsgToExternalStorage {

    private static final String TAG = WriteMsgToExternalStorage.class.getSimpleName();

    private static final String SENT = "Sent";
    private static final String VOICE_MESSAGE = "Voice Message";
    private static final String VOICE_MESSAGE_SENT = "Voice Message Sent";

    /**
     * The file is named sFileName plus ".txt", and an existing file of that name is overwritten
     * because FileWriter opens in replace mode.
     */
    public static String generateNote(Context context, String sFileName, List<Message> messageList, String peopleName, boolean isGroup) {
        try {
            File root;

            if (isGroup) {
                root = new File(StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_CONVERSATION));
            } else {
                root = new File(StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_CONVERSATION));
            }

            // If the folder cannot be made, opening the FileWriter below throws IOException and
            // the catch returns the failure string.
            if (!root.exists()) {
                root.mkdirs();
            }

            File gpxfile = new File(root, sFileName + ".txt");
            FileWriter writer = new FileWriter(gpxfile);

            if (messageList.size() > 0) {
                for (Message message : messageList) {
                    Log.d(TAG, "sender:" + message.getSenderId());
                    // Messages that carry a Sender object are labeled from it: a sender without an
                    // id is skipped, an id matching the user's PIN uses the sender's own name, and
                    // any other id gets peopleName.
                    if (message.getSender() != null) {
                        if (message.getSender().getId() == null) {
                            continue;
                        }
                        if (message.getSender().getId().equals(CatfishService.getUserPIN())) {
                            writer.write(message.getSender().getName() + " : " + getMsgText(message));
                        } else {
                            writer.write(peopleName + " : " + getMsgText(message));
                        }
                        writer.write(System.lineSeparator());
                    } else {
                        // Without a Sender object the raw sender id decides; the user's own lines
                        // take the "username" preference, which falls back to the id itself when
                        // unset.
                        if (message.getSenderId() == null) {
                            continue;
                        }
                        if (message.getSenderId().equals(CatfishService.getUserPIN())) {
                            writer.write(CatfishService.getCatfishPreferences().getString("username", message.getSenderId()) + " : " + getMsgText(message));
                        } else {
                            writer.write(peopleName + " : " + getMsgText(message));
                        }
                        writer.write(System.lineSeparator());
                    }
                }
            }

            writer.flush();
            writer.close();
            return context.getString(2131624263);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Write", e.getMessage());

            return context.getString(2131624264);
        }
    }

    /**
     * Labels the first non-empty attachment kind, checked in this order: voice file, then image
     * path or thumbnail URI, then data file. Messages with none of these return their text
     * unchanged.
     */
    private static String getMsgText(Message message) {
        Log.d("DEVTAG", "~~~ type 0 ~~~ " + message.getType() + " " + message.getText());
        String msgText = "";

        if (!message.getVoiceFilePath().isEmpty()) {
            Log.d("DEVTAG", "~~~ type 1 ~~~ " + message.getType() + " " + message.getText());

            // For a text of length 25 ending in "Sent", the last 19 characters are dropped and the
            // remaining 6 become the prefix; at length 19 or less nothing is left and the label
            // stands alone.
            if (message.getText().endsWith(SENT)) {
                int subtractLength = Math.max(0, message.getText().length() - 19);
                String mText = message.getText().substring(0, subtractLength);
                if (!mText.equals("")) {
                    msgText = mText + " --> " + VOICE_MESSAGE_SENT;
                } else {
                    msgText = VOICE_MESSAGE_SENT;
                }

            } else {
                // mText only selects the form: it is empty only when the text itself is empty, and
                // it is the full text that gets prefixed.
                int subtractLength = message.getText().length() - 13;
                String mText;

                if (subtractLength > 0) {
                    mText = message.getText().substring(0, message.getText().length() - 13);
                } else {
                    mText = message.getText();
                }

                if (!mText.equals("")) {
                    msgText = message.getText() + " --> " + VOICE_MESSAGE + " Received";
                } else {
                    msgText = VOICE_MESSAGE + " Received";
                }
            }
        } else if (!message.getImageFilePath().isEmpty() || !message.getImageThumbURI().isEmpty() ) {
                if (message.getText().endsWith(SENT)) {
                // Drops the four characters of "Sent": "photo Sent" leaves "photo " and yields
                // "photo  --> Image Sent", while a text of just "Sent" gives "Image Sent".
                int subtractLength = message.getText().length() - 4;
                String mText = message.getText().substring(0, subtractLength);

                if (!mText.equals("")) {
                    msgText = mText + " --> " + "Image Sent";
                } else {
                    msgText = "Image Sent";
                }
            } else if (message.getText().equals("")) {
                msgText = "Image Received";
            } else {
                msgText = message.getText();
            }
        } else if (!message.getDataFilePath().isEmpty()) {
            // Handled the same way as images, with "File" labels.
            if (message.getText().endsWith(SENT)) {
                int subtractLength = message.getText().length() - 4;
                String mText = message.getText().substring(0, subtractLength);

                if (!mText.equals("")) {
                    msgText = mText + " --> " + "File Sent";
                } else {
                    msgText = "File Sent";
                }
            } else if (message.getText().equals("")) {
                msgText = "File Received";
            } else {
                msgText = message.getText();
            }
        } else {
            msgText = message.getText();
        }

        return msgText;
    }
}
