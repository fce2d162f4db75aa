package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.ImageComponentBlob;
import com.drasalor.lago.lfc.component.image.LfcImageInfo;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.Pict2BoxEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

/**
 * The Class ComponentImageUpdater.
 */
public class ComponentImageUpdater {

	/** The sql acc. */
	private final SQLAccess sqlAcc;

	/** The original component. */
	private final KomData originalComponent;

	/** The edited component. */
	private KomData editedComponent; // configured for storage in database

	/** The image key. */
	private final BldKeyObj imageKey;

	/** Indicates whether the component should be named like the linked image. */
	private boolean isRenameComponent = false;

	/** The cmp updater. */
	private final ComponentUpdater cmpUpdater;

	/** The user name. */
	private final String userName;

	/**
	 * Instantiates a new component image updater.
	 * 
	 * @param sqlAcc
	 *            the sql acc
	 * @param orginalComponent
	 *            the original component
	 * @param imageKey
	 *            the new image key
	 * @param userName
	 *            the user name
	 */
	public ComponentImageUpdater(SQLAccess sqlAcc, KomData orginalComponent, BldKeyObj imageKey,
	        String userName) {
		// The other constructor must set the same fields; isRenameComponent stays false here, so
		// the component keeps its name.
		this.sqlAcc = sqlAcc;
		this.cmpUpdater = new ComponentUpdater(this.sqlAcc);
		this.originalComponent = orginalComponent;
		// The edited KomData is built from the original, so unchanged fields carry over. The
		// original stays as the baseline for the update and for the DELETE statements keyed by the
		// old image.
		this.editedComponent = new KomData(this.originalComponent);
		this.imageKey = imageKey;
		this.userName = userName;
	}

	/**
	 * Instantiates a new component image updater.
	 * 
	 * @param sqlAcc
	 *            the sql acc
	 * @param orginalComponent
	 *            the original component
	 * @param imageKey
	 *            the new image key
	 * @param isRenameCmp
	 *            the is rename cmp
	 * @param userName
	 *            the user name
	 */
	public ComponentImageUpdater(SQLAccess sqlAcc, KomData orginalComponent, BldKeyObj imageKey,
	        boolean isRenameCmp, String userName) {
		this.sqlAcc = sqlAcc;
		this.cmpUpdater = new ComponentUpdater(this.sqlAcc);
		this.originalComponent = orginalComponent;
		this.editedComponent = new KomData(this.originalComponent);
		this.imageKey = imageKey;
		this.isRenameComponent = isRenameCmp;
		this.userName = userName;
	}

	/**
	 * Gets the edited component.
	 * 
	 * @return the edited component
	 */
	public KomData getEditedComponent() {
		return this.editedComponent;
	}

	/**
	 * Replace image.
	 * 
	 * @throws ComoException
	 *             the como exception
	 */
	public void replaceImage() throws ComoException {
		// Nothing to do if the component already links this image: nothing is written and no
		// transaction is opened.
		if (this.originalComponent.getKomlf1i() == this.imageKey.getBldkeyi()) {
			return;
		}

		// The transaction is committed or rolled back only if it was opened here. A transaction
		// the caller already holds is left for the caller to finish.
		boolean bOpenedTransaction = false;

		try {
			// ensure that update runs in database transaction
			if (!this.sqlAcc.isInTransaction()) {
				this.sqlAcc.beginWork();
				bOpenedTransaction = true;
			}

			this.updateImpl();

			if (bOpenedTransaction) {
				// The flag is cleared before commit, so a failing commit is not followed by a
				// rollback attempt in the catch block.
				bOpenedTransaction = false;
				this.sqlAcc.commit();
			}
		} catch (Exception e) {
			// roll back the transaction opened here
			if (bOpenedTransaction) {
				try {
					this.sqlAcc.rollBack();
				} catch (Exception e2) {
					// A failing rollback is only logged, so the original exception is the one that
					// propagates.
					Logger.APPLICATION.error(e2);
				}
			}
			// A ComoException passes through unchanged. Any other exception is wrapped below.
			if (e instanceof ComoException) {
				throw (ComoException) e;
			}

			// rethrow exception
			throw new ComoException("Update image component failed",
			        ErrorType.SERVICES_INTERNAL_ERROR, e);
		}
	}

