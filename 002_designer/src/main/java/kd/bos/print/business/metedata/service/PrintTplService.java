/*
 * Points the shared template storage at the bill template beans and replaces the base reading
 * path: metadata comes from MetadataUtil.getMetadata by id instead of parsing the stored data and
 * merging locale rows. Templates of type "0" count as system templates.
 */
package kd.bos.print.business.metedata.service;

import kd.bos.print.api.metedata.MetadataUtil;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.business.metedata.bean.AbstractDesignMetadata;
import kd.bos.print.business.metedata.bean.AbstractDesignMetadataL;
import kd.bos.print.business.metedata.bean.DesignMetadata;
import kd.bos.print.business.metedata.bean.DesignMetadataL;

/**
 * The print templates of bills (T_SVC_PRINTMETA). Type "0" marks a system template.
 */
public class PrintTplService extends AbstractTplService {

    @Override
    protected Class<? extends AbstractDesignMetadata> getMetaClass() {
        return DesignMetadata.class;
    }

    @Override
    protected Class<? extends AbstractDesignMetadataL> getMetaLClass() {
        return DesignMetadataL.class;
    }

    @Override
    public boolean isSysTemplate(AbstractDesignMetadata designMeta) {
        // The cast requires a DesignMetadata; a bean of another class, such as the library's,
        // throws ClassCastException.
        return "0".equals(((DesignMetadata) designMeta).getType());
    }

    @Override
    public PrintMetadata getPrintMetadata(AbstractDesignMetadata designMeta) {
        return MetadataUtil.getMetadata(designMeta.getId());
    }

    @Override
    public PrintMetadata getMetadata(String tplId) {
        return MetadataUtil.getMetadata(tplId);
    }
}
