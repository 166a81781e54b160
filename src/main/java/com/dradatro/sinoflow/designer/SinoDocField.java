package com.dradatro.sinoflow.designer;

/**
 * One named field of a designer file record. Type 1 is text: an int32 little-endian byte length
 * followed by that many GBK bytes.
 */
public class SinoDocField {

  String name;
  int type;
  String value;

  public SinoDocField(String name,int type,String defaultValue)
  {
    this.name=name;
    this.type=type;
    this.value=defaultValue;
  }
}
