/*
 * A screen that lists countries under letter headers in an AlphabetListView and returns the tapped
 * country to its caller. initViews builds the view and binds CountryAdapter together with a
 * listener that looks letters up in letterPositions. loadCountries then fills countries,
 * letterPositions and selectedCountry from CountryRepository. Tapping a country row saves it as
 * the hot country and finishes the screen with RESULT_OK and the country's JSON.
 */
package mind.yushu.com.mindmap.main.settings.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.login.CountryInfo;
import app.login.CountryRepository;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;

public class SelectCountryActivity extends BaseActivity {
    /**
     * Rows in display order, with headers and countries mixed. A list position indexes this list
     * directly, which both letterPositions and onItemClick rely on.
     */
    List<CountryInfo> countries = new ArrayList();
    /**
     * The country highlighted in getView, matched by code.
     */
    CountryInfo selectedCountry;
    AlphabetListView alphabetListView;
    /**
     * Maps a letter to the row index where its section starts. getPosition looks up upper-case
     * keys.
     */
    Map<String, Integer> letterPositions = new HashMap();

    private void loadCountries() {
        this.letterPositions = CountryRepository.getInstance().getHotIndexes();
        // A null map from the repository is replaced with an empty one. Every letter then returns
        // UNKNOW, and the index bar leaves the list alone.
        if (this.letterPositions == null) {
            this.letterPositions = new HashMap();
        }

        List<CountryInfo> hotCountries = new ArrayList<>();
        this.selectedCountry = CountryRepository.getHotCountry();
        hotCountries.addAll(CountryRepository.getInstance().getCountries());

        // Replaces the list the adapter reads. getCount and getView read this field each time they
        // are called, not a copy taken at bind time.
        this.countries = hotCountries;
    }

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Login_Select_Country_Title);
    }

    @Override
    protected void initViews() {
        int bgColor = ThemeColors.baseColor;
        // Status bar icons are switched to dark when the base color is light.
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.isLightColor(bgColor));
        this.setupCustomActionBar();

        this.rootLayout.setBackgroundColor(bgColor);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin keeps the list below the status bar.
        lp.topMargin = AppUiUtils.getStatusBarHeight();

        alphabetListView = new AlphabetListView(this);
        rootLayout.addView(alphabetListView, lp);
        alphabetListView.getListView().setSelector(R.drawable.selector_bg_groupcategory_gridview);
        alphabetListView.bindAdapter(new CountryAdapter(), new AlphabetListView.AlphabetPositionListener() {
            @Override
            public int getPosition(String letters) {
                // Upper-cases the letter so it matches the map's keys. A letter without an entry
                // returns -1.
                Integer integer = SelectCountryActivity.this.letterPositions.get(letters.toUpperCase());
                return integer != null ? integer : AlphabetListView.AlphabetPositionListener.UNKNOW;
            }
        });

        alphabetListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position is used as an index into countries. No header views are added
                // to this ListView, so the two stay aligned.
                final CountryInfo c = SelectCountryActivity.this.countries.get(position);
                // Only country rows (type 2) react. Tapping a letter header does nothing.
                if (c.type == 2) {
                    CountryRepository.saveHotCountry(c);
                    Intent data = new Intent();
                    data.putExtra("INTENT_KEY_STRING", c.toJson());
                    // The caller reads the country back from the
                    // "INTENT_KEY_STRING" extra.
                    SelectCountryActivity.this.setResult(RESULT_OK, data);
                    // Called after setResult, so the result is already set when the screen closes.
                    SelectCountryActivity.this.onBackPressed();
                }

            }
        });

        // Runs after bindAdapter. The listener and the adapter read letterPositions and countries
        // when they are called, so they see the loaded data.
        loadCountries();
    }

    class CountryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return SelectCountryActivity.this.countries.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public int getViewTypeCount() {
            // Must be greater than every value getItemViewType returns. The types used are 1 and
            // 2, so 3 covers both.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's CountryInfo.type (1 for a header, 2 for a country) selects both the layout
            // and the recycling pool.
            return SelectCountryActivity.this.countries.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectCountryActivity.CountryViewHolder holder = null;
            // ListView only offers a recycled view of the same type, so a reused view's holder
            // always matches its layout.
            if (convertView == null) {
                int type = this.getItemViewType(position);
                switch (type) {
                    case 1:
                        convertView = SelectCountryActivity.this.inflater.inflate(R.layout.item_alphabet, null);
                        break;
                    case 2:
                        convertView = SelectCountryActivity.this.inflater.inflate(R.layout.item_country, null);
                }

                holder = SelectCountryActivity.this.new CountryViewHolder();
                holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.containerId);
                holder.nameText = (TextView)convertView.findViewById(R.id.tvName);
                // The code and highlight branch below runs only when ivCheck was found in the
                // inflated layout.
                holder.checkIcon = (ImageView)convertView.findViewById(R.id.ivCheck);
                holder.codeText = (TextView)convertView.findViewById(R.id.tvCode);
                convertView.setTag(holder);
            } else {
                holder = (SelectCountryActivity.CountryViewHolder)convertView.getTag();
            }

            CountryInfo c = SelectCountryActivity.this.countries.get(position);
            holder.nameText.setText(c.getDecodedName());
            if (this.getItemViewType(position) == 2 && holder.checkIcon != null) {
                holder.codeText.setText(c.getDecodedCode());
                // A row is highlighted when its code equals the selected country's code. Rows
                // whose code is null are never highlighted.
                boolean isSelected = c.code != null && c.code.equals(SelectCountryActivity.this.selectedCountry.code);
                if (isSelected) {
                    holder.rowLayout.setBackgroundColor(ThemeColors.withAlpha(ThemeColors.accentColor, 0.1));
                } else {
                    holder.rowLayout.setBackgroundColor(ThemeColors.cellBackgroundColor);
                }
            }
            return convertView;
        }
    }

    class CountryViewHolder {
        RelativeLayout rowLayout;
        TextView nameText;
        ImageView checkIcon;
        TextView codeText;
    }
}
