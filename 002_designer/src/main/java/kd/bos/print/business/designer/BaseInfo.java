/*
 * Plain bean for the designer's template state. refDs, customDs and plugins are held as JSON array
 * strings and parsed anew by each list getter. So changing a returned list never changes the
 * stored string; to save a change, the caller must set the string again.
 */
package kd.bos.print.business.designer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.utils.SerializeUtils;

/**
 * What the designer keeps of the open template between requests (cached as JSON): its ids, number
 * and name, and the data sources, plug-ins and workflow options not part of the designer content.
 */
public class BaseInfo {

    private String formId;
    private String entityId;
    private String tplId;
    private String tplKey;
    /**
     * Template name with one value per language.
     */
    private LocaleValue<String> tplName;
    private String stplId;
    /**
     * Workflow options kept as a raw map.
     */
    private Map wfParam;
    private String refDs;
    private String customDs;
    private String plugins;
    /**
     * The template's original language, the one its default texts belong to.
     */
    private String oriLang;

    /**
     * A null or blank string gives a new empty ArrayList. Anything else is parsed as a JSON array
     * whose elements are used as maps without a check.
     */
    private static List<Map> parseList(String json) {
        return StringUtils.isBlank(json) ? new ArrayList<>() : SerializeUtils.fromJsonString(json, List.class);
    }

    /**
     * Parses on every call, so repeated calls return separate lists.
     */
    public List<Map> getPluginList() {
        return parseList(plugins);
    }

    public List<Map> getRefList() {
        return parseList(refDs);
    }

    public List<Map> getCustomList() {
        return parseList(customDs);
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getTplKey() {
        return tplKey;
    }

    public void setTplKey(String tplKey) {
        this.tplKey = tplKey;
    }

    public LocaleValue<String> getTplName() {
        return tplName;
    }

    public void setTplName(LocaleValue<String> tplName) {
        this.tplName = tplName;
    }

    public String getStplId() {
        return stplId;
    }

    public void setStplId(String stplId) {
        this.stplId = stplId;
    }

    public Map getWfParam() {
        return wfParam;
    }

    public void setWfParam(Map wfParam) {
        this.wfParam = wfParam;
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

    public String getOriLang() {
        return oriLang;
    }

    public void setOriLang(String oriLang) {
        this.oriLang = oriLang;
    }
}
