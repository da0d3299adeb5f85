/*
 * Pairs a LineMindTypeNode with a float distance in one mutable holder, read and replaced through
 * plain getters and setters.
 */
package mind.yushu.com.mindmap.core.basemode;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

public class CheckNodeData {
    /**
     * The empty-node and zero defaults are overwritten by the only constructor.
     */
    LineMindTypeNode node = LineMindTypeNode.emptyMindNode();
    float distance = 0.0f;

    public CheckNodeData(LineMindTypeNode node, float distance) {
        this.node = node;
        this.distance = distance;
    }

    public float getDistance() {
        return this.distance;
    }

    public LineMindTypeNode getNode() {
        return this.node;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setNode(LineMindTypeNode node) {
        this.node = node;
    }
}
