package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a collection of {@link LayoutElementArticleAssignment}
 *
 */
public class ElementArticleAssignments {
	
	/** element-article assignments */
	private final Map<AezKeyObj, LayoutElementArticleAssignment> assignments = new HashMap<AezKeyObj, LayoutElementArticleAssignment>();

	/** article-element map */
	private final ListMap<ArtKeyObj, ProKeyObj> elementsOfArticles = new ListMap<ArtKeyObj, ProKeyObj>();

	/** element-article map */
	private final ListMap<ProKeyObj, ArtKeyObj> articlesOfElement = new ListMap<ProKeyObj, ArtKeyObj>();

	
	/** key set of all assignments */
	private final List<AezKeyObj> assignmentKeys = new ArrayList<>();
	
	/**
	 * Per-article list of assignment objects; add() and remove() keep it in step with the
	 * assignments map.
	 */
	private final ListMap<ArtKeyObj, LayoutElementArticleAssignment> assignmentsOfArticle = new ListMap<>();

	/**
	 * Per-element list of assignment objects, maintained together with assignmentsOfArticle.
	 */
	private final ListMap<ProKeyObj,LayoutElementArticleAssignment> assignmentsOfElement = new ListMap<>();
	
	
	
	/** Clears the content 
	 */
	public void clear() {
		assignments.clear();
		articlesOfElement.clear();
		elementsOfArticles.clear();
		assignmentKeys.clear();
		assignmentsOfArticle.clear();
		assignmentsOfElement.clear();
	}
	
	/** Checks if an article-element assignment is available
	 * @param aezKeyObj the id of the assignment
	 * @return
	 * 		true, iff there is such an assignment
	 */
	public boolean contains(AezKeyObj aezKeyObj) {
		return assignments.containsKey(aezKeyObj);
	}
	
	/** Adds a new assignment.
	 *  
	 *  If there is a deleted assignment with the same key, it will be removed before.
	 *  
	 * @param elementArticleAssignment
	 */
	public void add(LayoutElementArticleAssignment elementArticleAssignment) {
		final AezKeyObj newKey = elementArticleAssignment.getKey();
		// A deleted assignment with the same key is removed completely first, so its old objects
		// and mappings leave every list before the new one is stored.
		if (contains(newKey) && get(newKey).isDeleted()) {
			remove(newKey);
		}
		
		// Keeps the key list free of duplicates. A live assignment with the same key keeps its
		// list position, and its old object is replaced in the map and the per-article/element lists.
		if (!this.assignmentKeys.contains(newKey)) {
		    this.assignmentKeys.add(newKey);
		}
		LayoutElementArticleAssignment oldAssignment = this.assignments.put(newKey, elementArticleAssignment);
		if (oldAssignment != null) {
			this.assignmentsOfElement.removeValue(oldAssignment);
			this.assignmentsOfArticle.removeValue(oldAssignment);
		}
		// Article and element keys both take the variant from the assignment key, so the mappings
		// never cross variants.
		ArtKeyObj artKey = new ArtKeyObj(newKey.getAezartkeyi(), newKey.getAezkavkeyi());
		ProKeyObj proKey = new ProKeyObj(newKey.getAezprokeyi(), newKey.getAezkavkeyi());
		this.assignmentsOfElement.put(proKey, elementArticleAssignment);
		this.assignmentsOfArticle.put(artKey, elementArticleAssignment);
		if (oldAssignment == null) {
			addMappings(newKey);
		}
	}
		

