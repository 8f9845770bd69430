/*
 * A JAXB bean for print template XML, with root element "prtdata". Because access type is NONE,
 * only the annotated fields are bound: id, number, isv, modifyversion, data, and the resources
 * list. The metaLangList field is marked transient, so it is never read from or written to XML. It
 * is carried only in memory through the IPrintBaseXml accessors.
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
 * 模板xml，除了metaxml字段，没有流程元数据等留痕字段
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "prtdata")
public class PrintTplMetaXml implements IPrintBaseXml {

    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "number")
    private String number;

    @XmlElement(name = "isv")
    private String isv;

    /**
     * A primitive long, so it stays 0 when the element is missing on unmarshal.
     */
    @XmlElement(name = "modifyversion")
    private long modifyVersion;
    @XmlElement(name = "data")
    private String data;

    /**
     * Serialised as a "resources" wrapper holding one "resource" element per entry. It stays null
     * until it is set or unmarshalled.
     */
    @XmlElementWrapper(name = "resources")
    @XmlElement(name = "resource")
    private List<TplResource> resources;

    /**
     * Starts as an empty list of capacity 10. The setter may replace it with any list, including
     * null.
     */
    @XmlTransient
    // 多语言的元素数据
    private List<PrintMetaLangXml> metaLangList = new ArrayList<>(10);

    /**
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * @return the resources
     */
    public List<TplResource> getResources() {
        return resources;
    }

    /**
     * @param resources
     *            the resources to set
     */
    public void setResources(List<TplResource> resources) {
        this.resources = resources;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public List<PrintMetaLangXml> getMetaLangList() {
        return metaLangList;
    }

    @Override
    public void setMetaLangList(List<PrintMetaLangXml> metaLangList) {
        this.metaLangList = metaLangList;
    }

    /**
     * @param number
     *            the number to set
     */
    public void setNumber(String number) {
        this.number = number;
    }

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
