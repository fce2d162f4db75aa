/*
 * Deletes, reads, creates and updates timeplans in the database for the edit-timeplans view. Each
 * method takes a fresh SQLAccess from the cursor factory in try-with-resources, so the cursor is
 * closed whether the call returns or throws. Deletion goes through AdminWorkflowWeb; duration
 * lookup, creation and update go through TimeplanHandler. A ComoException from these handlers
 * reaches the caller unchanged.
 */
package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.timeplan.TimeplanHandler;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementation of {@link IEditTimeplansDataProvider} that uses LFC API.
 */
public class EditTimeplansDataProviderLFC implements IEditTimeplansDataProvider {
    
    private CMCursorFactory cursorFactory;
    /**
     * Used only by deleteTimeplan; createTimeplan and updateTimeplan have their own locale
     * parameter, which shadows this field.
     */
    private Locale locale;
    
    public EditTimeplansDataProviderLFC(CMCursorFactory cursorFactory, Locale locale) {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
    }
    
    @Override
    public void deleteTimeplan(ZplKeyObj timeplanKey, RightsChecker rightsChecker) throws ComoException {
        
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The rights checker is passed together with its own user name, so the deletion runs
            // for that user.
            AdminWorkflowWeb handler = new AdminWorkflowWeb(
                sqlAccess, 
                locale,
                rightsChecker, 
                rightsChecker.getUserName());
            
            // The handler takes an array of keys, so the single key is wrapped in a one-element
            // array.
            handler.deleteTimeplan(new ZplKeyObj[] { timeplanKey });            
        }        
    }
    
    @Override
    public List<TimeplanHandler.Duration> getDurations(ZplKeyObj timeplanKey) throws ComoException {

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            
            TimeplanHandler handler = new TimeplanHandler(sqlAccess);
            // The durations are returned from inside the try block, so they are read before the
            // cursor closes.
            return handler.getDurations(timeplanKey);
        }

    }

    @Override
    public List<TimeplanHandler.Duration> getDurations(AbpKeyObj workplanKey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            
            TimeplanHandler handler = new TimeplanHandler(sqlAccess);
            // Same lookup and cursor handling as the overload above, but keyed by the workplan
            // instead of the timeplan.
            return handler.getDurations(workplanKey);
        }
    }

    @Override
    public ZplKeyObj createTimeplan(ZplData timeplanData, Map<StaKeyObj, Integer> durations, RightsChecker rightsChecker, Locale locale) throws ComoException {

           try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
               
               TimeplanHandler handler = new TimeplanHandler(sqlAccess);               
               // Uses the locale parameter, not the field; the new key is returned after the
               // handler finishes, and the cursor is closed afterwards.
               return handler.createTimeplan(timeplanData, durations, rightsChecker, locale);
           }
    }

    @Override
    public void updateTimeplan(ZplData timeplanData, Map<StaKeyObj, Integer> durations, RightsChecker rightsChecker, Locale locale) throws ComoException {

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

            TimeplanHandler handler = new TimeplanHandler(sqlAccess);
            handler.updateTimeplan(timeplanData, durations, rightsChecker, locale);
        }
    }
    

}
