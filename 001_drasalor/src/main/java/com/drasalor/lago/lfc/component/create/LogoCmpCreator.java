package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.component.ComponentName;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * {@link ComponentCreator2.IComponentCreator} implementation for creating {@link ComponentTypeEnum#TYPE_LOGO}
 * components.
 * 
 */
class LogoCmpCreator implements ComponentCreator2.IComponentCreator {

	private final SQLAccess sqlAcc;

	/**
	 * Must be an LvaKeyObj or an LgoKeyObj. Any other key type is treated as a logo variant and
	 * fails on the cast in addComponent; insert() then reports that as a ComoException.
	 */
	private final DataSetKey contentKey;

	private final KavKeyObj[] catalogVariants;

	private final KomData component;

	private final ComponentCreatorTools cmpCreatorTool;

	private final ComponentName cmpNameGenerator;

	private final boolean isLogoWithoutVariant;

	/**
	 * Filled only for logo-variant content. It maps each created component key to the logo variant
	 * loaded for its catalog variant.
	 */
	private HashMap<KomKeyObj, LvaKeyObj> logoVariants;

	/**
	 * Creates a new component creator for content of type {@link ComponentTypeEnum#TYPE_LOGO}.
	 * 
	 * @param sqlAcc
	 *            The {@link SQLAccess}. If no transaction is active, {@link #insert()} opens its own.
	 * @param contentKey
	 *            The {@link LvaKeyObj logo-variant-key} or {@link LgoKeyObj logo-key} of the
	 *            content-logo.
	 * @param catalogVariants
	 *            The {@link KavKeyObj catalog variants} for the new component(s). May be <code>null</code>.
	 * @param component
	 *            The {@link KomData component-data} for the new component(s).
	 */
	public LogoCmpCreator(SQLAccess sqlAcc, DataSetKey contentKey, KavKeyObj[] catalogVariants,
			KomData component) {
		this.sqlAcc = sqlAcc;
		this.contentKey = contentKey;
		this.catalogVariants = catalogVariants;
		this.component = component;

		this.cmpCreatorTool = new ComponentCreatorTools(this.sqlAcc);
		this.cmpNameGenerator = new ComponentName(this.sqlAcc, component.getKomprokeyi());

		if (this.contentKey instanceof LgoKeyObj) {
			this.isLogoWithoutVariant = true;
		} else {
			this.isLogoWithoutVariant = false;
		}
		logoVariants = new LinkedHashMap<KomKeyObj, LvaKeyObj>();
	}

	/**
	 * Creates a component for a content which must be of type {@link LvaKeyObj} or
	 * {@link LgoKeyObj}. If the key is of type {@link LvaKeyObj logo-variant} then a logo-variant component will be
	 * created. Otherwise (contentKey is {@link LgoKeyObj logo-key}) a logo-variant-less component is created. <b>The
	 * same content is distributed on multiple catalog-variants</b>
	 * 
	 * @return The inserted components.
	 * @throws ComoException
	 *             if the components could not be created.
	 */
	@Override
	public KomData[] insert() throws ComoException {
		logoVariants.clear();

		KomData[] result = null;
		// A transaction is only begun, committed or rolled back here if none was active. Inside a
		// caller's transaction, commit and rollback remain the caller's job, even when this method
		// fails.
		boolean openedTransaction = false;
		try {
			if (sqlAcc.isInTransaction() == false) {
				sqlAcc.beginWork();
				openedTransaction = true;
			}

			result = insertImp();

			if (openedTransaction) {
				// Cleared before commit, so a failing commit is not followed by a rollback attempt
				// in the catch block.
				openedTransaction = false;
				sqlAcc.commit();
			}
		} catch (Throwable error) {
			if (openedTransaction) {
				try {
					// A failing rollback is swallowed, so the caller sees the original error
					// rather than the rollback error.
					openedTransaction = false;
					sqlAcc.rollBack();
				} catch (Exception e) {// ignored, the original error is rethrown below
				}
			}

			if (error instanceof ComoException) {
				throw (ComoException) error;
			} else {
				throw new ComoException("Error while creating (LGO, LVA) component", ErrorType.SERVICES_INTERNAL_ERROR,
						error);
			}
		}

		return result != null ? result : new KomData[0];
	}

	private KomData[] insertImp() throws ComoException {
		List<KomData> createdCmps = new ArrayList<KomData>();

		KomData cmp = new KomData(component);
		short mFreeNumber = cmpCreatorTool.getFreeCmpNumber(component.getKomprokeyi());
		boolean allocateNewKey = true;

		if (catalogVariants == null || catalogVariants.length == 0) {
			// insert only a single component
			createdCmps.add(addComponent(cmp, 0, mFreeNumber, allocateNewKey));// zero catalog variant
		} else {
			// insert components for all variants
			int catalogVariant = catalogVariants[0].getKavkeyi();
			createdCmps.add(addComponent(cmp, catalogVariant, mFreeNumber, allocateNewKey));
			// Read after the first insert. Later variants reuse this komkeyi and differ only in
			// their catalog variant.
			int firstKomKeyi = cmp.getKomkeyi();

			allocateNewKey = false;
			for (int i = 1; i < catalogVariants.length; i++) {
				catalogVariant = catalogVariants[i].getKavkeyi();
				KomData cmpNext = new KomData(cmp);
				// complete KEY from the main KOMeponent
				cmpNext.setKomkeyi(firstKomKeyi);
				// Without this reset, cmpNext would start from the name already derived for the
				// first variant.
				cmpNext.setKombezc(component.getKombezc()); // reset name. If a new component is created then it copies
															// the original name
				createdCmps.add(addComponent(cmpNext, catalogVariant, mFreeNumber, allocateNewKey));
			}
		}

		// Decided once, from the first component: only placed components with a document key get
		// z-order rows.
		final boolean isInsertZOrder = createdCmps.get(0).getKomplas() == ComponentPlacementStatusEnum.Placed.value
				&& cmp.getKomdokkeyi() != 0;

		for (int i = 0; i < createdCmps.size(); i++) {
			KomData cmpData = createdCmps.get(i);
			LvaKeyObj lvaKey = null;
			if (isLogoWithoutVariant) {
				// Components without a logo variant get only a blob with variant key 0. No
				// thumbnail or BVW row is written for them.
				cmpCreatorTool.insertBlo(((LgoKeyObj) contentKey).getLgokeyi(), BlobTypeEnum.BLOB_LVALAO, 0, cmpData);
			} else {
				// Expected to be present, because addComponent stores an entry for every
				// logo-variant component under this key.
				lvaKey = logoVariants.get(cmpData.createKeyObj());
				int lvakvtKeyi = lvaKey.getLvakvtkeyi();
				int lvakeyi = lvaKey.getLvakeyi();

				cmpCreatorTool.insertBlo(lvakeyi, BlobTypeEnum.BLOB_LVALAO, lvakvtKeyi, cmpData);
				cmpCreatorTool.insertThn(lvakeyi, ThumbtypEnum.THN_PRINTLOGO, lvakvtKeyi, cmpData);
				cmpCreatorTool.insertBvw(lvakeyi, MediaUsageTypeEnum.BVW_LVA, lvakvtKeyi, cmpData);
			}
		
			if (isInsertZOrder) {
				cmpCreatorTool.insertZOrder(cmpData);
			}
		}

		return createdCmps.toArray(new KomData[createdCmps.size()]);
	}

	/**
	 * Adds a component for a given catalog variant.
	 * 
	 * @param cmp
	 *            The component to add.
	 * @param catalogVariant
	 *            The catalog variant (KContent.KOMkavKeyi) for which the component should be added.
	 * @param mFreeNumber
	 *            The number which should be used for the new component.
	 * @param allocateNewKey
	 *            Defines if a new (true) key should be generated or if an existing key should be reused.
	 * @return The new component inserted into the database.
	 * @throws ComoException
	 */
	private KomData addComponent(KomData cmp, int catalogVariant, short mFreeNumber, boolean allocateNewKey)
			throws ComoException {
		// Stays an empty instance for logo-only content, where it is neither read nor stored.
		LvaData lvaData = new LvaData();
		String name = cmpNameGenerator.determineName(catalogVariant, cmp.getKombezc());
		cmp.setKombezc(name);

		cmp.setKomkavkeyi(catalogVariant);
		cmp.setKomnums(mFreeNumber);
		
		cmp.setKomtyps(ComponentTypeEnum.TYPE_LOGO.value);
		// Logo fields: lf1 is the logo variant key (0 without a variant), lf2 the logo key, lf3
		// always 0. Logo variant 12 of logo 5 gives lf1=12, lf2=5.
		cmp.setKomlf3i(0);
		if (isLogoWithoutVariant) {
			cmp.setKomlf1i(0);
			cmp.setKomlf2i(((LgoKeyObj) contentKey).getLgokeyi());
		} else {
			cmp.setKomlf1i(((LvaKeyObj) contentKey).getLvakeyi());
			// The logo variant is loaded per catalog variant and also sets the size. Logo-only
			// components keep the size passed in.
			lvaData = cmpCreatorTool.getLva(((LvaKeyObj) contentKey).getLvakeyi(), catalogVariant);
			cmp.setKomlf2i(lvaData.getLvalgokeyi());			
			cmpCreatorTool.setSize(cmp, lvaData);
		}

		DataHandler.insRow(cmp, sqlAcc, allocateNewKey);
		if (!isLogoWithoutVariant) {
			// The key is taken after insRow, so it includes any allocated key that insertImp later
			// looks up.
			logoVariants.put(cmp.createKeyObj(), lvaData.createKeyObj());
		}
		return cmp;
	}
}
