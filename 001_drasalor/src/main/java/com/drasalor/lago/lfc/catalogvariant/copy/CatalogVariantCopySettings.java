/*
 * Carries the options for copying a catalog variant as public fields that the copier sets and
 * reads directly, and can be bound as an XML root element. These include the source variant data,
 * target and shop assignment keys, schedules, whether to copy document files, LFS connection
 * values and a translation status.
 */
package com.drasalor.lago.lfc.catalogvariant.copy;

import com.drasalor.lago.lfc.copy.CopySettings;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public final class CatalogVariantCopySettings extends CopySettings
{
	private static final long serialVersionUID = 3853422832746623717L;

	public KavData sourceVariant;

	// Target variant key
    public KvtKeyObj targetVariantKey;

    // Source shop assignments variant key
    public KavKeyObj sourceShopAssignmentsVariantKey;

	public boolean copyDocumentFiles;
 	public KplData schedules[];

 	// LFS properties
 	public String lfsURL;
 	public String lfsUser;
 	public String lfsPasswd;

	public ComponentTranslationStatusEnum translationStatus;

	/**
	 * Adds the bit value 2 to whatever copy flags the CopySettings constructor has already set,
	 * keeping those flags.
	 */
	public CatalogVariantCopySettings()
	{
		setCopyFlags( getCopyFlags() | 2 );
	}
	
}
