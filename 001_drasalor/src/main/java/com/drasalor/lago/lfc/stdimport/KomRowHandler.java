package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.serialize.WStringReaderWriter;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxXMLStoryUtils;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.ContextPlaceholderConverter;
import com.drasalor.lago.lfc.blob.story.mark.IInternetMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.ImageComponentBlob;
import com.drasalor.lago.lfc.component.image.LfcImageInfo;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ComponentFlagsEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.Pict2BoxEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Flexible row handler for import of component data.
 */
@SuppressWarnings("deprecation")
public class KomRowHandler extends ImpRowHandler
{

	/**
	 * Info handler for component templates.
	 */
	private static class CompTemplateInfo implements CMHashable
	{
		private KypData		kypData;								// component template record
		private boolean		blobLoaded;
		byte[]				kypBlob;								// template blob
		private boolean		thumbLoaded;
		byte[]				kypThumb;								// template thumb

		public CompTemplateInfo()
		{
			kypData = new KypData();
			blobLoaded = false;
			kypBlob = null;
			thumbLoaded = false;
			kypThumb = null;
		}

		/**
		 * CM hash function.
		 * @return the hash value
		 * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
		 */
		public int getCMHash()
		{
			return kypData.getCMHash();
		}

		/**
		 * Getter for the key version of the kyp data.
		 * @return the key version
		 */
		private int getKvtkeyi()
		{
			return kypData.getKypkvtkeyi();
		}

		/**
		 * Getter for the bld key of the kyp data.
		 * @return the bld key; if the kyp is for an image, it returns the lf2 field
		 *         which refers to bld key; 0 otherwise
		 */
		private int getBldkeyi()
		{
			int bldKey = 0;
			if (kypData.getKyptyps() == ComponentTypeEnum.TYPE_PICT.value)
				bldKey = kypData.getKyplf2i();
			return bldKey;
		}

		private void loadKyp(SQLAccess sqlAcc) throws ComoException
		{
			blobLoaded = false;
			kypBlob = null;
			thumbLoaded = false;
			kypThumb = null;
			DataHandler.getRow(kypData, sqlAcc, 0);
		}

		/**
		 * Preset kom content from kyp.
		 * @param komData the komData
		 */
		private void presetComp(KomData komData)
		{
			if (komData.getKomtyps() != kypData.getKyptyps())
				throw new IllegalArgumentException("komtyps != kyptyps");
			if (komData.getKomrakkeyi() == 0)
				komData.setKomrakkeyi(kypData.getKyprakkeyi());
			komData.setKompfls(kypData.getKyppfls());
			komData.setKomifls(kypData.getKypifls());
			komData.setKombfls(kypData.getKypbfls());
			if (komData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value)
			{
				komData.setKomlf1i(kypData.getKyplf1i());
				komData.setKomlf2i(0);
				komData.setKomlf3i(kypData.getKyplf3i());
			}
			else if (komData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value)
			{
				int flags = komData.getKomflgi();
				if (komData.getKomlf1i() == 0)
					komData.setKomlf1i(kypData.getKyplf2i());
				else
					flags |= ComponentFlagsEnum.KOMFLAG_NEVERPLACEDYET.value;
				komData.setKomlf3i(kypData.getKyplf1i());
				komData.setKomwidi(kypData.getKypwidi());
				komData.setKomheii(kypData.getKypheii());
				komData.setKomflgi(flags);
			}
			else if (komData.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value)
			{
				komData.setKomlf1i(kypData.getKyplf1i());
				komData.setKomlf2i(kypData.getKyplf2i());
			}
			komData.setKomlyrc(kypData.getKyplyrc());
		}

		private byte[] getBlob(SQLAccess sqlAcc) throws ComoException
		{
			if (!blobLoaded)
			{
				try
				{
					blobLoaded = true;
					kypBlob = null;
					sqlAcc.compile("SELECT bloblob FROM blo WHERE bloobjkeyi = :1 AND blotyps = 1 AND blokavkeyi = :2");
					sqlAcc.bind(0, kypData.getKypkeyi());
					sqlAcc.bind(1, kypData.getKypkvtkeyi());
					sqlAcc.execute();
					if (sqlAcc.fetch())
						kypBlob = sqlAcc.getBlobValue(0);
				}
				finally
				{
					sqlAcc.endSelect();
				}
			}
			return kypBlob;
		}

		private byte[] getThumb(SQLAccess sqlAcc) throws ComoException
		{
			if (!thumbLoaded)
			{
				try
				{
					thumbLoaded = true;
					kypThumb = null;
					sqlAcc.compile("SELECT thnthnb FROM thn WHERE thnobjkeyi = :1 AND thntyps = 4 AND thnkavkeyi = :2");
					sqlAcc.bind(0, kypData.getKypkeyi());
					sqlAcc.bind(1, kypData.getKypkvtkeyi());
					sqlAcc.execute();
					if (sqlAcc.fetch())
						kypThumb = sqlAcc.getBlobValue(0);
				}
				finally
				{
					sqlAcc.endSelect();
				}
			}
			return kypThumb;
		}
	}

	/**
	 * Memo entry container for kav-related element memo.
	 */
	private static class KavMemo implements CMHashable
	{
		private static WStringReaderWriter	wstringWR;
		private static String				emptyString;

		private int							kavKey;
		private byte[]						blob;

		KavMemo(int kavKey, byte[] blob)
		{
			this.kavKey = kavKey;
			this.blob = blob;
		}

		public int getCMHash()
		{
			return kavKey;
		}

		private byte[] getBlob()
		{
			return blob;
		}

		private String getText() throws ComoException
		{
			if (blob != null && blob.length > 0)
			{
				wstringWR.setContent(blob);
				return wstringWR.toString();
			}
			return emptyString;
		}

		private void setText(String text) throws ComoException
		{
			blob = null;
			if (text != null && !text.isEmpty())
			{
				wstringWR.setString(text);
				blob = wstringWR.getContent();
			}
		}

		static
		{
			wstringWR = new WStringReaderWriter(null);
			emptyString = "";
		}
	}

	/**
	 * Component template reference mapper.
	 */
	private static class KypHandler implements CMHashable
	{
		private int						vgbKey;
		private Map<String, Integer>	kypRefHandler;

		/**
		 * Constructor.
		 * @param vgbKey the key of the component template group
		 */
		KypHandler(int vgbKey)
		{
			this.vgbKey = vgbKey;
			kypRefHandler = new HashMap<String, Integer>();
		}

		public int getCMHash()
		{
			return vgbKey;
		}

		private static String getKypIdent(short kypTyp, String kypBez)
		{
			return kypTyp + "|" + kypBez;
		}

