package kd.bos.print.business.metedata.service;

import java.util.Map;

import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.PrintMetadata;

/**
 * What a save returns: the template's new locale map and the template as stored.
 */
public class PrintTplObj {

    private final Map<String, LocaleValue> localeValueMap;
    private final PrintMetadata printMetadata;

    public PrintTplObj(Map<String, LocaleValue> localeValueMap, PrintMetadata printMetadata) {
        this.localeValueMap = localeValueMap;
        this.printMetadata = printMetadata;
    }

    public Map<String, LocaleValue> getLocaleValueMap() {
        return localeValueMap;
    }

    public PrintMetadata getPrintMetadata() {
        return printMetadata;
    }
}
