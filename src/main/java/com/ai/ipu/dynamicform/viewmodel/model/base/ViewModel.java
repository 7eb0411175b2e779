/*
 * Maps a df_view_model row: the id that other tables use to find its components and data source,
 * the code that callers look it up by, and its check script.
 */
package com.ai.ipu.dynamicform.viewmodel.model.base;

/**
 * 视图模型（服务）：编码和校验脚本
 */
public class ViewModel {
    private Long id;
    private String code;
    private String script;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
