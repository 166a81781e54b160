/*
 * Group document described by two fields, Name and Desc.
 */
package com.dradatro.sinoflow.designer;

public class SinoFloGroup extends SinoDocBase {
  protected SinoDocField[] FIELDS ={
      new SinoDocField("Name",1,""),
      new SinoDocField("Desc",1,"")
  };
  public SinoFloGroup() {
      fields=FIELDS;
   }

}
