package com.drasalor.lago.lfc.export.xml2.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;

/**
 * Interface for all classes that provide some sort of common data/cache or is even a cache itself. It is called on
 * initialization. At this point static data will be loaded into the cache
 */
public interface ICommonData {
    /**
     * initialization
     */
    public void init(XmlExportCommon xmlExportCommon) throws ComoException;
}
