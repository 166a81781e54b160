package com.dradatro.sinoflow.designer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The flows of a procedure: a count, then that many SinoFloInfo records.
 */
public class SinoFloInfos {

  Vector items=new Vector();

  public int getCount()
  {
    return items.size();
  }

  public SinoFloInfo getNthItem(int i)
  {
    return (SinoFloInfo)items.get(i);
  }

  public boolean readFrom(RandomAccessFile raf) throws IOException
  {
    int count=SinoTools.readAInteger(raf);
    for(int i=0;i<count;i++)
    {
      SinoFloInfo info=new SinoFloInfo();
      info.readFrom(raf);
      items.add(info);
    }
    return true;
  }

  /**
   * Returns 1 when an auxiliary flow (Type "辅流") flows into the task, otherwise 0.
   */
  public int findInFlowProp(String taskId)
  {
    for(int i=0;i<items.size();i++)
    {
      SinoFloInfo info=getNthItem(i);
      if(info.getText("NextTaskID").equals(taskId) && info.getText("Type").equals("辅流"))
      {
        return 1;
      }
    }
    return 0;
  }

  /**
   * Rewrites PrevTaskID and NextTaskID equal to oldId.
   */
  public void replaceTaskID(String oldId, String newId)
  {
    for(int i=0;i<items.size();i++)
    {
      SinoFloInfo info=getNthItem(i);
      if(info.getText("PrevTaskID").equals(oldId))
      {
        info.replaceFieldValue("PrevTaskID",newId);
      }
      if(info.getText("NextTaskID").equals(oldId))
      {
        info.replaceFieldValue("NextTaskID",newId);
      }
    }
  }
}
