/*
 * Resolves a service code to its view model, stored SQL and target database, then runs that SQL as
 * an update or delete through a DmlServiceDao bound to the database. Each write loads the view
 * model's fields and runs the incoming maps through ParamPretreatmentUtil against them. It then
 * applies the view model's optional check script to the result, and only after that calls the DAO.
 * The two read methods return the field lists split by the is-result flag.
 */
package com.ai.ipu.dynamicform.dml.service.impl;

import com.ai.ipu.basic.util.IpuBaseException;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.dynamicform.check.util.BizCheckUtil;
import com.ai.ipu.dynamicform.database.model.base.Database;
import com.ai.ipu.dynamicform.database.service.IDatabaseService;
import com.ai.ipu.dynamicform.dml.dao.DmlServiceDao;
import com.ai.ipu.dynamicform.dml.service.IDmlServiceService;
import com.ai.ipu.dynamicform.dml.util.ParamPretreatmentUtil;
import com.ai.ipu.dynamicform.sql.model.base.Sql;
import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModel;
import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelCha;
import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelDataSource;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelChaService;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelDataSourceService;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DmlServiceService implements IDmlServiceService {

    @Autowired
    IDatabaseService databaseService;

    @Autowired
    IViewModelDataSourceService viewModelDataSourceService;

    @Autowired
    IViewModelService viewModelService;

    @Autowired
    IViewModelChaService viewModelChaService;

    /**
     * DAOs are taken under the name business_ plus the database id, so each database gets its own
     * DAO name.
     */
    private DmlServiceDao getDao(Database database) throws Exception {
        return IpuDaoManager.takeDao(DmlServiceDao.class, "business_" + database.getId());
    }

    /**
     * A null or empty script skips the check. An IpuBaseException from the script is rethrown
     * unchanged, so its own code survives. Any other exception is reported as BIZ_CHECK_002, and a
     * false result as BIZ_CHECK_001.
     */
    private void check(ViewModel viewModel, Map<String, Object> param) {
        String script = viewModel.getScript();
        if (script != null && !"".equals(script)) {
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
    }

    @Override
    public int update(String serviceCode, Map<String, Object> param, Map<String, Object> condition) throws Exception {
        ViewModel viewModel = viewModelService.getViewModelByCode(serviceCode);
        Long queryId = viewModel.getId();
        ViewModelDataSource viewModelDataSource = viewModelDataSourceService.getViewModelDataSourceById(queryId);
        // A view model without a data source is reported as PARAM_002 with the view model's id.
        if (viewModelDataSource == null) {
            IpuUtility.errorCode("PARAM_002", new String[]{String.valueOf(queryId)});
        }
        Sql sql = viewModelDataSource.getSql();
        Database database = databaseService.getDatabaseByCode(sql.getDatabaseCode());
        DmlServiceDao dmlDao = getDao(database);
        // Fields of both flags are joined, so attrs and condition can each name any field and
        // changeWhere can find a field for every placeholder.
        List<ViewModelCha> viewModelChas = viewModelChaService.getViewModelChasByViewModelIdAndIsResult(queryId,
                false);
        List<ViewModelCha> list = viewModelChaService.getViewModelChasByViewModelIdAndIsResult(queryId,
                true);
        viewModelChas.addAll(list);
        Map<String, Object> input = ParamPretreatmentUtil.pretreat(param, viewModelChas);
        // attrs and condition are pretreated separately and then merged; on a shared key, the
        // condition value replaces the attrs value.
        Map<String, Object> map = ParamPretreatmentUtil.pretreat(condition, viewModelChas);
        input.putAll(map);
        // The check runs on the merged map, so a script can read keys from both attrs and
        // condition.
        check(viewModel, input);
        return dmlDao.update(sql.getSql(), viewModelChas, input);
    }

    @Override
    public int delete(String serviceCode, Map<String, Object> param) throws Exception {
        ViewModel viewModel = viewModelService.getViewModelByCode(serviceCode);
        Long queryId = viewModel.getId();
        ViewModelDataSource viewModelDataSource = viewModelDataSourceService.getViewModelDataSourceById(queryId);
        if (viewModelDataSource == null) {
            IpuUtility.errorCode("PARAM_002", new String[]{String.valueOf(queryId)});
        }
        Sql sql = viewModelDataSource.getSql();
        Database database = databaseService.getDatabaseByCode(sql.getDatabaseCode());
        DmlServiceDao dmlDao = getDao(database);
        // Unlike update, delete loads only the fields with the is-result flag false, so
        // pretreatment and placeholder lookup use that list alone.
        List<ViewModelCha> viewModelChas = viewModelChaService.getViewModelChasByViewModelIdAndIsResult(queryId,
                false);
        Map<String, Object> input = ParamPretreatmentUtil.pretreat(param, viewModelChas);
        check(viewModel, input);
        return dmlDao.delete(sql.getSql(), viewModelChas, input);
    }

    @Override
    public List<ViewModelCha> getParam(String serviceCode) throws Exception {
        ViewModel viewModel = viewModelService.getViewModelByCode(serviceCode);
        return viewModelChaService.getViewModelChasByViewModelIdAndIsResult(viewModel.getId(), false);
    }

    @Override
    public List<ViewModelCha> getCondition(String serviceCode) throws Exception {
        ViewModel viewModel = viewModelService.getViewModelByCode(serviceCode);
        return viewModelChaService.getViewModelChasByViewModelIdAndIsResult(viewModel.getId(), true);
    }

}
