/*
 * Classifies tags of the LAGO configuration, ComponentPickup section, by fixed rules, and returns
 * false for any other configuration or section. isGlobalSetting uses a fixed tag set that the
 * useGlobal and readGlobal switches widen. isFallbackLoadGlobal uses its own fixed list, which
 * overlaps the first.
 */
package com.drasalor.lago.lfc.pickup.component;

public final class SettingsMetaData
{
	private SettingsMetaData()
	{
	}
	
	/**
	 * Listed tags always give true, while the three key tags and MatchMode give true only with
	 * useGlobal. For example, (LAGO, ComponentPickup, MatchMode, false, false) gives false, but
	 * true once useGlobal is set. readGlobal makes every remaining tag in this section true. A
	 * null argument that reaches an equals call throws NullPointerException.
	 */
	public static boolean isGlobalSetting(String configuration, String section, String tag, boolean useGlobal, boolean readGlobal)
	{
		if (!configuration.equals("LAGO")) return false;
		if (!section.equals("ComponentPickup")) return false;
		
		if (tag.equals("KeepCmpPlacementForImport")) return true;
		if (tag.equals("PickupComponentsWithoutCategory")) return true;
		if (tag.equals("GroupMatchMode")) return true;
		if (tag.equals("CopyElementNames")) return true;
		if (tag.equals("LegendenElementTypeName")) return true;
		if (tag.equals("SyncElementOrder")) return true;
		if (tag.equals("SyncArticleOrder")) return true;
		if (tag.equals("CopyLayoutedElementFlag")) return true;
		if (tag.equals("CopyFromDeletedElements")) return true;
		if (tag.equals("CorrectElementPosition")) return true;
		if (tag.equals("CopyComponentDimensions")) return true;
		
		if ((useGlobal) && (tag.equals("ArticleKey") || tag.equals("ElementKey") || tag.equals("ComponentKey"))) return true;
		if ((useGlobal) && (tag.equals("MatchMode"))) return true;
		
		if ((readGlobal) && (section.length() > 0)) return true;
		
		return false;
	}
	
	/**
	 * Here the three key tags and MatchMode return true without any switch, unlike in
	 * isGlobalSetting.
	 */
	public static boolean isFallbackLoadGlobal(String configuration, String section, String tag)
	{
		if (!configuration.equals("LAGO")) return false;
		if (!section.equals("ComponentPickup")) return false;
		
		if (tag.equals("ElementKey")) return true;
		if (tag.equals("ArticleKey")) return true;
		if (tag.equals("ComponentKey")) return true;
		
		if (tag.equals("MatchMode")) return true;
		if (tag.equals("GroupMatchMode")) return true;
		
		if (tag.equals("KeepCmpPlacementForImport")) return true;
		if (tag.equals("PickupComponentsWithoutCategory")) return true;

		return false;
	}
}
