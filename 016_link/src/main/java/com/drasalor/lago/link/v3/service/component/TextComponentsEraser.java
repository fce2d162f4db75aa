/*
 * Deletes the text components of one component template in a project. delete() loads the project
 * and takes the key of the first template found. With an element context it collects elements and
 * then their components; without one it collects components project-wide. Both lookups throw
 * IllegalArgumentException when they find nothing. It then logs the counts and erases each
 * collected component key with one ComponentEraser.
 */
package com.drasalor.lago.link.v3.service.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.component.ComponentApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsDeleteApiModel;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;
import java.util.stream.Collectors;

class TextComponentsEraser
{
	private final SQLAccess sqlAccess;
	private final TextComponentsDeleteApiModel model;
	private final ComponentApiModelDependencyResolver dependencyResolver;

	private KatData katData;
	/**
	 * Template key taken from the first entry of the template list.
	 */
	private int kypKey;
	/**
	 * Filled only on the element-context path; otherwise it stays null and is logged as 0.
	 */
	private List<ProKeyObj> elements = null;
	private List<KomKeyObj> components = null;

	public TextComponentsEraser(final SQLAccess sqlAccess, final TextComponentsDeleteApiModel model, final ComponentApiModelDependencyResolver dependencyResolver)
	{
		this.sqlAccess = sqlAccess;
		this.model = model;
		this.dependencyResolver = dependencyResolver;
	}

	public void delete() throws ComoException
	{
		katData = dependencyResolver.getProjectById(model.getProjectId(), true);
		ComponentTools.mayProceedModificationOperation(katData);
		final List<KypData> kypDatas = ComponentTools.getComponentTemplates(sqlAccess, model.getDocumentTemplateId(), model.getComponentTemplateId());
		kypKey = kypDatas.get(0).getKypkeyi();

		// get components - branch between delete with element context or without
		if (model.getElementContext() != null)
		{
			// findComponents reads the elements field, so findElements must run first.
			findElements();
			findComponents();
			logResults();
		}
		else
		{
			// no element context -> get all components of the project based on the component template
			findComponentsForAllElements();
			logResults();
		}

		// Delete
		final ComponentEraser eraser = new ComponentEraser(sqlAccess);
		// Components are erased one key at a time through eraseVariant.
		for (final KomKeyObj componentKey : components)
		{
			eraser.eraseVariant(componentKey);
		}

	}

	private void logResults()
	{
		if (Logger.APPLICATION.isLog())
		{
			final StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
			builder.append("[deleteTextComponents] - found elements: ");
			builder.append(elements != null ? elements.size() : 0);
			builder.append(", components: ");
			builder.append(components != null ? components.size() : 0);
			builder.append(". Parameters : ");
			builder.append(CommonTools.convertObjectToJsonString(model));
			Logger.APPLICATION.log(builder.toString());
		}
	}

	private void findComponents() throws ComoException
	{
		components = ComponentTools.getComponentsByTemplate(sqlAccess, elements, kypKey, model.getArticleNumbers());
		// The emptiness check runs before the variant filter, so the filter below can still leave
		// an empty list. In that case the erase loop does nothing.
		if (components.isEmpty())
		{
			throw new IllegalArgumentException(String.format("No components were found with the component template id '%s'.", model.getComponentTemplateId()));
		}

		// filter for variant: keep only variant-specific components
		if (model.getProjectVariantIds() != null && !model.getProjectVariantIds().isEmpty())
		{
			// With variant ids given, only variant-specific keys are kept: keys with kav 0 and 12
			// leave just 12.
			components = components.stream()
					.filter(key -> key.getKomkavkeyi() != 0)
					.collect(Collectors.toList());
		}
	}

	private void findComponentsForAllElements() throws ComoException
	{
		// Project-wide lookup using the variant ids and the project key instead of elements.
		components = ComponentTools.getComponentsByTemplate(sqlAccess, model.getProjectVariantIds(), katData.createKeyObj(), kypKey, model.getArticleNumbers());
		if (components.isEmpty())
		{
			throw new IllegalArgumentException(String.format("No components were found with the component template id '%s'.", model.getComponentTemplateId()));
		}
	}

	private void findElements() throws ComoException
	{
		elements = ComponentTools.collectElements(sqlAccess, model.getElementContext(), model.getProjectVariantIds(), katData.createKeyObj(), dependencyResolver);
	}
}
