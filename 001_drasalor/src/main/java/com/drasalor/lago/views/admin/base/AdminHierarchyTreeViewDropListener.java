/*
 * Handles drops onto the admin hierarchy tree by moving a placement rule into a placement-rule
 * folder. handleDrop reads the drag data for both UUIDs from the DragNDropManager singleton. It
 * accepts only an ON_TOP drop whose target holds one of the two folder node types and whose source
 * holds a list. It takes the rule key from the list's first entry, which is either a rule tree
 * node or a row whose additional information is a PruKeyObj dataset key.
 * handleCompPlacementRuleDrop then rewrites the rule's folder assignments in one cursor session,
 * after which handleDrop asks the navigation helper to reload the affected nodes.
 */
package com.drasalor.lago.views.admin.base;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzRemover;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.resources.enums.MediaHierarchyResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.views.admin.base.navigation.PlacementRuleTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PlacementRulesFolderRulesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PlacementRulesFolderTreeNode;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesDataLoader;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.resources.ErrorsResources;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class AdminHierarchyTreeViewDropListener  implements IIFDropListener
{
	private final IMasterAccessor masterAccessor;
	private final CMDataSourceAwareCursorFactory cursorFactory;
	private final AbstractNavigationHelper navigationHelper;
	private final RightsChecker rightsChecker;
	private final ResourceMgr resMgr;
	private final AbstractSimpleDialog simpleDialog;

    public AdminHierarchyTreeViewDropListener( IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory, AbstractNavigationHelper navigationHelper, AbstractSimpleDialog simpleDialog )
    {
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
        this.navigationHelper = navigationHelper;

        // Resolved once from the accessor's locale, so every text this listener shows keeps that
        // locale for its whole lifetime.
        this.resMgr = ResourceMgr.getInstance( this.masterAccessor.getLocale() );
        this.simpleDialog = simpleDialog;

        this.rightsChecker = this.masterAccessor.getRightsChecker();
    }

    @Override
    public void handleDrop(UUID target, UUID source) {
        // Either lookup may yield null; the checks below treat a missing entry as nothing to drop.
        DragNDropItem targetData = DragNDropManager.getInstance().getDragNDropData(target);
        DragNDropItem sourceData = DragNDropManager.getInstance().getDragNDropData(source);

        // A null target passes this guard and is stopped by the next check; a target with any
        // location other than ON_TOP ends the handling here.
        if (targetData != null && !DropLocation.ON_TOP.equals(targetData.getDropLocation())) {
            return;
        }

        if (targetData != null && sourceData != null)
        {
	    	if( targetData.getValueType() == PropertyValueTypeEnum.OBJECT )
	    	{
	    		// PlacementRulesFolderRulesTreeNode is tested before PlacementRulesFolderTreeNode,
	    		// so a value matching the first never reaches the second branch; apart from the
	    		// reload order, both branches run the same steps.
	    		if( targetData.getValue() instanceof PlacementRulesFolderRulesTreeNode placementRulesFolderRulesTreeNode && sourceData.getValueType() == PropertyValueTypeEnum.LIST && sourceData.getValue() instanceof List)
	    		{
		    		List<?> dropDatas = (List<?>) sourceData.getValue();
		            // An empty list does nothing; from a non-empty one only the first element is
		            // read, so further dropped items are ignored.
		            if( !dropDatas.isEmpty() )
		            {
		                HirKeyObj hirKey = placementRulesFolderRulesTreeNode.getHirKey();
                        if( dropDatas.get(0) instanceof PlacementRuleTreeNode placementRuleTreeNode  )
                        {
                            PruKeyObj pruKey = placementRuleTreeNode.getRuleKey();

                            this.handleCompPlacementRuleDrop(hirKey, pruKey); // handle dropped Treenode in Pr Folder

                            // Reloads run only after handleCompPlacementRuleDrop returns; if it
                            // throws, the RuntimeException leaves handleDrop and neither node is
                            // reloaded.
                            this.navigationHelper.reloadTree( placementRulesFolderRulesTreeNode.getId(), true );
                            this.navigationHelper.reloadTree( placementRuleTreeNode.getId(), true );
                        }
                        else if( dropDatas.get(0) instanceof StructuredDataTO structuredDataTO )
                        {
                            // The row counts as a rule only when its additional information is
                            // non-empty and is a PruKeyObj dataset key; other rows are skipped
                            // silently. The rule key itself is then built from the row key, not
                            // from that information.
                            if(!structuredDataTO.getAdditionalInformation().isEmpty() && DataSetKey.isDataSetKey(PruKeyObj.class, structuredDataTO.getAdditionalInformation()) )
                            {
                                PruKeyObj pruKey = PlacementRulesDataLoader.getKeyObjectFromRowKey(structuredDataTO.getKey());
                                this.handleCompPlacementRuleDrop(hirKey, pruKey); // handle dropped structuredDataTO in Pr Folder

                                // Only the folder node is reloaded here, since the dropped row is
                                // not a tree node with an id of its own.
                                this.navigationHelper.reloadTree(placementRulesFolderRulesTreeNode.getId(), true);
                            }
                        }
		            }
	    		}
                else if( targetData.getValue() instanceof PlacementRulesFolderTreeNode placementRulesFolderTreeNode && sourceData.getValueType() == PropertyValueTypeEnum.LIST  && sourceData.getValue() instanceof List )
                {
                    List<?> dropDatas = (List<?>) sourceData.getValue();

                    if(!dropDatas.isEmpty())
                    {
                        // Same checks as the rules-folder branch, using the plain folder node's
                        // hierarchy key as the target.
                        HirKeyObj hirKey = placementRulesFolderTreeNode.getHirKey();
                        if(dropDatas.get(0) instanceof PlacementRuleTreeNode placementRuleTreeNode )
                        {
                            PruKeyObj pruKey = placementRuleTreeNode.getRuleKey();

                            this.handleCompPlacementRuleDrop( hirKey, pruKey ); // handle dropped Treenode in Pr Folder

                            // Same steps as the rules-folder branch, except that the rule node is
                            // reloaded before the folder.
                            this.navigationHelper.reloadTree(placementRuleTreeNode.getId(), true );
                            this.navigationHelper.reloadTree(placementRulesFolderTreeNode.getId(), true );
                        }
                        else if(dropDatas.get(0) instanceof StructuredDataTO structuredDataTO )
                        {
                            if(!structuredDataTO.getAdditionalInformation().isEmpty() && DataSetKey.isDataSetKey(PruKeyObj.class, structuredDataTO.getAdditionalInformation()) )
                            {
                                PruKeyObj pruKey = PlacementRulesDataLoader.getKeyObjectFromRowKey( structuredDataTO.getKey() );
                                this.handleCompPlacementRuleDrop( hirKey, pruKey ); // handle dropped structuredDataTO in Pr Folder

                                this.navigationHelper.reloadTree(placementRulesFolderTreeNode.getId(), true );
                            }
                        }
                    }
                }
	    	}
        }
    }

    // this method is used when we want to drop a pr into a folder
    private void handleCompPlacementRuleDrop( HirKeyObj hirKey, PruKeyObj pruKey  )
    {
        // The load, the delete and the insert all share this one cursor, which try-with-resources
        // closes on success and on failure.
        try(SQLAccess sqlAcc = this.cursorFactory.getCursor())
        {
            OhzLoader loader = new OhzLoader(sqlAcc);
            // Collects every existing folder assignment of this rule into a list that the next
            // step may append to.
            List<OhzKeyObj> ohzKeys = Arrays.stream(loader.getAllForObject(pruKey.getPrukeyi(), HirAssignmentTypeEnum.ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER)).collect(Collectors.toList());

            // Key for the target folder assignment; its second part is always 0, and its type code
            // matches the type used for loading and deleting.
            OhzKeyObj ohzKey = new OhzKeyObj(hirKey.getHirkeyi(), 0, pruKey.getPrukeyi(), HirAssignmentTypeEnum.ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER.value);

            // contains relies on OhzKeyObj.equals, so an assignment that already exists is not
            // appended a second time.
            if(!ohzKeys.contains(ohzKey))
            {
                ohzKeys.add(ohzKey);
            }

            OhzRemover ereaser = new OhzRemover(sqlAcc);
            // Removes every folder assignment of the rule before recreating it, so afterwards the
            // rule sits in the target folder at most; for example, a rule in folders 5 and 7
            // dropped on folder 9 loses both and only 9 is written back.
            ereaser.deleteAllForObject(pruKey.getPrukeyi(), HirAssignmentTypeEnum.ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER);

            // A target folder key of 0 skips creation, so such a drop only clears the rule's
            // folder assignments.
            if(hirKey.getHirkeyi() != 0)
            {
                // The filter keeps only entries equal to the target key, which the add above
                // ensured is present, and distinct folds duplicates. Each survivor becomes an
                // OhzData whose folder key is set to the target.
                List<OhzData> ohzList = ohzKeys.stream().filter(ohzKey::equals).distinct().map(o->{
                    OhzData ohzData = new OhzData(o);
                    ohzData.setOhzhirkeyi(hirKey.getHirkeyi());

                    return ohzData;
                }).toList();

                OhzCreator creator = new OhzCreator(sqlAcc);
                creator.addOhzs(ohzList.toArray(OhzData[]::new), false);
            }
        }
        catch (ComoException ce) {
            // Database errors are logged, then rethrown unchecked with the localized
            // assignment-error text, so they reach the caller of handleDrop as a RuntimeException.
            Logger.APPLICATION.log(ce);
            throw new RuntimeException(resMgr.getText( MediaHierarchyResId.MediaHierarchy_assignmentError ), ce);
        }
    }

    /**
     * Shows the localized permission-denied message under the Lago title, reading the error text
     * in the resource manager's locale.
     */
    private void showNoPermDlg()
    {
        this.simpleDialog.showMessage( this.resMgr.getText( PluginResId.Lago ),
                                       Utils.getResourceString( ErrorsResources.class, this.resMgr.getLocale(), ErrorsResources.valueOf( ErrorId.PERMISSION_DENIED ).resourceId ),
                                       null );
    }
}
