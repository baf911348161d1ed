/*
 * MyBatis mapper returning a user's Power_User_Dict record by user id.
 */
package com.manage.dao;

import com.manage.vo.Power_User_Dict;

public interface Power_User_DictMapper {
	Power_User_Dict selectDictIdByUserId(Integer userId);

}
