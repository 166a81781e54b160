/*
 * Reads one procedure record from the file's current position. It reads the nine header fields
 * through the base reader, then a little-endian task count and that many tasks, then the flow
 * list, in that order. Tasks keep file order, so getNthTask(i) is the i-th task read. getTaskByID
 * searches them one by one for the first exact TaskID match and returns null if none matches.
 */
package com.dradatro.sinoflow.designer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * A procedure: its fields, a count and that many tasks, then its flows.
 */
public class SinoFloProcedure extends SinoDocBase {

  Vector tasks=new Vector();
  SinoFloInfos flows=new SinoFloInfos();

  /**
   * This field order is the on-disk order, so reordering or inserting a field shifts every later
   * read of the record.
   */
  protected SinoDocField[] FIELDS ={
      new SinoDocField("Name",1,""),
      new SinoDocField("Desc",1,""),
      new SinoDocField("CreateUser",1,""),
      new SinoDocField("CreateDate",1,""),
      new SinoDocField("ModifyUser",1,""),
      new SinoDocField("InBasketMode",1,"0"),
      new SinoDocField("ProcDuration",1,"0"),
      new SinoDocField("Remarks",1,""),
      new SinoDocField("URL",1,"")
  };

  public SinoFloProcedure() {
    fields=FIELDS;
  }

  public boolean readFrom(RandomAccessFile raf) throws IOException
  {
    super.readFrom(raf);
    int count=SinoTools.readAInteger(raf);
    for(int i=0;i<count;i++)
    {
      SinoFloTask task=new SinoFloTask();
      task.readFrom(raf);
      tasks.add(task);
    }
    return flows.readFrom(raf);
  }

  public int getTaskCount()
  {
    return tasks.size();
  }

  public SinoFloTask getNthTask(int i)
  {
    return (SinoFloTask)tasks.get(i);
  }

  public SinoFloTask getTaskByID(String taskId)
  {
    for(int i=0;i<tasks.size();i++)
    {
      if(getNthTask(i).getText("TaskID").equals(taskId))
      {
        return getNthTask(i);
      }
    }
    return null;
  }

  public int getFlowCount()
  {
    return flows.getCount();
  }

  public SinoFloInfo getNthFlow(int i)
  {
    return flows.getNthItem(i);
  }
}
