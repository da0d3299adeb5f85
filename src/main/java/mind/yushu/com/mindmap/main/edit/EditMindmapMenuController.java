/*
 * Builds the floating option menus of the mind-map editor and turns a tapped option into calls on
 * the EditMindmapVM view model or on EditMindmapActivity. Each show method closes any open menu
 * and collects MenuItem entries by resource id, according to element type, map type, sheet-page
 * mode and copy state. It then creates a MenuView with this controller as listener, adds it to the
 * activity's root view and anchors it to a rect or a view. Alongside the menu it records shared
 * state (targetType, anchorRect, pastePoint, and for icon cells nodeId and iconContent) that
 * onOptionMenuClick and the action helpers read later. onOptionMenuClick dismisses the menu first,
 * then maps the item's title or icon id to exactly one action; most actions work on
 * viewModel.selectedNodeId rather than on anything carried by the item.
 */
package mind.yushu.com.mindmap.main.edit;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.hitomi.tilibrary.transfer.Transferee;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import ui.dialog.TitleMessageDialog;
import menu.MenuItem;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.MindCopyManager;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.ElementCellType;
import mind.yushu.com.mindmap.main.edit.tools.ImageTransferHelper;
import mind.yushu.com.mindmap.main.edit.tools.MenuView;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

public class EditMindmapMenuController implements MenuView.OnOptionMenuClickListener {
    private EditMindmapVM viewModel;
    private EditMindmapActivity activity;
    private MenuView menuView;
    /**
     * What the last shown menu was opened for; deleteSelected reads it to decide whether Delete
     * removes an icon, a link, a connect map or the selected node, and it starts as NODE before
     * any menu is shown.
     */
    private MenuTarget targetType = MenuTarget.NODE;
    /**
     * Canvas point used by paste and by adding a floating node; the show methods store the tapped
     * point here, and the paste paths put it back to CGPoint.init() once they have used it.
     */
    private CGPoint pastePoint = CGPoint.init(0, 0);
    /**
     * Rect the last rect-anchored menu was shown at; showAlignmentMenu reuses it so the alignment
     * icons open in the same place as the boundary menu that offered them.
     */
    private Rect anchorRect = new Rect();
    /**
     * Id of the node whose icon cell opened the menu, or -1 when the menu was not opened from an
     * icon cell; editLink, removeLink, removeConnectMap and removeIcon return without acting while
     * it is -1.
     */
    int nodeId = -1;
    /**
     * Icon content of the tapped icon cell, paired with nodeId; it is null whenever nodeId is -1,
     * because every show method sets or clears the two together.
     */
    IconElementContent iconContent;

    /**
     * Keeps the view model and the activity for later calls; no MenuView exists until one of the
     * show methods runs.
     */
    public EditMindmapMenuController(EditMindmapVM viewModel, EditMindmapActivity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }

    /**
     * Shows the Edit LaTeX and Delete LaTeX options, which onOptionMenuClick sends to editLatex
     * and removeLatex.
     */
    public void showLatexMenu(Rect rect, CGPoint clickPoint) {
        // A zero-width or zero-height anchor returns at once, before dismissMenu, so any menu
        // already open stays on screen.
        if (rect.width() == 0 || rect.height() == 0) {
            return;
        }

        // The old MenuView must be detached before menuView is replaced; otherwise it would stay
        // in the root view with this controller still as its listener.
        dismissMenu();
        this.anchorRect = rect;
        List<MenuItem> menuItems = new ArrayList<>();

        targetType = MenuTarget.NODE;
        menuItems.add(new MenuItem(R.string.Mind_Global_Edit_LaTeX));
        menuItems.add(new MenuItem(R.string.LaTeX_Delete));
        // Stored so a later paste or floating-node action has a point even if this menu does not
        // use it.
        this.pastePoint = clickPoint;

        if (menuItems.isEmpty()) {
            return;
        }

        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        // The menu is laid out as a single row: the width comes from the MenuView's own measure of
        // its items, the height from MenuView.buttonSize.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        menuView.showAt(rect);

        // Clears the icon-cell context so actions that fall back on nodeId and iconContent, such
        // as openSelectedLink and removeLink, cannot act on a node from an earlier icon-cell menu.
        nodeId = -1;
        iconContent = null;
    }

