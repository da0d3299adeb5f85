/*
 * A SAX handler that turns a document of key and string elements into a flat list of CountryInfo
 * rows. Each key becomes a type-1 letter header, and each string becomes a type-2 country whose
 * upper-cased text is split into a name and a trailing code. startElement creates the entry and
 * records the current tag, characters accumulates its text, and endElement finishes the entry and
 * appends it. Entries are kept in document order, and getResult returns that list.
 */
package mind.yushu.com.mindmap.main.settings.login;

import android.annotation.SuppressLint;

import app.login.CountryInfo;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.utils.StringUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressLint("DefaultLocale")
public class CountryXmlHandler extends StringUtils.SaxUtils.XmlHandler<CountryInfo> {
    /**
     * Headers and countries are interleaved in document order, so the list can back a sectioned
     * list view directly.
     */
    private final List<CountryInfo> entries = new ArrayList();
    /**
     * The most recent header. It stays set across the string elements that follow, so each country
     * takes the header's name as its category.
     */
    private CountryInfo letterEntry;
    private CountryInfo countryEntry;
    private String currentTag;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String chars = new String(ch, start, length);
        // Text before the first key is ignored. Text between elements is also skipped, because
        // endElement clears currentTag.
        if (this.currentTag != null && this.letterEntry != null) {
            if ("key".equals(this.currentTag)) {
                // Appending rather than assigning keeps text that the parser delivers in several
                // chunks.
                this.letterEntry.name = this.letterEntry.name == null ? chars : this.letterEntry.name + chars;
                this.letterEntry.category = String.valueOf(this.letterEntry.name);
            }

            if ("string".equals(this.currentTag) && this.countryEntry != null) {
                // The text accumulated so far is upper-cased again on each chunk. The stored name
                // is therefore always fully upper-case.
                this.countryEntry.name = this.countryEntry.name == null ? chars.toUpperCase() : (this.countryEntry.name + chars).toUpperCase();
                this.countryEntry.category = StringUtils.emptyIfBlank(this.letterEntry.name);
            }

        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if ("key".equals(this.currentTag)) {
            this.entries.add(this.letterEntry);
        } else if ("string".equals(this.currentTag)) {
            // The last space-separated token is the code, the rest is joined back as the name
            String[] parts = this.countryEntry.name.split(" ");
            // For example, "CHINA +86" gives code "+86" and name "CHINA". Tokens are joined with
            // single spaces, so a two-word name keeps its space.
            this.countryEntry.code = parts[parts.length - 1];
            StringBuilder joined = new StringBuilder();

            // Rebuilds the name from every token except the last. If the text has no space, the
            // code becomes the whole text and the name becomes empty.
            for (int i = 0; i < parts.length - 1; ++i) {
                joined.append(i > 0 ? " " : "").append(parts[i]);
            }

            this.countryEntry.name = joined.toString();
            this.entries.add(this.countryEntry);
            // Cleared so that text arriving after this element cannot attach to a finished
            // country.
            this.countryEntry = null;
        }

        this.currentTag = null;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        this.currentTag = name;
        if (name.equals("key")) {
            this.letterEntry = new CountryInfo();
            this.letterEntry.type = 1;
        } else if (name.equals("string")) {
            this.countryEntry = new CountryInfo();
            this.countryEntry.type = 2;
        }

    }

    @Override
    public List<CountryInfo> getResult() {
        // Returns the handler's own list, not a copy.
        return this.entries;
    }
}
