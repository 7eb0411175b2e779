package com.ai.ipu.database.dao;

/**
 * 框架替身：以连接名构造DAO
 */
public class IpuDaoManager {

    public static <T> T takeDao(Class<T> clazz, String connName) throws Exception {
        return clazz.getConstructor(String.class).newInstance(connName);
    }
}
