/*
 * Loads print templates and turns them between stored JSON, the runtime PrintMetadata model and
 * the designer form, merging each language's texts into the model. Reading a template takes the
 * main record's data and parses it through PrintMetadataProxy. It then loads locale texts from the
 * locale table and merges them in. Most other methods only build a proxy and delegate to it. Many
 * first set the language on PrintContext.get(), so work done during the call sees that language.
 * toDesignerMetadata also lays out data grids in place before converting, computing grid heights
 * from their rows and placing sub grids beside or below their parent grid.
 */
package kd.bos.print.api.metedata;

import com.alibaba.fastjson.JSONObject;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.print.api.PrintContext;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Image;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGrid;
import kd.bos.print.api.metedata.control.grid.datagrid.SubDataGrid;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridRow;
import kd.bos.print.business.metedata.bean.AbstractDesignMetadataL;
import kd.bos.print.business.metedata.bean.DesignMetadata;
import kd.bos.print.business.metedata.bean.DesignMetadataL;
import kd.bos.print.business.metedata.convert.PrintMetadataProxy;

public class MetadataUtil {

	/**
	 * 获取模板
	 * tplId:模板id
	 */
	public static PrintMetadata getMetadata(String tplId){
		DesignMetadata designMetadata = (DesignMetadata)BusinessDataReader.read(tplId, OrmUtils.getDataEntityType(DesignMetadata.class),Boolean.FALSE);
		String metaData = designMetadata.getData();
		// A template with no stored data yields null rather than an empty model, so callers must
		// check the result.
		if(StringUtils.isBlank(metaData)) {
			return null;
		}
		PrintMetadata printMetadata = parseMetadata(metaData);
		String version = designMetadata.getVersion();
		// The record's version replaces the parsed one only when both exist and the record's
		// version is greater by string comparison, e.g. "1.1" over "1.0".
		if(version != null && printMetadata.getVersion() != null && version.compareTo(printMetadata.getVersion()) > 0){
			printMetadata.setVersion(version);	
		}
		// Texts for every language stored for the template are merged, not just one language.
		mergeLocaleDataMap(printMetadata,loadLocaleDataMap(tplId, DesignMetadataL.class));
		return printMetadata;
	}

	/**
	 * Each language's texts of a template, from its locale table rows.
	 */
	public static Map<String,Map<String,Object>> loadLocaleDataMap(String tplId, Class<? extends AbstractDesignMetadataL> localeClass){
		Object[] metaL = BusinessDataReader.load(new String[]{tplId}, OrmUtils.getDataEntityType(localeClass));
		Map<String,Map<String,Object>> localeDataMap = new HashMap(metaL.length);
		// Each row's JSON data becomes a map keyed by the row's locale id. Rows with blank data
		// are skipped, and a later row with the same locale id replaces an earlier one. No rows
		// gives an empty map.
		for(Object localValue:metaL){
			AbstractDesignMetadataL designMetadataL = (AbstractDesignMetadataL)localValue;
			String data;
            if(StringUtils.isNotBlank((data=designMetadataL.getData()))) {
                Map<String,Object> value = SerializationUtils.fromJsonString(data, Map.class);
                localeDataMap.put(designMetadataL.getLocaleId(), value);
            }
		}
		return localeDataMap;
	}
	
	
	/**
     * 获取模板
     * tplId:模板id  lang:语言
     */
	public static PrintMetadata getMetadata(String tplId,String lang){
		DesignMetadata designMetadata = (DesignMetadata)BusinessDataReader.read(tplId, OrmUtils.getDataEntityType(DesignMetadata.class),Boolean.FALSE);
		String metaData = designMetadata.getData();
		if(StringUtils.isBlank(metaData)) {
			return null;
		}
		PrintMetadata printMetadata = parseMetadata(metaData);
		String version = designMetadata.getVersion();
		if(version != null && printMetadata.getVersion() != null && version.compareTo(printMetadata.getVersion()) > 0){
			printMetadata.setVersion(version);	
		}
		Object[] metaL = BusinessDataReader.load(new String[]{tplId}, OrmUtils.getDataEntityType(DesignMetadataL.class));
		// Unlike the one-argument overload, only the requested language is read, straight from the
		// locale table by template id and locale id. The merged map therefore holds at most that
		// one language key.
		String select=String.format("select flocaleid,fdata from %s where fid=? and flocaleid=?","t_svc_printmeta_l");
		SqlParameter[] parameters=new SqlParameter[2];
		parameters[0]=new SqlParameter("fid",Types.VARCHAR, tplId);
		parameters[1]=new SqlParameter("flocaleid",Types.VARCHAR,lang);
		Map<String,Map<String,Object>> localeDataMap = new HashMap(metaL.length);
		// The callback drains the result set itself and returns null; only the map filled as a
		// side effect is used.
		DB.query(DBRoute.basedata, select, parameters, rs->{
			while(rs.next()){
				String data;
				if(StringUtils.isNotBlank(data=rs.getString(2))){
					Map<String,Object> value = SerializationUtils.fromJsonString(data, Map.class);
					localeDataMap.put(rs.getString(1), value);
				}
			}
			return null;
		});
		mergeLocaleDataMap(printMetadata,localeDataMap);
		return printMetadata;
	}
	
