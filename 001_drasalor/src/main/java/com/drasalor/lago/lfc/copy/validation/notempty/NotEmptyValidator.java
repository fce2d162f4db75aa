/*
 * Base class for the required-field copy validators. It loads the copy-restriction settings lazily
 * from the central configuration, and it builds the search-item lists for ElementFilter queries.
 * One helper appends a group matching records with an empty or null required field, optionally
 * limited to one object type. The other appends a group matching any of the given source keys.
 */
package com.drasalor.lago.lfc.copy.validation.notempty;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.validation.CopySourceValidator;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class NotEmptyValidator<T extends DataSetKey> extends CopySourceValidator<T, EmptyItem> {

	private NotEmptyValidatorSettings settings;

	/**
	 * Each call asks the factory singleton for a new accessor bound to the current cursor factory.
	 */
	public IMasterDataAccessor getMasterData() {
		IMasterDataAccessorFactory mdf = LFCMasterDataAccessorFactory.getInstance();
		return mdf.createAccessor( getCursorFactory() );
	}

	/**
	 * The settings are read once per validator instance and then cached. A delegate validator
	 * created with new loads its own copy on first use.
	 */
	protected NotEmptyValidatorSettings getSettings() throws ComoException {
		if ( settings == null ) {
			IAccessor accessor = getMasterData().getGlobalCentralConfigAccessor();
			settings = NotEmptyValidatorSettings.getInstance( accessor );
		}
		return settings;
	}

	/**
	 * Collects the DB names of defined fields that carry the given prefix and the NOTEMPTY flag;
	 * the set keeps each name once. Returns false when none are found and appends nothing, which
	 * is how callers know to take back their opening bracket.
	 */
	protected boolean addNotEmptyFields( List<SearchItemData> query, IFields fields,  DataSetKey keyObj, String userfieldPrefix, String objectTypeFieldName, int objectTypeKey ) {
		Set<String> notEmptyFields = new HashSet<String>(  );
		for ( ILagoField fieldDef : fields.getDefinedFields() ) {
			if ( fieldDef.getDBFieldName().startsWith( userfieldPrefix ) && isNotEmpty( fieldDef.getFlags() ) ) {
				notEmptyFields.add( fieldDef.getDBFieldName() );
			}
		}
		if ( notEmptyFields.size() > 0 ) {
			addNotEmptyFields( query, notEmptyFields, keyObj, objectTypeFieldName, objectTypeKey );
		}
		return notEmptyFields.size() > 0;
	}

	protected boolean isNotEmpty( int flags ) {
		return FlagTools.isFlag( flags, LagoFieldFlags.NOTEMPTY.value );
	}

	// search item operators: 8 = "(", 9 = ")", 50 = AND, 51 = OR; comparisons: 1 = equal, 11 = is null
	protected void addNotEmptyFields( List<SearchItemData> query, Collection<String> notEmptyFields, DataSetKey keyObj, String objectTypeFieldName, int objectTypeKey ) {
		// With a type field, the output is ( tab.type = key AND ( f1='' OR f1 IS NULL OR f2='' OR
		// f2 IS NULL ) ). Without one, only the inner bracketed group is appended.
		if ( objectTypeFieldName != null ) {
			query.add( SearchItemDataExt.create( (short) 8 ) );
			query.add( SearchItemDataExt.create( keyObj.getTabName(), objectTypeFieldName, (short) 1, objectTypeKey, 0 ) );
			query.add( SearchItemDataExt.create( (short) 50 ) );
		}
		query.add( SearchItemDataExt.create( (short) 8 ) );
		boolean second = false;
		for ( String field : notEmptyFields ) {
			if ( second ) {
				query.add( SearchItemDataExt.create( (short) 51 ) );
			} else {
				second = true;
			}
			// A field counts as empty when it equals the empty string or is null, so each field
			// adds both comparisons.
			query.add( SearchItemDataExt.create( keyObj.getTabName(), field, (short) 1, "", 0 ) );
			query.add( SearchItemDataExt.create( (short) 51 ) );
			query.add( SearchItemDataExt.create( keyObj.getTabName(), field, (short) 11, "NULL", 0 ) );
		}
		query.add( SearchItemDataExt.create( (short) 9 ) );
		if ( objectTypeFieldName != null ) {
			query.add( SearchItemDataExt.create( (short) 9 ) );
		}
	}

	/**
	 * The key fields are taken from the first key, so the list must not be empty and all keys must
	 * share its layout. Two keys with key fields a and b give ( ( a=1 AND b=2 ) OR ( a=3 AND b=4 )
	 * ).
	 */
	protected void addLongKeys( List<SearchItemData> query, List<T> sourceKeys ) {
		query.add( SearchItemDataExt.create( (short) 8 ) ); // ( keyfelder IN ..
		int[] aKeyList = sourceKeys.get( 0 ).getKeyList();
		int n = sourceKeys.size();
		for ( int i = 0; i < n; i++ ) {
			if ( i > 0 ) {
				query.add( SearchItemDataExt.create( (short) 51 ) );
			}
			T key = sourceKeys.get( i );
			query.add( SearchItemDataExt.create( (short) 8 ) );
			for ( int k = 0; k < aKeyList.length; k++ ) {
				if ( k > 0 ) {
					query.add( SearchItemDataExt.create( (short) 50 ) );
				}
				int keyIndex = aKeyList[ k ];
				query.add( SearchItemDataExt.create( key.getTabName(), key.getFieldName( keyIndex ), (short) 1, key.getLongField( keyIndex ), 0 ) );
			}
			query.add( SearchItemDataExt.create( (short) 9 ) );
		}
		query.add( SearchItemDataExt.create( (short) 9 ) ); // ... )
	}


}
