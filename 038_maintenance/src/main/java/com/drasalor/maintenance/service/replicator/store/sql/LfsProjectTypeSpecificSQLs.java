/*
 * Picks, for one file type in a project type export, a query that lists lfi.lfifidi and
 * lfi.lfisizi for the lfi rows of that type tied to the keys from getProjectTypeKeysForInClause.
 * Most paths run from lfi to a table carrying a kat key and then join kat to test katktykeyi. The
 * article branches test artktykeyi on art directly. prepareSQLs maps the name in the given LftData
 * to one of the templates below, then replaces %KTYKEYS% with the key list and %TYPE_KEY% with the
 * type's numeric key. Every template returns the same two columns. A type with no template yields
 * a holder with null SQL.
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
 * Used to determine the type specific SQLs of the Replicator for a Project Type Export.
 */
public class LfsProjectTypeSpecificSQLs {
    
    /**
     * Follows dvf, dva and dok to kat and keeps rows whose katktykeyi is in the list. The
     * annotation's params pair each placeholder with a sample value.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KTYKEYS%=(1,2)"})
    private static final String DOK = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, dvf, dva, dok, kat "
            + "WHERE lfifidi = dvfkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND dvfdvakeyi = dvakeyi "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS%";
    
    /**
     * Same chain as DOK but enters through dvs, matching lfifidi against dvskeyi.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KTYKEYS%=(1,2)"})
    private static final String DOK_PRV = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, dvs, dva, dok, kat "
            + "WHERE lfifidi = dvskeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND dvsdvakeyi = dvakeyi "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS%";

    /**
     * lfifidi matches kavkeyi directly; one join from kav to kat reaches the katktykeyi filter.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KTYKEYS%=(1,2)"})
    private static final String PRJ_VAR_PDF = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, kav, kat "
            + "WHERE lfifidi = kavkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND kavkatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS%";

    /**
     * Same chain as DOK, entering through rpd and its rpddvakeyi link.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KTYKEYS%=(1,2)"})
    private static final String RAW_PRF = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, rpd, dva, dok, kat "
            + "WHERE lfifidi = rpdkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND rpddvakeyi = dvakeyi "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS%";

    /**
     * Unions three paths from lfi through bld. The article branch checks artktykeyi on art with no
     * kat join. The element branch goes via boz to pro and then kat, and the media-usage branch
     * goes via bvw to kom, pro and then kat. The boztyps and bvwtyps tests pin each branch to one
     * link kind, so a bld link is only joined against the matching table. UNION merges the
     * branches and drops duplicate rows.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KTYKEYS%=(1,2)"})
    private static final String HIRES = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, bld, boz, art "
            + "WHERE lfifidi = bldbidkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND bldkeyi = bozbldkeyi "
            + "AND bozobjkeyi = artkeyi "
            + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
            + "AND artktykeyi IN %KTYKEYS% "
            
            + "UNION "
            
            + "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, bld, boz, pro, kat "
            + "WHERE lfifidi = bldbidkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND bldkeyi = bozbldkeyi "
            + "AND bozobjkeyi = prokeyi "
            + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " "
            + "AND prokatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS% "
            
            + "UNION "
            
            + "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, bld, bvw, kom, pro, kat "
            + "WHERE lfifidi = bldbidkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND bldkeyi = bvwbldkeyi "
            + "AND bvwobjkeyi = komkeyi "
            + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " "
            + "AND komprokeyi = prokeyi "
            + "AND prokatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS%";

    /**
     * lfifidi matches dokvgbkeyi on dok itself, so the only extra join is dok to kat.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KTYKEYS%=(1,2)"})
    private static final String TEMPL = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, dok, kat "
            + "WHERE lfifidi = dokvgbkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND dokkatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS%";
    
    /**
     * Unions three kdc paths, one per kdctyps value: to dok through dva, straight to pro, and to
     * pro through kom. Each ends at kat for the katktykeyi test. Without the kdctyps check in each
     * branch, a kdcobjkeyi could be matched against the wrong table.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KTYKEYS%=(1,2)"})
    private static final String KDC = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi " 
            + "FROM lfi, kdc, dva, dok, kat "
            + "WHERE lfifidi = kdckeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND kdcobjkeyi = dvakeyi "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS% "
            + "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " "
            
            + "UNION "
            
            + "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, kdc, pro, kat "
            + "WHERE lfifidi = kdckeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND kdcobjkeyi = prokeyi "
            + "AND prokatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS% "
            + "AND kdctyps = " + KorTypeEnum.ELEMENT.value + " "
            
            + "UNION "
            
            + "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, kdc, kom, pro, kat "
            + "WHERE lfifidi = kdckeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND kdcobjkeyi = komkeyi "
            + "AND komprokeyi = prokeyi "
            + "AND prokatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS% "
            + "AND kdctyps = " + KorTypeEnum.COMPONENT.value;
    
    /**
     * Reaches lfi through snp rows whose snptyps marks a kdc object, then keeps only kdc rows of
     * the document kind and follows dva and dok to kat.
     */
    @JUnitSQL(params={"%TYPE_KEY%=12", "%KTYKEYS%=(1,2)"})
    
