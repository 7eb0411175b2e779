/*
 * Runs a view model's stored SQL text on a business connection after removing placeholders that
 * have no value. Each public method first passes the text through changeWhere. It then copies the
 * parameters into a JsonMap, puts the rewritten text under _sql, and hands both to the inherited
 * dao. Parse and persistence failures are reported as PARAM_006 and PARAM_007. Select results also
 * go through transform, which turns date values into strings and keeps the paging total.
 */
package com.ai.ipu.dynamicform.dml.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamicform.common.dao.IpuSqlMgmtBaseDao;
import com.ai.ipu.dynamicform.common.util.SqlRemoveParamUtil;
import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelCha;
import com.github.pagehelper.Page;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;

import org.apache.ibatis.exceptions.PersistenceException;

public class DmlServiceDao extends IpuSqlMgmtBaseDao {

    private final static String NAMESPACE = "com.ai.ipu.dynamicform.abstract";

    /**
     * connName chooses the connection for the inherited dao; the service builds it as business_
     * plus the database id.
     */
    public DmlServiceDao(String connName) throws Exception {
        super(connName);
    }

    public int update(String orginalExpression, List<ViewModelCha> input,
            Map<String, Object> param) throws Exception {
        // Only the SQL text is rewritten; the param map itself is read but never changed.
        String update = changeWhere(orginalExpression, param, input);
        try {
            JMap params = new JsonMap();
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            // _sql is set after the copy, so it replaces any caller parameter that has the same
            // key.
            params.put("_sql", update);
            return dao.executeDelete(NAMESPACE, "update", params);
        } catch (JSQLParserException e) {
            // A parse failure reports the rewritten SQL rather than the stored text, so the
            // message shows what pruning produced.
            IpuUtility.errorCode("PARAM_006", new String[]{update});
            return 0;
        } catch (PersistenceException e) {
            IpuUtility.errorCode("PARAM_007", new String[]{e.getMessage()});
            return 0;
        }
    }

    public int delete(String orginalExpression, List<ViewModelCha> input,
            Map<String, Object> param) throws Exception {
        String delete = changeWhere(orginalExpression, param, input);
        try {
            JMap params = new JsonMap();
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            params.put("_sql", delete);
            return dao.executeDelete(NAMESPACE, "delete", params);
        } catch (JSQLParserException e) {
            IpuUtility.errorCode("PARAM_006", new String[]{delete});
            return 0;
        } catch (PersistenceException e) {
            IpuUtility.errorCode("PARAM_007", new String[]{e.getMessage()});
            return 0;
        }
    }

    public List<Map<String, Object>> formSelect(String orginalExpression,
            List<ViewModelCha> input, Map<String, Object> param, int pageSize,
            int pageNumber) throws Exception {
        String select = changeWhere(orginalExpression, param, input);
        List<Map<String, Object>> results = null;
        try {
            JMap params = new JsonMap();
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            params.put("_sql", select);

            results = dao.executeSelect(NAMESPACE, "select", params, pageNumber,
                    pageSize);
        } catch (JSQLParserException e) {
            IpuUtility.errorCode("PARAM_006", new String[]{select});
        } catch (PersistenceException e) {
            IpuUtility.errorCode("PARAM_007", new String[]{e.getMessage()});
        }

        return transform(results);
    }

