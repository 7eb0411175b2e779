package com.ai.ipu.database.dao.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInterceptor;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.apache.ibatis.type.JdbcType;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 框架替身：按连接名执行mapper中的SQL语句（namespace.id），基于MyBatis和PageHelper。
 * 连接（url、user、password）配置在classpath下的database.properties，mapper为classpath下的sql/*.xml。
 * 参数_sql中的${name}先按参数写入文本，其余#{name}由MyBatis绑定。
 */
public class SqlMgmtDao {
    private static final Map<String, SqlSessionFactory> FACTORIES = new ConcurrentHashMap<>();
    private static final Pattern TEXT_PARAM = Pattern.compile("\\$\\{\\s*([^}]+?)\\s*\\}");

    private final SqlSessionFactory factory;

    public SqlMgmtDao(String connName) {
        this.factory = FACTORIES.computeIfAbsent(connName, SqlMgmtDao::build);
    }

    public static DataSource getDataSource(String connName) {
        return new SqlMgmtDao(connName).factory.getConfiguration().getEnvironment().getDataSource();
    }

    private static SqlSessionFactory build(String connName) {
        try (InputStream in = SqlMgmtDao.class.getResourceAsStream("/database.properties")) {
            Properties settings = new Properties();
            settings.load(in);
            HikariDataSource dataSource = new HikariDataSource();
            dataSource.setJdbcUrl(settings.getProperty(connName + ".url"));
            dataSource.setUsername(settings.getProperty(connName + ".user"));
            dataSource.setPassword(settings.getProperty(connName + ".password"));

            Configuration configuration = new Configuration(
                    new Environment(connName, new JdbcTransactionFactory(), dataSource));
            configuration.setJdbcTypeForNull(JdbcType.NULL);
            PageInterceptor pageInterceptor = new PageInterceptor();
            pageInterceptor.setProperties(new Properties());
            configuration.addInterceptor(pageInterceptor);
            for (Resource mapper : new PathMatchingResourcePatternResolver().getResources("classpath*:sql/*.xml")) {
                try (InputStream mapperIn = mapper.getInputStream()) {
                    new XMLMapperBuilder(mapperIn, configuration, mapper.toString(), configuration.getSqlFragments())
                            .parse();
                }
            }
            return new SqlSessionFactoryBuilder().build(configuration);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<Map<String, Object>> executeSelect(String namespace, String id, Map<String, Object> params)
            throws Exception {
        writeIn(params);
        try (SqlSession session = factory.openSession(true)) {
            return session.selectList(namespace + "." + id, params);
        }
    }

    /**
     * 分页查询，返回PageHelper的Page（含总数）
     */
    public List<Map<String, Object>> executeSelect(String namespace, String id, Map<String, Object> params,
            int pageNumber, int pageSize) throws Exception {
        writeIn(params);
        try (SqlSession session = factory.openSession(true)) {
            PageHelper.startPage(pageNumber, pageSize);
            return session.selectList(namespace + "." + id, params);
        }
    }

    public int executeInsert(String namespace, String id, Map<String, Object> params) throws Exception {
        writeIn(params);
        try (SqlSession session = factory.openSession(true)) {
            return session.insert(namespace + "." + id, params);
        }
    }

    public int executeDelete(String namespace, String id, Map<String, Object> params) throws Exception {
        writeIn(params);
        try (SqlSession session = factory.openSession(true)) {
            return session.delete(namespace + "." + id, params);
        }
    }

    /**
     * MyBatis不展开_sql自身所含的${name}，在此按参数写入
     */
    private static void writeIn(Map<String, Object> params) {
        MetaObject values = SystemMetaObject.forObject(params);
        Matcher matcher = TEXT_PARAM.matcher(String.valueOf(params.get("_sql")));
        StringBuilder sql = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(sql, Matcher.quoteReplacement(String.valueOf(values.getValue(matcher.group(1)))));
        }
        params.put("_sql", matcher.appendTail(sql).toString());
    }
}
