/*
 * Static helpers for workflow code in four groups. Text helpers split and join user lists on ';'
 * and ','. Parsers read flow strings built from nested [..] and {..} groups holding attr'value'
 * pairs. Mask helpers walk dot-separated group paths whose segments may be '*', '***', '+' or
 * '+++'. Query helpers build an SQL model, run it with SimpleQuery on the caller's Connection, and
 * join one column from every row into a delimited string. getAttributeFlowStr relies on
 * getFlowStr, which relies on findMatchPattern; getJsonData reads the chosen item. The mask
 * methods recurse one segment at a time, splitting at the first dot.
 */
package com.dradatro.sinoflow;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.PoolPassivateException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfDelegationModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.utilities.CaseRoutine;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供一些静态方法.
 * 提供基本数据类型值，对象转换为字符串的方法
 * 提供字符串分割，合并，查询等方法
 */
public class util {
    /**
     * Private, so no instance can be created from outside the class.
     */
    private util() {

    }

    /**
     * 获得分割数组
     * @param src 字符串
     * @param sep 分割字符
     * @return 字符串数组
     */
    public static String[] explode(String src, String sep) {
        // sep is a regular expression, so '.' or '|' must be escaped, and trailing empty pieces
        // are dropped: explode("a;;b;", ";") gives [a, "", b].
        return src.split(sep);
    }

    /**
     * 获得分割列表
     * @param src 字符串
     * @param sep 分割字符
     * @return 字符串列表
     */
    public static List explodeToList(String src, String sep) {
        List strList = new ArrayList();
        // Arrays.asList returns a fixed-size view, so the pieces are copied into an ArrayList that
        // callers can grow or shrink.
        String[] strArr = explode(src, sep);
        strList.addAll(Arrays.asList(strArr));
        return strList;
    }
    
    /**
     * 获得分割列表
     * @param src 字符串
     * @return 字符串列表
     */
    public static List explodeToUserList(String src) {
        // Splits on ';' first and then each piece on ',', flattening both levels: "a,b;c" gives
        // [a, b, c]. Pieces are not trimmed.
        List srcList = new ArrayList();
        String[] strArr = explode(src, ";");
        for (int i = 0; i < strArr.length; i++) {
            String tempStr = strArr[i];
            String[] strArr2 = explode(tempStr, ",");
            srcList.addAll(Arrays.asList(strArr2));
        }
        return srcList;
    }

    /**
     * 将数组按照分割字符合并成字符串
     * @param srcArr 数组
     * @param sep 分割字符
     * @return 字符串
     */
    public static String implode(String[] srcArr, String sep) {
        // Puts sep between elements and never after the last one; an empty array gives "".
        String retStr = "";
        for (int i = 0; i < srcArr.length; i++) {
            retStr += srcArr[i];
            if (i != srcArr.length - 1) {
                retStr += sep;
            }

        }
        return retStr;
    }
    /**
     * 将列表按照分割字符合并成字符串
     * @param srcList 列表
     * @param sep 分割字符
     * @return 字符串
     */
    public static String implode(List srcList, String sep) {
        // A null entry adds nothing, but its separator is still written: [a, null, b] with ";"
        // gives "a;;b". Non-null entries are trimmed before joining.
        String retStr = "";
        for (int i = 0; i < srcList.size(); i++) {
            if(srcList.get(i) != null)
            	retStr += srcList.get(i).toString().trim();
            if (i != srcList.size() - 1) {
                retStr += sep;
            }

        }
        return retStr;
    }
    /**
     * 判断字符串是否在列表里
     * @param srcList 列表
     * @param searchContent 搜索内容
     * @return 是否在列表里
     */
    public static boolean inList(List srcList,String searchContent) {
        // Each list entry is trimmed before comparing, but searchContent is not, so " a" never
        // matches an entry "a". searchContent must be non-null.
        for(int i = 0 ; i < srcList.size() ; i++){
        	if(searchContent.equals(srcList.get(i).toString().trim()))
        		return true;
        }
        return false;
    }
    /**
     * 获得分隔符数目
     * @param src 字符串
     * @param separator 分隔符
     * @return 分隔符数目
     */
    public static int getSepCount(String src,char separator) {
    	// Null or empty input counts as zero separators.
    	if(src == null || src.equals(""))
    		return 0;
    	int count = 0;
    	for(int i = 0; i < src.length(); i++){
    		if(src.charAt(i) == separator)
    			count ++;
    	}
    	return count;
    }
    /**
     * 查找匹配的标记
     * @param src 字符串
     * @return 匹配标记的字符串
     */
    private static String findMatchPattern(String src) {
    	// Returns the balanced group that starts at index 0: "" for empty input, null when the
    	// first character is neither '[' nor '{', and the whole string when the group never
    	// closes. Only the bracket type that opened the group is counted, so '{' inside a '['
    	// group is ignored.
    	char sPattern;
    	char cPattern;
    	int count = 1;
    	if(src == null || src.equals("")){
    		return "";
    	}
    	if(src.charAt(0) == '['){
    		sPattern = '[';
    		cPattern = ']';
    	}else if(src.charAt(0) == '{'){
    		sPattern = '{';
    		cPattern = '}';
    	}else{
    		return null;
    	}
    	// count starts at 1 for the opening bracket. A closing bracket is subtracted before the
    	// zero check and an opening one is added after it. Trace for "[a[b]]c": '[' at 2 gives 2,
    	// ']' at 4 gives 1, ']' at 5 gives 0, so the result is "[a[b]]".
    	for(int i = 1; i < src.length(); i++){
    		if(src.charAt(i) == cPattern)
    			count -- ;
    		if(count == 0)
    			return src.substring(0,i+1);
    		if(src.charAt(i) == sPattern)
    			count++;
    	}
    	// Reached only when the brackets never balance; the whole input is returned as if it were
    	// one group.
    	return src;
    }
    
