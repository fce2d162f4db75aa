package com.drasalor.lago.lfc.tablegen;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.resource.ListResource;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.common.tools.types.ShortReference;
import com.drasalor.lago.lfc.tabledata.ITableData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * TabMatrixGen creates matrices for tables from table data.
 * <br/><br/>
 * A matrix can be assigned for an existing table data using setMatrix().
 * <br/><br/>
 * After assigning a matrix, table elements will be filled depending on table type. Elements will be
 * returned by TabMatrixData (filled by getMatrixData()), which also supports horizontal groups,
 * placement for parallels and multicolumn printing (MC).<br/>
 */
public class TabMatrixGen
{
	static private final int TBCRBEFORE = 1;				// criterion to be put in column(row) before any field
	static private final int TBCRREPEAT = 2;				// criterion to be combined with any field
	static private final int TBCRAFTER = 3;					// criterion to be put in column(row) after any field

	/**
	 * Field codes below this value are list fields; code -f-2 stands for field f. Example: field 5
	 * as a list is -7, and -(-7)-2 gives 5 back.
	 */
	static private final int TAB_EMPTYFLD = -2;				// always the empty field

	// language dependent texts: LIST_TEXT and SUMM_TEXT expect %s for field name
	static private final String LIST_TEXT = "LIST_TEXT";		// list of field
	static private final String SUMM_TEXT = "SUMM_TEXT";		// sum of field
	static private final String FLD_NONE = "FLD_NONE";			// none field
	static private final String FLD_EMPTY = "FLD_EMPTY";		// empty field
	static private final String FLD_BODY = "FLD_BODY";			// table body
	static private final String SORT_ASC = "SORT_ASC";			// sort ascending
	static private final String SORT_DESC = "SORT_DESC";		// sort descending

	private ITableData tableData;							// values used to fill table
	private TableMatrix tableMatrix;						// table matrix
		
	// language dependent texts:
	private String listText;
	private String summText;
	private String ascSort;
	private String descSort;
	private String fldNone;
	private String fldEmpty;
	private String fldBody;

	private LBArray fieldText;								// possible text field according to active data source
	private TBTableGenData tableGenData;					// base of tables to generate
	private boolean depInit;								// dependent fields initialized
	private IntArray depMult;								// possible dependent multiline fields, cache value
	private IntArray depSort;								// possible dependent sort fields, cache value

	/**
	 * default language resource (English) for TabMatrixGen class
	 */
	public static class MatGenRes_en extends ListResource
	{
		private static final Object[][] contents =
		{
			{LIST_TEXT, "%s list"},
			{SUMM_TEXT, "%s summ"},
			{SORT_ASC, " ascending"},
			{SORT_DESC, " descending"},
			{FLD_NONE, "<none>"},
			{FLD_EMPTY, "empty field"},
			{FLD_BODY, "table body"}
		};
  		@Override
  		protected Object[][] getContents()
  		{
    		return contents;
  		}
	}

	/**
	 * German language resource for TabMatrixGen class
	 */
	public static class MatGenRes_de extends ListResource
	{
		private static final Object[][] contents =
		{
			{LIST_TEXT, "Liste %s"},
			{SUMM_TEXT, "Summe %s"},
			{SORT_ASC, " aufsteigend"},
			{SORT_DESC, " absteigend"},
			{FLD_NONE, "<kein>"},
			{FLD_EMPTY, "Leerfeld"},
			{FLD_BODY, "Tabellenkörper"}
		};
  		@Override
  		protected Object[][] getContents()
  		{
    		return contents;
  		}
	}

	/**
	 * language resource for TabMatrixGen class
	 */
	public static class MatGenRes extends MatGenRes_en
	{
	}

//----------------------------------------------------------------------

	/**
	 * IntArray reference for applying array to methods
	 */
	private static class IntArrRef
	{
		private IntArray arr;

		private IntArrRef()
		{
			arr = null;
		}

		private void setArr(IntArray arr)
		{
			this.arr = arr;
		}

		private IntArray get()
		{
			return arr;
		}
	}

//----------------------------------------------------------------------

	/**
	 * dimension data recursive structure
	 */
	private static class TBDimData implements Cloneable
	{
		/**
		 * Tree of criterion values: subArr, when set, has one node per entry of dataList, and that
		 * node splits the matching dataArr entry by the next criterion.
		 */
		private short critIdx;				// criterion index in criterion matrix
		private IntArray dataList;			// sorted list of available criterion values
		private List<IntArray> dataArr;		// corresponding filtered subarrays
		private List<TBDimData> subArr;		// recursively created sub-dimensions

		//------------------------------------------------------------------

		private TBDimData()
		{
			critIdx = 0;
			dataList = null;
			dataArr = null;
			subArr = null;
		}

		private TBDimData(short critIdx)
		{
			this.critIdx = critIdx;
			dataList = null;
			dataArr = null;
			subArr = null;
		}

		//------------------------------------------------------------------

		@Override
		protected TBDimData clone()
		{
			TBDimData dimData = new TBDimData();

			dimData.critIdx = critIdx;
			if (dataList != null)
			{
				dimData.dataList = new IntArray();
				dimData.dataList.addAll(dataList);
			}
			if (dataArr != null)
			{
				dimData.dataArr = new ArrayList<IntArray>();
				for (int idx = 0; idx < dataArr.size(); idx++)
				{
					IntArray data = new IntArray();

					data.addAll(dataArr.get(idx));
					dimData.dataArr.add(data);
				}
			}
			if (subArr != null)
			{
				dimData.subArr = new ArrayList<TBDimData>();
				for (int idx = 0; idx < subArr.size(); idx++)
					dimData.subArr.add(subArr.get(idx).clone());
			}
			return dimData;
		}
	}

//----------------------------------------------------------------------

	/**
	 * TBDimIter helper value for dimension iterating
	 */
	private static class TBDimIter
	{
		private int idx;						// current index in dimension
		private int total = 0;					// total execution count
		private boolean isExtra;				// extra field
		private int crPos;						// criterion position relative to other criteria
		private TBDimData dimData;				// dimension data, null if there is none

		//------------------------------------------------------------------

		private TBDimIter()
		{
			clear();
		}

		//------------------------------------------------------------------

		private void clear()
		{
			idx = 0;
			isExtra = false;
			crPos = TBCRBEFORE;
			dimData = null;
		}

		//------------------------------------------------------------------

		private int getCount()
		{
			// No dimension counts as one value, so loops over the iterator still run once.
			if (dimData != null)
				return dimData.dataList.size();
			return 1;
		}

		//------------------------------------------------------------------

		private boolean isThrough()
		{
			return (idx >= getCount());
		}

		//------------------------------------------------------------------

		private boolean isLast()
		{
			return (idx + 1 == getCount());
		}

		//------------------------------------------------------------------

		private boolean iterate()
		{
			idx++;
			total++;
			return isThrough();
		}
	}

//----------------------------------------------------------------------

	/**
	 * TBCritRef helper value for representing current iteration
	 */
	private static class TBCritRef implements Cloneable
	{
		/**
		 * key is the criterion value at this position, and 0 if there is none.
		 */
		private int idx;				// field index
		private int total;				// total index
		private int key;				// current data key -> can be 0
		private IntArray dataArr;		// corresponding data array

		private TBCritRef()
		{
			clear();
		}

		@Override
		protected TBCritRef clone()
		{
			TBCritRef critRef = new TBCritRef();

			critRef.idx = idx;
			critRef.total = total;
			critRef.key = key;
			// dataArr is shared with the dimension tree, not copied.
			critRef.dataArr = dataArr;
			return critRef;
		}

		private void clear()
		{
			idx = 0;
			total = 0;
			key = 0;
			dataArr = null;
		}

		private void clearData()
		{
			key = 0;
			dataArr = null;
		}

		private void setDim(TBDimIter dimIter)
		{
			idx = dimIter.idx;
			total = dimIter.total;
			if (dimIter.dimData != null)
			{
				key = dimIter.dimData.dataList.get(idx);
				dataArr = dimIter.dimData.dataArr.get(idx);
			}
		}

		private void setRepeat(TBDimIter dimIter)
		{
			// Records the position only; without key and data the cell shows nothing for this
			// criterion.
			clearData();
			idx = dimIter.idx;
			total = dimIter.total;
		}
	}

//----------------------------------------------------------------------

	/**
	 * TBDimInfo helper value for representing breaking or repetition information
	 */
	private static class TBDimInfo implements Cloneable
	{
		private int eIdx;				// line index in all lines
		private short cIdx;				// criterion index
		private short fIdx;				// field index
		private int subIdx;				// sub criterion index for dependant fields, current split field index for criterion row (after joining from rows to criterion)
		private int maxIdx;				// max index of a sub-table
		private int maxSub;				// max sub-table count
		private int mcMaxIdx;			// max index of a sub-table with MC fields
		private short extra;			// extra field criterion index, -1 if not extra field
		private int master;				// master role for separation borders, -1 if no master role
		private int maxRole;			// maximum role for column summary
		private int fldType;			// field type
		private boolean isBody;			// table body criterion
		private int group;				// group number for grouping (e.g. border)
		private List<TBCritRef> crefArr;// the criterion references to be filled by calculation procedure

		//------------------------------------------------------------------

		private TBDimInfo()
		{
			eIdx = 0;
			cIdx = 0;
			fIdx = 0;
			subIdx = 0;
			maxIdx = 0;
			maxSub = 0;
			mcMaxIdx = 0;
			extra = -1;
			master = -1;
			maxRole = -1;
			fldType = 0;
			isBody = false;
			group = 0;
			crefArr = new ArrayList<TBCritRef>();
		}

		//------------------------------------------------------------------

		@Override
		protected TBDimInfo clone()
		{
			TBDimInfo dimInfo = new TBDimInfo();

			dimInfo.eIdx = eIdx;
			dimInfo.cIdx = cIdx;
			dimInfo.fIdx = fIdx;
			dimInfo.subIdx = subIdx;
			dimInfo.maxIdx = maxIdx;
			dimInfo.maxSub = maxSub;
			dimInfo.mcMaxIdx = mcMaxIdx;
			dimInfo.extra = extra;
			dimInfo.master = master;
			dimInfo.maxRole = maxRole;
			dimInfo.fldType = fldType;
			dimInfo.isBody = isBody;
			dimInfo.group = group;
			dimInfo.crefArr = new ArrayList<TBCritRef>();
			for (int idx = 0; idx < crefArr.size(); idx++)
				dimInfo.crefArr.add(crefArr.get(idx).clone());
			return dimInfo;
		}

		//------------------------------------------------------------------

		private void clearCrits(boolean clrIdx)
		{
			// true clears only key and data and keeps idx and total; false clears everything.
			for (int idx = 0; idx < crefArr.size(); idx++)
				if (clrIdx)
					crefArr.get(idx).clearData();
				else
					crefArr.get(idx).clear();
		}

		//------------------------------------------------------------------

		private void clear(int size)
		{
			eIdx = 0;
			cIdx = 0;
			fIdx = 0;
			subIdx = 0;
			maxIdx = 0;
			maxSub = 0;
			mcMaxIdx = 0;
			extra = -1;
			master = -1;
			maxRole = -1;
			fldType = 0;
			isBody = false;
			group = 0;
			clearCrits(false);

			// crefArr holds exactly one reference per criterion, so crefArr.get(critIdx) is valid
			// for every criterion index.
			if (size > crefArr.size())
			{
				while (size > crefArr.size())
					crefArr.add(new TBCritRef());
			}
			else
			if (size < crefArr.size())
			{
				while (size < crefArr.size())
					crefArr.remove(crefArr.size() - 1);
			}
		}

		//------------------------------------------------------------------

		private void setDim(TBDimIter dimIter)
		{
			if (dimIter.dimData != null)
				crefArr.get(dimIter.dimData.critIdx).setDim(dimIter);
		}
	}

//----------------------------------------------------------------------

	/**
	 * TBMCColInfo helper value for preparing multicolumns
	 */
	private static class TBMCColInfo implements Cloneable
	{
		private int eIdx;						// column line index in multicolumn array
		private int rIdx;						// column index in column info array
		private int subIdx;						// multicolumn sub-index
		private int fldType;					// field type

		//------------------------------------------------------------------

		private TBMCColInfo()
		{
			clear();
		}

		//------------------------------------------------------------------

		private void clear()
		{
			eIdx = 0;
			rIdx = 0;
			subIdx = 0;
			fldType = 0;
		}

		//------------------------------------------------------------------

		@Override
		protected TBMCColInfo clone()
		{
			TBMCColInfo mcColInfo = new TBMCColInfo();

			mcColInfo.eIdx = eIdx;
			mcColInfo.rIdx = rIdx;
			mcColInfo.subIdx = subIdx;
			mcColInfo.fldType = fldType;
			return mcColInfo;
		}
	}

	//----------------------------------------------------------------------

