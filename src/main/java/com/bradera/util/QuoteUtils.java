/*
 * Builds and reads the JSON payload used when a chat message or comment quotes an earlier one, and
 * derives the short excerpt shown for the quoted item. The payload holds sender id and name, the
 * replier's own text, a type set to the QUOTE ordinal, a sequence, the quoted excerpt and a
 * quotedType code. The quoteJSONStringBuilder overloads write that payload from an original
 * Message or Comment, and quoteJSONStringDecoder parses it back into a Quote. The
 * formattedQuotedBuilder overloads produce the display Quote, unwrapping sources that are
 * themselves quotes through the private String overload. Label text is looked up by resource name
 * in the "com.bradera" package through the Context passed in, with quotedType 2 to 7 paired with
 * the voice_message, image, video, audio, file and fizzlink labels and 1 set for long-text
 * excerpts.
 */
package com.bradera.util;

import android.content.Context;

import com.bradera.model.Comment;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.LongMessageExecutor;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class QuoteUtils {
    /**
     * Keys of the quote JSON object; the builders, the decoder and replaceQuotedJSONWithAppendData
     * must agree on them, or decoded Quotes lose fields.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TYPE = "type";
    public static final String KEY_QUOTE = "quote";
    public static final String KEY_QUOTED_TYPE = "quotedType";
    public static final String KEY_SEQ = "sequence";

    private static final String TAG = QuoteUtils.class.getSimpleName();

    /**
     * Returns a Quote whose quotedType and display text depend on the message type; isQuoted stays
     * true while the text is real content, which is wrapped in double quotes at the end, and goes
     * false when a localized label stands in for it, which is left unwrapped. isQuoteMessage picks
     * which side of an already-quoted source is shown.
     */
    public static Quote formattedQuotedBuilder(Message inComingMessage, boolean isQuoteMessage, Context context) {
        Log.d(TAG, "formattedQuotedBuilder:" + inComingMessage.getType());
        String message = "";
        boolean isQuoted = true;

        Quote quote = new Quote();
        // getType() must be a valid MessageType ordinal, otherwise the values() lookup throws.
        switch (MessageType.values()[inComingMessage.getType()]) {
            case SHARE_SLINK:
            case SHARE_SLINK_AT_COMMENT:
            case SHARE_SLINK_AT_POOL:
                message = "";
                // Link-share text is JSON; its "message" value is read only when a "slink" key is
                // present, and a missing or empty value falls back to the unwrapped fizzlink
                // label.
                if (Utils.getSlinkFromJson(inComingMessage.getText(), "slink") != null) {
                    message = Utils.getSlinkFromJson(inComingMessage.getText(), "message");
                }
                if (message == null || message.isEmpty()) {
                    isQuoted = false;
                    message = context.getString(context.getResources().getIdentifier("fizzlink", "string", "com.bradera"));
                }
                quote.setQuotedType(7);
                break;
            case VIDEO_STREAMING:
            case BCASTCONFERENCE:
            case BCASTCONFERENCE_VIDEO:
            case PHOTOSEND_WCOMMENT:
            case DATASEND_WCOMMENT:
                // Media not yet downloaded keeps its caption as the last colon-separated token of
                // the data file path; fewer than five tokens means no caption, e.g. "a:b:c:d:Hi"
                // gives "Hi" while "a:b:Hi" gives an empty message.
                if (inComingMessage.getDeliveryStatus() == MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal()) {
                    try {
                        String dataFile = inComingMessage.getDataFilePath();
                        String[] tokens = dataFile.split(":");
                        Log.d(TAG, "Not downloaded "+dataFile+" "+tokens.length);
                        if (tokens.length < 5) {
                            message = "";
                            // This break leaves the type switch, so the empty message still goes
                            // through the unwrapping and quote wrapping below.
                            break;
                        }
                        // Everything after the last colon is the caption; colons inside it were
                        // stored as the messageCharSubstitute bytes, so the replace restores them.
                        message = dataFile.substring(dataFile.lastIndexOf(":") + 1);
                        if (message != null) {
                            try {
                                // If UTF-8 decoding were unsupported the caption would be kept
                                // with the substitute sequence in place.
                                message = message.replace(new String(PoolDataUploadExecutor.messageCharSubstitute, "UTF-8"), ":");
                            } catch (UnsupportedEncodingException e) {

                            }
                        }
                    } catch (StringIndexOutOfBoundsException e) {

                    }
                    break;
                }
                // Downloaded media: the caption comes from the file meta info when the text is
                // valid meta info, otherwise the raw text is used.
                String inComingMessageText = inComingMessage.getText();
                if (FileMetaInfo.isFileMetaInfoValid(inComingMessageText)) {
                    message = FileMetaInfo.metaInfoBuilder(inComingMessageText).getCaption();
                } else {
                    message = inComingMessage.getText();
                }

                String voiceFile = inComingMessage.getVoiceFilePath();
                // Only files that exist on disk count, checked in the order voice, image, data
                // file; a voice file always shows the voice label, even when a caption exists.
                if (voiceFile != null && !voiceFile.isEmpty() && Utils.isFileExist(voiceFile)) {
                    quote.setQuotedType(2);
                    message = context.getString(context.getResources().getIdentifier("voice_message", "string", "com.bradera"));
                    isQuoted = false;
                } else {
                    voiceFile = inComingMessage.getImageFilePath();
                    if (voiceFile != null && !voiceFile.isEmpty() && Utils.isFileExist(voiceFile)) {
                        quote.setQuotedType(3);
                        if (message == null || message.isEmpty()) {
                            isQuoted = false;
                            message = context.getString(context.getResources().getIdentifier("image", "string", "com.bradera"));
                        }
                    } else {
                        // For a generic data file an empty caption turns isQuoted off, and the
                        // switch below uses that to decide whether to show the type label.
                        voiceFile = inComingMessage.getDataFilePath();
                        if (voiceFile != null && !voiceFile.isEmpty() && Utils.isFileExist(voiceFile)) {
                            if (message == null || message.isEmpty()) {
                                isQuoted = false;
                            }
                            // File type codes from the file name map to quotedType as 1 to 3, 2 to
                            // 5, 3 to 2, 6 to 4 and anything else to 6.
                            int fileType = Utils.getFileTypeFromFileName(voiceFile);
                            // the type name only replaces an empty caption
                            switch (fileType) {
                                case 1:
                                    quote.setQuotedType(3);
                                    if (!isQuoted) {
                                        message = context.getString(context.getResources().getIdentifier("image", "string", "com.bradera"));
                                    }
                                    break;
                                case 2:
                                    quote.setQuotedType(5);
                                    if (!isQuoted) {
                                        message = context.getString(context.getResources().getIdentifier("audio", "string", "com.bradera"));
                                    }
                                    break;
                                case 3:
                                    quote.setQuotedType(2);
                                    if (!isQuoted) {
                                        message = context.getString(context.getResources().getIdentifier("voice_message", "string", "com.bradera"));
                                    }
                                    break;
                                case 6:
                                    quote.setQuotedType(4);
                                    if (!isQuoted) {
                                        message = context.getString(context.getResources().getIdentifier("video", "string", "com.bradera"));
                                    }
                                    break;
                                default:
                                    quote.setQuotedType(6);
                                    if (!isQuoted) {
                                        message = context.getString(context.getResources().getIdentifier("file", "string", "com.bradera"));
                                    }
                                    break;
                            }
                        }
                    }

                }
                break;
            case LONG_MESSAGE:
            case LONGSTATUSCOMMENT:
            case BCASTCONFERENCE_LONGMESSAGE:
                // Long texts are shown as a trimmed excerpt of the stored full text, looked up by
                // this message's sequence, and stay wrapped in quotes.
                message = getPartOfLongMessage(inComingMessage.getSequence());
                quote.setQuotedType(1);
                break;
            case STIKER_MESSAGE_POOL:
            case STIKER_MESSAGE_STATUS:
            case STIKER_MESSAGE:
                // Stickers show only the "message" value of their JSON text, or an empty string
                // when it is absent; no quotedType is set in this branch.
                message = Utils.getSlinkFromJson(inComingMessage.getText(), "message");
                if (message == null) {
                    message = "";
                }
                break;
            default:
                // Every other type shows its raw text.
                message = inComingMessage.getText();
                break;
        }
        // When the source is itself a quote, by type or by its text parsing as quote JSON, the
        // private overload replaces the message with the decoded excerpt or the decoded reply
        // text; for non-quote text it returns the message unchanged.
        message = formattedQuotedBuilder(message, (inComingMessage.getType() == MessageType.QUOTE.ordinal()), isQuoteMessage, context);
        // Real text is wrapped, e.g. hello becomes "hello", while labels chosen above are shown
        // bare.
        if (isQuoted) {
            message = "\"" + message + "\"";
        }
        quote.setQuoteMessage(message);
        return quote;
    }

    /**
     * Comment counterpart of the method above; it starts from the status comment text and handles
     * only three raw type ordinals, leaving the text as is for all others.
     */
    public static Quote formattedQuotedBuilder(Comment inComingComment, boolean isQuoteMessage, Context context) {
        Log.d(TAG, "formattedQuotedBuilder(Comment):" + inComingComment.getMessageType());
        String message;
        boolean isQuoted = true;

        Quote quote = new Quote();
        message = inComingComment.getStatusComment();
        // cases are raw MessageType ordinals
        switch (MessageType.values()[inComingComment.getMessageType()].ordinal()) {
            // Ordinal 75 is read like the link-share case of the Message overload: "message" only
            // with a "slink" key, otherwise the fizzlink label.
            case 75:
                message = "";
                if (Utils.getSlinkFromJson(inComingComment.getStatusComment(), "slink") != null) {
                    message = Utils.getSlinkFromJson(inComingComment.getStatusComment(), "message");
                }
                if (message == null || message.isEmpty()) {
                    isQuoted = false;
                    message = context.getString(context.getResources().getIdentifier("fizzlink", "string", "com.bradera"));
                }
                quote.setQuotedType(7);
                break;
            case 20:
                // Ordinal 20 always shows the voice label and quotedType 2, whatever the comment
                // text holds.
                message = context.getString(context.getResources().getIdentifier("voice_message", "string", "com.bradera"));
                quote.setQuotedType(2);
                isQuoted = false;
                break;
            case 19:
                // Ordinal 19 keeps its text when present and falls back to the image label only
                // when empty.
                if (message == null || message.isEmpty()) {
                    isQuoted = false;
                    message = context.getString(context.getResources().getIdentifier("image", "string", "com.bradera"));
                }
                quote.setQuotedType(3);
                break;
            default:
                break;
        }
        message = formattedQuotedBuilder(message, (inComingComment.getMessageType() == MessageType.QUOTE.ordinal()), isQuoteMessage, context);
        if (isQuoted) {
            message = "\"" + message + "\"";
        }
        quote.setQuoteMessage(message);
        return quote;
    }

    /**
     * Resolves text that is a quote payload: a decode failure yields an empty string, selector
     * true returns the decoded excerpt as formatted by quoteJSONStringDecoder, and false returns
     * the replier's own text; text that is not a quote is returned untouched.
     */
    private static String formattedQuotedBuilder(String inComingMessage,
                                                 boolean isExplicitQuote,
                                                 boolean selector,
                                                 Context context) {
        if (isExplicitQuote || isQuoteMessage(inComingMessage)) {
            Quote quote = quoteJSONStringDecoder(inComingMessage, context);
            if (quote == null) {
                return "";
            }
            return selector ? quote.getQuoteMessage() : quote.getMyMessage();
        }
        return inComingMessage;
    }

    /**
     * Trims the stored full text of a long message, fetched by sequence, so the excerpt ends at
     * the first space found at or after position 100, then appends "...".
     */
    private static String getPartOfLongMessage(long sequence) {
        String result = LongMessageExecutor.getLongMessage(sequence);

        int index = 100;

        // cut at the first space from index 100 on
        while (index < result.length() && result.charAt(index) != ' ') {
            index++;
        }

        return result.substring(0, index) + "...";

    }

    /**
     * Serializes the quote payload for a reply, myNewMessage, to originator; the sender name
     * prefers the origin name and uses the display name only when that is empty. Any JSONException
     * yields an empty string instead of a payload.
     */
    public static String quoteJSONStringBuilder(Message originator, String myNewMessage, Context context) {
        Log.d(TAG, "quoteJSONStringBuilder:" + originator.getType());
        try {
            JSONObject quote = new JSONObject();
            quote.put(KEY_ID, originator.getSender().getId());
            String name = originator.getSender().getOriginName();
            // getOriginName() must not return null here, since isEmpty() is called on it.
            quote.put(KEY_NAME, (name.isEmpty())
                    ? originator.getSender().getName()
                    : name);
            quote.put(KEY_MESSAGE, myNewMessage);
            quote.put(KEY_TYPE, MessageType.QUOTE.ordinal());
            quote.put(KEY_SEQ, originator.getSequence());
            // Quoting a quote stores only the earlier reply's own text as the excerpt, so payloads
            // never nest more than one level.
            if ((originator.getType() == MessageType.QUOTE.ordinal()) || isQuoteMessage(originator.getText())) {
                Quote objQuote = quoteJSONStringDecoder(originator.getText(), context);
                if (objQuote != null) {
                    quote.put(KEY_QUOTE, objQuote.getMyMessage());
                }
            } else {
                switch (MessageType.values()[originator.getType()]) {
                    case PHOTOSEND_WCOMMENT:
                    case DATASEND_WCOMMENT:
                    case VIDEO_STREAMING:
                    case BCASTCONFERENCE:
                    case BCASTCONFERENCE_VIDEO:
                        // Same not-yet-downloaded caption recovery as in formattedQuotedBuilder;
                        // each break here ends the inner type switch, and an index failure leaves
                        // the payload without a quote key.
                        if (originator.getDeliveryStatus() == MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal()) {
                            try {
                                String dataFile = originator.getDataFilePath();
                                String[] tokens = dataFile.split(":");
                                Log.d(TAG, "Not downloaded "+dataFile+" "+tokens.length);
                                if (tokens.length < 5) {
                                    quote.put(KEY_QUOTE, "");
                                    break;
                                }
                                dataFile = dataFile.substring(dataFile.lastIndexOf(":") + 1);
                                if (dataFile != null) {
                                    try {
                                        dataFile = dataFile.replace(new String(PoolDataUploadExecutor.messageCharSubstitute, "UTF-8"), ":");
                                    } catch (UnsupportedEncodingException e) {

                                    }
                                }
                                quote.put(KEY_QUOTE, dataFile);
                                break;
                            } catch (StringIndexOutOfBoundsException e) {

                            }
                            break;
                        }
                        // Downloaded media store the caption or raw text as the excerpt; any label
                        // for an empty excerpt is chosen later by the decoder from quotedType.
                        String inComingMessageText = originator.getText();
                        if (FileMetaInfo.isFileMetaInfoValid(inComingMessageText)) {
                            quote.put(KEY_QUOTE, FileMetaInfo.metaInfoBuilder(inComingMessageText).getCaption());
                        } else {
                            quote.put(KEY_QUOTE, originator.getText());
                        }
                        // isChecked keeps the first match in the order voice, image, data file, so
                        // a later file never overwrites the quotedType of an earlier one.
                        boolean isChecked = false;
                        String voiceFile = originator.getVoiceFilePath();
                        if (voiceFile != null && !voiceFile.isEmpty() && Utils.isFileExist(voiceFile)) {
                            quote.put(KEY_QUOTED_TYPE, 2);
                            isChecked = true;
                        }
                        voiceFile = originator.getImageFilePath();
                        if (!isChecked && voiceFile != null && !voiceFile.isEmpty() && Utils.isFileExist(voiceFile)) {
                            quote.put(KEY_QUOTED_TYPE, 3);
                            isChecked = true;
                        }
                        voiceFile = originator.getDataFilePath();

                        if (!isChecked && voiceFile != null && !voiceFile.isEmpty() && Utils.isFileExist(voiceFile)) {
                            int fileType = Utils.getFileTypeFromFileName(voiceFile);
                            // Same file type to quotedType mapping as in formattedQuotedBuilder: 1
                            // to 3, 2 to 5, 3 to 2, 6 to 4 and others to 6.
                            switch (fileType) {
                                case 1:
                                    quote.put(KEY_QUOTED_TYPE, 3);
                                    break;
                                case 2:
                                    quote.put(KEY_QUOTED_TYPE, 5);
                                    break;
                                case 3:
                                    quote.put(KEY_QUOTED_TYPE, 2);
                                    break;
                                case 6:
                                    quote.put(KEY_QUOTED_TYPE, 4);
                                    break;
                                default:
                                    quote.put(KEY_QUOTED_TYPE, 6);
                                    break;
                            }
                        }
                        break;
                    case SHARE_SLINK:
                    case SHARE_SLINK_AT_COMMENT:
                    case SHARE_SLINK_AT_POOL:
                        String inComingMessageC = originator.getText();
                        // With a "slink" key the excerpt is the "message" value and is omitted
                        // when that value is missing; without the key it is empty. quotedType 7 is
                        // set either way, so the decoder shows the fizzlink label for an empty
                        // excerpt.
                        if (Utils.getSlinkFromJson(inComingMessageC, "slink") != null) {
                            String slinkMessage = Utils.getSlinkFromJson(inComingMessageC, "message");
                            if (slinkMessage != null) {
                                quote.put(KEY_QUOTE, slinkMessage);
                            }
                        } else {
                            quote.put(KEY_QUOTE, "");
                        }
                        quote.put(KEY_QUOTED_TYPE, 7);
                        break;
                    case STIKER_MESSAGE_POOL:
                    case STIKER_MESSAGE_STATUS:
                    case STIKER_MESSAGE:
                        // Sticker excerpts are the "message" value or an empty string, and no
                        // quotedType is written.
                        String stikerMessage = Utils.getSlinkFromJson(originator.getText(), "message");
                        if (stikerMessage == null) {
                            quote.put(KEY_QUOTE, "");
                        } else {
                            quote.put(KEY_QUOTE, stikerMessage);
                        }
                        break;
                    case LONG_MESSAGE:
                    case BCASTCONFERENCE_LONGMESSAGE:
                        quote.put(KEY_QUOTE, getPartOfLongMessage(originator.getSequence()));
                        quote.put(KEY_QUOTED_TYPE, 1);
                        long objSeq = originator.getObjectSequence();
                        // The payload sequence is replaced by the object sequence when it is
                        // positive, e.g. 42 gives 42 while 0 keeps the message's own sequence.
                        quote.put(KEY_SEQ, (objSeq > 0) ? objSeq : originator.getSequence());
                        break;
                    default:
                        quote.put(KEY_QUOTE, originator.getText());
                        break;
                }
            }

            return quote.toString();
        } catch (JSONException oex) {
            return "";
        }
    }

    /**
     * Comment counterpart of the builder above; the name is always the sender's display name and
     * the type switch uses raw ordinals. A JSONException yields an empty string.
     */
    public static String quoteJSONStringBuilder(Comment comment, String myNewMessage, Context context) {
        Log.d(TAG, "quoteJSONStringBuilder(Comment):" + comment.getMessageType());
        try {
            JSONObject quote = new JSONObject();
            quote.put(KEY_ID, comment.getSender().getId());
            quote.put(KEY_NAME, comment.getSender().getName());
            quote.put(KEY_MESSAGE, myNewMessage);
            quote.put(KEY_TYPE, MessageType.QUOTE.ordinal());
            quote.put(KEY_SEQ, comment.getSequence());
            // A comment that is itself a quote stores only its own reply text as the excerpt.
            if ((comment.getMessageType() == MessageType.QUOTE.ordinal()) || isQuoteMessage(comment.getStatusComment())) {
                Quote objQuote = quoteJSONStringDecoder(comment.getStatusComment(), context);
                if (objQuote != null) {
                    quote.put(KEY_QUOTE, objQuote.getMyMessage());
                }
            } else {
                String quoteMessage = comment.getStatusComment();
                // cases are raw MessageType ordinals
                switch (MessageType.values()[comment.getMessageType()].ordinal()) {
                    // The unconditional put after this switch writes quoteMessage last, so without
                    // a "slink" key the empty excerpt set here is replaced by the full status
                    // comment.
                    case 75:
                        if (Utils.getSlinkFromJson(quoteMessage, "slink") != null) {
                            quoteMessage = Utils.getSlinkFromJson(quoteMessage, "message");
                            if (quoteMessage != null) {
                                quote.put(KEY_QUOTE, quoteMessage);
                            }
                        } else {
                            quote.put(KEY_QUOTE, "");
                        }
                        quote.put(KEY_QUOTED_TYPE, 7);
                        break;
                    // Ordinal 38 stores a long-message excerpt looked up by the comment's
                    // sequence, with quotedType 1.
                    case 38:
                        quoteMessage = getPartOfLongMessage(comment.getSequence());
                        quote.put(KEY_QUOTED_TYPE, 1);
                        break;
                    case 20:
                        // Ordinal 20 stores an empty excerpt with quotedType 2, which the decoder
                        // turns into the voice label.
                        quoteMessage = "";
                        quote.put(KEY_QUOTED_TYPE, 2);
                        break;
                    case 19:
                        // Ordinal 19 keeps the comment text as the excerpt and only marks it as an
                        // image.
                        quote.put(KEY_QUOTED_TYPE, 3);
                        break;
                    default:
                        break;
                }
                quote.put(KEY_QUOTE, quoteMessage);
            }

            return quote.toString();
        } catch (JSONException oex) {
            return "";
        }
    }

    /**
     * Parses a quote payload into a Quote; it returns null for null or empty input and for text
     * that is not a JSON object, and otherwise copies whichever keys are present.
     */
    public static Quote quoteJSONStringDecoder(String quote, Context context) {
        Quote objQuote = null;
        if (quote != null && quote.length() > 0) {
            try {
                JSONObject jsonObjectQuote = new JSONObject(quote);
                objQuote = new Quote();
                String originalQuote = "";
                int quoteType = 0;
                if (jsonObjectQuote.has(KEY_ID))
                    objQuote.setSenderID(jsonObjectQuote.getString(KEY_ID));
                if (jsonObjectQuote.has(KEY_NAME))
                    objQuote.setSenderName(jsonObjectQuote.getString(KEY_NAME));
                if (jsonObjectQuote.has(KEY_MESSAGE))
                    objQuote.setMyMessage(jsonObjectQuote.getString(KEY_MESSAGE));
                if (jsonObjectQuote.has(KEY_QUOTE))
                    originalQuote = jsonObjectQuote.getString(KEY_QUOTE);
                if (jsonObjectQuote.has(KEY_TYPE))
                    objQuote.setMessageType(jsonObjectQuote.getInt(KEY_TYPE));
                if (jsonObjectQuote.has(KEY_SEQ))
                    objQuote.setSequence(jsonObjectQuote.getLong(KEY_SEQ));
                if (jsonObjectQuote.has(KEY_QUOTED_TYPE)) {
                    quoteType = jsonObjectQuote.getInt(KEY_QUOTED_TYPE);
                    objQuote.setQuotedType(quoteType);
                }
                // flag records whether there is real excerpt text; quoted text is wrapped in
                // double quotes, while an empty excerpt of a media or link type is replaced by its
                // label and left bare.
                boolean flag = originalQuote != null && !originalQuote.isEmpty();
                String finalOriginalQuote = originalQuote;
                int stringResrouce = 0;
                // Example: quotedType 3 with an empty excerpt gives the image label, and with "hi"
                // it gives "hi" in double quotes.
                switch (quoteType) {
                    case 2:
                        stringResrouce = context.getResources().getIdentifier("voice_message", "string", "com.bradera");
                        if (!flag) {
                            finalOriginalQuote = context.getString(stringResrouce);
                        }
                        break;
                    case 3:
                        stringResrouce = context.getResources().getIdentifier("image", "string", "com.bradera");
                        if (!flag) {
                            finalOriginalQuote = context.getString(stringResrouce);
                        }
                        break;
                    case 4:
                        stringResrouce = context.getResources().getIdentifier("video", "string", "com.bradera");
                        if (!flag) {
                            finalOriginalQuote = context.getString(stringResrouce);
                        }
                        break;
                    case 5:
                        stringResrouce = context.getResources().getIdentifier("audio", "string", "com.bradera");
                        if (!flag) {
                            finalOriginalQuote = context.getString(stringResrouce);
                        }
                        break;
                    case 6:
                        stringResrouce = context.getResources().getIdentifier("file", "string", "com.bradera");
                        if (!flag) {
                            finalOriginalQuote = context.getString(stringResrouce);
                        }
                        break;
                    case 7:
                        stringResrouce = context.getResources().getIdentifier("fizzlink", "string", "com.bradera");
                        if (!flag) {
                            finalOriginalQuote = context.getString(stringResrouce);
                        }
                        break;
                    default:
                        // Types 0, 1 and any unknown code always wrap the excerpt, so an empty one
                        // becomes a pair of double quotes.
                        flag = true;
                        break;
                }
                objQuote.setQuoteMessage(flag ? ("\"" + finalOriginalQuote + "\"") : finalOriginalQuote);
            } catch (JSONException e) {
                return null;
            }
        }
        return objQuote;
    }


    /**
     * True only when the text parses as a JSON object whose type value is the QUOTE ordinal;
     * non-JSON text or a non-numeric type makes the parse or getInt throw, which returns false.
     */
    public static boolean isQuoteMessage(String message) {
        if (message != null && message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                if (json.has(KEY_TYPE)) {
                    if (json.getInt(KEY_TYPE) == MessageType.QUOTE.ordinal())
                        return true;
                }

            } catch (JSONException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Rebuilds a quote payload with the sender name replaced by modifiedOName, copying only the
     * seven known keys and dropping any others. The name is set only if the input already had one.
     * It returns null for empty input or invalid JSON, e.g. {"id":"7","name":"A","x":1} with "B"
     * gives {"id":"7","name":"B"}.
     */
    public static String replaceQuotedJSONWithAppendData(String inComingMessage, String modifiedOName) {
        if (inComingMessage != null && inComingMessage.length() > 0) {
            try {
                JSONObject json = new JSONObject(inComingMessage);
                JSONObject modifiedQuote = new JSONObject();
                if (json.has(KEY_ID))
                    modifiedQuote.put(KEY_ID, json.getString(KEY_ID));
                if (json.has(KEY_NAME))
                    modifiedQuote.put(KEY_NAME, modifiedOName);
                if (json.has(KEY_MESSAGE))
                    modifiedQuote.put(KEY_MESSAGE, json.getString(KEY_MESSAGE));
                if (json.has(KEY_QUOTE))
                    modifiedQuote.put(KEY_QUOTE, json.getString(KEY_QUOTE));
                if (json.has(KEY_TYPE))
                    modifiedQuote.put(KEY_TYPE, json.getInt(KEY_TYPE));
                if (json.has(KEY_QUOTED_TYPE))
                    modifiedQuote.put(KEY_QUOTED_TYPE, json.getInt(KEY_QUOTED_TYPE));
                if (json.has(KEY_SEQ))
                    modifiedQuote.put(KEY_SEQ, json.getLong(KEY_SEQ));

                return modifiedQuote.toString();

            } catch (JSONException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Reads one value from a JSON object text as a string, coercing non-string values through
     * getString; it returns null when the text is empty, is not JSON or lacks the key.
     */
    public static String getValueFromKey(String key, String inComingMessage) {
        if (inComingMessage != null && inComingMessage.length() > 0) {
            try {
                JSONObject json = new JSONObject(inComingMessage);
                if (json.has(key))
                    return json.getString(key);
                return null;

            } catch (JSONException ex) {
                return null;
            }
        }
        return null;
    }
}