    /**
     * Shows Edit Task and Delete Task for the selected node; the first goes to editTask, the
     * second straight to viewModel.deleteTask.
     */
    public void showTaskMenu( Rect rect, CGPoint clickPoint) {
        if (rect.width() == 0 || rect.height() == 0) {
            return;
        }
        dismissMenu();
        this.anchorRect = rect;
        List<MenuItem> menuItems = new ArrayList<>();

        targetType = MenuTarget.NODE;
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit));
        menuItems.add(new MenuItem(R.string.Mind_Style_Edit_Task_Delete_Label));
        this.pastePoint = clickPoint;

        if (menuItems.isEmpty()) {
            return;
        }

        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        menuView.showAt(rect);

        nodeId = -1;
        iconContent = null;
    }

    /**
     * Shows Edit Task followed by four priority options, which onOptionMenuClick turns into
     * setTaskPriority(1) through setTaskPriority(4).
     */
    public void showTaskPriorityMenu( Rect rect, CGPoint clickPoint) {
        if (rect.width() == 0 || rect.height() == 0) {
            return;
        }
        dismissMenu();
        this.anchorRect = rect;
        List<MenuItem> menuItems = new ArrayList<>();

        targetType = MenuTarget.NODE;
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Priority_1));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Priority_2));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Priority_3));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Priority_4));
        this.pastePoint = clickPoint;

        if (menuItems.isEmpty()) {
            return;
        }

        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        menuView.showAt(rect);

        nodeId = -1;
        iconContent = null;
    }

    /**
     * Shows Edit Task followed by eleven progress options, in display order 0, 30, 60, 100, 10,
     * 20, 40, 50, 70, 80, 90 percent. The percentages come from the mapping in onOptionMenuClick,
     * not from the resource names: Progress_11, the fourth item here, calls setTaskProgress(100).
     */
    public void showTaskProgressMenu( Rect rect, CGPoint clickPoint) {
        if (rect.width() == 0 || rect.height() == 0) {
            return;
        }
        dismissMenu();
        this.anchorRect = rect;
        List<MenuItem> menuItems = new ArrayList<>();

        targetType = MenuTarget.NODE;
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_1));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_4));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_7));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_11));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_2));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_3));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_5));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_6));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_8));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_9));
        menuItems.add(new MenuItem(R.string.Mind_Style_Task_Edit_Progress_10));

        this.pastePoint = clickPoint;

        if (menuItems.isEmpty()) {
            return;
        }

        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        menuView.showAt(rect);

        nodeId = -1;
        iconContent = null;
    }

    /**
     * Menu for a selection or for a tap on empty canvas; each flag adds one option, and Delete is
     * always the first entry.
     */
    public void showBoundaryMenu( Rect rect,
                                  boolean canAlignment,
                                  boolean canCreateFreeNode,
                                  boolean canSameWidth,
                                  boolean canAddImage,
                                  boolean canStickNode,
                                  boolean canSaveImage,
                                  CGPoint pastePoint) {

        // A zero-size rect is accepted only when a floating node may be created, so a tap with no
        // selected area still gets a menu; any other zero-size rect returns without closing the
        // current menu.
        if ((rect.width() == 0 || rect.height() == 0) && !canCreateFreeNode) {
            return;
        }

        dismissMenu();
        this.anchorRect = rect;

        List<MenuItem> menuItems = new ArrayList<>();
        targetType = MenuTarget.NODE;
        menuItems.add(new MenuItem(R.string.Global_Delete));

        // Add Floating and the pair Add Boundary plus Edit Style exclude each other: a free-node
        // tap gets the first, a selection gets the second.
        if (canCreateFreeNode) {
            menuItems.add(new MenuItem(R.string.Mind_Style_Add_Floating));
            // pastePoint is stored only when an option that reads it is offered (floating node,
            // add image, paste node); otherwise the previous value is kept.
            this.pastePoint = pastePoint;
        } else {
            menuItems.add(new MenuItem(R.string.Mind_Style_Add_Boundary));
            menuItems.add(new MenuItem(R.string.Global_Edit_Style));
        }

        if (canAddImage) {
            menuItems.add(new MenuItem(R.string.Global_Add_Image));
            this.pastePoint = pastePoint;
        }

        if (canStickNode) {
            menuItems.add(new MenuItem(R.string.Mind_Node_Stick));
            this.pastePoint = pastePoint;
        }

        // Alignment does not act directly: choosing it opens a second menu through
        // showAlignmentMenu, which depends on the anchorRect stored above.
        if (canAlignment) {
            menuItems.add(new MenuItem(R.string.Mind_Menu_Alignment_Label));
        }

        if (canSameWidth) {
            menuItems.add(new MenuItem(R.string.Mind_Menu_Same_Width_Label));
        }

        if (canSaveImage) {
            menuItems.add(new MenuItem(R.string.Global_Save_Image));
        }

        if (menuItems.isEmpty()) {
            return;
        }
        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        // Anchors the menu to the rect passed in, not to a view, since a multi-node selection or
        // empty canvas has no single element view.
        menuView.showAt(rect);

        // Clears the icon-cell context so boundary actions never reach the icon, link or
        // connect-map removers.
        nodeId = -1;
        iconContent = null;
    }

    /**
     * 表格页模式下显示图标单元格菜单
     */
    private void showIconMenu(MindElementIconCell mindElementIconCell,
                              LineMindTypeNode node,
                              IconElementContent iconContent) {
        // Sheet-page mode offers only viewing actions, with no edit or delete entries. For MORE,
        // one entry is added for each kind of content the node holds; for example, a node with a
        // link and an attachment gets Open Link then View Attachment.
        List<MenuItem> menuItems = new ArrayList<>();
        if (mindElementIconCell.displayMode == ElementCellType.MORE) {
            if (node.value.isContainLinkContent()) {
                menuItems.add(new MenuItem(R.string.Global_Open_Link));
            }
            if (node.value.isContainRemarksContent()) {
                menuItems.add(new MenuItem(R.string.Mind_Style_Add_Remarks));
            }
            if (node.value.isContainConnectMapContent()) {
                menuItems.add(new MenuItem(R.string.Mind_Connect_Map_See_Label));
            }
            if (node.value.isContainResourceContent()) {
                menuItems.add(new MenuItem(R.string.Look_Attachment));
            }
            targetType = MenuTarget.MORE;
        } else if (mindElementIconCell.displayMode == ElementCellType.ICON) {
            targetType = MenuTarget.ICON;
        } else if (mindElementIconCell.displayMode == ElementCellType.REMARKS) {
            menuItems.add(new MenuItem(R.string.Mind_Style_Add_Remarks));
            targetType = MenuTarget.REMARKS;
        } else if (mindElementIconCell.displayMode == ElementCellType.CONNECT_MAP) {
            menuItems.add(new MenuItem(R.string.Mind_Connect_Map_See_Label));
            targetType = MenuTarget.CONNECT_MAP;
        } else if (mindElementIconCell.displayMode == ElementCellType.RESOURCE) {
            menuItems.add(new MenuItem(R.string.Look_Attachment));
            targetType = MenuTarget.RESOURCE;
        } else {
            menuItems.add(new MenuItem(R.string.Global_Open_Link));
            targetType = MenuTarget.LINK;
        }
        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        // Anchored to the tapped cell itself, so the menu appears next to that icon rather than
        // next to the whole node.
        menuView.showAtView(mindElementIconCell);

        // Records the node and icon content after showing, so link and connect-map actions on this
        // menu work on the tapped node.
        this.nodeId = node.value.id;
        this.iconContent = iconContent;
    }

    /**
     * 显示节点图标单元格的菜单
     */
    public void showIconCellMenu(int nodeId, IconElementContent iconContent, MindElementIconCell mindElementIconCell) {
        // Runs dismissMenu both before and after selecting the node, so no menu is attached when
        // the new one is built.
        dismissMenu();
        // Looks up the node by the cell's id; the selection below is skipped for a null or empty
        // node.
        LineMindTypeNode lineNode = viewModel.getNodeById(nodeId);
        if (lineNode != null && !lineNode.isEmpty()) {
            // Selects the tapped node in the activity, with a zero point, before the menu is
            // built.
            activity.onSelected(lineNode.value, new Point(0, 0));
        }
        dismissMenu();
        // In sheet-page mode the reduced read-only menu is used instead, and the state below is
        // set by showIconMenu.
        if (viewModel.isSheetPageMode()) {
            showIconMenu(mindElementIconCell, lineNode, iconContent);
            return;
        }
        List<MenuItem> menuItems = new ArrayList<>();
        // MORE collects the actions for every kind of content the node holds. For example, a node
        // with remarks and an attachment gets Remarks, View Attachment and Delete Attachment, in
        // that order.
        if (mindElementIconCell.displayMode == ElementCellType.MORE) {
            if (lineNode.value.isContainConnectMapContent()) {
                menuItems.add(new MenuItem(R.string.Mind_Connect_Map_See_Label));
            }
            if (lineNode.value.isContainLinkContent()) {
                MenuItem open_link_menuItem = new MenuItem(R.string.Global_Open_Link);
                MenuItem edit_link_menuItem = new MenuItem(R.string.Global_Edit_Link);
                menuItems.add(open_link_menuItem);
                menuItems.add(edit_link_menuItem);
            }
            if (lineNode.value.isContainRemarksContent()) {
                menuItems.add(new MenuItem(R.string.Mind_Style_Add_Remarks));
            }
            if (lineNode.value.isContainResourceContent()) {
                MenuItem look_attachment_menuItem = new MenuItem(R.string.Look_Attachment);
                MenuItem delete_attachment_menuItem = new MenuItem(R.string.Delete_Attachment);
                menuItems.add(look_attachment_menuItem);
                menuItems.add(delete_attachment_menuItem);
            }
            targetType = MenuTarget.MORE;
        } else if (mindElementIconCell.displayMode == ElementCellType.ICON) {
            MenuItem edit_icon_menuItem = new MenuItem(R.string.Global_Edit_Icon);
            MenuItem delete_menuItem = new MenuItem(R.string.Global_Delete);
            menuItems.add(edit_icon_menuItem);
            menuItems.add(delete_menuItem);
            targetType = MenuTarget.ICON;
        } else if (mindElementIconCell.displayMode == ElementCellType.REMARKS) {
            menuItems.add(new MenuItem(R.string.Mind_Style_Add_Remarks));
            menuItems.add(new MenuItem(R.string.Delete_Remarks));
            targetType = MenuTarget.REMARKS;
        } else if (mindElementIconCell.displayMode == ElementCellType.CONNECT_MAP) {
            MenuItem see_connect_map_menuItem = new MenuItem(R.string.Mind_Connect_Map_See_Label);
            MenuItem delete_menuItem = new MenuItem(R.string.Global_Delete);
            menuItems.add(see_connect_map_menuItem);
            menuItems.add(delete_menuItem);
            targetType = MenuTarget.CONNECT_MAP;
        } else if (mindElementIconCell.displayMode == ElementCellType.RESOURCE) {
            if (lineNode.value.resourceContent != null) {
                MenuItem look_attachment_menuItem = new MenuItem(R.string.Look_Attachment);
                MenuItem delete_attachment_menuItem = new MenuItem(R.string.Delete_Attachment);
                menuItems.add(look_attachment_menuItem);
                menuItems.add(delete_attachment_menuItem);
                targetType = MenuTarget.RESOURCE;
            }
        } else {
            MenuItem open_link_menuItem = new MenuItem(R.string.Global_Open_Link);
            MenuItem edit_link_menuItem = new MenuItem(R.string.Global_Edit_Link);
            MenuItem delete_menuItem = new MenuItem(R.string.Global_Delete);
            menuItems.add(open_link_menuItem);
            menuItems.add(edit_link_menuItem);
            menuItems.add(delete_menuItem);
            targetType = MenuTarget.LINK;
        }
        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        menuView.showAtView(mindElementIconCell);

        // Stored after the view is shown; editLink, removeLink, removeConnectMap and removeIcon
        // all require these two values.
        this.nodeId = nodeId;
        this.iconContent = iconContent;
    }

    /**
     * Reached only from the Alignment option of the boundary menu. It does not call dismissMenu,
     * because onOptionMenuClick has already removed the previous menu, and it needs a non-empty
     * anchorRect.
     */
    private void showAlignmentMenu() {
        if (anchorRect.width() == 0 || anchorRect.height() == 0) {
            return;
        }

        List<MenuItem> menuItems = new ArrayList<>();
        targetType = MenuTarget.NODE;

        // These items carry only an icon and an empty title, so onOptionMenuClick matches them by
        // their mipmap id, not by a string id.
        MenuItem mind_alignment_top_alignment_icon_menuItem = new MenuItem(R.mipmap.mind_alignment_top_alignment_icon, "");
        MenuItem mind_alignment_centre_horizontal_alignment_icon_menuItem = new MenuItem(R.mipmap.mind_alignment_centre_horizontal_alignment_icon, "");
        MenuItem mind_alignment_bottom_alignment_icon_menuItem = new MenuItem(R.mipmap.mind_alignment_bottom_alignment_icon, "");
        MenuItem mind_alignment_average_distribution_vertical_icon_menuItem = new MenuItem(R.mipmap.mind_alignment_average_distribution_vertical_icon, "");

        MenuItem mind_alignment_left_alignment_icon_menuItem = new MenuItem(R.mipmap.mind_alignment_left_alignment_icon, "");
        MenuItem mind_alignment_centre_vertical_alignment_icon_menuItem = new MenuItem(R.mipmap.mind_alignment_centre_vertical_alignment_icon, "");
        MenuItem mind_alignment_right_alignment_icon_menuItem = new MenuItem(R.mipmap.mind_alignment_right_alignment_icon, "");
        MenuItem mind_alignment_average_distribution_horizontal_icon_menuItem = new MenuItem(R.mipmap.mind_alignment_average_distribution_horizontal_icon, "");

        // Added in display order: top, horizontal centre, bottom and vertical distribution, then
        // left, vertical centre, right and horizontal distribution.
        menuItems.add(mind_alignment_top_alignment_icon_menuItem);
        menuItems.add(mind_alignment_centre_horizontal_alignment_icon_menuItem);
        menuItems.add(mind_alignment_bottom_alignment_icon_menuItem);
        menuItems.add(mind_alignment_average_distribution_vertical_icon_menuItem);
        menuItems.add(mind_alignment_left_alignment_icon_menuItem);
        menuItems.add(mind_alignment_centre_vertical_alignment_icon_menuItem);
        menuItems.add(mind_alignment_right_alignment_icon_menuItem);
        menuItems.add(mind_alignment_average_distribution_horizontal_icon_menuItem);

        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        menuView.showAt(anchorRect);

        nodeId = -1;
        iconContent = null;
    }

    /**
     * 显示节点菜单
     */
    public void showNodeMenu(MindElementData elementData) {
        // The current menu is closed even when the checks below return, so tapping an element
        // never leaves an old menu on screen.
        dismissMenu();

        if (elementData.isEmpty() || viewModel == null) {
            return;
        }

        // The element's view serves as the anchor; an element with no view gets no menu.
        BaseElementView elementView = activity.getElementView(elementData.id);
        if (elementView == null) {
            return;
        }
        // Sheet-page mode has its own reduced menu built by showSheetNodeMenu.
        if (viewModel.isSheetPageMode()) {
            showSheetNodeMenu(elementData, elementView);
            return;
        }
        List<MenuItem> menuItems = new ArrayList<>();
        // Statistics content can only be edited or deleted; Edit goes through editNodeContent to
        // the statistics panel.
        if (elementData.isStatisticsContent()) {
            targetType = MenuTarget.NODE;

            MenuItem mind_global_edit_menuItem = new MenuItem(R.string.Global_Edit);
            MenuItem mind_global_delete_menuItem = new MenuItem(R.string.Global_Delete);

            menuItems.add(mind_global_edit_menuItem);
            menuItems.add(mind_global_delete_menuItem);

        } else if (elementData.type == MindElementType.NODE_CONNECT_LINE) {
            MenuItem mind_global_edit_menuItem = new MenuItem(R.string.Global_Edit);
            MenuItem mind_global_edit_line_menuItem = new MenuItem(R.string.Global_Edit_Line);
            MenuItem mind_global_delete_menuItem = new MenuItem(R.string.Global_Delete);

            menuItems.add(mind_global_edit_menuItem);
            menuItems.add(mind_global_edit_line_menuItem);
            menuItems.add(mind_global_delete_menuItem);
            targetType = MenuTarget.LINE;
        } else if (viewModel.getMindType() == MindType.TIME_MAP) {
            if (elementData.type == MindElementType.TIME_LINE_BASE_ELEMENT) {
                MenuItem mind_global_delete_menuItem = new MenuItem(R.string.Global_Delete);
                menuItems.add(mind_global_delete_menuItem);
                targetType = MenuTarget.LINE;
            } else {
                targetType = MenuTarget.NODE;
                MenuItem mind_global_edit_menuItem = new MenuItem(R.string.Global_Edit);
                MenuItem mind_global_delete_menuItem = new MenuItem(R.string.Global_Delete);

                menuItems.add(mind_global_edit_menuItem);
                menuItems.add(mind_global_delete_menuItem);

                if (elementData.isContainConnectMapContent()) {
                    menuItems.add(new MenuItem(R.string.Mind_Connect_Map_See_Label));
                }

                MenuItem mind_style_copy_menuItem = new MenuItem(R.string.Mind_Style_Copy);
                menuItems.add(mind_style_copy_menuItem);

                // Paste Style appears only after a style has been copied through Copy Style.
                if (viewModel.isHasCopyStyle()) {
                    MenuItem mind_style_stick_menuItem = new MenuItem(R.string.Mind_Style_Stick);
                    menuItems.add(mind_style_stick_menuItem);
                }

                // An image with a non-empty videoUrl is treated as a video, so the node offers
                // View Video instead of View Picture.
                if (elementData.imageContent != null) {
                    if (!StringUtils.isEmpty(elementData.imageContent.videoUrl)) {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_View_Video));
                    } else {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_View_Picture));
                    }
                }

                menuItems.add(new MenuItem(R.string.Global_Node_Explain));
                menuItems.add(new MenuItem(R.string.Mind_Style_Icon_Title));
                if (isSubjectType(elementData)) {
                    menuItems.add(new MenuItem(R.string.Mind_Style_Add_Remarks));
                }
                // Add Link is offered to subject types and to any node that already has a link;
                // addLink then decides whether to add a new link or show the existing one.
                if (elementData.isContainLinkContent() || isSubjectType(elementData)) {
                    menuItems.add(new MenuItem(R.string.Mind_Style_Add_Link));

                }
                //无图片的时候显示添加图片
                if (elementData.imageContent != null) {
                    if (StringUtils.isEmpty(elementData.imageContent.videoUrl)) {
                        MenuItem delete_menuitem = new MenuItem(R.string.Global_Delete_Image);

                        menuItems.add(new MenuItem(R.string.Global_Edit_Image));
                        menuItems.add(delete_menuitem);
                    } else {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_delete_Video));
                    }
                } else {
                    menuItems.add(new MenuItem(R.string.Global_Add_Image));
                }
            }
        } else if (viewModel.getMindType() == MindType.LINE_MAP ||
                viewModel.getMindType() == MindType.BUBBLE_MAP ||
                viewModel.getMindType() == MindType.DOUBLE_BUBBLE_MAP) {
            // Editable node types. EXPLAIN is included here but loses copy style, paste style,
            // explain, save image and node copy below.
            if (elementData.type == MindElementType.MAIN_SUBJECT ||
                    elementData.type == MindElementType.SUBJECT ||
                    elementData.type == MindElementType.SON_SUBJECT ||
                    elementData.type == MindElementType.CONTENT_GENERALIZATION ||
                    elementData.type == MindElementType.EXPLAIN) {
                targetType = MenuTarget.NODE;
                MenuItem mind_style_edit_menuItem = new MenuItem(R.string.Global_Edit);
                MenuItem mind_style_delete_menuItem = new MenuItem(R.string.Global_Delete);

                menuItems.add(mind_style_edit_menuItem);
                menuItems.add(mind_style_delete_menuItem);
                if (elementData.isContainConnectMapContent()) {
                    menuItems.add(new MenuItem(R.string.Mind_Connect_Map_See_Label));
                }

                if (elementData.imageContent != null) {
                    if (!StringUtils.isEmpty(elementData.imageContent.videoUrl)) {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_View_Video));
                    } else {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_View_Picture));
                    }
                }

                // Explain nodes cannot be a source or target of style copying.
                if (elementData.type != MindElementType.EXPLAIN) {
                    MenuItem mind_style_copy_menuItem = new MenuItem(R.string.Mind_Style_Copy);
                    menuItems.add(mind_style_copy_menuItem);
                }

                if (viewModel.isHasCopyStyle()) {
                    if (elementData.type != MindElementType.EXPLAIN) {
                        MenuItem mind_style_stick_menuItem = new MenuItem(R.string.Mind_Style_Stick);
                        menuItems.add(mind_style_stick_menuItem);
                    }
                }

                //解释节点不显示解释入口
                if (elementData.type != MindElementType.EXPLAIN) {
                    menuItems.add(new MenuItem(R.string.Global_Node_Explain));
                }
                menuItems.add(new MenuItem(R.string.Mind_Style_Icon_Title));

                if (isSubjectType(elementData)) {
                    menuItems.add(new MenuItem(R.string.Mind_Style_Add_Remarks));
                }
                if (elementData.isContainLinkContent() || isSubjectType(elementData)) {
                    menuItems.add(new MenuItem(R.string.Mind_Style_Add_Link));
                }
                // Save Image is not offered for explain nodes.
                if (elementData.type != MindElementType.EXPLAIN) {
                    menuItems.add(new MenuItem(R.string.Global_Save_Image));
                }

                //无图片的时候显示添加图片和素材
                if (elementData.imageContent != null) {

                    if (StringUtils.isEmpty(elementData.imageContent.videoUrl)) {
                        MenuItem delete_menuitem = new MenuItem(R.string.Global_Delete_Image);

                        menuItems.add(new MenuItem(R.string.Global_Edit_Image));
                        menuItems.add(delete_menuitem);
                    } else {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_delete_Video));
                    }
                } else {
                    menuItems.add(new MenuItem(R.string.Global_Add_Image));
                    menuItems.add(new MenuItem(R.string.Global_Add_material));
                }
                // Node copy and paste are not offered for generalization or explain elements.
                if (elementData.type != MindElementType.CONTENT_GENERALIZATION &&
                        elementData.type != MindElementType.EXPLAIN) {
                    MenuItem mind_node_copy_menuItem = new MenuItem(R.string.Mind_Node_Copy);
                    menuItems.add(mind_node_copy_menuItem);
                    if (viewModel.isHasCopyNode() || viewModel.isHasCopyString()) {
                        MenuItem mind_node_stick_menuItem = new MenuItem(R.string.Mind_Node_Stick);
                        // Paste and Overlay Paste are added only together, and only when
                        // isHasReplaceStickNode is true. Both are inserted at index 1, so [Edit,
                        // Delete, ...] becomes [Edit, Paste, Delete, ...] and then [Edit, Overlay
                        // Paste, Paste, Delete, ...].
                        if (viewModel.isHasReplaceStickNode()) {
                            MenuItem mind_node_overlay_paste_menuItem = new MenuItem(R.string.Mind_Node_Overlay_Paste);
                            if (menuItems.size() > 1) {
                                menuItems.add(1, mind_node_stick_menuItem);
                            } else {
                                menuItems.add(mind_node_stick_menuItem);
                            }
                            if (menuItems.size() > 1) {
                                menuItems.add(1, mind_node_overlay_paste_menuItem);
                            } else {
                                menuItems.add(mind_node_overlay_paste_menuItem);
                            }
                        }
                    }
                }


            } else if (elementData.type == MindElementType.BAOWEI_VIEW) {
                //包围圈菜单
                if (elementData.lineContent == null) {
                    // An encircling element without lineContent gets no menu; the earlier menu has
                    // already been dismissed.
                    return;
                }
                targetType = MenuTarget.LINE;
                MenuItem mind_global_edit_menuItem = new MenuItem(R.string.Global_Edit);
                MenuItem mind_global_edit_style_menuItem = new MenuItem(R.string.Global_Edit_Style);
                MenuItem mind_global_edit_style_add_background_image_menuItem = new MenuItem(R.string.Global_Edit_Style_Add_Background_Image);
                MenuItem mind_global_delete_menuItem = new MenuItem(R.string.Global_Delete);
                menuItems.add(mind_global_edit_menuItem);
                menuItems.add(mind_global_edit_style_menuItem);
                menuItems.add(mind_global_edit_style_add_background_image_menuItem);
                // Remove Background Image is offered only when a background url is set.
                if (!StringUtils.isEmpty(elementData.lineContent.backgroundUrl)) {
                    menuItems.add(new MenuItem(R.string.Global_Edit_Style_Remove_Background_Image));
                }
                menuItems.add(mind_global_delete_menuItem);
            } else {
                targetType = MenuTarget.LINE;
                MenuItem mind_global_delete_menuItem = new MenuItem(R.string.Global_Delete);
                menuItems.add(mind_global_delete_menuItem);
            }
        }

        // Builds and shows the menu on the element's view; this runs even when no item was added.
        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        menuView.showAtView(elementView);

        // Node menus never carry icon-cell context, so nodeId and iconContent are cleared.
        nodeId = -1;
        iconContent = null;
    }

    /**
     * Read-only counterpart of showNodeMenu for sheet-page mode. It offers only viewing entries
     * (connect map, picture or video, attachment, remarks, link), so statistics content, connect
     * lines, explain nodes and base lines get an empty list.
     */
    private void showSheetNodeMenu(MindElementData elementData, BaseElementView elementView) {
        List<MenuItem> menuItems = new ArrayList<>();
        if (elementData.isStatisticsContent()) {
            targetType = MenuTarget.NODE;
        } else if (elementData.type == MindElementType.NODE_CONNECT_LINE) {
            targetType = MenuTarget.LINE;
        } else if (viewModel.getMindType() == MindType.TIME_MAP) {
            if (elementData.type == MindElementType.TIME_LINE_BASE_ELEMENT) {
                targetType = MenuTarget.LINE;
            } else {
                targetType = MenuTarget.NODE;
                if (elementData.isContainConnectMapContent()) {
                    menuItems.add(new MenuItem(R.string.Mind_Connect_Map_See_Label));
                }

                if (elementData.imageContent != null) {
                    if (!StringUtils.isEmpty(elementData.imageContent.videoUrl)) {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_View_Video));
                    } else {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_View_Picture));
                    }
                }

                if (elementData.isContainResourceContent()) {
                    menuItems.add(new MenuItem(R.string.Look_Attachment));
                }

                if (elementData.isContainRemarksContent()) {
                    menuItems.add(new MenuItem(R.string.Mind_Style_Add_Remarks));
                }

                if (elementData.isContainLinkContent()) {
                    menuItems.add(new MenuItem(R.string.Global_Open_Link));
                }

            }
        } else if (viewModel.getMindType() == MindType.LINE_MAP ||
                viewModel.getMindType() == MindType.BUBBLE_MAP ||
                viewModel.getMindType() == MindType.DOUBLE_BUBBLE_MAP) {
            if (elementData.type == MindElementType.MAIN_SUBJECT ||
                    elementData.type == MindElementType.SUBJECT ||
                    elementData.type == MindElementType.SON_SUBJECT ||
                    elementData.type == MindElementType.CONTENT_GENERALIZATION) {
                targetType = MenuTarget.NODE;

                if (elementData.isContainConnectMapContent()) {
                    menuItems.add(new MenuItem(R.string.Mind_Connect_Map_See_Label));
                }

                if (elementData.imageContent != null) {
                    if (!StringUtils.isEmpty(elementData.imageContent.videoUrl)) {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_View_Video));
                    } else {
                        menuItems.add(new MenuItem(R.string.Mind_Mindmap_View_Picture));
                    }
                }

                if (elementData.isContainResourceContent()) {
                    menuItems.add(new MenuItem(R.string.Look_Attachment));
                }

                if (elementData.isContainRemarksContent()) {
                    menuItems.add(new MenuItem(R.string.Mind_Style_Add_Remarks));
                }

                if (elementData.isContainLinkContent()) {
                    menuItems.add(new MenuItem(R.string.Global_Open_Link));
                }
            } else if (elementData.type == MindElementType.BAOWEI_VIEW) {
                //包围圈菜单
                if (elementData.lineContent == null) {
                    // Same early return as showNodeMenu for an encircling element without
                    // lineContent.
                    return;
                }
                targetType = MenuTarget.LINE;
            } else {
                targetType = MenuTarget.LINE;
            }
        }

        menuView = new MenuView(activity);
        menuView.listener = this;
        menuView.setMenuList(menuItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(menuView.getViewWidth(), MenuView.buttonSize);
        activity.addViewInRoot(menuView, layoutParams);
        menuView.showAtView(elementView);

        nodeId = -1;
        iconContent = null;
    }

    /**
     * 查看选中图片
     */
    private void viewSelectedPicture() {
        // Shows the image of the currently selected node; picked from menus that were built for
        // that node.
        if (viewModel == null) {
            return;
        }
        viewPicture(viewModel.selectedNodeId);
    }

    /**
     * 查看选中视频
     */
    private void viewSelectedVideo() {
        if (viewModel == null) {
            return;
        }
        // Shows the video of the currently selected node; this path is only offered when the
        // node's videoUrl is non-empty.
        viewVideo(viewModel.selectedNodeId);
    }

    /**
     * 查看节点图片
     */
    public void viewPicture(int nodeId) {
        // Opens the image viewer for a node's picture and returns quietly when the id is invalid,
        // the node is empty or it has no imageContent.
        if (viewModel == null || nodeId == IdGenerator.INVALID_ID) {
            return;
        }
        LineMindTypeNode lineNode = viewModel.getNodeById(nodeId);
        if (lineNode.isEmpty()) {
            return;
        }

        if (lineNode.value.imageContent == null) {
            return;
        }

        // Selects the node being viewed, so later menu actions act on the same node.
        if (viewModel.selectedNodeId != nodeId) {
            viewModel.selectedNodeId = nodeId;
        }

        // The viewer starts from the locally cached file for the image key.
        String path = CacheFileManager.get().getImagePath(lineNode.value.imageContent.key);
        BaseElementView elementView = activity.getElementView(nodeId);
        // Only a BaseInputView has the imageView the viewer animates from, so other views show
        // nothing.
        if (elementView != null && elementView instanceof BaseInputView) {
            // Passes every image url in the map, so the viewer can page through them starting from
            // this node's image.
            List<String> urlList = viewModel.getAllImageUrlList(nodeId);
            ImageTransferHelper helper = new ImageTransferHelper(path, urlList, ((BaseInputView) elementView).imageView, activity);
            helper.setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {
                    // Lets the activity update its orientation once the viewer is closed.
                    activity.updateOrientation();
                }
            }).show();
        }
    }

    /**
     * 查看节点视频
     */
    private void viewVideo(int nodeId) {
        // Same checks as viewPicture, but the viewer receives the video url and the flag true
        // instead of an image path and url list.
        if (viewModel == null || nodeId == IdGenerator.INVALID_ID) {
            return;
        }
        LineMindTypeNode lineNode = viewModel.getNodeById(nodeId);
        if (lineNode.isEmpty()) {
            return;
        }
        ImageContent imageContent = lineNode.value.imageContent;
        if (imageContent == null) {
            return;
        }

        if (viewModel.selectedNodeId != nodeId) {
            viewModel.selectedNodeId = nodeId;
        }
        String videoUrl = imageContent.videoUrl;
        BaseElementView elementView = activity.getElementView(nodeId);
        // Returns when there is no video url or no BaseInputView to animate from.
        if (StringUtils.isEmpty(videoUrl) || !(elementView != null && elementView instanceof BaseInputView)) {
            return;
        }
        ImageTransferHelper helper = new ImageTransferHelper(videoUrl, ((BaseInputView) elementView).imageView, activity, true);
        helper.setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                activity.updateOrientation();
            }
        }).show();
    }

    /**
     * Detaches the menu only when it is attached. Clearing the listener stops a late click from
     * reaching this controller. The menuView field itself is kept, which is why isMenuShowing also
     * checks getParent.
     */
    public void dismissMenu() {
        if (menuView != null && menuView.getParent() != null) {
            activity.removeViewInRoot(menuView);
            menuView.listener = null;
        }
    }

    /**
     * 删除选中的元素
     */
    private void deleteSelected() {
        // Chooses what Delete removes from the stored menu state. For example, with nodeId 12, a
        // non-null iconContent and targetType ICON it calls removeIcon, which removes that one
        // icon from node 12. LINK and CONNECT_MAP remove those contents, and every other target
        // (including ICON without a stored node) removes the selected node and its control point
        // views.
        if (nodeId > -1 && iconContent != null && targetType == MenuTarget.ICON) {
            removeIcon();
        } else if (targetType == MenuTarget.LINK) {
            removeLink();
        } else if (targetType == MenuTarget.CONNECT_MAP) {
            removeConnectMap();
        } else {
            viewModel.removeNode();
            activity.removeControlPointViews();
        }
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        // The activity performs the image export itself.
        activity.saveImage();
    }

    // ======================================= 线 =========================
    private void editLine() {
        // Requires a valid selected id and a non-empty selected node before the style panel is
        // opened.
        if (viewModel == null || viewModel.selectedNodeId == IdGenerator.INVALID_ID) {
            return;
        }

        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        if (selectedNode.isEmpty()) {
            return;
        }

        activity.openStylePanel();
    }

    // ======================================= 风格 =========================

    /**
     * 把包围圈和浮框的背景图片去掉
     */
    private void removeLineBackground() {
        // Clearing the background of the selected encircling element is left to the activity.
        activity.clearBackgroundImage();
    }

    /**
     * 去粘贴风格
     */
    private void stickStyle() {
        // Applies the copied style, recorded earlier by copyStyle, to the currently selected node.
        viewModel.stickStyle(viewModel.selectedNodeId);
    }

    /**
     * 为包围圈和浮框添加背景图片
     */
    private void addLineBackground() {
        // The image type must be set before the material library opens, so the picked image is
        // applied as a line background rather than a node image.
        activity.setSelectedImageType(MindSelectedImageType.LINE_BACKGROUND);
        ElementTypeData typeData = new ElementTypeData(MindElementType.MATERIAL_LIBRARY);
        activity.onSelected(typeData);
    }

    /**
     * 添加节点素材
     */
    private void addNodeMaterial() {
        // Sets the NODE_IMAGE type before addPicture, so the chosen picture goes onto the node.
        activity.setSelectedImageType(MindSelectedImageType.NODE_IMAGE);
        activity.addPicture();
    }

    /**
     * 去编辑风格
     */
    private void editStyle() {
        // Same checks and panel as editLine.
        editLine();
    }

    /**
     * 去编辑图标
     */
    private void editIcon() {
        if (viewModel == null) {
            return;
        }
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        if (selectedNode.isEmpty()) {
            return;
        }
        ArrayList<IconElementContent> iconElementContents = selectedNode.value.iconElementContents;
        // The style panel opens only when the selected node has at least one icon.
        if (iconElementContents != null && iconElementContents.size() != 0) {
            activity.openStylePanel();
        }
    }

    /**
     * 去编辑任务
     */
    private void editTask() {
        if (viewModel == null) {
            return;
        }
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        if (selectedNode.isEmpty()) {
            return;
        }
        // Task editing needs text or generalization content on the node; anything else returns
        // without opening the panel.
        if (selectedNode.value.textContent == null && selectedNode.value.generalizationContent == null) {
            return;
        }

        activity.openStylePanel();
    }

    /**
     * 去编辑解释
     */
    private void editExplain() {
        // Opens the explain text input for the selected node; nothing happens when no node is
        // selected.
        if (viewModel.isSelectedNodeEmpty()) {
            return;
        }
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        if (selectedNode.isEmpty()) {

        } else {
            activity.editElementText(viewModel.selectedNodeId, GlobalInputTextType.NodeExplain);
        }
    }

    /**
     * 去编辑节点
     */
    private void editNodeContent() {
        // Picks the editor by element kind. For example, a selected BAOWEI_VIEW opens text input
        // of type EncircleLine, statistics content opens the statistics panel, and any other node
        // uses NodeInput.
        if (viewModel.isSelectedNodeEmpty()) {
            return;
        }

        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        if (selectedNode.value.isStatisticsContent()) {
            activity.showStatisticsPanel(selectedNode);
        } else if (selectedNode.value.type == MindElementType.BAOWEI_VIEW) {
            activity.editElementText(viewModel.selectedNodeId, GlobalInputTextType.EncircleLine);
        } else if (selectedNode.value.type == MindElementType.NODE_CONNECT_LINE) {

            activity.editElementText(viewModel.selectedNodeId, GlobalInputTextType.NodeConnectLine);
        } else {
            activity.editElementText(viewModel.selectedNodeId, GlobalInputTextType.NodeInput);
        }
    }

    /**
     * 去编辑图片
     */
    private void editImage() {
        // Image editing is handled in the style panel.
        activity.openStylePanel();
    }

    /**
     * 去添加链接
     */
    private void addLink() {
        if (viewModel == null) {
            return;
        }
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        BaseElementView elementView = activity.getElementView(selectedNode.value.id);
        if (selectedNode.isEmpty()) {
            return;
        }
        if (elementView == null || !(elementView instanceof BaseInputView)) {
            return;
        }
        // When the node already has a link, the link icon cell's menu is shown instead (open,
        // edit, delete). That call also stores nodeId and iconContent, which editLink and
        // removeLink need.
        if (selectedNode.value.isContainLinkContent()) {
            BaseInputView inputViewBase = (BaseInputView) elementView;
            MindElementIconCell iconCell = inputViewBase.linkIconCell;
            if (iconCell == null) {
                return;
            }
            if (iconCell.content == null) {
                return;
            }

            showIconCellMenu(selectedNode.value.id, iconCell.content, iconCell);
        } else {
            // Without an existing link, the add-link panel opens for the selected node.
            activity.showAddLinkPanel(selectedNode);
        }
    }

    /**
     * 去编辑链接
     */
    private void editLink() {
        // Works only after an icon-cell menu, because the node id and content come from that menu,
        // not from the selection.
        if (nodeId == -1 || iconContent == null) {
            return;
        }
        viewModel.editLink(nodeId);
    }

    /**
     * 去添加备注
     */
    private void addRemarks() {
        if (viewModel == null) {
            return;
        }
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        BaseElementView elementView = activity.getElementView(selectedNode.value.id);
        if (selectedNode.isEmpty()) {
            return;
        }
        if (elementView == null || !(elementView instanceof BaseInputView)) {
            return;
        }
        // The same option is used to view existing remarks and to add new ones; this method opens
        // the remarks panel for the selected node in both cases.
        activity.showRemarksPanel(selectedNode);
    }

    /**
     * 去打开关联图
     */
    private void openConnectMap() {
        if (viewModel == null) {
            return;
        }

        if (viewModel.getSelectedNode().isEmpty()) {
            return;
        }

        // Opens the map connected to the selected node; an empty selection does nothing.
        viewModel.openConnectMapByNode(viewModel.selectedNodeId);
    }

    /**
     * 去打开链接
     */
    private void openSelectedLink() {
        if (viewModel == null) {
            return;
        }
        // First tries the selected node's own link. The fallback below is reached when that node
        // has no link content or the lookup throws.
        try {
            LineMindTypeNode selectedNode = viewModel.getSelectedNode();
            BaseElementView elementView = activity.getElementView(selectedNode.value.id);
            if (selectedNode.isEmpty()) {
                return;
            }
            if (elementView == null || !(elementView instanceof BaseInputView)) {
                return;
            }

            if (selectedNode.value.isContainLinkContent()) {
                viewModel.openLink(selectedNode.value.id);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the node recorded from an icon-cell menu.
        if (nodeId != -1 && iconContent != null) {
            viewModel.openLink(nodeId);
        }
    }

    /**
     * 打开图标面板
     */
    private void openIconPanel() {
        // Icons are chosen in the activity's theme tab.
        activity.showThemeTab();
    }

    /**
     * 打开附件
     */
    private void openAttachment() {
        // Viewing an attachment requires a logged-in user; otherwise a login prompt is shown and
        // nothing opens.
        if (!MindMe.get().isLogin()) {
            AppUiUtils.promptLoginIfNeeded();
            return;
        }

        LineMindTypeNode lineNode = viewModel.getNodeById(viewModel.selectedNodeId);
        if (lineNode != null && lineNode.value != null && lineNode.value.resourceContent != null) {
            // Opens the attachment viewer with the resource url and name plus the map's server id,
            // attachment type and sheet id.
            ViewAttachmentActivity.launch(
                    activity,
                    lineNode.value.resourceContent.url,
                    viewModel.getMindServerId(),
                    viewModel.getAttachmentXType(),
                    viewModel.getSheetId(),
                    lineNode.value.resourceContent.name,
                    null
            );
        }
    }

    /**
     * removeImage
     */
    private void removeImage() {
        // Also handles Delete Video, since a video is held in the node's imageContent.
        viewModel.removeImage();
    }

    /**
     * removeLink
     */
    private void removeLink() {
        // Needs the icon-cell context recorded by showIconCellMenu; without it Delete on a link
        // menu does nothing.
        if (nodeId == -1 || iconContent == null) {
            return;
        }
        viewModel.removeLink(nodeId);
    }

    /**
     * removeConnectMap
     */
    private void removeConnectMap() {
        // Same requirement as removeLink: nodeId and iconContent must both come from an icon-cell
        // menu.
        if (nodeId == -1 || iconContent == null) {
            return;
        }
        viewModel.removeConnectMap(nodeId);
    }

    /**
     * removeIcon
     */
    private void removeIcon() {
        // Both the node id and the exact icon content are passed on, so only the tapped icon is
        // removed from the node.
        if (nodeId == -1) {
            return;
        }
        if (iconContent == null) {
            return;
        }
        viewModel.removeIcon(nodeId, iconContent);
    }

    /**
     * removeRemarks
     */
    private void removeRemarks() {
        if (viewModel == null) {
            return;
        }
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        BaseElementView elementView = activity.getElementView(selectedNode.value.id);
        if (selectedNode.isEmpty()) {
            return;
        }
        if (elementView == null || !(elementView instanceof BaseInputView)) {
            return;
        }
        // The remarks field is cleared directly on the node data. The refresh, willSave and
        // addHostry calls that follow are what carry the change beyond the data object.
        selectedNode.value.remarksElementContent = null;

        activity.viewModel.refresh(true);
        activity.viewModel.willSave();
        activity.viewModel.addHostry();
    }

    /**
     * removeAttachment
     */
    private void removeAttachment() {
        // Uses the selected node; it returns when there is no node or no attachment, so a repeated
        // delete does nothing.
        LineMindTypeNode lineNode = viewModel.getNodeById(viewModel.selectedNodeId);
        if (lineNode == null || lineNode.value == null) {
            return;
        }
        if (lineNode.value.resourceContent == null) {
            return;
        }

        // Cleared directly on the node, then refreshSaveAddHostrry is called in a single step.
        lineNode.value.resourceContent = null;
        viewModel.refreshSaveAddHostrry();
    }

    /**
     * removeLatex
     */
    private void removeLatex() {
        LineMindTypeNode selectedNode2 = viewModel.getSelectedNode();
        // Returns unless the selected node has LaTeX content with non-empty text.
        if (selectedNode2 == null || selectedNode2.value == null || selectedNode2.value.isEmpty() || selectedNode2.value.latexContent == null || StringUtils.isEmpty(selectedNode2.value.latexContent.text)) {
            return;
        }
        selectedNode2.value.latexContent = null;
        viewModel.refreshSaveAddHostrry();
    }

    /**
     * 编辑LaTex
     */
    private void editLatex() {
        // The LaTeX editor is opened by the activity.
        activity.editLatex();
    }

    /**
     * 复制节点样式
     */
    private void copyStyle() {
        // Records the selected node as the style source; Paste Style later applies it to whichever
        // node is selected then.
        viewModel.setCopyStyleId(viewModel.selectedNodeId);
    }

    /**
     * 复制节点
     */
    private void copyNode() {
        // Records the selected node as the copy source for the Paste option.
        viewModel.setCopyNodeId(viewModel.selectedNodeId);
    }

    /**
     * 覆盖粘贴
     */
    public void overlayPasteNode() {
        // Replaces the selected node. A copied node takes precedence over copied text, and
        // pastePoint is reset afterwards in either case.
        if (viewModel == null) {
            return;
        }
        if (viewModel.isHasCopyNode()) {
            viewModel.replaceNode(viewModel.selectedNodeId);
        } else if (viewModel.isHasCopyString()) {
            viewModel.replaceNodeString(viewModel.selectedNodeId);
        }

        pastePoint = CGPoint.init();
    }

    /**
     * 粘贴节点
     */
    private void stickCopiedNode() {
        if (viewModel == null) {
            return;
        }
        // With no node selected the paste goes to pastePoint, for example an empty-canvas tap, and
        // keeps the copied style (true). Copied text is read from the pasteboard at this moment.
        if (viewModel.getSelectedNodeById().isEmpty()) {
            if (viewModel.isHasCopyNode()) {
                viewModel.stickNode(viewModel.selectedNodeId, pastePoint, true);
            } else if (viewModel.isHasCopyString()) {
                String content = MindCopyManager.get().readPasteboardString();
                viewModel.stickString(viewModel.selectedNodeId, pastePoint, content);
            }
            pastePoint = CGPoint.init();
        } else {
            // When a node is selected and a node was copied, the user chooses between keeping the
            // copied node's style (true) and following the current style (false).
            if (viewModel.isHasCopyNode()) {
                TitleMessageDialog dialog = new TitleMessageDialog(activity);
                dialog.setTitle(R.string.Mind_Alert_Title);
                dialog.setMessage(AppUiUtils.getString(R.string.Keep_Original_Style_Request));
                dialog.getPositiveButton().setText(R.string.Keep_Original_Style);
                dialog.getNegativeButton().setText(AppUiUtils.getString(R.string.Keep_FollowCurrent));
                // The dialog answers later, so pastePoint is reset inside each button handler,
                // after stickNode has used it.
                dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        viewModel.stickNode(viewModel.selectedNodeId, pastePoint, true);
                        pastePoint = CGPoint.init();
                    }
                });

                dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        viewModel.stickNode(viewModel.selectedNodeId, pastePoint, false);
                        pastePoint = CGPoint.init();
                    }
                });
                dialog.show();
            } else if (viewModel.isHasCopyString()) {
                viewModel.stickString(viewModel.selectedNodeId, pastePoint, MindCopyManager.get().readPasteboardString());
            }
        }
    }

    @Override
    public boolean onOptionMenuClick(MenuItem item) {
        // The menu is removed before any action runs, so an action that opens another menu, such
        // as alignment, starts with nothing attached.
        dismissMenu();
        int value;
        // Icon-only items are matched by their mipmap id and titled items by their string id;
        // Android resource ids encode the resource type, so the two kinds do not collide in the
        // chain below.
        if (item.isIconItem()) {
            value = item.getIconResId();
        } else {
            value = item.getTitleResId();
        }

        if (value == R.string.Global_Delete) {
            deleteSelected();
        } else if (value == R.string.Global_Save_Image) {
            saveImage();
        } else if (value == R.string.Global_Edit) {
            editNodeContent();
        } else if (value == R.string.Global_Edit_Line) {
            editLine();
        } else if (value == R.string.Global_Edit_Style) {
            editStyle();
        } else if (value == R.string.Global_Edit_Style_Add_Background_Image) {
            addLineBackground();
        } else if (value == R.string.Global_Edit_Image) {
            editImage();
        } else if (value == R.string.Global_Delete_Image) {
            removeImage();
        } else if (value == R.string.Global_Open_Link) {
            openSelectedLink();
        } else if (value == R.string.Global_Edit_Link) {
            editLink();
        } else if (value == R.string.Mind_Style_Add_Link) {
            addLink();
        } else if (value == R.string.Mind_Connect_Map_See_Label) {
            openConnectMap();
        } else if (value == R.string.Global_Edit_Style_Remove_Background_Image) {
            removeLineBackground();
        } else if (value == R.string.Global_Add_Image) {
            // Add Image opens the material selection dialog, while Add Material goes through
            // addNodeMaterial.
            activity.showSelectMaterialDialog();
        } else if (value == R.string.Global_Edit_Icon) {
            editIcon();
        } else if (value == R.string.Global_Cancel) {
            activity.hiddenMindMenu();
        } else if (value == R.string.Mind_Style_Icon_Title) {
            openIconPanel();
        } else if (value == R.string.Mind_Style_Copy) {
            copyStyle();
        } else if (value == R.string.Mind_Style_Stick) {
            stickStyle();
        } else if (value == R.string.Global_Node_Explain) {
            editExplain();
        } else if (value == R.string.Mind_Style_Add_Remarks) {
            addRemarks();
        } else if (value == R.string.Mind_Node_Copy) {
            copyNode();
        } else if (value == R.string.Mind_Node_Stick) {
            stickCopiedNode();
        } else if (value == R.string.Mind_Node_Overlay_Paste) {
            overlayPasteNode();
        } else if (value == R.string.Mind_Style_Add_Boundary) {
            // Encircles the current selection, offered only by the boundary menu.
            viewModel.encircleNodes();
        } else if (value == R.string.Mind_Menu_Alignment_Label) {
            showAlignmentMenu();
        } else if (value == R.string.Mind_Menu_Same_Width_Label) {
            viewModel.setNodeSameWidth();
        } else if (value == R.string.Mind_Style_Add_Floating) {
            // Uses the point stored by showBoundaryMenu when it offered Add Floating.
            viewModel.addFreeNodeByPoint(pastePoint);
        } else if (value == R.string.Global_Add_material) {
            addNodeMaterial();
        } else if (value == R.mipmap.mind_alignment_top_alignment_icon) {
            viewModel.topAlignment();
        } else if (value == R.mipmap.mind_alignment_centre_horizontal_alignment_icon) {
            viewModel.centreHorizontalAlignment();
        } else if (value == R.mipmap.mind_alignment_bottom_alignment_icon) {
            viewModel.bottomAlignment();
        } else if (value == R.mipmap.mind_alignment_average_distribution_vertical_icon) {
            viewModel.averageDistributionVertical();
        } else if (value == R.mipmap.mind_alignment_left_alignment_icon) {
            viewModel.leftAlignment();
        } else if (value == R.mipmap.mind_alignment_centre_vertical_alignment_icon) {
            viewModel.centreVerticalAlignment();
        } else if (value == R.mipmap.mind_alignment_right_alignment_icon) {
            viewModel.rightAlignment();
        } else if (value == R.mipmap.mind_alignment_average_distribution_horizontal_icon) {
            viewModel.averageDistributionHorizontal();
        } else if (value == R.string.Mind_Mindmap_View_Video) {
            viewSelectedVideo();
        } else if (value == R.string.Mind_Mindmap_View_Picture) {
            viewSelectedPicture();
        } else if (value == R.string.Mind_Mindmap_delete_Video) {
            removeImage();
        } else if (value == R.string.Mind_Global_Edit_LaTeX) {
            editLatex();
        } else if (value == R.string.LaTeX_Delete) {
            removeLatex();
        } else if (value == R.string.Mind_Style_Task_Edit) {
            editTask();
        } else if (value == R.string.Mind_Style_Edit_Task_Delete_Label) {
            viewModel.deleteTask();
        } else if (value == R.string.Mind_Style_Task_Edit_Priority_1) {
            // Each priority option passes its number, 1 to 4, to the view model.
            viewModel.setTaskPriority(1);
        } else if (value == R.string.Mind_Style_Task_Edit_Priority_2) {
            viewModel.setTaskPriority(2);
        } else if (value == R.string.Mind_Style_Task_Edit_Priority_3) {
            viewModel.setTaskPriority(3);
        } else if (value == R.string.Mind_Style_Task_Edit_Priority_4) {
            viewModel.setTaskPriority(4);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_1) {
            // Progress ids map to percentages in steps of ten: Progress_1 gives 0, Progress_2 to
            // Progress_10 give 10 to 90, and Progress_11 gives 100.
            viewModel.setTaskProgress(0);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_2) {
            viewModel.setTaskProgress(10);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_3) {
            viewModel.setTaskProgress(20);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_4) {
            viewModel.setTaskProgress(30);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_5) {
            viewModel.setTaskProgress(40);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_6) {
            viewModel.setTaskProgress(50);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_7) {
            viewModel.setTaskProgress(60);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_8) {
            viewModel.setTaskProgress(70);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_9) {
            viewModel.setTaskProgress(80);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_10) {
            viewModel.setTaskProgress(90);
        } else if (value == R.string.Mind_Style_Task_Edit_Progress_11) {
            viewModel.setTaskProgress(100);
        } else if (value == R.string.Look_Attachment) {
            openAttachment();
        } else if (value == R.string.Delete_Attachment) {
            removeAttachment();
        } else if (value == R.string.Delete_Remarks) {
            removeRemarks();
        } else {
            // An id with no branch only prints a message.
            System.out.println("未定义");
        }
        // Always reports the click as handled.
        return true;
    }

    /**
     * Subject types receive Remarks and always receive Add Link in node menus; EXPLAIN is not
     * among them, so an explain node gets Add Link only if it already has a link.
     */
    boolean isSubjectType(MindElementData elementData) {
        return elementData.type == MindElementType.MAIN_SUBJECT ||
                elementData.type == MindElementType.SUBJECT ||
                elementData.type == MindElementType.SON_SUBJECT ||
                elementData.type == MindElementType.CONTENT_GENERALIZATION;
    }

    /**
     * Reports a menu as showing only when one exists, is attached to a parent and is VISIBLE; a
     * dismissed menu keeps its reference but has no parent.
     */
    public boolean isMenuShowing() {
        if (menuView == null || menuView.getParent() == null || menuView.getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }

    public void reset() {

    }

    /**
     * Kind of target the last menu was opened for. deleteSelected treats only ICON, LINK and
     * CONNECT_MAP specially; the other values lead to removal of the selected node.
     */
    enum MenuTarget {
        NODE,
        REMARKS,
        ICON,
        LINK,
        CONNECT_MAP,
        LINE,
        MORE,
        RESOURCE
    }
}
