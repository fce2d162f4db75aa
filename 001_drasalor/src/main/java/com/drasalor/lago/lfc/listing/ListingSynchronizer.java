package com.drasalor.lago.lfc.listing;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.LvzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * utility class to synchronize article listing
 */
public final class ListingSynchronizer
{
    /** SQL access */
    private final SQLAccess sqlAcc;
    /** Master data accessor */
    private final IMasterDataAccessor masterDataAccessor;
    /** SQL parameter to bind the article keys */
    private final static String ARTKEYS_PARAM = "%ARTKEYS%";
    /** SQL parameter to bind the kav keys */
    private final static String KAVKEYS_PARAM = "%KAVKEYS%";
    /** SQL command to load lis-lsz relation according to field lvzkvtkeyi */
    @JUnitSQL( params = ":1i=12" )
    private final static String GET_ARTICLE_VARIANTS_LIS_BY_LVZKVTKEYI =
        "SELECT DISTINCT lszartkeyi, kav2.kavkeyi, kav1.kavkeyi FROM lis, lsz, lvz, kav kav1, kat kat1, kav kav2, kty, art\n" +
            "WHERE liskeyi = :1 AND lszliskeyi = liskeyi AND lszkvtkeyi = kav1.kavkvtkeyi AND liskeyi = lvzliskeyi\n" +
            "AND lvzkvtkeyi = kav1.kavkvtkeyi AND kav1.kavkatkeyi = kat1.katkeyi AND kat1.katspes IN (0, 3)\n" +
            "AND ( kat1.katvfrd <= lisvtod OR lisvtod IS NULL OR is_default_date( lisvtod ) != 0 OR kat1.katvfrd IS NULL OR is_default_date( kat1.katvfrd ) != 0 )\n" +
            "AND ( kat1.katvtod >= lisvfrd OR kat1.katvtod IS NULL OR is_default_date( kat1.katvtod ) != 0 OR lisvfrd IS NULL OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND kat1.katktykeyi = ktykeyi AND ktykatkeyi != kat1.katkeyi AND kav2.kavkatkeyi = ktykatkeyi AND kav2.kavkvtkeyi = kav1.kavkvtkeyi\n" +
            "AND artkeyi = lszartkeyi AND artkavkeyi = kav2.kavkeyi";

    /** SQL command to load lis-lsz relation according to field lvzstokeyi */
    @JUnitSQL( params = ":1i=12" )
    private final static String GET_ARTICLE_VARIANTS_LIS_BY_LVZSTOKEYI =
        "SELECT DISTINCT lszartkeyi, kav2.kavkeyi, kav1.kavkeyi  FROM lis, lsz, lvz, sto, soz, kav kav1, kat kat1, kav kav2, kty, art\n" +
            "WHERE liskeyi = :1 AND lszliskeyi = liskeyi AND lszkvtkeyi = kav1.kavkvtkeyi AND liskeyi = lvzliskeyi\n" +
            "AND lvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = 110 AND sozobjkeyi = kav1.kavkvtkeyi\n" +
            "AND ( stovfrd <= lisvtod OR lisvtod IS NULL OR is_default_date( lisvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n" +
            "AND ( stovtod >= lisvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR lisvfrd IS NULL OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND kav1.kavkatkeyi = kat1.katkeyi AND kat1.katspes IN (0, 3)\n" +
            "AND ( kat1.katvfrd <= lisvtod OR lisvtod IS NULL OR is_default_date( lisvtod ) != 0 OR katvfrd IS NULL OR is_default_date( kat1.katvfrd ) != 0 )\n" +
            "AND ( kat1.katvtod >= lisvfrd OR kat1.katvtod IS NULL OR is_default_date( kat1.katvtod ) != 0 OR lisvfrd IS NULL OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( stovfrd <= katvtod OR kat1.katvtod IS NULL OR is_default_date( kat1.katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n" +
            "AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR kat1.katvfrd IS NULL OR is_default_date( kat1.katvfrd ) != 0 )\n" +
            "AND kat1.katktykeyi = ktykeyi AND ktykatkeyi != kat1.katkeyi AND kav2.kavkatkeyi = ktykatkeyi AND kav2.kavkvtkeyi = kav1.kavkvtkeyi\n" +
            "AND artkeyi = lszartkeyi AND artkavkeyi = kav2.kavkeyi";

