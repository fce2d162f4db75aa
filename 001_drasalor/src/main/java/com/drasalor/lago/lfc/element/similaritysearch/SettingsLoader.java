/*
 * Builds the pickup Settings used by element similarity search from central configuration. load
 * resolves the section name and supplies a rethrowing error handler when none is given. It then
 * reads the section's MatchMode entry. When that entry is missing or empty, loading is delegated
 * to the component pickup SettingsLoader; otherwise loadImpl reads a reduced set of entries from
 * the section and fixes the rest. The section name lives in a static field that load writes and
 * loadImpl reads, so loadImpl relies on load having run first, and each load call replaces the
 * value seen by later calls.
 */
package com.drasalor.lago.lfc.element.similaritysearch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterModeLoader;
import com.drasalor.lago.lfc.pickup.config.CategoryFilterLoader;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonModeLoader;
import com.drasalor.lago.lfc.pickup.config.ElementVotingMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDefLoader;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonModeLoader;
import com.drasalor.lago.lfc.pickup.config.IConfigErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public final class SettingsLoader {

	/**
	 * Section chosen by the most recent load call; loadImpl reads this field instead of taking the
	 * name as a parameter.
	 */
	private static String sectionName;

	/**
	 * Used when the caller passes no handler: it rethrows each reported error, so the first
	 * configuration error ends loading with that exception.
	 */
	private static final class DefaultErrorHandler implements IConfigErrorHandler {

		@Override
		public void handleError( String configuration, String section, String tag, ComoException error )
				throws ComoException {
			throw error;
		}

	}

	private SettingsLoader() {
	}

	/**
	 * acc is only used on the delegated branch, to back the category filter data provider.
	 * loggingHandler may be null, in which case nothing is logged.
	 */
	static Settings load( KtyKeyObj catalogTypeKey, IAccessor configAccessor, IConfigErrorHandler errorHandler,
			ILoggingHandler loggingHandler, SQLAccess acc, String sectionName ) throws ComoException {

		// A null or empty section name falls back to ElementSimilaritySearch, and the choice is
		// stored statically before anything is read from the section.
		if ( sectionName == null || sectionName.isEmpty() ) {
			SettingsLoader.sectionName = "ElementSimilaritySearch";
		} else {
			SettingsLoader.sectionName = sectionName;
		}

		if ( errorHandler == null ) {
			errorHandler = new SettingsLoader.DefaultErrorHandler();
		}

		// An absent or empty MatchMode sends loading to the component pickup loader, and any other
		// value selects loadImpl; the value itself is not used further.
		String elementMatchModeTag = configAccessor.getValue( "LAGO", SettingsLoader.sectionName, "MatchMode" );

		Settings result = null;
		if ( elementMatchModeTag == null || elementMatchModeTag.length() <= 0 ) {
			if ( loggingHandler != null && loggingHandler.isLogging() ) {
				loggingHandler.log( "Loading element similarity search settings out of section 'Lago/" + "ComponentPickup" + "'" );
			}
			// Delegated branch: the component pickup loader gets an SQL-backed category filter
			// provider over acc, the same error handler and a fixed true flag.
			result = com.drasalor.lago.lfc.pickup.component.SettingsLoader.load( catalogTypeKey, configAccessor,
					new CategoryFilterLoader.SqlDataProvider( acc ), errorHandler, true );
		} else {
			if ( loggingHandler != null && loggingHandler.isLogging() ) {
				loggingHandler.log( "Loading element similarity search settings out of section 'Lago/" + SettingsLoader.sectionName + "'" );
			}
			result = loadImpl( catalogTypeKey, configAccessor, errorHandler );
		}
		return result;
	}

	/**
	 * Reads these entries from the static section under LAGO, passing the error handler to each
	 * loader: the element, article and component key definitions, the source catalog filter mode,
	 * the element and group comparison modes, and CopyFromDeletedElements. Every other Settings
	 * value is fixed here rather than read from configuration.
	 */
	private static Settings loadImpl( KtyKeyObj catalogTypeKey, IAccessor configAccessor, IConfigErrorHandler errorHandler ) throws ComoException {

		ExternalKeyDef elementKey = ExternalKeyDefLoader.loadElementKey( configAccessor, "LAGO", sectionName, errorHandler );
		ExternalKeyDef articleKey = ExternalKeyDefLoader.loadArticleKey( configAccessor, "LAGO", sectionName, errorHandler );
		ExternalKeyDef componentKey = ExternalKeyDefLoader.loadComponentKey( configAccessor, "LAGO", sectionName, errorHandler );

		CatalogFilterMode sourceCatalogFilterMode = CatalogFilterModeLoader.load( configAccessor, "LAGO", sectionName, errorHandler );

		ElementComparisonMode elementComparisonMode = ElementComparisonModeLoader.load( configAccessor, "LAGO", sectionName, errorHandler );
		GroupElementComparisonMode groupElementComparisonMode = GroupElementComparisonModeLoader.load( configAccessor, "LAGO", sectionName,
				errorHandler );

		// Defaults to false when the entry is absent.
		boolean copyFromDeletedElements = configAccessor.getBooleanValue( "LAGO", sectionName, "CopyFromDeletedElements", false );

		// Fixed values: vote for all, no group identification, group elements picked up into
		// groups but not into standard elements, and every copy and sync option off.
		ElementVotingMode defaultVotingMode = ElementVotingMode.VOTE_FOR_ALL;
		boolean identifyGroups = false;

		boolean pickupGroupElements = true;

		boolean pickupGroupElementsToStandardElements = false;
		boolean pickupGroupElementsToGroups = true;

		// Passed to Settings as -1 without reading configuration.
		int pkAktElement = -1;
		int pkAkt = -1;
		int pkBearb = -1;
		int pkScope = -1;

		boolean copyElementNames = false;
		String legendenElementTypeName = "";
		boolean syncElementOrder = false;
		boolean syncArticleOrder = false;
		boolean copyComponentDimension = false;
		boolean copyEleLayoutSavedFlag = false;
		boolean correctElementPosition = false;

		boolean syncLinkedArticles = false;


		// Argument order must match the Settings constructor. The three nulls and the literal
		// false and true sit in fixed positions that have no local variable.
		return new Settings( elementKey, articleKey, componentKey, sourceCatalogFilterMode, elementComparisonMode, defaultVotingMode,
				identifyGroups, null, null, null, pickupGroupElements, groupElementComparisonMode,
				pickupGroupElementsToStandardElements, pickupGroupElementsToGroups, false, true, pkAktElement, pkAkt, pkBearb, pkScope,
				copyElementNames, legendenElementTypeName, syncElementOrder, syncArticleOrder, copyComponentDimension,
				copyEleLayoutSavedFlag, copyFromDeletedElements, correctElementPosition, syncLinkedArticles );
	}
}
