/*
 * Keeps the row marks of a variant selection tree in step with the selected value of one table
 * property. On each change event it parses the selected row keys into a Selection (adcs, hirs,
 * variant numbers and an all-variants flag). It compares that Selection with the one stored from
 * the previous event and marks or unmarks the affected rows in the shared itemsMarkingMap through
 * VariantSelectionTreeBuilder. Changes to hirs and adcs spread down to the variant rows below
 * them, and then each adc parent is re-marked from its children. Changed rows go back to the
 * property data for refresh, and the new Selection becomes the baseline for the next event.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State carries over between events in oldSelection, so one instance serves one property data
 * source and must see that source's events in order.
 */
public class VariantSelectionTreeListener implements IPropertyChangeListener{
    /**
     * Snapshot of one selected value: the raw row keys in their given order, plus those keys
     * sorted into sets by key type. A key that parses to none of the three key types stays only in
     * rowKeys.
     */
    private static class Selection {
        
        /**
         * Reads the key of each row and parses the keys as build does. The rows may be of any
         * kind, but only variant rows add to selectedVariants, which is the only set the callers
         * here read from the result.
         */
        public static Selection buildFromData(List<StructuredDataTO> selectedRowDatas) {
            List<String> selectedKeys = new ArrayList<String>();
            
            for (StructuredDataTO rowData : selectedRowDatas) {
                selectedKeys.add(rowData.getKey());
            }

            return build(selectedKeys);
        }
        
        public static Selection build(List<String> selectedRowKeys) {
            final Selection retval = new Selection(selectedRowKeys);
            
            for (String key : selectedRowKeys) {
                
                // The all-variants key only sets the flag and is never parsed as a data set key.
                if (VariantSelectionTreeBuilder.isAllVaraintsKey(key)) {
                    retval.allVariantsNodeSelected = true;
                } else {
                    // Every other key is parsed by VariantSelectionTreeBuilder. A result that is
                    // none of the three types, null included, fails every instanceof test and is
                    // left out of the sets.
                    DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(key);
                    if (dataSetKey instanceof AdcKeyObj) {
                        retval.selectedAdcs.add((AdcKeyObj) dataSetKey);
                    } else
                    if (dataSetKey instanceof KvtKeyObj) {
                        // Variants are stored by their integer key, while adcs and hirs keep the
                        // whole key object.
                        retval.selectedVariants.add(((KvtKeyObj) dataSetKey).getKvtkeyi());
                    } else
                    if (dataSetKey instanceof HirKeyObj) {
                        retval.selectedHirs.add((HirKeyObj) dataSetKey);
                    }
                }
            }
            
            return retval;
        }
        
        /**
         * The sets start empty and are filled by build. Callers below also fill them directly
         * after construction.
         */
        Selection(List<String> rowKeys) {
            this.rowKeys = rowKeys;
        }

        private final Set<Integer> selectedVariants = new HashSet<Integer>();
       
        private final Set<AdcKeyObj> selectedAdcs = new HashSet<AdcKeyObj>();
        
        private final Set<HirKeyObj> selectedHirs = new HashSet<HirKeyObj>();

        private boolean allVariantsNodeSelected = false;

        /**
         * Read by the variant diff in propertyChanged, which compares raw key strings rather than
         * the parsed sets.
         */
        private List<String> rowKeys;

        
        /**
         * Set difference of this minus old, computed on a fresh copy so neither Selection changes.
         * For example, adcs {A, B} now against {B, C} before gives {A}.
         */
        public Set<AdcKeyObj> getNewSelectedAdcs(Selection oldSelection) {
            Set<AdcKeyObj> copy = new HashSet<AdcKeyObj>(selectedAdcs);
            copy.removeAll(oldSelection.selectedAdcs);
            
            return copy; 
        }
        
        /**
         * The reverse difference, old minus this. With the same sets as above it gives {C}.
         */
        public Set<AdcKeyObj> getDeselectedAdcs(Selection oldSelection) {
            Set<AdcKeyObj> copy = new HashSet<AdcKeyObj>(oldSelection.selectedAdcs);
            copy.removeAll(selectedAdcs);
            
            return copy;
        }
       
