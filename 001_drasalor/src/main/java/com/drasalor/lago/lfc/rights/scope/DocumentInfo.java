/*
 * Tracks the documents whose fields are checked for rights, resolving each document to a catalog
 * type key through its variant. setItems must run first: it registers every document with addItem
 * under its dokkeyi and that type key. The overridden load methods then supply the fields from the
 * catalog type's document fields, the document itself as its only scope item in every scope, and
 * the workflow objects the data provider returns for the documents.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListProvider;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Arrays;

public class DocumentInfo extends AbstractItemInfo<DokKeyObj, Integer, KtyKeyObj> {

    /**
     * Last accepted key array; it starts empty, so the first setItems call with a non-empty array
     * always rebuilds.
     */
    private DokKeyObj[] docKeys = new DokKeyObj[0];

    public DocumentInfo(IRightsCheckerDataProvider dataProvider, WobListProvider wobListProvider, boolean ignoreScoping) {
        super(DokKeyObj.class, dataProvider, wobListProvider, ignoreScoping);
    }

    @Override
    protected final DokKeyObj[] createKeyArray(int length) {
        return new DokKeyObj[length];
    }

    /**
     * Sets the dok keys to process.
     * 
     * @param docKeys dok keys
     * @throws ComoException if an error occurs
     */
    public void setItems(DokKeyObj[] docKeys) throws ComoException {
        // Arrays that are equal element by element skip the rebuild, so repeated calls with the
        // same keys keep the registered items.
        if (!Arrays.equals(this.docKeys, docKeys)) {
            clear();
            // Reset before the loop so that, if a lookup throws midway, the stored keys no longer
            // match and the next call with the same keys rebuilds instead of keeping a partial
            // set.
            this.docKeys = new DokKeyObj[0];
            for (int i = 0; i < docKeys.length; i++) {
                KavKeyObj kavkey = null;
                KtyKeyObj ktykey = null;
                DokKeyObj dokkey = docKeys[i];
                // A positive variant key is used directly, e.g. dokkavkeyi 7 gives KavKeyObj(7)
                // with no query; zero or a negative value falls through to the variant lookup.
                if (dokkey.getDokkavkeyi() > 0) {
                    kavkey = new KavKeyObj(dokkey.getDokkavkeyi());
                }
                else {
                    // no variant key on the document: take the first variant found for it
                    WobList wobList = dataProvider.getDocumentVariants(new int[] { dokkey.getDokkeyi() }, null);
                    if (wobList != null && wobList.size() > 0) {
                        kavkey = new KavKeyObj(wobList.get(0).getKavkeyi());
                    }
                    else {
                        // Unchecked, so it escapes even though only ComoException is declared, and
                        // the items added before this document stay registered.
                        throw new ComoRuntimeException("Project type key can not be retrieved!");
                    }
                }
                // The type key comes from the variant, not from the document key.
                ktykey = getMasterInfo().getKty(kavkey);
                addItem(docKeys[i], docKeys[i].getDokkeyi(), ktykey);
            }
            this.docKeys = docKeys;
        }
    }

    @Override
    protected ILagoField[] loadFields(KtyKeyObj ktykey) {
        ILagoField[] fields = null;
        try {
            CatalogType catalogType = getMasterDataAccessor().getCatalogType(ktykey);
            if (null == catalogType) {
                // A missing catalog type gives null fields, as does a ComoException, which is
                // logged and swallowed below.
                return null;
            }
            fields = catalogType.getDocumentFields().getFields();
        }
        catch (ComoException e) {
            Logger.APPLICATION.error("DocumentInfo.loadFields() failed", e);
        }
        return fields;
    }

    @Override
    protected DokKeyObj[] loadScopeItems(DokKeyObj dokkey, FieldScopeEnum scope) {
        // Documents have no wider scope: every scope resolves to the document alone.
        return new DokKeyObj[] { dokkey };
    }

    @Override
    protected WobList loadAffectedWorkflowObjects(DokKeyObj[] dokkeys) throws ComoException {
        return dataProvider.getDokWobs(dokkeys);
    }

    @Override
    public boolean isReadOnly(int fieldId) {
        return super.isReadOnly(fieldId);
    }
}
