package app.path;

import android.graphics.Matrix;
import android.graphics.Path;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SVG path-data helpers for PathDrawable.
 */
public class PathUtils {

    public static Path parsePath(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }

    /**
     * Scaled copies of the unscaled paths; the paths themselves stay as they are.
     */
    public static List<Path> scalePaths(float scaleX, float scaleY, List<Path> originalPaths, List<String> pathData) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        List<Path> paths = new ArrayList<>();
        for (Path path : originalPaths) {
            Path scaled = new Path();
            path.transform(matrix, scaled);
            paths.add(scaled);
        }
        return paths;
    }
}
