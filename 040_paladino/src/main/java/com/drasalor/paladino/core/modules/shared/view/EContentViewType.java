/*
 * Names the content views the shared Paladino modules can show; the constants carry no fields or
 * behaviour in this file.
 */
package com.drasalor.paladino.core.modules.shared.view;

public enum EContentViewType
{
	Projects,
	
	Documents,
	
	CorrectionDocuments,

	DocumentsComparator,
	
	Jobs,
	
	LagoHistory,
		
	Prelayout,
	
	Project,
	
	AdvertisingCircles,
	
	Seasons,
	
	AllSearchFolders,

	EditCorrDocument,
	
	MayNotOpenCorrDocument,
	
	CorrDocsSelection,
	
	DocumentStatus, 
	
	CreatedJobsTable, 
	
	SearchFolderView, 
	
	ProofDocumentHasPendingEProofJob,
	
	Variants,
	
	CopyCorrectionMark,
}
