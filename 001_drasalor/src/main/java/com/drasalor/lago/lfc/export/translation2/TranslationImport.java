/*
 * Imports translated texts from a translation-transfer XML document into the layout blobs of a
 * target catalog variant, or only checks such a document. Both modes parse with a SAX reader whose
 * DTD is loaded from the classpath. During a check, each translation info and component goes to
 * the isGood* validators. During an import, they go to setTranslationInfo and importComponent, and
 * finishImport applies the collected field updates. Messages collect in a shared problems list
 * that getProblems drains. The translation info must reach setTranslationInfo before any
 * component, because importComponent throws while importInfo is unset; afterwards importComponents
 * marks the written components as translated inside one transaction.
 */
package com.drasalor.lago.lfc.export.translation2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.table.CellContentType;
import com.drasalor.lago.lfc.export.trados.DefaultTradosImportHandler;
import com.drasalor.lago.lfc.export.trados.FieldUpdater;
import com.drasalor.lago.lfc.export.trados.TradosReader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.PlaceholderMarkUpdaterFactory;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TranslationImport
{
  public static final String DTD_FILE = "translationtransfer.dtd";
  public static final String DTD_RESOURCE = "com/drasalor/lago/lfc/export/translation2/translationtransfer.dtd";

  /**
   * Serves the transfer DTD from the classpath and blocks every other external entity;
   * DefaultHandler supplies the EntityResolver contract.
   */
  private static class DTDEntityResolver extends DefaultHandler
  {
    private InputStream dtd;


    public DTDEntityResolver()
    {
      // The resource is looked up first without and then with a leading slash. The stream is
      // opened once per resolver, and getParser builds a new resolver for each parse, so every
      // parse gets an unread stream.
      dtd = getClass().getClassLoader().getResourceAsStream( DTD_RESOURCE );
      if( dtd == null )
        dtd = getClass().getClassLoader().getResourceAsStream( "/" + DTD_RESOURCE );
    }


    @Override
    public InputSource resolveEntity( String publicId, String systemId )
    {
      // A system id ending in the DTD file name gets the classpath DTD if it was found; any other
      // id, or a missing resource, gets an empty source, so nothing outside the classpath is read.
      if( systemId.endsWith( DTD_FILE ) && dtd != null )
        return new InputSource( dtd );

      // never resolve any other external entity
      return new InputSource( new StringReader( "" ) );
    }
  }


  /**
   * Builds a new reader for each parse. None of the three error callbacks throws, so reported
   * parse errors are not turned into exceptions here; the problems list filled by the callbacks is
   * the record of what went wrong.
   */
  private static XMLReader getParser() throws SAXException
  {
    XMLReader parser = XmlTools.createXMLReader( true );

    parser.setErrorHandler( new ErrorHandler()
    {
      public void error( SAXParseException exception )
      {
        // nop
      }


      public void fatalError( SAXParseException exception )
      {
        // nop
      }


      public void warning( SAXParseException exception )
      {
        // nop
      }
    } );

    org.xml.sax.EntityResolver resolver = new DTDEntityResolver();

    parser.setEntityResolver( resolver );

    return parser;
  }


  /**
   * Sends the parsed data to the validators only and writes nothing to the database; their boolean
   * results are dropped, so findings show up only in problems.
   */
  private class CheckCallback implements TranslationHandler.Callback
  {
    public CheckCallback()
    {
    }


    @Override
    public void importComponent( ComponentContainer cc )
    {
      isGoodComponent( cc );
    }


    public void setTranslationInfo( TranslationHandler.TranslationInfo info ) throws ComoException
    {
      isGoodTranslationInfo( info );
    }


    public void finishImport()
    {
      // check is always finished, nothing to do
    }
  }


  /**
   * Sends the parsed data to the writing methods of the enclosing instance.
   */
  private class ImportCallback implements TranslationHandler.Callback
  {
    public ImportCallback()
    {
    }


    public void importComponent( ComponentContainer cc ) throws ComoException
    {
      TranslationImport.this.importComponent( cc );
    }


    public void setTranslationInfo( TranslationHandler.TranslationInfo info ) throws ComoException
    {
      TranslationImport.this.setTranslationInfo( info );
    }


    public void finishImport() throws ComoException
    {
      // Field updaters collected by importComponent are run here, once for the whole document,
      // rather than per component.
      TranslationImport.this.commitFieldUpdates();
    }
  }


  /**
   * Returned by getBlob when no blob row exists; importComponent treats length zero as a missing
   * blob.
   */
  private static final byte[] EMPTY_BLOB = new byte[0];

  private final TranslationHandler checkHandler;
  private final TranslationHandler importHandler;

  private final SQLAccess sqlAcc;
  private final TextTools textTools;
  private final Context context;
  private final IPlaceholderMarkUpdater markUpdater;
  /**
   * When false, importComponent skips any target component whose translation status is not
   * InTranslation.
   */
  private final boolean isIgnoreTargetStatus;


  public TranslationImport( SQLAccess sqlAcc, Locale locale, Date systemDate ) throws ComoException
  {
    this.sqlAcc = sqlAcc;

    IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor( this.sqlAcc );

    textTools = new TextTools();

    PlaceholderDataProviderCursorFactory provider = new PlaceholderDataProviderCursorFactory( sqlAcc );

    context = new Context( new DefaultContextRevisor(), provider, systemDate, locale );

    IErrorHandler errorHandler = new DefaultErrorHandler();

    IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator( errorHandler, "-", false );

    markUpdater = PlaceholderMarkUpdaterFactory.createMarkUpdater( provider, new DefaultFormatter( locale ),
      errorHandler, evaluator );

    // Each handler gets its own TradosReader and import handler, so check and import runs share no
    // reader instance.
    checkHandler = new TranslationHandler( new CheckCallback(), new TradosReader(
      new DefaultTradosImportHandler( sqlAcc, masterData ), provider ) );

    importHandler = new TranslationHandler( new ImportCallback(), new TradosReader(
      new DefaultTradosImportHandler( sqlAcc, masterData ), provider ) );

    // Read from the global central config under LAGO / ImportExport /
    // TranslationImportIgnoreComponentStatus.
    isIgnoreTargetStatus = LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc )
      .getGlobalCentralConfigAccessor().getBooleanValue( "LAGO", "ImportExport",
        "TranslationImportIgnoreComponentStatus", true );
  }


  /**
   * Filled by the validators and by importComponent, cleared at the start of each run, and handed
   * out and emptied by getProblems.
   */
  private final List< String > problems = new ArrayList< String >();
  /**
   * Keys of components whose blob was stored, already rewritten to the target variant;
   * updateTranslationInfo walks this list after the parse.
   */
  private final List< KomKeyObj > handledComponents = new ArrayList< KomKeyObj >();
  private final List< FieldUpdater > fieldUpdaters = new ArrayList< FieldUpdater >();
  /**
   * importInfo is the copy made by setTranslationInfo; checkInfo is the first info accepted by
   * isGoodTranslationInfo and marks any later one as a duplicate.
   */
  private TranslationHandler.TranslationInfo importInfo;
  private TranslationHandler.TranslationInfo checkInfo;
  private KatData targetCatalog;
  private KavData targetVariant;


  /**
   * Parses the document only to validate it; the findings are read afterwards with getProblems.
   * Synchronized because all run state lives in instance fields.
   */
  public synchronized void checkConsistency( Reader input ) throws SAXException, IOException
  {
    XMLReader parser = getParser();

    problems.clear();
    checkInfo = null;

    parser.setContentHandler( checkHandler );

    parser.parse( new InputSource( input ) );
  }


  public synchronized void importComponents( Reader input ) throws SAXException, IOException, ComoException
  {
    XMLReader parser = getParser();

    problems.clear();
    handledComponents.clear();
    fieldUpdaters.clear();
    // Must be reset because setTranslationInfo validates through isGoodTranslationInfo, which
    // would report an info left over from an earlier run as a second definition and abort the
    // import.
    checkInfo = null;

    parser.setContentHandler( importHandler );

    // An already open transaction of the caller is joined and left for the caller to end;
    // otherwise this method begins its own.
    boolean bOwnTransact = !sqlAcc.isInTransaction();
    boolean bCommit = false;

    if( bOwnTransact )
      sqlAcc.beginWork();

    try
    {
      parser.parse( new InputSource( input ) );

      updateTranslationInfo();

      // Set only after both the parse and the status update succeed. Any exception from the
      // parser, a callback or the SQL leaves it false, so an own transaction is rolled back and
      // the exception propagates.
      bCommit = true;
    }
    finally
    {
      if( bOwnTransact )
        if( bCommit )
          sqlAcc.commit();
        else
          sqlAcc.rollBack();
    }

    // Reached only on a normal return; after an exception, the next run's clearing and
    // setTranslationInfo replace this state.
    handledComponents.clear();
    importInfo = null;
  }


  /**
   * Sets the translation status to Translated for the target rows written in this run and, if no
   * other variant is still being translated, for the matching source rows as well.
   */
  private void updateTranslationInfo() throws ComoException
  {
    List< ComponentInfo > toBeUpdated = new ArrayList< ComponentInfo >();

    sqlAcc
      .compile( "SELECT komflgi, komkavkeyi FROM kom WHERE komkeyi = :1 AND komtyps IN ( :2, :3, :4 ) AND komflgi <> 0 AND komkavkeyi <> 0" );

    // Bind indexes are zero-based, so index 1 fills :2. The three type values are bound once, and
    // only :1 is rebound for each key.
    sqlAcc.bind( 1, ComponentTypeEnum.TYPE_TEXT.value );
    sqlAcc.bind( 2, ComponentTypeEnum.TYPE_FTBOX.value );
    sqlAcc.bind( 3, ComponentTypeEnum.TYPE_LAO.value );

    for( KomKeyObj targetKey : handledComponents )
    {
      sqlAcc.bind( 0, targetKey.getKomkeyi() );
      sqlAcc.execute();

      ComponentInfo sourceCmp = null;

      boolean updateSource = true;

      // Example: component 42 has rows in source S, target T and another variant O with status
      // InTranslation. T is queued, the S row is remembered but dropped because O blocks it, and
      // only T becomes Translated.
      while( sqlAcc.fetch() )
      {
        int komflgi = sqlAcc.getLongValue( 0 );
        int status = komflgi & ComponentTranslationStatusEnum.translationMask;
        int variant = sqlAcc.getLongValue( 1 );

        if( variant == importInfo.sourceVariant.getKavkeyi() )
        {
          sourceCmp = new ComponentInfo();
          sourceCmp.key = new KomKeyObj( targetKey.getKomkeyi(), variant );
          sourceCmp.komflgi = komflgi;
        }
        else if( variant == importInfo.targetVariant.getKavkeyi() )
        {
          ComponentInfo targetCmp = new ComponentInfo();

          targetCmp.key = targetKey;
          targetCmp.komflgi = komflgi;

          toBeUpdated.add( targetCmp );
        }
        else if( ( status == ComponentTranslationStatusEnum.Marked.value )
                 || ( status == ComponentTranslationStatusEnum.InTranslation.value ) )
          updateSource = false;
      }

      // The source row is queued only if it exists for this key and no third variant is Marked or
      // InTranslation.
      if( updateSource && ( sourceCmp != null ) )
        toBeUpdated.add( sourceCmp );
    }

    if( !toBeUpdated.isEmpty() )
    {
      sqlAcc
        .compile( "UPDATE kom SET komflgi = :3, komvnrs = komvnrs + 1 WHERE komkeyi = :1 AND komkavkeyi = :2" );

      for( ComponentInfo info : toBeUpdated )
      {
        sqlAcc.bind( 0, info.key.getKomkeyi() );
        sqlAcc.bind( 1, info.key.getKomkavkeyi() );

        // All translation status bits are cleared before Translated is set, so exactly one status
        // remains; other flag bits are kept, and komvnrs is raised by one.
        info.komflgi = FlagTools.removeFlag( info.komflgi, ComponentTranslationStatusEnum.translationMask );
        info.komflgi = FlagTools.setFlag( info.komflgi, ComponentTranslationStatusEnum.Translated.value );

        sqlAcc.bind( 2, info.komflgi );
        sqlAcc.execute();
      }
    }
  }


  /**
   * Returns a copy and empties the list, so each message is handed out once.
   */
  public List< String > getProblems()
  {
    List< String > result = new ArrayList< String >();

    result.addAll( problems );

    problems.clear();

    return result;
  }

  /**
   * -2 means no component seen yet. The first component fixes the expected variant, and the field
   * is not reset by checkConsistency or importComponents, so it keeps its value across runs on
   * this instance.
   */
  private int checkVariant = -2;


  /**
   * Checks if the given componentrelated data is consistent with each other and
   * the collected
   * data so far.
   * 
   * @param cc the ComponentContainer holding componentrelated data
   * @return true if the data is consistent so far
   */
  private boolean isGoodComponent( ComponentContainer cc )
  {
    if( cc == null )
    {
      problems.add( "Component content missing." );

      return false;
    }

    // The component counts as good only if this call adds no problem; comparing list sizes ignores
    // messages from earlier components.
    int pc = problems.size();

    // Compares the variant as given in the document; importComponent calls this before it rewrites
    // the key to the target variant.
    if( checkVariant == -2 )
      checkVariant = cc.getKey().getKomkavkeyi();
    else if( cc.getKey().getKomkavkeyi() != checkVariant )
      problems.add( cc.getKey() + ": more than one catalog variant found." );

    for( Integer ordinal : cc.getOrdinals() )
    {
      if( ordinal.intValue() < 0 )
        problems.add( cc.getKey() + ": ordinals must not be less than zero (" + ordinal + ")." );

      List< String > contents = cc.getTexts( ordinal );

      // importComponent reads only the first text of an ordinal, so more than one text per ordinal
      // is reported as a problem.
      if( contents.size() > 1 )
        problems.add( cc.getKey() + ": text contents must not share the same ordinal (" + ordinal + " found "
                      + contents.size() + " times)." );
    }

    return ( pc == problems.size() );
  }


  /**
   * Checks if the given TranslationInfo is consistent with itself, the collected
   * data and if the
   * given variants belong to the given catalog in the DB.
   * 
   * @param info the TranslationInfo
   * @return true if the data is consistent so far
   * @throws com.drasalor.common.tools.exceptions.ComoException
   */
  private boolean isGoodTranslationInfo( TranslationHandler.TranslationInfo info ) throws ComoException
  {
    int pc = problems.size();

    // A second info in one run is reported and not examined; checkInfo keeps the first one.
    if( checkInfo != null )
      problems.add( "More than one import definition found." );
    else if( info == null )
      problems.add( "Import definition missing." );
    else
    {
      checkInfo = info;

      boolean checkVariants = true;

      if( info.catalog == null )
      {
        problems.add( "No catalog specified." );

        checkVariants = false;
      }
      if( info.sourceVariant == null )
      {
        problems.add( "No source variant specified." );

        checkVariants = false;
      }
      if( info.targetVariant == null )
      {
        problems.add( "No target variant specified." );

        checkVariants = false;
      }

      if( checkVariants )
      {
        sqlAcc.compile( "SELECT kavkatkeyi FROM kav WHERE kavkeyi IN ( :1, :2 )" );
        sqlAcc.bind( 0, info.sourceVariant.getKavkeyi() );
        sqlAcc.bind( 1, info.targetVariant.getKavkeyi() );
        sqlAcc.execute();

        // The flag starts true, so if no kav row matches either key, a problem is reported. Each
        // fetched row overwrites the flag with whether that row's catalog equals info.catalog.
        boolean variantsFailed = true;

        while( sqlAcc.fetch() )
        {
          int kavkatkeyi = sqlAcc.getLongValue( 0 );

          variantsFailed = ( kavkatkeyi != info.catalog.getKatkeyi() );
        }

        if( variantsFailed )
          problems.add( "Source and target variant must not belong to different catalogs." );
      }
    }

    return ( pc == problems.size() );
  }


  /**
   * Imports a component into the target variant. First the component data is
   * loaded (ensure the component
   * exists). Unless configured otherwise, the status of the target component is
   * checked and the import of the component is skipped if it is not in translation.
   * 
   * @param cc ComponentContainer holding component specific data
   * @throws com.drasalor.common.tools.exceptions.ComoException
   */
  private void importComponent( ComponentContainer cc ) throws ComoException
  {
    // A component reaching this point before setTranslationInfo aborts the whole run with an
    // exception.
    if( importInfo == null )
      throw new ComoException( "Import informations inconsistent, aborting.", ErrorType.INCONSISTENT_DATA );

    if( ( cc != null ) && !isGoodComponent( cc ) )
    {
      problems.add( cc.getKey() + ": refusing to import inconsistent component, continue." );

      return;
    }

    if( cc != null )
    {
      // From here on the key points to the target variant, so the kom lookup, the blob read and
      // write, and handledComponents all address the target row.
      cc.getKey().setKomkavkeyi( importInfo.targetVariant.getKavkeyi() );
    }

    KomData komRow = new KomData();

    if( cc != null )
    {
      komRow.setKomkeyi( cc.getKey().getKomkeyi() );
      komRow.setKomkavkeyi( cc.getKey().getKomkavkeyi() );
    }

    // A null container, or a key with no kom row, falls through to the final else and is recorded
    // as a problem.
    if( ( cc != null ) && DataHandler.selRow( komRow, sqlAcc ) )
    {
      cc.setComponent( komRow );

      if( !isIgnoreTargetStatus )
      {
        int status = komRow.getKomflgi() & ComponentTranslationStatusEnum.translationMask;

        // This skip adds no problem, so a component skipped here is absent from getProblems and
        // from handledComponents.
        if( status != ComponentTranslationStatusEnum.InTranslation.value )
          // the target component is not in translation, skip it
          return;
      }

      // Updaters are collected before the blob and ordinal checks, so they run at finishImport
      // even when this component's blob is left unchanged.
      fieldUpdaters.addAll( cc.getFieldUpdaters() );

      byte[] blob = getBlob( cc.getKey() );

      if( blob.length == 0 )
      {
        problems.add( "Blob missing for " + cc.getKey() );

        return;
      }

      IxLayObj layObj = textTools.createLayoutObject();

      layObj.setContent( blob );

      boolean storeChanges = true;

      for( Integer ordinal : cc.getOrdinals() )
      {
        List< String > contents = cc.getTexts( ordinal );

        // Valid ordinals run from 0 to getTextCount minus 1. One bad ordinal cancels the store of
        // the whole component, and texts already changed in layObj are discarded.
        if( ( ordinal.intValue() <= -1 ) || ( ordinal.intValue() >= layObj.getTextCount() ) )
        {
          problems.add( cc.getKey() + ": no text found corresponding to the ordinal '" + ordinal + "'." );

          storeChanges = false;

          break;
        }

        IxStory story = layObj.getText( ordinal );

        // Holds only the first text of the ordinal; isGoodComponent has already rejected a
        // component with more than one.
        String content = contents.get( 0 );

        textTools.getTextFactory().createXMLStoryUtils().importStory( story, content, true, true );

        layObj.setText( ordinal, story );
      }

      if( storeChanges )
      {
        // The context is reset and filled for this component, so placeholders resolve against the
        // target catalog, the target variant and the loaded kom row.
        context.reset();
        context.setKat( targetCatalog );
        context.setKav( targetVariant );
        context.setKom( cc.getComponent() );

        // Placeholders are refreshed in every text of the layout, not only in the imported
        // ordinals.
        int n = layObj.getTextCount();

        for( int i = 0; i < n; i++ )
        {
          IxStory story = layObj.getText( i );

          updateStory( story );

          layObj.setText( i, story );
        }

        // Writes the blob and checksum, then records the key so that updateTranslationInfo will
        // set its status.
        storeBlob( cc.getKey(), layObj );

        handledComponents.add( cc.getKey() );
      }
    }
    else
      problems.add( "ComponentContainer data missing for  " + cc );
  }


  /**
   * Runs the updaters in the order they were collected, across all imported components.
   */
  private void commitFieldUpdates() throws ComoException
  {
    for( FieldUpdater updater : fieldUpdaters )
      updater.update();
  }


  /**
   * Updates placeholders in the story, then recurses into each TEXT cell of its tables, so text
   * nested in tables at any depth is updated; each cell and table is set back into its parent.
   */
  private void updateStory( IxStory story ) throws ComoException
  {
    markUpdater.updatePlaceholders( context, story );

    int n = story.getTableCount();

    for( int i = 0; i < n; i++ )
    {
      IxTabObj table = story.getTable( i );
      int rows = table.getRowCount();
      int cols = table.getColCount();

      for( int r = 0; r < rows; r++ )
        for( int c = 0; c < cols; c++ )
          if( table.getContentType( c, r ) == CellContentType.TEXT )
          {
            IxStory text = table.getText( c, r );
            updateStory( text );
            table.setText( c, r, text );
          }

      story.setTable( i, table );
    }
  }


  /**
   * Reads the komkom blob of the component in the key's variant; if several rows match, the last
   * one fetched is used, and if none does, EMPTY_BLOB is returned.
   */
  private byte[] getBlob( KomKeyObj key ) throws ComoException
  {
    sqlAcc.compile( "SELECT bloblob FROM blo WHERE bloobjkeyi = :1 AND blokavkeyi = :2 AND blotyps = :3" );
    sqlAcc.bind( 0, key.getKomkeyi() );
    sqlAcc.bind( 1, key.getKomkavkeyi() );
    sqlAcc.bind( 2, BlobTypeEnum.BLOB_KOMKOM.value );
    sqlAcc.execute();

    byte[] blob = null;

    while( sqlAcc.fetch() )
      blob = sqlAcc.getBlobValue( 0 );

    if( blob == null )
      blob = EMPTY_BLOB;

    return blob;
  }


  /**
   * Zero-based binds map to :1 and :2 for the key, index 2 to :3 for the content and index 3 to :4
   * for the blob type.
   */
  private void storeBlob( KomKeyObj key, IxLayObj layObj ) throws ComoException
  {
    sqlAcc
      .compile( "UPDATE blo SET bloblob = :3 WHERE bloobjkeyi = :1 AND blokavkeyi = :2 AND blotyps = :4" );
    sqlAcc.bind( 0, key.getKomkeyi() );
    sqlAcc.bind( 1, key.getKomkavkeyi() );
    sqlAcc.bind( 2, layObj.getContent() );
    sqlAcc.bind( 3, BlobTypeEnum.BLOB_KOMKOM.value );
    sqlAcc.execute();

    // Stores the layout checksum with the new blob and raises komvnrs by one.
    sqlAcc
      .compile( "UPDATE kom SET komchki = :3, komvnrs = komvnrs + 1 WHERE komkeyi = :1 AND komkavkeyi = :2" );
    sqlAcc.bind( 0, key.getKomkeyi() );
    sqlAcc.bind( 1, key.getKomkavkeyi() );
    sqlAcc.bind( 2, layObj.getChecksum() );
    sqlAcc.execute();
  }


  /**
   * Checks the given translation info and retrieves KatData and KavData of the
   * target catalog and target variant from DB.
   * 
   * @param info the TranslationInfo
   * @throws com.drasalor.common.tools.exceptions.ComoException
   */
  private void setTranslationInfo( TranslationHandler.TranslationInfo info ) throws ComoException
  {
    // A copy is validated and kept, so later changes to the handler's object do not alter
    // importInfo.
    importInfo = new TranslationHandler.TranslationInfo( info );

    if( !isGoodTranslationInfo( importInfo ) )
      throw new ComoException( "Import informations inconsistent, aborting.", ErrorType.INCONSISTENT_DATA );

    targetCatalog = new KatData();
    targetCatalog.setKatkeyi( info.catalog.getKatkeyi() );
    // The boolean result of selRow is not checked here; the key has already been checked against
    // kav in isGoodTranslationInfo.
    DataHandler.selRow( targetCatalog, sqlAcc );

    targetVariant = new KavData();
    targetVariant.setKavkeyi( info.targetVariant.getKavkeyi() );
    DataHandler.selRow( targetVariant, sqlAcc );

    // The loaded catalog row is written to the handler's own info object, not to the copy in
    // importInfo.
    info.katData = targetCatalog;
  }
}
