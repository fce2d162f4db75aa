package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Batch lookups take Sets, so each key is requested only once. Results come back as maps keyed by
 * the owning object key. getWorkingPlanStatuses returns a LinkedHashMap, so its iteration order is
 * the order in which the implementation inserted the plans. Only isWorkingDay declares
 * ComoException. The batch methods declare no checked exception, so a load failure cannot reach
 * their callers as a ComoException.
 */
public interface ISchedulesDataProvider {

	/**
	 * Determines if the specified date is a working day.
	 * 
	 * @param date
	 *            specified date
	 * @param userNum
	 *            number of the user over the date is determined
	 * @return true if the specified day is a working day for the user with the
	 *         specified user number, otherwise false.
	 * @throws ComoException 
	 */
	public abstract boolean isWorkingDay(Date date, String userNum) throws ComoException;

	/**
	 * Download document schedules by their object keys
	 * 
	 * @param keys
	 *            object keys of the document schedules to download
	 */

	public abstract ArrayList<WfsData> getDocumentSchedules(Set<WfsKeyObj> keys);

	/**
	 * Download the status given by their status keys and returns a map with
	 * key and data for later use
	 * 
	 * @param staKeys
	 *            the status keys to download the status for
	 * @return the downloaded status objects in a hash-map, with the work plan
	 *         key as key and status data as value
	 */
	public abstract LinkedHashMap<AbpKeyObj, ArrayList<StaData>> getWorkingPlanStatuses(Set<StaKeyObj> staKeys);

	/**
	 * Get the status objects referenced by the specified status objects that
	 * must be taken into account. The referenced status objects are for example
	 * succeeding status objects, preceding status objects, esc status objects,
	 * parallel status objects, combination status objects.
	 * 
	 * <p>
	 * This method does <b>NOT guarantee</b> the status data object of a status
	 * key delivered by getKeysForResultStatusesFromLoadedStatuses() or
	 * getKeysForResultStatusesFromFullStatusReloading()
	 * 
	 * @param staKeys
	 *            the status object keys to retrieve referenced status objects
	 *            for. For each key the status object must already be retrieved
	 *            from the server.
	 * @return a hash map with each specified status key and the references
	 *         status data.
	 *         <p>
	 *         The hash map won't contain status objects that have been already
	 *         retrieved from the server.
	 */

	public abstract HashMap<StaKeyObj, StaData> getStaData(Set<StaKeyObj> staKeys);

	/**
	 * get the existing start dates of a set of workflow objects. The start date
	 * is the date of status object whose type is equal to AppKonst.CMSTATE_RUN,
	 * or if there is no such status object, of the first status object of the
	 * workflow object.
	 * 
	 * @param objKeys
	 */
	public abstract HashMap<WobKeyObj, Date> getStartDates(Set<WobKeyObj> objKeys);

}
