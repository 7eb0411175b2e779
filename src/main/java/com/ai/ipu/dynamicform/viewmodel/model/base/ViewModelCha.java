/*
 * Maps one df_view_model_cha row by property name and describes one input or result component of a
 * view model: the field it maps to, whether its condition is optional, whether it is required, its
 * limit, its value type and its default. All the codes are kept as strings, so they must be
 * compared with text such as "0" or "1", not with numbers.
 */
package com.ai.ipu.dynamicform.viewmodel.model.base;

/**
 * 视图模型的组件（字段）：criteriaRule为1时条件可选，mandatory为0时必填，validationRuleType为1文本、2数字、3日期
 */
public class ViewModelCha {
    private String mappingField;
    /**
     * The DAO test marks minAge and names with "1", and their conditions are then dropped when
     * they have no value.
     */
    private String criteriaRule;
    private String mandatory;
    /**
     * A single Long that serves as the limit for both text and numbers; the tests reject a
     * six-letter name and an age of 151 with the same message.
     */
    private Long maxCardinality;
    private String validationRuleType;
    /**
     * Kept as text even for number and date components. In the insert test, an empty age becomes
     * 18 and a null status becomes "new".
     */
    private String defaultValue;

    public String getMappingField() {
        return mappingField;
    }

    public void setMappingField(String mappingField) {
        this.mappingField = mappingField;
    }

    public String getCriteriaRule() {
        return criteriaRule;
    }

    public void setCriteriaRule(String criteriaRule) {
        this.criteriaRule = criteriaRule;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public Long getMaxCardinality() {
        return maxCardinality;
    }

    public void setMaxCardinality(Long maxCardinality) {
        this.maxCardinality = maxCardinality;
    }

    public String getValidationRuleType() {
        return validationRuleType;
    }

    public void setValidationRuleType(String validationRuleType) {
        this.validationRuleType = validationRuleType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
