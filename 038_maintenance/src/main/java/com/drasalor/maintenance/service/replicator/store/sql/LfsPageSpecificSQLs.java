/*
 * Builds, for one file type, a query that returns lfi file ids and sizes (lfifidi, lfisizi)
 * reachable from the configured documents and projects. prepareSQLs maps the type's name to a
 * FileTypes value, picks one of the query templates, and fills the %TYPE_KEY%, %KATKEYS% and
 * %DOKKEYS% placeholders by plain text replacement, using the type key and the IN-clause strings
 * from StoreConfiguration. Enum values inside the templates are concatenated as literals when the
 * class loads. The result is wrapped in a SpicificSQLHolder, whose SQL is null for a type that no
 * template covers.
 */
package com.drasalor.maintenance.service.replicator.store.sql;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLBinding;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.maintenance.service.replicator.store.StoreConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LfsPageSpecificSQLs {

    /**
     * Joins lfi to dok through dvf and dva and keeps files of the given type. The JUnitSQL
     * parameters are sample substitutions, and %DOKKEYS% sits directly after IN, so its
     * replacement must already carry parentheses, as in (1,2). DISTINCT drops a file reached
     * through several dvf rows.
     */
    @JUnitSQL(params = {
            "%TYPE_KEY%=12",
            "%DOKKEYS%=(1,2)"
    })
    private static final String DOK =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, dvf, dva, dok " +
                    "WHERE lfifidi = dvfkeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND dvfdvakeyi = dvakeyi " +
                    "AND dvadokkeyi = dokkeyi " +
                    "AND dokkeyi IN %DOKKEYS%";

    /**
     * Follows the same path as DOK, but the file id must match a dvs key instead of a dvf key.
     */
    @JUnitSQL(params = {
            "%TYPE_KEY%=12",
            "%DOKKEYS%=(1,2)"
    })
    private static final String DOK_PRV =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, dvs, dva, dok " +
                    "WHERE lfifidi = dvskeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND dvsdvakeyi = dvakeyi " +
                    "AND dvadokkeyi = dokkeyi " +
                    "AND dokkeyi IN %DOKKEYS%";

    /**
     * Filters by project keys only: it keeps files whose id matches a kav row belonging to one of
     * %KATKEYS%, and the document keys play no part here.
     */
    @JUnitSQL(params = {
            "%TYPE_KEY%=12",
            "%KATKEYS%=(1,2)"
    })
    private static final String PRJ_VAR_PDF =
            "SELECT DISTINCT lfi.lfifidi, " +
                    "lfi.lfisizi " +
                    "FROM lfi, kav " +
                    "WHERE lfifidi = kavkeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND kavkatkeyi IN %KATKEYS%";

    /**
     * Has the same shape as DOK, with rpd as the link from the file to dva.
     */
    @JUnitSQL(params = {
            "%TYPE_KEY%=12",
            "%DOKKEYS%=(1,2)"
    })
    private static final String RAW_PRF =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, rpd, dva, dok " +
                    "WHERE lfifidi = rpdkeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND rpddvakeyi = dvakeyi " +
                    "AND dvadokkeyi = dokkeyi " +
                    "AND dokkeyi IN %DOKKEYS%";

    /**
     * Unions three paths from a bld row to a pro row in the chosen projects: boz of article type
     * through art and aez (which must agree on the kav key), boz of element type pointing straight
     * at pro, and bvw of the kom usage type through kom. Every branch also demands prosnei >=
     * doksnei and prosnli <= doksnli against a chosen document; for example, with dok values 10
     * and 20, a pro with 12 and 18 passes, while one with 8 and 18 fails. UNION also removes files
     * found by more than one branch.
     */
    @JUnitSQL(params = {
            "%TYPE_KEY%=12",
            "%KATKEYS%=(1,2)",
            "%DOKKEYS%=(1,2)"
    })
    private static final String HIRES=
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, bld, boz, art, aez, pro, dok " +
                    "WHERE lfifidi = bldbidkeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND bldkeyi = bozbldkeyi " +
                    "AND bozobjkeyi = artkeyi " +
                    "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " " +
                    "AND aezartkeyi = artkeyi " +
                    "AND artkavkeyi = aezkavkeyi " +
                    "AND aezprokeyi = prokeyi " +
                    "AND prokatkeyi IN %KATKEYS% " +
                    "AND prosnei >= doksnei " +
                    "AND prosnli <= doksnli " +
                    "AND dokkeyi IN %DOKKEYS% " +
            "UNION " +
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, bld, boz, pro, dok " +
                    "WHERE lfifidi = bldbidkeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND bldkeyi = bozbldkeyi " +
                    "AND bozobjkeyi = prokeyi " +
                    "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " " +
                    "AND prokatkeyi IN %KATKEYS% " +
                    "AND prosnei >= doksnei " +
                    "AND prosnli <= doksnli " +
                    "AND dokkeyi IN %DOKKEYS% " +
            "UNION " +
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, bld, bvw, kom, pro, dok " +
                    "WHERE lfifidi = bldbidkeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND bldkeyi = bvwbldkeyi " +
                    "AND bvwobjkeyi = komkeyi " +
                    "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " " +
                    "AND komprokeyi = prokeyi " +
                    "AND prokatkeyi IN %KATKEYS% " +
                    "AND prosnei >= doksnei " +
                    "AND prosnli <= doksnli " +
                    "AND dokkeyi IN %DOKKEYS%";

    /**
     * Takes the file referenced by each chosen document's dokvgbkeyi column, so there is at most
     * one file per document row.
     */
    @JUnitSQL(params = {
            "%TYPE_KEY%=12",
            "%DOKKEYS%=(1,2)"
    })
    private static final String TEMPL =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, dok " +
                    "WHERE lfifidi = dokvgbkeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND dokkeyi IN %DOKKEYS%";

    /**
     * Has three branches chosen by kdctyps. The document kind links kdc through dva to the
     * documents and uses only %DOKKEYS%, the element kind links kdc to pro directly, and the
     * component kind reaches pro through kom. The last two use the same project key and snei/snli
     * checks as HIRES.
     */
    @JUnitSQL(params = {
            "%TYPE_KEY%=12",
            "%KATKEYS%=(1,2)",
            "%DOKKEYS%=(1,2)"
    })
    private static final String KDC =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, kdc, dva, dok " +
                    "WHERE lfifidi = kdckeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND kdcobjkeyi = dvakeyi " +
                    "AND dvadokkeyi = dokkeyi " +
                    "AND dokkeyi IN %DOKKEYS% " +
                    "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " " +
            "UNION " +
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, kdc, pro, dok " +
                    "WHERE lfifidi = kdckeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND kdcobjkeyi = prokeyi " +
                    "AND prokatkeyi IN %KATKEYS% " +
                    "AND prosnei >= doksnei " +
                    "AND prosnli <= doksnli " +
                    "AND dokkeyi IN %DOKKEYS% " +
                    "AND kdctyps = " + KorTypeEnum.ELEMENT.value + " " +
            "UNION " +
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, kdc, kom, pro, dok " +
                    "WHERE lfifidi = kdckeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND kdcobjkeyi = komkeyi " +
                    "AND komprokeyi = prokeyi " +
                    "AND prokatkeyi IN %KATKEYS% " +
                    "AND prosnei >= doksnei " +
                    "AND prosnli <= doksnli " +
                    "AND dokkeyi IN %DOKKEYS% " +
                    "AND kdctyps = " + KorTypeEnum.COMPONENT.value;

    /**
     * Returns files of snp rows that point at a kdc row (snptyps of the kdc object type), where
     * that kdc is of the document kind and links through dva to a chosen document; no project
     * filter applies.
     */
    @JUnitSQL(params = {
            "%TYPE_KEY%=12",
            "%DOKKEYS%=(1,2)"
    })
    private static final String SNP =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, snp, kdc, dva, dok " +
                    "WHERE lfifidi = snpkeyi " +
                    "AND lfilftkeyi = %TYPE_KEY% " +
                    "AND snpobjkeyi = kdckeyi " +
                    "AND snptyps = " + LagoDbObjType.DBOBJTYPE_KDC.value + " " +
                    "AND kdcobjkeyi = dvakeyi " +
                    "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " " +
                    "AND dvadokkeyi = dokkeyi " +
                    "AND dokkeyi IN %DOKKEYS%";

    /**
     * The temp CTE gathers bld keys through the same three paths as HIRES, and the outer query
     * then returns files of mjb rows whose mjbbldkeyi is among them. SELECT * works in the IN
     * subquery because temp has a single column. There is no %TYPE_KEY% here, so the file type
     * does not filter the result.
     */
    @JUnitSQL(params = {
            "%KATKEYS%=(1,2)",
            "%DOKKEYS%=(1,2)"
    })
    private static final String MJB =
            "WITH temp AS " +
            "(SELECT DISTINCT bldkeyi " +
                    "FROM bld, boz, art, aez, pro, dok " +
                    "WHERE bldkeyi = bozbldkeyi " +
                    "AND bozobjkeyi = artkeyi " +
                    "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " " +
                    "AND aezartkeyi = artkeyi " +
                    "AND artkavkeyi = aezkavkeyi " +
                    "AND aezprokeyi = prokeyi " +
                    "AND prokatkeyi IN %KATKEYS% " +
                    "AND prosnei >= doksnei " +
                    "AND prosnli <= doksnli " +
                    "AND dokkeyi IN %DOKKEYS% " +
            "UNION " +
            "SELECT DISTINCT bldkeyi " +
                    "FROM bld, boz, pro, dok " +
                    "WHERE bldkeyi = bozbldkeyi " +
                    "AND bozobjkeyi = prokeyi " +
                    "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " " +
                    "AND prokatkeyi IN %KATKEYS% " +
                    "AND prosnei >= doksnei " +
                    "AND prosnli <= doksnli " +
                    "AND dokkeyi IN %DOKKEYS% " +
            "UNION " +
            "SELECT DISTINCT bldkeyi " +
                    "FROM bld, bvw, kom, pro, dok " +
                    "WHERE bldkeyi = bvwbldkeyi " +
                    "AND bvwobjkeyi = komkeyi " +
                    "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " " +
                    "AND komprokeyi = prokeyi " +
                    "AND prokatkeyi IN %KATKEYS% " +
                    "AND prosnei >= doksnei " +
                    "AND prosnli <= doksnli " +
                    "AND dokkeyi IN %DOKKEYS%" +
            ")" +
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi " +
                    "FROM lfi, mjb " +
                    "WHERE lfifidi = mjbkeyi " +
                    "AND mjbbldkeyi IN (SELECT * FROM temp)";

    /**
     * Chooses a template by comparing the type with FileTypes constants in turn, then substitutes
     * the placeholders. Several types share one template; for example, TYPE_PREV and TYPE_FPO both
     * use HIRES. A type matching no branch, including a null from getEnum, leaves the SQL null,
     * and it is returned that way.
     */
    public static SpicificSQLHolder prepareSQLs(LftData typeData, final StoreConfiguration config) {
        String sqlString = null;

        // Nothing is ever added here because all values go into the SQL text, so the holder
        // receives an empty list.
        List<SQLBinding<?>> bindings = new ArrayList<>();
        FileTypes type = FileTypes.getEnum(typeData.getLftnamc());

        if (FileTypes.TYPE_DOC.equals(type) || FileTypes.TYPE_DPRHIG.equals(type)
                || FileTypes.TYPE_DPRLOW.equals(type) || FileTypes.TYPE_DOCEXP.equals(type)
                || FileTypes.TYPE_TDOIEX.equals(type) || FileTypes.TYPE_IDOIEX.equals(type)) {
            sqlString = DOK;
        } else if (FileTypes.TYPE_DOCPRV.equals(type)) {
            sqlString = DOK_PRV;
        } else if (FileTypes.TYPE_PROJECT_VARIANT_PDF.equals(type)) {
            sqlString = PRJ_VAR_PDF;
        } else if (FileTypes.TYPE_RAWPRF.equals(type)) {
            sqlString = RAW_PRF;
        } else if (FileTypes.TYPE_HIRES.equals(type) || FileTypes.TYPE_PREV.equals(type)
                || FileTypes.TYPE_UPREV.equals(type) || FileTypes.TYPE_FPO.equals(type)) {
            sqlString = HIRES;
        } else if (FileTypes.TYPE_TEMPL.equals(type)) {
            sqlString = TEMPL;
        } else if (FileTypes.TYPE_COR.equals(type) || FileTypes.TYPE_CORDOC.equals(type)
                || FileTypes.TYPE_SWITCHOUT.equals(type)) {
            sqlString = KDC;
        } else if (FileTypes.TYPE_SNPSHT.equals(type) || FileTypes.TYPE_SNPJPG.equals(type)) {
            sqlString = SNP;
        } else if (FileTypes.TYPE_MEDJOB.equals(type)) {
            sqlString = MJB;
        }

        if (sqlString != null) {
            // String.replace swaps every occurrence, which matters for templates like HIRES that
            // repeat %KATKEYS% and %DOKKEYS% in each branch; a placeholder absent from the
            // template is simply not found. For example, type key 12 and a document string (1,2)
            // turn lfilftkeyi = %TYPE_KEY% into lfilftkeyi = 12 and dokkeyi IN %DOKKEYS% into
            // dokkeyi IN (1,2).
            sqlString = sqlString.replace("%KATKEYS%", config.getProjectKeysForInClause());
            sqlString = sqlString.replace("%TYPE_KEY%", String.valueOf(typeData.getLftkeyi()));
            sqlString = sqlString.replace("%DOKKEYS%", config.getDocumentKeysForInClause());
        }

        return new SpicificSQLHolder(sqlString, bindings);
    }
}
