package com.drasalor.lago.lfc.document.proof;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentFlagsEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.KdcTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The <code>CorrDocumentLoader</code> class is a class that helps to query the
 * DB for correction documents.
 * 
 */
public class CorrDocumentLoader
{
   /**
    * The type value is appended right after this fragment, so every statement built from it must
    * add one.
    */
   private final static String SQL_AND_CORRECTION_TYPE = " AND kortyps = ";
   
   // the base part of all select statements for a correction type
   private final static String SQL_SEL_KOR_BASE_PART = "SELECT %A FROM %T WHERE korobjkeyi = :1" + SQL_AND_CORRECTION_TYPE;
   /**
    * Unlike SQL_SEL_KOR_BASE_PART, this names kor directly and leaves the type condition to the
    * statements that extend it.
    */
   private final static String SQL_SEL_CORRECTION_OBJECT = "SELECT %A FROM kor WHERE korobjkeyi = :1";

   // SQL statement to look for documents in the kdc
   private final static String SQL_GET_CORR_DOCS = "SELECT %A FROM %T WHERE kdcobjkeyi = :1 AND kdcvarkeyi = :2 AND kdctyps = " + KorTypeEnum.DOCUMENT.value
         + " AND (kdcsdskeyi = 0 or kdcsdskeyi IS NULL) ORDER BY kdcabsi";

   /**
    * Counts only uncertified correction documents. :2 is the catalog variant even though it
    * follows the type condition in the text.
    */
   private final static String SQL_GET_CORR_DOCS_COUNT = "SELECT COUNT(kdckeyi) FROM kdc WHERE kdcobjkeyi = :1 AND kdctyps = " + KorTypeEnum.DOCUMENT.value
	         + " AND kdcvarkeyi = :2 AND (kdcsdskeyi = 0 or kdcsdskeyi IS NULL)";
	   
   
   // SQL statement to look for documents in the kdc that have been certified
   private final static String SQL_GET_CORR_DOCS_CERTIFIED = "SELECT %A FROM %T WHERE kdcobjkeyi = :1 AND kdcvarkeyi = :2 AND kdctyps = " + KorTypeEnum.DOCUMENT.value
         + " AND kdcsdskeyi > 0 AND kdcsdskeyi IS NOT NULL ORDER BY kdcabsi";
   
   // SQL statement to find the Certificates of a document variant.
   private final static String SQL_GET_CERTIFICATES = "SELECT %A FROM sds WHERE sdsobjkeyi = :1 AND sdstyps = " + KorTypeEnum.DOCUMENT.value + " ORDER BY sdsnums";
   @JUnitSQL(params = {"%A=*", ":1i=12", ":2i=1"})
   private final static String SQL_GET_CERTIFICATES_VARIANT ="SELECT %A FROM sds WHERE sdsobjkeyi = :1 AND sdsvarkeyi = :2 AND sdstyps = " + KorTypeEnum.DOCUMENT.value + " ORDER BY sdsnums";

   // SQL statement to get the maximal certificate number for a document variant.
   private final static String SQL_GET_CERTIFICATE_MAX_NUM = "SELECT MAX(sdsnums) FROM sds WHERE sdsobjkeyi = :1 AND sdsvarkeyi = :2 AND sdstyps = " + KorTypeEnum.DOCUMENT.value;

   // SQL statement to read corrections for a document variant and a spread number
   @JUnitSQL(params = {"%A=korkeyi", "%T=kor", ":1i=12", ":2i=1", ":3i=10"})
   private final static String SQL_GET_CORRECTIONS = SQL_SEL_KOR_BASE_PART + KorTypeEnum.DOCUMENT.value
         + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND (korsdskeyi = 0 OR korsdskeyi IS NULL) UNION ALL "
         + " SELECT %A FROM %T WHERE korobjkeyi IN ( SELECT DISTINCT prokeyi FROM pro, dok, dva WHERE dvakeyi = :1 AND dvadokkeyi = dokkeyi AND prosnei <= doksnli AND prosnli >= doksnei AND dokkatkeyi = prokatkeyi ) AND kortyps = " + KorTypeEnum.ELEMENT.value
         + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND (korsdskeyi = 0 OR korsdskeyi IS NULL)"
         + " ORDER BY korkeyi";

   /**
    * Both halves of the union keep only rows of the given certificate (:4). :1 is the layout
    * variant key twice: as korobjkeyi of document corrections, and as dvakeyi in the subquery that
    * picks elements of the same catalog whose range prosnei..prosnli overlaps the document's
    * doksnei..doksnli.
    */
   @JUnitSQL(params = {"%A=korkeyi", "%T=kor", ":1i=12", ":2i=1", ":3i=10", ":4i=12"})
   private final static String SQL_GET_CORRECTIONS_CERTIFIED = SQL_SEL_KOR_BASE_PART + KorTypeEnum.DOCUMENT.value
         + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND korsdskeyi = :4"
         + " UNION ALL "
         + "SELECT %A FROM %T WHERE kortyps = " + KorTypeEnum.ELEMENT.value
         + " AND korobjkeyi IN ( SELECT DISTINCT prokeyi FROM pro, dok, dva WHERE dvakeyi = :1 AND dvadokkeyi = dokkeyi AND prosnei <= doksnli AND prosnli >= doksnei AND dokkatkeyi = prokatkeyi )"
         + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND korsdskeyi = :4"
         + " ORDER BY korkeyi";

   /**
    * This marker is replaced textually by an IN list. The value in the annotations is only a
    * sample list for the test statements.
    */
   private static final String PRO_KEYS = "%PRO_KEYS%";
   
