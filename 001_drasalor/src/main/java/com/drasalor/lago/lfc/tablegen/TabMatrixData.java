package com.drasalor.lago.lfc.tablegen;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.IxTabGenHelper;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.tabledata.ITableData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the internally used format of a DB table with the
 * relevant fields.
 */

public class TabMatrixData {
	/**
	 * This class represents the contents of a field in a table line.
	 */
	public static class TabRowEle implements Cloneable {
		/** The table data of the relevant document. */
		ITableData tableData;
		/** The field type of this field in a table line. */
		int fldType;
		/** The {@link TableRole role} of this field in a table line. */
		int fldRole;
		/**
		 * The {@link TableRole role} of the master field of this field in a
		 * table line.
		 */
		int fldMaster;
		/** Flag whether this field belongs to the table body. */
		boolean isBody;
		/** Flag whether this field is the start of a list of data fields. */
		boolean isList;
		/** Flag whether this field is an extra field. */
		boolean isExtra;
		/**
		 * Flag whether this field has to be horizontally joined with another
		 * field with the same group and role (= master).
		 */
		boolean joinHor;
		/**
		 * Flag whether this field has to be vertically joined with another
		 * field with the same group and role (= master).
		 */
		boolean joinVer;
		/** The group this field belongs to. */
		int group;
		/** The {@link TableRole role} of the master of this group. */
		int grpMaster;
		/** The list of data fields with this field type. */
		IntArray data;
		/**
		 * The list of data fields that are used for the same placeholder /
		 * type.
		 */
		IntArray altData;

		/**
		 * Contructor. Create an empty table row element.
		 * 
		 * @param tableData
		 *            - The table data of the relevant document
		 */
		TabRowEle(ITableData tableData) {
			// A row element always needs tableData, since every text and placeholder lookup below
			// delegates to it together with fldType.
			if (tableData == null)
				throw new IllegalArgumentException("tableData must not be null");
			this.tableData = tableData;
			// fldType 0 marks the element as empty (see isEmpty); -1 in the role fields means no
			// role has been assigned yet.
			this.fldType = 0;
			this.fldRole = -1;
			this.fldMaster = -1;
			this.isBody = false;
			this.isList = false;
			this.isExtra = false;
			this.joinHor = false;
			this.joinVer = false;
			this.group = 0;
			this.grpMaster = -1;
			this.data = new IntArray();
			this.altData = new IntArray();
		}

		/**
		 * Clone this table row element.
		 * 
		 * @return - The clone
		 */
		protected TabRowEle clone() {
			// The copy shares tableData but gets its own data and altData lists filled with
			// addAll, so later changes to one element's groups or lists do not reach the other.
			TabRowEle newEle = new TabRowEle(tableData);
			newEle.fldType = fldType;
			newEle.fldRole = fldRole;
			newEle.fldMaster = fldMaster;
			newEle.isBody = isBody;
			newEle.isList = isList;
			newEle.isExtra = isExtra;
			newEle.joinHor = joinHor;
			newEle.joinVer = joinVer;
			newEle.group = group;
			newEle.grpMaster = grpMaster;
			newEle.data.addAll(data);
			newEle.altData.addAll(altData);
			return newEle;
		}

		/**
		 * Test whether the field is empty.
		 * 
		 * @return true if the field type is unknown (= 0), else false
		 */
		public boolean isEmpty() {
			return fldType == 0;
		}

		/**
		 * Test whether the field has data.
		 * 
		 * @return true if the list of data fields is not empty, else false
		 */
		public boolean hasData() {
			return data.size() > 0;
		}

		/**
		 * Return the field type of this field in a table line.
		 * 
		 * @return the fldType
		 */
		public int getFldType() {
			return fldType;
		}

		/**
		 * Return the {@link TableRole role} of this field in a table line.
		 * 
		 * @return the fldRole
		 */
		public int getFldRole() {
			return fldRole;
		}

		/**
		 * Return the {@link TableRole role} of the master field of this field
		 * in a table line.
		 * 
		 * @return the fldMaster
		 */
		public int getFldMaster() {
			return fldMaster;
		}

		/**
		 * Return the group this field belongs to.
		 * 
		 * @return the group
		 */
		public int getGroup() {
			return group;
		}

		/**
		 * Return the {@link TableRole role} of the master of this group.
		 * 
		 * @return the grpMaster
		 */
		public int getGrpMaster() {
			return grpMaster;
		}

