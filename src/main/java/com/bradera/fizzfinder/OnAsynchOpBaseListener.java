package com.bradera.fizzfinder;

/**
 * Marker interface for operation-based asynch callback listeners.
 */

public interface OnAsynchOpBaseListener
{
}
