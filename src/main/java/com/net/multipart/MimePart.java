package com.net.multipart;

import java.io.OutputStream;

/**
 * One part of a multipart body: its name, content type, charset and transfer encoding, with the
 * pieces a subclass writes (its disposition header and its data) and the length of that data.
 */
public abstract class MimePart
{
  private final String name;
  private final String contentType;
  private final String charset;
  private final String transferEncoding;

  public MimePart(String name, String contentType, String charset, String transferEncoding)
  {
    this.name = name;
    this.contentType = contentType;
    this.charset = charset;
    this.transferEncoding = transferEncoding;
  }

  protected abstract void sendData(OutputStream out);

  protected abstract long lengthOfData();

  protected abstract void sendDispositionHeader(OutputStream out);
}
