/*
 * Holds in-memory startup state: the list of completed startup steps in the order they were added,
 * the start time and a startup exception. It also reads the build time from the web application's
 * manifest. The application counts as ready once CONNECTIONS_CHECKED has been recorded.
 * getFinishedStatuses returns the same list that addFinishedStatus appends to, not a copy.
 */
package com.drasalor.maintenance;

import com.drasalor.common.tools.types.CMDate;

import jakarta.servlet.ServletContext;

import java.io.InputStream;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationStatus {

	private List<ApplicationStatusEnum> finishedStatuses = new ArrayList<>();

	private Date startDate;

	private Throwable startupException;

	@Autowired
	ServletContext context;

	public enum ApplicationStatusEnum {
		CONFIG_LOADED("Config loaded"),
		CONFIG_PARSED("Config parsed"),
		CONFIG_CHECKED("Config checked"),
		CONNECTIONS_CHECKED("Connections checked");
		
		private final String value;
		
		private ApplicationStatusEnum(final String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
	}

	private static Date dateTimeFromString(final String value) {
		if (value == null) {
			return null;
		}
		// Expects an ISO date-time with an offset; a value ending in +02:00 yields an instant two
		// hours earlier in UTC. Text that cannot be parsed throws, and getBuildDate catches that.
		ZonedDateTime parsedDate = ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
		return Date.from(parsedDate.toInstant());
	}

	public Date getBuildDate() {
		try (InputStream is = context.getResourceAsStream("META-INF/MANIFEST.MF")) {
			Manifest manifest = new Manifest(is);
			Attributes attr = manifest.getMainAttributes();
			return dateTimeFromString(attr.getValue("Build-Time"));
		} catch (Throwable e) {
			return CMDate.getDefaultDate();
		}
	}

	public boolean isApplicationReady() {
		return isStatusFinished(ApplicationStatusEnum.CONNECTIONS_CHECKED);
	}
	
	public boolean isStatusFinished(ApplicationStatusEnum value) {
		return finishedStatuses.contains(value);
	}

	public List<ApplicationStatusEnum> getFinishedStatuses() {
		return finishedStatuses;
	}

	public void addFinishedStatus(ApplicationStatusEnum value) {
		// Duplicates are not filtered, and isStatusFinished only checks whether a step is present.
		finishedStatuses.add(value);
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Throwable getStartupException() {
		return startupException;
	}

	public void setStartupException(Throwable startupException) {
		this.startupException = startupException;
	}

}
