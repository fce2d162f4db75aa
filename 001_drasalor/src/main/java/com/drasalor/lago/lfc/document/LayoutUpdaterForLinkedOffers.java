package com.drasalor.lago.lfc.document;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.filter.ArraySplitter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.component.CmpPickupCaller;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.DocVarFileListResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Finds elements that are linked to other elements by the same assigned article or the same
 * offer-id value, and pushes layout between them through the pickup. Instances cache catalogs and
 * article assignments per element across calls, so one instance sees later data changes only for
 * elements it has not cached yet.
 */
public class LayoutUpdaterForLinkedOffers {

  // Enables the timing output of getLinkedElements
  public static boolean DEBUG = false;

  private SQLAccess sqlAcc;

  private IMasterDataAccessor masterDataAccessor;

  private DataSetLoader loader;

  private String offerId = null;

  private IAccessor ccLoader;

  private boolean sameCatalog = true;

  private final Locale locale;

  private Map< KavKeyObj, KatKeyObj> mapKavKat = new HashMap< KavKeyObj, KatKeyObj >();

  private Map< Integer, KatKeyObj> mapProKeyKat = new HashMap< Integer, KatKeyObj >();

  private ListMap< ProKeyObj, AezData > mapProKeyAez = new ListMap< ProKeyObj, AezData >();

  public LayoutUpdaterForLinkedOffers( SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor, Locale locale ) throws ComoException
  {
    this.sqlAcc = sqlAcc;
    this.masterDataAccessor = masterDataAccessor;
    this.loader = new DataSetLoader( this.sqlAcc );

    // Get the central config accessor
    this.ccLoader = this.masterDataAccessor.getGlobalCentralConfigAccessor();

    // Search the field-id in the art-data for the offerId
    String theOfferid = this.ccLoader.getValue( "LAGO", "Elements", "ArticleOfferIdFieldName" );

    int fieldId = -1;
    try
    {
      fieldId = ArtData.findArtField( theOfferid );
    }
    catch ( IllegalArgumentException e ) { }

    // Get the field_name for the field_id
    if ( fieldId >= 13 && fieldId <= 22 )
    {
      this.offerId = ArtData.getArtFieldName( fieldId );
    }

    this.locale = locale;
  }

  /*
   * ********************************************************************************************* T A R G E T E L E M E N T S
   * *********************************************************************************************
   */
  public List< ProKeyObj > getTargetElements( int page, List< KavKeyObj > kavKeys ) throws ComoException
  {
    List< ProKeyObj > affectedElements = new ArrayList< ProKeyObj >();

    // Check, if the feature for layout synchronization for same articles is activated
    boolean enabled = this.ccLoader.getBooleanValue( "LAGO", "Elements", "SyncLayoutIfSameArticle", false );
    // Both public entry points check the same switch. When it is off they return an empty list
    // rather than failing.
    if ( !enabled )
    {
      Logger.APPLICATION.error( "The feature for layout synchronization for same articles is disabled." );
      return affectedElements;
    }

    // Filter the query by the given variants
    InClauseCreator inClauseCreator = new InClauseCreator( "prokavkeyi" );
    for ( KavKeyObj kav : kavKeys )
    {
      inClauseCreator.addkey( kav.getKavkeyi() );
    }

    // Create the in-clause to filter by variant
    String variantsClause = inClauseCreator.getClause();

    // Prepare the statement
    String c = "SELECT prokeyi, prokavkeyi FROM pro WHERE $KAVS$ AND "
               + " prosnei <= :1 AND prosnli >= :1 ";

    // Insert the variants clause
    c = StringTools.searchAndReplace( c, "$KAVS$", variantsClause );

    this.sqlAcc.compile( c );

    // Bind the parameters
    this.sqlAcc.bind( 0, page );

    // Execute
    this.sqlAcc.execute();

    // Iterate over results
    while ( this.sqlAcc.fetch() )
    {
      affectedElements.add( new ProKeyObj( this.sqlAcc.getLongValue( 0 ), this.sqlAcc.getLongValue( 1 ) ) );
    }

    return affectedElements;
  }

