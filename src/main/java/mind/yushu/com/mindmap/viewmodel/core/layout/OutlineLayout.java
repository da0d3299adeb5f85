/*
 * Lays out a mind-map tree as a vertical outline and measures subtree sizes for it. onLayout walks
 * the tree depth-first, parent before children, and gives each element x = 0 and a y just below
 * the element placed before it. The fields preNode and startTop carry that chain from one
 * setDataPoint call to the next, and setPreviousNode lets a caller seed it before onLayout runs. A
 * generalization that targets a node is placed right under that node and becomes the link for the
 * next node. getTreeHeight stacks child subtrees, while getTreeWidth adds the widest child subtree
 * to the node's own width.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.OutlineMindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;

public class OutlineLayout extends BaseLayout {
    /**
     * Gap added between consecutive outline rows and, doubled, to the start offset when no
     * previous node exists.
     */
    int spacVertical = 0;
    private int startTop = 0;
    /**
     * Last element positioned; the next element's y is taken from its outlineY plus height.
     */
    private LineMindTypeNode preNode;

    public LineMindTypeNode getPreviousNode() {
        return preNode;
    }

    @Override
    public int getTreeHeight(LineMindTypeNode root) {
        // An invalid id marks an empty node, which has no height.
        if (root.value.id == IdGenerator.INVALID_ID) {
            return 0;
        }

        int height = root.value.height;
        int heightRoot;
        height = Math.max(height, getNodeGeneralizationHeight(root));
        int totalHeight = 0;


        int offertTop = 0;
        for (int i = 0; i < root.children.size(); i++) {
            LineMindTypeNode childTree = root.children.get(i);
            if (childTree.value.type == MindElementType.SON_SUBJECT) {
                offertTop = Config.SonNodeVerticalSpacee;
            } else {
                offertTop = Config.NodeVerticalSpacee;
            }
            int treeheight;
            if (!childTree.children.isEmpty()) {
                treeheight = getTreeHeight(childTree);

                // The gap is skipped only while totalHeight is still 0, so children of height 20
                // and 30 with gap S give 20 + 30 + S.
                totalHeight = totalHeight + treeheight + (0 >= totalHeight ? 0 : offertTop);
            } else {

                heightRoot = childTree.value.height;

                heightRoot = Math.max(heightRoot, getNodeGeneralizationHeight(childTree));
                totalHeight = totalHeight + heightRoot + (0 >= totalHeight ? 0 : offertTop);
            }
        }

        // Children are not added to the node's own height: the larger of the stacked children and
        // the node itself is returned.
        height = Math.max(totalHeight, height);
        return height;
    }

    @Override
    public int getTreeWidth(LineMindTypeNode root) {
        if (root.value.id == IdGenerator.INVALID_ID) {
            return 0;
        }

        int width = root.value.width;

        int g = getNodeGeneralizationWidth(root);

        // A generalization widens the node by its width plus a line and a spacing on each side;
        // without one nothing is added.
        g = g > 0 ? g + Config.GeneralizationLineWidth + 2 * Config.GeneralizationSpacing : 0;
        width = width + g;
        int totalWidth = 0;
        int offerLeft = 0;
        for (int i = 0; i < root.children.size(); i++) {
            LineMindTypeNode childTree = root.children.get(i);
            if (childTree.value.type == MindElementType.SON_SUBJECT) {
                offerLeft = Config.SonNodeHorizontalSpacee;
            } else {
                offerLeft = Config.NodeHorizontalSpacee;
            }
            int treewidth;
            if (!childTree.children.isEmpty()) {
                treewidth = getTreeWidth(childTree);
                treewidth = treewidth + offerLeft + 0;
            } else {

                int w = childTree.value.width;
                g = getNodeGeneralizationWidth(childTree);

                g = g > 0 ? g + Config.GeneralizationLineWidth + 2 * Config.GeneralizationSpacing : 0;
                w = w + g;
                treewidth = w + offerLeft + 0;
            }
            // Only the widest child subtree counts, because siblings stack vertically rather than
            // side by side.
            if (totalWidth < treewidth) {
                totalWidth = treewidth;
            }
        }
        int allWidth = totalWidth + width;
        return allWidth;
    }

    @Override
    protected void onLayout(boolean isFullPath) {
        // The root is calculated first because its height is read just below to set startTop.
        new OutlineMindElementCalculation(rootTreeNode.value).calcule();

        {
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                // A main-subject root starts the outline fresh: rows begin 10 below the root, and
                // any seeded previous node is dropped.
                startTop = Config.MindOutlineStartTop + rootTreeNode.value.height + 10;
                setPreviousNode(null);
            } else {
                // If a previous node was seeded, startTop is kept and the rows follow on from that
                // node.
                if (null == preNode || preNode.isEmpty()) {
                    startTop = Config.MindOutlineStartTop + rootTreeNode.value.height + spacVertical * 2;
                }
            }
            setElementsPoint(isFullPath);

        }

    }

    public void setPreviousNode(LineMindTypeNode preNode) {

        this.preNode = preNode;
    }

    private void setElementsPoint(boolean isFullPath) {
        setNodeElementsPoint(this.rootTreeNode, isFullPath);
    }

    private void setNodeElementsPoint(LineMindTypeNode root, boolean isFullPath) {
        setDataPoint(root.value, isFullPath);
        if (root.children.size() == 0) {
            return;
        }
        for (int i = 0; i < root.children.size(); i++) {
            LineMindTypeNode child = root.children.get(i);
            setNodeElementsPoint(child, isFullPath);
        }
    }

    private void setDataPoint(MindElementData data, boolean isFullPath) {

        // Positions are written on the data reached through the tree, so unknown ids are skipped.
        LineMindTypeNode t = getNodeById(data.id);
        if (t.isEmpty()) {
            return;
        }
        pushCurrentLayoutNode(t);

        new OutlineMindElementCalculation(data).caluleText().calcule();
        // The main-subject root gets no outline position and does not become preNode, so its first
        // child uses startTop.
        if (data.id == rootTreeNode.value.id && data.type == MindElementType.MAIN_SUBJECT) {

            return;
        }

        int currentX = 0;
        int currentY = 0;

        if (null == preNode || preNode.isEmpty()) {
            currentX = 0;
            currentY = startTop;
        } else {
            currentX = 0;
            // With preNode at y 100 and height 30 and a gap of 0, this element lands at y 130.
            currentY = preNode.value.outlineY + preNode.value.height + spacVertical;
        }
        data.outlineY = currentY;
        data.outlineX = currentX;


        // A main subject that is not the root only continues the chain; it has no generalization
        // handling.
        if (data.type == MindElementType.MAIN_SUBJECT) {
            preNode = t;
            return;
        }

        LineMindTypeNode layerNode = getNodeGeneralizationElements(data.id);
        if (!layerNode.isEmpty()) {
            layerNode.value.level = data.level;
            new OutlineMindElementCalculation(layerNode.value).caluleText().calcule();

            // The generalization sits directly under its target with no gap, and gets the target's
            // level before it is calculated.
            int preRight = data.outlineY + data.height;
            int preLeft = 0;
            layerNode.value.outlineY = preRight;
            layerNode.value.outlineX = preLeft;

            // The next element is placed below the generalization, not below the target node.
            preNode = layerNode;
        } else {
            preNode = t;
        }


    }

    /**
     * Linear scan that returns the first generalization whose target ids contain the id, in the
     * dictionary's iteration order.
     */
    private LineMindTypeNode getNodeGeneralizationElements(int dataid) {
        Collection<LineMindTypeNode> collection = generalizationMindElementDataDict.values();
        Iterator<LineMindTypeNode> iterator = collection.iterator();
        while (iterator.hasNext()) {

            LineMindTypeNode node = iterator.next();
            GeneralizationContent content = node.value.generalizationContent;
            if (null != content) {
                ArrayList<Integer> targetids = content.targetIds;
                if (targetids.contains(dataid)) {
                    return node;
                }
            }
        }
        // An empty node means no generalization targets the id, which setDataPoint checks with
        // isEmpty.
        return LineMindTypeNode.emptyMindNode();
    }
}