		/**
		 * Test whether this field belongs to the table body.
		 * 
		 * @return the isBody
		 */
		public boolean isBody() {
			return isBody;
		}

		/**
		 * Test whether this field is the start of a list of data fields.
		 * 
		 * @return the isList
		 */
		public boolean isList() {
			return isList;
		}

		/**
		 * Test whether this field is an extra field.
		 * 
		 * @return the isExtra
		 */
		public boolean isExtra() {
			return isExtra;
		}

		/**
		 * Test whether this field has to be horizontally joined with another
		 * field with the same group and role (= master).
		 * 
		 * @return the joinHor
		 */
		public boolean joinHorizontal() {
			return joinHor;
		}

		/**
		 * Test whether this field has to be vertically joined with another
		 * field with the same group and role (= master).
		 * 
		 * @return the joinVer
		 */
		public boolean joinVertical() {
			return joinVer;
		}

		/**
		 * Add the placeholder marks of this field to the passed list.
		 * 
		 * @param plhList
		 *            - The list to add the marks
		 */
		public void addPLHList(List<IPlaceholderMark> plhList) {
			if (plhList == null)
				throw new IllegalArgumentException("plhList must not be null");
			// Appends to the caller's list; an empty element or one without data adds nothing.
			if (fldType != 0 && data.size() > 0)
				tableData.addPlhList(data, fldType, plhList);
		}

		/**
		 * Add the placeholder marks of the alternate content of this field to
		 * the passed list.
		 * 
		 * @param plhList
		 *            - The (cleared) list to add the marks
		 */
		public void getAltPLHList(List<IPlaceholderMark> plhList) {
			if (plhList == null)
				throw new IllegalArgumentException("plhList must not be null");
			// Unlike addPLHList this replaces the list contents; alternate fields without a mark
			// are skipped.
			plhList.clear();
			if (fldType != 0) {
				int fIdx, fix;
				IPlaceholderMark plhMark;
				for (fIdx = 0; fIdx < altData.size(); ++fIdx) {
					fix = altData.get(fIdx);
					plhMark = tableData.getPlhMark(fix, fldType);
					if (plhMark != null)
						plhList.add(plhMark);
				}
			}
		}

		/**
		 * Fill in this field with the field(s). The field can be a list of data
		 * fields where the field is a concatenation of all list elements using
		 * the suitable seprators (list head, element separators and list end).
		 * Optional the sub-fields can be added as additional strings to the
		 * field list.
		 * 
		 * @param withPre
		 *            - Add the fields also if the field depicts no list of data
		 *            fields
		 * @return The list of field or null
		 */
		public String[] getFieldList(boolean withPre) {
			String[] result;
			result = null;
			// null, not an empty array, comes back for an empty element, for one without data, or
			// when withPre is set and every field text is null or empty.
			if (fldType != 0 && data.size() > 0) {
				String str;
				if (withPre) {
					List<String> strList;
					int fIdx;
					strList = new ArrayList<String>();
					for (fIdx = 0; fIdx < data.size(); ++fIdx) {
						str = tableData.getField(data.get(fIdx), fldType, false);
						// Null and empty texts are dropped, so the result can be shorter than
						// data, e.g. three data fields with one blank text give two strings.
						if (str != null && !str.isEmpty())
							strList.add(str);
					}
					if (!strList.isEmpty()) {
						result = strList.toArray(new String[strList.size()]);
					}
				} else {
					result = tableData.getListEle(data, fldType);
				}
			}
			return result;
		}

		/**
		 * Fill in this field with the field. The field can be a list of data
		 * fields where the field is a concatenation of all list elements using
		 * the suitable seprators (list head, element separators and list end).
		 * 
		 * @return The field
		 */
		public String getField() {
			String fieldStr;
			fieldStr = "";
			if (fldType != 0) {
				if (data.size() > 0) {
					// A single data field without the list flag is read directly; a list-flagged
					// field or more than one data field goes through getList, which adds head,
					// separators and tail.
					if (!isList && data.size() <= 1)
						fieldStr = tableData.getField(data.get(0), fldType, false); // sub
																					// =
																					// false
					else
						fieldStr = tableData.getList(data, fldType);
				}
				// The empty-string substitute also applies when there is no data at all, so only
				// an empty element yields "".
				if (fieldStr == null || fieldStr.isEmpty())
					fieldStr = tableData.getEmptyString(fldType);
			}
			return fieldStr;
		}

