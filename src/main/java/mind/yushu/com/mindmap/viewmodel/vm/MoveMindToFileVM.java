/*
 * Lets the user choose a destination folder for one mind map or folder, or for a batch of cells,
 * and then moves them there. The constructor fills in the target's serverId on the IO queue.
 * loadData reads every folder into filesDatas, and refreshUI filters those folders by currentId,
 * sorts and deduplicates them, and hands them to the delegate. currentId is both the folder being
 * browsed and the move destination, with -1 meaning the top level; openMind and onBack change it.
 * A batch queues its cells in list and runs one MultipleComplete per cell, and each cell finishes
 * through modeItemSizeDec, which starts the next cell or closes the screen.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.home.BatchSelection;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.defer.MoveMindToFileVMInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.MoveMindToFileVMDeleagte;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMoveMapPacketData;

import app.ui2.AppUiUtils;

import ui.dialog.TitleMessageDialog;

public class MoveMindToFileVM implements MoveMindToFileVMInterface {

    /**
     * Receives refreshHistoryUI and close calls, and those calls are made directly, so it must be
     * set before any refresh or move runs.
     */
    public MoveMindToFileVMDeleagte delegate;

    /**
     * Holds the folders under currentId from the last filter pass; it is cleared and rebuilt on
     * each refreshUI.
     */
    private List<UseHistoryCell> currentDisplayData = new ArrayList<>();
    /**
     * Holds every folder loaded from storage; loadData replaces the whole list on the UI thread.
     */
    private List<UseHistoryCell> filesDatas = new ArrayList<>();
    /**
     * Id of the folder being browsed, which is also where a move goes; -1 stands for the top
     * level.
     */
    private long currentId = -1;

    /**
     * The cell being moved; onComplete and move read it, and movePollFrist overwrites it with each
     * batch cell in turn.
     */
    private UseHistoryCell targetData;

    /**
     * Looks up the target's stored record on the IO queue, in the map or folder store according to
     * its type, and copies that record's serverId onto the passed cell; onComplete later reads it
     * to decide whether to ask the server.
     */
    public MoveMindToFileVM(final UseHistoryCell data) {
        targetData = data;
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                if (data.type == MindHistoryCellType.Map) {
                    MindDescribe entity = StorageManager.get().getPreviewMindById(data.id);
                    data.serverId = entity.serverId;
                } else {
                    MindFileDescribe entity = StorageManager.get().readMindFileDescribeById(data.id);
                    data.serverId = entity.serverId;
                }
            }
        });

    }

    /**
     * Parses a comma-separated id list and skips empty pieces and negative ids, so "3,,-1,7" gives
     * [3, 7]; a piece that is not a number makes Long.parseLong throw.
     */
    private List<Long> childFormat(String childIds) {
        if (childIds.length() == 0) {
            return new ArrayList<>();
        }
        String[] childNameArray = childIds.split(",");
        List<Long> nameList = new ArrayList<>();
        for (String childId : childNameArray) {
            if (!StringUtils.isEmpty(childId)) {
                long parsedId = Long.parseLong(childId);
                if (parsedId > -1) {
                    nameList.add(parsedId);
                }
            }
        }
        return nameList;
    }

    /**
     * Keeps only the folders whose parentId equals currentId, and drops the target folder itself
     * so a folder is never offered as its own destination; with no target set it returns at once.
     */
    private void filter() {
        if (targetData == null) return;
        currentDisplayData.clear();
        for (UseHistoryCell data : filesDatas) {
            if (targetData.type == MindHistoryCellType.File && targetData.id == data.id) {
                continue;
            }

            if (data.parentId != currentId) continue;
            currentDisplayData.add(data);
        }
    }

    /**
     * Does a linear search of filesDatas and returns the empty cell rather than null when no
     * folder matches, so callers test UseHistoryCell.isEmpty.
     */
    private UseHistoryCell getFileById(long id) {
        for (UseHistoryCell file : filesDatas) {
            if (file.id == id) {
                return file;
            }
        }
        return UseHistoryCell.emptyCell();
    }

    /**
     * Two cells count as the same only when both id and detailsId match; refreshUI uses this to
     * drop duplicates.
     */
    private boolean isExist(UseHistoryCell cell, List<UseHistoryCell> list) {
        for (UseHistoryCell existing : list) {
            if (existing.id == cell.id && existing.detailsId == cell.detailsId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the folder list on the IO queue and turns each folder into a File-type cell with its
     * parsed child ids, then swaps filesDatas and refreshes through UiHandlers so the lists change
     * on the UI thread.
     */
    private void loadData() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                List<MindFileDescribe> files = StorageManager.get().getMindFilelist();
                final List<UseHistoryCell> loaded = new ArrayList<>();
                for (MindFileDescribe entity : files) {
                    UseHistoryCell data = UseHistoryCell.create(entity.id, entity.name, MindType.AROUND_CENTER)
                            .setType(MindHistoryCellType.File)
                            .setCreateTime(entity.createTime)
                            .setModifyTime(entity.modifyTime)
                            .setParentId(entity.parentId)
                            .setChilds(childFormat(entity.childIds))
                            .setFileType(MindFileStyleType.from(entity.type))
                            .setServerId(entity.serverId);
                    // Replaces the "d%" token in the subtitle template with the child count, so a
                    // folder with three children shows 3.
                    data.setSubtitle(AppUiUtils.getString(R.string.Mind_File_Subtitle).replace("d%", "" + data.childIds.size()));
                    loaded.add(data);
                }

                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        filesDatas = loaded;
                        refreshUI();
                    }
                });
            }
        });
    }

    /**
     * Writes the move to local storage. A folder gets a new parent id. A map is added to the
     * destination folder's child list and removed from its old folder's list, and each side is
     * written only when it is a real folder with an id above -1.
     */
    private void move() {
        if (targetData == null) {
            delegate.close();
            return;
        }
        // For example, a map in folder 5 moved to the top level has fromId 5 and currentId -1, so
        // only folder 5's child list is rewritten.
        long fromId = targetData.parentId;
        if (fromId == currentId) {
            delegate.close();
            return;
        }
        if (targetData.type == MindHistoryCellType.File) {
            StorageManager.get().saveMindFileParent(targetData.id, currentId);
        } else {
            if (currentId > -1) {
                UseHistoryCell cell = getFileById(currentId).addChild(targetData.id);
                StorageManager.get().saveMindFileChilds(cell.id,
                        cell.childsFormatString());
            }
            if (fromId > -1) {
                UseHistoryCell cell = getFileById(fromId);
                cell.removeChild(targetData.id);
                StorageManager.get().saveMindFileChilds(cell.id,
                        cell.childsFormatString());
            }
        }
        delegate.close();
    }

    /**
     * Orders cells newest-modified first; equal times compare as 0, and because Collections.sort
     * is stable those cells keep their filtered order.
     */
    private void sorted() {
        Collections.sort(currentDisplayData, new Comparator<UseHistoryCell>() {
            @Override
            public int compare(UseHistoryCell o1, UseHistoryCell o2) {
                if (o1.modifyTime == o2.modifyTime) {
                    return 0;
                }
                return (o1.modifyTime > o2.modifyTime) ? -1 : 1;
            }
        });
    }

    /**
     * Queue of batch cells still to move; it is filled from BatchSelection and drained from the
     * front by movePollFrist.
     */
    LinkedList<UseHistoryCell> list = new LinkedList<>();
    /**
     * Parent id stamped on every batch cell before it moves; itemMove then reads it as that cell's
     * source folder.
     */
    long parentId = 0;

    /**
     * Starts a batch move: it shows a dialog with the remaining count, queues every selected cell
     * and moves the first. Later cells start from modeItemSizeDec only after the previous one
     * finishes, so the cells move one at a time.
     */
    public void idsOnComplete(ArrayList<Long> ids, int size, long parentId) {
        this.parentId = parentId;
        dialog = new TitleMessageDialog(MindMapApplication.getCurrentActivity());
        dialog.setTitle(R.string.Mind_Alert_Title);
        dialog.getNegativeButton().setText("");
        dialog.show();
        list.addAll(BatchSelection.getCells());
        dialog.setMessage(AppUiUtils.getString(R.string.remaining_moves) + list.size());
        movePollFrist();
    }

    /**
     * Returns true while the top level (currentId -1) is being browsed.
     */
    public boolean isFileTop() {
        return currentId == -1;
    }

    /**
     * Runs once for each finished batch cell, whether that cell was moved, skipped or refused by
     * the server. While cells remain it refreshes the count and starts the next one; when the
     * queue is empty it dismisses the dialog and closes.
     */
    public void modeItemSizeDec() {
        synchronized (this) {
            if (!list.isEmpty()) {
                if (dialog != null && dialog.isShowing()) {
                    // Posting through the message view queues the text update on that view's
                    // thread.
                    dialog.getMessageView().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setMessage(AppUiUtils.getString(R.string.remaining_moves) + list.size());
                        }
                    });
                }
                movePollFrist();
            } else {
                dialog.dismiss();
                delegate.close();
            }
        }
    }

    /**
     * Takes the next queued cell, makes it the target, gives it the batch parentId and starts its
     * move toward currentId; on an empty queue it does nothing.
     */
    public void movePollFrist() {
        if (!list.isEmpty()) {
            UseHistoryCell cell = list.pollFirst();
            targetData = cell;
            cell.type = cell.type;
            cell.parentId = parentId;

            // The helper looks up the destination folder once, at construction.
            MultipleComplete complete = new MultipleComplete(cell, currentId);
            complete.workMove();
            dialog.getMessageView().post(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage(AppUiUtils.getString(R.string.remaining_moves) + list.size());
                }
            });
        }
    }

    /**
     * Progress dialog for a batch; idsOnComplete creates it, and it is dismissed when the queue
     * empties.
     */
    TitleMessageDialog dialog;

    /**
     * Moves one cell of a batch and then continues with the next queued cell.
     */
    public class MultipleComplete {

        /**
         * The assignment sets the inner targetData field. A currentId that matches no loaded
         * folder resolves to the empty cell.
         */
        public MultipleComplete(UseHistoryCell data, long currentId) {
            targetData = data;

            file = getFileById(currentId);
        }

        /**
         * Performs the same lookup as the outer getFileById, against the outer filesDatas.
         */
        private UseHistoryCell getFileById(long id) {
            for (UseHistoryCell file : filesDatas) {
                if (file.id == id) {
                    return file;
                }
            }
            return UseHistoryCell.emptyCell();
        }

        /**
         * Follows the same storage steps as move, but every path ends in modeItemSizeDec instead
         * of close, so the batch goes on. currentId is the outer field, read when this method
         * runs.
         */
        private void itemMove() {
            if (targetData == null) {
                modeItemSizeDec();
                return;
            }
            long fromId = targetData.parentId;
            if (fromId == currentId) {
                modeItemSizeDec();
                return;
            }
            if (targetData.type == MindHistoryCellType.File) {
                StorageManager.get().saveMindFileParent(targetData.id, currentId);
                modeItemSizeDec();
            } else {
                if (currentId > -1) {
                    UseHistoryCell cell = getFileById(currentId).addChild(targetData.id);
                    StorageManager.get().saveMindFileChilds(cell.id,
                            cell.childsFormatString());
                }
                if (fromId > -1) {
                    UseHistoryCell cell = getFileById(fromId);
                    cell.removeChild(targetData.id);
                    StorageManager.get().saveMindFileChilds(cell.id,
                            cell.childsFormatString());
                }

                modeItemSizeDec();
            }
        }

        /**
         * Shadows the outer targetData, so reads and writes inside this class use the cell given
         * to the constructor.
         */
        UseHistoryCell targetData;
        /**
         * The destination folder resolved at construction, or the empty cell.
         */
        private final UseHistoryCell file;

        /**
         * When the cell has a server id, the server is asked first, with the folder's server id or
         * with an empty folder id if there is no destination folder (id not above -1). A synced
         * cell going to a folder that has no server id, and any unsynced cell, moves locally at
         * once. A refused request shows the server's tip and skips the cell without changing
         * anything locally.
         */
        public void workMove() {
            if (!StringUtils.isEmpty(targetData.serverId)) {
                if (file.id > -1) {
                    if (!StringUtils.isEmpty(file.serverId)) {
                        HttpOutboundMoveMapPacketData data = new HttpOutboundMoveMapPacketData(targetData.serverId, file.serverId);
                        MindFacade.get().sendMoveMapRequest(new HttpCallback() {
                            @Override
                            public void execute(HttpInboundPacketData data) {
                                if (data.isOperationSuccessful()) {
                                    itemMove();
                                } else {
                                    AppUiUtils.showToast(data.getTipMsg());
                                    modeItemSizeDec();
                                }
                            }
                        }, data);
                    } else {
                        itemMove();

                    }
                } else {
                    HttpOutboundMoveMapPacketData data = new HttpOutboundMoveMapPacketData(targetData.serverId, "");
                    MindFacade.get().sendMoveMapRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData data) {
                            if (data.isOperationSuccessful()) {
                                itemMove();
                            } else {
                                AppUiUtils.showToast(data.getTipMsg());
                                modeItemSizeDec();
                            }
                        }
                    }, data);
                }
            } else {
                itemMove();
            }

        }
    }

    /**
     * Goes up one level to the current folder's parent; if the current id no longer matches a
     * loaded folder it falls back to the top level, and at the top it does nothing.
     */
    @Override
    public void onBack() {
        if (currentId == -1) return;
        UseHistoryCell file = getFileById(currentId);
        if (UseHistoryCell.isEmpty(file)) {
            currentId = -1;
        } else {
            currentId = file.parentId;
        }
        refreshUI();
    }

    /**
     * Items synced to the server are moved there first and locally only on success;
     * items without a server id are moved locally right away.
     */
    @Override
    public void onComplete() {
        // With no target, or a destination equal to the current parent, it closes without sending
        // any request.
        if (targetData == null) {
            delegate.close();
            return;
        }
        long fromId = targetData.parentId;
        if (fromId == currentId) {
            delegate.close();
            return;
        }

        UseHistoryCell file = getFileById(currentId);

        // These branches mirror MultipleComplete.workMove, except that a refusal here shows a
        // fixed failure toast and closes the screen instead of moving on.
        if (!StringUtils.isEmpty(targetData.serverId)) {
            if (file.id > -1) {
                if (!StringUtils.isEmpty(file.serverId)) {
                    HttpOutboundMoveMapPacketData data = new HttpOutboundMoveMapPacketData(targetData.serverId, file.serverId);
                    MindFacade.get().sendMoveMapRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData data) {
                            if (data.isOperationSuccessful()) {
                                move();
                            } else {
                                AppUiUtils.showToastResource(R.string.http_move_mindmap_failed);
                                delegate.close();
                            }
                        }
                    }, data);
                } else {
                    move();

                }
            } else {
                HttpOutboundMoveMapPacketData data = new HttpOutboundMoveMapPacketData(targetData.serverId, "");
                MindFacade.get().sendMoveMapRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        if (data.isOperationSuccessful()) {
                            move();
                        } else {
                            AppUiUtils.showToastResource(R.string.http_move_mindmap_failed);
                            delegate.close();
                        }
                    }
                }, data);
            }
        } else {
            move();
        }
    }


    /**
     * Enters the given folder, which changes both the listing and the move destination.
     */
    @Override
    public void openMind(UseHistoryCell data) {
        this.currentId = data.id;
        refreshUI();
    }

    /**
     * Rebuilds the view in order: filter, sort when the list is not empty, then drop id/detailsId
     * duplicates while keeping the first (newest) copy. The folder's name is shown as the title
     * only when the screen is inside an existing folder.
     */
    @Override
    public void refreshUI() {
        filter();
        if (currentDisplayData.size() != 0) {
            sorted();
        }
        List<UseHistoryCell> arrays = new ArrayList<>();
        if (currentDisplayData.size() > 0) {
            for (int i = 0; i < currentDisplayData.size(); i++) {
                UseHistoryCell entity = currentDisplayData.get(i);
                if (!isExist(entity, arrays)) {
                    arrays.add(entity);
                }
            }
        }
        if (currentId == -1) {
            delegate.refreshHistoryUI(arrays);
        } else {
            UseHistoryCell file = getFileById(currentId);
            if (UseHistoryCell.isEmpty(file)) {
                delegate.refreshHistoryUI(arrays);
            } else {
                delegate.refreshHistoryUI(arrays, file.name);
            }
        }
    }

    /**
     * Both entry points reload folders from storage, and refreshUI runs once they arrive.
     */
    public void viewDidLoad() {
        loadData();
    }

    @Override
    public void viewWill() {
        loadData();
    }
}
