package com.drasalor.lago.lfc.hierarchy.threading;

/**
 * Flags are stored as one '1' or '0' per flag. The position in the string matches the index in
 * defaultValues, so reordering those defaults changes the meaning of stored strings.
 */
class DefinitionPartSearchflagsV1 extends DefinitionPart {

	static final int SEARCHFLAGSVERSION_1 = 1;
	/**
	 * The default values for the search flags.
	 */
	static final boolean
			defaultIncludeAllVariants    = true,
			defaultIgnoreCase            = false,
			defaultInclGroupEle          = false,
			defaultRespectBvw            = false,
			defaultRespectBozArt         = false,
			defaultRespectBozPro         = false,
			defaultRespectGoz            = false,
			defaultRespectAllArtsOfElement=false,
			defaultEscapeUnderscore      = true,
			defaultEscapePercentSign     = false;
	/**
	 * the boolean values for encoding the search flags.
	 */
	static final boolean defaultValues[] = {
			defaultIncludeAllVariants,
			defaultIgnoreCase,
			defaultInclGroupEle,
			defaultRespectBvw,
			defaultRespectBozArt,
			defaultRespectBozPro,
			defaultRespectGoz,
			defaultRespectAllArtsOfElement,
			defaultEscapeUnderscore,
			defaultEscapePercentSign
	};
	/**
	 * null means nothing has been set, and every flag then reads as its default.
	 */
	private boolean booleans[] = null;

	DefinitionPartSearchflagsV1(boolean[] booleans) {
		super(HirDataThreadAndSearchType.HIRDATATYPE_SEARCHFLAGS, SEARCHFLAGSVERSION_1);
		// data stays null here; getData rebuilds the string from booleans.
		data = null;
		this.booleans = booleans;
	}

	DefinitionPartSearchflagsV1(String data) {
		super(HirDataThreadAndSearchType.HIRDATATYPE_SEARCHFLAGS, SEARCHFLAGSVERSION_1);
		this.data = null;
		setData(data);
	}

	/**
	 * test if all booleans are equal to the default (or not set).
	 *
	 * @return true if all flags are default or not set.
	 */
	boolean isDefault() {
		// Flags past the end of a short array count as default. Extra flags past defaultValues
		// count as default only when false.
		if (null == booleans) {
			return true;
		}
		for (int i = 0; i < booleans.length; i++) {
			if (i < defaultValues.length && booleans[i] != defaultValues[i]) {
				return false;
			}
			if (i >= defaultValues.length && booleans[i]) {
				return false;
			}
		}
		return true;
	}


	/**
	 * returns boolean if read, default if not read.
	 *
	 * @param booleanIndex index in boolean string 0 >=
	 * @return the boolean.
	 */
	boolean getBoolean(int booleanIndex) {
		// Fallback order is the stored flag, then the default, then false for indexes beyond both.
		if ((null != booleans) && (booleans.length > booleanIndex)) {
			return booleans[booleanIndex];
		}
		if (booleanIndex < defaultValues.length) {
			return defaultValues[booleanIndex];
		}
		return false;
	}

	/**
	 * gets the data as inner String used for serialization. Generate/serialize as string from internal data.
	 *
	 * @return the data as inner String representation, one character ('1' or '0') per flag
	 */
	@Override
	String getData() {
		StringBuilder buf = new StringBuilder();
		int count = (null != booleans) ? booleans.length : defaultValues.length;
		for (int i = 0; i < count; i++) {
			// {true, false} becomes "10".
			buf.append(getBoolean(i) ? '1' : '0');
		}
		return buf.toString();
	}

	/**
	 * sets the data as inner string. Transmit data as string into internal structure.
	 *
	 * @param data the String representation, one character per flag ('1' means set)
	 */
	@Override
	void setData(String data) {
		this.data = data;
		int length = data.length();
		booleans = new boolean[length];
		for (int i = 0; i < length; i++) {
			// Any char other than '1' reads as false.
			booleans[i] = (('1' == data.charAt(i)));
		}
	}

	@Override
	public String toString() {
		return "DefFlag_" + getData();
	}
}
