/*
 * Drives a home-screen widget that shows one mind map or archive as a rendered card and opens it
 * when tapped. The save methods write a WidgetInfo per widget id into ShareMapDb and broadcast an
 * update action. onUpdate caches the manager and every id of this provider in static fields, and
 * onReceive uses that cache to re-render each widget. updateWidget reads the stored info, draws an
 * off-screen card layout into a bitmap, puts it into the widget's RemoteViews, and attaches a
 * click intent chosen by the stored work type. Rendering a widget depends on onUpdate having run
 * in the current process first.
 */
package mind.yushu.com.mindmap.main.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.ShareMapDb;
import mind.yushu.com.mindmap.main.archive.ArchiveMindMapActivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;

import app.ui2.AppUiUtils;

import cell.MindCellManager;

/**
 * Implementation of App Widget functionality.
 */
public class MindWidget extends AppWidgetProvider {


    /**
     * mind work type
     */
    public static final int workTypeMind = ShareMapDb.WidgetInfo.getWorkTypeMind();

    /**
     * archive work type
     */
    public static final int workTypeArchive = ShareMapDb.WidgetInfo.getWorkTypeArchive();

    /**
     * log tag
     */
    public static String logTag = "MindWidget";

    /**
     * update action
     */
    public static String updateAction = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    /**
     * Set as the action on the empty-slot intent, which, together with the widget id as data,
     * keeps each widget's PendingIntent distinct.
     */
    public static String importAction = "android.appwidget.action.ACTION_IMPORT";

    private static HashMap<Integer,Boolean> widgetLoadFlag = new HashMap<>();

    /**
     * get rounded thumbnail
     * @param thumbnail
     * @return
     */
    public static Bitmap toRoundedThumbnail(Bitmap thumbnail) {
        // Rounds corners with a fixed radius of 20 pixels, regardless of bitmap size or screen
        // density.
        return createRoundedBitmap(thumbnail, 20);
    }


    public static void saveArchiveWidget(Context context,String name,String subtitle,int appWidgetId,String serverId,String url){

        // Archive entries have no mind type or local id, so -1 and -1L fill those slots; the URL
        // goes in the same position where saveMindWidget passes the cell's image URL.
        ShareMapDb.WidgetInfo widgetInfo = new ShareMapDb.WidgetInfo(name,subtitle,MindWidget.workTypeArchive,
                -1,serverId,-1L,url);
        ShareMapDb.saveWidgetInfo(appWidgetId,widgetInfo);
        // The broadcast makes onReceive re-render widgets, so the card reflects the new info
        // without waiting for the system's update cycle.
        MindWidget.sendUpdateBroadcast(context);
    }
    /**
     * save mind widget by mind work type (import , editmap)
     * @param context
     * @param appWidgetId
     * @param mindWorkType
     * @param selectMindMapCell
     */
    public static void saveMindWidget(Context context,int appWidgetId,int mindWorkType,SelectMindMapCell selectMindMapCell){

        // The work type is passed in, so one call serves both the import flow and the edit-map
        // flow.
        ShareMapDb.WidgetInfo widgetInfo = new ShareMapDb.WidgetInfo(selectMindMapCell.name,selectMindMapCell.subtitle,mindWorkType,
                selectMindMapCell.mindType,selectMindMapCell.serverId,selectMindMapCell.id,selectMindMapCell.imageurl);
        ShareMapDb.saveWidgetInfo(appWidgetId,widgetInfo);
        sendUpdateBroadcast(context);
    }


