package com.drasalor.lago.lfc.interaction.search.asset;

/**
 * Criteria an asset search URL may name by number.
 */
public enum AssetURLCriterionEnum {

	ARTICLE_NUMBER(1, CriterionEnum.ARTICLE_NUMBER),
	CLUSTER(2, CriterionEnum.CLUSTER);

	public final int id;
	public final CriterionEnum value;

	AssetURLCriterionEnum(int id, CriterionEnum value) {
		this.id = id;
		this.value = value;
	}

	/** The criterion of the number, or null for an unknown number. */
	public static AssetURLCriterionEnum getEnum(int id) {
		for (AssetURLCriterionEnum e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}
}