	/**
	 * TBTableGenData helper value for filling table elements
	 */
	private static class TBTableGenData implements CMHashable
	{
		private TabMatrixGen tabMatGen;				// containing class, assuring consistency
		private ITableData tableData;				// the data used to calculate table
		private IntArray allData;					// all allowed data row numbers for current criteria
		private short startIdx;						// index where table started relative to global criteria, 0 for whole table
		private short endIdx;						// last index of table defined relative to global criteria, used for linear division
		private int rowIdx;							// row index of division
		private int colIdx;							// column index of division
		private TBDimData verData;					// subvertical dimensions
		private TBDimData horData;					// subhorizontal dimensions
		private int horHead;						// number of horizontal criteria at start before any body
		private int horTail;						// number of horizontal criteria at end after any body
		private int verHead;						// number of vertical criteria at start before any body
		private int verTail;						// number of vertical criteria at end after any body
		private short extraIdx;						// extra criterion index, -1 if non-filling required
		private int fTypRow;						// first non extra type row, when filling matrix is required (all extra fields)
		private short vcIdx;						// vertical criterion index containing series (depends on vertical arrangement)
		private short hcIdx;						// horizontal criterion index containing series (depends on horizontal arrangement)
		private boolean hasSubs;					// list of sub-trees has values
		private CMHash<TBTableGenData> subArr;		// list of sub-trees
		private List<TBDimInfo> rowInfoArr;			// dimension line information for rows (dimension mappings)
		private List<TBDimInfo> colInfoArr;			// dimension line information for columns (dimension mappings)
		private List<TBMCColInfo> mcColInfoArr;		// multicolumn information for columns

		//------------------------------------------------------------------

		private TBTableGenData(TabMatrixGen tabMatGen, short startIdx, int rowIdx, int colIdx)
		{
			this.tabMatGen = tabMatGen;
			this.startIdx = startIdx;
			endIdx = startIdx;
			this.rowIdx = rowIdx;
			this.colIdx = colIdx;
			tableData = null;
			allData = new IntArray();
			verData = null;
			horData = null;
			horHead = 0;
			horTail = 0;
			verHead = 0;
			verTail = 0;
			extraIdx = -1;
			fTypRow = 0;
			vcIdx = 0;
			hcIdx = 0;
			hasSubs = false;
			subArr = new CMHash<TBTableGenData>();
			rowInfoArr = new ArrayList<TBDimInfo>();
			colInfoArr = new ArrayList<TBDimInfo>();
			mcColInfoArr = new ArrayList<TBMCColInfo>();
		}

		//------------------------------------------------------------------

		@Override
		public int getCMHash()
		{
			// Sub-tables are hashed by row leaf index; getSubTab then picks the one with the
			// matching column leaf index.
			return rowIdx;
		}

		//------------------------------------------------------------------

		private TableMatrix getMatrix()
		{
			return tabMatGen.tableMatrix;
		}

		//------------------------------------------------------------------

		private int getColIdx()
		{
			return colIdx;
		}

		//------------------------------------------------------------------

		private TBTableGenData getSubTab(int rowIdx, int colIdx)
		{
			Iterator<TBTableGenData> subIter = subArr.getKeyIterator(rowIdx);
			TBTableGenData tabGenData;

			while (subIter.hasNext())
			{
				tabGenData = subIter.next();
				if (tabGenData.getColIdx() == colIdx)
					return tabGenData;
			}
			return null;
		}

		//------------------------------------------------------------------

		private boolean maySort(short critIdx, int fldType, TBDimData dimData)
		{
			// With fldType 0 it is enough that a node of this criterion has more than one value.
			// Otherwise some node must have more than one group of fldType.
			boolean ret = false;

			if (dimData.critIdx == critIdx)
			{
				if (dimData.dataList.size() > 1 && fldType == 0 ||
					tableData.getGroups(dimData.dataList, fldType).size() > 1)
					ret = true;
			}
			else
			if (dimData.subArr != null)
			{
				int idx = 0;
				while (!ret && idx < dimData.dataList.size())
				{
					ret = maySort(critIdx, fldType, dimData.subArr.get(idx));
					idx++;
				}
			}
			return ret;
		}

		//------------------------------------------------------------------

		private boolean isParallel(short critIdx, int fldType, TBDimData dimData)
		{
			// A field is parallel when every value of the criterion has at most one value of that
			// field.
			boolean ret = true;

			if (dimData.critIdx == critIdx)
			{
				IntArray tArr;

				for (int idx = 0; ret && idx < dimData.dataList.size(); idx++)
				{
					tArr = tableData.getGroups(dimData.dataArr.get(idx), fldType);
					if (tArr.size() > 1)
						ret = false;
				}
			}
			else
			if (dimData.subArr != null)
			{
				int idx = 0;
				while (ret && idx < dimData.dataList.size())
				{
					ret = isParallel(critIdx, fldType, dimData.subArr.get(idx));
					idx++;
				}
			}
			return ret;
		}

		//------------------------------------------------------------------

		private int dimFields(TBDimData dimData)
		{
			// Leaf count of the tree; a missing dimension counts as 1 for the whole data set.
			int size = 0;

			if (dimData == null)
				size = 1;
			else
			if (dimData.subArr == null)
				size = dimData.dataList.size();
			else
				for (int idx = 0; idx < dimData.dataList.size(); idx++)
					size += dimFields(dimData.subArr.get(idx));
			return size;
		}

		//------------------------------------------------------------------

		private int dimArr(TBDimData dimData, int dIdx, IntArrRef fldArr)
		{
			// Finds the data array of leaf number dIdx, counting leaves from left to right through
			// the tree. It returns 0 when the leaf was found (fldArr is then set) and otherwise
			// returns how many leaves this subtree holds, so the caller can skip them. Example:
			// subtrees with 3 and 2 leaves and dIdx 4 give 3 from the first subtree, then dIdx 1
			// in the second subtree, which returns 0 and stops the walk. A null dimension counts
			// as one leaf holding allData.
			int ret = 0;

			fldArr.setArr(null);

			if (dimData == null)
				fldArr.setArr(allData);
			else
			if (dimData.subArr != null)
			{
				for (int idx = 0; idx < dimData.dataList.size(); idx++)
				{
					// Shift the wanted index by the leaves already passed in earlier subtrees.
					int tRet = dimArr(dimData.subArr.get(idx), dIdx - ret, fldArr);

					if (tRet == 0)
					{
						ret = 0;
						break;
					}
					ret += tRet;
				}
			}
			else
			{
				// A leaf level past its last value reports its size, so the parent moves on to the
				// next subtree.
				if (dIdx < dimData.dataList.size())
					fldArr.setArr(dimData.dataArr.get(dIdx));
				else
					ret = dimData.dataList.size();
			}
			return ret;
		}

		//------------------------------------------------------------------

		private void addCrit(TBDimData dimData, short critIdx, IntArray dataArr)
		{
			int fldType;
			int sortFld;
			int count;

			// The new criterion always becomes a new deepest level: recursion runs down existing
			// levels until it reaches the node with critIdx, creating sub nodes where a level has
			// none yet.
			if (dimData.critIdx == critIdx)
			{
				fldType = getMatrix().getCritParam(critIdx).field;
				dimData.dataList = tableData.getGroups(dataArr, fldType);
				// A single value needs no ordering, so sorting only runs for two or more values.
				if ((count = dimData.dataList.size()) > 1)
				{
					sortFld = getMatrix().getCritParam(critIdx).sortField;
					// A sort field equal to the criterion field keeps the grouped order. A
					// negative sort field means descending: sort by its absolute value, then
					// reverse.
					if (sortFld != 0 && sortFld != fldType)
					{
						boolean descend = false;

						if (sortFld < 0)
						{
							descend = true;
							sortFld = -sortFld;
						}
						tableData.oderBy(dimData.dataList, sortFld);
						if (descend)
							dimData.dataList.reverse();
					}
				}
				// dataArr is built parallel to the possibly reordered dataList, so index i of both
				// refers to the same value.
				dimData.dataArr = new ArrayList<IntArray>();
				for (int idx = 0; idx < count; idx++)
					dimData.dataArr.add(tableData.getGroup(dataArr, fldType, dimData.dataList.get(idx)));
			}
			else
			{
				List<TBDimData> subData = null;

				count = dimData.dataList.size();
				if (dimData.subArr == null)
				{
					if (count > 0)
					{
						subData = new ArrayList<TBDimData>();
						dimData.subArr = subData;
						for (int idx = 0; idx < count; idx++)
							subData.add(new TBDimData(critIdx));
					}
				}
				else
					subData = dimData.subArr;
				for (int idx = 0; subData != null && idx < count; idx++)
					addCrit(subData.get(idx), critIdx, dimData.dataArr.get(idx));
			}
			// Any call, at any depth, moves the table's last criterion index to critIdx.
			endIdx = critIdx;
		}

		//------------------------------------------------------------------

		private void dimDel(TBDimData dimData, short critIdx)
		{
			// Nodes of critIdx keep their own values; only the levels below them are dropped.
			if (dimData.subArr != null)
			{
				if (dimData.critIdx == critIdx)
					dimData.subArr = null;
				else
					for (int idx = 0; idx < dimData.dataList.size(); idx++)
						dimDel(dimData.subArr.get(idx), critIdx);
			}
		}

		//------------------------------------------------------------------

		private int getRowCount()
		{
			return rowInfoArr.size();
		}

		//------------------------------------------------------------------

		private int getVerCount()
		{
			if (verData != null)
				return verData.dataList.size();
			return 0;
		}

		//------------------------------------------------------------------

		private int getColCount()
		{
			return colInfoArr.size();
		}

		//------------------------------------------------------------------

		private int getMCColCount()
		{
			return mcColInfoArr.size();
		}

		//------------------------------------------------------------------

		private int getHorCount()
		{
			if (horData != null)
				return horData.dataList.size();
			return 0;
		}

		//------------------------------------------------------------------

		private int getBodyCount()
		{
			// Longest run of consecutive body columns. Example: body flags T, T, F, T give 2.
			int bCount = 0;
			int bMax = 0;

			for (int idx = 0; idx < colInfoArr.size(); idx++)
				if (colInfoArr.get(idx).isBody)
				{
					bCount++;
					if (bCount > bMax)
						bMax = bCount;
				}
				else
					bCount = 0;
			return bMax;
		}

		//------------------------------------------------------------------

		private int getColType(int idx)
		{
			int fldType = 0;

			if (idx < mcColInfoArr.size())
				fldType = mcColInfoArr.get(idx).fldType;
			return fldType;
		}

		//------------------------------------------------------------------

		private TBDimInfo getDimInfo(int idx, boolean vertical)
		{
			TBDimInfo dimInfo = null;
			List<TBDimInfo> dimInfoArr;

			if (vertical)
				dimInfoArr = rowInfoArr;
			else
				dimInfoArr = colInfoArr;

			if (dimInfoArr != null && idx < dimInfoArr.size())
				dimInfo = dimInfoArr.get(idx);
			return dimInfo;
		}

		//------------------------------------------------------------------

		private boolean rowsEqual(TBTableGenData tableGenData)
		{
			// Only the common prefix is compared, and a master of -1 on either side matches
			// anything.
			int end = rowInfoArr.size();

			if (tableGenData.rowInfoArr.size() < end)
				end = tableGenData.rowInfoArr.size();
			for (int idx = 0; idx < end; idx++)
				if (rowInfoArr.get(idx).master != tableGenData.rowInfoArr.get(idx).master &&
					rowInfoArr.get(idx).master != -1 && tableGenData.rowInfoArr.get(idx).master != -1)
					return false;
			return true;
		}

		//------------------------------------------------------------------

		private boolean columnsEqual(TBTableGenData tableGenData)
		{
			int end = colInfoArr.size();

			if (tableGenData.colInfoArr.size() < end)
				end = tableGenData.colInfoArr.size();
			for (int idx = 0; idx < end; idx++)
				if (colInfoArr.get(idx).master != tableGenData.colInfoArr.get(idx).master &&
					colInfoArr.get(idx).master != -1 && tableGenData.colInfoArr.get(idx).master != -1)
					return false;
			return true;
		}

		//------------------------------------------------------------------

		private void calcHeads()
		{
			// Recomputes head and tail counts from the position of the body field -1 in each
			// criterion's field list. Sub-tables are updated first.
			Iterator<TBTableGenData> subIter = subArr.getIterator();
			int body;
			int count;
			int flags;
			int maxExtra = 0;
			TBTableGenData subTab;

			while (subIter.hasNext())
			{
				subTab = subIter.next();
				subTab.calcHeads();
			}
			horHead = 0;
			horTail = 0;
			verHead = 0;
			verTail = 0;
			extraIdx = -1;
			vcIdx = -1;
			hcIdx = -1;
			for (short idx = startIdx; idx <= endIdx; idx++)
			{
				body = getMatrix().findCritField(idx, -1);
				count = getMatrix().getCritFldCount(idx);
				flags = getMatrix().getCritParam(idx).flags;
				if ((flags & 0x10) != 0)
				{
					vcIdx = idx;
					if ((flags & 0x40) == 0)
					{
						horHead += body;
						// Fields before the body field are head fields and those after it are tail
						// fields. Example: fields [a, -1, b, c] give one head and two tail fields.
						horTail += count - body - 1;
					}
					else
					if (count > maxExtra)
					{
						// The extra criterion with the most fields wins, the first one on ties.
						// vcIdx and hcIdx end up as the last criterion of their kind.
						extraIdx = idx;
						maxExtra = count;
					}
				}
				else
				{
					hcIdx = idx;
					verHead += body;
					verTail += count - body - 1;
				}
			}
		}

		//------------------------------------------------------------------

		private void initDimIter(List<TBDimIter> dIterArr, TBDimData dimData)
		{
			TBDimIter dimIter;
			long flags;

			// Builds one iterator per criterion level by following the first sub-node down.
			// Without a dimension a single iterator with count 1 still gives one pass.
			dIterArr.clear();
			do
			{
				dimIter = new TBDimIter();
				dimIter.dimData = dimData;
				dIterArr.add(dimIter);
				if (dimData != null)
				{
					flags = getMatrix().getCritParam(dimIter.dimData.critIdx).flags;
					if ((flags & 0x40L) != 0L)
						dimIter.isExtra = true;
					else
						dimIter.isExtra = false;
					if ((flags & 2L) != 0L)
						dimIter.crPos = TBCRREPEAT;
					else
					if ((flags & 4L) != 0L)
						dimIter.crPos = TBCRAFTER;
					else
						dimIter.crPos = TBCRBEFORE;
					if (dimData.subArr != null && !dimData.subArr.isEmpty())
						dimData = dimData.subArr.get(0);
					else
						dimData = null;
				}
			}
			while (dimData != null);
		}

