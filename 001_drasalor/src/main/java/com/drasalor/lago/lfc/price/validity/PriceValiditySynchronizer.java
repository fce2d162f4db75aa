package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.price.PriceCreator;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.PvzKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.drasalor.lago.model.enums.StoreAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Propagates the data of a price validity to the prices of its synchronized variants.
 */
public final class PriceValiditySynchronizer {

  /**
   * Counts collected by synchronizeImpl, summed over all statement chunks. All counters start at
   * zero; the add methods accumulate and the set methods overwrite.
   */
  public static class Result {

    private int createdPrices = 0;
    private int updatedPrices = 0;
    private int createdPriceProperties = 0;
    private int updatedPriceProperties = 0;

    /**
     * @return The amount of newly created prices.
     */
    public int getCreatedPrices() {
      return createdPrices;
    }

    /**
     * @param createdPrices The not negative amount of newly created prices.
     */
    public void setCreatedPrices( final int createdPrices ) {
      this.createdPrices = createdPrices;
    }

    /**
     * @param createdPrices The not negative amount of newly created prices.
     */
    public void addCreatedPrices( final int createdPrices ) {
      this.createdPrices += createdPrices;
    }

    /**
     * @return The amount of updated prices.
     */
    public int getUpdatedPrices() {
      return updatedPrices;
    }

    /**
     * @param updatedPrices The not negative amount of updated prices.
     */
    public void setUpdatedPrices( final int updatedPrices ) {
      this.updatedPrices = updatedPrices;
    }

    /**
     * @param updatedPrices The not negative amount of updated prices.
     */
    public void addUpdatedPrices( final int updatedPrices ) {
      this.updatedPrices += updatedPrices;
    }

    /**
     * @return The amount of updated price properties.
     */
    public int getUpdatedPriceProperties() {
      return updatedPriceProperties;
    }

    /**
     * @param updatedPriceProperties The not negative amount of updated price properties.
     */
    public void setUpdatedPriceProperties( final int updatedPriceProperties ) {
      this.updatedPriceProperties = updatedPriceProperties;
    }

    /**
     * @param updatedPriceProperties The not negative amount of updated price properties.
     */
    public void addUpdatedPriceProperties( final int updatedPriceProperties ) {
      this.updatedPriceProperties += updatedPriceProperties;
    }

    /**
     * @return The amount of newly created price properties.
     */
    public int getCreatedPriceProperties() {
      return createdPriceProperties;
    }

    /**
     * @param createdPriceProperties The not negative amount of newly created price properties.
     */
    public void setCreatedPriceProperties( final int createdPriceProperties ) {
      this.createdPriceProperties = createdPriceProperties;
    }

    /**
     * @param createdPriceProperties The not negative amount of newly created price properties.
     */
    public void addCreatedPriceProperties( final int createdPriceProperties ) {
      this.createdPriceProperties += createdPriceProperties;
    }

  }

  /**
   * All methods share one SQLAccess and compile their own statement before binding. Calls on one
   * instance must therefore not interleave.
   */
  private final IMasterDataAccessor masterDataAccess;
  private final SQLAccess sqlAcc;

  private static final String ARTKEYS_PARAM = "<ARTKEYS>";

  public PriceValiditySynchronizer( final IMasterDataAccessor masterDataAccess, final SQLAccess sqlAcc ) {
    this.masterDataAccess = masterDataAccess;
    this.sqlAcc = sqlAcc;
  }

