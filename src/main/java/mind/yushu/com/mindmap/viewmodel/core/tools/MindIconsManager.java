/*
 * Builds an in-memory catalogue of icon entries once per instance, then serves key lookups and
 * bitmap loads against it. Construction fills mindIcons with twelve titled categories, then fills
 * tabDatas with six numbered groups built with other dpToPx inputs (40.0F and 26.0F instead of
 * 20.0F). Every entry passes through creatIconCell, which also records it in iconsMap by key, so
 * getIconData can find an entry from either list. The field iconSize is shared state that is
 * reassigned between groups, so the call order in initData and setTabDatas decides each entry's
 * size. isBigIcon depends on the big-icon group being first in tabDatas, and the two bitmap
 * loaders read asset files on every call, returning null when a file cannot be opened.
 */
package mind.yushu.com.mindmap.viewmodel.core.tools;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.viewmodel.core.base.MindIconTypeData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * Holds both icon catalogues and the key index for the life of the instance. get() hands out one
 * shared instance, but the constructor is public, so a caller can still build a separate instance;
 * that instance rebuilds its own lists and map from scratch and shares nothing with the one from
 * get().
 */
public class MindIconsManager {

  /**
   * Created lazily by the first call to get() and never reset, so from then on every caller of
   * get() reads the same lists and the same map.
   */
  private static MindIconsManager sharedInstance;

  /**
   * setMindIcons appends twelve titled categories here in a fixed order: priority, emoji,
   * progress, flag, star, portrait, arrow, learning, social, symbol, month and week. The list is
   * public and mutable, so a caller that adds or removes categories changes what every later user
   * of the shared instance sees.
   */
  public List<MindIconTypeData> mindIcons = new ArrayList<>();

  /**
   * setTabDatas appends six groups. Index 0 is the big-icon group because setBigIcon runs first,
   * and isBigIcon reads exactly that index. Reordering the calls in setTabDatas would make
   * isBigIcon search a different group.
   */
  public List<MindIconTypeData> tabDatas = new ArrayList<>();

  // 加载 icons 配置，管理 icons 文件夹图片资源

  int iconSize = AppUiUtils.dpToPx(20.0F);

  /**
   * Only creatIconCell writes to this map, and creatIconCell runs only during construction, so
   * once the constructor returns the map is only read. If a key is registered twice, the map keeps
   * the entry made last, while both entries stay in their lists.
   */
  private Map<String, IconElementContent> iconsMap = new HashMap<>();

  /**
   * Field initializers run before this body, including the empty lists, the empty map and iconSize
   * at its 20.0F-based value. initData therefore starts from empty collections and the initial
   * size.
   */
  public MindIconsManager() {
    // 初始化数据
    initData();
  }

  /**
   * Because the method is synchronized, the null check and the assignment act as one step. Two
   * threads calling at the same moment cannot both see null and build two catalogues.
   */
  public static synchronized MindIconsManager get() {
    // Only the first call takes this branch. It runs the whole constructor, so the first caller
    // pays for building every entry and filling the map.
    if (sharedInstance == null) {
      // The field is assigned only after the constructor has finished building both catalogues, so
      // get() never returns a partly filled instance.
      sharedInstance = new MindIconsManager();
    }
    // Every later call returns this same object without rebuilding anything.
    return sharedInstance;
  }

  /**
   * setMindIcons must run first, because it builds its entries with iconSize still at the
   * initializer's 20.0F-based value. Every method that setTabDatas calls overwrites iconSize
   * before building. If these two calls were swapped, the category icons would get the 26.0F-based
   * size that setIcons3 leaves behind.
   */
  private void initData() {
    setMindIcons();
    // After this returns, iconSize holds the value set by setIcons3, the last group built, not the
    // initializer's value. Any later code reading the field sees the 26.0F-based size.
    setTabDatas();
  }

