package com.drasalor.lago.lfc.tablegen;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the data of a column group in a object (text frame,
 * table cell or table) with the relevant group information. Relevant are the
 * group destinguisher and the role of the master field of the group.
 */
class TabObjColGrpInfo implements Cloneable {
	private int master;
	private int previous;
	private int next;
	private int group;
	private boolean isBody;
	private int colCount;

	/**
	 * Constructor, creates an empty column group object.
	 */
	TabObjColGrpInfo() {
		clear();
	}

	/**
	 * Clone this column group object.
	 * 
	 * @return - The clone
	 */
	protected TabObjColGrpInfo clone() {
		TabObjColGrpInfo newGrp = new TabObjColGrpInfo();
		newGrp.master = master;
		newGrp.previous = previous;
		newGrp.next = next;
		newGrp.group = group;
		newGrp.isBody = isBody;
		newGrp.colCount = colCount;
		return newGrp;
	}

	/**
	 * Clear the contents of this column group object.
	 */
	void clear() {
		this.master = -1;
		this.previous = -1;
		this.next = -1;
		this.group = 0;
		this.isBody = false;
		this.colCount = 0;
	}

	/**
	 * @return the master
	 */
	int getMaster() {
		return master;
	}

	/**
	 * @return the previous
	 */
	int getPrevious() {
		return previous;
	}

	/**
	 * @return the next
	 */
	int getNext() {
		return next;
	}

	/**
	 * @return the group
	 */
	int getGroup() {
		return group;
	}

	/**
	 * @return the isBody
	 */
	boolean isBody() {
		return isBody;
	}

	/**
	 * @return the colCount
	 */
	int getColCount() {
		return colCount;
	}

	/**
	 * Set the number of columns for the complete group.
	 * 
	 * @param count
	 *            - The number of columns
	 */
	void setColCount(int count) {
		this.colCount = count;
	}

	/**
	 * Set the content of this column group.
	 * 
	 * @param master
	 *            - The information about a master field in this or a
	 *            neighbouring group
	 * @param previous
	 *            - The information about the master field of the previous
	 *            group
	 * @param next
	 *            - The information about the master field of the next group
	 * @param group
	 *            - The group index
	 * @param isBody
	 *            - The flag whether this group belongs to the table body
	 * @param colCount
	 *            - The number of columns in this group
	 */
	void setContent(int master, int previous, int next, int group, boolean isBody, int colCount) {
		this.master = master;
		this.previous = previous;
		this.next = next;
		this.group = group;
		this.isBody = isBody;
		this.colCount = colCount;
	}

	/**
	 * Fill in the column group information from the column data.
	 * 
	 * @param colInfoArr
	 *            - The column information list of the object
	 * @return the column group information list for the object
	 */
	static List<TabObjColGrpInfo> fillGroupInfo(List<TabObjColumnInfo> colInfoArr) {
		if (colInfoArr == null)
			throw new IllegalArgumentException("colInfoArr must not be null");
		// A group ends where the group index changes or right after a column flagged as join. Each
		// entry takes master and isBody from its first column and colCount from its length.
		// previous is -3 for the first group, -2 after a group ended by a join, otherwise the
		// prior entry's master. next is the grpMaster of the following group's first column, -2
		// when a join ended this group before the last column, and -1 for the last group. E.g.
		// groups [1,1,2] without joins give (group 1, 2 columns, previous -3) and (group 2, 1
		// column, next -1); an empty column list gives an empty result.
		List<TabObjColGrpInfo> colGrpInfoArr = new ArrayList<TabObjColGrpInfo>();
		int cIdx, group, master, previous, next, tMaster, oldGroup, grpStart;
		TabObjColGrpInfo colGrpInfo;
		TabObjColumnInfo colInfo;
		boolean isBody, isJoin, prevJoin, tBody;
		grpStart = 0;
		oldGroup = -1;
		master = -1;
		isJoin = false;
		previous = -3;
		isBody = false;
		// The loop runs one step past the last column with group -1 so the last group is flushed.
		for (cIdx = 0; cIdx <= colInfoArr.size(); ++cIdx) {
			/*
			 * If the group changes or the previous column is joined then the
			 * data of the finished group is added
			 */
			prevJoin = isJoin;
			isJoin = false;
			if (cIdx < colInfoArr.size()) {
				colInfo = colInfoArr.get(cIdx);
				group = colInfo.getGroup();
				if (colInfo.isJoin())
					isJoin = true;
				tMaster = colInfo.getGrpMaster();
				tBody = colInfo.isBody();
			} else {
				colInfo = null;
				group = -1;
				tMaster = -1;
				tBody = false;
			}
			if (group != oldGroup || prevJoin) {
				if (cIdx > grpStart) {
					// -2 marks a join with the neighbouring group
					next = tMaster;
					if (colInfo != null && prevJoin)
						next = -2;
					colGrpInfo = new TabObjColGrpInfo();
					colGrpInfo.setContent(master, previous, next, oldGroup, isBody, cIdx - grpStart);
					colGrpInfoArr.add(colGrpInfo);
					grpStart = cIdx;
					if (prevJoin)
						previous = -2;
					else
						previous = master;
				}
				oldGroup = group;
				master = tMaster;
				isBody = tBody;
			}
		}
		return colGrpInfoArr;
	}

}
