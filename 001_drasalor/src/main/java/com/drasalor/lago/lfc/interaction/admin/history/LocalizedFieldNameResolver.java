/*
 * Turns a table's numeric column index into a localized display label. Factory.createFor picks one
 * private resolver per supported LoggableTables constant, gives it the ResourceMgr for the
 * requested locale and returns it as a LocalizedFieldNameResolver. Each resolver switches on the
 * index and returns resource texts for the columns it knows. For other indexes it returns an
 * Unknown text, an empty string, or the result of a fallback in the shared ResolverAdapter base.
 * That base numbers user fields using a sample DataSet's user-field range and formats
 * general-purpose flag labels. Some resolvers also number runs of repeated columns with a "%s %d"
 * pattern. The manager must be set before getFieldName runs, and createFor does this before
 * handing the resolver out.
 */
package com.drasalor.lago.lfc.interaction.admin.history;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.ArticlesResId;
import com.drasalor.lago.resources.enums.AutoJobsListResId;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.enums.CatVarResId;
import com.drasalor.lago.resources.enums.CatchwordListResId;
import com.drasalor.lago.resources.enums.CmpCreationDlgResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ComponentListResId;
import com.drasalor.lago.resources.enums.Dialogs2ResId;
import com.drasalor.lago.resources.enums.DocumentListResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.enums.MediaJobsResId;
import com.drasalor.lago.resources.enums.PlaceholderResId;
import com.drasalor.lago.resources.enums.ScriptVariablesResId;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.Verification2ResId;
import com.drasalor.lago.resources.enums.WorkflowAdminResId;

import java.util.Locale;

/**
 * Contract for mapping a column index of one logged table to a human-readable label; instances
 * come from Factory.createFor, one per table and locale.
 */
public interface LocalizedFieldNameResolver {

	/**
	 * Returns the label for the column at fieldId. Ids a resolver does not list fall back to an
	 * Unknown text, a numbered or raw user-field label, or, for one table, an empty string.
	 */
	String getFieldName(int fieldId);
	
	/**
	 * Static holder for the resolver implementations and the createFor entry point; the private
	 * constructor keeps it from being instantiated.
	 */
	class Factory {
		
		/**
		 * A label, a space, then a 1-based ordinal: a VarIntegerField text with 2 gives "<text>
		 * 2". String.format with this pattern uses the JVM default format locale, not the locale
		 * passed to createFor.
		 */
		private static final String DEFAULT_FORMAT = "%s %d";

		private Factory()  {
			
		}
				
		/**
		 * Resolver for AEZ. Four listed ids get texts from TypesResId. Any other id returns the
		 * Unknown text without a raw field name, because this class consults no DataSet.
		 */
		private static class AEZResolver extends ResolverAdapter  {

			@Override
			public String getFieldName(int fieldId) {
				switch (fieldId) {
				case 4 : return getResMgr().getText(TypesResId.SortNo);
				case 5 : return getResMgr().getText(TypesResId.OrderNoPrefix);
				case 6 : return getResMgr().getText(TypesResId.OrderNoPostfix);
				case 9 : return getResMgr().getText(TypesResId.TreatmentType);
				}
				
				return getResMgr().getText(TypesResId.Unknown);
			}
			
			
			
		}
		
		/**
		 * Resolver for AFL. Ids 7 through 11 all return the same plain Userfield text with no
		 * ordinal, so the label alone does not tell these five columns apart; resolveUserfield, by
		 * contrast, appends a number.
		 */
		private static class AFLResolver extends ResolverAdapter  {

			@Override
			public String getFieldName(int fieldId) {
				
				switch (fieldId) {
				case 3 : return getResMgr().getText(TypesResId.ArticleProperties);
				case 5 : return getResMgr().getText(TypesResId.Info);
				case 6 : return getResMgr().getText(TypesResId.ImportKey) ;
				case 7 : return getResMgr().getText(TypesResId.Userfield);
				case 8 : return getResMgr().getText(TypesResId.Userfield);
				case 9 : return getResMgr().getText(TypesResId.Userfield);
				case 10 : return getResMgr().getText(TypesResId.Userfield);
				case 11 : return getResMgr().getText(TypesResId.Userfield);
				}
				return getResMgr().getText(TypesResId.Unknown);
			}
			
			
			
		}
		
		/**
		 * Resolver for AQU, mixing AutoJobsResId texts with AutoJobsListResId column headers. It
		 * assigns one local and returns once instead of returning from each case. Every case
		 * therefore needs its break, or the next case's assignment would overwrite the value.
		 */
		private static class AQUResolver extends ResolverAdapter  {

