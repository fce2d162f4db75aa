/*
 * Reports technical facts about the running server: the identifier of the connected database,
 * found with a vendor-specific query, and a status snapshot built from the application status
 * bean, the configuration and the build version. The status call is gated. It answers only when
 * the caller passes the fixed service request id and, if the configuration carries a hash, a token
 * equal to that hash; otherwise it returns null rather than throwing.
 */
package com.drasalor.lago.link.v3.service.system;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.ApplicationStatus;
import com.drasalor.lago.link.ApplicationStatus.ApplicationStatusEnum;
import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v3.model.system.ServerStatusApiModel;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.stream.Stream;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemServiceV3 implements ISystemServiceV3 {

	/** v3: Fixed service request id. */
	private static final String SERVICE_REQUEST_ID = "74AACBBE-3C09-48F4-9FF7-0458AB30E555";
	/** v3: cursor fabric. */
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	/** master data cache. */
	@Autowired
	public MasterDataCache masterDataCache;
	/** application configuration. */
	@Autowired
	public LinkConfigSystem configuration;
    /**
     * the application status.
     */
    @Autowired
    private ApplicationStatus appStatus;


	@Override
	public String getDatabaseId() {
		// The try-with-resources closes the cursor on every exit path, including the
		// unsupported-vendor throw.
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			String currentDbId = null;
			String command = null;
			DbVendor vendor = sqlAccess.getDb().getVendor();

			// TODO Add database dependent code
			if (DbVendor.ORACLE == vendor || DbVendor.H2 == vendor) {
				command = "SELECT DBID FROM v$database";
			} else if (DbVendor.POSTGRES == vendor) {
				command = "SELECT system_identifier FROM pg_control_system()";
			}

			// Only one value is read: fetch moves to the first row, and column 0 holds the
			// identifier.
			if (command != null) {
				sqlAccess.compile(command);
				sqlAccess.execute();
				sqlAccess.fetch();
				currentDbId = sqlAccess.getStringValue(0);
			} else {
				// This is raised inside the try but is not a ComoException, so it leaves unwrapped
				// rather than as a LinkException.
				throw new RuntimeException("Unsupported database");
			}
			// The result has two lines, "Current DB id: <id>" then "Command: <sql>", naming the
			// query that produced the value.
			final StringBuilder builder = new StringBuilder();
			builder.append("Current DB id: ");
			builder.append(currentDbId);
			builder.append("\n");
			builder.append("Command: ");
			builder.append(command);

			return builder.toString();
		} catch (ComoException e) {
			throw new LinkException("Error during getting the database id", e);
		}
	}
	
	/**
	 * Get the server status information. The request is only processed for the fixed
	 * service request id and a token matching the configuration hash (if one is set).
	 */
	@SuppressWarnings("deprecation")
	@Override
	public ServerStatusApiModel getServerStatus(final String serviceRequestId, String requestToken) {
		// check the request is allowed in this situation
		boolean mayProcess = false;
		if (SERVICE_REQUEST_ID.equals(serviceRequestId)) {
			String hash = configuration.getConfigurationHash();
			mayProcess = hash != null && hash.equals(requestToken);
			// A null hash disables the token check, so any token passes, null included; with a
			// hash set, only an exact match passes. Any other request id leaves mayProcess false.
			mayProcess = mayProcess || hash == null;
		}
		if (!mayProcess) {
			// A refused request yields null, not an exception.
			return null;
		}
		ServerStatusApiModel ret = new ServerStatusApiModel();
		ret.setVersion(SpringBootWebApplication.getFullVersionNumber());
		final String pattern = "dd MMM yyyy HH:mm";
		// Formats with English month abbreviations, whatever the server locale is.
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
		ret.setBuildDate(simpleDateFormat.format(appStatus.getBuildDate()));
		ret.setStartDate(simpleDateFormat.format(appStatus.getStartDate()));
		
		LocalDateTime now = LocalDateTime.now();
		// The start date is turned into local time in the system zone so it can be compared with
		// LocalDateTime.now().
		LocalDateTime start = appStatus.getStartDate().toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDateTime();
		long hours = ChronoUnit.HOURS.between(start, now);
		long minutes = ChronoUnit.MINUTES.between(start, now);
		// Total minutes are cut to the remainder past whole hours. With start 10:15 and now 13:40,
		// hours is 3 and minutes is 205, which becomes 25, giving "3 hours 25 minutes".
		minutes = minutes % 60;
		ret.setWorksFromStart(String.format("%d hours %d minutes", hours, minutes));
		
		// Unfinished statuses are the enum values not in the finished set, so the two lists
		// together cover every enum value.
		ret.setUnfinishedStatuses(Stream.of(ApplicationStatusEnum.values())
			    .filter(item -> !appStatus.getFinishedStatuses().contains(item))
			    .map(ApplicationStatusEnum::getValue)
			    .toList());
		ret.setFinishedStatuses(appStatus.getFinishedStatuses().stream().map(ApplicationStatusEnum::getValue).toList());
		
		// The stack trace is set only when startup failed; otherwise the exception field stays
		// unset.
		if (appStatus.getStartupException() != null) {
			ret.setException(ExceptionUtils.getStackTrace(appStatus.getStartupException()));
		}

		ret.setReady(appStatus.isApplicationReady());
		return ret;
	}
}
