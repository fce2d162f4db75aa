package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Information about document variant IDs.
 * <p>
 * Contains all information required for update messages to distinguish main
 * articles from variants and allocate variant IDs.
 */
public class XmlNodeMemoryVariants
{
  /**
   * When variants are merged, equals ignores variant IDs, so nodes that differ only in their
   * variant ID count as equal.
   */
  private final boolean checkVariantIds;

  private final ListMap<XmlNodeMemory , Integer> groups;

  /**
   * Counts every addElement call, not the number of distinct groups.
   */
  private int size;

  /* Create variant group information */
  public XmlNodeMemoryVariants (final boolean mergeVariants)
  {
    /* List all variant groups here */
    this.groups = new ListMap<XmlNodeMemory , Integer>();

    /* Remember if variants should be merged */
    this.checkVariantIds = !mergeVariants;
  }

  /* Removes all registered elements */
  public void clear()
  {
    /* Clear all groups */
    groups.clear();

    /* Clear size */
    size = 0;
  }

  /**
   * Register a variant of a group.
   * <p>
   * Provide one variant ID together with one article that represents
   * the whole group.
   *
   * @param variantKey one of the group's variant IDs
   * @param node a node representing an element in this group
   */
  public void addElement (final int variantKey, final XmlNodeMemory node)
  {
    // The flag is set before the node is registered, so any equality check made while adding
    // already uses it.
    node.setEqualsChecksVariantId(checkVariantIds);

    /* Register this group reachable by all variant IDs */
    groups.add(node, Integer.valueOf(variantKey));

    /* Increment number of articles */
    ++size;
  }

  /* Return the IDs of all registered groups, sorted by the first ID of each group */
  public List<int[]> getGroupIds ()
  {
    // Groups are sorted by their first ID only. Collections.sort is stable, so ties keep their
    // iteration order.
    final List<int[]> ids = new ArrayList<int[]>();

    /* Collect the IDs of all groups */
    for (Map.Entry<XmlNodeMemory , ListMap<XmlNodeMemory, Integer>.ListMapEntry> entry : groups.entrySet()) {
      final IntArray idArr = new IntArray();

      /* Fill ID array */
      for (Integer id : entry.getValue().getView()) idArr.add(id);

      /* Return it as int[] */
      ids.add(idArr.toArray());
    }

    /* Sort them by ID */
    Collections.sort(ids, new IntArrayComparator());

    return ids;
  }

  /* Return one node representing the given group array */
  public XmlNodeMemory getGroupElement (final int[] ids)
  {
    // Looks the group up by the first ID only. A null or empty array gives null.
    if (ids != null && ids.length != 0) return groups.getKey(ids[0]);

    return null;
  }

  /* Returns the number of registered nodes */
  public int size ()
  {
    return size;
  }

  /* Nested helper class: List sorting rule */
  private static class IntArrayComparator
    implements Comparator<int[]>
  {
    public IntArrayComparator() { }

    @Override
    public int compare (final int[] lhs, final int[] rhs)
    {
      /* Get first element as ID for both arrays */
      final int lhsId = lhs[0];
      final int rhsId = rhs[0];

      if (lhsId < rhsId) return -1;
      if (lhsId > rhsId) return  1;
      return 0;
    }
  }

  /* Return an array of all registered variant IDs */
  public int[] getVariants ()
  {
    /* Collect variant IDs in an array */
    final IntArray array = new IntArray();

    /* Add all IDs of all groups */
    for (Map.Entry<XmlNodeMemory , ListMap<XmlNodeMemory, Integer>.ListMapEntry> entry : groups.entrySet()) {
      /* Add all IDs of the current group */
      array.addAll(entry.getValue().getView());
    }

    // Holds the IDs of every group, group after group, in the order groups.entrySet iterates.
    return array.getArray();
  }
}
