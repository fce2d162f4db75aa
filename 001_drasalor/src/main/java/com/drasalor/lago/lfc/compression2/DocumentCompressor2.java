/*
 * Configures DefaultCompressor and delegates the compression work to it. The constructor reads the
 * central configuration through a master-data accessor and validates the optional line-article
 * settings. It then wires the logging handler, data provider, data modifier and document builder
 * into the delegate. Each compress and extract call installs a fresh StringPool in DataHandler and
 * restores the previous pool afterwards, even when the delegate throws. Compressing a document
 * array also locks the documents' variant files for the length of the call.
 */
package com.drasalor.lago.lfc.compression2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringPool;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.compression.CompressorDataModifier;
import com.drasalor.lago.lfc.compression.CompressorDataProvider;
import com.drasalor.lago.lfc.compression.ICompressor;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression.ICompressorDataProvider;
import com.drasalor.lago.lfc.compression2.model.CompressorDocumentBuilder;
import com.drasalor.lago.lfc.compression2.model.CompressorDocumentBuilderFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;

public class DocumentCompressor2 implements ICompressor {

	private SQLAccess sqlAcc;
	private ICompressor compressor;
	private LfsloginData lfsLogin;
	private ICompressorDataProvider dataProvider;
	private ICompressorDataModifier dataModifier;
	private ILoggingHandler loggingHandler;
	private String currentUser;

	public DocumentCompressor2(SQLAccess sqlAcc, LfsloginData lfsLogin, String currentUser) throws ComoException {
		this.sqlAcc = sqlAcc;
		IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
		LineArticleDescriptor lineArticleDescriptor = getLineArticleDescriptor(accessor);
		this.currentUser = currentUser;
		// The same handler instance goes to both the data modifier and DefaultCompressor, so they
		// write into one log and one buffer.
		this.loggingHandler = new CompressorLoggingHandler(accessor);
		this.dataProvider = new CompressorDataProvider(this.sqlAcc, masterDataAccessor);
		this.dataModifier = new CompressorDataModifier(this.sqlAcc, masterDataAccessor, loggingHandler, currentUser);
		this.lfsLogin = lfsLogin;
		CompressorDocumentBuilderFactory factory = new CompressorDocumentBuilderFactory(this.dataProvider);
		CompressorDocumentBuilder builder = factory.newCompressorDocumentBuilder();
		this.compressor = new DefaultCompressor(this.dataProvider, this.dataModifier,this.lfsLogin,
				this.loggingHandler, builder, lineArticleDescriptor);
	}

	/**
	 * Returns null when LineArticleLevel is empty, which leaves the line-article feature off.
	 * Otherwise the level must match an enum name ignoring case, and both an identifier and a
	 * value must be set. For the Article level, the identifier must also resolve through
	 * ArtData.findArtField to an index from 13 to 22. Each failed check throws its own
	 * ComoException.
	 */
	private LineArticleDescriptor getLineArticleDescriptor(IAccessor accessor) throws ComoException {
		String lineArticleLevel = accessor.getValue("LAGO", "Compressor","LineArticleLevel");
		if(!lineArticleLevel.isEmpty()) {
			LineAricleLevelsEnum level = LineAricleLevelsEnum.get(lineArticleLevel);
			if(null==level) {
				throw new ComoException(ErrorType.COMPRESSOR_LINEARTICLE_INVALID_LEVEL);
			}
			String identifier = accessor.getValue("LAGO", "Compressor","LineArticleIdentifier");
			if (identifier.isEmpty()) {
				throw new ComoException(ErrorType.COMPRESSOR_LINEARTICLE_MISSING_IDENTIFIER);
			}
			if(LineAricleLevelsEnum.Article.equals(level)) {
				try {
					int findArtFieldIdx = ArtData.findArtField(identifier);
					if (findArtFieldIdx<13 || findArtFieldIdx>22) {
						throw new ComoException(ErrorType.COMPRESSOR_LINEARTICLE_INVALID_IDENTIFIER_ARTICLE);
					}
				} catch (IllegalArgumentException e) {
					throw new ComoException(ErrorType.COMPRESSOR_LINEARTICLE_INVALID_IDENTIFIER_ARTICLE);
				}
			}
			String value = accessor.getValue("LAGO", "Compressor","LineArticleValue");
			if (value.isEmpty()) {
				throw new ComoException(ErrorType.COMPRESSOR_LINEARTICLE_MISSING_VALUE);
			} else {
				return new LineArticleDescriptor(level, identifier, value);
			}
		}else {
			return null;
		}
	}

	@Override
	public void compress(KatKeyObj catalogKey, int startPage, int endPage, boolean deleteEquDoc) throws ComoException {
		// Saves the caller's pool so that the finally block can put it back after the delegate has
		// worked with a fresh one.
		StringPool assStrP = DataHandler.getStringPool();
		DataHandler.setStringPool(new StringPool());
		try {
			this.compressor.compress(catalogKey, startPage, endPage, deleteEquDoc);
		} finally {
			DataHandler.setStringPool(assStrP);
		}
	}

	@Override
	public void compress(DokKeyObj[] dokKeyArray, boolean deleteEquDoc) throws ComoException {
		this.compress(dokKeyArray, deleteEquDoc, null);
	}

	@Override
	public boolean isCompressionRequired(DokKeyObj documentKey) throws ComoException {
		return this.compressor.isCompressionRequired(documentKey);
	}

	@Override
	public void compress(DokKeyObj[] dokKeyArray, boolean deleteEquDoc, IntArray extractVariants) throws ComoException {
		StringPool assStrP = DataHandler.getStringPool();
		DataHandler.setStringPool(new StringPool());
		try {
			// Files already held by the current user need no lock; every other file of the
			// documents has to be locked by this call.
			DvfKeyObj[] dvfKeyArrFromUser = this.dataProvider.getDocumentVariantFilesOfUser(dokKeyArray, this.currentUser);
			DvfKeyObj[] dvfKeyArrOverall = this.dataProvider.getDocumentVariantFiles(dokKeyArray);
			DvfKeyObj[] dvfArray = this.dataModifier.lockDocumentVariantFiles(dvfKeyArrOverall, this.getClass().getSimpleName());
			// If lockDocumentVariantFiles returns nothing and the user holds no files, nothing is
			// compressed and no error is raised.
			if (dvfArray.length != 0 || dvfKeyArrFromUser.length != 0) {
				try {
					// Proceeds only if each file is either returned by the lock call or held by
					// the user. For example, 5 files overall with 2 held by the user need 3 locked
					// now (5 = 3 + 2). If only 2 are locked, the call fails with DOC_LOCKED.
					if (dvfKeyArrOverall.length == dvfArray.length + dvfKeyArrFromUser.length) {
						this.compressor.compress(dokKeyArray, deleteEquDoc, extractVariants);
					} else {
						throw new ComoException("Cannot compress documents locked by another users.", ErrorType.DOC_LOCKED);
					}
				} finally {
					// Releases only the files this call locked, and does so even when the check or
					// the compression throws.
					this.dataModifier.unlockDocumentVariantFiles(dvfArray, this.getClass().getSimpleName());
				}
			}
		} finally {
			DataHandler.setStringPool(assStrP);
		}
	}

	@Override
	public void extractVariants(DokKeyObj[] dokKeyArray, IntArray extractVariants, boolean signleVariant) throws ComoException {
		StringPool assStrP = DataHandler.getStringPool();
		DataHandler.setStringPool(new StringPool());
		try {
			this.compressor.extractVariants(dokKeyArray, extractVariants, signleVariant);
		} finally {
			DataHandler.setStringPool(assStrP);
		}
	}

}
