/*
 * Builds the loader that supplies source/target element pairs to a component pickup, choosing it
 * from Settings and DataSettings. createElementPairLoader either wraps explicitly given pairs in a
 * loader that feeds them straight to an INotificator, or assembles an ElementPairLoaderChain of
 * database-backed loaders that all share the one SQLAccess. The group-element query in
 * refersGroupElements runs while that chain is being built, on the same SQLAccess the loaders
 * later receive.
 */
package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.pickup.component.elementpairs.AezComparisonLoader;
import com.drasalor.lago.lfc.pickup.component.elementpairs.ElementFieldComparisonLoader;
import com.drasalor.lago.lfc.pickup.component.elementpairs.ElementPairLoaderChain;
import com.drasalor.lago.lfc.pickup.component.elementpairs.IElementPairLoader;
import com.drasalor.lago.lfc.pickup.component.elementpairs.INotificator;
import com.drasalor.lago.lfc.pickup.component.elementpairs.KlingelRootElementLoader;
import com.drasalor.lago.lfc.pickup.component.elementpairs.PageElementLoader;
import com.drasalor.lago.lfc.pickup.component.elementpairs.PpzAezComparisonLoader;
import com.drasalor.lago.lfc.pickup.component.elementpairs.PpzElementFieldComparisonLoader;
import com.drasalor.lago.lfc.pickup.component.elementvoter.LegendenElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.List;

public final class ElementPairLoaderFactory {
	private final SQLAccess sqlAcc;
	private final Settings settings;
	private final DataSettings dataSettings;
	private LegendenElementHelper legendenElementHelper;
	
	public ElementPairLoaderFactory(SQLAccess acc, Settings settings, DataSettings dataSettings, LegendenElementHelper helper) {
		this.sqlAcc = acc;
		this.settings = settings;
		this.dataSettings = dataSettings;
		this.legendenElementHelper = helper;
	}
	
