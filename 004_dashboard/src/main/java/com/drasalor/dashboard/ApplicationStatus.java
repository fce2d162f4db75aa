/*
 * Holds startup progress that the startup thread writes and other beans read: the finished startup
 * steps, the start time, an optional startup exception, and the build time taken from the web
 * application's manifest. Steps are appended through addFinishedStatus as they finish. The
 * application counts as ready once CONNECTIONS_CHECKED has been added.
 */
package com.drasalor.dashboard;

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

    /**
     * Each constant carries a readable label returned by getValue.
     */
    public enum ApplicationStatusEnum {
        CONFIG_LOADED("Config loaded"),
        CONFIG_PARSED("Config parsed"),
        CONFIG_CHECKED("Config checked"),
        CONNECTIONS_CHECKED("Connections checked"),
        CLEANUP_TEMP_DIRECTORY("Cleanup temp directory");

        private final String value;

        ApplicationStatusEnum(final String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Parses text with an offset, in ISO offset date-time form, into a Date at the same instant.
     * An absent value yields null, and text in any other form throws DateTimeParseException.
     */
    private static Date dateTimeFromString(final String value) {
        if (value == null) {
            return null;
        }
        ZonedDateTime parsedDate = ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        return Date.from(parsedDate.toInstant());
    }

    /**
     * Keeps steps in the order they were added; adding the same step twice stores it twice.
     */
    private List<ApplicationStatusEnum> finishedStatuses = new ArrayList<>();
    private Date startDate;
    private Throwable startupException;

    @Autowired
    ServletContext context;
    public Date getBuildDate(){
        // Any failure, from a missing manifest stream to a malformed Build-Time value, falls into
        // the catch and returns CMDate's default date instead.
        try(InputStream is = context.getResourceAsStream("META-INF/MANIFEST.MF")){
            Manifest manifest = new Manifest(is);
            Attributes attr = manifest.getMainAttributes();
            // A manifest without a Build-Time attribute gives null here, not the default date.
            return dateTimeFromString(attr.getValue("Build-Time"));
        } catch(Throwable e){
            // manifest missing or unreadable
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
        // Returns the live list, not a copy, so callers see later additions and changes they make
        // affect the status.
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
