package com.dradatro.sinoflow.constant;

/**
 * 功能：Sino框架产品自用请求属性定义列表 </p>
 */
public interface ReqAttributeList {

    /**
     * 常量对象
     */
    public static final String ERROR_MSG = "ERROR_MSG";

}
