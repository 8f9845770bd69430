/*
 * Maps a print metadata record to the table T_SVC_PRINTMETA. It adds the bill form id, type,
 * business app id, template id, organization and template style type to the shared columns of
 * AbstractDesignMetadata. getTableName in the base class reads this class's
 * DataEntityTypeAttribute to get that table name.
 */
package kd.bos.print.business.metedata.bean;

import java.sql.Types;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * This annotation is what getTableName and getDataEntityTypeAttribute read when called on this
 * class.
 */
@DataEntityTypeAttribute(tableName = "T_SVC_PRINTMETA")
public class DesignMetadata extends AbstractDesignMetadata {

	private String formId;
	
	private String type;
	
	private String bizappid;
	
	/**
	 * 模板id
	 */
	private String stplId;
	
	/**
	 * 组织
	 */
	private long org;
	
	/**
	 * 模板样式类型，默认0
	 */
	private String tplType = "0";
	
	@SimplePropertyAttribute(alias = "FBILLFORMID", dbType = Types.VARCHAR)
	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
	
	@SimplePropertyAttribute(alias = "FTYPE", dbType = Types.CHAR)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	@SimplePropertyAttribute(alias = "FBIZAPPID", dbType = Types.VARCHAR)
	public String getBizappid() {
		return bizappid;
	}

	public void setBizappid(String bizappid) {
		this.bizappid = bizappid;
	}
	
	@SimplePropertyAttribute(alias = "FSTPLID", dbType = Types.VARCHAR)
	public String getStplId() {
		return stplId;
	}

	public void setStplId(String stplId) {
		this.stplId = stplId;
	}
	
	/**
	 * Org is a primitive long mapped as BIGINT, so an unset value reads as 0.
	 */
	@SimplePropertyAttribute(alias = "FORGID", dbType = Types.BIGINT)
	public long getOrg() {
		return org;
	}

	public void setOrg(long org) {
		this.org = org;
	}
	
	/**
	 * tplType starts as the string "0", so a new instance reports "0" until setTplType is called.
	 */
	@SimplePropertyAttribute(alias = "FTPLTYPE", dbType = Types.VARCHAR)
	public String getTplType() {
		return tplType;
	}

	public void setTplType(String tplType) {
		this.tplType = tplType;
	}

}
