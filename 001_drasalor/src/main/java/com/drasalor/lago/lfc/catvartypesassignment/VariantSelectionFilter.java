/*
 * Decides whether a variant type should be shown. Types in the always-shown list pass, types in
 * the not-shown list fail, and every other type passes unless its market expiry date lies before
 * the current database date. The constructor loads the catalog type's variant types by key and
 * reads the expiry field's name from central configuration. If that name is unset or is not a
 * KvtData field, no expiry check is done.
 */
package com.drasalor.lago.lfc.catvartypesassignment;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VariantSelectionFilter implements Predicate<KvtKeyObj> {
	private final Map<DataSetKey, KvtData> allVariantTypes;
	private List<KvtKeyObj> alwaysShownTypes;
	private List<KvtKeyObj> notShownTypes;
	private Integer expiryDateFieldIndex = null;
	private final Date currentDbDate;

	public VariantSelectionFilter( IMasterDataAccessor masterDataAcc, KtyKeyObj catalogType, Date currentDbDate, List<KvtKeyObj> alwaysShownTypes, List<KvtKeyObj> notShownTypes ) {
		// A null list becomes empty, so apply can call contains without a null check.
		this.alwaysShownTypes = alwaysShownTypes != null ? alwaysShownTypes : new ArrayList<KvtKeyObj>();
		
		try {
			allVariantTypes = DataSetHelper.getKeyMap( masterDataAcc.getCatalogVariantTypes().get( catalogType ) );
			this.notShownTypes = notShownTypes != null ? notShownTypes : new ArrayList<KvtKeyObj>();
			String marketExpiryDateFieldName = masterDataAcc.getGlobalCentralConfigAccessor().getValue( "LAGO","CatalogCreation", "VariantExpiryField" );
			this.currentDbDate = currentDbDate;
			if( marketExpiryDateFieldName != null && ! marketExpiryDateFieldName.equals( "" ) ){
				try {
				    expiryDateFieldIndex = KvtData.findKvtField( marketExpiryDateFieldName );
				} catch( IllegalArgumentException exception ){
					 Logger.APPLICATION.error( "Invalid field name is defined in the CC for the VariantExpiryField: " + marketExpiryDateFieldName, exception );
				}
			}
		} catch( ComoException e ) {
		    // Failures while loading master data surface as an unchecked exception, so
		    // construction fails.
		    throw new RuntimeException( e );
		}
	}

	@Override
	public boolean apply( KvtKeyObj element ) {
		// The always-shown list is checked first, so a type in both lists is shown.
		if( alwaysShownTypes.contains( element ) ) {
			return true;
		} else if( notShownTypes.contains( element ) ) {
            return false;
        }

		return ! isMarketExpired( element );
	}

	private boolean isMarketExpired( KvtKeyObj variantType ) {
		// A null index means no usable expiry field, so no type counts as expired.
		if( expiryDateFieldIndex != null ){
			KvtData kvtData = allVariantTypes.get( variantType );
			Date expiryDate = null;
			try {
			    expiryDate = CMDate.stringLocaleIndependentToDate( kvtData.getStringField( expiryDateFieldIndex ) );
			} catch ( IllegalArgumentException exception ){
				Logger.APPLICATION.error( "Invalid field name is defined in the CC for the VariantExpiryField", exception );
			}
			// If the date could not be parsed, the error is logged and the type is treated as not
			// expired.
			if( expiryDate != null ) {
				// The after check is strict. With expiry on the 10th, a database date of the 10th
				// still shows the type, and the 11th hides it.
				if( currentDbDate.after( expiryDate ) ) {
					return true;
				}
			}
		}
		return false;
	}
}
