/*
 * Service contract listing User_Dept_Menu rows with the same six filters as
 * Power_MenuMapper.selectUserDeptMenu.
 */
package com.manage.service;

import com.manage.vo.User_Dept_Menu;
import java.util.List;

public interface User_Dept_MenuService {
	List<User_Dept_Menu> selectAll(String userName, String sysFlag, Integer userId, Integer roleId, Integer sysId, Integer hospitalId);

}