  /*
   * *********************************************************************************************
   * a l i g n L a y o u t F o r D o k
   * *********************************************************************************************
   */
  public List< DokKeyObj > alignLayoutForDok( List< DokKeyObj > dokKeys ) throws ComoException
  {
    Set< ProKeyObj > affectedElements = new HashSet< ProKeyObj >();

    // Read the DokData to get the affected pages
    DokData[] documents = this.loader.loadSorted(
        dokKeys.toArray( new DokKeyObj[dokKeys.size()] ),
        DokData.class );

    // Create an absolute page-lookup for a faster search of same pages
    ListMap< Integer, KavKeyObj > workingPageLookup = new ListMap< Integer, KavKeyObj >();

    for ( DokData dokData : documents )
    {
      // Both page bounds are inclusive. A document on pages 3 to 5 adds its variant under pages 3,
      // 4 and 5.
      for ( int i = dokData.getDoksnei(); i <= dokData.getDoksnli(); i++ )
      {
        workingPageLookup.put( i, new KavKeyObj( dokData.getDokkavkeyi() ) );
      }
    }

    // Search the affected elements
    for ( Integer workingPage : workingPageLookup.keySet() )
    {
      // One query per page with every variant found on it. An element hit from several pages is
      // kept once by the HashSet.
      affectedElements.addAll( getTargetElements( workingPage, workingPageLookup.get( workingPage ) ) );
    }

    // Switch to standard action
    return this.alignLayout( affectedElements );
  }