    /** SQL command to load elements to be replaced when lvzkvtkeyi is set */
    @JUnitSQL( params = ":1i=12" )
    private final static String GET_ELEMENT_VARIANTS_LIS_BY_LVZKVTKEYI =
        "SELECT DISTINCT lszartkeyi, pro2.prokeyi, kav2.kavkeyi, pro1.prokeyi, kav1.kavkeyi\n" +
            "FROM lis, lsz, lvz, kav kav1, kat kat1, kav kav2, kty, art, pro pro1, pro pro2, aez\n" +
            "WHERE liskeyi = :1 AND lszliskeyi = liskeyi AND lszkvtkeyi = kav1.kavkvtkeyi AND liskeyi = lvzliskeyi\n" +
            "AND lvzkvtkeyi = kav1.kavkvtkeyi AND kav1.kavkatkeyi = kat1.katkeyi AND kat1.katspes IN (0, 3)\n" +
            "AND ( kat1.katvfrd <= lisvtod OR lisvtod IS NULL OR is_default_date( lisvtod ) != 0 OR kat1.katvfrd IS NULL OR is_default_date( kat1.katvfrd ) != 0 )\n" +
            "AND ( kat1.katvtod >= lisvfrd OR kat1.katvtod IS NULL OR is_default_date( kat1.katvtod ) != 0 OR lisvfrd IS NULL OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND kat1.katktykeyi = ktykeyi AND ktykatkeyi != kat1.katkeyi AND kav2.kavkatkeyi = ktykatkeyi AND kav2.kavkvtkeyi = kav1.kavkvtkeyi\n" +
            "AND artkeyi = lszartkeyi AND artkavkeyi = kav2.kavkeyi AND aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi\n" +
            "AND aezprokeyi = pro2.prokeyi AND aezkavkeyi = pro2.prokavkeyi AND pro2.propolc IS NOT NULL AND LENGTH( pro2.propolc ) > 0\n" +
            "AND pro1.prokavkeyi = kav1.kavkeyi AND pro1.propolc = pro2.propolc";

    /** SQL command to load elements to be replaced when lvzstokeyi is set */
    @JUnitSQL( params = ":1i=12" )
    private final static String GET_ELEMENT_VARIANTS_LIS_BY_LVZSTOKEYI =
        "SELECT DISTINCT lszartkeyi, pro2.prokeyi, kav2.kavkeyi, pro1.prokeyi, kav1.kavkeyi\n" +
            "FROM lis, lsz, lvz, sto, soz, kav kav1, kat kat1, kav kav2, kty, art, pro pro1, pro pro2, aez\n" +
            "WHERE liskeyi = :1 AND lszliskeyi = liskeyi AND lszkvtkeyi = kav1.kavkvtkeyi AND liskeyi = lvzliskeyi\n" +
            "AND lvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = 110 AND sozobjkeyi = kav1.kavkvtkeyi\n" +
            "AND ( stovfrd <= lisvtod OR lisvtod IS NULL OR is_default_date( lisvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n" +
            "AND ( stovtod >= lisvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR lisvfrd IS NULL OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND kav1.kavkatkeyi = kat1.katkeyi AND kat1.katspes IN (0, 3)\n" +
            "AND ( kat1.katvfrd <= lisvtod OR lisvtod IS NULL OR is_default_date( lisvtod ) != 0 OR katvfrd IS NULL OR is_default_date( kat1.katvfrd ) != 0 )\n" +
            "AND ( kat1.katvtod >= lisvfrd OR kat1.katvtod IS NULL OR is_default_date( kat1.katvtod ) != 0 OR lisvfrd IS NULL OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( stovfrd <= katvtod OR kat1.katvtod IS NULL OR is_default_date( kat1.katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n" +
            "AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR kat1.katvfrd IS NULL OR is_default_date( kat1.katvfrd ) != 0 )\n" +
            "AND kat1.katktykeyi = ktykeyi AND ktykatkeyi != kat1.katkeyi AND kav2.kavkatkeyi = ktykatkeyi AND kav2.kavkvtkeyi = kav1.kavkvtkeyi\n" +
            "AND artkeyi = lszartkeyi AND artkavkeyi = kav2.kavkeyi AND aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi\n" +
            "AND aezprokeyi = pro2.prokeyi AND aezkavkeyi = pro2.prokavkeyi AND pro2.propolc IS NOT NULL AND LENGTH( pro2.propolc ) > 0\n" +
            "AND pro1.prokavkeyi = kav1.kavkeyi AND pro1.propolc = pro2.propolc";

