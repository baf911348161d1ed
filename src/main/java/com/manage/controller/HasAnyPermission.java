/*
 * Shows the tag's body only when the user stored in the session under CURRENT_USER has role id 0,
 * or has a menu whose URL exactly equals one of the comma-separated permissions; otherwise the
 * body is skipped.
 */
package com.manage.controller;

import com.manage.vo.Power_UserVo;
import com.manage.vo.User_Dept_Menu;

import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang3.StringUtils;

/**
 * 检查当前用户是否拥有某些权限中的任一一或多项.
 * 使用示例: <br>
 * &lt;t:hasAnyPermission permissions=&quot;power:employee:query,test:list&quot;&gt; ... &lt;/t:hasAnyPermission&gt;
 * <br>
 * 或者:
 * <br>
 * &lt;t:hasAnyPermission permissions=&quot;power:employee:query&quot;&gt; ... &lt;/t:hasAnyPermission&gt;
 * <br>
 * &lt;t:hasAnyPermission permissions=&quot;test:list&quot;&gt; ... &lt;/t:hasAnyPermission&gt;
 * <br>
 */
public class HasAnyPermission extends TagSupport {

    private String permissions; //权限集合（用逗号分隔）

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public int doStartTag() throws JspException {
        HttpSession session = pageContext.getSession();
        // The permissions attribute must be set. Tokens are not trimmed, so "a, b" yields " b" and
        // would never match a menu URL "b".
        String[] arrPermissions = permissions.split(",");
        //取得当前已登录用户拥有的所有权限
        Power_UserVo user = (Power_UserVo)session.getAttribute("CURRENT_USER");

        // Role id 0 sees the body without any menu check. A user must already be in the session
        // under CURRENT_USER.
        if (user.getRoleId()==0){
        	return TagSupport.EVAL_BODY_INCLUDE;
        }else{
        	List<User_Dept_Menu> hasPermissions = user.getMenuList();
        	if(null != hasPermissions && !hasPermissions.isEmpty()){
        		for(User_Dept_Menu pm : hasPermissions){
        			// Menus with a blank URL are ignored.
        			if(StringUtils.isNoneBlank(pm.getMenuUrl())){
        				 for(String permission : arrPermissions){
                             // Exact, case-sensitive match; the first hit includes the body.
                             if(pm.getMenuUrl().equals(permission)){
                             	return TagSupport.EVAL_BODY_INCLUDE;
                             }
                         }  
        			}
        		}
        	}else{
        		return TagSupport.SKIP_BODY;
        	}
        }
        // Reached when the user has menus but none matches.
        return TagSupport.SKIP_BODY;
        
    }
}
