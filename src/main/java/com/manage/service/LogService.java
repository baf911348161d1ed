/*
 * Service contract for writing operation log rows and deleting them by id, id list or cutoff date.
 */
package com.manage.service;

import com.manage.entity.Power_Log;

public interface LogService {
	void insert(Power_Log log);

	void autoInsert(Power_Log log);

	int delLogsByDate(String date);

	void deleteLogById(Integer logId);

	void deleteLogByIds(String ids);

}
