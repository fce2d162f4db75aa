/*
 * Picks, for one file type in a project export, a query that lists lfi.lfifidi and lfi.lfisizi for
 * the lfi rows of that type that link through a chain of joins to the keys returned by
 * getProjectKeysForInClause. prepareSQLs maps the name in the given LftData to one of the query
 * templates held in the constants below. It then replaces %KATKEYS% with that key list and
 * %TYPE_KEY% with the type's numeric key. Every template returns the same two columns, so callers
 * can read any result the same way. A type with no template yields a holder whose SQL is null.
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

/**
 * Used to determine the type specific SQLs of the Replicator for a Project Export.
 */
public class LfsProjectSpecificSQLs {

    /**
     * Joins lfi to dok through dvf and dva and keeps rows whose dokkatkeyi is in the key list. The
     * annotation's params pair each placeholder with a sample value.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String DOK = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, dvf, dva, dok "
            + "WHERE lfifidi = dvfkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND dvfdvakeyi = dvakeyi "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi IN %KATKEYS%";
    
    /**
     * Same chain as DOK but enters through dvs, matching lfifidi against dvskeyi instead of
     * dvfkeyi.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String DOK_PRV = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, dvs, dva, dok "
            + "WHERE lfifidi = dvskeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND dvsdvakeyi = dvakeyi "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi IN %KATKEYS%";

    /**
     * Shortest path: lfifidi matches kavkeyi directly, and kav carries the key column itself, so
     * no further join is needed.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String PRJ_VAR_PDF = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, kav "
            + "WHERE lfifidi = kavkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND kavkatkeyi IN %KATKEYS%";

    /**
     * Same chain as DOK, entering through rpd and its rpddvakeyi link.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String RAW_PRF = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, rpd, dva, dok "
            + "WHERE lfifidi = rpdkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND rpddvakeyi = dvakeyi "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi IN %KATKEYS%";

    /**
     * Unions three paths from lfi through bld to the key list: via boz to art and then kav, via
     * boz straight to pro, and via bvw to kom and then pro. Each branch fixes boztyps or bvwtyps
     * to one enum value, concatenated into the text at class initialization, so a bld link to one
     * kind of object is not joined against another kind's table. UNION drops rows that several
     * paths find, and every branch must keep the same two columns in the same order.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String HIRES = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, bld, boz, art, kav "
            + "WHERE lfifidi = bldbidkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND bldkeyi = bozbldkeyi "
            + "AND bozobjkeyi = artkeyi "
            + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
            + "AND artkavkeyi = kavkeyi "
            + "AND kavkatkeyi IN %KATKEYS% "
            
            + "UNION "
            
            + "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, bld, boz, pro "
            + "WHERE lfifidi = bldbidkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND bldkeyi = bozbldkeyi "
            + "AND bozobjkeyi = prokeyi "
            + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " "
            + "AND prokatkeyi IN %KATKEYS% "
            
            + "UNION "
            
            + "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, bld, bvw, kom, pro "
            + "WHERE lfifidi = bldbidkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND bldkeyi = bvwbldkeyi "
            + "AND bvwobjkeyi = komkeyi "
            + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " "
            + "AND komprokeyi = prokeyi "
            + "AND prokatkeyi IN %KATKEYS%";
    
    /**
     * lfifidi matches dokvgbkeyi, a column on dok itself, so no link table sits between lfi and
     * dok.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String TEMPL = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, dok "
            + "WHERE lfifidi = dokvgbkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND dokkatkeyi IN %KATKEYS%";
    
    /**
     * Unions three kdc paths, one per kdctyps value: to dok through dva, straight to pro, and to
     * pro through kom. The kdctyps test in each branch keeps a kdcobjkeyi from being matched
     * against the wrong table.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    private static final String KDC = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi " 
            + "FROM lfi, kdc, dva, dok "
            + "WHERE lfifidi = kdckeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND kdcobjkeyi = dvakeyi "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi IN %KATKEYS% "
            + "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " "
            
            + "UNION "
            
            + "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, kdc, pro "
            + "WHERE lfifidi = kdckeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND kdcobjkeyi = prokeyi "
            + "AND prokatkeyi IN %KATKEYS% "
            + "AND kdctyps = " + KorTypeEnum.ELEMENT.value + " "
            
            + "UNION "
            
            + "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, kdc, kom, pro "
            + "WHERE lfifidi = kdckeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND kdcobjkeyi = komkeyi "
            + "AND komprokeyi = prokeyi "
            + "AND prokatkeyi IN %KATKEYS% "
            + "AND kdctyps = " + KorTypeEnum.COMPONENT.value;
    
    /**
     * Reaches lfi through snp rows whose snptyps marks a kdc object, then keeps only kdc rows of
     * the document kind and follows dva to dok for the key filter.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KATKEYS%=(1,2)"})
    
    private static final String SNP = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, snp, kdc, dva, dok "
            + "WHERE lfifidi = snpkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND snpobjkeyi = kdckeyi "
            + "AND snptyps = " + LagoDbObjType.DBOBJTYPE_KDC.value + " "
            + "AND kdcobjkeyi = dvakeyi "
            + "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi IN %KATKEYS%";

    /**
     * The temp CTE collects each bldkeyi tied to the key list by the same three paths as HIRES,
     * except that the article branch reaches pro through aez rather than kav. The outer query then
     * returns lfi rows whose mjb entry points at one of those bld keys. There is no %TYPE_KEY%
     * placeholder, so the type key replacement leaves this text unchanged.
     */
    @JUnitSQL(params="%KATKEYS%=(1,2)")
    private static final String MJB = "WITH temp AS ("