   /**
    * Same as SQL_GET_CORRECTIONS, except that the element keys come from the literal list
    * replacing %PRO_KEYS% rather than from the subquery over pro, dok and dva.
    */
   @JUnitSQL(params = {"%A=korkeyi", "%T=kor", ":1i=12", ":2i=1", ":3i=10", PRO_KEYS + "=(1,2,3)"})
   private final static String SQL_GET_CORRECTIONS_PROS = "SELECT %A FROM %T WHERE korobjkeyi = :1 AND kortyps = " + KorTypeEnum.DOCUMENT.value
   + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND (korsdskeyi = 0 OR korsdskeyi IS NULL)"
   + " UNION ALL "
   + " SELECT %A FROM %T WHERE korobjkeyi IN " + PRO_KEYS + " "
   + " AND kortyps = " + KorTypeEnum.ELEMENT.value
   + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND (korsdskeyi = 0 OR korsdskeyi IS NULL)"
   + " ORDER BY korkeyi";
   
   /**
    * Document-level half only. It is used when the caller passes an empty element key list.
    */
   @JUnitSQL(params = {"%A=korkeyi", "%T=kor", ":1i=12", ":2i=1", ":3i=10"})
   private final static String SQL_GET_CORRECTIONS_NO_PROS = SQL_SEL_KOR_BASE_PART + KorTypeEnum.DOCUMENT.value
         + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND (korsdskeyi = 0 OR korsdskeyi IS NULL)"
         + " ORDER BY korkeyi";
   
   /**
    * Certified form of SQL_GET_CORRECTIONS_PROS. :4 applies to both halves.
    */
   @JUnitSQL(params = {"%A=korkeyi", "%T=kor", ":1i=12", ":2i=1", ":3i=10", ":4i=12", PRO_KEYS + "=(1,2,3)"})
   private final static String SQL_GET_CORRECTIONS_CERTIFIED_PROS = SQL_SEL_KOR_BASE_PART + KorTypeEnum.DOCUMENT.value
         + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND korsdskeyi = :4"
         + " UNION ALL "
         + "SELECT %A FROM %T WHERE kortyps = " + KorTypeEnum.ELEMENT.value
         + " AND korobjkeyi IN " + PRO_KEYS
         + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND korsdskeyi = :4"
         + " ORDER BY korkeyi";

   
   /**
    * Certified form of the document-level-only statement. It needs :4 bound.
    */
   @JUnitSQL(params = {"%A=korkeyi", "%T=kor", ":1i=12", ":2i=1", ":3i=10", ":4i=12"})
   private final static String SQL_GET_CORRECTIONS_CERTIFIED_NO_PROS = SQL_SEL_KOR_BASE_PART + KorTypeEnum.DOCUMENT.value
         + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND korsdskeyi = :4"
         + " ORDER BY korkeyi";
   
   /**
    * Each correction is joined to its blob through bloobjkeyi = korkeyi and blokavkeyi =
    * korsdskeyi. :5 is the blob type and is bound at index 4.
    */
   private final static String SQL_GET_CORRECTION_BLOBS_CERTIFIED = 
         "SELECT %A FROM blo, kor  WHERE bloobjkeyi = korkeyi AND blokavkeyi = korsdskeyi AND blotyps = :5 AND korobjkeyi = :1 AND kortyps = " + KorTypeEnum.DOCUMENT.value + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND korsdskeyi = :4 ORDER BY korkeyi";

   /**
    * Uncertified form. It has no :4, so the caller binds indices 0, 1, 2 and 4 only.
    */
   private final static String SQL_GET_CORRECTION_BLOBS = 
         "SELECT %A FROM blo, kor  WHERE bloobjkeyi = korkeyi AND blokavkeyi = korsdskeyi AND blotyps = :5 AND korobjkeyi = :1 AND kortyps = " + KorTypeEnum.DOCUMENT.value + " AND korsnrs = :2 AND (korvarkeyi = :3 OR korvarkeyi IS NULL OR korvarkeyi = 0) AND (korsdskeyi = 0 OR korsdskeyi IS NULL) ORDER BY korkeyi";
   
   // SQL statement to get corrections for a component
   private final static String SQL_GET_CORRECTIONS_OF_CMP = SQL_SEL_CORRECTION_OBJECT + SQL_AND_CORRECTION_TYPE + LagoDbObjType.DBOBJTYPE_KOM.value + " AND korvarkeyi = :2"
         + " ORDER BY korkeyi";
   
   /**
    * Only corrections with korvarkeyi 0 or NULL match here, and the statement takes :1 alone.
    */
   private final static String SQL_GET_CORRECTIONS_OF_CMP_GLOBAL =
         SQL_SEL_CORRECTION_OBJECT + SQL_AND_CORRECTION_TYPE + KorTypeEnum.COMPONENT.value + " AND (korvarkeyi = 0 OR korvarkeyi IS NULL)"
               + " ORDER BY korkeyi";
   
   // SQL statement to get corrections for an element and its variant
   private final static String SQL_GET_CORRECTIONS_OF_ELE = SQL_SEL_CORRECTION_OBJECT + SQL_AND_CORRECTION_TYPE + KorTypeEnum.ELEMENT.value
         + " AND (korvarkeyi = :2 OR korvarkeyi = 0 OR korvarkeyi IS NULL)" + " ORDER BY korkeyi";
   
   /**
    * Open means korflfs = 0. There is no korvarkeyi condition, so open corrections of every
    * variant of the element are returned.
    */
   @JUnitSQL(params = { "%A=korkeyi", ":1i=12" })
   private final static String SQL_GET_OPEN_CORRECTIONS_OF_ELE_VARIANTS =
         SQL_SEL_CORRECTION_OBJECT + SQL_AND_CORRECTION_TYPE
               + KorTypeEnum.ELEMENT.value
               + " AND korflfs = 0" + " ORDER BY korkeyi";
   /**
    * <PROKEYS> is replaced by a literal IN list before compiling. An element with several open
    * corrections yields one row per correction.
    */
   @JUnitSQL(params = "<PROKEYS>=(1,2,3)")
   private final static String
         SQL_GET_PRO_WITH_OPEN_CORRECTIONS_OF_ELE_VARIANTS =
         "SELECT korobjkeyi FROM kor"
               + " WHERE korobjkeyi IN <PROKEYS>"
               + SQL_AND_CORRECTION_TYPE
               + KorTypeEnum.ELEMENT.value
               + " AND korflfs = 0"
               + " ORDER BY korkeyi";
   
