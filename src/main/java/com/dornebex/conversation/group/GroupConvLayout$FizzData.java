package com.dornebex.conversation.group;

import com.bradera.model.Message;

/**
 * Tag object for the Fizzlink container, holding the message, its room and the layout.
 */
public class GroupConvLayout$FizzData
{
    public Message msg;
    public String roomname;
    final GroupConvLayout layout;

    public GroupConvLayout$FizzData(GroupConvLayout layout, String roomname, Message msg)
    {
        this.layout = layout;
        this.roomname = roomname;
        this.msg = msg;
    }
}
