/*
 * Declares the persistence operations the verification editor relies on: delete, create and update
 * a verification together with its module assignments, and list the modules assigned or not
 * assigned to it. VerificationsEditModel reads both lists when building its modules table and
 * calls create or update from saveChanges.
 */
package com.drasalor.lago.views.admin.verifications;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.CrmKeyObj;
import com.drasalor.webservices.common.transfers.objects.verification.VerificationModuleTO;

import java.util.List;
import java.util.Locale;

public interface IEditVerificationsDataProvider
{
	void deleteVerification(CrcKeyObj key, RightsChecker rightsChecker) throws ComoException;
	
	/**
	 * Returns the key of the newly stored verification; the caller copies its crckeyi into its own
	 * data.
	 */
	CrcKeyObj createVerification(CrcData data, List<CrmKeyObj> modules, RightsChecker rightsChecker, Locale locale) throws ComoException;

	/**
	 * Expects data to carry an existing key greater than zero; modules is the full new assignment
	 * set.
	 */
	void updateVerification(CrcData data, List<CrmKeyObj> modules, RightsChecker rightsChecker, Locale locale) throws ComoException;

	List<VerificationModuleTO> getAssignedModules(CrcKeyObj key) throws ComoException;

	List<VerificationModuleTO> getNotAssignedModules(CrcKeyObj key) throws ComoException;

}