   /**
    * One row is returned per matching uncertified correction document, so a document key appears
    * as often as it has such kdc rows.
    */
   private final static String SQL_HAS_CORR_DOCS = "SELECT dokkeyi, dokkavkeyi FROM kdc, dok, dva"
         + " WHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi AND kdcvarkeyi = dokkavkeyi"
         + " AND kdcobjkeyi = dvakeyi AND kdctyps = " + KorTypeEnum.DOCUMENT.value
         + " AND (kdcsdskeyi = 0 OR kdcsdskeyi IS NULL) ORDER BY dokkeyi, dokkavkeyi";
   
   // SQL statement to get NEWEST dates of correct document documents
   private final static String SQL_GET_NEWEST_CORR_DOCS_DATES =
         "SELECT dokkeyi, dokkavkeyi, MAX(kdcdatd) FROM dok, dva, kdc"
               + " WHERE (dokkeyi, dokkavkeyi) IN (%DOCUMENTS%)"
               + " AND dvadokkeyi = dokkeyi AND dvakeyi = kdcobjkeyi AND dokkavkeyi = kdcvarkeyi"
               + " AND kdctyps = " + KorTypeEnum.DOCUMENT.value
               + " AND (kdcsdskeyi = 0 OR kdcsdskeyi IS NULL) GROUP BY dokkeyi, dokkavkeyi";
   
   // SQL statement to load corrections for all spreads
   private final static String SQL_GET_CORRECTIONS_FOR_ALL_SPREADS = 
         "SELECT %A FROM kor, dva WHERE "
         + "dvadokkeyi = :1 AND korobjkeyi = dvakeyi AND kortyps = " + KorTypeEnum.DOCUMENT.value +
         " AND korvarkeyi = :2";
   
   /**
    * Check if a proof document with spread number exists already  
    */
   private final static String SQL_CHECK_CORR_DOC =
         "SELECT COUNT(kdckeyi) FROM kdc"
               + " WHERE kdcobjkeyi = :1 AND kdcvarkeyi = :2 AND kdcspns = :3"
               + " AND kdctyps = " + KorTypeEnum.DOCUMENT.value;

   
   // the SqlAccess to use for reading 
   private final SQLAccess sqlAcc;

   // description for mandatory parameters that may not be NULL
   private static final String MISSING_DOCUMENT_VARIANT_KEY = "Missing document variant key";
   private static final String MISSING_LAYOUT_VARIANT_KEY = "Missing layout variant key";
   private static final String MISSING_CATALOG_VARIANT_KEY = "Missing catalog variant key";
   
   /**
    * Constructor of <code>CorrDocumentLoader</code>.
    * 
    * @param sqlAcc the <code>SQLAccess</code> to use for reading
    */
   public CorrDocumentLoader(SQLAccess sqlAcc)
   {
      // Rejecting a null access here lets every method use sqlAcc without checking it.
      SafeGuard.notNull(sqlAcc, "SqlAccess has to be not NULL.");
      this.sqlAcc = sqlAcc;
   }

