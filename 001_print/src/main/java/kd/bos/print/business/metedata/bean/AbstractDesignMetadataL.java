/*
 * Base bean for a localized row of design metadata. It maps pkId, id, name, locale id and data
 * content to columns through SimplePropertyAttribute on the getters. Here the primary key is FID,
 * while FPKID is a separate, ordinary column.
 */
package kd.bos.print.business.metedata.bean;

import java.io.Serializable;
import java.sql.Types;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * This class has no table-name lookup; subclasses such as LibraryDesignMetadataL declare their
 * table.
 */
public class AbstractDesignMetadataL implements Serializable {

    private String            pkId;
    private String            id;
    private String            name;
    private String            localeId;
    // 元数据内容
    private String            data;

    @SimplePropertyAttribute(alias = "FDATA", dbType = Types.NCLOB)
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @SimplePropertyAttribute(alias = "FPKID", dbType = Types.VARCHAR)
    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    @SimplePropertyAttribute(alias = "FID", dbType = Types.VARCHAR, isPrimaryKey = true)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name is mapped as NVARCHAR here, while the non-localized base maps FNAME as VARCHAR.
     */
    @SimplePropertyAttribute(alias = "FNAME", dbType = Types.NVARCHAR)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SimplePropertyAttribute(alias = "FLOCALEID", dbType = Types.VARCHAR)
    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }
}