		/**
		 * Fill in this field with the text. The text can be a list of data
		 * fields where the text is a concatenation of all list elements using
		 * the suitable seprators (list head, element separators and list end).
		 * 
		 * @return The field text
		 */
		public String getText() {
			String fieldStr;
			fieldStr = "";
			// Unlike getField there is no empty-string substitute here; without data the result is
			// "".
			if (fldType != 0 && data.size() > 0)
				if (!isList && data.size() <= 1)
					fieldStr = tableData.getFieldText(data.get(0), fldType, false); // sub
																					// =
																					// false
				else
					fieldStr = tableData.getListText(data, fldType);
			return fieldStr;
		}

		/**
		 * Return the list separator character to separate the rows.
		 * 
		 * @return the separator
		 */
		public String getListSep() {
			if (fldType != 0)
				return tableData.getListSep(fldType);
			return "";
		}

		/**
		 * Return the list head string to start the table row.
		 * 
		 * @return the separator
		 */
		public String getListHead() {
			if (fldType != 0)
				return tableData.getListHead(fldType);
			return "";
		}

		/**
		 * Return the list tail string to finish the table row.
		 * 
		 * @return the separator
		 */
		public String getListTail() {
			if (fldType != 0)
				return tableData.getListTail(fldType);
			return "";
		}

		/**
		 * Return the name of the field, e.g. if a placeholder is used in a
		 * report this gives the name of the placeholder ([<Address>] results in
		 * Address).
		 * 
		 * @return The field name
		 */
		public String getFieldName() {
			String name;
			name = "";
			if (fldType != 0) {
				name = tableData.getFieldName(fldType);
			}
			return name;
		}

		/**
		 * Return the placeholder names of the field, e.g. if a column field
		 * (Spalte1) has the content (text content) [<Address>] results in
		 * Spalte1:Address).
		 * 
		 * @return The field name
		 */
		public String getFieldNamePlh() {
			String name;
			name = "";
			if (fldType != 0) {
				int key;
				key = 0;
				// Only the first data field decides the name; without data the result is "".
				if (data.size() > 0) {
					key = data.get(0);
					name = tableData.getFieldNamePlh(key, fldType);
				}
			}
			return name;
		}

		@Override
		public String toString() {
			StringBuilder buffer;
			buffer = new StringBuilder();
			buffer.append("T="); //$NON-NLS-1$
			buffer.append(fldType);
			buffer.append(" R="); //$NON-NLS-1$
			buffer.append(fldRole);
			buffer.append(" M="); //$NON-NLS-1$
			buffer.append(fldMaster);
			buffer.append(" G="); //$NON-NLS-1$
			buffer.append(group);
			buffer.append(" GM="); //$NON-NLS-1$
			buffer.append(grpMaster);
			buffer.append(" F="); //$NON-NLS-1$
			buffer.append(data.size());
			buffer.append(' ');
			if (isBody)
				buffer.append('B');
			else
				buffer.append(' ');
			if (isList)
				buffer.append('L');
			else
				buffer.append(' ');
			if (isExtra)
				buffer.append('E');
			else
				buffer.append(' ');
			if (joinHor)
				buffer.append('H');
			else
				buffer.append(' ');
			if (joinVer)
				buffer.append('V');
			else
				buffer.append(' ');
			return buffer.toString();
		}

	}

	/**
	 * This class represents the contents of a line in a table.
	 */
	public static class TabMatrixRow {
		/** The old type of this line in the table. */
		private int oldType;
		/**
		 * The {@link TableRole role} of the type field of this line in the
		 * table.
		 */
		int rowType;
		/**
		 * The {@link TableRole role} of the master field of this line in the
		 * table.
		 */
		int master;
		/** Flag whether this line consists of extra fields. */
		boolean isExtra;
		/** Flag whether this line belongs to the table body. */
		boolean isBody;
		/** The list of fields in this table line. */
		private List<TabRowEle> eleArr;

		/**
		 * Contructor. Create an empty table row.
		 * 
		 * @param oldType
		 *            - The old type of this line in the table
		 */
		TabMatrixRow(int oldType) {
			// rowType -1 means no role assigned yet, while master starts at 0.
			this.oldType = oldType;
			this.rowType = -1;
			this.master = 0;
			this.isExtra = false;
			this.isBody = false;
			this.eleArr = new ArrayList<TabRowEle>();
		}

