package kd.bos.print.business.metedata;

/**
 * How a template lays out its languages; Paper.langLayout holds the code. Under LayoutUnify all
 * languages share one layout.
 */
public enum LangLayout {
    LayoutUnify(0);

    private final int code;

    LangLayout(int code) {
        this.code = code;
    }

    /**
     * The layout with this code, or null.
     */
    public static LangLayout getInstance(int code) {
        for (LangLayout layout : values()) {
            if (layout.code == code) {
                return layout;
            }
        }
        return null;
    }
}
