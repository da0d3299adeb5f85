/*
 * The view model behind a search screen for mind maps and folders. loadData runs the storage
 * search on the IO queue and turns the results into UseHistoryCell lists: maps go in allMindDatas
 * and folders in filesDatas. It then posts to the UI thread, which links maps to their folders and
 * calls refreshUI. refreshUI narrows the lists to the folder in currentId, sorts them newest
 * first, drops duplicates and hands the result to the delegate. openMind and onBack move
 * currentId. removeMind deletes an item and everything under it, on the server first when it has a
 * serverId.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.HistoryColorManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.core.storage.StyleManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.defer.HomeViewVMInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.HomeViewVMDeleagte;
import mind.yushu.com.mindmap.viewmodel.delegate.SyncMindMapDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteMapPacketData;

import app.ui2.AppUiUtils;

public class HomeSearchViewVM implements HomeViewVMInterface, SyncMindMapDelegate {

	/**
	 * Id of the folder being shown; -1 means the top level.
	 */
	private long currentId = -1;

	/**
	 * Rebuilt by filter on each refresh; the remove paths read it only to check for emptiness.
	 */
	protected List<UseHistoryCell> currentDisplayData = new ArrayList<>();
	protected List<UseHistoryCell> filesDatas = new ArrayList<>();
	protected List<UseHistoryCell> allMindDatas = new ArrayList<>();

	/**
	 * Must be set before refreshUI or openMind run, since both call it without a null check.
	 */
	public HomeViewVMDeleagte delegate;

	/**
	 * Lets only one search run at a time; a loadData call made while one is pending is dropped,
	 * not queued.
	 */
	private boolean isLoadDataEnd = true;

	/**
	 * Parses a comma list of ids, skipping blanks and negatives, e.g. "3,,7,-1" gives [3, 7]; an
	 * empty string gives an empty list.
	 */
	private List<Long> childFormat(String childIds) {
		List<Long> ids = new ArrayList<>();
		if (childIds.length() == 0) {
			return ids;
		}
		String[] items = childIds.split(",");

		for (String item : items) {
			if (StringUtils.isEmpty(item)) {
				continue;
			}
			long id = Long.parseLong(item);
			if (id > -1) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * Returns the descendants followed by the cell itself, so the size minus one is the descendant
	 * count.
	 */
	private List<UseHistoryCell> getAllFileAndMind(UseHistoryCell cell) {
		List<UseHistoryCell> allData = new ArrayList<>();

		allData = getChildData(cell);
		allData.add(cell);

		return allData;
	}
	/**
	 * Collects direct maps first, then each direct subfolder followed at once by its own
	 * descendants, recursing depth first through filesDatas.
	 */
	private List<UseHistoryCell> getChildData(UseHistoryCell parentCell) {

		List<UseHistoryCell> childData = new ArrayList<>();

		for (int i = 0; i < allMindDatas.size(); i++) {
			UseHistoryCell mind = allMindDatas.get(i);
			if (mind.parentId == parentCell.id) {
				childData.add(mind);
			}
		}

		for (int i = 0; i < filesDatas.size(); i++) {
			UseHistoryCell file = filesDatas.get(i);
			if (file.parentId == parentCell.id) {
				childData.add(file);
				childData.addAll(getChildData(file));
			}
		}

		return childData;
	}


	/**
	 * A miss returns the empty cell rather than null; callers test it with UseHistoryCell.isEmpty.
	 */
	private UseHistoryCell getFileById(long id) {

		for (UseHistoryCell cell : filesDatas) {
			if (cell.id == id) {
				return cell;
			}
		}
		return UseHistoryCell.emptyCell();
	}

	/**
	 * Counts the folder's listed child ids plus the folders whose parentId is this folder; e.g.
	 * childIds [4, 9] and one subfolder gives 3.
	 */
	private int getFileIncludeSize(UseHistoryCell cell) {
		int count = cell.childIds.size();
		for (UseHistoryCell item : filesDatas) {
			if (item.parentId == cell.id) {
				count++;
			}
		}
		return count;
	}

	private UseHistoryCell getMindById(long id) {
		for (UseHistoryCell cell : allMindDatas) {
			if (cell.id == id) {
				return cell;
			}
		}
		return UseHistoryCell.emptyCell();
	}



	private void removeLocalData(UseHistoryCell data) {

		// Does nothing when the screen shows nothing, the same guard removeMind uses.
		if (currentDisplayData.size() == 0) {
			return;
		}

		final UseHistoryCell cell = data;
		// A folder's descendants and itself (a map: only itself) are collected before the task is
		// queued, so the walk reads the lists as they are at call time.
		final List<UseHistoryCell> allData = cell.type == MindHistoryCellType.File ? getAllFileAndMind(cell) : Collections.singletonList(cell);

		IOController.get().queueExecutTask(new Runnable() {
			@Override
			public void run() {
				for (UseHistoryCell temp : allData) {
					if (temp.type == MindHistoryCellType.File) {
						StorageManager.get().removeMindFile(temp.id);
					} else if (temp.type == MindHistoryCellType.Map) {
						// Only maps with detailsId above 0 are copied to the deleted-maps store,
						// with null image or subtitle sent as "" and a missing type as LINE_MAP.
						if (temp.detailsId > 0) {
							String details = StorageManager.get().getMindDetails(temp.detailsId);
							StorageManager.get().createDeletedMap(temp.name,
									temp.imageurl == null ? "" : temp.imageurl,
									temp.subtitle == null ? "" : temp.subtitle,
									(temp.mindType == null ? MindType.LINE_MAP : temp.mindType).getValue(),
									details, temp.serverId);
						}

						StorageManager.get().removeMind(temp.id);
					}
				}

				// Updates the lists and refreshes on the UI thread once the storage work has finished.
				UiHandlers.postDelayed(new Runnable() {
					@Override
					public void run() {
						for (UseHistoryCell temp : allData) {
							if (temp.type == MindHistoryCellType.File) {
								// Removes only the first entry with a matching id, then stops.
								for (int i = 0; i < filesDatas.size(); i++) {
									if (filesDatas.get(i).id == temp.id) {
										filesDatas.remove(i);
										break;
									}
								}
							} else if (temp.type == MindHistoryCellType.Map) {
								for (int i = 0; i < allMindDatas.size(); i++) {
									if (allMindDatas.get(i).id == temp.id) {
										allMindDatas.remove(i);
										break;
									}
								}
							}
						}
						refreshUI();
					}
				}, 100);
			}
		});
	}

	protected void filter() {

		currentDisplayData.clear();

		// At the top level, items whose parent folder is not found are shown as well.
		for (UseHistoryCell cell : allMindDatas) {
			// filesDatas holds only folders the search found, so an item whose folder was not
			// found surfaces at the top level. Inside a folder, only its direct children are kept.
			if (currentId == -1) {
				if (cell.parentId == -1) {
					currentDisplayData.add(cell);
				} else {
					UseHistoryCell data = getFileById(cell.parentId);
					if (UseHistoryCell.isEmpty(data)) {
						currentDisplayData.add(cell);
					}
				}
			} else if (cell.parentId == currentId) {
				currentDisplayData.add(cell);
			}
		}

		// Folders are appended after maps; sorted later reorders both together.
		for (UseHistoryCell cell : filesDatas) {

			if (currentId == -1) {
				if (cell.parentId == -1) {
					currentDisplayData.add(cell);
				} else {
					UseHistoryCell data = getFileById(cell.parentId);
					if (UseHistoryCell.isEmpty(data)) {
						currentDisplayData.add(cell);
					}
				}
			} else if (cell.parentId == currentId) {
				currentDisplayData.add(cell);
			}
		}
	}

	public long getCurrentId() {
		return currentId;
	}

	@Override
	public int getFileIncludeAllMindNumber(UseHistoryCell cell) {
		// Subtracting one leaves out the folder itself.
		int result = getAllFileAndMind(cell).size() -1;
		return result;
	}

	@Override
	public int getMindNumber() {
		return allMindDatas.size();
	}
	/**
	 * A match needs both the same id and the same detailsId; refreshUI uses this to drop repeats.
	 */
	protected boolean isExist(UseHistoryCell data, List<UseHistoryCell> allData) {
		for (UseHistoryCell cell : allData) {
			if (cell.id == data.id) {
				if (cell.detailsId == data.detailsId) {
					return true;
				}
			}
		}
		return false;
	}
	@Override
	public boolean isFileTop() {
		if (currentId == -1) {
			return true;
		}
		return false;
	}


	/**
	 * code is the search text passed to both storage queries.
	 */
	public void loadData(final String code) {

		if (!isLoadDataEnd) {
			return;
		}

		AccountListManager.get().checkData();

		// Cleared before queueing so that a second call arriving during the search is ignored.
		isLoadDataEnd = false;

		IOController.get().queueExecutTask(new Runnable() {
			@Override
			public void run() {
				List<MindDescribe> describes = StorageManager.get().getSearchMyMindList(code);

				List<MindFileDescribe> files = StorageManager.get().getSearchMindFilelist(code);
				final List<UseHistoryCell> loaded = new ArrayList<>();

				for (MindDescribe item : describes) {
					UseHistoryCell cell = UseHistoryCell.create(
							item.id, item.name, MindType.from(item.mindType))
							.setImageurl(item.imageurl)
							.setCreateTime(item.createTime)
							.setModifyTime(item.modifyTime)
							.setDetailsId(item.detailsId)
							.setSubtitle(item.subtitle)
							.setType(MindHistoryCellType.Map)
							.setServerId(item.serverId)
							.setServerModifyTime(item.serverModifyTime)
							.setAudioSecond(item.audioSecond);
					loaded.add(cell);
				}

				final List<UseHistoryCell> loadedFiles = new ArrayList<>();
				for (MindFileDescribe item : files) {
					loadedFiles.add(UseHistoryCell.create(item.id, item.name, MindType.AROUND_CENTER)
							.setType(MindHistoryCellType.File)
							.setCreateTime(item.createTime)
							.setModifyTime(item.modifyTime)
							.setParentId(item.parentId)
							.setChilds(childFormat(item.childIds))
							.setFileType(MindFileStyleType.from(item.type))
							.setServerId(item.serverId)
							.setServerModifyTime(item.serverModifyTime));
				}

				UiHandlers.post(new Runnable() {
					@Override
					public void run() {
						// Both lists are replaced wholesale on the UI thread, so a refresh never
						// sees a half-built result.
						allMindDatas.clear();
						allMindDatas.addAll(loaded);
						filesDatas.clear();
						filesDatas.addAll(loadedFiles);
						// A found map listed in a found folder goes inside that folder.
						for (UseHistoryCell file : filesDatas) {
							for (long id : file.childIds) {
								// When the id is not among the found maps, getMindById returns the
								// empty cell and the parent id is set on that instead.
								getMindById(id).setParentId(file.id);
							}
							// Replaces "d%" in the subtitle resource with the getFileIncludeSize
							// count, e.g. 3. This runs after the parent links above have been set.
							file.setSubtitle(AppUiUtils.getString(R.string.Mind_File_Subtitle).replace("d%", getFileIncludeSize(file) + ""));
						}
						// The flag is reset only here, after the results are applied; until then
						// loadData ignores new calls.
						isLoadDataEnd = true;
						refreshUI();
					}
				});
			}
		});

	}
	@Override
	public void onBack() {
		// Returns to the top level when the current folder is no longer found; otherwise moves to
		// its parent.
		if (currentId == -1) {
			return;
		}
		UseHistoryCell cell = getFileById(currentId);
		if (UseHistoryCell.isEmpty(cell)) {
			currentId = -1;
		} else {
			currentId = cell.parentId;
		}
		refreshUI();
	}
	@Override
	public void openMind(UseHistoryCell cell) {
		// Maps are opened through the delegate; folders become currentId, and the list is
		// refreshed and scrolled.
		if (cell.type == MindHistoryCellType.Map) {
			delegate.openBlackboard(cell);
		} else if (cell.type == MindHistoryCellType.File) {
			currentId = cell.id;
			refreshUI();
			delegate.listViewToTop(cell);
		}
	}
	@Override
	public void refreshUI() {

		// Sorting before the duplicate check means the newest copy of a repeated item is the one
		// kept.
		filter();
		if (currentDisplayData.size() != 0) {
			sorted();
		}

		List<UseHistoryCell> sureData = new ArrayList<>();
		if (currentDisplayData.size() > 0) {
			for (int i = 0; i < currentDisplayData.size(); i++) {
				UseHistoryCell data = currentDisplayData.get(i);
				if (isExist(data, sureData) == false) {
					sureData.add(data);
				}
			}
		}

		// The folder name is passed as a title only when the current folder is found; otherwise
		// the list is shown untitled.
		if (currentId == -1) {
			delegate.refreshHistoryUI(sureData);
		} else {
			UseHistoryCell cell = getFileById(currentId);
			if (UseHistoryCell.isEmpty(cell)) {
				delegate.refreshHistoryUI(sureData);
			} else {
				delegate.refreshHistoryUI(sureData, cell.name);
			}
		}

	}

	@Override
	public void removeMind(final UseHistoryCell data) {

		if (currentDisplayData.size() == 0) {
			return;
		}

		// With a serverId, local deletion waits for the server to confirm; on failure a toast is
		// shown and nothing local is removed.
		if (!StringUtils.isEmpty(data.serverId)) {

			HttpOutboundDeleteMapPacketData sendData = new HttpOutboundDeleteMapPacketData(data.serverId);

			MindFacade.get().sendDeleteMapRequest(new HttpCallback() {
				@Override
				public void execute(HttpInboundPacketData recvData) {
					if (recvData.isOperationSuccessful()) {
						removeLocalData(data);
					} else {
						AppUiUtils.showToastResource(R.string.http_deleted_mindmap_failed);
					}
				}
			}, sendData);
		} else {
			removeLocalData(data);
		}

	}
	/**
	 * Orders by modifyTime, newest first. Collections.sort is stable, so items with equal times
	 * keep the order filter gave them.
	 */
	protected void sorted() {
		Collections.sort(currentDisplayData, new Comparator<UseHistoryCell>() {
			@Override
			public int compare(UseHistoryCell o1, UseHistoryCell o2) {
				if (o1.modifyTime == o2.modifyTime) {
					return 0;
				} else if (o1.modifyTime > o2.modifyTime) {
					return -1;
				} else {
					return 1;
				}
			}
		});
	}

	@Override
	public void viewDidLoad() {
		// Loads style and history color data when the view first loads.
		StyleManager.get().loadStyle();
		HistoryColorManager.get().loadData();
	}
	@Override
	public void viewWill() {

	}

	@Override
	public void onSyncMindMapComplete() {

	}

	@Override
	public void changeFileName(String fileName, UseHistoryCell cell, MindFileStyleType type) {
			// Writes the new name and style type to storage only; the in-memory lists and the
			// screen are not updated here.
			StorageManager.get().saveMindFileName(cell.id, fileName);
			StorageManager.get().saveMindFileType(cell.id, type.getValue());
	}

	@Override
	public void createFile(String fileName, UseHistoryCell cell, MindFileStyleType type) {
		// A null cell creates the folder in the folder now shown (currentId). Otherwise it is
		// created under the given cell, along with that cell's serverId.
		if (cell == null) {
			StorageManager.get().createMindFile(fileName, currentId, type.getValue());
		} else {
			StorageManager.get().createMindFile(fileName, cell.id, type.getValue(), cell.serverId);
		}
	}
}
