package com.drasalor.lago.lfc.indexing.search;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.indexing.text.Normalizer;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class to get a ready-to-use SQL for an index-search for a given list
 * of search-words, and a given list of LAGO object types to search within.
 * 
 * The generator decides, according to the target entity and the object types
 * to be searched in, which tables are to be used.
 */

public class IndexedSearchSQLGenerator {

    public static String getAssetSQL(List<String> searchWords, LanKeyObj _lanKeyObj) {
        // Asset searches are always limited to BLD objects.
        return generateSQL(IndexedSearchTargetEntity.Asset, searchWords, new LagoDbObjType[] { LagoDbObjType.DBOBJTYPE_BLD }, _lanKeyObj);
    }

    public static String getElementSQL(List<String> searchWords, LagoDbObjType[] sourceObjects, LanKeyObj _lanKeyObj) {
        return generateSQL(IndexedSearchTargetEntity.Element, searchWords, sourceObjects, _lanKeyObj);
    }

    public static String getArticleSQL(List<String> searchWords, LagoDbObjType[] sourceObjects, LanKeyObj _lanKeyObj) {
        return generateSQL(IndexedSearchTargetEntity.Article, searchWords, sourceObjects, _lanKeyObj);
    }
    
    public static String getProjectVariantSQL(List<String> searchWords, LagoDbObjType[] sourceObjects, LanKeyObj _lanKeyObj) {
        return generateSQL(IndexedSearchTargetEntity.ProjectVariant, searchWords, sourceObjects, _lanKeyObj);
    }

    public static String getProjectSQL(List<String> searchWords, LagoDbObjType[] sourceObjects, LanKeyObj _lanKeyObj) {
        return generateSQL(IndexedSearchTargetEntity.Project, searchWords, sourceObjects, _lanKeyObj);
    }

    // main worker
    private static String generateSQL(IndexedSearchTargetEntity targetEntity, List<String> searchWords, LagoDbObjType[] sourceObjects, LanKeyObj _lanKeyObj) {

        // create main wrapper: ( <key-fields> ) IN ( <sources> )
        String sql = "( " + getTargetKeyFields(targetEntity.getDatasetKey(), false) + " ) IN (\n#SOURCES_SQL# \n)";
        
        // special handling needed, if parameter list is empty
        List<String> processedSearchWords = new ArrayList<String>();
        for (String word : searchWords) {
            String s = Normalizer.normalizeWord(word, true);
            if (null != s && 0 < s.length()) {
                processedSearchWords.add(s);
            }
        }
        // If no word survives normalization, the generator returns the always-true "1=1" instead
        // of an IN clause, so the caller's condition matches everything. The source tables are
        // never consulted in that case.
        if (processedSearchWords.isEmpty()) {
            return "1=1";
        }

        // 1. get "inner" search sql, using an union for all source objects
        String sourcesSql = "";
        for (LagoDbObjType objType : sourceObjects) {

            // union, if more than 1 source
            if (0 < sourcesSql.length()) {
                sourcesSql += "\nUNION\n";
            }

            // part 1: plain index search, here for non-global beans
            String plainIndexSearchSQL = generatePlainIndexSearchSQL(_lanKeyObj, processedSearchWords, objType, false);
            // The wrapping must return the same columns, in the same order, as the target key
            // fields on the left of the outer IN.
            sourcesSql += "(\n" + generateObjectWrappingSQL(targetEntity, objType, plainIndexSearchSQL, false) + ")";

            // part 2: in case of productive Project Variants, also special
            // handling for global beans
            if (LagoDbObjType.DBOBJTYPE_KOM.equals(objType)) {
                // This is always true, because part 1 was appended just above, so the global KOM
                // part is always joined with UNION.
                if (0 < sourcesSql.length()) {
                    sourcesSql += "\nUNION\n";
                }
                plainIndexSearchSQL = generatePlainIndexSearchSQL(_lanKeyObj, processedSearchWords, objType, true);
                sourcesSql += "(\n" + generateObjectWrappingSQL(targetEntity, objType, plainIndexSearchSQL, true) + ")";
            }
        }
        // UNION removes duplicate key rows when several sources reach the same target.
        sql = sql.replace("#SOURCES_SQL#", sourcesSql);

        return sql;
    }

