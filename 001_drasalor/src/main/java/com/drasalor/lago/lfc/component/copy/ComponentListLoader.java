/*
 * Loads component rows by joining the pro and kom tables, keeping only rows whose component
 * variant key equals the product variant key or is 0 or null. Each public method turns its key
 * array into IN clause strings and runs one query per clause, or per pair of clauses, on the
 * shared SQLAccess. Every query is compiled, executed and then drained by fetch, in that order.
 * fetch appends one Cmp per row to the caller's ComponentList and can also group component keys by
 * base product key in a caller-supplied map.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ComponentListLoader {

   private SQLAccess acc;

   public ComponentListLoader(SQLAccess acc) {
      super();
      this.acc = acc;
   }

   /**
    * Selects by component key rather than by product. fetch gets a null map, so only the
    * ComponentList is filled.
    */
   public void loadComponents(int[] cmpKeys, ComponentList componentList)
         throws ComoException {
      String[] inClauses = SqlTools.getInClauses(cmpKeys);

      // The variant condition keeps components that belong to the product's own variant, and also
      // variant-independent ones stored with 0 or null.
      String baseCmd = "SELECT prokeyi,prokavkeyi,komkeyi,komkavkeyi,komplas,komtyps,komnums FROM pro,kom WHERE prokeyi=komprokeyi AND (prokavkeyi=komkavkeyi OR komkavkeyi=0 OR komkavkeyi IS NULL) AND komkeyi IN $IN$";
      for (int i = 0; i < inClauses.length; i++) {
         String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);
         acc.compile(cmd);
         acc.execute();
         fetch(componentList, null);
      }
   }

   /**
    * Every product IN clause is combined with every variant IN clause, so 2 product clauses and 3
    * variant clauses give 6 queries. All rows go into the same list and map.
    */
   public void loadElements(ComponentList componentList, Integer[] proKeys, KavKeyObj[] variantKeys,
         Map<Integer, List<KomKeyObj>> elementMap, boolean placedComponentsOnly)
         throws ComoException {

      String[] proInClauses = SqlTools.getInClauses(proKeys);
      String[] kavInClauses = SqlTools.getInClauses(variantKeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));

      String baseCmd = "SELECT prokeyi,prokavkeyi,komkeyi,komkavkeyi,komplas,komtyps,komnums FROM pro,kom "
            + "WHERE prokeyi IN $PROKEYS$ AND prokavkeyi IN $KAVKEYS$ AND prokeyi=komprokeyi AND "
            + "(prokavkeyi=komkavkeyi OR komkavkeyi=0 OR komkavkeyi IS NULL)";

      // With placedComponentsOnly, rows also need a nonzero komdokkeyi and the Placed placement
      // status.
      if (placedComponentsOnly) {
         baseCmd += " AND komdokkeyi <> 0 AND komplas = " + ComponentPlacementStatusEnum.Placed.value;
      }

      for (int i = 0; i < proInClauses.length; i++) {
         String cmd0 = StringTools.searchAndReplace(baseCmd, "$PROKEYS$", proInClauses[i]);
         for (int j = 0; j < kavInClauses.length; j++) {
            String cmd = StringTools.searchAndReplace(cmd0, "$KAVKEYS$", kavInClauses[j]);
            acc.compile(cmd);
            acc.execute();
            fetch(componentList, elementMap);
         }
      }

   }

   /**
    * Has the same effect as the overload above but applies no variant-key filter and no placement
    * filter.
    */
   public void loadElements(ComponentList componentList, int[] proKeys, Map<Integer, List<KomKeyObj>> elementMap)
         throws ComoException {
      String[] inClauses = SqlTools.getInClauses(proKeys);

      String baseCmd = "SELECT prokeyi,prokavkeyi,komkeyi,komkavkeyi,komplas,komtyps,komnums FROM pro,kom "
            + "WHERE prokeyi IN $IN$ AND prokeyi=komprokeyi AND "
            + "(prokavkeyi=komkavkeyi OR komkavkeyi=0 OR komkavkeyi IS NULL)";
      for (int i = 0; i < inClauses.length; i++) {
         String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);
         acc.compile(cmd);
         acc.execute();
         fetch(componentList, elementMap);

      }

   }

   /**
    * Column indexes 0 to 6 follow the SELECT list order shared by all three queries, so changing
    * one SELECT means changing them all. It reads until acc.fetch returns false.
    */
   private void fetch(ComponentList componentList, Map<Integer, List<KomKeyObj>> elementMap)
         throws ComoException {
      while (acc.fetch()) {
         ProKeyObj proKey = new ProKeyObj(acc.getLongValue(0), acc.getLongValue(1));
         KomKeyObj cmpKey = new KomKeyObj(acc.getLongValue(2), acc.getLongValue(3));
         ComponentPlacementStatusEnum placement = ComponentPlacementStatusEnum.getEnum(acc.getShortValue(4));
         ComponentTypeEnum type = ComponentTypeEnum.getEnum(acc.getShortValue(5));
         short orderNumber = acc.getShortValue(6);

         componentList.add(new Cmp(proKey, cmpKey, type, placement, orderNumber));
         if (elementMap != null) {
            // The key is the product key without its variant, so rows from all variants of one
            // product share a single list.
            Integer baseProKey = proKey.getProkeyi();

            List<KomKeyObj> cmpKeys = elementMap.get(baseProKey);
            if (cmpKeys == null) {
               cmpKeys = new ArrayList<KomKeyObj>();
               elementMap.put(baseProKey, cmpKeys);
            }

            // The same component can come back from several queries. The contains check keeps it
            // once per list, based on KomKeyObj equality.
            if (!cmpKeys.contains(cmpKey)) {
               cmpKeys.add(cmpKey);
            }

         }
      }
   }
}
