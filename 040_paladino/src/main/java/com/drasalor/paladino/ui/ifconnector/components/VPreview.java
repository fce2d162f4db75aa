/*
 * Builds a preview panel that shows one asset as a native video player, a native audio player or
 * an image, followed by a box of name/value property rows. initView picks the player from fileType
 * and is run again by setFileType, which then puts the URL, scale and properties back onto the new
 * children. setPreviewURL sends the URL to the matching player, and for two special file types it
 * turns the URL into a blob stream or a module icon. setWidth, setHeight, setMaxWidth and
 * setMaxHeight only store numbers, which setScale and the default image's size reporter later use
 * to size the image in pixels.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.mam.lighttable.LightTableViewModel;
import com.drasalor.paladino.ui.common.ByteStreamResource;
import com.drasalor.paladino.ui.common.PaladinoIconResolver;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.base.SizeReporter;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.server.StreamResource;

import java.util.Map;
import java.util.UUID;

public class VPreview extends PaladinoDiv {

	private static final long serialVersionUID = 1L;

	/**
	 * Height in pixels of each property row; setProperties sets the box height to the row count
	 * times this value.
	 */
	public static final float PROPERTY_ROW_HEIGHT = 30f;
	public static final String NAME_LABEL_CLASS = "nameLabel";
	public static final String VALUE_LABEL_CLASS = "valueLabel";
	public static final String PREVIEW_CONTAINER1_CLASS = "previewContainer";
	public static final String PREVIEW_CONTAINER2_CLASS = "previewContainer2";
	public static final String PREVIEW_CONTAINER3_CLASS = "previewContainer3";
	public static final String IMAGE_FRAME_CLASS = "imageFrame";
	public static final String PREVIEW_IMAGE_CLASS = "previewImage";
	public static final String PREVIEW_IMAGE_NO_MAX_SIZE_CLASS = "previewImageNoMaxSize";
	public static final String PREVIEW_IMAGE_DELETED_INDICATOR_CLASS = "imageDeletedIndicator";

	/**
	 * Kept so setFileType can rebuild the rows after initView has cleared the panel.
	 */
	protected transient Map<String, String> properties;
	protected Image image;
	protected Video video;
	protected Audio audio;
	protected final VerticalLayout propertiesBox = new VerticalLayout();
	/**
	 * Percent widths of the name and value columns in each row; setColumnsRatio changes both and
	 * pushes them onto rows that already exist.
	 */
	protected int propertiesLabelPercentWidth = 50;
	protected int propertiesContentPercentWidth = 50;
	protected Scroller imageFrame;
	private boolean deletedIndicator;
	/**
	 * Created once in the constructor; after that only setDeletedIndicator adds it to the panel or
	 * removes it.
	 */
	private final Div imageDeletedIndicator;

	/**
	 * Last URL given to setPreviewURL, stored as an empty string when null is passed.
	 */
	protected String url;
	/**
	 * Natural image size in pixels as given by the caller; setScale fits it into the max bounds
	 * before it applies the scale.
	 */
	protected int width = 0;
	protected int height = 0;
	/**
	 * Zero means unset; setScale and the default image's size reporter do nothing until both
	 * bounds are positive.
	 */
	protected int maxWidth = 0;
	protected int maxHeight = 0;
	/**
	 * Percentage applied by setScale; a null argument is replaced by 100, which leaves the fitted
	 * size unchanged.
	 */
	protected Double scale = 100d;
	protected boolean scaleImageEnable = false;
	protected String fileType = "";
	protected boolean centerImage = false;

	/**
	 * The tag annotation makes this Div render as a native video element with browser controls.
	 */
	@Tag("video")
	public class Video extends Div {

		private static final long serialVersionUID = 1L;

		public Video() {
			this.getElement().setAttribute("controls", true);
		}

		/**
		 * Replaces any earlier source child, so the element holds one source; for example,
		 * setPreviewURL turns fileType MP4 into the type video/mp4.
		 */
		public void setSrc(String path, String mimeType) {
			Element source = new Element("source");
			source.setAttribute("src", path);
			source.setAttribute("type", mimeType);

			this.getElement().removeAllChildren();
			this.getElement().appendChild(source);

		}

	}

	/**
	 * Audio counterpart of Video, rendered as a native audio element with controls; setSrc works
	 * the same way.
	 */
	@Tag("audio")
	public class Audio extends Div {

		private static final long serialVersionUID = 1L;

		public Audio() {
			this.getElement().setAttribute("controls", true);
		}

		public void setSrc(String path, String mimeType) {
			Element source = new Element("source");
			source.setAttribute("src", path);
			source.setAttribute("type", mimeType);

			this.getElement().removeAllChildren();
			this.getElement().appendChild(source);

		}

	}

	public VPreview(boolean centerImage, String fileType) {
		super();

		this.fileType = fileType;
		this.centerImage = centerImage;

		// Random ids keep several previews on one page distinct.
		this.setId("vPreview-" + UUID.randomUUID().toString());
		this.imageDeletedIndicator = new Div();
		this.imageDeletedIndicator.setWidth(100f, Unit.PERCENTAGE);
		this.imageDeletedIndicator.setHeight(100f, Unit.PERCENTAGE);
		this.imageDeletedIndicator.addClassName(PREVIEW_IMAGE_DELETED_INDICATOR_CLASS);

		this.setWidth(100f, Unit.PERCENTAGE);
		this.setHeight(100f, Unit.PERCENTAGE);
		// initView runs before propertiesBox is added, so the property rows come after the player
		// or image.
		initView();
		propertiesBox.setId("VPreviewVerticalLayoutId");
		propertiesBox.setWidth(100f, Unit.PERCENTAGE);
		propertiesBox.setSpacing(false);
		propertiesBox.setPadding(false);
		this.add(propertiesBox);

		// Tracks the rendered width of the whole panel and pins the property box to it in pixels;
		// a zero width is ignored, so the box keeps its last width.
		new SizeReporter(this, event -> {
			int newWidth = event.getWidth();
			if (newWidth > 0) {
				propertiesBox.setWidth(newWidth, Unit.PIXELS);
			}
		});

	}

	protected void initView() {
		// Removes every child, including the property box and the deleted indicator, which is why
		// setFileType adds the box back.
		this.removeAll();
		// A null fileType counts as neither audio nor video and falls through to an image mode.
		boolean isAssetAudio = fileType != null && LightTableViewModel.isAssetAudio(fileType);
		boolean isAssetVideo = fileType != null && LightTableViewModel.isAssetVideo(fileType);
		// Video is tested before audio, so a type that matches both gets a video player.
		if (isAssetVideo) {
			initVideo();
		} else if (isAssetAudio) {
			initAudio();
		} else if (centerImage) {
			initCenterImage();
		} else {
			initDefault();
		}

	}

	// Audio
	protected void initAudio() {
		// Audio and video use the same container class and the same scrolling frame that fills the
		// panel; only the media element inside differs.
		this.addClassName(PREVIEW_CONTAINER3_CLASS);

		this.imageFrame = new Scroller();
		this.imageFrame.setScrollDirection(Scroller.ScrollDirection.BOTH);
		this.imageFrame.setWidth(100f, Unit.PERCENTAGE);
		this.imageFrame.setHeight(100f, Unit.PERCENTAGE);
		this.imageFrame.setClassName(IMAGE_FRAME_CLASS);
		this.add(imageFrame);

		this.audio = new Audio();
		this.audio.setId("vAudio-" + UUID.randomUUID().toString());
		this.audio.addClassName(PREVIEW_IMAGE_CLASS);
		this.imageFrame.setContent(this.audio);
		this.audio.setSizeFull();

	}

	// Video
	protected void initVideo() {
		this.addClassName(PREVIEW_CONTAINER3_CLASS);

		this.imageFrame = new Scroller();
		this.imageFrame.setScrollDirection(Scroller.ScrollDirection.BOTH);
		this.imageFrame.setWidth(100f, Unit.PERCENTAGE);
		this.imageFrame.setHeight(100f, Unit.PERCENTAGE);
		this.imageFrame.setClassName(IMAGE_FRAME_CLASS);
		this.add(imageFrame);

		this.video = new Video();

		this.video.setId("vVideo-" + UUID.randomUUID().toString());
		this.video.addClassName(PREVIEW_IMAGE_CLASS);
		this.imageFrame.setContent(this.video);
		this.video.setSizeFull();

	}

	// Default
	protected void initDefault() {
		// Default mode adds the image straight to the panel, with no scrolling frame.
		this.addClassName(PREVIEW_CONTAINER1_CLASS);
		this.image = new Image();
		this.image.setId("vImage-" + UUID.randomUUID().toString());

		this.image.addClassName(PREVIEW_IMAGE_CLASS);
		this.add(image);

		if (!centerImage) {
			if (this.scaleImageEnable) {
				this.image.setId(UUID.randomUUID().toString());
				// Each reported image size is divided by the larger of its two ratios to the max
				// bounds, which keeps the aspect ratio; for example, 800x600 against 400x400 gives
				// ratios 1.5 and 2, so the image becomes 400x300, while 200x100 gives 0.5 and is
				// enlarged to 400x200.
				new SizeReporter(this.image, event -> {

					if (this.scaleImageEnable) {
						if (this.maxWidth > 0 && this.maxHeight > 0) {

							int newWidth = event.getWidth();
							int newHeight = event.getHeight();
							double resizeFactor = event.getHeight() / (double) maxHeight;
							double resizeFactor2 = event.getWidth() / (double) maxWidth;
							resizeFactor = resizeFactor > resizeFactor2 ? resizeFactor : resizeFactor2;
							newWidth = (int) (newWidth / resizeFactor);
							newHeight = (int) (newHeight / resizeFactor);

							this.image.setWidth(newWidth, Unit.PIXELS);
							this.image.setHeight(newHeight, Unit.PIXELS);

						}
					}

				});
			}
		}

	}

	// CenterImage
	protected void initCenterImage() {
		// Centered mode puts the image inside a frame that scrolls both ways instead of adding it
		// to the panel directly.
		this.addClassName(PREVIEW_CONTAINER2_CLASS);

		// Center image
		this.imageFrame = new Scroller();
		this.imageFrame.setScrollDirection(Scroller.ScrollDirection.BOTH);
		this.imageFrame.setWidth(100f, Unit.PERCENTAGE);
		this.imageFrame.setHeight(100f, Unit.PERCENTAGE);
		this.imageFrame.setClassName(IMAGE_FRAME_CLASS);
		this.add(imageFrame);

		// Image
		this.image = new Image();
		this.image.setId("vImage-" + UUID.randomUUID().toString());
		this.image.addClassName(PREVIEW_IMAGE_CLASS);
		this.imageFrame.setContent(image);
	}

	
	/**
	 * The branches are tested in order: video, audio, binary blob, customized icon, plain image
	 * URL. A branch whose component is null falls through to the next test, ending with the image
	 * if one exists.
	 */
	public void setPreviewURL(String url) {
		this.url = url != null ? url : "";

		boolean isAssetAudio = fileType != null && LightTableViewModel.isAssetAudio(fileType);
		boolean isAssetVideo = fileType != null && LightTableViewModel.isAssetVideo(fileType);

		if (isAssetVideo && this.video != null) {
			this.video.setSrc(this.url, "video/" + fileType.toLowerCase());
		} else if (isAssetAudio && this.audio != null) {
			this.audio.setSrc(this.url, "audio/" + fileType.toLowerCase());
		} else  if (fileType != null && fileType.equalsIgnoreCase(MimeType.APPLICATION_BIN.name())
				&& this.image != null) {	
			setPreviewBlob();
		} else if ((fileType != null && fileType.equalsIgnoreCase(FileTypes.TYPE_CUSTOMIZED.name) && this.image != null)){		
			setPreviewModuleViewIcon();
		} else if (this.image != null) {
			this.image.setSrc(this.url);
		}

	}

	/**
	 * Treats url as blob content, not as a location, and serves it through a stream resource named
	 * previewBlob plus a random UUID and .jpg. An empty url or any exception leaves the image with
	 * an empty source, and an exception is also logged.
	 */
	private void setPreviewBlob() {
		// The repeated type check makes the method do nothing when it is called for another type.
		if (fileType != null && fileType.equalsIgnoreCase(MimeType.APPLICATION_BIN.name())
				&& this.image != null) {			
			
			String mimeType = "previewBlob";

			try {
				
				if (!this.url.isEmpty()) {
					StreamResource res = ByteStreamResource.getResourceFromStringBlob(this.url,
							mimeType + UUID.randomUUID().toString() + ".jpg");
					this.image.setSrc(res);
				}
				else {
					this.image.setSrc("");
				}
				
			} catch (Exception e) {
				this.image.setSrc("");
				Logger.APPLICATION.error("Cannot set blob to as image source!", e);
			}
			
		} 

	}

	/**
	 * Treats url as a ModuleViewIcon key; an unknown key gives the image an empty source.
	 */
	private void setPreviewModuleViewIcon() {
		if (fileType != null && fileType.equalsIgnoreCase(FileTypes.TYPE_CUSTOMIZED.name) && this.image != null) {	
			
			ModuleViewIcon icon = ModuleViewIcon.getEnum(url);
			if (icon != null) {
				image.setSrc(PaladinoIconResolver.getIcon(icon));
			}
			else {
				this.image.setSrc("");
			}
			
		}

	}

	public String getPreviewURL() {	
		return this.url;
	}

	/**
	 * Replaces all rows; null clears the rows and returns without changing the box height.
	 */
	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
		propertiesBox.removeAll();
		if (properties == null) {
			return;
		}
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			NativeLabel keyLabel = new NativeLabel();
			keyLabel.setWidth(this.propertiesLabelPercentWidth, Unit.PERCENTAGE);
			keyLabel.setText(entry.getKey());
			keyLabel.addClassName(NAME_LABEL_CLASS);
			NativeLabel valueLabel = new NativeLabel();
			valueLabel.setWidth(this.propertiesContentPercentWidth, Unit.PERCENTAGE);
			// Same value as entry.getValue().
			valueLabel.setText(properties.get(entry.getKey()));
			valueLabel.addClassName(VALUE_LABEL_CLASS);
			HorizontalLayout row = new HorizontalLayout();
			row.setSpacing(false);
			row.setPadding(false);
			row.setWidth(100f, Unit.PERCENTAGE);
			row.add(keyLabel);
			row.add(valueLabel);
			propertiesBox.add(row);
		}
		// For example, three properties make the box 90 pixels tall.
		propertiesBox.setHeight(properties.keySet().size() * PROPERTY_ROW_HEIGHT, Unit.PIXELS);
	}

	/**
	 * Each value must be from 1 to 100, and the two need not add up to 100; out-of-range or
	 * unchanged values do nothing.
	 */
	public void setColumnsRatio(int labelValue, int contentValue) {
		if (labelValue > 0 && labelValue <= 100 && contentValue > 0 && contentValue <= 100) {
			if (this.propertiesLabelPercentWidth != labelValue || this.propertiesContentPercentWidth != contentValue) {
				this.propertiesLabelPercentWidth = labelValue;
				this.propertiesContentPercentWidth = contentValue;
				propagateLabelContentWidth(labelValue, contentValue);
			}
		}
	}

	/**
	 * Only rows with exactly two children, as setProperties builds them, are changed: the first
	 * child gets the label width and the second the content width.
	 */
	private void propagateLabelContentWidth(int labelValue, int contentValue) {
		for (Component child : propertiesBox.getChildren().toList()) {
			if (child instanceof HorizontalLayout hl) {
				if (hl.getComponentCount() == 2) {
					if (hl.getComponentAt(0) instanceof HasSize hs) {
						hs.setWidth(labelValue, Unit.PERCENTAGE);
					}
					if (hl.getComponentAt(1) instanceof HasSize hs) {
						hs.setWidth(contentValue, Unit.PERCENTAGE);
					}
				}
			}
		}
	}

	Image getImage() {
		return image;
	}

	public Double getScale() {
		return scale;
	}

	/**
	 * Stores the natural image width for setScale; unlike the inherited setWidth overloads it does
	 * not size the panel.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * A positive bound swaps the default style class for the no-max-size class on a non-centered
	 * image, and removing before adding leaves one copy of the class; zero only stores the value.
	 */
	public void setMaxWidth(int width) {
		this.maxWidth = width;
		if (width > 0) {
			if (this.image != null) {
				if (!centerImage) {
					this.image.removeClassName(PREVIEW_IMAGE_CLASS);
					this.image.removeClassName(PREVIEW_IMAGE_NO_MAX_SIZE_CLASS);
					this.image.addClassName(PREVIEW_IMAGE_NO_MAX_SIZE_CLASS);
				}
			}
		}
	}

	public void setMaxHeight(int height) {
		this.maxHeight = height;
		if (height > 0) {
			if (this.image != null) {
				if (!centerImage) {
					this.image.removeClassName(PREVIEW_IMAGE_CLASS);
					this.image.removeClassName(PREVIEW_IMAGE_NO_MAX_SIZE_CLASS);
					this.image.addClassName(PREVIEW_IMAGE_NO_MAX_SIZE_CLASS);
				}
			}
		}
	}

	/**
	 * Example: natural size 1000x500 with bounds 520x420 gives 500x400 after the margin; ratios
	 * 500/400 = 1.25 and 1000/500 = 2, so the larger value 2 fits the image to 500x250, and a
	 * scale of 50 then gives 250x125 pixels.
	 */
	public void setScale(Double scale) {
		if (scale == null) {
			scale = 100d;
		}

		this.scale = scale;
		if (this.image != null) {
			if (this.width > 0 && this.height > 0 && this.maxWidth > 0 && this.maxHeight > 0) {
				// A 20 pixel margin is taken off each bound; bounds of 20 or less skip all sizing.
				if (this.maxWidth - 20 > 0 && this.maxHeight - 20 > 0) {

					int newWidth = this.width;
					int newHeight = this.height;
					// The image shrinks only when one side reaches its bound minus the margin;
					// smaller images keep their natural size before scaling.
					if (this.width >= (this.maxWidth - 20) || this.height >= (this.maxHeight - 20)) {
						double resizeFactor = this.height / (double) (this.maxHeight - 20);
						double resizeFactor2 = this.width / (double) (this.maxWidth - 20);
						resizeFactor = resizeFactor > resizeFactor2 ? resizeFactor : resizeFactor2;
						newWidth = (int) (newWidth / resizeFactor);
						newHeight = (int) (newHeight / resizeFactor);
					}

					// intValue drops the fraction, so a scale of 75.9 acts as 75.
					this.image.setWidth((newWidth * this.scale.intValue()) / 100f, Unit.PIXELS);
					this.image.setHeight((newHeight * this.scale.intValue()) / 100f, Unit.PIXELS);
					// Clears any fixed height on the panel so it can grow with the resized image.
					this.setHeight((String) null);
				}
			}
		}
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		// A null type or the same type (ignoring case) does nothing; otherwise the panel is
		// rebuilt and then the box, URL, scale and properties are restored in that order.
		if (fileType != null && !fileType.equalsIgnoreCase(this.fileType)) {
			this.fileType = fileType;
			initView();			
			this.add(propertiesBox);
			this.setPreviewURL(this.url);
			this.setScale(scale);
			this.setProperties(this.properties);
		}
	}

	public void setDeletedIndicator(boolean deletedIndicator) {
		// Removing the old indicator first means it is never added twice, and when shown it goes
		// after the other children.
		if (this.deletedIndicator) {
			this.remove(imageDeletedIndicator);
		}
		this.deletedIndicator = deletedIndicator;
		if (deletedIndicator) {
			this.add(imageDeletedIndicator);
		}
	}

	public boolean isDeletedIndicator() {
		return this.deletedIndicator;
	}
}
