/*
 * Serializable bean that names a field to bind, plus its data source and data source type.
 */
package kd.bos.print.api.metedata.control.prop;

import java.io.Serializable;

/**
 * It has no constructor logic or checks, and all three values are null until set.
 */
public class AnchorField implements Serializable {
	
	private String bindField;
	
	private String dataSource;
	
	private String dsType;

	public String getBindField() {
		return bindField;
	}

	public void setBindField(String bindField) {
		this.bindField = bindField;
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
