/*
 * Calls the single-table DAO and the SQL-service DAO directly, taking each from IpuDaoManager for
 * connection business_1, and checks form queries against the t_user rows with ids 10 to 13. The
 * checks cover paged queries with a total count, conditions typed by page component, lookups by
 * column values, rejection of a key that is not a column, and optional conditions dropped from
 * configured SQL.
 */
package com.ai.ipu.dynamicform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ai.ipu.basic.util.IpuBaseException;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamicform.crudservice.dao.SingleTableServiceDao;
import com.ai.ipu.dynamicform.dml.dao.DmlServiceDao;
import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelCha;
import com.github.pagehelper.Page;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * 查询调用：按调用方的方式取DAO，查data.sql中id为10到13的行
 */
class QueryDaoTest extends ApiTest {

    @Test
    void formSelectPagesTypedConditions() throws Exception {
        // business_1 follows the business_<id> connection naming given for Database.
        SingleTableServiceDao dao = IpuDaoManager.takeDao(SingleTableServiceDao.class, "business_1");
        String select = "select id, name, birthday from t_user where name = #{name} and t_user.birthday = #{birthday}"
                + " and id = #{ids} and status = #{status} order by id";
        Map<String, Object> values = new HashMap<>(Map.of("name", "Q", "birthday", List.of("2000-01-01", "2000-03-10"),
                "ids", List.of(10, 11, 12, 13), "status", ""));
        Map<String, String> types = Map.of("name", "input", "birthday", "dateRange", "ids", "checkbox", "status", "select");
        // With the empty select value, the dateRange pair for birthday and the checkbox list of
        // ids, the expected total is 3, and the page returned for arguments 2, 2 holds only row
        // 12.
        List<Map<String, Object>> page = dao.formSelect(select, types, values, 2, 2);
        assertEquals(3, ((Page<?>) page).getTotal());
        assertEquals(List.of(Map.of("id", 12L, "name", "Qc", "birthday", "2000-03-10")), page);
        // The match on a name that contains a $ sign, R$d, must bind and come back unchanged.
        assertEquals(List.of(Map.of("name", "R$d")), dao.formSelect("select name from t_user where age = #{age} and name = #{name}",
                Map.of("age", "select", "name", "select"), Map.of("age", 23, "name", "R$d"), 10, 1));
    }

    @Test
    void formSelectOneByColumnValues() throws Exception {
        SingleTableServiceDao dao = IpuDaoManager.takeDao(SingleTableServiceDao.class, "business_1");
        // The SQL has no WHERE, and the map supplies the column equalities; age 21 and status q
        // select the row named Qb.
        assertEquals("Qb", dao.formSelectOne("select id, name from t_user", Map.of("age", 21, "status", "q")).get("name"));
        // When no row matches, the result is null rather than an exception.
        assertNull(dao.formSelectOne("select id, name from t_user", Map.of("age", 99)));
        // A key that is not a plain column name is rejected with IpuBaseException, and its message
        // quotes the key.
        assertEquals("SQL[age>0 or 1]不合法",
                assertThrows(IpuBaseException.class, () -> dao.formSelectOne("select id from t_user", Map.of("age>0 or 1", 1))).getMessage());
    }

    @Test
    void dmlFormSelectPagesConfiguredSql() throws Exception {
        DmlServiceDao dao = IpuDaoManager.takeDao(DmlServiceDao.class, "business_1");
        // Both components have criteria rule 1, so minAge and names, which have no values, have
        // their conditions dropped.
        ViewModelCha minAge = new ViewModelCha();
        minAge.setMappingField("minAge");
        minAge.setCriteriaRule("1");
        ViewModelCha names = new ViewModelCha();
        names.setMappingField("names");
        names.setCriteriaRule("1");
        String sql = "select id, name from t_user where status = #{status} and age > #{minAge} and id in (#{ids})"
                + " and age >= #{ages[0]} and name >= #{names[10]} and name <= '${names[last]}' order by id";
        // _ids is written in the form ParamPretreatmentUtil.pretreat builds for the list ids. ages
        // has one item, so ages[0] binds 21.
        Map<String, Object> values = new HashMap<>(Map.of("status", "q", "ids", List.of(10, 11, 13), "_ids", "'10','11','13'", "ages", List.of(21)));
        // The expected total is 2, and page arguments 1, 1 return only row 11.
        List<Map<String, Object>> page = dao.formSelect(sql, List.of(minAge, names), values, 1, 1);
        assertEquals(2, ((Page<?>) page).getTotal());
        assertEquals(List.of(11L), page.stream().map(row -> row.get("id")).toList());
    }
}
