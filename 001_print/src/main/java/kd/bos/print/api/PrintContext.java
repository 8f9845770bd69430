package kd.bos.print.api;

/**
 * Per-thread print context: the language multilingual values are read in.
 */
public class PrintContext {

    private static final ThreadLocal<PrintContext> CONTEXT = ThreadLocal.withInitial(PrintContext::new);

    private String lang;

    public static PrintContext get() {
        return CONTEXT.get();
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
