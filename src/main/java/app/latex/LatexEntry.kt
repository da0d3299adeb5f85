package app.latex

/**
 * One formula of the LaTeX history or template list; isDefault marks the built-in formulas.
 */
class LatexEntry {
    var latex: String = ""
    var isDefault: Boolean = false
}
