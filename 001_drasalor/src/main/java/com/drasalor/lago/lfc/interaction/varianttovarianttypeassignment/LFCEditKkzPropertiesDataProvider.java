/*
 * Database-backed data provider for editing assignments. It passes on the master data accessor and
 * rights checker it is given, builds a generic properties provider on the same cursor factory, and
 * deletes assignments through a cursor of its own.
 */
package com.drasalor.lago.lfc.interaction.varianttovarianttypeassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.catvartypesassignment.KkzEraser;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KkzKeyObj;

public class LFCEditKkzPropertiesDataProvider extends LFCUncheckedDataSetLoader
		implements IEditKkzPropertiesDataProvider {

	private IMasterDataAccessor masterDataAccessor;

	private RightsChecker rightsChecker;
	private final GenericPropertiesDataProviderLFC genericPropertiesDataProvider;

	public LFCEditKkzPropertiesDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
			RightsChecker rightsChecker) {
		super(cursorFactory);
		this.masterDataAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
		// The placeholder factory wraps the cursorFactory field inherited from the superclass,
		// which the super call has already set.
		this.genericPropertiesDataProvider = new GenericPropertiesDataProviderLFC(cursorFactory,
				new PlaceholderDataProviderCursorFactory(this.cursorFactory));
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return this.masterDataAccessor;
	}

	@Override
	public IGenericPropertiesDataProvider getGenericPropertiesDataProvider() {
		return this.genericPropertiesDataProvider;
	}

	@Override
	public RightsChecker getRightsChecker() {
		return this.rightsChecker;
	}

	@Override
	public void deleteKkz(KkzKeyObj[] kkzKeys) {
		// try-with-resources closes the cursor whether unassign succeeds or fails. A ComoException
		// is rethrown unchecked because deleteKkz declares no checked exceptions.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			KkzEraser eraser = new KkzEraser(sqlAccess);
			eraser.unassign(kkzKeys);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}

	}

}
