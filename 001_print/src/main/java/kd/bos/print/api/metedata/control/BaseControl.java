package kd.bos.print.api.metedata.control;

import kd.bos.print.api.metedata.LocaleValue;

/**
 * A control placed on a page, with its position and size per language. They are not isolated by
 * language, so a unified layout keeps one value for all languages.
 */
public class BaseControl extends Control {

    @ControlField(langIsolate = false)
    private LocaleValue<Number> x;

    @ControlField(langIsolate = false)
    private LocaleValue<Number> y;

    @ControlField(langIsolate = false)
    private LocaleValue<Number> width;

    @ControlField(langIsolate = false)
    private LocaleValue<Number> height;

    public LocaleValue<Number> getX() {
        return x;
    }

    public void setX(LocaleValue<Number> x) {
        this.x = x;
    }

    public LocaleValue<Number> getY() {
        return y;
    }

    public void setY(LocaleValue<Number> y) {
        this.y = y;
    }

    public LocaleValue<Number> getWidth() {
        return width;
    }

    public void setWidth(LocaleValue<Number> width) {
        this.width = width;
    }

    public LocaleValue<Number> getHeight() {
        return height;
    }

    public void setHeight(LocaleValue<Number> height) {
        this.height = height;
    }
}
