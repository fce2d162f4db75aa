/*
 * Builds the option lists that property editors show for media type settings, each pairing a label
 * with the value stored for it. Labels from the resource manager are looked up on every getText
 * call, not when the list is built. The preview-format options match the encoding
 * MediaTypeUtils.convert reads, where 1 means original and 0 means JPEG. File formats come from
 * the media types loader, depths from the media analyzer's model enumeration, and copy targets
 * from the supplied data provider.
 */
package com.drasalor.webservices.common.lfc.mediatype.interaction;

import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypesLoader;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.webservices.common.transfers.objects.media.MediaFileFormatTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class MediaTypeModelUtils {
	/**
	 * Returns exactly two options with the original entry first, so a stored fpoFormat of 1
	 * selects the original entry and 0 selects the JPEG entry.
	 */
	public static List<IPropertyOption<Integer>> fpoFormatOptions(final ResourceMgr rmgr) {
		return Lists.newArrayList(new IPropertyOption<Integer>() {
			@Override
			public String getText() {
				return rmgr.getText(TypesResId.MediaTypeFPOOriginal);
			}
			@Override
			public Integer getData() {
				return 1;
			}
		}, new IPropertyOption<Integer>() {
			@Override
			public String getText() {
				return rmgr.getText(TypesResId.MediaTypeFPOJPEG);
			}
			@Override
			public Integer getData() {
				return 0;
			}
		});
	}

	public static List<IPropertyOption<String>> fileFormatOptions(final Locale locale, final ResourceMgr rmgr) {
		// The first entry, labelled with the all-formats text, has an empty string as its data;
		// each loaded format follows it, shown by display name and stored by database id.
		List<IPropertyOption<String>> options = Lists.newArrayList(new IPropertyOption<String>() {
			@Override
			public String getText() {
				return rmgr.getText(TypesResId.MediaTypeFileFormatAll);
			}
			@Override
			public String getData() {
				return "";
			}
		});
		
		options.addAll(Lists.transform(MediaTypesLoader.getMediaFileFormats(locale), new Function<MediaFileFormatTO, IPropertyOption<String>>() {
			@Override
			public IPropertyOption<String> apply(final MediaFileFormatTO in) {
				return new IPropertyOption<String>() {
					@Override
					public String getText() {
						return in.displayName;
					}
					@Override
					public String getData() {
						return in.dbId;
					}
				};
			}}));
		
		return options;
	}
	
	public static List<IPropertyOption<MediaAnalyzer.SupportedModels>> depthOptions(final ResourceMgr rmgr) {
		List<IPropertyOption<MediaAnalyzer.SupportedModels>> options = Lists.newArrayList();
		
		List<MediaAnalyzer.SupportedModels> models = Arrays.asList(MediaAnalyzer.SupportedModels.values());
		options.addAll(Lists.transform(models, new Function<MediaAnalyzer.SupportedModels, IPropertyOption<MediaAnalyzer.SupportedModels>>() {
			
			@Override
			public IPropertyOption<MediaAnalyzer.SupportedModels> apply(final MediaAnalyzer.SupportedModels in) {
				return new IPropertyOption<MediaAnalyzer.SupportedModels>() {
					@Override
					public String getText() {
						// Depths 0, 1 and -1 have their own resource texts, with -1 as the all
						// entry. Any other depth is shown as the number, followed by the color
						// model in parentheses unless the model is UNDEFINED, so depth 8 with an
						// undefined model reads "8".
						if (in.bitDepth == 0) {
							return rmgr.getText(TypesResId.MediaTypeColorDepthValue0);
						} else if (in.bitDepth == 1) {
							return rmgr.getText(TypesResId.MediaTypeColorDepthValue1);
						} else if (in.bitDepth == -1) {
							return rmgr.getText(TypesResId.MediaTypeColorDepthAll);
						}
						return in.bitDepth + (in.model == MediaAnalyzer.ColorModel.UNDEFINED ? "" : (" (" + String.valueOf(in.model) + ")"));
					}
					@Override
					public MediaAnalyzer.SupportedModels getData() {
						return in;
					}
				};
			}
		}));
		
		return options;
	}
	
	public static List<IPropertyOption<Integer>> copyTargetTypeOptions(IMediaTypeModelDataProvider dataProvider) {
		// Unlike the file-format list there is no leading all entry: there is one option per media
		// type from the provider, labelled by name and valued by its integer key.
		return Lists.transform(dataProvider.getMediaTypes(), new Function<MediaTypeTO, IPropertyOption<Integer>>() {
			@Override
			public IPropertyOption<Integer> apply(final MediaTypeTO in) {
				return new IPropertyOption<Integer>() {
					@Override
					public String getText() {
						return in.name;
					}
					@Override
					public Integer getData() {
						return in.key;
					}
				};
			}
		});
	}
	
}
