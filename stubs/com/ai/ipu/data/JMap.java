package com.ai.ipu.data;

import java.util.Map;

/**
 * 框架替身：框架的数据Map
 */
public interface JMap extends Map<String, Object> {
}