		/**
		 * Clone this table row.
		 * 
		 * @return - The clone
		 */
		public TabMatrixRow clone() {
			// Every element is cloned too, so wrap can remove elements from either copy
			// independently.
			TabMatrixRow newRow = new TabMatrixRow(oldType);
			newRow.rowType = rowType;
			newRow.master = master;
			newRow.isExtra = isExtra;
			newRow.isBody = isBody;
			newRow.eleArr = new ArrayList<TabRowEle>();
			int lIdx;
			for (lIdx = 0; lIdx < eleArr.size(); ++lIdx)
				newRow.eleArr.add(eleArr.get(lIdx).clone());
			return newRow;
		}

		/**
		 * @return the rowType
		 */
		public int getRowType() {
			return rowType;
		}

		/**
		 * @return the oldType
		 */
		public int getOldType() {
			return oldType;
		}

		/**
		 * @return the master
		 */
		public int getMaster() {
			return master;
		}

		/**
		 * @return the isExtra
		 */
		public boolean isExtra() {
			return isExtra;
		}

		/**
		 * @return the isBody
		 */
		public boolean isBody() {
			return isBody;
		}

		/**
		 * Add this element to the list of elements of this row.
		 * 
		 * @param rowEle
		 *            - The element to add
		 */
		void addEle(TabRowEle rowEle) {
			eleArr.add(rowEle);
		}

		/**
		 * Adjust the groups for the complete row. This is needed as it is
		 * possible to have empty elements in a table data row while the groups
		 * of the column descriptions are valid for all columns. For non-matrix
		 * based data (= Data in lines and not by columns) no adjustment is
		 * needed as here all exisiting fields have the same group and master
		 * role.
		 * 
		 * @param single
		 *            - true if there is only a single line in the generated
		 *            table (= no matrix)
		 */
		void adjustGroups(boolean single) {
			int eIdx, group;
			int grpMaster;
			// Group 1 with createRole(1, 0, true) is the fallback for single tables and for rows
			// without any non-empty element.
			group = 1;
			grpMaster = TableRole.createRole((short) 1, (short) 0, true);
			if (!single) {
				TabRowEle rowEle;
				// Leading empty elements take group and grpMaster of the first non-empty element.
				for (eIdx = 0; eIdx < eleArr.size(); ++eIdx) {
					rowEle = eleArr.get(eIdx);
					if (!rowEle.isEmpty()) {
						group = rowEle.getGroup();
						grpMaster = rowEle.getGrpMaster();
						break;
					}
				}
			}
			TabRowEle rowEle;
			for (eIdx = 0; eIdx < eleArr.size(); ++eIdx) {
				rowEle = eleArr.get(eIdx);
				// Empty elements inherit from the closest non-empty element before them, e.g.
				// groups [_,2,_,3,_] become [2,2,2,3,3]; in single mode non-empty elements keep
				// their own values and empties all get the fallback.
				if (rowEle.isEmpty()) {
					rowEle.group = group;
					rowEle.grpMaster = grpMaster;
				} else {
					if (!single) {
						group = rowEle.getGroup();
						grpMaster = rowEle.getGrpMaster();
					}
				}
			}
		}

		/**
		 * Set the group master role according to the group information. If more
		 * than one column is in a given group then the role of the group is the
		 * weakest role.
		 */
		void setGrpMaster() {
			// Each run of adjacent elements with the same group gets one grpMaster: the normalized
			// fldMaster that TableRole.compare ranks highest within the run. A group that
			// reappears after another group starts a new run.
			TabRowEle rowEle;
			int eIdx, mIdx;
			int group, grpMaster;
			int tempMaster;
			eIdx = 0;
			group = -1;
			grpMaster = -1;
			// The loop runs one step past the last element so that the final run is flushed as
			// well.
			for (mIdx = 0; mIdx <= eleArr.size(); ++mIdx) {
				tempMaster = -1;
				if (mIdx < eleArr.size()) {
					rowEle = eleArr.get(mIdx);
					tempMaster = TableRole.normalizeRole(rowEle.getFldMaster());
				} else
					rowEle = null;
				if (rowEle == null || group != rowEle.getGroup()) {
					if (rowEle != null)
						group = rowEle.getGroup();
					// The finished run is assigned before grpMaster resets; the current element's
					// role is compared afterwards, so it counts for the new run.
					while (eIdx < mIdx) {
						rowEle = eleArr.get(eIdx);
						++eIdx;
						rowEle.grpMaster = grpMaster;
					}
					grpMaster = -1;
				}
				if (TableRole.compare(grpMaster, tempMaster) < 0)
					grpMaster = tempMaster;
			}
		}

