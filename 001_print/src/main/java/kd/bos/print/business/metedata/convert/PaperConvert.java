/*
 * Converts the paper with the generic rules, creating Paper instances.
 */
package kd.bos.print.business.metedata.convert;

import kd.bos.print.api.metedata.control.Paper;

/**
 * Converter of the paper.
 */
public class PaperConvert extends BaseMetadataConvert<Paper> {

    public PaperConvert() {
        super(Paper.class);
    }
}
