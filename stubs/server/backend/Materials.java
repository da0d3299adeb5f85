/*
 * Part of the backend stand-in (not part of the app): the material (picture) library's state, in
 * memory — the library's pictures (put here by a test or a try), the pictures users uploaded, what
 * each user used last and what was searched. Handlers lock the Store while they use it.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Materials {

    /** The image kinds a picture may be used as (node image, node background, line background). */
    static final List<String> ALL_TYPES = Arrays.asList("img", "nbg", "bbg");

    public static final class Material {
        public final String id = Store.newId();
        /** "" for the library's own pictures. */
        public final String ownerId;
        public String title, cover, url;
        public int width, height;
        public final List<String> tags = new ArrayList<>();
        public final List<String> types = new ArrayList<>(ALL_TYPES);
        public boolean needMember;
        public int useCount;
        public final long createTime = System.currentTimeMillis() / 1000;

        Material(String ownerId, String title, String url) {
            this.ownerId = ownerId;
            this.title = title;
            this.url = url;
            this.cover = url;
        }
    }

    final Map<String, Material> byId = new LinkedHashMap<>();
    /** User id to the ids of the pictures they used, last used first. */
    final Map<String, List<String>> history = new HashMap<>();
    /** Search text to how often it was searched. */
    final Map<String, Integer> searches = new HashMap<>();

    /** Puts a picture into the library (its file is stored under url by the caller). */
    public Material add(String title, String url, int width, int height, String... tags) {
        Material material = new Material("", title, url);
        material.width = width;
        material.height = height;
        material.tags.addAll(Arrays.asList(tags));
        byId.put(material.id, material);
        return material;
    }

    public Material get(String id) {
        return byId.get(id);
    }
}
