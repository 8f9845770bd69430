/*
 * Models a text print control that adds border, number, currency and date formatting, uppercase
 * settings, text splitting, per-locale font and colour styling, padding and anchor data to the
 * BaseDsControl binding. Most members are plain accessors. A few derive their result: getViewText
 * prefers the localized showText over viewText, getUppercaseType and judgeUppercase merge the
 * legacy uppercase flag with uppercaseType, and isWordFlex and isAnchor read horAlignment and
 * textFormat. Font size is stored as per-locale floats; deprecated int accessors convert in both
 * directions, and Jackson serializes it only through getFontSizeF, under the name "fontSize".
 */
package kd.bos.print.api.metedata.control;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.prop.AnchorField;
import kd.bos.print.api.metedata.control.prop.Border;
import kd.bos.print.api.metedata.control.prop.Padding;
import kd.bos.print.api.metedata.control.prop.UpperCase;
import kd.bos.print.api.metedata.control.support.IBorderSupport;

public class Text extends BaseDsControl implements IBorderSupport{

    /**
     * Marked SPECIAL with target Border, so annotation-driven processing handles this per-locale
     * border with its own logic rather than as a normal field.
     */
    @ControlField(type = ControlField.Type.SPECIAL, target = Border.class)
    private LocaleValue<Border> border;
    private String borderType;

    /**
     * These four accessors satisfy IBorderSupport; the border and borderType fields are stored
     * independently and never checked against each other.
     */
    @Override
    public LocaleValue<Border> getBorder() {
        return border;
    }

    @Override
    public void setBorder(LocaleValue<Border> border) {
        this.border = border;
    }

    @Override
    public String getBorderType() {
        return borderType;
    }

    @Override
    public void setBorderType(String borderType) {
        this.borderType = borderType;
    }

    /**
     * 货币符号
     */
    private boolean showCurrencySymbol = true;
    /**
     * 显示数据
     */
    private String viewText;
    /**
     * 显示数据(多语言)
     */
    @ControlField(langConvert = true)
    private LocaleValue<String> showText;
    /**
     * 格式化方式
     */
    private String textFormat;
    /**
     * 溢出方式
     */
    private String textOverFlow;
    /**
     * 换行规则
     */
    private int lineWrapRule;
    /**
     * 精度
     */
    private int precision;
    /**
     * 负数方式
     */
    private String negativeType;
    /**
     * 负数显示红色
     */
    private boolean showRedNegative;
    /**
     * 零值不显示
     */
    private boolean ignoreZero;
    /**
     * 货币代码
     */
    private String currencyCode;
    /**
     * 忽略尾部零
     */
    private boolean ignoreTailZero;
    /**
     * 千分位分隔
     */
    private boolean thousandSplit;

    /**
     * Marked SPECIAL with target UpperCase; when it is non-blank it takes precedence over the
     * legacy uppercase flag in getUppercaseType.
     */
    @ControlField(type = ControlField.Type.SPECIAL, target = UpperCase.class)
    private String uppercaseType;
    /**
     * 是否大写
     */
    private boolean uppercase;
    /**
     * 显示百分比
     */
    private boolean showPercentage;
    /**
     * 显示货币代码
     */
    private boolean showCurrencyCode;
    /**
     * 日期格式
     */
    private String dateFormat;
    /**
     * 时间格式
     */
    private String timeFormat;
    /**
     * 是否分割
     */
    private boolean divideModel;
    /**
     * 分割位数(分割的个数)
     */
    private int divideCharNums;
    /**
     * 是否显示分割线(作废)
     *
     */
    @Deprecated
    private boolean showDivideLine;

    /**
     * The per-locale style values have no defaults and stay null until set, so readers must handle
     * a missing LocaleValue as well as a missing locale entry.
     */
    private LocaleValue<String> fontName;
    private LocaleValue<Float> fontSize;
    private LocaleValue<Boolean> bold;
    private LocaleValue<Boolean> italic;
    private LocaleValue<Boolean> underLine;
    private LocaleValue<Boolean> strike;
    private LocaleValue<String> horAlignment;
    private LocaleValue<String> verAlignment;
    private LocaleValue<String> foreColor;
    private LocaleValue<String> backColor;

    /**
     * Marked OBJECT with target Padding, so processing treats the per-locale padding as a
     * structured object rather than a simple value.
     */
    @ControlField(type = ControlField.Type.OBJECT, target = Padding.class)
    private LocaleValue<Padding> padding;

    /**
     * Unlike padding, anchorField is a single AnchorField and not a LocaleValue, so it does not
     * vary by locale.
     */
    @ControlField(type = ControlField.Type.OBJECT, target = AnchorField.class)
    private AnchorField anchorField;

