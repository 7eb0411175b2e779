package com.ai.ipu.dynamicform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SingleTableCrudTest extends ApiTest {

    @Test
    void deleteByPrimaryKey() throws Exception {
        assertCode("/crud/delete", "{'serviceCode':'user','attrs':{'id':1}}", "0");
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from t_user where id = 1", Integer.class));
        assertCode("/crud/delete", "{'serviceCode':'user','attrs':{'id':1}}", "-1");
        assertEquals("参数[id]为空", error("/crud/delete", "{'serviceCode':'user','attrs':{'name':'Ben'}}"));
    }

    @Test
    void updateWhereConditionHolds() throws Exception {
        assertCode("/crud/update", "{'serviceCode':'user','attrs':{'name':'O\\u0027B','age':33},'condition':{'id':2,'name':'Ben'}}", "0");
        assertEquals("O'B", column("name", 2));
        assertEquals(33, column("age", 2));
        assertEquals("参数[condition]为空", error("/crud/update", "{'serviceCode':'user','attrs':{'status':'x'},'condition':{}}"));
        assertEquals("new", column("status", 2));
    }

    @Test
    void insertTakesDefaultsAndReturnsKey() throws Exception {
        String json = "{'serviceCode':'user','attrs':{'name':'D\\u0027Al','age':'','birthday':'2001-05-06','status':null},'increase':true}";
        Number id = JsonPath.read(call("/crud/insert", json).andExpect(jsonPath("$.code").value("0"))
                .andReturn().getResponse().getContentAsString(), "$.data");
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from t_user where id = ?", id);
        assertEquals("D'Al", row.get("name"));
        assertEquals(18, row.get("age"));
        assertEquals("new", row.get("status"));
        assertEquals("2001-05-06", row.get("birthday").toString());
    }

    @Test
    void insertFieldRules() {
        assertEquals("参数[name]为必填项", error("/crud/insert", "{'serviceCode':'user','attrs':{'name':''}}"));
        assertEquals("参数[name]的格式不正确", error("/crud/insert", "{'serviceCode':'user','attrs':{'name':5}}"));
        assertEquals("参数[name]超出最大长度或最大值", error("/crud/insert", "{'serviceCode':'user','attrs':{'name':'Carlos'}}"));
        assertEquals("参数[age]的格式不正确", error("/crud/insert", "{'serviceCode':'user','attrs':{'name':'Al','age':'x'}}"));
        assertEquals("参数[age]超出最大长度或最大值", error("/crud/insert", "{'serviceCode':'user','attrs':{'name':'Al','age':151}}"));
        assertEquals("参数[birthday]的格式不正确",
                error("/crud/insert", "{'serviceCode':'user','attrs':{'name':'Al','birthday':'2001-02-30'}}"));
    }

    @Test
    void checkScriptRefusesOrFails() throws Exception {
        assertEquals("业务校验不通过",
                error("/crud/update", "{'serviceCode':'userChecked','attrs':{'age':120},'condition':{'id':3}}"));
        assertEquals(32, column("age", 3));
        assertEquals("业务校验脚本执行出错", error("/crud/delete", "{'serviceCode':'userChecked','attrs':{'id':3}}"));
        assertCode("/crud/update", "{'serviceCode':'userChecked','attrs':{'age':50},'condition':{'id':3}}", "0");
        assertEquals(50, column("age", 3));
    }
}
