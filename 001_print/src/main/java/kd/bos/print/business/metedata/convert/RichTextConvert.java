package kd.bos.print.business.metedata.convert;

import kd.bos.print.api.metedata.control.Text;

/**
 * Converter of rich texts, which the model holds as texts.
 */
public class RichTextConvert extends BaseMetadataConvert<Text> {

    public RichTextConvert() {
        super(Text.class);
    }
}
