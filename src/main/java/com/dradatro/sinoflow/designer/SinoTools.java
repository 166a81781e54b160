package com.dradatro.sinoflow.designer;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the primitive values of a designer file: little-endian int32 and length-prefixed GBK text.
 */
public class SinoTools {

  public static int readAInteger(RandomAccessFile raf) throws IOException
  {
    return Integer.reverseBytes(raf.readInt());
  }

  public static String readAString(RandomAccessFile raf) throws IOException
  {
    byte[] buffer=new byte[readAInteger(raf)];
    raf.readFully(buffer);
    return new String(buffer,"GBK");
  }
}
