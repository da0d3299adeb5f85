/*
 * Shows the membership rights table after fetching it from the server. initData starts the
 * request, and a successful reply fills the two lists memberRights and priceRights.
 * buildRightsLayout then draws the table from those lists. The table has a left column of feature
 * names with icons and one column per price plan on the right. Every row is 44 dp high and rows
 * alternate background colors by index, so a feature name lines up with the value at the same
 * index in each plan column. A failed request leaves the screen without the table and shows no
 * message.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.viewmodel.core.vip.MemberRightData;
import mind.yushu.com.mindmap.viewmodel.core.vip.PriceRightData;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMemberRightsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMemberRightsPacketData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 *会员权益
 *
 */
public class VipAllRightsActivity extends BaseActivity {
    /**
     * Filled only by a successful rights reply; buildRightsLayout reads both lists and expects
     * them to be set.
     */
    private List<MemberRightData> memberRights;
    private List<PriceRightData> priceRights;
    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Mind_Upgrade_Unlock_Features);
    }

    /**
     * 请求会员权益
     */
    private void sendMemberRightsRequest() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // The request always asks for the "zh" / "cn" variant of the rights data; the
                // device locale plays no part.
                HttpOutboundUploadMemberRightsPacketData data = new HttpOutboundUploadMemberRightsPacketData("zh", "cn");
                MindFacade.get().sendUploadPayMemberRightsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        // Failures are ignored: no toast, no retry and no table.
                        if (data.isOperationSuccessful()) {
                            UploadMemberRightsResponseData memberRightsData = (UploadMemberRightsResponseData) data;
                            memberRights = memberRightsData.getMemberRightDataList();
                            priceRights = memberRightsData.getPriceRightDataList();
                            buildRightsLayout();
                        }
                    }
                }, data);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The status bar style is chosen from whether the system background color counts as dark,
        // so status bar icons stay readable on it.
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.isDarkColor(ThemeColors.SystemBackColor));
        setupCustomActionBar();
        sendMemberRightsRequest();
    }

    @Override
    protected void initViews() {
        super.initViews();
        rootLayout.setBackgroundColor(ThemeColors.SystemBackColor);
    }

    private void buildRightsLayout() {
        /**
         * 创建底部的横向线性布局
         */
        LinearLayout horLayout = new LinearLayout(this);
        // A weight sum of 10 split as 2 for the feature column and 8 for the price columns shares
        // leftover width in a 2:8 ratio. Because the children are WRAP_CONTENT, their own content
        // width comes first.
        horLayout.setOrientation(LinearLayout.HORIZONTAL);
        horLayout.setWeightSum(10f);
        FrameLayout.LayoutParams horLayoutParam =
                new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // The top margin of one status-bar height shifts the table below the status bar area.
        horLayoutParam.topMargin = AppUiUtils.getStatusBarHeight();
        rootLayout.addView(horLayout, horLayoutParam);
        LinearLayout leftLayout = new LinearLayout(this);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams leftLayoutParam =
                new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        leftLayoutParam.weight = 2f;
        horLayout.addView(leftLayout, leftLayoutParam);
        LinearLayout rightLayout = new LinearLayout(this);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rightLayoutParam =
                new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        rightLayoutParam.weight = 8f;
        horLayout.addView(rightLayout, rightLayoutParam);
        // This 44 dp header cell matches the 44 dp title cell at the top of each price column, so
        // the rows below start at the same height on both sides.
        TextView featureTitleView = new TextView(this);
        featureTitleView.setGravity(Gravity.CENTER_VERTICAL);
        featureTitleView.setPadding(AppUiUtils.dpToPx(15), 0, 0, 0);
        featureTitleView.setTextColor(ThemeColors.Mind_Apply_Vip_Unlock_Title_Color);
        featureTitleView.setText(AppUiUtils.getString(R.string.Mind_Upgrade_Unlock_Features));
        LinearLayout.LayoutParams titleLayoutParam =
                new LinearLayout.LayoutParams(MATCH_PARENT, AppUiUtils.dpToPx(44));
        leftLayout.addView(featureTitleView, titleLayoutParam);
        // Row i sits at 44·(i+1) dp inside the column. Even rows get the Countable_2 stripe and
        // odd rows the plain background. For example, row 0 is striped and row 1 is plain,
        // matching the stripes of the price cells at the same index.
        for (int i = 0; i < memberRights.size(); i++) {
            MemberRightData rightData = memberRights.get(i);
            LinearLayout oddRightLayout = new LinearLayout(this);
            if (i % 2 == 0) {
                oddRightLayout.setBackgroundColor(ThemeColors.Mind_Apply_Vip_Countable_2);
            } else {
                oddRightLayout.setBackgroundColor(ThemeColors.SystemBackColor);
            }
            oddRightLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams oddRightLayoutParam =
                    new LinearLayout.LayoutParams(MATCH_PARENT, AppUiUtils.dpToPx(44));
            leftLayout.addView(oddRightLayout, oddRightLayoutParam);
            ShapeImageView coverImageView = new ShapeImageView(this);
            LinearLayout.LayoutParams coverParam =
                    new LinearLayout.LayoutParams(AppUiUtils.dpToPx(24), AppUiUtils.dpToPx(24));
            coverParam.gravity = Gravity.CENTER_VERTICAL;
            coverParam.leftMargin = AppUiUtils.dpToPx(15);
            oddRightLayout.addView(coverImageView, coverParam);
            // The image path goes straight to setImageUrl without resolveResourceUrl.
            coverImageView.setImageUrl(rightData.getImage());

            TextView nameTxt = new TextView(this);
            nameTxt.setText(rightData.getTitle());
            nameTxt.setTextColor(ThemeColors.Mind_Apply_Vip_Title_Color);
            nameTxt.getPaint().setTextSize(AppUiUtils.dpToPx(13));
            LinearLayout.LayoutParams nameTxtParam = new LinearLayout.LayoutParams(
                    WRAP_CONTENT, WRAP_CONTENT);
            nameTxtParam.gravity = Gravity.CENTER_VERTICAL;
            nameTxtParam.leftMargin = AppUiUtils.dpToPx(10);
            oddRightLayout.addView(nameTxt, nameTxtParam);
        }

        // Each plan column has weight 1, so the plan columns split the right side's leftover width
        // evenly. For example, with 4 plans each gets a quarter of the 8-part share.
        for (PriceRightData priceData : priceRights) {
            LinearLayout priceColumnLayout = new LinearLayout(this);
            priceColumnLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams pcParam =
                    new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
            pcParam.weight = 1f;
            rightLayout.addView(priceColumnLayout, pcParam);
            TextView pcTitleView = new TextView(this);
            pcTitleView.setGravity(Gravity.CENTER);
            pcTitleView.setText(priceData.getTitle());
            pcTitleView.setTextColor(ThemeColors.Mind_Apply_Vip_Unlock_Title_Color);
            pcTitleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            LinearLayout.LayoutParams pcTitleParam =
                    new LinearLayout.LayoutParams(MATCH_PARENT, AppUiUtils.dpToPx(44));
            priceColumnLayout.addView(pcTitleView, pcTitleParam);
            // Value i is placed in row i, beside feature i, with the same stripe parity. The
            // columns line up only while each plan's values array is as long as memberRights.
            for (int i = 0; i < priceData.getValues().length; i++) {
                TextView pricePcTxt = new TextView(this);
                if (i % 2 == 0) {
                    pricePcTxt.setBackgroundColor(ThemeColors.Mind_Apply_Vip_Countable_2);
                } else {
                    pricePcTxt.setBackgroundColor(ThemeColors.SystemBackColor);
                }
                pricePcTxt.setText(priceData.getValues()[i]);
                pricePcTxt.setGravity(Gravity.CENTER);
                pricePcTxt.setTextColor(ThemeColors.Mind_Apply_Vip_Price_Color);
                pricePcTxt.getPaint().setTextSize(AppUiUtils.dpToPx(14));
                LinearLayout.LayoutParams pricePcTxtParam =
                        new LinearLayout.LayoutParams(MATCH_PARENT, AppUiUtils.dpToPx(44));
                priceColumnLayout.addView(pricePcTxt, pricePcTxtParam);
            }
        }
    }
}
