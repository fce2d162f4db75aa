/*
 * Adapts a Context to the IPlaceholder interface for a fixed placeholder type and field. Each key
 * getter asks the context for one dataset and returns one of its keys. It returns 0 when the
 * dataset is null or when the context throws a ComoException, which is logged. Table, price-group
 * and product-group values are constants, so only the context-backed getters vary between
 * instances.
 */
package com.drasalor.lago.views.text.markup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.PlaceholderTypeEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

public class PlaceholderWithContext implements IPlaceholder{
	
	private final PlaceholderTypeEnum type;
	private final PlaceholderFieldEnum field;
	/**
	 * Every dataset lookup goes through this context, and it is read again on each getter call.
	 */
	private final Context context;
	
	
	public PlaceholderWithContext(PlaceholderTypeEnum type,
			PlaceholderFieldEnum field, Context context) {
		super();
		this.type = type;
		this.field = field;
		this.context = context;
	}
	

	@Override
	public PlaceholderTypeEnum getType() {
		return type;
	}

	@Override
	public PlaceholderFieldEnum getField() {		
		return field;
	}

	@Override
	public boolean isConfigurableField() {
		// A fixed answer that does not depend on type, field or context, like the zero minimum
		// width below.
		return false;
	}

	@Override
	public short getMinFormattedFieldWidth() {		
		return 0;
	}

	@Override
	public int getDocKey() {	

		try {
			// A null dataset and a thrown ComoException both end in 0, so callers cannot tell a
			// missing document from a failed lookup.
			DokData data = context.getDok();
			if(null == data) {
				return 0;
			}
			return data.getDokkeyi();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		
		return 0;
	}

	@Override
	public int getProductKey() {
		
		try {
			ProData data = context.getPro();
			if(null == data) {
				return 0;
			}
			return data.getProkeyi();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		
		return 0;
	}

	@Override
	public int getArticleKey() {
		
		try {
			ArtData data = context.getArt();
			if(null == data) {
				return 0;
			}
			return data.getArtkeyi();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		
		return 0;
	}

	@Override
	public int getCatalogVariantKey() {		
		try {
			KavData data = context.getKav();
			if(null == data) {
				return 0;
			}
			return data.getKavkeyi();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		
		return 0;
	}

	@Override
	public int getPriceNum() {
		try {
			PrsData data = context.getPrs();
			if(null == data) {
				return 0;
			}
			return data.getPrsnums();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		
		return 0;
	}

	@Override
	public short getPriceGroup() {

		// Always 0 here, unlike the price number above, which the context supplies.
		return 0;
	}

	@Override
	public int getFieldTypeKey() {
		
		try {
			// The six ARTICLE_PROPERTY cases fall through to one lookup of the field-type key in
			// AflData. Every other type returns 0 without calling the context.
			switch (type) {
				case ARTICLE_PROPERTY_CONTEXT_FIELD_NAME:
					
				case ARTICLE_PROPERTY_KEY_FIELD_NAME:
					
				case ARTICLE_PROPERTY_CONTEXT_ALT_NAME:
					
				case ARTICLE_PROPERTY_KEY_ALT_NAME:
					
				case ARTICLE_PROPERTY_CONTEXT:
					
				case ARTICLE_PROPERTY_KEY:
					AflData data = context.getAfl();
					if(null == data) {
						return 0;
					}
					return data.getAflftykeyi();
				default:
					return 0;
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}

		return 0;
	}

	@Override
	public short getPageOffset() {
		try {
			DpgData data = context.getDpg();
			if(null == data) {
				return 0;
			}
			return data.getDpgsnrs();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		
		return 0;
	}

	@Override
	public int getTableFormatKey() {
		
		return 0;
	}

	@Override
	public int getTableSelection() {

		return 0;
	}

	@Override
	public String getTableParameters() {

		// The only getter that returns null instead of 0.
		return null;
	}

	@Override
	public short getProductGroupIndex() {
		return 0;
	}

}
