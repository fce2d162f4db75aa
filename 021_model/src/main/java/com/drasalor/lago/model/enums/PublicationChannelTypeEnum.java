/*
 * Publication channels whose short codes are copied from the matching CatalogTargetMedia values,
 * with lookup by code.
 */
package com.drasalor.lago.model.enums;

	public enum PublicationChannelTypeEnum {
		PRINT((short)CatalogTargetMedia.PRINT.value), INTERNET((short)CatalogTargetMedia.INTERNET.value);
		public final short value;
		
		private PublicationChannelTypeEnum(short value)
		{
			this.value = value;
		}
		
		public static PublicationChannelTypeEnum getEnum(short value)
		{
			// Zero resolves to INTERNET before the search, whatever codes the constants carry.
			// Other unmatched codes return null.
			if (value == 0) {
				return INTERNET;
			}
			for (PublicationChannelTypeEnum e : values())
			{
				if (e.value == value)
					return e;
			}
			return null;
		}
	}
