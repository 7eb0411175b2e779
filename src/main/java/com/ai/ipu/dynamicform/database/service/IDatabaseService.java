/*
 * Declares the lookup of a business database from its code.
 */
package com.ai.ipu.dynamicform.database.service;

import com.ai.ipu.dynamicform.database.model.base.Database;

public interface IDatabaseService {

    /**
     * 按编码取业务数据库，不存在时为null
     */
    Database getDatabaseByCode(String code) throws Exception;
}