	/**
	 * 解析模板
	 */
	public static PrintMetadata parseMetadata(String str,String lang) {
		// The language goes on the print context before parsing so the proxy's conversion runs
		// under it; the one-argument overloads pass null.
		PrintContext.get().setLang(lang);
		Map metadataMap = JSONObject.parseObject(str, Map.class);
        return parseMetadata(metadataMap,lang);
    }
	
	/**
	 * 解析模板
	 */
	public static PrintMetadata parseMetadata(String str) {
		return parseMetadata(str,null);
	}
	
	/**
	 * 解析模板
	 */
	public static PrintMetadata parseMetadata(Map metadataMap) {
		return parseMetadata(metadataMap,null);
	}

	/**
	 * 解析模板
	 */
	public static PrintMetadata parseMetadata(Map metadataMap,String lang) {
		PrintContext.get().setLang(lang);
		PrintMetadataProxy<PrintMetadata> proxy = new PrintMetadataProxy<PrintMetadata>("PrintMetadata");
		return proxy.convert(metadataMap,lang);
	}


	public static Map<String,LocaleValue> mergeMetedata(PrintMetadata printMetadata, Map<String, Map<String, Object>> localeValueMap, String lang) {
		PrintContext.get().setLang(lang);
		PrintMetadataProxy<PrintMetadata> proxy = new PrintMetadataProxy<PrintMetadata>("PrintMetadata");
		return proxy.mergeMetedata(printMetadata,localeValueMap,lang);
	}
	
	public static Tuple<Map<String,String>,Map<String,LocaleValue>> mergeBuildDataMap(PrintMetadata printMetadata, Map<String, Map<String, Object>> localeValueMap, String lang) {
		PrintMetadataProxy<PrintMetadata> proxy = new PrintMetadataProxy<PrintMetadata>("PrintMetadata");
		return proxy.mergeBuildDataMap(printMetadata,localeValueMap,lang);
	}
	
	public static Map<String,String> buildLocaleDataMap(PrintMetadata printMetadata, Map<String, Map<String, Object>>key2LocaleValueMap,String[] langArr,String defaultLang){
		PrintMetadataProxy<PrintMetadata> proxy = new PrintMetadataProxy<PrintMetadata>("PrintMetadata");
		return proxy.buildLocalDataMap(printMetadata,key2LocaleValueMap,langArr,defaultLang);
	}
	
	public static void mergeLocaleDataMap(PrintMetadata metadata,Map<String,Map<String,Object>> localeDataMap){
		PrintMetadataProxy<PrintMetadata> proxy = new PrintMetadataProxy<PrintMetadata>("PrintMetadata");
		proxy.mergeLocaleDataMap(metadata,localeDataMap);
	}
	
	
	/**
	 * 国际化转换
	 */
	public static DesignerMetadata toDesignerMetadata(PrintMetadata printMetadata, String lang) {
		PrintContext.get().setLang(lang);
		// Grid layout is computed on the caller's own model before conversion, so the given
		// PrintMetadata is changed by this call.
		handMetadata(printMetadata, lang);
		PrintMetadataProxy<PrintMetadata> proxy = new PrintMetadataProxy<PrintMetadata>("PrintMetadata");
		DesignerMetadata meta = proxy.toDesignerMetadata(printMetadata,lang);
		// The converted metadata must contain a paper map; its language entry is set to the
		// requested language.
		Map paper = (Map) (meta.getMetadata().get("paper"));
		paper.put("language", lang);
		return meta;
	}
	
