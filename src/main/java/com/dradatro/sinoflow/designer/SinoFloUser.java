/*
 * User document described by four fields: Name, Group, Role and Status.
 */
package com.dradatro.sinoflow.designer;

public class SinoFloUser extends SinoDocBase {
  protected SinoDocField[] FIELDS ={
      new SinoDocField("Name",1,""),
      new SinoDocField("Group",1,""),
      new SinoDocField("Role",1,""),
      new SinoDocField("Status",1,"")
  };
  public SinoFloUser() {
    // Instance field initializers run before this body, so FIELDS is already built when it is
    // installed.
    fields=FIELDS;
  }

}