		/**
		 * Find whether row includes extra data elements.
		 * 
		 * @return true if row includes extra data elements, else false
		 */
		public boolean hasExtraFields() {
			int eIdx;
			// A row flagged as extra counts as a whole; element extra flags are only checked in
			// body rows.
			if (isExtra())
				return true;
			if (isBody()) {
				for (eIdx = 0; eIdx < eleArr.size(); ++eIdx)
					if (eleArr.get(eIdx).isExtra())
						return true;
			}
			return false;
		}

		/**
		 * Find wheter row includes data elements.
		 * 
		 * @return true if row includes data elements, else false
		 */
		public boolean hasPlaceholders() {
			int eIdx;
			for (eIdx = 0; eIdx < eleArr.size(); ++eIdx) {
				if (eleArr.get(eIdx).hasData())
					return true;
			}
			return false;
		}

		/**
		 * Return the number of groups in this table row.
		 * 
		 * @return The group count
		 */
		public int getGroupCount() {
			TabRowEle rowEle;
			int eIdx, fCount, group;
			fCount = 0;
			// Counts group changes between consecutive non-empty elements, so empties inside a
			// group do not split it, while a group that reappears later counts again, e.g.
			// [1,_,1,2,1] gives 3. The -5 start makes the first non-empty element count unless its
			// group is -5.
			group = -5;
			for (eIdx = 0; eIdx < eleArr.size(); ++eIdx) {
				rowEle = eleArr.get(eIdx);
				if (!rowEle.isEmpty() && rowEle.getGroup() != group) {
					++fCount;
					group = rowEle.getGroup();
				}
			}
			return fCount;
		}

		/**
		 * Return the number of elements in this table row.
		 * 
		 * @return The element count
		 */
		public int getEleCount() {
			return eleArr.size();
		}

		/**
		 * Return the specified row element from this table row.
		 * 
		 * @param eIdx
		 *            - The index of the row element
		 * @return the row element
		 */
		public TabRowEle getRowEle(int eIdx) {
			return eleArr.get(eIdx);
		}

		/**
		 * Return the index of the next element with a field, starting after the
		 * specified index. If no element is found an index not less than the
		 * element count is returned.
		 * 
		 * @param eIdx
		 *            - The index after which the search starts
		 * @return The index of the found element or an index beyond the last
		 *         element
		 */
		public int nextDataEle(int eIdx) {
			TabRowEle rowEle;
			// Pass -1 to start at the first element. If nothing is found the result is
			// eleArr.size() for any start below it.
			while (++eIdx < eleArr.size()) {
				rowEle = eleArr.get(eIdx);
				if (!rowEle.isEmpty())
					return eIdx;
			}
			return eIdx;
		}

		/**
		 * Return the list of placeholders of all elements of the row in a list.
		 * 
		 * @return The list of PLH marks - could be empty but no null object
		 */
		public List<IPlaceholderMark> getPLHList() {
			List<IPlaceholderMark> plhList;
			int eIdx;
			// A new list is built on every call.
			plhList = new ArrayList<IPlaceholderMark>();
			for (eIdx = 0; eIdx < eleArr.size(); ++eIdx)
				eleArr.get(eIdx).addPLHList(plhList);
			return plhList;
		}

		@Override
		public String toString() {
			StringBuilder buffer;
			int fIdx;
			buffer = new StringBuilder();
			buffer.append("L="); //$NON-NLS-1$
			buffer.append(rowType);
			buffer.append(" M="); //$NON-NLS-1$
			buffer.append(master);
			buffer.append(" F="); //$NON-NLS-1$
			buffer.append(eleArr.size());
			buffer.append(' ');
			if (isExtra)
				buffer.append('E');
			else
				buffer.append(' ');
			if (isBody)
				buffer.append('B');
			else
				buffer.append(' ');
			buffer.append(' ');
			for (fIdx = 0; fIdx < eleArr.size(); ++fIdx) {
				if (fIdx > 0)
					buffer.append("  "); //$NON-NLS-1$
				buffer.append("Fld"); //$NON-NLS-1$
				buffer.append(fIdx + 1);
				buffer.append(": "); //$NON-NLS-1$
				buffer.append(eleArr.get(fIdx).toString());
			}
			buffer.append(System.getProperty("line.separator")); //$NON-NLS-1$
			return buffer.toString();
		}

	}

