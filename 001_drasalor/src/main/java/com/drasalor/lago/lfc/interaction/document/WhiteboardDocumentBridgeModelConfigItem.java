/*
 * Builds the list of configurable UI items for the view named WhiteboardDocumentBridgeModel.
 * getConfigurationModel returns a lambda that fills a fresh list on each call by running eight add
 * methods in a fixed order. Each add method creates one GROUP item under the whiteboard document
 * bridge subgroup and adds a ShowGroup ACTION that points at that group. It then adds any property
 * ACTION items for the group and appends the group itself last. Action ids are joined with
 * IConfigurationModel.createId, mostly from the WhiteboardCertDocumentBridgeModel id plus a
 * property id, or plus the ShowGroup name and a group id.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.documentpage.LFCDocumentPagePropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DocumentPageResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.ElementsGroupViewResId;
import com.drasalor.lago.resources.enums.ElementsResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration items for the whiteboard document bridge model.
 */
public class WhiteboardDocumentBridgeModelConfigItem {

	/**
	 * Group id of the folio versions group; addPagina uses it both as the GROUP item id and as the
	 * last part of that group's ShowGroup action id.
	 */
	public static final String PAGINA_VERSIONS_GROUP = "PAGINA_VERSIONS_GROUP";
	/**
	 * Group id of the jobs group; addJobs uses it for the group item and inside its ShowGroup
	 * action id.
	 */
	public static final String ID_GROUP_JOBS = "ID_GROUP_JOBS";
	/**
	 * Group id of the job editor group built by addJobEditor, used in the same two places as the
	 * ids above.
	 */
	public static final String ID_GROUP_WOBJOB_EDITOR = "groupWobJobEditorGroup";

	/**
	 * Private, so the class is only reached through its static members.
	 */
	private WhiteboardDocumentBridgeModelConfigItem() {
		super();
	}

