/*
 * Keeps an undo/redo list of the LaTeX typed into an EditText, renders each edit into a LatexView
 * and reports history size and position to a listener. Every text change goes through
 * afterTextChanged, which renders the text and appends it unless suppressed. Undo and redo set
 * suppressed, then write an older or newer entry back into the field, and that write re-enters
 * afterTextChanged without being recorded. cursorIndex marks the entry now shown, with -1 meaning
 * the initial text before any entry.
 */
package mind.yushu.com.mindmap.main.edit.latex;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.latex.LatexViewHelper;

import java.util.ArrayList;
import java.util.List;

public class LatexHistory implements TextWatcher {

    public interface CursorTextChange {
        void changeText(int whole, int current, String latexcode);
    }

    private final EditText editText;
    private final LatexView latexView;
    private final CursorTextChange listener;
    private List history;
    private int maxSize;
    private int cursorIndex;
    private String initialText;

    public LatexHistory(String initial, EditText et, LatexView view, CursorTextChange listener) {
        this.editText = et;
        this.latexView = view;
        this.listener = listener;
        this.history = new ArrayList();
        this.maxSize = 100;
        this.cursorIndex = -1;
        et.addTextChangedListener(this);
        this.initialText = initial;

    }

    /**
     * Steps the cursor back one entry; from index 0 or an empty list it drops to -1 and yields
     * initialText, so undo bottoms out at the starting text.
     */
    private final String previousEntry() {
        if (this.history.size() > 0 && this.cursorIndex > 0) {
            int i = this.cursorIndex - 1;
            this.cursorIndex = i;
            return (String) this.history.get(i);
        } else {
            this.cursorIndex = -1;
            return this.initialText;
        }
    }

    /**
     * Steps forward one entry, or returns the newest entry when already at or past the end; from
     * -1 with entries [a,b] it moves to 0 and returns a.
     */
    private final String nextEntry() {
        if (this.history.isEmpty()) {
            return this.initialText;
        } else {
            return this.cursorIndex < -1 || this.cursorIndex >= this.history.size() - 1 ? (String) this.history.get(this.history.size() - 1) : (String) this.history.get(++this.cursorIndex);
        }
    }

    /**
     * An item equal to the entry under the cursor is skipped. Otherwise entries after the cursor
     * are dropped before appending: with [a,b,c] and cursor 1, adding d gives [a,b,d] with cursor
     * 2, and with cursor -1 the list becomes [d].
     */
    public final String addToHistory(String item) {
        int last = this.lastIndex();
        if (this.cursorIndex >= 0 && this.cursorIndex <= last && this.history.get(this.cursorIndex).equals(item)) {
            return item;
        } else {
            // Once the list holds more than maxSize items the oldest goes, and the cursor shifts
            // down so it still marks the same entry.
            if (this.history.size() > this.maxSize) {
                this.history.remove(0);
                if (this.cursorIndex > -1) {
                    --this.cursorIndex;
                }
                last = this.lastIndex();
            }

            if (this.cursorIndex != last) {
                if (this.cursorIndex >= -1 && this.cursorIndex < last) {
                    int start = this.cursorIndex - 1;
                    if (start == -1) {
                        start = 0;
                    }

                    for(int i = last; i > this.cursorIndex; --i) {
                        this.history.remove(i);
                    }
                }

                this.history.add(item);
                this.cursorIndex = this.lastIndex();
            } else {
                this.history.add(item);
                this.cursorIndex = this.lastIndex();
            }

            return item;
        }
    }

    boolean ignoreChanges = false;

    @Override
    public void afterTextChanged(Editable s) {

        if (ignoreChanges){return;}

        String latex = editText.getText().toString();
        this.noteText(latex);
        try {
            latexView.clearError();
            // Render failures are swallowed so a half-typed expression does not stop the edit from
            // being recorded.
            LatexViewHelper.setLatexUnchecked(latexView, latex);
        } catch (Exception e) {
        }
        if (!this.suppressed) {
            this.addToHistory(latex);
        }
        // Reports after every change, including those written by undo and redo, so the listener
        // sees the moved cursor.
        this.listener.changeText(this.history.size(), this.cursorIndex, latex);
    }

    private void noteText(String latex) {

    }

    public int lastIndex() {
        return this.history.isEmpty() ? -1 : this.history.size() - 1;
    }

    public final void redo() {
        this.suppressed = true;
        String value = this.nextEntry();
        this.editText.setText(value);
        EditText input = this.editText;
        input.setSelection(input.getText().toString().length());
        this.suppressed = false;
    }

    public final void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public final void undo() {
        this.suppressed = true;
        String value = this.previousEntry();
        this.editText.setText(value);
        EditText input = this.editText;
        input.setSelection(input.getText().toString().length());
        this.suppressed = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private boolean suppressed;
}