			@Override
			public String getFieldName(int fieldId) {
				String resolvedFieldName;
				// Ids 1 to 19 and 21 are listed. Id 20, and anything outside that range, lands in
				// default and yields the Unknown text.
				switch (fieldId) {
				case 1: resolvedFieldName = getResMgr().getText(AutoJobsResId.ExportSetting);
					break;
				case 2: resolvedFieldName = getResMgr().getText(AutoJobsListResId.Column_Type);
					break;
				case 3: resolvedFieldName = getResMgr().getText(AutoJobsListResId.Column_Automate);
					break;
				case 4: resolvedFieldName = getResMgr().getText(AutoJobsResId.TryCounter);
					break;
				case 5: resolvedFieldName = getResMgr().getText(AutoJobsResId.NextScheduling);
					break;
				case 6: resolvedFieldName = getResMgr().getText(AutoJobsListResId.Column_Locked);
					break;
				case 7: resolvedFieldName =  getResMgr().getText(AutoJobsResId.ERROR_TEXT);
					break;
				case 8: resolvedFieldName =  getResMgr().getText(AutoJobsResId.VarIntegerField1);
					break;
				case 9: resolvedFieldName =  getResMgr().getText(AutoJobsResId.VarIntegerField2);
					break;
				case 10: resolvedFieldName =  getResMgr().getText(AutoJobsResId.VarIntegerField3);
					break;
				case 11: resolvedFieldName =  getResMgr().getText(AutoJobsResId.VarIntegerField4);
					break;
				case 12: resolvedFieldName =  getResMgr().getText(AutoJobsResId.VarIntegerField5);
					break;
				case 13: resolvedFieldName =  getResMgr().getText(AutoJobsResId.VarIntegerField6);
					break;
				case 14: resolvedFieldName =  getResMgr().getText(AutoJobsResId.VarStringField1);
					break;
				case 15: resolvedFieldName =  getResMgr().getText(AutoJobsResId.VarStringField2);
					break;
				case 16: resolvedFieldName =  getResMgr().getText(AutoJobsResId.VarStringField3);
					break;
				case 17: resolvedFieldName =  getResMgr().getText(AutoJobsResId.FlagField);
					break;
				case 18: resolvedFieldName =  getResMgr().getText(AutoJobsListResId.Column_Priority);
					break;
				case 19: resolvedFieldName =  getResMgr().getText(AutoJobsResId.WaitCount);
					break;
				case 21: resolvedFieldName =  getResMgr().getText(AutoJobsResId.ImportIdentifier);
					break;

				default:
					resolvedFieldName = getResMgr().getText(TypesResId.Unknown);
					break;
				}
				
				return resolvedFieldName;
			}
			
		}
	
		/**
		 * Used for ART. Listed ids return fixed texts, and every other id is handed to
		 * resolveUserfield with ArtData.
		 */
		private static class ArticleFieldResolver extends ResolverAdapter  {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 0 : return getResMgr().getText(ArticleListResId.ColumnId);
				case 4 : return getResMgr().getText(ArticleListResId.ColumnArticleType);
				case 5 : return getResMgr().getText(TypesResId.Department);
				case 7 : return getResMgr().getText(TypesResId.Name);
				case 8 : return getResMgr().getText(TypesResId.Info);				
				case 9 : return getResMgr().getText(ArticlesResId.ArticleNumber);
				case 10 : return getResMgr().getText(ArticlesResId.OrderNumber);
				case 24 : return getResMgr().getText(TypesResId.DeletionStatus);
				case 25 : return getResMgr().getText(TypesResId.ValidFrom);
				case 26 : return getResMgr().getText(TypesResId.ValidTo);
				case 29 : return getResMgr().getText(ArticleListResId.ColumnExternalKey);
				case 30 : return getResMgr().getText(ArticleListResId.ColumnPoolKey);
				}
				
