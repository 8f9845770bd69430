/*
 * Describes one print page: its identity (key and per-locale name), size, paper type and
 * direction, four margins, background image settings and several layout flags. Width, height and
 * margins are held as Number, so any numeric subtype that is set is returned unchanged. All state
 * sits in plain fields reached through getters and setters, with no validation or cross-field
 * rules. Only showWaterMark starts true; every other boolean starts false, langLayout starts at 0
 * and each reference starts null.
 */
package kd.bos.print.api.metedata.control;

import java.util.List;

import kd.bos.print.api.metedata.LocaleValue;

public class Paper extends Control{

    /**
     * Template number and name
     */
    private String key;

    /**
     * name is flagged langConvert, so annotation-driven processing treats it as multi-language
     * text, while key stays a plain string.
     */
    @ControlField(langConvert = true)
    private LocaleValue<String> name;

    /**
     * 宽度
     */
    private Number width;

    /**
     * 高度
     */
    private Number height;

    /**
     * 纸张类型
     */
    private String paperType;

    /**
     * 纸张方向
     */
    private String paperDirection;

    /**
     * 上边距
     */
    private Number marginTop;

    /**
     * 下边距
     */
    private Number marginBottom;

    /**
     * 左边距
     */
    private Number marginLeft;

    /**
     * 右边距
     */
    private Number marginRight;

    /**
     * bgImgRcId holds the background image reference as a string; showBgImage is a separate flag,
     * and setting either one leaves the other unchanged.
     */
    private String bgImgRcId;

    private boolean showBgImage;

    private boolean dynamicPaper;

    private boolean splicePrint;

    /**
     * Watermark display defaults to on, so a freshly built Paper reports true from isShowWaterMark
     * until setShowWaterMark(false) is called.
     */
    private boolean showWaterMark = true;
    
    private boolean horizonEconomize;
    
    private boolean verticalEconomize;

    /**
     * langLayout is a plain int that defaults to 0; no range is enforced on it here.
     */
    private int langLayout;

    /**
     * fileName is an untyped list of Objects, stored by reference without copying.
     */
    private List<Object> fileName;

    /**
     * The horizontal and vertical economize flags are independent of each other and of
     * dynamicPaper, and both default to false.
     */
    public boolean isHorizonEconomize() {
		return horizonEconomize;
	}

	public void setHorizonEconomize(boolean horizonEconomize) {
		this.horizonEconomize = horizonEconomize;
	}

	public boolean isVerticalEconomize() {
		return verticalEconomize;
	}

	public void setVerticalEconomize(boolean verticalEconomize) {
		this.verticalEconomize = verticalEconomize;
	}

	/**
	 * Width, height and the margins come back as the stored Number, or null when never set, so
	 * callers must check before unboxing them.
	 */
	public Number getWidth() {
        return width;
    }
    public void setWidth(Number width) {
        this.width = width;
    }
    public Number getHeight() {
        return height;
    }
    public void setHeight(Number height) {
        this.height = height;
    }
    public String getPaperType() {
        return paperType;
    }
    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }
    public String getPaperDirection() {
        return paperDirection;
    }
    public void setPaperDirection(String paperDirection) {
        this.paperDirection = paperDirection;
    }
    public Number getMarginTop() {
        return marginTop;
    }
    public void setMarginTop(Number marginTop) {
        this.marginTop = marginTop;
    }
    public Number getMarginBottom() {
        return marginBottom;
    }
    public void setMarginBottom(Number marginBottom) {
        this.marginBottom = marginBottom;
    }
    public Number getMarginLeft() {
        return marginLeft;
    }
    public void setMarginLeft(Number marginLeft) {
        this.marginLeft = marginLeft;
    }
    public Number getMarginRight() {
        return marginRight;
    }
    public void setMarginRight(Number marginRight) {
        this.marginRight = marginRight;
    }

    public boolean isShowBgImage() {
        return showBgImage;
    }

    public void setShowBgImage(boolean showBgImage) {
        this.showBgImage = showBgImage;
    }

    public String getBgImgRcId() {
        return bgImgRcId;
    }

    public void setBgImgRcId(String bgImgRcId) {
        this.bgImgRcId = bgImgRcId;
    }

    public boolean isDynamicPaper() {
        return dynamicPaper;
    }

    public void setDynamicPaper(boolean dynamicPaper) {
        this.dynamicPaper = dynamicPaper;
    }

    public boolean isSplicePrint() {
        return splicePrint;
    }

    public void setSplicePrint(boolean splicePrint) {
        this.splicePrint = splicePrint;
    }

    public boolean isShowWaterMark() {
        return showWaterMark;
    }

    public void setShowWaterMark(boolean showWaterMark) {
        this.showWaterMark = showWaterMark;
    }

    public int getLangLayout() {
        return langLayout;
    }

    public void setLangLayout(int langLayout) {
        this.langLayout = langLayout;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleValue<String> getName() {
        return name;
    }

    public void setName(LocaleValue<String> name) {
        this.name = name;
    }

    public List<Object> getFileName() { return fileName; }

    public void setFileName(List<Object> fileName) { this.fileName = fileName; }
}