    private static final String SNP = "SELECT DISTINCT "
            + "lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, snp, kdc, dva, dok, kat "
            + "WHERE lfifidi = snpkeyi "
            + "AND lfilftkeyi = %TYPE_KEY% "
            + "AND snpobjkeyi = kdckeyi "
            + "AND snptyps = " + LagoDbObjType.DBOBJTYPE_KDC.value + " "
            + "AND kdcobjkeyi = dvakeyi "
            + "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " "
            + "AND dvadokkeyi = dokkeyi "
            + "AND dokkatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS%";

    
    /**
     * The temp CTE gathers each bldkeyi tied to the list by the three HIRES paths, with the
     * article branch again testing artktykeyi directly. The outer query returns lfi rows whose
     * mjbbldkeyi is among those keys. There is no %TYPE_KEY% placeholder, so the type key
     * replacement leaves this text unchanged.
     */
    @JUnitSQL(params="%KTYKEYS%=(1,2)")    
    private static final String MJB = "WITH temp AS ("

            + "SELECT DISTINCT bldkeyi "
            + "FROM bld, boz, art "
            + "WHERE bldkeyi = bozbldkeyi "
            + "AND bozobjkeyi = artkeyi "
            + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
            + "AND artktykeyi IN %KTYKEYS% "
            
            + "UNION "
            
            + "SELECT DISTINCT bldkeyi "
            + "FROM bld, boz, pro, kat "
            + "WHERE bldkeyi = bozbldkeyi "
            + "AND bozobjkeyi = prokeyi "
            + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " "
            + "AND prokatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS% "
            
            + "UNION "
            
            + "SELECT DISTINCT bldkeyi "
            + "FROM bld, bvw, kom, pro, kat "
            + "WHERE bldkeyi = bvwbldkeyi "
            + "AND bvwobjkeyi = komkeyi "
            + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " "
            + "AND komprokeyi = prokeyi "
            + "AND prokatkeyi = katkeyi "
            + "AND katktykeyi IN %KTYKEYS%"
            
            + ")"
            
            + "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi "
            + "FROM lfi, mjb "
            + "WHERE lfifidi = mjbkeyi "
            + "AND mjbbldkeyi IN (SELECT * FROM temp)";
    
    public static SpicificSQLHolder prepareSQLs(final LftData typeData, final StoreConfiguration config) {
        
        String sqlString = null;
        
        List<SQLBinding<?>> bindings = new ArrayList<SQLBinding<?>>();
        
        // The type is resolved from its name; the numeric key serves only the %TYPE_KEY%
        // substitution.
        FileTypes type = FileTypes.getEnum(typeData.getLftnamc());
        
        // The equals calls are made on the constants, so a null from getEnum fails every test and
        // the chain ends with sqlString still null.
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
            // With keys (1,2) and type key 12, "katktykeyi IN %KTYKEYS%" becomes "katktykeyi IN
            // (1,2)" and "lfilftkeyi = %TYPE_KEY%" becomes "lfilftkeyi = 12". String.replace
            // changes every occurrence, which the UNION templates need because each branch repeats
            // both placeholders.
            sqlString = sqlString.replace("%KTYKEYS%", config.getProjectTypeKeysForInClause());
            sqlString = sqlString.replace("%TYPE_KEY%", String.valueOf(typeData.getLftkeyi()));
        }
        // The bindings list goes into the holder exactly as created above.
        return new SpicificSQLHolder(sqlString, bindings);
    }
}
