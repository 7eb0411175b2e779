/*
 * Exposes POST endpoints under /dml that pass a service code, or a JSON body holding a service
 * code, attrs and condition, to IDmlServiceService and wrap the outcome in Response. The read
 * endpoints return view-model field lists directly. Update and delete turn the affected-row count
 * into success when it is above zero, and into fail otherwise.
 */
package com.ai.ipu.dynamicform.dml.control;

import com.ai.ipu.dynamicform.common.model.output.Response;
import com.ai.ipu.dynamicform.dml.model.input.DmlServiceBusinessRequest;
import com.ai.ipu.dynamicform.dml.service.IDmlServiceService;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dml")
public class DmlServiceController {

    @Autowired
    IViewModelService viewModelService;

    @Autowired
    IDmlServiceService dmlServiceService;

    @ResponseBody
    @RequestMapping(value = "/getSelectParam", method = RequestMethod.POST)
    public Response getParam(@RequestParam String serviceCode) throws Exception {
        return Response.success(dmlServiceService.getParam(serviceCode));
    }

    @ResponseBody
    @RequestMapping(value = "/getResultRows", method = RequestMethod.POST)
    public Response getCondition(@RequestParam String serviceCode) throws Exception {
        return Response.success(dmlServiceService.getCondition(serviceCode));
    }

    @ResponseBody
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public Response update(@RequestBody DmlServiceBusinessRequest request) throws Exception {
        // The service merges attrs and condition into one map, and condition values win on shared
        // keys.
        int result = dmlServiceService.update(request.getServiceCode(), request.getAttrs(), request.getCondition());
        if (result > 0) {
            return Response.success();
        }
        return Response.fail();
    }

    @ResponseBody
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public Response delete(@RequestBody DmlServiceBusinessRequest request) throws Exception {
        // Only attrs are passed, so they alone supply the placeholder values of the stored SQL.
        int result = dmlServiceService.delete(request.getServiceCode(), request.getAttrs());
        if (result > 0) {
            return Response.success();
        }
        return Response.fail();
    }
}
