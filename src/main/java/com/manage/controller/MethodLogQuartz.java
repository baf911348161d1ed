/*
 * Purges log records on a daily schedule, using a cutoff date derived from log.days, and writes
 * one audit log entry when anything was deleted.
 */
package com.manage.controller;

import com.manage.entity.Power_Log;
import com.manage.service.LogService;
import com.manage.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class MethodLogQuartz {
    
	@Value("${log.days}")
	private Integer LOGDAYS;
	
	@Autowired
	private LogService logServiceImpl;
	
	@Scheduled(cron = "0 0 0 * * ?") // 每天凌晨0点开始执行
	public void clearLog() {
		Date date = DateUtils.getDate();
		// Offsets today by the negated log.days value, so a positive setting yields a cutoff in
		// the past.
		date = DateUtils.getDate(date, -LOGDAYS);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The cutoff is passed as a formatted string, and the returned count drives the audit
		// step.
		int count = logServiceImpl.delLogsByDate(fmt.format(date));
		// No audit entry is written on runs that deleted zero rows.
		if (count != 0) {
			Power_Log log = new Power_Log();
			log.setIp("");
			log.setLogTitle("删除");
			log.setLogContent("定时删除日志："+count+"条");
			log.setCreater("系统自动任务");
			log.setRemark("");
			logServiceImpl.autoInsert(log);
		}
	 }

}