        /**
         * Same difference as for adcs, applied to hir keys.
         */
        public Set<HirKeyObj> getNewSelectedHirs(Selection oldSelection) {
            Set<HirKeyObj> copy = new HashSet<HirKeyObj>(selectedHirs);
            copy.removeAll(oldSelection.selectedHirs);
            
            return copy; 
        }
        
        public Set<HirKeyObj> getDeselectedHirs(Selection oldSelection) {
            Set<HirKeyObj> copy = new HashSet<HirKeyObj>(oldSelection.selectedHirs);
            copy.removeAll(selectedHirs);
            
            return copy;
        }

        /**
         * Combines every field, including the row key list in its order. Two selections with the
         * same keys in a different order therefore hash and compare as different.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (allVariantsNodeSelected ? 1231 : 1237);
            result = prime * result + ((rowKeys == null) ? 0 : rowKeys.hashCode());
            result = prime * result + ((selectedAdcs == null) ? 0 : selectedAdcs.hashCode());
            result = prime * result + ((selectedHirs == null) ? 0 : selectedHirs.hashCode());
            result = prime * result + ((selectedVariants == null) ? 0 : selectedVariants.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Selection other = (Selection) obj;
            if (allVariantsNodeSelected != other.allVariantsNodeSelected)
                return false;
            if (rowKeys == null) {
                if (other.rowKeys != null)
                    return false;
            } else if (!rowKeys.equals(other.rowKeys))
                return false;
            if (selectedAdcs == null) {
                if (other.selectedAdcs != null)
                    return false;
            } else if (!selectedAdcs.equals(other.selectedAdcs))
                return false;
            if (selectedHirs == null) {
                if (other.selectedHirs != null)
                    return false;
            } else if (!selectedHirs.equals(other.selectedHirs))
                return false;
            if (selectedVariants == null) {
                if (other.selectedVariants != null)
                    return false;
            } else if (!selectedVariants.equals(other.selectedVariants))
                return false;
            return true;
        }
    }

    /**
     * Starts empty, so on the first event every selected key counts as newly selected and none as
     * deselected.
     */
    private Selection oldSelection = new Selection(new ArrayList<String>());
 
    private ITablePropertyData<StructuredDataTO> eventSource;
 
    /**
     * Shared with VariantSelectionTreeBuilder, which reads and writes row marks through it. This
     * listener never replaces the map.
     */
    private final Map<String, Boolean> itemsMarkingMap;

    public VariantSelectionTreeListener(ITablePropertyData<StructuredDataTO> eventSource, Map<String, Boolean> itemsMarkingMap) {
        this.eventSource = eventSource;
        this.itemsMarkingMap = itemsMarkingMap;
    }

    /**
     * fires, if the variant property changes. E.g. someone marks a variant. Then
     * this method does the following:
     * 
     * Marks or unmarks the rows of newly selected or deselected adcs, hirs and variants.
     * 
     * Checks for each adc, if all of their children are marked. If all children are marked, the adc
     * is marked, otherwise it is unmarked.
     * 
     * TODO check use of parentKey to simplify?
     * TODO split into submethods instead of having one large method
     */
    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // The cast below relies on this identity check. An event from any other source throws
        // instead of being processed.
        if(event.getSource() != eventSource) {
            throw new IllegalArgumentException("This listener can only be attached to " + eventSource);
        }
        
        ITablePropertyData<StructuredDataTO> variantTreeData = (ITablePropertyData<StructuredDataTO>)event.getSource();
        List<StructuredDataTO> rowData = variantTreeData.getRowData();

        // 1. We need keys of the newly selected elements...
        List<String> newValue = variantTreeData.getValue();
        Selection newSelection = Selection.build(newValue);
        
        // 2. ... and also the related objects that change their "order" state
        Set<StructuredDataTO> rowsToUpdate = new HashSet<StructuredDataTO>();
        // maps row keys to rowData
        Map<String, StructuredDataTO> allRowsMap = new HashMap<String, StructuredDataTO>();

