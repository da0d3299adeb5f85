/*
 * Groups icon contents under a titled category.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

/**
 * Icon 的定义
 */

public class MindIconTypeData {
    public String title = "";
    public List<IconElementContent> cells = new ArrayList<>();

    public MindIconTypeData(String title) {
        this(title, new ArrayList<IconElementContent>());
    }
    /**
     * Stores the given list itself, so addCells appends into the caller's list; a null list or a
     * null items array makes addCells throw.
     */
    public MindIconTypeData(String title, List<IconElementContent> cells) {
        this.title = title;
        this.cells = cells;
    }

    public void addCells(IconElementContent[] items) {
        for (IconElementContent item : items) {
            this.cells.add(item);
        }
    }
}
