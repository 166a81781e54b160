package com.dradatro.sinoflow.designer;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Opens a designer file (a workspace or one project) and gives its projects.
 */
public class SinoFloEngine {

  SinoFloWorkspace workspace=new SinoFloWorkspace();

  public SinoFloEngine(String fileName) throws IOException
  {
    RandomAccessFile raf=new RandomAccessFile(fileName,"r");
    try
    {
      workspace.addFrom(raf);
    }
    finally
    {
      raf.close();
    }
  }

  public int getProjNum()
  {
    return workspace.getProcjectCount();
  }

  public SinoFloProject getNthProj(int i)
  {
    return workspace.getNthProject(i);
  }
}