    /**
     * 画圆角（正方形）
     *
     * @param bitmap  传入Bitmap对象
     * @param pixels  圆角的度数，数值越大，圆角越大
     * @return Bitmap 返回带有圆角的图片对象
     */
    public static Bitmap createRoundedBitmap(Bitmap bitmap, int pixels) {
        // ARGB_8888 gives the output an alpha channel, so the trimmed corners can stay fully
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);// 创建一个和原始图片一样大小位图
        Canvas canvas = new Canvas(output);// 创建一个相同大小的画布
        Paint paint = new Paint();// 创建画笔
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());// 创建一个和原始图片一样大小的矩形
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        // The paint keeps its default fill style, so this stroke width does not change the drawn
        // shape.
        paint.setStrokeWidth(20);

        paint.setAntiAlias(true);// 去除锯齿
        canvas.drawARGB(0, 0, 0, 0);// 画布背景为透明
        // Only the alpha of this rectangle matters: it acts as a mask, and its grey never appears
        // in the result.
        paint.setColor(0xff424242);//设置画笔为深灰色
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画一个圆角矩形

        // With SRC_IN, each bitmap pixel is kept only where the mask already has alpha. For a
        // 200x200 image and pixels = 20, the four corners outside the 20-pixel arcs come out
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 采用SRC_IN方式取两层绘制交集，显示上层(只显示圆角矩形内的上层图片内容)。

        final Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());// 两层相交部分打印原始图片；

        canvas.drawBitmap(bitmap, src, rect, paint);// 画原始图片
        return output;
    }

    /**
     * An implicit broadcast with no widget ids, so AppWidgetProvider's default handling does not
     * call onUpdate; the refresh comes from the loop in onReceive over the cached ids.
     */
    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(updateAction);
        context.sendBroadcast(intent);
    }


    /**
     * Renders one widget from its stored info. The three work-type branches share the same
     * rendering steps and differ only in the thumbnail log and the click target. A work type that
     * matches no branch leaves the RemoteViews with its layout defaults, and it is still pushed.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        mind.yushu.com.mindmap.core.storage.ShareMapDb.WidgetInfo widgetInfo = ShareMapDb.getWidgetInfo(appWidgetId);
        Log.d(logTag,"------------------");
        Log.d(logTag,"appWidgetId:"+appWidgetId);
        Log.d(logTag,"widgetInfo:"+new Gson().toJson(widgetInfo));
        // Construct the RemoteViews object
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.mind_widget);
        // Inflated with no parent and never attached to a window; it exists only to be drawn into
        // a bitmap for the RemoteViews.
        View updateView = LayoutInflater.from(context).inflate(R.layout.view_widget,null);
        ImageView imageView = updateView.findViewById(R.id.shape_view);
        TextView name = updateView.findViewById(R.id.name);
        TextView subtitle = updateView.findViewById(R.id.subtitle);
        name.setText(widgetInfo.name);
        subtitle.setText(widgetInfo.subtitle);
        // -1 marks a widget with no content yet. It shows a fixed "add" card whose text resources
        // override the stored name and subtitle.
        if (widgetInfo.mind_work_type == -1){//add
            imageView.setImageResource(R.mipmap.mind_add_material);
            name.setText(R.string.add_of_mind);
            subtitle.setText(R.string.Subtitle_or_time);
            // Card size is fixed at 232x92 dp, converted to pixels for the current screen.
            Bitmap renderedBitmap = MindCellManager.createViewBitmap(updateView, AppUiUtils.dpToPx(232), AppUiUtils.dpToPx(92));
            remoteViews.setImageViewBitmap(R.id.appwidget_image, renderedBitmap);
            remoteViews.setViewVisibility(R.id.appwidget_text, View.GONE);
            remoteViews.setViewVisibility(R.id.appwidget_image, View.VISIBLE);
            Intent intent = new Intent(context, SelectConnectMapListActivity.class);
            intent.setAction(importAction);
            intent.putExtra(SelectConnectMapListActivity.Companion.getWidgetIdKey(),appWidgetId);
            // Intents that differ only in extras match the same PendingIntent, so with request
            // code 0 each widget's id is also placed in the data. Otherwise FLAG_UPDATE_CURRENT
            // would let the last widget's extras replace everyone's.
            intent.setData(Uri.parse(String.valueOf(appWidgetId)));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.appwidget_root, pendingIntent);
        }else if (widgetInfo.mind_work_type == workTypeMind){//mind
            try {
                // The thumbnail is looked up in two places: first the cache reader, then decoding
                // the file at the cache path. If both fail, the image view keeps its layout
                // default.
                if (!StringUtils.isEmpty(widgetInfo.thumbnail)){
                    Bitmap image = null;
                    String path = CacheFileManager.get().getImagePath(widgetInfo.thumbnail);
                    File imageFile = new File(path);
                    image = CacheFileManager.get().readLocalImage(widgetInfo.thumbnail);
                    if (image != null){
                        image = toRoundedThumbnail(image);
                        imageView.setImageBitmap(image);
                    }else if (imageFile.exists()){
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        image = toRoundedThumbnail(bitmap);
                        imageView.setImageBitmap(image);
                    }
                    Log.d(logTag,"image:"+image);
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d(logTag,e.toString());
            }

            Bitmap renderedBitmap = MindCellManager.createViewBitmap(updateView, AppUiUtils.dpToPx(232), AppUiUtils.dpToPx(92));
            remoteViews.setImageViewBitmap(R.id.appwidget_image, renderedBitmap);
            remoteViews.setViewVisibility(R.id.appwidget_text, View.GONE);
            remoteViews.setViewVisibility(R.id.appwidget_image, View.VISIBLE);
            Intent intent = new Intent(context, EditMindmapActivity.class);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", widgetInfo.id);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", widgetInfo.mindType);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", -1);
            // The map id is the request code, so different maps get separate PendingIntents.
            // Casting the long id to int truncates ids above the int range.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)widgetInfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.appwidget_root, pendingIntent);
        }else if (widgetInfo.mind_work_type == workTypeArchive){//archive
            try {
                if (!StringUtils.isEmpty(widgetInfo.thumbnail)){
                    Bitmap image = null;
                    String path = CacheFileManager.get().getImagePath(widgetInfo.thumbnail);
                    File imageFile = new File(path);
                    image = CacheFileManager.get().readLocalImage(widgetInfo.thumbnail);
                    if (image != null){
                        image = toRoundedThumbnail(image);
                        imageView.setImageBitmap(image);
                    }else if (imageFile.exists()){
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        image = toRoundedThumbnail(bitmap);
                        imageView.setImageBitmap(image);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d(logTag,e.toString());
            }

            Bitmap renderedBitmap = MindCellManager.createViewBitmap(updateView, AppUiUtils.dpToPx(232), AppUiUtils.dpToPx(92));
            remoteViews.setImageViewBitmap(R.id.appwidget_image, renderedBitmap);
            remoteViews.setViewVisibility(R.id.appwidget_text, View.GONE);
            remoteViews.setViewVisibility(R.id.appwidget_image, View.VISIBLE);
            Intent intent = new Intent(context, ArchiveMindMapActivity.class);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID", widgetInfo.mindMapId);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_MODE", true);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", -1);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", -1);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1);
            // The widget id is the request code here, so each archive widget keeps its own intent
            // and sheet id.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.appwidget_root, pendingIntent);
        }


        Log.d(logTag,"appWidgetId.id: "+appWidgetId+" widgetInfo.id: "+widgetInfo.id);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
    /**
     * Only logs; stored WidgetInfo entries are left in ShareMapDb.
     */
    @Override
    public void onDeleted(Context context, int[] appwidgetIds) {
        super.onDeleted(context, appwidgetIds);
        Log.d(logTag, "onDeleted");
        for (int i:appwidgetIds){
            Log.d(logTag,"appWidgetId:"+i);
        }
    }


    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        Log.d(logTag,"onDisabled");
    }


    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        Log.d(logTag,"onEnabled");
    }

    /**
     * Static because the system creates a new provider instance for each broadcast. These fields
     * hold values between calls only while the process is alive.
     */
    private static AppWidgetManager appWidgetManager;
    private static int[] appWidgetIds;

    /**
     * super.onReceive runs first, so a system update broadcast that carries ids refreshes the
     * cache through onUpdate before the loop reads it. Until onUpdate has run in this process both
     * fields are null, and nothing is re-rendered.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        Log.d(logTag,"onReceive:"+action);
        Log.d(logTag,"update:appWidgetManager:"+appWidgetManager+" appWidgetIds:"+appWidgetIds);
        if (appWidgetManager != null && appWidgetIds != null){
            for (int appWidgetId:appWidgetIds){
                Log.d(logTag,"update:idappWidgetIds:"+appWidgetId);
                updateWidget(context,appWidgetManager,appWidgetId);
            }
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        MindWidget.appWidgetManager = appWidgetManager;
        // Caches every id of this provider, not just the ones passed in, so a later onReceive
        // refreshes all instances. This call's loop renders only the passed ids.
        MindWidget.appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MindWidget.class));
        Log.d(logTag,"onUpdate appWidgetManager");
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context,appWidgetManager,appWidgetId);
        }
    }

}
