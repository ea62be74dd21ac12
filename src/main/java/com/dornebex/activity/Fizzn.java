package com.dornebex.activity;

import com.bradera.model.Comment;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Utils;

/**
 * Builds the FizzLink that shares a status comment.
 */
public class Fizzn {

    /**
     * A shared-link comment already holds fizzlink JSON, whose fields are taken as they are. Any
     * other comment shares its own slink, its text and its local file; the sender is the own pin
     * when createdByMe, else the comment's sender.
     */
    public static FizzLink getSlink(Comment comment, boolean createdByMe, CatfishRESTAPI.MessageType type) {
        String sender = createdByMe || comment.getSender() == null ? CatfishService.getUserPIN() : comment.getSender().getId();
        String text = comment.getStatusComment();
        if (type == CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT) {
            return new FizzLink(sender, Utils.getSlinkFromJson(text, "filename"), Utils.getSlinkFromJson(text, "message"),
                    Utils.getSlinkFromJson(text, "filesize"), Utils.getSlinkFromJson(text, "filepath"),
                    Utils.getSlinkFromJson(text, "slink"), Utils.getSlinkFromJson(text, "simplelink"), null,
                    Utils.getSlinkFromJson(text, "mt"));
        }
        String path = comment.getDataFilePath();
        if (path == null || path.isEmpty()) path = comment.getImageFilePath();
        if (path == null || path.isEmpty()) path = comment.getVoiceFilePath();
        String name = path == null || path.isEmpty() ? "" : path.substring(path.lastIndexOf('/') + 1);
        return new FizzLink(sender, name, text, "", path, "", comment.getSlink(), null, "");
    }
}
