package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * loader for components
 */

public class ComponentCleanupLoader {

   /**
    * Prefix stripped from the shared clauses when they go into statements that use the bare table
    * name kom.
    */
   private static final String TOKEN_TO_REPLACE = "kom1.";

   /**
    * Placeholder in element statements, replaced by InClauseCreator with each chunk of element
    * keys.
    */
   private static final String ELEMENT_KEYS_TOKEN = "%PROKEYIS%";

   private static final String DELIMITER = ",";

   private final SQLAccess acc;

   /**
    * Constructor.
    * 
    * @param sqlAcc
    *           Datenbankzugriff
    */
   public ComponentCleanupLoader(SQLAccess sqlAcc) {
      this.acc = sqlAcc;
   }

   /**
    * liefert die Schlüssel der nicht platzierten Komponenten eines Katalogs.
    * 
    * @param catalogKey
    *           verwendeter Katalog
    * @param permittedKvtKeys
    *           Liste der Kvts für die man die Anfoderungen sieht (verfügbare Kats+Kavs+Dok+Jobfunktion), null - keine Prüfung
    * @param documentKeys
    *           Dokumente, auf die eingeschränkt wird, null oder leer - keine Einschränkung
    * @param categories
    *           zu prüfende Anforderungen, null oder leer - alle zulässig
    * @param componentTypes
    *           Liste mit gesuchten Bauteiltypen, null oder leer - alle zulässig
    * @param local
    *           Variante bzw. PDB als Schalter ob Daten aus dem Plan oder der Variante berücksicht werden sollen
    * @param global
    *           Global bzw. STD als Schalter ob Daten aus dem Plan oder der Variante berücksicht werden sollen
    * @return Schlüssel der gefundenen Komponenten
    * @throws ComoException
    *            bei Fehlern im Datenbankzugriff
    */
   public int[] getUnplacedComponentKeys(KatKeyObj catalogKey, KvtKeyObj[] permittedKvtKeys, DokKeyObj[] documentKeys,
      RakKeyObj[] categories,
      short[] componentTypes, boolean local, boolean global) throws ComoException {

      // Ergebnis
      List<Integer> keys = new ArrayList<>();

      String[] sqlStmt;

      // Null and empty both mean no restriction by document.
      if (documentKeys == null || documentKeys.length == 0) {

         sqlStmt = getSqlStatement(catalogKey, permittedKvtKeys, categories, componentTypes, local, global);
      } else {

         sqlStmt = getSqlStatementWithDocuments(catalogKey, permittedKvtKeys, documentKeys, categories, componentTypes, local, global);
      }

      // Führe Sql aus
      for (int i = 0; i < sqlStmt.length; i++) {

         // Each statement is compiled, executed and fully fetched before the next one is compiled
         // on the same SQLAccess.
         acc.compile(sqlStmt[i]);
         acc.execute();

         while (acc.fetch()) {

            // DISTINCT acts only within one statement, so keys from several statements are
            // appended as they come, without removing duplicates. The long value is narrowed to
            // int.
            keys.add(acc.getLongValue(0));
         }
      }

      // Wenn keine Komponenten gefunden wurden
      if (keys.isEmpty()) {

         // An empty result is an empty array, never null.
         return new int[0];
      }

      int[] komKeys = new int[keys.size()];
      for (int i = 0; i < keys.size(); i++) {

         komKeys[i] = keys.get(i);
      }

      return komKeys;
   }

