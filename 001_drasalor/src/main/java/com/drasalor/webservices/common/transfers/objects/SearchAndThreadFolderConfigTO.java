/*
 * Carries the settings of one folder: its place in a hierarchy, its name and edit rights, optional
 * threading fields with range bounds, search flags and filter criteria. copyFrom transfers one
 * instance's settings onto another and copies the arrays, so the two instances do not share them.
 * getRealKey builds the folder's identity from five of its integer fields, and toString reuses
 * that key.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Arrays;
import java.util.Optional;

public class SearchAndThreadFolderConfigTO implements ITransferObject {
	public int hirkey = 0, hirhirkey = 0, hirmasterkey = 0, hirmastertype = 0, hirdestinationtype = 0, ktykey = 0;
	public String foldername = null;
	public boolean folderisglobal = false, hasSubfolder = true, allowEdit = false, allowEditOwner = false;

	/**
	 * The three arrays start null; copyFrom handles each one separately, and nothing in this class
	 * ties their lengths together.
	 */
	public String[] threadFields = null;
	public int[] threadRangeStarts = null, threadRangeEnds = null;

	public boolean ignorecase = false, escapeUnderscore = true, escapePercentSign = false;
	public String extrafiltername = null;
	public boolean includegroupelements = false, respectBvw = false, respectBozArt = false, respectBozPro = false, respectAllArtsOfElement = false;

	public String criterias = null;
	public String quickSearchText = "";
	/**
	 * Unlike the other fields this one has no initializer, so it is null until the setter runs,
	 * and getQuickSearchLoaderColumn can return null as well as an Optional.
	 */
	private Optional<JobTableRowFieldsEnum> quickSearchLoaderColumn;
	private int threadingKey = 0;

	/**
	 * Overwrites this instance's hierarchy, folder, thread and search settings with those of to;
	 * criterias, quickSearchText, quickSearchLoaderColumn and threadingKey keep their current
	 * values. Strings are assigned directly, while arrays are copied. A null argument throws
	 * NullPointerException on the first field read.
	 */
	public void copyFrom(final SearchAndThreadFolderConfigTO to) {
		this.hirkey = to.hirkey;
		this.hirhirkey = to.hirhirkey;
		this.hirmasterkey = to.hirmasterkey;
		this.hirmastertype = to.hirmastertype;
		this.hirdestinationtype = to.hirdestinationtype;
		this.ktykey = to.ktykey;
		this.foldername = to.foldername;
		this.folderisglobal = to.folderisglobal;
		this.hasSubfolder = to.hasSubfolder;
		this.allowEdit = to.allowEdit;
		this.allowEditOwner = to.allowEditOwner;

		// The null check is needed because Arrays.copyOf throws on a null array; otherwise it
		// returns a new array of the same length, so later edits to either instance's thread
		// arrays do not show in the other.
		this.threadFields = (to.threadFields != null) ? Arrays.copyOf(to.threadFields, to.threadFields.length) : null;
		this.threadRangeStarts = (to.threadRangeStarts != null) ? Arrays.copyOf(to.threadRangeStarts, to.threadRangeStarts.length) : null;
		this.threadRangeEnds = (to.threadRangeEnds != null) ? Arrays.copyOf(to.threadRangeEnds, to.threadRangeEnds.length) : null;

		this.ignorecase = to.ignorecase;
		this.escapeUnderscore = to.escapeUnderscore;
		this.escapePercentSign = to.escapePercentSign;

		this.extrafiltername = to.extrafiltername;
		this.includegroupelements = to.includegroupelements;
		this.respectBvw = to.respectBvw;
		this.respectBozArt = to.respectBozArt;
		this.respectBozPro = to.respectBozPro;
		this.respectAllArtsOfElement = to.respectAllArtsOfElement;
	}

	@Override
	public String getRealKey() {
		// Joins hirkey, hirmasterkey, hirmastertype, hirdestinationtype and ktykey with commas,
		// leaving out hirhirkey; e.g. 4, 1, 2, 3 and 9 give "4,1,2,3,9".
		return this.hirkey + "," + this.hirmasterkey + "," + this.hirmastertype + "," + this.hirdestinationtype + "," + this.ktykey;
	}

	@Override
	public String toString() {
		// A null folder name or criteria string prints as "null".
		return this.getClass().getSimpleName() + "[" + getRealKey() + "; " + this.foldername + "; " + this.criterias + "; global:" + this.folderisglobal + "]";
	}

	public Optional<JobTableRowFieldsEnum> getQuickSearchLoaderColumn() {
		return quickSearchLoaderColumn;
	}

	public void setQuickSearchLoaderColumn(final Optional<JobTableRowFieldsEnum> quickSearchLoaderColumn) {
		this.quickSearchLoaderColumn = quickSearchLoaderColumn;
	}

	public int getThreadingKey() {
		return threadingKey;
	}

	public void setThreadingKey(int threadingKey) {
		this.threadingKey = threadingKey;
	}

}
