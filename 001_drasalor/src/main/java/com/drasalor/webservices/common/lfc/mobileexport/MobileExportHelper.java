/*
 * Creates mobile export jobs for the documents or shops of a set of catalogs, limited to the
 * variant keys given at construction. exportCatalogs queries each catalog's variants with SQL,
 * passes them through the rights checker, and maps each remaining variant to its kvt key. It then
 * keeps the catalog's documents or shops whose key maps into the allowed set and hands them to
 * exportDocuments or exportShops. Those methods load the records in chunks and create one job per
 * record, using the shared job setting and user name. The loader, the job creator and the private
 * queries all work on the one SQLAccess passed in.
 */
package com.drasalor.webservices.common.lfc.mobileexport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ChunkCaller;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.List;

public class MobileExportHelper {

	private SQLAccess sqlAcc;
	private DataSetLoader loader;
	private AutoJobsCreator jobCreator;
	private String userName;
	/**
	 * Null means no variant restriction. Otherwise it holds the kvt keys from the constructor, so
	 * an empty array filters out every document and every master-catalog shop.
	 */
	private IntArray variantKeys;
	private IMasterAccessor masterAccessor;
	private JseKeyObj jobSetting;

	/**
	 * userKey is stored as userName and passed unchanged to every job that is created.
	 */
	public MobileExportHelper(SQLAccess sqlAcc, String userKey, KvtKeyObj[] variantKeys, JseKeyObj jobSetting,
			IMasterAccessor masterAccessor) {
		this.sqlAcc = sqlAcc;
		this.loader = new DataSetLoader(sqlAcc);
		this.jobCreator = new AutoJobsCreator(sqlAcc);
		this.userName = userKey;
		this.masterAccessor = masterAccessor;
		this.jobSetting = jobSetting;
		if (variantKeys != null) {
			this.variantKeys = new IntArray();
			for (KvtKeyObj variantKey : variantKeys) {
				this.variantKeys.add(variantKey.getKvtkeyi());
			}
		} else {
			this.variantKeys = null;
		}
	}

	public void exportCatalogs(KatKeyObj[] catalogKeys, LagoDbObjType dataType) throws ComoException {

		KatData[] catalogs = loader.loadAll(catalogKeys, KatData.class);
		for (KatData catalog : catalogs) {
			KatKeyObj catalogKey = catalog.createKeyObj();
			// A fresh map is built per catalog, from kav key to kvt key, for the variants left
			// after the rights filter.
			KeyMapper kvtMapper = new KeyMapper();
			KavKeyObj[] theVariants = this.getVariantsOfCatalog(catalogKey);
			// filter variants according rights
			theVariants = masterAccessor.getRightsChecker().getAccessibleKavs(theVariants);
			KavData[] variantsData = loader.loadAll(theVariants, KavData.class);
			for (KavData variant : variantsData) {
				kvtMapper.add(variant.getKavkeyi(), variant.getKavkvtkeyi());
			}
			// For any other dataType, the variants are loaded but no job is created.
			if (dataType.equals(LagoDbObjType.DBOBJTYPE_DOK)) {
				List<DokKeyObj> documentKeys = new ArrayList<DokKeyObj>();

				DokKeyObj[] theDokKeys = this.getDocumentsOfCatalog(catalogKey);
				// filter documents according variant keys
				for (DokKeyObj documentKey : theDokKeys) {
					// A document whose variant was removed by the rights filter maps to null and
					// is skipped even when variantKeys is null. For example, with variants {10→3}
					// and variantKeys {3}, a document on kav 10 is kept and one on kav 11 is
					// dropped.
					Integer catVar = kvtMapper.map(documentKey.getDokkavkeyi());
					if (catVar != null
							&& ((variantKeys == null) || (variantKeys != null && variantKeys.contains(catVar)))) {
						documentKeys.add(documentKey);
					}
				}

				this.exportDocuments(documentKeys);
			} else if (dataType.equals(LagoDbObjType.DBOBJTYPE_SHOP)) {
				List<ShoKeyObj> shopKeys = new ArrayList<ShoKeyObj>();
				ShoData[] theShopKeys = getShopsOfCatalog(catalogKey);
				// filter shops according variant keys
				for (ShoData shopKey : theShopKeys) {
					// Master-catalog shops carry a kav key, which the query's first branch
					// matched, so it is mapped to a kvt key before the check.
					if (shopKey.getShomtys() == ShomtysEnum.MASTER_CATALOG.value) {
						Integer catVar = kvtMapper.map(shopKey.getShovarkeyi());
						if (catVar != null
								&& ((variantKeys == null) || (variantKeys != null && variantKeys.contains(catVar)))) {
							shopKeys.add(shopKey.createKeyObj());
						}
					} else if ((variantKeys == null) || variantKeys.contains(shopKey.getShovarkeyi())) {
						shopKeys.add(shopKey.createKeyObj());
					}
				}
				this.exportShops(shopKeys);
			}
		}
	}

