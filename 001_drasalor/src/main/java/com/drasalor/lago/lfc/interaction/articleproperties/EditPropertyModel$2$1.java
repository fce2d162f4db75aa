/*
 * Resolves the catalog variant type of a property assignment in three steps: it loads the
 * assignment again by key, loads the catalog variant whose key that assignment holds, and returns
 * that variant's type key. The UserfieldsTool2 created in EditPropertyModel$2 receives this
 * resolver.
 */
package com.drasalor.lago.lfc.interaction.articleproperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ICatalogVariantTypeResolver;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

class EditPropertyModel$2$1 implements ICatalogVariantTypeResolver<AflData> {
    final EditPropertyModel$2 listener;

    EditPropertyModel$2$1(final EditPropertyModel$2 listener) {
        this.listener = listener;
    }
    
    @Override
    public KvtKeyObj getCatalogVariantType(AflData dataSet) {
        AflData aflData = (AflData) listener.model.dataProvider.load(dataSet.createKeyObj());
        KavData kavData = (KavData) listener.model.dataProvider.load(new KavKeyObj(aflData.getAflkavkeyi()));
        KvtKeyObj cat = new KvtKeyObj(kavData.getKavkvtkeyi());
        return cat;
    }
}
