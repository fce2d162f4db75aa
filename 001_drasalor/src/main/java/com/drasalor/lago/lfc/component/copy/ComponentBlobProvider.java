package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTemplateFlags;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

/**
 * Component blob provider; used e. g. for copying components. It gets the template for a component.
 * In addition, the object can also be used to fetch the actual content of a component.
 * An example:
 *    ComponentBlobProvider cmpBlobProvider = new ComponentBlobProvider(acc);
 *    ...
 *    BloData blobData = new BloData();
 *    ThnData thnData = new ThnData();
 *    boolean result = cmpBlobProvider.getBlobAndThumb(komData, destKvt, blobData, thnData, false);
 *    if (result) {
 *        // we have the blob of the template
 *    }
 */
public class ComponentBlobProvider
{
	/**
	 * Built lazily from the first bloData's layout and reused for every later call. Each selects
	 * the blob fields plus one extra column.
	 */
	private SQLAccess sqlAcc;
	private String selKyp;
	private String selLva;

	public ComponentBlobProvider(SQLAccess sqlAcc)
	{
		if (sqlAcc == null)
			throw new IllegalArgumentException("sqlAcc must not be null");

		this.sqlAcc = sqlAcc;

		// The template selects are built on first use.
		this.selKyp = null;
		this.selLva = null;
	}

