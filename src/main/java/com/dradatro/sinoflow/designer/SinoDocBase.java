/*
 * Reads and edits a record held as an ordered array of named text fields. The subclass constructor
 * must assign fields, because the base constructor leaves it null. readFrom then fills the fields
 * in array order, each value a length-prefixed string from SinoTools.
 */
package com.dradatro.sinoflow.designer;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A record of the designer file: the subclass's fields, read in their declared order.
 */
public class SinoDocBase {

  protected SinoDocField[] fields;

  public SinoDocBase() {
  }

  public boolean readFrom(RandomAccessFile raf) throws IOException
  {
    for(int i=0;i<fields.length;i++)
    {
      fields[i].value=SinoTools.readAString(raf);
    }
    return true;
  }

  public String getText(String name)
  {
    for(int i=0;i<fields.length;i++)
    {
      if(fields[i].name.equals(name))
      {
        return fields[i].value;
      }
    }
    return null;
  }

  public int getIntValue(String name)
  {
    // Throws NumberFormatException on non-numeric text, and also on an unknown name, because
    // getText then returns null.
    return Integer.parseInt(getText(name));
  }

  public void replaceFieldValue(String name,String value)
  {
    for(int i=0;i<fields.length;i++)
    {
      if(fields[i].name.equals(name))
      {
        fields[i].value=value;
      }
    }
  }

  public void replaceFieldValue(String name,int value)
  {
    replaceFieldValue(name,String.valueOf(value));
  }
}
