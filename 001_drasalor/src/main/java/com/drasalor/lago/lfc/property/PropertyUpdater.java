/*
 * Updates one edited catalog property through a PropertyExistenceScope helper. init sets the SQL
 * access, edited property, scope info and scope list, and builds the helper from a master data
 * accessor; if that throws ComoException, the exception is swallowed and the helper field is not
 * assigned. store writes a dated copy of the edited property at variant scope. applyScope pushes
 * the edit to the scope that field 3 has after filtering by the given scope list.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.AbstractDataUpdater;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class PropertyUpdater extends AbstractDataUpdater {

	private SQLAccess sqlAcc;

	private AflData editedProperty, storedProperties[];

	private ScopeInfo scopeInfo;

	private FieldScopeEnum scopes[];
	
	private PropertyExistenceScope propertyExistenceScope;

	public PropertyUpdater(SQLAccess sqlAcc, AflData editedProperty,
			ScopeInfo scopeInfo, FieldScopeEnum[] scopes) {
		init(sqlAcc, editedProperty, scopeInfo, scopes);
	}

	/**
	 * All fields start null, so init must be called with real values before store or applyScope,
	 * which dereference them.
	 */
	public PropertyUpdater() {
		init(null, null, null, null);
	}

	public void init(SQLAccess sqlAcc, AflData editedProperty,
			ScopeInfo scopeInfo, FieldScopeEnum[] scopes) {
		this.sqlAcc = sqlAcc;
		this.editedProperty = editedProperty;
		this.storedProperties = null;
		this.scopeInfo = scopeInfo;
		this.scopes = scopes;
		try {
			this.propertyExistenceScope = new PropertyExistenceScope(
			  		LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
		} catch (ComoException e) {
			// Ignore
		}
	}

	/**
	 * Return the stored property
	 * 
	 * @return The stored property
	 */
	public AflData[] getStoredProperties() {
		return storedProperties;
	}

	
	/**
	 * Store the edited property
	 * 
	 * @throws ComoException
	 *             Exception
	 */
	protected void store(boolean checkVersion) throws ComoException {
		// Commit or rollback happens only when this method began the transaction, so a transaction
		// the caller already opened is left for the caller to finish.
		boolean bOpenedTransaction = false;
		try {
			// Create the transaction
			if (!sqlAcc.isInTransaction()) {
				sqlAcc.beginWork();
				bOpenedTransaction = true;
			}
			
			// Copy values of editedProperty to storedProperty
			this.storedProperties = new AflData[1];
			// The stamp goes on a copy, so editedProperty keeps its own date; storedProperties
			// then holds exactly this one copy.
			this.storedProperties[0] = new AflData(this.editedProperty);
			this.storedProperties[0].setAfldlad(this.sqlAcc.getCurrentDate());
			this.propertyExistenceScope.update(this.storedProperties[0], this.sqlAcc, FieldScopeEnum.SCOPE_VARIANT);

			if (bOpenedTransaction) {
				// Cleared before commit, so a failing commit is not followed by a rollback attempt
				// in the catch block.
				bOpenedTransaction = false;
				this.sqlAcc.commit();
			}
		} catch (Exception e) {
			if (bOpenedTransaction) {
				try {
					this.sqlAcc.rollBack();
				} catch (Exception e1) {
					// Ignore
				}
			}
			// Any failure, including an ignored rollback failure, reaches the caller as this
			// ComoException.
			throw new ComoException("Update property failed.",
					ErrorType.SERVICES_INTERNAL_ERROR, e);
		}
	}

	/**
	 * No uniqueness checks are performed for properties.
	 * 
	 * @throws ComoException
	 */
	protected void checkUniqueness() throws ComoException {
	}

	/**
	 * Apply the scope of the edited property
	 * @throws ComoException 
	 */
	protected void applyScope() throws ComoException {
		
		// A null or empty scope list means nothing is propagated.
		if (scopes == null || scopes.length == 0)
			return;

		if (scopeInfo != null) {
			ScopeInfo curScopeInfo = scopeInfo.filterFields(scopes);
			
            FieldScopeEnum scope = curScopeInfo.getScope(3);
            // Skipped when scopeInfo has no fields, when field 3 has no scope after filtering, or
            // when that scope is variant-level.
            if ( this.scopeInfo.size() > 0 && scope != null && scope != FieldScopeEnum.SCOPE_VARIANT )
                this.propertyExistenceScope.update(editedProperty, this.sqlAcc, scope);

		}
	}

	/**
	 * Nothing to merge.
	 * 
	 * @throws ComoException
	 */
	protected void merge() throws ComoException {
	}

}
