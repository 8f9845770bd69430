package kd.bos.print.business.metedata.bean;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;

/**
 * Locale table of print templates: one row per language, under the template's FID.
 */
@DataEntityTypeAttribute(tableName = "T_SVC_PRINTMETA_L")
public class DesignMetadataL extends AbstractDesignMetadataL {
}
