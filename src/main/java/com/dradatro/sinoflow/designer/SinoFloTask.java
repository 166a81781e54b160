/*
 * A task record of 32 text fields, read in the listed order. Numeric-looking fields such as DIBID
 * or TaskDuration still arrive as text. getIntValue accepts only whole numbers, so a value like
 * "1.5" would throw.
 */
package com.dradatro.sinoflow.designer;

/**
 * One task of a procedure. DIBID is its kind (133 START, 134 STOP, 170 SPLIT, 169 JOIN, ...).
 */
public class SinoFloTask extends SinoDocBase {
  /**
   * The defaults ("0" or "") hold only until readFrom runs, which overwrites every field. Flows
   * refer to a task by its TaskID through PrevTaskID and NextTaskID.
   */
  protected SinoDocField[] FIELDS ={
      new SinoDocField("TaskID",1,""),
      new SinoDocField("DIBID",1,"0"),
      new SinoDocField("Name",1,""),
      new SinoDocField("Desc",1,""),
      new SinoDocField("TaskGroup",1,""),
      new SinoDocField("TaskRole",1,""),
      new SinoDocField("LaunchProg",1,""),
      new SinoDocField("TaskDuration",1,"0"),
      new SinoDocField("LeadDayMode",1,"0"),
      new SinoDocField("SectionValue",1,""),
      new SinoDocField("HiddenValue",1,""),
      new SinoDocField("JoinConfig",1,"0"),
      new SinoDocField("FlowType",1,"0"),
      new SinoDocField("CaseHandleMode",1,"0"),
      new SinoDocField("CycleMode",1,"0"),
      new SinoDocField("CycleType",1,"0"),
      new SinoDocField("CommentMode",1,"0"),
      new SinoDocField("CommentGroup",1,""),
      new SinoDocField("CommentRole",1,""),
      new SinoDocField("CommentApplmsg",1,""),
      new SinoDocField("CommentSectionValue",1,""),
      new SinoDocField("CommentHiddenValue",1,""),
      new SinoDocField("isShowCopy",1,"0"),
      new SinoDocField("CopyReason",1,""),
      new SinoDocField("CopyHiddenDiv",1,""),
      new SinoDocField("CopyUrl",1,""),
      new SinoDocField("Attribute1",1,""),
      new SinoDocField("Attribute2",1,""),
      new SinoDocField("Attribute3",1,""),
      new SinoDocField("Attribute4",1,""),
      new SinoDocField("Attribute5",1,""),
      new SinoDocField("URL",1,"")
  };
  public SinoFloTask() {
    // Points the base at this instance's own array, so no two tasks share field values.
    fields=FIELDS;
  }

}