        for(StructuredDataTO rowTO : rowData) {
            // Lookup from key to row, used in step 4 to find an adc parent's row. A later row with
            // a duplicate key replaces an earlier one.
            allRowsMap.put(rowTO.getKey(), rowTO);
        }

        ListMap<String, StructuredDataTO> parent2Children = new ListMap<String, StructuredDataTO>();
        for(StructuredDataTO rowTO : rowData) {
            // Rows with an empty parent key are roots and get no entry. Every other row is listed
            // under its parent key in row order.
            if(rowTO.getParentKey().length() > 0) {
                parent2Children.add(rowTO.getParentKey(), rowTO);
            }
        }

        // We calculate deselected variants by hir/adc
        Set<Integer> deselectedVariants = new HashSet<Integer>();
        // Filled from adc and hir selections, then merged with the direct variant diff in step
        // 3.3.
        Set<Integer> selectedVariants = new HashSet<Integer>();

        // 2.1 Handle special selection behavior for "all varaints"-entry
        if (oldSelection.allVariantsNodeSelected != newSelection.allVariantsNodeSelected) {
            
            if (newSelection.allVariantsNodeSelected) {
                
                // "all variants" is newly selected ==> also select all variant rows
                List<String> variantRowKeys = new ArrayList<String>();
                for (StructuredDataTO row : allRowsMap.values()) {
                    // Only rows whose key begins with kvt are taken as variant rows here.
                    if (row.getKey().startsWith("kvt")) {
                        variantRowKeys.add(row.getKey());
                    }
                }
               
                // The rebuilt selection holds only variant keys, so any adcs or hirs selected in
                // the old selection now count as deselected in step 3.
                newSelection = Selection.build(variantRowKeys);
                newSelection.allVariantsNodeSelected = true;
            } else {
                // "all variants" was deselected => keep the remaining selection without it
                
                Set<Integer> newSelectedVariantsCopy = new HashSet<Integer>(newSelection.selectedVariants);
                Set<AdcKeyObj> newSelectedAdcsCopy = new HashSet<AdcKeyObj>(newSelection.selectedAdcs);
                Set<HirKeyObj> newSelectedHirsCopy = new HashSet<HirKeyObj>(newSelection.selectedHirs);
                
                // With empty row keys, step 3.3 finds every variant key of the old row keys
                // deselected and none newly selected. The parsed sets are copied back in, so the
                // adc and hir diffs still see them.
                newSelection = Selection.build(new ArrayList<String>());
                newSelection.selectedVariants.addAll(newSelectedVariantsCopy);
                newSelection.selectedAdcs.addAll(newSelectedAdcsCopy);
                newSelection.selectedHirs.addAll(newSelectedHirsCopy);
                newSelection.allVariantsNodeSelected = false;
            }
        }
        
        // 3. Now, handle deselections and selections
        // 3.1 Adcs?

        Set<AdcKeyObj> deselectedAdc = newSelection.getDeselectedAdcs(oldSelection);
        // Each deselected adc is matched to a row by comparing the first long field of the parsed
        // row key with the adc key. Only that row's direct children are taken as its variants, not
        // deeper descendants.
        for (AdcKeyObj adcKey : deselectedAdc) {
            for (StructuredDataTO rowTO : rowData) {
                DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(rowTO.getKey());
                if (dataSetKey != null && dataSetKey instanceof AdcKeyObj) {
                    
                    if (dataSetKey.getLongField(0) == adcKey.getAdckeyi()) {
                        // marking un-marking is kept in a separate map
                        VariantSelectionTreeBuilder.markRow(rowTO, false, itemsMarkingMap);
                        rowsToUpdate.add(rowTO);
                        
                        // find assigned varaints...
                        List<StructuredDataTO> assignedVariants = parent2Children.get(rowTO.getKey());
                        // and add them to deselectedVaraints
                        deselectedVariants.addAll(Selection.buildFromData(assignedVariants).selectedVariants);
                        
                        // Stops at the first matching row, so each adc is handled through one row
                        // only.
                        break;
                    }
                }
            }
        }

