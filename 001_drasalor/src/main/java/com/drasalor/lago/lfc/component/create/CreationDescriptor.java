/*
 * Describes one planned component creation: the master element key, template, catalog variants,
 * standard variant and the KomData to fill in. The first constructor builds a picture descriptor
 * with image criteria and a maximum count supplied by the caller. The second builds a text
 * descriptor with no criteria and a maximum of one. Both constructors end by writing the master
 * element key into the component, so building a descriptor changes that component as a side
 * effect.
 */
package com.drasalor.lago.lfc.component.create;

import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

public class CreationDescriptor {
	/**
	 * Named as the maxNumberOfComponents value for creating one component per found picture. This
	 * class only stores the count and never interprets it.
	 */
	public static final int CREATE_FOR_ALL_FOUND_PICTURES = 0;

	private int masterElementkey = 0;
	private KypData template;
	private KavKeyObj[] catalogVariantKeys;
	private final KomData component;
	private final int maxNumberOfComponents;
	private final ComponentTypeEnum componentType;
	private final ImageCriteria imageCriteria;
	private final KavKeyObj standardVariant;

	public CreationDescriptor(final int masterElementkey, final KypData kypData, final ImageCriteria imageCriteria,
			final int maxNumberOfComponents, final KomData component,
			final KavKeyObj[] catalogVariantKeys, final KavKeyObj standardVariant) {
		this.masterElementkey = masterElementkey;
		this.template = kypData;
		this.imageCriteria = imageCriteria;
		this.maxNumberOfComponents = maxNumberOfComponents;
		this.component = component;
		this.catalogVariantKeys = catalogVariantKeys;
		this.standardVariant = standardVariant;
		componentType = ComponentTypeEnum.TYPE_PICT;
		ensureConsistence();
	}

	public CreationDescriptor(final int masterElementkey, final KypData kypData, final KomData component,
			final KavKeyObj[] catalogVariantKeys, final KavKeyObj standardVariant) {
		this.masterElementkey = masterElementkey;
		this.template = kypData;
		this.standardVariant = standardVariant;
		imageCriteria = null;
		maxNumberOfComponents = 1;
		this.component = component;
		this.catalogVariantKeys = catalogVariantKeys;
		componentType = ComponentTypeEnum.TYPE_TEXT;
		ensureConsistence();
	}

	private void ensureConsistence() {
		// Runs from both constructors, so a null component makes construction fail with a
		// NullPointerException.
		component.setKomprokeyi(masterElementkey);
	}

	public final int getMasterElementkey() {
		return masterElementkey;
	}

	public final KavKeyObj[] getCatalogVariantKeys() {
		return catalogVariantKeys;
	}

	public final KypKeyObj getTemplateKey() {
		// Builds a new key from the template on every call and throws if the template is null.
		return template.createKeyObj();
	}

	public final BtyKeyObj getPictureTypeKey() {
		BtyKeyObj retval = null;
		// Text descriptors carry no criteria, so they return null here.
		if (imageCriteria != null) {
			retval = imageCriteria.getBtyKeyObj();
		}
		return retval;
	}

	public final KomData getComponent() {
		return component;
	}

	public int getMaxNumberOfComponents() {
		return maxNumberOfComponents;

	}

	public final ComponentTypeEnum getComponentType() {
		return componentType;
	}

	public final KypData getTemplate() {
		return template;
	}

	public final ImageCriteria getImageCriteria() {
		return imageCriteria;
	}

	public KavKeyObj getStandardVariant() {
		return standardVariant;
	}

}
