/*
 * Stores and lists files attached to projects, keeping the metadata in oat rows and the file
 * content in the LFS. addAttachment writes the row first and then uploads the file under that
 * row's key. getAttachments reads the rows back and turns each into a ProjectOrderAttachment whose
 * LFSFileKey points at the same key and file type.
 */
package com.drasalor.lago.lfc.projectorder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.lago.model.datasets.OatData;
import com.drasalor.lago.model.enums.ObjectAttachmentMasterType;
import com.drasalor.lago.model.enums.ObjectAttachmentType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectOrderAttachmentDAO {

	private final SQLAccess sqlAcc;
	private final LFSClient lfsClient;
	
	public ProjectOrderAttachmentDAO(SQLAccess sqlAcc, LFSClient lfsClient) {
		super();
		this.sqlAcc = sqlAcc;
		this.lfsClient = lfsClient;
	}

	public void addAttachment(ProjectOrder pod, File file, String filename, String user) throws ComoException {
		
		OatData oatData = new OatData();
		oatData.setOatobjkeyi(pod.getProjectData().getKatkeyi());
		oatData.setOattyps(ObjectAttachmentMasterType.PROJECT.value);
		oatData.setOatatys(ObjectAttachmentType.ATTACHMENT.value);
		oatData.setOatfnmc(filename);
		// File.length returns a long; anything above Integer.MAX_VALUE, such as a 3 GB file, is
		// recorded as 2147483647 bytes.
		oatData.setOatfszi((int)Math.min(Integer.MAX_VALUE, file.length()));
		oatData.setOatnlbc(user);
		oatData.setOatdlad(this.sqlAcc.getCurrentDate());
		DataHandler.insRow(oatData, sqlAcc, true);
		
		// Must follow the insert, because the file is stored under the key read from oatData after
		// insRow.
		this.lfsClient.putFile(file, FileTypes.TYPE_OBJECT_ATTACHMENT.name, oatData.getOatkeyi(), "");
	}
	
	public List<ProjectOrderAttachment> getAttachments(ProjectOrder pod) throws ComoException {
		// Filters only on the project key and the PROJECT master type and sorts by file name; a
		// project with no rows yields an empty list.
		Query<OatData> query = new Query<OatData>("SELECT %A FROM oat WHERE oatobjkeyi = :1 AND oattyps = :2 ORDER BY oatfnmc", OatData.class, sqlAcc);
		query.bind(0, pod.getProjectData().getKatkeyi());
		query.bind(1, ObjectAttachmentMasterType.PROJECT.value);
		List<ProjectOrderAttachment> result = new ArrayList<ProjectOrderAttachment>();
		for (final Iterator<OatData> it = query.list().iterator(); it.hasNext();) {
			final OatData oatData = it.next();
			final ProjectOrderAttachment poa = new ProjectOrderAttachment();
			poa.setFilename(oatData.getOatfnmc());
			poa.setSize(oatData.getOatfszi());
			poa.setUser(oatData.getOatnlbc());
			poa.setTimeOfLastChange(oatData.getOatdlad());
			// Built from the same key and file type that addAttachment passes to putFile, so it
			// locates the stored content.
			poa.setLfsFileKey(new LFSFileKey(oatData.getOatkeyi(), FileTypes.TYPE_OBJECT_ATTACHMENT.name));
			result.add(poa);
		}
		return result;
	}
}