    // generates a plain index search
    // single quotes in the search words are escaped for the SQL literal
    private static String generatePlainIndexSearchSQL(LanKeyObj _lanKeyObj, List<String> processedSearchWords, LagoDbObjType objType, boolean isGlobal) {

        // The select list reads from alias i0, which exists because the caller passes a non-empty
        // word list.
        String plainIndexSearchSQL = "SELECT " + getIozKeyFields(objType) + "\n FROM #TABLE_ALIASES_IOZ#, #TABLE_ALIASES_ISW#\n";

        plainIndexSearchSQL += " WHERE 1=1\n";

        String aliasesISW = "";
        String aliasesIOZ = "";
        // Each word gets its own isw/ioz alias pair, and all word conditions are ANDed.
        for (int i=0; i<processedSearchWords.size();i++) {

            plainIndexSearchSQL += " AND ";

            if (0 < aliasesISW.length()) {
                aliasesISW += ", ";
                aliasesIOZ += ", ";
            }
            aliasesISW += "isw w" + i;
            aliasesIOZ += "ioz i" + i;

            // index-record properties
            plainIndexSearchSQL += "w" + i + ".iswlankeyi = " + _lanKeyObj.getLankeyi();
            
            // "global" handling
            if (LagoDbObjType.DBOBJTYPE_KOM.equals(objType)) {
                if (isGlobal) {
                    // For KOM, global rows are those with iozvarkeyi 0 and all others are
                    // non-global. The method is called once per flag, so both halves appear in the
                    // union.
                    plainIndexSearchSQL += " AND i" + i + ".iozvarkeyi = 0";
                }
                else {
                    plainIndexSearchSQL += " AND i" + i + ".iozvarkeyi <> 0";
                }
            }

            plainIndexSearchSQL += " AND i" + i + ".ioztyps = " + objType.value;

            // join
            plainIndexSearchSQL += " AND i" + i + ".ioziswkeyi = w" + i + ".iswkeyi";
            if (0 < i) {
                plainIndexSearchSQL += " AND i" + i + ".iozobjkeyi = i0.iozobjkeyi";
                if (getIozKeyFields(objType).contains("iozvarkeyi")) {
                    plainIndexSearchSQL += " AND i" + i + ".iozvarkeyi = i0.iozvarkeyi";
                }
            }

            // search word
            plainIndexSearchSQL += " AND w" + i + ".iswworc "
                    + (processedSearchWords.get(i).contains(String.valueOf('%')) ? "LIKE" : "=") 
                    + " '" + processedSearchWords.get(i).replace("'", "''") + "'\n";
        }
        
        // The alias lists are known only after the loop, so the FROM placeholders are filled last.
        // For two words they become "ioz i0, ioz i1" and "isw w0, isw w1".
        plainIndexSearchSQL = plainIndexSearchSQL.replace("#TABLE_ALIASES_IOZ#", aliasesIOZ);
        plainIndexSearchSQL = plainIndexSearchSQL.replace("#TABLE_ALIASES_ISW#", aliasesISW);

        return plainIndexSearchSQL;
    }

