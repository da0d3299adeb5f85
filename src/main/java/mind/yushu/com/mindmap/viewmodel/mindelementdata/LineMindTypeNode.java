/*
 * Models one node of a mind-map tree: a MindElementData value plus an ordered list of child nodes,
 * each linked back to its parent through parentNodeId. When a subtree is attached through
 * addChildrenNode(child) or stickNode, the parent's type decides the types of the first three
 * levels below it, and changeDataType recalculates the text of every node it retypes. stickNode
 * attaches a copy, not the given node, and then recomputes levels from this node down. Recursive
 * helpers walk the whole subtree to find ids, the edges of the area it covers, its last node and
 * an indented text dump.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

import app.ui2.ThemeColors;

/**
 *  线性思维逻辑
 */
public class LineMindTypeNode {

    // 数据
    public MindElementData value = null;

    // 子级
    public List<LineMindTypeNode> children = null;

    /**
     * Starts with the data from MindElementData.emptyMindNode() and an empty, mutable child list,
     * so the other methods never meet a null children list.
     */
    public LineMindTypeNode() {
        this.value = MindElementData.emptyMindNode();
        children = new ArrayList<>();
    }

    // 添加子节点
    public void addChildrenNode(LineMindTypeNode childNode) {
        MindElementData newNodeData = childNode.value;
        // The child is linked to this node before retyping and before it joins the list.
        newNodeData.parentNodeId = this.value.id;
        // 类型 自适应
        MindElementType curElementType = this.value.type;
        // Retyping covers three levels: the child, its children and their children; deeper nodes
        // keep their types. Under MAIN_SUBJECT the child becomes SUBJECT and the two levels below
        // it become SON_SUBJECT. Under SUBJECT or SON_SUBJECT all three levels become SON_SUBJECT.
        // Under any other parent type nothing is retyped.
        if (curElementType == MindElementType.MAIN_SUBJECT) {
            // +1
            changeDataType(newNodeData, MindElementType.SUBJECT);

            // +2
            List<LineMindTypeNode> secondNodes = childNode.children;
            for (LineMindTypeNode secondNode : secondNodes) {
                MindElementData secondData = secondNode.value;
                changeDataType(secondData, MindElementType.SON_SUBJECT);

                // +3
                List<LineMindTypeNode> firstNodes = secondNode.children;
                for (LineMindTypeNode firstNode : firstNodes) {
                    MindElementData firstData = firstNode.value;
                    changeDataType(firstData, MindElementType.SON_SUBJECT);
                }
            }
        } else if (curElementType == MindElementType.SUBJECT) {
            // +1
            changeDataType(newNodeData, MindElementType.SON_SUBJECT);

            // +2
            List<LineMindTypeNode> firstNodes = childNode.children;
            for (LineMindTypeNode firstNode : firstNodes) {
                MindElementData firstData = firstNode.value;
                changeDataType(firstData, MindElementType.SON_SUBJECT);

                // +3
                List<LineMindTypeNode> thirdNodes = firstNode.children;
                for (LineMindTypeNode thirdNode : thirdNodes) {
                    MindElementData thirdData = thirdNode.value;
                    changeDataType(thirdData, MindElementType.SON_SUBJECT);
                }
            }

        } else if (curElementType == MindElementType.SON_SUBJECT) {
            // +1
            changeDataType(newNodeData, MindElementType.SON_SUBJECT);

            // +2
            List<LineMindTypeNode> secondNodes = childNode.children;
            for (LineMindTypeNode secondNode : secondNodes) {
                MindElementData secondData = secondNode.value;
                changeDataType(secondData, MindElementType.SON_SUBJECT);

                // +3
                List<LineMindTypeNode> thirdNodes = secondNode.children;
                for (LineMindTypeNode thirdNode : thirdNodes) {
                    MindElementData thirdData = thirdNode.value;
                    changeDataType(thirdData, MindElementType.SON_SUBJECT);
                }
            }
        }
        // Appends at the end. The index overload below only inserts: it neither sets parentNodeId
        // nor retypes anything, and an index outside 0..size throws IndexOutOfBoundsException.
        children.add(childNode);
    }

    // 在指定位置插入子节点
    public void addChildrenNode(LineMindTypeNode childNode, int index) {
        // 插入
        children.add(index, childNode);
    }

