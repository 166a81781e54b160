/*
 * Holds the projects read from a designer file and gives them out by index, by exact Name match,
 * or through a cursor. getFirstItem resets the cursor to 0, and getNextItem returns items until it
 * passes the end, then null. The cursor lives in the object, so two interleaved walks disturb each
 * other.
 */
package com.dradatro.sinoflow.designer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The projects of a designer file, with a cursor for getFirstItem/getNextItem.
 */
public class SinoFloProjects {

  Vector items=new Vector();
  int current=0;

  public int getCount()
  {
    return items.size();
  }

  public SinoDocBase getFirstItem()
  {
    current=0;
    return getNextItem();
  }

  public SinoDocBase getNextItem()
  {
    if(current>=items.size())
    {
      return null;
    }
    return (SinoDocBase)items.get(current++);
  }

  public SinoDocBase getNthItem(int i)
  {
    return (SinoDocBase)items.get(i);
  }

  public SinoDocBase getItemByName(String name)
  {
    for(int i=0;i<items.size();i++)
    {
      if(getNthItem(i).getText("Name").equals(name))
      {
        return getNthItem(i);
      }
    }
    return null;
  }

  /**
   * Reads a count, then that many projects.
   */
  public boolean readFrom(RandomAccessFile raf) throws IOException
  {
    return readFrom(raf,SinoTools.readAInteger(raf));
  }

  /**
   * Reads exactly count projects back to back and appends them, so a second call adds to the list
   * rather than replacing it.
   */
  public boolean readFrom(RandomAccessFile raf,int count) throws IOException
  {
    for(int i=0;i<count;i++)
    {
      SinoFloProject prj=new SinoFloProject();
      prj.readFrom(raf);
      items.add(prj);
    }
    return true;
  }

  public void dump()
  {
    for(int i=0;i<items.size();i++)
    {
      SinoDocBase item=getNthItem(i);
      for(int j=0;j<item.fields.length;j++)
      {
        System.out.println(item.fields[j].name+"="+item.fields[j].value);
      }
    }
  }
}
