/*
 * Declares the data and persistence operations the variant type models rely on: name and variant
 * type lookups, language, user and cluster lists, store lookups, access to master data, user field
 * definitions and placeholders, and the create and update calls that save a variant type together
 * with its assigned users. The create model reads variant types and clusters from it to fill its
 * popups, while the edit model loads assigned users and calls update.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.StoData;

import java.util.List;
import java.util.Set;

public interface IProjectVariantTypeModelDataProvider {

	List<String> getVariantTypeNames();

	void update(KvtData variant, Set<BnuKeyObj> assignedUsers) throws ComoException;

	/**
	 * Returns the key of the created variant type; copyFromVariantType is the entry chosen in the
	 * create form's copy-from popup.
	 */
	KvtKeyObj create(KvtData variantType, KvtKeyObj copyFromVariantType, Set<BnuKeyObj> assignedUsers) throws ComoException;

	List<LanData> getLanguages();

	/**
	 * Takes a cluster context, so the candidate users can differ between clusters.
	 */
	List<BnuData> getAssinableUsers(CltKeyObj clusterContext);

	List<BnuKeyObj> getAssignedUsers(KvtKeyObj keyObj);

	List<CltData> getAccessibleClusters();
	
	List<CltData> getAllClusters();
	
	boolean isClusterFeatureOn();

	List<KvtData> getVariantTypes();

	List<StoData> getAssignedStores(KvtKeyObj keyObj);

	IMasterDataAccessor getMasterDataAccessor();

	KtyKeyObj getProjectType();

	IUserFieldsDefinitionProvider getUserFielsDefinitionProvider();

	IPlaceholderDataProvider getPlaceholderDataProvider();
}
