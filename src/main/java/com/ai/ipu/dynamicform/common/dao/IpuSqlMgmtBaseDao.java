/*
 * Base for DAOs that run mapper SQL over one named connection; subclasses use the protected dao,
 * which the constructor builds.
 */
package com.ai.ipu.dynamicform.common.dao;

import com.ai.ipu.database.dao.impl.SqlMgmtDao;

/**
 * DAO基类：dao执行连接connName上mapper中的SQL语句
 */
public abstract class IpuSqlMgmtBaseDao {

    protected SqlMgmtDao dao;

    public IpuSqlMgmtBaseDao(String connName) throws Exception {
        this.dao = new SqlMgmtDao(connName);
    }
}
