/*
 * Wraps the inherited price update of PricePersistence in a stateful object: the constructor fixes
 * the database session, scope info and key info, setPrices supplies the original and edited rows
 * plus the field scopes, update runs the inherited update with them, and getUpdatedPrice reads the
 * edited row back from the persistable.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.persistence.facade.PricePersistence;
import com.drasalor.lago.lfc.persistence.persistables.PersistablePrice;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class PriceUpdater extends PricePersistence {

    private final ScopeInfo scopeInfo;
    private final KeyInfo keyInfo;
    private PrsData originalData;
    private PrsData editedData;
    private FieldScopeEnum[] scopes;


    public PriceUpdater (SQLAccess sqlAcc, ScopeInfo scopeInfo, KeyInfo keyInfo) {
        super(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc), new PersistablePrice(sqlAcc));
        this.scopeInfo = scopeInfo;
        this.keyInfo = keyInfo;
    }

    /**
     * Must be called before update, or update passes null rows and scopes on.
     */
    public void setPrices(PrsData originalData, PrsData editedData, FieldScopeEnum[] scopes) {
        this.originalData = originalData;
        this.editedData = editedData;
        this.scopes = scopes;
    }

    public void update() throws ComoException {
        // The inherited update takes the edited row first and the original row second.
        update(this.editedData, this.originalData, this.scopeInfo, this.scopes, this.keyInfo);
    }

    public PrsData getUpdatedPrice() {
        // A ComoException from the persistable is swallowed and reported as null.
        try {
            return (PrsData) p.getEditedDataSet();
        } catch (ComoException e) {
            return null;
        }
    }
}
