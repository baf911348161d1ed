/*
 * Process-wide static maps, lost on restart: Cache entries by key with expiry checked lazily on
 * read, per-key exception counters, and per-day sets of user names that feed the dashboard login
 * chart.
 */
package com.manage.service.cache;

import com.manage.vo.Power_UserVo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存：令牌与登录错误次数、请求异常计数、每日登录用户
 */
public class CacheManager {
	private static final Map<String, Cache> caches = new ConcurrentHashMap<>();
	private static final Map<String, Integer> excCounts = new ConcurrentHashMap<>();
	private static final Map<String, Set<String>> loginUsers = new ConcurrentHashMap<>();

	public static void putCache(String key, Cache cache) {
		caches.put(key, cache);
	}

	/** 取缓存，不存在或已过期（并移除）时返回 null */
	public static Cache getCacheInfo(String key) {
		Cache cache = caches.get(key);
		if (cache != null && cache.isExpired()) {
			// The two-argument remove drops the entry only if it is still this one, so a fresh
			// entry stored meanwhile survives.
			caches.remove(key, cache);
			return null;
		}
		return cache;
	}

	public static void clearOnly(String key) {
		caches.remove(key);
	}

	/** 移除缓存中同一用户（userId 相同）的所有令牌 */
	public static void removeCacheByObject(Power_UserVo user) {
		// Matches any cached value that is a Power_UserVo with the same userId, whatever its key.
		caches.values().removeIf(c -> c.getValue() instanceof Power_UserVo
				&& ((Power_UserVo) c.getValue()).getUserId().equals(user.getUserId()));
	}

	public static void addExcCount(String key) {
		// The first call stores 1 and each later call adds 1; getExcCount returns null until then.
		excCounts.merge(key, 1, Integer::sum);
	}

	public static Integer getExcCount(String key) {
		return excCounts.get(key);
	}

	public static void addLoginUserCount(String day, String userName) {
		// Kept as a set, so repeat logins by one user on a day count once.
		loginUsers.computeIfAbsent(day, d -> ConcurrentHashMap.newKeySet()).add(userName);
	}

	/** 某天登录过的不同用户数 */
	public static int getLoginUserCount(String day) {
		Set<String> users = loginUsers.get(day);
		return users == null ? 0 : users.size();
	}
}
