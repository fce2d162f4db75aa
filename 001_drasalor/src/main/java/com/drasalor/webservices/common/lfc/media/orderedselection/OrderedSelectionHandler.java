/*
 * Keeps an ordered list of selected asset keys for a media table and reports each asset's 1-based
 * position in that list as table metadata. The constructor registers the handler as the table's
 * metadata supplier and as its change listener. Every property change is treated as a click: the
 * first value is parsed as an asset key and toggled in or out of the list. The rows whose numbers
 * may change are then passed to setRowDataToUpdate, and the value is reset to null. clearSelection
 * and setAssetsSelection replace the list and refresh the affected rows in the same way.
 */
package com.drasalor.webservices.common.lfc.media.orderedselection;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class OrderedSelectionHandler implements IStructuredSelectPropertyData.MetaDataSupplier, IPropertyChangeListener {

	private final ITablePropertyData<MediaTO> assetsTablePropertyData;

	/**
	 * Insertion order is the selection order, and an asset's shown number is its index plus one.
	 */
	private final List<Integer> assetsSelection;

	/**
	 * Becomes true on the first accepted click and is never reset.
	 */
	private boolean wasTriggeredManually = false;

	public OrderedSelectionHandler(ITablePropertyData<MediaTO> assetsTablePropertyData) {
		this.assetsTablePropertyData = assetsTablePropertyData;
		this.assetsSelection = new ArrayList<Integer>();

		this.assetsTablePropertyData.setMetaDataSupplier(this);
		this.assetsTablePropertyData.addPropertyChangeListener(this);
	}

	@Override
	public Object getMetaData(String assetKey, IStructuredSelectPropertyData.MetaDataKey metaDataKey) {
		if (StringUtils.isBlank(assetKey)) {
			return null;
		}

		// A non-numeric key throws NumberFormatException.
		final int assetKeyAsNumber = Integer.parseInt(assetKey);

		if (IStructuredSelectPropertyData.MetaDataKey.SELECTION_NUMBER_POSITION.equals(metaDataKey)) {
			final int index = assetsSelection.indexOf(assetKeyAsNumber);

			// For example, with the selection [7, 3, 9] and key "3", the index is 1, so the method
			// returns 2.
			return index >= 0 ? Integer.valueOf(index + 1) : null;
		}

		return null;
	}

	private boolean isAssetExists(int assetKey) {
		return assetsTablePropertyData.getRowData().stream().map(MediaTO::getKey).anyMatch(key -> key.intValue() == assetKey);
	}

	private void assetsClicked() {
		if (assetsTablePropertyData.getValue() == null ||assetsTablePropertyData.getValue().isEmpty()) {
			return;
		}

		final int assetKey = Integer.parseInt(assetsTablePropertyData.getValue().get(0));

		if (!isAssetExists(assetKey)) {
			return;
		}

		this.wasTriggeredManually = true;
		// Keys from before and after the toggle are merged. Clicking 3 in [7, 3, 9] gives {7, 3,
		// 9}, so 3 loses its number and 9 moves from 3 to 2.
		final Set<Integer> rowKeysToUpdate = new LinkedHashSet<>();
		rowKeysToUpdate.addAll(new ArrayList<Integer>(assetsSelection));

		toggleSelection(assetKey);

		rowKeysToUpdate.addAll(new ArrayList<Integer>(assetsSelection));

		final List<MediaTO> rowsToUpdate = assetsTablePropertyData.getRowData().stream().filter(row -> rowKeysToUpdate.contains(row.getKey())).toList();

		assetsTablePropertyData.setRowDataToUpdate(rowsToUpdate);
		// If resetting the value fires propertyChanged again, assetsClicked returns early because
		// the value is now null.
		assetsTablePropertyData.setValue(null);
	}

	private void toggleSelection(int imageKey) {
		if (assetsSelection.contains(imageKey)) {
			// Boxing the key makes remove work by value rather than by index.
			assetsSelection.remove(Integer.valueOf(imageKey));
		} else {
			assetsSelection.add(imageKey);
		}
	}

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		assetsClicked();
	}

	/**
	 * Returns the live internal list rather than a copy.
	 */
	public List<Integer> getAssetsSelection() {
		return assetsSelection;
	}

	public void clearSelection() {
		final Set<Integer> rowKeysToUpdate = new LinkedHashSet<>();
		rowKeysToUpdate.addAll(new ArrayList<Integer>(assetsSelection));

		final List<MediaTO> rowsToUpdate = assetsTablePropertyData.getRowData().stream().filter(row -> rowKeysToUpdate.contains(row.getKey())).toList();

		assetsTablePropertyData.setRowDataToUpdate(rowsToUpdate);
		assetsTablePropertyData.setValue(null);

		// The list is cleared only after the rows to refresh have been gathered from it.
		assetsSelection.clear();
	}

	public void setAssetsSelection(List<Integer> assetKeys) {
		final Set<Integer> rowKeysToUpdate = new LinkedHashSet<>(assetsSelection);
		assetsSelection.clear();
		// A null argument empties the selection but pushes no row updates and leaves the value
		// unchanged.
		if (assetKeys != null) {
			assetsSelection.addAll(assetKeys);

			rowKeysToUpdate.addAll(new ArrayList<Integer>(assetsSelection));

			final List<MediaTO> rowsToUpdate = assetsTablePropertyData.getRowData().stream().filter(row -> rowKeysToUpdate.contains(row.getKey())).toList();

			assetsTablePropertyData.setRowDataToUpdate(rowsToUpdate);
			assetsTablePropertyData.setValue(null);
		}
	}

	public boolean isWasTriggeredManually() {
		return wasTriggeredManually;
	}
}
