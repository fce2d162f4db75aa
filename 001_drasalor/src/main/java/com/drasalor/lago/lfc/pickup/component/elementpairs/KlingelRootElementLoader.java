/*
 * Pairs target elements with matching elements from a translation catalog, one target variant at a
 * time, and passes each source/target pair to an INotificator. The constructor looks up the
 * translation catalog once, from the first target variant. load then builds one SQL query per
 * variant, filters the fetched rows in Java, and calls process for the variant element and, if
 * requested, for its global element (variant key 0). The collected pairs are handed to
 * PageElementHelper, and the page elements it returns go through the same calls. A false result
 * from process stops all further work, and end receives the abort flag.
 */
package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.PageElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * This Loader loads element pairs whose source elements are taken from the
 * translation catalog of the catalog type of the first target variant. Brand
 * elements with matching provf3c/provf4c are used; where no such brand element
 * exists, the root element (provf3c '000') with matching provf4c is used.
 */
public class KlingelRootElementLoader implements IElementPairLoader {
	private SQLAccess acc;
	private DataSettings dataSettings;
	private boolean copyPageComponents;
	boolean copyGlobalComponents;
	/**
	 * Probe object reused by isTargetVariant; each call overwrites its variant key, so one
	 * instance serves every lookup.
	 */
	private final KavKeyObj tempVariantKey;
	/**
	 * Catalog key whose elements are the only allowed sources (src_pro.prokatkeyi) in every query
	 * that load builds.
	 */
	private KatKeyObj translationKat;

	public KlingelRootElementLoader(SQLAccess acc,
			DataSettings dataSettings, boolean copyGlobalComponents,
			boolean copyPageComponents) throws ComoException {
		this.acc = acc;
		this.dataSettings = dataSettings;
		this.copyGlobalComponents = copyGlobalComponents;
		this.tempVariantKey = new KavKeyObj(0);
		this.copyPageComponents = copyPageComponents;
		
		// Requires at least one target variant, because an empty collection makes the [0] index
		// throw. Which variant counts as first follows the collection's iteration order.
		this.translationKat = this.loadTranslationCatalog(
				this.dataSettings.getTargetVariants().toArray(
						new KavKeyObj[this.dataSettings.getTargetVariants().size()])[0]);
	}

	/**
	 * Joins variant to variant type (kvt) to catalog type (kty) and reads the catalog key held by
	 * the type. If no row matches, it returns key 0, which load then uses unchanged as the source
	 * catalog filter.
	 */
	private KatKeyObj loadTranslationCatalog(KavKeyObj kavKeyObj) throws ComoException {
		String command = "SELECT ktykatkeyi FROM kav, kvt, kty WHERE kavkvtkeyi = kvtkeyi AND kvtktykeyi = ktykeyi AND kavkeyi = :1 ";
		this.acc.compile(command);
		this.acc.bind(0, kavKeyObj.getKavkeyi());
		this.acc.execute();
		KatKeyObj result = new KatKeyObj(0);
		if(this.acc.fetch())
		{
			result = new KatKeyObj(this.acc.getLongValue(0));
		}
		// Ends the select whether or not a row was fetched.
		this.acc.endSelect();
		return result;
	}