        Set<AdcKeyObj> selectedAdc = newSelection.getNewSelectedAdcs(oldSelection);
        
        // Mirrors the deselection loop: marks the adc row and collects its direct child variants
        // as selected.
        for (AdcKeyObj adcKey : selectedAdc) {
            for (StructuredDataTO rowTO : rowData) {
                DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(rowTO.getKey());
                
                if (dataSetKey != null && dataSetKey instanceof AdcKeyObj) {
                    if (dataSetKey.getLongField(0) == adcKey.getAdckeyi()) {
                        VariantSelectionTreeBuilder.markRow(rowTO, true, itemsMarkingMap);
                        rowsToUpdate.add(rowTO);
                        List<StructuredDataTO> assignedVariants = parent2Children.get(rowTO.getKey());
                        selectedVariants.addAll(Selection.buildFromData(assignedVariants).selectedVariants);
                        break;
                    }
                }
            }
        }

        // 3.2 Hirs

        Set<HirKeyObj> deselectedHir = newSelection.getDeselectedHirs(oldSelection);
        // Unlike adcs, hirs reach all descendant variants through findVariants, not only their
        // direct children.
        getVariants(deselectedHir, deselectedVariants, rowData, rowsToUpdate, parent2Children, false);
              
        Set<HirKeyObj> selectedHir = newSelection.getNewSelectedHirs(oldSelection);
        getVariants(selectedHir, selectedVariants, rowData, rowsToUpdate, parent2Children, true);
       
        // 3.3 Varaints - order is relevant: deselections are handled before selections
        
        deselectedVariants.addAll(getDeselectedVariants(oldSelection.rowKeys, newSelection.rowKeys));
        // There is no break here, so every variant row carrying that key is unmarked. The Integer
        // is unboxed and widened to long for the comparison.
        for(Integer variantKey : deselectedVariants) {
            for(StructuredDataTO rowTO : rowData) {
                DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(rowTO.getKey());
                if(dataSetKey != null && dataSetKey instanceof KvtKeyObj) {
                    if(dataSetKey.getLongField(0) == variantKey) {
                        VariantSelectionTreeBuilder.markRow(rowTO, false, itemsMarkingMap);
                        rowsToUpdate.add(rowTO);
                    }
                }
            }
        }

        // Runs after the deselections, so a variant that is both deselected and selected in this
        // event ends up marked.
        selectedVariants.addAll(getNewSelectedVariants(oldSelection.rowKeys, newSelection.rowKeys));
        for (Integer variantKey : selectedVariants) {
            for(StructuredDataTO rowTO : rowData) {
                DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(rowTO.getKey());
                if (dataSetKey != null && dataSetKey instanceof KvtKeyObj) {
                    if (dataSetKey.getLongField(0) == variantKey) {
                        VariantSelectionTreeBuilder.markRow(rowTO, true, itemsMarkingMap);
                        rowsToUpdate.add(rowTO);
                    }
                }
            }
        }

        // 4. Any variants affected? Update folder states
        if(rowsToUpdate.size() > 0) {

            // for each adc parent: mark it if all of its children are marked, unmark it otherwise
            for(String parentKey : parent2Children.keySet()) {
                // Only adc parents are recomputed here. Hir rows keep the mark that step 3.2 gave
                // them.
                DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(parentKey);
                if (!(dataSetKey instanceof AdcKeyObj)) {
                    continue;
                }

                List<StructuredDataTO> children = parent2Children.get(parentKey);
                // For example, an adc with three children of which two are marked ends unmarked;
                // with all three marked it ends marked.
                boolean allChildrenSelected = true;
                for(StructuredDataTO rowTO : children) {
                    if(!VariantSelectionTreeBuilder.isRowMarked(rowTO, itemsMarkingMap)) {
                        allChildrenSelected = false;
                        break;
                    }
                }

                StructuredDataTO parentRowTO = allRowsMap.get(parentKey);
                // The parent is written and queued only when its mark actually changes.
                if (VariantSelectionTreeBuilder.isRowMarked(parentRowTO, itemsMarkingMap) != allChildrenSelected) {
                    VariantSelectionTreeBuilder.markRow(parentRowTO, allChildrenSelected, itemsMarkingMap);
                    rowsToUpdate.add(parentRowTO);
                }
            }
        }

