/*
 * Writes a changed user record back to bnu and then writes the user rights stamp. The caller can
 * leave the password fields out of the update. A uniqueness violation is logged and rethrown as a
 * name-already-exists error.
 */
package com.drasalor.lago.lfc.user;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.BnuData;

import java.util.Arrays;

public class UserUpdater extends AbstractUserDAO {

	public UserUpdater(SQLAccess sqlAcc) {
		super(sqlAcc);
	}
	
	public void updateUser(final BnuData bnuData, final boolean skipPassword) throws ComoException {
		
		SafeGuard.notNull(bnuData, "User must not be null.");
		
		try {
			// A null field list goes to updRow unchanged. With skipPassword, only fields 20 and 21
			// are dropped: a list {1, 19, 20, 21, 22} becomes {1, 19, 22}.
			int[] fields = null;
			if (skipPassword) {
				// leave out the password fields 20 and 21
				fields = Arrays.stream(bnuData.getFieldList()).filter((i)
						-> i != 20 && i != 21)
						.toArray();
			}
			DataHandler.updRow(bnuData, fields, this.sqlAcc);
			// The stamp is written only after updRow succeeds.
			updateStamp();
		}
		catch (ComoException e) {
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				Logger.APPLICATION.error(e);
				throw new ComoException(String.format("User with this name already exists: %s", bnuData.getBnunamc()), ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
			else {
				// Errors other than a uniqueness violation are rethrown unchanged.
				throw e;
			}
		}
	}
	
}
