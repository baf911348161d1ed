/*
 * Thin LogService implementation that forwards each call to Power_LogMapper.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_LogMapper;
import com.manage.entity.Power_Log;
import com.manage.service.LogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogServiceImpl implements LogService {
	@Autowired
	private Power_LogMapper logMapper;

	@Override
	public void insert(Power_Log log) {
		logMapper.insert(log);
	}

	/** 定时任务写的日志 */
	@Override
	public void autoInsert(Power_Log log) {
		// Performs exactly the same mapper insert as insert().
		logMapper.insert(log);
	}

	/** 删除 date（yyyy-MM-dd HH:mm:ss）之前的日志，返回删除条数 */
	@Override
	public int delLogsByDate(String date) {
		return logMapper.delLogsByDate(date);
	}

	@Override
	public void deleteLogById(Integer logId) {
		logMapper.deleteByPrimaryKey(logId);
	}

	@Override
	public void deleteLogByIds(String ids) {
		// The mapper's affected-row count is discarded, so callers cannot tell whether any row
		// matched.
		logMapper.deleteByIds(ids);
	}
}