	/** The helper for table generation. */
	private IxTabGenHelper tabGenHelper;
	/** The column count of the table to generate. */
	int colCount;
	/** The column count of the start part of the row in the table. */
	int headCols;
	/** The column count of the end part of the row in the table. */
	int tailCols;
	/** The vertical iteration count of the table to generate. */
	int verCount;
	/** The horizontal iteration count of the table to generate. */
	int horCount;
	/** The list of table lines of the table to generate. */
	List<TabMatrixRow> rowArr;

	/**
	 * Constructor, create an empty table data object.
	 * 
	 * @param tabGenHelper
	 *            - The helper for table generation
	 */
	TabMatrixData(IxTabGenHelper tabGenHelper) {
		if (tabGenHelper == null)
			throw new IllegalArgumentException("tabGenHelper must not be null");
		this.tabGenHelper = tabGenHelper;
		// clear sets up rowArr, so the object is usable right after construction.
		clear();
	}

	/**
	 * Clear the contents of this table data object.
	 */
	void clear() {
		this.colCount = 0;
		this.headCols = 0;
		this.tailCols = 0;
		this.verCount = 0;
		this.horCount = 0;
		// A fresh list is installed rather than emptying the old one, so a list reference taken
		// before clear keeps its rows.
		this.rowArr = new ArrayList<TabMatrixRow>();
	}

	/**
	 * Set the group master role according to the group information.
	 */
	void setGrpMaster() {
		int rIdx;
		for (rIdx = 0; rIdx < rowArr.size(); ++rIdx)
			rowArr.get(rIdx).setGrpMaster();
	}

	/**
	 * @return the tabGenHelper
	 */
	public IxTabGenHelper getTabGenHelper() {
		return tabGenHelper;
	}

	/**
	 * @return the colCount
	 */
	public int getColCount() {
		return colCount;
	}

	/**
	 * @return the headCols
	 */
	public int getHeadColumns() {
		return headCols;
	}

	/**
	 * @return the tailCols
	 */
	public int getTailColumns() {
		return tailCols;
	}

	/**
	 * @return the verCount
	 */
	public int getVerCount() {
		return verCount;
	}

	/**
	 * @return the horCount
	 */
	public int getHorCount() {
		return horCount;
	}

	/**
	 * @return the rowCount
	 */
	public int getRowCount() {
		return rowArr.size();
	}

	/**
	 * Return the number of lines in the start part of the table.
	 * 
	 * @return the row count of the start part of the table
	 */
	public int getHeadRows() {
		int rIdx;
		rIdx = 0;
		// Counts rows before the first body row; without any body row every row counts here, and
		// getFootRows counts them again.
		while (rIdx < rowArr.size()) {
			if (rowArr.get(rIdx).isBody())
				break;
			++rIdx;
		}
		return rIdx;
	}

	/**
	 * Return the number of lines in the end part of the table.
	 * 
	 * @return the row count of the end part of the table
	 */
	public int getFootRows() {
		int rIdx;
		rIdx = rowArr.size();
		// Mirror of getHeadRows, counting non-body rows after the last body row.
		while (rIdx > 0) {
			if (rowArr.get(rIdx - 1).isBody())
				break;
			--rIdx;
		}
		return rowArr.size() - rIdx;
	}

	/**
	 * Return the max number of lines in a body part of the table. Note: A body
	 * part is a non-void sequence of lines in the table and a head line is a
	 * non-body line directly before a body part or a foot line is a non-body
	 * line directly after a body part.
	 * 
	 * @return the row count the maximum body part of the table
	 */
	public int getBodyCount() {
		int rIdx, bodyCount, bodyMax;
		bodyCount = 0;
		bodyMax = 0;
		// Longest run of consecutive body rows, e.g. body flags B B - B B B - give 3.
		for (rIdx = 0; rIdx < rowArr.size(); ++rIdx) {
			if (rowArr.get(rIdx).isBody()) {
				++bodyCount;
			} else {
				if (bodyCount > 0) {
					if (bodyCount > bodyMax)
						bodyMax = bodyCount;
					bodyCount = 0;
				}
			}
		}
		// A run that reaches the last row is only closed here.
		if (bodyCount > bodyMax)
			bodyMax = bodyCount;
		return bodyMax;
	}

