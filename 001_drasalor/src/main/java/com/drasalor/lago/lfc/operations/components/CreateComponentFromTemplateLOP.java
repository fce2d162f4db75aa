/*
 * Creates one or more components for each requested template and returns the keys of everything
 * created. It first resolves the element's project and fails if none exists. It then loads the
 * template rows and builds component data from default statuses and per-template name and target
 * media. Finally it hands each template to the data provider, whose created rows supply the
 * returned keys.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentBriefingStatusEnum;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Creates text- or media components from templates
 */
public class CreateComponentFromTemplateLOP extends
		CreateComponentAbstractLOP {
	private final List<KypKeyObj> componentTemplates;

	public CreateComponentFromTemplateLOP(ICreateComponentDataProvider logic,
			List<KypKeyObj> kypKeys, List<KavKeyObj> targetVariants,
			int elementBaseKey, String user, IAccessor globalConfigAccessor) {
		super(logic, targetVariants, elementBaseKey, user, globalConfigAccessor);
		// The caller's list is kept by reference, so changes made to it before call() runs are
		// seen there.
		SafeGuard.notEmptyCollection(kypKeys,
				"The component templates must not be null!");
		this.componentTemplates = kypKeys;
	}

	public Collection<KomKeyObj> call() throws ComoException {
		Collection<KomKeyObj> newKomKeys = new ArrayList<>();
		KatData katData = dataProvider.getProjectOfElement(elementBaseKey);
		// Failing here, before any template is loaded, means nothing is created for an element
		// without a project.
		if (null == katData) {
			throw new ComoException(ErrorType.CATALOG_NOT_FOUND);
		}
		
		List<KypData> componentSources = dataProvider.loadDatasets(componentTemplates);
		// The three statuses are resolved once and shared by every component built in the loop
		// below.
		ComponentBriefingStatusEnum briefingStatus = CreateComponentDefaultValueResolver.getBriefingStatus();
		MaintenanceStatusEnum maintenanceStatus = CreateComponentDefaultValueResolver.getMaintenanceStatus();
		ComponentTranslationStatusEnum translationStatus = CreateComponentDefaultValueResolver.getTranslationStatus();
		
		for (KypData kypData : componentSources) {
			// A template whose kypkvtkeyi is 0 counts as global, and its creation gets null
			// instead of the target variants.
			boolean isGlobalTemplate = 0 == kypData.getKypkvtkeyi();

			String name = CreateComponentDefaultValueResolver.getNameOfTemplate(kypData);
			ComponentTargetMediaEnum targetMedia = CreateComponentDefaultValueResolver.getTargetMediaOfTemplate(katData, kypData);
			KomData komData = createComponentData(kypData.getKypkeyi(), name, new RakKeyObj(kypData.getKyprakkeyi()), 
						targetMedia, translationStatus, maintenanceStatus, briefingStatus);
			
			List<KomData> createdKomDatas = dataProvider.create(userName, elementBaseKey, kypData.createKeyObj(),
					isGlobalTemplate ? null : targetVariants, komData, globalConfigAccessor);
			// A single template may yield several created rows, and a key is collected for each of
			// them.
			for (KomData createdKomData : createdKomDatas) {
				newKomKeys.add(createdKomData.createKeyObj());
			}
		}
		return newKomKeys;
	}

}
