/*
 * Does for document pages what the document tracking does for documents: each page key is resolved
 * through its own variant key to a catalog type key and registered under its dpgdokkeyi. Fields
 * come from the catalog type's page fields, and each page is its only scope item. Affected
 * workflow objects are looked up per document, by turning every page key into a document key.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListProvider;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Arrays;

public class DocumentPageInfo extends AbstractItemInfo<DpgKeyObj, Integer, KtyKeyObj> {

    private DpgKeyObj[] dpgKeys = new DpgKeyObj[0];

    public DocumentPageInfo(IRightsCheckerDataProvider dataProvider, WobListProvider wobListProvider, boolean ignoreScoping) {
        super(DpgKeyObj.class, dataProvider, wobListProvider, ignoreScoping);
    }

    /**
     * Sets the dpg keys to process.
     * 
     * @param dpgKeys dpg keys
     * @throws ComoException if an error occurs
     */
    public void setItems(DpgKeyObj[] dpgKeys) throws ComoException {
        if (!Arrays.equals(this.dpgKeys, dpgKeys)) {
            clear();
            this.dpgKeys = new DpgKeyObj[0];
            for (int i = 0; i < dpgKeys.length; i++) {
                DpgKeyObj dpgkey = dpgKeys[i];
                // Unlike documents, there is no fallback lookup; the page's variant key is used as
                // given.
                KavKeyObj kavkey = new KavKeyObj(dpgkey.getDpgkavkeyi());
                KtyKeyObj ktykey = getMasterInfo().getKty(kavkey);
                // The second argument is dpgdokkeyi, so pages with the same value share that
                // Integer key.
                addItem(dpgKeys[i], dpgKeys[i].getDpgdokkeyi(), ktykey);
            }
            this.dpgKeys = dpgKeys;
        }
    }

    @Override
    protected WobList loadAffectedWorkflowObjects(DpgKeyObj[] dpgkeys) throws ComoException {
        DokKeyObj[] dokkeys = new DokKeyObj[dpgkeys.length];
        for (int i = 0; i < dpgkeys.length; i++) {
            // One document key per page, built from dpgdokkeyi and dpgkavkeyi; two pages with dok
            // 4 and kav 2 yield two equal DokKeyObj(4, 2) entries.
            dokkeys[i] = new DokKeyObj(dpgkeys[i].getDpgdokkeyi(), dpgkeys[i].getDpgkavkeyi());
        }
        return dataProvider.getDokWobs(dokkeys);
    }

    @Override
    protected ILagoField[] loadFields(KtyKeyObj ktykey) {
        ILagoField[] fields = null;
        try {
            CatalogType catalogType = getMasterDataAccessor().getCatalogType(ktykey);
            if (null == catalogType) {
                // A missing catalog type or a logged ComoException both give null fields.
                return null;
            }
            fields = catalogType.getPageFields().getFields();
        }
        catch (ComoException e) {
            Logger.APPLICATION.error("DocumentPageInfo.loadFields() failed", e);
        }
        return fields;
    }

    @Override
    protected DpgKeyObj[] loadScopeItems(DpgKeyObj itemKey, FieldScopeEnum scope) {
        return new DpgKeyObj[] { itemKey };
    }

    @Override
    public boolean isReadOnly(int fieldId) {
        return super.isReadOnly(fieldId);
    }
}