  /*
   * ********************************************************************************************* a l i g n L a y o u t
   * *********************************************************************************************
   */
  public List< DokKeyObj > alignLayout( Collection< ProKeyObj > pushElements ) throws ComoException
  {
    // The collector for all updated document ids
    List< DokKeyObj > changed = new ArrayList< DokKeyObj >();

    // Check, if the feature for layout synchronization for same articles is activated
    boolean enabled = this.ccLoader.getBooleanValue( "LAGO", "Elements", "SyncLayoutIfSameArticle", false );
    if ( !enabled )
    {
      Logger.APPLICATION.error( "The feature for layout synchronization for same articles is disabled." );
      return changed;
    }

    // Null or empty input returns an empty list without querying.
    if ( pushElements == null || pushElements.isEmpty() )
    {
      Logger.APPLICATION.error( "There are no elements to push layout informations." );
      return changed;
    }

    // Extract the linked elements
    ListMap< ProKeyObj, ProKeyObj > linkedElements = getLinkedElements( pushElements, false );

    if ( linkedElements == null || linkedElements.keySet().isEmpty() )
    {
      Logger.APPLICATION.log( "There have no linked elements been found." );
      return changed;
    }

    // Prepare the collections
    SourceElements sourceElements = new SourceElements();
    List< Integer > targetElementKeys = new ArrayList< Integer >();
    List< ProKeyObj > targetElements = new ArrayList< ProKeyObj >();

    // To find out, which document ids will be affected at the end, we need the target elements
    for ( ProKeyObj key : linkedElements.keySet() )
    {
      List< ProKeyObj > values = linkedElements.get( key );
      if ( values != null && values.size() > 0 )
      {
        for ( ProKeyObj v : values )
        {
          // Add the element-key to the elements and to the source
          sourceElements.add( key, v );

          // Add the target-element with element-part as source. Otherwise the source will be ignored.
          sourceElements.add( key, new ProKeyObj( v.getProkeyi(), 0 ) );

          // Holds the keys of the pushing elements, not of the linked ones. Kept free of
          // duplicates for the pickup call.
          if ( !targetElementKeys.contains( key.getProkeyi() ) )
          {
            targetElementKeys.add( key.getProkeyi() );
          }

          targetElements.add( v );
        }
      }
    }

    // Detect the document ids, that will be affected
    DocumentLoader docLoader = new DocumentLoader( this.sqlAcc );
    List< DokKeyObj > targetDocuments = new ArrayList< DokKeyObj >();
    // Documents are taken from the linked elements, because those are the ones the pickup
    // rewrites.
    for ( ProKeyObj p : targetElements )
    {
      DokKeyObj[] dokKeys = docLoader.getDocuments( p );
      for ( DokKeyObj d : dokKeys )
      {
        targetDocuments.add( d );
      }
    }

    // Check, if there are locked document-variants
    Map< DokKeyObj, String > lockedByUser = DocumentLockHandler.getAlreadyLockedDocuments( targetDocuments, this.sqlAcc );

    // If at least one document-variant is locked, throw an exception
    if ( !lockedByUser.isEmpty() )
    {
      // Instead of avoiding the found documents, we throw an exception
      DokData[] documents = this.loader.loadSorted(
          lockedByUser.keySet().toArray( new DokKeyObj[lockedByUser.size()] ),
          DokData.class );

      String documentText = "";
      for ( DokData dokData : documents )
      {
        if ( !documentText.isEmpty() )
        {
          documentText += "\n"; //$NON-NLS-1$
        }

        // Page text is "5" for a single page or "5-7" for a range.
        String workingPage = String.valueOf( dokData.getDoksnei() );
        if ( dokData.getDoksnei() != dokData.getDoksnli() )
        {
          workingPage += "-" + String.valueOf( dokData.getDoksnli() );
        }

        documentText += CMResourceFormat.bind(
            ResourceMgr.getInstance( this.locale ).getText( DocVarFileListResId.DocVarFileLockedBy ),
            new Object[] { workingPage, lockedByUser.get( dokData.createKeyObj() ) } );
      }

      String errorMessage = CMResourceFormat.bind(
          ResourceMgr.getInstance( this.locale ).getText( ErrorTypeResId.LOCKED_DOCUMENT_VARIANTS ),
          new Object[] { documentText } );

      // Throw the exception
      throw new ComoException( errorMessage, ErrorType.LOCKED_DOCUMENT_VARIANTS );
    }

    // Load one of the source elements - we need the catalog for the call of the pickup
    ProData proData = (ProData) this.loader.load( pushElements.iterator().next() );
    KatKeyObj targetCatalog = new KatKeyObj( proData.getProkatkeyi() );

    // Create the variants list
    List< KavKeyObj > targetVariants = new ArrayList< KavKeyObj >();
    for ( ProKeyObj p : pushElements )
    {
      KavKeyObj kavKey = new KavKeyObj( p.getProkavkeyi() );
      if ( !targetVariants.contains( kavKey ) )
      {
        targetVariants.add( kavKey );
      }
    }

    // The sourceCatalogs is needed, also if each element has its own source-catalog in this case
    List< KatKeyObj > sourceCatalogs = new ArrayList< KatKeyObj >();
    // Holds only the target catalog. The per-element sources are carried by sourceElements.
    sourceCatalogs.add( targetCatalog );

    // Call pickup, using the SourceElements structure in addition to the source catalogs
    SynchronizeChangeLog log = CmpPickupCaller.callPickup(
        this.sqlAcc,
        this.ccLoader,
        targetCatalog,
        targetVariants,
        sourceCatalogs,
        targetElementKeys,
        null,
        false,
        sourceElements ); // Which elements holds which (linked) element as source

    // Check if anything has been touched
    Set< ProKeyObj > touchedElements = log.getUpdProKeys();

    // Only documents of elements the pickup actually updated are reported, each once.
    if ( touchedElements != null && touchedElements.size() > 0 )
    {
      for ( ProKeyObj t : touchedElements )
      {
        DokKeyObj[] dokKeyObjs = docLoader.getDocuments( t );

        for ( DokKeyObj d : dokKeyObjs )
        {
          if ( !changed.contains( d ) )
          {
            changed.add( d );
          }
        }
      }
    }

    return changed;
  }

  /*
   * *************************** f i l t e r L i n k e d E l e m e n t s
   * ********************************************************************
   */
  public List< ProKeyObj > filterLinkedElements( List< ProKeyObj > proKeys ) throws ComoException
  {
    List< ProKeyObj > result = new ArrayList< ProKeyObj >();

    // Extract the linked elements
    ListMap< ProKeyObj, ProKeyObj > resultMap = getLinkedElements( proKeys, true );

    // resultMap only ever holds keys with at least one value. The size check guards an empty list.
    for ( ProKeyObj key : resultMap.keySet() )
    {
      List< ProKeyObj > values = resultMap.get( key );
      if ( values != null && values.size() > 0 )
      {
        result.add( key );
      }
    }

    return result;
  }

