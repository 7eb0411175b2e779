package com.ai.ipu.cache;

/**
 * 框架替身：框架的缓存，项目未调用其成员
 */
public interface ICache {
}
