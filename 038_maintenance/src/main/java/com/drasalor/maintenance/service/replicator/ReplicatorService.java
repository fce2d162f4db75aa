/*
 * Spring service that runs at most one replication task at a time, held in the shared TasksHolder,
 * and answers the lookups a client needs to pick what to replicate. Starting a store or restore
 * task refuses while the current task is still active, otherwise stops and discards it, and
 * requires an LFS config name; the new task then runs on its own thread. Clients poll status,
 * events and logs by task id, and each poll drains what it returns. The lookup methods open one
 * database cursor per call, map rows into small models and rethrow ComoException unchecked.
 */
package com.drasalor.maintenance.service.replicator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.shops.ShopLoader;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLFS;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.model.replicator.DiskSpaceUsage;
import com.drasalor.maintenance.model.replicator.Document;
import com.drasalor.maintenance.model.replicator.Project;
import com.drasalor.maintenance.model.replicator.ProjectType;
import com.drasalor.maintenance.model.replicator.ProjectVariant;
import com.drasalor.maintenance.model.replicator.ReplicatorStoreConfigModel;
import com.drasalor.maintenance.model.replicator.ReplicatorTaskStatusModel;
import com.drasalor.maintenance.model.replicator.Shop;
import com.drasalor.maintenance.service.replicator.restore.RestoreTask;
import com.drasalor.maintenance.service.replicator.store.StoreTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ReplicatorService
{
	@Autowired
	private TasksHolder tasks;
	@Autowired
	private LMConfigDatabase configDatabase;
	@Autowired
	private LMConfigSystem configSystem;
	@Autowired
	private LMConfigLFS configLFS;

	public String startStoreTask(ReplicatorStoreConfigModel configuration)
	{
		if (tasks.getCurrentTask() != null)
		{
			// A busy task blocks the start; an idle leftover (finished, failed or stopped) is
			// removed so the new task can take the single slot.
			if (busyWithReplication())
			{
				throw new ComoRuntimeException("There is an open task. Please wait...");
			}
			//否则->if currentTask is not busy
			removeCurrentTask();
		}
		if (StringUtils.isBlank(configSystem.getLfsConfigName()))
		{
			throw new ComoRuntimeException("No configured LFS found.");
		}

		StoreTask task = new StoreTask(configuration, configDatabase, configSystem, configLFS);
		// init already starts the worker thread, so the task may be running before it is
		// registered and its id returned.
		task.init();
		tasks.setCurrentTask(task);
		return task.getId();
	}

	/**
	 * Same preconditions as startStoreTask: throws if the current task is still active, removes an
	 * idle one, then throws if no LFS config name is set.
	 */
	private void mayStartRestoreTask()
	{
		if (tasks.getCurrentTask() != null)
		{
			if (busyWithReplication())
			{
				throw new ComoRuntimeException("There is an open task. Please wait...");
			}
			//否则->if currentTask is not busy
			removeCurrentTask();
		}
		if (StringUtils.isBlank(configSystem.getLfsConfigName()))
		{
			throw new ComoRuntimeException("No configured LFS found.");
		}
	}

	/**
	 * Saves the upload to the fixed path restore/restore.zip under the temp files directory,
	 * overwriting any earlier upload, and then starts the restore from that path with the default
	 * password policy off.
	 */
	public String startRestoreTask(MultipartFile file, List<String> usersToKeep)
	{
		// Checked before copying, so a busy system rejects the upload without touching the file;
		// the overload below checks again.
		this.mayStartRestoreTask();
		try
		{
			//将文件保存到TempFiles的Restore文件夹中
			Path targetLocation = Path.of(configSystem.getTempFilesDir(), "restore", "restore.zip");
			if (!Files.exists(targetLocation))
			{
				Files.createDirectories(targetLocation);
			}
			Files.copy(file.getInputStream(), targetLocation, StandardCopyOption.REPLACE_EXISTING);
			return startRestoreTask(targetLocation, usersToKeep, false);

		} catch (IOException ex)
		{
			throw new ComoRuntimeException("Could not restore data file");
		}
	}

	/**
	 * Starts a restore from a zip already on disk; usersToKeep and the password flag are handed
	 * straight to RestoreTask.
	 */
	public String startRestoreTask(Path filePath, List<String> usersToKeep, boolean useDefaultPasswordPolicy)
	{
		this.mayStartRestoreTask();
		RestoreTask task =
				new RestoreTask(filePath.toString(), usersToKeep, useDefaultPasswordPolicy, configDatabase, configSystem, configLFS);
		task.init();
		tasks.setCurrentTask(task);
		return task.getId();
	}

	/**
	 * Returns null for an unknown or replaced task id. The events are copied and the list then
	 * cleared, so each poll returns only events added since the previous poll.
	 */
	public ReplicatorTaskStatusModel getTaskStatus(String taskId)
	{
		Task task = tasks.getTask(taskId);
		if (task != null)
		{
			ReplicatorTaskStatusModel model = new ReplicatorTaskStatusModel();
			// The status goes out as its lower-case value string, which TaskStatus.getEnum maps
			// back.
			model.setStatus(task.getStatus().value);
			model.setEvents(new ArrayList<>(task.getEvents()));
			task.getEvents().clear();
			return model;
		}
		return null;
	}

	/**
	 * Reports the system drive (C:\ on Windows, / elsewhere) in whole gigabytes; integer division
	 * truncates both sizes and the percentage. Example: 500 GB total and 123 GB free give 12300 /
	 * 500 = 24 percent free, so 76 percent used.
	 */
	public DiskSpaceUsage getDiskSpaceUsage()
	{
		DiskSpaceUsage retModel = new DiskSpaceUsage();
		String os = System.getProperty("os.name").toLowerCase();
		String path;
		if (os.contains("win"))
		{
			path = "C:\\";
		} else
		{
			path = "/";
		}
		File disk = new File(path);

		long totalSpaceGB = disk.getTotalSpace() / (1024 * 1024 * 1024);
		long freeSpaceGB = disk.getFreeSpace() / (1024 * 1024 * 1024);
		// A zero total, such as a disk under 1 GB after truncation, reports 0 percent free and
		// thus 100 percent used instead of dividing by zero.
		long freePercentage = (totalSpaceGB > 0) ? ((freeSpaceGB * 100) / totalSpaceGB) : 0;
		long usedPercentage = 100 - freePercentage;

		retModel.setTotalSpaceGB(totalSpaceGB);
		retModel.setFreeSpaceGB(freeSpaceGB);
		retModel.setUsedPercentage(usedPercentage);
		return retModel;
	}

	/**
	 * Busy means a current task exists and has not reached a terminal state; CREATED, STARTED,
	 * IN_WORK and UNKNOWN all count as busy.
	 */
	public boolean busyWithReplication()
	{
		return tasks.getCurrentTask() != null
				&& !tasks.getCurrentTask().getStatus().equals(TaskStatus.FINISHED)
				&& !tasks.getCurrentTask().getStatus().equals(TaskStatus.FAILED)
				&& !tasks.getCurrentTask().getStatus().equals(TaskStatus.STOPPED);
	}

	/**
	 * Returns the message of the first failed check, or an empty string when a store can start.
	 * Unlike startStoreTask, it tests the LFS URL rather than the LFS config name.
	 */
	public String getStoreImpediments()
	{
		//检查LAGO是否不忙，LFS是正确配置的，TempFiles目录是正确配置的
		if (busyWithReplication())
		{
			return "This LAGO system is already busy with some replication tasks. Please try again later.";
		}
		if (StringUtils.isBlank(configLFS.getUrl()))
		{
			return "This LAGO system does not have a properly configured LFS.";
		}
		if (StringUtils.isBlank(configSystem.getTempFilesDir()))
		{
			return "This LAGO system does not have a properly configured TempFiles directory.";
		}
		return "";
	}

	/**
	 * Drains the task's trace lines the same way getTaskStatus drains events; null for an unknown
	 * id.
	 */
	public List<String> getTaskLogs(String taskId)
	{
		Task task = tasks.getTask(taskId);
		if (task != null)
		{
			List<String> tempLogs = new ArrayList<>(task.getLogs());
			task.getLogs().clear();
			return tempLogs;
		}
		return null;
	}

	/**
	 * Null for an unknown id, and also while the task has not set a zip file name.
	 */
	public String getTaskStoredFileName(String taskId)
	{
		Task task = tasks.getTask(taskId);
		if (task != null)
		{
			return task.getZipFileName();
		}
		return null;
	}

	//先停止当前任务并等待其线程结束，然后删除其工作目录
	public synchronized boolean removeCurrentTask()
	{
		Task task = tasks.getCurrentTask();
		if (task != null)
		{
			// Clearing the flag lets the business logic see the cancellation through mayContinue,
			// and the interrupt wakes the thread if it is blocked in sleep, wait or join.
			task.setMayContinue(false);
			task.stopThread();
			// synchronized makes wait legal on this service's monitor; the loop rechecks after
			// each wait of up to five seconds until the worker thread has ended.
			while (task.isThreadAlive())
			{
				try
				{
					wait(5000);
				} catch (InterruptedException e)
				{
					// Restores the interrupt flag; the loop still keeps waiting for the thread to
					// end.
					Thread.currentThread().interrupt();
				}
			}
			// 仅当工作目录存在且任务不是在本地启动时才删除文件夹
			if (task.getWorkingDirectory() != null && !task.isStartedLocally())
			{
				FileTools.deleteDir(task.getWorkingDirectory());
			}
			// Cleared last, after the thread has ended and its files are deleted.
			tasks.setCurrentTask(null);
		}
		return true;
	}

	/**
	 * Maps every KtyData row, read with an empty condition array, to a key/name pair sorted by
	 * name.
	 */
	public List<ProjectType> getProjectTypes()
	{
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
		{
			List<KtyData> ktyDatas = DataSetTools.getRows(sqlAccess, KtyData.class, new AbstractDataSet[0]);
			return ktyDatas
					.stream()
					.sorted(Comparator.comparing(KtyData::getKtybezc))
					.map(data -> {
						ProjectType type = new ProjectType();
						type.setKey(data.getKtykeyi());
						type.setName(data.getKtybezc());
						return type;
					})
					.toList();
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	public List<Project> getProjects(int projectTypeKey)
	{
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
		{
			// The condition row carries only the project type key.
			KatData conditionalData = new KatData();
			conditionalData.setKatktykeyi(projectTypeKey);
			List<KatData> katDatas = DataSetTools.getRows(sqlAccess, KatData.class, new AbstractDataSet[]{conditionalData});
			return katDatas
					.stream()
					.sorted(Comparator.comparing(KatData::getKatbezc))
					.map(data -> {
						Project project = new Project();
						project.setKey(data.getKatkeyi());
						project.setName(data.getKatbezc());
						return project;
					})
					.toList();

		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Maps each document row to its key and page range, drops duplicates by Document equality,
	 * then sorts by first page.
	 */
	public List<Document> getDocuments(int projectKey)
	{
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
		{
			DokData conditionalData = new DokData();
			conditionalData.setDokkatkeyi(projectKey);
			List<DokData> dokDatas = DataSetTools.getRows(sqlAccess, DokData.class, new AbstractDataSet[]{conditionalData});
			return dokDatas
					.stream()
					.map(data -> {
						Document document = new Document();
						document.setKey(data.getDokkeyi());
						document.setFromPage(data.getDoksnei());
						document.setToPage(data.getDoksnli());
						return document;
					})
					.distinct()
					.sorted(Comparator.comparing(Document::getFromPage))
					.toList();
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Variants come from CatalogVariantLoader for the project; duplicates are dropped by
	 * ProjectVariant equality and the rest sorted by name.
	 */
	public List<ProjectVariant> getProjectVariants(int projectKey)
	{
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
		{
			CatalogVariantLoader loader = new CatalogVariantLoader(sqlAccess);
			KavData[] variants = loader.getAllVariants(new KatKeyObj(projectKey));
			return Stream
					.of(variants)
					.map(data -> {
						ProjectVariant variant = new ProjectVariant();
						variant.setKey(data.getKavkeyi());
						variant.setName(data.getKavbezc());
						return variant;
					})
					.distinct()
					.sorted(Comparator.comparing(ProjectVariant::getName))
					.toList();
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * shopKey 0 asks for the project's master catalog root shops, keeping only those of the given
	 * variant; any other shopKey asks for the children of that shop in that variant. Example:
	 * getShops(7, 0, 2) loads the roots of project 7 and keeps keys whose variant key is 2, while
	 * getShops(7, 15, 2) loads the children of shop 15, variant 2, and does not use projectKey.
	 */
	public List<Shop> getShops(int projectKey, int shopKey, int variant)
	{
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
		{
			ShopLoader shopLoader = new ShopLoader(sqlAccess);
			ShoKeyObj[] shopKeysToLoad = null;
			if (shopKey == 0)
			{
				shopKeysToLoad = shopLoader.getRootKeys(ShomtysEnum.MASTER_CATALOG, projectKey);
				if (shopKeysToLoad == null || shopKeysToLoad.length == 0)
				{
					return new ArrayList<>();
				}
				shopKeysToLoad = Stream
						.of(shopKeysToLoad)
						.filter(keyObj -> keyObj.getShovarkeyi() == variant)
						.toArray(ShoKeyObj[]::new);
			} else
			{
				shopKeysToLoad = shopLoader.getChildrenKeysForParents(new ShoKeyObj[]{new ShoKeyObj(shopKey, variant)});
			}
			// The variant filter can leave nothing and the children lookup may return none or
			// null; both give an empty list without calling getShops.
			if (shopKeysToLoad == null || shopKeysToLoad.length == 0)
			{
				return new ArrayList<>();
			}
			ShoData[] shopDatas = shopLoader.getShops(shopKeysToLoad);
			return Stream
					.of(shopDatas)
					.map(shopData -> {
						Shop shop = new Shop();
						shop.setKey(shopData.getShokeyi());
						shop.setVariantKey(shopData.getShovarkeyi());
						shop.setName(shopData.getShobezc());
						return shop;
					})
					.toList();
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}
}
