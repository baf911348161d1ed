/*
 * MyBatis mapper for operation log rows: insert, listing between a start and end time with its
 * count, and deletion by id, id list or date.
 */
package com.manage.dao;

import com.manage.entity.Power_Log;
import com.manage.vo.Power_LogVo;
import java.util.List;

public interface Power_LogMapper {
	int insert(Power_Log log);

	List<Power_LogVo> selectAll(Power_LogVo log, String startTime, String endTime);

	int getTotal(Power_LogVo log, String startTime, String endTime);

	List<Power_LogVo> selectAllByIds(String ids);

	int deleteByPrimaryKey(Integer logId);

	int deleteByIds(String ids);

	int delLogsByDate(String date);

}