   /**
    * Erzeugt die Statements, eines pro InClause der Kvts.
    */
   private String[] getSqlStatement(KatKeyObj catalogKey, KvtKeyObj[] permittedKvtKeys, RakKeyObj[] categories, short[] componentTypes,
      boolean local, boolean global) {

      // NOT EXISTS over kom2 drops a komkeyi as soon as any of its rows has komplas = 1, so a key
      // counts as unplaced only when none of its rows is placed. Each placeholder is replaced
      // below, and "1=1" stands in for an absent filter so the AND chain stays valid.
      String baseCmd = "SELECT DISTINCT komkeyi FROM kom kom1 WHERE  kom1.komprokeyi IN(SELECT prokeyi FROM pro WHERE prokatkeyi = $CATALOG$) "
         + "AND ( $SCOPE$ )  "
         + "AND NOT EXISTS(SELECT komkeyi FROM kom kom2 WHERE kom1.komkeyi = kom2.komkeyi "
         + "AND kom2.komplas = 1) AND ( $CATEGORIES$ ) AND ( $COMPONENTTYPE$ )";

      // =====================================================================
      // == Scope, Categories und CmpTypen fuellen
      // =====================================================================      

      // Weitere Scope Freschaltung über PDB und STD
      String scope = "1=1";

      // Both flags set means no restriction. Local only means komkavkeyi <> 0, which also drops
      // NULL rows. Global only, or neither flag, selects komkavkeyi 0 or NULL.
      if (local && global) {

         scope = "1=1";
      } else if (local) {

         scope = "kom1.komkavkeyi <> 0";
      } else {

         // The OR stays grouped because $SCOPE$ sits inside parentheses in baseCmd.
         scope = "kom1.komkavkeyi = 0 OR kom1.komkavkeyi IS NULL";
      }
      baseCmd = StringTools.searchAndReplace(baseCmd, "$SCOPE$", scope);

      // Weitere Categories berücksichtigen
      String sqlCategories = "1=1";
      if (categories != null && categories.length > 0) {

         sqlCategories = getCategoriesClausel(categories);
      }
      baseCmd = StringTools.searchAndReplace(baseCmd, "$CATEGORIES$", sqlCategories);

      // Weitere CmpTypen berüchsichtigen
      String sqlCmpTypes = "1=1";
      if (componentTypes != null && componentTypes.length > 0) {

         sqlCmpTypes = getComponentTypeClausel(componentTypes);
      }
      baseCmd = StringTools.searchAndReplace(baseCmd, "$COMPONENTTYPE$", sqlCmpTypes);

      // =====================================================================
      // == Erzeuge bzw. fuelle die InClauses für die Kvts
      // =====================================================================
      String[] sqlStmt;

      // Es soll kein Filter nach KVT gesetzt werden
      if (permittedKvtKeys == null) {

         // Setze den Katalog
         baseCmd = StringTools.searchAndReplace(baseCmd, "$CATALOG$", Integer.toString(catalogKey.getKatkeyi()));

         // Statement ist nur einmal vorhanden
         sqlStmt = new String[] { baseCmd };
      }
      // Keine zulässigen Kvts - keine Statements
      else if (permittedKvtKeys.length == 0) {

         // An empty list means no kvt is permitted: no statement runs and the result is empty.
         // This differs from null, which skips the check.
         sqlStmt = new String[0];
      }
      // Man hat zulässige Kvts
      else {

         // Erzeuge die InClauses
         sqlStmt = SqlTools.getInClauses(permittedKvtKeys, new SqlTools.DataSetKeyDescriptor(KvtKeyObj.class));

         // getInClauses splits the kvt keys into chunks, one statement per chunk. Each chunk in
         // the array is overwritten by its finished statement.
         for (int i = 0; i < sqlStmt.length; i++) {

            String kvtIn = sqlStmt[i];

            // $CATALOG$ becomes the catalog key plus an extra condition. Example: catalog 7 gives
            // "prokatkeyi = 7 AND prokavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi IN
            // <chunk> )". The chunk must bring its own parentheses.
            String catalog = catalogKey.getKatkeyi() + " AND prokavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi IN " + kvtIn + " )";

            // Fuelle
            sqlStmt[i] = StringTools.searchAndReplace(baseCmd, "$CATALOG$", catalog);
         }
      }

      return sqlStmt;
   }