	/**
	 * Get the line in the table with the highest number of groups. If more than
	 * one line has the same maximum number then the line with highest type is
	 * returned.
	 * 
	 * @return The index of the line or -1 if there is no table line
	 */
	public int getTypeRow() {
		TabMatrixRow tabRow;
		int rIdx, tCount, tType, typeIdx, count, type;
		boolean assign, isExtra, isBody;
		typeIdx = -1;
		isExtra = true;
		isBody = false;
		count = 0;
		type = -1;
		// Priority: more groups wins; on a tie with at least one group, a body row beats a
		// non-body row, then a row without extra fields beats one with them, then the higher
		// normalized row type by TableRole.compare. Earlier rows win full ties. Rows without any
		// non-empty element never qualify, so -1 also comes back when every row is empty.
		for (rIdx = 0; rIdx < rowArr.size(); ++rIdx) {
			assign = false;
			tabRow = rowArr.get(rIdx);
			tType = TableRole.normalizeRole(tabRow.getRowType());
			tCount = tabRow.getGroupCount();
			if (tCount > count) {
				assign = true;
			} else if (tCount == count && tCount > 0) {
				if (isBody != tabRow.isBody()) {
					assign = tabRow.isBody();
				} else if (isExtra != tabRow.hasExtraFields()) {
					// The candidate differs in its extra state, so it replaces the current best
					// only if the best has extra fields.
					assign = isExtra;
				} else if (TableRole.compare(tType, type) > 0) {
					assign = true;
				}
			}
			if (assign) {
				typeIdx = rIdx;
				count = tCount;
				type = tType;
				isBody = tabRow.isBody();
				isExtra = tabRow.hasExtraFields();
			}
		}
		return typeIdx;
	}

	/**
	 * Return the specified table line from this table.
	 * 
	 * @param rIdx
	 *            - The index of the table line
	 * @return the table line
	 */
	public TabMatrixRow getRow(int rIdx) {
		return rowArr.get(rIdx);
	}

	/**
	 * Wrap the table matrix according the passed columns. In the repeated rows
	 * only those elements of the original row are added for which the columns
	 * are between the specified columns
	 * 
	 * @param columns
	 *            - The number of columns to form a wrapped row
	 */
	public void wrap(int columns) {
		TabMatrixRow tabRow, newRow;
		TabRowEle rowEle;
		int rIdx, wIdx, wMax, wEnd, lIdx, lim, lEnd, fIdx, master;
		int bStart, bEnd, lCount, wrap;
		boolean body;
		wMax = 0;
		lim = 0;
		lEnd = rowArr.size();
		wEnd = 1;
		if (columns <= 0)
			throw new IllegalArgumentException("columns for wrap must be > 0");
		// Each pass splits every row whose body part holds more than columns fields with the
		// master of the body run's first field. The row keeps the first columns of them; a clone
		// appended to rowArr keeps the head, the remaining body and the tail. Extra rows are
		// copied once per pass, so each appended block repeats them.
		for (wIdx = 0; wIdx < wEnd; ++wIdx) {
			// only the rows present at the start of this pass are processed
			for (rIdx = lim; rIdx < lEnd; ++rIdx) {
				tabRow = rowArr.get(rIdx);
				if (tabRow.isExtra()) {
					newRow = tabRow.clone();
					rowArr.add(newRow);
				} else {
					body = false;
					master = 0;
					bStart = 0;
					bEnd = 0;
					lCount = 0;
					wrap = 0;
					for (lIdx = 0; lIdx < tabRow.getEleCount(); ++lIdx) {
						rowEle = tabRow.getRowEle(lIdx);
						if (rowEle.isBody()) {
							if (!body) {
								master = rowEle.getFldMaster();
								bStart = lIdx;
							}
							if (master == rowEle.getFldMaster()) {
								// wrap becomes the index of the (columns+1)-th counted field,
								// where the second row starts.
								if (lCount == columns)
									wrap = lIdx;
								++lCount;
							}
						} else {
							if (body) {
								// bEnd ends up at the first non-body element after the last body
								// run; if it stays 0 the body reaches the end of the row.
								bEnd = lIdx;
							}
						}
						body = rowEle.isBody();
					}
					if (bEnd == 0)
						bEnd = tabRow.getEleCount();
					if (lCount > columns) {
						// Number of passes this row needs, e.g. 7 fields in 3 columns give (7-1)/3
						// = 2 passes and rows of 3, 3 and 1 fields.
						lIdx = (lCount - 1) / columns;
						if (lIdx > wMax)
							wMax = lIdx;
					}
					if (wrap > bStart) {
						newRow = tabRow.clone();
						rowArr.add(newRow);
						// Removal runs from high to low index so pending indices stay valid: the
						// original keeps [0, wrap) plus [bEnd, end), the clone keeps [0, bStart)
						// plus [wrap, end).
						for (fIdx = bEnd; fIdx > wrap; --fIdx)
							tabRow.eleArr.remove(fIdx - 1);
						for (fIdx = wrap; fIdx > bStart; --fIdx)
							newRow.eleArr.remove(fIdx - 1);
					}
				}
			}
			// The first pass fixes the total pass count; with wMax 0 or 1 no further pass runs.
			if (wIdx == 0)
				wEnd = wMax;
			// The next pass processes only the rows appended during this pass.
			lim = lEnd;
			lEnd = rowArr.size();
		}
		/*
		 * If there is no table to wrap, delete the additional added rows if
		 * nothing is done.
		 */
		if (wMax == 0)
			while (rowArr.size() > lim)
				rowArr.remove(rowArr.size() - 1);
	}