		//------------------------------------------------------------------

		private boolean isFirst(List<TBDimIter> dIterArr, int start)
		{
			for (int idx = start; idx < dIterArr.size(); idx++)
				if (dIterArr.get(idx).idx != 0)
					return false;
			return true;
		}

		//------------------------------------------------------------------

		private boolean isLast(List<TBDimIter> dIterArr, int start)
		{
			for (int idx = start; idx < dIterArr.size(); idx++)
				if (!dIterArr.get(idx).isLast())
					return false;
			return true;
		}

		//------------------------------------------------------------------

		private void iterate(List<TBDimIter> dIterArr)
		{
			TBDimIter dimIter;
			int idx;

			// Odometer step: advance the deepest iterator first and carry into the level above
			// only while a level has run through.
			for (idx = dIterArr.size(); idx > 0; idx--)
				if (!dIterArr.get(idx - 1).iterate())
					break;
			// A deeper level that ran through while its parent still has values restarts at 0 on
			// the parent's current subtree. This relies on every value above having a
			// sub-dimension. total is never reset, so it keeps counting passes across restarts.
			for (idx = 1; idx < dIterArr.size(); idx++)
				if (dIterArr.get(idx).isThrough() && !dIterArr.get(idx - 1).isThrough())
				{
					dimIter = dIterArr.get(idx - 1);
					dIterArr.get(idx).idx = 0;
					dIterArr.get(idx).dimData = dimIter.dimData.subArr.get(dimIter.idx);
				}
		}

		//------------------------------------------------------------------

		private void setDimInfo()
		{
			List<TBDimIter> tDIterArrList;
			List<TBDimIter> dIterArr = new ArrayList<TBDimIter>();
			TableMatrix tabMatrix = getMatrix();
			int critCount = tabMatrix.getCritCount();
			short critIdx;
			short fldIdx;
			short tIdx;
			int flags;
			int end;
			int idx;
			int group = 1;				// base group is 1
			int flOfs;
			boolean hasLine = false;
			int depRows;
			int depCols;
			TableMatrix.TBDimension dimension;
			TBDimInfo dimInfo = new TBDimInfo();
			TBDimInfo subDimInfo = new TBDimInfo();
			TBTableGenData subTab;
			TBMCColInfo mcColInfo = new TBMCColInfo();
			int eRows;
			int eCols;
			Iterator<TBTableGenData> subIter;
			int maxGroup;

			// Sub-tables are laid out first because maxSub, masters and groups below are read from
			// their row and column info.
			subIter = subArr.getIterator();
			while (subIter.hasNext())
			{
				subTab = subIter.next();
				subTab.setDimInfo();
			}
			eRows = dimFields(verData);
			eCols = dimFields(horData);
			rowInfoArr.clear();
			colInfoArr.clear();
			mcColInfoArr.clear();
			// A table starting past the last criterion keeps empty info arrays.
			if (critCount <= startIdx)
				return;
			if (hasSubs)
			{
				// With sub-tables, dependent fields come from the sub-tables, so a single
				// dependent row and column is assumed here.
				depRows = 1;
				depCols = 1;
			}
			else
			{
				dimension = tabMatrix.getDepDimension();
				depRows = dimension.getRows();
				depCols = dimension.getColumns();
			}

			//----------------------------- first row array -----------------------------------
				
			dimInfo.clear(critCount);
			
			// first check single criteria with base row field, so we can easily fill linear
			for (critIdx = startIdx; critIdx <= endIdx; critIdx++)
			{
				flags = tabMatrix.getCritParam(critIdx).flags;

				// fill fixed row fields first (r000)
				if ((flags & 0x10) == 0)
				{
					dimInfo.cIdx = critIdx;
					// findCritField(..., -1) is the position of the body field, so only the fields
					// before it become head rows.
					for (end = tabMatrix.findCritField(critIdx, -1), fldIdx = 0; fldIdx < end; fldIdx++)
					{
						dimInfo.fIdx = fldIdx;
						dimInfo.fldType = tabMatrix.getCritField(critIdx, fldIdx);
						dimInfo.master = tabMatrix.getCritFldRole(critIdx, fldIdx);
						dimInfo.maxRole = dimInfo.master;
						rowInfoArr.add(dimInfo.clone());
					}
				}
			}
			
			//----------------------------- first row array -----------------------------------
			dimInfo.clear(critCount);
			
			// fill detail row fields (r010)
			initDimIter(dIterArr, verData);
			while (!dIterArr.get(0).isThrough())
			{
				// set dimInfo values
				dimInfo.subIdx = 0;
				dimInfo.maxIdx = 0;
				dimInfo.maxSub = 0;
				dimInfo.mcMaxIdx = 0;

				// add rows for extra criteria placed before the other fields
				for (idx = 0; idx < dIterArr.size(); idx++)
					if (dIterArr.get(idx).isExtra && dIterArr.get(idx).crPos == TBCRBEFORE && isFirst(dIterArr, idx + 1))
					{
						// Extra criteria placed before get their own row only at the first value
						// of all deeper levels.
						dimInfo.clearCrits(false);
						tIdx = dIterArr.get(idx).dimData.critIdx;
						dimInfo.extra = tIdx;
						dimInfo.master = tabMatrix.getCritFldRole(tIdx, -1);
						dimInfo.maxRole = dimInfo.master;
						dimInfo.crefArr.get(tIdx).setDim(dIterArr.get(idx));
						rowInfoArr.add(dimInfo.clone());
					}

				//----------------------- row line until dependant fields -------------------------
				dimInfo.clearCrits(false);
				dimInfo.extra = -1;
				dimInfo.master = -1;
				dimInfo.maxRole = -1;
				dimInfo.isBody = true;
				hasLine = false;
				for (idx = 0; idx < dIterArr.size(); idx++)
				{
					if (!dIterArr.get(idx).isExtra && dIterArr.get(idx).dimData != null)
					{
						// A level that is not the last only gets a line when it is REPEAT, or
						// BEFORE with all deeper levels at their first value, or AFTER with all
						// deeper levels at their last value. Otherwise only its position is
						// recorded, with no key or data. The deepest level always gets a line.
						tIdx = dIterArr.get(idx).dimData.critIdx;

						// modify dimInfo values
						if (dimInfo.master == -1 && isFirst(dIterArr, idx + 1))
							dimInfo.master = tabMatrix.getCritFldRole(tIdx, -1);

						// depending on relative position either repeat criterion or add a line
						if (idx + 1 < dIterArr.size() &&
							!(dIterArr.get(idx).crPos == TBCRREPEAT ||
							 (dIterArr.get(idx).crPos == TBCRBEFORE && isFirst(dIterArr, idx + 1)) ||
							 (dIterArr.get(idx).crPos == TBCRAFTER && isLast(dIterArr, idx + 1))))
							dimInfo.crefArr.get(tIdx).setRepeat(dIterArr.get(idx));
						else
						{
							hasLine = true;
							if (dimInfo.maxRole == -1)
								dimInfo.maxRole = tabMatrix.getCritFldRole(tIdx, -1);
							dimInfo.crefArr.get(tIdx).setDim(dIterArr.get(idx));
						}
					}
				}
				// Also record the deepest iterator's value even when its criterion is extra.
				dimInfo.setDim(dIterArr.get(dIterArr.size() - 1));
				if (hasLine)
					rowInfoArr.add(dimInfo.clone());

				// now add dependent fields (if they follow one of subtables)
				if (hasSubs)
				{
					// dimInfo.eIdx is the current row leaf. Find the sub-table in this row with
					// the most rows, so its rows define the masters of all sub rows.
					for (idx = 0; idx < eCols; idx++)
					{
						subTab = getSubTab(dimInfo.eIdx, idx);
						if (subTab != null)
							if (subTab.getRowCount() > dimInfo.maxSub)
							{
								dimInfo.maxSub = subTab.getRowCount();
								dimInfo.maxIdx = idx;
							}
					}
					if (dimInfo.maxSub > 0)
					{
						// add sub-array to dimInfo array
						if (hasLine)
						{
							// The criterion line is reused as sub row 0, so sub rows are added
							// from index 1.
							idx = 1;
							rowInfoArr.set(rowInfoArr.size() - 1, dimInfo.clone());
						}
						else
							idx = 0;
						// Sub rows keep the criterion positions but carry no keys or data.
						dimInfo.clearCrits(true);
						subTab = getSubTab(dimInfo.eIdx, dimInfo.maxIdx);

						while (idx < dimInfo.maxSub)
						{
							dimInfo.subIdx = idx;
							if (subTab != null)
								subDimInfo = subTab.getDimInfo(idx, true);
							if (subDimInfo != null)
							{
								dimInfo.master = subDimInfo.master;
								dimInfo.maxRole = subDimInfo.maxRole;
								dimInfo.extra = subDimInfo.extra;
							}
							else
							{
								dimInfo.master = -1;
								dimInfo.maxRole = -1;
								dimInfo.extra = -1;
							}
							rowInfoArr.add(dimInfo.clone());
							idx++;
						}
					}
				}
				else
				{
					// add dependent fields to dimInfo array
					idx = 0;
					// The criterion line serves as the first dependent row. Example: depRows 3
					// with a line gives the line plus rows with subIdx 1 and 2.
					if (hasLine)
						idx = 1;
					while (idx < depRows)
					{
						dimInfo.subIdx = idx;
						dimInfo.master = TableRole.createRole((short)0, (short)(idx + 1), false);
						dimInfo.maxRole = dimInfo.master;
						rowInfoArr.add(dimInfo.clone());
						idx++;
					}
				}

				//---------------------------- row line end -----------------------------------

				// finally fill all row fixed criterion (r001)
				dimInfo.isBody = false;
				// Trailing extra rows are added in reverse level order, deepest criterion first.
				dimInfo.subIdx = 0;

				// add rows for extra criteria placed after the other fields
				for (idx = dIterArr.size() - 1; idx >= 0; idx--)
					if (dIterArr.get(idx).isExtra && dIterArr.get(idx).crPos == TBCRAFTER && isLast(dIterArr, idx + 1))
					{
						dimInfo.clearCrits(false);
						tIdx = dIterArr.get(idx).dimData.critIdx;
						dimInfo.extra = tIdx;
						dimInfo.master = tabMatrix.getCritFldRole(tIdx, -1);
						dimInfo.maxRole = dimInfo.master;
						dimInfo.crefArr.get(tIdx).setDim(dIterArr.get(idx));
						rowInfoArr.add(dimInfo.clone());
					}

				// iterate
				iterate(dIterArr);
				dimInfo.eIdx++;
			}

			//----------------------------- last row array -----------------------------------
				
			dimInfo.clear(critCount);

			// fill trailing fixed row fields after the base field
			for (idx = endIdx; idx >= startIdx; idx--)
			{
				critIdx = (short)idx;
				flags = tabMatrix.getCritParam(critIdx).flags;
				if ((flags & 0x10) == 0)
				{
					dimInfo.cIdx = critIdx;
					// Tail fields start one past the body field and run to the end of the
					// criterion's field list.
					for (end = tabMatrix.getCritFldCount(critIdx), flOfs = 1, fldIdx = (short)(tabMatrix.findCritField(critIdx, -1) + flOfs);
						 fldIdx < end; fldIdx++)
					{
						dimInfo.fIdx = fldIdx;
						dimInfo.fldType = tabMatrix.getCritField(critIdx, fldIdx);
						dimInfo.master = tabMatrix.getCritFldRole(critIdx, fldIdx);
						dimInfo.maxRole = dimInfo.master;
						rowInfoArr.add(dimInfo.clone());
					}
				}
			}

			//----------------------------- first column array ---------------------------
			dimInfo.clear(critCount);

			// now add non-extra criteria (c001)
			for (critIdx = startIdx; critIdx <= endIdx; critIdx++)
			{
				flags = tabMatrix.getCritParam(critIdx).flags;
				if ((flags & 0x10) != 0 && (flags & 0x40) == 0)
				{
					dimInfo.cIdx = critIdx;
					for (end = tabMatrix.findCritField(critIdx, -1), fldIdx = 0; fldIdx < end; fldIdx++)
					{
						dimInfo.fIdx = fldIdx;
						dimInfo.fldType = tabMatrix.getCritField(critIdx, fldIdx);
						dimInfo.master = tabMatrix.getCritFldRole(critIdx, fldIdx);
						dimInfo.maxRole = dimInfo.master;
						dimInfo.group = group;
						mcColInfo.eIdx = dimInfo.eIdx;
						mcColInfo.fldType = dimInfo.fldType;
						mcColInfo.subIdx = dimInfo.subIdx;
						mcColInfo.rIdx = colInfoArr.size();
						colInfoArr.add(dimInfo.clone());
						mcColInfoArr.add(mcColInfo.clone());
					}
				}
			}

			//----------------------------- second column array -----------------------------------
			
			dimInfo.clear(critCount);
			dimInfo.isBody = true;
			// Body column groups start at 100 and step in hundreds; head columns use group 1 and
			// trailing columns group 10.
			group = 100;					// body is multiplied by 100 for groups

			initDimIter(dIterArr, horData);
			while (!dIterArr.get(0).isThrough())
			{
				tDIterArrList = dIterArr;

				// set dimInfo values
				maxGroup = group;
				dimInfo.subIdx = 0;
				dimInfo.maxIdx = 0;
				dimInfo.maxSub = 0;
				dimInfo.mcMaxIdx = 0;

				dimInfo.clearCrits(false);
				dimInfo.master = -1;
				dimInfo.maxRole = -1;
				dimInfo.group = group;
				mcColInfo.eIdx = dimInfo.eIdx;
				mcColInfo.fldType = 0;

				// scan through array and add elements
				hasLine = false;
				for (idx = 0; idx < tDIterArrList.size(); idx++)
				{
					if (tDIterArrList.get(idx).dimData != null)
					{
						tIdx = tDIterArrList.get(idx).dimData.critIdx;

						// modify dimInfo values
						if (dimInfo.master == -1 && isFirst(tDIterArrList, idx + 1))
							dimInfo.master = tabMatrix.getCritFldRole(tIdx, -1);

						// depending on relative position either repeat criterion or add a line
						if (idx + 1 < tDIterArrList.size() &&
							!(tDIterArrList.get(idx).crPos == TBCRREPEAT ||
							 (tDIterArrList.get(idx).crPos == TBCRBEFORE && isFirst(tDIterArrList, idx + 1)) ||
							 (tDIterArrList.get(idx).crPos == TBCRAFTER && isLast(tDIterArrList, idx + 1))))
							dimInfo.crefArr.get(tIdx).setRepeat(tDIterArrList.get(idx));
						else
						{
							hasLine = true;
							if (dimInfo.maxRole == -1)
								dimInfo.maxRole = tabMatrix.getCritFldRole(tIdx, -1);
							dimInfo.crefArr.get(tIdx).setDim(tDIterArrList.get(idx));
						}
					}
				}
				if (hasLine)
				{
					mcColInfo.fldType = dimInfo.fldType;
					mcColInfo.subIdx = dimInfo.subIdx;
					mcColInfo.rIdx = colInfoArr.size();
					colInfoArr.add(dimInfo.clone());
					mcColInfoArr.add(mcColInfo.clone());
				}

				//------------- now add dependent fields (if they follow one of subtables) -------------
				if (hasSubs)
				{
					for (end = 0, idx = 0; idx < eRows; idx++)
					{
						subTab = getSubTab(idx, dimInfo.eIdx);
						if (subTab != null)
						{
							if (subTab.getColCount() > dimInfo.maxSub)
							{
								dimInfo.maxSub = subTab.getColCount();
								dimInfo.maxIdx = idx;
							}
							// The widest multicolumn count is tracked separately, since a
							// sub-table may have more multicolumns than columns.
							if (subTab.getMCColCount() > end)
							{
								end = subTab.getMCColCount();
								dimInfo.mcMaxIdx = idx;
							}
						}
					}

					if (dimInfo.maxSub > 0)
					{
						subTab = getSubTab(dimInfo.maxIdx, dimInfo.eIdx);

						// add sub-array to dimInfo array
						if (hasLine)
						{
							idx = 1;
							// The reused criterion column takes the type of the sub-table's first
							// multicolumn.
							mcColInfo.fldType = subTab.getColType(0);
							colInfoArr.set(colInfoArr.size() - 1, dimInfo.clone());
							mcColInfoArr.set(mcColInfoArr.size() - 1, mcColInfo.clone());
						}
						else
							idx = 0;
						dimInfo.clearCrits(true);

						while (idx < dimInfo.maxSub)
						{
							dimInfo.subIdx = idx;
							subDimInfo = subTab.getDimInfo(idx, false);
							if (subDimInfo != null)
							{
								dimInfo.master = subDimInfo.master;
								dimInfo.maxRole = subDimInfo.maxRole;
								// Sub-table groups are offset by the parent's body group, so
								// groups of different body column lines never overlap while each
								// stays below the next multiple of 100.
								dimInfo.group = subDimInfo.group + group;
								if (dimInfo.group > maxGroup)
									maxGroup = dimInfo.group;
								mcColInfo.fldType = subTab.getColType(idx);
							}
							else
							{
								dimInfo.master = -1;
								dimInfo.maxRole = -1;
								// Columns with no counterpart in the chosen sub-table are placed
								// 1000 above the body group.
								dimInfo.group = 1000 + group;
								mcColInfo.fldType = 0;
							}
							mcColInfo.subIdx = dimInfo.subIdx;
							mcColInfo.rIdx = colInfoArr.size();
							colInfoArr.add(dimInfo.clone());
							mcColInfoArr.add(mcColInfo.clone());
							idx++;
						}
					}
					// Multicolumns beyond the widest sub-table's column count get mcColInfo
					// entries without a colInfo of their own.
					if (end > dimInfo.maxSub)
					{
						subTab = getSubTab(dimInfo.mcMaxIdx, dimInfo.eIdx);

						// add remaining mc-columns
						while (idx < end)
						{
							mcColInfo.subIdx++;
							mcColInfo.fldType = subTab.getColType(idx);
							mcColInfoArr.add(mcColInfo.clone());
							idx++;
						}
					}
				}
				else
				{
					// add dependent fields, MC take last added when not yet a new column
					// however, fldType may still be empty
					if (depCols > 0)
					{
						// With a criterion line, the line's multicolumn takes the first non-empty
						// dependent field of column 0, and dependent columns start at 1.
						if (hasLine)
						{
							// find first available field for column role
							for (tIdx = 0; tIdx < depRows; tIdx++)
							{
								mcColInfo.fldType = tabMatrix.getDepField(tIdx, (short)0, null);
								if (mcColInfo.fldType != 0)
								{
									mcColInfoArr.set(mcColInfoArr.size() - 1, mcColInfo.clone());
									break;
								}
							}
							idx = 1;
						}
						else
						{
							// set master from last criterion
							dimInfo.setDim(tDIterArrList.get(tDIterArrList.size() - 1));
							// Without a line the dependent columns take the deepest iterator's
							// value.
							idx = 0;
						}
						while (idx < depCols)
						{
							// base information - subIdx is column index for single columns
							dimInfo.subIdx = idx;
							dimInfo.master = TableRole.createRole((short)0, (short)(idx + 1), false);
							dimInfo.maxRole = dimInfo.master;

							// find first available field for column role
							for (tIdx = 0; tIdx < depRows; tIdx++)
							{
								mcColInfo.fldType = tabMatrix.getDepField(tIdx, (short)idx, null);
								if (mcColInfo.fldType != 0)
									break;
							}

							mcColInfo.subIdx = dimInfo.subIdx;
							mcColInfo.rIdx = colInfoArr.size();
							colInfoArr.add(dimInfo.clone());
							mcColInfoArr.add(mcColInfo.clone());
							idx++;
						}
					}
				}

				//---------------------------- column line end -----------------------------------

				// finally iterate
				iterate(tDIterArrList);
				dimInfo.eIdx++;
				// Round the highest group used by this column line down to a multiple of 100 and
				// start the next line one hundred higher. Example: sub groups 1 and 101 added to
				// 100 give maxGroup 201, which becomes 200, and the next line uses 300.
				maxGroup -= maxGroup % 100;
				group = maxGroup + 100;
			}

			//----------------------------- first column array, 3rd part -----------------------------------
			dimInfo.clear(critCount);
			group = 10;

			// fill trailing non-extra column fields after the base field (c010)
			for (idx = endIdx; idx >= startIdx; idx--)
			{
				critIdx = (short)idx;
				flags = tabMatrix.getCritParam(critIdx).flags;
				if ((flags & 0x10) != 0 && (flags & 0x40) == 0)
				{
					dimInfo.cIdx = critIdx;
					for (end = tabMatrix.getCritFldCount(critIdx), flOfs = 1, fldIdx = (short)(tabMatrix.findCritField(critIdx, -1) + flOfs);
						 fldIdx < end; fldIdx++)
					{
						dimInfo.fIdx = fldIdx;
						dimInfo.fldType = tabMatrix.getCritField(critIdx, fldIdx);
						dimInfo.master = tabMatrix.getCritFldRole(critIdx, fldIdx);
						dimInfo.maxRole = dimInfo.master;
						dimInfo.group = group;
						mcColInfo.eIdx = dimInfo.eIdx;
						mcColInfo.fldType = dimInfo.fldType;
						mcColInfo.subIdx = dimInfo.subIdx;
						mcColInfo.rIdx = colInfoArr.size();
						colInfoArr.add(dimInfo.clone());
						mcColInfoArr.add(mcColInfo.clone());
					}
				}
			}

			// fill remaining MC-columns from the extra criterion (c011)
			if (extraIdx >= 0)
			{
				// Pad the multicolumns up to the extra criterion's field count, so every field of
				// an extra row has a multicolumn slot. Example: 3 multicolumns and 5 extra fields
				// add 2 entries.
				end = tabMatrix.getCritFldCount(extraIdx);
				mcColInfo.eIdx = dimInfo.eIdx;
				for (idx = mcColInfoArr.size(); idx < end; idx++)
				{
					mcColInfo.subIdx++;
					mcColInfo.fldType = tabMatrix.getCritField(extraIdx, idx);
					mcColInfoArr.add(mcColInfo.clone());
				}
			}

			// keep one column info when only MC columns exist
			if (colInfoArr.isEmpty() && !mcColInfoArr.isEmpty())
				colInfoArr.add(dimInfo.clone());
			// fTypRow is the first body row that is not an extra row. If there is none it is the
			// first tail row, or 0 without tail rows.
			fTypRow = verHead;
			while (fTypRow < rowInfoArr.size() - verTail && rowInfoArr.get(fTypRow).extra >= 0)
				fTypRow++;
			if (fTypRow >= rowInfoArr.size() - verTail)
			{
				if (verTail > 0)
					fTypRow = rowInfoArr.size() - verTail;
				else
					fTypRow = 0;
			}
		}

