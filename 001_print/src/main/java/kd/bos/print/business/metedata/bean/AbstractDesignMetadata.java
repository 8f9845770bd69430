/*
 * Base bean for print design metadata records. Its getters carry SimplePropertyAttribute
 * annotations that map each property to a column alias and JDBC type, and the id property is
 * marked as the primary key. Subclasses supply the table through a class-level
 * DataEntityTypeAttribute, which getTableName reads by reflection on the runtime class. lName has
 * no column annotation, so it is not mapped the way the other properties are.
 */
package kd.bos.print.business.metedata.bean;

import java.io.Serializable;
import java.sql.Types;
import java.util.Date;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * Creator, modifier and modifyVersion are primitive longs, so they read 0 when never set. The
 * other fields stay null.
 */
public class AbstractDesignMetadata implements Serializable {

	private String id;
	private String masterid;
	private String number;
	//名称
	private String name;
	/**
	 * 创建人
	 */
	private long creator;
	private long modifier;
	private Date createtime;
	private Date modifytime;
	private String status;
	private String enable;
	private String version;
	/**
	 * 国际化名称
	 */
	private ILocaleString lName;
	//元数据内容
	private String data;
	//修改版本号
	private long modifyVersion;
	
	//程序商编号
	private String isv;

	/**
	 * This is the only property here flagged isPrimaryKey, and it maps to FID.
	 */
	@SimplePropertyAttribute(isPrimaryKey = true, alias = "FID", dbType = Types.VARCHAR)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@SimplePropertyAttribute(alias = "FMASTERID", dbType = Types.VARCHAR)
	public String getMasterid() {
		return masterid;
	}

	public void setMasterid(String masterid) {
		this.masterid = masterid;
	}

	@SimplePropertyAttribute(alias = "FNUMBER", dbType = Types.VARCHAR)
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@SimplePropertyAttribute(alias = "FCREATORID", dbType = Types.BIGINT)
	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	@SimplePropertyAttribute(alias = "FMODIFIERID", dbType = Types.BIGINT)
	public long getModifier() {
		return modifier;
	}

	public void setModifier(long modifier) {
		this.modifier = modifier;
	}

	/**
	 * The metadata content is mapped as an NCLOB, so it can hold large text.
	 */
	@SimplePropertyAttribute(alias = "FDATA", dbType = Types.NCLOB)
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@SimplePropertyAttribute(alias = "FSTATUS", dbType = Types.CHAR)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@SimplePropertyAttribute(alias = "FENABLE", dbType = Types.CHAR)
	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	@SimplePropertyAttribute(alias = "FVERSION", dbType = Types.VARCHAR)
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Both timestamps are mapped with Types.DATE.
	 */
	@SimplePropertyAttribute(alias = "FCREATETIME", dbType = Types.DATE)
	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	@SimplePropertyAttribute(alias = "FMODIFYTIME", dbType = Types.DATE)
	public Date getModifytime() {
		return modifytime;
	}

	public void setModifytime(Date modifytime) {
		this.modifytime = modifytime;
	}

	@SimplePropertyAttribute(alias = "FNAME", dbType = Types.VARCHAR)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The locale-aware name has no SimplePropertyAttribute, unlike the plain name. Its accessor
	 * names keep the lowercase "l" prefix.
	 */
	public ILocaleString getlName() {
		return lName;
	}

	public void setlName(ILocaleString lName) {
		this.lName = lName;
	}

	@SimplePropertyAttribute(alias = "FMODIFY_V", dbType = Types.BIGINT)
	public long getModifyVersion() {
		return modifyVersion;
	}

	public void setModifyVersion(long modifyVersion) {
		this.modifyVersion = modifyVersion;
	}
	
	/**
	 * The result comes from the concrete subclass's DataEntityTypeAttribute. For DesignMetadata it
	 * is "T_SVC_PRINTMETA". If the runtime class has no such annotation, getAnnotation returns
	 * null and tableName() throws NullPointerException.
	 */
	public String getTableName(){
        return getDataEntityTypeAttribute().tableName();
    }
	
	/**
	 * getClass() resolves to the runtime subclass, so the same code gives a different table for
	 * each subclass.
	 */
	public DataEntityTypeAttribute getDataEntityTypeAttribute(){
        return getClass().getAnnotation(DataEntityTypeAttribute.class);
    }
	
	@SimplePropertyAttribute(alias = "FISV", dbType = Types.VARCHAR)
	public String getIsv() {
		return isv;
	}

	public void setIsv(String isv) {
		this.isv = isv;
	}
	
}