	/**
	 * The print resources the template shows: its images' and the paper's background image.
	 */
	public static List<String> getResIds(PrintMetadata printMetadata) {
		List<String> resIds = new ArrayList<>();
		// The paper's background image comes first, then image controls page by page in order.
		// Blank ids are dropped, but duplicates are kept.
		if(StringUtils.isNotBlank(printMetadata.getPaper().getBgImgRcId())) {
			resIds.add(printMetadata.getPaper().getBgImgRcId());
		}
		for(List<Control> controls:printMetadata.getPages()) {
			for(Control control:controls) {
				if(control instanceof Image && StringUtils.isNotBlank(((Image)control).getRcId())) {
					resIds.add(((Image)control).getRcId());
				}
			}
		}
		return resIds;
	}

	/**
	 * 计算数据格子的高度及子数据格子的位置
	 */
	private static void handMetadata(PrintMetadata metadata, String lang) {
		PrintContext.get().setLang(lang);
		List<List<Control>> pages = metadata.getPages();
		Map<String,DataGrid> gridMap = new HashMap<>();
		Map<String,List<Control>> gridRowMap = new HashMap<>();
		// One pass builds two indexes: data grids by id, and layout rows grouped by their parent
		// id, which is how rows are tied to their grid below. Rows whose parent is not a data grid
		// are collected but never read.
		for(List<Control> controls:pages) {
			for(Control control:controls) {
				if(control instanceof DataGrid) {
					gridMap.put(control.getId(), (DataGrid)control);
				}else if(control instanceof LayoutGridRow) {
					List<Control> gridRowList = gridRowMap.get(control.getParentId());
					if(gridRowList == null) {
						gridRowList = new ArrayList<>();
						gridRowMap.put(control.getParentId(), gridRowList);
					}
					gridRowList.add(control);
				}
			}
		}
		Collection<DataGrid> gridList = gridMap.values();
		for(DataGrid dataGrid:gridList) {
			boolean fixedRowAtPage = dataGrid.isFixedRowAtPage();
			float fixedRowCount = dataGrid.getFixedRowCount();
			List<Control> gridRowList = gridRowMap.get(dataGrid.getId());
			// A grid without rows keeps its own height.
			if(gridRowList == null) {
				continue;
			}
			float gridHeight = 0f;
			for(Control control:gridRowList) {
				LayoutGridRow gridRow = (LayoutGridRow) control;
				LocaleValue<Number> rowHeight = gridRow.getRowHeight();
				float rowH = rowHeight.getLocaleValue().floatValue();
            	// Example: a non-Detail row of 10 and a Detail row of 5, with fixed rows at page
            	// on and a fixed row count of 3, give 10 + 3 × 5 = 25. With the option off, the
            	// height is 15.
            	if(fixedRowAtPage && "Detail".equals(gridRow.getRowType())) {
            		gridHeight += fixedRowCount*rowH;
            	}else {
            		gridHeight += rowH;
            	}
			}
            // The height is written under the given language only, so other languages' heights
            // stay as they were.
            dataGrid.getHeight().put(lang, gridHeight);
		}
		//处理子数据格子的位置
		for(Control grid:gridList) {
			if(grid instanceof SubDataGrid) {
				SubDataGrid subDataGrid = (SubDataGrid)grid;
				DataGrid dataGrid = gridMap.get(subDataGrid.getParentGridId());
				String direction = subDataGrid.getSubGridDirection();
				// A sub grid whose parent grid is missing, or that lacks x or y values, keeps its
				// position.
				if(dataGrid == null || subDataGrid.getY() == null || subDataGrid.getX() == null) {
					continue;
				}
				// Example: a parent at x 20 with width 100 puts a "right" sub grid at x 120 and
				// copies the parent's y values. Any other direction copies the parent's x values
				// and sets y to the parent's y plus its height.
				if("right".equals(direction)) {
					subDataGrid.getY().putAll(dataGrid.getY());
					subDataGrid.getX().put(lang, dataGrid.getX().getLocaleValue().floatValue()+dataGrid.getWidth().getLocaleValue().floatValue());
				}else {
					subDataGrid.getX().putAll(dataGrid.getX());
					subDataGrid.getY().put(lang, dataGrid.getY().getLocaleValue().floatValue()+dataGrid.getHeight().getLocaleValue().floatValue());
				}
			}
		}
	}


	
}
