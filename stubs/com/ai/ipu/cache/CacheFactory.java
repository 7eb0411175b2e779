package com.ai.ipu.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 框架替身：按名称取缓存，同名取同一个
 */
public class CacheFactory {
    private static final Map<String, ICache> CACHES = new ConcurrentHashMap<>();

    public static ICache getCache(String name) {
        return CACHES.computeIfAbsent(name, key -> new ICache() {
        });
    }
}
