package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

/**
 * The LayoutComponentDataCreator offers some factory methods which will help to
 * create fully objects for LayoutComponent which may afterwards be introduced
 * to any other layout model or any other model extending any of them.
 * <p>
 * The created data is never already part of any model so it must be inserted by
 * some other components.
 * 
 * 
 */
public final class LayoutComponentDataCreator {
	/** The default value for the component data's KOMWIDI field. */
	private static final double DEFAULT_COMPONENT_WIDTH = 100.0;
	/** The default value for the component data's KOMHEII field. */
	private static final double DEFAULT_COMPONENT_HEIGHT = 100.0;

	/**
	 * A LayoutComponentData instance is a container which holds together all
	 * data which should be introduced into a data controller for a possible new
	 * LayoutComponent.
	 * <p>
	 * Although all fields are public, you should not explicitly override the
	 * required data.
	 */
	public static class LayoutComponentData {
		/**
		 * The data of the component which mostly should be equal to the data
		 * which you may get by {@link LayoutComponent#getComponentData()}.
		 * <p>
		 * This data is mandatory for this instance.
		 */
		public KomData componentData = null;
		/**
		 * The blob of the component which mostly should be equal to the data
		 * which you may get by {@link LayoutComponent#getModifiedBlob()}.
		 * <p>
		 * The value may not be <code>null</code>.
		 */
		public BloData componentBlob = null;
		/**
		 * The thumbnail of the component which mostly should be equal to the
		 * data which you may get by
		 * {@link LayoutComponent#getModifiedThumbnail()}.
		 * <p>
		 * This data may be <code>null</code> for cases no thumbnail exists.
		 */
		public ThnData componentThumbnail = null;
		/**
		 * The z order entries of the component which should build
		 * interconnections between the component and relevant
		 * {@link AkzData} of {@link LayoutElement}s.
		 * <p>
		 * This array may be empty if no entries are required and it may not be
		 * <code>null</code>.
		 */
		public GkoData[] zOrder = null;
		/**
		 * The copy texts which uniquely identifies the component with its
		 * relation to another component.
		 * <p>
		 * The array may not contain <code>null</code> values and it may be an
		 * empty array if no copy texts exists.
		 */
		public TczData[] copyTexts = null;
		/**
		 * The derivation related information for the component.
		 * <p>
		 * The array may not contain <code>null</code> values and it may be an
		 * empty array if no derivative data shall be added at creation time.
		 */
		public AkzData[] akzDatas = null;

		/**
		 * Deep copy: each data set and each array element is cloned. Null fields stay null in the
		 * copy.
		 */
		@Override
		public LayoutComponentData clone() {
			LayoutComponentData lcd = new LayoutComponentData();
			if (this.componentData != null) {
				lcd.componentData = this.componentData.clone();
			}
			if (this.componentBlob != null) {
				lcd.componentBlob = this.componentBlob.clone();
			}
			if (this.componentThumbnail != null) {
				lcd.componentThumbnail = this.componentThumbnail.clone();
			}
			if (this.zOrder != null) {
				lcd.zOrder = new GkoData[this.zOrder.length];
				for (int i = 0; i < lcd.zOrder.length; i++) {
					// Assumes the arrays hold no null elements, as the field docs require; a null
					// entry raises a NullPointerException here.
					lcd.zOrder[i] = this.zOrder[i].clone();
				}
			}
			if (this.copyTexts != null) {
				lcd.copyTexts = new TczData[this.copyTexts.length];
				for (int i = 0; i < lcd.copyTexts.length; i++) {
					lcd.copyTexts[i] = this.copyTexts[i].clone();
				}
			}
			if (this.akzDatas != null) {
				lcd.akzDatas = new AkzData[this.akzDatas.length];
				for (int i = 0; i < lcd.akzDatas.length; i++) {
					lcd.akzDatas[i] = this.akzDatas[i].clone();
				}
			}
			return lcd;
		}
	}

	/**
	 * Private constructor; this utility class is not meant to be
	 * instantiated.
	 */
	private LayoutComponentDataCreator() {
	}

