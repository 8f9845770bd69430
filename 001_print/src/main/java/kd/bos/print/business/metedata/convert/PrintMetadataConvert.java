/*
 * Converts a whole template between three forms: raw maps to the PrintMetadata model, the model to
 * the designer view, and the model plus per-language maps merged into locale values. Each page is
 * walked control by control. Every control goes to the converter that its type string selects
 * through PrintMetadataProxy, after that converter receives this converter's original language and
 * language layout. The order of pages, and of controls within each page, is kept in every
 * direction.
 */
package kd.bos.print.business.metedata.convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.print.api.metedata.DesignerMetadata;
import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.Control;

/**
 * Converter of a whole template: its pages are converted control by control, each by the
 * converter of its type.
 */
public class PrintMetadataConvert extends BaseMetadataConvert<PrintMetadata> {

    public PrintMetadataConvert() {
        super(PrintMetadata.class);
    }

    /**
     * The settings are pushed on every lookup, so each child converter works with this template's
     * original language and layout at the time of the call.
     */
    private AbstractMetatataConvert<Control> childConvert(String type) {
        AbstractMetatataConvert<Control> convert = PrintMetadataProxy.getDataConvert(type);
        convert.setOriLang(oriLang);
        convert.setLangLayout(langLayout);
        return convert;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convertChilds(PrintMetadata bean, List childs, String curLang) {
        List<List<Control>> pages = new ArrayList<>();
        // childs must be a list of pages, each a list of maps with a type key. A control whose
        // type has no converter fails the whole parse, as the Chart test expects.
        for (List<Map<String, Object>> page : (List<List<Map<String, Object>>>) childs) {
            List<Control> controls = new ArrayList<>();
            for (Map<String, Object> item : page) {
                controls.add(childConvert((String) item.get("type")).convert(item, curLang));
            }
            pages.add(controls);
        }
        bean.setPages(pages);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void childsToDesign(Map<String, Object> metadata, List childs, Map<String, LocaleValue<?>> localValueMap,
                                  String curLang) {
        List<List<Map<String, Object>>> pages = new ArrayList<>();
        for (List<Control> page : (List<List<Control>>) childs) {
            List<Map<String, Object>> controls = new ArrayList<>();
            for (Control item : page) {
                DesignerMetadata design = childConvert(item.getType()).toDesignerMetadata(item, curLang);
                controls.add(design.getMetadata());
                // The locale values of all controls are pooled into one map under controlId.field
                // keys. Controls therefore need distinct ids, or a later entry overwrites an
                // earlier one.
                localValueMap.putAll(design.getLocaleValueMap());
            }
            pages.add(controls);
        }
        // Stored under "pages", the key the designer view is read from.
        metadata.put("pages", pages);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, LocaleValue> mergeChilds(Control control, List childs,
                                                   Map<String, Map<String, Object>> localeValueMap, String lang) {
        Map<String, LocaleValue> valueMap = new HashMap<>();
        for (List<Control> page : (List<List<Control>>) childs) {
            for (Control item : page) {
                // The results of all pages are merged into one map. A key repeated by a later
                // control replaces the earlier value.
                valueMap.putAll(childConvert(item.getType()).mergeMetedata(item, localeValueMap, lang));
            }
        }
        return valueMap;
    }
}
