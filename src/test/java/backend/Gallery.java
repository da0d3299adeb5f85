package backend;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;

/** Test support: template gallery content and what the stand-in holds of a user's collections and maps. */
public final class Gallery {

    private Gallery() {
    }

    /** A line map's JSON with a root titled root and one child titled child. */
    public static String lineMap(String root, String child) {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        unit.rootTreeNode.value.textContent.text = root;
        unit.addChildMindElement(unit.rootTreeNode.value.id).value.textContent.text = child;
        return new MindDateFormat().setDatas(unit.rootTreeNode, new ArrayList<>(unit.lineMindElementDataDict.values()),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>())
                .setLayout(NodeLayoutType.LAYOUT_RIGHT, LineLayout.CURVE_LINE_2).toJSONString();
    }

    /** Whether the user holds the template in a collection folder. */
    public static boolean collected(BackendServer server, String userId, String templateId) {
        synchronized (server.store()) {
            return !server.store().community.collected(userId, Community.TEMPLATE, templateId).isEmpty();
        }
    }

    /** The names of the user's maps (not deleted) on the server. */
    public static java.util.List<String> mapNames(BackendServer server, String userId) {
        java.util.List<String> names = new ArrayList<>();
        synchronized (server.store()) {
            for (Store.Entity e : server.store().entities.values()) {
                if (e.ownerId.equals(userId) && !e.dir && !e.deleted) names.add(e.name);
            }
        }
        return names;
    }

    /** A picture the user uploaded to their materials, as material/upload leaves one; returns its id. */
    public static String myPicture(BackendServer server, String userId, String url) {
        Materials.Material m = new Materials.Material(userId, "", url);
        synchronized (server.store()) {
            server.store().materials.byId.put(m.id, m);
        }
        return m.id;
    }

    /** Whether the stand-in still holds the picture. */
    public static boolean hasPicture(BackendServer server, String id) {
        synchronized (server.store()) {
            return server.store().materials.get(id) != null;
        }
    }

    /** The ids of the pictures the user used, last used first. */
    public static java.util.List<String> usedPictures(BackendServer server, String userId) {
        synchronized (server.store()) {
            return new ArrayList<>(server.store().materials.history.getOrDefault(userId, new ArrayList<>()));
        }
    }

    /** The ids of the gallery's templates, in publishing order. */
    public static java.util.List<String> templateIds(BackendServer server) {
        synchronized (server.store()) {
            return new ArrayList<>(server.store().templates.byId.keySet());
        }
    }

    /** The addresses of the pictures the user uploaded to their materials. */
    public static java.util.List<String> myPictures(BackendServer server, String userId) {
        java.util.List<String> urls = new ArrayList<>();
        synchronized (server.store()) {
            for (Materials.Material m : server.store().materials.byId.values()) {
                if (m.ownerId.equals(userId)) urls.add(m.url);
            }
        }
        return urls;
    }

    /** Marks the picture used by the user, as material/use does. */
    public static void used(BackendServer server, String userId, Materials.Material m) {
        synchronized (server.store()) {
            server.store().materials.history.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, m.id);
        }
    }
}
