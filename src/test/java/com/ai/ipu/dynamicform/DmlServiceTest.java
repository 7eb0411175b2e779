/*
 * Tests the SQL-service update and delete endpoints, and the removal of conditions that have no
 * value. The endpoint cases rely on the userStatus and userDelete services and on the t_user rows
 * set up for the tests.
 */
package com.ai.ipu.dynamicform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ai.ipu.dynamicform.common.util.SqlRemoveParamUtil;

import org.junit.jupiter.api.Test;

class DmlServiceTest extends ApiTest {

    @Test
    void updateFillsInListAndDropsOptionalCondition() throws Exception {
        // The ids list fills the IN condition, so rows 4 and 5 change while row 6 keeps status
        // new.
        assertCode("/dml/update", "{'serviceCode':'userStatus','attrs':{'status':'done'},'condition':{'ids':[4,5]}}", "0");
        assertEquals("done", column("status", 4));
        assertEquals("done", column("status", 5));
        assertEquals("new", column("status", 6));
        // Adding minAge 50 to the condition makes the reply code -1 rather than 0.
        assertCode("/dml/update",
                "{'serviceCode':'userStatus','attrs':{'status':'old'},'condition':{'ids':[6],'minAge':50}}", "-1");
        // With attrs empty, status has no value and is not a component of the service, so the call
        // ends in an error instead of dropping the condition.
        assertEquals("参数[status]没有值，也不是服务的组件",
                error("/dml/update", "{'serviceCode':'userStatus','attrs':{},'condition':{'ids':[6]}}"));
    }

    @Test
    void deleteAndCheckScript() throws Exception {
        assertCode("/dml/delete", "{'serviceCode':'userDelete','attrs':{'id':6}}", "0");
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from t_user where id = 6", Integer.class));
        assertCode("/dml/delete", "{'serviceCode':'userDelete','attrs':{'id':7,'name':'Ann'}}", "-1");
        // For id 99 the userDelete check script does not end in true, so the request fails with
        // the business-check message.
        assertEquals("业务校验不通过", error("/dml/delete", "{'serviceCode':'userDelete','attrs':{'id':99}}"));
    }

    @Test
    void removeConditionsWithoutValue() {
        // Each case runs a replacement and then removeWhere: a bracketed condition before AND, a
        // quoted LIKE after OR (which leaves a trailing space), an IN before ORDER BY, and a sole
        // final condition whose key is escaped.
        assertEquals("select * from t where b = 1",
                SqlRemoveParamUtil.removeWhere(SqlRemoveParamUtil.removePreparedParam("select * from t where (a = #{a}) and b = 1", "a")));
        assertEquals("select * from t where b = 1 ",
                SqlRemoveParamUtil.removeWhere(SqlRemoveParamUtil.removeParam("select * from t where b = 1 or t.a like '${a}%'", "a")));
        assertEquals("select * from t order by b",
                SqlRemoveParamUtil.removeWhere(SqlRemoveParamUtil.removePreparedParam("select * from t where id in (#{ids}) order by b", "ids")));
        assertEquals("select * from t",
                SqlRemoveParamUtil.removeWhere(SqlRemoveParamUtil.removePreparedParam("select * from t where r <= #{r[1]}", "r\\[1\\]")));
    }
}
