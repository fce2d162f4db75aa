package com.drasalor.lago.lfc.export411.xml2.cache;

/**
 * denotes an object, which can be cached
 *
 */
public interface ICacheObject {

}