	/**
	 * Creates the component data in a fully prepared state so this data has not
	 * to be created and adapted any more. The method will throw an exception if
	 * various information are missed during data creation. The data which is
	 * created for the component as blob data might be manipulated. This case
	 * can be decided by checking if the blob's content is similiar to the
	 * content of the blob which is used to create the component. The reason
	 * for manipulation is that hyperlinks in the blob are updated.
	 * 
	 * @return The component with all its related required data.
	 * @throws ComoException
	 *             When various missed information during data creation causes
	 *             the data not to be able to be created.
	 */
	public static LayoutComponentData create(LayoutModel model,
			KomKeyObj cmpKey, KypData componentTemplate, ProKeyObj elementKey,
			RakKeyObj categoryKey, short componentSequenceNumber,
			String userName) throws ComoException {
		KomData componentData = new KomData();
		componentData.setKomkeyi(cmpKey.getKomkeyi());
		componentData.setKomkavkeyi(cmpKey.getKomkavkeyi());
		componentData.setKomprokeyi(elementKey.getProkeyi());
		componentData.setKomrakkeyi(categoryKey.getRakkeyi());
		componentData.setKomvnrs((short) 1);
		componentData.setKomnlbc(userName);
		componentData.setKomkypkeyi(componentTemplate.getKypkeyi());
		componentData.setKomkvns(componentTemplate.getKypvnrs());
		componentData.setKomtyps(componentTemplate.getKyptyps());
		componentData.setKombezc(componentTemplate.getKypbezc());
		// The 100 by 100 default stays only when the template has no blob content. Otherwise it is
		// overwritten below.
		componentData.setKomwidi(Fixed.float2FixValue(DEFAULT_COMPONENT_WIDTH));
		componentData
				.setKomheii(Fixed.float2FixValue(DEFAULT_COMPONENT_HEIGHT));
		componentData.setKomnums(componentSequenceNumber);
		componentData.setKomifls(componentTemplate.getKypifls());
		componentData.setKompfls(componentTemplate.getKyppfls());
		componentData.setKombfls(componentTemplate.getKypbfls());
		if (componentData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value) {
			componentData.setKomlf1i(componentTemplate.getKyplf1i());
		}
		// For picture and layout object components the template's kyplf1i goes to komlf3i instead
		// of komlf1i.
		if (componentData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value
				|| componentData.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value) {
			componentData.setKomlf3i(componentTemplate.getKyplf1i());
		}
		if (componentData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
			// For pictures komlf1i comes from kyplf2i. The thumbnail lookup below reads it as the
			// image key, so this must be set first.
			componentData.setKomlf1i(componentTemplate.getKyplf2i());
		}
		componentData.setKomlyrc(componentTemplate.getKyplyrc());
		// component blob creation
		BloData componentBlob = new BloData();
		componentBlob.setBloobjkeyi(componentData.getKomkeyi());
		componentBlob.setBlokavkeyi(componentData.getKomkavkeyi());
		componentBlob.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
		BloKeyObj templateKey = new BloKeyObj(componentTemplate.getKypkeyi(),
				BlobTypeEnum.BLOB_KYPKYP.value, componentTemplate.getKypkvtkeyi());
		BloData templateBlob = model.getDataProvider().getBlob(templateKey);
		if ((templateBlob != null) && (templateBlob.getBloblob() != null)
				&& templateBlob.getBloblob().length > 0) {
			// The bytes are copied so the component blob does not share the template's array.
			byte[] data = new byte[templateBlob.getBloblob().length];
			System.arraycopy(templateBlob.getBloblob(), 0, data, 0, data.length);
			componentBlob.setBloblob(data);
			// The template size is used only when both width and height are non-zero. Otherwise
			// both are measured from the blob content.
			if ((componentTemplate.getKypheii() != 0)
					&& (componentTemplate.getKypwidi() != 0)) {
				componentData.setKomwidi(componentTemplate.getKypwidi());
				componentData.setKomheii(componentTemplate.getKypheii());
			} else {
				TextTools textTools = model.getDataProvider().getTextTools();
				IxLayObj componentLayObj = textTools.createLayoutObject();
				componentLayObj.setContent(templateBlob.getBloblob());
				BoundingBox box = componentLayObj.getBoundingBox();
				// Math.abs keeps the size positive even if the box edges are reported in reverse
				// order.
				componentData.setKomwidi(Fixed.float2FixValue(Math.abs(box
						.getRight() - box.getLeft())));
				componentData.setKomheii(Fixed.float2FixValue(Math.abs(box
						.getBottom() - box.getTop())));
			}
		}
		IxLayObj layObj = model.getDataProvider().getTextTools()
				.getTextFactory().createLayoutObject();
		layObj.setContent(componentBlob.getBloblob());
		// Hyperlinks are rewritten for the target element. The blob is replaced only when the
		// update reports a change, so otherwise it stays equal to the template content.
		if (ComponentCreatorTools.updateHyperlinks(elementKey, null, layObj,
				model.getPlaceholderDataProvider())) {
			componentBlob.setBloblob(layObj.getContent());
		}
		// prepare thumbnail
		ThnData componentThumbnail = null;
		ThnKeyObj sourceThnKey = null;
		// Non-picture components reuse the template's thumbnail. Pictures use the thumbnail of
		// their image. A picture without an image key gets no thumbnail.
		if (componentData.getKomtyps() != ComponentTypeEnum.TYPE_PICT.value) {
			sourceThnKey = new ThnKeyObj(componentTemplate.getKypkeyi(),
					ThumbtypEnum.THN_KYP.value, componentTemplate.getKypkvtkeyi());
		} else if (componentData.getKomlf1i() != 0) {
			int objKey = 0;
			BldData bldData = (BldData) model.getPlaceholderDataProvider()
					.load(new BldKeyObj(componentData.getKomlf1i()));
			if (bldData != null) {
				// If the image record cannot be loaded, the lookup proceeds with object key 0.
				objKey = bldData.getBldbidkeyi();
			}
			sourceThnKey = new ThnKeyObj(objKey, ThumbtypEnum.THN_BLD.value,
					0);
		}
		if (sourceThnKey != null) {
			ThnData kypThumbnail = model.getDataProvider().getThumbnail(
					sourceThnKey);
			if (kypThumbnail != null) {
				componentThumbnail = new ThnData();
				componentThumbnail.setThnobjkeyi(componentData.getKomkeyi());
				componentThumbnail.setThnkavkeyi(componentData.getKomkavkeyi());
				componentThumbnail.setThntyps(ThumbtypEnum.THN_KOM.value);
				// The thumbnail bytes are copied and stored under the new component's key as a
				// THN_KOM thumbnail.
				byte[] imageData = new byte[kypThumbnail.getThnthnb().length];
				System.arraycopy(kypThumbnail.getThnthnb(), 0, imageData, 0,
						imageData.length);
				componentThumbnail.setThnthnb(imageData);
			}
		}
		// create execution result
		LayoutComponentData data = new LayoutComponentData();
		data.componentData = componentData;
		data.componentBlob = componentBlob;
		data.componentThumbnail = componentThumbnail;
		// No z order and derivation data exist at creation time. Empty arrays are used because
		// these fields must not be null.
		data.zOrder = new GkoData[0];
		data.akzDatas = new AkzData[0];
		return data;
	}
}
