package com.drasalor.lago.link.v3.service.component;

import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModel;
import com.drasalor.lago.link.v3.model.component.AssetComponentArticleAssignmentApiModel;
import com.drasalor.lago.link.v3.model.component.AssetComponentsDeleteApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentIdApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentsByTemplateCreateApiModel;
import com.drasalor.lago.link.v3.model.component.text.SingleTextComponentUpdateApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsCreateApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsDeleteApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsGetApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsUpdateApiModel;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service contract for version 3 component operations, covering creation, update, deletion and
 * lookup of text and asset components. Text operations take a textContentAsXml flag that chooses
 * how the component text is transferred: as XML, or as plain content. Components are found in two
 * steps. findComponents returns only keys for a page of search results, and getComponents or
 * getComponentIdModel turns those keys into API models. Single-component methods take their ids as
 * path-like strings: project, document template, component template, then component or article
 * number. getAssingedArticles keeps its name as declared and returns a map keyed by component key,
 * so callers get at most one article list per key.
 */
public interface IComponentServiceV3
{

	/**
	 * Creates multiple components from template.
	 *
	 * @param createModel
	 *	the create model
	 *
	 * @return the list< component api model>
	 */
	List<ComponentApiModel> createComponentsByTemplate(ComponentsByTemplateCreateApiModel createModel);

	/**
	 * Deletes asset components.
	 *
	 * @param deleteModel
	 * 	model with the delete properties
	 */
	void deleteAssetComponents(AssetComponentsDeleteApiModel deleteModel);

	/**
	 * Creates multiple text components.
	 *
	 * @param createModel
	 * 	model with the create properties
	 * @param textContentAsXml
	 * 	flag to transfer the text component in xml format
	 * @return the newly created components
	 */
	List<ComponentApiModel> createTextComponents(final TextComponentsCreateApiModel createModel, final boolean textContentAsXml);

	/**
	 * Deletes multiple components from template.
	 *
	 * @param deleteModel
	 * 	model with the delete properties
	 *
	 */
	void deleteTextComponent(TextComponentsDeleteApiModel deleteModel);

	/**
	 * delete single text component for given project-id, document-template-id, component-template-id and component-id.
	 *
	 * @param projectId
	 *	the project id
	 * @param documentTemplateId
	 *	the document template id
	 * @param componentTemplateId
	 *	the component template id
	 * @param componentId
	 *	the component id
	 */
	void deleteComponent(String projectId, String documentTemplateId, String componentTemplateId, String componentId);


	/**
	 * Updates multiple text components.
	 *
	 * @param updateModel
	 * 	model with the update properties
	 * @param textContentAsXml
	 * 	flag to transfer the text component in xml format
	 */
	void updateTextComponents(final TextComponentsUpdateApiModel updateModel, final boolean textContentAsXml);

	/**
	 * Updates a single text component.
	 *
	 * @param projectId
	 *            the id of the project containing the document template
	 * @param documentTemplateId
	 *            the document template to search for
	 * @param componentTemplateId
	 *            the component template id
	 * @param componentId
	 *            the component id to update
	 * @param updateModel
	 *            model with update parameters
	 * @param textContentAsXml
	 *            flag to transfer the text component in xml format
	 */
	public void updateTextComponent(String projectId, String documentTemplateId, String componentTemplateId, String componentId,
			SingleTextComponentUpdateApiModel updateModel, boolean textContentAsXml);

	/**
	 * Fetch single text component for given document-template-id, component-template-id and article number.
	 *
	 * @param getModel
	 *	the get model for query parameters
	 * @param textContentAsXml
	 *	the text content as xml
	 * @return the text component
	 */
	ComponentApiModel getTextComponent(TextComponentsGetApiModel getModel, boolean textContentAsXml);

	/**
	 * Fetch single text component for given document-template-id, component-template-id and article number.
	 *
	 * @param projectId
	 *	the project id
	 * @param documentTemplateId
	 *	the document template id
	 * @param componentTemplateId
	 *	the component template id
	 * @param articleNumber
	 *	the article number
	 * @param textContentAsXml
	 *	the text content as xml
	 * @return the text component
	 */
	ComponentApiModel getTextComponent(String projectId, String documentTemplateId, String componentTemplateId, String articleNumber, boolean textContentAsXml);


	/**
	 * Get a single component.
	 *
	 * @param projectId
	 *            The ID of the master project.
	 * @param componentId
	 *            The component id
	 * @param resultMode
	 *            the result mode
	 * @param withArticles
	 *            flag to include the assigned articles
	 * @return the found component
	 */
	ComponentApiModel getComponent(final String projectId, final String componentId, final ResultModeEnum resultMode, final boolean withArticles);

	/**
	 * Get a list of components by componentKeys.
	 *
	 * @param componentKeys
	 *            The component keys to search for
	 * @param resultMode
	 *            the result mode
	 * @param isTextContent
	 *            flag for text content
	 * @return the found components
	 */
	List<ComponentApiModel> getComponents(final List<KomKeyObj> componentKeys, final ResultModeEnum resultMode, boolean isTextContent);

	/**
	 * Creates Id API model for the given component key.
	 *
	 * @param componentKey
	 *            the component key (KomKeyObj) for which the external ids should be fetched
	 *
	 * @return the id api model
	 */
	public ComponentIdApiModel getComponentIdModel(final KomKeyObj componentKey);

	/**
	 * Find components by search criteria.
	 *
	 * @param pageable
	 *            the search criteria
	 * @param pagingConfig
	 *            the paging configuration
	 * @return the keys of the found components
	 */
	List<KomKeyObj> findComponents(ComponentSearchCriterionListApiModel pageable, PagingConfig pagingConfig);

	/**
	 * Gets the assigned articles of components.
	 *
	 * @param komKeys
	 *            the component keys
	 * @param resultMode
	 *            the result mode
	 * @return the assigned articles per component key
	 */
	Map<KomKeyObj, List<ArticleApiModel>> getAssingedArticles(Set<KomKeyObj> komKeys, ResultModeEnum resultMode);

	/**
	 * Updates the article assignment of asset components.
	 *
	 * @param assignmentModel
	 */
	void updateArticleAssignmentForAssetComponents(final AssetComponentArticleAssignmentApiModel assignmentModel);

}
