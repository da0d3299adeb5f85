/*
 * Lays out a mind map as a fishbone. The root sits at the left, and a horizontal spine runs right
 * from it. The root's children alternate above the spine (even index) and below it (odd index),
 * each on a branch slanted by branchAngle. onLayout places the nodes first and then the summaries,
 * encircles and floating explanations, so those later steps read node positions that are already
 * set. Sizes come from getTreeHeight and getTreeWidth, which cache heights in dataHeightMap and
 * split the work by depth: the root, its children, its grandchildren, and deeper nodes measured by
 * the grandchild's own layout. Grandchild subtrees are laid out at a scratch position, measured
 * with NodesRectCalculation, and shifted onto their parent's branch, while spine, branch and stub
 * lines are created or updated in the line dictionaries.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

public class FishLayout extends BaseLayout {
    public boolean isFromLeftRightLayout = false; //是否是从左右对称布局直接切换过来的
    /**
     * Slant of every branch. Each horizontal run in this class is a vertical distance divided by
     * TimeUtils.tanDegrees(branchAngle), so changing it moves node positions, measured widths and
     * line boxes together.
     */
    private double branchAngle = 60.0;

    @Override
    protected void onLayout(boolean isForPreview) {
        if (rootTreeNode == null) return;
        // The order matters: summaries, encircles and floating explanations are positioned from
        // the node coordinates that this call sets.
        setElementsPoint(isForPreview);
        //概要
        setGeneralizationElementsPoint(isForPreview);
        //结点环绕
        setEncirclePoint();
        //浮动解释
        setFloatExplainPoint(isForPreview);
    }

    /**
     *  设置所有Element的位置
     */
    protected void setElementsPoint(boolean isForPreview) {
        // 主节点先按照屏幕的位置布局
        if (!isForPreview || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {
            // The root is re-anchored when not previewing, or when a preview has no position yet
            // (x or y at -1 or below). Only a MAIN_SUBJECT root is moved. It is centred vertically
            // on the screen and placed 20 px right of the visible area's left edge, where the
            // margins centre the screen inside the Config.Mind_Width by Config.Mind_Height canvas.
            // Example: a canvas 4000 wide and a screen 1000 wide give a margin of 1500 and a root
            // x of 1520.
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                int firstMarginLeft = (Config.Mind_Width - AppUiUtils.getScreenWidth())/2;
                int firstMarginTop = (Config.Mind_Height - AppUiUtils.getFullScreenHeight())/2;
                rootTreeNode.value.y = (AppUiUtils.getFullScreenHeight()-rootTreeNode.value.height)/2+firstMarginTop;
                rootTreeNode.value.x = firstMarginLeft + 20;
            }
        }

        //设置节点
        initConfig();
        // initConfig must run before any measuring or placing, because every spacing used below is
        // recomputed there.
        setNodeElementsPoint(rootTreeNode,isForPreview);
        //设置线条
        setRootLine();
    }

    /**
     * Dispatches by depth. Direct children of the root are placed with setDataPoint and then
     * recurse. Grandchildren are placed with setRootGrandsonDataPoint and stop. The root recurses
     * into its children, and any other node returns. Children are visited in index order, which
     * the placing methods rely on because they read the rect of an earlier sibling's finished
     * subtree.
     */
    protected void setNodeElementsPoint(LineMindTypeNode node,boolean isForPreview) {
        LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);
        if (node.value.parentNodeId == rootTreeNode.value.id) {
            //二级结点
            MindElementData data = node.value;
            setDataPoint(data,isForPreview);
        } else if (parentNode.value.parentNodeId == rootTreeNode.value.id) {
            //三级结点
            setRootGrandsonDataPoint(node);
            // Lays out the grandchild's subtree again at its final position. Returning here keeps
            // this layout from walking below the grandchild, whose own layout handles the deeper
            // nodes.
            resetNodeLayout(node);
            return;
        } else {
            if (!isRootNode(node)) return;
        }

        if (node.children.isEmpty()) return;

        for (int i = 0; i < node.children.size(); i++) {
            setNodeElementsPoint(node.children.get(i),isForPreview);
        }
    }

    //返回某节点树高度
    @Override
    public int getTreeHeight(LineMindTypeNode node) {
        // Hidden nodes and the invalid id take no space. Heights are memoised in dataHeightMap by
        // node id, and a cached value is returned without checking whether the node changed since.
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) return 0;

        if (dataHeightMap.containsKey(node.value.id)) {
            return dataHeightMap.get(node.value.id);
        }

        int height;
        // The root's height is its part above the spine plus its part below.
        if (isRootNode(node)) {
            height = getTreeTopHeight(node) + getTreeBottomHeight(node);
            dataHeightMap.put(node.value.id,height);
        } else if(node.value.parentNodeId == rootTreeNode.value.id) {
            //二级结点
            height = getRootChildHeight(node);
            dataHeightMap.put(node.value.id,height);
        } else if(getNodeById(node.value.parentNodeId).value.parentNodeId == rootTreeNode.value.id) {
            //三级结点
            height =  getRootGrandsonHeight(node);
            dataHeightMap.put(node.value.id,height);
        }  else {
            // Deeper nodes belong to a grandchild's subtree and are measured by the layout that
            // getNodeLayout returns for them.
            height = getNodeLayout(node).getTreeHeight(node);
            dataHeightMap.put(node.value.id,height);
        }
        return height;
    }

    /**
     * Height from the top of the tree down to the spine. For the root it starts at half the node,
     * or the whole node when Underline because the spine then meets its bottom edge, plus any
     * encircle margin. It is then raised to the tallest even-index child subtree plus
     * NodeVerticalSpacee. Example: a 60 px root with children of 200 and 120 at indices 0 and 2
     * and spacing 30 gives max(30, 230, 150) = 230. Non-root nodes return their full tree height.
     */
    public int getTreeTopHeight(LineMindTypeNode node) {
        if (!isRootNode(node)) {
            return getTreeHeight(node);
        }
        int treeCount = node.children.size();
        int topHeight;
        if (node.value.mindElementShape == MindElementShapeType.Underline) {
            topHeight = node.value.height + getEncircleTopHeight(node.value);
        } else {
            topHeight = node.value.height / 2 + getEncircleTopHeight(node.value);
        }
        if (treeCount > 0) {
            for (int i = 0; i < treeCount; i++) {
                LineMindTypeNode sunNode = node.children.get(i);
                int sunTopHeight = getRootChildHeight(sunNode);
                if (i % 2 == 0) {
                    if (topHeight < sunTopHeight + NodeVerticalSpacee) {
                        topHeight = sunTopHeight + NodeVerticalSpacee;
                    }
                }
            }
        }
        MindElementData nodeExplain = getNodeExplain(node);
        // A floating explanation adds its height and Config.NodeFloatExplainSpace to the upper
        // part only.
        if (!nodeExplain.isEmpty()) {
            //把浮动解释加进来
            topHeight += nodeExplain.height + Config.NodeFloatExplainSpace;
        }
        return topHeight;
    }

    /**
     * Mirror of getTreeTopHeight for the part below the spine. It takes the rest of
     * BaseLayout.getNodeHeight after the half (or full Underline) height already counted above,
     * adds the encircle margin, and then raises the result to the tallest odd-index child subtree
     * plus spacing.
     */
    public int getTreeBottomHeight(LineMindTypeNode node) {
        if (!isRootNode(node)) {
            return getTreeHeight(node);
        }
        int treeCount = node.children.size();
        int bottomHeight = 0;
        if (node.value.mindElementShape == MindElementShapeType.Underline) {
            bottomHeight = BaseLayout.getNodeHeight(node.value) - node.value.height + getEncircleBottomHeight(node.value);
        } else {
            bottomHeight = BaseLayout.getNodeHeight(node.value) - node.value.height / 2 + getEncircleBottomHeight(node.value);
        }
        if (treeCount > 0) {
            for (int i = 0; i < treeCount; i++) {
                LineMindTypeNode sunNode = node.children.get(i);
                int sunBottomHeight = getRootChildHeight(sunNode);
                if (i % 2 == 1) {
                    if (bottomHeight < sunBottomHeight + NodeVerticalSpacee) {
                        bottomHeight = sunBottomHeight + NodeVerticalSpacee;
                    }
                }
            }
        }

        return bottomHeight;
    }

    //返回二级结点所带子树的高度
    private int getRootChildHeight(LineMindTypeNode node) {
        if (node.isEmpty()) return 0;

        if (node.value.parentNodeId != rootTreeNode.value.id) return 0;

        int height = BaseLayout.getNodeHeight(node.value) + getEncircleTopHeight(node.value) + getEncircleBottomHeight(node.value);
        for (int i = 0; i < node.children.size(); i++) {
            if (node.children.get(i).value.isHidden) continue;
            height = height + getRootGrandsonHeight(node.children.get(i)) + NodeVerticalSpacee;
        }
        return height;
    }

    //返回三级树的总高度
    private int getRootGrandsonHeight(LineMindTypeNode node) {
        // Grandchild subtrees are measured by their own layout, so the branch rules of this class
        // do not apply inside them.
        if (node.value.isHidden) return 0;
        return getNodeLayout(node).getTreeHeight(node);
    }

    //返回三级树的总宽度
    private int getRootGrandsonWidtht(LineMindTypeNode node) {
        if (node.value.isHidden) return 0;
        return getNodeLayout(node).getTreeWidth(node);
    }

    /**
     * 计算出子树的宽度
     * 底端横坐标线取其长的那端计算出来的结果
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) return 0;

        // For the root, the rows above and below the spine are summed separately and the wider one
        // wins. Each child adds NodeHorizontalSpacee and its subtree width, then a slant
        // correction. The branch run over sonTreeHeight (the same gap as treeH in setDataPoint)
        // minus half the child's width is added, or the shortfall is subtracted when the run is
        // smaller. Example: a run of 99 and a child 80 wide adds 59, while a run of 30 removes 10.
        if (isRootNode(node)) {
            int treeCount = node.children.size();
            int topWidth = node.value.width;
            int botWidth = topWidth;
            if (treeCount > 0) {
                for (int i = 0; i < treeCount; i++) {
                    LineMindTypeNode sunNode = node.children.get(i);
                    int sunTreeWidth = getRootChildWidth(sunNode);
                    int sonTreeHeight = getTreeHeight(sunNode) - sunNode.value.height + NodeVerticalSpacee;

                    // Even indices lie above the spine and odd ones below. The first child below
                    // (index 1) gets three spacings, matching the way setDataPoint staggers
                    // position 1.
                    if (i % 2 == 0) {
                        //上面
                        topWidth = topWidth + NodeHorizontalSpacee + sunTreeWidth;
                        if ((int) (sonTreeHeight / TimeUtils.tanDegrees(branchAngle)) >= sunNode.value.width / 2) {
                            topWidth += (int) (sonTreeHeight / TimeUtils.tanDegrees(branchAngle)) - sunNode.value.width / 2;
                        } else {
                            topWidth -= (sunNode.value.width / 2 - (int) (sonTreeHeight / TimeUtils.tanDegrees(branchAngle)));
                        }

                    } else {
                        //下面
                        botWidth = botWidth + (i == 1 ? NodeHorizontalSpacee * 3 : NodeHorizontalSpacee) + sunTreeWidth;
                        if ((int) (sonTreeHeight / TimeUtils.tanDegrees(branchAngle)) >= sunNode.value.width / 2) {
                            botWidth += (int) (sonTreeHeight / TimeUtils.tanDegrees(branchAngle)) - sunNode.value.width / 2;
                        } else {
                            botWidth -= (sunNode.value.width / 2 - (int) (sonTreeHeight / TimeUtils.tanDegrees(branchAngle)));
                        }
                    }
                }
            }
            return topWidth > botWidth ? topWidth : botWidth;
        }

        // Non-root nodes delegate by depth, as getTreeHeight does.
        if(node.value.parentNodeId == rootTreeNode.value.id)  return getRootChildWidth(node);
        if(getNodeById(node.value.parentNodeId).value.parentNodeId == rootTreeNode.value.id)  return getRootGrandsonWidtht(node);
        return getNodeLayout(node).getTreeWidth(node);
    }

    /**
     * Width of a root child's subtree, measured from the node's left edge. offset is the branch
     * run over the subtree's gap minus the encircle margin on the spine side, and offset -
     * selfOffset reduces to half the node width. Each term is therefore the node's centre, minus
     * the run down to that grandchild, plus NodeHorizontalSpacee and the grandchild's tree width,
     * which is the x rule used by setRootGrandsonDataPoint. The widest term, or the node's own
     * width, is returned.
     */
    private int getRootChildWidth(LineMindTypeNode node) {
        if (node.isEmpty()) return 0;

        if (node.value.parentNodeId != rootTreeNode.value.id) return 0;

        int width = node.value.width;
        List<MindElementData> rootChildNodes = getSiblingsMindElementDataById(node.value.id);
        int position = getNodeInNodesPosition(rootChildNodes, node.value);
        int rootTreeHeight = getTreeHeight(node) + NodeVerticalSpacee;
        int treeH = rootTreeHeight - node.value.height;
        boolean isTop = position % 2 == 0 ? true : false;//上面为true,下面为false
        int deviation = isTop ? getEncircleTopHeight(node.value) : getEncircleBottomHeight(node.value);
        int offset = (int) ((treeH - deviation) / TimeUtils.tanDegrees(branchAngle));

        // Grandchildren are measured only when the first child is visible; otherwise the node's
        // width alone is returned.
        if (!node.children.isEmpty() && !node.children.get(0).value.isHidden) {
            int selfOffset = offset - node.value.width / 2;
            int start = NodeHorizontalSpacee;
            for (int i = 0; i < node.children.size(); i++) {
                LineMindTypeNode sunNode = node.children.get(i);
                // The sample placement at 2000,2000 and the sample layout are applied to cpNode,
                // the value from copy(). The rect comes from cpNode, while the tree width and
                // height come from the real grandchild.
                LineMindTypeNode cpNode = sunNode.copy();
                if (cpNode.value.x <= 0 || cpNode.value.y <= 0) {
                    cpNode.value.x = 2000;
                    cpNode.value.y = 2000;
                }
                BaseLayout layout = resetNodeLayout(cpNode);

                Rect rect = new NodesRectCalculation().calcule(cpNode);
                int nodeTreeWidth = layout.getTreeWidth(sunNode);
                int nodeTreeHeight = layout.getTreeHeight(sunNode);
                int h;
                // h is the vertical distance from the edge of the grandchild's subtree nearest the
                // parent to the grandchild's line row (its middle, or its bottom when Underline),
                // plus start, the height already used by earlier grandchildren.
                if (isTop) {
                    h = (cpNode.value.y - rect.top + start) + ((cpNode.value.mindElementShape == MindElementShapeType.Underline) ? cpNode.value.height : cpNode.value.height / 2);
                } else {
                    h = (rect.bottom - cpNode.value.y + start) - ((cpNode.value.mindElementShape == MindElementShapeType.Underline) ? cpNode.value.height : cpNode.value.height / 2);
                }
                width = Math.max(width, offset - (int) (h / TimeUtils.tanDegrees(branchAngle)) + NodeHorizontalSpacee - selfOffset + nodeTreeWidth);
                // start grows by each grandchild's tree height and NodeHorizontalSpacee, so each
                // later grandchild is measured further along the branch, where the run shifts it
                // left.
                start = start + nodeTreeHeight + NodeHorizontalSpacee;
            }
        }
        return width;
    }

    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        return LineOrientation.BOTTOM;
    }

    @Override
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_FISH_RIGHT;
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // The vertical gap is 1.5 times the configured value before the subject adjustment. The
        // horizontal gap also grows with the subject line width.
        NodeVerticalSpacee = (int) (Config.NodeVerticalSpacee * 1.5f);
        NodeVerticalSpacee = addSubjectSpcaeVertical(NodeVerticalSpacee);
        SonNodeHorizontalSpacee = Config.SonNodeHorizontalSpacee;
        SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal(SonNodeHorizontalSpacee);
        NodeHorizontalSpacee = Config.NodeHorizontalSpacee + getSubjectLineWidth();
        NodeHorizontalSpacee = addSubjectSpcaeHorizontal(NodeHorizontalSpacee);
    }

    //算出子树所有位置的绝对位置
    protected void setDataPoint(MindElementData data,boolean isForPreview){
        // Places a direct child of the root. Empty, hidden or already laid-out nodes (isLayout)
        // are skipped, and the node is recorded with pushCurrentLayoutNode before it is placed.
        LineMindTypeNode node = getNodeById(data.id);
        if (node.isEmpty()) return;
        if (node.value.isHidden) return;
        if (isLayout(data)) return;
        pushCurrentLayoutNode(node);
        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        MindElementData rootData = parentNode.value;
        // Only direct children of the root are placed here, and the root itself returns as well.
        if (rootData.id != rootTreeNode.value.id) return;
        //主题节点本身不处理
        if (isRootNode(node)) return;

        List<MindElementData> rootChildNodes = getSiblingsMindElementDataById(data.id);

        int position = getNodeInNodesPosition(rootChildNodes, data);
        int rootTreeHeight = getTreeHeight(node);
        // treeH is the vertical gap between the spine and the node's edge nearest to it: the
        // subtree height minus the node itself, plus one spacing. The grandchildren fill this gap
        // along the branch.
        int treeH = rootTreeHeight - data.height + NodeVerticalSpacee;
        boolean isTop;
        isTop = position % 2 == 0 ? true : false;//上面为true,下面为false
        // Even positions go above the spine, with the node's bottom treeH above the spine row. Odd
        // positions go below, with the node's top treeH under it. The spine row is the root's
        // middle, or its bottom when Underline.
        if (isTop) {
            if (rootData.mindElementShape == MindElementShapeType.Underline) {
                data.y = rootData.y + rootData.height -  treeH - data.height;
            } else {
                data.y = rootData.y + rootData.height / 2 -  treeH - data.height;
            }

            int w;
            // w is where the branch meets the spine. For position 0 it is right of the root.
            // Otherwise it is right of the rect of the same-side sibling two places back, which
            // must already be laid out; the child order in setNodeElementsPoint ensures this.
            if (position == 0) {
                w = rootData.x + rootData.width + NodeHorizontalSpacee;
            } else {
                LineMindTypeNode treeNode = getNodeById(rootChildNodes.get(position - 2).id);
                Rect rect = new NodesRectCalculation().calcule(treeNode);
                w = rect.right + NodeHorizontalSpacee;
            }
            // The node is centred where the slanted branch reaches its row, which is run a1 right
            // of w. Example: w 500, a1 100 and width 80 give x 560 and a centre of 600. If a1 is
            // less than half the width, the node starts at w instead.
            int a1 = (int) (treeH / TimeUtils.tanDegrees(branchAngle));
            if (a1 >= data.width/2) {
                data.x = w + a1 - data.width/2;
            } else {
                data.x = w;
            }
        } else {
            if (rootData.mindElementShape == MindElementShapeType.Underline) {
                data.y = rootData.y + rootData.height + treeH;
            } else {
                data.y = rootData.y + rootData.height / 2 + treeH;
            }
            int w;
            //第一个特别处理下
            if (position == 1) {
                // Position 1 starts three spacings right of the root, so the first lower branch
                // meets the spine further right than position 0 does.
                w = rootData.x + rootData.width + NodeHorizontalSpacee * 3;
            } else {
                LineMindTypeNode treeNode = getNodeById(rootChildNodes.get(position - 2).id);
                Rect rect = new NodesRectCalculation().calcule(treeNode);
                w = rect.right + NodeHorizontalSpacee;
            }
            int a1 = (int) (treeH / TimeUtils.tanDegrees(branchAngle));
            if (a1 >= data.width/2) {
                data.x = w + a1 - data.width/2;
            } else {
                data.x = w;
            }
        }

        // Lines are built after x and y are final, because setRootChildLine reads them.
        setRootChildLine(node,isTop);

        setBorderThicken(node);
    }

    //算出三级树所有位置的绝对位置
    private void setRootGrandsonDataPoint(LineMindTypeNode node) {
        // Places a grandchild of the root along its parent's branch, between the parent and the
        // spine.
        if (node.isEmpty()) return;
        if (node.value.isHidden) return;
        if (isLayout(node.value)) return;
        MindElementData dataNode = node.value;
        pushCurrentLayoutNode(node);

        LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);
        MindElementData rootData = parentNode.value;
        if (parentNode.isEmpty()) return;
        // The side comes from the parent's index among the root's children, not from this node's
        // own index.
        int position = getNodeInNodesPosition(getSiblingsMindElementDataById(rootData.id), rootData);

        List<MindElementData> rootChildNodes = getSiblingsMindElementDataById(dataNode.id);
        int nodePosition = getNodeInNodesPosition(rootChildNodes, dataNode);
        boolean isTop = position % 2 == 0 ? true : false;//上面为true,下面为false
        int J;
        int y1;
        //父节点的位置
        if (isTop) {
            // J is the parent's centre, where its branch starts. y1 is the parent's edge facing
            // the spine: its bottom when above the spine, its top when below.
            J = rootData.x + rootData.width / 2;
            y1 = rootData.y + rootData.height;
        } else {
            J = rootData.x + rootData.width / 2;
            y1 = rootData.y;
        }
        // The first grandchild is stacked against the parent, and each later one against the
        // previous sibling's subtree.
        if (nodePosition == 0) {
            // The subtree is first laid out at its current position, or at 10000,10000 when
            // unplaced, so that its rect can be measured before the final place is known. x and y
            // keep that start for the shift at the end.
            if (dataNode.x <= 0 || dataNode.y <= 0) {
                dataNode.x = 10000;
                dataNode.y = 10000;
            }
            int x = dataNode.x;
            int y = dataNode.y;
            //计算子树模拟位置，进行布局，然后移动

            BaseLayout layout = resetNodeLayout(node);

            Rect rect = new NodesRectCalculation().calcule(node);
            int h;
            if (isTop) {
                // h puts the top of the subtree NodeVerticalSpacee below the parent. x steps left
                // from J by the branch run down to the node's line row, then right by
                // NodeHorizontalSpacee, so the node sits just right of the branch and its stub
                // line starts on the branch.
                h = node.value.y - rect.top + NodeVerticalSpacee;
                dataNode.y = y1 + h;
                if (dataNode.mindElementShape == MindElementShapeType.Underline) {
                    dataNode.x = J - (int) ((h + node.value.height) / TimeUtils.tanDegrees(branchAngle)) + NodeHorizontalSpacee;
                } else {
                    dataNode.x = J - (int) ((h + node.value.height / 2) / TimeUtils.tanDegrees(branchAngle)) + NodeHorizontalSpacee;
                }

            } else {
                // Below the spine the same is done upward. The subtree's bottom sits
                // NodeVerticalSpacee above the parent's top, and the run is taken to the node's
                // line row, which is h - height/2 (or h - height for Underline) above y1.
                h = rect.bottom - node.value.y + NodeVerticalSpacee;
                dataNode.y = y1 - h;
                if (dataNode.mindElementShape == MindElementShapeType.Underline) {
                    dataNode.x = J - (int) ((h - node.value.height) / TimeUtils.tanDegrees(branchAngle)) + NodeHorizontalSpacee;
                } else {
                    dataNode.x = J - (int) ((h - node.value.height / 2) / TimeUtils.tanDegrees(branchAngle)) + NodeHorizontalSpacee;
                }
            }

            // dataNode is node.value, so these differences are the move away from the sample
            // position, and resetLayoutData shifts the whole sample-laid-out subtree by them.
            resetLayoutData(layout, node, node.value.x-x, node.value.y-y);
        } else {
            MindElementData prevBrotherNode = rootChildNodes.get(nodePosition - 1);

            Rect rect0 = new NodesRectCalculation().calcule(getNodeById(prevBrotherNode.id));
            //计算子树模拟位置，进行布局，然后移动
            if (dataNode.x <= 0 || dataNode.y <= 0) {
                dataNode.x = 10000;
                dataNode.y = 10000;
            }
            int x = dataNode.x;
            int y = dataNode.y;
            BaseLayout layout = resetNodeLayout(node);
            Rect rect = new NodesRectCalculation().calcule(node);
            int h;
            if (isTop) {
                // rect0.bottom - y1 adds the extent of the previous sibling's subtree past the
                // parent, so this subtree starts NodeVerticalSpacee after it. Example: y1 300,
                // rect0.bottom 420, a node 10 below its rect top, and spacing 30 give h 160 and y
                // 460, with the rect top at 450.
                h = node.value.y - rect.top + NodeVerticalSpacee + (rect0.bottom - y1);
                dataNode.y = y1 + h;
                if (dataNode.mindElementShape == MindElementShapeType.Underline) {
                    dataNode.x = J - (int) ((h + node.value.height) / TimeUtils.tanDegrees(branchAngle)) + NodeHorizontalSpacee;
                } else {
                    dataNode.x = J - (int) ((h + node.value.height / 2) / TimeUtils.tanDegrees(branchAngle)) + NodeHorizontalSpacee;
                }

            } else {
                // Below the spine, the previous sibling's extent above the parent, y1 - rect0.top,
                // is added instead.
                h = rect.bottom - node.value.y + NodeVerticalSpacee + (y1 - rect0.top);
                dataNode.y = y1 - h;
                if (dataNode.mindElementShape == MindElementShapeType.Underline) {
                    dataNode.x = J - (int) ((h - node.value.height) / TimeUtils.tanDegrees(branchAngle)) + NodeHorizontalSpacee;
                } else {
                    dataNode.x = J - (int) ((h - node.value.height / 2) / TimeUtils.tanDegrees(branchAngle)) + NodeHorizontalSpacee;
                }
            }
            resetLayoutData(layout, node, node.value.x-x, node.value.y-y);
        }

        // The stub line is drawn after the node's final position is set.
        setRootGrandsonLine(node);

    }

    /**
     * 概要的位置
     */
    private void setGeneralizationElementsPoint(boolean isForPreview) {
        // Positions each visible summary that belongs to this layout and is not laid out yet. It
        // goes to the right of its targets and is centred on their vertical span.
        List<LineMindTypeNode> nodes = getGeneralizationMindElementDatas();
        for (LineMindTypeNode brotherNode : nodes) {
            if(brotherNode.value.isHidden) continue;
            if (!isIncludeGeneralizationInCurrentLayout(brotherNode)) continue;
            if (isLayout(brotherNode.value)) continue;
            MindElementData targetData = brotherNode.value;
            GeneralizationContent generalizationContent = targetData.generalizationContent;
            // 1000000 and 0 are sentinels. If no visible target is found they stay unchanged and
            // the summary is skipped. The edges span all visible targets. A missing or hidden
            // target still marks the summary hidden.
            int top = 1000000;
            int bottom = 0;
            int right = 0;
            for (int i = 0; i < generalizationContent.targetIds.size(); i++) {
                int targetId = generalizationContent.targetIds.get(i);
                LineMindTypeNode node = getNodeById(targetId);
                if (node.isEmpty()||node.value.isHidden) {
                    targetData.isHidden = true;
                } else {
                    node.getNodeLeft();
                    top = Math.min(top, node.getNodeTop());
                    bottom = Math.max(bottom, node.getNodeBottom());
                    right = Math.max(right, node.getNodeRight());
                }
            }
            if(top >= 1000000) top = 1000000;
            if(bottom <= 0) bottom = 0;
            if(right <= 0) right = 0;
            if(top == 1000000 && right == 0) continue;
            // The halves are added separately, so each half rounds down: top 101 and bottom 201
            // give 150.
            int centerY = top / 2 + bottom / 2;
            generalizationContent.targetHeight = bottom - top;
            targetData.y = centerY - targetData.height / 2;
            // This leaves GeneralizationLineWidth plus two GeneralizationSpacing between the
            // targets' right edge and the summary; setGeneralizationElementLine puts the bracket
            // in that gap.
            targetData.x = right + Config.GeneralizationLineWidth + 2 * Config.GeneralizationSpacing;
            setGeneralizationElementLine(brotherNode,isForPreview);
            //将目标逻辑层数据恢复原始值
            resetNodeLayout(brotherNode);
        }
    }

    //概要的括号线
    private void setGeneralizationElementLine(LineMindTypeNode node, boolean isForPreview) {
        // Builds or updates the bracket line of a summary. targetIds.get(0) is reached only when
        // the summary has a visible target, because setGeneralizationElementsPoint skips it
        // otherwise.
        MindElementData mindElementData = node.value;
        GeneralizationContent generalizationContent = mindElementData.generalizationContent;
        MindElementData lineData = getGeneralizationLineData(node);
        boolean isCreate = false;
        // An existing bracket keeps its id and style; only a new one gets an id and is styled.
        if (lineData.id == IdGenerator.INVALID_ID) {
            lineData.id = IdGenerator.shared.getId();
            isCreate = true;
        }
        LineMindTypeNode targetNode = getNodeById(node.value.generalizationContent.targetIds.get(0));
        lineData.parentNodeId = mindElementData.id;
        lineData.type = MindElementType.LEFTBRACELINE;
        int targetHeight = generalizationContent.targetHeight;
        // The bracket spans targetHeight, is centred on the summary, and starts
        // GeneralizationSpacing after the targets. Example: targets ending at x 400 put the
        // summary at 400 + width + 2 * spacing and the bracket at 400 + spacing.
        lineData.y = mindElementData.y + mindElementData.height / 2 - targetHeight / 2;
        lineData.x = mindElementData.x - Config.GeneralizationLineWidth - Config.GeneralizationSpacing;
        lineData.width = Config.GeneralizationLineWidth;
        lineData.height = targetHeight;
        // The points are relative to lineData.x and lineData.y and form a vertical stroke from the
        // bracket's top to its bottom.
        Point startPoint = new Point(0, 0);
        Point endPoint = new Point(0, lineData.height);
        if (lineData.lineContent == null) {
            lineData.lineContent = new LineElementContent(startPoint, endPoint, mindElementData.borderColor, mindElementData.id);
        } else {
            lineData.lineContent.setStartPoint(startPoint);
            lineData.lineContent.setEndPoint(endPoint);
        }
        lineData.lineContent.orientation = LineOrientation.RIGHT;
        generalizationLineMindElementDataDict.put(lineData.id, lineData);
        if (isCreate) {
            lineData.backgroundColor = ThemeColors.CLEAR;
            lineData.borderWidth = 0;
            lineData.borderColor = ThemeColors.CLEAR;
            // Colour and width come from the reference line when there is one, else from the
            // target's own line. Failing both, the target's border colour is used, falling back to
            // its background and then to ThemeColors.DEFAULT_COLOR when either is CLEAR. A width
            // of 0 becomes 1.5.
            MindElementData referenceLine = getReferenceLine(node.value.id);
            float defaultLineWidth = 1.5f;
            if (!referenceLine.isEmpty()) {
                LineElementContent content = lineData.lineContent;
                content.color = referenceLine.lineContent.color;
                float referenceLineWidth = referenceLine.lineContent.lineWidth;
                content.lineWidth = referenceLineWidth != 0 ? referenceLineWidth : defaultLineWidth;
                lineData.isShadow = referenceLine.isShadow;
            } else {
                MindElementData targetLineData = getLineData(targetNode);
                if (targetLineData.isEmpty()) {
                    LineElementContent content = lineData.lineContent;
                    MindElementData targetData = targetNode.value;
                    content.lineWidth = targetData.borderWidth != 0 ? targetData.borderWidth : defaultLineWidth;
                    int color = targetData.borderColor;
                    if (color == ThemeColors.CLEAR) {
                        color = targetData.backgroundColor;
                    }
                    content.color = color == ThemeColors.CLEAR ? ThemeColors.DEFAULT_COLOR : color;
                } else {
                    LineElementContent content = lineData.lineContent;
                    float targetLineWidth = targetLineData.lineContent.lineWidth;
                    content.lineWidth = targetLineWidth != 0 ? targetLineWidth : defaultLineWidth;
                    content.color = targetLineData.lineContent.color;
                }
            }
        }
    }

    //节点被环绕时底部需要留出的高度
    public int getEncircleBottomHeight(MindElementData data) {
        // Returns the extra space below data when data is the bottom node of an encircle:
        // EncircleNodesPointsCalculation.space plus that encircle's padding. The first encircle
        // that lists data decides the result, and it gives 0 when data is not its bottom node.
        // Encircles whose parent node is missing are ignored.
        for (Integer key : encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = encircleMindElementDataDict.get(key);
            // An encircle without lineContent is skipped.
            if (encircleData.lineContent == null) continue;
            if (getNodeById(encircleData.parentNodeId).isEmpty()) continue;
            List<Integer> targetIds = new ArrayList<>();
            if (encircleData.lineContent != null) {
                targetIds = encircleData.lineContent.targetIds;
            }
            // An encircle with no targets falls back to targetId, else to its parent node.
            if (targetIds.isEmpty()) {
                targetIds = new ArrayList<>();
                targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++) {
                int targetId = targetIds.get(i);
                if (targetId == data.id) {
                    if (isBottomNode(targetId, targetIds)) {
                        return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                    }
                    return 0;
                }
            }
        }
        return 0;
    }

    //节点被环绕时顶部需要留出的高度
    public int getEncircleTopHeight(MindElementData data) {
        // Same search for the space above. A top node reserves space plus padding, and also the
        // encircle's text height when the encircle carries text.
        for (Integer key : encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = encircleMindElementDataDict.get(key);
            if (encircleData.lineContent == null) continue;
            if (getNodeById(encircleData.parentNodeId).isEmpty()) continue;
            List<Integer> targetIds = new ArrayList<>();
            if (encircleData.lineContent != null) {
                targetIds = encircleData.lineContent.targetIds;
            }
            if (targetIds.isEmpty()) {
                targetIds = new ArrayList<>();
                targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++) {
                int targetId = targetIds.get(i);
                if (targetId == data.id) {
                    if (isTopNode(targetId, targetIds)) {
                        if (encircleData.lineContent.isContainText()) {
                            return EncircleNodesPointsCalculation.space + encircleData.lineContent.textContent.height + encircleData.lineContent.padding;
                        }
                        return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                    }
                    return 0;
                }
            }
        }
        return 0;
    }

    //包括曲线和直线
    protected void setRootChildLine(LineMindTypeNode node,boolean isTop) {
        // Draws the slanted branch from a root child to the spine. A new line gets an id and is
        // registered in lineMindElementDataDict and, keyed by the node id, in
        // textElementLineMindElementDataDict.
        if (node.value.isHidden) return;
        LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);
        MindElementData rootData = parentNode.value;
        MindElementData lineData = getLineData(node);
        lineData.parentNodeId = rootData.id;
        boolean isNew = false;
        if (lineData.id == IdGenerator.INVALID_ID) {
            isNew = true;
            lineData.id = IdGenerator.shared.getId();
            lineMindElementDataDict.put(lineData.id, lineData);
            textElementLineMindElementDataDict.put(node.value.id, lineData);
        }
        lineData.isHidden = false;
        lineData.layout = NodeLayoutType.LAYOUT_RIGHT;

        // SUBJECT and CONTENT_GENERALIZATION children get a two-point LINE. Other children get a
        // SON_LINE whose curve end and straight end coincide. Both kinds use the same geometry.
        if (node.value.type == MindElementType.SUBJECT || node.value.type == MindElementType.CONTENT_GENERALIZATION) {
            lineData.type = MindElementType.LINE;
            Point startPoint, endPoint;
            if (isTop) {
                // Above the spine, the line spans from the node's bottom down to the spine row.
                // Its box starts one run left of the node's centre, so the start point (0, height)
                // is on the spine and the end point (width, 0) is under the node's centre.
                // Example: a centre of 600 and a run of 100 give x 500, the w used in
                // setDataPoint.
                lineData.y = node.value.y + node.value.height;
                if (rootData.mindElementShape == MindElementShapeType.Underline) {
                    lineData.height = rootData.y + rootData.height - lineData.y;
                } else {
                    lineData.height = rootData.y + rootData.height/2 - lineData.y;
                }
                lineData.x = node.value.x + node.value.width/2 - (int)(lineData.height/TimeUtils.tanDegrees(branchAngle));
                lineData.width = (int) (lineData.height / TimeUtils.tanDegrees(branchAngle));
                startPoint = new Point(0, lineData.height);
                endPoint = new Point(lineData.width, 0);
            } else  {
                // Below the spine, the box starts at the spine row and ends at the node's top,
                // running from (0,0) on the spine to (width, height) at the node's centre.
                if (rootData.mindElementShape == MindElementShapeType.Underline) {
                    lineData.y = rootData.y + rootData.height;
                } else {
                    lineData.y = rootData.y + rootData.height/2;
                }
                lineData.height = node.value.y - lineData.y;
                lineData.x = node.value.x + node.value.width/2 - (int)(lineData.height/TimeUtils.tanDegrees(branchAngle));
                lineData.width = (int) (lineData.height / TimeUtils.tanDegrees(branchAngle));
                startPoint = new Point(0, 0);
                endPoint = new Point(lineData.width, lineData.height);
            }

            if (lineData.lineContent == null) {
                // 0x333333 is only the initial colour; for a new line, the isNew branch below sets
                // the colour.
                lineData.lineContent = new LineElementContent(startPoint, endPoint, 0x333333, node.value.id);
            } else {
                lineData.lineContent.setStartPoint(startPoint);
                lineData.lineContent.setEndPoint(endPoint);
            }
            lineData.lineContent.orientation = LineOrientation.RIGHT;
            lineData.lineContent.lineLayout = LineLayout.STRAIGHT_LINE;
        } else {
            lineData.type = MindElementType.SON_LINE;
            Point startPoint, endPoint, straightEndPoint;
            if (isTop) {
                lineData.y = node.value.y + node.value.height;
                if (rootData.mindElementShape == MindElementShapeType.Underline) {
                    lineData.height = rootData.y + rootData.height - lineData.y;
                } else {
                    lineData.height = rootData.y + rootData.height/2 - lineData.y;
                }
                lineData.x = node.value.x + node.value.width/2 - (int)(lineData.height/TimeUtils.tanDegrees(branchAngle));
                lineData.width = (int) (lineData.height / TimeUtils.tanDegrees(branchAngle));
                startPoint = new Point(0, lineData.height);
                endPoint = new Point(lineData.width, 0);
                straightEndPoint = new Point(lineData.width, 0);
            } else  {
                if (rootData.mindElementShape == MindElementShapeType.Underline) {
                    lineData.y = rootData.y + rootData.height;
                } else {
                    lineData.y = rootData.y + rootData.height/2;
                }
                lineData.height = node.value.y - lineData.y;
                lineData.x = node.value.x + node.value.width/2 - (int)(lineData.height/TimeUtils.tanDegrees(branchAngle));
                lineData.width = (int) (lineData.height / TimeUtils.tanDegrees(branchAngle));
                startPoint = new Point(0, 0);
                endPoint = new Point(lineData.width, lineData.height);
                straightEndPoint = new Point(lineData.width, lineData.height);
            }
            if (lineData.lineContent == null) {
                lineData.lineContent = new LineElementContent(startPoint, endPoint,straightEndPoint, 0x333333, node.value.id);
            } else {
                lineData.lineContent.setCurveStartPoint(startPoint);
                lineData.lineContent.setCurveEndPoint(endPoint);
                lineData.lineContent.setStraightEndPoint(straightEndPoint);
            }
            lineData.lineContent.orientation = LineOrientation.RIGHT;
            lineData.lineContent.lineLayout = LineLayout.STRAIGHT_LINE;
        }

        // New lines copy colour, width and shadow from the reference line when there is one.
        // Otherwise they use the node's style colour and the theme's subject line width.
        if (isNew) {
            LineElementContent content = lineData.lineContent;
            MindElementData tmpData = getReferenceLine(node.value.id);
            if(!tmpData.isEmpty()) {
                content.color = tmpData.lineContent.color;
                content.lineWidth = tmpData.lineContent.lineWidth;
                lineData.isShadow = tmpData.isShadow;
            } else {
                content.color = node.value.styleColor;
                content.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }
            lineData.borderColor = lineData.backgroundColor = ThemeColors.LINE_COLOR;
            lineData.borderWidth = 0;
            content.lineThicken = false;
        } else {

            // For an existing line with width 0 in a parent with more than two children, a middle
            // child takes the first child's width, provided both the first and the last child
            // lines have a positive width.
            int count = parentNode.children.size();
            if (lineData.lineContent.lineWidth == 0 && count > 2) {
                if (parentNode.children.get(0).value.id != node.value.id) {
                    if (parentNode.children.get(count - 1).value.id != node.value.id) {
                        MindElementData dataFirst = getLineData(parentNode.children.get(0));
                        MindElementData dataEnd = getLineData(parentNode.children.get(count - 1));
                        if (!dataFirst.isEmpty() && !dataEnd.isEmpty() && dataFirst.lineContent.lineWidth > 0 && dataEnd.lineContent.lineWidth > 0) {
                            lineData.lineContent.lineWidth = dataFirst.lineContent.lineWidth;
                        }
                    }
                }
            }
            lineData.lineContent.lineThicken = false;
        }
    }

    //三级线
    protected void setRootGrandsonLine(LineMindTypeNode node) {
        // Draws a horizontal stub NodeHorizontalSpacee long from the node back to its parent's
        // branch, on the node's middle row (bottom when Underline). Because
        // setRootGrandsonDataPoint placed the node NodeHorizontalSpacee right of the branch, the
        // stub starts on the branch.
        if (node.value.isHidden) return;
        LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);
        MindElementData rootData = parentNode.value;
        MindElementData lineData = getLineData(node);
        lineData.parentNodeId = rootData.id;
        boolean isNew = false;
        if (lineData.id == IdGenerator.INVALID_ID) {
            isNew = true;
            lineData.id = IdGenerator.shared.getId();
            lineMindElementDataDict.put(lineData.id, lineData);
            textElementLineMindElementDataDict.put(node.value.id, lineData);
        }
        lineData.isHidden = false;
        lineData.layout = NodeLayoutType.LAYOUT_RIGHT;
        lineData.type = MindElementType.SON_LINE;
        lineData.x = node.value.x - NodeHorizontalSpacee;
        if (node.value.mindElementShape == MindElementShapeType.Underline) {
            lineData.y = node.value.y + node.value.height;
        } else {
            lineData.y = node.value.y + node.value.height/2;
        }
        Point startPoint, endPoint, straightEndPoint;
        startPoint = new Point(0, 0);
        straightEndPoint = new Point(0, 0);
        endPoint = new Point(0, 0);
        // A height of 1 gives the horizontal stroke a box; every point has y 0.
        lineData.height = 1;
        lineData.width = node.value.x - lineData.x;
        startPoint = new Point(0, 0);
        straightEndPoint = new Point(lineData.width, 0);
        endPoint = new Point(lineData.width, 0);
        if (lineData.lineContent == null) {
            lineData.lineContent = new LineElementContent(startPoint, endPoint, straightEndPoint, 0x333333, node.value.id);
        } else {
            lineData.lineContent.setCurveStartPoint(startPoint);
            lineData.lineContent.setCurveEndPoint(endPoint);
            lineData.lineContent.setStraightEndPoint(straightEndPoint);
        }
        lineData.lineContent.orientation = LineOrientation.RIGHT;
        lineData.lineContent.lineLayout = LineLayout.STRAIGHT_LINE;

        // New stubs take colour, width, dotted style and shadow from the reference line when there
        // is one. Otherwise they use the node's style colour and the subject line width.
        if (isNew) {
            LineElementContent content = lineData.lineContent;
            MindElementData tmpData = getReferenceLine(node.value.id);
            if(!tmpData.isEmpty()) {
                content.color = tmpData.lineContent.color;
                content.lineWidth = tmpData.lineContent.lineWidth;
                content.dottedLine = tmpData.lineContent.dottedLine;
                lineData.isShadow = tmpData.isShadow;
            } else {
                content.color = node.value.styleColor;
                content.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }

            if (lineData.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {
                //颜色处理
                for (int i = 0; i < parentNode.children.size(); i++) {
                    if (parentNode.children.get(i).value.id == node.value.id) {
                        int index = i%settingData.lineColor.size();
                        content.color = settingData.lineColor.get(index);
                        break;
                    }
                }
            }
            lineData.borderColor = lineData.backgroundColor = ThemeColors.LINE_COLOR;
            lineData.borderWidth = 0;
        } else {

            // Same middle-child width rule as in setRootChildLine.
            int count = parentNode.children.size();
            if (lineData.lineContent.lineWidth == 0 && count > 2) {
                if (parentNode.children.get(0).value.id != node.value.id) {
                    if (parentNode.children.get(count - 1).value.id != node.value.id) {
                        MindElementData dataFirst = getLineData(parentNode.children.get(0));
                        MindElementData dataEnd = getLineData(parentNode.children.get(count - 1));
                        if (!dataFirst.isEmpty() && !dataEnd.isEmpty() && dataFirst.lineContent.lineWidth > 0 && dataEnd.lineContent.lineWidth > 0) {
                            lineData.lineContent.lineWidth = dataFirst.lineContent.lineWidth;
                        }
                    }
                }
            }
        }
    }

    protected void setRootLine() {
        if (rootTreeNode.value.isHidden) return;
        if (rootTreeNode.children.isEmpty()) return;

        MindElementData lineData = getFishLineData(rootTreeNode);
        lineData.parentNodeId = rootTreeNode.value.parentNodeId;
        MindElementData rootData = rootTreeNode.value;
        boolean isNew = false;
        if (lineData.id == IdGenerator.INVALID_ID) {
            isNew = true;
            lineData.id = IdGenerator.shared.getId();
            lineMindElementDataDict.put(lineData.id, lineData);
            textElementLineMindElementDataDict.put(rootData.id, lineData);
        }
        lineData.layout = NodeLayoutType.LAYOUT_RIGHT;
        lineData.type = MindElementType.LAYOUT_FISH_RIGHT_LINE;
        if (rootTreeNode.value.mindElementShape == MindElementShapeType.Underline) {
            lineData.y = rootTreeNode.value.y + rootTreeNode.value.height;
        } else {
            lineData.y = rootTreeNode.value.y + rootTreeNode.value.height/2;
        }

        lineData.x = rootData.x + rootData.width;
        // The spine is as long as the whole tree's rect minus the root's width, so it reaches the
        // rect's right edge when the root lies at the rect's left edge. It must run after all
        // nodes are placed, as it does in setElementsPoint.
        Rect rect = new NodesRectCalculation().calcule(rootTreeNode);
        int width = rect.width() - rootData.width;
        lineData.width = width;
        lineData.height = 1;
        Point startPoint = new Point(0, 0);
        Point endPoint = new Point(lineData.width, 0);
        if (lineData.lineContent == null) {
            lineData.lineContent = new LineElementContent(startPoint, endPoint, 0x333333, rootData.id);
        } else {
            lineData.lineContent.setStartPoint(startPoint);
            lineData.lineContent.setEndPoint(endPoint);
        }
        lineData.lineContent.orientation = LineOrientation.RIGHT;
        lineData.lineContent.lineLayout = LineLayout.STRAIGHT_LINE;
        if (isNew) {
            new LineColorMode();
            LineElementContent content = lineData.lineContent;
            // A new spine copies colour and width from the first child's line, or falls back to
            // the root's style colour and the subject line width.
            MindElementData tmpData = getNodeLine(rootTreeNode.children.get(0).value.id);
            if (!tmpData.isEmpty() && tmpData.lineContent != null) {
                content.color = tmpData.lineContent.color;
                content.lineWidth = tmpData.lineContent.lineWidth;
            } else {
                content.color = rootTreeNode.value.styleColor;
                content.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }
            lineData.borderColor = lineData.backgroundColor = ThemeColors.LINE_COLOR;
            lineData.borderWidth = 0;
        }
        setLineThicken(lineData);
    }

    /**
     * Finds the spine by a linear scan for a LAYOUT_FISH_RIGHT_LINE whose parentNodeId matches the
     * root's parent and whose lineContent.targetId is the root's id. Otherwise it returns
     * MindElementData.emptyMindNode(), whose id setRootLine compares with IdGenerator.INVALID_ID
     * to decide whether to create a spine.
     */
    MindElementData getFishLineData(LineMindTypeNode node) {
        for (Integer key : lineMindElementDataDict.keySet()) {
            MindElementData value = lineMindElementDataDict.get(key);
            if (value.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                if (value.parentNodeId == node.value.parentNodeId) {
                    if (value.lineContent.targetId == node.value.id) {
                        return value;
                    }
                }
            }
        }
        return MindElementData.emptyMindNode();
    }

    //取二级一侧的树总高度
    @Override
    protected int getSiblingsNodesHeight(List<MindElementData> siblings) {
        // Sums the tree heights of one side's siblings, with a gap before each visible sibling
        // after the first: Config.SonNodeVerticalSpacee for SON_SUBJECT, else NodeVerticalSpacee.
        // Example: three SUBJECT siblings of 100, 80 and 60 with spacing 30 give 300. The first
        // sibling is counted without a visibility check, but a hidden one measures 0.
        if (siblings.size() == 0) return 0;
        LineMindTypeNode firstNode = getNodeById(siblings.get(0).id);
        int height = getTreeHeight(firstNode);
        if (siblings.size() > 1) {
            //非第一个主题
            for (int i = 1; i < siblings.size(); i++) {
                MindElementData data = siblings.get(i);
                if (data.isHidden) continue;
                float space;
                if (data.type == MindElementType.SON_SUBJECT) {
                    space = Config.SonNodeVerticalSpacee;
                } else {
                    space = NodeVerticalSpacee;
                }
                height = height + getTreeHeight(getNodeById(data.id)) + (int)space;
            }
        }
        return height;
    }

    @Override
    public int getTreeWidth(LineMindTypeNode node, boolean isForPreview) {
        // The preview flag does not change widths in this layout.
        return getTreeWidth(node);
    }
}
