package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Class used to set new assignment order in an article or element.
 */
public class MediaAssignmentSorter
{
	private SQLAccess sqlAcc;
	private MediaAssignmentLoader bozLoader;
	private RightsChecker rightsChecker;
	
	/**
	 * Instantiates a new media assignment sorter.
	 *
	 * @param sqlAcc the sql access accessor
	 */
	public MediaAssignmentSorter(SQLAccess sqlAcc, RightsChecker rightsChecker) {
		this.sqlAcc = sqlAcc;
		this.rightsChecker = rightsChecker;
		this.bozLoader = new MediaAssignmentLoader(sqlAcc);
	}
	
	/**
	 * Inserts the given media keys in the specified article id or element id.
	 * @param pasteKeys A list of media keys
	 * @param masterKey The id of the element or article
	 * @param bElementDnD True if it should be added into an element, false if
	 *            it should be a globals assignment to an article
	 * @param includeHidden If true, also filtered assignments will be taken into account for the calculation, otherwise they will be ignored
	 * @param insertIndex Index of the first assignment first assignment after insert
	 * @throws ComoException if something went wrong (see error type)
	 */
	public void doSort(List<BldKeyObj> pasteKeys, int masterKey, boolean bElementDnD, boolean includeHidden, int insertIndex) throws ComoException{
				
		// Rows for media not yet assigned are inserted first, so the array loaded below contains
		// them and the renumbering and update cover them too.
		createAssignmentTasks(masterKey, bElementDnD, pasteKeys);
		
		BozData[] assignments;
		
		if(bElementDnD)
			assignments = this.bozLoader.getAssignmentsForElement(masterKey, includeHidden);
		else
			assignments = this.bozLoader.getAssignmentsForArticle(masterKey, includeHidden);
		
		// Every step below relies on this sorted order, both for positions compared with
		// insertIndex and for the order pasted rows end up in.
		Arrays.sort(assignments, new BozComparator());
		
		List<BozData> newAssignments = new ArrayList<BozData>();		
		
		// Smallest current number among rows that already point at pasted media, or -1 when none
		// of them is assigned yet.
		int smallestPasteNumber = -1;
		for(BozData b : assignments)
			for(BldKeyObj bld : pasteKeys)
			{
				if(b.getBozbldkeyi() == bld.getBldkeyi())
				{
					if(smallestPasteNumber == -1 || smallestPasteNumber > b.getBoznums())
					{
						smallestPasteNumber = b.getBoznums();
					}
				}
			}
		
		// When the pasted media already sit below the insert point, the index moves up by one.
		// With -1 (none present) this never fires for a non-negative index.
		if(smallestPasteNumber > insertIndex)
			insertIndex--;
			
		/*
		 * Calculate max index
		 */
		int limitIndex = insertIndex;
		// Pasted rows that stand before the insert point will be moved, so each one lowers the
		// number of slots kept ahead of them. Example: insertIndex 3 with A, P, B in front and P
		// pasted gives limitIndex 2.
		for(int i = 0; i < assignments.length && i < insertIndex; i++) {
			BozData bozRow;
			bozRow = assignments[i];
			BldKeyObj searchKey = new BldKeyObj(bozRow.getBozbldkeyi());
			if(pasteKeys.contains(searchKey))
				limitIndex--;
		}									
		
		/*
		 * Add elements before insertIndex
		 */
		for(int i = 0; i < assignments.length; i++) {
			BozData bozRow = assignments[i];
			BldKeyObj searchKey = new BldKeyObj(bozRow.getBozbldkeyi());
			if(pasteKeys.contains(searchKey)) {
				if(newAssignments.size() >= limitIndex)
					break;
			}
			else {
				if(newAssignments.size() < limitIndex)
					newAssignments.add(bozRow);
			}
		}
		
		/*
		 * Add newly inserted elements
		 */
		for (BozData bozRow : assignments) {
			BldKeyObj searchKey = new BldKeyObj(bozRow.getBozbldkeyi());
			if(pasteKeys.contains(searchKey))
				newAssignments.add(bozRow);
	    }
		
		/*
		 * Add all elements after inserted elements
		 */		
		for (BozData bozRow : assignments) {
			if(!newAssignments.contains(bozRow))		
				newAssignments.add(bozRow);
		}				
			
		// Copied so that removing matched keys below leaves the caller's list untouched.
		pasteKeys = new ArrayList<BldKeyObj>(pasteKeys);
		short nextNum = 0;
		// newAssignments holds the same objects as assignments, so the numbers set here are what
		// the update loop writes.
		for(BozData bozRow : newAssignments) {
			boolean bNotOrdered = false;
			BldKeyObj searchKey = new BldKeyObj(bozRow.getBozbldkeyi());
			int index = pasteKeys.indexOf(searchKey);
			// A row that is not pasted and still has number 0 counts as unordered.
			if(index < 0 && bozRow.getBoznums() == 0)
				bNotOrdered = true;
						
			// Once the insert point is passed and every pasted key has been placed, numbering
			// stops. Unordered rows after that keep 0.
			if(bNotOrdered && nextNum >= insertIndex && pasteKeys.isEmpty())
				break;			
			nextNum++;
			bozRow.setBoznums(nextNum);
			if(index > -1)
				pasteKeys.remove(index);
		}
			
		try
		{
			sqlAcc.beginWork();
			Date now = sqlAcc.getCurrentDate();
			for(BozData data : assignments)
			{
				data.setBozdlad(now);
				DataHandler.updRow(data, sqlAcc);
			}
			sqlAcc.commit();
		}
		catch(ComoException ce)
		{
			String message = ce.getMessage();
			// A failure during rollback is appended to the message. The original error type and
			// cause are kept.
			try { sqlAcc.rollBack(); } catch(ComoException e2) {message += "\n" + e2.getMessage(); }
			throw new ComoException(message, ce.getErrorType(), ce);
		}
		
		return;
	}
	
	/**
	 * Returns silently without the right to modify image assignments. Otherwise it inserts one row
	 * per pasted key that has no existing row for the same media.
	 */
	private void createAssignmentTasks(int masterKey, boolean bElementDnD, List<BldKeyObj> pasteKeys) throws ComoException
	{
		boolean may = rightsChecker.mayModifyImageAssignments();		
		if(!may) //do nothing
			return;
		
		BozData[] existing = bElementDnD ? bozLoader.getAssignmentsForElement(masterKey, true)
				: bozLoader.getAssignmentsForArticle(masterKey, true);
		List<BozData> bozDatas = new ArrayList<BozData>();
		for(BldKeyObj bld : pasteKeys)
		{
			boolean assigned = false;
			for(BozData e : existing)
				if(e.getBozbldkeyi() == bld.getBldkeyi())
					assigned = true;
			if(assigned)
				continue;
			BozData boz = new BozData();
			boz.setBozbldkeyi(bld.getBldkeyi());
			boz.setBozobjkeyi(masterKey);
			boz.setBoztyps(bElementDnD ? BoztypEnum.BOZ_ELEMENT.value : BoztypEnum.BOZ_ARTICLE.value);
			bozDatas.add(boz);
		}

		MediaAssignmentCreator bozCreator = new MediaAssignmentCreator(sqlAcc);
		for(BozData b : bozDatas)
			bozCreator.insert(b);
	}
}
