/*
 * Shows a single LatexView filling the screen on a red background and, once the view is attached,
 * hands it a fixed LaTeX string to render.
 */
package mind.yushu.com.mindmap.main.edit.latex;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class LatexDemoActivity extends AppCompatActivity {

    private LatexView latexView;

    private void loadLatexDemo() {

        // Posting defers the call until the view's message queue runs it, after setContentView has
        // attached the view.
        latexView.post(new Runnable() {
            @Override
            public void run() {
                getLatexView(LatexDemoActivity.this).setLaTeX("12312312");
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        latexView = new LatexView(LatexDemoActivity.this);
        latexView.setBackgroundColor(Color.RED);
        setContentView(latexView);
        loadLatexDemo();
    }

    static LatexView getLatexView(LatexDemoActivity latexDemoActivity) {

        return latexDemoActivity.latexView;
    }
}
