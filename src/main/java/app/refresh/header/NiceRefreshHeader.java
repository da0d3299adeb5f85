/*
 * Header view for a horizontal refresh layout that swaps a static loading image for a spinning
 * progress bar. getView inflates the layout and caches both views. onStart and onRefreshing then
 * toggle their visibility, so getView must run before either callback or the cached fields are
 * still null.
 */
package app.refresh.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import mind.yushu.com.R;
import mind.yushu.com.utils.xiao.free.horizontalrefreshlayout.RefreshHeader;

public class NiceRefreshHeader  implements RefreshHeader {
    private final Context context;
    private ProgressBar progressBar;
    private ImageView staticLoadingView;

    public NiceRefreshHeader(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(ViewGroup rootView) {
        View headView = LayoutInflater.from(context).inflate(R.layout.view_horizontal_refresh_nice_refresh_header, rootView,false);
        progressBar = headView.findViewById(R.id.progressbar);
        staticLoadingView = headView.findViewById(R.id.static_loading);
        // The spinner starts hidden so that only the static image shows until a refresh begins.
        progressBar.setVisibility(View.INVISIBLE);
        return headView;
    }

    /**
     * Drag progress and the ready-to-release state leave the views as they are.
     */
    @Override
    public void onDragging(float percent, float offset, View headView) {



    }

    @Override
    public void onReadyToRelease(View headView) {
    }

    @Override
    public void onRefreshing(View headView) {
        staticLoadingView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Resets to the idle look on each new start, undoing what onRefreshing showed.
     */
    @Override
    public void onStart(int currentState, View headView) {
        staticLoadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

}
