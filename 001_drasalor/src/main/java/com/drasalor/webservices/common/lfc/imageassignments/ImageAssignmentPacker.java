/*
 * Turns BozData assignment rows into ImageAssignmentTOs. For each row it loads the image row
 * through the IDataSetLoader, copies keys, type, sort order and validity, and can attach a
 * thumbnail read through MediaTools. Rows whose image is missing, or whose thumbnail is absent
 * when thumbnails are requested, are left out. Output order follows input order.
 */
package com.drasalor.webservices.common.lfc.imageassignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.webservices.common.transfers.objects.ImageAssignmentTO;

import java.util.ArrayList;
import java.util.List;

public class ImageAssignmentPacker {

	private SQLAccess acc;
	private IDataSetLoader loader;

	/**
	 * Builds its own DataSetLoader on the same SQLAccess.
	 */
	public ImageAssignmentPacker(SQLAccess sqlAccess) {
		this.acc = sqlAccess;
		this.loader = new DataSetLoader(acc);
	}

	public ImageAssignmentPacker(SQLAccess sqlAccess, IDataSetLoader loader) {
		this.acc = sqlAccess;
		this.loader = loader;
	}

	public ImageAssignmentTO[] fillBozContext(BozData[] bozDatas, ImageAssignmentRowFieldEnum[] fillFields) throws ComoException {
		return fillBozContext(bozDatas, fillFields, true);
	}

	public ImageAssignmentTO[] fillBozContext(BozData[] bozDatas, ImageAssignmentRowFieldEnum[] fillFields, boolean withThumbnail) throws ComoException {
		List<ImageAssignmentTO> bozTOList = new ArrayList<ImageAssignmentTO>();

		for(int i = 0;i < bozDatas.length;i++) {
			BozData theBoz = bozDatas[i];

	    	int bldkeyi = theBoz.getBozbldkeyi();
	    	BldKeyObj bldKey = new BldKeyObj(bldkeyi);
	    	BldData bldData = (BldData)loader.load(bldKey);
			
	    	if(bldData != null) {
		    	ImageAssignmentTO bozTO = new ImageAssignmentTO();
	
				bozTO.setImageKey(bldkeyi);
				bozTO.setObjectKey(theBoz.getBozobjkeyi());
				bozTO.setAssignmentType(theBoz.getBoztyps());
				bozTO.setSortOrder(theBoz.getBoznums());
				// Display order is the 1-based position in the output, so dropped rows leave no
				// gap. If the second of three rows is dropped for lack of a thumbnail, the third
				// also gets 2.
				bozTO.setDisplayOrder(bozTOList.size() + 1);
				bozTO.setValid(MediaTools.isValid(acc, bldData));
	
				// load the thumbnails; skip assignments without thumbnail data
				if(withThumbnail) {
					fillThumbnailBlobData(bozTO, bldData);
					// A null or empty blob drops the assignment from the output entirely.
					if (bozTO.getBlob() == null || bozTO.getBlob().isEmpty())
						continue;
				}
				bozTO.setImageName(bldData.getBldbezc());
				bozTO.setImageOriginKey(bldData.getBldbidkeyi());
	
				bozTOList.add(bozTO);
	    	}
		}

		return bozTOList.toArray(new ImageAssignmentTO[bozTOList.size()]);
	}

	/**
	 * Loads a thumbnail in the form of an ThnData object from the database.
	 * Get the data from the ThnData object and store in in the ImageAssignmentTO.
	 * 
	 * @param bozTO
	 * @param bldData
	 * @throws ComoException
	 */
	private void fillThumbnailBlobData(ImageAssignmentTO bozTO, BldData bldData) throws ComoException {
		// Loads thumbnails for this single image and stores the first one, converted to a string,
		// as the blob. If none is found, the blob stays unset.
		ThnData[] thnData;
		String thnDataStr;

		// load the thumbnails...
		thnData = MediaTools.loadThumbnails(acc, new BldData[]{bldData});

		if(thnData != null && thnData.length > 0) {
			ThnData theThnData = thnData[0];
			thnDataStr = MediaTools.createThumbnailDataStream(theThnData);
			bozTO.setBlob(thnDataStr);
		}
	}
}
