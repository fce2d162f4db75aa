/*
 * Holds the job the plugin's executor fires. Each run takes a cursor from the context and calls
 * assignAll with a data provider on that cursor, a null third argument and only the ARTICLE
 * assignment type. Any exception is logged to the application log and not rethrown.
 */
package com.drasalor.lago.catchwordassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catchword.AutoCatchwordAssignments;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;

import java.util.Arrays;

public class CatchwordAssignmentRun implements Runnable {

	private LMBContext lmbContext;

	public CatchwordAssignmentRun(LMBContext lmbContext) {
		this.lmbContext = lmbContext;
	}
	
	@Override
	public void run() {
		// Try-with-resources closes the cursor on success and on failure alike.
		try(SQLAccess sqlAcc = lmbContext.getCursor()) {
			Logger.SERVER.log("Launch automatic catchword assignment...");
			AutoCatchwordAssignments.assignAll(
					sqlAcc, 
					new CriteriaContainerLoaderDataProviderLFC(sqlAcc),
					null,
					Arrays.asList(CatchwordAssignmentTypeEnum.ARTICLE));
			Logger.SERVER.log("Automatic catchword assignment accomplished!");
		}
		catch(Exception e) {
			Logger.APPLICATION.error("Automatic catchword assignment failed due to exception: ", e);
		}
	}

	/**
	 * After dispose, a later run fails at getCursor with a NullPointerException, which the catch
	 * block logs.
	 */
	public void dispose() {
		this.lmbContext = null;
	}
}