		//------------------------------------------------------------------

		private void clear()
		{
			verData = null;
			horData = null;
			endIdx = startIdx;
			horHead = 0;
			horTail = 0;
			verHead = 0;
			verTail = 0;
			extraIdx = -1;
			fTypRow = 0;
			hasSubs = false;
			subArr.clear();
			rowInfoArr.clear();
			colInfoArr.clear();
			mcColInfoArr.clear();
		}

		//------------------------------------------------------------------

		private void setTabData(ITableData tableData)
		{
			clear();
			this.tableData = tableData;
			allData.clear();
		}

		//------------------------------------------------------------------

		private void setData(IntArray data)
		{
			clear();
			allData.clear();
			allData.addAll(data);
		}

		//------------------------------------------------------------------

		private void delCrit(short critIdx)
		{
			// Sub-tables start at the criterion after endIdx, so deleting up to endIdx + 1
			// discards them. Deeper deletions are passed on to the sub-tables.
			if (critIdx <= endIdx + 1)
			{
				subArr.clear();
				hasSubs = false;
			}
			if (critIdx <= endIdx)
			{
				if (verData != null)
				{
					if (verData.critIdx == critIdx)
						verData = null;
					else
						dimDel(verData, critIdx);
				}
				if (horData != null)
				{
					if (horData.critIdx == critIdx)
						horData = null;
					else
						dimDel(horData, critIdx);
				}
				// This table now ends just before the deleted criterion.
				endIdx = (short)(critIdx - 1);
			}
			else
			{
				TBTableGenData subTab;
				Iterator<TBTableGenData> subIter = subArr.getIterator();

				while (subIter.hasNext())
				{
					subTab = subIter.next();
					subTab.delCrit(critIdx);
				}
			}
		}

		//------------------------------------------------------------------

