/*
 * Lets an implementer be told whether its P2P channel has completed.
 */
package com.bradera.service;

public interface IP2PChunkData {

    public void setChannelCompleted(boolean onP2PChannelCompleted);
}
