/*
 * Declares a multipart file part whose public shape compiles against MimePart, but every
 * constructor and method throws RuntimeException("Stub!") when called. No instance can be created
 * and no data is ever sent, so the class gives callers only its signatures and the charset,
 * content-type, encoding and filename-parameter constants.
 */
package com.net.multipart;

import java.io.File;
import java.io.OutputStream;

public class FilePart extends MimePart
{
  public static final String DEFAULT_CHARSET = "ISO-8859-1";
  public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
  public static final String BINARY_ENCODING = "binary";
  protected static final String FILENAME_PARAM = "; filename=";
  
  public FilePart(String name, PartSource source)
  {
    // Java requires the super call to come first, so nulls satisfy MimePart's constructor before
    // the throw.
    super(null, null, null, null);
    throw new RuntimeException("Stub!");
  }
  
  public FilePart(String name, PartSource source, String contentType, String charset)
  {
    super(null, null, null, null);
    throw new RuntimeException("Stub!");
  }
  
  public FilePart(String name, File file)
  {
    super(null, null, null, null);
    throw new RuntimeException("Stub!");
  }
  
  public FilePart(String name, File file, String contentType, String charset)
  {
    super(null, null, null, null);
    throw new RuntimeException("Stub!");
  }
  
  public FilePart(String name, String fileName, File file)
  {
    super(null, null, null, null);
    throw new RuntimeException("Stub!");
  }
  
  public FilePart(String name, String fileName, File file, String contentType, String charset)
  {
    super(null, null, null, null);
    throw new RuntimeException("Stub!");
  }
  
  protected PartSource getSource()
  {
    throw new RuntimeException("Stub!");
  }
  
  @Override
  protected void sendData(OutputStream out)
  {
    throw new RuntimeException("Stub!");
  }
  
  @Override
  protected long lengthOfData()
  {
    throw new RuntimeException("Stub!");
  }
  
  @Override
  protected void sendDispositionHeader(OutputStream out)
  {
    throw new RuntimeException("Stub!");
  }
}
