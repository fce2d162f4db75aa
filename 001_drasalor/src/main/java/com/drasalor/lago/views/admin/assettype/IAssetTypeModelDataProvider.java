/*
 * Declares the data operations an asset type editor relies on. These are listing asset types,
 * producing an empty one, and reading, updating and creating a single type by its BtyKeyObj key.
 * They also cover reading or replacing the project types assigned to a type, and listing available
 * workgroups.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.List;

public interface  IAssetTypeModelDataProvider
{
	List<MediaTypeTO> getAssetTypes();

	MediaTypeTO createEmpty();
	
	MediaTypeTO getAssetType(BtyKeyObj assetTypeKey);

	void update(MediaTypeTO assetType);
	
	BtyKeyObj create(MediaTypeTO assetType);

	List<KtyData> getProjectTypes();

	List<KtyKeyObj> getAssignedProjectTypes(BtyKeyObj assetTypeKey);

	void setAssignedProjectTypes(BtyKeyObj assetTypeKey, List<KtyKeyObj> projectTypes);
	
	List<AgrData> getAvailableWorkgroups();
}
