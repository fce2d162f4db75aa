/*
 * Reads the stored text of a text component for ComponentApiModelConverter, alongside the lookup
 * methods this class inherits from ModelDependencyResolver. getComponentText loads the component's
 * blob row, parses it into a layout object and returns the first text, either as plain text or
 * exported as XML.
 */
package com.drasalor.lago.link.v3.model.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

public class ComponentApiModelDependencyResolver extends ModelDependencyResolver {

    public ComponentApiModelDependencyResolver(
            final MasterDataCache masterDataCache,
            final CMDataSourceAwareCursorFactory cursorFactory) {
        super(masterDataCache, cursorFactory);
    }

    public String getComponentText(KomKeyObj komKey, boolean textContentAsXml) throws ComoException {
        // try-with-resources closes the cursor on every path, including when the row is missing or
        // parsing fails.
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            // The blob row is keyed by the component key, the component blob type and the variant
            // key, all taken from komKey.
            BloData bloData = (BloData) DataSetTools.getRow(
                    sqlAccess,
                    new BloKeyObj(komKey.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value, komKey.getKomkavkeyi())
            );
            SafeGuard.notNull(bloData);
            BlobFactory bFactory = BlobFactory.getInstance();
            IxLayObj lay = bFactory.createLayoutObject();
            lay.setContent(bloData.getBloblob());
            // Only the first text of the layout is used. A layout with no texts gives an empty
            // string rather than null.
            if (lay.getTextCount() > 0) {
                if (textContentAsXml) {
                    return bFactory
                            .createXMLStoryUtils()
                            .exportStory(lay.getText(0), true, true);
                } else {
                    return lay.getText(0).getText();
                }
            } else {
                return "";
            }
        }
    }
}
