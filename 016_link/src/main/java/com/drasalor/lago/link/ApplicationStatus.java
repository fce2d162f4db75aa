/*
 * Holds startup progress shared by the starter thread and other beans: the start date, the startup
 * stages finished so far, an optional startup exception, and the build date read from the deployed
 * manifest. The application counts as ready as soon as the CONNECTIONS_CHECKED stage has been
 * recorded.
 */
package com.drasalor.lago.link;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.link.common.tools.CommonTools;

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
	    CONNECTIONS_CHECKED("Connections checked");

	    private final String value;
	    
	    private ApplicationStatusEnum(final String value) {
	        this.value = value;
	    }

	    public String getValue() {
	        return value;
	    }
	}
	
	/**
	 * Kept in insertion order; adding a stage twice stores it twice, and contains-based checks are
	 * unaffected.
	 */
	private List<ApplicationStatusEnum> finishedStatuses = new ArrayList<ApplicationStatusEnum>();
	private Date startDate;
	private Throwable startupException;
	@Autowired
	ServletContext context;

	/**
	 * Reads the Build-Time attribute from META-INF/MANIFEST.MF through the servlet context and
	 * parses it with CommonTools.
	 */
	public Date getBuildDate() {
		try (InputStream is = context.getResourceAsStream("META-INF/MANIFEST.MF")) {
			Manifest manifest = new Manifest(is);
			Attributes attr = manifest.getMainAttributes();
			return CommonTools.dateTimeFromString(attr.getValue("Build-Time"));
		} catch (Throwable e) {
			return CMDate.getDefaultDate();
		}
	}
	
	/**
	 * Ready means the connection check has passed; the earlier configuration stages are not
	 * required here.
	 */
	public boolean isApplicationReady() {
		return isStatusFinished(ApplicationStatusEnum.CONNECTIONS_CHECKED);
	}
	
	public boolean isStatusFinished(ApplicationStatusEnum value) {
		return finishedStatuses.contains(value);
	}
	
	/**
	 * Returns the backing list itself, so a caller's changes alter the recorded status.
	 */
	public List<ApplicationStatusEnum> getFinishedStatuses() {
		return finishedStatuses;
	}
	
	public void addFinishedStatus(ApplicationStatusEnum value) {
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
