/*
 * Deletes the components attached to an asset for each listed element. The component template is
 * resolved from the document and component template ids, and only the first template returned is
 * used. Each element is checked for modifiability, and its matching components are looked up and
 * then erased inside one transaction per element. A failure therefore rolls back only the element
 * being processed, while elements handled earlier stay committed.
 */
package com.drasalor.lago.link.v3.service.component;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.link.v3.model.component.AssetComponentsDeleteApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.component.ComponentElementIdApiModel;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;

import java.util.List;

class AssetComponentsEraser {
	private final SQLAccess sqlAccess;
	private final ComponentApiModelDependencyResolver dependencyResolver;
	
	public AssetComponentsEraser(final SQLAccess sqlAccess, final ComponentApiModelDependencyResolver dependencyResolver) {
		this.sqlAccess = sqlAccess;
		this.dependencyResolver = dependencyResolver;
	}
	
	public void deleteAssetComponents(final AssetComponentsDeleteApiModel model) throws ComoException {
		
		final List<KypData> kypDatas = ComponentTools.getComponentTemplates(sqlAccess, model.getDocumentTemplateId(), model.getComponentTemplateId());
		
		for (final ComponentElementIdApiModel ele: model.getElementIds()) {
			
			final KatData katData = dependencyResolver.getProjectById(ele.getElementProjectId(), true);
			// The project check runs before any deletion for this element. If it throws, the
			// elements handled earlier have already been committed.
			ComponentTools.mayProceedModificationOperation(katData);
			
			final List<KomKeyObj> komKeys = ComponentTools.getAssetComponents(sqlAccess, kypDatas.get(0), model.getAssetId(), ele.getElementProjectId(), ele.getElementId(), ele.getElementProjectVariantIds(), model.getIncludeSplittedElements());
			
			//Components are not found
			if (komKeys.isEmpty()) {
				continue;
			}
			
			// The transaction is opened only once there is something to erase, so elements without
			// components cost no transaction.
			final CMTransaction transaction = sqlAccess.newTransaction();
			
			try {
				transaction.beginWork();
				
				final ComponentEraser eraser = new ComponentEraser(sqlAccess);
				
				for (final KomKeyObj komKey: komKeys) {
					//All variants
					if (komKey.getKomkavkeyi() == 0) {
						eraser.eraseAllVariantsDB(komKey.getKomkeyi());
					}
					//Component of a particular variant
					else {
						eraser.eraseVariantDB(komKey);
					}
				}
				
				transaction.commit();
			} catch (final Throwable e) {
				// Any error, including unchecked ones, rolls back this element's deletions and is
				// rethrown, which ends the loop over the remaining elements.
				transaction.rollBack();
				
				throw e;
			}
		}
	}
}
