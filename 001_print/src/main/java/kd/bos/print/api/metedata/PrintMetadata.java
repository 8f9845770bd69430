/*
 * Holds a whole print template as the converters build it: the paper control, then the pages of
 * controls, plus plain string settings and a workflow option object. The ControlField annotations
 * tell the converters how to treat each field: paper as one nested control, pages as child lists,
 * and wfParam as a plain object of type WFParam. getKey and getName read through to the paper and
 * are kept out of Jackson output, so the key and name appear there only inside the paper.
 */
package kd.bos.print.api.metedata;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.ControlField;
import kd.bos.print.api.metedata.control.Paper;

/**
 * A print template: its paper, its pages (each a flat list of controls linked by parentId), its
 * original language and the data sources, plug-ins and workflow options it is designed with
 * (refDs, customDs and plugins are JSON strings). The template number and name are the paper's.
 */
public class PrintMetadata extends Control {

    @ControlField(type = ControlField.Type.CONTROL)
    private Paper paper;

    /**
     * Each inner list is one page. Its controls are flat, with nesting expressed by parentId, and
     * PrintMetadataConvert converts each item with the converter of its own type.
     */
    @ControlField(type = ControlField.Type.CHILDS)
    private List<List<Control>> pages;

    /**
     * In the stored-data test, a template with oriLang zh_CN makes zh_CN the default language of
     * its values.
     */
    private String oriLang;

    private String version;

    private String entityId;

    private String formId;

    private String stplId;

    private String refDs;

    private String customDs;

    private String plugins;

    @ControlField(type = ControlField.Type.OBJECT, target = WFParam.class)
    private WFParam wfParam;

    @JsonIgnore
    public String getKey() {
        // Returns null rather than failing when a template has no paper; getName below does the
        // same.
        return paper == null ? null : paper.getKey();
    }

    @JsonIgnore
    public LocaleValue<String> getName() {
        return paper == null ? null : paper.getName();
    }

    public Paper getPaper() {
        return paper;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }

    public List<List<Control>> getPages() {
        return pages;
    }

    public void setPages(List<List<Control>> pages) {
        this.pages = pages;
    }

    public String getOriLang() {
        return oriLang;
    }

    public void setOriLang(String oriLang) {
        this.oriLang = oriLang;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getStplId() {
        return stplId;
    }

    public void setStplId(String stplId) {
        this.stplId = stplId;
    }

    public String getRefDs() {
        return refDs;
    }

    public void setRefDs(String refDs) {
        this.refDs = refDs;
    }

    public String getCustomDs() {
        return customDs;
    }

    public void setCustomDs(String customDs) {
        this.customDs = customDs;
    }

    public String getPlugins() {
        return plugins;
    }

    public void setPlugins(String plugins) {
        this.plugins = plugins;
    }

    public WFParam getWfParam() {
        return wfParam;
    }

    public void setWfParam(WFParam wfParam) {
        this.wfParam = wfParam;
    }
}
