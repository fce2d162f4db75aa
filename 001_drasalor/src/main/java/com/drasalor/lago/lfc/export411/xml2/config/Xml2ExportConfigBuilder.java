/*
 * Works on a private copy of a base export config and decides which catalog variants it exports.
 * The base config's variants are saved at construction. setCatalog switches the catalog, restores
 * those saved variants, then stores what getExportVariants returns. newConfigInstance builds each
 * result from the working config.
 */
package com.drasalor.lago.lfc.export411.xml2.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;

import java.util.ArrayList;
import java.util.List;

public class Xml2ExportConfigBuilder {

	private final SQLAccess sqlAcc;
	private final Xml2ExportConfig config;
	/**
	 * Snapshot of the configured variants, used to reset the list whenever the catalog changes.
	 */
	private final List<KkzKeyObj> baseVariants;
	
	public Xml2ExportConfigBuilder(SQLAccess sqlAcc, Xml2ExportConfig baseConfig) {
		super();
		this.sqlAcc = sqlAcc;
		this.config = new Xml2ExportConfig(baseConfig);
		this.baseVariants = new ArrayList<KkzKeyObj>(this.config.getCatalogVariants());
	}
	
	public List<KkzKeyObj> getExportVariants() throws ComoException {
		
		List<KkzKeyObj> kkzKeyList = this.config.getCatalogVariants();

		// With no configured variants, every kav row of the current catalog is loaded. The
		// variant-type filter is added only for a nonzero type key, so a key of 0 binds just the
		// catalog key and returns all types.
		if(kkzKeyList.isEmpty()) {

			String kavCommand = "SELECT kavkeyi, kavkvtkeyi FROM kav WHERE kavkatkeyi = :1";
			if(this.config.getCatalogVariantType().getKvtkeyi() != 0)
				kavCommand += " AND kavkvtkeyi = :2";
			
			Query<KkzKeyObj> query = new Query<KkzKeyObj>(kavCommand, KkzKeyObj.class, sqlAcc);
			query.bind(0, this.config.getCatalog().getKatkeyi());
			if(this.config.getCatalogVariantType().getKvtkeyi() != 0)
				query.bind(1, this.config.getCatalogVariantType().getKvtkeyi());
			
			kkzKeyList = query.list();
		}
		
		return kkzKeyList;
	}

	public void setCatalog(KatKeyObj catalogKey) throws ComoException {
		this.config.setCatalog(catalogKey);
		// Resetting first matters: otherwise the previous catalog's loaded variants would count as
		// configured and the new catalog would never be queried.
		this.config.setCatalogVariants(new ArrayList<KkzKeyObj>(this.baseVariants));
		this.config.setCatalogVariants(this.getExportVariants());
	}
	
	public Xml2ExportConfig newConfigInstance() {
		return new Xml2ExportConfig(this.config);
	}
}
