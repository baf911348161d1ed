/*
 * Adds a list of id-and-name User entries to Power_UserVo.
 */
package com.manage.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 令牌用户及其可见的用户列表
 */
@Getter
@Setter
public class UserVo extends Power_UserVo {
	private List<User> userList;
}