	/**
	 * Do update.
	 * 
	 * @throws ComoException
	 *             the como exception
	 */
	private void updateImpl() throws ComoException {

		// set new image
		this.editedComponent.setKomlf1i(this.imageKey.getBldkeyi());

		// set name of the editing user
		this.editedComponent.setKomnlbc(this.userName);

		// set modification date
		this.editedComponent.setKomdlad(this.sqlAcc.getCurrentDate());

		// With renaming on, the name comes from the image and falls back to the current name if
		// the image row is missing.
		if (this.isRenameComponent) {
			this.editedComponent.setKombezc(this.getNewComponentName());
		}

		IxLayObj layObj = this.getLayoutObject();

		// If an image was linked before, the stored layout content is kept and only the image is
		// swapped. Otherwise the blob is built from scratch using the component's width, height
		// and the scaling taken from komlf3i.
		if (this.originalComponent.getKomlf1i() != 0) {
			layObj.setImage(this.imageKey);
		} else {
			// original component has no linked image
			// init layout object
			IImageInfo imageInfo = LfcImageInfo.createInfo(this.sqlAcc, this.imageKey);
			Pict2BoxEnum scaling = Pict2BoxEnum.getEnum(this.originalComponent.getKomlf3i());
			ImageComponentBlob.initImageBlob(layObj, this.imageKey, imageInfo,
			        Fixed.fixValue2Float(this.originalComponent.getKomwidi()),
			        Fixed.fixValue2Float(this.originalComponent.getKomheii()), scaling);
		}

		// update component
		Component orginalCmp = new Component();
		orginalCmp.setComponentData(this.originalComponent);
		Component editedCmp = new Component();
		editedCmp.setComponentData(this.editedComponent);

		// The checksum is taken after the layout object is changed, so the component row matches
		// the blob that updateBlo writes.
		this.editedComponent.setKomchki(layObj.getChecksum());

		// The component row is written first. The dependent tables below delete by the original
		// keys and old image, then insert by the edited keys and new image.
		this.cmpUpdater.setComponent(orginalCmp, editedCmp, ComponentScope.allScopes);
		this.cmpUpdater.update();
		// The data is taken back from editedCmp after the update, so later steps and
		// getEditedComponent() use what the updater left there.
		this.editedComponent = editedCmp.getComponentData();

		// update component realted tables
		this.updateBlo(layObj);
		this.updateThn();
		this.updateBvw();
		this.updateBoz();
	}

	/**
	 * Gets the layout object.
	 * 
	 * @return the layout object
	 * @throws ComoException
	 *             the como exception
	 */
	private IxLayObj getLayoutObject() throws ComoException {
		// query blo for component
		BloData blobdata = new BloData();
		blobdata.setBloobjkeyi(this.originalComponent.getKomkeyi());
		blobdata.setBlokavkeyi(this.originalComponent.getKomkavkeyi());
		blobdata.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
		// If there is no KOMKOM blo row, or its blob is null or empty, an empty layout object is
		// returned.
		IxLayObj layObj = BlobFactory.getInstance().createLayoutObject();
		// load blo of component
		if (DataHandler.selRow(blobdata, this.sqlAcc)
		        && (blobdata.getBloblob() != null)
		        && (blobdata.getBloblob().length > 0)) {
			layObj.setContent(blobdata.getBloblob());
		}
		return layObj;
	}

	/**
	 * Gets the name of the new image, or the original component name if the image is not found.
	 * 
	 * @return the new component name
	 * @throws ComoException
	 *             the como exception
	 */
	private String getNewComponentName() throws ComoException {
		String newName = this.originalComponent.getKombezc();
		boolean isFound = false;

		String sqlCmd = "SELECT bldbezc FROM bld where bldkeyi = :1";
		this.sqlAcc.compile(sqlCmd);
		this.sqlAcc.bind(0, this.imageKey.getBldkeyi());
		this.sqlAcc.execute();
		// Only the first row is used. With no row the original component name is kept.
		while (this.sqlAcc.fetch() && !isFound) {
			newName = this.sqlAcc.getStringValue(0);
			isFound = true;
		}
		this.sqlAcc.endSelect();

		return newName;
	}

	/**
	 * Update blo.
	 * 
	 * @param layObj
	 *            the lay obj
	 * @throws ComoException
	 *             the como exception
	 */
	private void updateBlo(IxLayObj layObj) throws ComoException {
		// remove old blo of component
		this.sqlAcc.compile("DELETE FROM blo WHERE bloobjkeyi = :1 AND blokavkeyi = :2 AND blotyps = :3 ");
		this.sqlAcc.bind(0, this.originalComponent.getKomkeyi());
		this.sqlAcc.bind(1, this.originalComponent.getKomkavkeyi());
		this.sqlAcc.bind(2, BlobTypeEnum.BLOB_KOMKOM.value);
		this.sqlAcc.execute();

		// add new blo of component
		byte[] content = layObj.getContent();
		BloData blodata = new BloData();
		blodata.setBloblob(content);
		blodata.setBloobjkeyi(this.editedComponent.getKomkeyi());
		blodata.setBlokavkeyi(this.editedComponent.getKomkavkeyi());
		blodata.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
		try {
			DataHandler.insRow(blodata, this.sqlAcc, false);
		} catch (ComoException e) {
			// an already existing blo is accepted
			if (e.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
				throw e;
			}
		}
	}

