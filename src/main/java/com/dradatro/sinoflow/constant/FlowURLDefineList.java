/*
 * Holds the context-relative path of the flow error page JSP.
 */
package com.dradatro.sinoflow.constant;

/**
 * 功能：URL路径定义列表 </p>
 */
public interface FlowURLDefineList {

    String ERROR_PAGE = "/flow/errorPage.jsp";

}
