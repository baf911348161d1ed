/*
 * Immutable cache entry whose expiry is fixed at construction as an absolute time.
 */
package com.manage.service.cache;

/**
 * 缓存项：timeOut 为存活毫秒数，0 表示永不过期
 */
public class Cache {
	private final String key;
	private final Object value;
	private final long expireAt;

	public Cache(String key, Object value, long timeOut) {
		this.key = key;
		this.value = value;
		// Example: timeOut 60000 at time T stores T+60000; zero or negative stores 0, never
		// expiring.
		this.expireAt = timeOut > 0 ? System.currentTimeMillis() + timeOut : 0;
	}

	public Cache(String key, Object value) {
		this(key, value, 0);
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public boolean isExpired() {
		// Only a time strictly later than expireAt counts as expired.
		return expireAt != 0 && System.currentTimeMillis() > expireAt;
	}
}
