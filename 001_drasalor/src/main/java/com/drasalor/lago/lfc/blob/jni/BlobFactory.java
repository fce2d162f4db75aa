/*
 * Provides one shared factory that hands out a new implementation object for each blob interface
 * it exposes. Every create method builds a fresh instance with no arguments and keeps no reference
 * to it. The only state is the single factory instance, which getInstance creates on first use
 * while holding the class lock.
 */
package com.drasalor.lago.lfc.blob.jni;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxBlobFactory;
import com.drasalor.lago.lfc.blob.IxCmpArtMapper;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxDocTemplate;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.IxTabGenHelper;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.IxXMLStoryUtils;
import com.drasalor.lago.lfc.blob.inxp.in.IxCmpArtMapperImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxCoreTextAccessorImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxLayObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxStoryImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxStyleImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxTabGenHelperImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxTabObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxVorgabenImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxXMLStoryUtilsImpl;

public class BlobFactory implements IxBlobFactory {
	/**
	 * Stays null until the first getInstance call and is never reset afterwards.
	 */
	private static BlobFactory instance = null;
	
	/**
	 * The class lock makes concurrent first calls create only one factory; later calls find the
	 * instance already set.
	 */
	public static BlobFactory getInstance() {
		synchronized (BlobFactory.class) {
			if (instance == null) {
				instance = new BlobFactory();
			}
		} // sync
		
		return instance;
	}
	
	/**
	 * Being private, this constructor leaves getInstance as the only way to obtain the factory.
	 */
	private BlobFactory() {		
	}

	@Override
	public IxLayObj createLayoutObject() throws ComoException {
		return new IxLayObjImpl();
	}

	@Override
	public IxStory createStory() throws ComoException {
		return new IxStoryImpl();
	}

	@Override
	public IxTabObj createTable() throws ComoException {
		return new IxTabObjImpl();
	}

	@Override
	public IxCmpArtMapper createCmpArtMapper() throws ComoException {
		return new IxCmpArtMapperImpl();
	}

	/**
	 * The document template is backed by IxVorgabenImpl, which is the class this factory returns
	 * for IxDocTemplate.
	 */
	@Override
	public IxDocTemplate createDocTemplate() throws ComoException {
		return new IxVorgabenImpl();
	}

	@Override
	public IxCoreTextAccessor createCoreTextAccessor() throws ComoException {
		return new IxCoreTextAccessorImpl();
	}

	@Override
	public IxXMLStoryUtils createXMLStoryUtils() throws ComoException {
		return new IxXMLStoryUtilsImpl();
	}

	@Override
	public IxTabGenHelper createTabGenHelper() throws ComoException {
		return new IxTabGenHelperImpl();
	}

	@Override
	public IxStyle createTextStyle() throws ComoException {
		return new IxStyleImpl();
	}
	
}