   /**
    * Loads the inserted correction documents for a catalog variant to fulfill document variant key.
    * @param docVarKey the <code>DvaKeyObj</code> to fulfill.
    * @param catalogVarKey the <code>KavKeyObj</code> defining the catalog variant.
    * @return <code>KdcData[]</code> array containing all found correction document for the layout variant to fulfill.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public KdcData[] getCorrDocuments(DvaKeyObj docVarKey, KavKeyObj catalogVarKey) throws ComoException
   {
      // Uncertified correction documents only (kdcsdskeyi 0 or NULL), ordered by kdcabsi.
      return getKdcs(docVarKey, catalogVarKey, SQL_GET_CORR_DOCS);
   }
   
   /**
    * Loads the by now certified correction documents for the layout variant to fulfill document variant.
    * @param docVarKey the <code>DvaKeyObj</code> to fulfill.
    * @param catalogVarKey the <code>KavKeyObj</code> defining the catalog variant.
    * @return <code>KdcData[]</code> array containing all found certified correction document for the layout variant to fulfill.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public KdcData[] getCertifiedCorrDocuments(DvaKeyObj docVarKey, KavKeyObj catalogVarKey) throws ComoException
   {
      // Certified correction documents only (kdcsdskeyi > 0), ordered by kdcabsi.
      return getKdcs(docVarKey, catalogVarKey, SQL_GET_CORR_DOCS_CERTIFIED);
   }
   
   /**
    * Loads the already created certificates for a document to fulfill.
    * @param docVarKey the <code>DvaKeyObj</code> to fulfill.
    * @return <code>SdsData[]</code> array containing all found certificates for the layout variant to fulfill.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public SdsData[] getCertificates(DvaKeyObj docVarKey) throws ComoException
   {
      // Certificates of all catalog variants of this layout variant, ordered by sdsnums. The
      // result is never null and is an empty array when none exist.
      SafeGuard.notNull(docVarKey, MISSING_DOCUMENT_VARIANT_KEY);
      // create a new Query
      Query<SdsData> query = new Query<>(SQL_GET_CERTIFICATES, SdsData.class, sqlAcc);
      // set the parameter object variant
      query.bind(0, docVarKey.getDvakeyi());
      // get all Certificates
      List<SdsData> list = query.list();
      SdsData[] result = null;
      // fill an array to return
      if(!list.isEmpty())
      {
         result = list.toArray(SdsData[]::new);
      }
      else
      {
         result = new SdsData[0];
      }
      return result;
   }
   
   /**
    * Loads the already created certificates for a document to fulfill and a catalog variant.
    * @param layoutVariantKey the <code>DvaKeyObj</code> to fulfill.
    * @param documentVariantKey the <code>KavKeyObj</code> defining the catalog variant.
    * @return <code>SdsData[]</code> array containing all found certificates.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public SdsData[] getCertificates(DvaKeyObj layoutVariantKey, KavKeyObj documentVariantKey) throws ComoException
   {
      // The Dva key is bound to sdsobjkeyi and the Kav key to sdsvarkeyi.
      SafeGuard.notNull(layoutVariantKey, MISSING_LAYOUT_VARIANT_KEY);
      SafeGuard.notNull(documentVariantKey, MISSING_DOCUMENT_VARIANT_KEY);
      // create a new Query
      Query<SdsData> query = new Query<>(SQL_GET_CERTIFICATES_VARIANT, SdsData.class, sqlAcc);
      // set the parameter object variant
      query.bind(0, layoutVariantKey.getDvakeyi());
      query.bind(1, documentVariantKey.getKavkeyi());
      // get all Certificates
      List<SdsData> list = query.list();
      SdsData[] result = null;
      // fill an array to return
      if(!list.isEmpty())
      {
         result = list.toArray(new SdsData[list.size()]);
      }
      else
      {
         result = new SdsData[0];
      }
      return result;
   }

   /**
    * Gets the maximal already used certificate number for a catalog variant 
    * and a layout variant. 
    * 
    * @param docVarKey the <code>DvaKeyObj</code> to search for.
    * @param catalogVarKey the <code>LagoDbObjTypeEnum.KAV value</code> used for search.
    * @return short the maximal <code>SdsData.sdsnums</code> value used.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public short getCertificateMaxNumber(DvaKeyObj docVarKey, KavKeyObj catalogVarKey) throws ComoException
   {
      SafeGuard.notNull(docVarKey, MISSING_DOCUMENT_VARIANT_KEY);
      SafeGuard.notNull(catalogVarKey, MISSING_CATALOG_VARIANT_KEY);
      // the Compile the SQL statement
      sqlAcc.compile(SQL_GET_CERTIFICATE_MAX_NUM);
      // first parameter DvaKeyObj
      sqlAcc.bind(0, docVarKey.getDvakeyi());
      // second parameter 
      sqlAcc.bind(1, catalogVarKey.getKavkeyi());
      // 0 is returned only when fetch yields no row. MAX without GROUP BY always yields one row,
      // holding NULL when no certificate exists, so that case depends on how getShortValue reads
      // NULL.
      short maxNum = 0;
      // endSelect in the finally block runs even if execute or getShortValue throws.
      try
      {
         sqlAcc.execute();
         if(sqlAcc.fetch())
         {
            // get the maximal certificate number
            maxNum = sqlAcc.getShortValue(0);
         }
      }
      finally
      {
         // close the select statement 
         sqlAcc.endSelect();
      }
      return maxNum;
   }
   
   /**
    * Loads the corrections for a layout variant, catalog variant and a spread number. If the corrections are already certified you may provide the key of the relevant Certificate too.
    * @param docVarKey the <code>DvaKeyObj</code> to handle corrections for
    * @param catalogVarKey the <code>KavKeyObj</code> defining the catalog variant of the corrections
    * @param certificateKey if the corrections are already certified this <code>SdsKeyObj</code> is the key of the relevant Certificate.
    * @param spreadNum the <code>spreadumber</code> for which we load the corrections 
    * @return <code>KorData[]</code> array containing all found corrections.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public KorData[] getCorrections(DvaKeyObj docVarKey, KavKeyObj catalogVarKey, SdsKeyObj certificateKey, short spreadNum) throws ComoException
   {
      // Binding index n fills :n+1. :1, :2 and :3 each occur in both halves of the union and are
      // bound once. A null certificateKey selects uncertified corrections (korsdskeyi 0 or NULL),
      // while a non-null one restricts both halves to that certificate.
      SafeGuard.notNull(docVarKey, MISSING_DOCUMENT_VARIANT_KEY);
      SafeGuard.notNull(catalogVarKey, MISSING_CATALOG_VARIANT_KEY);
      // set up for a certified or not certified process
      boolean isCertificate = certificateKey != null;
      // create a new Query
      Query<KorData> query = new Query<>(isCertificate ? SQL_GET_CORRECTIONS_CERTIFIED : SQL_GET_CORRECTIONS, KorData.class, sqlAcc);
      // first parameter korobjkeyi DvaKeyObj
      query.bind(0, docVarKey.getDvakeyi());
      // second parameter spreadnumber
      query.bind(1, spreadNum);
      // third parameter catalogvariant
      query.bind(2, catalogVarKey.getKavkeyi());
      // if a Certificate is available, set the fourth parameter 
      if(isCertificate)
      {
         query.bind(3, certificateKey.getSdskeyi());
      }
      List<KorData> list = query.list();
      KorData[] result = list.toArray(new KorData[list.size()]);
      return result;
   }
   
   /**
    * Loads the corrections for a layout variant, catalog variant, a spread number and a list of ProKey. If the corrections are already certified you may provide the key of the relevant Certificate too.
    * @param docVarKey the <code>DvaKeyObj</code> to handle corrections for
    * @param catalogVarKey the <code>KavKeyObj</code> defining the catalog variant of the corrections
    * @param certificateKey if the corrections are already certified this <code>SdsKeyObj</code> is the key of the relevant Certificate.
    * @param spreadNum the <code>spreadNumber</code> for which we load the corrections 
    * @return <code>KorData[]</code> array containing all found corrections.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public KorData[] getCorrections(DvaKeyObj docVarKey, KavKeyObj catalogVarKey, SdsKeyObj certificateKey, short spreadNum, List<ProKeyObj> proKeys) throws ComoException
   {
      // proKeys must not be null. The elements come from this list instead of being derived from
      // the document's spread range, and an empty list is allowed.
      SafeGuard.notNull(docVarKey, MISSING_DOCUMENT_VARIANT_KEY);
      SafeGuard.notNull(catalogVarKey, MISSING_CATALOG_VARIANT_KEY);
      SafeGuard.notNull(proKeys, "Product keys may not be null!");
      
      List<KorData> list = new ArrayList<>();
      
      boolean isCertificate = certificateKey != null;
      
      if (!proKeys.isEmpty())
      {
         List<KorKeyObj> keys = new ArrayList<>();
         
         // distinct() gives a key repeated in proKeys a single IN entry, so it is not listed twice
         // in one clause.
         int[] proKeyiArr = proKeys.stream().mapToInt(ProKeyObj::getProkeyi).distinct().toArray();
         // The element keys are split into one or more literal IN lists. The query runs once per
         // list and the results are appended, so the combined array is ordered by korkeyi within
         // each chunk only, not across chunks.
         String[] proKeyIn = SqlTools.getInClauses(proKeyiArr);
         
         for (String inClause :proKeyIn)
         {
            String sql = isCertificate ? SQL_GET_CORRECTIONS_CERTIFIED_PROS : SQL_GET_CORRECTIONS_PROS;
            
            // The element keys go into the SQL text in place of the %PRO_KEYS% marker and are not
            // bound. Only :1 to :4 are bound below.
            sql = sql.replace(PRO_KEYS, inClause);
            
            // create a new Query
            Query<KorData> query = new Query<>(sql, KorData.class, sqlAcc);
            // first parameter korobjkeyi DvaKeyObj
            query.bind(0, docVarKey.getDvakeyi());
            // second parameter spreadnumber
            query.bind(1, spreadNum);
            // third parameter catalogvariant
            query.bind(2, catalogVarKey.getKavkeyi());
            // if a Certificate is available, set the fourth parameter 
            if(isCertificate)
            {
               query.bind(3, certificateKey.getSdskeyi());
            }
            
            // Each chunk reruns the whole union, so its document half returns the same document
            // corrections for every chunk. Rows whose key object is already in keys are dropped,
            // so those corrections are collected once. With three IN chunks, the document rows
            // come back three times and only the first copy is kept.
            List<KorData> items = query.list().stream().filter(korData -> !keys.contains(korData.createKeyObj())).toList();
            list.addAll(items);
            keys.addAll(items.stream().map(KorData::createKeyObj).toList());
         }
      }
      else
      {
         // With an empty key list only the document-level statement runs, so no element
         // corrections are returned. The four-argument overload instead finds the elements through
         // a subquery over the document's spread range.
         String sql = isCertificate ? SQL_GET_CORRECTIONS_CERTIFIED_NO_PROS : SQL_GET_CORRECTIONS_NO_PROS;
         // create a new Query
         Query<KorData> query = new Query<>(sql, KorData.class, sqlAcc);
         // first parameter korobjkeyi DvaKeyObj
         query.bind(0, docVarKey.getDvakeyi());
         // second parameter spreadnumber
         query.bind(1, spreadNum);
         // third parameter catalogvariant
         query.bind(2, catalogVarKey.getKavkeyi());
         // if a Certificate is available, set the fourth parameter 
         if(isCertificate)
         {
            query.bind(3, certificateKey.getSdskeyi());
         }
         
         list.addAll(query.list());
      }
      
      KorData[] result = list.toArray(new KorData[list.size()]);
      return result;
   }
   
   /**
    * Loads the corrections for a specified component.
    * If the component has a variant, only corrections created for the variant are considered.
    * 
    * @param componentKey the <code>KomKeyObj</code> of the component that should be examined.
    * @return <code>KorData[]</code> The found corrections.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public KorData[] getCorrections(KomKeyObj componentKey) throws ComoException
   {
      SafeGuard.notNull(componentKey, "Missing component key");
      
      // A komkavkeyi of 0 marks a global component. Only a local component gets the second
      // parameter bound below, because the global statement has no :2.
      boolean isLocal = componentKey.getKomkavkeyi() != 0;
      // create a new Query
      Query<KorData> query = new Query<>(isLocal ? SQL_GET_CORRECTIONS_OF_CMP : SQL_GET_CORRECTIONS_OF_CMP_GLOBAL, KorData.class, sqlAcc);
      // first parameter korobjkeyi KomKeyObj
      query.bind(0, componentKey.getKomkeyi());
      if (isLocal)
      {
         query.bind(1, componentKey.getKomkavkeyi());
      }
      // build and return the result
      return query.list().toArray(KorData[]::new);
   }
   
   /**
    * Loads the corrections for a specified element and the variant of the element.
    * 
    * @param elementKey the <code>ProKeyObj</code> of the element that should be examined.
    * @return <code>KorData[]</code> The found corrections.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public KorData[] getCorrections(ProKeyObj elementKey) throws ComoException
   {
      // Corrections of the element's own variant and those with korvarkeyi 0 or NULL are both
      // returned.
      SafeGuard.notNull(elementKey, "Missing element key");
      // create a new Query
      Query<KorData> query = new Query<>(SQL_GET_CORRECTIONS_OF_ELE, KorData.class, sqlAcc);
      // first parameter korobjkeyi ProKeyObj
      query.bind(0, elementKey.getProkeyi());
      // second parameter korvarkeyi ProKeyObj
      query.bind(1, elementKey.getProkavkeyi());
      // build and return the result
      return query.list().toArray(KorData[]::new);
   }
   
   /**
    * Loads the open correction of every variant of a specified element.
    * @param elementKey the <code>ProKeyObj</code> of the element that should be examined.
    * @return <code>KorData[]</code> The found open corrections.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public KorData[] getOpenElementVariantsCorrections(ProKeyObj elementKey) throws ComoException
   {
      SafeGuard.notNull(elementKey, "Missing element key");

      // Compile the SQL statement
      Query<KorData> query = new Query<>(SQL_GET_OPEN_CORRECTIONS_OF_ELE_VARIANTS, KorData.class, sqlAcc);
      // first parameter
      query.bind(0, elementKey.getProkeyi());
      
      List<KorData> list = query.list();
      KorData[] result = list.toArray(new KorData[list.size()]);
      
      return result;
   }
   
   /**
    * Returns the elements (ProKey) that have an open correction in any variant.
    * @param proKeys the collection of <code>ProKey</code> to look for open corrections.
    * @return Set of <code>ProKey</code> with open corrections.
    * @throws ComoException an Exception occurred while executing queries.
    */
   public Set<Integer> getElementsWithOpenCorrectionInAnyVariant(Collection<Integer> proKeys) throws ComoException
   {
      Set<Integer> result = new HashSet<>();
      SafeGuard.notNull(proKeys, "Missing element keys");
      // An empty collection is rejected here instead of producing an empty IN list.
      SafeGuard.notEmptyCollection(proKeys, "Missing element keys");
      // mapToInt(i -> i) unboxes each element, so a null in proKeys throws a NullPointerException.
      for (String inClause : SqlTools.getInClauses(proKeys.stream().mapToInt(i -> i).toArray()))
      {
         // Compile the SQL statement
         sqlAcc.compile(SQL_GET_PRO_WITH_OPEN_CORRECTIONS_OF_ELE_VARIANTS.replace("<PROKEYS>", inClause));
         
         sqlAcc.execute();
         while (sqlAcc.fetch())
         {
            // The Set collapses repeated element keys to one entry each. The key is read as a long
            // and narrowed to int.
            result.add(sqlAcc.getLongValue(0));
         }
         sqlAcc.endSelect();
      }
      return result;
   }
   
