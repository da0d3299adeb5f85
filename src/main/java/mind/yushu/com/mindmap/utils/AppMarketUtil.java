/*
 * Tracks how the user uses the app and decides when to ask for a store rating. Each call to
 * promptIfNeeded or recordAction loads a JSON list of action records from StorageManager, adds one
 * to the count of the given action, stamps it with the current time, writes the whole list back
 * and returns it keyed by action type. shouldPromptComment reads that map. A past store visit
 * stops prompting for good, a decline or delay response holds it back for more than 7 or 3 days,
 * and otherwise any recorded save or share action allows it. The dialog's three buttons record
 * their responses through the same path, and the store button opens the app's details page in the
 * first installed store found on the allowlist.
 */
package mind.yushu.com.mindmap.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.crisps.old.LineView;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class AppMarketUtil {

    /**
     * ActionType
     */
    public interface ActionType {
        int TO_MARKET_COMMENT = 100; // 去评论
        int CONTINUE_USE = 101; // 继续试用，3天后继续询问
        int THANK = 102;    //下次一定，7天后再询问
        /**
         * Usage actions 1 to 5: any one of them on record makes the dialog eligible, but only
         * while none of the responses 100 to 102 has been recorded.
         */
        int SAVE_PNG = 1;
        int SAVE_PDF= 2;
        int SHARE_URL = 3;
        int SHARE_TO_CRISPS = 4;
        int SHARED_IMAGE = 5;
    }

    /**
     * Allowlist of store package names; findInstalledMarkets intersects the installed packages
     * with this list.
     */
    private static final ArrayList<String> marketPackages = new ArrayList<>();

    static {
        marketPackages.add("");
        marketPackages.add("");
        marketPackages.add("");
        marketPackages.add("com.oppo.market");
    }

    /**
     * @return 是否满足评论弹窗
     */
    public static boolean promptIfNeeded(int action, boolean forceToPrompt) {
        // The action is stored before the check, so the map already includes it. For example, a
        // first SAVE_PNG call with forceToPrompt true yields a map holding SAVE_PNG, and the
        // dialog shows.
        Map<Integer, ActionRecord> map = updateUserAction(action);
        // With forceToPrompt false the action is still recorded, but no dialog appears and false
        // is returned.
        if (forceToPrompt && shouldPromptComment(map)) {
            showCommentDialog(MindMapApplication.getCurrentActivity());
            return true;
        }
        return false;
    }

    /**
     * 统计使用行为
     *
     * @return MAP Key:getActionType
     */
    static Map<Integer, ActionRecord> recordAction(int action) {
        // Same persistence path as promptIfNeeded without any prompt check; the dialog buttons use
        // it so their responses land in the stored list.
        return updateUserAction(action);
    }

    /**
     * 请求好评的弹框
     */
    private static void showCommentDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The eight values are the x and y radii of the four corners, all 8dp, so every corner of
        // the window background is rounded.
        float[] topRadii = new float[]{
                AppUiUtils.dpToPx(8F), AppUiUtils.dpToPx(8F), AppUiUtils.dpToPx(8F), AppUiUtils.dpToPx(8F),
                AppUiUtils.dpToPx(8F), AppUiUtils.dpToPx(8F), AppUiUtils.dpToPx(8F), AppUiUtils.dpToPx(8F)
        };
        final AlertDialog dialog = builder.create();
        // Zero spacing on all sides lets the custom layout fill the dialog edge to edge.
        dialog.setView(layout, 0, 0, 0, 0);

        TextView tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitle.setTextColor(AppUiUtils.getColor(R.color.introduction_dialog_title));
        tvTitle.setText(R.string.Mind_App_Comment_Title);
        layout.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40F)));

        TextView tvDescribe = new TextView(context);
        tvDescribe.setGravity(Gravity.CENTER);
        tvDescribe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvDescribe.setTextColor(AppUiUtils.getColor(R.color.introduction_dialog_content));
        tvDescribe.setText(R.string.mind_market_content);
        LinearLayout.LayoutParams lpPX = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpPX.topMargin = AppUiUtils.dpToPx(10F);
        lpPX.leftMargin = AppUiUtils.dpToPx(30F);
        lpPX.rightMargin = AppUiUtils.dpToPx(30F);
        lpPX.bottomMargin = AppUiUtils.dpToPx(20F);
        layout.addView(tvDescribe, lpPX);

        // A 1dp LineView separates each row; the same lpDIV params object is reused for every
        // divider, since all of them have identical sizes.
        View divider = new LineView(context);
        LinearLayout.LayoutParams lpDIV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1F));
        layout.addView(divider, lpDIV);

        TextView tvComment = new TextView(context);
        tvComment.setGravity(Gravity.CENTER);
        tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvComment.setTextColor(AppUiUtils.getColor(R.color.introduction_dialog_know));
        tvComment.setText(R.string.Mind_App_Comment_Goto_Content);
        layout.addView(tvComment, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40F)));

        divider = new LineView(context);
        layout.addView(divider, lpDIV);

        TextView tvDelay = new TextView(context);
        tvDelay.setGravity(Gravity.CENTER);
        tvDelay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvDelay.setTextColor(AppUiUtils.getColor(R.color.dialog_title_button_cancel_color));
        tvDelay.setText(R.string.Mind_App_Comment_Delay);
        layout.addView(tvDelay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40F)));

        divider = new LineView(context);
        layout.addView(divider, lpDIV);

        TextView tvDecline = new TextView(context);
        tvDecline.setGravity(Gravity.CENTER);
        tvDecline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvDecline.setTextColor(AppUiUtils.getColor(R.color.dialog_title_button_cancel_color));
        tvDecline.setText(R.string.Mind_App_Comment_Decline);
        layout.addView(tvDecline, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40F)));

        // Outside taps do not close the dialog. The back key still cancels it, and that path
        // records no response, so the next check sees the same state as before.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The window background and size are applied after show(). The width is fixed at 280dp and
        // the height wraps the rows.
        dialog.getWindow().setBackgroundDrawable(
                AppUiUtils.createStrokedRoundRadii(topRadii, 0, 0, ThemeColors.backgroundColor)
        );

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = AppUiUtils.dpToPx(280F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去商店评论
                openMarket(v.getContext());
                // Recorded whether or not a store was actually found and opened; from then on
                // shouldPromptComment always returns false.
                recordAction(ActionType.TO_MARKET_COMMENT);
                dialog.dismiss();
            }
        });
        tvDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets CONTINUE_USE's lastTime to now, restarting the wait of more than 3 days.
                recordAction(ActionType.CONTINUE_USE);
                dialog.dismiss();
            }
        });
        tvDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once THANK exists it is checked before CONTINUE_USE, so its 7-day rule governs
                // from then on.
                recordAction(ActionType.THANK);
                dialog.dismiss();
            }
        });
    }

    /**
     * 跳转到应用市场
     *
     * @param context Context
     */
    static void openMarket(Context context) {
        launchMarket(context);
    }

    /**
     * One persisted entry per action type: how many times it was recorded and the last time
     * (TimeUtils.now()) it was recorded. Fields are read and written only through the static
     * helpers that take the instance.
     */
    private static class ActionRecord {
        // 序列化键与已存储的记录保持一致
        @SerializedName("a")
        private int actionType;
        @SerializedName("b")
        private int count;
        @SerializedName("c")
        private long lastTime;

        static int getCount(ActionRecord instance) {
            return instance.count;
        }

        static long getLastTime(ActionRecord instance) {
            return instance.lastTime;
        }

        static int getActionType(ActionRecord instance) {
            return instance.actionType;
        }

        static void setCount(ActionRecord instance, int count) {
            instance.count = count;
        }

        static void setLastTime(ActionRecord instance, long lastTime) {
            instance.lastTime = lastTime;
        }

        static void setActionType(ActionRecord instance, int actionType) {
            instance.actionType = actionType;
        }
    }

    private static boolean shouldPromptComment(Map<Integer, ActionRecord> map) {
        // Check order matters: a store visit beats everything, THANK beats CONTINUE_USE, and usage
        // actions count only when no response exists.
        if (map.containsKey(ActionType.TO_MARKET_COMMENT)) {
            // 已经评论了
            return false;
        }
        if (map.containsKey(ActionType.THANK)) {
            // 点击 下次一定 一定时间后再询问
            int space = daysSinceRecord(map.get(ActionType.THANK));
            // Strictly greater, so 7 whole days is not enough. With 8 days elapsed since the last
            // THANK tap, the check returns true.
            return (space > 7);
        }
        if (map.containsKey(ActionType.CONTINUE_USE)) {
            // 点击 稍后 一定时间后再询问
            int interval = daysSinceRecord(map.get(ActionType.CONTINUE_USE));
            // Example: a delay tapped 4 days ago gives 4 > 3, so prompting is allowed again; 3
            // days gives false.
            return (interval > 3);
        }
        // 是否有过相关使用行为  满足一定行为后 可以弹出
        if (map.containsKey(ActionType.SAVE_PNG)
                || map.containsKey(ActionType.SAVE_PDF)
                || map.containsKey(ActionType.SHARE_URL)
                || map.containsKey(ActionType.SHARE_TO_CRISPS)
                || map.containsKey(ActionType.SHARED_IMAGE)) {
            return true;
        }
        // Nothing relevant recorded yet, so no prompt.
        return false;
    }

    private static int daysSinceRecord(ActionRecord record) {
        // Elapsed milliseconds divided by 86,400,000 (the number of milliseconds in a day) and
        // truncated, so 3.9 days counts as 3. The result is negative if the clock is earlier than
        // the stored time.
        return (int) ((TimeUtils.now() - ActionRecord.getLastTime(record)) / 86400000L);
    }

    /**
     * 查询对应应用市场
     *
     * @param context Context
     * @return 已安装的应用市场包名
     */
    private static ArrayList<String> findInstalledMarkets(Context context) {
        ArrayList<String> packageMarkets = new ArrayList<>();
        if (context == null) {
            return packageMarkets;
        }
        Intent intent = new Intent();
        // MAIN with no category matches every activity declaring that action. The result has one
        // entry per activity, so one package can appear more than once.
        intent.setAction("android.intent.action.MAIN");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list == null || list.size() == 0) {
            return packageMarkets;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String packageName = "";
            // An entry without activity info leaves the name empty, and it is skipped below.
            try {
                packageName = list.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(packageName)) {
                packageMarkets.add(packageName);
            }
        }
        // Keeps only allowlisted names, in the order the query returned them rather than the
        // allowlist order.
        packageMarkets.retainAll(marketPackages);// 含有的应用市场
        return packageMarkets;
    }

    private static void launchMarket(Context context) {
        List<String> markets = findInstalledMarkets(context);
        if (markets.size() > 0) {
            // The first match wins; with no installed store from the list, nothing opens.
            String market = markets.get(0);
            // The app's own package id names the details page to open.
            startMarketIntent(context, context.getPackageName(), market);
        }
    }

    private static void startMarketIntent(Context context, String packageName, String marketPackageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackageName)) {
                // Pins the intent to that store; without it the system would pick any handler for
                // the market URI.
                intent.setPackage(marketPackageName);
            }
            // Required to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no activity handling the intent are only printed, and nothing else
            // happens.
            e.printStackTrace();
        }
    }

    /**
     * @return Map<Integer, ActionRecord> key: ActionType
     */
    private static Map<Integer, ActionRecord> updateUserAction(int action) {
        // The stored value is a JSON array of ActionRecord objects; null or empty means starting
        // from an empty map.
        String jsonStr = StorageManager.get().getUserActionRecord();
        Gson gson = new Gson();
        Map<Integer, ActionRecord> map = parseActionRecords(jsonStr);
        boolean containsKey = map.containsKey(action);
        ActionRecord record;
        if (containsKey) {
            // 更新
            record = map.get(action);
            // Existing entry: count goes up by one and the timestamp is refreshed.
            ActionRecord.setCount(record, ActionRecord.getCount(record) + 1);
            ActionRecord.setLastTime(record, TimeUtils.now());
        } else {
            // 新记录
            record = new ActionRecord();
            ActionRecord.setActionType(record, action);
            // A fresh record starts at count 0, so it is saved with count 1.
            ActionRecord.setCount(record, ActionRecord.getCount(record) + 1);
            ActionRecord.setLastTime(record, TimeUtils.now());

            map.put(action, record);
        }
        // 新json
        StorageManager.get().recordUserAction(gson.toJson(new ArrayList<>(map.values())));
        // The whole list is rewritten on every call with one entry per action type. The returned
        // map is the same one that was saved, including this call's update.
        return map;
    }

    private static Map<Integer, ActionRecord> parseActionRecords(String jsonStr) {
        Map<Integer, ActionRecord> map = new HashMap<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return map;
        }
        Gson gson = new Gson();
        // A TypeToken is needed so Gson builds a List of ActionRecord instead of generic maps.
        List<ActionRecord> actionRecords = gson.fromJson(jsonStr, new com.google.gson.reflect.TypeToken<List<ActionRecord>>() {
        }.getType());
        for (ActionRecord record : actionRecords) {
            // Keyed by action type; if the stored list held two entries of one type, the later one
            // wins, and only it is written back next time.
            map.put(ActionRecord.getActionType(record), record);
        }
        return map;
    }
}
