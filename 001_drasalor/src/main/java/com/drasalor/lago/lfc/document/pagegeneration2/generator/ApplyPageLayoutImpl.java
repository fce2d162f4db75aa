/*
 * Applies page layouts to a set of documents and writes the result back to the database.
 * applyPageLayout reduces the input to document and variant keys and reads the catalog type of the
 * first variant. It then loads each distinct document into one LayoutModel, runs PageLayoutApplier
 * for each document key, and finally builds LayoutData from the model and stores it with
 * LayoutUpdater. The model is the state shared by these steps: the apply step changes it in memory
 * and updateLayout persists it, so the order of calls matters. The createRasterFieldAdjustments
 * flag must be set before applyPageLayout for it to take effect.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.generator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutSettings;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.LayoutLoader;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutApplier;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutSettings;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.layout.save.LayoutUpdater;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplyPageLayoutImpl {

	private final IMasterDataAccessor masterDataAccessor;

	private final SQLAccess sqlAcc;

	/**
	 * Copied into PageLayoutSettings in applyPageLayoutImpl; it is false unless the setter is
	 * called.
	 */
	private boolean createRasterFieldAdjustments;

	public ApplyPageLayoutImpl(IMasterDataAccessor masterDataAccessor, SQLAccess sqlAcc) {
		this.masterDataAccessor = masterDataAccessor;
		this.sqlAcc = sqlAcc;
	}

	public boolean isCreateRasterFieldAdjustments() {
		return createRasterFieldAdjustments;
	}

	public void setCreateRasterFieldAdjustments(boolean createRasterFieldAdjustments) {
		this.createRasterFieldAdjustments = createRasterFieldAdjustments;
	}

	private int[] getUniqueDocKeys(DokKeyObj[] dokKeys) {
		IntArray keys = new IntArray();

		for (int i = 0; i < dokKeys.length; i++) {
			keys.addUni(dokKeys[i].getDokkeyi());
		}

		return keys.getArray();
	}

	/**
	 * Wraps the dokkavkeyi values gathered with addUni in KavKeyObj instances. The first entry of
	 * the result supplies the catalog type and the cluster lookup in applyPageLayout.
	 */
	private KavKeyObj[] getUniqueKavKeys(DokKeyObj[] dokKeys) {
		int i = 0;
		IntArray keys = new IntArray();
		KavKeyObj[] retKavKeys = null;

		for (i = 0; i < dokKeys.length; i++) {
			keys.addUni(dokKeys[i].getDokkavkeyi());
		}

		retKavKeys = new KavKeyObj[keys.size()];
		for (i = 0; i < keys.size(); i++) {
			retKavKeys[i] = new KavKeyObj(keys.get(i));
		}

		return retKavKeys;
	}

	/**
	 * documentKeys must hold at least one key. With an empty array, kavKeys[0] fails with an index
	 * error before any database work.
	 */
	public SynchronizeChangeLog applyPageLayout( String userName, String appName, DokKeyObj[] documentKeys,
			boolean forceElementlayoutApplication, boolean forceAssignRasterfieldElementlayouts) throws ComoException {

		LayoutModel model = null;
		int[] docKeys = null;
		KavKeyObj[] kavKeys = null;
		SynchronizeChangeLog changeLog = null;
		KtyKeyObj catalogType = null;

		docKeys = getUniqueDocKeys(documentKeys);
		kavKeys = getUniqueKavKeys(documentKeys);
		// Only the first variant decides the catalog type used for the whole model.
		catalogType = getCatalogTypeKey(kavKeys[0]);

		model = getLayoutModel(catalogType, documentKeys);

		applyPageLayoutImpl(model, userName, docKeys, kavKeys, forceElementlayoutApplication,
				forceAssignRasterfieldElementlayouts);

		// Layout data is written after every document has been laid out, so the updater sees the
		// final model.
		changeLog = updateLayout(model, userName, appName);

		return changeLog;
	}

	/**
	 * Returns null when no kat/kav row matches, since ktyKeyObj is created only after a successful
	 * fetch.
	 */
	private KtyKeyObj getCatalogTypeKey(KavKeyObj kavKey) throws ComoException {
		SafeGuard.notNull(kavKey, "The catalog variant key must be specified");

		int key = 0;
		KtyKeyObj ktyKeyObj = null;
		String sqlCmd = "SELECT katktykeyi FROM kat, kav WHERE katkeyi = kavkatkeyi AND kavkeyi = :1";

		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, kavKey.getKavkeyi());
		sqlAcc.execute();

		if (sqlAcc.fetch()) {
			key = sqlAcc.getLongValue(0);
			ktyKeyObj = new KtyKeyObj(key);
		}

		sqlAcc.endSelect();

		return ktyKeyObj;
	}

	private LayoutModel getLayoutModel(KtyKeyObj catalogType, DokKeyObj[] documentKeys) throws ComoException {
		PlaceholderDataProviderCursorFactory placeholderDataProvider = new PlaceholderDataProviderCursorFactory(
				new LfcSqlAccessFactory(sqlAcc));

		LayoutModelDataProvider dataProvider = new LayoutModelDataProvider(masterDataAccessor, sqlAcc,
				placeholderDataProvider);
		LayoutModel model = new LayoutModel(dataProvider, catalogType);

		LayoutLoader docLoader = LayoutLoader.newApplianceLoader(sqlAcc);

		// populate the model
		DefaultModelPopulator modelPopulator = new DefaultModelPopulator( model );
		// The HashSet tracks dokkeyi values, so a document listed twice, for example under two
		// variants, is loaded only once; add returns false for a repeat.
		Set<Integer> handledKeys = new HashSet<>();
		for ( DokKeyObj documentKey : documentKeys) {
			// skip already handled document keys
			if ( handledKeys.add(documentKey.getDokkeyi()) ) {
				// loads all document elements for the universal model
				List <DataSet> datas = docLoader.load(documentKey);

				// Every document is added to the same model, so the later apply and save steps
				// cover them all together.
				modelPopulator.add( datas );
			}
		}

		return model;
	}

	private PageLayoutSettings
			getSettings( IAccessor accessor, boolean forceElementlayoutApplication,
					boolean forceAssignRasterfieldElementlayouts) throws ComoException {
		// The three configuration flags are read from the LAGO/Layout section with false as their
		// default.
		boolean applyRasterFieldOrder = accessor.getBooleanValue("LAGO", "Layout", "ApplyRasterFieldOrder", false);

		boolean skipIncompleteElementBundles =
				accessor.getBooleanValue("LAGO", "Layout", "SkipIncompleteElementBundles", false);

		boolean globalPlacementRules = accessor.getBooleanValue("LAGO","Layout", "GlobalElementPlacementRules", false);

		PageLayoutSettings settings = new PageLayoutSettings(ElementLayoutSettings.getSettings(accessor), applyRasterFieldOrder,
				skipIncompleteElementBundles);

		// The two force flags come from the caller, not from the configuration.
		settings.setForceApplyElementLayout(forceElementlayoutApplication);
		settings.setForceAssignElementLayout(forceAssignRasterfieldElementlayouts);
		settings.setGlobalPlacementRules(globalPlacementRules);

		return settings;
	}

	private void applyPageLayoutImpl( LayoutModel model, String userName, int[] documentKeys, KavKeyObj[] kavKeys,
			boolean forceElementlayoutApplication, boolean forceAssignRasterfieldElementlayouts ) throws ComoException {

		ILayoutModelDataProvider dataProvider = model.getDataProvider();
		// The cluster, and with it the configuration accessor, is taken from the first document
		// key paired with the first variant key. Every document is then processed with these
		// settings.
		DokKeyObj documentKey = new DokKeyObj( documentKeys[0], kavKeys[0].getKavkeyi());
		CltKeyObj clusterKey = dataProvider.getDocumentCluster(documentKey);
		IAccessor accessor = masterDataAccessor.getClusterCentralConfigAccessor(clusterKey, true);

		PageLayoutApplier applier = new PageLayoutApplier(model);

		PageLayoutSettings settings = getSettings(accessor, forceElementlayoutApplication,
				forceAssignRasterfieldElementlayouts);
		// Set here because getSettings does not handle this flag.
		settings.setCreateRasterFieldAdjustments(createRasterFieldAdjustments);

		for ( int dokKey : documentKeys ) {
			// Each call receives the full list of variant keys and the same settings object.
			applier.apply(dokKey, kavKeys, null, settings, userName);
		}
	}

	private SynchronizeChangeLog updateLayout( LayoutModel model, String userName, String appName) throws ComoException {
		LayoutDataBuilder builder = new LayoutDataBuilder( model );

		builder.prepareSaveDocument();

		LayoutData layoutData = builder.build();

		LayoutUpdater updater = new LayoutUpdater(sqlAcc, userName, appName, true, masterDataAccessor);
		updater.setComponentCreatorTools(new ComponentCreatorTools(sqlAcc));
		SynchronizeChangeLog changeLog = updater.update(layoutData);
		// A null change log from the updater is replaced by an empty one, so callers never receive
		// null.
		return changeLog != null ? changeLog : new SynchronizeChangeLog();
	}

}
