/*
 * Stores and loads designer templates for the two bean classes a subclass names: one for the
 * template row and one for its per-language locale rows, whose tables come from their
 * DataEntityTypeAttribute annotations. Reading parses the stored data and then merges in every
 * language's texts. Saving splits the designer content into the stored shape and per-language
 * texts, then updates the template row and replaces the locale rows under one transaction handle,
 * and finally reads the template back. The class also assembles the designer's data source list,
 * checks content before a save and asks the print service for a preview url.
 */
package kd.bos.print.business.metedata.service;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.MetadataUtil;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.business.designer.OpResult;
import kd.bos.print.business.designer.datasource.BillDsBuilder;
import kd.bos.print.business.designer.datasource.DsType;
import kd.bos.print.business.designer.datasource.PrintDataSourceUtil;
import kd.bos.print.business.designer.datasource.WorkflowDsBuilder;
import kd.bos.print.business.metedata.bean.AbstractDesignMetadata;
import kd.bos.print.business.metedata.bean.AbstractDesignMetadataL;
import kd.bos.servicehelper.print.PrintServiceHelper;

/**
 * Storage of the designer's templates: a template row (number, name, data in the stored shape)
 * and one locale row per language with that language's texts.
 */
public abstract class AbstractTplService {

    private static final String PROJECT_NAME = "bos-print-business";

    /**
     * Bean class of the template row; its annotation supplies the table that updatePrintMeta
     * updates, and getDesignMeta reads through its entity type.
     */
    protected abstract Class<? extends AbstractDesignMetadata> getMetaClass();

    /**
     * Bean class of the locale rows, one row per template and language; its annotation supplies
     * the locale table, and getPrintMetadata loads the texts through it.
     */
    protected abstract Class<? extends AbstractDesignMetadataL> getMetaLClass();

    public AbstractDesignMetadata getDesignMeta(String tplId) {
        // Reads the template bean by id through the ORM, using the entity type built from
        // getMetaClass.
        return (AbstractDesignMetadata) BusinessDataReader.read(tplId, OrmUtils.getDataEntityType(getMetaClass()), Boolean.FALSE);
    }

    /**
     * Base answer for every template; PrintTplService overrides it.
     */
    public boolean isSysTemplate(AbstractDesignMetadata designMeta) {
        return false;
    }

    /**
     * The stored template with every language's texts merged in.
     */
    public PrintMetadata getPrintMetadata(AbstractDesignMetadata designMeta) {
        // The stored data holds the layout without the texts of each language, so the locale rows
        // must be merged in after parsing.
        PrintMetadata printMetadata = MetadataUtil.parseMetadata(designMeta.getData());
        MetadataUtil.mergeLocaleDataMap(printMetadata, MetadataUtil.loadLocaleDataMap(designMeta.getId(), getMetaLClass()));
        return printMetadata;
    }

    public PrintMetadata getMetadata(String tplId) {
        return getPrintMetadata(getDesignMeta(tplId));
    }

    /**
     * The designer's data sources: the bill's, the workflow's when the entity has a process, the
     * reference ones (named by their alias in the current language) and the custom ones. A
     * template that names no entity, such as a library template, has no bill or workflow source.
     */
    public List loadDataSource(String entityId, List<Map> refList, List<Map> customList, OpResult result) {
        List<Object> dataSource = new ArrayList<>();
        // A blank entity id skips the bill and workflow sources, but the reference and custom
        // sources are still added after them.
        if (StringUtils.isNotBlank(entityId)) {
            String entityNumber = MetadataDao.getEntityById(entityId).getNumber();
            dataSource.add(new BillDsBuilder(DsType.Bill).build(entityNumber));
            if (WorkflowDsBuilder.existWorkflow(entityNumber)) {
                dataSource.add(new WorkflowDsBuilder().build(entityNumber));
                // Flags the result so the caller knows the list contains a workflow source.
                result.setContainWf(true);
            }
        }
        // The alias map of each reference is looked up by this language string; when the language
        // is missing, Name is set to null.
        String lang = Lang.get().toString();
        for (Map ref : refList) {
            // A reference whose entity no longer exists adds its message to the error list and is
            // skipped, so the other references still load.
            try {
                List<Map> refDs = PrintDataSourceUtil.loadRefDs((String) ref.get("entityId"));
                // loadRefDs returns a single node, and its default name is replaced by the
                // reference's alias.
                refDs.get(0).put("Name", ((Map) ref.get("alias")).get(lang));
                dataSource.addAll(refDs);
            } catch (KDBizException e) {
                result.getErrMsg().add(e.getMessage());
            }
        }
        // Custom sources always come last; an empty custom list adds nothing.
        dataSource.addAll(PrintDataSourceUtil.buildCustomDataSource(customList));
        return dataSource;
    }