				// A new ArtData is built on each unmatched call. It serves only as the source of
				// the user-field range and of raw field names, so an id inside that range becomes
				// a numbered Userfield label and one outside it becomes Unknown plus ArtData's
				// name for the id.
				return resolveUserfield(index, new ArtData());
			}
			
		}
		
		/**
		 * Used for BLD. Unmatched ids fall through to user-field handling against BldData.
		 */
		private static class AssetFieldResolver extends ResolverAdapter  {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 0 : return getResMgr().getText(MediaJobsResId.ColMediaId);
				case 4 : return getResMgr().getText(TypesResId.Name);
				case 5 : return getResMgr().getText(TypesResId.Info);
				case 27 : return getResMgr().getText(TypesResId.DeletionStatus);
				case 28 : return getResMgr().getText(TypesResId.TemporaryFlag);
				case 31 : return getResMgr().getText(TypesResId.UseUntil);
				case 34 : return getResMgr().getText(TypesResId.Hidden);
				case 35 : return getResMgr().getText(TypesResId.ValidFrom);
				case 37 : return getResMgr().getText(TypesResId.BlackWhite);
				case 40 : return getResMgr().getText(EditImpExpConfigCommonResId.ComponentExternalImageKey);
				}
				
				return resolveUserfield(index, new BldData());
			}
			
		}
		
		/**
		 * Used for BID. The listed ids cover media type, width, height, colour depth, resolution
		 * and file size texts from several resource enums; other ids go to resolveUserfield with
		 * BidData.
		 */
		private static class AssetBidFieldResolver extends ResolverAdapter  {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 1 : return getResMgr().getText(CommonStringsResId.CommonStrings_mediaType);
				case 2 : return getResMgr().getText(CmpCreationDlgResId.ImageWidth);
				case 3 : return getResMgr().getText(CmpCreationDlgResId.ImageHeight);
				case 4 : return getResMgr().getText(TypesResId.MediaTypeColorDepth);
				case 5 : return getResMgr().getText(CommonStringsResId.CommonStrings_resolution);
				case 7 : return getResMgr().getText(ScriptVariablesResId.ScriptVariable_BLD_FILE_SIZE);
				}
				
				return resolveUserfield(index, new BidData());
			}
			
		}
		
		/**
		 * Used for FTY. Ids 14 to 18 are five consecutive general-purpose flag columns numbered 1
		 * to 5 through resolvePurposeField, so id 16 yields the flag text formatted with 3.
		 */
		private static class AttributeDefinitionFieldResolver extends ResolverAdapter  {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 3 : return getResMgr().getText(TypesResId.MENU);
				case 6 : return getResMgr().getText(TypesResId.Name);
				case 7 : return  getResMgr().getText(CommonStringsResId.CommonStrings_type);
				case 8 : return  getResMgr().getText(TypesResId.Flags);
				case 14 : return  resolvePurposeField(1);
				case 15 : return  resolvePurposeField(2);
				case 16 : return  resolvePurposeField(3);
				case 17 : return  resolvePurposeField(4);
				case 18 : return  resolvePurposeField(5);
				}
				return getResMgr().getText(TypesResId.Unknown);
			}
			
		}
		
		/**
		 * Used for FTZ. Only ids 1 and 2 are named; the rest return Unknown without a field name.
		 */
		private static class FtzFieldResolver extends ResolverAdapter  {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 1 : return getResMgr().getText(CommonStringsResId.CommonStrings_articleType);
				case 2 : return getResMgr().getText(TypesResId.PropertyType);
				}
				return getResMgr().getText(TypesResId.Unknown);
			}
			
		}
		
		/**
		 * Used for BAZ. It names no columns itself, so every id goes through resolveUserfield with
		 * BazData.
		 */
		private static class BazFieldResolver extends ResolverAdapter  {

			@Override
			public String getFieldName(int index) {
				return resolveUserfield(index, new BazData());
			}
			
		}
		
		/**
		 * Same shape as BazFieldResolver, with BczData supplying the user-field range and raw
		 * names for BCZ.
		 */
		private static class BczFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				return resolveUserfield(index, new BczData());
			}
			
		}
		
		/**
		 * Used for BFL. Unmatched ids return an empty string rather than the Unknown text most
		 * other resolvers use, so callers get no label for them.
		 */
		private static class BflFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 3: return getResMgr().getText(TypesResId.BflField);
				case 5: return getResMgr().getText(TypesResId.BflImpc);
				}
				
				return "";
			}
			
		}
		
		/**
		 * Used for BNU. Ids 1 to 6 are full name, authority type, phone, address, email and notes.
		 * Ids 8 to 14 are the seven weekday columns in Monday-to-Sunday order. Ids 17 and 20 are
		 * the locked flag and the password. Everything else goes to resolveUserfield with BnuData.
		 */
		private static class BnuFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 1 : return getResMgr().getText(AdminViewResId.User_FullName);
				case 2 :  return getResMgr().getText(AdminViewResId.AuthorityType_Label);
				case 3 : return getResMgr().getText(AdminViewResId.User_Phone);
				case 4 : return getResMgr().getText(AdminViewResId.User_Address);
				case 5 : return getResMgr().getText(CommonStringsResId.CommonStrings_email);
				case 6 : return getResMgr().getText(AdminViewResId.User_Notes);
				case 8 : return getResMgr().getText(CommonStringsResId.CommonStrings_Monday);
				case 9 : return getResMgr().getText(CommonStringsResId.CommonStrings_Tuesday);
				case 10 : return getResMgr().getText(CommonStringsResId.CommonStrings_Wednesday);			
				case 11 : return getResMgr().getText(CommonStringsResId.CommonStrings_Thursday);
				case 12 : return getResMgr().getText(CommonStringsResId.CommonStrings_Friday);	
				case 13 : return getResMgr().getText(CommonStringsResId.CommonStrings_Saturday);
				case 14 : return getResMgr().getText(CommonStringsResId.CommonStrings_Sunday);			
				case 17 : return getResMgr().getText(AdminViewResId.User_Locked);			
				case 20 : return getResMgr().getText(Dialogs2ResId.LoginDialog_label_password);
				}
				
				return resolveUserfield(index, new BnuData());
			}
			
		}
		
		/**
		 * Used for BOZ. Id 3 is the only named column, tested with an if instead of a switch; all
		 * other ids go through BozData.
		 */
		private static class BozFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				if (index == 3)
					return getResMgr().getText(TypesResId.PictureObjectAssignment);
				
				return resolveUserfield(index, new BozData());
			}
			
		}
		
		/**
		 * Used for BRZ. Every id is resolved against BrzData's user-field range.
		 */
		private static class BrzFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				return resolveUserfield(index, new BrzData());
			}
			
		}
		
		/**
		 * Used for COZ. The ResourceMgr is read once into a local, so each call fetches it a
		 * single time. Ids 0 and 1 are named and other ids return Unknown.
		 */
		private static class CatchwordAssignmentFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				
				switch (index) {
				case 0 : return resMgr.getText(CatchwordListResId.CatchwordListTableConfigurator_name);
				case 1 : return resMgr.getText(Verification2ResId.Object);
				}
				
				return resMgr.getText(TypesResId.Unknown);
				
			}
			
		}
		
		/**
		 * Used for CWO. Only id 4 is named, and it shares its text with id 0 of
		 * CatchwordAssignmentFieldResolver.
		 */
		private static class CatchwordFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				if (index == 4)
					return resMgr.getText(CatchwordListResId.CatchwordListTableConfigurator_name);
				
				return resMgr.getText(TypesResId.Unknown);
			}
			
		}
		
		/**
		 * Used for CHZ. Ids 1 to 3 map to type, variant and channel texts; the rest return
		 * Unknown.
		 */
		private static class ChannelAssignmentFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				
				switch (index) {
				case 1 : return resMgr.getText(CommonStringsResId.CommonStrings_type);
				case 2 : return resMgr.getText(TypesResId.Variant);
				case 3 : return resMgr.getText(TypeEditResId.Channel);
				}
				
				return resMgr.getText(TypesResId.Unknown);
				
			}
			
		}
		
		
		/**
		 * Used for KAZ. Only id 3, the sort number column, is named.
		 */
		private static class ComponentArticleAssignmentFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				if (index == 3)
					return resMgr.getText(TypesResId.SortNo);
				
				return resMgr.getText(TypesResId.Unknown);
				
			}
			
		}
		
		/**
		 * Used for KOM. Ids 16 to 19 and 20 to 21 are two runs of numbered variable columns built
		 * with DEFAULT_FORMAT, surrounded by fixed layout and flag texts.
		 */
		private static class ComponentFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 4: return getResMgr().getText(ComponentListResId.ComponentListRes_category);
				case 6: return getResMgr().getText(TypesResId.Document);
				case 9: return getResMgr().getText(TypesResId.Name);			
				case 12: return getResMgr().getText(TypesResId.SortNo);
				case 14: return getResMgr().getText(TypesResId.XPos);
				case 15: return getResMgr().getText(TypesResId.YPos);
				// The ordinal is the index minus the first id of its run, plus one, so integer ids
				// 16 to 19 become 1 to 4.
				case 16: return 
					String.format(
							DEFAULT_FORMAT, 
							getResMgr().getText(TypesResId.VarIntegerField), 
							index - 16 + 1
						);
				// Example: id 17 gives 17 - 16 + 1 = 2, so the result is the VarIntegerField text
				// followed by " 2".
				case 17: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarIntegerField), 
								index - 16 + 1
							);
				case 18: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarIntegerField), 
								index - 16 + 1
							);
				case 19: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarIntegerField), 
								index - 16 + 1
							);
				// The string run restarts at 1 from id 20: id 20 gives 1, and id 21 gives 21 - 20
				// + 1 = 2. Moving the start of either run means changing the subtracted constant
				// in each of that run's cases.
				case 20: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarStringField), 
								index - 20 + 1
							);
				
				case 21: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarStringField), 
								index - 20 + 1
							);
				case 22: return getResMgr().getText(TypesResId.ZOrder);
				case 23: return getResMgr().getText(TypesResId.PageOffset);
				case 25: return getResMgr().getText(TypesResId.Flags);			
				case 27: return getResMgr().getText(TypesResId.NoPrint);
				case 28: return getResMgr().getText(TypesResId.Internet);
				case 30: return getResMgr().getText(TypesResId.BlobChanges);			
				case 31: return getResMgr().getText(TypesResId.Width);
				case 32: return getResMgr().getText(TypesResId.Height);
				}
				
				// Unmatched ids return Unknown only. This resolver consults no DataSet, so no raw
				// field name is appended.
				return getResMgr().getText(TypesResId.Unknown);
			}
			
		}
		
		/**
		 * Used for DEP. It names the name, valid-from, valid-to and modified-on columns; other ids
		 * return Unknown.
		 */
		private static class DepartmentFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				
				switch (index) {
				case 3 : return resMgr.getText(TypesResId.Name);
				case 6 : return resMgr.getText(TypesResId.ValidFrom);
				case 7 : return resMgr.getText(TypesResId.ValidTo);
				case 8 : return resMgr.getText(CommonStringsResId.CommonStrings_modifiedOn);
				}
				return resMgr.getText(TypesResId.Unknown);
				
			}
			
		}
		
		/**
		 * Used for DOK. Unmatched ids are checked against DokData's user-field range.
		 */
		private static class DocumentFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				switch (index) {
				case 3 : return getResMgr().getText(TypesResId.DocTemplate);
				case 4 : return getResMgr().getText(DocumentListResId.DocumentListTableConfigurator_layoutvariant);
				case 9 : return getResMgr().getText(TypesResId.DoublePagePositionNumbering);
				case 24 : return getResMgr().getText(TypesResId.Info);
				}
				
				return resolveUserfield(index, new DokData());
			}
			
		}
		
		/**
		 * Used for PRO. It has the longest explicit mapping in this factory; unmatched ids are
		 * resolved against ProData.
		 */
		private static class ElementFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				switch (index) {
				case 0 : return getResMgr().getText(ElementListResId.ColumnId);
				case 5 : return getResMgr().getText(TypesResId.ElementLayout);
				case 6 : return getResMgr().getText(TypesResId.FlashArticle);
				case 7 : return getResMgr().getText(TypesResId.PriceNumber);				
				case 8 : return getResMgr().getText(TypesResId.MasterKey);
				case 10 : return getResMgr().getText(TypesResId.Line);
				case 11 : return getResMgr().getText(TypesResId.Name);
				case 13 : return getResMgr().getText(TypesResId.Info);				
				case 15 : return getResMgr().getText(TypesResId.FirstPage);
				case 16 : return getResMgr().getText(TypesResId.LastPage);				
				case 17 : return getResMgr().getText(TypesResId.PageShare);
				case 18 : return getResMgr().getText(TypesResId.PositionNumber);
				case 19 : return getResMgr().getText(TypesResId.PositionNumberType);
				case 20 : return getResMgr().getText(TypesResId.SortNo);
				case 25 : return getResMgr().getText(TypesResId.XPos);
				case 26 : return getResMgr().getText(TypesResId.YPos);
				case 37 : return getResMgr().getText(TypesResId.RasterFieldNumber);
				case 44 : return getResMgr().getText(TypesResId.PlacementFlag);
				case 46 : return getResMgr().getText(TypesResId.PageOffset);
				case 47 : return getResMgr().getText(TypesResId.DeletionStatus);
				case 48 : return getResMgr().getText(TypesResId.Flags);
				case 49 : return getResMgr().getText(TypesResId.ValidFrom);
				case 50 : return getResMgr().getText(TypesResId.ValidTo);
				case 52 : return getResMgr().getText(TypesResId.AreaAbsolute);
				case 53 : return getResMgr().getText(TypesResId.AreaRelative);
				case 56 : return getResMgr().getText(ElementListResId.ColumnElementSplitted);
				case 60 : return getResMgr().getText(ElementListResId.ColumnExternalKey);
				}
				
				return resolveUserfield(index, new ProData());
			}
			
		}
		
		/**
		 * Used for FAZ. Ids 6 to 10 are general-purpose flags 1 to 5, so id 8 becomes flag 3. Id
		 * 11 is the separate Flags column.
		 */
		private static class FAZFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				switch (index) {
				case 5 : return getResMgr().getText(TypesResId.SortNo);
				case 6 : return resolvePurposeField(1);
				case 7 : return resolvePurposeField(2);
				case 8 : return resolvePurposeField(3);
				case 9 : return resolvePurposeField(4);
				case 10 : return resolvePurposeField(5);			
				case 11 : return getResMgr().getText(TypesResId.Flags);
				}
				
				return getResMgr().getText(TypesResId.Unknown);
				
			}
			
		}
		
		/**
		 * Used for POZ. Only id 3, the sort number, is named.
		 */
		private static class GenericPropertyAssignmentFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				
				if (index == 3)
					return resMgr.getText(TypesResId.SortNo);
				
				return resMgr.getText(TypesResId.Unknown);
			}
			
		}
		
		/**
		 * Used for PTY. Ids 2 and 5 give the menu and name texts, the same texts that
		 * AttributeDefinitionFieldResolver uses for ids 3 and 6.
		 */
		private static class GenericPropertyDefinitionFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				switch (index) {
				case 2 : return resMgr.getText(TypesResId.MENU);
				case 5 : return resMgr.getText(TypesResId.Name);
				}
				
				return resMgr.getText(TypesResId.Unknown);
				
			}
			
		}
		
		/**
		 * Used for ICF. Ids 3 and 4 give the sort number and field texts.
		 */
		private static class InternetConfiguratorFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				switch (index) {
				case 3 : return resMgr.getText(TypesResId.SortNo);
				case 4 : return resMgr.getText(TypesResId.Field);
				}
				
				return resMgr.getText(TypesResId.Unknown);
			}
			
		}
		
		/**
		 * Used for KKZ. Id 2 is the sort number column; all others return Unknown.
		 */
		private static class KKZFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				if (index == 2)
					return getResMgr().getText(TypesResId.SortNo);
				
				return getResMgr().getText(TypesResId.Unknown);
			}
			
		}
		
		/**
		 * Used for LNK. Ids 4 and 5 are the link source and the link destination.
		 */
		private static class LinkFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				ResourceMgr resMgr = getResMgr();
				
				switch (index) {
				case 4: return resMgr.getText(TypesResId.LinkSource);
				case 5:	return resMgr.getText(TypesResId.LinkDestination);
				}
				
				return resMgr.getText(TypesResId.Unknown);
			}
			
		}
		
		/**
		 * Used for OBZ. Every id goes through resolveUserfield with ObzData.
		 */
		private static class OBZFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				return resolveUserfield(index, new ObzData());
			}
			
		}
		
		/**
		 * Used for ODZ. Id 4 is the sort number and other ids return Unknown.
		 */
		private static class ODZFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				if (index == 4)
					return getResMgr().getText(TypesResId.SortNo);
				
				return getResMgr().getText(TypesResId.Unknown);
			}
			
		}
		
		/**
		 * Used for PRS. Ids 2 and 4 are named, and the rest go to resolveUserfield with PrsData.
		 */
		private static class PriceFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				switch (index) {
				case 2 : return getResMgr().getText(TypesResId.PriceNumber);
				case 4 : return getResMgr().getText(TypesResId.CustomerPrice);
				}
				
				return resolveUserfield(index, new PrsData());
			}
			
		}
		
		/**
		 * Used for KAT. Ids 16 to 18 and 19 to 21 are two runs of three numbered variable columns.
		 * Here the string run starts at 19, one id earlier than in ComponentFieldResolver.
		 */
		private static class ProjectFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				switch (index) {
				case 4 : return getResMgr().getText(PlaceholderResId.CatalogVariant);
				case 6: return getResMgr().getText(WorkflowAdminResId.Workplan);
				case 8: return getResMgr().getText(TypesResId.Name);
				case 11: return getResMgr().getText(TypesResId.Info);
				// Id 16 gives 1 and id 18 gives 18 - 16 + 1 = 3, the last VarIntegerField label in
				// this resolver.
				case 16: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarIntegerField), 
								index - 16 + 1
					);
				case 17: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarIntegerField), 
								index - 16 + 1
					);
				case 18: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarIntegerField), 
								index - 16 + 1
					);
				// Id 19 gives 19 - 19 + 1 = 1 and id 21 gives 3, so the VarStringField labels run
				// from 1 to 3.
				case 19: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarStringField), 
								index - 19 + 1
					);
				case 20: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarStringField), 
								index - 19 + 1
					);
				case 21: return 
						String.format(
								DEFAULT_FORMAT, 
								getResMgr().getText(TypesResId.VarStringField), 
								index - 19 + 1
						);
				}
				
				return resolveUserfield(index, new DokData());
			}
			
		}
		
		/**
		 * Used for RFA. Ids 2 to 11 cover document, department, page offset, field number, size,
		 * position and flags; other ids go through RfaData.
		 */
		private static class RasterFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 2 : return getResMgr().getText(TypesResId.Document);
				case 4 : return getResMgr().getText(TypesResId.Department);
				case 5 : return getResMgr().getText(TypesResId.PageOffset);
				case 6 : return getResMgr().getText(TypesResId.RasterFieldNumber);
				case 7 : return getResMgr().getText(TypesResId.Width);
				case 8 : return getResMgr().getText(TypesResId.Height);
				case 9 : return getResMgr().getText(TypesResId.XPos);
				case 10 : return getResMgr().getText(TypesResId.YPos);
				case 11 : return getResMgr().getText(TypesResId.Flags);			
				}
				return resolveUserfield(index, new RfaData());
			}
			
		}
		
		/**
		 * Used for ROL. Ids 2 to 5 append the rights numbers 1 to 4 by string concatenation, which
		 * gives the same shape as DEFAULT_FORMAT. For example, id 4 yields the rights label, a
		 * space and 3.
		 */
		private static class RoleFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				switch (index) {
				case 2 : return getResMgr().getText(AdminViewResId.UserRole_LabelRights) + " " + 1;
				case 3 : return getResMgr().getText(AdminViewResId.UserRole_LabelRights) + " " + 2;
				case 4 : return getResMgr().getText(AdminViewResId.UserRole_LabelRights) + " " + 3;
				case 5 : return getResMgr().getText(AdminViewResId.UserRole_LabelRights) + " " + 4;
				}
				
				return resolveUserfield(index, new RolData());
			}
			
		}
		
		/**
		 * Used for PSZ. Ids 0 to 3 map to the shop, promotion, project variant and sort number
		 * texts.
		 */
		private static class ShopAssignmentFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				
				switch (index) {
				case 0 : return resMgr.getText(TypesResId.Shop);
				case 1 : return resMgr.getText(TypesResId.Promotion);
				case 2 : return resMgr.getText(TypesResId.ProjectVariant);
				case 3 : return resMgr.getText(TypesResId.SortNo);
				}
				
				return resMgr.getText(TypesResId.Unknown);
				
			}
			
		}
		
		/**
		 * Used for SHO. Unmatched ids fall back to ShoData's user-field range.
		 */
		private static class ShopFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				ResourceMgr resMgr = getResMgr();
				
				switch (index) {
				case 6 : return resMgr.getText(TypesResId.Name);
				case 7 : return resMgr.getText(TypesResId.SortNo);
				case 14 : return resMgr.getText(TypesResId.ValidFrom);
				case 15 : return resMgr.getText(TypesResId.ValidTo);
				}
				return resolveUserfield(index, new ShoData());
				
			}
			
		}
		
		/**
		 * Used for KAV. Ids 19 and 20 name the order number prefix and suffix; the rest go through
		 * KavData.
		 */
		private static class VariantFieldResolver extends ResolverAdapter {

			@Override
			public String getFieldName(int index) {
				
				switch (index) {
				case 6 : return getResMgr().getText(TypesResId.Name);
				case 19 : return getResMgr().getText(CatVarResId.GeneralTab_orderNoPrefix);
				case 20 : return getResMgr().getText(CatVarResId.GeneralTab_orderNoSuffix);				 
				}
				
				return resolveUserfield(index, new KavData());
			}
			
		}
		
		/**
		 * Common base holding the ResourceMgr that every subclass reads through getResMgr. The
		 * field stays null from construction until setResMgr runs, so calling getFieldName first
		 * would dereference null. createFor sets the field before returning any resolver.
		 */
		private abstract static class ResolverAdapter implements LocalizedFieldNameResolver  {

			@Nullable
			private ResourceMgr mgr;
			
			/**
			 * Annotated as nullable because it returns null until setResMgr has been called.
			 */
			@Nullable
			public ResourceMgr getResMgr() {
				return mgr;
			}

			/**
			 * Called once, by createFor; no subclass changes the manager itself.
			 */
			public void setResMgr(ResourceMgr mgr) {
				this.mgr = mgr;
			}

			// Numbers user fields from 1 within the data set's user field range; other fields are reported as unknown with their raw name.
			protected String resolveUserfield(final int fieldId, final DataSet exampleDataSet) {
				// The returned array is read as an inclusive range: element 0 is the first
				// user-field id and element 1 is the last.
				final int[] userFieldIndexRange = UserFieldAdminUtil.getUserFieldRange(exampleDataSet);
				if (fieldId >= userFieldIndexRange[0] && fieldId <= userFieldIndexRange[1]) {
					// Example: with a range of 30 to 39, id 32 gives 32 - 30 + 1 = 3, so the
					// result is the Userfield text followed by " 3".
					return String.format(DEFAULT_FORMAT, getResMgr().getText(TypesResId.Userfield), fieldId - userFieldIndexRange[0] + 1);
				}
				// Ids outside the range return the Unknown text, a colon and a space, then the
				// data set's own name for that id, so the raw column name stays visible.
				return getResMgr().getText(TypesResId.Unknown) + ": " + exampleDataSet.getFieldName(fieldId);
			}

			/**
			 * Builds the label for one general-purpose flag. The GeneralPurposeFlags resource text
			 * serves as a pattern and is passed with flagNumber to CMMessageFormat.format. FTY and
			 * FAZ pass 1 to 5.
			 */
			protected String resolvePurposeField(final int flagNumber) {				
				final String pattern = getResMgr().getText(TypesResId.GeneralPurposeFlags);
				return CMMessageFormat.format(pattern, flagNumber);
			}
			
		}
				
		/**
		 * Returns a new resolver for the given table, bound to the manager that
		 * ResourceMgr.getInstance returns for the locale. A null table throws NullPointerException
		 * at the switch.
		 */
		public static LocalizedFieldNameResolver createFor(final LoggableTables table, final Locale locale) {
			ResolverAdapter resolver = null;
			
			// Table constants not listed here reach default and throw
			// UnsupportedOperationException, so supporting a new table needs both a resolver class
			// and a case. Several cases map to differently named classes, for example BLD to
			// AssetFieldResolver, KAT to ProjectFieldResolver and PRO to ElementFieldResolver.
			switch(table) {
			case AEZ : resolver = new AEZResolver();
				break;
			case AFL : resolver = new AFLResolver();
				break;
			case AQU : resolver = new AQUResolver();
				break;
			case ART : resolver = new ArticleFieldResolver();
				break;
			case BAZ : resolver = new BazFieldResolver();
				break;
			case BCZ : resolver = new BczFieldResolver();
				break;
			case BFL : resolver = new BflFieldResolver();
				break;
			case BLD : resolver = new AssetFieldResolver();
				break;
			case BNU : resolver = new BnuFieldResolver();
				break;
			case BOZ : resolver = new BozFieldResolver();
				break;
			case BRZ : resolver = new BrzFieldResolver();
				break;
			case CHZ : resolver = new ChannelAssignmentFieldResolver();
				break;
			case COZ : resolver = new CatchwordAssignmentFieldResolver();
				break;
			case CWO : resolver = new CatchwordFieldResolver();
				break;
			case DEP : resolver = new DepartmentFieldResolver();
				break;
			case DOK : resolver = new DocumentFieldResolver();
				break;	
			case FAZ : resolver = new FAZFieldResolver();
				break;
			case FTY : resolver = new AttributeDefinitionFieldResolver();
				break;
			case FTZ : resolver = new FtzFieldResolver();
				break;
			case ICF: resolver = new InternetConfiguratorFieldResolver();
				break;
			case KAT : resolver = new ProjectFieldResolver();
				break;
			case KAV : resolver = new VariantFieldResolver();
				break;
			case KAZ : resolver = new ComponentArticleAssignmentFieldResolver();
				break;
			case KKZ : resolver = new KKZFieldResolver();
				break;
			case KOM : resolver = new ComponentFieldResolver();
				break;
			case LNK : resolver = new LinkFieldResolver();
				break;
			case OBZ : resolver = new OBZFieldResolver();
				break;
			case ODZ : resolver = new ODZFieldResolver();
				break;
			case POZ : resolver = new GenericPropertyAssignmentFieldResolver();
				break;
			case PRO : resolver = new ElementFieldResolver();
				break;
			case PRS : resolver = new PriceFieldResolver();
				break;
			case PSZ : resolver = new ShopAssignmentFieldResolver();
				break;
			case PTY : resolver = new GenericPropertyDefinitionFieldResolver();
				break;
			case RFA : resolver = new RasterFieldResolver();
				break;
			case ROL : resolver = new RoleFieldResolver();
				break;
			case SHO : resolver = new ShopFieldResolver();
				break;
			case BID : resolver = new AssetBidFieldResolver();
				break;
			default:
				throw new UnsupportedOperationException();			
			}
			
			// Each case that does not throw assigns the resolver and breaks, so resolver is
			// non-null here. The manager has to be set before the resolver leaves the factory,
			// because getFieldName reads it on every call.
			resolver.setResMgr(ResourceMgr.getInstance(locale));
			
			return resolver;
		}
	}

}
