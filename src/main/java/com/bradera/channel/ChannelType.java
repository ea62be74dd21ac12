/*
 * Channel kinds. Their ordinals, 0 to 2, are what the t column is compared against, so reordering
 * them changes which stored rows count as PROTECTED.
 */
package com.bradera.channel;

public enum ChannelType {
    PUBLIC,PRIVATE,PROTECTED;
}
