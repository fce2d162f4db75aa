/*
 * Reads, changes and adds the generic property rows (PflData) that belong to an element. Each
 * method opens its own SQLAccess cursor from the inherited cursor factory and closes it through
 * try-with-resources, so no connection state carries over from one call to the next. Every failure
 * inside, checked or unchecked, comes out as a RuntimeException with a fixed message and the
 * original as its cause.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.List;

public class ElementApiModelDependencyResolver extends ModelDependencyResolver {

	public ElementApiModelDependencyResolver(final MasterDataCache masterDataCache, final CMDataSourceAwareCursorFactory cursorFactory) {
		super(masterDataCache, cursorFactory);
	}

	/**
	 * Returns the properties stored for the key's object id and variant id with owner type
	 * Element. The trailing 0 is passed to the loader unchanged.
	 */
	public List<PflData> getElementAttributes(final ProKeyObj key) {
		try {
			try (SQLAccess sqlAccess = getCursorFactory().getCursor();) {
				GenericPropertyLoader propLoader = new GenericPropertyLoader(sqlAccess);
				return propLoader.getGenericProperties(key.getProkeyi(), GenericPropertyOwnerEnum.Element, key.getProkavkeyi(), 0);
			}
		}catch(Throwable e) {
			throw new RuntimeException("Can't load element properties", e);
		}
	}
	
	/**
	 * Changes the caller's propertyData in place: its value, and its date taken from the database
	 * clock, are set before the update runs. The object therefore keeps the new values even if the
	 * update then throws.
	 */
	public void setElementAttribute(PflData propertyData, String value) {
		try {
			try (SQLAccess sqlAccess = getCursorFactory().getCursor();) {
				propertyData.setPflfldc(value);
				propertyData.setPfldlad(sqlAccess.getCurrentDate());
				GenericPropertyUpdater.update(sqlAccess, propertyData);
			}
		}catch(Throwable e) {
			throw new RuntimeException("Can't update element property", e);
		}
	}
	
	/**
	 * Builds a fresh row from the key's object and variant ids, owner type Element and the
	 * property type's key. It inserts the row with insRow and then passes the same row to the
	 * updater, both on one cursor.
	 */
	public void createElementAttribute(ProKeyObj proKey, PtyData type, String value) {
		try {
			try (SQLAccess sqlAccess = getCursorFactory().getCursor();) {
				PflData pflData = new PflData();
				pflData.setPflobjkeyi(proKey.getProkeyi());
				pflData.setPflvarkeyi(proKey.getProkavkeyi());
				pflData.setPfltyps(GenericPropertyOwnerEnum.Element.value);
				pflData.setPflptykeyi(type.getPtykeyi());
				pflData.setPflfldc(value);
				pflData.setPfldlad(sqlAccess.getCurrentDate());
				DataHandler.insRow(pflData, sqlAccess, true);
				GenericPropertyUpdater.update(sqlAccess, pflData);
			}
		}catch(Throwable e) {
			throw new RuntimeException("Can't update element property", e);
		}
	}
}