    /** SQL command to get lis values which are compatible */
    @JUnitSQL( params = { ":1i=1", ":2i=12" } )
    private final static String GET_VALIDITY_LIS_BY_LVZKVTKEYI =
        "SELECT DISTINCT liskeyi FROM lis, lsz, lvz, kav, kat\n" +
            "WHERE katkeyi = :1 AND lszartkeyi = :2 AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lszkvtkeyi = kavkvtkeyi AND lvzkvtkeyi = kavkvtkeyi\n" +
            "AND kavkatkeyi = katkeyi AND katspes IN (0, 3)\n" +
            "AND ( katvfrd <= lisvtod OR lisvtod IS NULL OR is_default_date( lisvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR lisvfrd IS NULL OR is_default_date( lisvfrd ) != 0 )";

    /** SQL command to get lis values which are compatible */
    @JUnitSQL( params = { ":1i=1", ":2i=12" } )
    private final static String GET_VALIDITY_LIS_BY_LVZSTOKEYI =
        "SELECT DISTINCT liskeyi  FROM lis, lsz, lvz, sto, soz, kav, kat\n" +
            "WHERE katkeyi = :1 AND lszartkeyi = :2 AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lszkvtkeyi = kavkvtkeyi AND lvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = 110 AND sozobjkeyi = kavkvtkeyi\n" +
            "AND ( stovfrd <= lisvtod OR lisvtod IS NULL OR is_default_date( lisvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= lisvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR lisvfrd IS NULL OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND kavkatkeyi = katkeyi AND katspes IN (0, 3)\n" +
            "AND ( katvfrd <= lisvtod OR lisvtod IS NULL OR is_default_date( lisvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR lisvfrd IS NULL OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )";

    /** SQL command to get validities */
    @JUnitSQL( params = { ":1i=1", ":2i=12" } )
    private final static String GET_VALIDITY_LISART_BY_LVZKVTKEYI =
        "SELECT DISTINCT lvzliskeyi, lvzkvtkeyi, lvzstokeyi, lvzdlad FROM lis, lvz, lsz, kav, kat\n" +
            "WHERE lszartkeyi = :1 AND kavkeyi = :2 AND katkeyi = kavkatkeyi AND katspes IN (0, 3)\n" +
            "AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lvzkvtkeyi = kavkvtkeyi\n" +
            "AND ( katvfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( lisvfrd ) != 0 )";

    /** SQL command to get validities */
    @JUnitSQL( params = { ":1i=1", ":2i=12" } )
    private final static String GET_VALIDITY_LISART_BY_LVZSTOKEYI =
        "SELECT DISTINCT lvzliskeyi, lvzkvtkeyi, lvzstokeyi, lvzdlad FROM lis, lvz, lsz, sto, soz, kav, kat\n" +
            "WHERE lszartkeyi = :1 AND kavkeyi = :2 AND katkeyi = kavkatkeyi AND katspes IN (0, 3)\n" +
            "AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = 110 AND sozobjkeyi = kavkvtkeyi\n" +
            "AND ( stovfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= lisvfrd OR is_default_date( stovtod ) != 0 OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( katvfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )";

    /** SQL command to check there is a compatible lis-lsz relation according to field lvzkvtkeyi */
    @JUnitSQL( params = { ARTKEYS_PARAM + "ia=1,2,3", ":1i=12" } )
    private final static String HAS_VALIDITY_LISART_BY_LVZKVTKEYI =
        "SELECT DISTINCT COUNT(1) FROM lis, lvz, lsz, kav, kat\n" +
            "WHERE lszartkeyi IN " + ARTKEYS_PARAM + " AND kavkeyi = :1 AND katkeyi = kavkatkeyi AND katspes IN (0, 3)\n" +
            "AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lvzkvtkeyi = kavkvtkeyi\n" +
            "AND ( katvfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( lisvfrd ) != 0 )";

    /** SQL command to check there is a compatible lis-lsz relation according to field lvzstokeyi */
    @JUnitSQL( params = { ARTKEYS_PARAM + "ia=1,2,3", ":1i=12" } )
    private final static String HAS_VALIDITY_LISART_BY_LVZSTOKEYI =
        "SELECT DISTINCT COUNT(1) FROM lis, lvz, lsz, sto, soz, kav, kat\n" +
            "WHERE lszartkeyi IN " + ARTKEYS_PARAM + " AND kavkeyi = :1 AND katkeyi = kavkatkeyi AND katspes IN (0, 3)\n" +
            "AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = 110 AND sozobjkeyi = kavkvtkeyi\n" +
            "AND ( stovfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= lisvfrd OR is_default_date( stovtod ) != 0 OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( katvfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )";

