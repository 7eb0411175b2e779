/*
 * Runs a view model's JavaScript check script with the request parameters as script variables, and
 * passes only when the script's final value is boolean true.
 */
package com.ai.ipu.dynamicform.check.util;

import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * 业务校验：执行视图模型的JavaScript校验脚本
 */
public class BizCheckUtil {
    /**
     * One Nashorn engine is shared by all calls, and a Nashorn engine must be on the classpath,
     * since getEngineByName returns null when no engine has that name.
     */
    private static final ScriptEngine ENGINE = new ScriptEngineManager().getEngineByName("nashorn");

    /**
     * 执行校验脚本，参数作为脚本的变量
     *
     * @param viewModelId 视图模型ID，脚本出错时作为脚本名
     * @param script      校验脚本
     * @param params      参数
     * @return 脚本的值为true时通过
     * @throws ScriptException 脚本执行出错
     */
    public static boolean check(Long viewModelId, String script, Map<String, Object> params) throws ScriptException {
        // Each call gets fresh bindings, so one call's variables do not leak into the next even
        // though the engine is shared.
        Bindings bindings = ENGINE.createBindings();
        bindings.putAll(params);
        // This is set after putAll, so it wins over a parameter with the same key. A script error
        // then names the script as, for example, viewModel_7.
        bindings.put(ScriptEngine.FILENAME, "viewModel_" + viewModelId);
        // Only a Boolean true passes; a script that ends in the string "true", in 1 or in
        // undefined gives false.
        return Boolean.TRUE.equals(ENGINE.eval(script, bindings));
    }
}
