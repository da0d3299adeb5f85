/*
 * Declares an empty package-private class with no fields or methods.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

class ImageAndLarexCalculation {
}