	public void exportDocuments(List<DokKeyObj> documentKeys) throws ComoException {

		// The keys are handed to work in chunks of up to 250, so each loadAll call receives a
		// bounded array.
		new ChunkCaller<DokKeyObj>(documentKeys, 250) {

			@Override
			protected void work(List<DokKeyObj> chunk) throws ComoException {

				DokData[] documents = loader.loadAll(chunk.toArray(new DokKeyObj[chunk.size()]), DokData.class);

				for (DokData document : documents) {
					// Each loaded document yields one job, built from its dva key and its kav key.
					jobCreator.newLagoMobileExportJob(new DvaKeyObj(document.getDokdvakeyi()),
							new KavKeyObj(document.getDokkavkeyi()), jobSetting, userName);
				}
			}
		}.call();

	}

	public void exportShops(List<ShoKeyObj> shopKeys) throws ComoException {

		new ChunkCaller<ShoKeyObj>(shopKeys, 250) {

			@Override
			protected void work(List<ShoKeyObj> chunk) throws ComoException {

				ShoData[] shops = loader.loadAll(chunk.toArray(new ShoKeyObj[chunk.size()]), ShoData.class);

				for (ShoData shop : shops) {
					// Each loaded shop yields one shop export job.
					jobCreator.newLagoMobileShopExportJob(shop.createKeyObj(), jobSetting, userName);
				}
			}
		}.call();

	}

	private KavKeyObj[] getVariantsOfCatalog(KatKeyObj katKey) throws ComoException {

		String command = "SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1";
		sqlAcc.compile(command);
		// Bind index 0 fills placeholder :1, and the same pattern holds in the other queries.
		sqlAcc.bind(0, katKey.getKatkeyi());
		sqlAcc.execute();
		List<KavKeyObj> kavList = new ArrayList<KavKeyObj>();

		while (sqlAcc.fetch()) {
			kavList.add(new KavKeyObj(sqlAcc.getLongValue(0)));
		}

		return kavList.toArray(new KavKeyObj[kavList.size()]);
	}

	private DokKeyObj[] getDocumentsOfCatalog(KatKeyObj katKey) throws ComoException {

		String command = "SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkatkeyi = :1";
		sqlAcc.compile(command);
		sqlAcc.bind(0, katKey.getKatkeyi());
		sqlAcc.execute();
		List<DokKeyObj> dokList = new ArrayList<DokKeyObj>();

		while (sqlAcc.fetch()) {
			dokList.add(new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
		}

		return dokList.toArray(new DokKeyObj[dokList.size()]);
	}

	private ShoData[] getShopsOfCatalog(KatKeyObj katKey) throws ComoException {
		// Unions the master-catalog shops whose variant key is one of the catalog's kav keys with
		// the master-cattype shops whose variant key is one of the catalog's kvt keys. Both
		// branches keep only shops whose shoshokeyi is 0 or NULL, and :1 appears twice but is
		// bound once.
		String command =
				"SELECT shokeyi, shovarkeyi, shomtys " +
						"FROM sho " +
						"WHERE shovarkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 ) AND shomtys=:2 AND ( shoshokeyi = 0 OR shoshokeyi IS NULL ) " +
						" UNION " +
						"SELECT shokeyi, shovarkeyi, shomtys " +
						"FROM sho " +
						"WHERE shovarkeyi IN (SELECT DISTINCT kavkvtkeyi FROM kav WHERE kavkatkeyi = :1) AND shomtys=:3 AND ( shoshokeyi = 0 OR shoshokeyi IS NULL ) ";

		sqlAcc.compile(command);
		sqlAcc.bind(0, katKey.getKatkeyi());
		sqlAcc.bind(1, ShomtysEnum.MASTER_CATALOG.value);
		sqlAcc.bind(2, ShomtysEnum.MASTER_CATTYPE.value);
		sqlAcc.execute();
		List<ShoData> shoList = new ArrayList<ShoData>();

		while (sqlAcc.fetch()) {
			ShoData shoData = new ShoData();
			shoData.setShokeyi(sqlAcc.getLongValue(0));
			shoData.setShovarkeyi(sqlAcc.getLongValue(1));
			// The type value is read as a long and narrowed to short to fit the ShoData field used
			// in the comparisons above.
			shoData.setShomtys((short) sqlAcc.getLongValue(2));

			shoList.add(shoData);
		}

		return shoList.toArray(new ShoData[shoList.size()]);
	}
}