    /** SQL command to get articles valid for a kategorie */
    @JUnitSQL( params = { ARTKEYS_PARAM + "ia=1,2,3", ":1i=12" } )
    private final static String VALIDATE_LISART_KAT_BY_LVZKVTKEYI =
        "SELECT DISTINCT lszartkeyi FROM lis, lvz, lsz, kav, kat\n" +
            "WHERE lszartkeyi IN " + ARTKEYS_PARAM + " AND katkeyi = :1 AND katkeyi = kavkatkeyi AND katspes IN (0, 3)\n" +
            "AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lvzkvtkeyi = kavkvtkeyi\n" +
            "AND ( katvfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( lisvfrd ) != 0 )";

    /** SQL command to get articles valid for a kategorie */
    @JUnitSQL( params = { ARTKEYS_PARAM + "ia=1,2,3", ":1i=12" } )
    private final static String VALIDATE_LISART_KAT_BY_LVZSTOKEYI =
        "SELECT DISTINCT lszartkeyi FROM lis, lvz, lsz, sto, soz, kav, kat\n" +
            "WHERE lszartkeyi IN " + ARTKEYS_PARAM + " AND katkeyi = :1 AND katkeyi = kavkatkeyi AND katspes IN (0, 3)\n" +
            "AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = 110 AND sozobjkeyi = kavkvtkeyi\n" +
            "AND ( stovfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= lisvfrd OR is_default_date( stovtod ) != 0 OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( katvfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )";

    /** SQL command to get articles valid for kategorie values */
    @JUnitSQL( params = { ARTKEYS_PARAM + "ia=1,2,3", KAVKEYS_PARAM + "ia=1,2,3", ":1i=12" } )
    private final static String VALIDATE_LISART_KAV_BY_LVZKVTKEYI =
        "SELECT DISTINCT lszartkeyi FROM lis, lvz, lsz, kav, kat\n" +
            "WHERE lszartkeyi IN " + ARTKEYS_PARAM + " AND kavkeyi IN " + KAVKEYS_PARAM + " AND katkeyi = kavkatkeyi AND katspes IN (0, 3)\n" +
            "AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lvzkvtkeyi = kavkvtkeyi\n" +
            "AND ( katvfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( lisvfrd ) != 0 )";

    /** SQL command to get articles valid for kategorie values */
    @JUnitSQL( params = { ARTKEYS_PARAM + "ia=1,2,3", KAVKEYS_PARAM + "ia=1,2,3", ":1i=12" } )
    private final static String VALIDATE_LISART_KAV_BY_LVZSTOKEYI =
        "SELECT DISTINCT lszartkeyi FROM lis, lvz, lsz, sto, soz, kav, kat\n" +
            "WHERE lszartkeyi IN " + ARTKEYS_PARAM + " AND kavkeyi IN " + KAVKEYS_PARAM + " AND katkeyi = kavkatkeyi AND katspes IN (0, 3)\n" +
            "AND liskeyi = lszliskeyi AND liskeyi = lvzliskeyi AND lvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = 110 AND sozobjkeyi = kavkvtkeyi\n" +
            "AND ( stovfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= lisvfrd OR is_default_date( stovtod ) != 0 OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( katvfrd <= lisvtod OR is_default_date( lisvtod ) != 0 OR is_default_date( katvfrd ) != 0 ) AND ( katvtod >= lisvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( lisvfrd ) != 0 )\n" +
            "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 ) AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )";

    /**
     * <p>Constructor for ListingSynchronizer.</p>
     *
     * @param sqlAcc a {@link com.drasalor.common.tools.database.SQLAccess} object
     * @param masterDataAccessor a {@link com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor} object
     */
    public ListingSynchronizer( SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor )
    {
        this.sqlAcc = sqlAcc;
        this.masterDataAccessor = masterDataAccessor;
    }