    /**
     * 获得流程字符串
     * @param src
     * @return
     */
    public static List getFlowStr(String src) {
    	// Null or empty input gives null, not an empty list, so callers must check before
    	// iterating.
    	if(src == null || src.equals(""))
    		return null ;
    	List strList = new ArrayList();
    	String str = src;
    	// Cuts top-level groups off the front one at a time. One separator character is assumed
    	// after each group and skipped. Trace for "{a'1'},{b'2'}" (length 13): the first group has
    	// length 6, so the remainder is substring(7) = "{b'2'}"; that is then a whole group
    	// shorter than 6+2, so the loop ends with two items.
    	while(!str.equals("")){
    		String temp = findMatchPattern(str);
    		// A remainder that does not start with a bracket is kept as one final item. Setting
    		// str to "" is what ends the loop.
    		if(temp == null || temp.equals("")){
    			strList.add(str);
    			str = "";
    		}else{
    			strList.add(temp);
    			// When at most the group plus one character is left, nothing follows the
    			// separator. This also stops the loop when findMatchPattern returned the whole
    			// unbalanced string.
    			if(str.length() < temp.length()+2)
    				str = "";
    			else
    				str = str.substring(temp.length()+1,str.length());
    		}
    	}
    	return strList;
    }
    
    /**
     * 获得包含某个属性的流程字符串
     * @param str
     * @param attribute
     * @return
     */
    public static String getAttributeFlowStr(String str,String attribute) {
    	// Returns null for null or empty input, and when no item carries the attribute.
    	if(str == null || str.equals("") || attribute == null || attribute.equals(""))
    		return null ;
    	if(str.charAt(0) == '['){
    		// An outer '[' is removed by dropping the first and last characters, so the last
    		// character is taken to be the matching ']'.
    		return getAttributeFlowStr(str.substring(1,str.length()-1),attribute);
    	}
    	// Searches depth-first in item order and returns the first hit. Nested '[' items are
    	// searched recursively, and a plain item is returned whole when getJsonData finds a
    	// non-empty value for the attribute in it.
    	List flowList = getFlowStr(str);
		for(int i = 0; i < flowList.size(); i++){
			String tempStr = (String) flowList.get(i);
			if(tempStr.charAt(0) == '['){
		    	tempStr = getAttributeFlowStr(tempStr.substring(1,tempStr.length()-1),attribute);
		    	if(tempStr != null && !tempStr.equals(""))
		    		return tempStr;
		    }else{
		    	if(!getJsonData((String) flowList.get(i),attribute).equals(""))
		    		return (String) flowList.get(i);
		    }
		}
		return null;
    }
    /**
     * 判断是否包涵了*或者+符号
     * @param name
     * @return
     */
    public static boolean isMask(String name){
    	// Splits at the first dot and tests both halves recursively, so any segment can make the
    	// path a mask. Only "*", "***", "+" and "+++" count, so "**" does not. A leading dot
    	// leaves left as "", which is not a mask. Example: "a.*.b" is true through its middle
    	// segment.
    	String left = "";
    	int i = name.indexOf(".");
    	if(i < 0){
    		if(name.equals("*") || name.equals("***") || name.equals("+") || name.equals("+++"))
    			return true;
    		else
    			return false;
    	}else{
    		if(i != 0)
    			left = name.substring(0,i);
    		return isMask(left) || isMask(name.substring(i+1, name.length()));
    	}
    }
    /**
     * 判断是否包涵了*符号
     * @param name
     * @return
     */
    public static boolean isStar(String name){
    	// Same recursion as isMask, but only a segment exactly "*" counts; "***" does not.
    	String left = "";
    	int i = name.indexOf(".");
    	if(i < 0){
    		if(name.equals("*"))
    			return true;
    		else
    			return false;
    	}else{
    		if(i != 0)
    			left = name.substring(0,i);
    		return isStar(left) || isStar(name.substring(i+1, name.length()));
    	}
    }
    /**
     * 判断是否包涵了+符号
     * @param name
     * @return
     */
    public static boolean isPlus(String name){
    	// Same recursion as isMask, but only a segment exactly "+" counts; "+++" does not.
    	String left = "";
    	int i = name.indexOf(".");
    	if(i < 0){
    		if(name.equals("+"))
    			return true;
    		else
    			return false;
    	}else{
    		if(i != 0)
    			left = name.substring(0,i);
    		return isPlus(left) || isPlus(name.substring(i+1, name.length()));
    	}
    }
    /**
     * 根据掩码返回被选组计算需要的最大选择数
     * @param name
     * @return
     */
    public static int needGroupSelected(String name){
    	// Takes the largest value over all segments: "*" or "***" give 1, "+" or "+++" give 2,
    	// anything else 0. Example: "a.*.+" gives max(0, max(1, 2)) = 2.
    	int i = name.indexOf(".");
    	if(i < 0){
    		if(name.equals("*") || name.equals("***"))
    			return 1;
    		else if(name.equals("+") || name.equals("+++"))
    			return 2;
    		else
    			return 0;
    	}else{
			return Math.max(needGroupSelected(name.substring(0,i)),needGroupSelected(name.substring(i+1, name.length())));
    	}
    }
    /**
     * 获得掩码组
     * @param maskGroup 掩码组
     * @param handlerGroup 处理组
     * @param plusGroup 加权组
     * @return
     */
    public static String getMaskGroup(String maskGroup,String handlerGroup,String plusGroup){
    	// Walks maskGroup, handlerGroup and plusGroup segment by segment together. Each "***" is
    	// replaced by the matching handlerGroup segment and each "+++" by the matching plusGroup
    	// segment; single "*" and "+" are kept. Both group arguments must be non-null; pass "" for
    	// none. A path with no mask left is returned unchanged, which ends the recursion.
    	if(!isMask(maskGroup))
    		return maskGroup;
    	String handler;
    	String plus;
    	int srcCount = maskGroup.indexOf(".");
    	int handlerCount = handlerGroup.indexOf(".");
    	// Only a dot after index 0 counts as a split. Otherwise the rest becomes "", so every
    	// later segment of that group is missing for the recursion.
    	if(handlerCount > 0)
    		handler = handlerGroup.substring(handlerCount+1, handlerGroup.length());
    	else
    		handler = "";
    	int plusCount = plusGroup.indexOf(".");
    	if(plusCount > 0)
    		plus = plusGroup.substring(plusCount+1, plusGroup.length());
    	else
    		plus = "";
    	// Trace for getMaskGroup("a.***.c", "h1.h2.h3", ""): "a" is kept and recursion gets
    	// ("***.c", "h2.h3", ""). "***" becomes "h2" and recursion gets ("c", "h3", ""). "c" is
    	// not a mask, so the result is "a.h2.c".
    	if(srcCount > 0){
    		String srcLeft = maskGroup.substring(0,srcCount);
    		if(srcLeft.equals("+++")){
    			if(plusCount > 0)
    				return plusGroup.substring(0,plusCount)+"."+getMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    			else
    				if(plusGroup.equals(""))
    					return "+."+getMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    				else
    					return plusGroup+"."+getMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    		}else if(srcLeft.equals("***")){
    			if(handlerCount > 0)
    				return handlerGroup.substring(0,handlerCount)+"."+getMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    			else
    				if(handlerGroup.equals(""))
    					return "*."+getMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    				else
    					return handlerGroup+"."+getMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    		}else
    			return srcLeft+"."+getMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    	}else{
    		if(maskGroup.equals("+++")){
    			if(plusCount > 0)
    				return plusGroup.substring(0,plusCount);
    			else
    				if(plusGroup.equals(""))
    					return "+";
    				else
    					return plusGroup;
    		}else if(maskGroup.equals("***")){
    			if(handlerCount > 0)
    				return handlerGroup.substring(0,handlerCount);
    			else
    				if(handlerGroup.equals(""))
    					return "*";
    				else
    					return handlerGroup;
    		}else
    			return maskGroup;
    	}
    }
    /**
     * 转换掩码
     * @param maskGroup 掩码组
     * @param handlerGroup 处理组
     * @param plusGroup 加权组
     * @return
     */
    public static String convertMaskGroup(String maskGroup,String handlerGroup,String plusGroup){
    	// Same parallel walk as getMaskGroup, but single "*" and "+" are replaced too. Example:
    	// convertMaskGroup("+.x", "", "p1.p2") gives "p1.x", while getMaskGroup keeps "+.x".
    	if(!isMask(maskGroup))
    		return maskGroup;
    	String handler;
    	String plus;
    	int srcCount = maskGroup.indexOf(".");
    	int handlerCount = handlerGroup.indexOf(".");
    	if(handlerCount > 0)
    		handler = handlerGroup.substring(handlerCount+1, handlerGroup.length());
    	else
    		handler = "";
    	int plusCount = plusGroup.indexOf(".");
    	if(plusCount > 0)
    		plus = plusGroup.substring(plusCount+1, plusGroup.length());
    	else
    		plus = "";
    	if(srcCount > 0){
    		String srcLeft = maskGroup.substring(0,srcCount);
    		if(srcLeft.equals("+++") || srcLeft.equals("+")){
    			if(plusCount > 0)
    				return plusGroup.substring(0,plusCount)+"."+convertMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    			else
    				if(plusGroup.equals(""))
    					return "+."+convertMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    				else
    					return plusGroup+"."+convertMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    		}else if(srcLeft.equals("***") || srcLeft.equals("*")){
    			if(handlerCount > 0)
    				return handlerGroup.substring(0,handlerCount)+"."+convertMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    			else
    				if(handlerGroup.equals(""))
    					return "*."+convertMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    				else
    					return handlerGroup+"."+convertMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    		}else
    			return srcLeft+"."+convertMaskGroup(maskGroup.substring(srcCount+1, maskGroup.length()),handler,plus);
    	}else{
    		if(maskGroup.equals("+++") || maskGroup.equals("+")){
    			if(plusCount > 0)
    				return plusGroup.substring(0,plusCount);
    			else
    				if(plusGroup.equals(""))
    					return "+";
    				else
    					return plusGroup;
    		}else if(maskGroup.equals("***") || maskGroup.equals("*")){
    			if(handlerCount > 0)
    				return handlerGroup.substring(0,handlerCount);
    			else
    				if(handlerGroup.equals(""))
    					return "*";
    				else
    					return handlerGroup;
    		}else
    			return maskGroup;
    	}
    }
    /**
     * 判断是否同一组
     * @param maskGroup 掩码组
     * @param compGroup 比较组
     * @return 是否同一组
     */
    public static boolean isSameGroupWithMask(String maskGroup,String compGroup){
    	// Equal strings match at once. When both paths still have a dot past index 0, a mask first
    	// segment in maskGroup matches any first segment of compGroup and equal first segments
    	// also continue; both then drop one segment and recurse. Example: ("*.b", "x.b") strips to
    	// ("b", "b") and is true.
    	boolean isSame = false;
    	if(maskGroup.equals(compGroup))
    		return true;
    	int srcCount = maskGroup.indexOf(".");
    	int destCount = compGroup.indexOf(".");
    	if(srcCount > 0 && destCount > 0){
    		String srcLeft = maskGroup.substring(0,srcCount);
    		if(isMask(srcLeft))
    			return isSameGroupWithMask(maskGroup.substring(srcCount+1, maskGroup.length()),compGroup.substring(destCount+1, compGroup.length()));
    		String destLeft = compGroup.substring(0,destCount);
    		if(srcLeft.equals(destLeft))
    			return isSameGroupWithMask(maskGroup.substring(srcCount+1, maskGroup.length()),compGroup.substring(destCount+1, compGroup.length()));
    	}else{
    		// At least one side has no usable dot here. If isMask finds a mask anywhere in
    		// maskGroup, a dot-free compGroup matches: ("*", "x") is true and ("*", "x.y") is
    		// false. Otherwise plain equality decides.
    		if(isMask(maskGroup)){
    			if(compGroup.indexOf(".") < 0)
    				return true;
    			else
    				return false;
    		}else
    			return maskGroup.equals(compGroup);
    	}
    	// Reached only when both sides have a dot and their first segments differ with no mask, so
    	// the result is false.
    	return isSame;
    }
    