  /**
   * Determines all variants of a given {@link PrvData} that have to be synchronized.
   */
  @JUnitSQL( params = ":1i=12" )
  private static final String GET_VARIANTS_PRV_BY_PVZKVTKEYI = String.format( "SELECT DISTINCT kavkeyi FROM prv, pvz, kav, kat, art\n" + "WHERE prvkeyi = :1 AND prvkeyi = pvzprvkeyi AND pvzkvtkeyi = kavkvtkeyi AND artkavkeyi = kavkeyi AND artkeyi = prvartkeyi AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n" + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n" + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )", KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );
  /**
   * The variant queries only consider catalogs whose katspes is CAT_LOCK_INWORK or
   * CAT_LOCK_PLANNING. Two date ranges count as overlapping when each start is not after the
   * other's end. A null or default date on either side leaves that bound open. For store
   * assignments, the validity, store and catalog ranges must all overlap pairwise.
   */
  @JUnitSQL( params = ":1i=12" )
  private static final String GET_VARIANTS_PRV_BY_PVZSTOKEYI = String.format( "SELECT DISTINCT kavkeyi "
      + " FROM prv, pvz, sto, soz, kav, kat, art\n" + "WHERE prvkeyi = :1 AND prvkeyi = pvzprvkeyi AND pvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = %d AND sozobjkeyi = kavkvtkeyi\n"
      + "AND ( stovfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= prvvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND artkavkeyi = kavkeyi AND artkeyi = prvartkeyi AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n"
      + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n"
      + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )",
      StoreAssignmentTypeEnum.VARIANT_TYPE.value, KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );

  /**
   * Returns all price variants associated with a specified article and price number.
   */
  @JUnitSQL( params = { ":1i=12", ":2i=1" } )
  private static final String GET_PRICE_VARIANTS = String.format( "SELECT DISTINCT kavkeyi FROM kav, kat, prs\n" + "WHERE prsartkeyi = :1 AND prsnums = :2 AND prskavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)",
      KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );

  /**
   * Returns all price validities of an article that match the given catalog.
   */
  @JUnitSQL( params = { ":1i=1", ":2i=12" } )
  private static final String GET_VALIDITY_PRV_BY_PVZKVTKEYI = String.format( "SELECT DISTINCT prvkeyi FROM prv, pvz, kav, kat\n" + "WHERE katkeyi = :1 AND prvartkeyi = :2 AND prvkeyi = pvzprvkeyi AND pvzkvtkeyi = kavkvtkeyi AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n" + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n" + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )", KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );
  @JUnitSQL( params = { ":1i=1", ":2i=12" } )
  private static final String GET_VALIDITY_PRV_BY_PVZSTOKEYI = String.format( "SELECT DISTINCT prvkeyi "
      + " FROM prv, pvz, sto, soz, kav, kat\n" + "WHERE katkeyi = :1 AND prvartkeyi = :2 AND prvkeyi = pvzprvkeyi AND pvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = %d AND sozobjkeyi = kavkvtkeyi\n"
      + "AND ( stovfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= prvvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n"
      + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n"
      + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )",
      StoreAssignmentTypeEnum.VARIANT_TYPE.value, KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );

  /**
   * Returns all price validities that match the given catalog, article, variant and price number.
   */
  @JUnitSQL( params = { ":1i=1", ":2i=12", ":3i=100", ":4i=1" } )
  private static final String GET_VALIDITY_PRVARTPRS_BY_PVZKVTKEYI = String.format( "SELECT DISTINCT prvkeyi FROM prv, pvz, kav, kat\n" + "WHERE katkeyi = :1 AND prvartkeyi = :2 AND prvnums = :4 AND prvkeyi = pvzprvkeyi AND pvzkvtkeyi = kavkvtkeyi AND kavkeyi = :3 AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n" + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n" + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )", KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );
  /**
   * The placeholders appear as :1, :2, :4, :3 in the text. Bind index 2 fills :3 (the variant) and
   * index 3 fills :4 (the price number), whatever their position.
   */
  @JUnitSQL( params = { ":1i=1", ":2i=12", ":3i=100", ":4i=1" } )
  private static final String GET_VALIDITY_PRVARTPRS_BY_PVZSTOKEYI = String.format( "SELECT DISTINCT prvkeyi "
      + " FROM prv, pvz, sto, soz, kav, kat\n" + "WHERE katkeyi = :1 AND prvartkeyi = :2 AND prvnums = :4 AND prvkeyi = pvzprvkeyi AND pvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = %d AND sozobjkeyi = kavkvtkeyi\n"
      + "AND ( stovfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= prvvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND kavkatkeyi = katkeyi AND katspes IN (%d, %d) AND kavkeyi = :3\n"
      + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n"
      + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )",
      StoreAssignmentTypeEnum.VARIANT_TYPE.value, KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );

  /**
   * Returns all prices of price validities that match the given variant and article.
   */
  @JUnitSQL( params = { ":1i=1", ":2i=12" } )
  private static final String GET_VALIDITY_PRS_BY_PVZKVTKEYI = String.format( "SELECT DISTINCT prvartkeyi, kavkeyi, prvnums FROM prv, pvz, kav, kat\n" + "WHERE kavkeyi = :1 AND prvartkeyi = :2 AND prvkeyi = pvzprvkeyi AND pvzkvtkeyi = kavkvtkeyi AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n" + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n" + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )", KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );
  /**
   * Here :1 is the variant (kavkeyi) and :2 the article, the reverse of the other article-bound
   * queries.
   */
  @JUnitSQL( params = { ":1i=1", ":2i=12" } )
  private static final String GET_VALIDITY_PRS_BY_PVZSTOKEYI = String.format( "SELECT DISTINCT prvartkeyi, kavkeyi, prvnums "
      + " FROM prv, pvz, sto, soz, kav, kat\n" + "WHERE kavkeyi = :1 AND prvartkeyi = :2 AND prvkeyi = pvzprvkeyi AND pvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = %d AND sozobjkeyi = kavkvtkeyi\n"
      + "AND ( stovfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= prvvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n"
      + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n"
      + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )",
      StoreAssignmentTypeEnum.VARIANT_TYPE.value, KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );
  /**
   * This condition is appended after the WHERE conditions of the GET_VALIDITY_PRS_BY_* queries.
   * Those queries must therefore keep ending in a plain condition.
   */
  private static final String NOT_EXISTS_PRS = " AND NOT EXISTS ( SELECT 1 FROM prs WHERE prsartkeyi = prvartkeyi AND prskavkeyi = kavkeyi AND prsnums = prvnums )";

  /**
   * Here only default dates open a bound between validity and catalog. A NULL date makes the
   * comparison unknown and excludes the row.
   */
  @JUnitSQL( params = { ":1i=1", ":2i=12", ":3i=1" } )
  private static final String GET_VALIDITY_PRVPRS_BY_PVZKVTKEYI = String.format( "SELECT DISTINCT pvzprvkeyi, pvzkvtkeyi, pvzstokeyi, prvdlad FROM prv, pvz, kav, prs, kat\n" + "WHERE prsartkeyi = :1 AND prskavkeyi = :2 AND prsnums = :3 AND prskavkeyi = kavkeyi AND katkeyi = kavkatkeyi AND katspes IN (%d, %d)\n" + "AND prvartkeyi = prsartkeyi AND prvnums = prsnums AND prvkeyi = pvzprvkeyi AND pvzkvtkeyi = kavkvtkeyi\n" + "AND ( katvfrd <= prvvtod OR is_default_date( prvvtod ) != 0 OR is_default_date( katvfrd ) != 0 )\n" + "AND ( katvtod >= prvvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( prvvfrd ) != 0 )", KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );
  /**
   * The format arguments follow the order of the %d markers in this text, with the katspes values
   * before soztyps, unlike the other store queries. In the first four date conditions only default
   * dates open a bound. A NULL date there makes the comparison unknown and excludes the row.
   */
  private static final String GET_VALIDITY_PRVPRS_BY_PVZSTOKEYI = String.format( "SELECT DISTINCT pvzprvkeyi, pvzkvtkeyi, pvzstokeyi, prvdlad"
      + " FROM prv, pvz, sto, soz, kav, prs, kat\n" + "WHERE prsartkeyi = :1 AND prskavkeyi = :2 AND prsnums = :3 AND prskavkeyi = kavkeyi AND katkeyi = kavkatkeyi AND katspes IN (%d, %d)\n"
      + "AND prvartkeyi = prsartkeyi AND prvnums = prsnums AND prvkeyi = pvzprvkeyi AND pvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = %d AND sozobjkeyi = kavkvtkeyi\n"
      + "AND ( stovfrd <= prvvtod OR is_default_date( prvvtod ) != 0 OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= prvvfrd OR is_default_date( stovtod ) != 0 OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND ( katvfrd <= prvvtod OR is_default_date( prvvtod ) != 0 OR is_default_date( katvfrd ) != 0 )\n"
      + "AND ( katvtod >= prvvfrd OR is_default_date( katvtod ) != 0 OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )",
      KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value, StoreAssignmentTypeEnum.VARIANT_TYPE.value );

  /**
   * Updates selected master data of multiple prices.
   */
  private static final String UPDATE_PRS_FIELDS = "UPDATE prs SET prsprsc = :1, prsvf1c = :2, prsvf2c = :3, prsvf3c = :4, prsvf4c = :5, prsvf5c = :6, prsvf6c = :7, prsvf7c = :8, prsvf8c = :9, prsvf9c = :10,  prsvf10c = :11,\n"
      + "prsvf11c = :12, prsvf12c = :13, prsvf13c = :14, prsvf14c = :15, prsvf15c = :16, prsvf16c = :17, prsvf17c = :18, prsvf18c = :19, prsvf19c = :20, prsvf20c = :21, prsdlad = :22\n"
      + "WHERE ( prsartkeyi, prskavkeyi, prsnums ) IN <PRSKEYS>";

  /**
   * Updates selected menu fields of multiple prices.
   */
  private static final String UPDATE_PRS_MENU_FIELDS = "UPDATE prs SET %MENU_FIELDS%, prsdlad = :1\n" + "WHERE ( prsartkeyi, prskavkeyi, prsnums ) IN <PRSKEYS>";

  /**
   * Creates new prices.
   */
  private static final String CREATE_PRS = "INSERT INTO prs (prsartkeyi, prskavkeyi, prsnums, prsprsc, prsvf1c, prsvf2c, prsvf3c, prsvf4c, prsvf5c, prsvf6c, prsvf7c, prsvf8c, prsvf9c,  prsvf10c,\n"
      + "prsvf11c, prsvf12c, prsvf13c, prsvf14c, prsvf15c, prsvf16c, prsvf17c, prsvf18c, prsvf19c, prsvf20c, prsdlad )\n"
      + "SELECT prvartkeyi, artkavkeyi, prvnums, prvprsc, prvvf1c, prvvf2c, prvvf3c, prvvf4c, prvvf5c, prvvf6c, prvvf7c, prvvf8c, prvvf9c,  prvvf10c,\n"
      + "prvvf11c, prvvf12c, prvvf13c, prvvf14c, prvvf15c, prvvf16c, prvvf17c, prvvf18c, prvvf19c, prvvf20c, :2 FROM prv, art\n"
      + "WHERE prvkeyi = :1 AND artkeyi = prvartkeyi AND artkavkeyi IN <KAVKEYS> AND NOT EXISTS ( SELECT 1 FROM prs WHERE prsartkeyi = prvartkeyi AND prskavkeyi = artkavkeyi AND prsnums = prvnums )";

  /**
   * Updates the price properties of multiple prices.
   */
  private static final String UPDATE_PRS_PROPERTIES = "UPDATE pfl SET pflfldc = :1, pfldlad = :2\n" + "WHERE pflobjkeyi = :3 AND pflosckeyi = :4 AND pflptykeyi = :5 AND pflvarkeyi IN <KAVKEYS>";

  /**
   * Determines the articles with prices that are not associated to any price validity.
   */
  @JUnitSQL( params = "<ARTKEYS>ia=1,2,3" )
  private static final String VALIDATE_PRSARTKEY_BY_NOPRV = "SELECT DISTINCT prsartkeyi FROM prs\n" + "WHERE prsartkeyi IN <ARTKEYS> AND NOT EXISTS ( SELECT 1 FROM prv WHERE prvartkeyi = prsartkeyi )";

  /**
   * :1 is the catalog. <ARTKEYS> is replaced in the text with one IN-clause chunk per execution.
   */
  @JUnitSQL( params = { ":1i=1", "<ARTKEYS>ia=1,2,3" } )
  private static final String VALIDATE_PRSARTKEY_KAT_BY_PVZKVTKEYI = String.format( "SELECT DISTINCT prvartkeyi FROM prv, pvz, kav, kat\n" + "WHERE katkeyi = :1 AND prvartkeyi IN <ARTKEYS> AND prvkeyi = pvzprvkeyi AND pvzkvtkeyi = kavkvtkeyi AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n" + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n" + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )", KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );
  @JUnitSQL( params = { ":1i=1", "<ARTKEYS>ia=1,2,3" } )
  private static final String VALIDATE_PRSARTKEY_KAT_BY_PVZSTOKEYI = String.format( "SELECT DISTINCT prvartkeyi "
      + "FROM prv, pvz, sto, soz, kav, kat\n" + "WHERE katkeyi = :1 AND prvartkeyi IN <ARTKEYS> AND prvkeyi = pvzprvkeyi AND pvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = %d AND sozobjkeyi = kavkvtkeyi\n"
      + "AND ( stovfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= prvvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n"
      + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n"
      + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )",
      StoreAssignmentTypeEnum.VARIANT_TYPE.value, KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );

  /**
   * Both <KAVKEYS> and <ARTKEYS> are substituted in the text before compiling.
   */
  @JUnitSQL( params = { ":1i=1", "<ARTKEYS>ia=1,2,3", "<KAVKEYS>ia=1,2,3" } )
  private static final String VALIDATE_PRSARTKEY_KAV_BY_PVZKVTKEYI = String.format( "SELECT DISTINCT prvartkeyi FROM prv, pvz, kav, kat\n" + "WHERE kavkeyi IN <KAVKEYS> AND prvartkeyi IN <ARTKEYS> AND prvkeyi = pvzprvkeyi AND pvzkvtkeyi = kavkvtkeyi AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n" + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n" + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )", KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );
  @JUnitSQL( params = { ":1i=1", "<ARTKEYS>ia=1,2,3", "<KAVKEYS>ia=1,2,3" } )
  private static final String VALIDATE_PRSARTKEY_KAV_BY_PVZSTOKEYI = String.format( "SELECT DISTINCT prvartkeyi "
      + "FROM prv, pvz, sto, soz, kav, kat\n" + "WHERE kavkeyi IN <KAVKEYS> AND prvartkeyi IN <ARTKEYS> AND prvkeyi = pvzprvkeyi AND pvzstokeyi = stokeyi AND stokeyi = sozstokeyi AND soztyps = %d AND sozobjkeyi = kavkvtkeyi\n"
      + "AND ( stovfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= prvvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND kavkatkeyi = katkeyi AND katspes IN (%d, %d)\n"
      + "AND ( katvfrd <= prvvtod OR prvvtod IS NULL OR is_default_date( prvvtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )\n"
      + "AND ( katvtod >= prvvfrd OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR prvvfrd IS NULL OR is_default_date( prvvfrd ) != 0 )\n"
      + "AND ( stovfrd <= katvtod OR katvtod IS NULL OR is_default_date( katvtod ) != 0 OR stovfrd IS NULL OR is_default_date( stovfrd ) != 0 )\n"
      + "AND ( stovtod >= katvfrd OR stovtod IS NULL OR is_default_date( stovtod ) != 0 OR katvfrd IS NULL OR is_default_date( katvfrd ) != 0 )",
      StoreAssignmentTypeEnum.VARIANT_TYPE.value, KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );

  /**
   * These markers are replaced with String.replace before compiling, so the same text must not
   * occur anywhere else in a statement.
   */
  private static final String KAVKEYS_PARAM = "<KAVKEYS>";
  private static final String PRSKEYS_PARAM = "<PRSKEYS>";

  /**
   * Creates the missing price properties of prices from the properties of a price validity (prvkeyi).
   */
  private static final String CREATE_PRS_PROPERTIES = "INSERT INTO pfl (pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi, pflfldc, pfldlad)\n"
      + "SELECT prsartkeyi, 211, prskavkeyi, prsnums, pvfptykeyi, pvffldc, :1 FROM pvf, prv, prs\n"
      + "WHERE prvkeyi = :2 AND pvfprvkeyi = prvkeyi AND prsartkeyi = prvartkeyi AND prvnums = prsnums AND prskavkeyi IN <KAVKEYS>\n"
      + "AND NOT EXISTS ( SELECT 1 FROM pfl WHERE pflobjkeyi = prsartkeyi AND pflvarkeyi = prskavkeyi AND pflosckeyi = prsnums AND pflptykeyi = pvfptykeyi AND pfltyps = 211 )";

  /**
   * <tt>DataSetHandler</tt> field indices of <tt>prvprsc</tt> and <tt>prvvf1c</tt> to <tt>prvvf20c</tt>.
   */
  private static final int[] updatePrvFields = new int[] { 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24 };

  /**
   * <tt>DataSetHandler</tt> field index of <tt>pvffldc</tt>.
   */
  private static final int[] updatePvfFields = new int[] { 2 };

  /**
   * <tt>DataSetHandler</tt> field index of <tt>mniinhc</tt>.
   */
  private static final int[] updatePvfMniFields = new int[] { 6 };

  /**
   * Updates the fields of prices.
   */
  private int updatePriceFields( final PrvData prvData, final Date currentDate, final Collection<KavKeyObj> kavKeys ) throws ComoException {

    int count = 0;

    // Price keys combine the validity's article and price number with each variant. For example,
    // article 12, price number 1 and variants 100 and 101 give (12,100,1) and (12,101,1).
    final List<PrsKeyObj> prsKeys = kavKeys.stream().map( ( final KavKeyObj kavKey ) -> new PrsKeyObj( prvData.getPrvartkeyi(), kavKey.getKavkeyi(), prvData.getPrvnums() ) ).toList();
    final String[] prsInClauses = SqlTools.getInClauses( prsKeys.toArray( PrsKeyObj[]::new ), new SqlTools.DataSetKeyDescriptor( PrsKeyObj.class ) );

    for ( final String prsInClause : prsInClauses ) {

      // One UPDATE runs per IN-clause chunk. Each is compiled anew because the key list is part of
      // the text, so the bindings are repeated after every compile.
      String command = UPDATE_PRS_FIELDS.replace( PRSKEYS_PARAM, prsInClause );
      this.sqlAcc.compile( command );

      // The 21 indices of updatePrvFields (prvprsc and prvvf1c to prvvf20c) fill bind indices 0 to
      // 20, i.e. :1 to :21. currentDate at index 21 fills :22, prsdlad. Adding a column to
      // UPDATE_PRS_FIELDS requires extending updatePrvFields and shifting this date index.
      DataHandler.bindFields( prvData, this.sqlAcc, updatePrvFields, 0, false );
      this.sqlAcc.bind( updatePrvFields.length, currentDate );

      this.sqlAcc.execute();

      count += this.sqlAcc.getCount();

    }

    return count;

  }

  /**
   * Updates menu fields of prices.
   */
  private int updatePriceMenuFields( final PrvData prvData, final Map<String, String> prvFields, final Date currentDate, final Collection<KavKeyObj> kavKeys ) throws ComoException {

    int count = 0;

    final List<PrsKeyObj> prsKeys = kavKeys.stream().map( ( final KavKeyObj kavKey ) -> new PrsKeyObj( prvData.getPrvartkeyi(), kavKey.getKavkeyi(), prvData.getPrvnums() ) ).toList();
    final String[] prsInClauses = SqlTools.getInClauses( prsKeys.toArray( PrsKeyObj[]::new ), new SqlTools.DataSetKeyDescriptor( PrsKeyObj.class ) );

    for ( final String prsInClause : prsInClauses ) {

      // The SET clause is the same for every chunk: prsdlad stays :1, and the menu fields start at
      // :2.
      String command = UPDATE_PRS_MENU_FIELDS.replace( "%MENU_FIELDS%", PriceValiditySynchronizer.getUpdatedPrvFields( 1, prvFields ) );
      command = command.replace( PRSKEYS_PARAM, prsInClause );
      this.sqlAcc.compile( command );

      // Index 0 fills :1 (prsdlad); the menu values follow from index 1 in map order.
      this.sqlAcc.bind( 0, currentDate );
      PriceValiditySynchronizer.bindUpdatedPrvFields( 1, this.sqlAcc, prvFields );

      this.sqlAcc.execute();

      count += this.sqlAcc.getCount();

    }

    return count;

  }

  /**
   * Creates new prices for all variants (if they have no price yet).
   */
  private int createPrices( final PrvData prvData, final Date currentDate, final Collection<KavKeyObj> kavKeys ) throws ComoException {

    int count = 0;

    // The NOT EXISTS condition of CREATE_PRS skips variants that already have this price, so
    // repeated runs insert nothing twice and the count covers new rows only. A variant without an
    // art row of the validity's article gets no price, because artkavkeyi is taken from art.
    final String[] kavInClauses = SqlTools.getInClauses( kavKeys.toArray( KavKeyObj[]::new ), new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

    for ( final String kavInClause : kavInClauses ) {

      String command = CREATE_PRS.replace( KAVKEYS_PARAM, kavInClause );
      this.sqlAcc.compile( command );

      // :1 is the validity key that selects the source row; :2 is the timestamp written to
      // prsdlad.
      this.sqlAcc.bind( 0, prvData.getPrvkeyi() );
      this.sqlAcc.bind( 1, currentDate );

      this.sqlAcc.execute();
      count += this.sqlAcc.getCount();

    }

    return count;

  }

  /**
   * Updates the price properties of multiple prices.
   */
  private int updatePriceProperties( final PrvData prvData, final PvfData pvfData, final Date currentDate, final Collection<KavKeyObj> kavKeys ) throws ComoException {

    int count = 0;

    final String[] kavInClauses = SqlTools.getInClauses( kavKeys.toArray( KavKeyObj[]::new ), new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

    for ( final String kavInClause : kavInClauses ) {

      String command = UPDATE_PRS_PROPERTIES.replace( KAVKEYS_PARAM, kavInClause );
      this.sqlAcc.compile( command );

      // pvffldc goes to :1, followed by :2 date, :3 article (pflobjkeyi), :4 price number
      // (pflosckeyi) and :5 property type. Only existing pfl rows are changed;
      // createPriceProperties adds the missing ones beforehand.
      DataHandler.bindFields( pvfData, this.sqlAcc, updatePvfFields, 0, false );
      this.sqlAcc.bind( updatePvfFields.length, currentDate );
      this.sqlAcc.bind( updatePvfFields.length + 1, prvData.getPrvartkeyi() );
      this.sqlAcc.bind( updatePvfFields.length + 2, prvData.getPrvnums() );
      this.sqlAcc.bind( updatePvfFields.length + 3, pvfData.getPvfptykeyi() );

      this.sqlAcc.execute();

      count += this.sqlAcc.getCount();

    }

    return count;

  }

  /**
   * Updates the menu price properties of multiple prices.
   */
  private int updatePriceMenuProperties( final PrvData prvData, final PvfData pvfData, final MniData mniData, final Date currentDate, final Collection<KavKeyObj> kavKeys ) throws ComoException {

    int count = 0;

    final String[] kavInClauses = SqlTools.getInClauses( kavKeys.toArray( KavKeyObj[]::new ), new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

    for ( final String kavInClause : kavInClauses ) {

      String command = UPDATE_PRS_PROPERTIES.replace( KAVKEYS_PARAM, kavInClause );
      this.sqlAcc.compile( command );

      // This is the same statement as in updatePriceProperties, but :1 receives the menu item
      // content mniinhc instead of pvffldc. The offsets use updatePvfFields.length; both arrays
      // hold a single index, so the remaining bindings land on :2 to :5 as in
      // updatePriceProperties.
      DataHandler.bindFields( mniData, this.sqlAcc, updatePvfMniFields, 0, false );
      this.sqlAcc.bind( updatePvfFields.length, currentDate );
      this.sqlAcc.bind( updatePvfFields.length + 1, prvData.getPrvartkeyi() );
      this.sqlAcc.bind( updatePvfFields.length + 2, prvData.getPrvnums() );
      this.sqlAcc.bind( updatePvfFields.length + 3, pvfData.getPvfptykeyi() );

      this.sqlAcc.execute();

      count += this.sqlAcc.getCount();

    }

    return count;

  }

  /**
   * Creates the missing properties of variant specific prices from the properties of the price validity.
   */
  private int createPriceProperties( final PrvKeyObj prvKey, final Date currentDate, final Collection<KavKeyObj> kavKeys ) throws ComoException {

    int count = 0;

    final String[] kavInClauses = SqlTools.getInClauses( kavKeys.toArray( KavKeyObj[]::new ), new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

    for ( final String kavInClause : kavInClauses ) {

      String command = CREATE_PRS_PROPERTIES.replace( KAVKEYS_PARAM, kavInClause );
      this.sqlAcc.compile( command );

      // :1 is the timestamp and :2 the validity key. The literal 211 in the insert and in its NOT
      // EXISTS check must stay identical, or existing properties are not recognised and get
      // inserted again.
      this.sqlAcc.bind( 0, currentDate );
      this.sqlAcc.bind( 1, prvKey.getPrvkeyi() );

      this.sqlAcc.execute();

      count += this.sqlAcc.getCount();

    }

    return count;

  }

  /**
   * Creates the set clauses for the repeatedly used update statements for multiple fields.
   */
  private static String getUpdatedPrvFields( final int offset, final Map<String, String> prvFields ) {
    // Placeholder numbers start at offset + 1 because bind index i fills placeholder :i+1, and
    // bindUpdatedPrvFields binds entry n at index offset + n. With offset 1 and fields prsvf1c,
    // prsvf3c this yields "prsvf1c = :2, prsvf3c = :3", which leaves :1 for prsdlad. Each number
    // comes from the key's position in the entry order, so the map must iterate the same way here
    // and when binding.
    return prvFields.entrySet().stream().map( entry -> entry.getKey() + " = :" + ( offset + 1 + prvFields.entrySet().stream().map( Map.Entry::getKey ).toList().indexOf( entry.getKey() ) ) ).collect( Collectors.joining( ", " ) );
  }

  /**
   * Binds the multiple fields values to an update statement.
   */
  private static void bindUpdatedPrvFields( final int offset, final SQLAccess sqlAcc, final Map<String, String> prvFields ) throws ComoException {

    // Entry n goes to bind index offset + n, which matches the ":offset+1+n" placeholder that
    // getUpdatedPrvFields builds for the same entry order.
    int index = offset;

    for ( final Map.Entry<String, String> entry : prvFields.entrySet() )
      sqlAcc.bind( index++, entry.getValue() );

  }

  /**
   * Determines the price property definitions that are associated with a local menu.
   */
  private List<PtyData> getMenuProperties( final List<PvfData> pvfList ) throws ComoException {

    if ( pvfList.isEmpty() )
      return Collections.emptyList();

    final IMenuAccessor menuAccessor = this.masterDataAccess.getMenuAccessor();

    final List<PtyKeyObj> ptyKeys = pvfList.stream().map( pvfData -> new PtyKeyObj( pvfData.getPvfptykeyi() ) ).toList();
    final List<PtyData> ptyList = DataSetTools.getRows( this.sqlAcc, ptyKeys );

    return ptyList.stream().filter( ptyData -> {

      // A missing property type comes back as null, and menu key 0 means no menu; both are
      // skipped. A menu that cannot be read is treated as not local, so lookup failures never
      // abort the synchronization.
      if ( ( ptyData == null ) || ( ptyData.getPtymnukeys() == 0 ) )
        return false;

      try {

        final MnuData mnuData = menuAccessor.getMenu( new MnuKeyObj( ptyData.getPtymnukeys() ) );

        return mnuData.getMnuflgi() == MenuTypeEnum.LOCAL.value;

      } catch ( final ComoException e ) {
        return false;
      }

    } ).toList();

  }

  /**
   * Determines article type fields associated with a local menu.
   */
  private List<ILagoField> getMenuFields( final AtyKeyObj atyKey ) throws ComoException {

    final IMenuAccessor menuAccessor = this.masterDataAccess.getMenuAccessor();
    final ArticleType articleType = this.masterDataAccess.getArticleType( atyKey );

    return Arrays.stream( articleType.getPriceFields() ).filter( field -> {

      // Fields without a menu (key 0) are skipped. A menu that cannot be read is treated as not
      // local.
      if ( ( field == null ) || ( field.getMenuKey() == 0 ) )
        return false;

      try {

        // The menu key is narrowed to short for MnuKeyObj, so only keys within the short range
        // resolve to the intended menu.
        final MnuData mnuData = menuAccessor.getMenu( new MnuKeyObj( (short) field.getMenuKey() ) );

        return mnuData.getMnuflgi() == MenuTypeEnum.LOCAL.value;

      } catch ( final ComoException e ) {
        return false;
      }

    } ).toList();

  }

  /**
   * Returns the <tt>PrvData</tt> field name (instead of the <tt>PrsData</tt> one).
   */
  private static String getPrvField( final String prsField ) {
    // String.replaceFirst swaps only the first occurrence of "prs", which is the prefix.
    return prsField.replaceFirst( "prs", "prv" );
  }

  /**
   * Determines the menu field values that need to be changed.
   */
  private Map<String, String> getUpdatedMenuFields( final PrvData prvData, final List<ILagoField> menuFields, final KvtData kvtData ) throws ComoException {

    final IMenuAccessor menuAccessor = this.masterDataAccess.getMenuAccessor();
    // Insertion order is kept because getUpdatedPrvFields and bindUpdatedPrvFields pair
    // placeholders and values by iteration order.
    final Map<String, String> fieldMap = new LinkedHashMap<>();

    for ( final ILagoField menuField : menuFields ) {

      // The prs column name is mapped to the matching prv column to read the validity's value,
      // e.g. prsvf3c becomes prvvf3c.
      final int indexOf = prvData.indexOf( getPrvField( menuField.getDBFieldName() ) );
      final String fieldValue = prvData.getStringField( indexOf );

      final List<MniData> mniList = menuAccessor.getMenuItemsByContent( new MnuKeyObj( (short) menuField.getMenuKey() ), fieldValue );

      // Only the first menu item with this content is considered. A change is recorded only when
      // that item belongs to a different variant type; the item with the same mnikeyi for the
      // current variant type then supplies the content. Content that already belongs to this
      // variant type leaves the field unchanged.
      if ( !mniList.isEmpty() && ( mniList.get( 0 ).getMnikvtkeyi() != kvtData.getKvtkeyi() ) ) {

        final MniData mniData = menuAccessor.getMenuItem( new MniKeyObj( mniList.get( 0 ).getMnikeyi(), kvtData.getKvtkeyi() ) );
        fieldMap.put( menuField.getDBFieldName(), mniData.getMniinhc() );

      }

    }

    return fieldMap;

  }

  /**
   * Updates the menu fields of all prices associated with {@link PrvData}'s <tt>artkeyi</tt> and synchronized variants.
   */
  private int updatePriceMenuValidity( final PrvData prvData, final Date currentDate, final Collection<KavKeyObj> kavKeys ) throws ComoException {

    int count = 0;

    final AtyData atyData = DataSetUtils.selectRow( AtyData.class ).bind( AtyData.class ).bind( new ArtData.Builder().setArtkeyi( prvData.getPrvartkeyi() ).build() ).execute( this.sqlAcc );

    // Without an article type no menu fields can be derived, and 0 is returned.
    if ( atyData == null )
      return count;

    final List<ILagoField> menuFields = getMenuFields( atyData.createKeyObj() );

    // Articles without price fields on a local menu need no menu adjustment.
    if ( menuFields.isEmpty() )
      return count;

    final List<KvtData> kvtList = this.masterDataAccess.getCatalogVariantTypes().get( new KtyKeyObj( atyData.getAtyktykeyi() ) );

    for ( final KvtData kvtData : kvtList ) {

      final Map<String, String> fieldMap = getUpdatedMenuFields( prvData, menuFields, kvtData );

      if ( fieldMap.isEmpty() )
        continue;

      final KvtKeyObj kvtKey = kvtData.createKeyObj();
      // Only the synchronized variants that belong to this variant type get this type's menu
      // contents.
      final List<KavKeyObj> kvtKavKeys = DataSetUtils.select( KavKeyObj.class ).bind( kvtKey ).bind( kavKeys.stream().toList() ).execute( this.sqlAcc );

      if ( kvtKavKeys.isEmpty() )
        continue;

      count += updatePriceMenuFields( prvData, fieldMap, currentDate, kvtKavKeys );

    }

    return count;

  }

  /**
   * Updates the menu price property fields of all prices associated with {@link PrvData}'s <tt>artkeyi</tt> and synchronized variants.
   */
  private int updatePriceMenuPropertyValidity( final PrvData prvData, final Date currentDate, final Collection<KavKeyObj> kavKeys ) throws ComoException {

    int count = 0;

    final List<PvfData> pvfList = DataSetUtils.select( PvfData.class ).bind( prvData.createKeyObj() ).bind( PvfData.class ).execute( this.sqlAcc );

    // Collectors.toMap throws IllegalStateException on a duplicate pvfptykeyi, so a validity may
    // carry each property type at most once. For an empty list the map is simply empty.
    final Map<Integer, PvfData> fieldMap = pvfList.stream().collect( Collectors.toMap( PvfData::getPvfptykeyi, Function.identity() ) );

    if ( pvfList.isEmpty() )
      return count;

    final IMenuAccessor menuAccessor = this.masterDataAccess.getMenuAccessor();

    final List<PtyData> ptyList = getMenuProperties( pvfList );

    for ( final PtyData ptyData : ptyList ) {

      // ptyList is drawn from the type keys of pvfList, so every ptykeyi has an entry here.
      final PvfData pvfData = fieldMap.get( ptyData.getPtykeyi() );
      final List<KvtData> kvtList = this.masterDataAccess.getCatalogVariantTypes().get( new KtyKeyObj( ptyData.getPtyktykeyi() ) );

      for ( final KvtData kvtData : kvtList ) {

        // Index 2 is pvffldc, the same field that updatePvfFields binds.
        final int indexOf = 2;
        final String fieldValue = pvfData.getStringField( indexOf );

        final List<MniData> mniList = menuAccessor.getMenuItemsByContent( new MnuKeyObj( ptyData.getPtymnukeys() ), fieldValue );

        // Same rule as in getUpdatedMenuFields: only a first match of another variant type
        // triggers an update, using that item's counterpart for this variant type.
        if ( !mniList.isEmpty() && ( mniList.get( 0 ).getMnikvtkeyi() != kvtData.getKvtkeyi() ) ) {

          final MniData mniData = menuAccessor.getMenuItem( new MniKeyObj( mniList.get( 0 ).getMnikeyi(), kvtData.getKvtkeyi() ) );
          final KvtKeyObj kvtKey = kvtData.createKeyObj();
          // Narrows the synchronized variants to those of this variant type, so only their
          // properties receive this type's menu content.
          final List<KavKeyObj> kvtKavKeys = DataSetUtils.select( KavKeyObj.class ).bind( kvtKey ).bind( kavKeys.stream().toList() ).execute( this.sqlAcc );

          count += updatePriceMenuProperties( prvData, pvfData, mniData, currentDate, kvtKavKeys );

        }

      }

    }

    return count;

  }

  /**
   * Creates a new price if it does not exist.
   *
   * @param prsKey Determines the master data to be used for the new price.
   * @param atyKey Determines the generic properties of the new price based on a certain article type.
   */
  public void createDefaultPrice( final PrsKeyObj prsKey, final AtyKeyObj atyKey ) throws ComoException {

    // Existing prices are left untouched. Only a missing price is built, with the generic property
    // types of the article type.
    if ( !DataSetTools.exists( this.sqlAcc, PrsData.class, prsKey ) ) {

      final PrsData prsData = new PrsData();
      prsData.setPrsartkeyi( prsKey.getPrsartkeyi() );
      prsData.setPrskavkeyi( prsKey.getPrskavkeyi() );
      prsData.setPrsnums( prsKey.getPrsnums() );
      prsData.setPrsprsc( "000" );

      final KtyKeyObj ktyKey = this.masterDataAccess.getCatalogType( atyKey );
      final ArticleType type = this.masterDataAccess.getArticleTypes( ktyKey ).getArticleType( atyKey );

      final PriceCreator priceCreator = new PriceCreator( this.sqlAcc, prsData, type.getGenericPricePropertyTypeKeys().toArray( PtyKeyObj[]::new ), null, null );
      priceCreator.insert( false );

    }

  }

  /**
   * Creates missing prices.
   */
  private void createMissingPrice( final PrvData prvData ) throws ComoException {

    final KtyData ktyData = DataSetUtils.selectRow( KtyData.class ).bind( new ArtData.Builder().setArtkeyi( prvData.getPrvartkeyi() ).build() ).bind( KtyData.class ).execute( this.sqlAcc );

    // Nothing is created when the article's catalog type has no catalog (katkeyi 0) or cannot be
    // read.
    if ( ( ktyData != null ) && ( ktyData.getKtykatkeyi() != 0 ) ) {

      final List<ArtData> artList = DataSetUtils.select( ArtData.class ).bind( new ArtData.Builder().setArtkeyi( prvData.getPrvartkeyi() ).build() )
          .bind( new KavData.Builder().setKavkatkeyi( ktyData.getKtykatkeyi() ).build() ).execute( this.sqlAcc );

      for ( final ArtData artData : artList ) {

        // The check runs per variant of the article in that catalog, so only variants lacking this
        // price number get a default price.
        if ( !DataSetUtils.exists( PrsData.class ).bind( new PrsData.Builder().setPrsartkeyi( prvData.getPrvartkeyi() ).setPrskavkeyi( artData.getArtkavkeyi() ).setPrsnums( prvData.getPrvnums() ).build() )
            .bind( new KavData.Builder().setKavkatkeyi( ktyData.getKtykatkeyi() ).build() ).execute( this.sqlAcc ) )
          this.createDefaultPrice( new PrsKeyObj( artData.getArtkeyi(), artData.getArtkavkeyi(), prvData.getPrvnums() ), new AtyKeyObj( artData.getArtatykeyi() ) );

      }

    }

  }

  /**
   * Propagates the data of the price validity to all associated prices and variants.
   *
   * @param prvKey Determines the price validity whose data is to be synchronized.
   */
  public Result synchronize( final PrvKeyObj prvKey ) throws ComoException {

    // The row is read first; the cast relies on getRow returning a PrvData for a PrvKeyObj.
    final PrvData prvData = (PrvData) DataSetTools.getRow( this.sqlAcc, prvKey );
    return this.synchronize( prvData );

  }

  /**
   * Propagates the data of a price validity to all associated prices and variants.
   *
   * @param prvData The price validity whose data is to be synchronized.
   */
  public Result synchronize( final PrvData prvData ) throws ComoException {

    // The variants are determined from the validity's current assignments and date overlaps before
    // anything is written.
    final Set<KavKeyObj> kavKeys = this.getSynchronizedVariants( prvData.createKeyObj() );
    return this.synchronizeImpl( prvData, kavKeys );

  }

  /**
   * Propagates the data of a price validity to all associated prices and variants.
   *
   * @param prvData The price validity whose data is to be synchronized.
   * @param synchronizedVariants A range of variants that are meant to be synchronized.
   */
  public Result synchronize( final PrvData prvData, final List<KavKeyObj> synchronizedVariants ) throws ComoException {

    final Set<KavKeyObj> expectedVariants = this.getSynchronizedVariants( prvData.createKeyObj() );
    // Variants outside the computed set are dropped silently, and duplicates collapse. An empty
    // intersection still creates the missing base price but changes nothing else.
    final Set<KavKeyObj> kavKeys = synchronizedVariants.stream().filter( expectedVariants::contains ).collect( Collectors.toSet() );
    return this.synchronizeImpl( prvData, kavKeys );

  }

  /**
   * Implements the synchronization of a price validity to all associated prices and variants.
   */
  private Result synchronizeImpl( final PrvData prvData, final Set<KavKeyObj> kavKeys ) throws ComoException {

    // The step order matters. Prices are created before fields and properties are updated, so new
    // rows end up with the same values as existing ones. Both menu steps run after the plain
    // copies, so the variant-type specific menu contents overwrite the copied values. Rows created
    // in this call are counted again as updated, because the update covers every key in kavKeys.
    // Counts from the two menu steps are not recorded in the result.
    Result result = new Result();

    /* make sure an associated price exists */
    this.createMissingPrice( prvData );

    // The base price has already been ensured at this point, so it is created even when no variant
    // is to be synchronized.
    if ( kavKeys.isEmpty() )
      return result;

    // One timestamp is used for every statement of this run, so all touched rows share the same
    // prsdlad and pfldlad.
    final Date currentDate = this.sqlAcc.getCurrentDate();
    final PrvKeyObj prvKey = prvData.createKeyObj();

    /* create prices for all synchronized variants if they have no price yet */
    result.addCreatedPrices( this.createPrices( prvData, currentDate, kavKeys ) );

    /* update fields of the prices */
    result.addUpdatedPrices( this.updatePriceFields( prvData, currentDate, kavKeys ) );

    /* update menu-related prices */
    this.updatePriceMenuValidity( prvData, currentDate, kavKeys );

    /* create missing price properties */
    result.addCreatedPriceProperties( this.createPriceProperties( prvKey, currentDate, kavKeys ) );

    /* update price properties that are associated to the price validity */
    for ( final PvfData pvfData : DataSetUtils.select( PvfData.class ).bind( prvKey ).bind( PvfData.class ).execute( this.sqlAcc ) ) {

      result.addUpdatedPriceProperties( this.updatePriceProperties( prvData, pvfData, currentDate, kavKeys ) );

    }

    /* update menu-related price properties */
    this.updatePriceMenuPropertyValidity( prvData, currentDate, kavKeys );

    return result;

  }

  /**
   * Returns all variants that have to be synchronized to a given price validity.
   */
  public Set<KavKeyObj> getSynchronizedVariants( final PrvKeyObj prvKey ) throws ComoException {

    // The HashSet merges variants found both through the variant type and through a store
    // assignment.
    final Set<KavKeyObj> result = new HashSet<>();

    this.sqlAcc.compile( GET_VARIANTS_PRV_BY_PVZKVTKEYI );
    this.sqlAcc.bind( 0, prvKey.getPrvkeyi() );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new KavKeyObj( this.sqlAcc.getLongValue( 0 ) ) );

    }

    this.sqlAcc.endSelect();

    this.sqlAcc.compile( GET_VARIANTS_PRV_BY_PVZSTOKEYI );
    this.sqlAcc.bind( 0, prvKey.getPrvkeyi() );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new KavKeyObj( this.sqlAcc.getLongValue( 0 ) ) );

    }

    this.sqlAcc.endSelect();
    return result;

  }

  /**
   * Looks for any validity of the article and price number, regardless of dates, catalogs or
   * variants.
   */
  public boolean hasValidity( final int articleKey, final short priceNum ) throws ComoException {

    return DataSetUtils.exists( PrvData.class ).bind( new PrvData.Builder().setPrvartkeyi( articleKey ).setPrvnums( priceNum ).build() ).execute( this.sqlAcc );

  }

  /**
   * Returns all variants of an existing price of a given article.
   *
   * @param articleKey Determines the article with the price whose variants are requested.
   * @param priceNumber Determines the price whose variants are requested.
   * @return Set of affected variants.
   */
  public Set<KavKeyObj> getPriceVariants( final int articleKey, final short priceNumber ) throws ComoException {

    // Only variants in catalogs whose katspes is CAT_LOCK_INWORK or CAT_LOCK_PLANNING are
    // returned.
    final Set<KavKeyObj> result = new HashSet<>();

    this.sqlAcc.compile( GET_PRICE_VARIANTS );

    this.sqlAcc.bind( 0, articleKey );
    this.sqlAcc.bind( 1, priceNumber );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new KavKeyObj( this.sqlAcc.getLongValue( 0 ) ) );

    }

    this.sqlAcc.endSelect();

    return result;

  }

  /**
   * Returns all price validities that are related to a given {@link KatData} and {@link ArtData}.
   */
  public Set<PrvKeyObj> getSynchronizedValidities( final KatKeyObj katKey, final int articleKey ) throws ComoException {

    // Collects validities linked to the catalog through its variant type and through store
    // assignments; the set merges rows found by both queries.
    Set<PrvKeyObj> result = new HashSet<>();

    /* returns all price validities that match the passed catalog */
    this.sqlAcc.compile( GET_VALIDITY_PRV_BY_PVZKVTKEYI );

    this.sqlAcc.bind( 0, katKey.getKatkeyi() );
    this.sqlAcc.bind( 1, articleKey );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new PrvKeyObj( this.sqlAcc.getLongValue( 0 ) ) );

    }

    this.sqlAcc.endSelect();

    /* returns all price validities that match the passed catalog sector */
    this.sqlAcc.compile( GET_VALIDITY_PRV_BY_PVZSTOKEYI );

    this.sqlAcc.bind( 0, katKey.getKatkeyi() );
    this.sqlAcc.bind( 1, articleKey );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new PrvKeyObj( this.sqlAcc.getLongValue( 0 ) ) );

    }

    this.sqlAcc.endSelect();

    return result;

  }

  /**
   * Returns all price validities that are related to a given {@link KatData}, {@link ArtData} and {@link PrsData} numeration.
   */
  public Set<PrvKeyObj> getSynchronizedValidities( final KatKeyObj catKey, final ArtKeyObj artKey, final short priceNumber ) throws ComoException {

    Set<PrvKeyObj> result = new HashSet<>();

    /* returns all price validities that match the passed catalog */
    this.sqlAcc.compile( GET_VALIDITY_PRVARTPRS_BY_PVZKVTKEYI );

    this.sqlAcc.bind( 0, catKey.getKatkeyi() );
    this.sqlAcc.bind( 1, artKey.getArtkeyi() );
    // The variant is taken from the article key's artkavkeyi. Index 3 fills :4, the price number.
    this.sqlAcc.bind( 2, artKey.getArtkavkeyi() );
    this.sqlAcc.bind( 3, priceNumber );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new PrvKeyObj( this.sqlAcc.getLongValue( 0 ) ) );

    }

    this.sqlAcc.endSelect();

    /* returns all price validities that match the passed catalog sector */
    this.sqlAcc.compile( GET_VALIDITY_PRVARTPRS_BY_PVZSTOKEYI );

    this.sqlAcc.bind( 0, catKey.getKatkeyi() );
    this.sqlAcc.bind( 1, artKey.getArtkeyi() );
    this.sqlAcc.bind( 2, artKey.getArtkavkeyi() );
    this.sqlAcc.bind( 3, priceNumber );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new PrvKeyObj( this.sqlAcc.getLongValue( 0 ) ) );

    }

    this.sqlAcc.endSelect();

    return result;

  }

  /**
   * Returns all prices that are related to a given {@link ArtData} master data and its variants.
   */
  public Set<PrsKeyObj> getSynchronizedValidityPrices( final ArtKeyObj artKey, final boolean onlyMissing ) throws ComoException {

    // With onlyMissing, only keys for which no prs row exists yet are returned. Results of the
    // direct and the store-assigned query are merged.
    Set<PrsKeyObj> result = new HashSet<>();

    /* returns all prices that suit the passed catalog */
    this.sqlAcc.compile( onlyMissing ? GET_VALIDITY_PRS_BY_PVZKVTKEYI + NOT_EXISTS_PRS : GET_VALIDITY_PRS_BY_PVZKVTKEYI );

    // :1 is the variant key taken from the article (artkavkeyi); :2 is the article key.
    this.sqlAcc.bind( 0, artKey.getArtkavkeyi() );
    this.sqlAcc.bind( 1, artKey.getArtkeyi() );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new PrsKeyObj( this.sqlAcc.getLongValue( 0 ), this.sqlAcc.getLongValue( 1 ), this.sqlAcc.getShortValue( 2 ) ) );

    }

    this.sqlAcc.endSelect();

    /* returns all prices that suit the passed catalog sector */
    this.sqlAcc.compile( onlyMissing ? GET_VALIDITY_PRS_BY_PVZSTOKEYI + NOT_EXISTS_PRS : GET_VALIDITY_PRS_BY_PVZSTOKEYI );

    this.sqlAcc.bind( 0, artKey.getArtkavkeyi() );
    this.sqlAcc.bind( 1, artKey.getArtkeyi() );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new PrsKeyObj( this.sqlAcc.getLongValue( 0 ), this.sqlAcc.getLongValue( 1 ), this.sqlAcc.getShortValue( 2 ) ) );

    }

    this.sqlAcc.endSelect();

    return result;

  }

  private List<PvzData> getSynchronizedKvtValidities( final PrsKeyObj prsKey ) throws ComoException {

    List<PvzData> result = new ArrayList<>();

    /* returns all price validities that match the passed catalog */
    this.sqlAcc.compile( GET_VALIDITY_PRVPRS_BY_PVZKVTKEYI );

    this.sqlAcc.bind( 0, prsKey.getPrsartkeyi() );
    this.sqlAcc.bind( 1, prsKey.getPrskavkeyi() );
    this.sqlAcc.bind( 2, prsKey.getPrsnums() );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      // Columns are read by position: 0 prvkeyi, 1 kvtkeyi, 2 stokeyi and 3 prvdlad, which is
      // stored as pvzdlad.
      result.add( new PvzData.Builder().setPvzprvkeyi( this.sqlAcc.getLongValue( 0 ) ).setPvzkvtkeyi( this.sqlAcc.getLongValue( 1 ) ).setPvzstokeyi( this.sqlAcc.getLongValue( 2 ) ).setPvzdlad( this.sqlAcc.getDateValue( 3 ) ).build() );

    }

    this.sqlAcc.endSelect();
    return result;

  }

  private List<PvzData> getSynchronizedStoValidities( final PrsKeyObj prsKey ) throws ComoException {

    List<PvzData> result = new ArrayList<>();

    this.sqlAcc.compile( GET_VALIDITY_PRVPRS_BY_PVZSTOKEYI );

    this.sqlAcc.bind( 0, prsKey.getPrsartkeyi() );
    this.sqlAcc.bind( 1, prsKey.getPrskavkeyi() );
    this.sqlAcc.bind( 2, prsKey.getPrsnums() );

    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() ) {

      result.add( new PvzData.Builder().setPvzprvkeyi( this.sqlAcc.getLongValue( 0 ) ).setPvzkvtkeyi( this.sqlAcc.getLongValue( 1 ) ).setPvzstokeyi( this.sqlAcc.getLongValue( 2 ) ).setPvzdlad( this.sqlAcc.getDateValue( 3 ) ).build() );

    }

    this.sqlAcc.endSelect();
    return result;

  }

  /**
   * Returns one validity per pair of catalog variant type and store that matches the price's
   * article, variant and price number. Store-assigned validities are only looked up when no
   * validity is linked through the variant type, so the two sources are never mixed. Each row's
   * prvdlad is put into Map.entry, which throws on null, so every matching validity needs a
   * non-null change date.
   */
  public Set<PvzKeyObj> getSynchronizedValidities( final PrsKeyObj prsKey ) throws ComoException {

    /* all validities of the same catalog area (KVT) as the passed PRS-number */
    List<PvzData> result = this.getSynchronizedKvtValidities( prsKey );

    /* store assigned catalog areas (STO) */
    if ( result.isEmpty() )
      result = this.getSynchronizedStoValidities( prsKey );

    /* latest validity per catalog area (KVT)/store assignment (STO) */
    Map<Map.Entry<Integer, Integer>, List<Map.Entry<Integer, Date>>> projectMap = result.stream().collect(
        Collectors.groupingBy( pvzData -> Map.entry( pvzData.getPvzkvtkeyi(), pvzData.getPvzstokeyi() ), Collectors.mapping( pvzData -> Map.entry( pvzData.getPvzprvkeyi(), pvzData.getPvzdlad() ), Collectors.<Map.Entry<Integer, Date> > toList() ) ) );
    // The sort is ascending by prvdlad, so the last entry of each group is the most recently
    // changed validity. List.sort is stable, so among equal dates the row fetched last wins.
    projectMap.forEach( ( k, v ) -> v.sort( Comparator.comparing( Map.Entry::getValue ) ) );

    // Every group holds at least one entry, so size() - 1 is never negative. The key is built as
    // (validity, variant type, store), in that order.
    return projectMap.entrySet().stream().map( entry -> new PvzKeyObj( entry.getValue().get( entry.getValue().size() - 1 ).getKey(), entry.getKey().getKey(), entry.getKey().getValue() ) ).collect( Collectors.toSet() );

  }

  /**
   * Runs a catalog bound validation query for chunks of article keys.<br/>
   * <br/>
   * The articles found by the query are returned.
   */
  private Set<Integer> validate( final String sqlCmd, final List<Integer> articleKeys, final KatKeyObj katKey ) throws ComoException {

    final Set<Integer> result = new HashSet<>();

    // One query runs per IN-clause chunk from SqlTools.getInClauses, and the articles found in all
    // chunks are merged.
    final String[] artInClauses = SqlTools.getInClauses( articleKeys.stream().mapToInt( Integer::intValue ).toArray() );

    for ( String artInClause : artInClauses ) {

      try {

        this.sqlAcc.compile( sqlCmd.replace( ARTKEYS_PARAM, artInClause ) );

        this.sqlAcc.bind( 0, katKey.getKatkeyi() );

        this.sqlAcc.execute();

        while ( this.sqlAcc.fetch() )
          result.add( this.sqlAcc.getLongValue( 0 ) );

      } finally {
        // endSelect runs in finally, so the cursor of a chunk is closed even when execute or fetch
        // throws.
        this.sqlAcc.endSelect();
      }

    }

    return result;

  }

  /**
   * Runs a validation query without further parameters for chunks of article keys.
   */
  private Set<Integer> validate( final String sqlCmd, final List<Integer> articleKeys ) throws ComoException {

    final Set<Integer> result = new HashSet<>();

    final String[] artInClauses = SqlTools.getInClauses( articleKeys.stream().mapToInt( Integer::intValue ).toArray() );

    for ( String artInClause : artInClauses ) {

      try {

        this.sqlAcc.compile( sqlCmd.replace( ARTKEYS_PARAM, artInClause ) );

        this.sqlAcc.execute();

        while ( this.sqlAcc.fetch() )
          result.add( this.sqlAcc.getLongValue( 0 ) );

      } finally {
        this.sqlAcc.endSelect();
      }

    }

    return result;

  }

  /**
   * Runs a variant bound validation query for chunks of article and variant keys.<br/>
   * <br/>
   * The articles found by the query are returned.
   */
  private Set<Integer> validate( final String sqlCmd, final List<Integer> articleKeys, final List<KavKeyObj> kavKeys ) throws ComoException {

    final Set<Integer> result = new HashSet<>();

    final String[] artInClauses = SqlTools.getInClauses( articleKeys.stream().mapToInt( Integer::intValue ).toArray() );
    final String[] kavInClauses = SqlTools.getInClauses( kavKeys.toArray( KavKeyObj[]::new ), new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

    // Every article chunk is combined with every variant chunk; for example, 2 article chunks and
    // 3 variant chunks run 6 queries.
    for ( String artInClause : artInClauses ) {
      for ( String kavInClause : kavInClauses ) {

        try {

          this.sqlAcc.compile( sqlCmd.replace( ARTKEYS_PARAM, artInClause ).replace( KAVKEYS_PARAM, kavInClause ) );

          this.sqlAcc.execute();

          while ( this.sqlAcc.fetch() )
            result.add( this.sqlAcc.getLongValue( 0 ) );

        } finally {
          this.sqlAcc.endSelect();
        }

      }
    }

    return result;

  }

  /**
   * Validates if the requested master data articles have the requested {@link KatData} assigned to their parent article or one of its variants.<br/>
   * <br/>
   * The result range only provides IDs of <tt>ArtData</tt> instances with valid assignments.
   */
  public List<Integer> validate( final List<Integer> articleKeys, final KatKeyObj katKey ) throws ComoException {
    // Also accepts articles that have prices but no validity at all.
    return this.validate( articleKeys, katKey, true );
  }

  /**
   * Validates if the requested article IDs are part of an assignment of a given {@link KatData} catalog record.<br/>
   * <br/>
   * The result range only provides IDs of <tt>ArtData</tt> instances with valid assignments.
   *
   * @param articleKeys Determines the existing articles (<tt>ArtData.artkeyi</tt>).
   * @param katKey Determines the {@link KatData} instance that has to be assigned to the articles (or one of their {@link KavData} items).
   * @return List of tested article IDs (<tt>ArtData.artkeyi</tt>) that have a valid assignment to the {@link KatData} instance.
   */
  public List<Integer> validateWithoutNoPrvAssignment( final List<Integer> articleKeys, final KatKeyObj katKey ) throws ComoException {
    // Only an assignment to the catalog via variant type or store counts. Articles without any
    // validity are not accepted.
    return this.validate( articleKeys, katKey, false );
  }

  private List<Integer> validate( final List<Integer> articleKeys, final KatKeyObj katKey, boolean checkNoPrvAssignment ) throws ComoException {

    final Set<Integer> result = new HashSet<>();

    /* assignment of the whole article to the catalog */
    result.addAll( this.validate( VALIDATE_PRSARTKEY_KAT_BY_PVZKVTKEYI, articleKeys, katKey ) );
    result.addAll( this.validate( VALIDATE_PRSARTKEY_KAT_BY_PVZSTOKEYI, articleKeys, katKey ) );

    /* master data that is not associated to any price validity */
    if ( checkNoPrvAssignment != false ) {
      // This text equals VALIDATE_PRSARTKEY_BY_NOPRV. Articles that have prices but no validity at
      // all count as valid.
      result.addAll( this.validate( "SELECT DISTINCT prsartkeyi FROM prs\n" + "WHERE prsartkeyi IN <ARTKEYS> AND NOT EXISTS ( SELECT 1 FROM prv WHERE prvartkeyi = prsartkeyi )", articleKeys ) );
    }

    // Filtering the input list keeps the caller's order and any duplicate keys. Keys not found by
    // any query are dropped.
    return articleKeys.stream().filter( result::contains ).toList();

  }

  /**
   * Validates if the requested article IDs are part of an assignment of a given {@link KavData} range.<br/>
   * <br/>
   * The result range only provides IDs of <tt>ArtData</tt> instances with valid assignments.
   *
   * @param articleKeys Determines the existing articles (<tt>ArtData.artkeyi</tt>).
   * @param kavKeys Determines the {@link KavData} instances that have to be assigned to the articles.
   * @return List of tested article IDs (<tt>ArtData.artkeyi</tt>) that have a valid assignment to the {@link KavData} range.
   */
  public List<Integer> validate( final List<Integer> articleKeys, final List<KavKeyObj> kavKeys ) throws ComoException {

    // Unlike the catalog-bound check, articles that have prices but no validity are always
    // accepted here.
    final Set<Integer> result = new HashSet<>();

    /* assignment of the article to the variants */
    result.addAll( this.validate( VALIDATE_PRSARTKEY_KAV_BY_PVZKVTKEYI, articleKeys, kavKeys ) );
    result.addAll( this.validate( VALIDATE_PRSARTKEY_KAV_BY_PVZSTOKEYI, articleKeys, kavKeys ) );

    /* master data that is not associated to any price validity */
    result.addAll( this.validate( "SELECT DISTINCT prsartkeyi FROM prs\n" + "WHERE prsartkeyi IN <ARTKEYS> AND NOT EXISTS ( SELECT 1 FROM prv WHERE prvartkeyi = prsartkeyi )", articleKeys ) );

    return articleKeys.stream().filter( result::contains ).toList();

  }

}
