/*
 * Finds the catalogue type by its XML import name, falling back to the display name when the
 * import name is empty. It creates the type if missing, or renames it if the display name differs,
 * and returns the stored record.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

class CatalogTypeHandler extends MasterDataImportPart {
    public KtyData doCatalogTypeImport(final CMXMLCatalogType xCatalogType)
            throws ComoException
    {
        KtyData ktyData = getCommon().getDataProvider().getCatalogType(getImportName(xCatalogType));

        if (ktyData == null) {

            // create catalogue type
            ktyData = new KtyData();
            ktyData.setKtybezc(xCatalogType.getName());

            KtyKeyObj newKey = getCommon().getDataModifier().createCatalogType(ktyData);
            // The generated key is copied back, so the returned record carries its key.
            ktyData.setKtykeyi(newKey.getKtykeyi());
            logCreate("Project type", ktyData.getKtybezc());

        } else {

            // update catalogue type
            if (!StringTools.isEmpty(xCatalogType.getName()) && !ktyData.getKtybezc().equals(xCatalogType.getName())) {
                KtyData oldData = new KtyData(ktyData);
                ktyData.setKtybezc(xCatalogType.getName());
                getCommon().getDataModifier().updateCatalogType(ktyData, oldData);
                logUpdate("Project type", ktyData.getKtybezc());
            }
        }
        return ktyData;
    }

    private static String getImportName(final CMXMLCatalogType xCatalogType) {
        String importName = xCatalogType.getImportName();
        if (StringTools.isEmpty(importName)) {
            importName = xCatalogType.getName();
        }
        return importName;
    }
}
