package com.drasalor.lago.lfc.masterdatacache3.centralconfig;

/**
 * Marker interface for key objects. Implemented by ConfigKey, SectionKey and
 * TagKey.
 */
interface IKey {
}
