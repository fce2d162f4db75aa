/*
 * Holds one container's text assignment rows, keyed by a target key the subclass derives from each
 * row, so a later row with the same target key replaces the earlier one. A list of those keys,
 * sorted by each row's ordinal, is built on first use and dropped by add, remove and clear.
 * Indexes handed out before a change may therefore point elsewhere afterwards.
 */
package com.drasalor.lago.lfc.textassignment;

import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.extenders.TczDataExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TextAssignments<K>
{
   private static final TczData[] NO_VALUES = new TczData[0];

   private final K containerKey;
   private final Map<K, TczData> lookUp;
   private List<K> keys;

   /**
    * Rows are added through doGetTargetKey before the subclass constructor body runs, so
    * implementations must not depend on subclass fields. A null rows array leaves the set empty.
    */
   public TextAssignments(
         K containerKey,
         TczData[] tczRows)
   {
      this.containerKey = containerKey;
      lookUp = new HashMap<>();
      if (tczRows != null)
      {
         for (TczData tczRow : tczRows)
         {
            add(tczRow);
         }
      }
   }

   protected abstract K doGetTargetKey(
         TczData tczRow);

   public K getContainerKey()
   {
      return containerKey;
   }

   public int size()
   {
      return lookUp.size();
   }

   /**
    * Returns an unmodifiable list that is reused until the next change. Keys with equal ordinals
    * keep the HashMap's order, which is not defined.
    */
   public List<K> getTexts()
   {
      if (keys == null)
      {
         keys = new ArrayList<>(lookUp.keySet());
         Collections.sort(keys, new Comparator<K>()
         {
            @Override
            public int compare(
                  K o1,
                  K o2)
            {
               final int n1 = TczDataExt.getOrdinal(lookUp.get(o1));
               final int n2 = TczDataExt.getOrdinal(lookUp.get(o2));
               return n1 - n2;
            }
         });
         keys = Collections.unmodifiableList(keys);
      }
      return keys;
   }

   public K getText(
         int index)
   {
      return getTexts().get(index);
   }

   public int indexOf(
         K key)
   {
      return getTexts().indexOf(key);
   }

   public int getVariantKey(
         int index)
   {
      final K key = getText(index);
      final TczData tczData = lookUp.get(key);
      return tczData != null ? tczData.getTczvarkeyi() : 0;
   }

   public boolean isText(
         K textKey)
   {
      return lookUp.containsKey(textKey);
   }

   public void remove(
         K textKey)
   {
      lookUp.remove(textKey);
      keys = null;
   }

   public void add(
         TczData tczRow)
   {
      final K key = doGetTargetKey(tczRow);
      lookUp.put(key, tczRow);
      keys = null;
   }

   public TczData getTextAssignment(
         K textKey)
   {
      return lookUp.get(textKey);
   }

   public TczData[] getTextAssignments()
   {
      // Values come in HashMap order, not in the ordinal order of getTexts.
      return lookUp.values().toArray(NO_VALUES);
   }

   public void clear()
   {
      lookUp.clear();
      keys = null;
   }

}