		private TabMatrixData.TabRowEle fillRowEle(int row, int col, boolean multiCol)
		{
			// Builds one cell. With multiCol, col is a multicolumn index mapped to its column
			// through rIdx.
			int rCol = col;							// replaced col for colInfo, same as col in single column
			boolean process = false;				// nothing to process yet
			IntArray rowData = null;				// row data with or without empty entry for processing
			IntArray colData = null;				// column data with or without empty entry for processing
			IntArray data = null;					// row or column data, pointer to rowData or colData
			IntArray altArr = null;					// alternate array -> if function, this contains the original data set
			TabMatrixData.TabRowEle rowEle;
			short extra = -1;
			int fldType = 0;
			int sortFld = 0;
			int fRole = -1;
			int tKey = 0;
			int gCol;
			TBDimInfo rowInfo = null;
			TBDimInfo colInfo = null;
			TBTableGenData subTab;
			TBMCColInfo mcColInfo = null;
			int subCol;
			int subCols;
			IntArray depArr;
			IntArray tArr;
			boolean revert;
			int rowCount = getRowCount();
			int colCount = getColCount();
			int idx;
			ShortReference depIdx;
			boolean clrData = false;

			rowEle = new TabMatrixData.TabRowEle(tableData);

			// Rows past the end take the layout of fTypRow but have their data cleared, so callers
			// get field type and role without values.
			if (row >= rowCount)
			{
				row = fTypRow;
				clrData = true;
			}
			if (row >= rowCount || col >= getMCColCount())
				return rowEle;
			if (multiCol)
			{
				mcColInfo = mcColInfoArr.get(col);
				rCol = mcColInfo.rIdx;
			}
			rowInfo = rowInfoArr.get(row);
			if (rCol < colInfoArr.size())
				colInfo = colInfoArr.get(rCol);
			// A body cell of a split table is delegated to the sub-table of its row and column
			// leaf.
			if (hasSubs && rowInfo.isBody && colInfo != null && colInfo.isBody)
			{
				gCol = rCol;
				subTab = getSubTab(rowInfo.eIdx, colInfo.eIdx);
				if (subTab == null)
					return rowEle;
				if (mcColInfo != null)
				{
					subCol = mcColInfo.subIdx;
					subCols = subTab.getMCColCount();
				}
				else
				{
					subCol = colInfo.subIdx;
					subCols = subTab.getColCount();
				}
				// This sub-table has fewer columns than the column line. The cell takes its layout
				// from the widest sub-table of the column line and stays empty.
				if (subCol >= subCols)
				{
					clrData = true;
					if (multiCol)
						idx = colInfo.mcMaxIdx;
					else
						idx = colInfo.maxIdx;
					subTab = getSubTab(idx, colInfo.eIdx);
				}
				if (subTab != null)
					rowEle = subTab.fillRowEle(rowInfo.subIdx, subCol, multiCol);
				// Outside extra rows, and in the first column, the master comes from the column
				// line.
				if (rowInfo.extra < 0 || col == 0)
					rowEle.fldMaster = colInfo.master;
				rowEle.isBody = true;

				// group is taken from first column of the body column line
				gCol = rCol;
				// Walk back to the first column of this body column line; its group is added to
				// the sub-table's own group.
				while (gCol > 0 && colInfoArr.get(gCol - 1).isBody && colInfoArr.get(gCol - 1).eIdx == colInfo.eIdx)
					gCol--;
				rowEle.group += colInfoArr.get(gCol).group;
				if (clrData)
				{
					rowEle.data.clear();
					rowEle.altData.clear();
				}
				return rowEle;
			}

			// Extra rows fill only their criterion's own fields, so the column count is replaced
			// by that criterion's field count.
			if (rowInfo.extra >= 0 && rowInfo.subIdx == 0)
			{
				extra = rowInfo.extra;
				colCount = getMatrix().getCritFldCount(extra);
			}
			if (rowInfo.extra < 0 && colInfo != null)
			{
				rowEle.fldMaster = colInfo.master;
				rowEle.isBody = colInfo.isBody;
			}
			// Extra rows always use group 5.
			if (extra >= 0)
				rowEle.group = 5;
			else
			if (colInfo != null)
				if (!rowInfo.isBody && colInfo.isBody)
					rowEle.group = 100 * colInfo.crefArr.get(rowInfo.cIdx).total + 1;
				else
					rowEle.group = colInfo.group;
			if (col >= colCount)
				return rowEle;

			//----------------------------- determine data arrays -----------------------------------

			// now we may have all data references
			if (extra >= 0)
				rowData = rowInfo.crefArr.get(extra).dataArr;
			else
			{
				// combine array data for normal table body
				if (rowInfo.isBody && (!hasSubs || rowInfo.subIdx == 0))
				{
					// Without a vertical series criterion the body uses all rows of this table.
					if (vcIdx < 0)
						rowData = allData;
					else
					if (colInfo != null)
						if (colInfo.isBody)
							rowData = rowInfo.crefArr.get(vcIdx).dataArr;
						else
						if (rowInfo.subIdx == 0)
							rowData = rowInfo.crefArr.get(colInfo.cIdx).dataArr;
				}
				if (colInfo != null && colInfo.isBody && (!hasSubs || colInfo.subIdx == 0))
				{
					if (hcIdx < 0)
						colData = allData;
					else
					if (rowInfo.isBody)
						colData = colInfo.crefArr.get(hcIdx).dataArr;
					else
					if (rowInfo.subIdx == 0)
						colData = colInfo.crefArr.get(rowInfo.cIdx).dataArr;
				}
			}
			// No cell value without row or column data; the cell stays empty apart from its group
			// and master.
			if (rowData != null || colData != null)
			{
				if (extra >= 0)
				{
					tKey = rowInfo.crefArr.get(extra).key;
					altArr = rowInfo.crefArr.get(extra).dataArr;
					fldType = getMatrix().getCritField(extra, col);
					// Only list fields have a sort field.
					if (fldType < TAB_EMPTYFLD)
						sortFld = getMatrix().getCritFldSort(extra, col);
					fRole = getMatrix().getCritFldRole(extra, col);
					data = rowData;
					process = true;
					rowEle.isExtra = true;
				}
				else
				{
					if (rowInfo.isBody && colInfo != null)
					{
						if (rowEle.isBody)
						{
							// aggregate and display criteria
							depIdx = new ShortReference();
							// The dependent field is taken from the sub row and sub column index
							// within the body cell.
							fldType = getMatrix().getDepField((short)rowInfo.subIdx, (short)colInfo.subIdx, depIdx);
							if (fldType != 0)
							{
								depArr = new IntArray();
								fRole = getMatrix().getDepRole((short)rowInfo.subIdx, (short)colInfo.subIdx);
								if (fldType < TAB_EMPTYFLD)
								{
									sortFld = getMatrix().getDepFldSort(depIdx.get());
									fldType = -fldType - 2;
									rowEle.isList = true;
								}

								if (rowData != null)
								{
									// Summarizable fields keep all rows of the section; others are
									// reduced to their distinct groups.
									tArr = rowData.section(colData);
									if (tableData.maySummarize(fldType))
										depArr = tArr;
									else
										depArr = tableData.getGroups(tArr, fldType);
								}

								// Sorting by the field itself skips the ordering but still honours
								// a descending sign. Example: sort -5 on field 5 only reverses.
								if (sortFld != 0 && depArr.size() > 1)
								{
									revert = false;
									if (sortFld < 0)
									{
										revert = true;
										sortFld = -sortFld;
									}
									if (sortFld != fldType)
										tableData.oderBy(depArr, sortFld);
									if (revert)
										depArr.reverse();
								}

								rowEle.data.addAll(depArr);
							}
						}
						else
						if (rowInfo.subIdx == 0)
						{
							// here we have to add row tree function values evtl. followed by other functions of column
							tKey = rowInfo.crefArr.get(colInfo.cIdx).key;
							altArr = rowInfo.crefArr.get(colInfo.cIdx).dataArr;
							fldType = colInfo.fldType;
							if (fldType < TAB_EMPTYFLD)
								sortFld = getMatrix().getCritFldSort(colInfo.cIdx, colInfo.fIdx);
							fRole = getMatrix().getCritFldRole(colInfo.cIdx, colInfo.fIdx);

							data = rowData;
							process = true;
						}
					}
					else
					if (colInfo != null && colInfo.isBody && colInfo.subIdx == 0)
					{
						// here we have to add column tree function values evtl. followed by other functions of row
						tKey = colInfo.crefArr.get(rowInfo.cIdx).key;
						altArr = colInfo.crefArr.get(rowInfo.cIdx).dataArr;
						fldType = rowInfo.fldType;
						if (fldType < TAB_EMPTYFLD)
							sortFld = getMatrix().getCritFldSort(rowInfo.cIdx, rowInfo.fIdx);
						fRole = getMatrix().getCritFldRole(rowInfo.cIdx, rowInfo.fIdx);

						data = colData;
						process = true;
					}
				}
			}
			if (process)
			{
				//----------------------------- finally show field -----------------------------------
				if (tKey != 0)
				{
					// A key of 0 means no value at this position, and the field type is reset to
					// 0.
					if (fldType < TAB_EMPTYFLD)
					{
						fldType = -fldType - 2;
						rowEle.isList = true;
						if (tableData.maySummarize(fldType))
							tArr = data;
						else
						{
							tArr = tableData.getGroups(data, fldType);

							if (sortFld != 0 && tArr.size() > 1)
							{
								revert = false;
								if (sortFld < 0)
								{
									revert = true;
									sortFld = -sortFld;
								}
								if (sortFld != fldType)
									tableData.oderBy(tArr, sortFld);
								if (revert)
									tArr.reverse();
							}
						}
						rowEle.data.addAll(tArr);
					}
					else
					{
						// Single value cells show the key; altData holds the criterion's other
						// data entries without the key, and only when there is more than one.
						rowEle.data.add(tKey);
						if (altArr != null && altArr.size() > 1)
						{
							rowEle.altData.addAll(altArr);
							idx = rowEle.altData.find(tKey);
							if (idx >= 0)
								rowEle.altData.removeByIndex(idx);
						}
					}
				}
				else
					fldType = 0;
				// All fields of an extra row except the last join with their right neighbour.
				if (extra >= 0 && col + 1 < colCount)
					rowEle.joinHor = true;
			}
			// Empty cells carry no role, and then the master falls back to -1.
			if (fldType == 0)
				fRole = -1;
			rowEle.fldType = fldType;
			rowEle.fldRole = fRole;
			if (rowEle.fldMaster == -1)
				rowEle.fldMaster = fRole;
			// Clearing comes last so type, role, master and group are kept.
			if (clrData)
			{
				rowEle.data.clear();
				rowEle.altData.clear();
			}
				
			return rowEle;
		}

		//------------------------------------------------------------------

		private boolean maySort(short critIdx, int fldType)
		{
			boolean ret = false;
			TBTableGenData subTab;
			Iterator<TBTableGenData> subIter;

			if (critIdx >= startIdx && critIdx <= endIdx)
			{
				if ((getMatrix().getCritParam(critIdx).flags & 0x10) != 0)
					ret = maySort(critIdx, fldType, verData);
				else
					ret = maySort(critIdx, fldType, horData);
			}
			else
			{
				subIter = subArr.getIterator();
				while (subIter.hasNext())
				{
					subTab = subIter.next();
					ret = subTab.maySort(critIdx, fldType);
					if (ret)
						break;
				}
			}
			return ret;
		}

		//------------------------------------------------------------------

		private boolean isParallel(short critIdx, int fldType)
		{
			boolean ret = true;
			TBTableGenData subTab;
			Iterator<TBTableGenData> subIter;

			// fldType 0 is always parallel.
			if (fldType != 0)
			{
				if (critIdx >= startIdx && critIdx <= endIdx)
				{
					if ((getMatrix().getCritParam(critIdx).flags & 0x10) != 0)
						ret = isParallel(critIdx, fldType, verData);
					else
						ret = isParallel(critIdx, fldType, horData);
				}
				else
				{
					subIter = subArr.getIterator();
					while (subIter.hasNext())
					{
						subTab = subIter.next();
						ret = subTab.isParallel(critIdx, fldType);
						if (!ret)
							break;
					}
				}
			}
			return ret;
		}

		//------------------------------------------------------------------

		private IntArray getDepMult(IntArray depArr)
		{
			IntArrRef dimArr1;
			IntArrRef dimArr2;
			IntArray depMult = new IntArray();
			TBDimData dimData1;
			TBDimData dimData2;
			TBDimData tDimData;
			TBTableGenData subTab;
			Iterator<TBTableGenData> subIter;
			int dimCnt1;
			int dimCnt2;
			int idx;
			int idx2;
			int idx3;
			int tField;
			IntArray tMult;
			IntArray section;
			IntArray tArr;
			boolean hasMult = false;

			if (hasSubs)
			{
				subIter = subArr.getIterator();
				while (subIter.hasNext() && depArr.size() > 0)
				{
					subTab = subIter.next();
					tMult = subTab.getDepMult(depArr);
					depMult.addAll(tMult);
				}
			}
			else
			{
				dimArr1 = new IntArrRef();
				dimArr2 = new IntArrRef();
				dimData1 = horData;
				dimData2 = verData;
				dimCnt1 = dimFields(dimData1);
				dimCnt2 = dimFields(dimData2);
				
				// the dimension with more fields is iterated outside
				if (dimCnt2 > dimCnt1)
				{
					// Swap so the dimension with more leaves drives the outer loop.
					tDimData = dimData1;
					idx = dimCnt1;
					dimCnt1 = dimCnt2;
					dimCnt2 = idx;
					dimData1 = dimData2;
					dimData2 = tDimData;
				}
				for (idx = 0; idx < dimCnt1 && depArr.size() > 0; idx++)
				{
					dimArr(dimData1, idx, dimArr1);
					if (dimArr1.get() != null && dimArr1.get().size() > 1)
					{
						for (idx2 = 0; idx2 < dimCnt2 && depArr.size() > 0; idx2++)
						{
							dimArr(dimData2, idx2, dimArr2);
							if (dimArr2.get() != null && dimArr2.get().size() > 1)
							{
								hasMult = true;
								section = dimArr1.get().section(dimArr2.get());
							}
							else
								section = null;
							// Scan backwards so removing a found field does not skip the next one.
							// Fields removed from depArr are not tested again in later cells or
							// sub-tables.
							if (section != null && section.size() > 1)
								for (idx3 = depArr.size() - 1; idx3 >= 0; idx3--)
								{
									// a field with more than one value in the section is multiline
									tField = depArr.get(idx3);
									tArr = tableData.getGroups(section, tField);
									if (tArr.size() > 1)
									{
										depMult.add(tField);
										depArr.removeByIndex(idx3);
									}
								}
						}
						// The inner cells do not depend on the outer index. If none of them holds
						// more than one row, no section can, so the scan stops after the first
						// outer cell with several rows.
						if (!hasMult)
							break;
					}
				}
			}
			return depMult;
		}

		//------------------------------------------------------------------

