package com.drasalor.lago.link.v3.service.document;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.documents.DocumentModelResultFieldEnum;
import com.drasalor.lago.link.v3.model.document.DocumentApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentApplyPageLayoutApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentCreateApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentIdApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentUpdateApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentUploadIndesignFileJobIdApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentUploadIndesignFileJobStatusApiModel;
import com.drasalor.lago.link.v3.model.document.GenerateDocumentsApiModel;
import com.drasalor.lago.link.v3.model.document.compression.DocumentsCompressionRequestApiModel;
import com.drasalor.lago.link.v3.model.document.compression.DocumentsCompressionResponseApiModel;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.io.File;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * This interface provides document database operations.
 */
public interface IDocumentServiceV3 {

  /**
   * Creates an Adobe InDesign OPEN file for one document. Parameter {@code documentId} specifies
   * the document key. It can be one key ID as well as a special generator key.
   *
   * @param documentId Key ID of the document or a special generator key.
   * @param variantKey Document variant key id.
   * @return Document file stream in the form of a byte array.
   */
  byte[] createIndesignOpenFile(int documentId, int variantKey);

  /**
   * Returns one {@link DocumentApiModel document model} for the specified document ID.
   *
   * @param projectId Project ID.
   * @param documentId Document ID.
   * @param variantId Document variant ID.
   * @param mode Resolution mode. May be either IDS or CUIDS.
   * @return Document model.
   */
  DocumentApiModel getDocument(
      String projectId, String documentId, String variantId, final ResultModeEnum mode);

  /**
   * Returns one {@link DocumentApiModel document model} for the specified page ID.
   *
   * @param page Page number.
   * @param projectId Project ID.
   * @param variantId Document variant ID.
   * @param mode Resolution mode. May be either IDS or CUIDS.
   * @return Document model.
   */
  DocumentApiModel getDocumentByPage(
      Integer page, String projectId, String variantId, final ResultModeEnum mode);

  /**
   * Returns list of document keys for the specified project ID.
   *
   * @param projectId Project ID.
   * @return List of document keys.
   */
  List<DokKeyObj> getDocumentsByProject(String projectId);

  /**
   * Returns list of document models for the specified list of document keys.
   *
   * @param dokKeyObjs list of document keys.
   * @param mode Resolution mode. May be either IDS or CUIDS.
   * @param resultFields fields to include in the result.
   * @return List of document models.
   */
  List<DocumentApiModel> getDocuments(
      List<DokKeyObj> dokKeyObjs, ResultModeEnum mode, final List<DocumentModelResultFieldEnum> resultFields);

  /**
   * Updates document text elements.
   *
   * @param projectId Project ID.
   * @param documentId Document ID.
   * @param variantId Document variant ID.
   * @param model API update model containing text elements.
   */
  void updateDocument(
      String projectId, String documentId, String variantId, DocumentUpdateApiModel model);

  /**
   * Deletes one document. Parameter {@code documentId} specifies the document key.
   *
   * @param projectId Project ID.
   * @param documentId Document ID.
   * @param variantId Document variant ID.
   */
  void deleteDocument(String projectId, String documentId, String variantId);

  /**
   * Creates a document. The method expects an API model {@link DocumentCreateApiModel}.
   *
   * @param model Model for the creation of a document.
   * @return A list of created document ID models.
   */
  List<DocumentIdApiModel> createDocument(DocumentCreateApiModel model);

  /**
   * Generates documents from the specified generation parameters.
   *
   * @param model Parameters of the generation.
   * @return A list of document models.
   */
  List<DocumentIdApiModel> generateDocuments(GenerateDocumentsApiModel model);

  /**
   * Applies page layout of the base template to the specified documents.
   *
   * @param model parameters of the apply page layout operation.
   * @param parallelExecution true if parallel execution is allowed.
   */
  void applyPageLayout(DocumentApplyPageLayoutApiModel model, boolean parallelExecution);

  /**
   * Provides compression of specified documents.
   *
   * @param request compression model object.
   * @param parallelExecution true if parallel execution is allowed.
   * @return Compression job status.
   */
  DocumentsCompressionResponseApiModel compressDocuments(
      DocumentsCompressionRequestApiModel request, boolean parallelExecution);

  /**
   * Returns the generated InDesign file relating to the given document ID and variant ID.
   *
   * @param projectId project external ID.
   * @param documentId LFC document ID.
   * @param variantId project variant ID.
   * @param isElementCountCheckRequired true if element count limit check is required.
   * @return Generated InDesign file.
   */
  File getIndesignFile(
          String projectId,
          String documentId,
          Integer variantId,
          boolean isElementCountCheckRequired);

  /**
   * Uploads and imports an InDesign file to the document, overwriting its content.
   *
   * @param projectId project external ID.
   * @param documentId LFC document ID.
   * @param variantId project variant ID.
   * @param isAllVariants true to overwrite content of all document variants.
   * @param indesignFile uploaded InDesign file.
   * @param parallelExecution true if parallel execution is allowed.
   * @return A model identifying the upload job.
   */
  DocumentUploadIndesignFileJobIdApiModel uploadIndesignFile(
      String projectId,
      String documentId,
      Integer variantId,
      boolean isAllVariants,
      MultipartFile indesignFile,
      boolean parallelExecution);
  
  /**
   * Returns the document import job status by the given job ID.
   *
   * @param jobId Job ID.
   * @return Upload status.
   */
  DocumentUploadIndesignFileJobStatusApiModel getUploadIndesignFileJobStatus(String jobId);
}
