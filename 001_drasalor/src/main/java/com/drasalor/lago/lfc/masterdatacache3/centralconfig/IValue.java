package com.drasalor.lago.lfc.masterdatacache3.centralconfig;

/**
 * Marker interface to define value object.
 */
interface IValue {

}