        if (!rowsToUpdate.isEmpty()) {
            // The set has already removed duplicate rows. The list order follows the set and is
            // not defined.
            variantTreeData.setRowDataToUpdate(new ArrayList<StructuredDataTO>(rowsToUpdate));
        }
        
        // Stores the adjusted selection, so after an all-variants rewrite the rebuilt selection
        // becomes the baseline, not the raw property value.
        oldSelection = newSelection;
    }

    /**
     * Marks or unmarks the rows of the given hirs and collects the keys of all
     * variants below them into selectedVariants.
     */
    private void getVariants(Collection<HirKeyObj> hierarchy, Collection<Integer> selectedVariants, Collection<StructuredDataTO> rowData, Collection<StructuredDataTO> rowsToUpdate, 
            ListMap<String, StructuredDataTO> parent2Children, boolean markRow) {
        // Each hir is matched to its first row by the first long field of the key, as in the adc
        // loops. markRow decides between marking and unmarking. The found variants go into
        // whichever set the caller passes, selected or deselected.
        for (HirKeyObj hirKey : hierarchy) {
            for (StructuredDataTO rowTO : rowData) {
                DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(rowTO.getKey());
                if (dataSetKey instanceof HirKeyObj) {
                    if (dataSetKey.getLongField(0) == hirKey.getHirkeyi()) {
                        VariantSelectionTreeBuilder.markRow(rowTO, markRow, itemsMarkingMap);
                        rowsToUpdate.add(rowTO);
                        List<StructuredDataTO> assignedVariants = new ArrayList<StructuredDataTO>();
                        findVariants(rowTO, assignedVariants, parent2Children);
                        selectedVariants.addAll(Selection.buildFromData(assignedVariants).selectedVariants);
                        break;
                    }
                }
            }
        }
    }
       
    /**
     * Depth-first walk that appends the direct children of rowTO and then recurses into each, so
     * all descendants end up in assignedVariants, non-variant rows included.
     * Selection.buildFromData later keeps only the variants. The parent links must not form a
     * cycle, or the recursion does not end.
     */
    private void findVariants(StructuredDataTO rowTO, List<StructuredDataTO> assignedVariants, ListMap<String, StructuredDataTO> parent2Children) {
        List<StructuredDataTO> nodes = parent2Children.get(rowTO.getKey());

        if (nodes != null && !nodes.isEmpty()) {
           
            assignedVariants.addAll(nodes);
            
            for (StructuredDataTO node : nodes) {
                findVariants(node, assignedVariants, parent2Children);
            }
        }
    }
    
    /**
     * Returns variants whose raw key is in the old keys but not in the new ones. For example, old
     * keys for variants 5 and 7 with new keys for 7 and 9 give {5}. contains scans the new list
     * once for each old key.
     */
    private static Set<Integer> getDeselectedVariants(List<String> oldRowKeys, List<String> newRowKeys) {
        Set<Integer> retval = new HashSet<Integer>();
        
        for (String rowKey : oldRowKeys) {
            DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(rowKey);
            
            if (dataSetKey instanceof KvtKeyObj) {
                if (!newRowKeys.contains(rowKey)) {
                    retval.add(((KvtKeyObj) dataSetKey).getKvtkeyi());
                }
            }
        }
        return retval;
    }
    
    /**
     * The mirror case: returns keys that are new but were not old. With the same example it gives
     * {9}.
     */
    private static Set<Integer> getNewSelectedVariants(List<String> oldRowKeys, List<String> newRowKeys) {
        Set<Integer> retval = new HashSet<Integer>();
        
        for (String rowKey : newRowKeys) {
            DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(rowKey);
            
            if (dataSetKey instanceof KvtKeyObj) {
                if (!oldRowKeys.contains(rowKey)) {
                    retval.add(((KvtKeyObj) dataSetKey).getKvtkeyi());
                }
            }
        }
        return retval;
    }
}
