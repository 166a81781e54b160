package com.dradatro.sinoflow.designer;

/**
 * One flow (link) of a procedure, from task PrevTaskID to task NextTaskID.
 */
public class SinoFloInfo extends SinoDocBase {
  protected SinoDocField[] FIELDS ={
      new SinoDocField("Desc",1,""),
      new SinoDocField("PrevTaskID",1,""),
      new SinoDocField("NextTaskID",1,""),
      new SinoDocField("SelectionCode",1,""),
      new SinoDocField("ApplMsg",1,""),
      new SinoDocField("Type",1,""),
      new SinoDocField("PickMode",1,"0"),
      new SinoDocField("DistributeMode",1,"0"),
      new SinoDocField("CycleMode",1,"0")
  };
  public SinoFloInfo() {
    fields=FIELDS;
  }

}
