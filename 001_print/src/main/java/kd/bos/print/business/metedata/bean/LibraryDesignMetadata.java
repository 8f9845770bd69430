package kd.bos.print.business.metedata.bean;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;

/**
 * Template of the template library.
 */
@DataEntityTypeAttribute(tableName = "T_SVC_PRINTTPL")
public class LibraryDesignMetadata extends AbstractDesignMetadata {
}
