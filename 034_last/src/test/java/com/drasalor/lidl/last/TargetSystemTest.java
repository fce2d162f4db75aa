/*
 * Builds a TargetSystem named t1 from prefixed settings and checks what it derives: the API URL
 * gains a trailing slash, and user and password come back decrypted. Asset types come from a file
 * name token for types listed with tokens and from the type mapping otherwise, and cluster, global
 * and tag lookups follow the lists given. bldvf1c is accepted as creator field, while bldbezc
 * makes the constructor throw.
 */
package com.drasalor.lidl.last;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.CMProperties;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the sync rests on (LidlAssetSyncPluginTest runs it against a target Lago): a target system as the plug-in
 * reads it from its settings (delimiter ";").
 */
class TargetSystemTest {

	/**
	 * Encrypts with the PwCrypt of a LagoMessageBus context in the working directory. The same
	 * instance is passed to TargetSystem, which decrypts the values with it.
	 */
	private final PwCrypt pwCrypt = new CMApplicationContext(List.of("LagoMessageBus"), ".").getPwCrypt();

	/**
	 * Every key carries the prefix t1, the name given to the constructor. Entries are split on ;
	 * and must be trimmed: "DE; AT" yields AT, which is matched below.
	 */
	private CMProperties settings(String creatorField) throws ComoException {
		CMProperties p = new CMProperties();
		p.setProperty("t1.ApiUrl", "http://localhost:38434/link");
		p.setProperty("t1.ApiUser", pwCrypt.crypt("SYNC"));
		p.setProperty("t1.ApiPassword", pwCrypt.crypt("Sync#2026"));
		p.setProperty("t1.ClusterCandidates", "DE; AT");
		p.setProperty("t1.AssetTypeMapping", "Photo=Image; Logo=Brand");
		p.setProperty("t1.AssetTypesWithFilenameTokens", "Photo");
		p.setProperty("t1.FileNameTokenToAssetTypeMapping", "_fs=Freisteller");
		p.setProperty("t1.SyncGlobalClusterAssetsFileNameTokens", "_gl");
		p.setProperty("t1.CreatorField", creatorField);
		p.setProperty("t1.ModifierField", "bldvf2c");
		p.setProperty("t1.TagMapping", "Summer=Sommer");
		p.setProperty("t1.ErrorMarkerField", "bldvf3c");
		p.setProperty("t1.LastSyncTimestampField", "bldvf4c");
		return p;
	}

	@Test
	void targetSettingsMapTypesTagsAndCandidates() throws ComoException {
		TargetSystem target = new TargetSystem("t1", settings("bldvf1c"), ";", pwCrypt);
		// The URL given without a trailing slash comes back with one.
		assertEquals("http://localhost:38434/link/", target.getApiUrl());
		assertEquals(List.of("SYNC", "Sync#2026"), List.of(target.getApiUser(), target.getApiPassword()));
		// a file name token decides for types with tokens, the type mapping otherwise
		assertEquals("Freisteller", target.findTargetAssetType("apple_fs.tif", "Photo"));
		assertEquals("Image", target.findTargetAssetType("apple.tif", "Photo"));
		// Logo is not listed with tokens, so the _fs token is ignored and the mapping gives Brand.
		assertEquals("Brand", target.findTargetAssetType("logo_fs.eps", "Logo"));
		// A type without a mapping yields null.
		assertNull(target.findTargetAssetType("x.tif", "Video"));
		// One matching entry of the list is enough; CH alone matches none.
		assertTrue(target.isClusterCandidate(List.of("CH", "AT")));
		assertFalse(target.isClusterCandidate(List.of("CH")));
		assertTrue(target.isGlobalCandidate("apple_gl.tif"));
		assertFalse(target.isGlobalCandidate("apple.tif"));
		assertEquals("Sommer", target.mapTag("Summer"));
		// Tag lookup is case-sensitive: "summer" has no mapping.
		assertNull(target.mapTag("summer"));
	}

	@Test
	void creatorMustBeAnImageUserField() throws ComoException {
		CMProperties p = settings("bldbezc");
		assertThrows(ComoException.class, () -> new TargetSystem("t1", p, ";", pwCrypt));
	}
}
