/*
 * A role record: Name then Desc, read as two length-prefixed text fields.
 */
package com.dradatro.sinoflow.designer;

public class SinoFloRole extends SinoDocBase {
  protected SinoDocField[] FIELDS ={
      new SinoDocField("Name",1,""),
      new SinoDocField("Desc",1,"")
  };
  public SinoFloRole() {
    fields=FIELDS;
  }

}