	/**
	 * Reports whether any configured target element is of the group kind; an empty target list
	 * counts as true, so group loaders are added when targets are not restricted. Target keys are
	 * split into IN-clause chunks by SqlTools.getInClauses and one query runs per chunk, stopping
	 * after the first chunk that fetches a row; endSelect closes each select before the next
	 * compile reuses sqlAcc.
	 */
	private boolean refersGroupElements() throws ComoException {
		if (dataSettings.getTargetElements().isEmpty()) return true;
		
		String[] inClauses = SqlTools.getInClauses(dataSettings.getTargetElements(), new SqlTools.IntegerDescriptor());
		
		String baseCmd = "SELECT protyps FROM pro WHERE protyps = :1 AND prokeyi IN $IN$";
		boolean found = false;
		for (int i = 0; !found && i < inClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);
			sqlAcc.compile(cmd);
			sqlAcc.bind(0, ElementKindEnum.KIND_GROUP.value);
			sqlAcc.execute();
			found |= sqlAcc.fetch();
			sqlAcc.endSelect();
		}
		return found;
	}
	
	/**
	 * Returns null when the comparison mode is DONTKNOW, so callers must handle having no loader.
	 */
	public IElementPairLoader createElementPairLoader() throws ComoException {
		if (settings.elementComparisonMode.equals(ElementComparisonMode.DONTKNOW))
			return null; // unknown comparison mode - no loader
		
		if (settings.getElementPairs() != null) {
			// pairs are given explicitly
			return new IElementPairLoader() {
				@Override
				public void load(INotificator notificator) throws ComoException {
					// begin is called before any pair and end(false) after the last one, and the
					// boolean from process is ignored, so every listed pair is passed on. Targets
					// that are null or have no source list are skipped; a target with three
					// sources yields three process calls.
					notificator.begin();
					SourceElements elementPairs = settings.getElementPairs();
					for (int i = 0; i < elementPairs.size(); i++) {
						ProKeyObj target = elementPairs.getTargetElement(i);
						if (target == null) continue;
						List<ProKeyObj> sourceElements = elementPairs.getSourceElements(target);
						if (sourceElements == null) continue;
						for (ProKeyObj s : sourceElements)
							notificator.process(s, target);
					}
					notificator.end(false);
				}
				
				@Override
				public void close() {}
			};
		} else {
			// First, check the pickup type and catalogs
			boolean isPickupGroupElements = false;
			
			// The settings flag is checked first, so refersGroupElements only queries the database
			// when group pickup is requested.
			if (settings.isPickupGroupElements() && refersGroupElements())
				isPickupGroupElements = true;

			boolean copyPageComponentStraight = false;			
			// A page range start or pagina range start above zero adds a PageElementLoader at the
			// end of the chain; for example getPageFrom() 3 with getPaginaFrom() 0 still enables
			// it.
			if (settings.getPageFrom() > 0 || settings.getPaginaFrom() > 0) {
				copyPageComponentStraight = true;
			}				
			// Second, create the loader
			ElementPairLoaderChain loader = new ElementPairLoaderChain();
			// Klingel translation elements take priority over the comparison mode, and in this
			// branch no group-element loader is added even when isPickupGroupElements is true.
			if (dataSettings.isUseKlingelTranslationElements()) {
				loader.add(new KlingelRootElementLoader(sqlAcc, dataSettings, settings.componentFilter.isPickupGlobalCmps(), settings.isPickupPageElements()));
			} else if (settings.elementComparisonMode.equals(ElementComparisonMode.ELEMENTKEY)) {
				loader.add(new ElementFieldComparisonLoader(sqlAcc, settings.getElementKey(),
						dataSettings, settings.sourceCatalogFilterMode, settings.componentFilter.isPickupGlobalCmps(),
						settings.isIgnoreKavForGlobalCmp(), settings.isPickupPageElements(), settings.getPageFrom(), settings.getPageTo(), 
						settings.getPaginaFrom(), settings.getPaginaTo(), legendenElementHelper, settings.isCopyFromDeletedElements()));
				// The group-element loader is added after the element loader, using the same
				// element key but its own group comparison mode.
				if (isPickupGroupElements)
					loader.add(new PpzElementFieldComparisonLoader(sqlAcc, settings.getElementKey(), 
							settings.getGroupElementComparisonMode(), dataSettings, 
							settings.sourceCatalogFilterMode, settings.componentFilter.isPickupGlobalCmps(), settings.isIgnoreKavForGlobalCmp(), 
							settings.isPickupPageElements(), settings.getPageFrom(), settings.getPageTo(), settings.getPaginaFrom(), 
							settings.getPaginaTo(), legendenElementHelper, settings.isCopyFromDeletedElements()));
			} else {
				// Every mode other than ELEMENTKEY (DONTKNOW was rejected above) compares by
				// article key and passes the mode on to the loader.
				loader.add(new AezComparisonLoader(sqlAcc, settings.getArticleKey(),
						settings.elementComparisonMode, 
						dataSettings, settings.sourceCatalogFilterMode, settings.componentFilter.isPickupGlobalCmps(), settings.isIgnoreKavForGlobalCmp(),
						settings.isPickupPageElements(), settings.getPageFrom(), settings.getPageTo(), settings.getPaginaFrom(), 
						settings.getPaginaTo(), legendenElementHelper, settings.isCopyFromDeletedElements()));
				if (isPickupGroupElements)
					loader.add(new PpzAezComparisonLoader(sqlAcc, settings.getElementKey(), settings.getArticleKey(), 
								settings.getGroupElementComparisonMode(), settings.elementComparisonMode, dataSettings,
								settings.sourceCatalogFilterMode, settings.componentFilter.isPickupGlobalCmps(), settings.isIgnoreKavForGlobalCmp(), settings.isPickupPageElements(), settings.getPageFrom(), settings.getPageTo(), 
								settings.getPaginaFrom(), 
								settings.getPaginaTo(), legendenElementHelper, settings.isCopyFromDeletedElements()));
			}
			if (copyPageComponentStraight) {
				loader.add(new PageElementLoader(sqlAcc, dataSettings, 
						settings.sourceCatalogFilterMode, settings.isIgnoreKavForGlobalCmp(), settings.componentFilter.isPickupGlobalCmps(), 
						settings.getPageFrom(), settings.getPageTo(), settings.getPaginaFrom(), settings.getPaginaTo(), settings.isCopyFromDeletedElements()));
			}				
			return loader;
		}
	}
}
