/*
 * Watches the clipboard for share links and offers to open them in a dialog.
 * scheduleClipboardCheck posts this runnable to the current activity's decor view. run then waits
 * on a background thread and hops back to the UI thread to read the clipboard. A matching link
 * triggers showShareDialog, whose confirm button starts ShareMindMapCheckActivity with the URL,
 * and then clearClipboard. tryShowShareDialog is a direct entry that checks a given string against
 * the share URL prefix.
 */
package app.sharedialog;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.message.template.ShareMindMapCheckActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class ClipboardShareDetector implements Runnable {
    private Context context;
    /**
     * Set by showShareDialog and dismissed by the button listeners. Each call replaces it, so only
     * the latest dialog is reachable from this field.
     */
    private AlertDialog dialog;
    /**
     * Compared against each clipboard read so that identical text is skipped. No code here assigns
     * it after its empty start value.
     */
    public static String lastClipboardText="";
    public ClipboardShareDetector(Context context){
        this.context=context;
    }

    /**
     * Builds the whole layout in code: a 235 dp frame with an icon, a close button, a message and
     * a confirm button placed by top margins of 38, 108 and 160 dp.
     */
    private void showShareDialog(final String url) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        RelativeLayout rootLayout =new RelativeLayout(context);
        rootLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0, 0, ThemeColors.backgroundColor));
        FrameLayout content = new FrameLayout(context);
        rootLayout.addView(content,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,AppUiUtils.dpToPx(235)));

        ImageView filePic =new ImageView(context);
        filePic.setImageResource(R.mipmap.find_new_share_url);
        FrameLayout.LayoutParams fileParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(51), AppUiUtils.dpToPx(57));
        fileParams.gravity=Gravity.CENTER_HORIZONTAL;
        fileParams.topMargin=AppUiUtils.dpToPx(38);
        content.addView(filePic,fileParams);

        MindButton cancleImage =new MindButton(context);
        cancleImage.setImageResource(R.mipmap.cancel_share_url);
        FrameLayout.LayoutParams cancleParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(38), AppUiUtils.dpToPx(38));
        cancleParams.gravity=Gravity.RIGHT;
        cancleParams.rightMargin=AppUiUtils.dpToPx(10);
        cancleParams.topMargin=AppUiUtils.dpToPx(14);
        cancleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        cancleImage.setPadding(AppUiUtils.dpToPx(10));
        cancleImage.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        content.addView(cancleImage,cancleParams);



        TextView messageText=new TextView(context);
        messageText.setText(AppUiUtils.getString(R.string.show_copy_url_message));
        messageText.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        messageText.setTextColor(ThemeColors.messageTextColor);
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin=AppUiUtils.dpToPx(108);
        messageParams.gravity=Gravity.CENTER_HORIZONTAL;
        content.addView(messageText,messageParams);


        Button yesBtn =new Button(context);
        yesBtn.setText(AppUiUtils.getString(R.string.show_message_now));
        yesBtn.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams yesParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(170), AppUiUtils.dpToPx(40));
        yesBtn.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.primaryButtonColor));
        yesBtn.setTextColor(ThemeColors.backgroundColor);
        yesParams.topMargin=AppUiUtils.dpToPx(160);
        yesParams.gravity=Gravity.CENTER_HORIZONTAL;
        content.addView(yesBtn,yesParams);
        // Both listeners read dialog only when clicked, which is after it is assigned below, so
        // creating the listeners first is fine.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ShareMindMapCheckActivity.class);
                // The URL travels under this extra key to ShareMindMapCheckActivity.
                intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL",url);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        cancleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setView(rootLayout, 0, 0, 0, 0);

        // Window size is set after show(). The width is the screen width minus 100 dp, e.g. 1080
        // px minus 300 px at 3x density gives 780 px.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0,0,0));
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = AppUiUtils.getScreenWidth()-AppUiUtils.dpToPx(100);

        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Shows the dialog only for non-empty text that begins with the configured share URL, and
     * returns whether it did.
     */
    public boolean tryShowShareDialog(String text){
        if (!TextUtils.isEmpty(text) && text.startsWith(HttpServerConfig.getShareUrl())){

            showShareDialog(text);
            return true;
        }

        return false;
    }

    /**
     * Posting to the decor view runs this class's run() on the UI thread once the view handles it.
     * With no current activity nothing is scheduled.
     */
    public void scheduleClipboardCheck(){
        try{
            if (MindMapApplication.getCurrentActivity()!=null)
                MindMapApplication.getCurrentActivity().getWindow().getDecorView().post(this);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    public void clearClipboard(){
        try {
            ClipboardManager clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager!=null){
                try{
                    // Setting the primary clip to itself and then clearing the text is done in a
                    // nested try, so a failure here is logged without leaving the method.
                    clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                    clipboardManager.setText(null);
                }catch ( Exception e)
                {e.printStackTrace();}
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns only the first item's text. With no clip, no items or any exception it returns "". A
     * null item text becomes the string "null" through String.valueOf.
     */
    public String readClipboardText(){
        try {
            ClipboardManager clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager!=null){
                if (clipboardManager.hasPrimaryClip()&&clipboardManager.getPrimaryClip().getItemCount()>0)
                    return String.valueOf(clipboardManager.getPrimaryClip().getItemAt(0).getText());
            }
        }catch (Exception e)
        {   e.printStackTrace();}

        return "";
    }

    @Override
    public void run() {
        try{
            // The sleep happens off the UI thread, which stays free during the 800 ms wait. An
            // interrupt only cuts the wait short.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (MindMapApplication.getCurrentActivity()!=null){
                        try {
                            // Clipboard reading and the dialog both happen on the UI thread of
                            // whichever activity is current after the wait.
                            MindMapApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        String text= readClipboardText();
                                        if (!lastClipboardText.equals(text)){
                                            if (text.indexOf("#")>=0){
                                                text=text.substring(text.indexOf("#")+1,text.length());
                                            }

                                            text=text.replace(" ","");
                                            // A match is any occurrence of the message URL
                                            // followed by "s/", not only a prefix. The clipboard
                                            // is cleared after the dialog shows.
                                            if(text.indexOf(HttpServerConfig.getMessageUrl()+"s/")>=0)
                                            {
                                                showShareDialog(text);
                                                clearClipboard();
                                            }

                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }

                }
            }).start();


        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