    /**
     * Get synchronized articles
     *
     * @param lisKey is the listing key
     * @return the articles to be replaced
     * @throws ComoException unable to load entries from database
     */
    public ListMap<ArtKeyObj, ArtKeyObj> getSynchronizedArticles( LisKeyObj lisKey ) throws ComoException
    {
        // Both queries write into this one map. Each row maps the article under its current kav
        // (column 1) to the same article under the kav that the listing's lvz points to (column
        // 2). The two kavs share one kvt but belong to different kats.
        final ListMap<ArtKeyObj, ArtKeyObj> result = new ListMap<ArtKeyObj, ArtKeyObj>();

        // This query matches listings by lvzkvtkeyi directly, the second one through the sto and
        // its soz rows. In both, the kat validity must overlap the listing's, and a null or
        // default date counts as open.
        sqlAcc.compile( GET_ARTICLE_VARIANTS_LIS_BY_LVZKVTKEYI );
        sqlAcc.bind( 0, lisKey.getLiskeyi() );
        sqlAcc.execute();
        while ( sqlAcc.fetch() )
        {
            // Column 0 is the article key on both sides; only the kav differs.
            final ArtKeyObj source = new ArtKeyObj( sqlAcc.getLongValue( 0 ), sqlAcc.getLongValue( 1 ) );
            final ArtKeyObj target = new ArtKeyObj( sqlAcc.getLongValue( 0 ), sqlAcc.getLongValue( 2 ) );
            result.put( source, target );
        }
        // Each select is ended before the next compile, because all methods share the one sqlAcc.
        sqlAcc.endSelect();

        sqlAcc.compile( GET_ARTICLE_VARIANTS_LIS_BY_LVZSTOKEYI );
        sqlAcc.bind( 0, lisKey.getLiskeyi() );
        sqlAcc.execute();
        while ( sqlAcc.fetch() )
        {
            final ArtKeyObj source = new ArtKeyObj( sqlAcc.getLongValue( 0 ), sqlAcc.getLongValue( 1 ) );
            final ArtKeyObj target = new ArtKeyObj( sqlAcc.getLongValue( 0 ), sqlAcc.getLongValue( 2 ) );
            result.put( source, target );
        }
        sqlAcc.endSelect();
        // The map is empty when no listing matches by either lvzkvtkeyi or lvzstokeyi.
        return result;
    }

    /**
     * Get synchronized elements
     *
     * @param lisKey is the key of the listing
     * @return retrieved elements for synchronization
     * @throws ComoException unable to load elements from database
     */
    public Map<Integer, ListMap<ProKeyObj, ProKeyObj>> getSynchronizedElements( LisKeyObj lisKey ) throws ComoException
    {
        // Element pairs are grouped per article key, taken from column 0. Both queries add to the
        // same groups through computeIfAbsent, so an article found by both shares one ListMap.
        final Map<Integer, ListMap<ProKeyObj, ProKeyObj>> result = new HashMap<Integer, ListMap<ProKeyObj, ProKeyObj>>();

        sqlAcc.compile( GET_ELEMENT_VARIANTS_LIS_BY_LVZKVTKEYI );
        sqlAcc.bind( 0, lisKey.getLiskeyi() );
        sqlAcc.execute();
        while ( sqlAcc.fetch() )
        {
            final ListMap<ProKeyObj, ProKeyObj> elements = result.computeIfAbsent( sqlAcc.getLongValue( 0 ), k -> new ListMap<ProKeyObj, ProKeyObj>() );
            // The source is the element linked to the article through aez under its current kav.
            // The target is the element under the listing's kav that has the same non-empty
            // propolc.
            final ProKeyObj source = new ProKeyObj( sqlAcc.getLongValue( 1 ), sqlAcc.getLongValue( 2 ) );
            final ProKeyObj target = new ProKeyObj( sqlAcc.getLongValue( 3 ), sqlAcc.getLongValue( 4 ) );
            elements.put( source, target );
        }
        // The select is closed before the sto query is compiled on the same sqlAcc.
        sqlAcc.endSelect();

        sqlAcc.compile( GET_ELEMENT_VARIANTS_LIS_BY_LVZSTOKEYI );
        sqlAcc.bind( 0, lisKey.getLiskeyi() );
        sqlAcc.execute();
        while ( sqlAcc.fetch() )
        {
            final ListMap<ProKeyObj, ProKeyObj> elements = result.computeIfAbsent( sqlAcc.getLongValue( 0 ), k -> new ListMap<ProKeyObj, ProKeyObj>() );
            final ProKeyObj source = new ProKeyObj( sqlAcc.getLongValue( 1 ), sqlAcc.getLongValue( 2 ) );
            final ProKeyObj target = new ProKeyObj( sqlAcc.getLongValue( 3 ), sqlAcc.getLongValue( 4 ) );
            elements.put( source, target );
        }
        sqlAcc.endSelect();
        return result;
    }

    /**
     * Get synchronized values for lis values
     *
     * @param katKey is the kategorie value
     * @param articleKey is the current article key
     * @return retrieved listing values for synchronization
     * @throws ComoException unable to load listing values from database
     */
    public Set<LisKeyObj> getSynchronizedValidities( KatKeyObj katKey, int articleKey ) throws ComoException
    {
        // A set is used because a listing can match through both lvzkvtkeyi and lvzstokeyi but
        // must appear only once.
        final Set<LisKeyObj> result = new HashSet<LisKeyObj>();
        sqlAcc.compile( GET_VALIDITY_LIS_BY_LVZKVTKEYI );
        // Index 0 fills :1 with the kat key, and index 1 fills :2 with the article key.
        sqlAcc.bind( 0, katKey.getKatkeyi() );
        sqlAcc.bind( 1, articleKey );
        sqlAcc.execute();
        while ( sqlAcc.fetch() )
            result.add( new LisKeyObj( sqlAcc.getLongValue( 0 ) ) );
        sqlAcc.endSelect();

        sqlAcc.compile( GET_VALIDITY_LIS_BY_LVZSTOKEYI );
        sqlAcc.bind( 0, katKey.getKatkeyi() );
        sqlAcc.bind( 1, articleKey );
        sqlAcc.execute();
        while ( sqlAcc.fetch() )
            result.add( new LisKeyObj( sqlAcc.getLongValue( 0 ) ) );
        sqlAcc.endSelect();

        return result;
    }

