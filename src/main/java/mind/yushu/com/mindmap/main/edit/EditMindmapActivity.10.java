package mind.yushu.com.mindmap.main.edit;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hitomi.tilibrary.transfer.Transferee;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.tools.ImageTransferHelper;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;

/**
 * Screen for editing a mind map. It handles hardware-keyboard shortcuts, long-press dragging of
 * nodes on the drawing board and video preview, and implements the callbacks of the panels and
 * element views it hosts.
 */
public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge, EditMindmapViewVMDelegate, BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback,
        OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate, ExportPictureViewDelegate, StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate, MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate,InputMindKeyPanelDelegate {
 
    protected EditMindmapVM viewModel;

    protected ExportPictureView exportPictureView;

    protected EditMindmapMenuController actionHelper;
    protected NodeDragHelper drawingBoardTouchHandler;

    /**
     * Every keyboard shortcut except Escape and Back checks this and does nothing in Outline mode.
     */
    protected MindDisplayType displayType = MindDisplayType.MindMap;
    protected MindScrollView scrollView;//整个脑图的 scroll view

    protected FrameLayout contentLayer;

    protected int lastSelectedId;

    // 当前按下的按键
    List<Integer> selectedIds;

    /**
     * Modifier state comes from selectedIds, not from KeyEvent meta flags. A key counts as held
     * only once its own onKeyDown has reached the end of this method, so Ctrl must be pressed
     * before the letter key for a shortcut to match.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseElementView mindView = getElementView(this.viewModel.selectedNodeId);
        LineMindTypeNode mindTypeNode = this.viewModel.getSelectedNode();

        // The view model returns an empty node rather than null when nothing is selected, so
        // isEmpty() is the selection test.
        if (mindView != null && !mindTypeNode.isEmpty()) {
            // Without Ctrl held, a printable key or Enter acts on the selected node directly.
            if (!selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) && !selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                // Typing a text character on a selected node opens its editor. Encircle lines and
                // node connection lines open their own label editors instead of the node text
                // editor.
                if (KeyboardUtils.isTextInputKey(keyCode)) {

                    MindElementData mindElementData = mindTypeNode.value;
                    if (mindElementData.type == MindElementType.BAOWEI_VIEW) {
                        this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.EncircleLine);
                        hiddenMindMenu();
                        return super.onKeyDown(keyCode, event);

                    } else if (mindElementData.type == MindElementType.NODE_CONNECT_LINE) {
                        this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.NodeConnectLine);
                        hiddenMindMenu();
                        return super.onKeyDown(keyCode, event);

                    } else {
                        // Only nodes that carry text or generalization content, and are not
                        // already being edited, start editing. The key is then passed to super.
                        if (mindElementData.textContent != null || mindElementData.generalizationContent != null) {
                            if (!mindElementData.isEdit) {
                                this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.NodeInput);
                                hiddenMindMenu();
                                return super.onKeyDown(keyCode, event);
                            }
                        }
                    }


                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Plain Enter on a node that is not being edited adds a younger sibling, the
                    // same as Ctrl+D.
                    MindElementData mindElementData = mindTypeNode.value;
                    if (mindElementData.textContent != null || mindElementData.generalizationContent != null) {
                        if (!mindElementData.isEdit) {
                            viewModel.addYoungerBrotherMindElement(false);
                            return super.onKeyDown(keyCode, event);
                        }
                    }

                }
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // This branch is reached only while a Ctrl key is held, so Ctrl+Enter adds a child
                // node and opens it for editing.
                MindElementData mindElementData = mindTypeNode.value;
                if (mindElementData.textContent != null || mindElementData.generalizationContent != null) {
                    if (!mindElementData.isEdit) {
                        if (!selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) && !selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {

                            viewModel.addYoungerBrotherMindElement(false);
                        } else {

                            viewModel.addChildMindElementToEdit(false);
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                }

            }
        }

        // Back skips the shortcut table so it keeps the default activity behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // Cases that do not return fall through to record the key as held and call super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_Q://清除选择状态
                if (displayType != MindDisplayType.Outline) {

                    if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                        viewModel.clearSelected();
                        clearViewSelected();
                        hiddenMindMenu();
                    }
                }
                break;
            case KeyEvent.KEYCODE_W://添加子节点
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    viewModel.addChildMindElement();
                }
                break;
            case KeyEvent.KEYCODE_S: {//添加兄弟节点
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    viewModel.addBrotherMindElement(false);
                }
                break;
            }
            // Ctrl+D adds a younger sibling.
            case KeyEvent.KEYCODE_D:
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    viewModel.addYoungerBrotherMindElement(false);
                }
                break;
            // Zoom steps by 0.1 of scale per key press. While the selected node's text is being
            // edited, the numpad key zooms only with Ctrl held, so bare numpad input goes to the
            // editor.
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT://缩小
                if (displayType != MindDisplayType.Outline) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    if (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit) {
                        if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                            this.scrollView.setScale(this.scrollView.getScale() - 0.1f);
                        }
                    } else {
                        scrollView.setScale(scrollView.getScale() - 0.1f);
                    }

                }
                break;
            // Main-row minus zooms only with Shift held and only when the selected node is not in
            // edit mode.
            case KeyEvent.KEYCODE_MINUS://缩小
                if (displayType != MindDisplayType.Outline) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    if ((!(elementView instanceof BaseInputView) || (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit == false)) && (selectedIds.contains(KeyEvent.KEYCODE_SHIFT_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_SHIFT_RIGHT))) {
                        this.scrollView.setScale(this.scrollView.getScale() - 0.1f);
                    }
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_ADD://放大
                if (displayType != MindDisplayType.Outline) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    if (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit) {
                        if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                            this.scrollView.setScale(this.scrollView.getScale() + 0.1f);
                        }
                    } else {
                        scrollView.setScale(scrollView.getScale() + 0.1f);
                    }
                }
                break;

            // Mirror of the minus case. It zooms in by 0.1 with Shift held, outside edit mode.
            case KeyEvent.KEYCODE_EQUALS://放大
                if (displayType != MindDisplayType.Outline) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    if ((!(elementView instanceof BaseInputView) || (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit == false)) && (selectedIds.contains(KeyEvent.KEYCODE_SHIFT_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_SHIFT_RIGHT))) {
                        this.scrollView.setScale(this.scrollView.getScale() + 0.1f);
                    }
                }
                break;
            case KeyEvent.KEYCODE_E://编辑选中节点
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    if (mindTypeNode.value.isStatisticsContent()) {
                        editStatisticsNode(mindTypeNode);
                    } else {
                        MindElementData mindElementData = mindTypeNode.value;
                        if (mindElementData.type == MindElementType.BAOWEI_VIEW) {
                            this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.EncircleLine);
                        } else if (mindElementData.type == MindElementType.NODE_CONNECT_LINE) {
                            this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.NodeConnectLine);
                        } else {
                            this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.NodeInput);
                        }
                        hiddenMindMenu();
                    }

                }
                break;

            // Ctrl+Shift must be tested before Ctrl alone, because the Ctrl-only test would also
            // match Ctrl+Shift+Z and undo instead of redo.
            case KeyEvent.KEYCODE_Z://Ctrl+Z 撤销, Ctrl+Shift+Z 重做
                if (displayType != MindDisplayType.Outline) {
                    if ((selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) && (selectedIds.contains(KeyEvent.KEYCODE_SHIFT_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_SHIFT_RIGHT))) {
                        this.viewModel.forward();
                        clearViewSelected();
                        hiddenMindMenu();
                    } else if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                        this.viewModel.backwardRetreat();
                        clearViewSelected();
                        hiddenMindMenu();
                    }
                }
                break;
            case KeyEvent.KEYCODE_A://选中根节点
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    // If the view model reports an empty root, nothing is selected.
                    MindElementData rootSelectedNode = this.viewModel.getRootSelectedNode();
                    if (!rootSelectedNode.isEmpty()) {
                        onSelected(rootSelectedNode, CGPoint.init());
                    }
                }
                break;
            // Escape works in every display mode. The first press closes an open menu. A later
            // press clears the node selection together with the reset and node-up views.
            case KeyEvent.KEYCODE_ESCAPE://清除 脑图 选择状态
                BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);

                if (actionHelper.isMenuShowing()) {
                    hiddenMindMenu();
                    // Returning true consumes Escape. These early returns also skip recording the
                    // key in selectedIds.
                    return true;
                } else if (elementView != null && !mindTypeNode.isEmpty()) {
                    MindElementData mindElementData = mindTypeNode.value;
                    clearNodeSelectedStatus(mindElementData.id);
                    hiddenMindMenu();
                    hideResetMindView();
                    hideNodeUpView();
                    this.viewModel.clearSelected();
                    return true;
                }
                break;
            // Arrow keys move the selection to the neighbouring node in that direction. When there
            // is no neighbour, the neighbour is hidden, or the selected view is not an input view,
            // the canvas scrolls 10 dp instead. While a node is being edited, the arrows change
            // selection only with Ctrl held; otherwise they do nothing here.
            case KeyEvent.KEYCODE_DPAD_UP:// 上
                if (displayType != MindDisplayType.Outline) {
                    if (mindView != null) {
                        if (mindView instanceof BaseInputView) {
                            if (((BaseInputView) mindView).data.isEdit) {
                                if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                                    MindElementData selectedNodeUpData = viewModel.getSelectedNodeUpData();
                                    if (!selectedNodeUpData.isEmpty() && !selectedNodeUpData.isHidden) {
                                        this.onSelected(selectedNodeUpData, CGPoint.init());
                                        // After the selection moves, this checks whether the new
                                        // node's view lies off screen.
                                        checkNodeViewOffScreen(selectedNodeUpData);
                                        this.hiddenMindMenu();
                                    } else {
                                        this.scrollView.scrollByDelta(0, -AppUiUtils.dpToPx(10.0f));
                                    }
                                }
                            } else {
                                MindElementData selectedNodeUpData = viewModel.getSelectedNodeUpData();
                                if (!selectedNodeUpData.isEmpty() && !selectedNodeUpData.isHidden) {
                                    this.onSelected(selectedNodeUpData, CGPoint.init());
                                    checkNodeViewOffScreen(selectedNodeUpData);
                                    this.hiddenMindMenu();
                                } else {
                                    this.scrollView.scrollByDelta(0, -AppUiUtils.dpToPx(10.0f));
                                }
                            }
                        } else {
                            this.scrollView.scrollByDelta(0, -AppUiUtils.dpToPx(10.0f));
                        }
                    } else {
                        this.scrollView.scrollByDelta(0, -AppUiUtils.dpToPx(10.0f));
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:// 下
                if (displayType != MindDisplayType.Outline) {
                    if (mindView != null) {
                        if (mindView instanceof BaseInputView) {
                            if (((BaseInputView) mindView).data.isEdit) {
                                if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                                    MindElementData selectedNodeDownData = viewModel.getSelectedNodeDownData();
                                    if (!selectedNodeDownData.isEmpty() && !selectedNodeDownData.isHidden) {
                                        this.onSelected(selectedNodeDownData, CGPoint.init());
                                        checkNodeViewOffScreen(selectedNodeDownData);
                                        this.hiddenMindMenu();
                                    } else {
                                        this.scrollView.scrollByDelta(0, AppUiUtils.dpToPx(10.0f));
                                    }
                                }
                            } else {
                                MindElementData selectedNodeDownData = viewModel.getSelectedNodeDownData();
                                if (!selectedNodeDownData.isEmpty() && !selectedNodeDownData.isHidden) {
                                    this.onSelected(selectedNodeDownData, CGPoint.init());
                                    checkNodeViewOffScreen(selectedNodeDownData);
                                    this.hiddenMindMenu();
                                } else {
                                    this.scrollView.scrollByDelta(0, AppUiUtils.dpToPx(10.0f));
                                }
                            }
                        } else {
                            this.scrollView.scrollByDelta(0, AppUiUtils.dpToPx(10.0f));
                        }
                    } else {
                        this.scrollView.scrollByDelta(0, AppUiUtils.dpToPx(10.0f));
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:// 左
                if (displayType != MindDisplayType.Outline) {
                    if (mindView != null) {
                        if (mindView instanceof BaseInputView) {
                            if (((BaseInputView) mindView).data.isEdit) {
                                if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                                    MindElementData selectedNodePerData = viewModel.getSelectedNodePerData();
                                    if (!selectedNodePerData.isEmpty() && !selectedNodePerData.isHidden) {
                                        this.onSelected(selectedNodePerData, CGPoint.init());
                                        checkNodeViewOffScreen(selectedNodePerData);
                                        this.hiddenMindMenu();
                                    } else {
                                        this.scrollView.scrollByDelta(-AppUiUtils.dpToPx(10.0f), 0);
                                    }
                                }
                            } else {
                                MindElementData selectedNodePerData = viewModel.getSelectedNodePerData();
                                if (!selectedNodePerData.isEmpty() && !selectedNodePerData.isHidden) {
                                    this.onSelected(selectedNodePerData, CGPoint.init());
                                    checkNodeViewOffScreen(selectedNodePerData);
                                    this.hiddenMindMenu();
                                } else {
                                    this.scrollView.scrollByDelta(-AppUiUtils.dpToPx(10.0f), 0);
                                }
                            }
                        } else {
                            this.scrollView.scrollByDelta(-AppUiUtils.dpToPx(10.0f), 0);
                        }
                    } else {
                        this.scrollView.scrollByDelta(-AppUiUtils.dpToPx(10.0f), 0);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
                if (displayType != MindDisplayType.Outline) {
                    if (mindView != null) {
                        if (mindView instanceof BaseInputView) {
                            if (((BaseInputView) mindView).data.isEdit) {
                                if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                                    MindElementData selectedNodeSonData = viewModel.getSelectedNodeSonData();
                                    if (!selectedNodeSonData.isEmpty() && !selectedNodeSonData.isHidden) {
                                        this.onSelected(selectedNodeSonData, CGPoint.init());
                                        checkNodeViewOffScreen(selectedNodeSonData);
                                        this.hiddenMindMenu();
                                    } else {
                                        this.scrollView.scrollByDelta(AppUiUtils.dpToPx(10.0f), 0);
                                    }
                                }
                            } else {
                                MindElementData selectedNodeSonData = viewModel.getSelectedNodeSonData();
                                if (!selectedNodeSonData.isEmpty() && !selectedNodeSonData.isHidden) {
                                    this.onSelected(selectedNodeSonData, CGPoint.init());
                                    checkNodeViewOffScreen(selectedNodeSonData);
                                    this.hiddenMindMenu();
                                } else {
                                    this.scrollView.scrollByDelta(AppUiUtils.dpToPx(10.0f), 0);
                                }
                            }
                        } else {
                            this.scrollView.scrollByDelta(AppUiUtils.dpToPx(10.0f), 0);
                        }
                    } else {
                        this.scrollView.scrollByDelta(AppUiUtils.dpToPx(10.0f), 0);
                    }
                }
                break;
        }
        // Records the key as held so later shortcuts can test modifiers. onKeyUp removes it again.
        if (!selectedIds.contains(keyCode)) {
            selectedIds.add(keyCode);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Node deletion runs on key release. Every release also drops that key from the held-key list.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FORWARD_DEL: {//删除选中的节点


                // Deletion is blocked whenever an EditText owns focus, so Delete and Backspace
                // stay with text input.
                View currentFocus = getWindow().getDecorView();
                View view = currentFocus != null ? currentFocus.findFocus() : null;
                boolean hasInput = currentFocus != null && view != null && view instanceof EditText && view.isFocused();
                // A keyboard height of 50 dp or less is treated as the soft keyboard being closed.
                // A larger height blocks node deletion.
                if (!hasInput && !this.isInputVisible() && KeyboardUtils.getKeyboardHeight(this) <= AppUiUtils.dpToPx(50.0f)) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    // The selected node is removed only outside Outline mode and only when it is
                    // not in text edit mode.
                    if (displayType != MindDisplayType.Outline && (!(elementView instanceof BaseInputView) || (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit == false))) {
                        viewModel.removeNode();
                    }
                }
                break;
            }
        }
        // Builds a fresh list without every occurrence of the released key rather than removing
        // from the list in place.
        List<Integer> newList = new ArrayList<>();
        for (int id : selectedIds) {
            if (id != keyCode) {
                newList.add(id);
            }
        }
        selectedIds = newList;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A long press starts a drag only on a node that can be moved, and only when a drag handler
     * exists.
     */
    @Override
    public void onLongClickInDrawingBoard(float x, float y) {
        if (drawingBoardTouchHandler != null) {
            // Touch coordinates are in view space and must be mapped into map content space before
            // hit testing.
            CGPoint point = toContentPoint(CGPoint.init(x, y));
            MindElementData data = viewModel.hitPoint(point);
            // A press that hits no element does nothing.
            if (data.isEmpty()) {
                return;
            }
            // Statistics content, the three subject levels and content generalizations are
            // draggable. Every other element type ignores the long press.
            boolean isMove = data.isStatisticsContent();

            switch (data.type) {
                case MAIN_SUBJECT:
                case SUBJECT:
                case SON_SUBJECT:
                    isMove = true;
                    break;
                case CONTENT_GENERALIZATION:
                    isMove = true;
                    break;
            }
            if (isMove) {
                //正在拖动
                BaseElementView elementView = getElementView(data.id);
                if (elementView != null) {
                    drawingBoardTouchHandler.startDrag(elementView, point.x, point.y);
                }
            }
        }
    }

    @Override
    public void onMoveInDrawingBoard(MotionEvent event) {
        if (drawingBoardTouchHandler != null) {
            drawingBoardTouchHandler.onTouchEvent(event);
        }
    }


    /**
     * Opens the video of a node in the full-screen viewer. The node is selected first, even when
     * it has no input view.
     */
    @Override
    public void onOpenVideo(int objectId, ImageView imageView) {
        //视频被移除后，再次点击视频，提示视频被移除
        LineMindTypeNode nodeById = this.viewModel.getNodeById(objectId);
        // The node may have been removed since the view was shown. An empty lookup or missing
        // image content ends here.
        if (nodeById.isEmpty()) {
            return;
        }

        if (nodeById.value.imageContent == null) {
            return;
        }

        File file = new File(nodeById.value.imageContent.videoUrl);
        if (viewModel.selectedNodeId != objectId) {
            viewModel.selectedNodeId = objectId;
        }

        BaseElementView elementView = getElementView(objectId);
        if (!(elementView instanceof BaseInputView)) {
            return;
        }

        BaseInputView inputview = (BaseInputView) elementView;


        // A local copy is preferred. When the video file exists on disk, its file URI is used for
        // both the thumbnail and the source.
        if (file.exists()) {

            String url = Uri.fromFile(file).toString();
            String thumbnailUrl = url;

            new ImageTransferHelper(thumbnailUrl, ((BaseInputView) elementView).imageView, this, true).
                    setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            // The viewer can change orientation, so closing it restores the
                            // editor's orientation.
                            updateOrientation();
                        }
                    }).show();

        } else if (CacheFileManager.get().isServerUrl(nodeById.value.imageContent.videoUrl)) {

            // A server URL is mapped to its local cache path before it is previewed.
            String url = ResourceUrls.resolveLocalPath(nodeById.value.imageContent.videoUrl);
            String thumbnailUrl = url;
            new ImageTransferHelper(thumbnailUrl, inputview.imageView, this, true).
                    setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            updateOrientation();
                        }
                    }).show();
        } else {
            // With neither a local file nor a server URL, the user is told the video file was not
            // found.
            showTips(getString(R.string.video_file_nofound));
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        this.viewModel.viewWillDisappear();
    }
}