    /**
     * Refuses designer content without a template number or name ("success" is "false").
     */
    public Map<String, Object> beforeSave(Map<String, Object> content) {
        Map paper = (Map) content.get("paper");
        Map<String, Object> result = new HashMap<>();
        // The result starts as "false" and only the last branch turns it to "true". The number is
        // checked before the name, so content missing both reports only the number. The values are
        // strings, not booleans.
        result.put("success", "false");
        if (StringUtils.isBlank(paper.get("key"))) {
            result.put("message", ResManager.loadKDString("模板编码不能为空。", "AbstractTplService_0", PROJECT_NAME));
        } else if (StringUtils.isBlank(paper.get("name"))) {
            result.put("message", ResManager.loadKDString("模板名称不能为空。", "AbstractTplService_1", PROJECT_NAME));
        } else {
            result.put("success", "true");
        }
        return result;
    }

    /**
     * Stores designer content in the current language: merged with the cached locale map, the
     * template row gets its number, name, stored data and next modify version, and each language
     * with texts gets its locale row.
     */
    @SuppressWarnings("unchecked")
    public PrintTplObj updatePrintMeta(Map<String, Object> content, String localValueJson, String curLang) {
        PrintMetadata printMetadata = MetadataUtil.parseMetadata(content, curLang);
        // A blank cached locale JSON starts the merge from an empty map.
        Map<String, Map<String, Object>> localeValueMap = StringUtils.isBlank(localValueJson) ? new HashMap<>()
                : SerializationUtils.fromJsonString(localValueJson, Map.class);
        // Item1 maps each language to the data written to its locale row; Item2 is the new locale
        // map handed back to the caller.
        Tuple<Map<String, String>, Map<String, LocaleValue>> merged = MetadataUtil.mergeBuildDataMap(printMetadata,
                localeValueMap, curLang);
        String tplId = printMetadata.getId();
        // Both bean classes must carry DataEntityTypeAttribute, or getAnnotation returns null
        // here.
        String table = getMetaClass().getAnnotation(DataEntityTypeAttribute.class).tableName();
        String localeTable = getMetaLClass().getAnnotation(DataEntityTypeAttribute.class).tableName();
        // The template update and all locale writes run under one transaction handle, which the
        // try block closes.
        try (TXHandle tx = TX.required()) {
            // FMODIFY_V is raised by one from its stored value inside the SQL. FNAME takes the
            // name in the template's original language. An id with no row updates nothing, but the
            // locale rows below are still written.
            DB.execute(DBRoute.basedata, "update " + table + " set FNUMBER = ?, FNAME = ?, FDATA = ?, FMODIFY_V = FMODIFY_V + 1,"
                    + " FMODIFIERID = ?, FMODIFYTIME = ? where FID = ?", new SqlParameter[] {
                    new SqlParameter("FNUMBER", Types.VARCHAR, printMetadata.getKey()),
                    new SqlParameter("FNAME", Types.VARCHAR, printMetadata.getName().get(printMetadata.getOriLang())),
                    new SqlParameter("FDATA", Types.CLOB, SerializationUtils.toJsonString(printMetadata)),
                    new SqlParameter("FMODIFIERID", Types.BIGINT, RequestContext.get().getCurrUserId()),
                    new SqlParameter("FMODIFYTIME", Types.TIMESTAMP, new Timestamp(System.currentTimeMillis())),
                    new SqlParameter("FID", Types.VARCHAR, tplId) });
            // For each language with texts, the old row is deleted and a new one is inserted with
            // a fresh random FPKID. Languages absent from Item1 keep their old rows.
            for (Map.Entry<String, String> locale : merged.getItem1().entrySet()) {
                DB.execute(DBRoute.basedata, "delete from " + localeTable + " where FID = ? and FLOCALEID = ?", new SqlParameter[] {
                        new SqlParameter("FID", Types.VARCHAR, tplId),
                        new SqlParameter("FLOCALEID", Types.VARCHAR, locale.getKey()) });
                DB.execute(DBRoute.basedata, "insert into " + localeTable + " (FPKID, FID, FLOCALEID, FDATA) values (?, ?, ?, ?)",
                        new SqlParameter[] {
                                new SqlParameter("FPKID", Types.VARCHAR, UUID.randomUUID().toString()),
                                new SqlParameter("FID", Types.VARCHAR, tplId),
                                new SqlParameter("FLOCALEID", Types.VARCHAR, locale.getKey()),
                                new SqlParameter("FDATA", Types.CLOB, locale.getValue()) });
            }
        }
        // The template is read back after the writes, through getMetadata, so a subclass that
        // overrides getMetadata decides how it is read.
        return new PrintTplObj(merged.getItem2(), getMetadata(tplId));
    }

    /**
     * Hands a print work of the template to the print service and returns the url of the output.
     */
    public String getPreviewUrl(PrintMetadata printMetadata, String lang) {
        PrintWork printWork = new PrintWork();
        printWork.setPageId(printMetadata.getId());
        printWork.setPrintLang(lang);
        Map<String, Object> extParam = new HashMap<>();
        // The metadata object itself travels to the print service in the extra parameters under
        // "metadata", and the template id serves as the page id.
        extParam.put("metadata", printMetadata);
        printWork.setExtParam(extParam);
        return PrintServiceHelper.preview(printWork);
    }
}
