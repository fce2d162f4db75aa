/*
 * Writes edited media fields back to the database through one caller-supplied SQLAccess. The
 * single-item update compares a changed copy of each stored row with the original and writes only
 * when they differ. It first updates the main media row and then the color-correction flag in a
 * second row found under the same key. The list update runs single updates in order and opens and
 * commits a transaction only if none is already active.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.webservices.common.transfers.objects.media.MediaFieldsTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.List;

public class MediaModifier {

	private final SQLAccess sqlAccess;

	public MediaModifier(SQLAccess sqlAccess) {
		super();
		this.sqlAccess = sqlAccess;
	}

	/**
	 * Updates a media.
	 * 
	 * @param mediaFields
	 *            the media fields object
	 * @throws ComoException
	 *             thrown when the update is not successful
	 */
	public void updateMedia(MediaFieldsTO mediaFields) throws ComoException {
		SafeGuard.notNull(mediaFields, "The media fields TO object must be not null");
		// Keys must be positive; zero or negative keys are rejected before any read.
		SafeGuard.isTrue(0 < mediaFields.key, "The media fields key must be not 0");
		final BldKeyObj bldKey = new BldKeyObj(mediaFields.key);
		// If no media row exists, this step is skipped but the color flag update below still runs.
		final BldData bldOldData = (BldData) DataSetTools.getRow(this.sqlAccess, bldKey);
		if (bldOldData != null) {
			final BldData bldData = bldOldData.clone();
			bldData.setBldbezc(mediaFields.name);
			bldData.setBldinfc(mediaFields.info);
			bldData.setBldused(Utils.convertFromFlexDate(mediaFields.expiresDate));
			// Booleans are stored as short 1 for true and 0 for false.
			bldData.setBldspes((short) (mediaFields.locked ? 1 : 0));
			bldData.setBldflas((short) (mediaFields.layout ? 1 : 0));
			bldData.setBldtmps((short) (mediaFields.placeholder ? 1 : 0));
			bldData.setBlddels((short) (mediaFields.deleted ? 1 : 0));
			// These two flags are stored inverted: nothidden true writes 0 and mayBeUsed true
			// writes 0.
			bldData.setBldhids((short) (mediaFields.nothidden ? 0 : 1));
			bldData.setBldnvls((short) (mediaFields.mayBeUsed ? 0 : 1));
			// The change date comes from the database rather than the local clock.
			bldData.setBlddlad(this.sqlAccess.getCurrentDate());
			bldData.setBldvf1c(mediaFields.userField1);
			bldData.setBldvf2c(mediaFields.userField2);
			bldData.setBldvf3c(mediaFields.userField3);
			bldData.setBldvf4c(mediaFields.userField4);
			bldData.setBldvf5c(mediaFields.userField5);
			bldData.setBldvf6c(mediaFields.userField6);
			bldData.setBldvf7c(mediaFields.userField7);
			bldData.setBldvf8c(mediaFields.userField8);
			bldData.setBldvf9c(mediaFields.userField9);
			bldData.setBldvf10c(mediaFields.userField10);
			if (!bldData.equals(bldOldData)) {
				DataHandler.updRow(bldData, this.sqlAccess);
			}
		}
		// Set color correct
		final BidData bidOldData = DataSetTools.getRow(this.sqlAccess, BidData.class,
				new AbstractDataSet[] { bldKey, new BidData() });
		if (bidOldData != null) {
			final BidData bidData = bidOldData.clone();
			bidData.setBidcors((short) (mediaFields.colorCorrected ? 1 : 0));
			if (!bidData.equals(bidOldData)) {
				DataHandler.updRow(bidData, this.sqlAccess);
			}
		}
	}

	/**
	 * Updates a list of medias
	 * 
	 * @param mediaFields
	 *            the media fields objects
	 * @throws ComoException
	 *             thrown when the update is not successful
	 */
	public void updateMedia(List<MediaFieldsTO> mediaFields) throws ComoException {
		boolean openedTransaction = false;
		try {
			// Joins a transaction the caller already opened; only a transaction begun here is
			// committed or rolled back here.
			if (!this.sqlAccess.isInTransaction()) {
				this.sqlAccess.beginWork();
				openedTransaction = true;
			}
			// A null list performs no updates, and any transaction opened here is just committed.
			for (int i = 0; mediaFields != null && i < mediaFields.size(); i++) {
				updateMedia(mediaFields.get(i));
			}
			if (openedTransaction) {
				// The flag is cleared before commit, so if commit throws, the catch does not
				// attempt a rollback.
				openedTransaction = false;
				this.sqlAccess.commit();
			}
		} catch (final ComoException e) {
			if (openedTransaction) {
				try {
					this.sqlAccess.rollBack();
				} catch (final Exception e1) {
					// a failed rollback must not hide the original exception
				}
			}
			// The original exception is always rethrown, whether or not the rollback succeeded.
			throw e;
		}
	}
}
