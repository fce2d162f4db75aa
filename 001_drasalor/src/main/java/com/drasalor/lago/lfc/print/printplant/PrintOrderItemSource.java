package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.ordering.IOrderItemSource;
import com.drasalor.common.tools.types.IntArray;

/**
 * Special <code>IOrderItemSource</code> implementation for combining order
 * creation in order list generation.
 */
public class PrintOrderItemSource implements IOrderItemSource
{
	/**
	 * Symmetric pair costs filled by addCost. Null until init, so init must come before any other
	 * call.
	 */
	private int[][] costArr = null;
	/**
	 * Number of order positions each item takes; init sets every entry to 1.
	 */
	private int[] countArr = null;
	/**
	 * Scratch buffers for minimum constraints met during one isInsOrderAllowed call, allocated on
	 * first need.
	 */
	private int[] relCheckPos = null;
	private int[] relCheckIdx = null;
	/**
	 * Sum of all item counts. The relative limits are derived from it, so counts must be added
	 * first.
	 */
	private int totalCount = 0;
	/**
	 * Positions taken by the fixed start items; stays 0 until setup runs.
	 */
	private int startCount = 0;

	/**
	 * Indexes order items, that shall appear at the start of the order list.<br>
	 * <b>No checking is done on these!</b>
	 */
	private IntArray fixFromStart = null;

	/**
	 * Indexes order items, that shall appear at the end of the order list.<br>
	 * <b>No checking is done on these!</b>
	 */
	private IntArray fixFromEnd = null;

	/**
	 * Indexes order items, that shall appear at the start of the order list,
	 * after the first item position.<br>
	 * Only one items can be set to the first position, but more items can be
	 * processed after the beginning or item, that had been made fixed.<br>
	 * <b>No checking is done on these!</b>
	 */
	private IntArray toStart = null;

	/**
	 * Indexes order items, that shall appear at the end of the order list,
	 * after the last item position.<br>
	 * Only one items can be set to the last position, but more items can be
	 * processed before the end or item, that had been made fixed.<br>
	 * <b>No checking is done on these!</b>
	 */
	private IntArray toEnd = null;

	/**
	 * Indexes order items, that need to be applied with position limits
	 * (relative to the total or starting from the start or by the end).<br>
	 * <b>No checking is done on these!</b>
	 */
	private KeyMapper relMap = null;

	/**
	 * Default constructor.
	 */
	public PrintOrderItemSource()
	{
		this.fixFromStart = new IntArray();
		this.fixFromEnd = new IntArray();
		this.toStart = new IntArray();
		this.toStart.setSortFlag(true);
		this.toEnd = new IntArray();
		this.toEnd.setSortFlag(true);
		this.relMap = new KeyMapper();
	}

	@Override
	public int getStartPattern(int[] itemArr)
	{
		// itemArr needs room for all fixed items plus two. The order is fixed start, the single
		// toStart item, the single toEnd item, then fixed end in reverse. A toStart or toEnd item is only
		// placed here when its set has exactly one entry.
		int size = 0;

		// Only add output position constrained elements
		for (int idx = 0; idx < fixFromStart.size(); idx++)
		{
			itemArr[size++] = fixFromStart.get(idx);
		}
		if (toStart.size() == 1)
		{
			itemArr[size++] = toStart.get(0);
		}
		if (toEnd.size() == 1)
		{
			itemArr[size++] = toEnd.get(0);
		}
		for (int idx = fixFromEnd.size() - 1; idx >= 0; idx--)
		{
			itemArr[size++] = fixFromEnd.get(idx);
		}

		return size;
	}

	@Override
	public int getStartPosition()
	{
		// Example: two fixed start items and one toStart item give position 3.
		int pos = fixFromStart.size();

		if (toStart.size() == 1)
		{
			pos++;
		}

		return pos;
	}

	@Override
	public int getLimitCount()
	{
		int count = fixFromStart.size() + fixFromEnd.size() + toStart.size() + toEnd.size() + relMap.size();

		return count;
	}

