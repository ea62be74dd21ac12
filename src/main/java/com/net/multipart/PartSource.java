package com.net.multipart;

/**
 * Where a file part's bytes come from.
 */
public interface PartSource
{
}
