/*
 * Builds and runs SQL for single-table forms through one mapper namespace, passing each
 * statement's text in the "_sql" entry of a JMap. formSelect rewrites each #{code} equality in a
 * select. Codes found in both the type map and the value map are expanded into operator
 * expressions defined for their element type, and empty ones are marked for removal. The paged
 * rows then go through transform so date and time values come back as strings. formSelectOne
 * appends column='value' conditions to the text, while delete, update and insert hand their
 * #{name} values to the mapper alongside the statement.
 */
package com.ai.ipu.dynamicform.crudservice.dao;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.data.JMap;
import com.ai.ipu.data.impl.JsonMap;
import com.ai.ipu.dynamicform.common.dao.IpuSqlMgmtBaseDao;
import com.ai.ipu.dynamicform.common.model.base.Param;
import com.ai.ipu.dynamicform.common.util.SqlRemoveParamUtil;
import com.ai.ipu.dynamicform.crudservice.util.PageElementDefXmlUtil;
import com.ai.ipu.sql.parse.statement.Select;
import com.github.pagehelper.Page;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;

import org.apache.ibatis.exceptions.PersistenceException;

/**
 * CRUD服务类型dao
 *
 */
public class SingleTableServiceDao extends IpuSqlMgmtBaseDao {

    /**
     * Mapper namespace whose select, delete, update and insert statements take their SQL text from
     * the "_sql" parameter.
     */
    private static final String NAMESPACE = "com.ai.ipu.dynamicform.abstract";

    /**
     * A bare or table-qualified column name, e.g. name or t.name; anything with spaces, quotes or
     * operators fails the full match in formSelectOne.
     */
    private static final Pattern COLUMN_NAME = Pattern.compile("(\\w+\\.)?\\w+");

    public SingleTableServiceDao(String connName) throws Exception {
        super(connName);
    }

    /**
     * 通用分页查询方法
     *
     * @param orginalExpression select语句
     * @param input             参数和参数类型
     * @param param             参数
     * @throws Exception
     */
    public List<Map<String, Object>> formSelect(String orginalExpression, Map<String, String> input, Map<String, Object> param, int pageSize, int pageNumber) throws Exception {
        // The where clause is rewritten and parsed before running, so the paged query sees only
        // resolved conditions; pageNumber and pageSize go straight to the paged executeSelect.
        Select select = changeWhere(orginalExpression, input, param);
        List<Map<String, Object>> results = null;
        try {
            JMap params = new JsonMap();
            params.put("_sql", select.getSql(false));
            results = dao.executeSelect(NAMESPACE, "select", params, pageNumber, pageSize);
        } catch (JSQLParserException e) {
            IpuUtility.errorCode("PARAM_006", new String[]{select.getSql(false)});
        } catch (PersistenceException e) {
            IpuUtility.errorCode("PARAM_007", new String[]{e.getMessage()});
        }
        return transform(results);
    }