            + "SELECT DISTINCT bldkeyi "
            + "FROM bld, boz, art, aez, pro "
            + "WHERE bldkeyi = bozbldkeyi "
            + "AND bozobjkeyi = artkeyi "
            + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
            + "AND aezartkeyi = artkeyi "
            + "AND artkavkeyi = aezkavkeyi "
            + "AND aezprokeyi = prokeyi "
            + "AND  prokatkeyi IN %KATKEYS%  "
            

            + "UNION "
            
            + "SELECT DISTINCT bldkeyi "
            + "FROM bld, boz, pro "
            + "WHERE bldkeyi = bozbldkeyi "
            + "AND bozobjkeyi = prokeyi "
            + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " "
            + "AND prokatkeyi IN %KATKEYS% "
            
            + "UNION "
            
            + "SELECT DISTINCT bldkeyi "
            + "FROM bld, bvw, kom, pro "
            + "WHERE bldkeyi = bvwbldkeyi "
            + "AND bvwobjkeyi = komkeyi "
            + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " "
            + "AND komprokeyi = prokeyi "
            + "AND prokatkeyi IN %KATKEYS%"
            
            + ")"
            
            + "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, mjb "
            + "WHERE lfifidi = mjbkeyi "
            + "AND mjbbldkeyi IN (SELECT * FROM temp)";
    
    public static SpicificSQLHolder prepareSQLs(final LftData typeData, final StoreConfiguration config) {
        
        String sqlString = null;
        
        List<SQLBinding<?>> bindings = new ArrayList<SQLBinding<?>>();
        
        // The type is resolved from its name, not its numeric key; the key is used only for the
        // %TYPE_KEY% substitution below.
        FileTypes type = FileTypes.getEnum(typeData.getLftnamc());
        
        // The equals calls are made on the constants, so a null from getEnum fails every test and
        // leaves sqlString null.
        if(FileTypes.TYPE_DOC.equals(type)
                || FileTypes.TYPE_DPRHIG.equals(type)
                || FileTypes.TYPE_DPRLOW.equals(type) 
                || FileTypes.TYPE_DOCEXP.equals(type)
                || FileTypes.TYPE_TDOIEX.equals(type)
                || FileTypes.TYPE_IDOIEX.equals(type)) {
            sqlString = DOK;
        } else if (FileTypes.TYPE_DOCPRV.equals(type)) {
            sqlString = DOK_PRV;
        } else if (FileTypes.TYPE_PROJECT_VARIANT_PDF.equals(type)) {
            sqlString = PRJ_VAR_PDF;
        } else if (FileTypes.TYPE_RAWPRF.equals(type)) {
            sqlString = RAW_PRF;
        } else if (FileTypes.TYPE_HIRES.equals(type)
                || FileTypes.TYPE_PREV.equals(type)
                || FileTypes.TYPE_UPREV.equals(type)
                || FileTypes.TYPE_FPO.equals(type)) {
            // All four image-related types share the bld-based union.
            sqlString = HIRES;
        } else if (FileTypes.TYPE_TEMPL.equals(type)) {
            sqlString = TEMPL;
        } else if (FileTypes.TYPE_COR.equals(type)
                || FileTypes.TYPE_CORDOC.equals(type)
                || FileTypes.TYPE_SWITCHOUT.equals(type)) {
            // Three types share the kdc union; SNP below reuses only its document branch, reached
            // through snp.
            sqlString = KDC;
        } else if (FileTypes.TYPE_SNPSHT.equals(type)
                || FileTypes.TYPE_SNPJPG.equals(type)) {
            sqlString = SNP;
        } else if (FileTypes.TYPE_MEDJOB.equals(type)) {
            sqlString = MJB;
        }
        
        // Unmatched types skip the replacements, so null reaches the holder instead of raising a
        // NullPointerException on replace.
        if(sqlString != null) {
            // The list is inserted as-is right after IN, so it must carry its own parentheses.
            // With keys (1,2) and type key 12, "dokkatkeyi IN %KATKEYS%" becomes "dokkatkeyi IN
            // (1,2)" and "lfilftkeyi = %TYPE_KEY%" becomes "lfilftkeyi = 12". String.replace
            // changes every occurrence, which the UNION templates need because each branch repeats
            // both placeholders.
            sqlString = sqlString.replace("%KATKEYS%", config.getProjectKeysForInClause());
            sqlString = sqlString.replace("%TYPE_KEY%", String.valueOf(typeData.getLftkeyi()));
        }
        
        return new SpicificSQLHolder(sqlString, bindings);
    }
}
