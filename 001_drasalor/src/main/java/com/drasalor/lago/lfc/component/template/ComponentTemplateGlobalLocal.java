package com.drasalor.lago.lfc.component.template;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.logo.LogoFilter;
import com.drasalor.lago.managers.LogoVariant;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.ComponentTemplateStdKeysEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decides whether a set of component keys is local or global: a kvt key of 0 means global, any
 * other value means local.
 */
public class ComponentTemplateGlobalLocal {
	private CMCursorFactory cursorFactory;
	private final DataSetKey[] dataKeys;
	
	public enum ComponentLocalizationType {
		LOCAL_OR_GLOBAL,
		LOCAL,
		GLOBAL
	}
	
	/**
	 * Constructor of class ComponentTemplateGlobalLocal. dataKeys should not be empty because there is no preference implemented for this case.
	 * @param cursorFactory - a cursorFactory instance used to load the lvas and their thumbnails and determine if they are local or global lvas.
	 * @param dataKeys - the dataKeys which may be of type LvaKeyObj, LgoKeyObj, KypKeyObj or BldKeyObj.
	 */
	public ComponentTemplateGlobalLocal(CMCursorFactory cursorFactory, DataSetKey[] dataKeys) {
		// Only the array is checked here. The cursor factory is used only when logo variants must
		// be loaded.
		SafeGuard.notEmptyArray(dataKeys, "dataKeys has to be not empty.");
		this.cursorFactory = cursorFactory; 
		this.dataKeys = dataKeys;
	}
	
	/**
	 * Checks if component is from type local (kvtkeyi != 0) or global (kvtkeyi == 0). If the first dataKey
	 * is a lgo or the raw text kyp the return-value is LOCAL_OR_GLOBAL. For lva and kyp keys the kvtkeyi values
	 * are checked, a bld is always global.
	 * @return The ComponentLocalizationType which can be from types LOCAL_OR_GLOBAL, LOCAL or GLOBAL.
	 * @throws ComoException - Are thrown by methods for e.g. getLvas.
	 */
	public ComponentLocalizationType getComponentLocalizationType() throws ComoException {
		ComponentLocalizationType componentLocalizationType = null;
		// Only the first key's type selects the branch, and the remaining keys must be of the same
		// type. Returns null if the first key is of none of the handled types.
		if(dataKeys[0] instanceof LgoKeyObj ||
			(dataKeys[0] instanceof KypKeyObj && ((KypKeyObj)dataKeys[0]).getKypkeyi() == ComponentTemplateStdKeysEnum.RAWTEXT.value)) {
			componentLocalizationType = ComponentLocalizationType.LOCAL_OR_GLOBAL;
		} else if(dataKeys[0] instanceof LvaKeyObj) {
			LogoVariant[] logosVar = new LogoVariant[dataKeys.length];
			LvaKeyObj[] lgoVar = new LvaKeyObj[dataKeys.length];
			for(int id = 0; id < dataKeys.length; id++) {
				// A key of another type here throws ClassCastException.
				lgoVar[id] = (LvaKeyObj) dataKeys[id];
			}
			// getLvas may return variants in a different order than the keys, so index 0 need not
			// belong to the first key.
			logosVar = getLogoVariants(lgoVar);
			int global = logosVar[0].lva.getLvakvtkeyi();
			componentLocalizationType = getTypeEnum(global);
			// The scan stops at the first variant whose global/local class differs from the first
			// one and takes that variant's type. For example, kvt values 0, 0, 5 give LOCAL, 5, 7
			// stay LOCAL, and 5, 0 give GLOBAL.
			for(int idx = 1; idx < logosVar.length; idx++) {
				int global_tmp = logosVar[idx].lva.getLvakvtkeyi();
				if((global == 0 && global != global_tmp) || (global != 0 && global_tmp == 0)) {
					componentLocalizationType = getTypeEnum(global_tmp);
					break;
				}
			}
		} else if (dataKeys[0] instanceof KypKeyObj) {
			// copyOf with KypKeyObj[].class throws ArrayStoreException if any key is not a
			// KypKeyObj.
			KypKeyObj[] mkypKey = Arrays.copyOf(dataKeys, dataKeys.length, KypKeyObj[].class);
			int global = mkypKey[0].getKypkvtkeyi();
			componentLocalizationType = getTypeEnum(global);
			for(int idx = 1; idx < mkypKey.length; idx++) {
				int global_tmp = mkypKey[idx].getKypkvtkeyi();
				if((global == 0 && global != global_tmp) || (global != 0 && global_tmp == 0)) {
					componentLocalizationType = getTypeEnum(global_tmp);
					break;
				}
			}
		} else if(dataKeys[0] instanceof BldKeyObj) {
			componentLocalizationType = ComponentLocalizationType.GLOBAL;
		}
		return componentLocalizationType;
	}
	