  public ListMap< Integer, Integer > getLinkedElements( KatKeyObj projectKey ) throws ComoException
  {
    ListMap< Integer, Integer > lookUp = new ListMap< Integer, Integer >();

    // Search the name of the user-number field
    String artFieldName = this.offerId;
    if ( artFieldName == null )
    {
      // Without a configured offer-id field, the field of index 0 stands in for the second match
      // condition.
      artFieldName = ArtData.getArtFieldName( 0 );
    }

    // Prepare the statement - extract all elements of the project that are linked to other elements
    String sql = String.format( "SELECT DISTINCT p1.prokeyi, p2.prokeyi "
                                + "FROM   ( SELECT prokeyi, prokavkeyi, artkeyi, %1$s "
                                + "  \tFROM     ( SELECT /*+ORDERED*/ "
                                + "      prokeyi, prokavkeyi, artkeyi, %1$s, COUNT( 1 ) c "
                                + "    FROM pro, aez, art "
                                + "    WHERE prokeyi = aezprokeyi AND prokavkeyi = aezkavkeyi "
                                + "    AND artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi "
                                + "    AND prokatkeyi = :1 "
                                + "    GROUP BY prokeyi, prokavkeyi, artkeyi, %1$s ) tmp1 "
                                + "  WHERE c = 1 "
                                + "  ) p1 "
                                + "JOIN "
                                + "  ( SELECT prokeyi, prokavkeyi, artkeyi, %1$s "
                                + "  \tFROM     ( SELECT /*+ORDERED*/ "
                                + "      prokeyi, prokavkeyi, artkeyi, %1$s, COUNT( 1 ) c "
                                + "    FROM pro, aez, art "
                                + "    WHERE prokeyi = aezprokeyi AND prokavkeyi = aezkavkeyi "
                                + "    AND artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi "
                                + "    AND prokatkeyi = :1 "
                                + "    GROUP BY prokeyi, prokavkeyi, artkeyi, %1$s ) tmp1 "
                                + "  WHERE c = 1 "
                                + "  ) p2 "
                                + "ON p1.prokeyi <> p2.prokeyi "
                                + "AND ( p1.artkeyi = p2.artkeyi OR p1.%1$s = p2.%1$s )",
                                artFieldName );

    this.sqlAcc.compile( sql );

    // Assign values to the data of the inner statement
    this.sqlAcc.bind( 0, projectKey.getKatkeyi() );

    // Execute
    this.sqlAcc.execute();

    while ( this.sqlAcc.fetch() )
    {
      // Keys are narrowed to int.
      int p1 = this.sqlAcc.getLongValue( 0 );
      int p2 = this.sqlAcc.getLongValue( 1 );

      lookUp.add( p1, p2 );
    }

    return lookUp;
  }

