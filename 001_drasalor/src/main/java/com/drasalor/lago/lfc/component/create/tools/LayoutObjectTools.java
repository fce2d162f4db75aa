/*
 * Builds layout objects from stored blob rows and prepares them for images. getLayoutObject looks
 * up a BloData row by object key, catalog variant and blob type, and wraps its bytes through
 * createLayoutObject. If the key is 0 or the row has no bytes, it falls back to a fresh object
 * from TextTools. getLayoutObjForImage chooses the source from the KypData key, settles the
 * preferred size and hands the object to ImageComponentBlob.initImageBlob. The SQLAccess given to
 * the constructor serves the row lookups and is shared with the CatalogInfoAccessor.
 */
package com.drasalor.lago.lfc.component.create.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.ImageComponentBlob;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.Pict2BoxEnum;

/**
 * This utility class provides static methods that allow
 * to get text blobs using the text tools, encapsulating error
 * handling.
 */
public class LayoutObjectTools {

	private final SQLAccess sqlAcc;
	private final CatalogInfoAccessor catalogInfoAcc;

	public LayoutObjectTools(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		this.catalogInfoAcc = new CatalogInfoAccessor(this.sqlAcc);
	}

	/**
	 * Any Throwable from creation is caught, Errors included. A ComoException is rethrown
	 * unchanged. Anything else, or a null object with nothing thrown, becomes a ComoException with
	 * TEXT_CREATELAYOUTOBJECT_FAILED.
	 */
	public static IxLayObj createLayoutObject(byte[] blob) throws ComoException {
		IxLayObj layObj = null;
		Throwable error = null;
		try {
			layObj = getTextTools().getTextFactory().createLayoutObject();
		} catch (Throwable th) {
			error = th;

		}

		if (error != null || layObj == null) {
			if (error instanceof ComoException) {
				throw (ComoException) error;
			} else {
				throw new ComoException("Could not create layout object.",
						ErrorType.TEXT_CREATELAYOUTOBJECT_FAILED, error);
			}
		}

		// The blob bytes are loaded only after creation has succeeded.
		layObj.setContent(blob);
		return layObj;
	}

	public IxLayObj getLayoutObjForImage(BldKeyObj imageKey, IImageInfo imageInfo, int catalogVariant, KypData kypData)
			throws ComoException {
		IxLayObj layObj;
		Pict2BoxEnum scaling = Pict2BoxEnum.getEnum(kypData
				.getKyplf1i());

		double preferredWidth = Fixed.fixValue2Float(kypData.getKypwidi());
		double preferredHeight = Fixed.fixValue2Float(kypData.getKypheii());
		// With a KypData key the stored KYPKYP object decides the size through its bounding box.
		// The abs makes corner order irrelevant: top 100 and bottom 40 give a height of 60.
		if (kypData.getKypkeyi() != 0) {
			layObj = getLayoutObject(kypData.getKypkeyi(), kypData.getKypkvtkeyi(), BlobTypeEnum.BLOB_KYPKYP);
			BoundingBox box = layObj.getBoundingBox();
			preferredHeight = Math.abs(box.getBottom() - box.getTop());
			preferredWidth = Math.abs(box.getRight() - box.getLeft());
		} else {
			// A key of 0 makes getLayoutObject skip the database and return a fresh layout object.
			layObj = getLayoutObject(0, catalogVariant, BlobTypeEnum.BLOB_KOMKOM);
		}

		ImageComponentBlob.initImageBlob(layObj, imageKey, imageInfo, preferredWidth, preferredHeight, scaling);

		return layObj;
	}

	public IxLayObj getLayoutObject(int imageKey, int catalogVariantKey, BlobTypeEnum newEnum) throws ComoException {

		BloData blobdata = new BloData();
		if (imageKey != 0) {
			blobdata.setBloobjkeyi(imageKey);
			blobdata.setBlokavkeyi(catalogVariantKey);
			blobdata.setBlotyps(newEnum.value);

			boolean gotBlob = DataHandler.selRow(blobdata, this.sqlAcc);
			// A missing row, a null blob and a zero-length blob all fall through to the fresh
			// object below.
			if (gotBlob && blobdata.getBloblob() != null && (blobdata.getBloblob().length > 0)) {
				return createLayoutObject(blobdata.getBloblob());
			}
		}

		return getTextTools().createLayoutObject();
	}

	/**
	 * Each call builds a new TextTools, so nothing is cached between calls.
	 */
	public static TextTools getTextTools() {
		return new TextTools();
	}

	public CatalogInfoAccessor getCatalogInfoAcc() {
		return catalogInfoAcc;
	}
}
