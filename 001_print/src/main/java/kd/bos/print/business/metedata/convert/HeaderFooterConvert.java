package kd.bos.print.business.metedata.convert;

import kd.bos.print.api.metedata.control.BaseControl;

/**
 * Converter of page headers and footers, which the model holds as placed controls.
 */
public class HeaderFooterConvert extends BaseMetadataConvert<BaseControl> {

    public HeaderFooterConvert() {
        super(BaseControl.class);
    }
}