   /**
    * Erzeugt die Statements, eines pro Kombination aus InClause der Dokumente und InClause der Kvts.
    */
   private String[] getSqlStatementWithDocuments(KatKeyObj catalogKey, KvtKeyObj[] permittedKvtKeys, DokKeyObj[] documentKeys,
      RakKeyObj[] categories,
      short[] componentTypes, boolean local, boolean global) {

      // A key counts only if none of its kom rows has komplas = 1. $CATALOG$ appears in both pro
      // subselects. The element's pro row must share catalog and variant with a listed document,
      // with prosnei >= doksnei and prosnli <= doksnli. Documents are matched as (dokkeyi,
      // dokkavkeyi) pairs, so each in-clause must list row pairs.
      String baseCmd = "SELECT DISTINCT komkeyi FROM kom kom1 WHERE  kom1.komprokeyi IN(SELECT prokeyi FROM pro WHERE prokatkeyi = "
         + "$CATALOG$) "
         + "AND ( $SCOPE$ )  "
         + "AND NOT EXISTS(SELECT komkeyi FROM kom kom2 WHERE kom1.komkeyi = kom2.komkeyi "
         + "AND kom2.komplas = 1 ) AND ( $CATEGORIES$ ) AND ( $COMPONENTTYPE$ ) "
         + "AND kom1.komprokeyi in (SELECT prokeyi FROM pro, dok WHERE prokatkeyi = $CATALOG$ AND prokatkeyi = dokkatkeyi and prokavkeyi = "
         + "dokkavkeyi  AND prosnei >= doksnei AND prosnli <= doksnli AND (dokkeyi,dokkavkeyi) IN $DOCUMENTKEYS$ )";

      // =====================================================================
      // == Scope fuellen
      // =====================================================================

      // Weitere Scope Freschaltung über PDB und STD
      String scope = "1=1";

      if (local && global) {

         scope = "1=1";
      } else if (local) {

         scope = "kom1.komkavkeyi <> 0";
      } else {

         scope = "kom1.komkavkeyi = 0 OR kom1.komkavkeyi IS NULL";
      }
      baseCmd = StringTools.searchAndReplace(baseCmd, "$SCOPE$", scope);

      // Weitere Categories berücksichtigen
      String sqlCategories = "1=1";
      if (categories != null && categories.length > 0) {

         sqlCategories = getCategoriesClausel(categories);
      }
      baseCmd = StringTools.searchAndReplace(baseCmd, "$CATEGORIES$", sqlCategories);

      // Weitere CmpTypen berüchsichtigen
      String sqlCmpTypes = "1=1";
      if (componentTypes != null && componentTypes.length > 0) {

         sqlCmpTypes = getComponentTypeClausel(componentTypes);
      }
      baseCmd = StringTools.searchAndReplace(baseCmd, "$COMPONENTTYPE$", sqlCmpTypes);

      // =====================================================================
      // == Statements für die Keys
      // =====================================================================
      String[] inClauses = SqlTools.getInClauses(documentKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

      // Ein Statement pro InClause
      String sqlStmt[] = new String[inClauses.length];

      // Erzeuge zu jeder InClause ein eigenes SQL
      for (int i = 0; i < inClauses.length; i++) {

         // One statement per document chunk, before they are expanded by the kvt chunks.
         String baseCmdWithDok = StringTools.searchAndReplace(baseCmd, "$DOCUMENTKEYS$", inClauses[i]);
         sqlStmt[i] = baseCmdWithDok;
      }

      // =====================================================================
      // == Statements für die Kvts
      // =====================================================================

      // Es soll kein Filter nach KVT gesetzt werden
      if (permittedKvtKeys == null) {

         // Baue Statement
         for (int i = 0; i < sqlStmt.length; i++) {

            // Setze den Katalog
            sqlStmt[i] = StringTools.searchAndReplace(sqlStmt[i], "$CATALOG$", Integer.toString(catalogKey.getKatkeyi()));
         }
      }
      // Keine zulässigen Kvts - keine Statements
      else if (permittedKvtKeys.length == 0) {

         // An empty kvt list also discards the statements already built for the documents.
         sqlStmt = new String[0];
      }
      // Man hat zulässige Kvts
      else {

         // Erzeuge die InClauses
         String[] kvtIns = SqlTools.getInClauses(permittedKvtKeys, new SqlTools.DataSetKeyDescriptor(KvtKeyObj.class));

         // One statement per pair of document chunk and kvt chunk, stored at i * kvtIns.length +
         // k. Example: 2 document chunks and 3 kvt chunks give 6 statements, and document chunk 1
         // with kvt chunk 2 lands at 1 * 3 + 2 = 5.
         String newSqlStmt[] = new String[sqlStmt.length * kvtIns.length];

         for (int i = 0; i < sqlStmt.length; i++) {

            for (int k = 0; k < kvtIns.length; k++) {

               String kvtIn = kvtIns[k];

               String catalog = catalogKey.getKatkeyi() + " AND prokavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi IN " + kvtIn
                  + " )";

               // Fuelle
               newSqlStmt[i * kvtIns.length + k] = StringTools.searchAndReplace(sqlStmt[i], "$CATALOG$", catalog);
            }
         }

         sqlStmt = newSqlStmt;
      }

      return sqlStmt;
   }

   /**
    * fuellt das Clausel für die Kategorien.
    * 
    * @param categories
    *           Kategorien
    * @return InClause der Kategorien
    */
   private String getCategoriesClausel(RakKeyObj[] categories) {
      // Ergebnis
      StringBuilder sqlStmt = new StringBuilder();
      // Qualified with kom1 for the aliased queries. Callers using the bare table strip the
      // prefix. The array must not be empty, or the result is "IN ()".
      sqlStmt.append(" kom1.komrakkeyi IN (");

      // Fuelle die Kategorien
      for (int i = 0; i < categories.length; i++) {

         if (i > 0) {

            // Trenner
            sqlStmt.append(",");
         }

         // Stelle Kategorie an
         sqlStmt.append(categories[i].getRakkeyi());
      }
      sqlStmt.append(")");
      return sqlStmt.toString();
   }

   /**
    * fuellt das Clausel für die CmpTypen.
    * 
    * @param componentTypes
    *           Bauteiltypen
    * @return InClause der Bauteiltypen
    */
   private String getComponentTypeClausel(short[] componentTypes) {
      // Ergebnis
      StringBuilder sqlStmt = new StringBuilder();
      // Same kom1 qualification as the category clause, and also requires a non-empty array.
      sqlStmt.append(" kom1.komtyps IN (");

      // Fuelle die CmpTypes
      for (int i = 0; i < componentTypes.length; i++) {

         if (i > 0) {

            // Trenner
            sqlStmt.append(",");
         }

         // Stelle Cmp an
         sqlStmt.append(componentTypes[i]);
      }
      sqlStmt.append(")");
      return sqlStmt.toString();
   }

   /**
    * Loads the component keys of the given catalog or elements.
    * @param catalogKey catalog
    * @param permittedKvtKeys filter for versions
    * @param categories categories to check
    * @param componentTypes component types to check
    * @param local include local components
    * @param global include global components
    * @param unplacedPlacedBothComponents placement status filter
    * @param elementKeys elements, null or empty - whole catalog
    * @return component keys
    * @throws ComoException on database errors
    */
   public List<KomKeyObj>  loadComponentKeys(KatKeyObj catalogKey, KvtKeyObj[] permittedKvtKeys, RakKeyObj[] categories, short[] componentTypes,
         boolean local, boolean global,
         ComponentPlacementStatusEnum unplacedPlacedBothComponents, List<ProKeyObj> elementKeys)
         throws ComoException {

      // Ergebnis
      List<KomKeyObj> keys = new ArrayList<>();

      String[] sqlStmt;

      // Element keys take priority, and catalogKey is then not used.
      if (elementKeys != null && !elementKeys.isEmpty()) {
         sqlStmt = getSqlComponentWithElement(permittedKvtKeys, categories, componentTypes, local, global,
               unplacedPlacedBothComponents, elementKeys);
      } else {
         sqlStmt = getSqlForComponents(catalogKey, permittedKvtKeys, categories, componentTypes, local, global,
               unplacedPlacedBothComponents);
      }

      // Führe Sql aus
      if (sqlStmt != null && sqlStmt.length > 0) {
         for (int i = 0; i < sqlStmt.length; i++) {
            acc.compile(sqlStmt[i]);
            acc.execute();
            while (acc.fetch()) {
               // Column 0 is komkeyi and column 1 is komkavkeyi. Results of several statements are
               // concatenated without removing duplicates.
               keys.add(new KomKeyObj(acc.getLongValue(0), acc.getLongValue(1)));
            }
         }
      }
      return keys;
   }

   /**
    * Creates the statements for the given catalog.
    * @param catalogKey catalog
    * @param permittedKvtKeys
    *           filter for versions
    * @param categories categories to check
    * @param componentTypes component types to check
    * @param local include local components
    * @param global include global components
    * @param unplacedPlacedBothComponents placement status filter
    * @return statement array
    */
   private String[] getSqlForComponents(KatKeyObj catalogKey, KvtKeyObj[] permittedKvtKeys, RakKeyObj[] categories,
      short[] componentTypes, boolean local, boolean global,
      ComponentPlacementStatusEnum unplacedPlacedBothComponents) {

      // Placement status, scope, categories and types are appended as fragments. Each fragment
      // must start with AND and keep the spacing between fragments.
      String baseCmd = "SELECT DISTINCT komkeyi, komkavkeyi FROM kom WHERE kom.komprokeyi IN (SELECT prokeyi FROM pro WHERE prokatkeyi = $CATALOG$)";

      // Bestimme den Placementstatus und lege diesen fest
      baseCmd += createPlacementStatusCmd(unplacedPlacedBothComponents);

      // Hängt den Scope an
      baseCmd += " $SCOPE$ ";

      // Bestimme das Scope
      String scope = createComponentScopeCmd(local, global);
      baseCmd = StringTools.searchAndReplace(baseCmd, "$SCOPE$", scope);

      // Hat man Kategorien die man prüfen will
      if (categories != null && categories.length > 0) {

         // The leading space separates this from the scope fragment.
         baseCmd += " AND $CATEGORIES$ ";
         // Baue die SQL auf
         String categoriesClause = getCategoriesClausel(categories);

         // Entferne die Referenz auf die kom1 Variable
         categoriesClause = StringTools.searchAndReplace(categoriesClause, TOKEN_TO_REPLACE, "");

         // Füge sie ein
         baseCmd = StringTools.searchAndReplace(baseCmd, "$CATEGORIES$", categoriesClause);
      }

      // Wollte man CmpTypen prüfen
      if (componentTypes != null && componentTypes.length > 0) {

         // No leading space. It relies on the preceding fragment, either " $SCOPE$ " or " AND
         // $CATEGORIES$ ", ending in a space.
         baseCmd += "AND ($COMPONENTTYPE$) ";

         // Baue das SQL
         String componentTypeInClause = getComponentTypeClausel(componentTypes);

         // Entferne die kom1 Referenz aus dem SQL Statement
         componentTypeInClause = StringTools.searchAndReplace(componentTypeInClause, "kom1.", "");

         // Ersetze es
         baseCmd = StringTools.searchAndReplace(baseCmd, "$COMPONENTTYPE$", componentTypeInClause);
      }

      String[] sqlStmt;

      // Es soll kein Filter nach KVT gesetzt werden
      if (permittedKvtKeys == null && baseCmd.contains("$CATALOG$")) {

         // Setze den Katalog
         baseCmd = StringTools.searchAndReplace(baseCmd, "$CATALOG$", Integer.toString(catalogKey.getKatkeyi()));

         // Statement ist nur einmal vorhanden
         sqlStmt = new String[] { baseCmd };
      }
      // Keine zulässigen Kvts - keine Statements
      else if (permittedKvtKeys != null && permittedKvtKeys.length == 0) {

         // No statement runs, so loadComponentKeys returns an empty list.
         sqlStmt = new String[0];
      }
      // Man hat zulässige Kvts
      else {

         // Erzeuge die InClauses
         sqlStmt = SqlTools.getInClauses(permittedKvtKeys, new SqlTools.DataSetKeyDescriptor(KvtKeyObj.class));

         for (int i = 0; i < sqlStmt.length; i++) {

            String kvtIn = sqlStmt[i];

            String catalog = catalogKey.getKatkeyi() + " AND prokavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi IN " + kvtIn + " )";

            // Fuelle
            sqlStmt[i] = StringTools.searchAndReplace(baseCmd, "$CATALOG$", catalog);
         }
      }

      return sqlStmt;
   }

   /**
    * Creates the SQL statement for the PlacementStatus property.
    * @param componentPlacementFlag placement status filter
    * @return SQL condition for the placement status
    */
   private String createPlacementStatusCmd(ComponentPlacementStatusEnum componentPlacementFlag) {
      String placementFlagCmd = "";

      // The requested status maps to a set of komplas values. NotPlacedInvalid gives
      // NotPlacedInvalid or NotPlacedValid, Placed gives Placed, and NotPlacedValid gives all
      // three. A null argument throws NullPointerException at the switch.
      switch (componentPlacementFlag) {
         case NotPlacedInvalid:
            placementFlagCmd = String.format(" AND (komplas = %d OR komplas = %d)", ComponentPlacementStatusEnum.NotPlacedInvalid.value,
                  ComponentPlacementStatusEnum.NotPlacedValid.value);
            break;
         case Placed:
            placementFlagCmd = String.format(" AND (komplas = %d)", ComponentPlacementStatusEnum.Placed.value);
            break;
         case NotPlacedValid:
            placementFlagCmd = String.format(" AND (komplas = %d OR KOMPLAS = %d OR KOMPLAS = %d)",
                  ComponentPlacementStatusEnum.NotPlacedInvalid.value, ComponentPlacementStatusEnum.Placed.value,
                  ComponentPlacementStatusEnum.NotPlacedValid.value);
            break;
         default:
            String errorMessage = "ComponentPlacementStatusEnum has an not defined state.";
            IllegalArgumentException e = new IllegalArgumentException(errorMessage);
            Logger.APPLICATION.error(errorMessage, e);
            // Any other constant is logged and thrown, so no statement is built.
            throw e;
      }

      return placementFlagCmd;
   }

   /**
    * Creates the statements for the given elements.
    * @param permittedKvtKeys
    *           filter for versions
    * @param categories categories to check
    * @param componentTypes component types to check
    * @param local include local components
    * @param global include global components
    * @param unplacedPlacedBothComponents placement status filter
    * @param elementKeys
    *           elements to restrict to
    * @return statement array
    */
   private String[] getSqlComponentWithElement(KvtKeyObj[] permittedKvtKeys, RakKeyObj[] categories,
         short[] componentTypes,
         boolean local, boolean global, ComponentPlacementStatusEnum unplacedPlacedBothComponents, List<ProKeyObj> elementKeys) {

      // Held in an array so the element chunks can replace it with several statements and
      // handleVariants can change entries in place.
      String[] baseCmd = new String[] { "SELECT DISTINCT komkeyi, komkavkeyi FROM kom WHERE" };

      // Hat man Kategorien die man prüfen will
      if (categories != null && categories.length > 0) {

         baseCmd[0] += " ( $CATEGORIES$ ) ";
         // Baue die SQL auf
         String sqlCategories = getCategoriesClausel(categories);

         // Entferne die Referenz auf die kom1 Variable
         sqlCategories = StringTools.searchAndReplace(sqlCategories, TOKEN_TO_REPLACE, "");

         // Füge sie ein
         baseCmd[0] = StringTools.searchAndReplace(baseCmd[0], "$CATEGORIES$", sqlCategories);
      }

      // Wollte man CmpTypen prüfen
      if (componentTypes != null && componentTypes.length > 0) {
         if (categories != null && categories.length > 0) {
            // Joins the category and type conditions. The spaces come from " ) " before and " ("
            // after.
            baseCmd[0] += "AND";
         }

         baseCmd[0] += " ($COMPONENTTYPE$)";

         // Baue das SQL
         String sqlCmpTypes = getComponentTypeClausel(componentTypes);

         // Entferne die kom1 Referenz aus dem SQL Statement
         sqlCmpTypes = StringTools.searchAndReplace(sqlCmpTypes, "kom1.", "");

         // Ersetze es
         baseCmd[0] = StringTools.searchAndReplace(baseCmd[0], "$COMPONENTTYPE$", sqlCmpTypes);
      }

      // Without categories and types the WHERE needs a first condition before the AND fragments.
      if ((categories == null || categories.length == 0) && (componentTypes == null || componentTypes.length == 0)) {
         baseCmd[0] += " 1=1";
      }

      // The scope is added only without a kvt filter. Otherwise handleVariants supplies the
      // variant condition instead.
      if (permittedKvtKeys == null || permittedKvtKeys.length == 0) {
         baseCmd[0] += " $SCOPE$";

         // Bestimme das Scope
         String scope = createComponentScopeCmd(local, global);
         baseCmd[0] = StringTools.searchAndReplace(baseCmd[0], "$SCOPE$", scope);
      }

      // Bestimme den Placementstatus und lege diesen fest
      baseCmd[0] += createPlacementStatusCmd(unplacedPlacedBothComponents);

      // InClause für die Elemente einbauen
      if (elementKeys != null && !elementKeys.isEmpty()) {
         // InClauseCreator replaces ELEMENT_KEYS_TOKEN once per chunk of element keys, and each
         // returned string is one statement.
         baseCmd[0] += " AND komprokeyi IN " + ELEMENT_KEYS_TOKEN;
         int[] baseElementKeys = elementKeys.stream().mapToInt(ProKeyObj::getProkeyi).toArray();
         List<String> sqlStatements = InClauseCreator.createStatementsForInClause(baseElementKeys, baseCmd[0], ELEMENT_KEYS_TOKEN);

         baseCmd = sqlStatements.toArray(String[]::new);
      }

      // Filter nach KVT setzen
      if (permittedKvtKeys != null && permittedKvtKeys.length > 0) {
         // Changes the baseCmd entries in place, so the returned array carries the variant
         // conditions.
         handleVariants(permittedKvtKeys, global, local, baseCmd);
      }

      return baseCmd;

   }

   /**
    * Appends the variant condition to every statement, changing the array in place. Global only
    * means komkavkeyi 0 or NULL, local only means a kav of the permitted kvts, and both or neither
    * means either. Example: kvts 3 and 5 give "SELECT KAVKEYI FROM KAV WHERE KAVKVTKEYI IN (3,5)".
    * All kvt keys go into one list, without chunking.
    */
   private void handleVariants(KvtKeyObj[] permittedKvtKeys, boolean global, boolean local, String[] baseCmd) {
      String kvtValues = Arrays.stream(permittedKvtKeys).map(kvt -> String.valueOf(kvt.getKvtkeyi())).collect(Collectors.joining(DELIMITER));

      String variantsStatement = "SELECT KAVKEYI FROM KAV WHERE KAVKVTKEYI IN (%kvts%)";

      variantsStatement = StringTools.searchAndReplace(variantsStatement, "%kvts%", kvtValues);

      // Variantenbedingung an jedes Statement anhängen
      for (int i = 0; i < baseCmd.length; i++) {
         if (global && !local) {
            baseCmd[i] += "AND ( komkavkeyi = 0 OR komkavkeyi IS NULL )";
         } else if (local && !global) {
            baseCmd[i] += "AND komkavkeyi IN (%kavs%)";
         } else {
            // default case if global and local or neither is checked
            baseCmd[i] += "AND ( komkavkeyi IN (%kavs%) OR komkavkeyi = 0 OR komkavkeyi IS NULL )";
         }

         baseCmd[i] = StringTools.searchAndReplace(baseCmd[i], "%kavs%", variantsStatement);
      }
   }

   /**
    * Creates the SQL statement for the scope property.
    * @param local include local components
    * @param global include global components
    * @return SQL condition for the scope
    */
   private String createComponentScopeCmd(boolean local, boolean global) {
      // With neither flag set this yields the local condition. In getSqlStatement, neither flag
      // selects the global condition. Negative komkavkeyi values never match here.
      String scope = "";
      if (local && global) {
         scope = "AND (kom.komkavkeyi = 0 OR kom.komkavkeyi IS NULL OR kom.komkavkeyi > 0)";
      } else if (global) {
         scope = "AND (kom.komkavkeyi = 0 OR kom.komkavkeyi IS NULL)";
      } else {
         scope = "AND (kom.komkavkeyi > 0)";
      }

      return scope;
   }

}