	/**
	 * Update thn.
	 * 
	 * @throws ComoException
	 *             the como exception
	 */
	private void updateThn() throws ComoException {
		// remove old thumbnails of component
		this.sqlAcc.compile("DELETE FROM thn WHERE thnobjkeyi = :1 AND thnkavkeyi = :2 AND thntyps = :3 ");
		this.sqlAcc.bind(0, this.originalComponent.getKomkeyi());
		this.sqlAcc.bind(1, this.originalComponent.getKomkavkeyi());
		this.sqlAcc.bind(2, ThumbtypEnum.THN_KOM.value);
		this.sqlAcc.execute();

		// Image key 0 means no image: only the old thumbnail is removed and none is added.
		if (this.imageKey.getBldkeyi() != 0) {
			AssetFileTools tools = new AssetFileTools(this.sqlAcc);
			BidKeyObj bidKey = tools.getAssetFile(this.imageKey);
			// The component thumbnail is a copy of the image's asset-file thumbnail (THN_BLD,
			// third key 0), retyped as THN_KOM.
			ThnKeyObj thnKey = new ThnKeyObj(bidKey.getBidkeyi(), ThumbtypEnum.THN_BLD.value, 0);

			DataSetLoader daoService = new DataSetLoader(this.sqlAcc);

			DataSet mdataSet = daoService.load(thnKey);
			// If the image has no thumbnail, the component is left without one.
			if (mdataSet != null) {
				ThnData thnD = (ThnData) mdataSet;
				ThnData cmpThndata = thnD.clone();
				cmpThndata.setThnobjkeyi(this.editedComponent.getKomkeyi());
				cmpThndata.setThnkavkeyi(this.editedComponent.getKomkavkeyi());
				cmpThndata.setThntyps(ThumbtypEnum.THN_KOM.value);

				// add new thumbnails of component
				try {
					DataHandler.insRow(cmpThndata, this.sqlAcc, true);
				} catch (ComoException e) {
					// an already existing thn is accepted
					if (e.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
						throw e;
					}
				}
			}
		}

	}

	/**
	 * Update bvw.
	 * 
	 * @throws ComoException
	 *             the como exception
	 */
	private void updateBvw() throws ComoException {
		// remove old bvw of component
		this.sqlAcc.compile("DELETE FROM bvw WHERE bvwobjkeyi = :1 AND bvwtyps = :2 AND bvwkavkeyi = :3 AND bvwbldkeyi = :4");
		this.sqlAcc.bind(0, this.originalComponent.getKomkeyi());
		this.sqlAcc.bind(1, MediaUsageTypeEnum.BVW_KOM.value);
		this.sqlAcc.bind(2, this.originalComponent.getKomkavkeyi());
		// Only the usage row of the old image is deleted. Rows for other images stay.
		this.sqlAcc.bind(3, this.originalComponent.getKomlf1i());
		this.sqlAcc.execute();

		if (this.imageKey.getBldkeyi() != 0) {
			// add new bvw of component
			String sqlCmd = "INSERT INTO bvw(bvwobjkeyi, bvwtyps, bvwkavkeyi, bvwbldkeyi) VALUES ( :1, :2, :3, :4 )";
			this.sqlAcc.compile(sqlCmd);

			this.sqlAcc.bind(0, this.editedComponent.getKomkeyi());
			this.sqlAcc.bind(1, MediaUsageTypeEnum.BVW_KOM.value);
			this.sqlAcc.bind(2, this.editedComponent.getKomkavkeyi());
			this.sqlAcc.bind(3, this.imageKey.getBldkeyi());

			try {
				this.sqlAcc.execute();
			} catch (ComoException ex) {
				// an already existing bvw is accepted
				if (ex.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
					throw ex;
				}
			}
		}
	}

	/**
	 * Update boz.
	 * 
	 * @throws ComoException
	 *             the como exception
	 */
	private void updateBoz() throws ComoException {
		// remove old boz of component
		this.sqlAcc.compile("DELETE FROM boz WHERE bozbldkeyi = :1 AND bozobjkeyi = :2 AND boztyps = :3 " +
		        "AND NOT EXISTS( SELECT /*+INDEX(kom kom_i2)*/ 1 " +
		        "FROM kom WHERE komprokeyi = :2 AND komlf1i = :1 )");
		// Bind 0 and 1 also fill :1 and :2 in the subquery. The old image's boz row is removed
		// only if no component of the same element still links it. This runs after
		// cmpUpdater.update(), so the check sees the component row as that step left it.
		this.sqlAcc.bind(0, this.originalComponent.getKomlf1i());
		this.sqlAcc.bind(1, this.originalComponent.getKomprokeyi());
		this.sqlAcc.bind(2, BoztypEnum.BOZ_ELEMENT.value);
		this.sqlAcc.execute();

		if (this.imageKey.getBldkeyi() != 0) {
			// add new boz of component
			String sqlCmd = "INSERT INTO boz ( bozbldkeyi, bozobjkeyi, boztyps, boznums ) VALUES ( :1, :2, :3, 0 )";
			this.sqlAcc.compile(sqlCmd);

			this.sqlAcc.bind(0, this.imageKey.getBldkeyi());
			this.sqlAcc.bind(1, this.editedComponent.getKomprokeyi());
			this.sqlAcc.bind(2, BoztypEnum.BOZ_ELEMENT.value);

			try {
				this.sqlAcc.execute();
			} catch (ComoException ex) {
				// an already existing boz is accepted
				if (ex.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
					throw ex;
				}
			}
		}
	}
}