		private void addCrit(short critIdx)
		{
			IntArrRef rowArr;
			IntArrRef colArr;
			IntArray section;
			TBTableGenData subTab;

			// A criterion with flag 0x80, other than this table's first criterion, splits the
			// table into sub-tables. Once split, all later criteria go into every sub-table.
			if (!hasSubs &&
				critIdx > startIdx &&
				(getMatrix().getCritParam(critIdx).flags & 0x80) != 0)
			{
				rowArr = new IntArrRef();
				colArr = new IntArrRef();
				int rowCount = dimFields(verData);
				int colCount = dimFields(horData);
				int tempRowIdx;
				int tempColIdx;
				
				for (tempRowIdx = 0; tempRowIdx < rowCount; tempRowIdx++)
				{
					dimArr(verData, tempRowIdx, rowArr);
					for (tempColIdx = 0; tempColIdx < colCount; tempColIdx++)
					{
						dimArr(horData, tempColIdx, colArr);
						section = rowArr.get().section(colArr.get());
						// One sub-table per pair of row leaf and column leaf, holding the section
						// of their data. Example: 2 row leaves and 3 column leaves give 6
						// sub-tables.
						subTab = new TBTableGenData(tabMatGen, critIdx, tempRowIdx, tempColIdx);
						subTab.setTabData(tableData);
						subTab.setData(section);
						subArr.add(subTab);
					}
				}
				hasSubs = true;
			}
			if (hasSubs)
			{
				Iterator<TBTableGenData> subIter = subArr.getIterator();

				while (subIter.hasNext())
				{
					subTab = subIter.next();
					subTab.addCrit(critIdx);
				}
			}
			else
			{
				if ((getMatrix().getCritParam(critIdx).flags & 0x10) != 0)
				{
					if (verData == null)
					{
						verData = new TBDimData();
						verData.critIdx = critIdx;
					}
					addCrit(verData, critIdx, allData);
				}
				else
				{
					if (horData == null)
					{
						horData = new TBDimData();
						horData.critIdx = critIdx;
					}
					addCrit(horData, critIdx, allData);
				}
			}
		}

		//------------------------------------------------------------------

		private int addFields(int rowIdx, TabMatrixData.TabMatrixRow tmRow)
		{
			TabMatrixData.TabRowEle rowEle;
			TBDimInfo rowInfo;
			TBDimInfo colInfo;
			TBTableGenData subTab;
			int count = 0;
			int maxCount;
			int startCol;
			int subCount;
			int tempColIdx;
			int numCols;
			
			// Appends the elements of one row and returns how many were added; sub-tables append
			// theirs directly to tmRow.
			if (rowIdx < getRowCount())
			{
				int colCount = getColCount();
				rowInfo = rowInfoArr.get(rowIdx);
				if (hasSubs && rowInfo.isBody)
				{
					// fill body recursively
					for (tempColIdx = 0; tempColIdx < colCount; tempColIdx++)
					{
						colInfo = colInfoArr.get(tempColIdx);
						subCount = 0;
						
						// fill only from first sub column
						if (colInfo.isBody && colInfo.subIdx == 0)
						{
							subTab = getSubTab(rowInfo.eIdx, colInfo.eIdx);
							maxCount = colInfo.maxSub;
							startCol = tmRow.getEleCount();
							if (subTab != null)
							{
								// Only the first sub column of a body column line delegates; the
								// following sub columns are skipped by maxSub.
								subCount = subTab.addFields(rowInfo.subIdx, tmRow);
								for (int idx = 0; idx < subCount; idx++)
								{
									rowEle = tmRow.getRowEle(startCol + idx);
									rowEle.isBody = true;
									if (idx == 0)
										rowEle.fldMaster = colInfo.master;
								}
								
								count += subCount;
								if (subCount > maxCount)
									subCount = maxCount;
								if (subCount > 0)
									tempColIdx += subCount - 1;
							}
						}
						// Where no sub-table supplied elements, a single cell is filled here.
						if (subCount == 0)
						{
							rowEle = fillRowEle(rowIdx, tempColIdx, false);
							tmRow.addEle(rowEle);
							count++;
						}
					}
				}
				else
				{
					if (rowInfo.extra >= 0)
						// extra field rows only fill the fields of their criterion
						numCols = getMatrix().getCritFldCount(rowInfo.extra);
					else
						numCols = colCount;
					for (tempColIdx = 0; tempColIdx < numCols; tempColIdx++)
					{
						rowEle = fillRowEle(rowIdx, tempColIdx, false);
						tmRow.addEle(rowEle);
						count++;
					}
					// Pad an extra row with empty elements up to the column count.
					for (; tempColIdx < colCount; tempColIdx++)
					{
						rowEle = new TabMatrixData.TabRowEle(tableData);
						tmRow.addEle(rowEle);
						count++;
					}
				}
			}
			return count;
		}

		//------------------------------------------------------------------

		private TabMatrixData getMatrixData()
		{
			int tabRow;
			TabMatrixData matrixData = new TabMatrixData(tableData.getTabGenHelper());
			TabMatrixData.TabMatrixRow tmRow;
			TBDimInfo rowInfo;
			int tempRowIdx;
			int tempRowCount = getRowCount();
			int critIdx;
			int flags;

			matrixData.colCount = getColCount();
			matrixData.headCols = horHead;
			matrixData.tailCols = horTail;
			matrixData.verCount = getVerCount();
			matrixData.horCount = getHorCount();
			for (tempRowIdx = 0; tempRowIdx < tempRowCount; tempRowIdx++)
			{
				rowInfo = rowInfoArr.get(tempRowIdx);
				// Head rows keep their position and tail rows follow the heads. Body rows get
				// indices from verHead + verTail upwards, raised by one for each vertical
				// non-extra criterion that has no key in this row, or by that criterion count plus
				// the extra index for extra rows. Example: verHead 1, verTail 2 and 10 rows map
				// row 0 to 0, rows 8 and 9 to 1 and 2, and body rows to 3 or higher.
				if (tempRowIdx >= verHead && tempRowIdx < tempRowCount - verTail)
				{
					// table body needs special table row index in final table
					tabRow = verHead + verTail;		// place for matrix detail -> only table rows here
					if (rowInfo.extra < 0)
					{
						if (!hasSubs || rowInfo.subIdx == 0)
							if (verData != null)
								for (critIdx = 0; critIdx < getMatrix().getCritCount(); critIdx++)
								{
									flags = getMatrix().getCritParam(critIdx).flags;
									if ((flags & 0x10) != 0 && (flags & 0x40) == 0)
										if (rowInfo.crefArr.get(critIdx).key == 0)
											tabRow++;
								}
					}
					else
					{
						for (critIdx = 0; critIdx < getMatrix().getCritCount(); critIdx++)
						{
							flags = getMatrix().getCritParam(critIdx).flags;
							if ((flags & 0x10) != 0 && (flags & 0x40) == 0)
								tabRow++;
						}
						tabRow += rowInfo.extra;
					}
				}
				else
					if (tempRowIdx < verHead)
						tabRow = tempRowIdx;
					else
						tabRow = tempRowIdx + verHead + verTail - tempRowCount;
					
				tmRow = new TabMatrixData.TabMatrixRow(tabRow);
				tmRow.isBody = rowInfo.isBody;
				tmRow.master = rowInfo.master;
				tmRow.rowType = rowInfo.maxRole;
				if (rowInfo.extra >= 0)
					tmRow.isExtra = true;
				matrixData.rowArr.add(tmRow);
				addFields(tempRowIdx, tmRow);
			}
			return matrixData;
		}

		//------------------------------------------------------------------

		private boolean isHomogen()
		{
			Iterator<TBTableGenData> subIter;
			int eRows;
			int eCols;
			int rowIdx;
			int colIdx;
			TBTableGenData subTab1;
			TBTableGenData subTab2;

			// Sub-tables in the same row leaf must agree on row masters, and those in the same
			// column leaf on column masters.
			if (hasSubs)
			{
				subIter = subArr.getIterator();
				while (subIter.hasNext())
				{
					subTab1 = subIter.next();
					if (!subTab1.isHomogen())
						return false;
				}

				eRows = dimFields(verData);
				eCols = dimFields(horData);
				for (rowIdx = 0; rowIdx < eRows; rowIdx++)
				{
					subTab1 = null;
					for (colIdx = 0; colIdx < eCols; colIdx++)
					{
						if (subTab1 == null)
							subTab1 = getSubTab(rowIdx, colIdx);
						else
						{
							subTab2 = getSubTab(rowIdx, colIdx);
							if (subTab2 != null)
								if (!subTab1.rowsEqual(subTab2))
									return false;
						}
					}
				}
				for (colIdx = 0; colIdx < eCols; colIdx++)
				{
					subTab1 = null;
					for (rowIdx = 0; rowIdx < eRows; rowIdx++)
					{
						if (subTab1 == null)
							subTab1 = getSubTab(rowIdx, colIdx);
						else
						{
							subTab2 = getSubTab(rowIdx, colIdx);
							if (subTab2 != null)
								if (!subTab1.columnsEqual(subTab2))
									return false;
						}
					}
				}
			}
			return true;
		}
	}

	//------------------------------------------------------------------

	/**
	 * Default constructor
	 */
	public TabMatrixGen()
	{
		// getBundle throws when no bundle is found, so matGenRes is null only after the exception.
		// The German or the English class is then used directly.
		ResourceBundle matGenRes = null;

		tableData = null;
		tableMatrix = new TableMatrix();
		listText = "%s list";
		summText = "%s summ";
		ascSort = " up";
		descSort = " down";
		fldNone = "none";
		fldEmpty = "empty";
		fldBody = "body";
		fieldText = new LBArray();
		tableGenData = null;
		depInit = false;
		depMult = new IntArray();
		depSort = new IntArray();

    	// matGenRes stays null if no resources can be loaded; use internal resources then
		try
		{
			matGenRes = ResourceBundle.getBundle("com.drasalor.lago.lfc.tablegen.TabMatrixGen$MatGenRes", Locale.getDefault());
        }
		catch(Exception e)
		{
        }
        if (matGenRes == null)
        {
        	if (Locale.getDefault().getLanguage().startsWith("de"))
        		matGenRes = new MatGenRes_de();
    		else
    			matGenRes = new MatGenRes();
        }
		// The texts set above are always replaced by the resource.
		listText = matGenRes.getString(LIST_TEXT);
		summText = matGenRes.getString(SUMM_TEXT);
		ascSort = matGenRes.getString(SORT_ASC);
		descSort = matGenRes.getString(SORT_DESC);
		fldNone = matGenRes.getString(FLD_NONE);
		fldEmpty = matGenRes.getString(FLD_EMPTY);
		fldBody = matGenRes.getString(FLD_BODY);
	}

	//------------------------------------------------------------------

	/**
	 * Return the text of given field type.
	 *
	 * The summarization or list text is added to the field name and returned.<br/>
	 *
	 * @param fldType Field type needed
	 * @return Corresponding text, depending on language
	 */
	public String getFieldName(int fldType)
	{
		String name = "";
		int idx;
		boolean list = false;

		// List fields get the list text, or the sum text when the data can summarize the field;
		// unknown field types give an empty name.
		if (fldType < TAB_EMPTYFLD)
		{
			list = true;
			fldType = -fldType - 2;
		}
		idx = fieldText.findKey(fldType);
		if (idx >= 0)
		{
			name = fieldText.getName(idx);
			if (list)
			{
				if (tableData != null && tableData.maySummarize(fldType))
					name = summText.replace("%s", name);
				else
					name = listText.replace("%s", name);
			}
		}
		return name;
	}

	//----------------------------------------------------------------------
	// addSortField
	//
	/**
	 * Adds information for sort and sort direction to an array.
	 *
	 * internal helper for creating sort arrays
	 *
	 * @param fldType Field type to process
	 * @param lbArray Array the information will be added
	 * @param special Whether field is special for the calling method (puts field onto index 0)
	 */
	private void addSortField(int fldType, LBArray lbArray, boolean special)
	{
		String name;
		String tStr;

		// Field 0 gets no direction suffix and no descending entry. A field f > 0 adds ascending
		// under key f, or under 0 when special, and descending under -f.
		if (fldType < 0)
			throw new IllegalArgumentException("field type must be >= 0");
		name = getFieldName(fldType);
		tStr = name;
		if (fldType > 0)
			tStr += ascSort;
		if (special)
			lbArray.add(0, tStr);
		else
			lbArray.add(fldType, tStr);
		if (fldType > 0)
		{
			tStr = name + descSort;
			lbArray.add(-fldType, tStr);
		}
	}

	//----------------------------------------------------------------------
	// fillRowEle
	//
	private TabMatrixData.TabRowEle fillRowEle(int row, int col)
	{
		TabMatrixData.TabRowEle rowEle;

		// Without a generator an empty element is returned.
		if (tableGenData != null)
			rowEle = tableGenData.fillRowEle(row, col, true);
		else
			rowEle = new TabMatrixData.TabRowEle(tableData);
		return rowEle;
	}

	//----------------------------------------------------------------------

	/**
	 * Reset table matrix to initial values.
	 *
	 * Reset tableMatrix table matrix calculations. Needs to be called before changing
	 * criteria or fields of table matrix tables.
	 **/
	private void reset()
	{
		// Must be called before criteria or fields change; the cached dependent fields are rebuilt
		// on the next request.
		tableMatrix.clear();
		if (tableGenData != null)
			tableGenData.clear();
		depMult.clear();
		depInit = false;
	}

	//------------------------------------------------------------------

	/************************************************************************/
	/*																		*/
	/*						table matrix generation parameter method block		*/
	/*																		*/
	/************************************************************************/
	
	/**
	 * Return the text at table row/column position (with MC support).
	 *
	 * @param rowIdx Table row index
	 * @param colIdx Table multicolumn index
	 * @return Text of the table element
	 **/
	public String getFieldText(int rowIdx, int colIdx)
	{
		TabMatrixData.TabRowEle rowEle;
		String text;

		rowEle = fillRowEle(rowIdx, colIdx);

		text = rowEle.getText();
		return text;
	}

