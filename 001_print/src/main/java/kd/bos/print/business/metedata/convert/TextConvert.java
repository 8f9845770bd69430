/*
 * Converts text controls with the generic rules, creating Text instances.
 */
package kd.bos.print.business.metedata.convert;

import kd.bos.print.api.metedata.control.Text;

/**
 * Converter of texts.
 */
public class TextConvert extends BaseMetadataConvert<Text> {

    public TextConvert() {
        super(Text.class);
    }
}