    /**
     * Get synchronized values for KVT values
     *
     * @param artKey is the article key
     * @return retrieved listing values for synchronization
     * @throws ComoException unable to load listing values from database
     */
    private List<LvzData> getSynchronizedKvtValidities( ArtKeyObj artKey ) throws ComoException
    {
        final List<LvzData> result = new ArrayList<LvzData>();
        // This selects lvz rows whose lvzkvtkeyi equals the kvt of the article's kav, limited to
        // listings that hold the article and whose dates overlap the kat's.
        sqlAcc.compile( GET_VALIDITY_LISART_BY_LVZKVTKEYI );
        sqlAcc.bind( 0, artKey.getArtkeyi() );
        sqlAcc.bind( 1, artKey.getArtkavkeyi() );
        sqlAcc.execute();
        while ( sqlAcc.fetch() )
            result.add( new LvzData.Builder().setLvzliskeyi( sqlAcc.getLongValue( 0 ) ).setLvzkvtkeyi( sqlAcc.getLongValue( 1 ) ).setLvzstokeyi( sqlAcc.getLongValue( 2 ) )
                .setLvzdlad( sqlAcc.getDateValue( 3 ) ).build() );
        sqlAcc.endSelect();
        return result;
    }

    /**
     * Get synchronized values for STO values
     *
     * @param artKey is the article key
     * @return retrieved listing values for synchronization
     * @throws ComoException unable to load listing values from database
     */
    private List<LvzData> getSynchronizedStoValidities( ArtKeyObj artKey ) throws ComoException
    {
        final List<LvzData> result = new ArrayList<LvzData>();
        // The rows have the same shape as in the kvt variant, so either list can feed the same
        // reduction in the caller.
        sqlAcc.compile( GET_VALIDITY_LISART_BY_LVZSTOKEYI );
        sqlAcc.bind( 0, artKey.getArtkeyi() );
        sqlAcc.bind( 1, artKey.getArtkavkeyi() );
        sqlAcc.execute();
        while ( sqlAcc.fetch() )
            result.add( new LvzData.Builder().setLvzliskeyi( sqlAcc.getLongValue( 0 ) ).setLvzkvtkeyi( sqlAcc.getLongValue( 1 ) ).setLvzstokeyi( sqlAcc.getLongValue( 2 ) )
                .setLvzdlad( sqlAcc.getDateValue( 3 ) ).build() );
        sqlAcc.endSelect();
        return result;
    }

    /**
     * Get synchronized values for lvz values
     *
     * @param artKey is the article key
     * @return retrieved listing values for synchronization
     * @throws ComoException unable to load listing values from database
     */
    public Set<LvzKeyObj> getSynchronizedValidities( ArtKeyObj artKey ) throws ComoException
    {
        // Keeps one listing per (lvzkvtkeyi, lvzstokeyi) pair. Rows are grouped by that pair, each
        // group is sorted ascending by lvzdlad, and the group's last entry wins, which is the one
        // with the latest date. Example: a group for kvt 5 and sto 0 that holds listing 7 with the
        // earlier date and listing 9 with the later one yields LvzKeyObj(9, 5, 0). Map.entry and
        // the date comparator both throw on null, so every row needs its keys and a lvzdlad.
        // List.sort is stable, so when dates are equal the row fetched last wins, and the query
        // fixes no fetch order.
        List<LvzData> result = getSynchronizedKvtValidities( artKey );
        // The sto rows are read only when the kvt query finds nothing. The two sources are never
        // merged here, unlike the other lookups in this class, which add both results together.
        if ( result.isEmpty() )
            result = getSynchronizedStoValidities( artKey );

        // Reduce validities - we are interested in validity per (lvzkvtkeyi, lvzstokeyi) only.
        final Map<Map.Entry<Integer, Integer>, List<Map.Entry<Integer, Date>>> projectMap = result.stream()
            .collect( Collectors.groupingBy( lvzData -> Map.entry( lvzData.getLvzkvtkeyi(), lvzData.getLvzstokeyi() ),
                Collectors.mapping( lvzData -> Map.entry( lvzData.getLvzliskeyi(), lvzData.getLvzdlad() ), Collectors.toList() ) ) );

        // Sort by validity
        projectMap.forEach( ( k, v ) -> v.sort( Comparator.comparing( Map.Entry::getValue ) ) );

        // Return the last entries of validities which is the valid one
        return projectMap.entrySet().stream()
            .map( entry -> new LvzKeyObj( entry.getValue().get( entry.getValue().size() - 1 ).getKey(), entry.getKey().getKey(), entry.getKey().getValue() ) )
            .collect( Collectors.toSet() );
    }

