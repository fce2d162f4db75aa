/*
 * Groups article assignments by element key and variant, keeping each group ordered by sequence
 * number. add(AezData[]) sorts the input, then hands each row to its group's holder, which
 * replaces an earlier row for the same article, variant and element before inserting the new one
 * by sequence. A set of article and variant keys is built lazily by isArticle and dropped whenever
 * assignments are added. Lookups for unknown elements return one shared empty read-only list.
 */
package com.drasalor.lago.lfc.articleassignment;

import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ArticleAssignmentList {
	/**
	 * Orders by element, then variant, then sequence number, so the rows of one element variant
	 * are adjacent and ascending.
	 */
	private static final class AezProComparator implements Comparator<AezData> {
		@Override
		public int compare(AezData aez1, AezData aez2) {
			return Comparator.comparingInt(AezData::getAezprokeyi)
				.thenComparing(Comparator.comparingInt(AezData::getAezkavkeyi))
				.thenComparing(Comparator.comparingInt(AezData::getAeznums))
				.compare(aez1, aez2);
		}
	}
	

	private static final class AezArr {
		private List<AezData> assignments;
		
		
		public AezArr() {
			assignments = new ArrayList<AezData>();
		}
		
		public void add(AezData assignment) {
			for(int i = 0; i < assignments.size(); i++) {
				AezData curAssignment = assignments.get(i);
				
				// At most one earlier row with the same article, variant and element is removed,
				// so re-adding an assignment replaces it.
				if(curAssignment.getAezartkeyi() == assignment.getAezartkeyi() &&
				   curAssignment.getAezkavkeyi() == assignment.getAezkavkeyi() &&
				   curAssignment.getAezprokeyi() == assignment.getAezprokeyi()) {
					assignments.remove(i);
					break;
				}
			}
			
			// Scans from the end for the last row whose sequence is not greater, so equal sequence
			// numbers keep arrival order; for sequences 1,3,3 a new 3 lands at index 3, giving
			// 1,3,3,3.
			for(int i = assignments.size() - 1; i >= 0; i--) {
				if(assignments.get(i).getAeznums() <= assignment.getAeznums()) {
					if((i + 1) >= assignments.size())
						assignments.add(assignment);
					else
						assignments.add(i + 1, assignment);
					
					return;
				}
			}

			// Reached when the list is empty or every existing sequence is greater than the new
			// one, so the row goes first.
			if(assignments.isEmpty())
				assignments.add(assignment);
			else
				assignments.add(0, assignment);
		}

		public List<AezData> getAssignments() {
			return Collections.unmodifiableList(assignments);
		}
	}
	

	private static final List noArticleAssignments = Collections.unmodifiableList(new ArrayList());
	private static final AezProComparator aezComparator = new AezProComparator();
	
	/**
	 * HashMap from ProKeyObj to AezArr, so lookups depend on ProKeyObj equality.
	 */
	private Map elementAssignments;
	/**
	 * Null means isArticle must rebuild the cache on its next call.
	 */
	private Set articleKeys;
	
	
	public ArticleAssignmentList() {
		elementAssignments = new HashMap();
		articleKeys = null;
	}
	
	public void add(ProKeyObj elementKey) {
		if(!elementAssignments.containsKey(elementKey))
			elementAssignments.put(elementKey, new AezArr());
	}
	
	public void add(AezData[] assignments) {
		articleKeys = null;
		
		// Sorting reorders the caller's array in place.
		if(assignments.length > 1)
			Arrays.sort(assignments, aezComparator);
		
		ProKeyObj curProKey = null;
		
		for(int i = 0; i < assignments.length; i++) {
			// A new key object is made only when the element or variant differs from the previous
			// row.
			if(curProKey == null ||
			   assignments[i].getAezprokeyi() != curProKey.getProkeyi() ||
			   assignments[i].getAezkavkeyi() != curProKey.getProkavkeyi())
				curProKey = new ProKeyObj(
						assignments[i].getAezprokeyi(), assignments[i].getAezkavkeyi());
	
			AezArr data = (AezArr) elementAssignments.get(curProKey);

			if(data == null) {
				data = new AezArr();
				elementAssignments.put(curProKey, data);
			}
			
			data.add(assignments[i]);
		}
	}
	
	public List getAssignments(ProKeyObj elementKey) {
		AezArr data = (AezArr) elementAssignments.get(elementKey);

		return data == null ? noArticleAssignments : data.getAssignments();
	}
	
	public static AezData[] toArray(List assignments) {
		return (AezData[]) assignments.toArray(new AezData[assignments.size()]);
	}
	
	public boolean isArticle(ArtKeyObj articleKey) {
		if(articleKeys == null) {
			Set set = new HashSet();
			
			articleKeys = set;
			
			Iterator iter = elementAssignments.keySet().iterator();
			
			while(iter.hasNext()) {
				List assignments = getAssignments((ProKeyObj) iter.next());
				
				for(int i = 0; i < assignments.size(); i++) {
					AezData assignment =
						(AezData) assignments.get(i);
					
					set.add(new ArtKeyObj(
						assignment.getAezartkeyi(), assignment.getAezkavkeyi()
					));
				}
			}
		}
		
		return articleKeys.contains(articleKey);
	}
	
	/**
	 * Compares only the article key, so any variant of that article counts.
	 */
	public boolean isAssignment(ProKeyObj elementKey, int artKey) {
		List assignments = getAssignments(elementKey);
		
		for(int i = 0; i < assignments.size(); i++) {
			if(((AezData) assignments.get(i)).getAezartkeyi() == artKey)
				return true;
		}
		
		return false;
	}
	
	public boolean isElement(ProKeyObj elementKey) {
		return elementAssignments.containsKey(elementKey);
	}
}
