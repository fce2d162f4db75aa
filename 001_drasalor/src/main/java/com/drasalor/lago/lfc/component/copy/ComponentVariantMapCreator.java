/*
 * Builds a BaseKeyMap that maps target component keys (component key plus target variant) to the
 * source component key to copy from. The constructor stores boxed source keys and the target
 * variants. create first loads every kom variant row for the source keys. Then, for each distinct
 * source key, it either maps a variant-less component to itself or maps each nonzero target
 * variant to the first candidate from the inherited getSourceVariantCandidates. The fallback flag
 * is only stored and returned.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.copy.AbstractVariantMapCreator;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.KomBaseKeyAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ComponentVariantMapCreator extends AbstractVariantMapCreator {

   private SQLAccess acc;
   /**
    * Boxed copies serve as map keys and are passed to SqlTools.getInClauses.
    */
   private final Integer[] sourceComponentKeys;
   private final KavKeyObj[] targetVariantKeys;
   private boolean fallbackMappingEnabled;

   public ComponentVariantMapCreator(SQLAccess acc, CatalogInfoAccessor runtimeData,
         int[] sourceCmpKeys, KavKeyObj[] targetVariantKeys,
         boolean fallbackMappingEnabled) {
      super(runtimeData);

      this.acc = acc;
      sourceComponentKeys = new Integer[sourceCmpKeys.length];
      for (int i = 0; i < sourceCmpKeys.length; i++) {
         sourceComponentKeys[i] = Integer.valueOf(sourceCmpKeys[i]);
      }

      this.targetVariantKeys = targetVariantKeys;
      this.fallbackMappingEnabled = fallbackMappingEnabled;
   }

   /**
    * Groups the variant key of every kom row by component key. An empty key array returns an empty
    * map without querying.
    */
   private Map<Integer, List<KavKeyObj>> loadSourceCmpVariants()
         throws ComoException {
      Map<Integer, List<KavKeyObj>> sourceCmpVariants = new HashMap<Integer, List<KavKeyObj>>();

      if (sourceComponentKeys.length == 0) {
         return sourceCmpVariants;
      }

      String baseCmd = "SELECT komkeyi,komkavkeyi FROM kom WHERE komkeyi in $IN$";
      String[] inClauses = SqlTools.getInClauses(sourceComponentKeys);
      for (int i = 0; i < inClauses.length; i++) {
         String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);
         acc.compile(cmd);
         acc.execute();
         while (acc.fetch()) {
            int iCmpKey = acc.getLongValue(0);
            KavKeyObj kavKey = new KavKeyObj(acc.getLongValue(1));

            // A linear search over the source keys for each row, so the cost grows with rows times
            // keys.
            Integer cmpKey = null;
            for (int j = 0; j < sourceComponentKeys.length; j++) {
               if (sourceComponentKeys[j].intValue() == iCmpKey) {
                  cmpKey = sourceComponentKeys[j];
                  break;
               }
            }

            List<KavKeyObj> kavKeys = sourceCmpVariants.get(cmpKey);
            if (kavKeys == null) {
               kavKeys = new ArrayList<KavKeyObj>();
               sourceCmpVariants.put(cmpKey, kavKeys);
            }
            // Component 17 with rows for variants 0, 5 and 8 gives the list [0, 5, 8].
            kavKeys.add(kavKey);
         }
      }

      return sourceCmpVariants;
   }

   /**
    * Keys repeated in the input are handled once. A key with no kom rows aborts the whole map with
    * COMPONENT_NOT_FOUND.
    */
   public BaseKeyMap create()
         throws ComoException {

      Map<Integer, List<KavKeyObj>> sourceComponentVariants = loadSourceCmpVariants();

      BaseKeyMap map = new BaseKeyMap(new KomBaseKeyAccessor());
      Set<Integer> handledBaseCmpKeys = new HashSet<Integer>();

      for (int i = 0; i < sourceComponentKeys.length; i++) {

         Integer baseKey = sourceComponentKeys[i];
         if (handledBaseCmpKeys.contains(baseKey)) {
            continue;
         }
         handledBaseCmpKeys.add(baseKey);

         List<KavKeyObj> sourceVariants = sourceComponentVariants.get(baseKey);
         if (sourceVariants == null) {
            throw new ComoException("The source component " + baseKey.intValue() + " could not be found.",
                  ErrorType.COMPONENT_NOT_FOUND);
         }

         // Only a single row with variant 0 counts as variant-less. A component with variants [0,
         // 5] takes the per-target branch instead.
         if ((sourceVariants.size() == 1) && (sourceVariants.get(0).getKavkeyi() == 0)) {
            // if the source component has no variants the base component key maps to itself
            map.put(new KomKeyObj(baseKey.intValue(), 0), new KomKeyObj(baseKey.intValue(), 0));
         } else {
            for (int j = 0; j < targetVariantKeys.length; j++) {
               KavKeyObj curTargetKavKey = targetVariantKeys[j];

               // Target variant 0 never gets an entry in the variant branch.
               if (curTargetKavKey.getKavkeyi() == 0) {
                  continue;
               }

               KomKeyObj targetCmpKey = new KomKeyObj(baseKey.intValue(), curTargetKavKey.getKavkeyi());
               List<KavKeyObj> sourceVariantCandidates = getSourceVariantCandidates(sourceVariants, curTargetKavKey);
               // The first candidate wins. No entry is made when there are no candidates or when
               // the first one is variant 0. Base 17 with target variant 5 and candidates [8] maps
               // (17,5) to (17,8).
               if (sourceVariantCandidates.size() > 0) {
                  int sourceKavKey = sourceVariantCandidates.get(0).getKavkeyi();
                  if (sourceKavKey != 0) {
                     map.put(targetCmpKey, new KomKeyObj(baseKey.intValue(), sourceKavKey));
                  }
               }

            }
         }
      }

      return map;
   }

   @Override
   public boolean isFallbackMappingEnabled() {
      return fallbackMappingEnabled;
   }

}
