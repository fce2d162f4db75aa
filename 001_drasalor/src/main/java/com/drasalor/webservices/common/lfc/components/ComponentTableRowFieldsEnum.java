/*
 * Maps component table row fields to short sort field ids and back. Each constant stores its id in
 * both value and sortFieldId. getEnum resolves an int by scanning the constants in declaration
 * order, and caches the array from values() on its first call. getEnums applies that lookup to
 * each element of an int array.
 */
package com.drasalor.webservices.common.lfc.components;

public  enum ComponentTableRowFieldsEnum {

		CompSortKeyId            					((short) 1),
		CompSortKeyVariantKey                    	((short) 8),
		/**
		 * ElementKey, DocumentKey and LF1I to LF4I all share id 0, so getEnum(0) always returns
		 * CompSortKeyElementKey, the first one declared.
		 */
		CompSortKeyElementKey                    	((short) 0),
		CompSortKeyDocumentKey                    	((short) 0),
		CompSortKeyName                          	((short) 5),
		CompSortKeyType                          	((short) 2),
		CompSortKeyLastChange                    	((short) 3),
		CompSortKeyLastUser                    		((short) 12),

		CompSortKeySequenceNumber                  	((short) 4),
		CompSortKeyPlacementFlag                  	((short) 9),
		CompSortKeyThumbnail                  		((short) 18),
		CompSortKeyCategory                  		((short) 6),
		CompSortKeyIsInternet                  		((short) 11),
		CompSortKeyIsPrint                  		((short) 10),
		CompSortKeyKyp                  			((short) 7),

		CompSortKeyLF1I         					((short) 0),
		CompSortKeyLF2I         					((short) 0),
		CompSortKeyLF3I         					((short) 0),
		CompSortKeyLF4I         					((short) 0),

		CompSortKeyFirstStory         				((short) 19);





		/** Der Wert des Enums. */
		public final int value;

		public final short sortFieldId;


		/** Erzeugt das Enum mit einem bestimmten short-Wert.
		* @param sortFieldId <b><code>short</code></b> mit dem Wert. */
		ComponentTableRowFieldsEnum( short sortFieldId )
		{
			this.value = sortFieldId;
			this.sortFieldId = sortFieldId;
		}

		 /**
		  * Lets value differ from sortFieldId; every constant shown uses the one-argument
		  * constructor instead.
		  */
		 ComponentTableRowFieldsEnum(int value, short sortArtFieldId ) {
			this.value = value;
			this.sortFieldId = sortArtFieldId;
		}


		/** Enum-Array */
		private static ComponentTableRowFieldsEnum[] enums = null;

		public static ComponentTableRowFieldsEnum getEnum(int value) {

				if (enums == null) {
						enums = values();
				}
				for( int i = 0; i < enums.length; i++ )	{
						if( enums[i].value == value ) {
								return enums[i];
						}
				}
				// Reached when no constant has this value, for example getEnum(13).
				return null;
		}

		public static ComponentTableRowFieldsEnum[] getEnums(int[] values) {

			ComponentTableRowFieldsEnum[] retEnums = null;
			retEnums = new ComponentTableRowFieldsEnum[values.length];
			for (int i = 0; i < values.length; i++) {
				// An unmatched int leaves null at that index, and a null values array throws
				// NullPointerException.
				retEnums[i] =getEnum( values[i]);
			}
			return retEnums;
		}	
}
