/*
 * Collects filter results in five lookup tables, keyed by AufKeyObj, StaKeyObj, AbpKeyObj,
 * WfsKeyObj and WobKeyObj. Each table has add, bulk add, key set, values, single get and contains
 * methods. The single add methods drop a key whose id is 0, while the bulk add methods copy every
 * entry without that check. The job, working plan and wfs tables keep insertion order, but the sta
 * and date tables do not, and adding an equal key again replaces its value.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class JobDataFilterWrapper {
	/**
	 * Linked map, so getAllJobInfoKeys and getAllJobData iterate in the order keys were first
	 * added; re-adding a key keeps its place.
	 */
	private final LinkedHashMap<AufKeyObj, Object> jobInfos = new LinkedHashMap<AufKeyObj, Object>();
	/**
	 * Plain hash map, so the iteration order of its keys and values is unspecified.
	 */
	private final HashMap<StaKeyObj, StaData> staData = new HashMap<>();
	private final LinkedHashMap<AbpKeyObj, ArrayList<StaData>> workingPlans = new LinkedHashMap<AbpKeyObj, ArrayList<StaData>>();
	private final LinkedHashMap<WfsKeyObj, WfsData> wfsData = new LinkedHashMap<WfsKeyObj, WfsData>();
	private final HashMap<WobKeyObj, Date> aufDates = new HashMap<>();


	/**
	 * A key whose getAufkeyi() is 0 is skipped silently, so such an entry can only arrive through
	 * addJobInfos.
	 */
	public void addJobInfo(AufKeyObj jobKey, Object jobInfo) {
		if(jobKey.getAufkeyi() != 0) {
			this.jobInfos.put(jobKey, jobInfo);
		}
	}
	
	
	public void addJobInfos(HashMap<AufKeyObj, Object> jobInfos) {
		this.jobInfos.putAll(jobInfos);
	}
	
	
	/**
	 * Returns the map's live key view, not a copy: later adds show up in it, and removing a key
	 * through it removes the entry.
	 */
	public Set<AufKeyObj> getAllJobInfoKeys() {
		return this.jobInfos.keySet();
	}
	
	
	public Collection<Object> getAllJobData() {
		return this.jobInfos.values();	
	}

	
	/**
	 * Returns null both for an absent key and for a key stored with a null value; containsJobData
	 * tells the two apart.
	 */
	public Object getJobData(AufKeyObj key) {
		return this.jobInfos.get(key);
	}
	
	
	public boolean containsJobData(AufKeyObj key) {
		return this.jobInfos.containsKey(key);
	}
	
	
	
	public void addStaData(StaKeyObj key, StaData data) {
		if(key.getStakeys() != 0) {
			this.staData.put(key, data);
		}
	}
	
	
	public void addStaDatas(HashMap<StaKeyObj, StaData> staDatas) {
		this.staData.putAll(staDatas);
	}
	
	
	public Set<StaKeyObj> getAllStaKeys() {
		return this.staData.keySet();
	}
	
	
	public Collection<StaData> getAllStaData() {
		return this.staData.values();
	}

		
	public StaData getStaData(StaKeyObj key) {
		return this.staData.get(key);
	}
	
	
	public boolean containsStaData(StaKeyObj key) {
		return this.staData.containsKey(key);
	}
	
	
	
	/**
	 * The list is stored as given, so later changes to it by the caller are seen through
	 * getWorkingPlanData.
	 */
	public void addWorkingPlan(AbpKeyObj key, ArrayList<StaData> staDatas) {
		if (key.getAbpkeyi() != 0) {
			this.workingPlans.put(key, staDatas);
		}
	}
	
	
	public void addWorkingPlans(HashMap<AbpKeyObj, ArrayList<StaData>> workingPlans) {
		this.workingPlans.putAll(workingPlans);
	}
	
	
	public Set<AbpKeyObj> getAllWorkingPlanKeys() {
		return this.workingPlans.keySet();
	}
	
	
	public Collection<ArrayList<StaData>> getAllWorkingPlanData() {
		return this.workingPlans.values();
	}
		

	public ArrayList<StaData> getWorkingPlanData(AbpKeyObj key) {
		return this.workingPlans.get(key);
	}
	
	
	public boolean containsWorkingPlan(AbpKeyObj key) {
		return this.workingPlans.containsKey(key);
	}
	
	
	
	public void addWfsData(WfsKeyObj key, WfsData data) {
		if(key.getWfswobkeyi() != 0) {
			this.wfsData.put(key, data);
		}
	}
	
	
	public void addWfsDatas(HashMap<WfsKeyObj, WfsData> wfsDatas) {
		this.wfsData.putAll(wfsDatas);
	}
	
	
	public Set<WfsKeyObj> getAllWfsKeys() {
		return this.wfsData.keySet();
	}
	
	
	public Collection<WfsData> getAllWfsData() {
		return this.wfsData.values();
	}
	
	
	public WfsData getWfsData(WfsKeyObj key) {
		return this.wfsData.get(key);
	}
	
	
	public boolean containsWfs(WfsKeyObj key) {
		return this.wfsData.containsKey(key);
	}
	
	
	
	public void addAufDate(WobKeyObj key, Date data) {
		if (key.getWobkeyi() != 0) {
			this.aufDates.put(key, data);
		}
	}
	
	
	public void addAufDates(HashMap<WobKeyObj, Date> staDatas) {
		this.aufDates.putAll(staDatas);
	}
	
	
	public Set<WobKeyObj> getAllAufDateKeys() {
		return this.aufDates.keySet();
	}
	
	
	public Collection<Date> getAllAufDates() {
		return this.aufDates.values();
	}

		
	public Date getAufDate(WobKeyObj key) {
		return this.aufDates.get(key);
	}
	
	
	public boolean containsAufDate(WobKeyObj key) {
		return this.aufDates.containsKey(key);
	}
}
