/*
 * Builds the item list for the proof document bridge configuration view. Each call of the returned
 * lambda makes a new flat list of eight groups: preview, general fields, document user fields,
 * page user fields, assigned elements, folio versions, jobs and job editor. Each group is preceded
 * by its "show group" action and by any property actions, and those actions name the group as
 * their parent. The group item itself is added after all of its children. User field actions are
 * added only when both lambda arguments are non-null, and only for field slots that have a
 * definition.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.documentpage.LFCDocumentPagePropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DocumentPageResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.ElementsGroupViewResId;
import com.drasalor.lago.resources.enums.ElementsResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class ProofDocumentBridgeModelConfigItem {
	/**
	 * Every group uses this item as its parent, and every action id starts with its id.
	 * ProofWobBridgeModelConfigItem uses the same constant, so both views share one subgroup.
	 */
	public static final IConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PROOF_DOC_BRIDGE;

	/**
	 * Each call returns a fresh lambda, and the lambda builds a new list on every invocation, so
	 * callers never share or change a common list.
	 */
	@ConfigurableUII(view = "ProofDocumentBridgeModel") public static IConfigurationModel getConfigurationModel() {
		return (mda, kty) -> {
			List<IConfigurableUiItem> infoProperties = new ArrayList<>();
			// This group id is the bare string, not built with createId. The show action below
			// repeats that string as the last part of its own id.
			ModelPropertyConfigItem groupPreview = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					"ID_PREVIEW_FIELDS_GROUP", CommonResourcesResId.Document, MODEL_ID);
			// Show action ids are built from three parts: model id, ShowGroup name and group id.
			// Each action is parented to the group it toggles.
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
									"ID_PREVIEW_FIELDS_GROUP"),
							CommonResourcesResId.ShowGroup, groupPreview));
			// The preview group has only its show action and no property actions.
			infoProperties.add(groupPreview);
			
			ModelPropertyConfigItem groupGeneralFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					"ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, MODEL_ID);
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
									"ID_GENERAL_FIELDS_GROUP"),
							CommonResourcesResId.ShowGroup, groupGeneralFields));

			// Property action ids are the model id plus the property id from
			// EditDocumentPropertyId, with a document resource as the label.
			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(),
							EditDocumentPropertyId.CatalogVariant.getPropertyId()),
					CommonResourcesResId.CatalogVariant, groupGeneralFields));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(), EditDocumentPropertyId.DocTemplate.getPropertyId()),
					DocumentsResId.DocTemplate, groupGeneralFields));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(), EditDocumentPropertyId.Section.getPropertyId()),
					DocumentsResId.Section, groupGeneralFields));

			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(),
									EditDocumentPropertyId.Responsible.getPropertyId()),
							DocumentsResId.Responsible, groupGeneralFields));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(), EditDocumentPropertyId.FirstPage.getPropertyId()),
					DocumentsResId.FirstPage, groupGeneralFields));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(), EditDocumentPropertyId.LastPage.getPropertyId()),
					DocumentsResId.LastPage, groupGeneralFields));

			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
							IConfigurationModel.createId(MODEL_ID.getId(),
									EditDocumentPropertyId.PagesPerDoc.getPropertyId()),
							DocumentsResId.PagesPerDocument, groupGeneralFields));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(),
							EditDocumentPropertyId.PosNumberType.getPropertyId()),
					DocumentsResId.PositionNumberType, groupGeneralFields));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(),
							EditDocumentPropertyId.LayoutVariants.getPropertyId()),
					DocumentsResId.LayoutVariants, groupGeneralFields));

			infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
					IConfigurationModel.createId(MODEL_ID.getId(), EditDocumentPropertyId.Info.getPropertyId()),
					DocumentsResId.Info, groupGeneralFields));
			// The group is added after its children, matching the pattern used for every group in
			// this list.
			infoProperties.add(groupGeneralFields);

			ModelPropertyConfigItem groupUserFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					"ID_USERFIELDS_FIELDS_GROUP", DocumentsResId.DocumentFields, MODEL_ID);
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
							MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
							"ID_USERFIELDS_FIELDS_GROUP"), CommonResourcesResId.ShowGroup,
							groupUserFields));
			// Both lambda arguments are needed to look up the field definitions. If either is
			// null, the group below is still emitted, carrying only its show action.
			if (mda != null && kty != null) {
				ILagoField[] userfieldDefs = ConfigUserFieldUtils.getDocumentFields(mda, kty);
				for (IDataSetFieldId id : EditDocumentPropertyId.USERFIELDS) {
					// A USERFIELDS entry whose index is past the end of the definitions is skipped
					// instead of throwing. For example, index 5 with only 3 definitions adds
					// nothing.
					if (id.getFieldIndex() < userfieldDefs.length) {
						ILagoField fielddef = userfieldDefs[id.getFieldIndex()];
						// An empty slot in the definition array also produces no action.
						if (fielddef != null) {
							// The resource id is null here; the field definition's name is passed
							// as the final argument instead.
							infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
									IConfigurationModel.createId(MODEL_ID.getId(), id.getPropertyId()), null,
									groupUserFields, fielddef.getName()));
						}
					}
				}
			}
			infoProperties.add(groupUserFields);

			ModelPropertyConfigItem groupPageFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					"DocumentsPagesUSERFIELDS", DocumentPageResId.DocumentPages_userfields,
					MODEL_ID);
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
							MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
							"DocumentsPagesUSERFIELDS"), CommonResourcesResId.ShowGroup,
							groupPageFields));
			if (mda != null && kty != null) {
				// Same lookup as for document fields, but it uses page field definitions and
				// LFCDocumentPagePropertyId.USERFIELDS, so the two loops can yield different
				// counts.
				ILagoField[] userfieldDefs = ConfigUserFieldUtils.getPageFields(mda, kty);
				for (IDataSetFieldId id : LFCDocumentPagePropertyId.USERFIELDS) {
					if (id.getFieldIndex() < userfieldDefs.length) {
						ILagoField fielddef = userfieldDefs[id.getFieldIndex()];
						if (fielddef != null) {
							infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
									IConfigurationModel.createId(MODEL_ID.getId(), id.getPropertyId()), null,
									groupPageFields, fielddef.getName()));
						}
					}
				}
			}
			infoProperties.add(groupPageFields);

			// Unlike the other groups, this group id goes through createId and so carries the
			// model id prefix. Its show action still uses the bare "ID_GROUP_ELEMENTS" as its last
			// part.
			ModelPropertyConfigItem groupAssignedElements = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					IConfigurationModel.createId(MODEL_ID.getId(), "ID_GROUP_ELEMENTS"),
					ElementsResId.AssignedElements, MODEL_ID);
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
							MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GROUP_ELEMENTS"),
							CommonResourcesResId.ShowGroup,
							groupAssignedElements));
			infoProperties.add(groupAssignedElements);

			// This group and the two that follow each get only a show action and then the group
			// item.
			ModelPropertyConfigItem groupPaginaVersions = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					"PAGINA_VERSIONS_GROUP", CommonStringsResId.CommonStrings_folioVersions,
					MODEL_ID);
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
							MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "PAGINA_VERSIONS_GROUP"),
							CommonResourcesResId.ShowGroup, groupPaginaVersions));
			infoProperties.add(groupPaginaVersions);

			ModelPropertyConfigItem groupJobs = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					"ID_GROUP_JOBS", ElementsGroupViewResId.WobJob, MODEL_ID);
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
							MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GROUP_JOBS"),
							CommonResourcesResId.ShowGroup, groupJobs));
			infoProperties.add(groupJobs);
			
			ModelPropertyConfigItem groupJobEditor = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
					"groupWobJobEditorGroup", ElementsGroupViewResId.WobJobEditor, MODEL_ID);
			infoProperties
					.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
							MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "groupWobJobEditorGroup"),
							CommonResourcesResId.ShowGroup, groupJobEditor));
			infoProperties.add(groupJobEditor);

			// The list holds actions and groups interleaved in the order built above.
			return infoProperties;
		};
	}
}
