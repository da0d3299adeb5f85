/*
 * Shows a full-screen dialog with a four-column grid of share targets. When a tile is tapped, the
 * dialog closes and sends the file or URL it was built with, either through the UMeng share SDK or
 * through the Android chooser. The ShareType fixed at construction picks the share routine, and
 * the tapped Platform2 picks the SHARE_MEDIA target passed to it. Title, description and thumbnail
 * are set through chaining setters and are read only when a URL share runs, so they must be set
 * before a tile is tapped. The dialog itself receives the callbacks of every share it starts.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;
import java.util.ArrayList;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.StringUtils;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import files.FileUris;

public class ShareDialog extends Dialog implements UMShareListener {
    /**
     * Fixed for the dialog's lifetime; the tile click handler switches on it first and on the
     * tapped platform second.
     */
    private final ShareType type;
    /**
     * Only one of file and url is set, depending on the constructor, and the other stays null; the
     * file-based routines call file.toString(), so the ShareType must match the constructor used.
     */
    private File file;
    private String url;
    private String title;
    private String description;
    private RecyclerView recyclerView;
    private ShareAdapter adapter;
    /**
     * Null means shareWebLink falls back to the cached app icon as the link thumbnail.
     */
    private Bitmap thumb = null;


    /**
     * Builds a dialog for a local file; url stays null, so type should be one of IMAGE, VIDEO,
     * MUSIC or FILE.
     */
    public ShareDialog(@NonNull Context context, File file, ShareType type) {
        super(context);
        new ArrayList<>();
        this.file = file;
        this.type = type;
    }

    /**
     * Builds a dialog for a link; file stays null, so type should be URL, and onError makes no
     * retry for this dialog.
     */
    public ShareDialog(@NonNull Context context, String url, ShareType type) {
        super(context);
        new ArrayList<>();
        this.url = url;
        this.type = type;
    }

    /**
     * UMusic gets the file's path string rather than its contents; like every SDK share here, the
     * action is built on the application's current activity rather than on the dialog's context.
     */
    private void shareMusic(SHARE_MEDIA platform) {
        UMusic umMusic = new UMusic(file.toString());
        new ShareAction(MindMapApplication.getCurrentActivity()).withMedia(umMusic)
                .setPlatform(platform)
                .setCallback(this).share();
    }

    /**
     * Sends the url as a web card to the given platform; title is passed as it stands, which is
     * null when withTitle was never called.
     */
    private void shareWebLink(SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        if (thumb == null) {
            web.setThumb(new UMImage(getContext(), AppUiUtils.getCachedBitmap(R.mipmap.app_icon)));
        } else {
            web.setThumb(new UMImage(getContext(), thumb));
        }
        // An empty or missing description is replaced by the link itself, so with no
        // withDescription call the card's description is just the url string.
        if (StringUtils.isEmpty(description)) {
            web.setDescription(url);
        } else {
            web.setDescription(description);
        }
        new ShareAction(MindMapApplication.getCurrentActivity())
                .withMedia(web).setPlatform(platform)
                .setCallback(this).share();
    }

    /**
     * As with music, only the path string of the file is handed to the media object.
     */
    private void shareVideo(SHARE_MEDIA platform) {
        UMVideo video = new UMVideo(file.toString());
        new ShareAction(MindMapApplication.getCurrentActivity()).withMedia(video)
                .setPlatform(platform)
                .setCallback(this).share();
    }

    /**
     * Bypasses the share SDK and opens the Android chooser with the file as a PDF; the More tile
     * runs this for FILE dialogs.
     */
    private void sharePdfExternally() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // ACTION_SEND receivers read the attachment from EXTRA_STREAM, so this extra carries
            // the file's content URI.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileUris.getUri(file));
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The grant flags let the receiving app open the content URI through this intent.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.setDataAndType(FileUris.getUri(file), "application/pdf");
            // setType clears the data set on the line above, so only the MIME type and the
            // EXTRA_STREAM extra remain; the type is application/pdf whatever the file actually
            // holds.
            shareIntent.setType("application/pdf");
            getContext().startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each with* setter returns this for chaining and only affects URL shares, which read the
     * value when a tile is tapped.
     */
    public ShareDialog withDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Passing null restores the app-icon fallback in shareWebLink.
     */
    public ShareDialog withThumb(Bitmap thumb) {
        this.thumb = thumb;
        return this;
    }

    /**
     * The same file serves as both the shared image and its thumbnail.
     */
    public void shareImage(SHARE_MEDIA platform) {
        UMImage image = new UMImage(getContext(), file);//资源文件
        image.setThumb(new UMImage(getContext(), file));
        new ShareAction(MindMapApplication.getCurrentActivity()).withMedia(image)
                .setPlatform(platform)
                .setCallback(this).share();
    }

    /**
     * Unlike the music and video routines, this passes the File object itself rather than its path
     * string.
     */
    public void shareFile(SHARE_MEDIA platform) {
        new ShareAction(MindMapApplication.getCurrentActivity()).withFile(file)
                .setPlatform(platform)
                .setCallback(this).share();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView or Android throws, so this order must
        // stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_app, null);
        setContentView(rootView);
        // A transparent window background and MATCH_PARENT size let the inflated layout draw its
        // own backdrop across the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //配置RecyclerView显示
        recyclerView = rootView.findViewById(R.id.rv_share);
        // Four columns fit the four Platform2 tiles in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // Tiles appear in the enum's declaration order: WeChat, QQ, Weibo, More.
        ArrayList<Platform2> data = new ArrayList<>();
        for (Platform2 item : Platform2.values())
            data.add(item);
        adapter = new ShareAdapter(R.layout.item_share_app, data);
        recyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.tv_dismiss_share_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //----------------
    //分享回调
    //----------------
    @Override
    public void onResult(SHARE_MEDIA platform) {
        // A successful share is only logged; the dialog was already dismissed by the tap.
        LogUtils.d("onResult");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        LogUtils.d("onError:" + t.toString());
        // A platform error retries as a file share through MORE when there is a file to share.
        if (file != null) {
            shareFile(SHARE_MEDIA.MORE);
        }
    }

    /**
     * A cancelled share is ignored, with no log and no fallback.
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        LogUtils.d("onStart");
    }

    /**
     * Decides which media wrapper a tap builds; the constructor used must supply the matching file
     * or url.
     */
    public enum ShareType {
        IMAGE, VIDEO, MUSIC, TEXT, FILE, URL;
    }

    /**
     * Each label is looked up once, when the enum class is first loaded, so a later locale change
     * does not update the tile text.
     */
    public enum Platform2 {
        WECHAT(AppUiUtils.getString(R.string.WeChat), R.drawable.platforms_wechat),
        QQ(AppUiUtils.getString(R.string.QQ), R.drawable.platforms_qq),
        SINA(AppUiUtils.getString(R.string.Weibo), R.drawable.platforms_sina_weibo),
        /**
         * SYSTEM maps to SHARE_MEDIA.MORE for most types, but to the Android chooser for FILE.
         */
        SYSTEM(AppUiUtils.getString(R.string.More), R.mipmap.shape_group_item_main_flag_more);


        private final String label;
        private final int iconRes;

        Platform2(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }
    }

    /**
     * An inner rather than static class, so tile clicks can reach the dialog's type, dismiss and
     * share routines.
     */
    public class ShareAdapter extends BaseQuickAdapter<Platform2, BaseViewHolder> {
        public ShareAdapter(int layoutResId, ArrayList<Platform2> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Platform2 platform) {
            ImageView platformImageView = holder.findView(R.id.iv_logo);
            platformImageView.setBackgroundResource(platform.iconRes);
            TextView nameTextView = holder.findView(R.id.tv_name);
            nameTextView.setText(platform.label);
            View rippleView = holder.findView(R.id.rl_ripple);
            // The tag carries the tile's platform to the listener, which reads it back from the
            // clicked view.
            rippleView.setTag(platform);
            rippleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Platform2 platform = (Platform2) v.getTag();
                    // Dismissing first means the dialog closes whether or not the share that
                    // follows succeeds.
                    dismiss();
                    // A TEXT dialog matches no case here, so a tap only closes it.
                    switch (type) {
                        case URL:
                            switch (platform) {
                                case WECHAT:
                                    shareWebLink(SHARE_MEDIA.WEIXIN);
                                    break;
                                case QQ:
                                    shareWebLink(SHARE_MEDIA.QQ);
                                    break;
                                case SINA:
                                    shareWebLink(SHARE_MEDIA.SINA);
                                    break;
                                case SYSTEM:
                                    shareWebLink(SHARE_MEDIA.MORE);
                                    break;
                            }
                            break;
                        case MUSIC:
                            switch (platform) {
                                case WECHAT:
                                    shareMusic(SHARE_MEDIA.WEIXIN);
                                    break;
                                case QQ:
                                    shareMusic(SHARE_MEDIA.QQ);
                                    break;
                                case SINA:
                                    shareMusic(SHARE_MEDIA.SINA);
                                    break;
                                case SYSTEM:
                                    shareMusic(SHARE_MEDIA.MORE);
                                    break;
                            }
                            break;
                        case VIDEO:
                            switch (platform) {
                                case WECHAT:
                                    shareVideo(SHARE_MEDIA.WEIXIN);
                                    break;
                                case QQ:
                                    shareVideo(SHARE_MEDIA.QQ);
                                    break;
                                case SINA:
                                    shareVideo(SHARE_MEDIA.SINA);
                                    break;
                                case SYSTEM:
                                    shareVideo(SHARE_MEDIA.MORE);
                                    break;
                            }
                            break;
                        case FILE:
                            switch (platform) {
                                case WECHAT:
                                    shareFile(SHARE_MEDIA.WEIXIN);
                                    break;
                                case QQ:
                                    shareFile(SHARE_MEDIA.QQ);
                                    break;
                                case SINA:
                                    shareFile(SHARE_MEDIA.SINA);
                                    break;
                                // FILE is the only type whose More tile leaves the share SDK and
                                // uses sharePdfExternally.
                                case SYSTEM:
                                    sharePdfExternally();
                                    break;
                            }
                            break;
                        case IMAGE:
                            switch (platform) {
                                case WECHAT:
                                    shareImage(SHARE_MEDIA.WEIXIN);
                                    break;
                                case QQ:
                                    shareImage(SHARE_MEDIA.QQ);
                                    break;
                                case SINA:
                                    shareImage(SHARE_MEDIA.SINA);
                                    break;
                                case SYSTEM:
                                    shareImage(SHARE_MEDIA.MORE);
                                    break;
                            }
                            break;
                    }
                }
            });
        }
    }
}
