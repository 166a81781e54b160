/*
 * Reads one project record from the file's current position: the three header fields, then four
 * counted lists in fixed order (groups, roles, users, procedures). Each count is a little-endian
 * int read just before its items. start and end bracket the bytes consumed, so end minus start is
 * the record's length in the file.
 */
package com.dradatro.sinoflow.designer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * A project: its fields, then counted lists of groups, roles, users and procedures. start and end
 * are the file offsets of its bytes.
 */
public class SinoFloProject extends SinoDocBase {

  long start;
  long end;
  Vector groups=new Vector();
  Vector roles=new Vector();
  Vector users=new Vector();
  Vector procs=new Vector();

  protected SinoDocField[] FIELDS ={
      new SinoDocField("Name",1,""),
      new SinoDocField("Desc",1,""),
      new SinoDocField("EffectiveDate",1,"")
  };

  public SinoFloProject() {
    fields=FIELDS;
  }

  public boolean readFrom(RandomAccessFile raf) throws IOException
  {
    // Taken before any read, so start is the offset of the Name field's length prefix.
    start=raf.getFilePointer();
    super.readFrom(raf);
    // A count of zero or below reads no items, and the next count follows at once.
    int count=SinoTools.readAInteger(raf);
    for(int i=0;i<count;i++)
    {
      SinoFloGroup group=new SinoFloGroup();
      group.readFrom(raf);
      groups.add(group);
    }
    count=SinoTools.readAInteger(raf);
    for(int i=0;i<count;i++)
    {
      SinoFloRole role=new SinoFloRole();
      role.readFrom(raf);
      roles.add(role);
    }
    count=SinoTools.readAInteger(raf);
    for(int i=0;i<count;i++)
    {
      SinoFloUser user=new SinoFloUser();
      user.readFrom(raf);
      users.add(user);
    }
    count=SinoTools.readAInteger(raf);
    for(int i=0;i<count;i++)
    {
      SinoFloProcedure proc=new SinoFloProcedure();
      proc.readFrom(raf);
      procs.add(proc);
    }
    // Taken after the last procedure, so end is the offset where whatever follows this project
    // begins.
    end=raf.getFilePointer();
    return true;
  }

  public int getGroupCount()
  {
    return groups.size();
  }

  public SinoFloGroup getNthGroup(int i)
  {
    return (SinoFloGroup)groups.get(i);
  }

  public int getRoleCount()
  {
    return roles.size();
  }

  public SinoFloRole getNthRole(int i)
  {
    return (SinoFloRole)roles.get(i);
  }

  public int getProcedureCount()
  {
    return procs.size();
  }

  public SinoFloProcedure getNthProcedure(int i)
  {
    return (SinoFloProcedure)procs.get(i);
  }
}