	private ComponentLocalizationType getTypeEnum(int global) {
		ComponentLocalizationType retval = (global == 0 ? ComponentLocalizationType.GLOBAL : ComponentLocalizationType.LOCAL);
		return retval;
	}
	
	public LogoVariant[] getLogoVariants(LvaKeyObj[] keys) throws ComoException {
		return addLogoVariantThumbnails(getLvas(keys));
	}

	/**
	 * Looks in the cache first. Only missing keys are loaded, through one cursor that is closed
	 * afterwards, and each loaded variant is put into the cache. The result holds cached variants
	 * first, then loaded ones.
	 */
	private LvaData[] getLvas(LvaKeyObj[] keys) throws ComoException {
		Cache cache = ManagerCache.getInstance();
		List<LvaData> found = new ArrayList<>();
		List<LvaKeyObj> notFound = new ArrayList<>();

		int i;
		for (i = 0; i < keys.length; i++) {
			LvaData data = (LvaData) cache.get(keys[i]);
			if (data != null)
				found.add(data);
			else
				notFound.add(keys[i]);
		}

		LvaKeyObj[] typeArr = new LvaKeyObj[0]; // only used for array-typing...
		LvaData[] arr = new LvaData[0];

		if (!notFound.isEmpty()) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				LogoFilter filter = new LogoFilter(sqlAcc);
				arr = filter.getLogoVariants(notFound.toArray(typeArr));
			}
		}

		for (i = 0; i < arr.length; i++) {
			cache.put(arr[i]);
			found.add(arr[i]);
		}

		// If nothing was cached, found has exactly arr.length entries and toArray fills arr
		// itself. Otherwise a new array is created.
		return found.toArray(arr);
	}
	
	/**
	 * Pairs each variant with its print-logo thumbnail, matched on object key and kvt key. A
	 * variant without a thumbnail keeps thn unset, and the result order follows lvaData.
	 */
	private LogoVariant[] addLogoVariantThumbnails(LvaData[] lvaData) throws ComoException {
		ThnKeyObj[] thumbKeys = new ThnKeyObj[lvaData.length];
		int i;
		for (i = 0; i < thumbKeys.length; i++)
			thumbKeys[i] = new ThnKeyObj(lvaData[i].getLvakeyi(),
					ThumbtypEnum.THN_PRINTLOGO.value,
					lvaData[i].getLvakvtkeyi());
		LFCUncheckedDataSetLoader loader = new LFCUncheckedDataSetLoader(cursorFactory);
		ThnData[] thumbs = loader.loadAll(thumbKeys, ThnData.class);
		LogoVariant[] result = new LogoVariant[lvaData.length];
		for (i = 0; i < lvaData.length; i++) {
			result[i] = new LogoVariant();
			result[i].lva = lvaData[i];
			for (int j = 0; j < thumbs.length; j++) {
				if (thumbs[j].getThnobjkeyi() == result[i].lva.getLvakeyi()
						&& thumbs[j].getThnkavkeyi() == result[i].lva
								.getLvakvtkeyi()) {
					result[i].thn = thumbs[j];
					break;
				}
			}
		}
		return result;
	}
	
	
}
