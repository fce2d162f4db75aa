package com.drasalor.lago.lfc.shops.autoshopassignment;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A Class holding the three lists (new, update, delete) of shop assignment
 * changes.
 */
public final class AutoShopChangeLog {

	/**
	 * The list of od keys that got new article assignments.
	 */
	private List<PszKeyObj> newPszKeys = new ArrayList<PszKeyObj>();
	/**
	 * The list of od keys that got update on their article assignments.
	 */
	private List<PszKeyObj> updPszKeys = new ArrayList<PszKeyObj>();
	/**
	 * The list of od keys that got some of its assignments removed.
	 */
	private List<PszKeyObj> delPszKeys = new ArrayList<PszKeyObj>();
	
	/**
	 * Full data sets of the new assignments. addNewPszData appends to this list and also adds any
	 * matching keys missing from newPszKeys.
	 */
	private List<PszData> newPszData = new ArrayList<PszData>();
	
	/**
	 * The amount of articles that would be added to the shop given the current 
	 * settings (to be filled in preview runs).
	 */
	private int previewResult = 0;

	public AutoShopChangeLog() {
	}
	
	/**
	 * Rebuilds the three lists from an array created by toDataSetKeyArray();
	 * each separator key switches to the next list.
	 */
	public AutoShopChangeLog(DataSetKey[] keys) {
		// The order of this list must match the order written by toDataSetKeyArray: new, then
		// updated, then deleted.
		List<List<PszKeyObj>> lists = new ArrayList<List<PszKeyObj>>();
		lists.add(newPszKeys);lists.add(updPszKeys);lists.add(delPszKeys);
		int i = 0;
		DataSetKey sep = createSeparator();
		for (DataSetKey k : keys) {
			// A separator is recognised only by its class (KvtKeyObj), never by its value. The
			// third separator closes the delete list and moves i past the last list.
			if (k.getClass() == sep.getClass() && i < lists.size()) {
				i++;
			} else {
				// Every key that is not a separator must be a PszKeyObj, or the cast throws
				// ClassCastException.
				lists.get(i).add((PszKeyObj) k);
			}
		}
	}

	/**
	 * Returns the list of od keys that got new article assignments. 
	 * @return the list of od keys that got new article assignments. 
	 */
	public List<PszKeyObj> getNewPszKeys() {
		// Returns the live list, so changes made by the caller change this log.
		return this.newPszKeys;
	}

	/**
	 * Adds the given list of od keys to the list of new od assignments.
	 * @param pszKeys the list of od keys to add
	 */
	public void addNewPszKeys(List<PszKeyObj> pszKeys) {
		this.newPszKeys.addAll(pszKeys);
	}

	/**
	 * Returns the list of od keys that got update on their article assignments. 
	 * @return the list of od keys that got update on their article assignments. 
	 */
	public List<PszKeyObj> getUpdPszKeys() {
		return this.updPszKeys;
	}

	/**
	 * Adds the given list of od keys to the list of updated od assignments.
	 * @param pszKeys the list of od keys to add
	 */
	public void addUpdPszKeys(List<PszKeyObj> pszKeys) {
		this.updPszKeys.addAll(pszKeys);
	}

	/**
	 * Returns the list of od keys that got some of its assignments removed. 
	 * @return the list of od keys that got some of its assignments removed. 
	 */
	public List<PszKeyObj> getDelPszKeys() {
		return this.delPszKeys;
	}

	/**
	 * Adds the given list of od keys to the list of removed od assignments.
	 * @param pszKeys the list of od keys to add
	 */
	public void addDelPszKeys(List<PszKeyObj> pszKeys) {
		this.delPszKeys.addAll(pszKeys);
	}
	
	List<PszData> getNewPszData() {
		return newPszData;
	}

	/**
	 * The data is always appended in full. A key is added only if newPszKeys does not already
	 * contain an equal one.
	 */
	void addNewPszData(Collection<PszData> pszData) {
		this.newPszData.addAll(pszData);
		for (PszData p : pszData) {
			if (!this.newPszKeys.contains(p.createKeyObj())) {
				this.newPszKeys.add(p.createKeyObj());
			}
		}
	}

	/**
	 * Returns this object content as a DataSetKey array: new, updated and
	 * deleted keys, each list followed by a separator key.
	 */
	public DataSetKey[] toDataSetKeyArray() {
		
		List<DataSetKey> resultList = new ArrayList<DataSetKey>();
		for (PszKeyObj p : this.newPszKeys) {
			resultList.add(p);
		}
		resultList.add(createSeparator());
		for (PszKeyObj p : this.updPszKeys) {
			resultList.add(p);
		}
		resultList.add(createSeparator());
		for (PszKeyObj p : this.delPszKeys) {
			resultList.add(p);
		}
		resultList.add(createSeparator());
		// Even when all three lists are empty, the array still holds three separators.
		return resultList.toArray(new DataSetKey[]{});
	}

	/**
	 * Returns the number of articles that would be added given the current settings.
	 * @return the number of articles that would be added given the current settings.
	 */
	public int getPreviewResult() {
		return previewResult;
	}

	/**
	 * Sets the number of articles that would be added given the current settings.
	 * @param previewResult the number of articles that would be added given the current settings
	 */
	public void setPreviewResult(int previewResult) {
		this.previewResult = previewResult;
	}
	
	private static DataSetKey createSeparator() {
		// The key value -1 is never read back. The constructor only tests the class, so a
		// separator must never be a PszKeyObj.
		return new KvtKeyObj(-1);
	}

	/**
	 * Merges another log into this one. Keys are added before data, so keys the other log already
	 * holds are not added a second time through addNewPszData. Preview results are summed, e.g. 3
	 * + 5 = 8.
	 */
	public void add(AutoShopChangeLog changes) {
		
		this.addNewPszKeys(changes.getNewPszKeys());
		this.addNewPszData(changes.getNewPszData());
		this.addUpdPszKeys(changes.getUpdPszKeys());
		this.addDelPszKeys(changes.getDelPszKeys());
		this.setPreviewResult(this.getPreviewResult() + changes.getPreviewResult());
	}
	
}