		void loadData(SQLAccess sqlAcc) throws ComoException
		{
			kypRefHandler.clear();
			sqlAcc.compile("SELECT /*+ INDEX(kyp kyp_i2) */ DISTINCT kypkeyi, kyptyps, kypbezc FROM kyp WHERE kypvgbkeyi = :1");
			sqlAcc.bind(0, vgbKey);
			try
			{
				sqlAcc.execute();
				while (sqlAcc.fetch())
				{
					int kypKey = sqlAcc.getLongValue(0);
					short kypTyp = sqlAcc.getShortValue(1);
					String kypBez = sqlAcc.getStringValue(2);
					kypBez = getKypIdent(kypTyp, kypBez);
					kypRefHandler.put(kypBez, kypKey);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}

		int findKypKey(String kypIdentifier) throws StdImportException
		{
			Integer mapKey = kypRefHandler.get(kypIdentifier);
			if (mapKey == null)
				throw new StdImportException(161, "component template (kyptyps/kypbezc)");
			return mapKey.intValue();
		}
	}

	/**
	 * Type enum for Element Import.
	 */
	private enum KomImpTypeEnum
	{
		IMPTYPE_TEXT(ComponentTypeEnum.TYPE_TEXT.value, "TEXT"), IMPTYPE_HTML_TEXT(ComponentTypeEnum.TYPE_TEXT.value, "HTML"), IMPTYPE_LOGO(ComponentTypeEnum.TYPE_LOGO.value, "LOGO"), IMPTYPE_LAYOUTOBJECT(ComponentTypeEnum.TYPE_LAO.value, "LAYOUTOBJECT"), IMPTYPE_IMAGE(
				ComponentTypeEnum.TYPE_PICT.value, "IMAGE"), IMPTYPE_ELEDESC((short) -2, "ELEDESC");

		public final short	value;
		public final String	valueName;

		/**
		 * Constructor.
		 * @param value the constant
		 * @param name  the name
		 */
		KomImpTypeEnum(final short value, final String name)
		{
			this.value = value;
			this.valueName = name;
		}

		/**
		 * Getter for a specific enum constant.
		 * @param name the name of the constant
		 * @return the constant
		 */
		public static KomImpTypeEnum getEnum(String name)
		{
			if (null == enums)
				enums = values();
			for (int i = 0; i < enums.length; i++)
			{
				if (enums[i].valueName.equals(name))
					return enums[i];
			}
			return null;
		}

		private static KomImpTypeEnum[] enums = null;
	}

	private static final String	PROKAVKEYI	  = ", prokavkeyi=";

	private static final String	KOMSEL		  = "SELECT /*+ INDEX(kom kom_i2) */ %I FROM %T WHERE komprokeyi = :1";
	private static final String	BLDSELSTR	  = "SELECT bldkeyi FROM bld WHERE $B$ = :1";
	private static final String	PROCOPYSEL	  = "SELECT /*+ INDEX(pro pk_pro) */ prokopi FROM pro WHERE prokeyi = :1 AND prokopi <> 0 AND prokopi IS NOT NULL";
	private static final String	KOMCOPYGLOBSEL = "SELECT /*+ INDEX(kom kom_i2) */ komkeyi, komkavkeyi, komchki, kombezc FROM kom WHERE komprokeyi = :1 AND komkavkeyi = 0 AND komtyps = :2 AND komlf1i = :3";
	private static final String	KOMCOPYLOCSEL  = "SELECT /*+ Ordered INDEX(kom kom_i2) */ komkeyi, komkavkeyi, komchki, kombezc FROM kom, kav WHERE komprokeyi = :1 AND komtyps = :2 AND komlf1i = :3 AND kavkeyi = komkavkeyi AND kavkvtkeyi = :4";
	private static final String	LGOSEL		  = "SELECT lgobezc FROM lgo WHERE lgokeyi = :1 AND lgoktykeyi = :2";
	private static final String	LVASEL		  = "SELECT /*+ Ordered */ DISTINCT lvabezc, lvakeyi FROM lgo, lva WHERE lgoktykeyi = :1 AND lvalgokeyi = lgokeyi";
	private static final String	LVASELKVT	  = "SELECT lvalgokeyi, lvavnrs FROM lva WHERE lvakeyi = :1 AND lvakvtkeyi = :2";
	private static final String	LVASELMINKVT	  = "SELECT lvakvtkeyi, lvalgokeyi, lvavnrs FROM lva l1 WHERE ( lvakeyi, lvakvtkeyi ) IN " + "( SELECT l2.lvakeyi, min( l2.lvakvtkeyi ) FROM lva l2 WHERE l2.lvakeyi = :1 GROUP BY l2.lvakeyi )";
	private static final String	EMPTYSTR	  = "";

	private static final int[]	BASEKOMUPDFIELDS	= { 0, 1, 5, 35, 30, 31, 32, 26, 34 };

	private static final int UPDTEXT_NONE			= 0;
	private static final int UPDTEXT_CORE			= 1;
	private static final int UPDTEXT_COMPLETE		= 2;

	// Main counters
	private int				 insertCount;								// number of inserted KOM records
	private int				 updateCount;								// number of modified KOM records
	private int				 deleteCount;								// number of deleted KOM records
	private int				 noHdlCount;								// number of components that are not handled
	private int				 noUpdCount;								// number of components that cannot be updated
	private int				 plhUpdCount;								// count of placeholder-updated text components
	private int				 lockCount;									// number of components that are locked
	private int				 memoInsert;								// number of inserted element memos
	private int				 memoUpdate;								// number of modified element memos
	private int				 memoNoHdl;									// number of element memos that are not handled
	private int				 memoLock;									// number of element memos for locked elements

	private int				 epicJobCount;								// number of created EPIC jobs
	// SQL commands
	private String			 komSelPro;									// full KOMSELPRO command
	private String			 memoSelPro;								// select memo records
	private String			 kypSel;									// select from kyp
	// Bld
	private String			 bldIdent;									// field used for bld identification
	private String			 bldSel;									// select bld key for the identification field
	private String			 updKom;									// update for existing kom components
	private Date			 dbDate;									// current DB date
	// Some flags
	private boolean			 insOnlyNew;								// insert new components only
	private boolean			 replaceRawText;							// replace text content of text components
	private boolean			 updPlh;									// update placeholders
	// Configurable settings
	private int				 defaultImageScaling;						// default scaling for images
	// Import fields and fields of the key record
	private int[]			 komUpdFields;								// KOM fields to update
	private IntArray		 keyFields;									// list of key fields
	private int				 typeIdx;									// column index for component type
	private boolean			 nameIsKey;									// column is key
	private int				 nameIdx;									// column index for name
	private int				 kypIdx;									// column index for component template key
	private boolean			 kypIsKey;									// column is key
	private int				 rakIdx;									// column index for raster category key
	private boolean			 rakIsKey;									// column is key
	private int				 textIdx;									// column index for text content
	private int				 frameIdx;									// column index for text frames flag
	private int				 globalIdx;									// column index for global flag
	private int				 imageIdx;									// column index for image key
	private boolean			 imageIsKey;								// column is key
	private int				 externIdx;									// column index for extern property key
	private boolean			 externIsKey;								// column is key

	private int				 updateIdx;									// index for text update field
	private String			 textName;									// name of the content story
	// Processing status fields
	private int				 proCopy;									// current copy of PRO or -1, 0 not copied
	private short			 komNums;
	private int				 komProKey;									// protocol-specific
	private int				 memoProKey;								// protocol-specific
	private boolean			 keyChange;									// indicator for key value change
	private KomImpTypeEnum	 currType;									// type of current component
	private boolean			 proKomError;								// cross-check for PRO-events
	private boolean			 proMemoError;								// cross-check for PRO-events concerning memo
	private boolean			 keyError;									// cross-check for key value change
	private boolean			 globalFlag;								// global component
	private int				 updateMode;								// "active" update mode for model
	private boolean			 isUpdate;									// update mode
	private boolean			 didComponent;								// component programs processed
	private boolean			 didMemo;									// memo programs processed
	private boolean			 lgoFromLva;								// logo reference in LGO
	// Blob manipulation
	private BlobFactory			laoFactory;
	private IxCoreTextAccessor	coreTextAccessor;
	private IxXMLStoryUtils		xmlStoryUtils;
	// Key handling
	private KomKeyObj key;										// variant-specific key object
	// Internal record objects
	private KomData			 intKomData;
	private BloData			 bloData;
	private ThnData			 thnData;
	private BvwData			 bvwData;
	private BozData			 bozData;
	// Reference mapping
	private ImpReferenceHandler	rakRefHandler;
	private boolean				lvaLoaded;
	private ImpReferenceHandler	lvaRefHandler;
	// Context
	private IntArray			kavDone;
	private IntArray			memoKavDone;
	private CMHash<KypHandler>	vgbKypHash;
	private IntArray			missKyps;
	private CMHash<CompTemplateInfo>				kypHash;
	private CMHash<KomData>		komHash;
	private CMHash<KavMemo>		memoHash;
	private ImpKeyStorage		komKeyStore;
	private boolean				mayAddAssetAssignments;

	/**
	 * Constructor.
	 * @param sqlAcc SQL access object
	 */
	KomRowHandler(SQLAccess sqlAcc)
	{
		super(sqlAcc);

		mayAddAssetAssignments = true;
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		noHdlCount = 0;
		noUpdCount = 0;

		lockCount = 0;
		memoInsert = 0;
		memoUpdate = 0;
		memoNoHdl = 0;
		memoLock = 0;

		epicJobCount = 0;

		komSelPro = null;
		memoSelPro = null;
		kypSel = null;
		bldIdent = "bldbezc";
		bldSel = null;
		updKom = null;
		dbDate = null;
		insOnlyNew = true;
		replaceRawText = false;

		updPlh = false;
		defaultImageScaling = 1;

		komUpdFields = BASEKOMUPDFIELDS;
		keyFields = new IntArray();

		typeIdx = -1;
		nameIdx = -1;
		nameIsKey = false;
		kypIdx = -1;
		kypIsKey = false;
		rakIdx = -1;
		rakIsKey = false;
		textIdx = -1;
		frameIdx = -1;
		globalIdx = -1;
		imageIdx = -1;
		imageIsKey = false;
		externIdx = -1;
		externIsKey = false;
		updateIdx = -1;
		textName = null;

		proCopy = -1;
		komNums = 0;
		komProKey = 0;
		memoProKey = 0;
		keyChange = false;
		proKomError = false;
		proMemoError = false;
		keyError = false;
		currType = null;
		globalFlag = false;
		isUpdate = false;

		didComponent = false;
		didMemo = false;
		lgoFromLva = false;

		laoFactory = null;
		coreTextAccessor = null;
		xmlStoryUtils = null;
		key = new KomKeyObj();
		intKomData = new KomData();
		bloData = new BloData();
		thnData = new ThnData();
		bvwData = new BvwData();
		bozData = new BozData();
		bozData.setBoztyps(BoztypEnum.BOZ_ELEMENT.value);
		rakRefHandler = new ImpReferenceHandler();
		lvaLoaded = false;
		lvaRefHandler = new ImpReferenceHandler();

		kavDone = new IntArray();
		memoKavDone = new IntArray();
		vgbKypHash = new CMHash<KypHandler>();
		missKyps = new IntArray();
		missKyps.setSortFlag(true);
		kypHash = new CMHash<CompTemplateInfo>();
		komHash = new CMHash<KomData>();
		memoHash = new CMHash<KavMemo>();
		komKeyStore = new ImpKeyStorage();
	}

	private KypHandler getKypHandler(int vgbKey) throws ComoException
	{
		KypHandler kypHandler = null;
		if (vgbKey != 0)
		{
			kypHandler = vgbKypHash.find(vgbKey);
			if (kypHandler == null)
			{
				kypHandler = new KypHandler(vgbKey);
				kypHandler.loadData(getCursor());
				vgbKypHash.add(kypHandler);
			}
		}
		return kypHandler;
	}

	/**
	 * Test if the current component is a candidate for update / delete processing.
	 * @param komData kom structure entry to compare
	 * @return true if the component is a candidate
	 */
	private boolean isVariantCandidate(KomData komData)
	{
		if (komKeyStore.getVariants(komData.getKomkeyi()) != null)
			return false;

		if (globalFlag)
		{
			if (komData.getKomkavkeyi() != 0)
				return false;
		}
		else
		{
			if (komData.getKomkavkeyi() == 0)
				return false;
		}
		return true;
	}

	/**
	 * Test if the given component is a candidate for update / delete processing.
	 * @param komData kom structure entry to compare
	 * @return true if the component is a candidate
	 */
	private boolean isCandidate(KomData komData)
	{
		if (!isVariantCandidate(komData))
			return false;

		// Same component type
		if (komData.getKomtyps() != currType.value)
			return false;
		// If a component template is set, it must match exactly.
		// (Either data from imported record, or data from DB record must be 0)
		if (kypIsKey && intKomData.getKomkypkeyi() != 0 && intKomData.getKomkypkeyi() != komData.getKomkypkeyi())
			return false;
		// If a raster category is set, it must match exactly.
		// (Either data from imported record, or data from DB record must be 0)
		if (rakIsKey && intKomData.getKomrakkeyi() != 0 && intKomData.getKomrakkeyi() != komData.getKomrakkeyi())
			return false;
		// For picture: image key and external key must match if they are key fields.
		if (currType.value == ComponentTypeEnum.TYPE_PICT.value)
		{
			if (imageIsKey && intKomData.getKomlf1i() != 0 && intKomData.getKomlf1i() != komData.getKomlf1i())
				return false;
			if (externIsKey && intKomData.getKomlf2i() != 0 && intKomData.getKomlf2i() != komData.getKomlf2i())
				return false;
		}

		return true;
	}

	/**
	 * Getter for the component name for matching.
	 * @return the component name for matching
	 */
	private String buildMatchName()
	{
		String matchName = intKomData.getKombezc();
		return matchName.isEmpty() ? matchName : matchName + "_";
	}

	private record MatchNameResult(boolean match, int komKey, boolean exactName)
	{
	};

	private MatchNameResult matchName(String matchName, KomData komData, int komKey, boolean exactName)
	{
		if (nameIsKey && !matchName.isEmpty())
		{
			if (komData.getKombezc().equals(intKomData.getKombezc()))
			{
				if (!exactName)
				{
					return new MatchNameResult(true, 0, true);
				}
			}
			else
			{
				if (exactName || !komData.getKombezc().startsWith(matchName))
					return new MatchNameResult(false, 0, exactName);
			}
		}
		return new MatchNameResult(true, komKey, exactName);
	}

	/**
	 * Find the key of the matching existing component.
	 * @param isDelete indicator for explicit delete mode
	 * @return the KOMKEYI component key (0 if not found)
	 * @throws StdImportException import exception
	 */
	private int findKey(boolean isDelete) throws StdImportException
	{
		int komKey = 0;
		Iterator<KomData> komIter = komHash.getIterator();
		String matchName = buildMatchName();
		boolean exactName = false;
		while (komIter.hasNext())
		{
			KomData komData = komIter.next();
			int curKomKey = komData.getKomkeyi();

			if (!isCandidate(komData))
				continue;

			MatchNameResult nameMatchResult = matchName(matchName, komData, komKey, exactName);
			if (!nameMatchResult.match)
				continue;
			komKey = nameMatchResult.komKey;
			exactName = nameMatchResult.exactName;

			if (komKey != 0 && curKomKey != komKey)
			{
				keyError = true;
				throw new StdImportException(152, getKeyString(), getName());
			}
			komKey = curKomKey;
			if (!isDelete && updateMode == 0)
				break;
		}
		return komKey;
	}

	/**
	 * Find a variant-specific component.
	 * @param komKey KOM key to search for
	 * @param kavKey KAV key to search for
	 * @return found component, or null
	 */
	private KomData findKom(int komKey, int kavKey)
	{
		Iterator<KomData> komIter = komHash.getKeyIterator(komKey);
		while (komIter.hasNext())
		{
			KomData komData = komIter.next();
			if (komData.getKomkavkeyi() == kavKey)
				return komData;
		}
		return null;
	}

	/**
	 * Load the blob that is associated with key fields in the intKomData object.
	 * @return the blob, or null
	 * @throws ComoException program error
	 */
	private byte[] loadKomBlob() throws ComoException
	{
		byte[] blob = null;
		bloData.setBloobjkeyi(intKomData.getKomkeyi());
		bloData.setBlokavkeyi(intKomData.getKomkavkeyi());
		bloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
		if (DataHandler.selRow(bloData, getCursor()))
		{
			blob = bloData.getBloblob();
			if (blob.length == 0)
				blob = null;
		}
		return blob;
	}

	/**
	 * Getter for the KVT key for blob retrieving.
	 * @param importCommon import common data
	 * @return the KVT key
	 */
	private int getKomKvtKey(StdImportCommon importCommon)
	{
		int kvtKey = 0;
		if (intKomData.getKomkavkeyi() != 0)
			kvtKey = importCommon.getKvtKey();
		return kvtKey;
	}

	/**
	 * Load component template with all variants.
	 * @param kypKey kyp key to load
	 * @throws ComoException program error
	 */
	private void loadKyp(int kypKey) throws ComoException
	{
		SQLAccess sqlAcc = getCursor();
		boolean miss = true;
		try
		{
			sqlAcc.compile(kypSel);
			sqlAcc.bind(0, kypKey);
			sqlAcc.execute();
			while (sqlAcc.fetch())
			{
				miss = false;
				CompTemplateInfo compTemplateInfo = new CompTemplateInfo();
				compTemplateInfo.loadKyp(sqlAcc);
				kypHash.add(compTemplateInfo);
			}
			if (miss)
				missKyps.add(kypKey);
		}
		finally
		{
			sqlAcc.endSelect();
		}
	}

	/**
	 * Get component template info for specified variant.
	 * @param kypKey kyp key to use
	 * @param kvtKey kvt key to use
	 * @return info handler for matching kyp entry, or the lowest variant entry, or null, if no kyp exists
	 * @throws ComoException program error
	 */
	private CompTemplateInfo getTemplateInfo(int kypKey, int kvtKey) throws ComoException
	{
		CompTemplateInfo compTemplateInfo = null;
		int minKvt = Integer.MAX_VALUE;
		if (kypHash.find(kypKey) == null)
		{
			if (!missKyps.contains(kypKey))
				loadKyp(kypKey);
		}
		Iterator<CompTemplateInfo> kypIter = kypHash.getKeyIterator(kypKey);

		while (kypIter.hasNext())
		{
			CompTemplateInfo curTemplInfo = kypIter.next();
			if (curTemplInfo.getKvtkeyi() == kvtKey)
			{
				compTemplateInfo = curTemplInfo;
				break;
			}
			if (curTemplInfo.getKvtkeyi() < minKvt)
			{
				compTemplateInfo = curTemplInfo;
				minKvt = compTemplateInfo.getKvtkeyi();
			}
		}
		return compTemplateInfo;
	}

	/**
	 * Load the blob that is associated with the key data.
	 * @param lvaKey  lva record key
	 * @param kvtKey  kvt record key
	 * @return the blob, or null if no blob
	 * @throws ComoException program error
	 */
	private byte[] loadLvaBlob(int lvaKey, int kvtKey) throws ComoException
	{
		byte[] blob = null;
		bloData.setBloobjkeyi(lvaKey);
		bloData.setBlokavkeyi(kvtKey);
		bloData.setBlotyps(BlobTypeEnum.BLOB_LVALAO.value);
		if (DataHandler.selRow(bloData, getCursor()))
		{
			blob = bloData.getBloblob();
			if (blob.length == 0)
				blob = null;
		}
		return blob;
	}

	/**
	 * Load the thumb that is associated with the key data.
	 * @param objKey  obj key of the thumb
	 * @param type    thumb type
	 * @param varKey  variant key of the thumb
	 * @return thumb, or null
	 * @throws ComoException program error
	 */
	private byte[] loadThumb(int objKey, ThumbtypEnum type, int varKey) throws ComoException
	{
		byte[] thumb = null;

		SQLAccess sqlAcc = getCursor();
		try
		{
			sqlAcc.compile("SELECT thnthnb FROM thn WHERE thnobjkeyi = :1 AND thntyps = :2 AND thnkavkeyi = :3");
			sqlAcc.bind(0, objKey);
			sqlAcc.bind(1, type.value);
			sqlAcc.bind(2, varKey);
			sqlAcc.execute();
			if (sqlAcc.fetch())
				thumb = sqlAcc.getBlobValue(0);
		}
		finally
		{
			sqlAcc.endSelect();
		}

		return thumb;
	}

	private byte[] loadAssetThumb(int bldKey) throws ComoException
	{
		byte[] thumb = null;

		SQLAccess sqlAcc = getCursor();
		try
		{
			sqlAcc.compile("SELECT thnthnb FROM thn, bld WHERE thnobjkeyi = bldbidkeyi AND bldkeyi = :1 AND thntyps = :2");
			sqlAcc.bind(0, bldKey);
			sqlAcc.bind(1, ThumbtypEnum.THN_BLD.value);
			sqlAcc.execute();
			if (sqlAcc.fetch())
				thumb = sqlAcc.getBlobValue(0);
		}
		finally
		{
			sqlAcc.endSelect();
		}

		return thumb;
	}

	/**
	 * Initialize component processing for one protocol-specific set in catalog.
	 * @param importCommon import common data
	 * @throws ComoException program error
	 */
	private void startProKom(StdImportCommon importCommon) throws ComoException
	{
		SQLAccess sqlAcc = getCursor();

		komHash.clear();
		komKeyStore.clear();

		komProKey = importCommon.getProKey();
		if (komProKey < 0)
			komProKey = 0;

		// Load the current content of the protocol-specific set into the kom hash.
		if (komProKey != 0 && !importCommon.isProNew())
		{
			try
			{
				proKomError = true;
				komNums = 0;
				sqlAcc.compile(komSelPro);
				sqlAcc.bind(0, komProKey);
				sqlAcc.execute();
				while (sqlAcc.fetch())
				{
					KomData komData = new KomData();
					DataHandler.getRow(komData, sqlAcc, 0);
					if (komData.getKomnums() > komNums)
						komNums = komData.getKomnums();
					komHash.add(komData);
				}
				proKomError = false;
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}

		// Save current date for the component records.
		dbDate = sqlAcc.getCurrentDate();
	}

	/**
	 * Delete component variant "on the fly" by direct SQL commands.
	 * @param komKeys the komKey objects of the variants to be deleted
	 * @throws Exception when error occured
	 */
	private void eraserComponent(List<KomKeyObj> komKeys) throws Exception
	{
		try
		{
			ComponentEraser componentEraser = new ComponentEraser(getCursor());
			for (KomKeyObj komKey : komKeys)
			{
				componentEraser.eraseVariantDB(komKey);
				deleteCount++;
			}
		}
		catch (Exception e)
		{
			throw StdImportException.toImportException(e, getName());
		}
	}

	/**
	 * End component processing for one protocol-specific set in the catalog.
	 * @param importCommon import common data
	 * @throws Exception error
	 */
	private void endProKom(StdImportCommon importCommon) throws Exception
	{
		SQLAccess sqlAcc = getCursor();

		// Delete KOM records that are not in the updated set.
		if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSING || getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT)
		{
			if (proKomError)
			{
				String warnStr = "No components deleted for prokeyi ";
				warnStr += komProKey;
				warnStr += " due to errors";
				importCommon.logWarning(warnStr, getName(), false);
			}
			else
			{
				List<KomKeyObj> delKeys = getDeleteKomKeys(sqlAcc);

				eraserComponent(delKeys);
			}
		}

		komHash.clear();
		komKeyStore.clear();
	}

	/**
	 * Get IDs of deleted components.
	 * @param sqlAcc sql access
	 * @return list of komKeyObjs for deletion
	 * @throws ComoException when error occured
	 */
	private List<KomKeyObj> getDeleteKomKeys(SQLAccess sqlAcc) throws ComoException
	{
		List<KomKeyObj> delKeys = new ArrayList<KomKeyObj>();
		String sqlCmd = "SELECT /*+ INDEX(kom kom_i2) */ komkeyi, komkavkeyi FROM kom WHERE komprokeyi = :1";
		if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT)
		{
			sqlCmd += " AND ( ( komimpc IS NOT NULL AND length( komimpc ) > 0 ) OR ( komunjkeyi IS NOT NULL AND komunjkeyi <> 0 ) )";
		}
		try
		{
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, komProKey);
			sqlAcc.execute();
			while (sqlAcc.fetch())
			{
				int komKey = sqlAcc.getLongValue(0);
				int kavKey = sqlAcc.getLongValue(1);
				if (!komKeyStore.hasKey(komKey, kavKey))
				{
					delKeys.add(new KomKeyObj(komKey, kavKey));
				}
			}
		}
		finally
		{
			sqlAcc.endSelect();
		}
		return delKeys;
	}

