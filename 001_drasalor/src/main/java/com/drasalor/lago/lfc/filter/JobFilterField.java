/*
 * Lists the fields a job filter can name, each with its database column name and DbType. Integer
 * constants take both from AufData by column index. The other constants name a column directly and
 * either give its type or let it follow from the name's last letter, and getEnum looks a constant
 * up by its ordinal.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.types.Types.DbType;
import com.drasalor.lago.model.datasets.AufData;

public enum JobFilterField {
	aufkeyi(0),
	aufaufkeyi(1),
	aufstakeys(3),
	aufbnunamc(4),
	auferlbnuc(5),
	aufendstas(6),
	aufbezc(7),
	aufinfm(8),
	aufaufd(9),
	aufbisd(10),
	aufstas(11),
	aufkomm(12),
	auferld(13),
	aufflgi(14),
	aufvivi(15),
	aufvond(16),
	aufduri(17),
	duedated("duedated", DbType.DATE),
	startdated("startdated", DbType.DATE),
	ktykeyi("kvtktykeyi"), 
	katkeyi("katkeyi"),
	katbezc("katbezc"),
	kvtbezc("kvtbezc"),
	doksnei("doksnei"),
	doksnli("doksnli"),
	wobtyps("wobtyps"),
	objbezc("objbezc"),
	objsnei("objsnei"),
	objsnli("objsnli"),
	wobstakeys("wobstakeys"),
	stabezc("stabezc"),
	dokvf1c("dokvf1c"),
	dokvf2c("dokvf2c"),
	dokvf3c("dokvf3c"),
	dokvf4c("dokvf4c"),
	dokvf5c("dokvf5c"),
	dokvf6c("dokvf6c"),
	dokvf7c("dokvf7c"),
	dokvf8c("dokvf8c"),
	dokvf9c("dokvf9c"),
	dokvf10c("dokvf10c"),
	objvf1c("objvf1c"),
	objvf2c("objvf2c"),
	objvf3c("objvf3c"),
	objvf4c("objvf4c"),
	objvf5c("objvf5c"),
	objvf6c("objvf6c"),
	objvf7c("objvf7c"),
	objvf8c("objvf8c"),
	objvf9c("objvf9c"),
	objvf10c("objvf10c"),
	pagpags("pagpags"),
	abpbezc("abpbezc"),
	afnbnunamc("afnbnunamc"),
	dpg_firstsheet_dpgvf1c("dpgvf1c"),
	dpg_firstsheet_dpgvf2c("dpgvf2c"),
	dpg_firstsheet_dpgvf3c("dpgvf3c"),
	dpg_firstsheet_dpgvf4c("dpgvf4c"),
	dpg_firstsheet_dpgvf5c("dpgvf5c");
	
	
	
	
	/**
	 * Holds the ordinal, not the index passed to the constructor; e.g. aufstakeys has value 2
	 * although it reads AufData index 3.
	 */
	public final int value = this.ordinal();
	final String fieldName;
	public final DbType type;
	
	private static JobFilterField[] enums = null;
	
	
	JobFilterField(final int aufdataFieldIndex) {
		this.fieldName = AufData.getAufFieldName(aufdataFieldIndex);
		this.type = DbType.valueOf(AufData.getAufFieldType(aufdataFieldIndex));
	}
	
	
	/**
	 * Used where the last letter would not yield the type; e.g. duedated ends in 'd' and would get
	 * a null type.
	 */
	JobFilterField(final String fieldName, final DbType type) {
		this.fieldName = fieldName;
		this.type = type;
	}
	
	
	JobFilterField(final String fieldName) {
		this.fieldName = fieldName;

		// the type is derived from the last character of the field name
		char c = fieldName.charAt(fieldName.length()-1);
		// E.g. "kvtktykeyi" ends in 'i' and gets LONG, "abpbezc" gets WSTRING and "wobtyps" gets
		// SHORT; any other last letter leaves the type null.
		switch(c) {
		case 'c':
		case 'm':
			this.type = DbType.WSTRING;
			break;
		case 'i':
			this.type = DbType.LONG;
			break;
		case 's':
			this.type = DbType.SHORT;
			break;
		default:
			this.type = null;
		}
	}

	/**
	 * Caches values() on the first call and scans it linearly; returns null when no constant has
	 * the given ordinal, e.g. for a negative value.
	 */
	public static final JobFilterField getEnum(int value) {
        if (null == enums) {
            enums = JobFilterField.values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) {
                return enums[i];
            }
        }
        return null;
    }
	
	

}
