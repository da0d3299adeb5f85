/*
 * Keeps three string lists in Hawk (LaTeX history, recently used symbols, and default expressions
 * seeded once from a raw resource) and pushes LaTeX into two view types. Each mutator reads the
 * whole list, edits it in memory and writes it back, so two overlapping calls can lose one edit.
 * getAllItems puts history entries ahead of defaults. The render helpers rewrite \dfrac and \tfrac
 * to \frac, and the checked variants show a localized error string when the view reports an error.
 */
package app.latex

import com.agog.mathdisplay.MTMathView
import com.orhanobut.hawk.Hawk
import app.util.ResourceUtil
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.MindMapApplication
import mind.yushu.com.mindmap.main.edit.latex.LatexView

class LatexViewHelper {
    companion object LatexStore {
        private const val LATEX_DATA_DB_SAVE = "LATEX_DATA_DB_SAVE"
        private const val LATEX_DATA_SYMBOL_SAVE = "LATEX_DATA_SYMBOL_SAVE"
        private const val LATEX_DATA_DEFAULT_DB_SAVE = "LATEX_DATA_DEFAULT_DB_SAVE"
        /**
         * When this key is absent, the flag reads as true, so the first call to loadDefaultLatex
         * seeds the defaults.
         */
        private const val BOOLEAN_DATA_DB_FRIST_lOAD = "BOOLEAN_DATA_DB_FRIST_lOAD"

        fun getLatexHistory(): ArrayList<String> = Hawk.get(LATEX_DATA_DB_SAVE, ArrayList<String>())

        fun saveLatexHistory(latexList: List<String>) {
            Hawk.put(LATEX_DATA_DB_SAVE, latexList)
        }

        /**
         * The new entry goes in front, so the list is newest first; duplicates are kept and there
         * is no size cap.
         */
        fun addLatex(latex: String) {
            val list = getLatexHistory()
            list.add(0, latex)
            Hawk.put(LATEX_DATA_DB_SAVE, list)
        }

        /**
         * Only the first matching occurrence is removed; the list is written back even when
         * nothing matched.
         */
        fun removeLatex(latex: String) {
            getLatexHistory().apply {
                remove(latex)
            }.run {
                Hawk.put(LATEX_DATA_DB_SAVE, this)
            }
        }

        /**
         * An out-of-range position makes removeAt throw, and then nothing is written.
         */
        fun removeLatexAt(position: Int) {
            getLatexHistory().apply {
                this.removeAt(position)
            }.run {
                Hawk.put(LATEX_DATA_DB_SAVE, this)
            }
        }

        fun getSymbolHistory(): ArrayList<String> = Hawk.get(LATEX_DATA_SYMBOL_SAVE, ArrayList<String>())

        /**
         * An existing symbol moves to the front. A new one first drops the last entry when size
         * exceeds 100, so the list can grow to 101 (100 entries, plus one added, gives 101). The
         * function always returns true.
         */
        fun addSymbol(latex: String) = getSymbolHistory().apply {
            if (remove(latex)) {
                add(0, latex)
            } else {
                if (size > 100) {
                    removeAt(size - 1)
                }
                add(0, latex)
            }
        }.run {
            Hawk.put(LATEX_DATA_SYMBOL_SAVE, this)
            true
        }

        /**
         * Calling this may trigger the one-time default seeding inside loadDefaultLatex.
         */
        fun getAllItems(): ArrayList<LatexEntry> = arrayListOf<LatexEntry>().apply {
            getLatexHistory().forEach {
                this.add(LatexEntry().apply {
                    latex = it
                    isDefault = false
                })
            }
            loadDefaultLatex().forEach {
                this.add(LatexEntry().apply {
                    latex = it
                    isDefault = true
                })
            }
        }

        // On first load, appends the bundled default expressions to the stored defaults
        fun loadDefaultLatex(): ArrayList<String> {
            // Seeding appends to whatever defaults are already stored rather than replacing them.
            return if (Hawk.get(BOOLEAN_DATA_DB_FRIST_lOAD, true)) {
                Hawk.get(LATEX_DATA_DEFAULT_DB_SAVE, ArrayList<String>()).apply {
                    MindMapApplication.getInstance().resources.openRawResource(R.raw.latex_expression)
                        .bufferedReader()
                        .useLines { lines ->
                            lines.forEach {
                                if (it.isNotBlank()) {
                                    add(it)
                                }
                            }
                        }
                }.run {
                    Hawk.put(LATEX_DATA_DEFAULT_DB_SAVE, this)
                    // The flag is cleared only after the defaults are saved; if reading the
                    // resource throws, the next call seeds again.
                    Hawk.put(BOOLEAN_DATA_DB_FRIST_lOAD, false)
                    this
                }
            } else {
                Hawk.get(LATEX_DATA_DEFAULT_DB_SAVE, ArrayList<String>())
            }
        }

        /**
         * On a first call the defaults are seeded before the removal.
         */
        fun removeDefaultLatex(latex: String) {
            loadDefaultLatex().apply {
                remove(latex)
            }.run {
                Hawk.put(LATEX_DATA_DEFAULT_DB_SAVE, this)
            }
        }

        @JvmStatic
        fun setMathLatexChecked(mMathView: MTMathView, latex: String) {
            setMathLatex(mMathView, latex)
            // Any ordinal other than 0 counts as a parse error.
            if (mMathView.lastError.errorcode.ordinal != 0) {
                mMathView.lastError.clear()
                // The error is cleared first, so the fallback message is parsed without the old
                // error state.
                mMathView.setLatex(ResourceUtil.getStringRes(R.string.LaTeX_Error_Mind_Map))
            }
        }


        @JvmStatic
        fun setLatexChecked(latexView: LatexView, laTeX: String) {
            setLatexUnchecked(latexView, laTeX)
            if (latexView.errorCode != 0) {
                latexView.clearError()
                latexView.setLaTeX(ResourceUtil.getStringRes(R.string.LaTeX_Error_Mind_Map))
            }
        }

        // \dfrac and \tfrac are rendered as plain \frac
        fun setMathLatex(mMathView: MTMathView, latex: String) {
            // In the replacement string, a backslash must be escaped, so "\\\\frac" yields a
            // single \frac; for example, \dfrac{1}{2} becomes \frac{1}{2}.
            mMathView.setLatex(latex.replace(Regex("\\\\dfrac"), "\\\\frac").replace(Regex("\\\\tfrac"), "\\\\frac"))
        }

        @JvmStatic
        fun setLatexUnchecked(latexView: LatexView, laTeX: String) {
            // This applies the same \dfrac/\tfrac rewrite as setMathLatex, but with no error
            // fallback.
            latexView.setLaTeX(
                laTeX.replace(Regex("\\\\dfrac"), "\\\\frac").replace(Regex("\\\\tfrac"), "\\\\frac")
            )
        }
    }
}
