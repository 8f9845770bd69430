/*
 * Contract for controls that carry a border per language together with a border type string.
 */
package kd.bos.print.api.metedata.control.support;

import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.prop.Border;

/**
 * A control with a border.
 */
public interface IBorderSupport {

    LocaleValue<Border> getBorder();

    void setBorder(LocaleValue<Border> border);

    String getBorderType();

    void setBorderType(String borderType);
}
