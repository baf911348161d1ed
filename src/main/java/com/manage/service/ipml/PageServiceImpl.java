/*
 * Supplies home dashboard figures: the locked-user count from the notice mapper, seven days of
 * distinct logins from CacheManager, JVM memory, processor count, CPU temperature from a
 * configured file and disk space per file system root. Each figure is computed afresh on every
 * call; the only shared state is the injected mapper and file path.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_NoticeMapper;
import com.manage.service.cache.CacheManager;
import com.manage.util.DateUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 首页仪表盘
 */
@Service
public class PageServiceImpl {
	/**
	 * 1048576 bytes; the int product fits and widens to long when dividing long sizes.
	 */
	private static final long MB = 1024 * 1024;

	@Autowired
	private Power_NoticeMapper noticeMapper;

	/** CPU 温度传感器文件（千分之一摄氏度） */
	@Value("${cpu.temperature.file}")
	private String cpuTemperatureFile;

	/** 锁定（effective 为 0）的用户数 */
	public Integer selectEffectiveCount() {
		return noticeMapper.selectLockedUserCount();
	}

	/** 近 7 天每天登录的不同用户数：days 日期，counts 人数 */
	public Map<String, List> getEcharts2() {
		// A new formatter per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		List<String> days = new ArrayList<>();
		List<Integer> counts = new ArrayList<>();
		// Offsets -6 to 0 fill both lists oldest first and today last; counts come from in-memory
		// sets, so days before the last restart read 0.
		for (int i = -6; i <= 0; i++) {
			String day = fmt.format(DateUtils.getDate(DateUtils.getDate(), i));
			days.add(day);
			counts.add(CacheManager.getLoginUserCount(day));
		}
		Map<String, List> map = new HashMap<>();
		map.put("days", days);
		map.put("counts", counts);
		return map;
	}

	/** JVM 内存（MB）：names 总内存、已用、空闲，values 对应数值 */
	public Map<String, List> getEcharts3() {
		Runtime rt = Runtime.getRuntime();
		// Each value is truncated to whole MB before subtracting, e.g. total 512 and free 200 give
		// used 312.
		long total = rt.totalMemory() / MB, free = rt.freeMemory() / MB;
		Map<String, List> map = new HashMap<>();
		map.put("names", Arrays.asList("总内存", "已用", "空闲"));
		map.put("values", Arrays.asList(total, total - free, free));
		return map;
	}

	/** 可用处理器数 */
	public int getEcharts4() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** CPU 温度（℃），没有传感器文件时抛出异常 */
	public long getEcharts5() throws Exception {
		// Example: file text "48500" gives 48 after integer division; a missing file or
		// non-numeric text throws.
		return Long.parseLong(new String(Files.readAllBytes(Paths.get(cpuTemperatureFile))).trim()) / 1000;
	}

	/** 每个文件系统根一行：路径、总空间、可用空间（MB） */
	public List<String> getEcharts6() {
		List<String> list = new ArrayList<>();
		for (File root : File.listRoots()) {
			// One line per root, e.g. "/ 总空间:102400MB 可用:51200MB", with sizes truncated to whole
			// MB.
			list.add(root.getPath() + " 总空间:" + root.getTotalSpace() / MB + "MB 可用:" + root.getUsableSpace() / MB + "MB");
		}
		return list;
	}
}