   /**
    * Loads all corrections for all spread that have no reference to proofable objects like components
    * @param docKey <code>DokKeyObj</code> of the document, for which corrections should be loaded.
    * @return <code>KorData[]</code> all found corrections.
    * @throws ComoException an <code>Exception</code> if an error occurs while loading the data.
    */
   public KorData[] getCorrectionsForAllSpread(DokKeyObj docKey) throws ComoException
   {
      // There is no spread condition, so corrections of every spread of every layout variant (dva
      // row) of the document are returned, limited to korvarkeyi = dokkavkeyi.
      SafeGuard.notNull(docKey, "Missing document key");
      // create a new Query
      Query<KorData> query = new Query<>(SQL_GET_CORRECTIONS_FOR_ALL_SPREADS, KorData.class, sqlAcc);
      // first parameter korobjkeyi DokKeyObj
      query.bind(0, docKey.getDokkeyi());
      // second parameter korvarkeyi DokKeyObj
      query.bind(1, docKey.getDokkavkeyi());
      // build and return the result
      return query.list().toArray(KorData[]::new);
   }

   /**
    * Loads the keys of all documents of a catalog that have correction documents
    * @param catalogKey the <code>KatKeyObj</code> of the catalog
    * @return <code>DokKeyObj[]</code> keys for all found documents.
    * @throws ComoException an <code>Exception</code> if an error occurs while loading the data.
    */
   public DokKeyObj[] getDocumentsWithCorrDocuments(KatKeyObj catalogKey) throws ComoException
   {
      SafeGuard.notNull(catalogKey, "Missing catalog key");
      // Compile the SQL statement
      sqlAcc.compile(SQL_HAS_CORR_DOCS);
      // first parameter the catalog key
      sqlAcc.bind(0, catalogKey.getKatkeyi());
      sqlAcc.execute();
      // store the found DokKeyObjs
      ArrayList<DokKeyObj> list = new ArrayList<>();
      while(sqlAcc.fetch())
      {
         // create and set the DokKeyObj
         DokKeyObj docKey = new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
         // store the DokKeyObj
         list.add(docKey);
      }
      // fill an array and return it
      return list.toArray(DokKeyObj[]::new);
   }
   
   
   /**
    * Loads the newest Dates (MAX) of the existing correction document keys for the document keys in the input array.
    * @param documentKeys the <code>DokKeyObj[]</code> of the documents.
    * @return <code>Date[]</code> the dates of the newest Dates found.
    * @throws ComoException an <code>Exception</code> if an error occurs while loading the data.
    */
   public Date[] getNewestCorrDocumentsDates(DokKeyObj[] documentKeys) throws ComoException
   {
      // An empty array passes this guard and yields an empty array without running any statement.
      SafeGuard.notNull(documentKeys, "Missing document keys");
      
      // save all dates for documents
      HashMap<DokKeyObj, Date> docDatesMap = new HashMap<>();
      // save the documents in the same order, they have been hand over and return it 
      // documents without date will have an empty date 
      Date[] docDatesArr = new Date[documentKeys.length];

      // we loop a while until all Dates have been read from the DB
      int i = 0;
      while (i < documentKeys.length)
      {
         StringBuilder docKeysStr = new StringBuilder();
         // inCounter counts the pairs in the current batch and starts again at 0 for each
         // statement.
         short inCounter = 0;
         // At most 255 key pairs go into one statement. For example, 600 keys are read with three
         // statements of 255, 255 and 90 pairs.
         while (inCounter < 255 && i < documentKeys.length)
         {
            if (inCounter > 0)
            {
               docKeysStr.append(", ");
            }
            // Keys are written as literal row values such as "(12, 3), (14, 3)", which fill the
            // (dokkeyi, dokkavkeyi) IN list.
            docKeysStr.append('(').append(documentKeys[i].getDokkeyi()).append(", ").append(documentKeys[i].getDokkavkeyi()).append(')');
            ++inCounter;
            ++i;
         }
         // Compile the SQL statement
         sqlAcc.compile(SQL_GET_NEWEST_CORR_DOCS_DATES.replace("%DOCUMENTS%", docKeysStr.toString()));
         // All batches write into one map, so the result does not depend on which batch a key was
         // in.
         sqlAcc.execute();
         while (sqlAcc.fetch())
         {
            // create and set the dok keys
            DokKeyObj docKey = new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
            // get the Date for the key
            Date date = sqlAcc.getDateValue(2);
            // save the Date
            docDatesMap.put(docKey, date);
         }
      }
      
      // now fill the return array and write the dates from the map
      // keeping the order the document keys had occurred
      for (i = 0; i < documentKeys.length; i++)
      {
         // The lookup relies on a DokKeyObj built from the fetched columns being equal, by equals
         // and hashCode, to the caller's key. A key given twice gets the same date in both slots.
         Date date = docDatesMap.get(documentKeys[i]);

         // Documents without an uncertified correction document get CMDate.getDefaultDate()
         // instead of null. Every slot is filled, and slot i belongs to documentKeys[i].
         docDatesArr[i] = date != null ? date : CMDate.getDefaultDate();
      }
      
      return docDatesArr;
   }