	@Override
	public void load(INotificator notificator) throws ComoException {
		boolean aborted = false;
		notificator.begin();
		
		// Builds one "( dest_pro.prokeyi IN … )" group for each clause that getInClauses returns
		// and joins the groups with OR. For example, clauses A and B give "( ( dest_pro.prokeyi IN
		// A ) OR ( dest_pro.prokeyi IN B ) )".
		String	strTargetElements = "(";
		String targetEleInClauses[] = SqlTools.getInClauses(
				this.dataSettings.getTargetElements(),
				new SqlTools.IntegerDescriptor());
		for (int i = 0; i < targetEleInClauses.length; i++) 
		{
			String inClause = targetEleInClauses[i];
			strTargetElements = strTargetElements + " ( dest_pro.prokeyi IN ";
			strTargetElements = strTargetElements + inClause + " ) ";
			if( i < (targetEleInClauses.length - 1) )
			{
				strTargetElements = strTargetElements + " OR ";
			}
		}
		strTargetElements = strTargetElements + ")";
		
		// Runs one query per target variant. The aborted flag carries over between variants, so
		// after an abort each later variant still compiles and executes its query, but the fetch
		// loop stops before reading a row.
		for (KavKeyObj kav : this.dataSettings.getTargetVariants()) {
			String strTargetVariants = "dest_pro.prokavkeyi = " + kav.getKavkeyi();
			
			// Brand elements carry prorefs 1 and root elements prorefs 2. A root element also
			// needs provf3c equal to NO_FIRMA_MARK.
			int PROREFS_BRAND_ELEMENT = 1;
			int PROREFS_ROOT_ELEMENT = 2;
			String NO_FIRMA_MARK = "000";
			
			/*
			 * FORM: dest_pro--------------------------- src_pro---------------------------- dest_kav---------------------------- src_kav----------------------------
			 * dest_pro.prokeyi dest_pro.prokavkeyi src_pro.prokeyi src_pro.prokavkeyi dest_kav.kavkvtkeyi src_kav.kavkvtkeyi ========================
			 * ========================= ========================= =========================== ===========================
			 */
			String command =
				" SELECT DISTINCT " +
				" dest_pro.prokeyi, " +
				" dest_pro.prokavkeyi, " +
				" src_pro.prokeyi, " +
				" src_pro.prokavkeyi, " +
				" dest_kav.kavkvtkeyi, " +
				" src_kav.kavkvtkeyi " +
				" FROM pro dest_pro, pro src_pro, " +
				"      kav dest_kav, kav src_kav " +
				" WHERE $TARGETELEMENTS$ " + /* Target Elements */
				" AND src_pro.prokatkeyi = " +this.translationKat.getKatkeyi() +
				" AND $TARGET_VARIANTS$ " +
				" AND ( " +
				"   ( src_pro.prorefs = " + PROREFS_BRAND_ELEMENT
				+ " AND src_pro.provf3c = dest_pro.provf3c " 
				+ " AND src_pro.provf4c = dest_pro.provf4c ) " +
				" OR " +
				"  ( " +
				"    NOT EXISTS ( " 
				+ " SELECT 1 FROM pro dest_pro, pro src_pro, kav dest_kav, kav src_kav " +
						" WHERE src_pro.prorefs = " + PROREFS_BRAND_ELEMENT
				+ " AND $TARGET_VARIANTS$ " 
				+ " AND src_pro.provf3c = dest_pro.provf3c " +
				  " AND src_pro.provf4c = dest_pro.provf4c " +
				" AND  $TARGETELEMENTS$ " +
				" AND src_pro.prokatkeyi = " + this.translationKat.getKatkeyi() + 
				" AND src_kav.kavkvtkeyi = dest_kav.kavkvtkeyi "
				  + "AND ( src_pro.prodels = 0 OR src_pro.prodels IS NULL) "
				  + " AND (dest_pro.prodels = 0 OR dest_pro.prodels IS NULL) " 
				+ " AND src_pro.prorefs <> " + PROREFS_ROOT_ELEMENT +
				 " AND src_pro.prokavkeyi = src_kav.kavkeyi "
				  + "AND dest_pro.prokavkeyi = dest_kav.kavkeyi "
				+ " ) " +
				  " AND  src_pro.prorefs = " + PROREFS_ROOT_ELEMENT +
				  " AND src_pro.provf3c = '" + NO_FIRMA_MARK + "'" +
				  " AND src_pro.provf4c = dest_pro.provf4c " +
				" ) " +
				" ) " +
				" AND src_kav.kavkvtkeyi = dest_kav.kavkvtkeyi "
				+ "AND ( src_pro.prodels = 0 OR src_pro.prodels IS NULL) " 
				+ " AND (dest_pro.prodels = 0 OR dest_pro.prodels IS NULL) " +
				  " AND src_pro.protyps <> 2 " +
				  " AND src_pro.prokavkeyi = src_kav.kavkeyi " 
				+ "AND dest_pro.prokavkeyi = dest_kav.kavkeyi " +
 " ORDER BY dest_pro.prokeyi, src_pro.prokeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi ";
			// Each row pairs a target element with a translation-catalog element of the same
			// variant type (kavkvtkeyi). Neither may be deleted, and the source must not have
			// protyps 2. The source is either a brand element with equal provf3c and provf4c, or a
			// root element with equal provf4c. The root case applies only when the NOT EXISTS
			// subquery finds no brand match.
			command = StringTools.searchAndReplace(command, "$TARGETELEMENTS$",
					strTargetElements);
			// Both placeholders occur in the outer query and in the subquery. The subquery
			// declares its own dest_pro/src_pro aliases, so its brand check covers all target
			// elements of this variant rather than the outer row's element.
			command = StringTools.searchAndReplace(command,
					"$TARGET_VARIANTS$", strTargetVariants);

			// No bind calls are made here; every value is already concatenated into the SQL text.
			this.acc.compile(command);
			this.acc.execute();
			
			// Collects the pairs handed to process so that the page-component step can find their
			// page elements.
			SourceElements elementsComplete = new SourceElements();
			while (!aborted && this.acc.fetch()) {
				
				ProKeyObj targetElementKey = new ProKeyObj(this.acc
						.getLongValue(0), this.acc.getLongValue(1));
				ProKeyObj sourceElementKey = new ProKeyObj(this.acc
						.getLongValue(2), this.acc.getLongValue(3));
				
				if (!isTargetVariant(targetElementKey.getProkavkeyi())) continue;
				
				// With a single target element only the SQL restricts the rows. With more than
				// one, each row's element key is also checked against the set.
				if( this.dataSettings.getTargetElements().size() > 1 )
				{
					//only process elements which are in the list.
					Integer elementBaseKey = targetElementKey.getProkeyi();
					if(!this.dataSettings.getTargetElements().contains(elementBaseKey))
					{
						continue;
					}
				}
				
				// The pair is recorded in elementsComplete even when this call reports an abort.
				aborted = !notificator.process(sourceElementKey,
						targetElementKey);
				elementsComplete.add(sourceElementKey, targetElementKey);
				
				if (!aborted && copyGlobalComponents) {
					// The global counterpart keeps the element key and sets the variant key to 0.
					aborted = !notificator.process(sourceElementKey,
							new ProKeyObj(targetElementKey.getProkeyi(), 0));
					elementsComplete.add(sourceElementKey, targetElementKey);
				}
				
				if (aborted) {
					// Ends the open result set early; the !aborted test in the while condition
					// then leaves the loop.
					this.acc.endSelect();
				}
			}
			
			if( !aborted && this.copyPageComponents )
			{
				//now copy all the page-components of the elements.
				PageElementHelper pageCmpsPicker = new PageElementHelper( this.acc, null);
				// Uses the pairs fetched for this variant only, because elementsComplete is
				// recreated for each variant.
				SourceElements pageElements = pageCmpsPicker
						.prepareCopyPageElements(elementsComplete);				
				// die angelegten Seiten-Elemente ebenfalls kopieren
				for (int i = 0; !aborted && i < pageElements.size(); i++) {
					ProKeyObj targetElement = pageElements.getTargetElement(i);
					if (targetElement == null)
						continue;
					List<ProKeyObj> sourceElements = pageElements
							.getSourceElements(targetElement);
					if (sourceElements == null)
						continue;
					for (ProKeyObj sourceElement : sourceElements) {
						// The variant call is skipped for targets with variant key 0. The global
						// call runs for every target whenever copyGlobalComponents is set.
						if (!aborted && targetElement.getProkavkeyi() != 0)
							// ...nur für Variant-Elemente Komponenten kopieren
							aborted = !notificator.process(sourceElement,
									targetElement);
						if (!aborted && copyGlobalComponents)
							// ...auch globale Komponenten kopieren
							aborted = !notificator.process(sourceElement,
									new ProKeyObj(targetElement.getProkeyi(), 0));
					}
				}
			}
		}
		
		// Called once after all variants, including when no row was fetched, with the final abort
		// state.
		notificator.end(aborted);
	}

	@Override
	public void close() {
		//nothing to close
	}
	
	/**
	 * An empty target variant set accepts every key. Otherwise the method writes the key into the
	 * shared probe and asks the set whether it contains it.
	 */
	private boolean isTargetVariant(int targetVariantKey) {
		if (this.dataSettings.getTargetVariants().isEmpty())
			return true;
		this.tempVariantKey.setKavkeyi(targetVariantKey);
		return this.dataSettings.getTargetVariants().contains(this.tempVariantKey);
	}

}
