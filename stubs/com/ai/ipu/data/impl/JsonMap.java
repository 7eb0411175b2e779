package com.ai.ipu.data.impl;

import com.ai.ipu.data.JMap;

import java.util.HashMap;

/**
 * 框架替身：JMap的实现
 */
public class JsonMap extends HashMap<String, Object> implements JMap {
}
