/*
 * Adapts the verification LFC classes to the editor's data-provider contract. Every method takes a
 * fresh cursor from the factory in try-with-resources and builds a VerificationModifier or
 * VerificationLoader on it with the locale given at construction. It then delegates one operation,
 * and the cursor is closed on return or on exception. Between calls the object holds only the
 * factory and locale, so one instance can serve repeated load and save calls from
 * VerificationsEditModel.
 */
package com.drasalor.lago.views.admin.verifications;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.verifier.VerificationLoader;
import com.drasalor.lago.lfc.verifier.VerificationModifier;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.CrmKeyObj;
import com.drasalor.webservices.common.transfers.objects.verification.VerificationConfigTO;
import com.drasalor.webservices.common.transfers.objects.verification.VerificationModuleTO;

import java.util.List;
import java.util.Locale;

public class EditVerificationsDataProviderLFC implements IEditVerificationsDataProvider
{
	private CMCursorFactory cursorFactory;
	private Locale locale;

	public EditVerificationsDataProviderLFC(CMCursorFactory cursorFactory, Locale locale)
	{
		this.cursorFactory = cursorFactory;
		this.locale = locale;
	}

	@Override
	public void deleteVerification(CrcKeyObj key, RightsChecker rightsChecker) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			VerificationModifier modifier = new VerificationModifier(sqlAccess, locale);
			modifier.deleteConfiguration(key);
		}
	}

	/**
	 * Builds a transfer object with key 0 plus the catalog type key and name taken from data. The
	 * modifier creates the configuration with the given module keys and returns its key, which
	 * VerificationsEditModel writes back into its copy of the data.
	 */
	@Override
	public CrcKeyObj createVerification(CrcData data, List<CrmKeyObj> modules, RightsChecker rightsChecker, Locale locale) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			VerificationModifier modifier = new VerificationModifier(sqlAccess, this.locale);

			VerificationConfigTO configTO = new VerificationConfigTO();

			configTO.setKey(0);
			configTO.setCatalogTypeKey(data.getCrcktykeyi());
			configTO.setName(data.getCrcbezc());

			return modifier.createConfiguration(configTO, modules);
		}
	}

	/**
	 * Writes the changed row first, then replaces the module assignments for the key built from
	 * the same data; both steps share one cursor.
	 */
	@Override
	public void updateVerification(CrcData data, List<CrmKeyObj> modules, RightsChecker rightsChecker, Locale locale) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			VerificationModifier modifier = new VerificationModifier(sqlAccess, this.locale);
			DataHandler.updRow(data, sqlAccess);
			modifier.updateAssignments(data.createKeyObj(), modules);
		}
	}

	/**
	 * Returns the modules currently linked to key. The edit model lists these first and preselects
	 * them, and the list loader joins their names into the MODULES column.
	 */
	@Override
	public List<VerificationModuleTO> getAssignedModules(CrcKeyObj key) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			VerificationLoader loader = new VerificationLoader(sqlAccess, locale);

			return loader.getAssignedModules(key);
		}
	}

	/**
	 * Returns the modules not linked to key; the edit model appends them after the assigned ones
	 * so the table offers every module.
	 */
	@Override
	public List<VerificationModuleTO> getNotAssignedModules(CrcKeyObj key) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			VerificationLoader loader = new VerificationLoader(sqlAccess, locale);

			return loader.getUnAssignedModules(key);
		}
	}
}
