/*
 * Folds rows whose keys differ only in their variant key parts into one synthetic master row,
 * optionally followed by those variant rows re-parented under it. compress sorts the rows so that
 * rows sharing a master key sit next to each other, walks them once, and hands each run to
 * compresRow. compresRow merges the values column by column and ANDs the deleted and valid flags.
 * The key accessor splits row keys into int parts and composes the master key string.
 */
package com.drasalor.lago.frameworks.structureddata;

import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public class StructuredDataTOCompressor{
	
	private static final String DELIMITER_CHAR = ",";
	/**
	 * Columns whose differing values are joined with commas instead of being shown as "?".
	 */
	private final List<String> compressByAppendColumnIds;
	/**
	 * Key part positions set to 0 to derive the master key.
	 */
	private final int[] variantKeyPartIndexes;
	/**
	 * Order must match each row's column data array, because values are read by position.
	 */
	private final List<String> columnIds;
	private final IComposedRowKeyAccessor keyAccessor;
	
	public StructuredDataTOCompressor(
			final List<String> columnIds, 
			final List<String> compressByAppendColumnIds,
			final IComposedRowKeyAccessor keyAccessor, 
			final int variantKeyPartIndex){
		// Wraps the single variant part index in a one-element array.
		this(columnIds, compressByAppendColumnIds, keyAccessor, new int[]{variantKeyPartIndex});
	}
	
	public StructuredDataTOCompressor(
			final List<String> columnIds, 
			final List<String> compressByAppendColumnIds,
			final IComposedRowKeyAccessor keyAccessor, 
			final int[] variantKeyPartIndexes){
		this.columnIds = columnIds;
		this.keyAccessor = keyAccessor;
		this.variantKeyPartIndexes = variantKeyPartIndexes;
		// A null list becomes empty, so no column is joined.
		this.compressByAppendColumnIds = compressByAppendColumnIds != null ? compressByAppendColumnIds : new ArrayList<>();
	}
	
	/**
	 * Sorts the caller's list in place when it holds more than two rows; shorter lists keep their
	 * order. An empty list gives an empty result.
	 */
	public List<StructuredDataTO> compress(List<StructuredDataTO> rows, boolean returnMasterRowsOnly) {
		List<StructuredDataTO> retval = new ArrayList<>();
       
			// we sort to be able to group variant rows together
			if(rows.size() > 2) {
                            // The first master key part is compared as a string, so "10" sorts
                            // before "9"; ties are ordered by all master key parts (variant parts
                            // set to 0), so rows sharing a master key become adjacent.
                            rows.sort((o1, o2) -> {
                                final int[] key1 = masterKeyParts(o1);
                                final int[] key2 = masterKeyParts(o2);
                                final int result = String.valueOf(key1[0]).compareTo(String.valueOf(key2[0]));
                                return result != 0 ? result : Arrays.compare(key1, key2);
                            });
			}
			ListIterator<StructuredDataTO> listIterator = rows.listIterator();
			// traverse process rows and compress variants
			List<StructuredDataTO> variants = new ArrayList<>();
			int[] refMasKey = null;
			while (listIterator.hasNext()) {
				StructuredDataTO row = listIterator.next();
				int[] entryKey = this.keyAccessor.getKeyParts(row.getKey());
				if(refMasKey == null){
					// The reference key reuses the first row's key array with its variant parts
					// zeroed.
					refMasKey = entryKey;
					for(int index: this.variantKeyPartIndexes){
						refMasKey[index] = 0;
					}
				}
				// Example: with variant index 1, the reference [7,0] matches [7,3] and [7,5],
				// while [8,1] ends the group.
				if (StructuredDataTOCompressor.checkKeysEqual(refMasKey, entryKey, this.variantKeyPartIndexes)) {
					variants.add(row);
				} else {
					// new master row, compress row and add to result
					retval.addAll(compresRow(variants, this.keyAccessor.composeKey(refMasKey), returnMasterRowsOnly));
					// clear current variant list to get the next compressed row
					variants.clear();
					// Clearing the reference and stepping back makes the mismatching row be read
					// again, where it becomes the reference for the next group.
					refMasKey = null;
					// back one row
					listIterator.previous();
				}
			}
			// The last group has no following mismatch to flush it, so it is flushed here.
			if (!variants.isEmpty()) {
				retval.addAll(compresRow(variants, this.keyAccessor.composeKey(refMasKey), returnMasterRowsOnly));
			}
			return retval;
	}
	
	
	private int[] masterKeyParts(StructuredDataTO row){
		// Cloning keeps the zeroing from altering the array that getKeyParts returned.
		final int[] parts = this.keyAccessor.getKeyParts(row.getKey()).clone();
		for(int index: this.variantKeyPartIndexes){
			parts[index] = 0;
		}
		return parts;
	}
	
	/**
	 * Returns the master row first, then, unless only masters are wanted, the variants in their
	 * sorted order.
	 */
	private List<StructuredDataTO> compresRow(List<StructuredDataTO> variants, String masterKey, boolean returnMasterRowsOnly){
		List<StructuredDataTO> retval = new ArrayList<>();

		final String[] columnData = new String[this.columnIds.size()];
		boolean deleted = true;
		boolean valid = true;
		
		for (int columnIndex = 0; columnIndex < this.columnIds.size(); columnIndex++) {
			String columnId = this.columnIds.get(columnIndex);
			boolean compressByAppend = this.compressByAppendColumnIds.contains(columnId);
			ArrayList<String> values = new ArrayList<>();
			for(StructuredDataTO variantRow: variants){
                            final String value = variantRow.getColumnData()[columnIndex];
                            // Keeps distinct non-null values in first-seen order.
                            if(value != null && !values.contains(value)){
                                values.add(value);
                            }
                            // These ANDs run inside the column loop, so with no columns the master
                            // stays deleted and valid.
                            deleted &= variantRow.isDeleted();
                            valid &= variantRow.isValid();
			}

			columnData[columnIndex] = compressColumnData(values, compressByAppend);

		}
		
		StructuredDataTO masterRow = new StructuredDataTO();
		masterRow.setKey(masterKey);
		masterRow.setColumnData(columnData);
		// Set even when variants are not returned.
		masterRow.setMayHaveChildren(true);
		masterRow.setDeleted(deleted);
		masterRow.setValid(valid);
		retval.add(masterRow);
		if(!returnMasterRowsOnly){
			for(StructuredDataTO variantRow: variants){
				// Variants get the master as parent only when they are included in the result.
				variantRow.setParentKey(masterKey);
				retval.add(variantRow);
			}
		}

		// Collects the variants' non-null attachments; the list is empty when none have one.
		List<Object> attachments = variants
			.stream()
			.filter(to -> Objects.nonNull(to.getAttachment()))
			.map(StructuredDataTO::getAttachment)
			.toList();

		masterRow.setAttachment(attachments);
		
		return retval;
	}
	
	/**
	 * Example: ["red","blue"] gives "red, blue" for an append column and "?" otherwise; a single
	 * value is returned as is, and no values gives "".
	 */
	private String compressColumnData(List<String> values, boolean compressByAppend){
		if(values.isEmpty()){
			return "";
		}
		if(compressByAppend){
			return String.join(", ", values);
		}else{
			return values.size() == 1 ? values.getFirst()  : "?";
		}
	}
	
	
	/**
	 * checks whether two keys (arrays of int) are equal by ignoring certain indexes (e.g. if you have a key composed out of four integer numbers and you want to
	 * ignore the last two.
	 */
	public static boolean checkKeysEqual(int[] key1, int[] key2, int[] ignoredKeyPartIndexes){
		if(key1.length != key2.length){
			return false;
		}
		// Zeroes the ignored parts in both argument arrays in place, so the caller's arrays are
		// changed.
		for(int i = 0; i < ignoredKeyPartIndexes.length; i++){
			key1[ignoredKeyPartIndexes[i]] = 0;
			key2[ignoredKeyPartIndexes[i]] = 0;
		}
		for(int i = 0; i < key1.length; i++){
			if(key1[i] != key2[i]){
				return false;
			}
		}
		return true;
	}
	
	
}
