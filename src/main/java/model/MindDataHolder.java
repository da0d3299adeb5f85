package model;

/**
 * Holder the editor screen keeps for its map data.
 */
public class MindDataHolder {
}
