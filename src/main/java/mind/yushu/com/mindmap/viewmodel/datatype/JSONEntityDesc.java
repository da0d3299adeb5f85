/*
 * Contract for objects that load themselves from a JsonObject and save themselves to one.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public interface JSONEntityDesc {

    void fromJson(JsonObject jsonObject) throws Exception;
    JsonObject toJson() throws Exception;
}