    // wraps a plain index search into object relation, according to target
    private static String generateObjectWrappingSQL(IndexedSearchTargetEntity targetEntity, LagoDbObjType objType, String plainIndexSearchSQL, boolean isGlobal) {
        // A target and object type pair not handled below returns an empty string.
        String objectWrappingSQL = "";

        // wrapping logic pro  target
        switch (targetEntity) {
        
        case Article:
            switch (objType) {

            case DBOBJTYPE_ART: // direct hit to Article
            case DBOBJTYPE_AFL: // direct hit to Article
            case DBOBJTYPE_PRS: // direct hit to Article
                objectWrappingSQL = plainIndexSearchSQL;
                break;

            case DBOBJTYPE_PRO:
                objectWrappingSQL = "SELECT aezartkeyi, aezkavkeyi FROM aez WHERE (aezprokeyi, aezkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                break;

            case DBOBJTYPE_KOM:
                if (isGlobal) {
                    // add "global" beans
                    objectWrappingSQL = "SELECT aezartkeyi, aezkavkeyi FROM aez WHERE (aezprokeyi, aezkavkeyi) IN (\n SELECT prokeyi, prokavkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND (komkeyi, komkavkeyi) IN (\n "
                            + plainIndexSearchSQL + ")\n)\n";
                }
                else {
                    objectWrappingSQL = "SELECT aezartkeyi, aezkavkeyi FROM aez WHERE (aezprokeyi, aezkavkeyi) IN (\n SELECT komprokeyi, komkavkeyi FROM kom WHERE (komkeyi, komkavkeyi) IN (\n "
                            + plainIndexSearchSQL + ")\n)\n";
                }
                break;
            }
            break;

        case Asset:
            switch (objType) {

            case DBOBJTYPE_BLD: // direct hit to Asset
                objectWrappingSQL = plainIndexSearchSQL;
                break;
            }
            break;

        case Element:
            switch (objType) {

            case DBOBJTYPE_ART: // in case of search in Article, get the
                                // corresponding Products
            case DBOBJTYPE_AFL: // in case of search in Article, get the
                                // corresponding Products
            case DBOBJTYPE_PRS: // in case of search in Article, get the
                                // corresponding Products
                objectWrappingSQL = "SELECT aezprokeyi, aezkavkeyi FROM aez WHERE (aezartkeyi, aezkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                break;

            case DBOBJTYPE_PRO: // direct hit to Product
                objectWrappingSQL = plainIndexSearchSQL;
                break;

            case DBOBJTYPE_KOM:
                if (isGlobal) {
                    // add "global" beans
                    objectWrappingSQL = "SELECT prokeyi, prokavkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND (komkeyi, komkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                }
                else {
                    objectWrappingSQL = "SELECT komprokeyi, komkavkeyi FROM kom WHERE (komkeyi, komkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                }
                break;
            }
            break;

        case ProjectVariant:
            switch (objType) {

            case DBOBJTYPE_ART: // in case of search in articles, get the
                                // corresponding Project Variants
                objectWrappingSQL = "SELECT DISTINCT artkavkeyi FROM art WHERE (artkeyi, artkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                break;

            case DBOBJTYPE_AFL: // in case of search in artkatalogs, get the
                                // corresponding Project Variants
            case DBOBJTYPE_PRS: // in case of search in articles, get the
                                // corresponding Project Variants
                objectWrappingSQL = "SELECT DISTINCT aezkavkeyi FROM aez WHERE (aezartkeyi, aezkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                break;

            case DBOBJTYPE_PRO: // in case of search in Element, get the
                                // corresponding Project Variants
                objectWrappingSQL = "SELECT DISTINCT prokavkeyi FROM pro WHERE (prokeyi, prokavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                break;

            case DBOBJTYPE_KOM: // in case of search in Project Variant, get the
                                // corresponding Project Variants
                if (isGlobal) {
                    // add "global" beans
                    objectWrappingSQL = "SELECT DISTINCT prokavkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND (komkeyi, komkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                }
                else {
                    objectWrappingSQL = "SELECT DISTINCT komkavkeyi FROM kom WHERE (komkeyi, komkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                }
                break;

            case DBOBJTYPE_KAV: // direct hit to Project Variant
                objectWrappingSQL = plainIndexSearchSQL;
                break;

            }
            break;

        case Project:
            // in case of search in Project's mapped objects, get the
            // corresponding Projects
            switch (objType) {

            case DBOBJTYPE_ART: 
                objectWrappingSQL = "SELECT DISTINCT kavkatkeyi FROM art, kav WHERE artkavkeyi = kavkeyi AND (artkeyi, artkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                break;

            case DBOBJTYPE_AFL:
            case DBOBJTYPE_PRS: 
                objectWrappingSQL = "SELECT DISTINCT kavkatkeyi FROM aez, art, kav WHERE aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi AND artkavkeyi = kavkeyi AND (aezartkeyi, aezkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                break;

            case DBOBJTYPE_PRO: 
                objectWrappingSQL = "SELECT DISTINCT prokatkeyi FROM pro WHERE (prokeyi, prokavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                break;

            case DBOBJTYPE_KOM: 
                if (isGlobal) {
                    // add "global" beans
                    objectWrappingSQL = "SELECT DISTINCT prokatkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND (komkeyi, komkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                }
                else {
                    // The non-global variant also requires the component's variant key to equal
                    // the product's. The global variant above joins on product key only.
                    objectWrappingSQL = "SELECT DISTINCT prokatkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND komkavkeyi = prokavkeyi AND (komkeyi, komkavkeyi) IN (\n " + plainIndexSearchSQL + ")\n";
                }
                break;

            case DBOBJTYPE_KAV:
                objectWrappingSQL = plainIndexSearchSQL;
                break;
            }
            break;
        }
        return objectWrappingSQL;
    }

    /**
     * Field names are joined with ", " in key-list order, so fields a and b give "a, b". With
     * isGlobal set, only the first name, "a", is returned.
     */
    private static String getTargetKeyFields(DataSetKey datasetKey, boolean isGlobal) {
        String fields = "";
        for (int fieldIndex : datasetKey.getKeyList()) {

            if (0 < fields.length()) {
                
                // for a global special case, return only first field
                if (isGlobal) {
                    return fields;
                }
                fields += ", ";
            }

            fields += datasetKey.getFieldName(fieldIndex);
        }

        return fields;
    }

    /**
     * The object key plus variant key are returned for ART, AFL, PRS, PRO and KOM. Other types
     * return the object key alone. This tuple is what the wrapping selects compare against.
     */
    private static String getIozKeyFields(LagoDbObjType objType) {

        String fields = "i0.iozobjkeyi";

        switch (objType) {

        case DBOBJTYPE_ART:
        case DBOBJTYPE_AFL:
        case DBOBJTYPE_PRS:
        case DBOBJTYPE_PRO:
        case DBOBJTYPE_KOM:
            fields += ", i0.iozvarkeyi";
            break;

        }

        return fields;
    }

    // test area

    public static void main(String[] args) {

        // This prints a sample Asset query for a manual check.
        System.out.println(IndexedSearchSQLGenerator.getAssetSQL(Arrays.asList(new String[] { "bunt", "%gr\u00fcn" }), new LanKeyObj(122)));
    }
}