   /**
    * Loads data from the <code>kdc</code> table.
    * @param docVarKey the <code>DvaKeyObj</code> defining the layout variant to fulfill.
    * @param catalogVarKey the catalog variant key to restrict the table to load from.
    * @param sqlCmd a <code>String</code> containing the SQL command to execute.
    * @return <code>KdcData[]</code> array containing all found correction document for the layout variant to fulfill.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   private KdcData[] getKdcs(DvaKeyObj docVarKey, KavKeyObj catalogVarKey, String sqlCmd) throws ComoException
   {
      SafeGuard.notNull(docVarKey, MISSING_DOCUMENT_VARIANT_KEY);
      SafeGuard.notNull(catalogVarKey, MISSING_CATALOG_VARIANT_KEY);
      // Every statement passed in must use exactly :1 for the layout variant and :2 for the
      // catalog variant.
      SafeGuard.isTrue(sqlCmd!= null && !sqlCmd.isEmpty(), "Missing SQL-command");
      // Compile the SQL statement
      Query<KdcData> query = new Query<>(sqlCmd, KdcData.class, sqlAcc);
      // first parameter DvaKeyObj
      query.bind(0, docVarKey.getDvakeyi());
      // second parameter kdcvarkeyi = the catalog variant
      query.bind(1, catalogVarKey.getKavkeyi());
      
      // Build a KdcData array and return it      
      List<KdcData> list = query.list();
      return list.toArray(new KdcData[list.size()]);
   }
   
   /**
    * Loads the correction Blobs for a layout variant, catalog variant and a spread number. If the corrections are already certified you may provide the key of the relevant Certificate too.
    * @param docVarKey the <code>DvaKeyObj</code> to handle corrections for
    * @param catalogVarKey the <code>KavKeyObj</code> defining the catalog variant of the corrections
    * @param certificateKey if the corrections are already certified this <code>SdsKeyObj</code> is the key of the relevant Certificate.
    * @param spreadNum the <code>spreadumber</code> for which we load the corrections 
    * @return <code>BloData[]</code> array containing all found corrections blobs.
    * @throws ComoException if an <code>Exception</code> occurs while loading the data.
    */
   public BloData[] getCorrectionBlobs(DvaKeyObj docVarKey, KavKeyObj catalogVarKey, SdsKeyObj certificateKey, short spreadNum) throws ComoException
   {
      SafeGuard.notNull(docVarKey, MISSING_DOCUMENT_VARIANT_KEY);
      SafeGuard.notNull(catalogVarKey, MISSING_CATALOG_VARIANT_KEY);
      // set up for a certified or not certified process
      boolean isCertificate = certificateKey != null;
      // create a new Query
      Query<BloData> query = new Query<>(isCertificate ? SQL_GET_CORRECTION_BLOBS_CERTIFIED : SQL_GET_CORRECTION_BLOBS, BloData.class, sqlAcc);
      // first parameter korobjkeyi DvaKeyObj
      query.bind(0, docVarKey.getDvakeyi());
      // second parameter spreadnumber
      query.bind(1, spreadNum);
      // third parameter catalogvariant
      query.bind(2, catalogVarKey.getKavkeyi());
      // if a Certificate is available, set the fourth parameter 
      if(isCertificate)
      {
         // Only the certified statement has a :4. The blob type below stays at index 4 in both
         // cases, so index 3 is left unbound for the uncertified statement.
         query.bind(3, certificateKey.getSdskeyi());
      }
      // the fifth parameter is the blob type
      query.bind(4, BlobTypeEnum.BLOB_CORR_FREE_DRAW.value);
      // build and return the result
      return query.list().toArray(BloData[]::new);
   }
   
