/*
 * Prepares request values for a configured SQL service by copying them, and adds a quoted,
 * comma-joined text form of each list value.
 */
package com.ai.ipu.dynamicform.dml.util;

import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelCha;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL服务的参数预处理
 */
public class ParamPretreatmentUtil {

    /**
     * 取请求的参数值，列表值另以"_参数名"给出：各项为SQL字符串字面量（单引号转义），以逗号连接，供IN (...)写入
     *
     * @param values 请求的参数值，可为null
     * @param fields 服务的组件
     * @return 供DAO绑定的参数
     */
    public static Map<String, Object> pretreat(Map<String, Object> values, List<ViewModelCha> fields) {
        // Builds a new map, so the caller's map is left unchanged; null values give an empty map.
        Map<String, Object> params = new HashMap<>();
        if (values == null) {
            return params;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // The original value is always kept under its own key as well.
            params.put(entry.getKey(), entry.getValue());
            if (entry.getValue() instanceof List) {
                List<String> items = new ArrayList<>();
                for (Object item : (List<?>) entry.getValue()) {
                    // Each item becomes a SQL string literal with its quotes doubled. For example,
                    // [4, O'B] gives '4','O''B'.
                    items.add("'" + String.valueOf(item).replace("'", "''") + "'");
                }
                // An empty list gives an empty string under "_" plus the key.
                params.put("_" + entry.getKey(), String.join(",", items));
            }
        }
        return params;
    }
}
