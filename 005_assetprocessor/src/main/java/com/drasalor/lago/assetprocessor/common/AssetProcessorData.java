/*
 * Loads and holds this processor's AsrData row, selected by the processor name configured in
 * ConfigSystem. The startup code calls reload() before the tasks start, and getData() returns null
 * until a reload has succeeded.
 */
package com.drasalor.lago.assetprocessor.common;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.assetprocessor.ApplicationStatus;
import com.drasalor.lago.assetprocessor.configuration.ConfigurationTools;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;
import com.drasalor.lago.model.datasets.AsrData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssetProcessorData {
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	@Autowired
	public ConfigSystem configSystem;
	@Autowired
	public ApplicationStatus appStatus;

	private AsrData data;
	
	/**
	 * Builds a condition with only asrbezc set to the processor name and fetches the matching row.
	 * If no row matches, it logs the problem, shows a fatal configuration error and throws. The
	 * field and the PROCESSOR_DATA_LOADED status change only on success, so a failed reload leaves
	 * earlier data in place.
	 */
	public void reload() {
		// Try-with-resources closes the cursor on both the success and the exception paths.
		try(SQLAccess sqlAccess = cursors.getCursor()) {
			final AsrData conditionData = new AsrData();
			conditionData.setAsrbezc(configSystem.getProcessorName());
			AsrData data = DataSetTools.getRow(sqlAccess, AsrData.class, conditionData);
			if(data == null) {
				String message = String.format("No data found for the asset processor [%s]", configSystem.getProcessorName());
				Logger.APPLICATION.error(message);
				ConfigurationTools.showFatalConfigurationError(message);
				
				throw new RuntimeException(message);
			}
			this.data = data;
			appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.PROCESSOR_DATA_LOADED);
		}
		catch(ComoException e) {
			// Database errors are wrapped unchecked so that callers need no throws clause.
			throw new RuntimeException("Error during loading server data", e);
		}
	}
	
	public AsrData getData() {
		return this.data;
	}
}