    /**
     * Changes data's type in place. It may also change the background colour, and it recalculates
     * the text size for the new type. It is a no-op when the type is already the requested one.
     */
    public void changeDataType(MindElementData data, MindElementType curElementType) {
        MindElementType oldElementType = data.type;

        // Returning early also skips the text recalculation, so nodes that are already the right
        // type cost nothing.
        if (oldElementType == curElementType) {
            return;
        }

        // Only a SON_SUBJECT that becomes a SUBJECT has its background changed, and only when it
        // has text and still uses the theme's default background. Light text gets 0x333333 and
        // other text gets 0xffffff.
        if (oldElementType == MindElementType.SON_SUBJECT && curElementType == MindElementType.SUBJECT) {
            // 一级的颜色也要变化（如果不是自定义颜色）
            if (data.textContent != null && ThemeColors.isDefaultBackground(data.backgroundColor)) {
                // Example: a SON_SUBJECT with light text and the theme's default background is
                // promoted to SUBJECT, and its background becomes 0x333333. The same node with
                // dark text gets 0xffffff instead.
                boolean isLight = ThemeColors.isLightColor(data.textContent.textColor);

                if(isLight){
                    data.backgroundColor=0x333333;
                }else{
                    data.backgroundColor=0xffffff;
                }
            }
        }

        // 改名类型
        data.type = curElementType;

        // 重新计算文本
        MindElementCalculation strategy = new MindElementCalculation(data);
        // This must run after the type is set, because the calculation reads the data's new type.
        strategy.caluleText();
    }

    // 判断有没有包含这个id
    public boolean containsData(int id) {

        // 先判断自己
        if (this.value.id == id) {
            return true;
        }

        // 再判断下面子的
        for (LineMindTypeNode lineMindTypeNode : children) {
            // The search is depth-first and pre-order. It stops at the first match, so duplicate
            // ids anywhere in the subtree still give true.
            boolean isContains = lineMindTypeNode.containsData(id);
            if (isContains) {
                return true;
            }
        }

        return false;
    }

    /**
     * A deep copy that keeps every id, so the copy and the source share ids.
     */
    public LineMindTypeNode copy() {
        return copy(false);
    }