   /**
    * Loads the <code>BloData</code> objects for the given <code>KorKeyObj</code> objects.
    * @param korKeys a <code>List</code> of <code>KorKeyObj</code> objects for which the bloData should be loaded.
    * @return a <code>List&lt;BloData&gt;</code> containing all found bloData objects.
    * @throws ComoException if an exception occurs.
    */
   public List<BloData> getCorrectionBlobs(List<KorKeyObj> korKeys) throws ComoException
   {
      // Each blob key pairs korkeyi with the certificate key korsdskeyi under the free-draw blob
      // type, matching the blo-to-kor join used in the blob queries. A null korKeys throws a
      // NullPointerException at stream().
      List<BloKeyObj> blobKeys = korKeys.stream().map(key -> new BloKeyObj(key.getKorkeyi(), 
            BlobTypeEnum.BLOB_CORR_FREE_DRAW.value, key.getKorsdskeyi())).toList();
      return DataSetTools.getRows(sqlAcc, BloData.class, blobKeys);
  }
   
   /**
    * Finds the correction blob that corresponds to the given KorObjKey if it Corr sym is free draw.
    * @param blobs a List of BloData objects that possibly contain the correction blob.
    * @param korKey the <code>KorKeyObj.korkeyi</code> value for which the correction blob should be found.
    * @param korsdsKey the <code>KorKeyObj.korsdskeyi</code> value for which the correction blob should be found.
    * @param korSym the <code>CorrTypeEnum</code> value. Only blobs for free draw corrections will be found.
    * @return a <code>BloData</code> object or null if no correction blob could be found.
    */
   public static BloData findCorrectionBlob(List<BloData> blobs, int korKey, int korsdsKey, CorrTypeEnum korSym)
   {
      // Returns the first match, or null when blobs is null or nothing matches. For any korSym
      // other than FREE_DRAW the result is always null.
      BloData blob = null;
      if (blobs != null)
      {
         for (BloData bloData : blobs)
         {
            if (bloData.getBloobjkeyi() == korKey && 
                  bloData.getBlokavkeyi() == korsdsKey &&
                  korSym == CorrTypeEnum.FREE_DRAW && 
                  bloData.getBlotyps() == BlobTypeEnum.BLOB_CORR_FREE_DRAW.value)
            {
               blob = bloData;
               break;
            }
         }
      }
      return blob;
   }
   
