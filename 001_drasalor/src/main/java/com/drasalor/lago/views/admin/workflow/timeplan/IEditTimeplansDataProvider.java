package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.timeplan.TimeplanHandler;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Interface for all data-manipulations with timeplans needed for EditTimeplansView. 
 */
public interface IEditTimeplansDataProvider {
    
    /**
     * Deletes timeplan by timeplan key.
     * ATTR: Rights checks on current user
     * 
     * @param timeplanKey The timeplan key
     * @throws ComoException On error
     */
    void deleteTimeplan(ZplKeyObj timeplanKey, RightsChecker rightsChecker) throws ComoException;

    /**
     * Gets timeplan durations.
     *
     * @param timeplanKey The timeplan key
     * @return Timeplan durations
     * @throws ComoException On error
     */
    List<TimeplanHandler.Duration> getDurations(ZplKeyObj timeplanKey) throws ComoException;

    /**
     * Gets timeplan durations for workplan.
     *
     * @param workplanKey The workplan key
     * @return Timeplan durations of workplan
     * @throws ComoException On error
     */
    List<TimeplanHandler.Duration> getDurations(AbpKeyObj workplanKey) throws ComoException;

    /**
     * Creates a new timeplan.
     *
     * @param timeplanData The new timeplan data
     * @param durations Timeplan durations
     * @param rightsChecker RightsChecker on current user
     * @param locale locale
     * @return Key of new timeplan
*      @throws ComoException On error
     */
    ZplKeyObj createTimeplan(ZplData timeplanData, Map<StaKeyObj, Integer> durations, RightsChecker rightsChecker, Locale locale) throws ComoException ;

    /**
     * Updates a timeplan.
     *
     * @param timeplanData The timeplan data
     * @param durations Timeplan durations
     * @param rightsChecker RightsChecker on current user
     * @param locale locale
     * @throws ComoException On error
     */
    void updateTimeplan(ZplData timeplanData, Map<StaKeyObj, Integer> durations, RightsChecker rightsChecker, Locale locale) throws ComoException ;
}
