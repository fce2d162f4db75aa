package com.drasalor.lago.lfc.automatjobs;

/**
 * AutoJobTableColumnId represents all available columns in the
 * <code>AquTable</code>.
 * 
 */
public enum AutoJobTableColumnId {

	AutoJobSettingColumnName(1),
	AutoJobSettingColumnAutomat(2),
	AutoJobSettingColumnType(3),
	AutoJobSettingColumnPriority(4),
	AutoJobSettingColumnKey(5); 
	
	private final int value;
		
    /**
     * Filled from values() on the first lookup and reused after that.
     */
    private static AutoJobTableColumnId[] enums;

	private AutoJobTableColumnId(final int value)
	{
		this.value = value;
	}
	
	/**
	 * Get an enum by value
	 * 
	 * @param value the value of the enum
	 * @return the enum or null if the given value was not found
	 */
	public static AutoJobTableColumnId getEnum(final short value)
	{
		if(enums == null) 
		{
			enums = AutoJobTableColumnId.values();
		}
		
		// Linear search over the values 1 to 5. Any other value, for example 0, returns null.
		for (int i = 0; i < enums.length; i++) 
		{
			if (enums[i].value == value) 
			{
				return enums[i];
			}
		}
		
		return null;
	}
	
}
