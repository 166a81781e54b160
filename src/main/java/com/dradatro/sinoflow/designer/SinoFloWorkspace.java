/*
 * Workspace document with ten descriptive fields and a collection of projects held in projs.
 * Counting, iteration, indexing and lookup by name all delegate to projs. addFrom reads a binary
 * header from a RandomAccessFile and then reads either the workspace fields followed by its
 * projects, or only projects.
 */
package com.dradatro.sinoflow.designer;

import com.dradatro.base.log.Logger;

import java.io.RandomAccessFile;

public class SinoFloWorkspace extends SinoDocBase {

  SinoFloProjects projs;

  protected SinoDocField[] FIELDS ={
      new SinoDocField("Name",1,""),
      new SinoDocField("Desc",1,""),
      new SinoDocField("Admin",1,""),
      new SinoDocField("CreateUser",1,""),
      new SinoDocField("CreateDate",1,""),
      new SinoDocField("ModifyUser",1,""),
      new SinoDocField("ModifyDate",1,""),
      new SinoDocField("EffectiveDate",1,""),
      new SinoDocField("URL",1,""),
      new SinoDocField("Version",1,"")
  };

  public SinoFloWorkspace() {
    fields=FIELDS;
    projs=new SinoFloProjects();
  }

  public int getProcjectCount()
  {
      return projs.getCount();
  }

  public SinoFloProject getFirstProject()
  {
    return (SinoFloProject)projs.getFirstItem();
  }

  public SinoFloProject getNextProject()
  {
    return (SinoFloProject)projs.getNextItem();
  }

   public SinoFloProject getNthProject(int i)
  {
    return (SinoFloProject)projs.getNthItem(i);
  }

    public SinoFloProject getProjByName(String pName)
  {
    return (SinoFloProject)projs.getItemByName(pName);
  }

   public boolean addFrom(RandomAccessFile raf)
   {
     try {
         // The header starts with a length-prefixed byte block: a size of 8 reads 8 bytes, and a
         // short read returns false.
         int size=SinoTools.readAInteger(raf);
         byte[] buffer=new byte[size];
         if(raf.read(buffer)<size)
         {
            return false;
         }
         // These two integers are read only to move the file position forward; their values are
         // discarded.
         size=SinoTools.readAInteger(raf);
         size=SinoTools.readAInteger(raf);
         // If the third header byte is 'W', the workspace's own fields are read before the
         // projects; otherwise the projects are read with the extra argument 1.
         if(buffer[2]=='W')
         {
           if(!super.readFrom(raf))
           {
               return false;
           }
           projs.readFrom(raf);
         }
         else
         {
             projs.readFrom(raf,1);
         }
     } catch (Exception e) {
          Logger.logError(e);
        return false;
    }
    return true;
   }
  public void dump()
  {
     projs.dump();
  }
}
