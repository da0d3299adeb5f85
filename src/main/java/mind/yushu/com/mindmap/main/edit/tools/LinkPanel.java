/*
 * Builds a floating panel that lists a node's links and, when showInput is true, lets the user add
 * new links and delete selected ones. The constructor builds the view tree in initViews and then
 * fills the items list from the node's link content. LinkAdapter renders that same list through
 * LinkItemView rows. Additions and deletions change items locally and send an
 * APP_Definition_ACTION_RECEIVE_CHANGE_LINK broadcast carrying the node id plus the added or
 * removed text, so the model change happens in whatever receives it. Selection mode has no flag of
 * its own: it is read from the edit button's label, and each LinkItem carries its own selected and
 * checked flags.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LinkElementContent;

public class LinkPanel extends FrameLayout {
    /**
     * Panel size supplied by the caller; only its width is used, as the fixed width of the
     * RecyclerView.
     */
    private final Size size;
    /**
     * Node whose links are shown; its value.id tags every broadcast, and finishPanel sets it to
     * null when the panel closes.
     */
    private LineMindTypeNode node;
    private FrameLayout addContainer;
    private TextView titleView;
    private Button completeButton;
    private FrameLayout editContainer;
    private AppCompatEditText inputField;
    private MindButton addButton;
    private FrameLayout emptyContainer;
    private RecyclerView recyclerView;
    private Button editButton;
    private Button cancelButton;
    private LinkAdapter adapter;
    /**
     * Backing list for LinkAdapter; new additions go to the front, and deleteSelectedLinks
     * replaces the list with a new one instead of editing it in place.
     */
    private List<LinkItem> items = new ArrayList<>();
    /**
     * Value the input is reset to after a successful add; input equal to it, ignoring case, is
     * rejected by addLink.
     */
    private String originalText = "";
    /**
     * When false, initViews builds only the list, so the input, add, edit, cancel and empty views
     * are not created and stay null.
     */
    private boolean showInput = true;
    /**
     * Convenience constructor that shows the input row.
     */
    public LinkPanel(@NonNull Context context, LineMindTypeNode node, Size size) {
        this(context, node, size, true);
    }

    /**
     * initViews must run before loadLinks, because loadLinks notifies the adapter and toggles
     * views that initViews creates.
     */
    public LinkPanel(@NonNull Context context, LineMindTypeNode node, Size size, boolean showInput) {
        super(context);
        this.node = node;
        this.size = size;
        this.showInput = showInput;
        initViews();
        loadLinks();
    }

    /**
     * Selection mode is encoded in the edit button's label: once the edit click handler has set it
     * to the Delete string, the next press deletes instead of entering selection. Both the label
     * and this check must use the same string resource.
     */
    private boolean isDeleteMode() {
        return editButton.getText().toString().equals(AppUiUtils.getString(R.string.Global_Delete));
    }

    /**
     * Leaves selection mode without deleting anything: it clears both flags on every item so rows
     * hide their check buttons, hides Cancel, and restores the Edit label so isDeleteMode becomes
     * false again.
     */
    private void exitEditMode() {
        for (LinkItem item : items) {
            item.selected = false;
            item.checked = false;
        }
        adapter.notifyDataSetChanged();
        cancelButton.setVisibility(View.GONE);
        editButton.setText(AppUiUtils.getString(R.string.Global_Edit));
        editButton.setTextColor(ThemeColors.hintTextColor);
    }

    /**
     * Handles the Complete button. Text still in the input is submitted first through addLink,
     * which may reject it. The panel then drops its node reference, hides the keyboard and
     * detaches itself; the parent is cast to FrameLayout, so the panel must have been added to
     * one.
     */
    private void finishPanel() {
        if (inputField != null && !StringUtils.isEmpty(inputField.getText().toString())) {
            addLink();
        }
        // 完成操作
        node = null;
        hideKeyboard();
        if (getParent() != null) {
            ((FrameLayout) getParent()).removeView(this);
        }
    }

    /**
     * Splits items into kept and removed entries in one pass. Each checked item sends its own
     * remove broadcast with the node id and the link text, so deleting three links sends three
     * intents. Kept items lose their selected flag, which takes the list out of selection mode;
     * the edit click handler resets the button label afterwards.
     */
    private void deleteSelectedLinks() {
        List<LinkItem> newItems = new ArrayList<>();
        List<LinkItem> deletedItems = new ArrayList<>();

        for (LinkItem item : items) {
            if (item.checked) {
                deletedItems.add(item);

                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINK");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_ID", node.value.id);
                intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_REMOVE_VALUE", item.text);
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            } else {
                item.selected = false;
                newItems.add(item);
            }
        }
        cancelButton.setVisibility(View.GONE);

        // Swapping the list reference is enough for the adapter, since it reads the outer items
        // field on every call.
        items = newItems;
        adapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    /**
     * Turns on every row's check button by setting selected. Rows start unmarked, because checked
     * only changes while selected is set and every path that leaves selection leaves no checked
     * item behind.
     */
    private void enterSelectMode() {
        for (LinkItem item : items) {
            item.selected = true;
        }
        adapter.notifyDataSetChanged();
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter over the panel's items field; it keeps no list of its own, so every change to items
     * must be followed by notifyDataSetChanged, as the panel's methods do.
     */
    public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {

        private Context context;

        public LinkAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public LinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a LinkItemView 28dp tall that fills the list width.
            LinkItemView itemView = new LinkItemView(context);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(28)));
            return new LinkViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull LinkViewHolder holder, int position) {
            // Binding reapplies the text and the checkbox state, which matters because a recycled
            // row still shows its previous item's state.
            LinkItem item = items.get(position);
            ((LinkItemView) holder.itemView).bind(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class LinkViewHolder extends RecyclerView.ViewHolder {
            LinkItemView itemView;

            public LinkViewHolder(LinkItemView itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }
    }

    /**
     * Long-press hook for a row; LinkItemView calls it, if one is set, before copying the link.
     */
    interface LinkListCellViewCallback {
        void onLongClick(LinkItem item);
    }

    /**
     * One list row: a round check button on the left that can be hidden, the link as single-line
     * text, and a 1px divider at the bottom. The same click and long-click handlers are attached
     * to the row and both children, so a tap anywhere on the row behaves the same.
     */
    class LinkItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
        private LinkItem item;
        private LinkListCellViewCallback callback;
        private MindButton checkButton;
        private TextView textView;
        private View divider;

        public LinkItemView(@NonNull Context context) {
            super(context);
            initChildViews();
        }

        private void initChildViews() {
            FrameLayout.LayoutParams checkLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
            checkLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            checkLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
            checkButton = new MindButton(getContext());
            checkButton.setScaleType(ImageView.ScaleType.FIT_XY);
            checkButton.setPadding(AppUiUtils.dpToPx(0));
            // The radius is half of the 16dp size; the button stays hidden until its item enters
            // selection mode.
            checkButton.applyBackground(checkLayoutParams.height / 2, 1, ThemeColors.checkStrokeColor, ThemeColors.accentColor);
            addView(checkButton, checkLayoutParams);
            checkButton.setVisibility(View.GONE);

            textView = new TextView(getContext());
            textView.getPaint().setTextSize(AppUiUtils.dpToPx(13));
            textView.setTextColor(ThemeColors.primaryTextColor);
            textView.setLines(1);
            textView.setMaxLines(1);
            textView.setSingleLine(true);

            FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            textLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
            textLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
            addView(textView, textLayoutParams);

            // The divider is 1px tall, sits 1px above the row's bottom edge and is inset 10dp on
            // both sides.
            FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            dividerLayoutParams.gravity = Gravity.BOTTOM;
            dividerLayoutParams.bottomMargin = 1;
            dividerLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
            dividerLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
            divider = new View(getContext());
            divider.setBackgroundColor(ThemeColors.hintTextColor);
            addView(divider, dividerLayoutParams);

            checkButton.setOnClickListener(this);
            textView.setOnClickListener(this);
            setOnClickListener(this);

            checkButton.setOnLongClickListener(this);
            textView.setOnLongClickListener(this);
            setOnLongClickListener(this);
        }

        /**
         * Redraws the row from item.selected and item.checked. In selection mode the text moves
         * right past the check button: 10dp margin + 16dp width + 10dp gap gives a 36dp left
         * margin; otherwise it goes back to 10dp. A checked item shows the selected icon tinted
         * with the delete color and a stroke width of 0; an unchecked one shows no image and a
         * stroke width of 1.
         */
        private void updateCheckState() {
            FrameLayout.LayoutParams checkLayoutParams = (FrameLayout.LayoutParams) checkButton.getLayoutParams();
            FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            // 如果处于选择模式就显示checkButton
            if (item.selected) {
                checkButton.setVisibility(View.VISIBLE);
                // 如果处于选择状态就设置checkButton为选中状态
                if (item.checked) {
                    checkButton.setImageResource(R.mipmap.selected_icon);
                    checkButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.deleteColor)));
                    checkButton.applyBackground(checkLayoutParams.height / 2, 0, ThemeColors.checkStrokeColor, ThemeColors.accentColor);
                } else {
                    checkButton.setImageDrawable(null);
                    checkButton.applyBackground(checkLayoutParams.height / 2, 1, ThemeColors.checkStrokeColor, ThemeColors.accentColor);
                }
                textLayoutParams.leftMargin = checkLayoutParams.leftMargin + checkLayoutParams.width + AppUiUtils.dpToPx(10);
            } else {
                checkButton.setVisibility(View.GONE);
                textLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
            }
        }

        public void bind(LinkItem item) {
            this.item = item;
            textView.setText(item.text);
            // 显示选中状态
            updateCheckState();

        }

        /**
         * In selection mode a tap toggles the mark and redraws only this row; outside selection
         * mode the link text is opened as a URL.
         */
        @Override
        public void onClick(View v) {
            if (item.selected) {
                item.checked = !item.checked;
                updateCheckState();
            } else {
                AppUiUtils.openUrl(item.text);
            }
        }

        /**
         * Outside selection mode a long press copies the link text and consumes the event. In
         * selection mode it returns false, leaving the press to normal click handling.
         */
        @Override
        public boolean onLongClick(View v) {
            if (!item.selected) {
                if (callback != null) {
                    callback.onLongClick(item);
                }
                AppUiUtils.copyToClipboard(item.text);
                return true;
            }
            return false;

        }
    }

    /**
     * Called after each change to items: with no items it shows the empty placeholder and hides
     * the list and the edit button, and otherwise it does the reverse.
     */
    private void refreshEmptyState() {
        if (items.isEmpty()) {
            AppUiUtils.showView(emptyContainer);
            AppUiUtils.hideView(editButton);
            AppUiUtils.hideView(recyclerView);
        } else {
            AppUiUtils.hideView(emptyContainer);
            AppUiUtils.showView(editButton);
            AppUiUtils.showView(recyclerView);
        }
    }

    private void onAfterTextChanged() {

    }

    /**
     * Checks the input and, if it passes, adds it as a new link at the top. Input is rejected when
     * the node reports empty, when the text is empty, or when it matches originalText ignoring
     * case. A rejection only redraws the border with a 1dp stroke in strokeColor as an error cue,
     * and nothing is broadcast.
     */
    private void addLink() {
        String text = inputField.getText().toString();
        if (node.isEmpty()
                || text.isEmpty()
                || originalText.equalsIgnoreCase(text)) {
            inputField.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.strokeColor, ThemeColors.accentColor));
            return;
        }
        LinkItem item = new LinkItem(text);
        // A link added during selection mode also gets its check button, so it matches the other
        // rows.
        item.selected = isDeleteMode();
        items.add(0, item);
        adapter.notifyDataSetChanged();
        // Resetting the text fires the TextWatcher, which restores the normal hint-colored border.
        inputField.setText(originalText);

        // The add broadcast carries the node id and the new text; the receiver applies the change
        // to the model.
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINK");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_ID", node.value.id);
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_ADD_VALUE", text);
        AppBroadcastManager.getInstance().sendBroadcast(intent);
        inputField.clearFocus();

        hideKeyboard();

        refreshEmptyState();
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(MindMapApplication.getCurrentActivity());
    }

    /**
     * Copies the node's stored links into items in their stored order. With no link content or no
     * link list the panel starts empty, and in both cases refreshEmptyState chooses between the
     * list and the placeholder.
     */
    private void loadLinks() {
        if (node.value.linkElementContent != null && node.value.linkElementContent.links != null) {
            for (String link : node.value.linkElementContent.links) {
                items.add(new LinkItem(link));
            }
            adapter.notifyDataSetChanged();
            refreshEmptyState();
        }else{
            refreshEmptyState();
        }

    }

    /**
     * Builds the whole view tree: a 40dp header with an icon, the title and the Complete button,
     * and below it editContainer, offset by the header's height. With showInput, editContainer
     * holds, top to bottom, the input and add button at 6dp, the Edit and Cancel buttons at 40dp
     * (28dp input + 6dp + 6dp), and the list at 65dp (24dp buttons + 40dp + 1dp). Without
     * showInput it holds only the list, at 2dp.
     */
    private void initViews() {
        int defaultRadius = AppUiUtils.dpToPx(4);
        setBackground(AppUiUtils.createStrokedRoundRect(defaultRadius, 0, 0, ThemeColors.panelBackground));
        setElevation(AppUiUtils.dpToPx(3));
        setClipChildren(false);
        FrameLayout.LayoutParams addLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        addContainer = new FrameLayout(getContext());
        addContainer.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{defaultRadius, defaultRadius, defaultRadius, defaultRadius, 0, 0, 0, 0}, 0, 0, ThemeColors.headerBackground));
        addView(addContainer, addLayoutParams);

        FrameLayout.LayoutParams addImageLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
        addImageLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addImageLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
        ImageView addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.mipmap.add_link_display_icon);
        addContainer.addView(addImageView, addImageLayoutParams);
        addImageView.setElevation(AppUiUtils.dpToPx(4));

        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        titleView = new TextView(getContext());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        titleView.setTextColor(ThemeColors.primaryTextColor);
        titleView.setText(AppUiUtils.getString(R.string.Mind_Style_Add_Link));
        addContainer.addView(titleView, textLayoutParams);

        FrameLayout.LayoutParams completeLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), ViewGroup.LayoutParams.MATCH_PARENT);
        completeLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        completeLayoutParams.rightMargin = AppUiUtils.dpToPx(2);
        completeButton = new Button(getContext());
        completeButton.setText(AppUiUtils.getString(R.string.Global_Complete));
        completeButton.setTextColor(ThemeColors.primaryTextColor);
        completeButton.setTextSize(14);
        completeButton.setBackgroundColor(ThemeColors.accentColor);
        addContainer.addView(completeButton, completeLayoutParams);

        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPanel();
            }
        });

        FrameLayout.LayoutParams editLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editLayoutParams.topMargin = addLayoutParams.height;
        editContainer = new FrameLayout(getContext());
        addView(editContainer, editLayoutParams);

        if (showInput) {
            FrameLayout.LayoutParams inputLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(28));
            inputLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
            inputLayoutParams.topMargin = AppUiUtils.dpToPx(6);
            // The 48dp right margin leaves room for the 28dp add button and its 10dp right margin,
            // with a 10dp gap.
            inputLayoutParams.rightMargin = AppUiUtils.dpToPx(48);
            inputField = new AppCompatEditText(getContext());
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            inputField.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            inputField.setTextColor(ThemeColors.primaryTextColor);
            inputField.setHintTextColor(ThemeColors.hintTextColor);
            inputField.setPadding(AppUiUtils.dpToPx(6), 0, 0, 0);
            inputField.setMaxLines(1);
            inputField.setLines(1);
            inputField.setSingleLine(true);
            inputField.setLineSpacing(AppUiUtils.dpToPx(3), 1.0f);
            inputField.setHint(AppUiUtils.getString(R.string.Global_Please_Input));
            inputField.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.hintTextColor, ThemeColors.accentColor));
            editContainer.addView(inputField, inputLayoutParams);
            inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Any edit restores the normal hint-colored border, clearing the error border that
                // addLink may have set.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    inputField.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.hintTextColor, ThemeColors.accentColor));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onAfterTextChanged();
                }
            });
            // The border width switches between dpToPx(1) while focused and a raw 1 when focus is
            // lost.
            inputField.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        inputField.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.hintTextColor, ThemeColors.accentColor));
                    } else {
                        inputField.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.hintTextColor, ThemeColors.accentColor));
                    }
                }
            });

            FrameLayout.LayoutParams addButtonLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(28), AppUiUtils.dpToPx(28));
            addButtonLayoutParams.gravity = Gravity.RIGHT;
            addButtonLayoutParams.topMargin = inputLayoutParams.topMargin;
            addButtonLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
            addButton = new MindButton(getContext());
            addButton.setImageResource(R.mipmap.add_circular_icon);
            addButton.setScaleType(ImageView.ScaleType.FIT_XY);
            addButton.setPadding(AppUiUtils.dpToPx(3));
            addButton.setBackground(AppUiUtils.createStrokedRoundRect(addButtonLayoutParams.height / 2, 0, 0, ThemeColors.accentColor));
            editContainer.addView(addButton, addButtonLayoutParams);

            addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addLink();
                }
            });

            FrameLayout.LayoutParams editButtonLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(24));
            editButtonLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
            editButtonLayoutParams.topMargin = inputLayoutParams.height + inputLayoutParams.topMargin + AppUiUtils.dpToPx(6);
            editButton = new Button(editContainer.getContext());
            editButton.setTextSize(12);
            editButton.setBackgroundColor(ThemeColors.accentColor);
            editButton.setTextColor(ThemeColors.hintTextColor);
            editButton.setText(AppUiUtils.getString(R.string.Global_Edit));
            editButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            editButton.setPadding(0, 0, 0, 0);
            editContainer.addView(editButton, editButtonLayoutParams);

            // One button drives both steps. The first press enters selection mode and relabels the
            // button Delete; the second deletes the checked links and relabels it Edit. Cancel
            // leaves selection mode through exitEditMode instead.
            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteMode()) {
                        // 删除操作
                        deleteSelectedLinks();
                        editButton.setText(AppUiUtils.getString(R.string.Global_Edit));
                        editButton.setTextColor(ThemeColors.hintTextColor);
                    } else {
                        // 进入选择模式
                        enterSelectMode();
                        editButton.setText(AppUiUtils.getString(R.string.Global_Delete));
                        editButton.setTextColor(ThemeColors.deleteColor);
                    }
                }
            });

            FrameLayout.LayoutParams cancelButtonLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(24));
            cancelButtonLayoutParams.gravity = Gravity.RIGHT;
            cancelButtonLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
            cancelButtonLayoutParams.topMargin = inputLayoutParams.height + inputLayoutParams.topMargin + AppUiUtils.dpToPx(6);
            cancelButton = new Button(editContainer.getContext());
            cancelButton.setTextSize(12);
            cancelButton.setBackgroundColor(ThemeColors.accentColor);
            cancelButton.setTextColor(ThemeColors.cancelColor);
            cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
            cancelButton.setPadding(0, 0, 0, 0);
            cancelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            editContainer.addView(cancelButton, cancelButtonLayoutParams);

            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitEditMode();
                }
            });

            // Cancel is visible only during selection mode; enterSelectMode shows it.
            cancelButton.setVisibility(GONE);


            // The list's width is fixed to the caller's size instead of matching the parent.
            FrameLayout.LayoutParams recyclerViewLayoutParams = new FrameLayout.LayoutParams(size.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerViewLayoutParams.gravity = Gravity.LEFT;
            recyclerViewLayoutParams.topMargin = editButtonLayoutParams.height + editButtonLayoutParams.topMargin + AppUiUtils.dpToPx(1);
            recyclerViewLayoutParams.bottomMargin = AppUiUtils.dpToPx(10);
            recyclerViewLayoutParams.leftMargin = AppUiUtils.dpToPx(0);

            recyclerView = new RecyclerView(getContext());
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new LinkAdapter(getContext());
            recyclerView.setAdapter(adapter);
            editContainer.addView(recyclerView, recyclerViewLayoutParams);

            // initEmptyView reads inputField's layout params, so it must run after the input has
            // been added.
            initEmptyView();

        } else {
            FrameLayout.LayoutParams recyclerViewLayoutParams = new FrameLayout.LayoutParams(size.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerViewLayoutParams.gravity = Gravity.LEFT;
            recyclerViewLayoutParams.topMargin = AppUiUtils.dpToPx(2);
            recyclerViewLayoutParams.bottomMargin = AppUiUtils.dpToPx(10);
            recyclerViewLayoutParams.leftMargin = AppUiUtils.dpToPx(0);

            recyclerView = new RecyclerView(getContext());
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new LinkAdapter(getContext());
            recyclerView.setAdapter(adapter);
            editContainer.addView(recyclerView, recyclerViewLayoutParams);
        }
        // A tap on the panel background dismisses the keyboard.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
    }

    /**
     * Places the empty placeholder just below the input row (28dp + 6dp = 34dp down), filling the
     * remaining space; the 50dp icon is centered and then lifted by 10dp. refreshEmptyState shows
     * either this placeholder or the list.
     */
    private void initEmptyView() {
        FrameLayout.LayoutParams inputLayoutParams = (FrameLayout.LayoutParams) inputField.getLayoutParams();
        FrameLayout.LayoutParams emptyContainerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyContainerLayoutParams.topMargin = inputLayoutParams.height + inputLayoutParams.topMargin;
        emptyContainer = new FrameLayout(getContext());
        editContainer.addView(emptyContainer, emptyContainerLayoutParams);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(50));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = -AppUiUtils.dpToPx(10);
        ImageView emptyView = new ImageView(getContext());
        emptyView.setImageResource(R.mipmap.link_empty_icon);
        emptyContainer.addView(emptyView, layoutParams);
    }

    /**
     * Row model: text is the link, selected means the row is in selection mode and shows its check
     * button, and checked means the row is marked for deletion.
     */
    class LinkItem {
        String text = "";
        boolean selected = false;
        boolean checked = false;

        public LinkItem(String text) {
            this.text = text;
        }
    }
}
