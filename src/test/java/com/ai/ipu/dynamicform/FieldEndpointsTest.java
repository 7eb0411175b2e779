/*
 * Checks that the /crud and /dml controllers both list the user service's input and result
 * components, in row order, when given serviceCode as a form parameter.
 */
package com.ai.ipu.dynamicform;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class FieldEndpointsTest extends ApiTest {

    @Test
    void inputAndResultFieldsOfBothControllers() throws Exception {
        for (String prefix : new String[] { "/crud", "/dml" }) {
            // The input components come in row-id order, and name has mandatory "0", the code the
            // component model treats as required.
            mockMvc.perform(post(prefix + "/getSelectParam").param("serviceCode", "user"))
                    .andExpect(jsonPath("$.code").value("0"))
                    .andExpect(jsonPath("$.data[*].mappingField").value(contains("name", "age", "birthday", "status")))
                    .andExpect(jsonPath("$.data[0].mandatory").value("0"));
            // The result components are the id and name columns only.
            mockMvc.perform(post(prefix + "/getResultRows").param("serviceCode", "user"))
                    .andExpect(jsonPath("$.data[*].mappingField").value(contains("id", "name")));
        }
    }
}