  /*
   * ********************************************************************************************* g e t L i n k e d E l e m e n t s
   * *********************************************************************************************
   */
  public ListMap< ProKeyObj, ProKeyObj > getLinkedElements( Collection< ProKeyObj > proKeys, boolean detectionMode ) throws ComoException
  {
    long start = System.currentTimeMillis();

    ListMap< ProKeyObj, ProKeyObj > result = new ListMap< ProKeyObj, ProKeyObj >();

    // Search, if the proKeys have an article assigned. If not, they cannot have linked elements.
    ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader( this.sqlAcc );

    // Preload all ArticleAssignments AEZ
    List< AezKeyObj > allAezKeys = this.getAssignments( proKeys );

    // Load for each proKey the article
    Map< ProKeyObj, ArtKeyObj > map_proKey_Article = new HashMap< ProKeyObj, ArtKeyObj >();
    Map< ProKeyObj, ArtData > map_proKey_ArticleData = new HashMap< ProKeyObj, ArtData >();

    // Now search the article assignments for each proKey
    for ( ProKeyObj proKey : proKeys )
    {
      // Search an assignment for the proKey
      AezKeyObj[] aezKeys = LayoutUpdaterForLinkedOffers.filterAez( allAezKeys, proKey );
      if ( aezKeys.length != 1 )
      {
        // For not exactly one article do not search the linked elements
        // Skip this element
        continue;
      }

      // Read the article of the only assignment one
      ArtKeyObj theArticleKey = new ArtKeyObj( aezKeys[0].getAezartkeyi(), aezKeys[0].getAezkavkeyi() );

      // Store
      map_proKey_Article.put( proKey, theArticleKey );
    }

    // Load all assigned articles
    List< ArtKeyObj > artKeys = new ArrayList< ArtKeyObj >();

    for ( ProKeyObj proKey : map_proKey_Article.keySet() )
    {
      artKeys.add( map_proKey_Article.get( proKey ) );
    }

    // Elements whose article could not be loaded get no ArtData entry below and are skipped.
    ArtData[] artDatas = this.loader.loadAll( artKeys.toArray( new ArtKeyObj[] {} ), ArtData.class );

    // Build again a lookup proKey -> ArtData
    for ( ProKeyObj proKey : map_proKey_Article.keySet() )
    {
      ArtKeyObj artKey = map_proKey_Article.get( proKey );

      for ( ArtData artData : artDatas )
      {
        if ( artKey.equals( artData.createKeyObj() ) )
        {
          map_proKey_ArticleData.put( proKey, artData );
          break;
        }
      }
    }

    ListMap< String, ProKeyObj > storedResults = new ListMap< String, ProKeyObj >();

    // Now search for elements with the same offer-id and articles
    for ( ProKeyObj proKey : map_proKey_ArticleData.keySet() )
    {
      ArtData theArticle = map_proKey_ArticleData.get( proKey );

      // pro keys + prokavkeyi that have the same offerId
      List< ProKeyObj > elementsAssignedToOffer = new ArrayList< ProKeyObj >();

      // All elements found for the key, including the element itself
      List< ProKeyObj > foundElements = new ArrayList< ProKeyObj >();

      // Get the offer-id from the article
      String offerIdVal = null;
      // Without an offer-id field, offerIdVal stays null and the key uses "-".
      if ( this.offerId != null )
        offerIdVal = theArticle.getString( ArtData.findArtField( this.offerId ) );

      // Get the KAT-Key of the current proKey
      KatKeyObj katKey = this.getKatKey( proKey );

      // Cache key built from article, offer-id and catalog, e.g. "4711_12345_8" or "4711_-_8"
      // without an offer-id. Elements sharing all three reuse one query result.
      String key = theArticle.getArtkeyi() + "_" + ( offerIdVal == null ? "-" : offerIdVal ) + "_" + katKey.getKatkeyi();

      if ( storedResults.containsKey( key ) )
      {
        // Perfect, just take the store items
        foundElements = storedResults.get( key );
      }
      else
      {
        System.out.println( "input: " + ( offerIdVal != null ? offerIdVal : "-" ) + " kat: " + katKey.getKatkeyi() + " art:" + theArticle.getArtkeyi() );

        // Search for other elements, that have the same article or referenced to the same offer
        // -- offer-id and the local or global number are the values you are searching for
        String c = "SELECT prokeyi, prokavkeyi FROM PRO, AEZ, ART WHERE " +
                   " prokeyi = aezprokeyi AND prokavkeyi = aezkavkeyi AND " +
                   " artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND " +
                   ( this.sameCatalog ? " prokatkeyi = :3 AND " : "" ) +
                   " ( artkeyi = :1 " +
                   " OR " + ( ( offerIdVal != null && offerIdVal.length() > 0 ) ? " cm_tonumber( $OFFER_ID$ ) = :2 ) " : "1=2 )" );

        c = StringTools.searchAndReplace( c, "$OFFER_ID$", this.offerId );

        this.sqlAcc.compile( c );

        // Bind the parameters
        this.sqlAcc.bind( 0, theArticle.getArtkeyi() );

        // Bind the offer-id, if available
        if ( offerIdVal != null && offerIdVal.length() > 0 )
          this.sqlAcc.bind( 1, offerIdVal );

        if ( this.sameCatalog )
        {
          this.sqlAcc.bind( 2, katKey.getKatkeyi() );
        }

        // Execute
        this.sqlAcc.execute();

        // Iterate over results
        while ( this.sqlAcc.fetch() )
        {
          int prokeyi = this.sqlAcc.getLongValue( 0 );
          int prokavkeyi = this.sqlAcc.getLongValue( 1 );

          foundElements.add( new ProKeyObj( prokeyi, prokavkeyi ) );
        }

        // Store for following elements
        storedResults.addAll( key, foundElements );
      }

      // Do, not take the element itself
      for ( ProKeyObj found : foundElements )
      {
        // Compares only prokeyi, so every variant of the element itself is dropped, not just the
        // given variant.
        if ( found.getProkeyi() != proKey.getProkeyi() )
        {
          elementsAssignedToOffer.add( found );
        }
      }

      // Check, if each linked element has exactly one assignment
      for ( ProKeyObj p : elementsAssignedToOffer )
      {
        // Read the assignments from the map and from data source, if it is not loaded yet.
        List< AezData > aezRes = null;

        if ( this.mapProKeyAez.containsKey( p ) )
        {
          aezRes = this.mapProKeyAez.get( p );
        }

        if ( aezRes == null )
        {
          List< AezData > aezDatas = aezLoader.getAssignments( p );
          if ( aezDatas != null )
          {
            aezRes = aezDatas;
          }

          // A null loader result is stored as well, so the element is not queried again.
          this.mapProKeyAez.addAll( p, aezRes );
        }

        // Process, if there is exactly one found assignment
        if ( aezRes != null && aezRes.size() == 1 )
        {
          result.add( proKey, p );

          // In detection mode one linked element is enough
          if ( detectionMode )
          {
            break;
          }
        }
      }
    }

    // Timing goes to standard error only while DEBUG is set.
    if ( LayoutUpdaterForLinkedOffers.DEBUG )
    {
      long duration = System.currentTimeMillis() - start;
      System.err.println( ( (float) duration / 1000 ) + "s for " + proKeys.size() + " elements. " );
    }

    return result;
  }

