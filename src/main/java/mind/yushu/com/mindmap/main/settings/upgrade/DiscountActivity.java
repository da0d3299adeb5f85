/*
 * A screen that fetches the discounts available for a price id and lets the user pick one to
 * return. initViews reads the price id from the intent and calls loadDiscounts. That method shows
 * a wait dialog, queues a request on IOController and stores the returned list. On the UI thread
 * it then builds either a use button, a scroll area and one DiscountCardView per discount, or an
 * empty-state image and message. Cards share the selection through selectedDiscount and each
 * DiscountData's selected flag. The use button returns the selected discount's id and amount with
 * RESULT_OK.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.core.vip.DiscountData;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetDiscountListResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDiscountPacketData;

import ui.dialog.WaitDialog;

public class DiscountActivity extends BaseActivity {

    private ScrollView contentScroll;
    /**
     * Every card, kept so that one tap can repaint all of them.
     */
    private ArrayList<DiscountCardView> cardViews;
    private Button useButton;
    private List<DiscountData> discounts;
    /**
     * Starts as the first discount. Card taps change it, and the use button reads it.
     */
    private DiscountData selectedDiscount;
    /**
     * Read from the intent in initViews and sent with the discount request.
     */
    private String priceId;


    private void loadDiscounts() {
        //查询可以使用的优惠
        WaitDialog.show(this);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundDiscountPacketData packet = new HttpOutboundDiscountPacketData(priceId);
                MindFacade.get().sendUploadGetDiscountListRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        // Dismissed before checking the result, so the dialog closes on both
                        // success and failure.
                        WaitDialog.dismiss();
                        if (data.isOperationSuccessful()) {
                            UploadGetDiscountListResponseData data1 = (UploadGetDiscountListResponseData) data;
                            // Stored before posting to the UI thread, so the posted runnable reads
                            // the fresh list.
                            discounts = data1.getDiscountDataList();


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The order matters: buildDiscountCards adds its layout into
                                    // contentScroll, which buildScrollView creates, so the scroll
                                    // view must be built first.
                                    if (discounts.size() != 0) {
                                        buildUseButton();
                                        buildScrollView();
                                        buildDiscountCards();
                                    } else {
                                        //显示空状态页面
                                        buildEmptyState();
                                    }
                                }
                            });

                        } else {


                            // On failure, only a toast with the result code is shown, and the
                            // screen stays empty below the title.
                            ToastUtils.showToast("err" + data.getResult());
                        }

                    }
                }, packet);
            }
        });
    }


    /**
     * ScrollView holds a single child, so every card goes into one vertical LinearLayout. Each
     * card is 130dp tall, with 15dp side margins and a 10dp gap above it.
     */
    private void buildDiscountCards() {

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cardViews = new ArrayList<>();

        //默认选中第一个
        selectedDiscount = discounts.get(0);
        // Set before the cards are created. The first card's constructor calls updateBackground,
        // which then paints it as selected.
        selectedDiscount.setSelected(true);

        for (DiscountData d : discounts) {

            DiscountCardView cv = new DiscountCardView(this, d);

            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(130.0F));
            lp3.leftMargin = AppUiUtils.dpToPx(15.0F);
            lp3.rightMargin = AppUiUtils.dpToPx(15.0F);
            lp3.topMargin = AppUiUtils.dpToPx(10.0F);

            layout.addView(cv, lp3);
            cardViews.add(cv);

        }

        contentScroll.addView(layout, lp4);

    }


    /**
     * The image is 171x118dp and centered. The text is also centered but pushed 69dp down, beyond
     * the image's 59dp lower half, so it sits under the picture.
     */
    private void buildEmptyState() {

        FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(171.0F), AppUiUtils.dpToPx(118.0F));
        lp5.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.no_discount);

        rootLayout.addView(imageView, lp5);

        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp6.gravity = Gravity.CENTER;
        lp6.topMargin = AppUiUtils.dpToPx(69.0F);

        TextView view = new TextView(DiscountActivity.this);
        view.setTextColor(ThemeColors.hintTextColor);
        view.setText(R.string.no_discount_message);
        // The size is set on the Paint in pixels converted from dp, not through
        // TextView.setTextSize.
        view.getPaint().setTextSize(AppUiUtils.dpToPx(16.0F));

        rootLayout.addView(view, lp6);


    }


    private void buildScrollView() {

        contentScroll = new ScrollView(this);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.topMargin = AppUiUtils.getStatusBarHeight();
        // The 100dp bottom margin keeps the cards clear of the 50dp button bar pinned to the
        // bottom.
        lp2.bottomMargin = AppUiUtils.dpToPx(100.0F);
        rootLayout.addView(contentScroll, lp2);

    }


    private void buildUseButton() {

        RelativeLayout useLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50.0F));
        lp.gravity = Gravity.BOTTOM;

        rootLayout.addView(useLayout, lp);

        // The button is 351x39dp, centered horizontally in the 50dp bottom bar.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(AppUiUtils.dpToPx(351.0F), AppUiUtils.dpToPx(39.0F));

        useButton = new Button(DiscountActivity.this);

        useButton.setText(R.string.used_button);
        useButton.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
        useButton.setTextColor(ThemeColors.baseColor);
        useButton.setBackground(AppUiUtils.createStrokedRoundRect(lp1.height / 2, 0, 0, ThemeColors.buttonColor));
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        useLayout.addView(useButton, lp1);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回传数据
                LogUtils.d("test  使用 onclick");
                Intent data = new Intent();
                Bundle bd = new Bundle();
                // selectedDiscount is set in buildDiscountCards, which runs in the same UI task
                // that creates this button, so it is assigned before any click can arrive.
                bd.putString("discountId", selectedDiscount.getId());
                bd.putFloat("discountPrice", selectedDiscount.getDiscount());
                data.putExtras(bd);
                setResult(RESULT_OK, data);
                finish();

            }
        });
    }


    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Mind_Upgrade_Discount_Title);
    }

    @Override
    protected void initViews() {
        // The base setup runs first. The price id is then read before loadDiscounts sends it.
        super.initViews();
        priceId = getIntent().getStringExtra("APP_Definition_PRICE_PRICE_ID_VALUE_KEY");
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.isLightColor(ThemeColors.baseColor));
        setupCustomActionBar();
        rootLayout.setBackgroundColor(ThemeColors.pageBackgroundColor);
        loadDiscounts();


    }


    private class DiscountCardView extends LinearLayout {


        private final DiscountData data;

        private TextView titleView;
        private TextView priceLabelView;
        private TextView subtitleView;
        private TextView idView;
        private TextView priceView;


        /**
         * Builds all of its views in the constructor, so the initial background follows data's
         * selected flag at that moment.
         */
        public DiscountCardView(@NonNull Context context, @NonNull DiscountData data) {
            super(context);
            this.data = data;
            setOrientation(LinearLayout.VERTICAL);
            buildContent();
        }


        private void buildContent() {


            //背景
            updateBackground();
            titleView = new TextView(getContext());
            priceLabelView = new TextView(getContext());
            subtitleView = new TextView(getContext());
            idView = new TextView(getContext());
            priceView = new TextView(getContext());

            // Concatenating with "" turns each value into text before setText.
            titleView.setText(data.getTitle() + "");
            priceLabelView.setText(AppUiUtils.getString(R.string.discount_price_title) + "");
            subtitleView.setText(data.getSubtitle() + "");
            idView.setText(data.getId() + "");
            // The unit is followed directly by the amount. For example, a unit of "$" and a
            // discount of 9.5 show "$9.5".
            priceView.setText(data.getUnit() + data.getDiscount());

            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
            priceLabelView.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
            subtitleView.getPaint().setTextSize(AppUiUtils.dpToPx(12.0F));
            idView.getPaint().setTextSize(AppUiUtils.dpToPx(12.0F));
            priceView.getPaint().setTextSize(AppUiUtils.dpToPx(17.0F));

            titleView.setTextColor(ThemeColors.primaryTextColor);
            priceLabelView.setTextColor(ThemeColors.primaryTextColor);
            subtitleView.setTextColor(ThemeColors.accentTextColor);
            idView.setTextColor(ThemeColors.primaryTextColor);
            priceView.setTextColor(ThemeColors.accentTextColor);


            RelativeLayout layout = new RelativeLayout(getContext());
            RelativeLayout layout1 = new RelativeLayout(getContext());
            RelativeLayout layout2 = new RelativeLayout(getContext());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layout.setPadding(AppUiUtils.dpToPx(20.0F), 0, AppUiUtils.dpToPx(20.0F), 0);
            layout1.setPadding(AppUiUtils.dpToPx(20.0F), 0, AppUiUtils.dpToPx(20.0F), 0);
            layout2.setPadding(AppUiUtils.dpToPx(20.0F), 0, AppUiUtils.dpToPx(20.0F), 0);
            // The card's height is shared 2:1:1 between the three rows. On a 130dp card that is
            // 65dp for the title and id row, and about 32dp each for the price row and the
            // subtitle row.
            lp.weight = 2;
            lp1.weight = 1;
            lp2.weight = 1;
            addView(layout, lp);
            addView(layout1, lp1);
            addView(layout2, lp2);


            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL);
            lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp4.addRule(RelativeLayout.CENTER_VERTICAL);

            lp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp5.addRule(RelativeLayout.CENTER_VERTICAL);
            lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp6.addRule(RelativeLayout.CENTER_VERTICAL);

            lp7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp7.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.addView(titleView, lp3);
            layout.addView(idView, lp4);

            layout1.addView(priceLabelView, lp5);
            layout1.addView(priceView, lp6);
            layout2.addView(subtitleView, lp7);


            // A tap makes this card's data the selection. The loop marks this card selected,
            // clears every other card and repaints each one, so exactly one card shows as
            // selected.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {


                    selectedDiscount = data;
                    for (DiscountCardView view : cardViews) {
                        data.setSelected(true);
                        if (view.data != data) {
                            view.data.setSelected(false);
                        }
                        view.updateBackground();

                    }


                }
            });

        }


        /**
         * Chooses the drawable from the data's selected flag. It is called when the card is built
         * and after every tap.
         */
        public void updateBackground() {

            if (data.isSelected()) {
                this.setBackground(DiscountActivity.this.getDrawable(R.drawable.discount_selected_background));
            } else {

                this.setBackground(DiscountActivity.this.getDrawable(R.drawable.discount_no_selected_backgroudn));

            }

        }
    }
}