	/** Adds the reverse mappings for the given assignment key
	 * @param aezKey the assignment key
	 */
	private void addMappings(AezKeyObj aezKey) {
		final ArtKeyObj artKey = new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi());
	    final ProKeyObj proKey = new ProKeyObj(aezKey.getAezprokeyi(), aezKey.getAezkavkeyi());
		this.articlesOfElement.put(proKey, artKey);
		this.elementsOfArticles.put(artKey, proKey);
	}
	
	/** Returns an assignment
	 * @param aezKeyObj the assignment key
	 * @return the assignment object, or <code>null</code> if there is no assignment
	 */
	public LayoutElementArticleAssignment get(AezKeyObj aezKeyObj) {
		return assignments.get(aezKeyObj);
	}
	
	/** Returns all articles of a given element
	 * @param proKey
	 * @return a List that contains all articles ids of the element keyed by <i>proKey</i>
	 */
	public List<ArtKeyObj> getArticlesOfElement(ProKeyObj proKey) {
	    return this.articlesOfElement.get(proKey);
	}
	
	/** Returns all elements of a given article
	 * @param artKey
	 * @return a List that contains the element keys (ProKey) of the article <i>artKey</i>
	 */
	public List<ProKeyObj> getElementsOfArticle(ArtKeyObj artKey) {
	    return this.elementsOfArticles.get(artKey);
	}
	
	/** Removes an assignment
	 * @param aezKeyObj
	 * @return the removed assignment, or <code>null</code> if such an assignment does not exist
	 */
	public LayoutElementArticleAssignment remove(AezKeyObj aezKeyObj) {
		LayoutElementArticleAssignment result = this.assignments.remove(aezKeyObj);
		// Removing an absent key from the list changes nothing; the reverse lists are only touched
		// when the map held an assignment.
		this.assignmentKeys.remove(aezKeyObj);
		if (result != null) {
			removeMappings(aezKeyObj);
			this.assignmentsOfElement.removeValue(result);
			this.assignmentsOfArticle.removeValue(result);
		}
		return result;
	}
	
	/** Removes the mappings of the given assignment
	 * @param aezKeyObj
	 */
	private void removeMappings(AezKeyObj aezKeyObj) {
		final ArtKeyObj artKey = new ArtKeyObj(aezKeyObj.getAezartkeyi(), aezKeyObj.getAezkavkeyi());
		final ProKeyObj proKey = new ProKeyObj(aezKeyObj.getAezprokeyi(), aezKeyObj.getAezkavkeyi());
		// Drops the element key from the article lists and the article key from the element lists.
		this.elementsOfArticles.removeValue(proKey);
		this.articlesOfElement.removeValue(artKey);
	}
	
	/** Marks an assignment as deleted.
	 * 
	 * <p>
	 * If the given assignment is a new one, it will be removed immediately. 
	 * 
	 * @param aezKeyObj the assignment to delete
	 * @return <code>false</code> if there is no such assignment
	 */
	public boolean delete(AezKeyObj aezKeyObj) {
		// Unknown keys leave everything unchanged and report false.
		LayoutElementArticleAssignment assignment = this.assignments.get(aezKeyObj);
		if (null == assignment) {
			return false;
		}
		// A new assignment has nothing stored to mark, so it is dropped entirely, including from
		// the key list.
		if (assignment.isNew()) {
			remove(aezKeyObj);
		}
		else {
			// A stored assignment stays in the map and key list so
			// getModifiedElementArticleAssignments still reports it. Only the article/element
			// mappings go; undelete restores them.
			assignment.setDeleted(true);
			removeMappings(aezKeyObj);
		}
		return true;
	}

	
	/** Removes all mappings to an article id.
	 * <p>
	 * The corresponding {@link LayoutElementArticleAssignment} objects remain untouched.
	 *  
	 * @param artKey 
	 */
	public void removeArticle(ArtKeyObj artKey) {
		// Only the mappings are cleared; the assignments map and key list are kept so addElement
		// can rebuild element mappings later.
		this.elementsOfArticles.remove(artKey);
		this.assignmentsOfArticle.remove(artKey);
		this.articlesOfElement.removeValue(artKey);
	}
	
	/** Removes all mappings to an element
	 * <p>
     * The corresponding {@link LayoutElementArticleAssignment} objects remain untouched.
     *  
	 * @param proKey
	 */
	public void removeElement(ProKeyObj proKey) {
		this.elementsOfArticles.removeValue(proKey);
		this.assignmentsOfElement.remove(proKey);
		this.articlesOfElement.remove(proKey);
	}
	
	/**
	 * Re-adds an element that has been removed
	 */
	public void addElement(ProKeyObj proKey) {
	    // Scans every stored key, deleted ones included, and matches both element id and variant.
	    for (AezKeyObj aezKeyObj : this.assignmentKeys) {
	        if (proKey.getProkeyi() == aezKeyObj.getAezprokeyi() && proKey.getProkavkeyi() == aezKeyObj.getAezkavkeyi()) {
	            ArtKeyObj artKey = new ArtKeyObj(aezKeyObj.getAezartkeyi(), aezKeyObj.getAezkavkeyi());
	            LayoutElementArticleAssignment elementArticleAssignment = this.assignments.get(aezKeyObj);
	            this.assignmentsOfElement.put(proKey, elementArticleAssignment);
	            this.assignmentsOfArticle.put(artKey, elementArticleAssignment);
	            addMappings(aezKeyObj);
	        }
	    }
	}
	
	/** Checks if any of the assignments is modified.
	 */
	public boolean isModified() {
		// Relies on every key in assignmentKeys having an entry in the map, which add() and
		// remove() maintain; a missing entry would throw here.
		for (int i = 0; i < this.assignmentKeys.size(); i++) {
			LayoutElementArticleAssignment assignment = get(this.assignmentKeys.get(i));
			if (assignment.isModified() || assignment.isNew() || assignment.isDeleted()) {
				return true;
			}
		}
		return false;
	}

	/** Returns a list of all modified, deleted and new assignments
	 * @return
	 * 		a List of all modified, deleted and new assignments
	 */
	public List<LayoutElementArticleAssignment> getModifiedElementArticleAssignments() {
		List<LayoutElementArticleAssignment> result = new ArrayList<LayoutElementArticleAssignment>();
		for (int i = 0; i < this.assignmentKeys.size(); i++) {
			LayoutElementArticleAssignment assignment = this.assignments.get(this.assignmentKeys.get(i));
			if (assignment.isModified() || assignment.isNew() || assignment.isDeleted()) {
				result.add(assignment);
			}
		}
		return result;
	}

	
	/** Returns all assignments for a given article
	 * @param artKey
	 * @return
	 * 		the list of article-element-assignments for article <i>artKey</i>
	 */
	public List<LayoutElementArticleAssignment> getAssignments(ArtKeyObj artKey) {
		return this.assignmentsOfArticle.get(artKey);
	}
	
	/** Returns all assignments for a given element
	 * @param proKey
	 * @return
	 * 		the list of article-element-assignments for element <i>proKey</i>
	 */
	public List<LayoutElementArticleAssignment> getAssignments(ProKeyObj proKey) {
		return this.assignmentsOfElement.get(proKey);
	}

	/** Marks all assignments for an article as deleted.
	 * @param artKey
	 */
	public void delete(ArtKeyObj artKey) {
		// Iterates over a copy because deleting a new assignment calls remove(), which changes the
		// article's list. The article must have a list, since the copy constructor rejects null.
		List<LayoutElementArticleAssignment> copyAssignments = new ArrayList<>(getAssignments(artKey));
		for (LayoutElementArticleAssignment assignment : copyAssignments) {
			delete(assignment.getKey());
		}
	}
	
	/** Marks all assignments for an element as deleted
	 * @param elementKey
	 */
	public void delete(ProKeyObj elementKey) {
		// Copied for the same reason as the article variant; the element must have an assignment
		// list.
		List<LayoutElementArticleAssignment> copyAssignments = new ArrayList<>(getAssignments(elementKey));
		for (LayoutElementArticleAssignment assignment : copyAssignments) {
			delete(assignment.getKey());
		}
	}

	/** Undeletes the given article-element-assignment 
	 * 
	 * @param aezKeyObj
	 */
	public void undelete(AezKeyObj aezKeyObj) {
		LayoutElementArticleAssignment assignment = this.assignments.get(aezKeyObj);
		// An unknown key is ignored.
		if (null != assignment) {
			assignment.setDeleted(false);
			// Reinstates the mappings that delete() removed.
			addMappings(aezKeyObj);
		}
	}


}