    /**
     * Copies each row into a new HashMap with date values formatted as text. The rows are
     * collected in a pagehelper Page so that a paged query's total survives the copy.
     */
    private List<Map<String, Object>> transform(
            List<Map<String, Object>> results) {
        Page<Map<String, Object>> list = new Page<>();
        for (Map<String, Object> result : results) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                Object value = entry.getValue();
                // Timestamp and Time both extend java.util.Date, so they must be tested before the
                // Date branch. Otherwise a timestamp would be formatted as yyyy-MM-dd and lose its
                // time.
                if (value instanceof Timestamp) {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    map.put(entry.getKey(), formatter.format(value));
                } else if (value instanceof Time) {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "HH:mm:ss");
                    map.put(entry.getKey(), formatter.format(value));
                } else if (value instanceof Date) {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    map.put(entry.getKey(), formatter.format(value));
                } else {
                    map.put(entry.getKey(), value);
                }
            }
            list.add(map);
        }
        // The total is copied only when the source list is itself a Page.
        if (results instanceof Page) {
            list.setTotal(((Page<Map<String, Object>>) results).getTotal());
        }
        return list;
    }

    /**
     * The lookup map is keyed by mapping field, so a later field with the same mapping field
     * replaces an earlier one.
     */
    private String changeWhere(String orginalExpression,
            Map<String, Object> param, List<ViewModelCha> input) {
        Map<String, ViewModelCha> map = new HashMap<String, ViewModelCha>();
        for (ViewModelCha viewModelCha : input) {
            map.put(viewModelCha.getMappingField(), viewModelCha);
        }
        Pattern pattern = Pattern.compile("#\\{([^\\}]*)\\}");
        // The matcher keeps scanning the text it was created on, even after orginalExpression is
        // reassigned, so each placeholder in the starting text is visited once.
        Matcher matcher = pattern.matcher(orginalExpression);

        while (matcher.find()) {
            String key = matcher.group(1).trim();
            // Escaping the brackets lets a key like ids[0] be used literally inside the removal
            // regex.
            String regexKey = key.replaceAll("\\[", "\\\\[").replaceAll("\\]",
                    "\\\\]");
            // The trailing [..] suffix is stripped: ids[last] gives ids, and a key without
            // brackets stays the same.
            String paramKey = key.replaceAll("(.*)\\[([^\\]]*)\\]", "$1");
            int index = 0;
            // first gives index 0, and last gives size minus one, so ids=[1,2,3] gives 2. A
            // non-list value with last falls back to 0. Any other index text must parse as an
            // integer.
            if (key.contains("[") && key.contains("]")) {
                String indexStr = key.replaceAll("(.*)\\[([^\\]]*)\\]", "$2");
                if ("first".equals(indexStr)) {
                    index = 0;
                } else if ("last".equals(indexStr)) {
                    index = param.get(paramKey) instanceof List ? ((List<Object>) param.get(paramKey)).size() - 1 : 0;
                } else {
                    index = Integer.parseInt(indexStr);
                }
            }
            // A placeholder counts as empty when its key is absent, when its value is null or an
            // empty string, or when its value is a list that is empty or whose chosen element is
            // null or empty. isEmpty is tested before get, so last on an empty list (index -1) is
            // never read. Example: with ids=[1,""], ids[1] is empty and ids[0] is not.
            if (!param.containsKey(paramKey) || "".equals(param.get(paramKey))
                    || param.get(paramKey) == null
                    || (param.get(paramKey) instanceof List
                            && (((List) param.get(paramKey)).isEmpty()
                                    || ((List) param.get(paramKey))
                                            .get(index) == null
                                    || "".equals(((List) param
                                            .get(paramKey)).get(index))))) {
                // Every bracket suffix is removed before the lookup, so ids[0] and ids[last] both
                // resolve to the field ids.
                String viewModelChaKey = key.replaceAll("\\[([^\\]]*)\\]", "");
                ViewModelCha viewModelCha = map.get(viewModelChaKey);
                if (viewModelCha == null) {
                    IpuUtility.errorCode("PARAM_005", new String[]{viewModelChaKey});
                }
                // Only fields whose criteria rule is "1" are removable; an empty placeholder of
                // any other field stays in the text.
                if ("1".equals(viewModelCha.getCriteriaRule())) {
                    orginalExpression = SqlRemoveParamUtil
                            .removePreparedParam(orginalExpression, regexKey);
                }
            }
        }

        // This second pass applies the same rules to ${name} placeholders and removes them with
        // removeParam instead of removePreparedParam.
        pattern = Pattern.compile("\\$\\{([^\\}]*)\\}");
        matcher = pattern.matcher(orginalExpression);
        while (matcher.find()) {
            String key = matcher.group(1).trim();
            String regexKey = key.replaceAll("\\[", "\\\\[").replaceAll("\\]",
                    "\\\\]");
            String paramKey = key.replaceAll("(.*)\\[([^\\]]*)\\]", "$1");
            int index = 0;
            if (key.contains("[") && key.contains("]")) {
                String indexStr = key.replaceAll("(.*)\\[([^\\]]*)\\]", "$2");
                if ("first".equals(indexStr)) {
                    index = 0;
                } else if ("last".equals(indexStr)) {
                    index = param.get(paramKey) instanceof List ? ((List<Object>) param.get(paramKey)).size() - 1 : 0;
                } else {
                    index = Integer.parseInt(indexStr);
                }
            }
            if (!param.containsKey(paramKey) || "".equals(param.get(paramKey))
                    || param.get(paramKey) == null
                    || (param.get(paramKey) instanceof List
                            && (((List) param.get(paramKey)).isEmpty()
                                    || ((List) param.get(paramKey))
                                            .get(index) == null
                                    || "".equals(((List) param
                                            .get(paramKey)).get(index))))) {
                String viewModelChaKey = key.replaceAll("\\[([^\\]]*)\\]", "");
                ViewModelCha viewModelCha = map.get(viewModelChaKey);
                if (viewModelCha == null) {
                    IpuUtility.errorCode("PARAM_005", new String[]{viewModelChaKey});
                }
                if ("1".equals(viewModelCha.getCriteriaRule())) {
                    orginalExpression = SqlRemoveParamUtil.removeParam(
                            orginalExpression, regexKey);
                }
            }
        }
        // For each list-valued parameter, bare #{key} and ${key} become ${_key}; for example, with
        // ids=[1,2], #{ ids } becomes ${_ids}. Indexed forms such as #{ids[0]} do not match and
        // are left as they are.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            if (entry.getValue() instanceof List) {
                orginalExpression = orginalExpression.replaceAll(
                        "#\\{\\s*" + entry.getKey() + "\\s*\\}",
                        "\\$\\{_" + entry.getKey() + "\\}");
                orginalExpression = orginalExpression.replaceAll(
                        "\\$\\{\\s*" + entry.getKey() + "\\s*\\}",
                        "\\$\\{_" + entry.getKey() + "\\}");
            }
        }
        orginalExpression = SqlRemoveParamUtil.removeWhere(orginalExpression);
        return orginalExpression;
    }
}
