/*
 * Saves a copy of a price after an optional PriceReverseScope has processed it for the given
 * scopes. A database uniqueness violation makes create return null instead of throwing, so callers
 * must check for null; other errors are rethrown.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * creates price with reverse scoping checks
 */

public class PriceCreatorReverseScope {

    private SQLAccess acc = null;

    private PriceReverseScope reverseScope = null;

    private ScopeInfo scopeInfo = null;

    FieldScopeEnum[] scopes = null;

    private final PrsData price;

    public PriceCreatorReverseScope(final SQLAccess sqlAcc, final PriceReverseScope reverseScope, final ScopeInfo scopeInfo, final PrsData price, final FieldScopeEnum[] scopes) {

        this.acc = sqlAcc;
        this.reverseScope = reverseScope;
        this.scopeInfo = scopeInfo;
        this.scopes = scopes;
        // The copy, not the caller's object, receives the default date and any reverse-scope
        // changes.
        this.price = new PrsData(price);
        this.price.setPrsdlad(CMDate.getDefaultDate());

    }

    public PrsData create() throws ComoException {

        return createImpl();

    }

    private void processScope() throws ComoException {

        // Without a reverse scope the price is saved as given.
        if (this.reverseScope == null) {
            return;
        }

        this.reverseScope.processScope(this.scopeInfo, this.price, this.scopes);

    }

    private PrsData createImpl()

            throws ComoException {

        processScope();

        try {
            DataHandler.saveRow(this.price, this.acc);
            return this.price;
        } catch (ComoException error) {
            // Only a uniqueness violation in the cause chain is treated as a non-fatal duplicate.
            if (error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                return null;
            }
            throw error;
        }

    }

}
