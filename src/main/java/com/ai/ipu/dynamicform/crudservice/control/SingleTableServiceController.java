/*
 * Exposes POST endpoints under /crud that pass a service code and form data to
 * ISingleTableServiceService and wrap its result in Response. The two read endpoints return the
 * service's result as the success payload. Delete and update turn the affected row count into
 * success or failure. Insert returns the generated key only when the request asks for it.
 */
package com.ai.ipu.dynamicform.crudservice.control;

import com.ai.ipu.dynamicform.common.model.output.Response;
import com.ai.ipu.dynamicform.crudservice.model.input.SingleTableCrudBusinessDeleteRequest;
import com.ai.ipu.dynamicform.crudservice.model.input.SingleTableCrudBusinessInsertRequest;
import com.ai.ipu.dynamicform.crudservice.model.input.SingleTableCrudBusinessUpdateRequest;
import com.ai.ipu.dynamicform.crudservice.service.ISingleTableServiceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 单表类型的CRUD服务
 * 包含：
 * 查询参数接口
 * 查询条件接口
 * 删除、编辑、插入
 */
@Controller
@RequestMapping(value = "/crud")
public class SingleTableServiceController {

    /**
     * Injected by Spring; every endpoint delegates to it, and the controller keeps no other state.
     */
    @Autowired
    ISingleTableServiceService singleTableServiceService;

    /**
     * 获取展现参数
     *
     * @return 返回展现参数
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/getSelectParam", method = RequestMethod.POST)
    public Response getParam(@RequestParam String serviceCode) throws Exception {
        // The service code is a request parameter rather than part of a body, so callers send it
        // as a form field or query string.
        return Response.success(singleTableServiceService.getParam(serviceCode));
    }


    /**
     * 获取查询条件
     *
     * @return 返回查询条件
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/getResultRows", method = RequestMethod.POST)
    public Response getCondition(@RequestParam String serviceCode) throws Exception {
        // Mapped to /getResultRows, but it returns whatever getCondition yields for the code.
        return Response.success(singleTableServiceService.getCondition(serviceCode));
    }

    /**
     * CRUD删除
     *
     * @return 删除一条时成功，否则失败
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public Response formDelete(@RequestBody SingleTableCrudBusinessDeleteRequest request) throws Exception {
        int result = singleTableServiceService.crudDelete(request.getServiceCode(), request.getAttrs());
        // Only exactly one affected row counts as success; zero rows or several rows both give
        // fail, so the attrs must single out one record.
        if (result == 1) {
            return Response.success();
        } else {
            return Response.fail();
        }
    }

    /**
     * CRUD修改
     *
     * @return 修改一条时成功，否则失败
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public Response formUpdate(@RequestBody SingleTableCrudBusinessUpdateRequest request) throws Exception {
        int result = singleTableServiceService.crudUpdate(request.getServiceCode(), request.getAttrs(), request.getCondition());
        // Same rule as delete: the attrs are applied under the request's condition, and anything
        // other than one updated row fails.
        if (result == 1) {
            return Response.success();
        } else {
            return Response.fail();
        }
    }

    /**
     * CRUD插入
     *
     * @return 自增时返回主键
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/insert", method = RequestMethod.POST)
    public Response formInsert(@RequestBody SingleTableCrudBusinessInsertRequest request) throws Exception {
        Object key = singleTableServiceService.crudInsert(request.getServiceCode(), request.getAttrs());
        // The insert runs either way; the increase flag only decides whether the returned key is
        // sent back, e.g. true gives success(key) and false gives an empty success.
        if (request.isIncrease()) {
            return Response.success(key);
        } else {
            return Response.success();
        }
    }

}