    /**
     * Checks whether there are valid listing values by using lvzkvtkeyi
     *
     * @param articleKeys are the requested article keys
     * @param kavKey is the kategorie value to be verified
     * @return true if there are articles which are valid by lvzkvtkeyi, false otherwise
     * @throws ComoException unable to load entries from database
     */
    private boolean hasSynchronizedKvtValidities( List<Integer> articleKeys, int kavKey ) throws ComoException
    {
        // The article keys go into the SQL text in chunks from SqlTools.getInClauses and are not
        // bound. Each chunk therefore compiles a new statement, and only :1 is bound. The first
        // chunk with a positive count ends the search.
        for ( final String artInClause : SqlTools.getInClauses( articleKeys.stream().mapToInt( Integer::intValue ).toArray() ) )
            try
            {
                sqlAcc.compile( HAS_VALIDITY_LISART_BY_LVZKVTKEYI.replace( ARTKEYS_PARAM, artInClause ) );
                sqlAcc.bind( 0, kavKey );
                sqlAcc.execute();
                // COUNT(1) returns one row even when nothing matches, so the count decides the
                // result, not the fetch.
                if ( sqlAcc.fetch() && sqlAcc.getLongValue( 0 ) > 0 )
                    return true;
            }
            finally
            {
                // This also runs on the early return, so the select is closed before sqlAcc is
                // used again.
                sqlAcc.endSelect();
            }
        return false;
    }

    /**
     * Checks whether there are valid listing values by using lvzstokeyi
     *
     * @param articleKeys are the requested article keys
     * @param kavKey is the kategorie value to be verified
     * @return true if there are articles which are valid by lvzstokeyi, false otherwise
     * @throws ComoException unable to load entries from database
     */
    private boolean hasSynchronizedStoValidities( List<Integer> articleKeys, int kavKey ) throws ComoException
    {
        // This is the same chunked check as the kvt variant, but it matches through lvzstokeyi and
        // its soz rows. The sto dates must also overlap both the listing and the kat.
        for ( final String artInClause : SqlTools.getInClauses( articleKeys.stream().mapToInt( Integer::intValue ).toArray() ) )
            try
            {
                sqlAcc.compile( HAS_VALIDITY_LISART_BY_LVZSTOKEYI.replace( ARTKEYS_PARAM, artInClause ) );
                sqlAcc.bind( 0, kavKey );
                sqlAcc.execute();
                if ( sqlAcc.fetch() && sqlAcc.getLongValue( 0 ) > 0 )
                    return true;
            }
            finally
            {
                sqlAcc.endSelect();
            }
        return false;
    }

    /**
     * Checks whether there are valid listing values
     *
     * @param articleKeys are the requested article keys
     * @param kavKey is the kategorie value to be verified
     * @return true if there are articles which are valid, false otherwise
     * @throws ComoException unable to load entries from database
     */
    public boolean hasSynchronizedValidities( List<Integer> articleKeys, int kavKey ) throws ComoException
    {
        // Returns false whenever validation is switched off, whereas validate then lets every
        // article through. The sto check runs only when the kvt check finds nothing.
        return mayValidate() && ( hasSynchronizedKvtValidities( articleKeys, kavKey ) || hasSynchronizedStoValidities( articleKeys, kavKey ) );
    }

    /**
     * Validate data set on kategorie
     *
     * @param sqlCmd that shall be used for SQL query
     * @param articleKeys are the requested article keys
     * @param katKey is the kategorie to be verified
     * @return validated articles
     * @throws ComoException unable to load entries
     */
    private List<Integer> validate( String sqlCmd, List<Integer> articleKeys, KatKeyObj katKey ) throws ComoException
    {
        final List<Integer> result = new ArrayList<Integer>();
        // One query runs per chunk of article keys, and the results of all chunks are appended.
        // The caller collects both query variants in a set, which removes an article found by
        // both.
        for ( final String artInClause : SqlTools.getInClauses( articleKeys.stream().mapToInt( Integer::intValue ).toArray() ) )
            try
            {
                // The placeholder is replaced textually with the chunk, and bind index 0 then
                // fills :1 with the kat key.
                sqlAcc.compile( sqlCmd.replace( ARTKEYS_PARAM, artInClause ) );
                sqlAcc.bind( 0, katKey.getKatkeyi() );
                sqlAcc.execute();
                while ( sqlAcc.fetch() )
                    result.add( sqlAcc.getLongValue( 0 ) );
            }
            finally
            {
                sqlAcc.endSelect();
            }
        return result;
    }

