/*
 * Reads the plugin's project type, initial timestamp and schedule properties, and then starts a
 * ScheduleExecutor that runs a WfConditionsChecker on that schedule. Start resolves the configured
 * names against the catalog types from master data while a database cursor is open. It then hands
 * the resulting KtyData list and the parsed timestamp to the checker. The checker opens its own
 * cursor on each run, so the one used here can be closed before scheduling. Stop shuts the
 * executor down, and the executor field is the only state the two calls share.
 */
package com.drasalor.lago.wfconditions;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.model.datasets.KtyData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Component which checks in a schedule if workflow conditions apply based on changes to document data.
 */
public class WfConditionsPlugin implements ILagoMessageBusPlugin {

	/** Parameter for project types to watch; if empty, all project types are applied. */
    private static final String PARAM_PROJECT_TYPES = "ProjectTypes";

	/**
	 * Parameter identifying the initial timestamp for which the checking starts if no
	 * prior run could be determined.
	 */
    private static final String PARAM_INITIAL_TIMESTAMP = "InitialTimestamp";
    private static final String PARAM_SCHEDULE = "Schedule";

	/**
	 * Null until start succeeds, and set back to null by stop.
	 */
	private ScheduleExecutor executor;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName() {
        return "Workflow conditions";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPropertyPrefix() {
        return "wfconditions";
    }

    @Override
    public void start(final LMBContext context, final CMProperties properties) throws ComoException {


		final List<KtyData> projectTypes = new ArrayList<>();
		final Date initialTimestamp;
		final Schedule schedule;

        // The cursor is needed only to read master data, and the try block closes it before the
        // schedule begins.
        try (SQLAccess sqlAcc = context.getCursor()) {

		    // retrieve project types from properties and convert to KTY datasets
			final IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
			final CatalogType [] projectTypesArr = masterData.getCatalogTypes().toArray();

			final String aProjectTypes = properties.getProperty(PARAM_PROJECT_TYPES);
			// An absent or empty property selects every catalog type; otherwise each listed name
			// picks the first catalog type whose name is equal to it.
			if (StringTools.isEmpty(aProjectTypes)) {
				// no project types given - take all existing ones
				for (final CatalogType projectType : projectTypesArr) {
					projectTypes.add(projectType.getCatalogTypeData());
				}
			} else {
				// find project types by given names
				for (final String aProjectType : StringTools.stringToArray(aProjectTypes)) {
					// Names with no matching type are skipped silently. For example, if only the
					// name A of a listed A and B exists, the checker watches A alone and no error
					// is raised.
					for (final CatalogType projectType : projectTypesArr) {
						final KtyData ktyData = projectType.getCatalogTypeData();
						if (ktyData.getKtybezc().equals(aProjectType)) {
							projectTypes.add(ktyData);
							break;
						}
					}
				}
			}
			// This is reached when no listed name matched, or when master data holds no catalog
			// types at all.
			if (projectTypes.size() == 0) {
                throw new ComoException("ProjectTypes not found: " + aProjectTypes, ErrorType.CONFIGURATION_ERROR);
            }

			// retrieve initial timestamp
			final String aInitialTimestamp = properties.getRequiredProperty(PARAM_INITIAL_TIMESTAMP);
			final String format = "yyyy-MM-dd HH:mm:ss";
			// The timestamp is parsed in the JVM's default time zone with SimpleDateFormat's
			// default lenient parsing.
			final DateFormat fDate = new SimpleDateFormat(format);
			try {
				initialTimestamp = fDate.parse(aInitialTimestamp);
			} catch (final ParseException e) {
				throw new ComoException("InitialTimestamp doesn't adhere to format " + format + ": " + aInitialTimestamp, ErrorType.CONFIGURATION_ERROR);
			}

			// retrieve schedule from properties
			final String aSchedule = properties.getRequiredProperty(PARAM_SCHEDULE);
			// Parsing and scheduling errors from Schedule surface here, before any executor is
			// created.
			schedule = new Schedule(aSchedule);

		}

        // start schedule
        this.executor = new ScheduleExecutor(getDisplayName());
        // The checker falls back to initialTimestamp only when no completed check for this
        // application is found in the job table.
        this.executor.schedule(new WfConditionsChecker(context, projectTypes, initialTimestamp), schedule);

    }

    @Override
    public void stop() throws ComoException {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
        // The null check lets stop run safely when start failed or stop was already called.
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }
        Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
    }

}