	/**
	 * Gets a template for a component and its thumbnail. The template is searched for the destination kvt:
	 * for logo components the print logo referenced by the component, otherwise the component template.
	 * A component template is only used if it is flagged for use on component copy; if it is flagged
	 * to copy content, its content is merged into the component's own content.
	 * If no template is found, the own blob and thumbnail are loaded if loadOwn is true.
	 * If no thumbnail is found, the thumbnail reference key is set to 0.
	 * @param komData      Data of the original component.
	 * @param destKvt      Target kvt, for which the template is fetched.
	 * @param bloData      Target data set for filling the blob of the template.
	 * @param thnData      Target data set for filling the thumbnail of the template.
	 * @param loadOwn      If this is true, the own blob and thumbnail are loaded when no template is found.
	 * @return             True, if a template has been found or its content has been copied, false otherwise.
	 */
	public boolean getBlobAndThumb(KomData komData, int destKvt, BloData bloData, ThnData thnData, boolean loadOwn)
			throws ComoException
	{
		boolean foundTpl = false;
		int tplKey = 0;
		short bloType = 0, thnType = 0;
		String sqlCmd = null;

		if (komData == null)
			throw new IllegalArgumentException("komData must not be null");

		if (bloData == null)
			throw new IllegalArgumentException("bloData must not be null");

		short type = komData.getKomtyps();

		// With destKvt 0 no template is looked up; tplKey stays 0 and only the own blob can be
		// loaded.
		if (destKvt != 0) {
			if (type == ComponentTypeEnum.TYPE_LOGO.value) {
				bloType = BlobTypeEnum.BLOB_LVALAO.value;
				thnType = ThumbtypEnum.THN_PRINTLOGO.value;
				// Logo components reference their print logo through komlf1i instead of a
				// component template.
				tplKey = komData.getKomlf1i();

				if (this.selLva == null)
					this.selLva = DataHandler
							.parseSQL(
									bloData,
									"SELECT %I, lvavnrs FROM %T, lva WHERE %K AND lvakeyi = bloobjkeyi AND lvakvtkeyi = blokavkeyi",
									null, null, false);
				sqlCmd = this.selLva;
			}
			else {
				bloType = BlobTypeEnum.BLOB_KYPKYP.value;
				thnType = ThumbtypEnum.THN_KYP.value;
				tplKey = komData.getKomkypkeyi();

				if (this.selKyp == null)
					this.selKyp = DataHandler
							.parseSQL(
									bloData,
									"SELECT %I, kypflgi FROM %T, kyp WHERE %K AND kypkeyi = bloobjkeyi AND kypkvtkeyi = blokavkeyi",
									null, null, false);
				sqlCmd = this.selKyp;
			}
		}

		boolean copyContent = false;
		if (tplKey != 0) {
			BloData tempBlo = new BloData();
			tempBlo.setBloobjkeyi(tplKey);
			tempBlo.setBlokavkeyi(destKvt);
			tempBlo.setBlotyps(bloType);
			this.sqlAcc.compile(sqlCmd);
			DataHandler.bindKey(tempBlo, this.sqlAcc);
			this.sqlAcc.execute();
			foundTpl = DataHandler.fetchRow(tempBlo, this.sqlAcc, null);
			if (foundTpl) {
				if (type == ComponentTypeEnum.TYPE_LOGO.value) {
					// store the version of the print logo in the component
					short vers = this.sqlAcc.getShortValue(bloData.numFields());
					komData.setKomlf3i(vers);
				}
				else {
					// fetch also flags from data base
					int kypFlg = this.sqlAcc.getLongValue(bloData.numFields());
					// A template row without KYP_USEONCOMPCOPY is not used as the template.
					// copyContent is evaluated independently, so its content can still be merged.
					if ((kypFlg & ComponentTemplateFlags.KYP_USEONCOMPCOPY.value) == 0)
						// template is not to be used on component copy
						foundTpl = false;
					copyContent = FlagTools.isFlag(kypFlg, ComponentTemplateFlags.KYP_USEONCOMPCOPY_CONTENT.value);
				}
				this.sqlAcc.endSelect();
			}
			// The template blob is taken in both cases, but the thumbnail key is only set up when
			// the template itself is used.
			if (foundTpl || copyContent) {
				bloData.setBloblob(tempBlo.getBloblob());
				if (thnData != null && foundTpl) {
					thnData.setThnobjkeyi(tplKey);
					thnData.setThnkavkeyi(destKvt);
					thnData.setThntyps(thnType);
				}
			}
		}

		// With a fresh bloData (object key 0), the key is switched to the component's own blob
		// even when a template was found. The template content loaded above stays in bloData
		// unless it is merged below.
		if (bloData.getBloobjkeyi() == 0 || copyContent) {
			// we fetch the content as template (or as start point for a merge)
			bloData.setBloobjkeyi(komData.getKomkeyi());
			bloData.setBlokavkeyi(komData.getKomkavkeyi());
			bloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);

			if (copyContent) {
				// we need to merge content of template with stock content of component. 
				byte[] tplContent = bloData.getBloblob();
				if (DataHandler.selRow(bloData, this.sqlAcc) && tplContent.length > 0) {
					BlobFactory factory = BlobFactory.getInstance();
					IxLayObj komObj = factory.createLayoutObject();
					komObj.setContent(bloData.getBloblob());
					IxLayObj tplObj = factory.createLayoutObject();
					tplObj.setContent(tplContent);

					try {
						komObj.copyContent(tplObj, true);
						bloData.setBloblob(komObj.getContent());
					}
					catch (ComoException e) {
						// Mismatched box structures are logged and the merge is skipped, leaving
						// the component's own content in bloData. Any other error propagates.
						if (e.hasCauseOfType(ErrorType.XTLAY_DONTMATCH)) {
							Logger.APPLICATION.error(
									"Incompatible box structures, component content cannot be copied: KOM."
											+ komData.getKomkeyi(), e);
						}
						else {
							throw e;
						}
					}
				}
			}
			else if (!foundTpl && loadOwn)
				// we fetch the content of component into bloData
				DataHandler.selRow(bloData, this.sqlAcc);
		}

		if (thnData != null) {
			boolean thnFound = false;
			// If a template thumbnail exists, the key is then switched to the component's own
			// thumbnail so the caller stores it under the component.
			if (foundTpl)
				thnFound = DataHandler.selRow(thnData, this.sqlAcc);
			if (thnFound || (!foundTpl && loadOwn)) {
				thnData.setThnobjkeyi(komData.getKomkeyi());
				thnData.setThnkavkeyi(komData.getKomkavkeyi());
				thnData.setThntyps(ThumbtypEnum.THN_KOM.value);
			}

			if (!foundTpl && loadOwn)
				thnFound = DataHandler.selRow(thnData, this.sqlAcc);

			// An object key of 0 tells the caller that no thumbnail is available.
			if (!thnFound)
				thnData.setThnobjkeyi(0);
		}
		// Content merging alone also counts as success, even when the template is not flagged for
		// use on component copy.
		return foundTpl || copyContent;
	}
}