	@Override
	public boolean hasRelativeLimits()
	{
		if (relMap.size() > 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public int getOrderCost(int idx1, int idx2)
	{
		// Diagonal costs are rejected; pairs never passed to addCost cost 0.
		if (idx1 == idx2)
		{
			throw new IllegalArgumentException("idx1 and idx2 must differ");
		}
		return costArr[idx1][idx2];
	}

	@Override
	public int guessNextItem(IntArray itemArr)
	{
		// Priority: toStart items still in itemArr, then toEnd items, then the first remaining
		// item with a relative limit. Returns -1 when none qualifies.
		int itemIdx = -1;

		// Only add limited fields as first try
		for (int idx = 0; idx < toStart.size(); idx++)
		{
			itemIdx = toStart.get(idx);
			if (itemArr.find(itemIdx) >= 0)
			{
				return itemIdx;
			}
		}
		for (int idx = 0; idx < toEnd.size(); idx++)
		{
			itemIdx = toEnd.get(idx);
			if (itemArr.find(itemIdx) >= 0)
			{
				return itemIdx;
			}
		}
		for (int idx = 0; idx < itemArr.size(); idx++)
		{
			itemIdx = itemArr.get(idx);
			if (relMap.map(itemIdx) != null)
			{
				return itemIdx;
			}
		}

		return -1;
	}

	@Override
	public boolean isInsOrderAllowed(int[] itemArr, int size)
	{
		int idx = 0;
		int curStartCount = 0, curEndCount = 0;

		int eStart = fixFromStart.size();
		int eEnd = fixFromEnd.size();

		// Current position
		int eIdx = startCount;

		// Only forward insert is allowed
		if (size < fixFromStart.size() + fixFromEnd.size())
		{
			return false;
		}

		// Fixed added front first
		for (idx = 0; idx < fixFromStart.size(); idx++)
		{
			if (itemArr[idx] != fixFromStart.get(idx))
			{
				return false;
			}
		}
		// Fixed added back last
		if (size > 1)
		{
			for (idx = 0; idx < fixFromEnd.size(); idx++)
			{
				// fixFromEnd.get(0) must be the last entry, get(1) the one before it, and so on.
				if (itemArr[size - idx - 1] != fixFromEnd.get(idx))
				{
					return false;
				}
			}
		}
		// If it has to start with a special item
		if (toStart.size() > 0 && size > eStart + eEnd)
		{
			boolean inFirst = true;
			int end = size - fixFromEnd.size();
			// toStart items must form one unbroken run right after the fixed start; a toStart item
			// after any other item rejects.
			for (idx = fixFromStart.size(); idx < end; idx++)
			{ // Check also for repeating of a start item
				if (toStart.contains(itemArr[idx]))
				{
					if (!inFirst)
					{ // NO
						return false;
					}
					curStartCount++;
				} else
				{
					inFirst = false;
				}
			}
		}
		// If it has to end with a special item
		if (size > 1 && toEnd.size() > 0 && size > eStart + eEnd)
		{
			boolean inEnd = true;
			// Same rule scanned backwards: toEnd items must form one run right before the fixed
			// end.
			for (idx = size - fixFromEnd.size() - 1; idx >= fixFromStart.size(); idx--)
			{ // Check also for repeating of a end item
				if (toEnd.contains(itemArr[idx]))
				{
					if (!inEnd)
					{ // NO
						return false;
					}
					curEndCount++;
				} else
				{
					inEnd = false;
				}
			}
		}
		// Check, if there's still free spots for 'toStart' and 'toEnd' items
		// free
		if ((toEnd.size() > 0 || toStart.size() > 0))
		{
			// A side with neither fixed nor toStart or toEnd items still reserves one slot.
			if (eStart == 0 && toStart.isEmpty())
			{
				eStart = 1;
			}
			if (eEnd == 0 && toEnd.isEmpty())
			{
				eEnd = 1;
			}
			// An item beyond the fixed items, reserved slots and runs is only allowed once every
			// toStart and toEnd item is placed. Example: with no fixed items and toStart {3,5},
			// [3,1] passes but [3,1,2] fails.
			if (size > eStart + eEnd + curStartCount + curEndCount)
			{
				// New spot requested
				if (curStartCount < toStart.size() || curEndCount < toEnd.size())
				{
					return false;
				}
			}
		}

		int chkCount = 0;
		Integer limit;
		int limPos, limPos2, limIdx;
		int eSize = 0, end;

		if (relMap.size() > 0)
		{
			// Sized by the first itemArr seen after init; later calls must not place more items
			// than that length.
			if (relCheckPos == null)
			{
				relCheckPos = new int[itemArr.length];
				relCheckIdx = new int[itemArr.length];
			}
			// Without a fixed end, the last placed item is left out of the relative checks.
			if (fixFromEnd.isEmpty())
			{
				end = size - 1;
			} else
			{
				end = size - fixFromEnd.size();
			}
			// Sum up the counts of all items
			for (idx = 0; idx < size; idx++)
			{
				eSize += countArr[itemArr[idx]];
			}

			for (idx = fixFromStart.size(); idx < end; idx++)
			{
				if ((limit = relMap.map(itemArr[idx])) != null)
				{
					limPos = limit.intValue();
					// Positive limits come from addRelFromStart. The item must start no later than
					// limPos and keep its distance to every minimum constraint recorded before it.
					if (limPos > 0)
					{ // Maximum constraint
						if (eIdx > limPos)
						{
							return false;
						}
						for (int idx2 = 0; idx2 < chkCount; idx2++)
						{
							limPos2 = relCheckPos[idx2];
							limIdx = relCheckIdx[idx2];

							if ((limPos <= eSize + limPos2) ||
								((eSize - limPos + eIdx - limIdx + limPos2) < 0))
							{
								return false;
							}
						}
					} else
					{ // Minimum constraint
						if ((eIdx - eSize) < limPos)
						{
							return false;
						}
						// Add constraint
						relCheckPos[chkCount] = limPos;
						relCheckIdx[chkCount++] = eIdx;
					}
				}
				// Increase current position
				eIdx += countArr[itemArr[idx]];
			}
		}

		// All checks are positive
		return true;
	}

	@Override
	public void init(int size)
	{
		// No links at all
		this.costArr = new int[size][size];
		this.countArr = new int[size];
		for (int idx = 0; idx < size; idx++)
		{
			this.costArr[idx][idx] = 0;
			this.countArr[idx] = 1;
		}
		// No constrained checking array (will be created on demand)
		this.relCheckPos = null;
		this.relCheckIdx = null;

		// No totals
		this.totalCount = size;
		this.startCount = 0;
		// No limits yet
		this.fixFromStart.clear();
		this.fixFromEnd.clear();
		this.toStart.clear();
		this.toStart.setSortFlag(true);
		this.toEnd.clear();
		this.toEnd.setSortFlag(true);
		this.relMap.clear();
	}

	/**
	 * Adds a cost value.
	 */
	public void addCost(int itemIdx1, int itemIdx2, int cost)
	{
		costArr[itemIdx1][itemIdx2] = cost;
		costArr[itemIdx2][itemIdx1] = cost;
	}

	/**
	 * Adds a count for an item.
	 */
	public void addCount(int itemIdx, int count)
	{
		// Assumes the item's count is still 1, so calling twice for one item adds twice. Example:
		// init(4) then addCount(2, 3) gives totalCount 6.
		this.countArr[itemIdx] = count;
		if (count > 1)
		{
			this.totalCount += (count - 1);
		}
	}

	/**
	 * Sets fixed start of the order number list.
	 */
	public void setFixFromStart(IntArray itemArr)
	{
		this.fixFromStart.clear();
		for (int idx = 0; idx < itemArr.size(); idx++)
		{
			this.fixFromStart.add(itemArr.get(idx));
		}
	}

	/**
	 * Sets fixed end of the order number list.
	 */
	public void setFixFromEnd(IntArray itemArr)
	{
		this.fixFromEnd.clear();
		for (int idx = 0; idx < itemArr.size(); idx++)
		{
			this.fixFromEnd.add(itemArr.get(idx));
		}
	}

	/**
	 * Sets the order items to enumerate after the order start.
	 */
	public void setToStart(IntArray itemArr)
	{
		this.toStart.clear();
		this.toStart.setSortFlag(true);
		for (int idx = 0; idx < itemArr.size(); idx++)
		{
			this.toStart.add(itemArr.get(idx));
		}
	}

	/**
	 * Sets the order items to enumerate before the order end.
	 */
	public void setToEnd(IntArray itemArr)
	{
		this.toEnd.clear();
		this.toEnd.setSortFlag(true);
		for (int idx = 0; idx < itemArr.size(); idx++)
		{
			this.toEnd.add(itemArr.get(idx));
		}
	}

	/**
	 * Adds an order item to put in order start relative position.
	 */
	public void addRelFromStart(int itemIdx, int percent)
	{
		// The limit uses totalCount at call time and is stored as a positive value.
		int pos = (this.totalCount * percent) / 100;
		// Is a positive offset (for next connected)
		this.relMap.add(itemIdx, pos);
	}

	/**
	 * Adds an order item to put in order end relative position.
	 */
	public void addRelFromEnd(int itemIdx, int percent)
	{
		// Stored negated; isInsOrderAllowed tells start and end limits apart by the sign.
		int pos = (this.totalCount * percent) / 100;
		// Is a negative offset (for previous connected)
		this.relMap.add(itemIdx, -pos);
	}

	/**
	 * Setup final data.
	 */
	public void setup()
	{
		// Adds to startCount without resetting it. Call once per init, after setFixFromStart and
		// addCount.
		for (int idx = 0; idx < fixFromStart.size(); idx++)
		{
			this.startCount += countArr[fixFromStart.get(idx)];
		}
	}
}
