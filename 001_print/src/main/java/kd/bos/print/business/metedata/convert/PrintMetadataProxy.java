/*
 * Binds one converter, chosen by a type string, when an instance is built, then hands conversion,
 * locale-data building and locale merging to it. Converters are cached in the map returned by
 * ConvertThreadFactory.get(), keyed by type string, so later proxies for the same type reuse one
 * converter object. Several methods set the origin language or lang layout on that shared
 * converter before delegating. Any value they do not set stays as left by an earlier call.
 */
package kd.bos.print.business.metedata.convert;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.print.api.metedata.DesignerMetadata;
import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.Barcode;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Image;
import kd.bos.print.api.metedata.control.QRCode;
import kd.bos.print.api.metedata.control.grid.cardgrid.CardGrid;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGrid;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGridCell;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGridRow;
import kd.bos.print.api.metedata.control.grid.datagrid.SubDataGrid;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGrid;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridCell;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridColumn;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridRow;
import kd.bos.print.api.metedata.control.grid.tabletail.TableTail;
import kd.bos.print.business.metedata.LangLayout;

/**
 * MetadataConvertapi代理
 * @param <T>
 */
public class PrintMetadataProxy<T extends Control> {

	/**
	 * Holds the converter from getDataConvert. That method returns a raw type, so the generic T is
	 * unchecked here.
	 */
	private AbstractMetatataConvert<T> dataConvert;

	/**
	 * Throws KDBizException at construction when the type string is not recognised.
	 */
	public PrintMetadataProxy(String convertType) {
		this.dataConvert = getDataConvert(convertType);
	}
	
	/**
	 * 解析数据
	 * @param sourceObj
	 * @param lang
	 * @return
	 */
	public T convert(Map<String, Object> sourceObj,String lang) {
		// 原始语言
		Object oriLang = null;
		// The assignment inside the condition reads "oriLang" once. When it is absent, or
		// sourceObj is null, the converter keeps its earlier origin language. A null sourceObj is
		// still passed on to convert.
		if (sourceObj != null && (oriLang = sourceObj.get("oriLang")) != null) {
			dataConvert.setOriLang(oriLang.toString());
		}
		return this.dataConvert.convert(sourceObj,lang);
	}
	
	/**
	 * 构造本地化的数据
	 * @param printMetadata
	 * @param keyLocalDataMap
	 * @param langArr
	 * @param defaultLang
	 * @return
	 */
	public Map<String, String> buildLocalDataMap(PrintMetadata printMetadata,Map<String, Map<String, Object>> keyLocalDataMap,String[] langArr,String defaultLang){
		// Yields one JSON string per non-blank language code. Blank codes are skipped, and a
		// repeated code overwrites the earlier entry. A null langArr throws NullPointerException
		// here.
		Map<String, String> result = new HashMap<>(langArr.length);
		for (String lang : langArr) {
			if(StringUtils.isNotBlank(lang)) {
				result.put(lang, SerializationUtils.toJsonString(this.dataConvert.buildLocaleData(printMetadata, keyLocalDataMap, lang, defaultLang)));
			}
		}
		return result;
	}

	/**
	 * 合并本地化模块数据，用户聚合根编辑后生成元数据
	 * 
	 * @param localeValueMap
	 * @return
	 */
	public Tuple<Map<String, String>, Map<String, LocaleValue>> mergeBuildDataMap(PrintMetadata printMetadata,
			Map<String, Map<String, Object>> localeValueMap, String lang) {
		// Each key of localeDataMap becomes a JSON entry in resultData.
		Map<String, String> resultData = new HashMap<>(2);
		Map<String, Map<String, Object>> localeDataMap = new HashMap<>(2);
		// 根据原始语言生成一份data
		String oriLang = printMetadata.getOriLang();
		// Always seeds the origin language. The current language is added only when it differs.
		// For example, oriLang "zh_CN" with lang "en_US" gives two entries, while lang "zh_CN"
		// gives one. A null origin language fails at equals.
		localeDataMap.put(oriLang, new HashMap<>(16));
		// 根据当前语言生成一份data
		if (!oriLang.equals(lang)) {
			localeDataMap.put(lang, new HashMap<>(16));
		}
		// Layout and origin language are pushed onto the shared converter before it merges, so the
		// merge uses this metadata's settings.
		this.dataConvert.setLangLayout(LangLayout.getInstance(printMetadata.getPaper().getLangLayout()));
		this.dataConvert.setOriLang(printMetadata.getOriLang());
		Map<String, LocaleValue> newCacheMap = this.dataConvert.mergeBuildDataMap(printMetadata, localeValueMap,
				localeDataMap, lang);
		// Each locale's map, as filled by the converter, is serialised to JSON under its locale
		// id.
		localeDataMap.forEach((localeId, localeData) -> {
			resultData.put(localeId, SerializationUtils.toJsonString(localeData));
		});
		return Tuple.create(resultData, newCacheMap);
	}

