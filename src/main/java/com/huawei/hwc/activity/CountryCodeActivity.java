/*
 * Shows the countries and codes passed in the "countrys" intent extra, with a letter side bar for
 * jumping and a search box for filtering. The adapter is bound to selectedCountriesList, a working
 * copy that doSearch() clears and refills from the unchanged countrys list on every text change or
 * Enter key. Empty search text therefore restores the full list and the side bar, while any other
 * text hides the bar and shows only the matches.
 */
package com.huawei.hwc.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.adapter.CountryCodeAdapter;
import com.huawei.hwc.entity.CountryBean;
import com.huawei.hwc.utils.PinYinUtil;
import com.huawei.hwc.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.Locale;

public class CountryCodeActivity extends BaseActivity implements View.OnClickListener {

    private static final int LOAD_DATA_SUCCESS = 1;

    private SideBar mQucikIndexBar;

    private ListView mListView;

    private CountryCodeAdapter mCountryCodeAdapter;

    /**
     * Created in the constructor so it exists before init() fills it and hands it to the adapter.
     */
    private ArrayList<CountryBean> selectedCountriesList; //为了查询后需所以复制一个副本
    private EditText mEtSearch;
    private ImageButton mIbtnDeleteSearchKey;
    private TextView mTvTitle;
    private ArrayList<CountryBean> countrys = new ArrayList<CountryBean>();

    public CountryCodeActivity() {
        super();
        selectedCountriesList = new ArrayList<CountryBean>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_code;
    }

    @Override
    protected void init() {
        // Replaces the field's initial empty list. Later searches and the letter jump only read
        // this list and never modify it.
        countrys = (ArrayList<CountryBean>) getIntent().getSerializableExtra("countrys");
        initView();

        selectedCountriesList.addAll(countrys);
        mCountryCodeAdapter = new CountryCodeAdapter(this, selectedCountriesList);
        mListView.setAdapter(mCountryCodeAdapter);
        initEvent();
    }

    private void initView() {
        mQucikIndexBar = (SideBar) findViewById(R.id.qucikIndexBar);
        mListView = (ListView) findViewById(R.id.listview);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mIbtnDeleteSearchKey = (ImageButton) findViewById(R.id.ibtn_delete_search_key);
        mTvTitle = (TextView) findViewById(R.id.title_tv);
        mTvTitle.setText(R.string.country_areacode);
    }

    private void initEvent() {
        mIbtnDeleteSearchKey.setOnClickListener(this);
        // 快速索引的触摸滑动监听
        mQucikIndexBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                // Selects the first country whose name's pinyin starts with the touched letter.
                // The index comes from the full list, which matches the adapter only because the
                // side bar is hidden while a search filter is active.
                for (int i = 0; i < countrys.size(); i++) {
                    CountryBean friend = countrys.get(i);
                    String sortLetter = "" + PinYinUtil.getPinyin(friend.getCountry()).charAt(0);
                    if (s.equals(sortLetter)) {
                        // 选中item
                        mListView.setSelection(i);
                        break;
                    }
                }
            }
        });

        mEtSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Enter runs the search on the trimmed text and returns true so the key is
                // consumed; other keys pass through.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    String etContentStr = mEtSearch.getText().toString().trim();
                    doSearch(etContentStr);
                    flag = true;

                }
                return flag;
            }
        });

        // 编辑框的内容变化监听
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows for any non-empty text, even spaces only, while the
                // search itself uses the trimmed text.
                if (s.toString().length() > 0) {
                    mIbtnDeleteSearchKey.setVisibility(View.VISIBLE);
                } else {
                    mIbtnDeleteSearchKey.setVisibility(View.GONE);
                }
                String etContentStr = s.toString().trim();
                doSearch(etContentStr);

            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void doSearch(String etContentStr) {
        // The working list is cleared first, and each branch refills it before notifying the
        // adapter.
        selectedCountriesList.clear();
        if (TextUtils.isEmpty(etContentStr)) {
            mQucikIndexBar.setVisibility(View.VISIBLE);
            mCountryCodeAdapter.setIsSearch(false);
            selectedCountriesList.addAll(countrys);
            mCountryCodeAdapter.notifyDataSetChanged();
        } else {
            mQucikIndexBar.setVisibility(View.GONE);
            // The matching rule depends on the app language: exact-case matching when Chinese,
            // case-insensitive name matching otherwise.
            if (HwcApp.getInstance().isChinese()) {
                queryCNData(etContentStr);
            } else {
                queryENData(etContentStr);
            }
            mCountryCodeAdapter.setIsSearch(true);
            mCountryCodeAdapter.notifyDataSetChanged();
        }
    }

    private void queryCNData(String etContentStr) {
        for (CountryBean s : countrys) {
            // A country matches if its name or its code contains the search text as a
            // case-sensitive substring.
            if (s.getCountry().contains(etContentStr) || s.getCode().contains(etContentStr)) {
                selectedCountriesList.add(s);
            }
        }
    }

    private void queryENData(String etContentStr) {
        for (CountryBean s : countrys) {
            // The name is compared case-insensitively, so "ch" matches "China"; the code is still
            // a plain substring match.
            if (s.getCountry().toLowerCase(Locale.ENGLISH).contains(etContentStr.toLowerCase()) || s.getCode().contains(etContentStr)) {
                selectedCountriesList.add(s);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_delete_search_key:
                // Setting empty text fires the text watcher, which hides this button and restores
                // the full list.
                this.mEtSearch.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        // Set before super.onResume() so the value is already in place when the base class's
        // onResume runs.
        mIsDisableFloatView = true;
        super.onResume();
    }
}
