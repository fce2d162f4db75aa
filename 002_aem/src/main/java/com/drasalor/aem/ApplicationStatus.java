/*
 * Holds the shared startup state: the start date, the startup exception stored by the
 * configuration loader or checker, and the ordered list of startup phases that completed. It also
 * reads the build time from the web application's manifest. Other components write to it during
 * startup and read it afterwards.
 */
package com.drasalor.aem;

import com.drasalor.aem.common.CommonTools;
import com.drasalor.common.tools.types.CMDate;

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
        PROCESS_REGISTERED("Process registered"),
        PERSISTENCE_LOADED("Persistence loaded"),
        TASKS_STARTED("Tasks started");

        private final String value;

        ApplicationStatusEnum(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Phases are kept in the order they were added. Because this is a list, a phase added twice
     * appears twice, and isStatusFinished only tests membership.
     */
    private List<ApplicationStatusEnum> finishedStatuses = new ArrayList<>();

    private Date startDate;

    /**
     * Non-null once loading or checking failed, and ConfigurationChecker stops when it is set. A
     * later set replaces an earlier value.
     */
    private Throwable startupException;

    @Autowired
    ServletContext context;

    public Date getBuildDate() {
        try {
            // A missing manifest, or a Build-Time value without an offset, throws and falls back
            // to CMDate.getDefaultDate(). A manifest lacking Build-Time returns null instead,
            // because dateTimeFromString returns null for a null value.
            try (InputStream is = context.getResourceAsStream("META-INF/MANIFEST.MF")) {
                Manifest manifest = new Manifest(is);
                Attributes attr = manifest.getMainAttributes();
                return CommonTools.dateTimeFromString(attr.getValue("Build-Time"));
            }
        } catch (Exception e) {
            return CMDate.getDefaultDate();
        }
    }

    public boolean isStatusFinished(ApplicationStatusEnum value) {
        return finishedStatuses.contains(value);
    }

    public List<ApplicationStatusEnum> getFinishedStatuses() {
        // Returns the live list, so callers see later additions and can change it.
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
