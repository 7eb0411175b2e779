/*
 * Runs create, update and delete against a single business table on behalf of a view model found
 * by its service code. Each write method resolves the view model, its data-source table and the
 * owning database, then takes a DAO keyed by "business_" plus the database id. It builds SQL with
 * #{name} placeholders through the statement builders and passes that SQL with a parameter map to
 * the DAO. Column names taken from the request pass through column(), while values go into the
 * parameter map. The optional view-model script check runs after the SQL is built and before the
 * DAO call.
 */
package com.ai.ipu.dynamicform.crudservice.service.impl;

import com.ai.ipu.basic.util.IpuBaseException;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.ICache;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.TableManager;
import com.ai.ipu.dynamicform.check.util.BizCheckUtil;
import com.ai.ipu.dynamicform.common.util.CommonUtil;
import com.ai.ipu.dynamicform.crudservice.dao.SingleTableServiceDao;
import com.ai.ipu.dynamicform.crudservice.service.ISingleTableServiceService;
import com.ai.ipu.dynamicform.database.model.base.Database;
import com.ai.ipu.dynamicform.database.service.IDatabaseService;
import com.ai.ipu.dynamicform.table.model.base.Table;
import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModel;
import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelCha;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelChaService;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelDataSourceService;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelService;
import com.ai.ipu.sql.parse.statement.impl.jsqlparser.Delete;
import com.ai.ipu.sql.parse.statement.impl.jsqlparser.Insert;
import com.ai.ipu.sql.parse.statement.impl.jsqlparser.Update;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SingleTableServiceService implements ISingleTableServiceService {
	/**
	 * Only names made entirely of word characters are accepted: "user_name" passes, while "a b" or
	 * "age;x" fails.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("\\w+");

	private ICache cache =CacheFactory.getCache("cache");
	@Value("${cache.timeout}")
	private int timeout;
	
	@Autowired
	IDatabaseService databaseService;// 数据库服务
	@Autowired
	IViewModelService viewModelService;// 模型服务
	@Autowired
	IViewModelDataSourceService viewModelDataSourceService;// 模型数据源服务
	@Autowired
	IViewModelChaService viewModelChaService;// 模型组件服务

	private SingleTableServiceDao getDao(Database database) throws Exception {
		// crudDelete uses the same "business_" + id key to look up table metadata, so the DAO and
		// the metadata refer to the same data source.
		return IpuDaoManager.takeDao(SingleTableServiceDao.class, "business_" + database.getId());
	}

	SingleTableServiceService() throws Exception {
	}

	/**
	 * 请求给出的列名只能是字母、数字和下划线，值另按参数绑定
	 */
	private String column(String name) {
		// matches() requires the whole name to fit the pattern, not just a part of it, so any
		// space, quote or operator is reported as PARAM_006 with the name as its argument.
		if (!COLUMN_NAME.matcher(name).matches()) {
			IpuUtility.errorCode("PARAM_006", new String[] { name });
		}
		return name;
	}

	private void check(ViewModel viewModel, Map<String, Object> param) {
		String script = viewModel.getScript();
		// A model with a null or empty script skips the business check entirely.
		if (script == null || "".equals(script)) {
			return;
		}

		try {
			if (!BizCheckUtil.check(viewModel.getId(), script, param)) {
				IpuUtility.errorCode("BIZ_CHECK_001");
			}
		} catch (IpuBaseException e) {
			throw e;
		} catch (Exception e) {
			IpuUtility.errorCode("BIZ_CHECK_002");
		}
	}

	@Override
	public List<ViewModelCha> getParam(String serviceCode) throws Exception {
		ViewModel viewModel=viewModelService.getViewModelByCode(serviceCode);
		// Parameters are the model's components whose result flag is false, and getCondition asks
		// for those whose flag is true.
		return viewModelChaService.getViewModelChasByViewModelIdAndIsResult(viewModel.getId(), false);
	}

	@Override
	public List<ViewModelCha> getCondition(String serviceCode) throws Exception {
		ViewModel viewModel=viewModelService.getViewModelByCode(serviceCode);
		return viewModelChaService.getViewModelChasByViewModelIdAndIsResult(viewModel.getId(), true);
	}

	/**
	 * 删除表单信息
	 * 
	 * @param serviceCode 服务编码
	 * @param attrs 要删除的组件KV值
	 */
	@Override
	public int crudDelete(String serviceCode, Map<String, Object> attrs) throws Exception {
		ViewModel viewModel=viewModelService.getViewModelByCode(serviceCode);
		Table table=viewModelDataSourceService.getViewModelDataSourceById(viewModel.getId()).getTable();
		Database database = databaseService.getDatabaseByCode(table.getDatabaseCode());
		SingleTableServiceDao singleTableServiceDao = getDao(database);
		
		String tableName = table.getTableName();
		
		// 获取表组件
		TableEntity tableEntity = TableManager.takeTableEntity("business_" + database.getId(), tableName);
		// 读取主键
		String[] primaryKeys = tableEntity.getPrimaryKeys();
		// The "1=1" seed lets every key be appended with and() without a special first case.
		Delete delete = new Delete(tableName).where("1=1");
		for (String primaryKey : primaryKeys) {
			// Every primary key needs a non-null value in attrs, so the delete is narrowed by the
			// full key. The attrs map itself is the binding map, with each #{key} matching an
			// attrs key.
			if (attrs.get(primaryKey) != null) {
				delete.and(primaryKey + "= #{" + primaryKey + "}");
			} else {
				// 参数[{0}]为空
				IpuUtility.errorCode("PARAM_001", new String[] { primaryKey });
			}
		}
		
		this.check(viewModel, attrs);
		
		return singleTableServiceDao.formDelete(delete.getSql(false), attrs);
	}

	/**
	 * 更新表单信息
	 * 
	 * @param serviceCode 服务编码
	 * @param attrs 要更新的组件KV值
	 * @param condition 更新的键值对 例如 age=1
	 */
	@Override
	public int crudUpdate(String serviceCode, Map<String, Object> attrs, Map<String, Object> condition) throws Exception {
		ViewModel viewModel=viewModelService.getViewModelByCode(serviceCode);
		Table table=viewModelDataSourceService.getViewModelDataSourceById(viewModel.getId()).getTable();
		Database database = databaseService.getDatabaseByCode(table.getDatabaseCode());
		
		SingleTableServiceDao singleTableServiceDao = getDao(database);
		
		String tableName = table.getTableName();
		
		// Keys get an attrs_ or condition_ prefix so one column can appear in both SET and WHERE.
		// For example, attrs {age:2} and condition {age:1} give SET age=#{attrs_age} ... AND
		// age=#{condition_age}, with attrs_age="2" and condition_age="1".
		Map<String, Object> param = new HashMap<>();
		Update update = new Update(tableName);
		for (Map.Entry<String, Object> entry : attrs.entrySet()) {
			update.addColumn(column(entry.getKey()), "#{attrs_" + entry.getKey() + "}");
			// Values are bound as strings, and ObjectUtils.toString with a null default keeps a
			// null value null instead of turning it into "".
			param.put("attrs_" + entry.getKey(), ObjectUtils.toString(entry.getValue(), null));
		}
		update.where("1=1");
		// An empty or missing condition is reported as PARAM_001, because a WHERE clause of only
		// 1=1 would match every row.
		if (condition == null || condition.isEmpty()) {
			// 参数[{0}]为空，不更新整张表
			IpuUtility.errorCode("PARAM_001", new String[] { "condition" });
		}
		for (Map.Entry<String, Object> entry : condition.entrySet()) {
			update.and(column(entry.getKey()) + "= #{condition_" + entry.getKey() + "}");
			param.put("condition_" + entry.getKey(), ObjectUtils.toString(entry.getValue(), null));
		}
		
		// Only attrs, not the condition values, are handed to the script check.
		this.check(viewModel, attrs);
		
		return singleTableServiceDao.formUpdate(update.getSql(false), param);
	}

	/**
	 * 插入表单信息
	 * 
	 * @param serviceCode 服务编码
	 * @param attrs 要插入的组件KV值
	 * @throws Exception 异常信息
	 * 
	 */
	@Override
	public Object crudInsert(String serviceCode, Map<String, Object> attrs) throws Exception {
		ViewModel viewModel=viewModelService.getViewModelByCode(serviceCode);
		Table table=viewModelDataSourceService.getViewModelDataSourceById(viewModel.getId()).getTable();
		Database database = databaseService.getDatabaseByCode(table.getDatabaseCode());
		SingleTableServiceDao singleTableServiceDao = getDao(database);
		
		Long queryId = viewModel.getId();
		String tableName = table.getTableName();
		
		// Insert validation uses the components whose result flag is false, the same set getParam
		// returns.
		List<ViewModelCha> viewModelChas = viewModelChaService.getViewModelChasByViewModelIdAndIsResult(queryId, false);

		// Type and length checks run before any SQL is built.
		this.check(attrs, viewModelChas);

		Insert insert = new Insert(tableName);
		Map<String, Object> param = new HashMap<>();

		for (Map.Entry<String, Object> entry : attrs.entrySet()) {
			// Single-argument ObjectUtils.toString turns null into "", so null and empty values
			// both take the default path.
			String value = ObjectUtils.toString(entry.getValue());
			// For example, attrs {name:"", age:3} with default "x" on name makes name the literal
			// 'x' and binds age as attrs_age="3". A blank field with no default is left out of the
			// insert.
			if (StringUtils.isEmpty(value)) {
				this.setDefaultValue(insert, entry.getKey(), viewModelChas);
				continue;
			}
			insert.addColumn(column(entry.getKey()), "#{attrs_" + entry.getKey() + "}");
			param.put("attrs_" + entry.getKey(), value);
		}
		// Adds defaults for components whose field is missing from attrs altogether, so absent
		// fields and blank fields can both receive a default, each at most once.
		this.setDefaultValue(insert, attrs, viewModelChas);

		this.check(viewModel, attrs);
		
		return singleTableServiceDao.formInsert(insert.getSql(false), param);
	}

	/**
	 * Only pairs where an attrs key equals a component's mapping field are checked. Keys with no
	 * component, and components with no key in attrs, are skipped.
	 */
	private void check(Map<String, Object> param, List<ViewModelCha> viewModelChas) {
		for (ViewModelCha viewModelCha : viewModelChas) {
			for (Map.Entry<String, Object> entry : param.entrySet()) {
				if (entry.getKey().equals(viewModelCha.getMappingField())) {
					// null, "" and an empty List all count as blank. A blank value is reported as
					// PARAM_004 when the mandatory flag is "0"; otherwise it skips the type
					// checks.
					if (entry.getValue() == null || "".equals(entry.getValue())
							|| (entry.getValue() instanceof List && ((List) entry.getValue()).isEmpty())) {
						if ("0".equals(viewModelCha.getMandatory())) {
							IpuUtility.errorCode("PARAM_004", new String[] { entry.getKey() });
						}
						continue;
					}
					// Max cardinality is a text length for rule "1" and a numeric ceiling for rule
					// "2"; rule "3" ignores it, and a null maximum skips the comparison.
					Long length = viewModelCha.getMaxCardinality();
					if ("1".equals(viewModelCha.getValidationRuleType())) {
						if (!CommonUtil.isString(entry.getValue())) {
							IpuUtility.errorCode("PARAM_011", new String[] { entry.getKey() });
						}
						// With a maximum of 5, "abcdef" has length 6 and is reported as PARAM_012.
						if (length != null && String.valueOf(entry.getValue()).length() > length) {
							IpuUtility.errorCode("PARAM_012", new String[] { entry.getKey() });
						}
					} else if ("2".equals(viewModelCha.getValidationRuleType())) {
						if (!CommonUtil.isNumber(entry.getValue())) {
							IpuUtility.errorCode("PARAM_011", new String[] { entry.getKey() });
						}
						// With a maximum of 100, "150" parses to 150.0 and is reported as
						// PARAM_012.
						if (length != null && Double.parseDouble(String.valueOf(entry.getValue())) > length) {
							IpuUtility.errorCode("PARAM_012", new String[] { entry.getKey() });
						}
					} else if ("3".equals(viewModelCha.getValidationRuleType())) {
						if (!CommonUtil.isDate(entry.getValue())) {
							IpuUtility.errorCode("PARAM_011", new String[] { entry.getKey() });
						}
					}
				}
			}
		}
	}

	private void setDefaultValue(com.ai.ipu.sql.parse.statement.Insert insert, String fieldName,
			List<ViewModelCha> viewModelChas) {
		for (ViewModelCha viewModelCha : viewModelChas) {
			// The default is written into the SQL as a quoted literal rather than bound as a
			// parameter, and a component with an empty default adds nothing.
			if (fieldName.equals(viewModelCha.getMappingField())) {
				if (StringUtils.isNotEmpty(viewModelCha.getDefaultValue())) {
					insert.addColumn(fieldName, "'" + viewModelCha.getDefaultValue() + "'");
				}
			}
		}
	}

	private void setDefaultValue(com.ai.ipu.sql.parse.statement.Insert insert, Map<String, Object> param,
			List<ViewModelCha> viewModelChas) {
		for (ViewModelCha viewModelCha : viewModelChas) {
			// exist becomes true when any attrs key matches the field, even if its value is blank,
			// because crudInsert's own loop has already handled blank values.
			boolean exist = false;
			for (Map.Entry<String, Object> entry : param.entrySet()) {
				if (entry.getKey().equals(viewModelCha.getMappingField())) {
					exist = true;
					break;
				}
			}
			if (!exist && StringUtils.isNotEmpty(viewModelCha.getDefaultValue())) {
				insert.addColumn(viewModelCha.getMappingField(), "'" + viewModelCha.getDefaultValue() + "'");
			}
		}
	}
}
