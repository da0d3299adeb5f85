/*
 * Names the release, test and development network environments by codes 0, 1 and 2, and maps a
 * stored code back to one.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

/**
 * 网络环境的枚举
 */
public enum NetworkEnvironment {

    RELEASE(0),  //正式环境
    TEST(1),  //测试环境
    DEVELOPMENT(2),  //开发环境
    ;


    private final int value;

    NetworkEnvironment(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NetworkEnvironment from(int value) {
        // Unknown codes resolve to RELEASE.
        NetworkEnvironment result = RELEASE;
        for(NetworkEnvironment type: NetworkEnvironment.values()){
            if (type.getValue() == value){
                result = type;
            }
        }
        return result;
    }
}
