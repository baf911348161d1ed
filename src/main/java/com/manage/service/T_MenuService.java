/*
 * Service contract returning the slim T_Menu view of a menu by id.
 */
package com.manage.service;

import com.manage.entity.T_Menu;

public interface T_MenuService {
	T_Menu getMenu(Integer id);

}
