/*
 * Declares, for eleven record categories, which table and which numbered custom-field columns the
 * transfer configuration offers for the XML export. Each category's TCField list is built once as
 * a static constant. The lists are grouped into TCTable entries and handed to the
 * TransferConfigCapability base through doCreateTables.
 */
package com.drasalor.lago.lfc.export.xml2.config;

import com.drasalor.lago.lfc.export.config.TransferConfigCapability;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.Arrays;
import java.util.List;

public class Xml2ExportConfigCapability extends TransferConfigCapability {

	/**
	 * Each TCField pairs a column name with a number, and within a list the numbers rise by one
	 * per column, so here vf1c gets 13 and vf10c gets 13 + 9 = 22.
	 */
	private static final List<TCField> artFields = Arrays.asList(new TCField("vf1c", 13),
			new TCField("vf2c", 14), new TCField("vf3c", 15), new TCField("vf4c", 16), new TCField("vf5c", 17),
			new TCField("vf6c", 18), new TCField("vf7c", 19), new TCField("vf8c", 20), new TCField("vf9c", 21),
			new TCField("vf10c", 22));
	/**
	 * Price records have twenty columns, vf1c through vf20c, numbered 5 to 24.
	 */
	private static final List<TCField> prsFields = Arrays.asList(new TCField("vf1c", 5),
			new TCField("vf2c", 6), new TCField("vf3c", 7), new TCField("vf4c", 8), new TCField("vf5c", 9),
			new TCField("vf6c", 10), new TCField("vf7c", 11), new TCField("vf8c", 12), new TCField("vf9c", 13),
			new TCField("vf10c", 14), new TCField("vf11c", 15), new TCField("vf12c", 16), new TCField("vf13c", 17),
			new TCField("vf14c", 18), new TCField("vf15c", 19), new TCField("vf16c", 20), new TCField("vf17c", 21),
			new TCField("vf18c", 22), new TCField("vf19c", 23), new TCField("vf20c", 24));
	private static final List<TCField> proFields = Arrays.asList(new TCField("vf1c", 27),
			new TCField("vf2c", 28), new TCField("vf3c", 29), new TCField("vf4c", 30), new TCField("vf5c", 31),
			new TCField("vf6c", 32), new TCField("vf7c", 33), new TCField("vf8c", 34), new TCField("vf9c", 35),
			new TCField("vf10c", 36));
	/**
	 * This table has only five columns, numbered 9 to 13, and the dpg list below is also five
	 * long.
	 */
	private static final List<TCField> rfpFields = Arrays.asList(new TCField("vf1c", 9),
			new TCField("vf2c", 10), new TCField("vf3c", 11), new TCField("vf4c", 12), new TCField("vf5c", 13));
	private static final List<TCField> dokFields = Arrays.asList(new TCField("vf1c", 14),
			new TCField("vf2c", 15), new TCField("vf3c", 16), new TCField("vf4c", 17), new TCField("vf5c", 18),
			new TCField("vf6c", 19), new TCField("vf7c", 20), new TCField("vf8c", 21), new TCField("vf9c", 22),
			new TCField("vf10c", 23));
	private static final List<TCField> dpgFields = Arrays.asList(new TCField("vf1c", 21),
			new TCField("vf2c", 22), new TCField("vf3c", 23), new TCField("vf4c", 24), new TCField("vf5c", 25));
	private static final List<TCField> kavFields = Arrays.asList(new TCField("vf1c", 9),
			new TCField("vf2c", 10), new TCField("vf3c", 11), new TCField("vf4c", 12), new TCField("vf5c", 13),
			new TCField("vf6c", 14), new TCField("vf7c", 15), new TCField("vf8c", 16), new TCField("vf9c", 17),
			new TCField("vf10c", 18));
	private static final List<TCField> kvtFields = Arrays.asList(new TCField("vf1c", 13),
			new TCField("vf2c", 14), new TCField("vf3c", 15), new TCField("vf4c", 16), new TCField("vf5c", 17),
			new TCField("vf6c", 18), new TCField("vf7c", 19), new TCField("vf8c", 20), new TCField("vf9c", 21),
			new TCField("vf10c", 22));
	/**
	 * The catalog list uses the pf prefix instead of vf, with pf1c to pf10c numbered 23 to 32.
	 */
	private static final List<TCField> katFields = Arrays.asList(new TCField("pf1c", 23),
			new TCField("pf2c", 24), new TCField("pf3c", 25), new TCField("pf4c", 26), new TCField("pf5c", 27),
			new TCField("pf6c", 28), new TCField("pf7c", 29), new TCField("pf8c", 30), new TCField("pf9c", 31),
			new TCField("pf10c", 32));
	private static final List<TCField> shoFields = Arrays.asList(new TCField("vf1c", 17),
			new TCField("vf2c", 18), new TCField("vf3c", 19), new TCField("vf4c", 20), new TCField("vf5c", 21),
			new TCField("vf6c", 22), new TCField("vf7c", 23), new TCField("vf8c", 24), new TCField("vf9c", 25),
			new TCField("vf10c", 26));
	/**
	 * It has the same names and numbers as shoFields, 17 to 26, but is held as a separate list.
	 */
	private static final List<TCField> bldFields = Arrays.asList(new TCField("vf1c", 17),
			new TCField("vf2c", 18), new TCField("vf3c", 19), new TCField("vf4c", 20), new TCField("vf5c", 21),
			new TCField("vf6c", 22), new TCField("vf7c", 23), new TCField("vf8c", 24), new TCField("vf9c", 25),
			new TCField("vf10c", 26));
	/**
	 * Eleven tables, each tying a UnkCategoryEnum category to a three-letter table name and its
	 * field list. The catalog entry sits before kav and kvt even though its fields were declared
	 * after them.
	 */
	private static final List<TCTable> tables = Arrays.asList(
			new TCTable(UnkCategoryEnum.UNKKTG_ARTICLE, "art", artFields),
			new TCTable(UnkCategoryEnum.UNKKTG_PRICE, "prs", prsFields),
			new TCTable(UnkCategoryEnum.UNKKTG_ELEMENT, "pro", proFields),
			new TCTable(UnkCategoryEnum.UNKKTG_RASTERFIELD, "rfp", rfpFields),
			new TCTable(UnkCategoryEnum.UNKKTG_DOCUMENT, "dok", dokFields),
			new TCTable(UnkCategoryEnum.UNKKTG_PAGE, "dpg", dpgFields),
			new TCTable(UnkCategoryEnum.UNKKTG_CATALOG, "kat", katFields),
			new TCTable(UnkCategoryEnum.UNKKTG_CATVARIANT, "kav", kavFields),
			new TCTable(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, "kvt", kvtFields),
			new TCTable(UnkCategoryEnum.UNKKTG_SHOP, "sho", shoFields),
			new TCTable(UnkCategoryEnum.UNKKTG_ASSET, "bld", bldFields)
			);

	@Override
	protected List<TCTable> doCreateTables() {
		// Returns the same static list on every call and for every instance, so nothing is rebuilt
		// per configuration, and a change made through the returned list would be seen by all of
		// them.
		return tables;
	}

}
