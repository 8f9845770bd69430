/*
 * Points the shared template storage at the library template beans, so reads, saves and locale
 * rows go to the library's tables. It keeps the base isSysTemplate, so no library template counts
 * as a system template.
 */
package kd.bos.print.business.metedata.service;

import kd.bos.print.business.metedata.bean.AbstractDesignMetadata;
import kd.bos.print.business.metedata.bean.AbstractDesignMetadataL;
import kd.bos.print.business.metedata.bean.LibraryDesignMetadata;
import kd.bos.print.business.metedata.bean.LibraryDesignMetadataL;

/**
 * The templates of the template library (T_SVC_PRINTTPL).
 */
public class LibraryTplService extends AbstractTplService {

    @Override
    protected Class<? extends AbstractDesignMetadata> getMetaClass() {
        return LibraryDesignMetadata.class;
    }

    @Override
    protected Class<? extends AbstractDesignMetadataL> getMetaLClass() {
        return LibraryDesignMetadataL.class;
    }
}
