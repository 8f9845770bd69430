/*
 * Plain bean for one print resource. It holds the content either as bytes or as a url, together
 * with file metadata and the template the resource belongs to. It has no logic of its own, and
 * each field stays null, zero or false until it is set.
 */
package kd.bos.print.business.metedata.bean;

import java.util.Date;

/**
 * A print resource (picture, font, ...) of a template: its bytes or url and file details.
 */
public class TplResource {

    /**
     * Numeric here, while Image.rcId holds the same kind of id as a string, such as "88".
     */
    private long rcId;
    /**
     * Stored by reference; neither the setter nor the getter copies the array.
     */
    private byte[] data;
    private String url;
    private String filename;
    /**
     * An access scope code, such as the code of ResPowerScope.POWER_TENANT.
     */
    private String powerscope;
    private String type;
    private String filetype;
    /**
     * Id of the template the resource belongs to. It is held as a string, unlike rcId and
     * creatorid.
     */
    private String printtplid;
    private long creatorid;
    private Date createtime;
    /**
     * Held as an int, so a size above Integer.MAX_VALUE cannot be represented.
     */
    private int filesize;

    public long getRcId() {
        return rcId;
    }

    public void setRcId(long rcId) {
        this.rcId = rcId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPowerscope() {
        return powerscope;
    }

    public void setPowerscope(String powerscope) {
        this.powerscope = powerscope;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getPrinttplid() {
        return printtplid;
    }

    public void setPrinttplid(String printtplid) {
        this.printtplid = printtplid;
    }

    public long getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(long creatorid) {
        this.creatorid = creatorid;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }
}