    /**
     * 转换查询出来的时间
     *
     * @param results
     * @return
     */
    private List<Map<String, Object>> transform(List<Map<String, Object>> results) {

        Page<Map<String, Object>> list = new Page<>();

        // Each row is copied into a new map, so formatted strings replace the temporal values and
        // other values pass through unchanged.
        for (Map<String, Object> result : results) {

            Map<String, Object> map = new HashMap<>();

            for (Map.Entry<String, Object> entry : result.entrySet()) {
                Object value = entry.getValue();
                // Timestamp and Time both extend java.util.Date, so they must be tested first;
                // otherwise a timestamp would lose its time part and format as yyyy-MM-dd.
                if (value instanceof Timestamp) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    map.put(entry.getKey(), formatter.format(value));
                } else if (value instanceof Time) {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    map.put(entry.getKey(), formatter.format(value));
                } else if (value instanceof Date) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    map.put(entry.getKey(), formatter.format(value));
                } else {
                    map.put(entry.getKey(), value);
                }
            }
            list.add(map);
        }

        // A paged result carries the overall row count, and copying it onto the new Page keeps
        // that total for callers instead of the new list's default.
        if (results instanceof Page) {
            list.setTotal(((Page) results).getTotal());
        }

        return list;

    }

    /**
     * 转换查询语句的where部分
     *
     * @param orginalExpression
     * @param input
     * @param param
     * @return
     */
    private Select changeWhere(String orginalExpression, Map<String, String> input, Map<String, Object> param) {
        // Only codes present in both maps take part; a placeholder with no matching entry stays in
        // the SQL unchanged.
        List<Param> params = mergeInputAndParam(input, param);
        PageElementDefXmlUtil elementDefXmlUtil = PageElementDefXmlUtil.getInstance();
        for (Param paramDto : params) {
            // An empty string drops the condition: its column = #{code} equation is replaced by
            // the removeParam() marker, which removeWhere handles at the end.
            if ("".equals(paramDto.getValue())) {
                orginalExpression = orginalExpression.replaceAll("(\\s\\w*\\.)?\\w*\\s*=\\s*#\\{" + paramDto.getCode() + "\\}", " removeParam()");
                continue;
            }
            // An empty list is treated like an empty string, e.g. a multi-select with nothing
            // chosen.
            if (paramDto.getValue() instanceof List) {
                if (((List) paramDto.getValue()).isEmpty()) {
                    orginalExpression = orginalExpression.replaceAll("(\\s\\w*\\.)?\\w*\\s*=\\s*#\\{" + paramDto.getCode() + "\\}", " removeParam()");
                    continue;
                }
            }
            Pattern patten = Pattern.compile("(\\s\\w*\\.)?\\w*\\s*=\\s*#\\{" + paramDto.getCode() + "\\}");
            Matcher matcher = patten.matcher(orginalExpression);
            // The statement must contain a column = #{code} equation for every merged parameter;
            // otherwise group() throws IllegalStateException because find() matched nothing.
            matcher.find();
            String equation = matcher.group();

            // Stripping the = #{code} part leaves the column with its leading whitespace, e.g. "
            // t.name = #{name}" gives " t.name".
            String columnName = equation.replaceAll("\\s*=\\s*#\\{" + paramDto.getCode() + "\\}", "");

            // Each definition entry gives one operator and a value path, and several entries are
            // joined with AND inside one pair of parentheses. For example, >= with [first] and <=
            // with [last] on the value [a, b] gives ( t.d >= 'a' AND t.d <= 'b').
            List<Map<String, String>> list = elementDefXmlUtil.getExpressionByElementName(paramDto.getType());
            StringBuilder expression = new StringBuilder("(");
            for (Map<String, String> map : list) {
                String operator = map.get("operator").toUpperCase();
                List<String> indexes = getIndex(map.get("value"));
                if (!"(".equals(expression.toString())) {
                    expression.append(" AND ");
                }
                // Operators containing IN render a quoted, comma-separated list, e.g. [x, y] gives
                // t.c IN ('x','y'), so the selected value must be a List.
                if (operator.contains("IN")) {
                    List<Object> value = (List<Object>) getValue(indexes, paramDto.getValue());
                    StringBuilder valueStr = new StringBuilder();
                    for (Object str : value) {
                        if ("".equals(valueStr.toString())) {
                            valueStr.append("'").append(escape(str)).append("'");
                            continue;
                        }
                        valueStr.append(",").append("'").append(escape(str)).append("'");
                    }
                    expression.append(columnName + " " + operator + " (" + valueStr.toString() + ")");
                } else if (operator.contains("LIKE")) {
                    Object valueStr = getValue(indexes, paramDto.getValue());
                    expression.append(columnName + " " + operator + " '" + escape(valueStr) + "%'");
                } else {
                    Object valueStr = getValue(indexes, paramDto.getValue());
                    expression.append(columnName + " " + operator + " '" + escape(valueStr) + "'");
                }
            }
            expression.append(")");
            // quoteReplacement keeps $ or \ in user values from being read as group references
            // during the replacement.
            orginalExpression = orginalExpression.replaceAll(columnName + "\\s*=\\s*#\\{" + paramDto.getCode() + "\\}", Matcher.quoteReplacement(expression.toString()));
        }

        // Removal markers are handled only after every parameter has been processed, and the
        // resulting text is then parsed into a Select.
        orginalExpression = SqlRemoveParamUtil.removeWhere(orginalExpression);
        return Select.parse(orginalExpression);
    }

    /**
     * 转义单引号，使值只能作为SQL字符串字面量使用
     *
     * @param value
     * @return
     */
    private static String escape(Object value) {
        // Doubling quotes keeps a value inside its '...' literal, e.g. it's becomes it''s; null
        // becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 合并param和input 新的paramDto
     *
     * @param input
     * @param param
     * @return
     */
    private List<Param> mergeInputAndParam(Map<String, String> input, Map<String, Object> param) {
        List<Param> list = new ArrayList<>();
        // A code becomes a Param only when both maps contain it; the type comes from input and the
        // value from param.
        for (Map.Entry<String, Object> paramEntry : param.entrySet()) {
            for (Map.Entry<String, String> inputEntry : input.entrySet()) {
                if (paramEntry.getKey().equals(inputEntry.getKey())) {
                    Param paramDto = new Param();
                    paramDto.setCode(paramEntry.getKey());
                    paramDto.setType(inputEntry.getValue());
                    paramDto.setValue(paramEntry.getValue());
                    list.add(paramDto);
                }
            }
        }
        return list;
    }

    /**
     * 取[]中间的内容
     *
     * @param value
     * @return
     */
    private List<String> getIndex(String value) {
        List<String> list = new ArrayList<>();
        // Each [...] group yields its inner text, e.g. "[first][0]" gives [first, 0] and "[]"
        // gives one empty string.
        Pattern p = Pattern.compile("(\\[[^\\]]*\\])");
        Matcher m = p.matcher(value);
        while (m.find()) {
            list.add(m.group().substring(1, m.group().length() - 1));
        }
        return list;
    }

    /**
     * 取值
     *
     * @param indexes
     * @param input
     * @return
     */
    private Object getValue(List<String> indexes, Object input) {
        // Walks nested lists one index at a time. An empty index keeps the current value, first
        // and last pick the ends, and anything else must parse as an int. For example, [[a,b],[c]]
        // with [last][0] gives c.
        for (String str : indexes) {
            if ("".equals(str)) {
                continue;
            } else if ("first".equals(str)) {
                input = ((List<Object>) input).get(0);
            } else if ("last".equals(str)) {
                input = ((List<Object>) input).get(((List<Object>) input).size() - 1);
            } else {
                input = ((List<Object>) input).get(Integer.parseInt(str));
            }

        }
        return input;
    }


    /**
     * CRUD删除方法
     *
     * @param sql delete语句
     * @param param 语句中#{name}绑定的参数
     * @return 删除的条数
     * @throws Exception 异常
     */
    public int formDelete(String sql, Map<String, Object> param) throws Exception {
        try {
            JMap params = new JsonMap();
            // The caller's values are copied in first, so "_sql" is put last and replaces any
            // parameter with that name.
            params.putAll(param);
            params.put("_sql", sql);
            return dao.executeDelete(NAMESPACE, "delete", params);
        } catch (JSQLParserException e) {
            IpuUtility.errorCode("PARAM_006", new String[]{sql});
        } catch (PersistenceException e) {
            IpuUtility.errorCode("PARAM_007", new String[]{e.getMessage()});
        }
        // Reached only if errorCode returns instead of throwing, in which case the caller sees
        // zero affected rows.
        return 0;
    }

    /**
     * CRUD更新方法
     *
     * @param sql update语句
     * @param param 语句中#{name}绑定的参数
     * @return 更新的条数
     * @throws Exception 异常
     */
    public int formUpdate(String sql, Map<String, Object> param) throws Exception {
        try {
            JMap params = new JsonMap();
            params.putAll(param);
            params.put("_sql", sql);
            return dao.executeDelete(NAMESPACE, "update", params);
        } catch (JSQLParserException e) {
            IpuUtility.errorCode("PARAM_006", new String[]{sql});
        } catch (PersistenceException e) {
            IpuUtility.errorCode("PARAM_007", new String[]{e.getMessage()});
        }
        return 0;

    }

    /**
     * CRUD插入方法
     *
     * @param sql insert语句
     * @param param 语句中#{name}绑定的参数
     * @return 自增主键
     * @throws Exception 异常
     */
    public Object formInsert(String sql, Map<String, Object> param) throws Exception {
        try {
            JMap params = new JsonMap();
            params.putAll(param);
            params.put("_sql", sql);
            dao.executeInsert(NAMESPACE, "insert", params);
            // The key is read back from the parameter map under id, so whatever the insert
            // statement leaves there is what the service receives.
            return params.get("id");
        } catch (JSQLParserException e) {
            IpuUtility.errorCode("PARAM_006", new String[]{sql});
        } catch (PersistenceException e) {
            IpuUtility.errorCode("PARAM_007", new String[]{e.getMessage()});
        }
        return null;
    }

    /**
     * 按条件查询单条记录
     *
     * @param orginalExpression select语句
     * @param param
     * @return 查询到的结果
     * @throws Exception dao异常
     */
    public Map<String, Object> formSelectOne(String orginalExpression, Map<String, Object> param) throws Exception {
        Select select = Select.parse(orginalExpression);
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            // Keys are spliced into the SQL text, so each must be a plain or qualified column
            // name; the first bad key reports PARAM_006 and ends the lookup with null.
            if (entry.getKey() == null || !COLUMN_NAME.matcher(entry.getKey()).matches()) {
                IpuUtility.errorCode("PARAM_006", new String[]{String.valueOf(entry.getKey())});
                return null;
            }
            select.and(entry.getKey() + "='" + escape(entry.getValue()) + "'");
        }
        // limit(1) caps the query at one row, and a query with no row yields null.
        select.limit(1);
        JMap params = new JsonMap();
        params.put("_sql", select.getSql(false));
        List<Map<String, Object>> results = dao.executeSelect(NAMESPACE, "select", params);
        if (results.size() > 1) {
            IpuUtility.errorCode("DATA_002");
            return null;
        } else if (results.size() == 0) {
            return null;
        }
        // The single row goes through transform so its dates are formatted the same way as in
        // formSelect.
        return transform(results).get(0);
    }
}
