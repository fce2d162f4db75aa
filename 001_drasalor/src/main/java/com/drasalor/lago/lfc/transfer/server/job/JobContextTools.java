package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.equivalency.ContentVariant;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.token.SimpleTokenParser;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.UntData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tools surrounding the job and its context.
 */
public class JobContextTools
{

	/**
	 * Parses tokens of a given text.
	 * 
	 * @param sql
	 *            A SQL access to the database.
	 * @param originalText
	 *            The original text to parse the tokens of.
	 * @param job
	 *            The job to pull information from.
	 * @param contextDoc
	 *            The transfer configuration of the job; loaded from the job's
	 *            config key if <b>null</b>.
	 * @param locale
	 *            The locale for i18n support.
	 * @param dependentFiles
	 *            Additional context objects for the token parser
	 * @param contentVariant
	 *            The content variant to add to the context, may be <b>null</b>
	 * @param currentTime
	 *            the current time associated with the job (for consistency)
	 * @return the parsed text.
	 * @throws ComoException
	 *             Thrown when something went wrong on parsing.
	 */
	public static String parseTokens(
		SQLAccess sql,
		String originalText,
		TransferServerJob job,
		UntData contextDoc,
		Locale locale,
		List<Object> dependentFiles,
		KavData contentVariant,
		Date currentTime )
		throws
		ComoException
	{
		// Work on a copy, so the objects added below never reach the caller's list; null is
		// treated as an empty list.
		if ( dependentFiles != null )
		{
			dependentFiles = new ArrayList<Object>( dependentFiles );
		} else
		{
			dependentFiles = new ArrayList<Object>();
		}

		// Fill a fresh UntData so the import or export path set below never changes the caller's
		// contextDoc.
		UntData contextDocClone = new UntData();
		if ( contextDoc != null )
		{
			contextDocClone.assign( contextDoc );
		} else
		{
			// A config key of 0 means the job has no config, so the clone stays at its defaults.
			if ( job.getConfigKey().getUntkeyi() != 0 )
			{
				contextDocClone.setUntkeyi( job.getConfigKey().getUntkeyi() );
				DataHandler.selRow( contextDocClone, sql );
			}
		}

		// The job's transfer file replaces the config's import or export path. A type that is
		// neither import nor export leaves both untouched.
		if ( job.isImport() )
		{
			contextDocClone.setUntimpc( job.getTransferFile() );
		} else if ( job.isExport() )
		{
			contextDocClone.setUntexpc( job.getTransferFile() );
		}

		dependentFiles.add( contextDocClone );

		// add the job's creator that pretend to be the current user
		BnuData bnu = new BnuData();
		bnu.setBnunamc( job.getCreator() );

		dependentFiles.add( bnu );

		KatData targetCatalogI = null;
		KavData basecat = null;
		DokData dokden = null;

		// Later entries win. The config clone and the user added above are none of these three
		// types, so only the caller's objects count here.
		for ( Object object : dependentFiles )
		{
			// Important: Iterate over all objects. Objects are checked over
			// each other: KatData are overwritten by KatData etc...
			if ( object instanceof KatData )
			{
				targetCatalogI = (KatData) object;
				continue;
			}
			if ( object instanceof KavData )
			{
				basecat = (KavData) object;
				continue;
			}
			if ( object instanceof DokData )
			{
				dokden = (DokData) object;
				continue;
			}
		}

		// The job's catalog is loaded when the caller gave none, or when the job names a nonzero
		// catalog that differs from the given one.
		if ( targetCatalogI == null
			|| ( job.getCatalogKey().getKatkeyi() != 0 && targetCatalogI.getKatkeyi() != job.getCatalogKey().getKatkeyi() ) )
		{
			// Get from job (the most defined way):
			targetCatalogI = new KatData();
			targetCatalogI.setKatkeyi( job.getCatalogKey().getKatkeyi() );
			DataHandler.selRow( targetCatalogI, sql );
		}

		if ( contentVariant != null )
		{
			// add it as ContentVariant and, if no KAV present, as KAV
			dependentFiles.add( new ContentVariant( contentVariant ) );
			// The plain KAV is added only when no KAV came in, so a KAV from the caller keeps its
			// place.
			if ( basecat == null )
			{
				dependentFiles.add( contentVariant );
			}
		}

		dependentFiles.add( job.createTsjData() );

		// Get the first available document in case page ranges are present and no document is in the 'dependentFiles'.
		if ( dokden == null && job.getPageFrom() != 0 && job.getPageTo() != 0 )
		{
			// Take the first document in the page range, preferring one of the
			// given KAV.

			Query<DokData> query =
				new Query<DokData>(
					"SELECT %A FROM dok WHERE dokkatkeyi = :1 AND doksnli >= :2 AND doksnei <= :3", DokData.class, sql );

			query.bind( 0, targetCatalogI.getKatkeyi() );
			query.bind( 1, job.getPageFrom() );
			query.bind( 2, job.getPageTo() );

			// Rows come in the order the query returns them. Without basecat the first row is
			// taken. With basecat the first row of that KAV is taken, otherwise the last row.
			// Example: rows A (kav 1) and B (kav 2): basecat 2 gives B, basecat 5 also gives B as
			// the last row.
			for ( DokData dok : query.list() )
			{
				dokden = dok;
				if ( basecat == null || dokden.getDokkavkeyi() == basecat.getKavkeyi() )
				{
					break;
				}
			}

			if ( dokden != null )
			{
				dependentFiles.add( dokden );
			}
		}

		PlaceholderDataProviderCursorFactory dataProvider =
			new PlaceholderDataProviderCursorFactory( sql );
		IPlaceholderEvaluator logic = PlaceholderEvaluator.newEvaluator( new DefaultErrorHandler(), "-", true );
		SimpleTokenParser parser = new SimpleTokenParser( dataProvider, logic );

		return parser.parseTokens( originalText, locale, currentTime, dependentFiles );
	}
}