    /**
     * Copies this node's value and builds the child list recursively, in the same order. When
     * isChangeId is true, each node in the copy gets a fresh id from IdGenerator.shared. The
     * copy's root keeps the source's parentNodeId either way.
     */
    public LineMindTypeNode copy(boolean isChangeId) {
        LineMindTypeNode lineMindTypeNode = emptyMindNode();

        // 自己
        lineMindTypeNode.value = value.copy();

        // A new id is drawn only for the copy. The source tree is not touched.
        if (isChangeId) {
            // 重置自己
            lineMindTypeNode.value.id = IdGenerator.shared.getId();
        }

        // 子孙
        int size = this.children.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                LineMindTypeNode childrenNode = children.get(i);
                LineMindTypeNode copyChildrenNode = childrenNode.copy(isChangeId);

                // Each copied child already has its own new id. It must be pointed at the new
                // parent id, or it would still point at the source parent.
                if (isChangeId) {
                    copyChildrenNode.value.parentNodeId = lineMindTypeNode.value.id;
                }

                lineMindTypeNode.children.add(copyChildrenNode);
            }
        }

        return lineMindTypeNode;
    }

    // 风格跟随
    public void stickStyle(LineMindTypeNode newData) {
        // A node counts as empty when its id is IdGenerator.INVALID_ID. Copying style from such a
        // node is skipped.
        if (newData.isEmpty()) {
            return;
        }

        // 跟随传入数据的风格
        value.stickStyle(newData.value);

    }

    // 风格跟随
    public void stickStyle(MindElementData newData) {
        // The same guard as above, but here the data's own isEmpty decides.
        if (newData.isEmpty()) {
            return;
        }

        // 跟随传入数据的风格
        value.stickStyle(newData);
    }

    // 颜色风格跟随
    public void stickColorStyle(MindElementData newData) {
        // Copies only the colour style, and only from data that is not empty.
        if (newData.isEmpty()) {
            return;
        }

        // 跟随传入数据的颜色风格
        value.stickColorStyle(newData);
    }

    // 将一个思路粘连到自己
    public LineMindTypeNode stickNode(LineMindTypeNode lineMindTypeNode) {
        // An index of -1 always appends, and new ids are generated.
        return stickNode(lineMindTypeNode, -1);
    }

    public LineMindTypeNode stickNode(LineMindTypeNode lineMindTypeNode, int index) {
        return stickNode(lineMindTypeNode, index, true);
    }

    /**
     * Attaches a copy of lineMindTypeNode under this node and returns that copy; the source
     * subtree stays where it was. isChangeType decides whether the copy gets fresh ids. An empty
     * source is returned as it is, and nothing is attached.
     */
    public LineMindTypeNode stickNode(LineMindTypeNode lineMindTypeNode, int index, boolean isChangeType) {

        if (lineMindTypeNode.isEmpty()) {
            return lineMindTypeNode;
        }

        int oldParentNodeId = lineMindTypeNode.value.parentNodeId;

        // Copying first means the retyping below changes only the attached copy, never the node
        // the caller passed in.
        LineMindTypeNode copyMindTypeNode = lineMindTypeNode.copy(isChangeType);

        MindElementData firstNodeData = copyMindTypeNode.value;
        // 更改父级id为自己
        firstNodeData.parentNodeId = this.value.id;

        // 类型 自适应
        MindElementType curElementType = this.value.type;
        // The same three-level rule as addChildrenNode: MAIN_SUBJECT gives SUBJECT for the first
        // level and SON_SUBJECT below it; SUBJECT and SON_SUBJECT give SON_SUBJECT for all three
        // levels.
        if (curElementType == MindElementType.MAIN_SUBJECT) {
            // +1
            changeDataType(firstNodeData, MindElementType.SUBJECT);

            // +2
            List<LineMindTypeNode> secondNodes = copyMindTypeNode.children;
            for (LineMindTypeNode secondNode : secondNodes) {
                MindElementData secondData = secondNode.value;
                // 改变自身类型
                changeDataType(secondData, MindElementType.SON_SUBJECT);

                // +3
                List<LineMindTypeNode> firstNodes = secondNode.children;
                for (LineMindTypeNode thirdNode : firstNodes) {
                    MindElementData thirdData = thirdNode.value;
                    changeDataType(thirdData, MindElementType.SON_SUBJECT);
                }
            }
        } else if (curElementType == MindElementType.SUBJECT) {
            // +1
            changeDataType(firstNodeData, MindElementType.SON_SUBJECT);

            // +2
            List<LineMindTypeNode> secondNodes = copyMindTypeNode.children;
            for (LineMindTypeNode secondNode : secondNodes) {
                MindElementData secondData = secondNode.value;
                // 改变自身类型
                changeDataType(secondData, MindElementType.SON_SUBJECT);

                // +3
                List<LineMindTypeNode> thirdNodes = secondNode.children;
                for (LineMindTypeNode thirdNode : thirdNodes) {
                    MindElementData thirdData = thirdNode.value;
                    changeDataType(thirdData, MindElementType.SON_SUBJECT);
                }
            }
        } else if (curElementType == MindElementType.SON_SUBJECT) {
            // +1
            changeDataType(firstNodeData, MindElementType.SON_SUBJECT);

            // +2
            List<LineMindTypeNode> secondNodes = copyMindTypeNode.children;
            for (LineMindTypeNode secondNode : secondNodes) {
                MindElementData secondData = secondNode.value;
                // 改变自身类型
                changeDataType(secondData, MindElementType.SON_SUBJECT);

                // +3
                List<LineMindTypeNode> firstNodes = secondNode.children;
                for (LineMindTypeNode thirdNode : firstNodes) {
                    MindElementData thirdData = thirdNode.value;
                    changeDataType(thirdData, MindElementType.SON_SUBJECT);
                }
            }
        }

        // Only an index from 0 to size-1 inserts. Any other index, including -1 and size, appends.
        // Example: with 3 children, index 1 puts the copy second, and index 5 puts it last.
        if (children.size() > 0) {
            // 指定位置有效则插入，否则追加到末尾
            if (index > -1 && index < children.size()) {
                children.add(index, copyMindTypeNode);
            } else {
                children.add(copyMindTypeNode);
            }
        } else {
            children.add(copyMindTypeNode);
        }
        // This node keeps its own level, and every descendant gets its parent's level plus one.
        // The copied subtree therefore picks up correct levels wherever it came from.
        resetLevel(value.level);
        return copyMindTypeNode;
    }

    // 重置level
    // 在父子关系连中进行讨论
    public void resetLevel(LineMindTypeNode lineMindTypeNode, int currentLevel) {
        // 层级
        lineMindTypeNode.value.level = currentLevel;
        // 自己的孩子
        List<LineMindTypeNode> firstChildren = lineMindTypeNode.children;

        // Pre-order recursion. Example: called with 2, a child gets 3 and a grandchild gets 4.
        for (LineMindTypeNode child : firstChildren) {

            resetLevel(child, currentLevel + 1);
        }
    }

    /**
     * Convenience form that starts the recount at this node.
     */
    public void resetLevel(int currentLevel) {
        resetLevel(this, currentLevel);
    }

    /**
     * Returns the position of the first direct child whose id matches, or -1. Grandchildren are
     * not searched.
     */
    public int getChildIndex(LineMindTypeNode lineNode) {
        // 没有子节点
        int size = this.children.size();
        if (size == 0) {
            return -1;
        }

        // 找出子节点的索引
        for (int i = 0; i < size; i++) {
            LineMindTypeNode node = this.children.get(i);
            // Children are matched by id rather than by reference, so a copy made with copy() is
            // found at the original's position.
            if (lineNode.value.id == node.value.id) {
                return i;
            }
        }

        return -1;
    }

    // 移除这个子节点
    public void removeChildrenNode(LineMindTypeNode childNode) {
        // Removes at most one direct child: the first whose id matches.
        if (children.size() == 0) {
            return;
        }
        for (LineMindTypeNode node : children) {
            if (node.value.id == childNode.value.id) {
                // The break right after the removal keeps the for-each loop from touching the
                // changed list again, which would throw ConcurrentModificationException.
                children.remove(node);
                break;
            }
        }
    }

    // 计算大纲思路排版
    public void outlineCalculationText(LineMindTypeNode lineMindTypeNode) {

    }

    public void outlineCalculationText() {
        outlineCalculationText(this);
    }

    // 获取粗略右侧位置
    private int getNodeRight(LineMindTypeNode currentNode) {
        // 自己的数据
        MindElementData data = currentNode.value;
        // A hidden node gives 0 and its children are not visited, so a hidden subtree cannot push
        // the result right.
        if (data.isHidden) {
            return 0;
        }

        // 位置大小
        int currentRight = data.x + data.width;

        // 自己的孩子
        List<LineMindTypeNode> firstChidren = currentNode.children;

        // Result is the largest x + width in the visible subtree. Example: a node at x 10 with
        // width 50 gives 60; a child whose right edge is 90 raises it to 90.
        for (LineMindTypeNode secondNode : firstChidren) {

            // 二级最右侧位置
            int secondRight = getNodeRight(secondNode);

            // 如果二级更大，则最右侧为二级
            if (secondRight > currentRight) {
                currentRight = secondRight;
            }

        }

        return currentRight;
    }

    // 获取粗略左侧位置
    private int getNodeLeft(LineMindTypeNode currentNode) {
        // 自己的数据
        MindElementData data = currentNode.value;
        // A hidden node gives Config.Mind_Width and its children are not visited. Otherwise the
        // result is the smallest x in the subtree.
        if (data.isHidden) {
            return Config.Mind_Width;
        }

        // 位置大小
        int currentLeft = data.x;

        // 自己的孩子
        List<LineMindTypeNode> firstChidren = currentNode.children;

        for (LineMindTypeNode secondNode : firstChidren) {

            // 二级最左侧位置
            int secondLeft = getNodeLeft(secondNode);

            // 如果二级更小，则最左侧为二级
            if (secondLeft < currentLeft) {
                currentLeft = secondLeft;
            }

        }

        return currentLeft;
    }

    // 获取粗略顶部位置
    private int getNodeTop(LineMindTypeNode currentNode) {
        // 自己的数据
        MindElementData data = currentNode.value;
        // A hidden node gives Config.Mind_Height and skips its children. Otherwise the result is
        // the smallest y in the subtree.
        if (data.isHidden) {
            return Config.Mind_Height;
        }

        // 位置大小
        int currentTop = data.y;

        // 自己的孩子
        List<LineMindTypeNode> firstChidren = currentNode.children;

        for (LineMindTypeNode secondNode : firstChidren) {

            // 二级最顶部位置
            int secondTop = getNodeTop(secondNode);

            // 如果二级更小，则最顶部为二级
            if (secondTop < currentTop) {
                currentTop = secondTop;
            }

        }

        return currentTop;
    }

    public int getNodeTop() {
        return getNodeTop(this);
    }

    public int getNodeLeft() {
        return getNodeLeft(this);
    }

    public int getNodeRight() {
        return getNodeRight(this);
    }

    // 粗略判断 isEmpty
    public boolean isEmpty() {

        // id 没值，则说明不是数据
        if (this.value.id == IdGenerator.INVALID_ID) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the given data as it is, with no copy, so changes through the node are seen by whoever
     * else holds data.
     */
    public static LineMindTypeNode createMindNode(MindElementData data) {
        LineMindTypeNode node = new LineMindTypeNode();
        node.value = data;
        return node;
    }

    /**
     * Gives a node whose data is a new MindElementData(). Its id decides whether isEmpty treats it
     * as empty.
     */
    public static LineMindTypeNode emptyMindNode() {
        LineMindTypeNode node = new LineMindTypeNode();
        node.value = new MindElementData();
        return node;
    }

    public LineMindTypeNode getBottomNode() {
        return getBottomNode(this);
    }

    public LineMindTypeNode getBottomNode(LineMindTypeNode node) {
        if (node.children.size() == 0) {
            return node;
        }
        // Follows the last child at each level, so the result is the last node in pre-order, not
        // the node that is lowest on screen.
        return getBottomNode(node.children.get(node.children.size() - 1));
    }

    public int getNodeBottom() {
        return getNodeBottom(false);
    }

    public int getNodeBottom(boolean isContainHidden) {
        return getNodeBottom(this, isContainHidden);
    }

    public int getOutlineNodeBottom() {
        return getOutlineNodeBottom(false);
    }

    public int getOutlineNodeBottom(boolean isContainHidden) {
        return getOutlineNodeBottom(this, isContainHidden);
    }

    // 获取底部位置
    private int getNodeBottom(LineMindTypeNode currentNode, boolean isContainHidden) {
        // Unless hidden nodes are counted, a hidden node gives 0 for its whole subtree, which
        // never beats a visible bottom at or above 0.
        if (isContainHidden == false) {
            if (currentNode.value.isHidden) {
                return 0;
            }
        }

        // 默认最下面
        int currentBottom = currentNode.value.y + currentNode.value.height;

        // 找到自己下面最下面 root
        List<LineMindTypeNode> firstChidren = currentNode.children;

        for (LineMindTypeNode secondNode : firstChidren) {

            // Result is the largest y + height over the subtree. Example: a node at y 100 with
            // height 40 gives 140; a child ending at 200 raises it to 200.
            int secondBottom = getNodeBottom(secondNode, isContainHidden);

            if (secondBottom > currentBottom) {
                currentBottom = secondBottom;
            }
        }

        return currentBottom;
    }

    // 获取大纲底部位置
    private int getOutlineNodeBottom(LineMindTypeNode currentNode, boolean isContainHidden) {
        // Same as getNodeBottom, but measured from outlineY, so it gives the bottom in the outline
        // layout rather than the map layout.
        if (isContainHidden == false) {
            if (currentNode.value.isHidden) {
                return 0;
            }
        }

        // 默认最下面
        int currentBottom = currentNode.value.outlineY + currentNode.value.height;

        // 找到自己下面最下面 root
        List<LineMindTypeNode> firstChidren = currentNode.children;

        for (LineMindTypeNode secondNode : firstChidren) {

            int secondBottom = getOutlineNodeBottom(secondNode, isContainHidden);

            if (secondBottom > currentBottom) {
                currentBottom = secondBottom;
            }
        }

        return currentBottom;
    }

    public String getString() {
        return getString("");
    }

    /**
     * Builds one line per node, in pre-order, and each level adds two spaces to the prefix.
     * Example: root "A" with child "B" gives "A\n  B".
     */
    public String getString(String prefix) {
        String name = "";

        // textContent takes priority over generalizationContent. When both are null the line is an
        // empty string, without even the prefix.
        if (value.textContent != null) {
            name = prefix + value.textContent.text;
        } else if (value.generalizationContent != null) {
            name = prefix + value.generalizationContent.text;
        }

        for (LineMindTypeNode child : children) {
            name = name + "\n" + child.getString(prefix + "  ");
        }

        return name;
    }

    // 判断是否是子节点
    public boolean isChildNode(LineMindTypeNode node) {

        // Checks all descendants, not only direct children, by id. The node itself does not count,
        // and an empty node never matches.
        if (node.isEmpty() || children.isEmpty()) {
            return false;
        }

        for (LineMindTypeNode firstNode : children) {
            if (firstNode.value.id == node.value.id) {
                return true;
            } else {

                // Recursing into each child lets a match at any depth end the search at once.
                boolean bIsChilds = firstNode.isChildNode(node);
                if (bIsChilds) {
                    return true;
                }
            }
        }

        return false;
    }
}