  //预存配置
  private void setMindIcons() {
    //1.优先级
    MindIconTypeData mindIconTypeData = new MindIconTypeData(AppUiUtils.getString(R.string.Mind_Style_Add_Icon_Priority));
    // Every entry in the categories passes iconSize to both size arguments and
    // ThemeColors.iconColor to both colour arguments. The colour is read as each cell is made, so
    // a later change to ThemeColors.iconColor does not reach cells already built through these
    // arguments. The keys here run from mind_icon_number_1 to mind_icon_number_10, ten entries.
    // They start at 1, while the other categories start at 0.
    IconElementContent[] cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_number_1", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_number_2", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_number_3", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_number_4", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_number_5", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_number_6", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_number_7", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_number_8", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_number_9", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_number_10", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor)};
    // The objects passed to addCells are the same ones creatIconCell has just put into iconsMap
    // under their keys.
    mindIconTypeData.addCells(cellDatas);
    // Categories appear in mindIcons in the order they are added, so this one sits at index 0.
    // Moving a block moves its category.
    mindIcons.add(mindIconTypeData);

    //2. Emoji
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Global_Emoji));
    // Reassigning the two local variables starts a new category; the previous MindIconTypeData is
    // already in mindIcons and is left untouched. The emoji keys run from mind_icon_emoji_0 to
    // mind_icon_emoji_9, ten entries.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_emoji_0", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_emoji_1", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_emoji_2", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_emoji_3", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_emoji_4", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_emoji_5", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_emoji_6", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_emoji_7", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_emoji_8", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_emoji_9", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),};
    mindIconTypeData.addCells(cellDatas);
    // Second category, at mindIcons index 1.
    mindIcons.add(mindIconTypeData);

    //3.进度
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Mind_Style_Add_Icon_Progress));

    // The progress keys follow a different pattern, progress_N_icon, with N from 0 to 9. If one of
    // these keys is passed to getIconBitmap, the path becomes, for example,
    // icons/progress_3_icon.imageset/progress_3_icon.png, so the asset folder must use that exact
    // name.
    cellDatas = new IconElementContent[]{
      creatIconCell("progress_0_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("progress_1_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("progress_2_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("progress_3_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("progress_4_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("progress_5_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("progress_6_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("progress_7_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("progress_8_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("progress_9_icon", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
    };
    mindIconTypeData.addCells(cellDatas);
    // Third category, at mindIcons index 2.
    mindIcons.add(mindIconTypeData);

    //4.旗帜
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Global_Flag));
    // The flag keys run from mind_icon_flag_0 to mind_icon_flag_9, ten entries.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_flag_0", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_flag_1", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_flag_2", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_flag_3", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_flag_4", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_flag_5", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_flag_6", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_flag_7", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_flag_8", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_flag_9", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
    };
    mindIconTypeData.addCells(cellDatas);
    // Fourth category, at mindIcons index 3.
    mindIcons.add(mindIconTypeData);

    //5.星星
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Mind_Style_Add_Icon_Stars));

    // The star keys run from mind_icon_star_0 to mind_icon_star_9, ten entries, at the same
    // 20.0F-based size as the rest of the categories.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_star_0", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_star_1", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_star_2", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_star_3", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_star_4", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_star_5", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_star_6", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_star_7", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_star_8", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_star_9", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
    };
    mindIconTypeData.addCells(cellDatas);
    // Fifth category, at mindIcons index 4.
    mindIcons.add(mindIconTypeData);

    // 6.Portrait 头像

    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Global_Portrait));

    // This category's title comes from R.string.Global_Portrait, but its keys use avatar, from
    // mind_icon_avatar_0 to mind_icon_avatar_9. A search by key text and a search by title
    // therefore look for different words.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_avatar_0",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_avatar_1",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_avatar_2",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_avatar_3",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_avatar_4",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_avatar_5",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_avatar_6",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_avatar_7",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_avatar_8",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_avatar_9",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
    };
    mindIconTypeData.addCells(cellDatas);
    // Sixth category, at mindIcons index 5.
    mindIcons.add(mindIconTypeData);

    //7.箭头
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Global_Arrow));

    // The arrow keys run from mind_icon_arrow_0 to mind_icon_arrow_9, ten entries.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_arrow_0",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_arrow_1",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_arrow_2",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_arrow_3",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_arrow_4",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_arrow_5",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_arrow_6",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_arrow_7",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_arrow_8",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_arrow_9",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
    };
    mindIconTypeData.addCells(cellDatas);
    // Seventh category, at mindIcons index 6.
    mindIcons.add(mindIconTypeData);

    //8.数学
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Global_Learning));

    // The title string is R.string.Global_Learning, while the keys use math. This category holds
    // twelve entries, mind_icon_math_0 to mind_icon_math_11.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_math_0",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_1",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_2",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_3",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_4",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_5",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_6",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_7",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_8",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_9",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_10",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_math_11",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
    };
    mindIconTypeData.addCells(cellDatas);
    // Eighth category, at mindIcons index 7.
    mindIcons.add(mindIconTypeData);

    //9.社交
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Global_Social));

    // The social group holds eleven keys, mind_icon_shejiao_0 to mind_icon_shejiao_10.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_shejiao_0", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_1", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_2", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_3", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_4", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_5", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_6", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_7", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_8",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_9", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_shejiao_10", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),};
    mindIconTypeData.addCells(cellDatas);
    // Ninth category, at mindIcons index 8.
    mindIcons.add(mindIconTypeData);

    //10.符号
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Global_Symbol));

    // The symbol group is the largest category, with twenty-one keys from mind_icon_symbol_0 to
    // mind_icon_symbol_20.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_symbol_0",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_1",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_2",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_3",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_4",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_5",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_6",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_7",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_8",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_9",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_10",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_11",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_12",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_13",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_14",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_15",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_16",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_17",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_18",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_19",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_symbol_20",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
    };
    mindIconTypeData.addCells(cellDatas);
    // Tenth category, at mindIcons index 9.
    mindIcons.add(mindIconTypeData);



    //11.月份
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Global_Month));

    // The month keys run from mind_icon_month_0 to mind_icon_month_11, twelve entries with
    // zero-based suffixes.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_month_0", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_1", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_2", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_3", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_4", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_5", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_6", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_7", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_8",iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor),
      creatIconCell("mind_icon_month_9", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_10", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_month_11", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
    };
    mindIconTypeData.addCells(cellDatas);
    // Eleventh category, at mindIcons index 10.
    mindIcons.add(mindIconTypeData);



    //12.星期
    mindIconTypeData =  new MindIconTypeData(AppUiUtils.getString(R.string.Global_Week));

    // The week group holds seven keys, mind_icon_week_0 to mind_icon_week_6.
    cellDatas = new IconElementContent[]{
      creatIconCell("mind_icon_week_0", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_week_1", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_week_2", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_week_3", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_week_4", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_week_5", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
      creatIconCell("mind_icon_week_6", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor),
    };
    mindIconTypeData.addCells(cellDatas);
    // After this add, mindIcons holds twelve categories and week sits at index 11. setMindIcons
    // never clears the list, so calling it again on the same instance would append duplicate
    // categories and re-register the same keys, replacing their earlier map entries.
    mindIcons.add(mindIconTypeData);



  }

  //预存配置
  private void setTabDatas(){

    // Because the calls run in this order, tabDatas ends up as: index 0 big icons titled "1",
    // index 1 group "4", index 2 group "5", index 3 group "1", index 4 group "2", index 5 group
    // "3". Two groups share the title "1", so only the index tells the big-icon group apart from
    // the one at index 3.
    setBigIcon();
    // Each method from here on sets iconSize itself before building, so moving these calls changes
    // only list positions, not entry sizes.
    setIcons4();
    setIcons5();
    setIcons1();
    setIcons2();
    setIcons3();
  }


  /**
   * This method builds the group that isBigIcon searches, so it must stay the first call in
   * setTabDatas. The list skips suffixes 55, 57, 59, 61 and 80, so list position and suffix drift
   * apart: big_1_56 is at index 54 and big_1_81 at index 75. The group holds 78 entries.
   */
  private void setBigIcon(){

    // This overwrites the shared field instead of using a local variable. The 40.0F-based value
    // stays in iconSize until the next group reassigns it, and every entry here gets it for both
    // size arguments.
    iconSize = AppUiUtils.dpToPx(40.0F);

    // A new list is made on each call and filled in display order. It becomes the cells of the
    // group built at the end of the method.
    List<IconElementContent> list = new ArrayList<>();
  // big_1_1 is at index 0, so for the first 54 entries the index equals the suffix minus one.
  list.add(creatIconCell("big_1_1", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_2", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_3", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_4", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_5", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_6", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_7", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_8", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_9", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_10", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_11", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_12", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_13", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_14", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_15", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_16", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_17", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_18", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_19", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_20", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_21", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_22", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_23", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_24", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_25", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_26", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_27", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_28", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_29", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_30", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_31", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_32", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_33", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_34", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_35", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_36", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_37", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_38", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_39", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_40", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_41", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_42", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_43", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_44", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_45", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_46", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_47", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_48", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_49", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_50", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_51", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_52", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_53", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_54", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  // This is the first key after the skipped suffix 55. From here the gap between position and
  // suffix grows each time a suffix is skipped.
  list.add(creatIconCell("big_1_56", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_58", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_60", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_62", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  // From big_1_63 to big_1_79 the suffixes are consecutive, at indices 58 to 74.
  list.add(creatIconCell("big_1_63", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_64", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_65", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_66", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_67", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_68", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_69", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_70", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_71", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_72", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_73", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_74", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_75", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_76", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_77", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_78", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_79", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  // big_1_81 comes directly after big_1_79, at index 75.
  list.add(creatIconCell("big_1_81", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_82", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  list.add(creatIconCell("big_1_83", iconSize, iconSize, ThemeColors.iconColor, ThemeColors.iconColor));
  // The group is titled "1", the same title setIcons1 uses. isBigIcon finds this group by its
  // position 0, not by its title.
  tabDatas.add(new MindIconTypeData("1", list));
  }
  /**
   * Builds the group titled "1" that ends up at tabDatas index 3. The list starts at icon_1_31 and
   * runs to icon_1_50 before wrapping to icon_1_0, so icon_1_31 is at index 0 and icon_1_0 is at
   * index 20. It holds fifty-one entries covering suffixes 0 to 50, once each.
   */
  private void setIcons1(){
    // Setting the size here keeps this group independent of whichever group ran before it. Without
    // this line, moving the call directly after setBigIcon would give these entries the
    // 40.0F-based size.
    iconSize = AppUiUtils.dpToPx(26.0F);
    List<IconElementContent> list = new ArrayList<>();
    // icon_1_31 is at index 0.
    list.add(creatIconCell("icon_1_31", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_32", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_33", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_34", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_35", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_36", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_37", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_38", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_39", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_40", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_41", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_42", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_43", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_44", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_45", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_46", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_47", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_48", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_49", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_50", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // icon_1_0 is at index 20, right after the twenty keys from 31 to 50.
    list.add(creatIconCell("icon_1_0", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_1", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_2", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_3", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_4", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_5", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_6", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_7", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_8", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_9", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_10", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_11", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_12", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_13", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_14", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_15", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_16", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_17", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_18", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_19", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_20", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_21", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_22", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_23", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_24", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_25", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_26", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_27", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_28", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_29", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_1_30", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));



    // Appended fourth by setTabDatas, at tabDatas index 3.
    tabDatas.add(new MindIconTypeData("1", list));

  }

  /**
   * Builds the group titled "2", at tabDatas index 4. The order is suffixes 30 to 41, then 0 to
   * 29, then 42 to 50, for fifty-one entries. icon_2_0 is at index 12 and icon_2_42 at index 42.
   */
  private void setIcons2(){
    // Reassigned for the same reason as in setIcons1, so this group's size does not depend on call
    // order.
    iconSize = AppUiUtils.dpToPx(26.0F);
    List<IconElementContent> list = new ArrayList<>();
    // icon_2_30 is at index 0. The first twelve entries cover suffixes 30 to 41.
    list.add(creatIconCell("icon_2_30", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_31", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_32", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_33", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_34", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_35", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_36", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_37", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_38", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_39", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_40", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_41", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // icon_2_0 is at index 12, after the twelve keys from 30 to 41.
    list.add(creatIconCell("icon_2_0", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_1", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_2", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_3", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_4", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_5", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_6", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_7", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_8", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_9", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_10", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_11", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_12", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_13", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_14", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_15", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_16", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_17", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_18", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_19", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_20", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_21", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_22", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_23", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_24", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_25", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_26", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_27", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_28", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_29", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // Numbering resumes at 42 after 29. From here the index again equals the suffix, running from
    // 42 to 50.
    list.add(creatIconCell("icon_2_42", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_43", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_44", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_45", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_46", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_47", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_48", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_49", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_2_50", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));



    // Appended fifth, at tabDatas index 4.
    tabDatas.add(new MindIconTypeData("2", list));

  }
  /**
   * Builds the group titled "3", the last one added, at tabDatas index 5. Suffixes 26 to 42 come
   * first, then 0 to 25, for forty-three entries, so icon_3_0 is at index 17.
   */
  private void setIcons3(){
    // This is the last assignment made during construction, so this value stays in iconSize after
    // the constructor returns.
    iconSize = AppUiUtils.dpToPx(26.0F);
    List<IconElementContent> list = new ArrayList<>();
    // icon_3_26 is at index 0. The first seventeen entries cover suffixes 26 to 42.
    list.add(creatIconCell("icon_3_26", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_27", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_28", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_29", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_30", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_31", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_32", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_33", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_34", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_35", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_36", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_37", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_38", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_39", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_40", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_41", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_42", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // icon_3_0 is at index 17.
    list.add(creatIconCell("icon_3_0", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_1", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_2", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_3", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_4", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_5", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_6", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_7", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_8", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_9", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_10", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_11", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_12", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_13", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_14", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_15", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_16", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_17", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_18", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_19", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_20", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_21", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_22", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_23", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_24", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_3_25", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));



    // Appended last, at tabDatas index 5.
    tabDatas.add(new MindIconTypeData("3", list));

  }
  /**
   * Builds the group titled "4", which sits at tabDatas index 1 because it is built second. Its
   * fifty keys, icon_4_0 to icon_4_49, are in suffix order, so the index equals the suffix; for
   * example, icon_4_12 is at index 12.
   */
  private void setIcons4(){
    // This is the first reassignment after setBigIcon. Without it, this group would take the
    // 40.0F-based size left in the field.
    iconSize = AppUiUtils.dpToPx(26.0F);
    List<IconElementContent> list = new ArrayList<>();
    list.add(creatIconCell("icon_4_0", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_1", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_2", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_3", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_4", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_5", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_6", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_7", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_8", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_9", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_10", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_11", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_12", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_13", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_14", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_15", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_16", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_17", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_18", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_19", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_20", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_21", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_22", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_23", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_24", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_25", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_26", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_27", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_28", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_29", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_30", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_31", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_32", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_33", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_34", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_35", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_36", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_37", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_38", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_39", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_40", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_41", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_42", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_43", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_44", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_45", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_46", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_47", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_48", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_4_49", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));


    // Appended second, at tabDatas index 1.
    tabDatas.add(new MindIconTypeData("4", list));

  }
  /**
   * Builds the group titled "5", at tabDatas index 2. It holds 101 keys covering suffixes 0 to
   * 100, once each, but not in suffix order, so an entry's position cannot be computed from its
   * suffix. For example, icon_5_2 is at index 3 and icon_5_21 at index 30.
   */
  private void setIcons5(){
    // Already 26.0F-based after setIcons4, but set again so the group does not depend on running
    // after it.
    iconSize = AppUiUtils.dpToPx(26.0F);
    List<IconElementContent> list = new ArrayList<>();
    list.add(creatIconCell("icon_5_0", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_1", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // icon_5_51 is at index 2, ahead of icon_5_2.
    list.add(creatIconCell("icon_5_51", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_2", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_3", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_4", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_5", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_6", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_7", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_8", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_9", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_10", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_11", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_12", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_13", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_14", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_15", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_16", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_17", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_18", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_19", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_20", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // Suffixes 44 to 50 follow suffix 20 and sit at indices 22 to 28.
    list.add(creatIconCell("icon_5_44", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_45", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_46", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_47", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_48", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_49", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_50", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // icon_5_64 is at index 29, before icon_5_21.
    list.add(creatIconCell("icon_5_64", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // Suffixes 21 to 28 are at indices 30 to 37.
    list.add(creatIconCell("icon_5_21", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_22", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_23", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_24", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_25", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_26", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_27", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_28", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // Suffixes 65 to 68 are at indices 38 to 41, between 28 and 29.
    list.add(creatIconCell("icon_5_65", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_66", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_67", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_68", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // Suffixes 29 to 43 are at indices 42 to 56.
    list.add(creatIconCell("icon_5_29", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_30", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_31", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_32", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_33", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_34", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_35", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_36", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_37", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_38", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_39", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_40", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_41", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_42", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_43", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // Suffixes 52 to 63 are at indices 57 to 68.
    list.add(creatIconCell("icon_5_52", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_53", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_54", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_55", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_56", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_57", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_58", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_59", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_60", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_61", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_62", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_63", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // From 69 to 100 the order is sequential again, at indices 69 to 100, so in this tail the
    // index equals the suffix.
    list.add(creatIconCell("icon_5_69", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_70", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_71", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_72", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_73", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_74", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_75", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_76", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_77", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_78", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_79", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_80", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_81", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_82", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_83", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_84", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_85", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_86", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_87", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_88", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_89", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_90", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_91", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_92", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_93", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_94", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_95", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_96", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_97", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_98", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    list.add(creatIconCell("icon_5_99", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));
    // icon_5_100 is at index 100, the last entry of the group.
    list.add(creatIconCell("icon_5_100", iconSize,iconSize,ThemeColors.iconColor,ThemeColors.iconColor));


    // Appended third, at tabDatas index 2.
    tabDatas.add(new MindIconTypeData("5", list));

  }

  //获取 icons 文件夹中的 icon 图片
  public Bitmap getIconBitmap(String imageName) {
    // The manager keeps no AssetManager or Bitmap cache. Each call fetches the assets through the
    // application context, opens and decodes the file again, and returns a newly decoded Bitmap.
    AssetManager am = MindMapApplication.getAppContext().getAssets();
    // This stays null when open throws. decodeStream also returns null when the bytes cannot be
    // decoded as an image, so callers must check the result for null.
    Bitmap image = null;
    try {
      // For example, imageName "mind_icon_star_3" opens
      // icons/mind_icon_star_3.imageset/mind_icon_star_3.png; the name is used twice, once as the
      // folder and once as the file. A null imageName becomes the text "null" through string
      // concatenation and does not throw here.
      InputStream is = am.open("icons/" + imageName +  ".imageset/" + imageName + ".png");
      image = BitmapFactory.decodeStream(is);
      // decodeStream has read what it needs by this point, so the stream is closed before the
      // method returns.
      is.close();
    } catch (IOException e) {
      // An asset that cannot be opened or read surfaces as an IOException. The exception is
      // printed and swallowed, so the method returns null instead of throwing.
      e.printStackTrace();
    }
    // The result is either the decoded Bitmap or null. No default image is substituted.
    return image;
  }

  /**
   * Looks up an entry registered by creatIconCell in either catalogue, such as "icon_4_12" or
   * "mind_icon_week_3". Matching is exact and case-sensitive, unlike the substring test in
   * isBigIcon. A null key is allowed by HashMap and simply yields null.
   */
  public IconElementContent getIconData(String iconKey){
    // creatIconCell never stores a null value, so this check gives the same result as a plain get:
    // the entry, or null for an unknown key.
    if (iconsMap.containsKey(iconKey)){
      return iconsMap.get(iconKey);
    }else{
      // An unknown key, including a key in a different case or with extra text, ends here and
      // returns null.
      return null;
    }
  }

  //获取整图资源
  public Bitmap getStyleImageBitmap(String imageName) {
    // Like getIconBitmap, this keeps no cache, so every call reopens and decodes the file.
    AssetManager am = MindMapApplication.getAppContext().getAssets();
    Bitmap image = null;
    try {
      // For example, imageName "sample" opens style/sample.jpg. Unlike getIconBitmap, there is no
      // folder per image, and the extension is .jpg instead of .png.
      InputStream is = am.open("style/" + imageName +  ".jpg");
      image = BitmapFactory.decodeStream(is);
      // The stream is closed once decoding has read it.
      is.close();
    } catch (IOException e) {
      // The IOException is printed and swallowed, so an asset that cannot be opened yields null
      // instead of an exception.
      e.printStackTrace();
    }
    // Returns null when open failed or the bytes could not be decoded, so callers must check for
    // null.
    return image;
  }



  /**
   * Returns whether key occurs inside any key of the group at tabDatas index 0, which setBigIcon
   * fills. The test uses String.contains, not equality, so partial keys match. "big_1_5" returns
   * true, and so do "1_5" and "big_1", because some big-icon key contains them. "icon_1_5" returns
   * false, because no big-icon key contains it. A null key throws NullPointerException from
   * contains.
   */
  public boolean isBigIcon(String key){


    // Walks the cells in list order and stops at the first match, so the cost is at most one
    // contains check per entry, 78 for the current list. Reading .cells at index 0 relies on the
    // constructor having filled tabDatas, which it does before any instance is handed out.
    for (IconElementContent iconData : tabDatas.get(0).cells){
      // The argument is searched for inside each stored key, not the other way round, so a longer
      // argument such as "big_1_5_x" does not match "big_1_5".
      if (iconData.key.contains(key)){
        return true;
      }
    }

    // Reached only when no big-icon key contains the argument, for example any key from the other
    // groups such as "icon_4_0".
    return false;
  }



  /**
   * Every entry is created here, so every entry in both catalogues can also be found through
   * getIconData. At every call site, both size parameters receive iconSize, and color1 and color2
   * both receive ThemeColors.iconColor. Registering here rather than in each builder keeps the map
   * and the lists in step; an entry added to a list by some other route would not be found by
   * getIconData.
   */
  private IconElementContent creatIconCell(String key,int font,int size,int color1,int color2){
    // All five arguments go straight to the IconElementContent constructor in the same order, so
    // the key stored in the entry equals the map key.
    IconElementContent cellData = new IconElementContent(key, font, size, color1, color2);
    // put replaces any earlier entry under the same key, so the map keeps the entry created last
    // while both entries remain in whatever lists received them.
    iconsMap.put(key,cellData);
    // The same instance that was put into the map is returned, so the map and the list that
    // receives it refer to one object.
    return cellData;
  }

}
