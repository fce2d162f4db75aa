/*
 * Shared startup state: a list of finished stages appended by the startup code, the start date set
 * when the context is ready, an optional startup exception and the build date read from the
 * manifest. The application counts as ready once CONNECTIONS_CHECKED has been added.
 */
package com.drasalor.lago.assetprocessor;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.assetprocessor.common.tools.CommonTools;

import jakarta.servlet.ServletContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationStatus {
	public enum ApplicationStatusEnum {
		CONFIG_LOADED("Config loaded"),
		CONFIG_PARSED("Config parsed"),
		CONFIG_CHECKED("Config checked"),
		CONNECTIONS_CHECKED("Connections checked"),
		PROCESSOR_DATA_LOADED("Processor data loaded"),
		TASKS_STARTED("Tasks started");

		private final String value;
		private ApplicationStatusEnum(final String value) {
			this.value = value;
		}
		public String getValue() {
			return this.value;
		}
	}

	/**
	 * Kept in order of addition with duplicates allowed, and getFinishedStatuses() hands out this
	 * same list.
	 */
	private List<ApplicationStatusEnum> finishedStatuses = new ArrayList<>();
	private Date startDate;
	private Throwable startupException;	
	
	@Autowired
	ServletContext context;
	
	/**
	 * Reads Build-Time from the deployed manifest through the servlet context and parses it as an
	 * ISO offset date-time. If the attribute is absent the result is null, since
	 * dateTimeFromString passes null through. Any exception, such as a missing resource or an
	 * unparsable value, yields CMDate.getDefaultDate().
	 */
	public Date getBuildDate() {
		try (final InputStream is = context.getResourceAsStream("META-INF/MANIFEST.MF")) {
			final Manifest manifest = new Manifest(is);
			final Attributes attr = manifest.getMainAttributes();
			return CommonTools.dateTimeFromString(attr.getValue("Build-Time"));
		}
		catch(Throwable e) {
			return CMDate.getDefaultDate();
		}		
	}

	/**
	 * Readiness depends only on the connection stage, so it is already true before the processor
	 * data is loaded and the tasks are started.
	 */
	public boolean isApplicationReady() {
		return this.isStatusFinished(ApplicationStatusEnum.CONNECTIONS_CHECKED);
	}

	public boolean isStatusFinished(ApplicationStatusEnum value) {
		return finishedStatuses.contains(value);
	}

	public List<ApplicationStatusEnum> getFinishedStatuses() {
		return finishedStatuses;
	}

	public void addFinishedStatus(ApplicationStatusEnum value) {
		this.finishedStatuses.add(value);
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
