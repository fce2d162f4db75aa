/*
 * Finds, with one SQL query, elements of source articles that match articles of the target catalog
 * having no active element, and reports each article/element pair to a notificator. load reads the
 * target catalog to get its type and builds the query from the data settings. It then walks the
 * rows, filtering them in Java by target articles, source catalogs and target variants before
 * notifying. A false reply stops the scan, and end reports whether it was aborted.
 */
package com.drasalor.lago.lfc.pickup.element.pair.articleelement;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.element.DataSettings;
import com.drasalor.lago.lfc.pickup.tools.CatalogFilterModeSql;
import com.drasalor.lago.lfc.pickup.tools.FieldComparisonSql;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SourceElementLoder implements IArtElePairLoader {

	private final SQLAccess acc;
	private final ExternalKeyDef articleKey;
	/**
	 * Reusable probe keys: each row overwrites their value for the set lookups, instead of
	 * creating new key objects.
	 */
	private final KatKeyObj tempCatKey;
	private final KavKeyObj tempVariantKey;
	private final DataSetLoader daoMgr;
	/**
	 * Belongs to this instance and is never cleared, so pairs reported in an earlier load are
	 * skipped later too.
	 */
	private final Set<ArtEleKeyPair> handledPairs;
	private final DataSettings dataSettings;
	private final CatalogFilterMode catalogFilter;
	/**
	 * Set from the target catalog in loadImpl before generateQuery, which needs it for the catalog
	 * filter clause.
	 */
	private KtyKeyObj catalogType; 
	

	public SourceElementLoder(SQLAccess sqlAccess, ExternalKeyDef articleKey, DataSettings dataSettings, CatalogFilterMode catalogFilter) {
		this.catalogType = null;
		this.acc = sqlAccess;
		this.articleKey = articleKey;
		this.dataSettings = dataSettings;
		this.catalogFilter = catalogFilter;
		this.tempCatKey = new KatKeyObj(0);
		this.tempVariantKey = new KavKeyObj(0);
		this.handledPairs = new HashSet<ArtEleKeyPair>();
		this.daoMgr = new DataSetLoader(this.acc);
	}

	@Override
	public void close() {
		//nothing to do
	}
	
	
	
	
	@Override
	public void load(IArtEleNotificator notificator) throws ComoException {
		this.loadImpl(notificator);
	}

	
	
	
	private void loadImpl(IArtEleNotificator notificator) throws ComoException {
		// load target catalog
		KatData catalog = (KatData)this.daoMgr.load(this.dataSettings.getTargetCatalog());
		// A missing target catalog stops the load before begin reaches the notificator.
		if (catalog==null) throw new ComoException("Target catalog not found"+this.dataSettings.getTargetCatalog().toString(), ErrorType.CATALOG_NOT_FOUND);
		this.catalogType = new KtyKeyObj(catalog.getKatktykeyi());
		
		// generate and run the query
		String cmd = this.generateQuery();
		notificator.begin();
		this.acc.compile(cmd);
		this.acc.execute();
		boolean aborted = false;
        while(!aborted && this.acc.fetch()) {
        	// Column indexes follow the select list: 0 and 1 are the target article key and
        	// variant, 2 and 3 the source element key and variant, and 4 the element's catalog.
        	ArtKeyObj targetArticleKey = new ArtKeyObj(this.acc.getLongValue(0), this.acc.getLongValue(1));
			ProKeyObj sourceElementKey = new ProKeyObj(this.acc.getLongValue(2), this.acc.getLongValue(3));
			int sourceCatalogKey = this.acc.getLongValue(4);
			
			// The SQL restricts target articles only when there are 1 to 250 of them. With 300 it
			// uses 1=1, so rows for other articles are dropped here.
			if (this.dataSettings.getTargetArticles().size() > 1) {
				Integer articleBaseKey = targetArticleKey.getArtkeyi();
        		if (!this.dataSettings.getTargetArticles().contains(articleBaseKey)) {
        			continue;
        		}
			}
			
			if (!this.isSourceCatalog(sourceCatalogKey)) continue;
			if (!this.isTargetVariant(targetArticleKey.getArtkavkeyi())) continue;
			
        	ArtEleKeyPair pair = new ArtEleKeyPair(targetArticleKey, sourceElementKey);
        	
        	// add returns false for a pair already reported, so each pair reaches the notificator
        	// once.
        	if (!this.handledPairs.add(pair)) {	//prevent multiple notifications
        		continue;
        	}
        	
        	aborted = !notificator.process(targetArticleKey, sourceElementKey);
        	if (aborted) {
        		// Ends the open select so no more rows are read; the loop test then stops.
        		this.acc.endSelect();
        	}
        }
		
		notificator.end(aborted);
	}


	/**
	 * With no source catalogs configured every catalog passes. Otherwise the row's catalog is
	 * looked up, which matters when more than 250 catalogs leave the SQL using the filter mode
	 * clause.
	 */
	private boolean isSourceCatalog(int sourceCatalogKey) {
		if (this.dataSettings.getSourceCatalogs().isEmpty()) return true;
		this.tempCatKey.setKatkeyi(sourceCatalogKey);
		return this.dataSettings.getSourceCatalogs().contains(this.tempCatKey);
	}


	/**
	 * An empty target-variant set accepts every variant. The query itself only limits variants to
	 * the target catalog.
	 */
	private boolean isTargetVariant(int targetVariantKey) {
		if (this.dataSettings.getTargetVariants().isEmpty()) return true;
		this.tempVariantKey.setKavkeyi(targetVariantKey);
		return this.dataSettings.getTargetVariants().contains(this.tempVariantKey);
	}


	private String generateQuery() throws ComoException {
		String cmd = null;
		// Selects undeleted target articles in the target catalog's variants that have no
		// undeleted element with protyps other than 2. It then joins source variants sharing their
		// kavkvtkeyi, and the undeleted elements with protyps other than 2 of undeleted source
		// articles. Each source article must share artktykeyi with the target article and match
		// the article key expression.
		cmd ="SELECT $FIELDS$" +
			" FROM art dest_art, kav dest_kav, kav src_kav, aez src_aez, pro src_pro, art src_art" +
			" WHERE dest_art.artkavkeyi IN(SELECT kavkeyi FROM kav WHERE kavkatkeyi = $TARGETCATALOG$)" +
			" AND $TARGETARTICLES$" +
			" AND NOT EXISTS(" +
				" SELECT 1" + 
				" FROM aez dest_aez, pro dest_pro" +
				" WHERE dest_art.artkeyi = dest_aez.aezartkeyi" +
				" AND dest_art.artkavkeyi = dest_aez.aezkavkeyi" +
				" AND dest_aez.aezprokeyi = dest_pro.prokeyi" +
				" AND dest_aez.aezkavkeyi = dest_pro.prokavkeyi" +
				" AND dest_pro.protyps <> 2" +
				" AND (dest_pro.prodels = 0 OR dest_pro.prodels IS NULL)" +
			")" +
			" AND dest_art.artkavkeyi = dest_kav.kavkeyi" +
			" AND dest_kav.kavkvtkeyi = src_kav.kavkvtkeyi" +
			" AND $SOURCECATALOGS$" +
			" AND src_kav.kavkeyi = src_aez.aezkavkeyi" +
			" AND src_aez.aezkavkeyi = src_pro.prokavkeyi" +
			" AND src_aez.aezprokeyi = src_pro.prokeyi" +
			" AND src_aez.aezartkeyi = src_art.artkeyi" +
			" AND src_aez.aezkavkeyi = src_art.artkavkeyi" +
			" AND src_pro.protyps <> 2" +
			" AND (src_pro.prodels = 0 OR src_pro.prodels IS NULL)" +
			" AND dest_art.artktykeyi = src_art.artktykeyi" +
			" AND $ARTICLEKEY$ " +
			" AND " +
			" (dest_art.artdels = 0 or dest_art.artdels IS NULL ) " + 
			" AND  " + 
			" (src_art.artdels = 0 or src_art.artdels IS NULL )" + 
	" ORDER BY dest_art.artkeyi, dest_art.artkavkeyi";
		
		String strFields = "DISTINCT dest_art.artkeyi, dest_art.artkavkeyi, src_pro.prokeyi, src_pro.prokavkeyi, src_pro.prokatkeyi";
		String strTargetCatalog = Integer.toString(this.dataSettings.getTargetCatalog().getKatkeyi());
		
		String strArticleKey = FieldComparisonSql.generateComparisonExpression("src_art","dest_art",this.articleKey);
		// An expression shorter than three characters, such as an empty one, becomes 1=1 so the
		// AND clause stays valid SQL.
		if (strArticleKey.length() < 3) {
			strArticleKey = " 1=1 ";
		}
			
		StringBuilder strTargeArticles = new StringBuilder();
		// One target article gives an equality, 2 to 250 give an IN list, and any other count
		// gives no SQL filter.
		if (this.dataSettings.getTargetArticles().size() == 1) {
			Iterator<Integer> iter = this.dataSettings.getTargetArticles().iterator();
			strTargeArticles.append("dest_art.artkeyi = ");
			strTargeArticles.append(iter.next().toString());
		}
		else if (this.dataSettings.getTargetArticles().size() > 1 && this.dataSettings.getTargetArticles().size() <= 250) {	//filter multiple
			strTargeArticles.append("dest_art.artkeyi IN ");
			String[] inClauses = SqlTools.getInClauses(this.dataSettings.getTargetArticles(), new SqlTools.IntegerDescriptor());
			strTargeArticles.append(inClauses[0]);
		}
		else {
			strTargeArticles.append("1=1");
		}
		
		StringBuilder strSourceCatalogs = new StringBuilder();
		// Same size split as for target articles. With zero or more than 250 source catalogs, a
		// subquery from the catalog filter mode, the catalog type and the target catalog supplies
		// the IN list.
		if (this.dataSettings.getSourceCatalogs().size() == 1) {
			Iterator<KatKeyObj> iter = this.dataSettings.getSourceCatalogs().iterator();
			strSourceCatalogs.append("src_pro.prokatkeyi = ");
			strSourceCatalogs.append(iter.next().getKatkeyi());
		}
		else if (this.dataSettings.getSourceCatalogs().size() > 1 && this.dataSettings.getSourceCatalogs().size() <= 250) {	//filter multiple
			strSourceCatalogs.append("src_pro.prokatkeyi IN ");
			String[] inClauses = SqlTools.getInClauses(this.dataSettings.getSourceCatalogs(), new SqlTools.DataSetKeyDescriptor(KatKeyObj.class));
			strSourceCatalogs.append(inClauses[0]);
		}
		else {
			strSourceCatalogs.append("src_pro.prokatkeyi IN(");
			strSourceCatalogs.append(CatalogFilterModeSql.getFilterClause(this.catalogFilter, this.catalogType, this.dataSettings.getTargetCatalog(), this.dataSettings.isRemoveTargetCatalogFromSourceCatalogs()));
			strSourceCatalogs.append(')');
		}
		
		cmd = StringTools.searchAndReplace(cmd, "$FIELDS$", strFields);
		cmd = StringTools.searchAndReplace(cmd, "$TARGETCATALOG$", strTargetCatalog);
		cmd = StringTools.searchAndReplace(cmd, "$TARGETARTICLES$", strTargeArticles.toString());
		cmd = StringTools.searchAndReplace(cmd, "$SOURCECATALOGS$", strSourceCatalogs.toString());
		cmd = StringTools.searchAndReplace(cmd, "$ARTICLEKEY$", strArticleKey);
		
		return cmd;
	}
	
	
}
