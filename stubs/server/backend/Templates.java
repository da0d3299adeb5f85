/*
 * Part of the backend stand-in (not part of the app): the template gallery's state, in memory —
 * categories with their tags, and the templates published into them (by users through
 * template/upload, or put here by a test or a try). Handlers lock the Store while they use it.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Templates {

    /** A gallery category and the tags templates are filed under in it. */
    public static final class Category {
        public final String id = Store.newId();
        public final String name;
        public String icon = "";
        public int maxSelection = 1;
        public final List<String> tags = new ArrayList<>();

        Category(String name) {
            this.name = name;
        }
    }

    public static final class Template {
        public final String id = Store.newId();
        public final String ownerId;
        public String title, subtitle = "", cover = "", content;
        public int mindMapType;
        public boolean needMember;
        public String audio = "";
        public int audioSeconds;
        /** Category id to the tag names the template is filed under there. */
        public final Map<String, List<String>> placement = new LinkedHashMap<>();
        public int useCount, viewCount;
        public final long createTime = System.currentTimeMillis() / 1000;

        Template(String ownerId, String title, String content, int mindMapType) {
            this.ownerId = ownerId;
            this.title = title;
            this.content = content;
            this.mindMapType = mindMapType;
        }

        /** Every tag name the template carries, in any category. */
        List<String> tagNames() {
            List<String> names = new ArrayList<>();
            for (List<String> tags : placement.values()) {
                for (String tag : tags) {
                    if (!names.contains(tag)) names.add(tag);
                }
            }
            return names;
        }
    }

    final List<Category> categories = new ArrayList<>();
    final Map<String, Template> byId = new LinkedHashMap<>();

    public Category addCategory(String name, String... tags) {
        Category category = new Category(name);
        category.tags.addAll(Arrays.asList(tags));
        categories.add(category);
        return category;
    }

    /** Publishes a template (ownerId "" for the gallery's own) filed under tags of one category. */
    public Template add(String ownerId, String title, String content, int mindMapType, Category category, String... tags) {
        Template template = new Template(ownerId, title, content, mindMapType);
        template.placement.put(category.id, new ArrayList<>(Arrays.asList(tags)));
        byId.put(template.id, template);
        return template;
    }

    public Template get(String id) {
        return byId.get(id);
    }

    Category category(String idOrName) {
        for (Category category : categories) {
            if (category.id.equals(idOrName) || category.name.equals(idOrName)) return category;
        }
        return null;
    }
}
