/*
 * Evaluates script assignments against database records and writes the results back. For each
 * assignment, update loads the source record into a placeholder Context, adds any price and
 * article context records, runs the script interpreter on the assignment's cascade and writes the
 * text result into the target field through a LinkedDataSet tracker; the interpreter's item
 * provider reports any other objects the script changed. The public store gathers those trackers
 * and saves some record types row by row at once, while others are grouped by TypedKey and written
 * afterwards through the per-type updaters. The SQLAccess given to the constructor is used for
 * every load, query and save.
 */
package com.drasalor.lago.lfc.scripting2;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.Article;
import com.drasalor.lago.lfc.article.ArticleArrayUpdater;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalog.CatalogUpdater;
import com.drasalor.lago.lfc.catalogvariant.update.CatalogVariantUpdater;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentArrayUpdater;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.lfc.layout.model.LinkedDataSet;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.price.Price;
import com.drasalor.lago.lfc.price.PriceArrayUpdater;
import com.drasalor.lago.lfc.scripting2.engine.ContextItemProvider;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.lago.lfc.scripting2.engine.ScriptResult;
import com.drasalor.lago.lfc.token.SimpleTokenParser;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScriptEvaluator {

	/**
	 * Shared by every load, query, save and updater this class creates, so all its work runs on
	 * this one access object.
	 */
	private final SQLAccess sqlAcc;

	public ScriptEvaluator( final SQLAccess sqlAcc )
	{
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Logs the original, evaluated and re-read database row of one record, but only when
	 * application tracing is on. The row is re-read through the evaluated record's key, so it
	 * shows whatever the database holds at the moment of the call. Errors while building the
	 * message are appended to it, and the outer catch swallows the rest, so tracing problems do
	 * not reach the caller; only the two null checks above can throw.
	 */
	private void traceUpdate( DataSet original, DataSet evaluated )
	{
		SafeGuard.notNull( original );
		SafeGuard.notNull( evaluated );

		try { if( Logger.APPLICATION.isTrace() ) {
			StringBuilder message = new StringBuilder();
			try {
				message
					.append( "Update '" ).append( original.getTabName() ).append( "' data." )
					.append( "\nOriginal data: " ).append( original.toString() )
					.append( "\nEvaluated data: " ).append( evaluated.toString() );
				DataSetKey key = evaluated.createKeyObj();
				AbstractDataSet saved = DataSetTools.getRow( sqlAcc, key );
				message.append( "\nSaved data: " ).append( saved.toString() );
			} catch( Exception e ) {
				message.append( "Error: " ).append( e.toString() ).append( "\n" ).append( ComoException.getStackTrace( e ) );
			} finally {
				// The finally block logs whatever was built, including the partial text plus the
				// error when reading the saved row failed.
				Logger.APPLICATION.trace( message.toString() );
			}
		} } catch( Exception ignored ) {}
	}

	public Set<TypedKey> store( List<ScriptAssignment> assignments ) throws ComoException
	{
		return store( assignments, null /* no cache -> no consequences to objects in memory */ );
	}

	/**
	 * Evaluates each assignment and persists each tracker that has an overwritten field, returning
	 * the keys of the changed objects. Pfl, Afl and Art values are saved immediately, row by row.
	 * Prs, Pro and all other types are only collected in lookUp and written after every assignment
	 * has been evaluated. For Prs and Pro, traceUpdate runs before that grouped write, so its
	 * saved data still shows the earlier row. A non-null cache receives the Pfl, Afl, Art, Prs and
	 * Pro values but not those of other types.
	 */
	public Set<TypedKey> store( List<ScriptAssignment> assignments, Cache cache ) throws ComoException
	{
		ListMap<TypedKey, LinkedDataSet> lookUp = new ListMap<>();
		Set<TypedKey> updatedKeys = new HashSet<>();
		
		for( ScriptAssignment assignment : assignments ) {
			for( LinkedDataSet tracker : update( assignment ) ) {
				// Stays null for trackers the script did not overwrite, so such trackers are
				// neither saved nor reported in the result.
				TypedKey typedKey = null;
				if( tracker.hasOverwrittenField() ) {
					DataSet dataSet = (DataSet) tracker.getParent();
					if( dataSet instanceof PflData ) {
						PflData pflData = (PflData) tracker.createValue();
						DataHandler.saveRow( pflData, sqlAcc );
						if( cache != null ) {
							cache.put( pflData );
						}
						traceUpdate( dataSet, pflData );
						
						// Pfl rows take their object type from pfltyps, so the reported key names
						// the owning object rather than the Pfl row itself.
						typedKey = new TypedKey(
								pflData.getPflobjkeyi(), pflData.getPflvarkeyi(), pflData.getPflosckeyi(),
								LagoDbObjType.getEnum( pflData.getPfltyps() ) );
					} else if( dataSet instanceof AflData ) {
						AflData aflData = (AflData) tracker.createValue();
						DataHandler.saveRow( aflData, sqlAcc );
						if( cache != null ) {
							cache.put( aflData );
						}
						traceUpdate( dataSet, aflData );
						
						// Afl rows are reported under their article (article key, kav key, ART),
						// so the caller sees the article as changed.
						typedKey = new TypedKey(
								aflData.getAflartkeyi(), aflData.getAflkavkeyi(), LagoDbObjType.DBOBJTYPE_ART );
					} else if( dataSet instanceof ArtData ) {
						ArtData artData = (ArtData) tracker.createValue();
						DataHandler.saveRow( artData, sqlAcc );
						if( cache != null ) {
							cache.put( artData );
						}
						traceUpdate( dataSet, artData );
						
						typedKey = new TypedKey(
								artData.getArtkeyi(), artData.getArtkavkeyi(), LagoDbObjType.DBOBJTYPE_ART );
					} else if( dataSet instanceof PrsData ) {
						PrsData prsData = (PrsData) tracker.createValue();
						if( cache != null ) {
							cache.put( prsData );
						}
						traceUpdate( dataSet, prsData );
						
						typedKey = new TypedKey(
								prsData.getPrsartkeyi(), prsData.getPrskavkeyi(), prsData.getPrsnums(),
								LagoDbObjType.DBOBJTYPE_PRS );
						// Grouping by article key, kav key and price number puts all edits of one
						// price into a single PriceArrayUpdater call.
						lookUp.add( typedKey, tracker );
					} else if( dataSet instanceof ProData ) {
						ProData proData = (ProData) tracker.createValue();
						if( cache != null ) {
							cache.put( proData );
						}
						traceUpdate( dataSet, proData );
						
						typedKey = new TypedKey(
								proData.getProkeyi(), proData.getProkavkeyi(), LagoDbObjType.DBOBJTYPE_PRO );
						lookUp.add( typedKey, tracker );
					} else {
						// Any other type is keyed from its own key object with the variant key
						// forced to 0, so its trackers group regardless of variant. The private
						// store then picks the updater by type and skips types it does not handle.
						typedKey = new TypedKey( TypedKey.createKey( dataSet.createKeyObj() ) );
						typedKey.setVarKey( 0 );
						lookUp.add( typedKey, tracker );
					}
				}
				if( (typedKey!=null) && !updatedKeys.contains( typedKey ) )
				{
					updatedKeys.add( typedKey );
				}
			}
		}
		
		// Runs once per distinct key, passing all trackers collected for it in the order they were
		// added.
		for( TypedKey key : lookUp.keySet() ) {
			store( key, lookUp.get( key ) ); 
		}
		
		return updatedKeys;
	}
	
	/**
	 * Writes one group of trackers that share a key, choosing the updater by the key's type. For
	 * PRO, ART, PRS and DOK, all originals and edits go to one array updater in a single update
	 * call. KAV and KAT are updated one tracker at a time. Other types are ignored. Each tracker's
	 * parent is the unedited record and createValue gives the edited copy.
	 */
	private void store( TypedKey key, List<LinkedDataSet> trackers ) throws ComoException
	{
		// All three flags stay false and are passed positionally to the PRO, ART and PRS updaters.
		boolean noScopingCheck = false, noUniquenessCheck = false, noVersionCheck = false;
		switch( key.getType() )
		{
		case DBOBJTYPE_PRO:
		{
			List<Element> originalElements = new ArrayList<>();
			List<Element> editedElements = new ArrayList<>();
			for( LinkedDataSet tracker : trackers ) {
				// ElementArrayUpdater takes Element wrappers, and the original and edited arrays
				// must stay index-aligned, one pair per tracker.
				Element original = new Element();
				original.setElement( (ProData) tracker.getParent() );
				originalElements.add( original );

				Element edited = new Element();
				edited.setElement( (ProData) tracker.createValue() );
				editedElements.add( edited );
			}
			ElementArrayUpdater updater = new ElementArrayUpdater( sqlAcc, noScopingCheck, noUniquenessCheck, noVersionCheck, true );
			updater.setElements(
					originalElements.toArray( new Element[originalElements.size()] ), editedElements.toArray( new Element[editedElements.size()] ) );
			updater.update();
			
			// Tracing after update() lets the re-read row in the log show the written state.
			for( LinkedDataSet tracker : trackers ) {
				traceUpdate( (DataSet) tracker.getParent(), (DataSet) tracker.createValue() );
			}
			break;
		}
		case DBOBJTYPE_ART:
		{
			List<ArtData> originalArticles = new ArrayList<>();
			List<ArtData> editedArticles = new ArrayList<>();
			for( LinkedDataSet tracker : trackers ) {
				originalArticles.add( (ArtData) tracker.getParent() );
				editedArticles.add( (ArtData) tracker.createValue() );
			}
			ArticleArrayUpdater updater = new ArticleArrayUpdater(
					sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc ),
					noScopingCheck, noUniquenessCheck, noVersionCheck );
			updater.setArticles(
					originalArticles.toArray( new ArtData[originalArticles.size()] ),
					editedArticles.toArray( new ArtData[editedArticles.size()] ) );
			updater.update();
			
			for( LinkedDataSet tracker : trackers ) {
				traceUpdate( (DataSet) tracker.getParent(), (DataSet) tracker.createValue() );
			}
			break;
		}
		case DBOBJTYPE_PRS:
		{
			List<PrsData> originalPrices = new ArrayList<>();
			List<PrsData> editedPrices = new ArrayList<>();
			for( LinkedDataSet tracker : trackers ) {
				originalPrices.add( (PrsData) tracker.getParent() );
				editedPrices.add( (PrsData) tracker.createValue() );
			}
			PriceArrayUpdater updater = new PriceArrayUpdater(
					sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc ),
					noScopingCheck, noUniquenessCheck, noVersionCheck );
			updater.setPrices(
					originalPrices.toArray( new PrsData[originalPrices.size()] ),
					editedPrices.toArray( new PrsData[editedPrices.size()] ) );
			updater.update();
			
			for( LinkedDataSet tracker : trackers ) {
				traceUpdate( (DataSet) tracker.getParent(), (DataSet) tracker.createValue() );
			}
			break;
		}
		case DBOBJTYPE_DOK:
		{
			List<DokData> originalDocs = new ArrayList<>();
			List<DokData> editedDocs = new ArrayList<>();
			for( LinkedDataSet tracker : trackers ) {
				originalDocs.add( (DokData) tracker.getParent() );
				editedDocs.add( (DokData) tracker.createValue() );
			}
			DocumentArrayUpdater updater = new DocumentArrayUpdater( sqlAcc );
			updater.setDocuments(
					originalDocs.toArray( new DokData[originalDocs.size()] ),
					editedDocs.toArray( new DokData[editedDocs.size()] ), false );
			updater.update();
			
			for( LinkedDataSet tracker : trackers ) {
				traceUpdate( (DataSet) tracker.getParent(), (DataSet) tracker.createValue() );
			}
			break;
		}
		case DBOBJTYPE_KAV:
		{
			for( LinkedDataSet tracker : trackers ) {
				KavData kavData = (KavData) tracker.createValue();
				// Each catalog variant gets its own updater that is given only the edited value;
				// the original is used only for the trace.
				CatalogVariantUpdater updater = new CatalogVariantUpdater( sqlAcc, kavData, null, null);
				updater.update();
				traceUpdate( (DataSet) tracker.getParent(), kavData );
			}
			break;
		}
		case DBOBJTYPE_KAT:
		{
			// One CatalogUpdater is reused, and setCatalog is called before each update so every
			// original/edited pair is written separately.
			CatalogUpdater updater = new CatalogUpdater( sqlAcc );
			for( LinkedDataSet tracker : trackers ) {
				KatData katData = (KatData) tracker.createValue();
				updater.setCatalog( (KatData) tracker.getParent(), katData );
				updater.update();
				traceUpdate( (DataSet) tracker.getParent(), katData );
			}
			break;
		}
		default:
			break;
		}
		
	}

	/**
	 * Evaluates one assignment and returns trackers for everything it changed. The source must be
	 * set into the context before getTarget, because the target is read from the context. For a
	 * field "prsprsc", the prefix "prs" makes the target the context's price record. The target's
	 * tracker is put first in the result only when the script result was written into it.
	 */
	public List<LinkedDataSet> update( ScriptAssignment assignment ) throws ComoException
	{
		DataSet source = getSource( assignment );
		// The context uses the database's current date and the session locale for evaluation.
		Context context = new Context(
				new PlaceholderDataProviderCursorFactory( sqlAcc ), sqlAcc.getCurrentDate(), LagoSession.getCurrent().getLocale() );

		log( " Source:" + source );
		context.set( source );

		DataSet target = getTarget( context, assignment );

		// Because the target was already resolved above, setting the first price or article as the
		// current one here does not change which record the field is written to.
		List<PrsData> prsContext = getContext( assignment, LagoDbObjType.DBOBJTYPE_PRS, PrsData.class );
		if( prsContext != null )
		{
			List<Price> prsList = new ArrayList<>();
			log( "PriceContext: " );
			for( PrsData prsData : prsContext )
			{
				log( prsData.createKeyObj() + " " + prsData.getPrsprsc() );
				prsList.add( new Price( prsData ) );
			}
			// Types are assigned before the lists enter the context, so the script sees prices and
			// articles with their article types set.
			setPriceTypes( prsList );
			if( !prsList.isEmpty() ) {
				context.setPrs( prsList.get( 0 ).getValue() );
			}
			context.setPriceList( prsList );
		}
		List<ArtData> artContext = getContext( assignment, LagoDbObjType.DBOBJTYPE_ART, ArtData.class );
		if( artContext != null )
		{
			List<Article> artList = new ArrayList<>();
			log( "ArticleContext: " );
			for( ArtData artData : artContext )
			{
				log( artData.createKeyObj() + " " + artData.getArtanrc() );
				artList.add( new Article( artData ) );
			}
			setArticleTypes( artList );
			if( !artList.isEmpty() ) {
				context.setArt( artList.get( 0 ).getValue() );
			}
			context.setArticleList( artList );
		}

		// Non-field assignments have no target, so the tracker stays null and only objects
		// modified by the script itself are returned.
		LinkedDataSet tracker = null;
		if (target != null)
		{
			tracker = new LinkedDataSet( target );
		}
		List<LinkedDataSet> support = update( context, assignment, tracker );
		if( tracker!=null && tracker.hasOverwrittenField() ) {
			support.add( 0, tracker );
		}
		return support;
	}

	/**
	 * Trace-only logging; any exception from the logger is swallowed so logging cannot break
	 * evaluation.
	 */
	private static void log( String string )
	{
		try { 
			Logger.APPLICATION.trace( string );
		} catch( Exception e ) {
			;
		}
		
	}

	/**
	 * Loads the record named by the assignment's key and throws NO_LONGER_IN_DB when it is gone.
	 */
	private DataSet getSource( ScriptAssignment assignment ) throws ComoException
	{
		DataSetKey key = assignment.getKey().createKeyObj();
		DataSetLoader loader = new DataSetLoader( sqlAcc );
		DataSet source = loader.load( key );
		if( source == null ) {
			throw new ComoException( String.format( "No such source: %s", assignment.getKey() ), ErrorType.NO_LONGER_IN_DB );
		}
		return source;
	}

	/**
	 * Only field assignments have a target. The field name must have at least three characters,
	 * since its first three pick the record type. An unknown prefix or a missing context record
	 * throws NO_LONGER_IN_DB.
	 */
	private DataSet getTarget( Context context, ScriptAssignment assignment ) throws ComoException
	{
		DataSet target = null;
		if( assignment.isField() )
		{
			String fieldName = assignment.getField();
			target = getTarget( context, fieldName.substring( 0, 3 ) );
			if( target==null ) {
				throw new ComoException( String.format( "No such target: %s", fieldName ), ErrorType.NO_LONGER_IN_DB );
			}
		}
		return target;
	}

	/**
	 * Maps a lowercase three-letter prefix to the context's current record of that type; any other
	 * prefix gives null.
	 */
	private DataSet getTarget( Context context, String type ) throws ComoException
	{
		switch( type )
		{
		case "pro":
			return context.getPro();
		case "art":
			return context.getArt();
		case "prs":
			return context.getPrs();
		case "dok":
			return context.getDok();
		case "kav":
			return context.getKav();
		case "kat":
			return context.getKat();
		default:
			return null;
		}
	}

	/**
	 * Loads the records of one type from the assignment's context keys. It returns null, not an
	 * empty list, when no key matches, and callers use that to skip setting up that context. The
	 * list from Arrays.asList is fixed-size.
	 */
	private <T extends DataSet> List<T> getContext( ScriptAssignment assignment, LagoDbObjType type, Class<T> clazz ) throws ComoException
	{
		List<TypedKey> keys = Lists.filter( assignment.getContext(), key -> { return key.getType().equals( type ); } );
		List<T> context = null;
		if( !keys.isEmpty() )
		{
			DataSetKey[] dbKeys = TypedKey.createDataSetKeys( keys.toArray( new TypedKey[keys.size()] ) );
			DataSetLoader loader = new DataSetLoader( sqlAcc );
			context = Arrays.asList( loader.loadAll( dbKeys, clazz ) );
		}
		return context;
	}

	/**
	 * Asks the factory for a master data accessor on each call rather than caching one.
	 */
	private IMasterDataAccessor getMasterData()
	{
		return LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc );
	}

	private IAccessor getAccessor()
	{
		return getMasterData().getGlobalCentralConfigAccessor();
	}

	/**
	 * Finds each price's article type through its article. First the distinct article keys are
	 * collected; for example, three prices on two articles give two keys. Then one query per
	 * IN-clause chunk maps each article to its article type. Next the catalog type is taken from
	 * the article type, and the type itself comes from that catalog type's hierarchy. A price
	 * whose article row is not found keeps a null type key in the map, which is passed on
	 * unchanged.
	 */
	private void setPriceTypes( List<Price> prices ) throws ComoException
	{
		Map<Integer, AtyKeyObj> lookUp = new HashMap<>();
		for( Price price : prices )
		{
			lookUp.put( price.getValue().getPrsartkeyi(), null );
		}
		for( String inART : SqlTools.getInClauses( lookUp.keySet().toArray( new Integer[lookUp.size()] ) ) )
		{
			sqlAcc.compile( "SELECT DISTINCT artkeyi, artatykeyi FROM art WHERE artkeyi IN " + inART );
			sqlAcc.execute();
			while( sqlAcc.fetch() )
			{
				lookUp.put( sqlAcc.getLongValue( 0 ), new AtyKeyObj( sqlAcc.getLongValue( 1 ) ) );
			}
		}

		IMasterDataAccessor masterData = getMasterData();
		
		for( Price price : prices )
		{
			AtyKeyObj atyKey = lookUp.get( price.getValue().getPrsartkeyi() );
			KtyKeyObj ktyKey = masterData.getCatalogType( atyKey );
			ArticleTypeHierarchyAccessor types = masterData.getArticleTypes( ktyKey );
			price.setType( types.getArticleType( atyKey ) );
		}
	}

	/**
	 * Unlike prices, articles carry their own article type and catalog type keys, so no query is
	 * needed.
	 */
	private void setArticleTypes( List<Article> articles ) throws ComoException
	{
		IMasterDataAccessor masterData = getMasterData();

		for( Article article : articles )
		{
			AtyKeyObj atyKey = new AtyKeyObj(article.getValue().getArtatykeyi());
			KtyKeyObj ktyKey = new KtyKeyObj(article.getValue().getArtktykeyi());
			ArticleTypeHierarchyAccessor types = masterData.getArticleTypes( ktyKey );
			article.setType( types.getArticleType( atyKey ) );
		}
	}

	/**
	 * Runs the assignment's cascade with the context wrapped in an item provider. On error, a
	 * nonzero error code replaces the interpreter's message with the configured text and drops the
	 * cause; code 0 keeps both. On success, the result text is written into the target field, and
	 * a field unknown to the target throws INVALID_ARGUMENT. The returned list holds only objects
	 * the provider reports as modified; the target tracker is added by the caller.
	 */
	private List<LinkedDataSet> update( Context context, ScriptAssignment assignment, LinkedDataSet target ) throws ComoException
	{
		ContextItemProvider fContext = new ContextItemProvider( context );
		ScriptInterpreter interpreter = LagoContext.getScriptInterpreter();
		ScriptResult result = interpreter.eval( fContext, assignment.getCascade() );
		if( result.isError() )
		{
			String message = result.getError().getMessage();
			Throwable cause = result.getError().getCause();
			if( result.getErrorCode()!=0 )
			{
				message = getErrorMessage( context, result.getErrorCode() );
				cause = null;
			}
			throw new ComoException(
					"Validation of the calculator script '" + result.getScriptName() + 
					"' was not successful. Details of the message: " + message,
					ErrorType.SCRIPTING_EVAL_ERROR, cause );
		}
		if( target != null )
		{
			int fieldIdx = target.indexOf( assignment.getField() );
			if( fieldIdx <= -1 ) {
				throw new ComoException( 
						String.format( "Not a valid field of %s: %s", target.getTabName(), assignment.getField() ), ErrorType.INVALID_ARGUMENT );
			}
			target.setString( fieldIdx, result.asText() );
		}
		return fContext.getModifiedObjects();
	}

	/**
	 * Looks up the text under LAGO/Script/ErrorCode<n>. For example, code 12 reads key
	 * "ErrorCode12". If no text is configured, the message is just "12". Otherwise placeholders in
	 * the text are resolved against the evaluation context.
	 */
	private String getErrorMessage( Context context, int errorCode ) throws ComoException
	{
		String message = getAccessor().getValue( "LAGO", "Script", "ErrorCode" + errorCode );
		if( StringTools.isEmpty( message ) ) {
			message = Integer.toString( errorCode );
		} else {
			PlaceholderDataProviderCursorFactory placeholderDataProvider = new PlaceholderDataProviderCursorFactory( sqlAcc );
			IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator( new DefaultErrorHandler(), "-", true );
			SimpleTokenParser parser = new SimpleTokenParser(
					placeholderDataProvider, evaluator );
			message = parser.parseTokens( message, context );
		}
		return message;
	}
}
