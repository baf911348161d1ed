package com.manage.interfaces.webservice;

import com.manage.vo.PowerTree;

import java.util.List;

/**
 * 用户角色树  接口
 */
@javax.jws.WebService
public interface RoleAndUserTreeWebService {
	/**获取角色权限树
	 */
	public @javax.jws.WebMethod
	List<PowerTree> getRolePowerTree();
	
}