    private String anchorText;

    /**
     * showCurrencySymbol starts true, so currency symbols are on unless they are turned off
     * explicitly.
     */
    public boolean isShowCurrencySymbol() {
        return showCurrencySymbol;
    }

    public void setShowCurrencySymbol(boolean showCurrencySymbol) {
        this.showCurrencySymbol = showCurrencySymbol;
    }

    /**
     * Returns the localized showText whenever its locale value is non-blank; otherwise it returns
     * the viewText field. For example, if showText is null, or its locale value is "   ", the
     * viewText field is returned instead.
     */
    public String getViewText() {
        String value;
        if(showText != null && StringUtils.isNotBlank(value = showText.getLocaleValue())){
            return value;
        }else{
            return viewText;
        }
    }

    public void setViewText(String viewText) {
    }

    public LocaleValue<String> getShowText() {
        return showText;
    }

    public void setShowText(LocaleValue<String> showText) {
        this.showText = showText;
    }

    public String getTextFormat() {
        return textFormat;
    }
    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }

    public String getTextOverFlow() {
        return textOverFlow;
    }
    public void setTextOverFlow(String textOverFlow) {
        this.textOverFlow = textOverFlow;
    }

    public int getLineWrapRule() {
        return lineWrapRule;
    }
    public void setLineWrapRule(int lineWrapRule) {
        this.lineWrapRule = lineWrapRule;
    }

    public int getPrecision() {
        return precision;
    }
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getNegativeType() {
        return negativeType;
    }
    public void setNegativeType(String negativeType) {
        this.negativeType = negativeType;
    }

    public boolean isShowRedNegative() {
        return showRedNegative;
    }
    public void setShowRedNegative(boolean showRedNegative) {
        this.showRedNegative = showRedNegative;
    }

    public boolean isIgnoreZero() {
        return ignoreZero;
    }
    public void setIgnoreZero(boolean ignoreZero) {
        this.ignoreZero = ignoreZero;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
    
    public boolean isShowCurrencyCode() {
        return showCurrencyCode;
    }

    public void setShowCurrencyCode(boolean showCurrencyCode) {
        this.showCurrencyCode = showCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public boolean isIgnoreTailZero() {
        return ignoreTailZero;
    }
    public void setIgnoreTailZero(boolean ignoreTailZero) {
        this.ignoreTailZero = ignoreTailZero;
    }

    public boolean isThousandSplit() {
        return thousandSplit;
    }
    public void setThousandSplit(boolean thousandSplit) {
        this.thousandSplit = thousandSplit;
    }

    /**
     * A blank or null uppercaseType falls back to UpperCase.convert applied to the legacy boolean,
     * so old data that only set uppercase still yields a type string.
     */
    public String getUppercaseType() {
        // 在存在uppercaseType時以新参数调整为基准
        if (StringUtils.isBlank(uppercaseType)) {
            return UpperCase.convert(uppercase);
        }
        return uppercaseType;
    }

    /**
     * 兼容旧版本的大写属性
     *
     * @return 属性是否转大写
     */
    public boolean isUppercase() {
        // This returns the combined judgement, not the raw field, so after setUppercase(false) it
        // can still be true when uppercaseType alone calls for uppercase.
        return judgeUppercase();
    }

    /**
     * {@link #uppercase} 兼容旧数据的历史参数，新增属性 {@link #uppercaseType} 可替代原本作用
     *
     * @param uppercase 大小写开关
     */
    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    public void setUppercaseType(String uppercaseType) {
        this.uppercaseType = uppercaseType;
    }

    /**
     * @return 根据 {@link #uppercaseType} {@link #uppercase} 综合判断属性是否转大写
     *
     */
    public boolean judgeUppercase() {
        // The OR means a true legacy flag wins even when UpperCase.judgeUpperCase rejects
        // uppercaseType; the result is false only when both say no.
        return this.uppercase || UpperCase.judgeUpperCase(this.uppercaseType);
    }

    public boolean isShowPercentage() {
        return showPercentage;
    }
    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
    }

    public String getDateFormat() {
        return dateFormat;
    }
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public boolean isDivideModel() {
        return divideModel;
    }
    public void setDivideModel(boolean divideModel) {
        this.divideModel = divideModel;
    }

    /**
     * divideCharNums is a plain int that defaults to 0, and no check ties it to divideModel.
     */
    public int getDivideCharNums() {
        return divideCharNums;
    }
    public void setDivideCharNums(int divideCharNums) {
        this.divideCharNums = divideCharNums;
    }

    public boolean isShowDivideLine() {
        return showDivideLine;
    }
    public void setShowDivideLine(boolean showDivideLine) {
        this.showDivideLine = showDivideLine;
    }

    public LocaleValue<String> getFontName() {
        return fontName;
    }
    public void setFontName(LocaleValue<String> fontName) {
        this.fontName = fontName;
    }

    /**
     * Builds a new int-valued copy each call, truncating each float toward zero (12.9 becomes 12),
     * and returns an empty LocaleValue rather than null when no size is set. JsonIgnore keeps this
     * from being serialized.
     */
    @Deprecated
    @JsonIgnore
    public LocaleValue<Integer> getFontSize() {
        LocaleValue<Integer> iFontSize = new LocaleValue<Integer>();
        if (fontSize == null) {
            return iFontSize;
        }
        Set<Map.Entry<String, Float>> entrySet = fontSize.entrySet();
        Iterator<Map.Entry<String, Float>> itr = entrySet.iterator();
        while (itr.hasNext()){
            Map.Entry<String, Float> entry = itr.next();
            iFontSize.put(entry.getKey(), entry.getValue().intValue());
        }
        return iFontSize;
    }

    /**
     * JsonGetter publishes the float map under the JSON name "fontSize", so serialized output
     * keeps fractional sizes such as 10.5.
     */
    @JsonGetter("fontSize")
    public LocaleValue<Float> getFontSizeF() {
        return fontSize;
    }

    /**
     * Replaces the whole stored map. Each int is converted through its string form, so 12 becomes
     * 12.0f, and locales whose value is null are left out of the new map.
     */
    @Deprecated
    public void setFontSize(LocaleValue<Integer> fontSize) {
        LocaleValue<Float> fFontSize = new LocaleValue<Float>();
        Set<Map.Entry<String, Integer>> entrySet = fontSize.entrySet();
        Iterator<Map.Entry<String, Integer>> itr = entrySet.iterator();
        while (itr.hasNext()){
            Map.Entry<String, Integer> entry = itr.next();
            Object value = entry.getValue();
            if(null != value)
                fFontSize.put(entry.getKey(), Float.valueOf(value.toString()));
        }
        this.fontSize = fFontSize;
    }

    /**
     * Stores the given float map directly, with no conversion or copy.
     */
    public void setFontSizeF(LocaleValue<Float> fontSize) {
        this.fontSize = fontSize;
    }

    public LocaleValue<Boolean> getBold() {
        return bold;
    }
    public void setBold(LocaleValue<Boolean> bold) {
        this.bold = bold;
    }

    public LocaleValue<Boolean> getItalic() {
        return italic;
    }
    public void setItalic(LocaleValue<Boolean> italic) {
        this.italic = italic;
    }

    public LocaleValue<Boolean> getUnderLine() {
        return underLine;
    }
    public void setUnderLine(LocaleValue<Boolean> underLine) {
        this.underLine = underLine;
    }

    public LocaleValue<Boolean> getStrike() {
        return strike;
    }
    public void setStrike(LocaleValue<Boolean> strike) {
        this.strike = strike;
    }

    public LocaleValue<String> getHorAlignment() {
        return horAlignment;
    }
    public void setHorAlignment(LocaleValue<String> horAlignment) {
        this.horAlignment = horAlignment;
    }

    public LocaleValue<String> getVerAlignment() {
        return verAlignment;
    }
    public void setVerAlignment(LocaleValue<String> verAlignment) {
        this.verAlignment = verAlignment;
    }

    public LocaleValue<String> getForeColor() {
        return foreColor;
    }
    public void setForeColor(LocaleValue<String> foreColor) {
        this.foreColor = foreColor;
    }

    public LocaleValue<String> getBackColor() {
        return backColor;
    }
    public void setBackColor(LocaleValue<String> backColor) {
        this.backColor = backColor;
    }

    public LocaleValue<Padding> getPadding() {
        return padding;
    }
    public void setPadding(LocaleValue<Padding> padding) {
        this.padding = padding;
    }

    /**
     * True only when horAlignment exists and its locale value equals "justify" exactly; a null
     * horAlignment or any other alignment gives false.
     */
    public boolean isWordFlex() {
        return horAlignment != null && "justify".equals(horAlignment.getLocaleValue());
    }

    public void setWordFlex(boolean wordFlex) {
    }

    /**
     * Compares textFormat with "Anchor" exactly and case-sensitively, so a null textFormat or
     * "anchor" gives false.
     */
    public boolean isAnchor() {
        return "Anchor".equals(this.textFormat);
    }

    public AnchorField getAnchorField() {
        return anchorField;
    }

    public void setAnchorField(AnchorField anchorField) {
        this.anchorField = anchorField;
    }

    public String getAnchorText() {
        return anchorText;
    }

    public void setAnchorText(String anchorText) {
        this.anchorText = anchorText;
    }

}