	/**
	 * Adjust the groups for the complete table. This is needed as it is
	 * possible to have empty elements in a table data row while the groups of
	 * the column descriptions are valid for all columns.
	 */
	public void adjustGroups() {
		int rIdx;
		boolean single;
		single = false;
		// horCount 0 is treated as a single-line table.
		if (getHorCount() == 0)
			single = true;
		for (rIdx = 0; rIdx < rowArr.size(); ++rIdx)
			rowArr.get(rIdx).adjustGroups(single);
	}

	/**
	 * Fill in this table with the fields. The returned string represents the
	 * fields contained in all lines and in each line all columns separated by
	 * the defined separator character and every line is represented by an end
	 * of line.
	 * 
	 * @param cDelim
	 *            - The separator character
	 * @param rDelim
	 *            - The End-Of-Line separator
	 * 
	 * @return The fields
	 */
	public String getTable(char cDelim, char rDelim) {
		StringBuilder buffer;
		int lix, fix;
		TabMatrixRow tabRow;
		TabRowEle rowEle;
		buffer = new StringBuilder();
		for (lix = 0; lix < rowArr.size(); ++lix) {
			tabRow = rowArr.get(lix);
			for (fix = 0; fix < tabRow.getEleCount(); ++fix) {
				rowEle = tabRow.getRowEle(fix);
				// getField gives "" for empty elements, so every row still emits eleCount-1 column
				// delimiters; none follows the last column or the last row, and an empty table
				// gives "".
				buffer.append(rowEle.getField());
				if (fix + 1 < tabRow.getEleCount())
					buffer.append(cDelim);
			}
			if (lix + 1 < rowArr.size())
				buffer.append(rDelim);
		}
		return buffer.toString();
	}

	@Override
	public String toString() {
		StringBuilder buffer;
		int rIdx;
		buffer = new StringBuilder("TabMatrixData Rows="); //$NON-NLS-1$
		buffer.append(rowArr.size());
		buffer.append(" HeadRows="); //$NON-NLS-1$
		buffer.append(getHeadRows());
		buffer.append(" FootRows="); //$NON-NLS-1$
		buffer.append(getFootRows());
		buffer.append(" Columns="); //$NON-NLS-1$
		buffer.append(getColCount());
		buffer.append(" HeadColumns="); //$NON-NLS-1$
		buffer.append(getHeadColumns());
		buffer.append(" TailColumns="); //$NON-NLS-1$
		buffer.append(getTailColumns());
		buffer.append(System.getProperty("line.separator")); //$NON-NLS-1$
		for (rIdx = 0; rIdx < rowArr.size(); ++rIdx) {
			buffer.append("Line"); //$NON-NLS-1$
			buffer.append(rIdx + 1);
			buffer.append(": "); //$NON-NLS-1$
			buffer.append(rowArr.get(rIdx).toString());
		}
		return buffer.toString();
	}

}
