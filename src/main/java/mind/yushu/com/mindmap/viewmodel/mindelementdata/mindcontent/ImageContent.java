/*
 * Describes an image or video attached to a mind map element: a key, a video URL, position, size,
 * layout and shape. copy duplicates every field, and equal compares them all, treating strings as
 * null-safe values. isVideo tells a video from a still image, and stickStyle applies another
 * image's size, layout and shape.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;

public class ImageContent extends MindElementContent {
    public ImageLayoutType layoutType = ImageLayoutType.LAYOUT_TOP;
    public ImageShapeType shapeType = ImageShapeType.Circular;
    public String key = "";
    public String videoUrl = "";  //此为视频时的链接


    public ImageContent(){

    }
    public ImageContent(String key, int width, int height) {
        this.key = key;
        this.width = width;
        this.height = height;
    }

    public ImageContent copy(){
        ImageContent item = new ImageContent();
        item.x = x;
        item.y = y;
        item.width = width;
        item.height = height;
        item.key = this.key;
        item.layoutType = layoutType;
        item.shapeType = shapeType;
        item.videoUrl = videoUrl;
        return item;
    }

    public boolean equal(ImageContent item){
        // sign turns true at the first mismatch and stays true, so the method returns true only
        // when all fields match.
        boolean sign = false;

        sign = item.x == x ? sign : true;
        sign = sign || item.y == y ? sign : true;
        sign = sign || item.width == width ? sign : true;
        sign = sign || item.height == height ? sign : true;
        sign = sign || StringUtils.equalsNullSafe(item.key, key) ? sign : true;
        sign = sign || item.layoutType == layoutType ? sign : true;
        sign = sign || item.shapeType == shapeType ? sign : true;
        sign = sign || StringUtils.equalsNullSafe(item.videoUrl, videoUrl) ? sign : true;
        return !sign;
    }

    /**
     * True only when both key and videoUrl are non-empty by StringUtils.isEmpty. A URL without a
     * key still counts as an image.
     */
    public boolean isVideo(){
        if(StringUtils.isEmpty(key)) return false;
        if(StringUtils.isEmpty(videoUrl)) return false;
        return true;
    }

    /**
     * Takes size, layout and shape from another image. Key, video URL and position stay as they
     * are, and null changes nothing.
     */
    public void stickStyle(ImageContent item){
        if(item == null){
            return;
        }
        width = item.width;
        height = item.height;
        layoutType = item.layoutType;
        shapeType = item.shapeType;
    }
}