	/**
	 * Return the total number of rows of the table matrix.
	 *
	 * @return Number of rows
	 */
	public int getRowCount()
	{
		if (tableGenData != null)
			return tableGenData.getRowCount();
		return 0;
	}

	/**
	 * Return the current number of vertical criterion values.
	 *
	 * @return Number of vertical criterion values or 0 when no vertical criterion exists.
	 **/
	public int getVerCount()
	{
		if (tableGenData != null)
			return tableGenData.getVerCount();
		return 0;
	}

	/**
	 * Return the current number of table columns.
	 *
	 * @return Number of columns
	 */
	public int getColCount()
	{
		if (tableGenData != null)
			return tableGenData.getColCount();
		return 0;
	}

	/**
	 * Return the number of multi-columns.
	 *
	 * @return Number of multi-columns
	 */
	public int getMCColCount()
	{
		if (tableGenData != null)
			return tableGenData.getMCColCount();
		return 0;
	}

	/**
	 * Return the current number of horizontal criterion values.
	 *
	 * @return Applicable horizontal criteria count
	 */
	public int getHorCount()
	{
		if (tableGenData != null)
			return tableGenData.getHorCount();
		return 0;
	}

	/**
	 * Return the maximum number of consecutive body columns.
	 *
	 * @return Number of consecutive body columns
	 */
	public int getBodyCount()
	{
		if (tableGenData != null)
			return tableGenData.getBodyCount();
		return 0;
	}

	/**
	 * Return the column type, including MC support.
	 *
	 * @param col Column index
	 * @return Field type, 0 for invalid column or empty field
	 */
	public int getColType(int col)
	{
		if (tableGenData != null)
			return tableGenData.getColType(col);
		return 0;
	}

	//----------------------------------------------------------------------

	/************************************************************************/
	/*																		*/
	/*						table matrix data method block					*/
	/*																		*/
	/************************************************************************/
	/**
	 * Clear the table matrix and the field data to initial values.
	 *
	 * Clear the table matrix and the field data to initial values.<br/>
	 *
	 */
	public void clear()
	{
		reset();
		tableData = null;
		fieldText.clear();
	}

	/**
	 * Decode field value to a generalized form.
	 *
	 * Decodes a list field to its plain field, other values are returned unchanged.
	 *
	 * @param field The field to decode
	 * @return Decoded field value
	 */
	public static int decodeField(int field)
	{
		// Example: -7 becomes 5; -2, -1 and values from 0 up are returned unchanged.
		if (field < TAB_EMPTYFLD)
			field = -field - 2;
		return field;
	}

	/**
	 * Decode sort criterion to a generalized form.
	 *
	 * Decodes a given value as for sort criterion.
	 *
	 * @param sortField The sort value to decode
	 * @return 0 for none, other values as positive value
	 */
	public static int decodeSort(int sortField)
	{
		if (sortField < 0)
			sortField = -sortField;
		return sortField;
	}

	/**
	 * Return true, if table matrix is valid for viewer.
	 *
	 * Return true, if table matrix is valid for viewer (calling method).<br/>
	 *
	 * @return Completely defined, valid matrix or not
	 */
	public boolean isValid()
	{
		return tableMatrix.isValid();
	}

	/**
	 * Apply selection to table data.
	 *
	 * Apply selection to table data. This resets the table matrix.<br><br>
	 *
	 * @param selField Selection field to use, 0=complete data set
	 * @param selKey Selection value to use
	 * @throws ComoException Error number TAB_SELEMPTY
	 *
	 **/
	public void setSelection(int selField, int selKey) throws ComoException
	{
		IntArray data;

		if (tableData == null)
			throw new IllegalArgumentException("Selection is only possible with data source set");
		reset();
		// The generator is created once, rooted at criterion 0, and reused afterwards.
		if (tableGenData == null)
			tableGenData = new TBTableGenData(this, (short)0, 0, 0);
		tableGenData.setTabData(tableData);
		data = tableData.getSelRows(selField, selKey);
		// After an empty selection the generator holds no rows.
		if (data == null || data.isEmpty())
			throw new ComoException("Selection result is empty", ErrorType.TAB_SELEMPTY);
		tableGenData.setData(data);
	}

	/**
	 * Set table data without any selection.
	 *
	 * Set table data without any selection.<br/><br>
	 * @param tableData The data source to use
	 * @throws ComoException Error number TAB_NODATA
	 *
	 **/
	public void setData(ITableData tableData) throws ComoException
	{
		clear();
		this.tableData = tableData;
		if (this.tableData != null)
		{
			if (tableData.rowCount() == 0)
				throw new ComoException("Table data source is empty", ErrorType.TAB_NODATA);
			// Adds the special keys 0 for none, -1 for the table body and TAB_EMPTYFLD for the
			// empty field to the field list.
			fieldText = this.tableData.getColArr();
			fieldText.add(0, fldNone);
			fieldText.add(-1, fldBody);
			fieldText.add(TAB_EMPTYFLD, fldEmpty);
			fieldText.setSortMode(1);
			// Start with the complete data set.
			setSelection(0, 0);
		}
	}

	/************************************************************************/
	/*																		*/
	/*						table matrix helper method block				*/
	/*																		*/
	/************************************************************************/
	/**
	 * Return a copy of the actual table matrix.
	 *
	 * Return a copy of the actual table matrix.
	 *
	 * @return Copy (TableMatrix) of actual table matrix
	 **/
	public TableMatrix getMatrix()
	{
		return tableMatrix.clone();
	}

	/**
	 * Return an array of possible criterion fields (except for empty fields)
	 *
	 * Return an array of possible criterion fields (except for empty fields)
	 *
	 * @param critIdx Index of the criterion to ask for
	 * @return Possible criterion field types
	 **/
	public LBArray getCritArr(int critIdx)
	{
		LBArray lbArr = new LBArray();
		int tFld;
		int tList = 0;
		boolean take = false;

		for (int idx = 0; idx < fieldText.size(); idx++)
		{
			// 0 is taken for all but the first criterion (so we can reset field)
			tFld = fieldText.getKey(idx);
			// Negative keys (body, empty) are never offered. 0 is offered for all but the first
			// criterion, and only fields not used by an earlier criterion, plain or as a list,
			// pass.
			take = tFld > 0;
			if (take)
				tList = -tFld - 2;
			for (int idx2 = 0; take && idx2 < critIdx; idx2++)
				if (tableMatrix.getCritParam(idx2).field == tFld ||
					tableMatrix.findCritField(idx2, tFld) >= 0 ||
					tableMatrix.findCritField(idx2, tList) >= 0)
					take = false;
			if (tFld == 0)
				take = critIdx > 0;
			if (take)
				lbArr.add(tFld, getFieldName(tFld));
		}
		lbArr.sort(3);
		return lbArr;
	}

	/**
	 * Return an array of possible criterion sort fields
	 *
	 * Return an array of possible criterion sort fields with ascending/descending<br/><br>
	 *
	 * @param critIdx Criterion index, 0 for basic criterion
	 * @param oldField Old sort field to keep in list, 0 if not actual
	 * @return Possible sort types
	 **/
	public LBArray getSortArr(int critIdx, int oldField)
	{
		LBArray lbArr = new LBArray();
		int tFld;
		int cFld;

		cFld = tableMatrix.getCritParam(critIdx).field;
		// Sort fields are offered only if the criterion has more than one value somewhere, and
		// each field must split it into more than one group. The criterion field itself is always
		// added.
		if (tableGenData.maySort((short)critIdx, 0))
		{
			for (int idx = 0; idx < fieldText.size(); idx++)
			{
				tFld = fieldText.getKey(idx);
				if (tFld > 0 && tableData.maySort(tFld) && tableGenData.maySort((short)critIdx, tFld))
					addSortField(tFld, lbArr, false);
			}
		}

		// keep old field in list
		if (lbArr.findKey(oldField) < 0 && oldField != cFld)
		{
			if (oldField < 0)
				oldField = -oldField;
			if (fieldText.findKey(oldField) >= 0)
				addSortField(oldField, lbArr, false);
		}

		// add base sort field always
		if (lbArr.findKey(cFld) < 0)
			lbArr.add(cFld, getFieldName(cFld));
		lbArr.sort(3);
		return lbArr;
	}

	/**
	 * Return an array of possible parallel fields
	 *
	 * Return an array of possible parallel fields
	 *
	 * @param critIdx Index of the criterion to ask for
	 * @return Possible field types of both row/column field values parallel and unique
	 **/
	public LBArray getParArr(int critIdx)
	{
		LBArray lbArr = new LBArray();
		int tFld;
		int tList = 0;
		boolean take = false;

		for (int idx = 0; idx < fieldText.size(); idx++)
		{
			tFld = fieldText.getKey(idx);
			// Only fields with a head are candidates. Parallel fields are offered plain, others as
			// a list if the data allows lists.
			if (tFld > 0 && tableData.hasHead(tFld))
			{
				take = true;
				tList = -tFld - 2;
				for (int idx2 = 0; take && idx2 < critIdx; idx2++)
					if (tableMatrix.getCritParam(idx2).field == tFld ||
						tableMatrix.findCritField(idx2, tFld) >= 0 ||
						tableMatrix.findCritField(idx2, tList) >= 0)
						take = false;
				if (take)
					// best order: parallel, list for parallel
					if (tableGenData.isParallel((short)critIdx, tFld))
						lbArr.add(tFld, getFieldName(tFld));
					else
					if (tableData.mayList(tFld))
						lbArr.add(tList, getFieldName(tList));
			}
		}
		// Key 0 stands for the empty field here.
		lbArr.add(0, getFieldName(TAB_EMPTYFLD));
		lbArr.sort(3);
		return lbArr;
	}

	//----------------------------------------------------------------------
	// initDepMult
	//
	private void initDepMult()
	{
		IntArray abhArr = new IntArray();
		IntArray sortArr = new IntArray();
		int tFld;
		int tList = 0;
		int idx;
		int idx2;
		boolean takeAbh = false;
		boolean takeSort = false;

		// The result is cached until reset.
		if (depInit)
			return;
		depMult.clear();
		depSort.clear();
		if (tableData == null || tableMatrix.getCritCount() == 0)
		{
			depInit = true;
			return;
		}
		for (idx = 0; idx < fieldText.size(); idx++)
		{
			tFld = fieldText.getKey(idx);
			takeAbh = false;
			takeSort = false;
			// Printable fields are checked for multiple values. Sort-only fields are checked for
			// sorting; they need no criterion check.
			if (tFld > 0)
				if (tableData.mayPrint(tFld))
				{
					takeAbh = true;
					tList = -tFld - 2;
				}
				else
				if (tableData.maySort(tFld))
					takeSort = true;

			// check take
			for (idx2 = 0; takeAbh && idx2 < tableMatrix.getCritCount(); idx2++)
				if (tableMatrix.getCritParam(idx2).field == tFld ||
					tableMatrix.findCritField(idx2, tFld) >= 0 ||
					tableMatrix.findCritField(idx2, tList) >= 0)
					takeAbh = false;

			// mark, if possible
			if (takeAbh)
				abhArr.add(tFld);
			if (takeSort)
				sortArr.add(tFld);
		}
		if (abhArr.size() > 0)
			depMult = tableGenData.getDepMult(abhArr);
		if (sortArr.size() > 0)
			depSort = tableGenData.getDepMult(sortArr);
		// Multi-valued printable fields that can sort are also dependent sort candidates.
		for (idx = 0; idx < depMult.size(); idx++)
		{
			tFld = depMult.get(idx);
			if (tableData.maySort(tFld))
				depSort.add(tFld);
		}
		depInit = true;
	}

	/**
	 * Return an array of possible dependent fields
	 *
	 * @return Possible dependent field types
	 */
	public LBArray getDepArr()
	{
		// Multi-valued fields are offered only in their list form, and are dropped when they
		// cannot be listed.
		LBArray lbArr = new LBArray();
		int idx;
		int idx2;
		int tFld;
		int tList = 0;
		boolean take = false;

		initDepMult();
		for (idx = 0; idx < fieldText.size(); idx++)
		{
			tFld = fieldText.getKey(idx);
			if (tFld != TAB_EMPTYFLD)
			{
				if (tFld > 0)
				{
					take = tableData.mayPrint(tFld);
					if (take)
						tList = -tFld - 2;
				}
				else
					take = false;

				// check take
				for (idx2 = 0; take && idx2 < tableMatrix.getCritCount(); idx2++)
					if (tableMatrix.findCritField(idx2, tFld) >= 0 ||
						tableMatrix.findCritField(idx2, tList) >= 0)
						take = false;

				// take according to depMult
				if (take && depMult.find(tFld) >= 0)
					if (tableData.mayList(tFld))
						tFld = tList;
					else
						take = false;

				// finally take it
				if (take)
					lbArr.add(tFld, getFieldName(tFld));
			}
		}
		lbArr.add(0, getFieldName(TAB_EMPTYFLD));
		lbArr.sort(3);
		return lbArr;
	}