    /**
     * Counts dot-separated segments: "a.b.c" gives 3, "a." gives 2, and null or "" gives 0.
     */
    public int groupLevel(String grp){
        if (grp == null || grp.length() == 0){
            return 0;
         }
        int count = 0;
        for (int i = 0; i < grp.length(); i++){
        	if(grp.charAt(i) == '.')
        		count++;
        }
    	return count + 1;
    }
    /**
     * Copies every character except '/' and '&': "a/b&c" gives "abc". A null url is not accepted.
     */
    public String changeURLString(String url){
        String resultStr = "";
        for(int i = 0; i < url.length(); i++){
            switch(url.charAt(i)){
                case '/':
                case '&':
                	break;
                default:
                    resultStr = resultStr + url.charAt(i);
                    break;
            }
        }
        return resultStr;
    }
    
    /**
     * 根据组名和用户名获得用户名字
     * @param projName
     * @param groupName
     * @param roleName
     * @param conn
     * @return
     */
    public static String getUsersByGroupAndRole(String projName,String groupName,String roleName, Connection conn){
        // Joins USERNAME from every group member row with ';'. Query failures are logged and not
        // rethrown, so the names gathered before the failure are returned, possibly "".
        SfUserBaseDTO users = new SfUserBaseDTO();
        SQLModel sqlModel = new SfUserBaseModel(null, users).getGroupUsersModel(projName,groupName,roleName);
        String allUsers = "";
        try {
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                if(rs.getSize() > 0){
                    for(int i = 0; i < rs.getSize(); i++){
                        Row row = rs.getRow(i);
                        if(i != 0){
                            allUsers += ";";
                        }
                        //不加最后的分号
                        allUsers += row.getStrValue("USERNAME");
                        
                    }
                }
            }
        }
        catch (PoolPassivateException ex) {
            Logger.logError(ex);
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
        }
        catch (QueryException ex) {
            Logger.logError(ex);
        }
        return allUsers;
    }

    /**
     * 根据组名和用户名获得用户名和登录名
     * @param projName
     * @param groupName
     * @param roleName
     * @param conn
     * @return
     */
    
    public static String getLoginNameByGroupAndRole(String projName,String groupName,String roleName, Connection conn){
        // Joins LOGIN_NAME with ',' rather than the ';' used by getUsersByGroupAndRole. A group
        // name containing '+' or '*' returns "" before any query runs, even though the model has
        // already been built.
        SfUserBaseDTO users = new SfUserBaseDTO();
        SQLModel sqlModel = new SfUserBaseModel(null, users).getGroupUsersModel(projName,groupName,roleName);
        String allUsers = "";
        //如果包含+号或者*号，那么直接返回空的值
        if(groupName.indexOf("+") >= 0 || groupName.indexOf("*") >= 0){
        	return allUsers;
        }
        try {
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                if(rs.getSize() > 0){
                    for(int i = 0; i < rs.getSize(); i++){
                        Row row = rs.getRow(i);
                        if(i != 0){
                            allUsers += ",";
                        }
                        //不加最后的逗号
                        allUsers += row.getStrValue("LOGIN_NAME");                        
                    }
                }
            }
        }
        catch (PoolPassivateException ex) {
            Logger.logError(ex);
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
        }
        catch (QueryException ex) {
            Logger.logError(ex);
        }
        return allUsers;
    }
    
 
    /**
     * 根据组名和用户名获得用户名和登录名
     * @param projName
     * @param groupName
     * @param roleName
     * @param handler
     * @param conn
     * @return
     */
    
    public static String getLoginNameByGroupAndRole(String projName,String groupName,String roleName,String handler, Connection conn){
        // With an empty handler, every LOGIN_NAME is joined with ','. Otherwise only rows whose
        // LOGIN_NAME appears in handler are kept. Example with members alice and bob: handler
        // "bob;carol" gives "bob".
        SfUserBaseDTO users = new SfUserBaseDTO();
        SQLModel sqlModel = new SfUserBaseModel(null, users).getGroupUsersModel(projName,groupName,roleName);
        String allUsers = "";
        try {
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                if(rs.getSize() > 0){
                    for(int i = 0; i < rs.getSize(); i++){
                        Row row = rs.getRow(i);
                        if(handler == null || handler.equals("")){
							if(!allUsers.equals("")){
								allUsers += ",";
							}
							//不加最后的逗号
							allUsers += row.getStrValue("LOGIN_NAME");
                        }else{
							// LOGIN_NAME must equal a whole ';' or ',' separated entry of the
							// handler text.
							if(inList(explodeToUserList(handler), row.getStrValue("LOGIN_NAME"))){
								//不加最后的逗号
								if(!allUsers.equals(""))
									allUsers += ",";
								allUsers += row.getStrValue("LOGIN_NAME");
							}
                        }
                    }
                    // When no row passed the filter, every member is listed instead, each as
                    // LOGIN_NAME/groupName. Example: handler "dave" with group G gives
                    // "alice/G,bob/G". Callers therefore get bare login names from the filtered
                    // path and suffixed names from this fallback.
                    if(allUsers.equals("")){
                        for(int i = 0; i < rs.getSize(); i++){
                            Row row = rs.getRow(i);
                            if(!allUsers.equals("")){
        		               	allUsers += ",";
                            }
                            //不加最后的逗号
                            allUsers += row.getStrValue("LOGIN_NAME")+"/"+groupName;
                        }                    	
                    }
                }
            }
        }
        catch (PoolPassivateException ex) {
            Logger.logError(ex);
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
        }
        catch (QueryException ex) {
            Logger.logError(ex);
        }
        return allUsers;
    }    
    
    
    
    /**
     * 根据组名和用户名获得用户名和登录名
     * @param projName
     * @param groupName
     * @param roleName
     * @param conn
     * @return
     */
    public static String getUsernamesByGroupAndRole(String projName,String groupName,String roleName, Connection conn){
        // Each entry is USERNAME/groupName, joined with ','. Example: members Ann and Bo of group
        // G give "Ann/G,Bo/G".
        SfUserBaseDTO users = new SfUserBaseDTO();
        SQLModel sqlModel = new SfUserBaseModel(null, users).getGroupUsersModel(projName,groupName,roleName);
        String realnames = "";
        try {
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                if(rs.getSize() > 0){
                    for(int i = 0; i < rs.getSize(); i++){
                        Row row = rs.getRow(i);
                        if(!realnames.equals("")){
    		               	realnames += ",";
                        }
                        realnames += row.getStrValue("USERNAME")+"/"+groupName;                        
                    }
                }
            }
        }
        catch (PoolPassivateException ex) {
            Logger.logError(ex);
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
        }
        catch (QueryException ex) {
            Logger.logError(ex);
        }
        return realnames;
    }    
    
    /**
     * 根据组名和用户名获得用户名和登录名
     * @param projName
     * @param groupName
     * @param roleName
     * @param handler
     * @param conn
     * @return
     */
    public static String getUsernamesByGroupAndRole(String projName,String groupName,String roleName,String handler, Connection conn){
        SfUserBaseDTO users = new SfUserBaseDTO();
        SQLModel sqlModel = new SfUserBaseModel(null, users).getGroupUsersModel(projName,groupName,roleName);
        String realnames = "";
        try {
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                if(rs.getSize() > 0){
                    for(int i = 0; i < rs.getSize(); i++){
                        Row row = rs.getRow(i);
                        // Rows are filtered by LOGIN_NAME, but the output is USERNAME/groupName,
                        // so both this path and the fallback use the same format.
                        if(handler == null || handler.equals("")){
							if(!realnames.equals("")){
								realnames += ",";
							}
							realnames += row.getStrValue("USERNAME")+"/"+groupName;
                        }else{
							if(inList(explodeToUserList(handler), row.getStrValue("LOGIN_NAME"))){
								//不加最后的逗号
								if(!realnames.equals(""))
									realnames += ",";
								realnames += row.getStrValue("USERNAME")+"/"+groupName;
							}                       	
                        }
                    }
                    // If handler matched no row, the entry for every member is written, just as
                    // with an empty handler.
                    if(realnames.equals("")){
                        for(int i = 0; i < rs.getSize(); i++){
                            Row row = rs.getRow(i);
                            if(!realnames.equals("")){
        		               	realnames += ",";
                            }
                            realnames += row.getStrValue("USERNAME")+"/"+groupName;                        
                        }                    	
                    }
                }
            }
        }
        catch (PoolPassivateException ex) {
            Logger.logError(ex);
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
        }
        catch (QueryException ex) {
            Logger.logError(ex);
        }
        return realnames;
    }    
    
    /**
     * 获得已经读取过的用户
     * @param all 全部用户
     * @param unread 未读取用户
     * @return 已经读取过的用户
     */
    public static String getReadUsers(String all, String unread){
		// Keeps the entries of all that are not in unread, in their original order and with
		// duplicates. Entries are compared after trimming. Example: all "a;b;c" with unread "b"
		// gives "a;c". implode trims the kept entries when joining.
		List allArray = explodeToList(all, ";");
		List unreadArray = explodeToList(unread, ";");
		List readArray = new ArrayList();
		for (int i = 0; i < allArray.size(); i++) {
			boolean found = false;
			String user = allArray.get(i).toString().trim();
			for (int j = 0; j < unreadArray.size(); j++) {
				String unreadUser = unreadArray.get(j).toString().trim();
				if(user.equals(unreadUser)) {
					found = true;
					break;
				}
			}
			if(!found){
				readArray.add(allArray.get(i));
			}
		}
    	return implode(readArray, ";");
    }
    
    /**
     * 从FLOWSTR中获得JSON串数据
     * @param status
     * @param attr
     * @return
     */
    public static String getJsonData(String status,String attr){
        // Plain text search, not JSON parsing. Only text before the first '}' is scanned for attr
        // followed by a single quote, and the value runs up to the next single quote. The value
        // must be closed by that quote before the first '}'. Because it is a substring search,
        // attr "me" also matches "name'".
        String retStr = "";
        if(status == null || status.equals("") || status.equals("''") || status.equals("\"\""))
            return retStr;
        int count = status.indexOf("}");
        String str = "";
        if(count >= 0)
        	str = status.substring(0,count);
        else
        	str = status;
        String temp = attr + "'";
        // Trace for status "{name'abc',x'1'}" and attr "name": temp "name'" is found at 1, so
        // start = 6. The next quote is 3 characters later, giving "abc".
        int start = str.indexOf(temp);
        if(start < 0)
            return retStr;
        else
            start += temp.length();
        int end = str.substring(start,str.length()).indexOf("\'");
        return str.substring(start,start+end);
    }
    public static List getJsonList(String src){
    	// Cuts out each '{' up to the first '}' after it, with no nesting. Text outside braces is
    	// dropped, and an unclosed final brace keeps the rest. Example: "x{a}y{b" gives ["{a}",
    	// "{b"].
    	List retList = new ArrayList();
    	int start = src.indexOf("{");
    	String remain = src;
    	while(start >= 0){
    		int end = remain.indexOf("}", start);
    		if(end >= 0){
    			retList.add(remain.substring(start, end+1));
    			remain = remain.substring(end+1, remain.length());
    			start = remain.indexOf("{");
    		}else{
    			retList.add(remain.substring(start,remain.length()));
    			start = -1;
    		}
    	}
    	return retList;
    }
    /**
     * 获得String参数的值,并且把双引号或单引号去掉
     * @param para 参数值
     * @return String值
     */
    public static String getReqPara(String para){
        // Null becomes "". When the value is longer than one character and starts with a quote,
        // the first and last characters are removed without checking the last one: "'ab" gives
        // "a".
        String retPara = "";
        if(para != null)
            retPara = para;
        if(retPara.length() > 1 && (retPara.startsWith("\"") || retPara.startsWith("\'")))
            retPara = retPara.substring(1,retPara.length()-1);
        return retPara;        
    }
    /**
     * 获得request中参数为String的值,并且把双引号或单引号去掉
     * @param req request
     * @param paraName 参数名
     * @return String值
     */
    public static String getReqPara(HttpServletRequest req,String paraName){
        // A missing request parameter gives "" and the same quote stripping applies.
        String retPara = req.getParameter(paraName);
        if(retPara == null)
            retPara = "";
        if(retPara.length() > 1 && (retPara.startsWith("\"") || retPara.startsWith("\'")))
            retPara = retPara.substring(1,retPara.length()-1);
        return retPara;
    }
    /**
     * 获得JSONObject中参数为String的值,并且把双引号或单引号去掉
     * @param jObj JSONObject
     * @param paraName 参数名
     * @return String值
     */
    public static String getReqPara(JSONObject jObj,String paraName) throws JSONException{
        String retPara = getParameter(jObj, paraName);
        if(retPara == null)
            retPara = "";
        if(retPara.length() > 1 && (retPara.startsWith("\"") || retPara.startsWith("\'")))
            retPara = retPara.substring(1,retPara.length()-1);
        return retPara;
    }
    public static String getParameter(JSONObject jObj,String paraName) throws JSONException{
    	// org.json's get throws JSONException for a missing key, which propagates to the caller. A
    	// JSON null comes back as JSONObject.NULL, whose text is "null".
    	Object obj = jObj.get(paraName);
    	if(obj == null)
    		return "";
        return jObj.get(paraName).toString();    	
    }
    /**
     * 获得实际办理的用户
     * @param act DTO对象
     * @param user 用户
     * @return 实际办理的用户
     * @throws SQLModelException
     * @throws QueryException
     * @throws ContainerException
     */
    public static String getHandler(SfActInfoDTO act,SfUserBaseDTO user,Connection conn) throws SQLModelException, QueryException, ContainerException{
        // A task-user string with no ',' or ';' is returned unchanged. Otherwise the rows of the
        // delegation query for the user's id are scanned in order, and the first LOGIN_NAME
        // present in the task users wins. If none is present, the user's own login name is
        // returned.
        if(act.getSfactTaskUsers().indexOf(",") < 0 && act.getSfactTaskUsers().indexOf(";") < 0)
            return act.getSfactTaskUsers();
        SQLModel sqlModel = new SfDelegationModel(null, null).getDelegateUser(user.getUserId());
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()){
            RowSet set = simpleQuery.getSearchResult();
            // ',' is turned into ';' so one split covers both separators. Example: "a,b;c" with
            // delegation rows x and b gives "b".
            List taskUsers = explodeToList(act.getSfactTaskUsers().replaceAll(",", ";"),";");
            for(int i = 0; i < set.getSize(); i++){
                String loginName = set.getRow(i).getStrValue("LOGIN_NAME");
                if(inList(taskUsers,loginName)){
                    return loginName;
                }
            }
        }
        return user.getLoginName();
    }
    /**
     * 获得实际办理的用户
     * @param users 办理人
     * @param user 用户
     * @return 实际办理的用户
     * @throws SQLModelException
     * @throws QueryException
     * @throws ContainerException
     */
    public static String getHandler(String users,SfUserBaseDTO user,Connection conn) throws SQLModelException, QueryException, ContainerException{
        // Same steps as the activity overload, but the task users are passed directly as text.
        if(users.indexOf(",") < 0 && users.indexOf(";") < 0)
            return users;
        SQLModel sqlModel = new SfDelegationModel(null, null).getDelegateUser(user.getUserId());
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()){
            RowSet set = simpleQuery.getSearchResult();
            List taskUsers = explodeToList(users.replaceAll(",", ";"),";");
            for(int i = 0; i < set.getSize(); i++){
                String loginName = set.getRow(i).getStrValue("LOGIN_NAME");
                if(inList(taskUsers,loginName)){
                    return loginName;
                }
            }
        }
        return user.getLoginName();
    }
    /**
     * 获得实际处理用户
     * @param handlers 办理人
     * @param users 办理人可选处理人
     * @return 实际处理用户
     */
    public static String getHandler(String handlers,String users){
    	// Walks handlers from last to first and keeps those present in users (split on both ';'
    	// and ','), so the result is reversed. Example: handlers "a;b;c" with users "c,a" gives
    	// "c;a".
    	List hList = explodeToList(handlers, ";");
		List uList = explodeToUserList(users);
		String retUsers = "";
		for(int i = hList.size() - 1; i >= 0; i--)
			if(inList(uList,(String) hList.get(i))){
				if(!retUsers.equals(""))
					retUsers +=";";				
				retUsers +=hList.get(i);
			}		
		return retUsers;
    }
    
    /**
     * usernames and realnames are read as parallel lists after turning ',' into ';', so position j
     * of one names position j of the other. Each handler, in order, adds the realname at every
     * matching position. Example: handlers "u2", usernames "u1,u2" and realnames "R1;R2" give
     * "R2". realnames must have an entry at every matched position.
     */
    public static String getHandlerRealnames(String handlers,String usernames,String realnames){
    	String retRealnames = "";
    	realnames = realnames.replaceAll(",",";");
    	String users = usernames.replaceAll(",",";");
    	List hList = explodeToList(handlers, ";");
		List uList = explodeToList(users, ";");
		List rList = explodeToList(realnames, ";");
		for(int i = 0; i < hList.size(); i++)
			for(int j = 0; j < uList.size(); j++)
				if(hList.get(i).equals(uList.get(j))){
					if(!retRealnames.equals(""))
						retRealnames +=";";				
					retRealnames +=(String)rList.get(j);
				}
		return retRealnames;
    }
    
    /**
     * 获得DTO对象
     * @param loginName 登录名
     * @return DTO对象
     */
    public static SfUserBaseDTO getUserbaseDTO(String loginName,Connection conn) throws QueryException{
        // Only the login name is set on the probe DTO before the model is built. The DTO class is
        // named before the query runs, and the first result is cast to SfUserBaseDTO. No match
        // gives null.
        SfUserBaseDTO user = new SfUserBaseDTO();
        user.setLoginName(loginName);
        SQLModel sqlModel = new SfUserBaseModel(null, user).getMuxDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(user.getClass().getName());
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()){
            return (SfUserBaseDTO)simpleQuery.getFirstDTO();
        }else
            return null;
    }
    
    /**
     * 获得DTO对象
     * @param userId 用户ID
     * @return DTO对象
     */
    public static SfUserBaseDTO getUserbaseDTOByID(int userId,Connection conn) throws QueryException{
        // Same lookup keyed by the primary key: only userId is set. No match gives null.
        SfUserBaseDTO user = new SfUserBaseDTO();
        user.setUserId(userId);
        SQLModel sqlModel = new SfUserBaseModel(null, user).getPrimaryKeyDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(user.getClass().getName());
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()){
            return (SfUserBaseDTO)simpleQuery.getFirstDTO();
        }else
            return null;
    }
    /**
     * 获得已完成办理的用户
     * @param actId 活动ID
     * @return 已完成办理的用户
     */
    public static String getCycleFinishedUsers(String actId,Connection conn) throws QueryException, SQLModelException, ContainerException{
        // The activity is loaded first because the query takes its case and task ids, not actId.
        // SFACT_COMPLETE_USER values are joined with ';'.
        CaseRoutine cr = new CaseRoutine();
        SfActInfoDTO act = cr.getAct(actId,conn);
        SQLModel sqlModel = new SfActInfoModel(null, null).getCycleFinishedModel(act.getSfactCaseId(), act.getSfactTaskId());
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        String finished = "";
        if(simpleQuery.hasResult()){
            RowSet rs = simpleQuery.getSearchResult();
            for(int i = 0; i < rs.getSize(); i++){
                Row row = rs.getRow(i);
                if(!finished.equals(""))
                    finished += ";";
                finished += row.getStrValue("SFACT_COMPLETE_USER");
            }
        }
        return finished;
    }
    /**
     * 获得已完成办理的用户
     * @param act SfActInfoDTO对象
     * @return 已完成办理的用户
     */
    public static String getCycleFinishedUsers(SfActInfoDTO act,Connection conn) throws QueryException, SQLModelException, ContainerException{
        // Same query as the actId overload, using the ids already held by the DTO.
        SQLModel sqlModel = new SfActInfoModel(null, null).getCycleFinishedModel(act.getSfactCaseId(), act.getSfactTaskId());
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        String finished = "";
        if(simpleQuery.hasResult()){
            RowSet rs = simpleQuery.getSearchResult();
            for(int i = 0; i < rs.getSize(); i++){
                Row row = rs.getRow(i);
                if(!finished.equals(""))
                    finished += ";";
                finished += row.getStrValue("SFACT_COMPLETE_USER");
            }
        }
        return finished;
    }
    /**
     * 获得未完成办理的用户
     * @param actId 活动ID
     * @return 未完成办理的用户
     */
    public static String getCycleUnfinishedUsers(String actId,Connection conn) throws QueryException, SQLModelException, ContainerException{
        // Loads the activity for its case and task ids, then joins SFACT_CYCLE_USERS from every
        // row with ';'.
        CaseRoutine cr = new CaseRoutine();
        SfActInfoDTO act = cr.getAct(actId,conn);
        SQLModel sqlModel = new SfActInfoModel(null, null).getCycleUnfinishedModel(act.getSfactCaseId(), act.getSfactTaskId());
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        String unfinished = "";
        if(simpleQuery.hasResult()){
            RowSet rs = simpleQuery.getSearchResult();
            for(int i = 0; i < rs.getSize(); i++){
                Row row = rs.getRow(i);
                if(!unfinished.equals(""))
                    unfinished += ";";
                unfinished += row.getStrValue("SFACT_CYCLE_USERS");
            }
        }
        return unfinished;
    }
    /**
     * 获得未完成办理的用户
     * @param act SfActInfoDTO对象
     * @return 未完成办理的用户
     */
    public static String getCycleUnfinishedUsers(SfActInfoDTO act,Connection conn) throws QueryException, SQLModelException, ContainerException{
        // Same query as the actId overload, using the ids already held by the DTO.
        SQLModel sqlModel = new SfActInfoModel(null, null).getCycleUnfinishedModel(act.getSfactCaseId(), act.getSfactTaskId());
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        String unfinished = "";
        if(simpleQuery.hasResult()){
            RowSet rs = simpleQuery.getSearchResult();
            for(int i = 0; i < rs.getSize(); i++){
                Row row = rs.getRow(i);
                if(!unfinished.equals(""))
                    unfinished += ";";
                unfinished += row.getStrValue("SFACT_CYCLE_USERS");
            }
        }
        return unfinished;
    }    
    /**
     * 获得姓名
     * @param loginNames 登录名
     * @return 姓名
     */
    public static String getRelanames(String loginNames,Connection conn) throws QueryException, ContainerException{
        // Joins USERNAME from every row with ';' in the order the query returns them. No result
        // gives "".
        SQLModel sqlModel = new SfUserBaseModel(null, null).getSfUserRealnameModel(loginNames);
    	SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()){
            RowSet rs = simpleQuery.getSearchResult();
            String realnames = "";
            for(int i = 0; i < rs.getSize(); i++){
                Row row = rs.getRow(i);
                if(!realnames.equals(""))
                	realnames += ";";
                realnames += row.getStrValue("USERNAME");
            }
            return realnames;
        } else
            return "";
    }
    /**
     * 字符串转整型
     * @param src String
     * @return 整型
     */
    public static int strToInt(String src){
        // Null or empty gives 0. Other text that is not an integer, including text with
        // surrounding spaces, makes parseInt throw NumberFormatException.
        if(src != null && !src.equals(""))
            return Integer.parseInt(src);
        return 0;
    }
    /**
     * 字符串转浮点型
     * @param src String
     * @return 浮点型
     */
    public static double strToDouble(String src){
        // Null or empty gives 0.0. Double.parseDouble trims whitespace, but other bad text throws
        // NumberFormatException.
        if(src != null && !src.equals(""))
            return Double.parseDouble(src);
        return 0;
    }
    /**
     * 字符串转长整型
     * @param src String
     * @return 长整型
     */
    public static long strToLong(String src){
        // Null or empty gives 0. Text that is not a valid long, or is out of range, throws
        // NumberFormatException.
        if(src != null && !src.equals(""))
            return Long.parseLong(src);
        return 0;
    }
    /**
     * 字符串转短整型
     * @param src String
     * @return 短整型
     */
    public static short strToShort(String src){
        // Null or empty gives 0. Values outside -32768..32767 throw NumberFormatException.
        if(src != null && !src.equals(""))
            return Short.parseShort(src);
        return 0;
    }
    /**
     * 字符串转字节型
     * @param src String
     * @return 字节型
     */
    public static byte strToByte(String src){
        // Null or empty gives 0. Values outside -128..127 throw NumberFormatException.
        if(src != null && !src.equals(""))
            return Byte.parseByte(src);
        return 0;
    }
    /**
     * 字符串转单精度型
     * @param src String
     * @return 单精度型
     */
    public static float strToFloat(String src){
        // Null or empty gives 0.0f. Bad text throws NumberFormatException.
        if(src != null && !src.equals(""))
            return Float.parseFloat(src);
        return 0;
    }
    /**
     * 字符串转布尔型
     * @param src String
     * @return 布尔型
     */
    public static boolean strToBoolean(String src){
        // Only "true", in any letter case, gives true. Every other text gives false and never
        // throws.
        if(src != null && !src.equals(""))
            return Boolean.parseBoolean(src);
        return false;
    }
    /**
     * 获得GB编码的字符串
     * @param src
     * @return
     */
    public static String getGBString(String src) throws UnsupportedEncodingException{
    	// Characters GBK cannot encode become replacement bytes, so a failed round trip shows the
    	// text is not plain GBK. In that case the ISO-8859-1 bytes are read again as UTF-8, which
    	// restores UTF-8 text that had been decoded as ISO-8859-1.
    	String gbStr = new String(src.getBytes("GBK"),"GBK");
    	if(gbStr.equals(src))
    		return src;
    	else
    		return new String(src.getBytes("ISO-8859-1"),"UTF-8");
    }
    /**
     * 根据组名和用户名获得用户名字
     * @param projName
     * @param groupName
     * @param roleName
     * @param conn
     * @return
     */
    public static String[] getNamesByGroupAndRole(String projName,String groupName,String roleName, Connection conn){
        SfUserBaseDTO users = new SfUserBaseDTO();
        SQLModel sqlModel = new SfUserBaseModel(null, users).getGroupUsersModel(projName,groupName,roleName);
        // Two parallel ','-separated lists in row order: index 0 holds login names and index 1
        // holds USERNAME/groupName. Both stay "" when nothing is found or the query fails.
        String[] names = new String[2];
        names[0] = "";
        names[1] = "";
        try {
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                if(rs.getSize() > 0){
                    for(int i = 0; i < rs.getSize(); i++){
                        Row row = rs.getRow(i);
                        if(!names[0].equals("")){
                        	names[0] += ",";
                        	names[1] += ",";
                        }
                        names[0] += row.getStrValue("LOGIN_NAME");
                        names[1] += row.getStrValue("USERNAME")+"/"+groupName;
                    }
                }
            }
        }
        catch (PoolPassivateException ex) {
            Logger.logError(ex);
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
        }
        catch (QueryException ex) {
            Logger.logError(ex);
        }
        return names;
    }
    /**
     * 根据组名和用户名获得用户名
     * @param projName
     * @param groupName
     * @param roleName
     * @param handler
     * @param conn
     * @return
     */
    public static String[] getNamesByGroupAndRole(String projName,String groupName,String roleName,String handler, Connection conn){
        SfUserBaseDTO users = new SfUserBaseDTO();
        // The handler is passed into the model itself, rather than filtered here as in the other
        // handler overloads.
        SQLModel sqlModel = new SfUserBaseModel(null, users).getGroupUsersModel(projName,groupName,roleName,handler);
        String[] names = new String[2];
        names[0] = "";
        names[1] = "";
        try {
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                if(rs.getSize() > 0){
                    for(int i = 0; i < rs.getSize(); i++){
                        Row row = rs.getRow(i);
                        if(!names[0].equals("")){
                        	names[0] += ",";
                        	names[1] += ",";
                        }
                        names[0] += row.getStrValue("LOGIN_NAME");
                        names[1] += row.getStrValue("USERNAME")+"/"+groupName;
                    }
                }else{
                	// The fallback to the handler-free overload runs only when hasResult() is true
                	// but the row set is empty. It replaces both lists.
                	names = getNamesByGroupAndRole(projName,groupName,roleName,conn);
                }
            }
        }
        catch (PoolPassivateException ex) {
            Logger.logError(ex);
        }
        catch (ContainerException ex) {
            Logger.logError(ex);
        }
        catch (QueryException ex) {
            Logger.logError(ex);
        }
        catch (Exception ex) {
        	// Any other exception is also logged, so this overload returns whatever names were
        	// built rather than throwing.
        	Logger.logError(ex);
        }
        return names;
    }
}