	/**
	 * Start memo processing for one protocol.
	 * @param importCommon import common data
	 * @throws ComoException program error
	 */
	private void startProMemo(StdImportCommon importCommon) throws ComoException
	{
		SQLAccess sqlAcc = getCursor();

		memoHash.clear();

		memoProKey = importCommon.getProKey();
		if (memoProKey < 0)
			memoProKey = 0;

		// Load the current content of the protocol-specific set into the memo hash.
		if (memoProKey != 0 && !importCommon.isProNew())
		{
			try
			{
				proMemoError = true;
				sqlAcc.compile(memoSelPro);
				sqlAcc.bind(0, memoProKey);
				if (importCommon.getImportConfig().isSingleKav())
					sqlAcc.bind(1, importCommon.getKavKey());
				sqlAcc.execute();
				while (sqlAcc.fetch())
				{
					int kavKey = sqlAcc.getLongValue(0);
					byte[] blob = sqlAcc.getBlobValue(1);

					KavMemo kavMemo = new KavMemo(kavKey, blob);
					memoHash.add(kavMemo);
				}
				proMemoError = false;
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}

		// Save current date for the records.
		dbDate = sqlAcc.getCurrentDate();
	}

	/**
	 * Getter for the current import text content.
	 * @param importCommon import common data
	 * @return the current import text content
	 */
	private String getTextContent(StdImportCommon importCommon)
	{
		String content = null;
		if (textIdx >= 0)
			content = importCommon.getField(textIdx);
		else if (textIdx == -2)
			content = importCommon.getField(importCommon.getFieldCount() - 1);
		return content;
	}

	/**
	 * Modify the name field of the intKomData object if another component of same name and type
	 * already exists for the current protocol-specific set.
	 */
	private void processName()
	{
		int maxNum = 0;
		int length = intKomData.getKombezc().length();
		Iterator<KomData> komIter = komHash.getIterator();
		intKomData.setKomkeyi(0);
		while (komIter.hasNext())
		{
			KomData komData = komIter.next();
			if (komData.getKomtyps() == intKomData.getKomtyps() && komData.getKombezc().startsWith(intKomData.getKombezc()))
			{
				int curNum = getCurrentNameNum(length, komData);
				if (curNum > maxNum)
				{
					maxNum = curNum;
				}
			}
		}
		if (maxNum > 0)
		{
			String name = intKomData.getKombezc() + "_" + (maxNum + 1);
			intKomData.setKombezc(name);
		}
	}

	/**
	 * Getter for the number of an existing name variant.
	 * @param length   the length of the current name
	 * @param komData  the current komdata
	 * @return if the name exactly matches, 1 is returned - or if not, but the specified ending, then its #
	 */
	private int getCurrentNameNum(int length, KomData komData)
	{
		int curNum = 0;
		if (komData.getKombezc().equals(intKomData.getKombezc()))
		{
			curNum = 1;
		}
		else if (length + 1 < komData.getKombezc().length())
		{
			String name = komData.getKombezc();
			if (name.charAt(length) == '_')
			{
				String numStr = name.substring(length + 1);
				try
				{
					curNum = Integer.parseInt(numStr);
				}
				catch (Exception e)
				{
					curNum = 0;
				}
			}
		}
		return curNum;
	}

	/**
	 * For key computation: Determine KYP key of a component template for current type.
	 * @param vgbKey the key of the template group ['VGB']
	 * @param kypName name of the template
	 * @return the kyp key, or 0 if not determinable
	 * @throws ComoException program error
	 * @throws StdImportException import exception when template cannot be found
	 */
	private int getKypKey(int vgbKey, String kypName) throws ComoException, StdImportException
	{
		int kypKey = 0;
		if (kypName != null && !kypName.isEmpty())
		{
			KypHandler kypHandler = getKypHandler(vgbKey);
			String keyString = KypHandler.getKypIdent(currType.value, kypName);
			if (kypHandler == null)
			{
				throw new StdImportException(161, "template (vgb)", getName());
			}
			else
			{
				kypKey = kypHandler.findKypKey(keyString);
			}
		}
		else
		{
			if (nameIdx < 0)
				throw new StdImportException(160, "Component template (kyp)", getName());
		}
		return kypKey;
	}

	/**
	 * For key computation: Determine bld key from the identification field.
	 * @param imageName identification value of the image (bldbidc etc.)
	 * @return the bld key, or 0 if not determinable
	 * @throws ComoException          unrecoverable error
	 * @throws StdImportException     import exception
	 */
	private int getImageKey(String imageName) throws ComoException, StdImportException
	{
		int bldKey = 0;
		if (!imageName.isEmpty())
		{
			SQLAccess sqlAcc = getCursor();
			boolean dupli = false;
			sqlAcc.compile(bldSel);
			sqlAcc.bind(0, imageName);
			try
			{
				sqlAcc.execute();
				while (sqlAcc.fetch())
				{
					if (bldKey != 0)
					{
						dupli = true;
						bldKey = 0;
						break;
					}
					bldKey = sqlAcc.getLongValue(0);
				}
			}
			catch (Exception e)
			{
				// ignored; an unresolved image is reported below
			}
			finally
			{
				sqlAcc.endSelect();
			}
			if (bldKey == 0)
			{
				String msg = "No image found (";
				if (dupli)
					msg = "More than one image found (";
				throw new StdImportException(161, msg + bldIdent + " = '" + imageName + "'", getName());
			}
		}
		return bldKey;
	}

	/**
	 * For key computation: Determine key of an external property.
	 * @param externString String representation of the external key
	 * @return the external key
	 * @throws StdImportException import exception in case of invalid key representation
	 */
	private static int getExternKey(String externString) throws StdImportException
	{
		int externKey = 0;
		if (externString != null && !externString.isEmpty())
		{
			externKey = ImpRowHandler.convertInt(externString);
		}
		return externKey;
	}

	private int getLvaKey(StdImportCommon importCommon) throws ComoException, StdImportException
	{
		int lvaKey = 0;
		if (!lvaLoaded)
		{
			SQLAccess sqlAcc = getCursor();
			lvaLoaded = true;
			sqlAcc.compile(LVASEL);
			sqlAcc.bind(0, importCommon.getKtyKey());
			sqlAcc.execute();
			lvaRefHandler.fetchMap(sqlAcc);
		}
		lvaRefHandler.handleRecord(importCommon.getFields());
		lvaKey = lvaRefHandler.getKey();
		return lvaKey;
	}

	/**
	 * Determine if the global flag is set.
	 * @param importCommon the importCommon
	 */
	private void prepareGlobal(StdImportCommon importCommon)
	{
		globalFlag = false;
		if (globalIdx >= 0)
		{
			String field = importCommon.getField(globalIdx);
			// Use special field content to mark global components.
			if (field.equals("GLOBAL"))
				globalFlag = true;
		}
	}

	/**
	 * Determine if an update handling must be processed.
	 * @param importCommon the importCommon
	 * @throws StdImportException unrecoverable error
	 */
	private void prepareUpdate(StdImportCommon importCommon) throws StdImportException
	{
		updateMode = 0;
		if (updateIdx >= 0)
		{
			if (currType != KomImpTypeEnum.IMPTYPE_IMAGE && currType != KomImpTypeEnum.IMPTYPE_ELEDESC)
			{
				String field = importCommon.getField(updateIdx);
				int mode = convertInt(field);
				if (mode < 0 || mode > 2)
					throw new StdImportException(130, "Unknown text update mode: " + field);
				updateMode = mode;
			}
		}
		else if (replaceRawText && currType == KomImpTypeEnum.IMPTYPE_TEXT)
		{
			updateMode = 1;
		}
	}

	/**
	 * Prepare a component handling, extract data for key handling and logical flags.
	 * @param importCommon the importCommon
	 * @param isDelete     indicator for explicit delete processing
	 * @throws ComoException          unrecoverable error
	 * @throws StdImportException     import exception when there's a data problem
	 */
	private void prepareComp(StdImportCommon importCommon, boolean isDelete) throws ComoException, StdImportException
	{
		String name = EMPTYSTR;
		intKomData.clear();
		lgoFromLva = false;
		if (nameIdx >= 0)
			name = importCommon.getField(nameIdx);
		if (kypIdx >= 0)
		{
			if (importCommon.getVgbKey() <= 0)
				throw new StdImportException(161, "kypkeyi cannot be resolved without vgb", getName());
			String field = importCommon.getField(kypIdx);
			int refKey = getKypKey(importCommon.getVgbKey(), field);
			intKomData.setKomkypkeyi(refKey);
		}
		if (rakIdx >= 0)
		{
			String field = importCommon.getField(rakIdx);
			int refKey = 0;
			if (field != null && !field.isEmpty())
			{
				rakRefHandler.handleRecord(importCommon.getFields());
				refKey = rakRefHandler.getKey();
			}
			intKomData.setKomrakkeyi(refKey);
		}

		// Get additional specific data depending on the type.
		if (currType.value == ComponentTypeEnum.TYPE_PICT.value)
			checkPict(importCommon, isDelete, name);
		else if (currType.value == ComponentTypeEnum.TYPE_TEXT.value)
			checkText(isDelete, name);
		else if (currType.value == ComponentTypeEnum.TYPE_LAO.value)
			checkLayout(isDelete, name);
		else if (currType.value == ComponentTypeEnum.TYPE_LOGO.value)
			name = checkLogo(importCommon, isDelete, name);

		intKomData.setKombezc(name);
	}

	/**
	 * Check the fields of an image component and set its image and external keys.
	 * @param importCommon the import common data
	 * @param isDelete     delete indicator
	 * @param name         component name
	 * @throws StdImportException missing fields or unresolved keys
	 * @throws ComoException      program error
	 */
	private void checkPict(StdImportCommon importCommon, boolean isDelete, String name) throws StdImportException, ComoException
	{
		if (imageIdx < 0 && kypIdx < 0 && !isDelete)
			throw new StdImportException(251, "Image component needs image key or component template", getName());
		if (imageIdx >= 0)
		{
			int refKey = getImageKey(importCommon.getField(imageIdx));
			intKomData.setKomlf1i(refKey);
		}
		if (externIdx >= 0)
		{
			int refKey = getExternKey(importCommon.getField(externIdx));
			intKomData.setKomlf2i(refKey);
		}
		if (name.isEmpty() && intKomData.getKomkypkeyi() == 0 && intKomData.getKomlf1i() == 0)
			throw new StdImportException(135, "Name or component template or image key must be defined for type image", getName());
	}

	/**
	 * Check the fields of a text component.
	 * @param isDelete delete indicator
	 * @param name     component name
	 * @throws StdImportException missing fields
	 */
	private void checkText(boolean isDelete, String name) throws StdImportException
	{
		if (textIdx == -1 && kypIdx < 0 && !isDelete)
			throw new StdImportException(251, "Text component needs text content or component template", getName());

		if (name.isEmpty() && intKomData.getKomkypkeyi() == 0)
			throw new StdImportException(135, "Name or component template must be defined for type text", getName());
	}

	/**
	 * Check the fields of a layout object component.
	 * @param isDelete delete indicator
	 * @param name     component name
	 * @throws StdImportException missing fields
	 */
	private void checkLayout(boolean isDelete, String name) throws StdImportException
	{
		if (textIdx == -1 && kypIdx < 0 && !isDelete)
			throw new StdImportException(251, "New layout object needs text content or component template", getName());
		if (textIdx == -1 && intKomData.getKomkypkeyi() == 0 && !isDelete)
			throw new StdImportException(135, "Component template must be defined for creation of layout object", getName());

		if (name.isEmpty() && intKomData.getKomkypkeyi() == 0)
			throw new StdImportException(135, "Name or component template must be defined for creation of layout object", getName());
	}

	/**
	 * Check the fields of a logo component. A numeric name is taken as logo key
	 * and replaced by the name of that logo.
	 * @param importCommon the import common data
	 * @param isDelete     delete indicator
	 * @param name         component name
	 * @return name of logo
	 * @throws StdImportException program error
	 * @throws ComoException     unrecoverable error
	 */
	private String checkLogo(StdImportCommon importCommon, boolean isDelete, String name) throws StdImportException, ComoException
	{
		if (nameIdx < 0 && kypIdx < 0 && !isDelete)
			throw new StdImportException(251, "Logo component needs name or component template", getName());

		if (name.isEmpty() && intKomData.getKomkypkeyi() == 0)
			throw new StdImportException(135, "Name or component template must be defined for type logo", getName());

		int refKey = 0;
		if (!name.isEmpty())
			try
			{
				refKey = Integer.parseInt(name);
			}
			catch (Exception e)
			{
				// not a logo key
			}

		if (refKey != 0)
			name = setLogoKey(importCommon, name, refKey);

		return name;
	}

	private String setLogoKey(StdImportCommon importCommon, String name, int refKey) throws ComoException, StdImportException
	{
		SQLAccess sqlAcc = getCursor();
		try
		{
			sqlAcc.compile(LGOSEL);
			sqlAcc.bind(0, refKey);
			sqlAcc.bind(1, importCommon.getKtyKey());
			sqlAcc.execute();
			if (sqlAcc.fetch())
			{
				name = sqlAcc.getStringValue(0);
			}
			else
				throw new StdImportException(161, "no logo (lgo) with key " + name, getName());
		}
		finally
		{
			sqlAcc.endSelect();
		}
		intKomData.setKomlf2i(refKey);
		return name;
	}

	/**
	 * Handle placeholder mapping for text component update.
	 * @param importCommon   import common data
	 * @param layObj         the component object structure
	 * @throws ComoException program error or unrecoverable error
	 */
	private void handlePlh(StdImportCommon importCommon, IxLayObj layObj) throws ComoException
	{
		if (layObj == null)
			throw new IllegalArgumentException("layObj must not be null");
		if (updPlh && layObj.getTextCount() > 0)
		{
			if (importCommon.getArtKey() == 0)
			{
				importCommon.logWarning("No article key for placeholder exchange", getName(), true);
				return;
			}
			ContextPlaceholderConverter placeholderConverter = new ContextPlaceholderConverter(null);
			if (importCommon.getPrsNum() != 0)
			{
				// Table article.
				placeholderConverter.setKey(new PrsKeyObj(importCommon.getArtKey(), importCommon.getKavKey(), (short) importCommon.getPrsNum()));
			}
			else
			{
				// Table art.
				placeholderConverter.setKey(new ArtKeyObj(importCommon.getArtKey(), importCommon.getKavKey()));
			}
			if (placeholderConverter.convert(layObj) > 0)
				plhUpdCount++;
		}
	}

	/**
	 * Actually insert a component into the database.
	 * @param layObj        the component object structure
	 * @param thumb			the thumb, or null
	 * @throws ComoException program error or unrecoverable error
	 */
	private void insertComp(IxLayObj layObj, byte[] thumb) throws ComoException
	{
		SQLAccess sqlAcc = getCursor();
		byte[] blob = null;
		boolean transact = false;
		boolean saveError = proKomError;
		IntArray bldKeys = null;
		// Set protocol error state until the insert has succeeded.
		proKomError = true;

		// Set the data fields.
		// Currently, only a new initial version is created.
		intKomData.setKomvnrs((short) 1);
		intKomData.setKomdlad(dbDate);
		// Get the layout object data.
		if (layObj != null)
		{
			BoundingBox boundingBox = layObj.getBoundingBox();
			BldKeyObj[] pictList = layObj.getPictList();

			intKomData.setKomchki(layObj.getChecksum());
			double dim = boundingBox.getRight() - boundingBox.getLeft();
			intKomData.setKomwidi(Fixed.float2FixValue(dim));
			dim = boundingBox.getBottom() - boundingBox.getTop();
			intKomData.setKomheii(Fixed.float2FixValue(dim));
			blob = layObj.getContent();

			if (pictList != null && pictList.length > 0)
			{
				bldKeys = new IntArray();
				for (int idx = 0; idx < pictList.length; idx++)
					bldKeys.add(pictList[idx].getBldkeyi());
			}
		}
		else
		{
			intKomData.setKomchki(0);
			intKomData.setKomwidi(0);
			intKomData.setKomheii(0);
			if (intKomData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value && intKomData.getKomlf1i() != 0)
			{
				bldKeys = new IntArray();
				bldKeys.add(intKomData.getKomlf1i());
			}
		}

		// For an existing component: take over its raster category.
		if (intKomData.getKomrakkeyi() == 0 && intKomData.getKomkeyi() != 0)
		{
			KomData komData = komHash.find(key.getKomkeyi());
			if (komData != null)
				intKomData.setKomrakkeyi(komData.getKomrakkeyi());
		}

		if (intKomData.getKomkeyi() == 0)
		{
			DataHandler.newKey(intKomData, sqlAcc);
			// Save the key for future processing.
			key.setKomkeyi(intKomData.getKomkeyi());
		}

		komKeyStore.addKey(intKomData.getKomkeyi(), 0, intKomData.getKomkavkeyi());

		sqlAcc.beginWork();
		try
		{
			transact = true;
			// First insert the component record so that all other IDs
			// reference this record.
			DataHandler.insRow(intKomData, sqlAcc, false);
			if (blob != null)
			{
				// Insert the blob into the database.
				bloData.setBloobjkeyi(intKomData.getKomkeyi());
				bloData.setBlokavkeyi(intKomData.getKomkavkeyi());
				bloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
				bloData.setBloblob(blob);
				DataHandler.insRow(bloData, sqlAcc, false);
			}

			if (thumb != null)
			{
				// Insert a thumb into the database.
				thnData.setThnobjkeyi(intKomData.getKomkeyi());
				thnData.setThnkavkeyi(intKomData.getKomkavkeyi());
				thnData.setThntyps(ThumbtypEnum.THN_KOM.value);
				thnData.setThnthnb(thumb);
				DataHandler.insRow(thnData, sqlAcc, false);
			}

			if (bldKeys != null && bldKeys.size() > 0)
			{
				bvwData.setBvwobjkeyi(intKomData.getKomkeyi());
				bvwData.setBvwkavkeyi(intKomData.getKomkavkeyi());
				bvwData.setBvwtyps(MediaUsageTypeEnum.BVW_KOM.value);
				for (int idx = 0; idx < bldKeys.size(); idx++)
				{
					bvwData.setBvwbldkeyi(bldKeys.get(idx));
					DataHandler.insRow(bvwData, sqlAcc, false);
				}
			}
			
			if (mayAddAssetAssignments && intKomData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value && intKomData.getKomlf1i() != 0)
			{
				bozData.setBozobjkeyi(intKomData.getKomprokeyi());
				bozData.setBozbldkeyi(intKomData.getKomlf1i());
				if (!DataHandler.selRow(bozData, sqlAcc))
					try
					{
						DataHandler.insRow(bozData, sqlAcc, false);
					}
					catch (ComoException e)
					{
						// ignored
					}
			}
			
			
			sqlAcc.commit();
			transact = false;

			// Count and store.
			insertCount++;
			komHash.add(intKomData.clone());
		}
		finally
		{
			if (transact)
				sqlAcc.rollBack();
		}

		// Reset protocol error state.
		proKomError = saveError;
	}

	/**
	 * Update handling of an existing component.
	 * @param layObj          the component content
	 * @param insBlob         insert blob instead of update
	 * @param thumb           thumb
	 * @throws ComoException  program error
	 */
	private void updateComp(IxLayObj layObj, boolean insBlob, byte[] thumb) throws ComoException
	{
		if (layObj == null)
			throw new IllegalArgumentException("layObj must not be null");
		SQLAccess sqlAcc = getCursor();
		// Get the blob.
		boolean transact = false;
		byte[] blob = layObj.getContent();
		IntArray bldKeys = null;
		BoundingBox boundingBox = layObj.getBoundingBox();
		// Set the data fields.
		// Currently, only a new modified version is created.
		intKomData.setKomvnrs((short) (intKomData.getKomvnrs() + 1));
		intKomData.setKomdlad(dbDate);
		intKomData.setKomchki(layObj.getChecksum());
		double dim = boundingBox.getRight() - boundingBox.getLeft();
		intKomData.setKomwidi(Fixed.float2FixValue(dim));
		dim = boundingBox.getBottom() - boundingBox.getTop();
		intKomData.setKomheii(Fixed.float2FixValue(dim));
		blob = layObj.getContent();

		if (insBlob)
		{
			BldKeyObj[] pictList = layObj.getPictList();
			if (pictList != null && pictList.length > 0)
			{
				bldKeys = new IntArray();
				for (int idx = 0; idx < pictList.length; idx++)
					bldKeys.add(pictList[idx].getBldkeyi());
			}
		}

		// Update the blob in database.
		bloData.setBloobjkeyi(intKomData.getKomkeyi());
		bloData.setBlokavkeyi(intKomData.getKomkavkeyi());
		bloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
		bloData.setBloblob(blob);

		sqlAcc.beginWork();
		try
		{
			transact = true;

			if (insBlob)
				DataHandler.insRow(bloData, sqlAcc, false);
			else
				DataHandler.updRow(bloData, sqlAcc);

			sqlAcc.compile(updKom);
			DataHandler.bindFields(intKomData, sqlAcc, komUpdFields, 0, false);
			sqlAcc.execute();
			if (thumb != null)
			{
				// Insert a thumb into the database.
				thnData.setThnobjkeyi(intKomData.getKomkeyi());
				thnData.setThnkavkeyi(intKomData.getKomkavkeyi());
				thnData.setThntyps(ThumbtypEnum.THN_KOM.value);
				thnData.setThnthnb(thumb);
				DataHandler.insRow(thnData, sqlAcc, false);
			}
			if (bldKeys != null && bldKeys.size() > 0)
			{
				bvwData.setBvwobjkeyi(intKomData.getKomkeyi());
				bvwData.setBvwkavkeyi(intKomData.getKomkavkeyi());
				bvwData.setBvwtyps(MediaUsageTypeEnum.BVW_KOM.value);
				for (int idx = 0; idx < bldKeys.size(); idx++)
				{
					bvwData.setBvwbldkeyi(bldKeys.get(idx));
					DataHandler.insRow(bvwData, sqlAcc, false);
				}
			}
			sqlAcc.commit();

			// Count and store.
			updateCount++;

			transact = false;
		}
		finally
		{
			if (transact)
				sqlAcc.rollBack();
		}
	}

	/**
	 * Story to be updated, with its location in the layout object.
	 */
	private record StoryText(IxStory story, boolean hasCore, boolean isRawTex, int storyIdx)
	{
	};

	/**
	 * Build error parameter from current component data.
	 * @return the error parameter
	 */
	private String buildUpdateErrorParam()
	{
		return "update komkeyi=" + intKomData.getKomkeyi() + ", komkavkeyi=" + intKomData.getKomkavkeyi();
	}

	/**
	 * Determine, if a text import for component update is a replacement of raw text
	 * or a core text.
	 * @return if the component is of type text with lf2 <> 0
	 */
	private boolean isRawText()
	{
		return currType == KomImpTypeEnum.IMPTYPE_TEXT && intKomData.getKomlf2i() != 0;
	}

	/**
	 * Try to determine a text or page description story to update.
	 * @param layObj the layout object
	 * @return the story text object
	 * @throws ComoException program error or unrecoverable error
	 * @throws StdImportException application error (constraints violated)
	 */
	private StoryText getStoryText(IxLayObj layObj) throws ComoException, StdImportException
	{
		// Get the story to be updated.
		IxStory oldStory = null;
		boolean hasCore = false;
		// both values needed for replacement by update text
		boolean isRawText = isRawText();
		int storyIdx = 0;

		if (layObj != null && layObj.getTextCount() > 0)
		{
			if (!isRawText && updateMode == 1)
			{
				oldStory = laoFactory.createStory();
				hasCore = coreTextAccessor.extract(layObj, oldStory, true);
			}

			if (!hasCore)
			{
				if (layObj.getTextCount() > 1 && textName != null)
				{
					storyIdx = indexOf(layObj, textName);
				}
				oldStory = layObj.getText(storyIdx);
			}
		}
		if (oldStory == null)
			throw new StdImportException("Component has no text that can be updated", buildUpdateErrorParam(), getName());
		return new StoryText(oldStory, hasCore, isRawText, storyIdx);
	}

	/**
	 * Determine the index of the story with the desired name.
	 * @param layObj   the layout object
	 * @param textName the name of the story
	 * @return the index of the story
	 * @throws ComoException     program error
	 * @throws StdImportException application error (constraints violated)
	 */
	private int indexOf(IxLayObj layObj, String textName) throws ComoException, StdImportException
	{
		int storyIdx = layObj.findTextByName(textName);
		if (storyIdx < 0)
			throw new StdImportException("Component contains no text box with name \"" + textName + "\"", buildUpdateErrorParam(), getName());
		return storyIdx;
	}

	/**
	 * Read blob data, and create IxLayObj.
	 * @param importCommon import common data
	 * @return the IxLayObj, or null if there is no blob
	 * @throws ComoException program error
	 */
	private IxLayObj getKomIxLayObj(StdImportCommon importCommon) throws ComoException
	{
		byte[] blob = loadKomBlob();
		if (blob == null)
		{
			String warnMsg = "No blob in database for component update found (" + buildUpdateErrorParam() + ")";
			importCommon.logWarning(warnMsg, getName(), true);
			return null;
		}
		IxLayObj layObj = laoFactory.createLayoutObject();
		layObj.setContent(blob);
		return layObj;
	}

	/**
	 * Create Story from content text.
	 * @param content	the story text content
	 * @param raiseExceptionIfEmpty throw if the resulting story is empty
	 * @return the story
	 * @throws ComoException program error
	 * @throws StdImportException empty text
	 */
	private IxStory createContentStory(String content, boolean raiseExceptionIfEmpty) throws ComoException, StdImportException
	{
		IxStory story = null;

		if (content != null && !content.isEmpty())
		{
			story = laoFactory.createStory();

			if (!content.isEmpty())
			{
				try
				{
					xmlStoryUtils.importStory(story, content, true, true);
				}
				catch (Exception e)
				{
					story.clear();
					story.add(content);
				}
			}
		}

		if (raiseExceptionIfEmpty && (story == null || story.getLength() == 0))
			throw new StdImportException("Text for update is empty", buildUpdateErrorParam(), getName());

		return story;
	}

	/**
	 * Update component. Replace either complete content, or core text.
	 * Existing non-core content (e.g. images) will stay unchanged.
	 * Placeholder update is not checked if component is updated.
	 * @param importCommon import common data
	 * @throws ComoException program error or unrecoverable error
	 * @throws StdImportException application error (constraints violated)
	 */
	private void handleUpdate(StdImportCommon importCommon) throws ComoException, StdImportException
	{
		// Get the current import text content.
		String content = getTextContent(importCommon);
		IxStory story = createContentStory(content, true);

		IxLayObj layObj = getKomIxLayObj(importCommon);

		StoryText oldStory = getStoryText(layObj);

		if (!oldStory.story().getText().equals(content))
		{
			// Replace story content with the new content.
			// The new story is stored in the comp blob.
			if (oldStory.hasCore())
				coreTextAccessor.replace(story, layObj);
			else
				layObj.setText(oldStory.storyIdx(), story);

			updateComp(layObj, false, null);
		}
	}

	/**
	 * Handle the type TEXT of the model.
	 * @param importCommon import common data
	 * @throws ComoException program error or unrecoverable error
	 * @throws StdImportException application error (constraints violated)
	 */
	private void handleTypeText(StdImportCommon importCommon) throws ComoException, StdImportException
	{
		if (textIdx == -1 && kypIdx < 0)
			throw new StdImportException(251, "Text component needs text content or component template", getName());

		SQLAccess sqlAcc = getCursor();
		String content = getTextContent(importCommon);
		IxLayObj layObj = null;
		byte[] blob = null;
		byte[] thumb = null;
		CompTemplateInfo compTemplateInfo = null;

		if (intKomData.getKomkeyi() == 0)
		{
			// Set the name number, unless the actual record is already known.
			komNums++;
			intKomData.setKomnums(komNums);
		}

		if (frameIdx >= 0 && intKomData.getKomkypkeyi() == 0)
		{
			boolean frameFlag = convertBool(importCommon.getField(frameIdx));
			if (frameFlag)
				intKomData.setKomlf1i(1);
		}
		if (intKomData.getKomkypkeyi() != 0)
		{
			compTemplateInfo = getTemplateInfo(intKomData.getKomkypkeyi(), getKomKvtKey(importCommon));
		}
		if (compTemplateInfo != null)
		{
			blob = compTemplateInfo.getBlob(sqlAcc);
			thumb = compTemplateInfo.getThumb(sqlAcc);
			compTemplateInfo.presetComp(intKomData);
		}
		if (blob == null)
			intKomData.setKomlf2i(1);
		layObj = laoFactory.createLayoutObject();
		if (blob != null)
			layObj.setContent(blob);

		IxStory story = createContentStory(content, false);

		// Null if there is no text content.
		if (story != null)
			replaceContent(content, layObj, compTemplateInfo, story);

		if (compTemplateInfo != null)
		{
			if (updPlh && layObj.getTextCount() > 0)
				handlePlh(importCommon, layObj);
		}
		insertComp(layObj, thumb);
	}

	/**
	 * Replace content in a text component.
	 * @param content          the new text as string
	 * @param layObj           the layout object to be modified
	 * @param compTemplateInfo the component template, or null
	 * @param story            the content to be inserted as story
	 * @throws ComoException program error
	 */
	private void replaceContent(String content, IxLayObj layObj, CompTemplateInfo compTemplateInfo, IxStory story) throws ComoException
	{
		IxStory oldStory = null;
		boolean hasCore = false;
		if (layObj.getTextCount() > 0)
		{
			oldStory = laoFactory.createStory();
			hasCore = coreTextAccessor.extract(layObj, oldStory, true);
			if (!hasCore)
				oldStory = layObj.getText(0);
		}

		if (oldStory == null)
			layObj.addText(story);
		else if (hasCore)
		{
			replaceCoreText(content, layObj, story, oldStory);
		}
		else if (compTemplateInfo == null || !coreTextAccessor.replacePlaceholder(story, layObj))
			replacePlaceholder(layObj, story, oldStory);
	}

	/**
	 * Replace placeholder in one story of the layobj.
	 * Called after core text replacement was tried.
	 * @param layObj         the layout object structure with the text
	 * @param story          the story to be inserted
	 * @param oldStory       the story with the placeholder
	 * @throws ComoException program error or unrecoverable error
	 */
	private void replacePlaceholder(IxLayObj layObj, IxStory story, IxStory oldStory) throws ComoException
	{
		// No complete story replacement in act; just replace the content of
		// the default text.
		if (intKomData.getKomlf2i() == 0 && story.getLength() > 0)
		{
			IInternetMark markData = MarkFactory.createInternetMark(0, story.getLength());
			story.setMark(markData);
		}
		oldStory.add(story);
		layObj.setText(0, oldStory);
	}

	/**
	 * Replacement ready for core text; but core text must already exist.
	 * And core text is compared to the current content.
	 * @param content  the new core text as string
	 * @param layObj   the LAO blob to be modified
	 * @param story    the content to be inserted as story
	 * @param oldStory the story with the placeholder
	 * @throws ComoException       program error or unrecoverable error
	 */
	private void replaceCoreText(String content, IxLayObj layObj, IxStory story, IxStory oldStory) throws ComoException
	{
		if (!oldStory.getText().equals(content))
		{
			if (intKomData.getKomlf2i() == 0)
			{
				if (story.getLength() > 0)
					coreTextAccessor.replace(story, layObj);
			}
			else
				layObj.setText(0, story);
		}
	}

	/**
	 * Split return value of getLogoFields.
	 * @param lvaVnr lva vnr
	 * @param lvaKey lva key
	 * @param lgoKey lgo key
	 * @param kvtKey kvt key
	 */
	private static record LogoFields(short lvaVnr, int lvaKey, int lgoKey, int kvtKey)
	{
	};

	/**
	 * Determine LVA (logo variant) information.
	 * @param sqlAcc sql access object
	 * @param importCommon import common data
	 * @return lva vnr, lvakey, lgokey, kvtkey
	 * @throws ComoException program error or unrecoverable error
	 * @throws StdImportException application error (constraints violated)
	 */
	private LogoFields getLogoFields(SQLAccess sqlAcc, StdImportCommon importCommon) throws ComoException, StdImportException
	{
		short lvaVnr = -1;
		int lvaKey = intKomData.getKomlf1i();
		int lgoKey = 0;
		int kvtKey = getKomKvtKey(importCommon);
		if (lvaKey == 0)
			lvaKey = getLvaKey(importCommon);

		try
		{
			sqlAcc.compile(LVASELKVT);
			sqlAcc.bind(0, lvaKey);
			sqlAcc.bind(1, kvtKey);

			sqlAcc.execute();
			if (sqlAcc.fetch())
			{
				lgoKey = sqlAcc.getLongValue(0);
				lvaVnr = sqlAcc.getShortValue(1);
				sqlAcc.endSelect();
			}

			if (lgoKey == 0)
			{
				// Exact single logo not determinable; use smallest alternative.
				sqlAcc.compile(LVASELMINKVT);
				sqlAcc.bind(0, lvaKey);
				sqlAcc.execute();
				if (sqlAcc.fetch())
				{
					kvtKey = sqlAcc.getLongValue(0);
					lgoKey = sqlAcc.getLongValue(1);
					lvaVnr = sqlAcc.getShortValue(2);
				}
			}
		}
		finally
		{
			sqlAcc.endSelect();
		}

		if (lgoKey == 0)
			throw new StdImportException(161, "Logo variant not found", getName());
		return new LogoFields(lvaVnr, lvaKey, lgoKey, kvtKey);
	}

	/**
	 * Handle the type LOGO of the model.
	 * @param importCommon import common data
	 * @param first        first of possibly more
	 * @throws ComoException program error or unrecoverable error
	 * @throws StdImportException application error (constraints violated)
	 */
	private void handleTypeLogo(StdImportCommon importCommon, boolean first) throws ComoException, StdImportException
	{
		SQLAccess sqlAcc = getCursor();
		byte[] blob = null;
		byte[] thumb = null;
		IxLayObj layObj = null;

		if (first)
		{
			// Take overall decision from first record.
			// No lf2 key and a given name means lva selection from LVA and KVT.
			// Otherwise, blob is taken from the component template.
			if (intKomData.getKomlf2i() == 0 && !intKomData.getKombezc().isEmpty())
				lgoFromLva = true;
			else
				lgoFromLva = false;
		}

		if (lgoFromLva)
		{
			LogoFields logoFields = getLogoFields(sqlAcc, importCommon);
			intKomData.setKomlf1i(logoFields.lvaKey);
			intKomData.setKomlf2i(logoFields.lgoKey);
			intKomData.setKomlf3i(logoFields.lvaVnr);
			blob = loadLvaBlob(logoFields.lvaKey, logoFields.kvtKey);
			thumb = loadThumb(logoFields.lvaKey, ThumbtypEnum.THN_PRINTLOGO, logoFields.kvtKey);
		}
		else
		{
			if (intKomData.getKomkypkeyi() != 0)
			{
				CompTemplateInfo compTemplateInfo = null;
				compTemplateInfo = getTemplateInfo(intKomData.getKomkypkeyi(), getKomKvtKey(importCommon));
				if (compTemplateInfo == null)
				{
					throw new StdImportException(251, "Component template not found", getName());
				}
				blob = compTemplateInfo.getBlob(sqlAcc);
				thumb = compTemplateInfo.getThumb(sqlAcc);
				compTemplateInfo.presetComp(intKomData);
			}
		}

		if (blob != null)
		{
			layObj = laoFactory.createLayoutObject();
			layObj.setContent(blob);
			if (updPlh && layObj.getTextCount() > 0)
				handlePlh(importCommon, layObj);
		}
		insertComp(layObj, thumb);
	}

	/**
	 * Create the layout object from text content.
	 * @param importCommon import common data
	 * @return the layout object from the text content, or null if the component template is to be used
	 * @throws ComoException          unrecoverable error
	 * @throws StdImportException     configuration related error
	 */
	private IxLayObj createContentLayObj(StdImportCommon importCommon) throws ComoException, StdImportException
	{
		// Either a template or a text content is needed.
		IxLayObj layObj = null;

		// Without a template column, the layout object is built from the text content.
		if (kypIdx < 0)
		{
			if (textIdx != -1)
			{
				String content = getTextContent(importCommon);
				if (content != null)
				{
					layObj = laoFactory.createLayoutObject();
					xmlStoryUtils.importLayoutObject(layObj, content, true, true);
				}
			}
			if (layObj == null)
				throw new StdImportException(251, "New layout object needs component template", getName());
		}
		if (layObj == null && intKomData.getKomkypkeyi() == 0)
			throw new StdImportException(160, "Component template (kyp)", getName());
		return layObj;
	}

	/**
	 * Handle the type LAYOUTOBJECT of the model.
	 * @param importCommon import common data
	 * @throws ComoException program error or unrecoverable error
	 * @throws StdImportException application error (constraints violated)
	 */
	private void handleTypeLayObj(StdImportCommon importCommon) throws ComoException, StdImportException
	{
		SQLAccess sqlAcc = getCursor();
		byte[] blob = null;
		byte[] thumb = null;
		CompTemplateInfo compTemplateInfo = null;

		IxLayObj layObj = createContentLayObj(importCommon);
		if (layObj == null)
		{
			// Build the layout object from the component template.
			compTemplateInfo = getTemplateInfo(intKomData.getKomkypkeyi(), getKomKvtKey(importCommon));
			if (compTemplateInfo != null)
			{
				blob = compTemplateInfo.getBlob(sqlAcc);
				thumb = compTemplateInfo.getThumb(sqlAcc);
				compTemplateInfo.presetComp(intKomData);
			}
			layObj = laoFactory.createLayoutObject();
			if (blob != null)
				layObj.setContent(blob);

			if (updPlh && layObj.getTextCount() > 0)
				handlePlh(importCommon, layObj);
		}
		insertComp(layObj, thumb);
	}
	
	/**
	 * Split return value of getKomCopy.
	 */
	private static record KomCopy(int komCopy, int kavCopy, int chkCopy, String komBez)
	{
	};

	/**
	 * Choose the appropriate SQL command string for copy settings.
	 */
	private String getKomCopySqlCmd()
	{
		StringBuilder sqlCmd = new StringBuilder(intKomData.getKomkavkeyi() == 0 ? KOMCOPYGLOBSEL : KOMCOPYLOCSEL);
		int bindIdx = intKomData.getKomkavkeyi() != 0 ? 5 : 4;
		if (!intKomData.getKombezc().isEmpty())
		{
			sqlCmd.append(" AND kombezc = :").append(bindIdx++);
		}
		if (intKomData.getKomkypkeyi() != 0)
		{
			sqlCmd.append(" AND komkypkeyi = :").append(bindIdx);
		}
		return sqlCmd.toString();
	}

	/**
	 * Getter for the copy settings.
	 * @param sqlAcc		the access to the database
	 * @param importCommon	the importCommon data
	 * @return the copy settings
	 * @throws ComoException            program error
	 */
	private KomCopy getKomCopy(SQLAccess sqlAcc, StdImportCommon importCommon) throws ComoException
	{
		int komCopy = 0;
		int kavCopy = 0;
		int chkCopy = 0;
		String komBez = EMPTYSTR;
		if (proCopy != 0)
		{
			int bindIdx = 0;

			sqlAcc.compile(getKomCopySqlCmd());
			sqlAcc.bind(bindIdx++, komProKey);
			sqlAcc.bind(bindIdx++, intKomData.getKomtyps());
			sqlAcc.bind(bindIdx++, intKomData.getKomlf1i());
			if (intKomData.getKomkavkeyi() != 0)
				sqlAcc.bind(bindIdx++, importCommon.getKvtKey());
			if (!intKomData.getKombezc().isEmpty())
				sqlAcc.bind(bindIdx++, intKomData.getKombezc());
			if (intKomData.getKomkypkeyi() != 0)
				sqlAcc.bind(bindIdx++, intKomData.getKomkypkeyi());

			try
			{
				sqlAcc.execute();
				if (sqlAcc.fetch())
				{
					komCopy = sqlAcc.getLongValue(0);
					kavCopy = sqlAcc.getLongValue(1);
					chkCopy = sqlAcc.getLongValue(2);
					komBez = sqlAcc.getStringValue(3);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}

			if (komCopy != 0 && intKomData.getKombezc().isEmpty())
				intKomData.setKombezc(komBez);

			// If no copy settings are found, none are to be set.
			if (komCopy == 0)
			{
				kavCopy = 0;
				chkCopy = 0;
			}
		}
		return new KomCopy(komCopy, kavCopy, chkCopy, komBez);
	}

	/**
	 * Handle ref key.
	 * @param importCommon	the importCommon data
	 * @throws ComoException            program error
	 * @throws StdImportException       missing or unresolved keys
	 */
	private void handleRefKey(StdImportCommon importCommon) throws ComoException, StdImportException
	{
		// Get the key fields from the model.
		int refKey = 0;

		if (imageIdx >= 0 && !imageIsKey)
		{
			refKey = getImageKey(importCommon.getField(imageIdx));
			intKomData.setKomlf1i(refKey);
		}
		if (intKomData.getKomlf1i() == 0 && intKomData.getKomkypkeyi() == 0)
		{
			throw new StdImportException(160, "Image key or component template must have value", getName());
		}
		if (externIdx >= 0 && !externIsKey)
		{
			refKey = getExternKey(importCommon.getField(externIdx));
			intKomData.setKomlf2i(refKey);
		}
	}

	/**
	 * Load blob.
	 * @param komCopy  kom copy
	 * @param blobType blob type
	 * @param kavCopy  kav copy
	 * @return the blob
	 * @throws ComoException           program error
	 */
	private byte[] loadBlob(int komCopy, BlobTypeEnum blobType, int kavCopy) throws ComoException
	{
		byte[] blob = null;
		// Load the blob of the copied component.
		bloData.setBloobjkeyi(komCopy);
		bloData.setBlokavkeyi(kavCopy);
		bloData.setBlotyps(blobType.value);
		if (DataHandler.selRow(bloData, getCursor()))
		{
			blob = bloData.getBloblob();
			if (blob.length == 0)
				blob = null;
		}
		return blob;
	}
	
	private static record TempData(byte[] blob, byte[] thumb, boolean setImage)
	{
		@Override
		public String toString()
		{
			return "TempData [blob=" + Arrays.toString(blob) + ", thumb=" + Arrays.toString(thumb) + ", setImage=" + setImage + "]";
		}

		@Override
		public int hashCode()
		{
			int prime = 31;
			int result = 1;
			result = 31 * result + Arrays.hashCode(blob);
			result = 31 * result + Arrays.hashCode(thumb);
			result = 31 * result + Objects.hash(setImage);
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TempData other = (TempData) obj;
			return Arrays.equals(blob, other.blob) && setImage == other.setImage && Arrays.equals(thumb, other.thumb);
		}
	};
	
	/**
	 * Load data from tmplInfo.
	 * @param sqlAcc		the access to the database
	 * @param importCommon	the importCommon data
	 * @return the TempData
	 * @throws ComoException            program error
	 */
	private TempData loadTempData(SQLAccess sqlAcc, StdImportCommon importCommon) throws ComoException
	{
		byte[] blob = null;
		byte[] thumb = null;
		boolean setImage = false;
		CompTemplateInfo compTemplateInfo = getTemplateInfo(intKomData.getKomkypkeyi(), getKomKvtKey(importCommon));
		if (compTemplateInfo != null)
		{
			blob = compTemplateInfo.getBlob(sqlAcc);
			if (intKomData.getKomlf1i() == 0 || compTemplateInfo.getBldkeyi() == intKomData.getKomlf1i())
				thumb = compTemplateInfo.getThumb(sqlAcc);
			if (intKomData.getKomlf1i() != 0)
			{
				// take bld key from given bld record, but rest from template
				setImage = true;
			}
			compTemplateInfo.presetComp(intKomData);
		}
		return new TempData(blob, thumb, setImage);
	}

	/**
	 * Handle the type IMAGE of the model.
	 * @param importCommon import common data
	 * @throws ComoException program error or unrecoverable error
	 * @throws StdImportException application error (constraints violated)
	 */
	private void handleTypeImage(StdImportCommon importCommon) throws ComoException, StdImportException
	{
		SQLAccess sqlAcc = getCursor();
		byte[] blob = null;
		byte[] thumb = null;
		boolean setImage = false;
		IxLayObj layObj = null;

		handleRefKey(importCommon);
		// Use the image identification as name if no name is set.
		if (intKomData.getKombezc().isEmpty() && intKomData.getKomlf1i() != 0)
			intKomData.setKombezc(importCommon.getField(imageIdx));

		if (proCopy < 0 && intKomData.getKomlf1i() != 0)
		{
			int curProCopy = getProCopy(sqlAcc);
			proCopy = curProCopy;
		}

		KomCopy komCopy = getKomCopy(sqlAcc, importCommon);

		intKomData.setKomkopi(komCopy.komCopy);
		intKomData.setKomkaci(komCopy.kavCopy);
		intKomData.setKomkcki(komCopy.chkCopy);

		intKomData.setKomlf3i(defaultImageScaling);

		if (komCopy.komCopy != 0)
		{
			blob = loadBlob(komCopy.komCopy, BlobTypeEnum.BLOB_KOMKOM, komCopy.kavCopy);
			thumb = loadThumb(komCopy.komCopy, ThumbtypEnum.THN_KOM, komCopy.kavCopy);
		}

		// Without a copied blob, take the component template if one is set.
		if (blob == null && intKomData.getKomkypkeyi() != 0)
		{
			TempData tempData = loadTempData(sqlAcc, importCommon);
			blob = tempData.blob();
			thumb = tempData.thumb();
			setImage = tempData.setImage();
		}
		if (blob == null || blob.length == 0)
		{
			if (intKomData.getKomlf1i() != 0)
			{
				// no blob
				setImage = true;
				layObj = laoFactory.createLayoutObject();
			}
		}
		else
		{
			layObj = laoFactory.createLayoutObject();
			layObj.setContent(blob);
		}
		if (thumb == null && intKomData.getKomlf1i() != 0)
		{
			// no thumb in kyp - use bld thumb for thumbnail creation
			thumb = loadAssetThumb(intKomData.getKomlf1i());
		}
		
		if (setImage && layObj != null && intKomData.getKomlf1i() != 0)
		{
			BldKeyObj bldKey = new BldKeyObj(intKomData.getKomlf1i());
			IImageInfo imageInfo = LfcImageInfo.createInfo(sqlAcc, bldKey);
			ImageComponentBlob.initImageBlob(intKomData, layObj, imageInfo, bldKey);
		}
		insertComp(layObj, thumb);
	}

	/**
	 * Find current proCopy (PRO.PROKOPI) value.
	 * @param sqlAcc the access to the database
	 * @return the copy key, or 0 if none or not unique
	 * @throws ComoException program error
	 */
	private int getProCopy(SQLAccess sqlAcc) throws ComoException
	{
		int curProCopy = 0;
		sqlAcc.compile(PROCOPYSEL);
		sqlAcc.bind(0, komProKey);
		sqlAcc.execute();
		while (sqlAcc.fetch())
		{
			if (curProCopy != 0)
			{
				curProCopy = 0;
				break;
			}
			curProCopy = sqlAcc.getLongValue(0);
		}
		sqlAcc.endSelect();
		return curProCopy;
	}

	/**
	 * Handle element memos.
	 * @param importCommon import common data
	 * @throws ComoException program error
	 */
	private void handleTypeEleMemo(StdImportCommon importCommon) throws ComoException
	{
		String content = getTextContent(importCommon);
		KavMemo kavMemo = memoHash.find(importCommon.getKavKey());
		if (content == null)
			content = EMPTYSTR;
		if (kavMemo == null || !content.equals(kavMemo.getText()))
		{
			boolean update = false;
			if (kavMemo == null)
				kavMemo = new KavMemo(importCommon.getKavKey(), null);
			else
				update = true;

			bloData.clear();
			bloData.setBloobjkeyi(importCommon.getProKey());
			bloData.setBlokavkeyi(importCommon.getKavKey());
			bloData.setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
			if (!content.isEmpty())
			{
				// new or different memo
				kavMemo.setText(content);
				bloData.setBloblob(kavMemo.getBlob());
			}

			if (update)
			{
				DataHandler.updRow(bloData, getCursor());
				memoUpdate++;
			}
			else
			{
				DataHandler.insRow(bloData, getCursor(), false);
				memoInsert++;
			}
		}
	}

	// overwritten methods

	/**
	 * Handle the type field.
	 * @param importCommon import common data
	 * @param field        field content
	 * @param fieldDef     field definition
	 * @return value to use
	 * @throws StdImportException import exception
	 */
	@Override
	String processKeyField(StdImportCommon importCommon, String field, ImportFieldDef fieldDef) throws StdImportException
	{
		if (fieldDef.getRowIndex() == 8)
			return String.valueOf(currType.value);

		return super.processKeyField(importCommon, field, fieldDef);
	}

	/**
	 * Get category symbol.
	 * @return category symbol
	 */
	@Override
	public UnkCategoryEnum getCategory()
	{
		return UnkCategoryEnum.UNKKTG_COMPONENT;
	}

	/**
	 * Get handler name, mainly for internal error reporting.
	 * @return handler name
	 */
	@Override
	public String getName()
	{
		return "KomRowHandler";
	}

	/**
	 * Perform initialization at the beginning of the import process.
	 * @param importCommon import common data
	 * @throws Exception error
	 */
	@Override
	public void init(StdImportCommon importCommon) throws Exception
	{
		SQLAccess sqlAcc = getCursor();
		StdImport2Config importConfig = importCommon.getImportConfig();
		importCommon.logInfo("Initialize", getName());

		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		noHdlCount = 0;
		noUpdCount = 0;
		plhUpdCount = 0;
		lockCount = 0;
		memoInsert = 0;
		memoUpdate = 0;
		memoNoHdl = 0;
		memoLock = 0;

		epicJobCount = 0;

		insOnlyNew = true;
		replaceRawText = false;

		updPlh = false;
		defaultImageScaling = 1;

		komUpdFields = BASEKOMUPDFIELDS;
		keyFields.clear();
		keyFields.setSortFlag(true);

		typeIdx = -1;
		nameIdx = -1;
		nameIsKey = false;
		kypIdx = -1;
		kypIsKey = false;
		rakIdx = -1;
		rakIsKey = false;
		textIdx = -1;
		frameIdx = -1;
		globalIdx = -1;
		imageIdx = -1;
		imageIsKey = false;
		externIdx = -1;
		externIsKey = false;
		updateIdx = -1;
		textName = null;

		komProKey = 0;
		memoProKey = 0;
		key.clear();
		intKomData.clear();

		proKomError = false;
		proMemoError = false;
		keyError = false;
		globalFlag = false;

		didComponent = false;
		didMemo = false;
		lgoFromLva = false;

		rakRefHandler.clearMap();
		lvaLoaded = false;
		lvaRefHandler.clearMap();

		kavDone.clear();
		memoKavDone.clear();
		vgbKypHash.clear();
		missKyps.clear();
		missKyps.setSortFlag(true);
		kypHash.clear();
		komHash.clear();
		memoHash.clear();
		komKeyStore.clear();

		laoFactory = null;
		coreTextAccessor = null;
		try
		{
			laoFactory = BlobFactory.getInstance();
			coreTextAccessor = laoFactory.createCoreTextAccessor();
			xmlStoryUtils = laoFactory.createXMLStoryUtils();
		}
		catch(Exception e)
		{
			if (e instanceof StdImportException sie)
				throw sie;
			throw new StdImportException(251, "Creation of BlobFactory failed: " + e.toString(), getName());
		}

		if (laoFactory == null)
			throw new StdImportException(251, "Creation of BlobFactory failed", getName());

		initCategory(importCommon);

		try
		{
			if (mayHandle())
			{
				ImportCategoryDef categoryDef = importConfig.getCategoryDef(getCategory());
				CnfData cnfData = new CnfData();
				IConfigSection configSection = importConfig.getConfigSection("Prelayout");
				Pict2BoxEnum defaultScaling = Pict2BoxEnum.getDefault();

				replaceRawText = categoryDef.getReplaceRawText();
				if (!replaceRawText)
					insOnlyNew = categoryDef.getInsNewOnly();

				cnfData.setCnfnamc("DTS");
				cnfData.setCnfsecc("Transfer");
				cnfData.setCnftagc("BoxDescriptor");
				if (DataHandler.selRow(cnfData, sqlAcc))
					textName = cnfData.getCnfvalc();

				if (textName != null && textName.isEmpty())
					textName = null;

				if (configSection != null)
				{
					String aDefaultScaling = configSection.getValue("DefaultImageBoxScaling");
					if (aDefaultScaling != null)
					{
						try
						{
							defaultScaling = Pict2BoxEnum.valueOf("PICT2BOX_" + aDefaultScaling);
						}
						catch (IllegalArgumentException e)
						{ // just ignore
						}
					}
				}

				defaultImageScaling = defaultScaling.value;

				for (int idx = 0; idx < getKeyCount(); idx++)
				{
					ImportFieldDef fieldDef = getKeyFieldDef(idx);
					if (fieldDef.getRowIndex() >= 0)
						keyFields.add(fieldDef.getRowIndex());
				}

				// Key fields for all component record types.
				ImportFieldDef fieldDef = findFieldDef("komkypkeyi");
				if (fieldDef != null)
				{
					kypIdx = fieldDef.getFieldIndex();
					kypIsKey = fieldDef.getKeyFlag();
				}

				fieldDef = findFieldDef("komtyps");
				if (fieldDef != null)
					typeIdx = fieldDef.getFieldIndex();

				// Non-key fields for all component record types.
				fieldDef = findFieldDef("kombezc");
				if (fieldDef != null)
				{
					nameIdx = fieldDef.getFieldIndex();
					nameIsKey = fieldDef.getKeyFlag();
				}

				lvaRefHandler.setParams(nameIdx, "logo variant (lvabezc)", false);

				if (importCommon.hasExtraContent())
				{
					// text content is taken from the last field
					textIdx = -2;
				}
				else
				{
					fieldDef = findFieldDef("TEXT");
					if (fieldDef != null)
						textIdx = fieldDef.getFieldIndex();
				}

				// Fields for specific data for single record types.
				// It may well be the case that only one of them is present, or none.
				fieldDef = findFieldDef("GLOBAL");
				if (fieldDef != null)
					globalIdx = fieldDef.getFieldIndex();

				fieldDef = findFieldDef("FRAME");
				if (fieldDef != null)
					frameIdx = fieldDef.getFieldIndex();

				fieldDef = findFieldDef("IMGKEY");
				if (fieldDef != null)
				{
					imageIdx = fieldDef.getFieldIndex();
					imageIsKey = fieldDef.getKeyFlag();

					// Determine the bld field used for bld key determination.
					configSection = importConfig.getConfigSection("Import");
					if (configSection != null)
					{
						String imageIdent = configSection.getValue("ImageIdentification");
						if (imageIdent != null && !imageIdent.isEmpty())
						{
							BldData bldData = new BldData();
							if (bldData.indexOf(imageIdent) < 0)
								throw new StdImportException(251, "Invalid field for image identification: " + imageIdent, getName());
							bldIdent = imageIdent;
						}
					}
					bldSel = BLDSELSTR.replace("$B$", bldIdent);
				}

				fieldDef = findFieldDef("EXTPROP");
				if (fieldDef != null)
				{
					externIdx = fieldDef.getFieldIndex();
					externIsKey = fieldDef.getKeyFlag();
				}

				fieldDef = findFieldDef("TEXTUPD");
				if (fieldDef != null)
				{
					if (!insOnlyNew)
						// No update possible in insert all new mode.
						importCommon.logWarning("No update possible in insert all new mode, update mode field ignored", getName(), false);
					else
						updateIdx = fieldDef.getFieldIndex();
				}

				if (!insOnlyNew && getDelMode() == UnkDeleteEnum.UNKDEL_EXPLICIT)
					// No explicit deletion possible in insert all new mode.
					importCommon.logWarning("No explicit deletion possible in insert all new mode, delete flag ignored", getName(), false);

				// Preparation for reference tables.

				// Raster category (reference table 'rak').
				fieldDef = findFieldDef("komrakkeyi");
				if (fieldDef != null)
				{
					rakIdx = fieldDef.getFieldIndex();
					rakIsKey = fieldDef.getKeyFlag();
				}

				rakRefHandler.setParams(rakIdx, "raster category (rakbezc)", false);
				if (rakIdx >= 0)
				{
					sqlAcc.compile("SELECT /*+ INDEX(rak rak_i2) */ rakbezc, rakkeyi FROM rak WHERE rakktykeyi = :1");
					sqlAcc.bind(0, importCommon.getKtyKey());
					try
					{
						sqlAcc.execute();
						rakRefHandler.fetchMap(sqlAcc);
					}
					finally
					{
						sqlAcc.endSelect();
					}
				}

				// Prepare SQL statements valid for the whole import process.

				komSelPro = KOMSEL;
				memoSelPro = "SELECT /*+ INDEX(blo pk_blo) */ blokavkeyi, bloblob FROM blo WHERE bloobjkeyi = :1 AND blotyps = " + BlobTypeEnum.BLOB_PROMEM.value;
				if (importCommon.getImportConfig().isSingleKav())
					memoSelPro += " AND blokavkeyi = :2";

				komSelPro = DataHandler.parseSQL(intKomData, komSelPro, null, null, false);
				kypSel = DataHandler.parseSQL(new KypData(), "SELECT /*+ INDEX(kyp pk_kyp) */ %I FROM %T WHERE kypkeyi = :1", null, null, false);
				
				updKom = DataHandler.parseSQL(intKomData, "UPDATE %T SET %F WHERE %K", komUpdFields, null, false, 13);

				// Prepare placeholder handling.
				if ((importConfig.getImportFlags() & 0x10000000) != 0)
				{
					categoryDef = importConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE);
					if (categoryDef != null && categoryDef.hasKey())
						updPlh = true;
				}
				loadMayAddAssetAssignments(importCommon);
			}
		}
		catch (Exception e)
		{
			throw StdImportException.toImportException(e, getName());
		}
	}
	
	private void loadMayAddAssetAssignments(StdImportCommon importCommon)
	{
		try
		{
			CentralConfigLoader ccLoader = new CentralConfigLoader(getCursor());
			String val = ccLoader.getValue("LAGO", "Components", "AutoElementAssetAssignmentCreation");
			if (val != null && val.equalsIgnoreCase("n"))
				mayAddAssetAssignments = false;
			else
				mayAddAssetAssignments = true;
		}
		catch (ComoException e)
		{
			importCommon.logError(e, getName(), true);
		}
	}

	/**
	 * Initialize handler for one import catalog.
	 * @param importCommon import common data
	 * @throws Exception error
	 */
	@Override
	public void startCatalog(StdImportCommon importCommon) throws Exception
	{
		komProKey = 0;
		memoProKey = 0;
		key.clear();
		intKomData.clear();

		globalFlag = false;

		proKomError = false;
		proMemoError = false;
		keyError = false;

		currType = null;
	}

	/**
	 * Perform reporting of results of the current catalog.
	 * @param importCommon import common data
	 */
	@Override
	public void report(StdImportCommon importCommon)
	{
		if (didComponent)
		{
			String message = "Components: ";
			boolean didMsg = false;

			importCommon.addInsert(insertCount);
			importCommon.addUpdate(updateCount);
			importCommon.addDelete(deleteCount);

			if (mayInsert())
			{
				message += insertCount;
				message += " inserted";
				if (plhUpdCount > 0)
				{
					message += " (";
					message += plhUpdCount;
					message += " with placeholder mapping)";
				}
				didMsg = true;
			}
			if (getDelMode() != UnkDeleteEnum.UNKDEL_NONE)
			{
				if (didMsg)
					message += ", ";
				message += deleteCount;
				message += " deleted";
				didMsg = true;
			}
			if (replaceRawText || updateIdx >= 0 || updateCount > 0)
			{
				if (didMsg)
					message += ", ";
				message += updateCount;
				message += " updated";
				didMsg = true;
			}
			if (noHdlCount > 0)
			{
				if (didMsg)
					message += ", ";
				message += noHdlCount;
				message += " missed";
				didMsg = true;
			}
			if (noUpdCount > 0)
			{
				if (didMsg)
					message += ", ";
				message += noUpdCount;
				message += " updates missed";
				didMsg = true;
			}
			if (lockCount > 0)
			{
				if (didMsg)
					message += ", ";
				message += lockCount;
				message += " locked";
				didMsg = true;
			}

			if (epicJobCount > 0)
			{
				if (didMsg)
					message += "\n";
				message += epicJobCount;
				message += " EPIC PDF jobs created";
				didMsg = true;
			}
			importCommon.logMessage(message, getName());
			insertCount = 0;
			updateCount = 0;
			deleteCount = 0;
			noHdlCount = 0;
			noUpdCount = 0;
			plhUpdCount = 0;
			lockCount = 0;
			epicJobCount = 0;
			didComponent = false;
		}

		if (didMemo)
		{
			String message = "Element memos: ";
			boolean didMsg = false;

			importCommon.addInsert(memoInsert);
			importCommon.addUpdate(memoUpdate);

			if (mayInsert())
			{
				message += memoInsert;
				message += " inserted";
				didMsg = true;
			}
			if (mayUpdate())
			{
				if (didMsg)
					message += ", ";
				message += memoUpdate;
				message += " updated";
				didMsg = true;
			}

			if (memoNoHdl > 0)
			{
				if (didMsg)
					message += ", ";
				message += memoNoHdl;
				message += " missed";
				didMsg = true;
			}
			if (memoLock > 0)
			{
				if (didMsg)
					message += ", ";
				message += memoLock;
				message += " locked";
				didMsg = true;
			}
			importCommon.logMessage(message, getName());
			memoInsert = 0;
			memoUpdate = 0;
			memoNoHdl = 0;
			memoLock = 0;
			didMemo = false;
		}
	}

	/**
	 * Close handler for one import catalog.
	 * @param importCommon import common data
	 * @throws Exception error
	 */
	@Override
	public void endCatalog(StdImportCommon importCommon) throws Exception
	{
		// For the last protocol-specific set: check deletions.
		if (komProKey != 0)
			endProKom(importCommon);

		// Release catalog data.
		kavDone.clear();
		memoKavDone.clear();
		komHash.clear();
		memoHash.clear();
		komKeyStore.clear();
	}

	/**
	 * Initial processing of a record with new key for the current import
	 * catalog.
	 * @param importCommon import common data
	 * @throws Exception error
	 */
	@Override
	public void handleKey(StdImportCommon importCommon) throws Exception
	{
		if (mayHandle())
		{
			// If a protocol change occurs, end the previous protocol with
			// corresponding deletion handling.
			if (importCommon.getProKey() != komProKey && komProKey > 0)
				endProKom(importCommon);

			String typeStr = importCommon.getField(typeIdx);
			currType = KomImpTypeEnum.getEnum(typeStr);
			if (currType == null)
				throw new StdImportException(250, "type = " + typeStr, getName());

			keyChange = isKeyChange(importCommon);

			if (importCommon.isProChange())
			{
				kavDone.clear();
				memoKavDone.clear();
				keyChange = true;
			}
			
			if (currType == KomImpTypeEnum.IMPTYPE_ELEDESC)
			{
				key.clear();
			}
		}
	}

	/**
	 * Perform processing of one import record.
	 * @param importCommon import common data
	 * @throws Exception error
	 */
	@Override
	public void handleRecord(StdImportCommon importCommon) throws Exception
	{
		// States of data and processing flags.
		boolean handle = false;
		int kavKey = importCommon.getKavKey();
		boolean isComponent = true;
		boolean isDelete = false;

		try
		{
			isUpdate = false;

			if (currType != null)
			{
				if (currType == KomImpTypeEnum.IMPTYPE_ELEDESC)
				{
					if (textIdx == -1)
						throw new StdImportException(251, "No text content configured for element description", getName());
					isComponent = false;
					// Now do stuff for ELEDESC (PROMEM) - just skip key section below.
					didMemo = true;
					if (importCommon.getProKey() != memoProKey)
					{
						proMemoError = false;
						memoKavDone.clear();
						startProMemo(importCommon);
					}
					if (!proMemoError && !memoKavDone.contains(kavKey))
					{
						memoKavDone.add(kavKey);
						if (memoProKey == 0)
						{
							// No protocol for this record.
							memoNoHdl++;
						}
						else
						{
							if (importCommon.isProKavExists())
							{
								if (importCommon.isProKavLocked())
								{
									// For elements locked for the current kavkey of the line, do not process.
									memoLock++;
									String warnMsg = "Element for description is locked in this variant (prokeyi=" + memoProKey + PROKAVKEYI + kavKey + ")";
									importCommon.logWarning(warnMsg, getName(), true);
								}
								else
									handle = true;
							}
							else
							{
								memoNoHdl++;
								String warnMsg = "Element for description does not exist in this variant (prokeyi=" + memoProKey + PROKAVKEYI + kavKey + ")";
								importCommon.logWarning(warnMsg, getName(), true);
							}
						}
					}
				}
				else
				{
					if (getKeyCount() == 0)
					{
						throw new StdImportException(251, "No key fields for component configured", getName());
					}
					if (nameIdx < 0 && kypIdx < 0)
					{
						throw new StdImportException(251, "Component needs name or component template", getName());
					}

					didComponent = true;

					if (insOnlyNew && getDelMode() == UnkDeleteEnum.UNKDEL_EXPLICIT)
						// Explicit delete is not possible in insert-all-new mode.
						isDelete = isDelete(importCommon.getFields());

					// Determine key settings.
					if (importCommon.getProKey() != komProKey)
					{
						proKomError = false;
						key.clear();
						proCopy = -1;
						startProKom(importCommon);
						// Force key processing for the new protocol.
						keyChange = true;
					}
					prepareUpdate(importCommon);

					if (keyChange)
						prepareGlobal(importCommon);

					// In global mode, the kavkey must be 0.
					if (globalFlag)
						kavKey = 0;

					if (komProKey == 0)
					{
						// The given prokeyi and kavkey is not known.
						if (!kavDone.contains(kavKey))
						{
							kavDone.add(kavKey);
							noHdlCount++;
						}
					}
					else
					{
						if (keyChange)
						{
							int komKey = 0;

							keyError = true;
							kavDone.clear();
							prepareComp(importCommon, isDelete);
							if (insOnlyNew)
								komKey = findKey(isDelete);
							key.setKomkeyi(komKey);
							intKomData.setKomkeyi(komKey);
							keyError = false;
						}
						if (!proKomError && !keyError)
						{
							if (!kavDone.contains(kavKey))
							{
								kavDone.add(kavKey);
								// Handle the case of non-existing PROKAV that is
								// not initialized.
								if (kavKey == 0 || importCommon.isProKavExists())
								{
									handle = true;
									key.setKomkavkeyi(kavKey);
								}
								else
								{
									noHdlCount++;
									String warnMsg = "Element for local component does not exist in this variant (prokeyi=" + komProKey + PROKAVKEYI + kavKey + ")";
									importCommon.logWarning(warnMsg, getName(), true);
								}

								// Handle the locked element problem.
								if (handle)
								{
									if (importCommon.isProAnyLocked() && kavKey == 0)
									{
										handle = false;
										lockCount++;
										String warnMsg = "Element for global component is locked in a variant (prokeyi=" + komProKey + ")";
										importCommon.logWarning(warnMsg, getName(), true);
									}
									else if (importCommon.isProKavLocked())
									{
										handle = false;
										lockCount++;
										String warnMsg = "Element for component is locked in this variant (prokeyi=" + komProKey + PROKAVKEYI + kavKey + ")";
										importCommon.logWarning(warnMsg, getName(), true);
									}
								}
							}
						}
					}
				}
			}

			if (handle && isComponent)
			{
				if (isDelete)
				{
					handle = false;

					if (key.getKomkeyi() != 0)
					{
						KomData komData = findKom(key.getKomkeyi(), kavKey);

						if (komData != null)
						{
							List<KomKeyObj> delKeys = List.of(key);
							eraserComponent(delKeys);
						}
					}
					// else nothing to delete
				}
			}

			// Set the component fields.
			if (handle && isComponent)
			{
				// Search the model for special records and determine a variant key.
				if (key.getKomkeyi() != 0)
				{
					KomData komData = findKom(key.getKomkeyi(), kavKey);
					if (komData != null)
					{
						komKeyStore.addKey(key.getKomkeyi(), 0, kavKey);
						if (updateMode == 0)
						{
							handle = false;
						}
						else
						{
							intKomData.assign(komData);
							isUpdate = true;
						}
					}
				}
			}
			
			if (handle && isComponent && !isUpdate)
			{
				// If LAYOUTOBJECT type without component template,
				// do not perform insert if component exists and
				// update is not allowed.
				if (currType == KomImpTypeEnum.IMPTYPE_LAYOUTOBJECT && kypIdx < 0 && updateIdx >= 0)
				{
					if (updateMode != 0)
					{
						handle = false;
						noUpdCount++;
					}
				}
			}

			if (handle && isComponent)
			{
				intKomData.setKomimpc(getDBImportKey());
				intKomData.setKomnlbc("Import");

				intKomData.setKomunjkeyi(importCommon.getUnjKey());

				if (!isUpdate)
				{
					// Only fields that are not modifiable may be set.
					intKomData.setKomkeyi(key.getKomkeyi());
					intKomData.setKomkavkeyi(key.getKomkavkeyi());

					intKomData.setKomdokkeyi(0);

					intKomData.setKomkopi(0);
					intKomData.setKomkaci(0);
					intKomData.setKomkcki(0);

					intKomData.setKompoxi(0);
					intKomData.setKompoyi(0);
					intKomData.setKomordi(0);

					intKomData.setKomplas((short) 0);

					intKomData.setKomsnrs((short) 0);
					intKomData.setKompfls((short) 0);
					intKomData.setKomifls((short) 0);
					intKomData.setKomspes((short) 0);

					intKomData.setKomflgi(0);

					intKomData.setKomtf1c(EMPTYSTR);
					intKomData.setKomtf2c(EMPTYSTR);

					intKomData.setKompoli(0);
					intKomData.setKomrfgs((short) 0);
					intKomData.setKombfls((short) 0);
					intKomData.setKombsts((short) 0);

					// If no key has been set up to now, set the key fields. The same applies for
					// the name, which is to be set if available in the catalog record, or otherwise
					// retrieved from kyp selecting by kypkey.
					if (intKomData.getKomprokeyi() == 0)
					{
						intKomData.setKomprokeyi(komProKey);
						intKomData.setKomtyps(currType.value);
					}

					if (intKomData.getKombezc().isEmpty() && intKomData.getKomkypkeyi() != 0)
					{
						CompTemplateInfo compTemplateInfo = getTemplateInfo(intKomData.getKomkypkeyi(), getKomKvtKey(importCommon));
						if (compTemplateInfo != null)
							intKomData.setKombezc(compTemplateInfo.kypData.getKypbezc());
					}
					if (intKomData.getKomkeyi() == 0)
						processName();
				}
			}
			
			if (handle)
			{
				if (currType == KomImpTypeEnum.IMPTYPE_ELEDESC)
					handleTypeEleMemo(importCommon);
				else if (isUpdate)
					handleUpdate(importCommon);
				else if (currType == KomImpTypeEnum.IMPTYPE_TEXT)
					handleTypeText(importCommon);
				else if (currType == KomImpTypeEnum.IMPTYPE_HTML_TEXT)
					// HTML text processing is identical to that of normal text blobs.
					handleTypeText(importCommon);
				else if (currType == KomImpTypeEnum.IMPTYPE_LOGO)
					handleTypeLogo(importCommon, keyChange);
				else if (currType == KomImpTypeEnum.IMPTYPE_LAYOUTOBJECT)
					handleTypeLayObj(importCommon);
				else if (currType == KomImpTypeEnum.IMPTYPE_IMAGE)
					handleTypeImage(importCommon);
			}
		}
		catch (Exception e)
		{
			StdImportException importException = null;
			String context = getName();

			if (e instanceof StdImportException sie)
				importException = sie;
			else if (StdImportException.mayTranslate(e))
				importException = new StdImportException(e, context);
			if (importException != null)
				importCommon.logError(importException, context, true);
			else
				importCommon.logError(e, context, true);

		}
	}
	
	
}
