/*
 * Holds one directed edge between two tasks of the procedure procedureId, together with its code,
 * description, hint and two integer codes. Every field has a plain getter and setter and starts at
 * 0 or "".
 */
package com.dradatro.sinoflow.dto;

import com.dradatro.base.dto.CheckBoxDTO;

/**
 * One row of SF_FLOW: an edge from task fromTaskId to task toTaskId of a procedure.
 */
public class SfFlowDTO
extends CheckBoxDTO {

	/**
	 * 流向 Table: SF_FLOW
	 *
	 */

	private int procedureId = 0;
	private int fromTaskId = 0;
	private int toTaskId = 0;
	private String flowCode = "";
	private String flowDesc = "";
	/**
	 * flowType and flowProp are bare ints. Their codes appear only in the trailing comments, and
	 * nothing here rejects other values.
	 */
	private int flowType = 0;//0 普通,1 分发,2 循环,3 拾取
	private int flowProp = 0;//0 主流,1,2 辅流
	private String hint = "";

	public int getProcedureId() {
		return procedureId;
	}

	public void setProcedureId(int procedureId) {
		this.procedureId = procedureId;
	}

	public int getFromTaskId() {
		return fromTaskId;
	}

	public void setFromTaskId(int fromTaskId) {
		this.fromTaskId = fromTaskId;
	}

	public int getToTaskId() {
		return toTaskId;
	}

	public void setToTaskId(int toTaskId) {
		this.toTaskId = toTaskId;
	}

	public String getFlowCode() {
		return flowCode;
	}

	public void setFlowCode(String flowCode) {
		this.flowCode = flowCode;
	}

	public String getFlowDesc() {
		return flowDesc;
	}

	public void setFlowDesc(String flowDesc) {
		this.flowDesc = flowDesc;
	}

	public int getFlowType() {
		return flowType;
	}

	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}

	public int getFlowProp() {
		return flowProp;
	}

	public void setFlowProp(int flowProp) {
		this.flowProp = flowProp;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