  private List< AezKeyObj > getAssignments( Collection< ProKeyObj > proKeys ) throws ComoException
  {
    // Assignments are queried chunk by chunk, one IN clause per chunk. Matching uses element and
    // variant together.
    List< List< ProKeyObj > > listlist = ArraySplitter.splitKeyArray( proKeys.toArray( new ProKeyObj[0] ) );

    List< AezKeyObj > assignments = new ArrayList< AezKeyObj >();

    for ( int i = 0; i < listlist.size(); i++ )
    {
      List< ProKeyObj > templist = listlist.get( i );

      InClauseCreator in = new InClauseCreator( "(aezprokeyi, aezkavkeyi)" );

      for ( ProKeyObj p : templist )
        in.addkey( p );

      // Create the statement
      String sql = "SELECT aezprokeyi, aezkavkeyi, aezartkeyi FROM aez WHERE $INCLAUSE$";

      sql = StringTools.searchAndReplace( sql, "$INCLAUSE$", in.getClause() );

      this.sqlAcc.compile( sql );
      this.sqlAcc.execute();

      while ( this.sqlAcc.fetch() )
      {
        assignments.add( new AezKeyObj( this.sqlAcc.getLongValue( 0 ), this.sqlAcc.getLongValue( 1 ), this.sqlAcc.getLongValue( 2 ) ) );
      }
    }

    return assignments;
  }

  /**
   * Returns all assignments of exactly this element variant, possibly none.
   */
  private static AezKeyObj[] filterAez( List< AezKeyObj > allAezKeys, ProKeyObj proKey )
  {
    List< AezKeyObj > result = new ArrayList< AezKeyObj >();

    for ( AezKeyObj a : allAezKeys )
    {
      if ( a.getAezprokeyi() == proKey.getProkeyi() && a.getAezkavkeyi() == proKey.getProkavkeyi() )
      {
        result.add( a );
      }
    }

    return result.toArray( new AezKeyObj[0] );
  }

  /**
   * Resolves the catalog of an element's variant, using the variant cache first, then the element
   * cache, then a load.
   */
  private KatKeyObj getKatKey( ProKeyObj proKey ) throws ComoException
  {
    KavKeyObj kavKey = new KavKeyObj( proKey.getProkavkeyi() );

    KatKeyObj result = this.mapKavKat.get( kavKey );
    if ( result == null )
    {
      // Search for ProKey -> KatKey
      result = this.mapProKeyKat.get( proKey.getProkeyi() );
      if ( result == null )
      {
        KavData kavData = ( KavData ) this.loader.load( kavKey );

        // Use an invalid catalog key, when the data do not exist
        if ( kavData == null )
        {
          Logger.APPLICATION.log( "KavData do not exist: " + kavKey.getKavkeyi() );
          // A missing variant yields catalog key -1. It is cached like a real result, so the
          // variant is not loaded again.
          result = new KatKeyObj( -1 );
        }
        else
        {
          // Get the KEY for this - and store everything
          result = new KatKeyObj( kavData.getKavkatkeyi() );
        }

        this.mapKavKat.put( kavKey, result );
        this.mapProKeyKat.put( proKey.getProkeyi(), result );
      }
    }

    return result;
  }
}