    /**
     * Validate data set on kav
     *
     * @param sqlCmd that shall be used for SQL query
     * @param articleKeys are the requested article keys
     * @param kavKeys are the kategorie values to be verified
     * @return validated articles
     * @throws ComoException unable to load entries
     */
    private List<Integer> validate( String sqlCmd, List<Integer> articleKeys, List<KavKeyObj> kavKeys ) throws ComoException
    {
        final List<Integer> result = new ArrayList<Integer>();
        // Every article chunk is paired with every kav chunk, so the number of queries is the
        // product of both chunk counts. For example, 2 article chunks and 3 kav chunks give 6
        // queries.
        for ( final String artInClause : SqlTools.getInClauses( articleKeys.stream().mapToInt( Integer::intValue ).toArray() ) )
            for ( final String kavInClause : SqlTools.getInClauses( kavKeys.toArray( KavKeyObj[]::new ), new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) ) )
                try
                {
                    // Both key lists are written into the text and the statement has no bind
                    // parameter, so nothing is bound before execute.
                    sqlAcc.compile( sqlCmd.replace( ARTKEYS_PARAM, artInClause ).replace( KAVKEYS_PARAM, kavInClause ) );
                    sqlAcc.execute();
                    while ( sqlAcc.fetch() )
                        result.add( sqlAcc.getLongValue( 0 ) );
                }
                finally
                {
                    sqlAcc.endSelect();
                }
        return result;
    }

    /**
     * Validate the synchronized kategorie
     *
     * @param articleKeys are the requested article keys
     * @param katKey is the kategorie which has to be shared
     * @return validated articles
     * @throws ComoException unable to load entries
     */
    public List<Integer> validate( List<Integer> articleKeys, KatKeyObj katKey ) throws ComoException
    {
        // mayValidate reads the configuration again on every call.
        if ( mayValidate() )
        {
            final Set<Integer> result = new HashSet<Integer>();
            result.addAll( validate( VALIDATE_LISART_KAT_BY_LVZKVTKEYI, articleKeys, katKey ) );
            result.addAll( validate( VALIDATE_LISART_KAT_BY_LVZSTOKEYI, articleKeys, katKey ) );
            // Filtering the input instead of returning the set keeps the caller's order and any
            // repeated keys. The list from toList cannot be modified.
            return articleKeys.stream().filter( result::contains ).toList();
        }
        // With validation switched off, the caller's own list comes back as it is, not a copy.
        return articleKeys;
    }

    /**
     * Validate the synchronized kategorie and/or kav
     *
     * @param articleKeys are the requested article keys
     * @param kavKeys are the kategorie values which have to be shared
     * @return validated articles
     * @throws ComoException unable to load entries
     */
    public List<Integer> validate( List<Integer> articleKeys, List<KavKeyObj> kavKeys ) throws ComoException
    {
        if ( mayValidate() )
        {
            final Set<Integer> result = new HashSet<Integer>();
            result.addAll( validate( VALIDATE_LISART_KAV_BY_LVZKVTKEYI, articleKeys, kavKeys ) );
            result.addAll( validate( VALIDATE_LISART_KAV_BY_LVZSTOKEYI, articleKeys, kavKeys ) );
            // As with the kat variant, the input order is kept, and an article counts as valid if
            // either the kvt or the sto query returns it.
            return articleKeys.stream().filter( result::contains ).toList();
        }
        // With validation switched off, every requested article passes, and the same list instance
        // is returned.
        return articleKeys;
    }

    /**
     * @return true whether the synchronization of article listing information may be validated, false otherwise
     */
    public boolean mayValidate()
    {
        try
        {
            // The flag is read from the central configuration on each call and is not cached; it
            // is false when unset.
            return masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue( "LAGO", "Articles", "ValidateListing", false );
        }
        catch ( ComoException e )
        {
            // A failed read is logged and treated as switched off, so validation is skipped rather
            // than failing the caller.
            Logger.APPLICATION.error( "Not able to load cemtral configuration.", e );
        }
        return false;
    }
}
