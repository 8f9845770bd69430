/*
 * JAXB bean for the "lbrdata" XML element of a template library entry. Only fields annotated with
 * XmlElement or XmlElementWrapper are bound, so its ids, version, group, paper direction, picture
 * data, content and resource list round-trip through XML. It implements IPrintBaseXml so it can be
 * handled like other print XML beans, and it carries a per-language list that is held in memory
 * but never written to XML.
 */
package kd.bos.print.business.metedata.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * With XmlAccessType.NONE, getters and setters are ignored by JAXB, and only annotated fields map
 * to XML. A new field needs its own annotation to appear.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "lbrdata")
public class LibraryMetaXml implements IPrintBaseXml {

    /**
     * Element names must match the XML exactly and do not all follow one style. For example
     * "picHeight" and "groupId" use camel case, while "picwidth" and "paperdirection" are
     * lowercase.
     */
    @XmlElement(name = "id")
    private String                 id;

    @XmlElement(name = "number")
    private String                 number;

    /**
     * 修改版本号
     */
    @XmlElement(name = "modifyversion")
    private long                   modifyVersion;

    // 程序商编号
    @XmlElement(name = "isv")
    private String                 isv;

    /**
     * 分组
     */
    @XmlElement(name = "groupId")
    private long                   groupId;

    /**
     * 纸张方向
     */
    @XmlElement(name = "paperdirection")
    private String                 paperdirection;

    /**
     * 图片宽
     */
    @XmlElement(name = "picwidth")
    private int                    picwidth;

    @XmlElement(name = "picture")
    private String                 picture;

    /**
     * 图片高
     */
    @XmlElement(name = "picHeight")
    private int                    picHeight;

    // 元数据内容
    @XmlElement(name = "data")
    private String                 data;

    /**
     * The list is written as a "resources" wrapper holding one "resource" element per TplResource.
     * It is null until set or unmarshalled.
     */
    @XmlElementWrapper(name = "resources")
    @XmlElement(name = "resource")
    private List<TplResource>      resources;

    /**
     * XmlTransient keeps this list out of marshalling, so it must be filled separately. It starts
     * as an empty ArrayList with capacity 10, so the getter returns non-null until
     * setMetaLangList(null).
     */
    @XmlTransient
    private List<PrintMetaLangXml> metaLangList = new ArrayList<>(10);

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getPaperdirection() {
        return paperdirection;
    }

    public void setPaperdirection(String paperdirection) {
        this.paperdirection = paperdirection;
    }

    public int getPicwidth() {
        return picwidth;
    }

    public void setPicwidth(int picwidth) {
        this.picwidth = picwidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public List<TplResource> getResources() {
        return resources;
    }

    public void setResources(List<TplResource> resources) {
        this.resources = resources;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This satisfies IPrintBaseXml and returns the value bound to the "number" element.
     */
    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public List<PrintMetaLangXml> getMetaLangList() {
        return metaLangList;
    }

    /**
     * This replaces the stored list reference instead of copying it.
     */
    @Override
    public void setMetaLangList(List<PrintMetaLangXml> metaLangList) {
        this.metaLangList = metaLangList;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * This returns the value from the "modifyversion" element, a primitive long that reads 0 when
     * the element is absent.
     */
    public long getModifyVersion() {
        return modifyVersion;
    }

    public void setModifyVersion(long modifyVersion) {
        this.modifyVersion = modifyVersion;
    }

    public String getIsv() {
        return isv;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }
}
