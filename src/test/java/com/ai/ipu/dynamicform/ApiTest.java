/*
 * Gives the endpoint tests a full Spring context with MockMvc and a JdbcTemplate. It adds helpers
 * that post JSON and check either the reply code or the error thrown, plus a reader for one column
 * of a t_user row.
 */
package com.ai.ipu.dynamicform;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import jakarta.servlet.ServletException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * 接口测试的公共部分：H2上的服务，元数据和业务表t_user见data.sql
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ApiTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * 以JSON请求体调用接口，json中的单引号作双引号
     */
    ResultActions call(String url, String json) throws Exception {
        return mockMvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json.replace('\'', '"')));
    }

    void assertCode(String url, String json, String code) throws Exception {
        call(url, json).andExpect(jsonPath("$.code").value(code));
    }

    /**
     * 调用失败时的错误信息
     */
    String error(String url, String json) {
        // An exception the application does not handle reaches MockMvc wrapped in a
        // ServletException, so the message of its cause is the service's own error text.
        return assertThrows(ServletException.class, () -> call(url, json)).getCause().getMessage();
    }

    Object column(String column, long id) {
        // column is joined into the SQL text, so it must be a plain column name. queryForObject
        // throws when no row has the id.
        return jdbcTemplate.queryForObject("select " + column + " from t_user where id = ?", Object.class, id);
    }
}
