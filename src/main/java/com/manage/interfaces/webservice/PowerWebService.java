package com.manage.interfaces.webservice;

import javax.jws.WebParam;

/**
 * 统一权限接口
 */
@javax.jws.WebService
public interface PowerWebService {
	
	/**根据 token 返回 该用户所拥有的 权限信息
	 * @param token 用户令牌
	 * @param sysFlag  系统标识 
	 */
	public @javax.jws.WebMethod String getInfosByUserId(@WebParam(name = "token") String token,String sysFlag); 
	
	public @javax.jws.WebMethod String tempTest(); 
}
