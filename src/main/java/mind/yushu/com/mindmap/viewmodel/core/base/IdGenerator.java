/*
 * Hands out increasing integer ids from one shared counter; ROOT_ID is never assigned here, so it
 * keeps Java's default of 0 and the first getId call returns 1.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

/**
 * id生成器，初始id为作为ROOT_ID值，一直累加，用于标记元素的ID，
 * Id标记的元素主要有：主题元素、连接线
 * 生成器为单例类，所有地方使用同一生成器生成的同一个id不会重复。
 */

public class IdGenerator {
    public static int INVALID_ID = -1; //无效ID的值
    public static int ROOT_ID;         //根主题元素初始ID值
    public static IdGenerator shared = new IdGenerator();
    private int id = ROOT_ID; //记录当前id的数值，下一次生成新id时，直接加1作为新id

    //生成新ID值
    public int getId() {
        return ++id;
    }

    //获取根主题ID值
    public int getRootId() {
        return ROOT_ID;
    }

    //重置id值
    public void resetId() {
        id = ROOT_ID;
    }

    //传入的id大于当前id时，将当前id更新为该值
    public void setId(int id) {
        // Only raises the counter: at 5, setId(3) changes nothing, while setId(9) makes the next
        // getId return 10.
        if (this.id < id) {
            this.id = id;
        }
    }
}
