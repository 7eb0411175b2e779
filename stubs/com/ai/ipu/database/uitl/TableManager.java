package com.ai.ipu.database.uitl;

import com.ai.ipu.database.dao.impl.SqlMgmtDao;
import com.ai.ipu.database.entity.TableEntity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 框架替身：从连接的JDBC元数据读取表的主键
 */
public class TableManager {

    public static TableEntity takeTableEntity(String connName, String tableName) throws SQLException {
        try (Connection connection = SqlMgmtDao.getDataSource(connName).getConnection();
                ResultSet keys = connection.getMetaData().getPrimaryKeys(connection.getCatalog(), null, tableName)) {
            List<String> primaryKeys = new ArrayList<>();
            while (keys.next()) {
                primaryKeys.add(keys.getString("COLUMN_NAME"));
            }
            return new TableEntity(primaryKeys.toArray(new String[0]));
        }
    }
}
