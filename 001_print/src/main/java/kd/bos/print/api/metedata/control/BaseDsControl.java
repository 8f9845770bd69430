/*
 * Holds the data-binding settings shared by print controls that show data: a bound field name, a
 * per-locale display text, formula data and two data-extension strings. Every member is a plain
 * getter or setter with no checks, so whatever was last set, including null, is what the getter
 * returns.
 */
package kd.bos.print.api.metedata.control;

import java.util.List;

import kd.bos.print.api.metedata.LocaleValue;

public class BaseDsControl extends BaseControl {

    /**
     * <pre>绑定字段</pre>
     */
    private String bindField;
    /**
     * <pre>显示数据</pre>
     */
    @ControlField(langConvert = true)
    private LocaleValue<String> bindText;

    /**
     * <pre>公式数据</pre>
     */
    private List<Object> formulaData;

    /**
     * <pre>数据扩展属性 - 数据来源标识</pre>
     */
    private String dataSource;

    /**
     * <pre>数据扩展属性 - 数据扩展类型</pre>
     */
    private String dsType;


    public String getBindField() {
        return bindField;
    }

    public void setBindField(String bindField) {
        this.bindField = bindField;
    }

    public LocaleValue<String> getBindText() {
        return bindText;
    }

    public void setBindText(LocaleValue<String> bindText) {
        this.bindText = bindText;
    }

    public List<Object> getFormulaData() {
        return formulaData;
    }

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show
     * through getFormulaData.
     */
    public void setFormulaData(List<Object> formulaData) {
        this.formulaData = formulaData;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDsType() {
        return dsType;
    }

    public void setDsType(String dsType) {
        this.dsType = dsType;
    }
}
