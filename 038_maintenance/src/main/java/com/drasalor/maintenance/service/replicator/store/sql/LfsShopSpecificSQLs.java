/*
 * Builds, for one file type, a SQL query that selects the distinct lfifidi and lfisizi of lfi rows
 * whose lfilftkeyi is that type's key and which link through other tables to the configured
 * project keys and, for some types, to the configured shop variants. prepareSQLs maps the
 * FileTypes value named by LftData.getLftnamc to one template. It then fills the template's %...%
 * placeholders by plain text replacement from StoreConfiguration and the type key, and wraps the
 * result in a SpicificSQLHolder. The templates come from static constants or from inline strings
 * in the branches, and each one returns the same two columns.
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

import org.apache.commons.lang3.StringUtils;

public class LfsShopSpecificSQLs {

    /**
     * Shop filter shared by the HIRES, KDC and MJB templates through %PSZ_SHOP_PART%. A psz row
     * matches when its pszkavkeyi is in the variant-only list, or when its (pszshokeyi,
     * pszkavkeyi) pair is in the list of pairs. Its own placeholders are filled in prepareSQLs
     * before it is spliced in.
     */
    private static final String PSZ_SHOPS_PART =
            "(pszkavkeyi IN %SHOPVARIANTS_ONLY% OR (pszshokeyi, pszkavkeyi) IN %SHOPKEYS_WITH_VARIANTS%)";
    /**
     * The same filter with fixed example lists, used as the %PSZ_SHOP_PART% value in the JUnitSQL
     * params of the templates that carry that placeholder.
     */
    private static final String JUNIT_PSZ_SHOPS_PART =
            "(pszkavkeyi IN (1,2) OR (pszshokeyi, pszkavkeyi) IN ((17,1),(18,2)))";

    /**
     * Holds only static members, so it cannot be instantiated from outside.
     */
    private LfsShopSpecificSQLs() {
    }

    /**
     * JUnitSQL params give each placeholder a sample value, such as %TYPE_KEY%=12 and
     * %KATKEYS%=(1,2). DOK selects files whose lfifidi equals a dvfkeyi, reached via dva to a dok
     * row whose dokkatkeyi is in the project list; prepareSQLs builds the same text inline for the
     * document types.
     */
    @SuppressWarnings("unused")
    @JUnitSQL(params = {"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String DOK =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, dvf, dva, dok"
                    + " WHERE lfifidi = dvfkeyi AND lfilftkeyi = %TYPE_KEY% AND dvfdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi"
                    + " AND dokkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = {"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String DOK_PRV =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, dvs, dva, dok"
                    + " WHERE lfifidi = dvskeyi AND lfilftkeyi = %TYPE_KEY% AND dvsdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi"
                    + " AND dokkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = {"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String PRJ_VAR_PDF =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, kav"
                    + " WHERE lfifidi = kavkeyi AND lfilftkeyi = %TYPE_KEY% AND kavkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = {"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String RAW_PRF =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, rpd, dva, dok"
                    + " WHERE lfifidi = rpdkeyi AND lfilftkeyi = %TYPE_KEY% AND rpddvakeyi = dvakeyi AND dvadokkeyi = dokkeyi"
                    + " AND dokkatkeyi IN %KATKEYS%";

    /**
     * Three UNIONed branches select files whose lfifidi equals a bld row's bldbidkeyi: through boz
     * with BOZ_ARTICLE to art, aez and pro; through boz with BOZ_ELEMENT straight to pro; and
     * through bvw with BVW_KOM to kom and pro. Each branch needs prokatkeyi in %KATKEYS% and a psz
     * row matching prokeyi and prokavkeyi that passes %PSZ_SHOP_PART%. UNION also drops rows
     * repeated across branches.
     */
    @JUnitSQL(params = {"%TYPE_KEY%=12", "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART})
    private static final String HIRES =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, bld, boz, art, aez, pro, psz"
                    + " WHERE lfifidi = bldbidkeyi AND lfilftkeyi = %TYPE_KEY% AND bldkeyi = bozbldkeyi AND bozobjkeyi = artkeyi"
                    + " AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " AND aezartkeyi = artkeyi"
                    + " AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND prokatkeyi IN %KATKEYS%"
                    + " AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%" + " UNION"
                    + " SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, bld, boz, pro, psz"
                    + " WHERE lfifidi = bldbidkeyi AND lfilftkeyi = %TYPE_KEY% AND bldkeyi = bozbldkeyi AND bozobjkeyi = prokeyi"
                    + " AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value
                    + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION"
                    + " SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, bld, bvw, kom, pro, psz"
                    + " WHERE lfifidi = bldbidkeyi AND lfilftkeyi = %TYPE_KEY% AND bldkeyi = bvwbldkeyi AND bvwobjkeyi = komkeyi"
                    + " AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value
                    + " AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi  AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    @JUnitSQL(params = {"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String TEMPL =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, dok"
                    + " WHERE lfifidi = dokvgbkeyi AND lfilftkeyi = %TYPE_KEY% AND dokkatkeyi IN %KATKEYS%";

    /**
     * Files whose lfifidi equals a kdckeyi, in three UNIONed branches split by kdctyps. DOCUMENT
     * reaches dva and dok and is filtered by project keys only. ELEMENT (kdcobjkeyi is a prokeyi)
     * and COMPONENT (kdcobjkeyi is a komkeyi) also need a psz row passing %PSZ_SHOP_PART%.
     */
    @JUnitSQL(params = {"%TYPE_KEY%=12", "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART})
    private static final String KDC =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, kdc, dva, dok"
                    + " WHERE lfifidi = kdckeyi AND lfilftkeyi = %TYPE_KEY% AND kdcobjkeyi = dvakeyi AND dvadokkeyi = dokkeyi"
                    + " AND dokkatkeyi IN %KATKEYS% AND kdctyps = " + KorTypeEnum.DOCUMENT.value
                    + " UNION"
                    + " SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, kdc, pro, psz"
                    + " WHERE lfifidi = kdckeyi AND lfilftkeyi = %TYPE_KEY% AND kdcobjkeyi = prokeyi"
                    + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " AND kdctyps = " + KorTypeEnum.ELEMENT.value + " UNION"
                    + " SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, kdc, kom, pro, psz"
                    + " WHERE lfifidi = kdckeyi AND lfilftkeyi = %TYPE_KEY% AND kdcobjkeyi = komkeyi AND komprokeyi = prokeyi"
                    + " AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " AND kdctyps = " + KorTypeEnum.COMPONENT.value;

    /**
     * Files whose lfifidi equals a snpkeyi, where the snp row points at a kdc row (snptyps
     * DBOBJTYPE_KDC) of kdctyps DOCUMENT, then through dva to dok; no shop filter applies here.
     */
    @JUnitSQL(params = {"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String SNP =
            "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, snp, kdc, dva, dok"
                    + " WHERE lfifidi = snpkeyi AND lfilftkeyi = %TYPE_KEY% AND snpobjkeyi = kdckeyi AND snptyps = "
                    + LagoDbObjType.DBOBJTYPE_KDC.value + " AND kdcobjkeyi = dvakeyi AND kdctyps = "
                    + KorTypeEnum.DOCUMENT.value + " AND dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";

    /**
     * The temp CTE collects bldkeyi values with the same three branches and filters as HIRES, but
     * without the lfi join. The outer query then selects files whose lfifidi equals a mjbkeyi
     * whose mjbbldkeyi is in temp. There is no %TYPE_KEY% placeholder, so lfilftkeyi is not
     * filtered in this query.
     */
    @JUnitSQL(params = {"%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART})
    private static final String MJB =
            "WITH temp AS "
                    + "(SELECT DISTINCT bldkeyi FROM bld, boz, art, aez, pro, psz WHERE bldkeyi = bozbldkeyi "
                    + "AND bozobjkeyi = artkeyi AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
                    + "AND aezartkeyi = artkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% "
                    + "AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% "
                    + "UNION SELECT DISTINCT bldkeyi FROM bld, boz, pro, psz WHERE bldkeyi = bozbldkeyi AND bozobjkeyi = prokeyi "
                    + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi "
                    + "AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% "
                    + "UNION SELECT DISTINCT bldkeyi FROM bld, bvw, kom, pro, psz WHERE bldkeyi = bvwbldkeyi AND bvwobjkeyi = komkeyi "
                    + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% "
                    + "AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%) "
                    + "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, mjb WHERE lfifidi = mjbkeyi AND mjbbldkeyi IN (SELECT * FROM temp)";

    /**
     * Returns a holder whose SQL is null when the type matches no branch. The bindings list is
     * always empty, since every value is written straight into the SQL text.
     */
    public static SpicificSQLHolder prepareSQLs(final LftData typeData, final StoreConfiguration config) {
        String sqlString = null;
        List<SQLBinding<?>> bindings = new ArrayList<>();

        // equals is called on the constants below, so a null result here simply matches no branch
        // and leaves sqlString null.
        FileTypes type = FileTypes.getEnum(typeData.getLftnamc());

        if (FileTypes.TYPE_DOC.equals(type) || FileTypes.TYPE_DPRHIG.equals(type)
                || FileTypes.TYPE_DPRLOW.equals(type) || FileTypes.TYPE_DOCEXP.equals(type)
                || FileTypes.TYPE_TDOIEX.equals(type) || FileTypes.TYPE_IDOIEX.equals(type)) {
            sqlString =
                    "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, dvf, dva, dok"
                            + " WHERE lfifidi = dvfkeyi AND lfilftkeyi = %TYPE_KEY% AND dvfdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi"
                            + " AND dokkatkeyi IN %KATKEYS%";
        } else if (FileTypes.TYPE_DOCPRV.equals(type)) {
            sqlString =
                    "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, dvs, dva, dok"
                            + " WHERE lfifidi = dvskeyi AND lfilftkeyi = %TYPE_KEY% AND dvsdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi"
                            + " AND dokkatkeyi IN %KATKEYS%";
        } else if (FileTypes.TYPE_PROJECT_VARIANT_PDF.equals(type)) {
            sqlString =
                    "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, kav"
                            + " WHERE lfifidi = kavkeyi AND lfilftkeyi = %TYPE_KEY% AND kavkatkeyi IN %KATKEYS%";
        } else if (FileTypes.TYPE_RAWPRF.equals(type)) {
            sqlString =
                    "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, rpd, dva, dok"
                            + " WHERE lfifidi = rpdkeyi AND lfilftkeyi = %TYPE_KEY% AND rpddvakeyi = dvakeyi AND dvadokkeyi = dokkeyi"
                            + " AND dokkatkeyi IN %KATKEYS%";
        } else if (FileTypes.TYPE_HIRES.equals(type) || FileTypes.TYPE_PREV.equals(type)
                || FileTypes.TYPE_UPREV.equals(type) || FileTypes.TYPE_FPO.equals(type)) {
            // Four file types share the HIRES query; only the %TYPE_KEY% value tells their lfi
            // rows apart.
            sqlString = HIRES;
        } else if (FileTypes.TYPE_TEMPL.equals(type)) {
            sqlString =
                    "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi, dok"
                            + " WHERE lfifidi = dokvgbkeyi AND lfilftkeyi = %TYPE_KEY% AND dokkatkeyi IN %KATKEYS%";
        } else if (FileTypes.TYPE_COR.equals(type) || FileTypes.TYPE_CORDOC.equals(type)
                || FileTypes.TYPE_SWITCHOUT.equals(type)) {
            sqlString = KDC;

        } else if (FileTypes.TYPE_SNPSHT.equals(type) || FileTypes.TYPE_SNPJPG.equals(type)) {
            sqlString = SNP;
        } else if (FileTypes.TYPE_MEDJOB.equals(type)) {
            sqlString = MJB;
        }

        // Placeholders are filled only when a template was chosen; otherwise the null SQL goes
        // into the holder unchanged.
        if (sqlString != null) {
            // Blank or null shop lists fall back to (-1) and ((-1,-1)), so the IN clauses stay
            // valid SQL. With both blank, the shop part becomes (pszkavkeyi IN (-1) OR
            // (pszshokeyi, pszkavkeyi) IN ((-1,-1))).
            String shopVariantsOnlyForInClause = StringUtils.isNotBlank(config.getShopVariantsOnlyForInClause())
                    ? config.getShopVariantsOnlyForInClause() : "(-1)";
            String shopKeysWithVariantsForInClause = StringUtils.isNotBlank(config.getShopKeysWithVariantsForInClause())
                    ? config.getShopKeysWithVariantsForInClause() : "((-1,-1))";
            // The project key list is inserted as given, with no blank fallback; String.replace
            // throws NullPointerException if it is null.
            sqlString = sqlString.replace("%KATKEYS%", config.getProjectKeysForInClause());
            // For an lftkeyi of 12, lfilftkeyi = %TYPE_KEY% becomes lfilftkeyi = 12.
            sqlString = sqlString.replace("%TYPE_KEY%", String.valueOf(typeData.getLftkeyi()));
            sqlString = sqlString.replace("%SHOPVARIANTS_ONLY%", shopVariantsOnlyForInClause);
            sqlString = sqlString.replace("%SHOPKEYS_WITH_VARIANTS%", shopKeysWithVariantsForInClause);
            // PSZ_SHOPS_PART is filled before it is spliced in. The replacements for its
            // placeholders in sqlString have already run and would not see text inserted now.
            sqlString = sqlString.replace("%PSZ_SHOP_PART%",
                    PSZ_SHOPS_PART
                            .replace("%SHOPVARIANTS_ONLY%", shopVariantsOnlyForInClause)
                            .replace("%SHOPKEYS_WITH_VARIANTS%", shopKeysWithVariantsForInClause));
        }

        return new SpicificSQLHolder(sqlString, bindings);
    }

}
