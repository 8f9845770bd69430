/*
 * Maps a localized template row to the table T_SVC_PRINTTPL_L. It adds the picture string and the
 * picture's real width and height to the inherited localized columns.
 */
package kd.bos.print.business.metedata.bean;

import java.sql.Types;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * The columns for pkId, id, name, locale id and data come from AbstractDesignMetadataL.
 */
@DataEntityTypeAttribute(tableName = "T_SVC_PRINTTPL_L")
public class LibraryDesignMetadataL extends AbstractDesignMetadataL {

    private String            picture;

    /**
     * 实际图片宽
     */
    private int               picWidth;

    /**
     * 实际图片高
     */
    private int               picHeight;

    @SimplePropertyAttribute(alias = "FPICTURE", dbType = Types.VARCHAR)
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Width and height are primitive ints mapped as INTEGER, so they read 0 when unset. The
     * setters accept any value without checks.
     */
    @SimplePropertyAttribute(alias = "FPIC_WIDTH", dbType = Types.INTEGER)
    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    @SimplePropertyAttribute(alias = "FPIC_HEIGHT", dbType = Types.INTEGER)
    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }
}