	/**
	 * 合并本地化数据到元数据，用于预览使用
	 * 
	 * @param metadata
	 * @param localeDataMap
	 */
	public void mergeLocaleDataMap(T metadata, Map<String, Map<String, Object>> localeDataMap) {
		dataConvert.mergeLocaleDataMap(metadata, localeDataMap);
	}
	
	public DesignerMetadata toDesignerMetadata(T bean,String lang) {
		return this.dataConvert.toDesignerMetadata(bean,lang);
	}
	
	/**
	 * 合并本地化数据到元数据，用于保存多语言数据
	 * 
	 * @param control
	 * @param localeValueMap
	 * @return
	 */
	public Map<String, LocaleValue> mergeMetedata(Control control,Map<String, Map<String, Object>> localeValueMap,String lang) {
		// Only a PrintMetadata supplies paper layout and origin language. Other controls are
		// merged with whatever converter state is already set.
		if(control instanceof PrintMetadata) {
			PrintMetadata metadata = (PrintMetadata)control;
			this.dataConvert.setLangLayout(LangLayout.getInstance(metadata.getPaper().getLangLayout()));
			this.dataConvert.setOriLang(metadata.getOriLang());
		}
			
		return this.dataConvert.mergeMetedata(control, localeValueMap,lang);
	}
	
	// 获取类型对应的数据转换器
    public static AbstractMetatataConvert getDataConvert(String convertType) { // NOSONAR
        // A cached converter is returned at once. An unknown type throws before the put, so it is
        // never cached.
        AbstractMetatataConvert<?> convert = getConvertMap().get(convertType);
        if (convert != null) {
            return convert;
        }
        // Some types share a converter class but get their own cache entries and instances:
        // PrintMetadata with PrintTplMetadata, and Header with Footer.
        if ("PrintMetadata".equals(convertType)
                || "PrintTplMetadata".equals(convertType)) {
            convert = new PrintMetadataConvert();
        } else if ("Paper".equals(convertType)) {
            convert = new PaperConvert();
        } else if ("Text".equals(convertType)) {
            convert = new TextConvert();
        } else if ("RichText".equals(convertType)) {
            convert = new RichTextConvert();
        } else if ("Image".equals(convertType)) {
            convert = new BaseMetadataConvert<Image>(Image.class);
        } else if ("Barcode".equals(convertType)) {
            convert = new BaseMetadataConvert<Barcode>(Barcode.class);
        } else if ("Header".equals(convertType)
                || "Footer".equals(convertType)) {
            convert = new HeaderFooterConvert();
        } else if ("QRCode".equals(convertType)) {
            convert = new BaseMetadataConvert<QRCode>(QRCode.class);
        } else if ("LayoutGrid".equals(convertType)) {
            convert = new BaseMetadataConvert<LayoutGrid>(LayoutGrid.class);
        } else if ("DataRow".equals(convertType)) {
            convert = new BaseMetadataConvert<LayoutGridRow>(LayoutGridRow.class);
        } else if ("DataGridRow".equals(convertType)) {
            convert = new BaseMetadataConvert<DataGridRow>(DataGridRow.class);
        } else if ("DataColumn".equals(convertType)) {
            convert = new BaseMetadataConvert<LayoutGridColumn>(LayoutGridColumn.class);
        } else if ("LayoutCell".equals(convertType)) {
            convert = new BaseMetadataConvert<LayoutGridCell>(LayoutGridCell.class);
        } else if ("DataGrid".equals(convertType)) {
            convert = new BaseMetadataConvert<DataGrid>(DataGrid.class);
        } else if ("DataCell".equals(convertType)) {
            convert = new BaseMetadataConvert<DataGridCell>(DataGridCell.class);
        } else if ("SubDataGrid".equals(convertType)) {
            convert = new BaseMetadataConvert<SubDataGrid>(SubDataGrid.class);
        } else if ("CardGrid".equals(convertType)) {
            convert = new BaseMetadataConvert<CardGrid>(CardGrid.class);
        } else if ("TableTail".equals(convertType)) {
            convert = new BaseMetadataConvert<TableTail>(TableTail.class);
        } else {
            throw new KDBizException(// NOSONAR
                    String.format(
                            ResManager.loadKDString("获取转换服务异常，请检查数据合法性:%s", "PrintMetadataProxy_0",
                                    "bos-print-api", new Object[0]),
                            convertType));
        }
        // Stores the new converter so later lookups for the same string return this instance.
        getConvertMap().put(convertType, convert);
        return convert;
    }
	private static Map<String, AbstractMetatataConvert> getConvertMap() {
        return ConvertThreadFactory.get().getConvertMap();
    }
}