   /**
    * Returns the count of correction documents for the given <code>DvaKeyObj</code>value.
    * @param docVarKey the <code>DvaKeyObj</code> used to show the documents.
    * @param catalogVarKey <code>catalogVarKey</code> the <code>catalogVarKey</code> used to show the documents.
    * @throws ComoException if an exception occurs.
    */
   public int getCorrDocumentsCount(DvaKeyObj docVarKey, KavKeyObj catalogVarKey) throws ComoException
   {
	   int retCount = 0;
	   SafeGuard.notNull(docVarKey, MISSING_DOCUMENT_VARIANT_KEY);
	   SafeGuard.notNull(catalogVarKey, MISSING_CATALOG_VARIANT_KEY);
	   
	   // Compile the SQL statement
	   sqlAcc.compile(SQL_GET_CORR_DOCS_COUNT);
	   // first parameter DvaKeyObj
	   sqlAcc.bind(0, docVarKey.getDvakeyi());
	   sqlAcc.bind(1, catalogVarKey.getKavkeyi());
	   
	   sqlAcc.execute();
       // COUNT without GROUP BY always returns exactly one row, so the fetch result is not
       // checked.
       sqlAcc.fetch();
       retCount = sqlAcc.getLongValue(0);
	   return retCount; 
   }
   
   /**
    * Returns if correction document for the given <code>DvaKeyObj</code> value exists.
    * @param docVarKey the <code>DvaKeyObj</code> used to show the documents.
    * @param catalogVarKey <code>catalogVarKey</code> the <code>catalogVarKey</code> used to show the documents.
    * @param spreadNum the <code>spreadNum</code> used to show the documents.
    * @throws ComoException if an exception occurs.
    */
   public boolean checkCorrDocument(DvaKeyObj docVarKey, KavKeyObj catalogVarKey, short spreadNum) throws ComoException
   {
      boolean result = false;
      SafeGuard.notNull(docVarKey, MISSING_DOCUMENT_VARIANT_KEY);
      SafeGuard.notNull(catalogVarKey, MISSING_CATALOG_VARIANT_KEY);

      // There is no kdcsdskeyi condition, so certified and uncertified correction documents both
      // count for the spread in :3.
      sqlAcc.compile(SQL_CHECK_CORR_DOC);
      // first parameter DvaKeyObj
      sqlAcc.bind(0, docVarKey.getDvakeyi());
      sqlAcc.bind(1, catalogVarKey.getKavkeyi());
      sqlAcc.bind(2, spreadNum);

      sqlAcc.execute();
      // COUNT always yields one row, so the value is read without checking fetch.
      sqlAcc.fetch();
      
      result = sqlAcc.getLongValue(0) > 0;
      
      sqlAcc.endSelect();
      
      return result;
   }
   
   /**
    * Returns a document data set object representing the correction document for the given keg object.
    * @param kdcKey the KdcKeyObj describing the correction document.
    * @return the DokData object if an entry can be found, null otherwise.
    * @throws ComoException if an exception occurs during database access.
    */
   public DokData getCatalogDocument(KdcKeyObj kdcKey) throws ComoException
   {
      SafeGuard.notNull(kdcKey, "Missing correction document key");
      return DataSetUtils.selectRow(DokData.class).bind(kdcKey).bind(new DokData()).execute(sqlAcc);
   }
   
   /**
    * Finds the correction documents for a given photo component of a catalog.
    * @param bldKey A <code>BldKeyObj</code> representing the photo.
    * @return a List of <code>KdcKeyObj</code> objects or an empty List if not corresponding entries could be found.
    * @throws ComoException if an exception occurs during db access.
    */
   public List<KdcKeyObj> findCorrectionDocuments(BldKeyObj bldKey) throws ComoException
   {
      // field info of the component flags
      String flagsCheck = SqlTools.isBitFlag(sqlAcc.getDb().getVendor(),
            KomData.FIELDINFO[25].getField(), ComponentFlagsEnum.KOMFLAG_PROOFED_ASSET.value);

      // flagsCheck is a vendor-specific bit test on the component flags. It is inserted as text,
      // with a leading AND, into the EXISTS subquery.
      String sqlCmd = SELECT_PROOF_DOCUMENTS_OF_ASSETS.replace("%FLAGSCHECK%", " AND " + flagsCheck);
      Query<KdcKeyObj> query = new Query<>(sqlCmd, KdcKeyObj.class, sqlAcc);
      // :1 is the kdc type, :2 the component type, and :3 the photo key compared with komlf1i.
      // Only uncertified correction documents match, and a component counts if komkavkeyi is 0 or
      // equals the element's variant.
      query.bind(0, KdcTypeEnum.DOCUMENT_VARIANT.value);
      query.bind(1, ComponentTypeEnum.TYPE_PICT.value);
      query.bind(2, bldKey.getBldkeyi());
      return query.list();
   }
   
   /**
    * Statement for retrieving all correction documents referencing a photo component.
    * The placeholder %FLAGSCHECK% takes an additional condition on the component flags.
    */
   @JUnitSQL(params = {"%A=*", "%T=kdc", ":1i=160", ":2i=3", ":3i=1245", "%FLAGSCHECK%="})
   private static final String SELECT_PROOF_DOCUMENTS_OF_ASSETS = "SELECT %A FROM %T, dok WHERE kdcobjkeyi = dokdvakeyi AND kdcvarkeyi = dokkavkeyi\n" +
                                                                "   AND kdctyps = :1 AND (kdcsdskeyi = 0 OR kdcsdskeyi IS NULL) AND EXISTS (\n" +
                                                                "   SELECT 1 FROM pro, kom WHERE prokavkeyi = dokkavkeyi AND prosnei <= doksnli AND prosnli >= doksnei\n" +
                                                                "     AND prokeyi = komprokeyi AND ( komkavkeyi = 0 OR komkavkeyi = prokavkeyi ) AND komtyps = :2 AND komlf1i = :3 %FLAGSCHECK% )\n";

}
