/*
 * Numeric ids for the catalog view's tree node labels, page names and error messages. getId reads
 * each constant's @CMText number by reflection and folds it into block 0x1C0000, which matches
 * @CMResource id 28. The static block passes the class to CMResourceMgr once the constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for CatalogViewRes.xml
 */
@CMResource(id = 28, path = "/com/drasalor/lago/resources/xml/CatalogViewRes.xml")
public enum CatalogViewResId implements BlockTextId
	{
	
	@CMText(id=1)
	CurrentVariants,
	@CMText(id=2)
	ChooseVariants,
	@CMText(id=3)
	ChooseVariantsDialogTitle,
	@CMText(id=4)
	ArticlesNode_text,
	@CMText(id=5)
	ElementsNode_text,
	@CMText(id=6)
	DocumentsNode_text,
	@CMText(id=7)
	ShopsNode_text,
	@CMText(id=8)
	ArticlesForArtTypeNode_text,
	@CMText(id=9)
	ArticleTypesNode_text,
	@CMText(id=10)
	ArticlesOfEleGroupMembers,
	@CMText(id=11)
	SearchFolderOthersNode_text,
	@CMText(id=12)
	SectionsNode_text,
	@CMText(id=13)
	PavNode_ShipmentMain,
	@CMText(id=14)
	PavNode_ShipmentTest,
	@CMText(id=15)
	NoSectionsNode_text,
	@CMText(id=16)
	FormsNode_text,
	@CMText(id=17)
	AllCatalogVariants_text,
	@CMText(id=18)
	All,
	@CMText(id=19)
	StandardNode_text,
	@CMText(id=20)
	NoValue,
	@CMText(id=21)
	Node_errorimage,
	
	/**
	 * Ids jump from 21 to 42. getId uses only the annotated value, so the gap has no effect. A new
	 * constant needs an id not already taken in this enum.
	 */
	@CMText(id=42)
	DocumentListTableViewer_catalogtable,
	@CMText(id=43)
	ElementListTableViewer_catalogtable,  
	@CMText(id=44)
	HalfSized_Prefix,
	
	@CMText(id=45)
	WorkingPages_text,
    @CMText(id=46)
    CatalogView_nodetails,
    @CMText(id=47)
    CatalogNotFound,
    @CMText(id=48)
    CatalogNotFoundToolTip,
    @CMText(id=49)
    Element_text,
    @CMText(id=50)
    Error_While_CreateChildren,
    @CMText(id=51)
    Error_While_TreeMsgHandling,
    @CMText(id=52)
    Error_Node_Suffix,
    @CMText(id=53)
    LeftPage,
    @CMText(id=54)
    RightPage,
    
    @CMText(id=55)
    NodeShop_ErrorUpdate,
    @CMText(id=56)
    NodeShop_ErrorCreate,
    @CMText(id=57)
    DocView_ErrorBuild,

    @CMText(id=58)
    CatView_Error_KatNotfound,
    @CMText(id=59)
    CatView_Error_KvtNotfound,
    @CMText(id=60)
    CatView_Error_Variants_for_Languagefilter,
    @CMText(id=61)
    CatView_Error_ErrorBuildPartTitle,
    @CMText(id=62)
    CatView_Error_ErrorCreateArt,
    @CMText(id=63)
    CatView_Error_ErrorCreateEle,
    @CMText(id=64)
    CatView_Error_ErrorCreateDoc
    ;


	/**
	 * Java runs an enum's static block after all its constants have been constructed, so init
	 * receives the class with every constant in place.
	 */
	static
		{
		CMResourceMgr.getInstance().init(CatalogViewResId.class);
		} 
	// static

	@Override
	public int getId()
		{
		int id = 0;
		try
			{
			CMText ta = this.getClass().getField(this.name())
					.getAnnotation(CMText.class);
			id = ta.id();
			} catch (NoSuchFieldException | SecurityException e)
			{
			Logger.APPLICATION.log(e);
			}

		// Lowercase hex is the same value as 0x1C0000. CatView_Error_ErrorCreateDoc (id 64, hex
		// 0x40) gives 0x1C0040. Because of the mask, an id above 0xFFFF would lose its upper bits.
		return 0x1c0000 | (id & 0xFFFF);
		}
	}
