package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.RemoveRasterFieldAdjustmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

/**
 * View model for the prelayout. It puts an active assembly model, when set, in front of its own
 * properties and groups.
 */
public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

    final ILayoutInteractionModelDataProvider dataProvider;
    /** The datamodel containing all prelayout data. */
    public PrelayoutModel prelayoutModel;

    public final LayoutInteractionModelBuilder modelBuilder;
    
    /** The prelayout settings. */
    private AbstractPrelayoutSettings prelayoutSettings = null;
    
    /**
     * The currently active assembly interaction model, whose properties and groups take precedence.
     */
    public AssemblyInteractionModel activeAssemblyModel = null;    


    /**
     * Own properties come first, then the assembly model's. Ids present in both appear twice,
     * because no duplicates are removed.
     */
    @Override
    public List<IPropertyId> getAllProperties() {
        List<IPropertyId> retval = new ArrayList<>();
        retval.addAll(super.getAllProperties());
        if (activeAssemblyModel != null) {
            retval.addAll(activeAssemblyModel.getAllProperties());
        }
        return retval;
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        // The assembly model's data wins only when it returns non-null for the id. Otherwise the
        // lookup falls back to this model.
        if (activeAssemblyModel != null) {
            IPropertyData<?> data = activeAssemblyModel.getPropertyData(id);
            if (data != null) {
                return data;
            }
        }
        return super.getPropertyData(id);
    }

    @Override
    public PropertiesGroup getGroup(String groupId) {
        // Same precedence as getPropertyData: a null group from the assembly model falls through
        // to this model.
        if (activeAssemblyModel != null) {
            PropertiesGroup group = activeAssemblyModel.getGroup(groupId);
            if (group != null) {
                return group;
            }
        }
        return super.getGroup(groupId);
    }

    /**
     * Traverses this interaction model.
     * 
     * @param parentGroupId   id of the group of which the activities should occur.
     * @param procedure the procedure to use.
     */
    public void traverse(final String parentGroupId, final Procedure<IFrameworkObject> procedure) {
        // Depth-first walk. Each group is passed to the procedure before its own subgroups and
        // properties, and the properties of parentGroupId come after all subgroups.
        for (PropertiesGroup childGroup : getGroups(parentGroupId)) {
            procedure.apply(childGroup);
            traverse(childGroup.getObjectId(), procedure);
        }
        for (IPropertyId propertyId : getProperties(parentGroupId)) {
            procedure.apply(getPropertyData(propertyId));
        }
    }

	/**
	 * With isDeleteRasterfield true, only selected raster fields in editable head variants are
	 * passed on for confirmed deletion. With false, a non-deleting removal command is queued for
	 * every raster field in the model, whether selected or not.
	 */
	public void removeRfa(boolean isDeleteRasterfield) {
		LayoutInteractionModel model = this;
		
		SelectionContext selectionContext = model.getSelectionContext();
		Set<PrelayoutRasterField> selectedRasterFields = selectionContext.getPrelayoutObjects(PrelayoutRasterField.class);
		
		PrelayoutModel prelayoutModel = model.getPrelayoutModel();
		List<PrelayoutRasterField> prelayoutRasterFields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		
		// Get base dok key of head variant.
		DokKeyObj focusedDokKey = selectionContext.getFocusedDocumentKeys().iterator().next();
		
		int baseDokKey = focusedDokKey.getDokkeyi();
		
		// Get the editable head variant keys.
		VariantInfoAccessor via = model.getVariantInfoAccessor();
		List<KavKeyObj> editableHeadVariantKeys = via.getEditableVariants();
		
		// Pairs the base document key with each editable variant key. For example, base 17 with
		// variants 1 and 3 gives (17,1) and (17,3). A selected raster field is kept only if its
		// document key equals one of these pairs.
		List<DokKeyObj> editableHeadDokKeys = editableHeadVariantKeys.stream()
		          .map(kavKey -> new DokKeyObj(baseDokKey, kavKey.getKavkeyi()))
		          .collect(Collectors.toList());
		
		Set<PrelayoutRasterField> prelayoutRasterFieldsToRemove = selectedRasterFields.stream()
              .filter(prelayoutRasterField -> editableHeadDokKeys.contains(prelayoutRasterField.getDocumentKey()))
              .collect(Collectors.toSet());
		
		
		if (isDeleteRasterfield){
			checkRemoveRfa(prelayoutRasterFieldsToRemove);
		} else {
			List<LayoutCommand> layoutCommands = new ArrayList<>();
			prelayoutRasterFields.stream()
              .map(prelayoutRasterField -> createRemoveRasterFieldAdjustmentCommand(prelayoutRasterField, false))
              .filter(Optional::isPresent) 
              .map(Optional::get)
              .forEach(layoutCommands::add);
			
			model.addCommands(layoutCommands);			
		}
		
	}

	/**
	 * Splits the raster fields into two kinds. Fields with no element in any editable variant get
	 * a removal command at once. Fields that hold an element wait for a confirmation dialog. A
	 * null or empty set does nothing.
	 */
	public void checkRemoveRfa(Set<PrelayoutRasterField> rasterfields) {
		
		Stack<PrelayoutRasterField> dialogForRasterFields = new Stack<>();
		
		final Map<PrelayoutRasterField,Boolean> deleteAllVariantsOptionEnabledToRasterField = new HashMap<>();
		
		if (rasterfields != null && !rasterfields.isEmpty()) {
			
			List<PrelayoutRasterField> prelayoutRasterFields = new ArrayList<>(rasterfields);
			// Fields are handled in ascending raster field number, so the dialog receives them in
			// that order.
			Comparator<PrelayoutRasterField> prelayoutRasterFieldComparator = Comparator.comparing(PrelayoutRasterField::getRasterFieldNumber);
			Collections.sort(prelayoutRasterFields, prelayoutRasterFieldComparator);
			
			for (PrelayoutRasterField rasterfield : prelayoutRasterFields) {
				DokKeyObj dokKey = rasterfield.getDocumentKey();
				int baseDokKey = dokKey.getDokkeyi();
				PrelayoutPage prelayoutPage = rasterfield.getParent();
				DpgKeyObj dpgKey = prelayoutPage.getKey();
				// Editable variants are looked up by the page's document key, not the raster
				// field's own key.
				baseDokKey = dpgKey.getDpgdokkeyi();
				
				// Get editable variants.
				List<KavKeyObj> editableVariants = getEditableVariantKeys(baseDokKey);
				
				// Get the raster field elements per editable variant.
				Map<KavKeyObj,ProKeyObj> filledRasterVariants = getRasterFieldElements(rasterfield, editableVariants);
				
				boolean deleteAllVariantsOptionEnabled = true;
				boolean showDialog = false;
				
				// A null value means that variant has no element on this raster field. Any
				// non-null value makes the field need confirmation.
				for (ProKeyObj proKeyObj : filledRasterVariants.values()) {
					if (proKeyObj == null) {
						continue;
					}
					showDialog = true;
					
					List<ProKeyObj> variantElements = getElementVariants(proKeyObj.getProkeyi());
					
					// The "delete all variants" option stays enabled only while every variant of
					// every element lies among the editable variants. The first variant outside
					// them disables it and ends both loops.
					for (ProKeyObj proKey : variantElements) {
						KavKeyObj proKavKey = new KavKeyObj(proKey.getProkavkeyi());
						
						if (!editableVariants.contains(proKavKey)) {
							deleteAllVariantsOptionEnabled = false;
							break;
						}
					}
					if (!deleteAllVariantsOptionEnabled) {
						break;
					}
					
				}
				
				// The flag is stored only for fields that reach the dialog, so the map and the
				// stack hold the same fields.
				if (showDialog) {
					dialogForRasterFields.add(rasterfield);
					deleteAllVariantsOptionEnabledToRasterField.put(rasterfield, deleteAllVariantsOptionEnabled);
				}else {
					// Nothing is placed on this field, so it is removed in the editable variants
					// without asking.
					Optional<LayoutCommand> optLayoutCommand = createRemoveRasterFieldAdjustmentCommand(rasterfield, editableVariants, true);
					if (optLayoutCommand.isPresent()) {
						addCommand(optLayoutCommand.get());
					}
				}
			}
			
			if (!dialogForRasterFields.isEmpty()) {
				LayoutInteractionDialogFactory.showConfirmDeleteFilledRasterFieldsDialog(this, dialogForRasterFields, deleteAllVariantsOptionEnabledToRasterField);
			}
			
		}
		
		
	}

	/**
	 * Removes one raster field in all editable variants. Its counterparts are found by the same
	 * page index, the same raster field number and the same base document key. A null field does
	 * nothing.
	 */
	@Override
	public void deleteRasterFieldInEditableVariants(
	        PrelayoutRasterField prelayoutRasterField,
	        boolean deleteRasterFieldsAndUnplaceElementsInAllEditableVariants)  {
	    if (prelayoutRasterField == null) {
	        return;
	    }
	    ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
	    PrelayoutModel prelayoutModel = getPrelayoutModel();
	    AbstractPrelayoutSettings settings = prelayoutModel.getSettings();
	    List<PrelayoutRasterField> prelayoutRasterFields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
	    VariantInfoAccessor via = getVariantInfoAccessor();
	    List<KavKeyObj>  editableVariantKeys = via.getEditableVariants();
	    DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
	
	    short pageOffset = prelayoutRasterField.getParent().getPageIndex();
	    int rfaNum = prelayoutRasterField.getRasterFieldNumber();
	    List<PrelayoutRasterField> allRasterFieldVariants = prelayoutRasterFields.stream()
	                                                              .filter(prf -> (prf.getParent().getPageIndex() == pageOffset)
	                                                                          && (prf.getRasterFieldNumber() == rfaNum)
	                                                                          && (prf.getDocumentKey().getDokkeyi() == dokKey.getDokkeyi()))
	                                                              .collect(Collectors.toList());
	    // Restricts the counterparts to those whose variant key is in the editable list.
	    List<PrelayoutRasterField> editableRasterFields = allRasterFieldVariants.stream()
	    														  .filter(prf -> editableVariantKeys.contains(new KavKeyObj(prf.getDocumentKey().getDokkavkeyi())))
	                                                              .collect(Collectors.toList());
	    List<KavKeyObj> equivalentVariantKeys = new ArrayList<>();
	    List<DokKeyObj> dokKeys = editableRasterFields.stream()
	                                                  .map(PrelayoutRasterField::getDocumentKey)
	                                                  .collect(Collectors.toList());
	    // Equivalent variants are gathered per document key. A key whose lookup throws is logged
	    // and skipped, so the list may be partial. Keys shared by several documents appear more
	    // than once.
	    dokKeys.forEach(documentKey -> {
	        try {
	            equivalentVariantKeys.addAll(dataProvider.getEquivalentVariants(documentKey));
	        } catch (ComoException ce) {
	            Logger.APPLICATION.error(ce);
	        }
	    });
	
	    List<LayoutCommand> layoutCommands = new ArrayList<>();
	
	    // When true, each assigned element is unplaced across the equivalent variants and then
	    // every editable counterpart is removed. Unplace commands sit before the removal commands,
	    // and all go in one addCommands call.
	    if (deleteRasterFieldsAndUnplaceElementsInAllEditableVariants) {
	        List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
	        // Several variant keys of one element collapse to one base key, so each element gets a
	        // single unplace command.
	        List<Integer> baseElementKeys = assignedElementKeys.stream()
	                                                           .map(ProKeyObj::getProkeyi)
	                                                           .distinct()
	                                                           .collect(Collectors.toList());
	        for (Integer baseElementKey : baseElementKeys) {
	            // Unplace element
	            UnplaceElementCommand uec = new UnplaceElementCommand(baseElementKey, equivalentVariantKeys, settings.isUnplaceResetElement());
	            layoutCommands.add(uec);
	        }
	
	        // remove rasterfield
	        for (PrelayoutRasterField prf : editableRasterFields) {
	        	Optional<LayoutCommand>  optLayoutCommand = createRemoveRasterFieldAdjustmentCommand(prf, true);
	        	if (optLayoutCommand.isPresent()) {
	        		LayoutCommand layoutCommand = optLayoutCommand.get();
	                layoutCommands.add(layoutCommand);
				}
	        }
	
	        addCommands(layoutCommands);
	    } else {
	
	        // When false, only counterparts with no assigned elements are removed. Filled ones
	        // stay untouched.
	        List<PrelayoutRasterField> prelayoutRasterFieldsWithoutAssignedElements = editableRasterFields.stream()
	                                                                                                       .filter(prf -> prf.getAssignedElements().isEmpty())
	                                                                                                       .collect(Collectors.toList());
	        for (PrelayoutRasterField prf : prelayoutRasterFieldsWithoutAssignedElements) {
	        	Optional<LayoutCommand> optLayoutCommand = createRemoveRasterFieldAdjustmentCommand(prf, true);
	        	if (optLayoutCommand.isPresent()) {
	        		LayoutCommand layoutCommand = optLayoutCommand.get();
                    layoutCommands.add(layoutCommand);
				}
	        }
	
	        addCommands(layoutCommands);
	    }
	}

	/**
	 * Uses the given variant keys as they are. A null field yields an empty Optional.
	 */
	public Optional<LayoutCommand> createRemoveRasterFieldAdjustmentCommand(PrelayoutRasterField prelayoutRasterField, List<KavKeyObj> equivalentVariantKeys, boolean isDeleteRasterfield) {
		if (prelayoutRasterField != null) {
			AbstractPrelayoutSettings prelayoutSettings = getPrelayoutSettings();
			RemoveRasterFieldAdjustmentCommand rrfac = new RemoveRasterFieldAdjustmentCommand (prelayoutRasterField,isDeleteRasterfield,equivalentVariantKeys, prelayoutSettings.isAlwaysUseRfa());
			return Optional.of(rrfac);
		}
		return Optional.empty();
	}

	/**
	 * Looks up the equivalent variants itself. If the lookup throws, the error is logged and the
	 * command is built with an empty variant list.
	 */
	public Optional<LayoutCommand> createRemoveRasterFieldAdjustmentCommand(PrelayoutRasterField prelayoutRasterField, boolean isDeleteRasterfield) {
		if (prelayoutRasterField != null) {
			ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
			AbstractPrelayoutSettings prelayoutSettings = getPrelayoutSettings();
			DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
			List<KavKeyObj> equivalentVariantKeys = new ArrayList<>();
			try {
				equivalentVariantKeys = dataProvider.getEquivalentVariants(dokKey);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
			RemoveRasterFieldAdjustmentCommand rrfac = new RemoveRasterFieldAdjustmentCommand (prelayoutRasterField,isDeleteRasterfield,equivalentVariantKeys, prelayoutSettings.isAlwaysUseRfa());
			return Optional.of(rrfac);
		}
		return Optional.empty();
	}
    /**
     * Changes the table matrix.
     * 
     * @param additionalActionId the id of the matrix table to switch to
     */
    public void changeTableMatrix(String additionalActionId) {
        // Only null is rejected here. An empty string passes and simply finds no option.
        SafeGuard.notNull(additionalActionId, "The action option must not be empty!");
    	PropertiesGroup group = getGroup("VisibilityActionGroup");
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
            if (null != action) {
                IMenuOption additionalOption = action.getAdditionalOption(additionalActionId);
                if (null != additionalOption) {
                	// The id must name both an option of the info sticker action and a registered
                	// table descriptor. Otherwise nothing changes.
                	RasterFieldTableDescriptor rasterFieldTableDescriptor = modelBuilder.getRasterFieldTableMatrixDescriptors().get(additionalActionId);
                	if(rasterFieldTableDescriptor != null) {
                		prelayoutModel.setCurrentTableMatrix(rasterFieldTableDescriptor);
                        // Table meta is reset after the new matrix is set and before the refresh,
                        // so the refresh builds from the new matrix.
                        modelBuilder.resetTableMeta();
                        refreshModel();
                	}
                }
            }
        }
    }

    @Override
    public boolean isActionSelected(String groupId, String actionId) {
        boolean isSelected = false;
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                isSelected = action.isSelected();
            }
        }
        return isSelected;
    }

    private boolean isMenuOptionSelected(String groupId, String actionId, String optionId) {
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                IMenuOption option = action.getAdditionalOption(optionId);
                return ((option != null) && option.isSelected());
            }
        }
        return false;
    }

    private void setActionSelected(String groupId, String actionId, boolean isSelected) {
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                action.setSelected(isSelected);
            }
        }
    }

    private void setMenuOptionSelected(String groupId, String actionId, String optionId, boolean isSelected) {
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                IMenuOption option = action.getAdditionalOption(optionId);
                // The option is activated only when its state differs from the requested one. A
                // missing group, action or option leaves everything as it is.
                if ((option != null) && (option.isSelected() != isSelected)) {
                    action.setAdditionalOptionActivated(optionId, null);
                }
            }
        }
    }

    @Override
    public List<IMenuOption> getSelectedOptions(String groupId, String actionId) {
        return getSelectedOptions(groupId, actionId, null);
    }

    /**
     * Returns a list of all checked (or "clicked") <code>IMenuOption</code>
     * instances in an Action.
     * 
     * @param   groupId         the groupId to search
     * @param   actionId        the actionId to search
     * @param   optionGroupId   the option group id to consider if set to non-null
     * @return  a list of all "clicked" checkbox menu items
     */
    public List<IMenuOption> getSelectedOptions(String groupId, String actionId, String optionGroupId) {
        List<IMenuOption> selectedOptions = new ArrayList<>();
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                for (IMenuOption option : action.getOptions()) {
                    // A null optionGroupId accepts selected options of every option group.
                    if (option.isSelected() && ((null == optionGroupId) || optionGroupId.equals(option.getGroupId()))) {
                        selectedOptions.add(option);
                    }
                }
            }
        }
        return selectedOptions;
    }    
    
    public void setSelectedOptions(String groupId, String actionId, String optionId) {
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                // A missing group or action makes this a no-op.
                action.setAdditionalOptionActivated(optionId, null);
            }
        }
    }

    /**
     * Determines if the given type of object is visible or not.
     * @param type Type that should be checked.
     * @return true if it is visible, false otherwise.
     */
    public boolean isLayoutObjectTypeVisible(LayoutObjectType type) {
        // The visibility group and its action set are expected to exist; neither is checked for
        // null.
        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        switch (type) {
        case COMPONENT:
            IPropertiesGroupAction compVisibilityAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_COMPONENTS_VISIBILITY);
            // Only this case and RASTER_FIELD_DETAILS treat a missing action as not visible. The
            // other cases read the action and option directly.
            return ((compVisibilityAction!=null)?compVisibilityAction.isSelected():false);
        case ELEMENT:
            return visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_ELEMENTS_VISIBILITY).isSelected();
        case RASTERFIELD:
            return visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY).isSelected();
        case STICKER_DOCUMENT_INFO:
            IPropertiesGroupAction chooseInfoStickesAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
            IMenuOption documentStickerCheckBox = chooseInfoStickesAction.getAdditionalOption("CheckBoxDocumentStickerVisibility");
            return documentStickerCheckBox.isSelected();
        case STICKER_PAGE_INFO:
            return visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY).getAdditionalOption("CheckBoxPageStickerVisibility").isSelected();
        // Department and info stickers on raster fields share one checkbox.
        case STICKER_RASTERFIELD_DEPARTMENT:
        case STICKER_RASTERFIELD_INFO:
            chooseInfoStickesAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
            IMenuOption rasterfieldStickerCheckBox = chooseInfoStickesAction.getAdditionalOption("CheckBoxRasterFieldStickerVisibility");
            return rasterfieldStickerCheckBox.isSelected();
        case RASTER_FIELD_DETAILS:
            IPropertiesGroupAction action = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY);
            return (null != action) && action.isSelected();
        case STICKER_PERMANENT:
            // Permanent stickers are always visible, whatever the menu state. Unlisted types are
            // never visible.
            return true;
        default:
            return false; 
        }
    }

    /**
     * @return  true if the matrix table is actually visible
     */
    public boolean isRasterfieldTableVisible() {
        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        IPropertiesGroupAction stickerVisibilityAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
        // The options are searched by object id, so a missing table option yields false.
        for (IMenuOption additionalOption : stickerVisibilityAction.getOptions()) {
            if (additionalOption.getObjectId().equals("CheckBoxRasterFieldTableStickerVisibility")) {
                if (additionalOption.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lets the model builder refresh the raster field table matrixes of the info sticker visibility action.
     */
    public void refreshRasterFieldTableMatrixes() {
        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        IPropertiesGroupAction stickerVisibilityAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
        modelBuilder.refreshRasterFieldTableMatrixes(stickerVisibilityAction);
    }


    /**
     * Determines which of the given documents need compression, as reported by the data provider.
     * @return list of documents which compression is needed
     */
	public List<DokKeyObj> isCompressionRequiered(List<DokKeyObj> documentList) {
		// Returns only the documents the data provider reports as needing compression.
		return dataProvider.isCompressionRequiered(documentList);
	}

	
}