	/**
	 * The annotation ties this factory to the view name WhiteboardDocumentBridgeModel. The lambda
	 * keeps no state between calls, so every call yields a new list. The groups appear in that
	 * list in the order of the add calls below, from preview to job editor.
	 */
	@ConfigurableUII(view = "WhiteboardDocumentBridgeModel")
	public static IConfigurationModel getConfigurationModel() {
		return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) -> {
			List<IConfigurableUiItem> infoProperties = new ArrayList<>();
			addPreview(infoProperties);
			addGeneralFields(infoProperties);
			// Both lambda arguments are passed on only to the user and page field methods; the
			// other groups do not depend on them.
			addUserFields(masterDataAccessor, ktyKey, infoProperties);
			addPageFields(masterDataAccessor, ktyKey, infoProperties);

			addAssignmentElements(infoProperties);

			addPagina(infoProperties);
			addJobs(infoProperties);
			addJobEditor(infoProperties);
			return infoProperties;
		};
	}

	/**
	 * Adds only the preview group and its ShowGroup action; no property entries are attached to
	 * this group.
	 */
	private static void addPreview(List<IConfigurableUiItem> infoProperties) {
		ModelPropertyConfigItem groupPreview = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, "ID_PREVIEW_FIELDS_GROUP",
				CommonResourcesResId.Document, WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);
		// The ShowGroup action id is the model id, the ShowGroup name and the group id joined by
		// createId. The group passed as last argument is the same object that is appended on the
		// next line.
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_PREVIEW_FIELDS_GROUP"), CommonResourcesResId.ShowGroup, groupPreview));
		infoProperties.add(groupPreview);
	}

	/**
	 * Adds the general group with one ACTION per fixed EditDocumentPropertyId, from CatalogVariant
	 * to Info. Each action is keyed by the model id plus the property id and labeled with a
	 * resource id.
	 */
	private static void addGeneralFields(List<IConfigurableUiItem> infoProperties) {
		final ModelPropertyConfigItem groupGeneralFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, "ID_GENERAL_FIELDS_GROUP",
				CommonStringsResId.CommonStrings_general, WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"), CommonResourcesResId.ShowGroup, groupGeneralFields));

		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.CatalogVariant.getPropertyId()),
				CommonResourcesResId.CatalogVariant, groupGeneralFields));
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.DocTemplate.getPropertyId()),
				DocumentsResId.DocTemplate, groupGeneralFields));
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.Section.getPropertyId()),
				DocumentsResId.Section, groupGeneralFields));
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.Responsible.getPropertyId()),
				DocumentsResId.Responsible, groupGeneralFields));
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.FirstPage.getPropertyId()),
				DocumentsResId.FirstPage, groupGeneralFields));
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.LastPage.getPropertyId()),
				DocumentsResId.LastPage, groupGeneralFields));
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.PagesPerDoc.getPropertyId()),
				DocumentsResId.PagesPerDocument, groupGeneralFields));
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.PosNumberType.getPropertyId()),
				DocumentsResId.PositionNumberType, groupGeneralFields));
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.LayoutVariants.getPropertyId()),
				DocumentsResId.LayoutVariants, groupGeneralFields));
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), EditDocumentPropertyId.Info.getPropertyId()),
				DocumentsResId.Info, groupGeneralFields));


		// The group is appended after its entries, as in every other add method in this class.
		infoProperties.add(groupGeneralFields);
	}

	/**
	 * Adds one entry for each id in EditDocumentPropertyId.USERFIELDS that has a field defined in
	 * the document fields read for ktyKey.
	 */
	private static void addUserFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey,
			List<IConfigurableUiItem> infoProperties) {
		final ModelPropertyConfigItem groupUserFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, "ID_USERFIELDS_FIELDS_GROUP",
				DocumentsResId.DocumentFields, WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_USERFIELDS_FIELDS_GROUP"), CommonResourcesResId.ShowGroup, groupUserFields));
		// With a null accessor or key no field array is read. The group and its ShowGroup action
		// are still added, but the group gets no field entries.
		if(masterDataAccessor != null && ktyKey!= null)
		{
			ILagoField[] documentFields = ConfigUserFieldUtils.getDocumentFields(masterDataAccessor, ktyKey);
			for (final IDataSetFieldId fieldId : EditDocumentPropertyId.USERFIELDS) {
				// Ids whose index lies past the end of the field array are skipped, and so are
				// null slots. Example: with three fields where slot 1 is null, ids with indices 0
				// to 4 give entries only for indices 0 and 2.
				if(fieldId.getFieldIndex() < documentFields.length) {
					ILagoField field = documentFields[fieldId.getFieldIndex()];
					if (field != null) {
						// The resource id is null here, and the field's own name is passed as the
						// last argument instead.
						infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), fieldId.getPropertyId()), null, groupUserFields, field.getName()));
					}
				}
			}
		}
		infoProperties.add(groupUserFields);
	}

	/**
	 * Same scheme as addUserFields, but for page fields. The fields are read with getPageFields,
	 * the ids come from LFCDocumentPagePropertyId.USERFIELDS and the entries go into the
	 * DocumentsPagesUSERFIELDS group.
	 */
	private static void addPageFields(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey,
			List<IConfigurableUiItem> infoProperties) {
		final ModelPropertyConfigItem groupPageFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, "DocumentsPagesUSERFIELDS",
				DocumentPageResId.DocumentPages_userfields, WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "DocumentsPagesUSERFIELDS"), CommonResourcesResId.ShowGroup, groupPageFields));

		// A null accessor or key leaves the page group with only its ShowGroup action.
		if(masterDataAccessor != null && ktyKey!= null)
		{
			ILagoField[] pageFields = ConfigUserFieldUtils.getPageFields(masterDataAccessor, ktyKey);
			for (final IDataSetFieldId fieldId : LFCDocumentPagePropertyId.USERFIELDS) {
				// The same bounds and null checks as in addUserFields keep the array index in
				// range and skip fields that are not defined.
				if(fieldId.getFieldIndex() < pageFields.length) {
					ILagoField field = pageFields[fieldId.getFieldIndex()];
					if (field != null) {
						infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
						IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), fieldId.getPropertyId()), null, groupPageFields, field.getName()));
					}
				}
			}
		}
		infoProperties.add(groupPageFields);
	}

	private static void addAssignmentElements(List<IConfigurableUiItem> infoProperties) {

		// Unlike the other groups, this group id is itself built with createId from the subgroup
		// id. Its ShowGroup action id below uses the subgroup id as prefix instead of the model
		// id.
		final ModelPropertyConfigItem groupAssignedElements = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
				IConfigurationModel.createId(WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE.getId(), "ID_GROUP_ELEMENTS"),
				ElementsResId.AssignedElements, WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);

		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
						WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GROUP_ELEMENTS"),
						CommonResourcesResId.ShowGroup, groupAssignedElements));
		infoProperties.add(groupAssignedElements);
	}

	/**
	 * Adds the folio versions group with only a ShowGroup action and no property entries; addJobs
	 * and addJobEditor follow the same shape.
	 */
	private static void addPagina(List<IConfigurableUiItem> infoProperties) {
		final ModelPropertyConfigItem groupPaginaVersions = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, PAGINA_VERSIONS_GROUP,
				CommonStringsResId.CommonStrings_folioVersions, WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), PAGINA_VERSIONS_GROUP), CommonResourcesResId.ShowGroup, groupPaginaVersions));
		infoProperties.add(groupPaginaVersions);
	}

	private static void addJobs(List<IConfigurableUiItem> infoProperties) {

		// The jobs group is labeled with the WobJob resource and holds no entries besides its
		// ShowGroup action.
		final ModelPropertyConfigItem groupJobs = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, ID_GROUP_JOBS,
				ElementsGroupViewResId.WobJob, WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), ID_GROUP_JOBS), CommonResourcesResId.ShowGroup, groupJobs));
		infoProperties.add(groupJobs);
	}

	private static void addJobEditor(List<IConfigurableUiItem> infoProperties) {
		// The job editor group uses the public constant ID_GROUP_WOBJOB_EDITOR for both its id and
		// its action id.
		final ModelPropertyConfigItem groupJobEditor = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, ID_GROUP_WOBJOB_EDITOR,
				ElementsGroupViewResId.WobJobEditor, WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);
		infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId(WhiteboardCertDocumentBridgeModel.MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), ID_GROUP_WOBJOB_EDITOR), CommonResourcesResId.ShowGroup, groupJobEditor));
		infoProperties.add(groupJobEditor);
	}

}