	/**
	 * Return an array of possible dependent sort fields
	 *
	 * Return an array of possible dependent sort fields with ascending/descending<br/><br>
	 *
	 * @param field Dependent field to ask for
	 * @param sort Old sort field to keep in list, 0 if not available
	 * @return Possible sort types or empty if field is no list field
	 **/
	public LBArray getDepSortArr(int field, int sort)
	{
		LBArray lbArr = new LBArray();
		int tFld;

		if (field < TAB_EMPTYFLD)
		{
			initDepMult();
			field = -field - 2;
			for (int idx = 0; idx < depSort.size(); idx++)
			{
				tFld = depSort.get(idx);
				if (tableData.maySort(tFld))
					addSortField(tFld, lbArr, tFld == field);
			}
			// Plain fields get no sort list. The field's own ascending order goes under key 0 and
			// its descending order under its negative key.
			if (lbArr.findKey(-field) < 0 && fieldText.findKey(field) >= 0)
				addSortField(field, lbArr, true);

			// keep old field in list
			if (sort != 0 && lbArr.findKey(sort) < 0)
			{
				if (sort < 0)
					sort = -sort;
				if (fieldText.findKey(sort) >= 0)
					addSortField(sort, lbArr, false);
			}
			lbArr.sort(3);
		}
		return lbArr;
	}

	/**
	 * Return an array of possible parallel sort fields
	 *
	 * Return an array of possible parallel sort fields with ascending/descending<br/><br>
	 *
	 * @param critIdx Criterion index, 0 for basic criterion
	 * @param field Parallel field to ask for
	 * @param sort Old sort field to keep in list, 0 if not available
	 * @return Possible sort types of parallel field or empty if field is no list field
	 **/
	public LBArray getParSortArr(int critIdx, int field, int sort)
	{
		LBArray lbArr = new LBArray();
		int tFld = 0;

		if (field < TAB_EMPTYFLD)
		{
			initDepMult();
			field = -field - 2;
			for (int idx = 0; idx < fieldText.size(); idx++)
			{
				tFld = fieldText.getKey(idx);
				// Non-parallel fields are the ones that can order the list.
				if (tFld > 0 && tableData.maySort(tFld) &&
					!tableGenData.isParallel((short)critIdx, tFld))
					addSortField(tFld, lbArr, false);
			}
			if (lbArr.findKey(-field) < 0 && fieldText.findKey(field) >= 0)
				addSortField(field, lbArr, true);

			// keep old field in list
			if (sort != 0 && lbArr.findKey(sort) < 0)
			{
				if (sort < 0)
					sort = -sort;
				if (fieldText.findKey(sort) >= 0)
					addSortField(sort, lbArr, false);
			}
			lbArr.sort(3);
		}
		return lbArr;
	}

	/**
	 * Set one criterion in the table matrix for the generator and the matrix.
	 *
	 * An existing criterion at the index is deleted first, then the new criterion is added.<br><br>
	 *
	 * @param critIdx Criterion index 0..n
	 * @param param The criterion parameter to set, or null to delete criterion
	 *
	 **/
	private void setCritParam(int critIdx, TableMatrix.TBFldParam param)
	{
		// An existing criterion is always deleted first. A null parameter or field 0 only deletes.
		// The data source then receives the field list of all criteria.
		IntArray critArr = new IntArray();

		if (critIdx < tableMatrix.getCritCount())
		{
			tableMatrix.delCriterion(critIdx);
			if (tableGenData != null)
				tableGenData.delCrit((short)critIdx);
		}
		if (tableGenData != null && param != null && param.field != 0)
		{
			tableMatrix.setCritParam(critIdx, param);
			tableGenData.addCrit((short)critIdx);
		}
		for (int idx = 0; idx < tableMatrix.getCritCount(); idx++)
			critArr.add(tableMatrix.getCritParam(idx).field);
		tableData.setCritArr(critArr);
	}

	/**
	 * Set all fields for one criterion in the table matrix for the generator and the matrix.
	 *
	 * @param critIdx Criterion index 0..n
	 * @param fields The complete field arrangement
	 **/
	private void setCritFields(int critIdx, IntArray fields)
	{
		// set new fields
		tableMatrix.setCritFields(critIdx, fields);

		// recalculate all offsets for generator
		tableGenData.calcHeads();
	}

	/**
	 * Set all dependent fields for the generator and the matrix.
	 *
	 * The method will check the number of criteria, which have to exist for dependent fields.<br><br>
	 *
	 * @param fields The complete dependent field arrangement
	 *
	 **/
	private void setDepFields(IntArray fields)
	{
		// set new fields
		if (tableMatrix.getCritCount() == 0 && fields.size() > 0)
			throw new IllegalArgumentException("criterion count is 0");
		// Changes to dependent fields do not touch the generator.
		tableMatrix.setDepFields(fields);

		// dependent fields leave generator alone
	}

	/**
	 * Set a new table matrix.
	 *
	 * Takes the criteria, parallel and dependent fields of the given matrix as far as they fit the data.
	 *
	 * @param tableMatrix The new table matrix
	 * @param test If true, throw on the first field that does not fit
	 * @param allowList Whether list fields are accepted for their single fields
	 * @throws ComoException Error number TAB_MATNOTFIT or TAB_INHOMOGEN
	 *
	 **/
	public void setMatrix(TableMatrix tableMatrix, boolean test, boolean allowList) throws ComoException
	{
		// Applies the matrix criterion by criterion. With test set the first mismatch throws;
		// otherwise parts that do not fit are dropped and the mismatch is reported only after the
		// whole matrix is applied.
		LBArray lbArr;
		int idx;
		int idx2;
		int idx3;
		int field;
		int nField;
		int singleFld;
		int sort;
		int flags;
		TableMatrix.TBFldParam fldParam;
		IntArray tArr = new IntArray();
		boolean fit = true;
		boolean homogen = true;

		// stop, if there is no table data
		if (tableMatrix == null)
			throw new IllegalArgumentException("Table matrix must not be null");
		if (tableData == null)
			throw new IllegalArgumentException("No table data set");

		// reset matrix
		reset();

		// step by step fill dimensions
		this.tableMatrix.setAutoUpdate(tableMatrix.isAutoUpdate());
		for (idx = 0; idx < tableMatrix.getCritCount(); idx++)
		{
			fldParam = tableMatrix.getCritParam(idx);
			// Criteria stop at the first one with field 0.
			if (fldParam.field == 0)
				break;

			// check, if criterion is valid and take it
			lbArr = getCritArr(idx);
			if (lbArr.findKey(fldParam.field) < 0)
			{
				if (test)
					throw new ComoException("Criterion not possible", ErrorType.TAB_MATNOTFIT);
				fit = false;
				break;
			}
			if (!tableData.hasHead(fldParam.field))
				fldParam.flags &= ~0x20;
			// The generator is updated per criterion, since the choices for later criteria depend
			// on the earlier ones.
			setCritParam(idx, fldParam);

			// handle sort field like criterion field
			if (fldParam.sortField != 0 &&
				fldParam.sortField != fldParam.field &&
				fldParam.sortField != -fldParam.field)
			{
				lbArr = getSortArr(idx, fldParam.sortField);
				if (lbArr.findKey(fldParam.sortField) < 0)
				{
					if (test)
						throw new ComoException("Sort field not possible", ErrorType.TAB_MATNOTFIT);
					fit = false;
					fldParam.sortField = 0;
					setCritParam(idx, fldParam);
				}
			}

			// get all fields valid for user, one by one
			tArr.clear();
			lbArr = getParArr(idx);
			for (idx2 = 0; idx2 < tableMatrix.getCritFldCount(idx); idx2++)
			{
				field = tableMatrix.getCritField(idx, idx2);
				singleFld = field;
				if (allowList && field < 0)
					singleFld = -field - 2;
				// 0, the body field -1 and the criterion field are always kept; others must be
				// offered as parallel fields, plain or, with allowList, by their single field.
				if (field == 0 || field == -1 || field == fldParam.field)
					tArr.add(field);
				else
					if (lbArr.findKey(field) >= 0 || lbArr.findKey(singleFld) >= 0)
						tArr.add(field);
					else
					{
						if (test)
							throw new ComoException("Parallel field not possible", ErrorType.TAB_MATNOTFIT);
						fit = false;						// not applicable
					}
			}
			setCritFields(idx, tArr);			// finally set

			// get all parallel sort fields valid for user, one by one
			for (idx2 = 0, idx3 = 0; idx2 < tArr.size(); idx2++)
			{
				// get parallel field from table matrix and according index
				field = tArr.get(idx2);
				// tArr skips rejected fields, so idx3 walks the source matrix forward to the entry
				// matching tArr[idx2]. Example: source [a, x, b] with x rejected gives tArr [a,
				// b], and b is read from source index 2. Kept fields must appear in the source in
				// the same order.
				while (tableMatrix.getCritField(idx, idx3) != field)
					idx3++;
				if (field != 0 && field != -1 && field != fldParam.field)
				{
					// get parallel field sort and flags and set if applicable
					sort = tableMatrix.getCritFldSort(idx, idx3);
					flags = tableMatrix.getCritFldFlags(idx, idx3);

					if (field < 0)
						nField = -field - 2;
					else
						nField = field;
					// Sorting by nothing or by the field itself needs no check.
					if (sort == 0 || sort == nField || sort == -nField)
						this.tableMatrix.setCritFldParam(idx, idx2, sort, flags);
					else
					{
						lbArr = getParSortArr(idx, field, sort);
						if (lbArr.findKey(sort) < 0)
						{
							if (test)
								throw new ComoException("Parallel sort field not possible", ErrorType.TAB_MATNOTFIT);
							fit = false;					// reset sort
							sort = 0;
						}
						this.tableMatrix.setCritFldParam(idx, idx2, sort, flags);
					}
				}
				idx3++;
			}

			// make sure that all sub-criteria are homogenous
			tableGenData.setDimInfo();
			// On inhomogeneous sub-tables the criterion is removed again and the layout rebuilt.
			homogen = tableGenData.isHomogen();
			if (!homogen)
			{
				this.tableMatrix.delCriterion(idx);
				tableGenData.delCrit((short)idx);
				if (test)
					throw new ComoException("Sub tables not homogeneous", ErrorType.TAB_INHOMOGEN);
				tableGenData.setDimInfo();
				break;
			}
		}

		// if there is a dep-arrangement, rearrange
		if (this.tableMatrix.getCritCount() > 0 && tableMatrix.getDepCount() > 0)
		{
			tArr.clear();
			lbArr = getDepArr();
			for (idx = 0; idx < tableMatrix.getDepCount(); idx++)
			{
				// get all fields valid for user, one by one
				field = tableMatrix.getDepField(idx);
				singleFld = field;
				if (allowList && field < 0)
					singleFld = -field - 2;
				if (field == 0)
					tArr.add(field);
				else
					if (lbArr.findKey(field) >= 0 || lbArr.findKey(singleFld) >= 0)
						tArr.add(field);
					else
					{
						if (test)
							throw new ComoException("Dependent field not possible", ErrorType.TAB_MATNOTFIT);
						fit = false;						// not applicable
					}
			}
			setDepFields(tArr);
		}

		// get all dependent sort fields valid for user, one by one
		for (idx = 0, idx2 = 0; idx < this.tableMatrix.getDepCount(); idx++)
		{
			// get dependent field from table matrix and according index
			field = this.tableMatrix.getDepField(idx);
			// Same realignment as for parallel fields: idx2 walks the source dependent fields
			// forward to the kept field at idx.
			while (tableMatrix.getDepField(idx2) != field)
				idx2++;
			if (field != 0)
			{
				// get dependent field sort and flags and set if applicable
				sort = tableMatrix.getDepFldSort(idx2);
				flags = tableMatrix.getDepFldFlags(idx2);
				if (field < 0)
					nField = -field - 2;
				else
					nField = field;
				if (sort == 0 || sort == nField || sort == -nField)
					this.tableMatrix.setDepFldParam(idx, sort, flags);
				else
				{
					lbArr = getDepSortArr(field, sort);
					if (lbArr.findKey(sort) < 0)
					{
						if (test)
							throw new ComoException("Dependent sort field not possible", ErrorType.TAB_MATNOTFIT);
						fit = false;					// reset sort
						sort = 0;
					}
					this.tableMatrix.setDepFldParam(idx, sort, flags);
				}
			}
			idx2++;
		}

		// Rebuild the layout with the final dependent fields.
		tableGenData.setDimInfo();

		// return error when mismatch occurs
		if (!homogen)
			throw new ComoException("Sub tables not homogeneous", ErrorType.TAB_INHOMOGEN);
		if (!fit)
			throw new ComoException("Matrix not possible with this data", ErrorType.TAB_MATNOTFIT);
	}

	/**
	 * Get a new table matrix data structure.
	 *
	 * Get a new table matrix data structure filled from the current matrix.<br/>
	 *
	 * @return New table matrix data structure
	 **/
	public TabMatrixData getMatrixData()
	{
		TabMatrixData matrixData;

		if (tableData == null)
			throw new IllegalArgumentException("No table data set");
		if (!isValid())
			throw new IllegalArgumentException("Matrix definition not valid");

		// Group masters are set on the complete data only after all rows are built.
		matrixData = tableGenData.getMatrixData();
		matrixData.setGrpMaster();
		return matrixData;
	}

	/**
	 * Does the final check for the dependent sort order.
	 *
	 * Does final check of sort order arrangement.
	 **/
	public void finishDepSort()
	{
		int field;
		int sort;
		int flags;
		LBArray lbArr;

		// Removes dependent sort fields that are no longer offered for their field.
		for (int idx = 0; idx < tableMatrix.getDepCount(); idx++)
		{
			// get dependent field from table matrix and according index
			field = tableMatrix.getDepField(idx);
			sort = tableMatrix.getDepFldSort(idx);
			flags = tableMatrix.getDepFldFlags(idx);
			if (sort != 0)
			{
				lbArr = getDepSortArr(field, 0);
				if (lbArr.findKey(sort) < 0)
				{
					sort = 0;
					tableMatrix.setDepFldParam(idx, sort, flags);
				}
			}
		}
	}
}
