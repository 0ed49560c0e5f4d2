/*
 * Runs a product search screen: it takes a keyword from the launching intent or the search box,
 * posts it with the stored session and region fields to the goods search endpoint, and shows the
 * results in a pull-to-refresh list. Sort, price and category/brand popups write into shared
 * filter fields, and every later request reads them. A mode number passed to requestNetWork picks
 * the follow-up work. Mode 0 is a fresh search that also loads the filter options, mode 1 is a
 * refresh or next page without the progress dialog, and mode 2 reloads page one under new filters.
 * Filter popups check the Seek metadata and stay unavailable until one mode 0 response has
 * arrived.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Interaction.JsonTools;
import com.torlanor.Utils.ScreenUtil;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.adapter.SeekAdapter;
import com.torlanor.base.BaseFragment;
import com.torlanor.bean.Seek;
import com.torlanor.bean.tianxia_cg_Goods;
import com.torlanor.refreshLoad_ListView.tianxia_cg_XListView;
import com.torlanor.refreshLoad_ListView.tianxia_cg_XListView.IXListViewListener;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * One instance holds all search state: the keyword, page, sort code and filter ids live in fields
 * rather than being passed around. Each popup handler mutates them and then calls Sort, Brand or
 * Category, which rebuild page one from them.
 */
@SuppressLint({"HandlerLeak", "ShowToast", "InflateParams"}) @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class tianxia_cg_SeekActivity_Info extends BaseFragment implements OnClickListener, IXListViewListener,
        OnTouchListener {

    private BitmapDrawable bitmapDrawable;
    private FinalBitmap finalBitmap;
    // Backing list handed to the adapter in initList; later pages are appended to this same list,
    // and the adapter is notified rather than rebuilt.
    private List<tianxia_cg_Goods> goodsInfo = new ArrayList<>();
    private tianxia_cg_XListView seek_three_listview;
    private SharedPreferences person;
    private ImageView seek_three_go_car;
    private SeekAdapter adapter;
    private FrameLayout seek_frame;
    private TextView seek_three_salenum;
    private ImageView seek_filtrate_img;
    private LinearLayout seek_bgcloro;
    private LinearLayout seek_synthesize_Layout;
    private PopupWindow popLeft;
    private PopupWindow popRight;
    private int screenWidth;
    private int screenHeight;
    private TextView seek_three_synthesize;
    private ImageView seek_synthesize_img;
    private TextView seek_three_filtrate;
    private Button seek_radio1;
    private Button seek_radio2;
    private TextView seek_radioLinear1;
    private TextView seek_radioLinear2;
    private TextView seek_three_shopping;
    private ImageButton seek_three_back1;
    private EditText seek_edit_three;
    private AnimationSet animationSet;
    private LinearLayout seek_three_linearLayout;
    private TextView seek_gohome;
    // Holds only the most recently parsed page; goodsInfo is the accumulated list.
    private List<tianxia_cg_Goods> list = new ArrayList<>();
    // Filter metadata (categories, brands, price bands) parsed from a mode 0 response; null until
    // one succeeds, and every filter button checks it before opening a popup.
    private Seek seek = null;
    private PopupWindow popBottom;
    private LinearLayout filtrate_1;
    private TextView filtrate_num_1;
    private TextView filtrate_price_1;
    private LinearLayout filtrate_2;
    private TextView filtrate_num_2;
    private TextView filtrate_price_2;
    private TextView filtrate_num_3;
    private TextView filtrate_price_3;
    private LinearLayout filtrate_3;
    private Button filtrate_submit;
    private EditText filtrate_price1;
    private EditText filtrate_price2;
    private TextView synthesize;
    private TextView price_desc;
    private TextView price_asc;
    private ImageView synthesize_img;
    private ImageView price_desc_img;
    private ImageView price_asc_img;
    private tianxia_cg_handleSqlite handleSqlite;
    // One-based page number sent as a string; reset to 1 by every reload and incremented by the
    // scroll listener.
    private int page_id = 1;
    private String seekInfo;
    private callPrpgressDialog progressDialog;
    // Sort code sent to the server: "0", "2", "3" or "4", chosen by the tab and popup handlers in
    // onClick.
    private String sort = "0";
    // "0" is the value sent when nothing is chosen; initPopBottom replaces it with an id from the
    // Seek metadata, and Category/initData put "0" back.
    private String category_id = "0";
    private String brand_id = "0";
    // The price bounds actually sent, already ordered so price_min is not above price_max; min and
    // max below hold the raw submitted text.
    private String price_min = "0";
    private String price_max = "0";
    private String min = "0";
    private String max = "0";
    // Last submitted bounds, written back into the price boxes each time the filter popup is
    // rebuilt; initVD empties them on a new search.
    private String edText1 = "";
    private String edText2 = "";
    private View seek_three_back;
    private TextView seek_car_num;
    // Y of the last ACTION_DOWN on the list, compared with each move to detect a long vertical
    // swipe.
    private float fist_down_Y = 0f;

    // True while the category (button1) or brand (button2) button shows its default label, so a
    // tap opens the picker; false after a pick, so a tap clears it.
    private boolean button1 = true;
    private boolean button2 = true;

    // Order matters: the dialog, preferences and database helper must exist before initView,
    // because carNum reads the cart count there, and screen size must be known before any popup is
    // built.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog = new callPrpgressDialog(this);
        person = this.getSharedPreferences("person", Context.MODE_PRIVATE);
        setContentView(R.layout.seek_three);
        initScreenWidth();
        seekInfo = getIntent().getStringExtra("seek");
        handleSqlite = new tianxia_cg_handleSqlite(this);
        initView();
        goodsInfo.clear();
        requestNetWork(seekInfo, page_id + "", sort, category_id, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 5 and 1 from a child screen are passed on to this screen's caller before
        // closing, so they travel back one more level; other codes leave this screen open.
        if (resultCode == 5) {
            this.setResult(5);
            finish();
        } else if (resultCode == 1) {
            this.setResult(1);
            finish();
        }
    }

    // Binds views and listeners. The list gets three hooks: the inner scroll listener for paging,
    // this class's onTouch for the swipe-hidden header, and the XListView listener for
    // pull-to-refresh.
    public void initView() {
        this.seek_radioLinear1 = (TextView) this.findViewById(R.id.seek_radioLinear1);
        this.seek_radioLinear2 = (TextView) this.findViewById(R.id.seek_radioLinear2);
        this.seek_radio1 = (Button) this.findViewById(R.id.seek_radio1);
        this.seek_radio2 = (Button) this.findViewById(R.id.seek_radio2);
        this.seek_frame = (FrameLayout) this.findViewById(R.id.seek_frame);
        seek_bgcloro = (LinearLayout) this.findViewById(R.id.seek_bgcloro);
        seek_synthesize_Layout = (LinearLayout) this.findViewById(R.id.seek_synthesize_Layout);
        this.seek_three_synthesize = (TextView) this.findViewById(R.id.seek_three_synthesize);
        this.seek_synthesize_img = (ImageView) this.findViewById(R.id.seek_synthesize_img);
        this.seek_three_salenum = (TextView) this.findViewById(R.id.seek_three_salenum);
        this.seek_three_filtrate = (TextView) this.findViewById(R.id.seek_three_filtrate);
        this.seek_filtrate_img = (ImageView) this.findViewById(R.id.seek_filtrate_img);
        this.seek_three_back1 = (ImageButton) this.findViewById(R.id.seek_three_back1);
        this.seek_edit_three = (EditText) this.findViewById(R.id.seek_edit_three);
        this.seek_three_shopping = (TextView) this.findViewById(R.id.seek_three_shopping);
        this.seek_three_linearLayout = (LinearLayout) this.findViewById(R.id.seek_three_linearLayout);
        this.seek_gohome = (TextView) this.findViewById(R.id.seek_gohome);
        this.seek_three_listview = (tianxia_cg_XListView) this.findViewById(R.id.seek_three_listview);
        // This is the inner OnScrollListener class at the bottom of the file, not the framework
        // interface itself.
        this.seek_three_listview.setOnScrollListener(new OnScrollListener());
        this.seek_three_go_car = (ImageView) this.findViewById(R.id.seek_three_go_car);
        this.seek_car_num = (TextView) this.findViewById(R.id.seek_car_num);
        carNum();
        this.seek_three_back = this.findViewById(R.id.seek_three_back);
        seek_three_listview.setOnTouchListener(this);
        seek_three_shopping.setOnClickListener(this);
        seek_three_back1.setOnClickListener(this);
        seek_gohome.setOnClickListener(this);
        seek_three_back.setOnClickListener(this);
        seek_three_go_car.setOnClickListener(this);
        seek_three_synthesize.setOnClickListener(this);
        seek_three_salenum.setOnClickListener(this);
        seek_three_filtrate.setOnClickListener(this);
        // Pull-up loading is off; more pages come from the scroll listener instead, which is why
        // onLoadMore is empty.
        seek_three_listview.setPullLoadEnable(false);
        seek_three_listview.setPullRefreshEnable(true);
        seek_three_listview.setXListViewListener(this);
        this.seek_radio1.setOnClickListener(this);
        this.seek_radio2.setOnClickListener(this);
        seek_edit_three.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // lets the editor handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) seek_edit_three.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before seekGoods, so the progress dialog and results are
                    // not covered.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    seekGoods();
                    return true;
                }
                return false;
            }
        });
    }

    /* 热搜词添加删除 */
    public void addAndSubtract(final String seekInfo) {
        // Keywords with any character outside the allowed set are not stored. For a stored keyword
        // the delete runs before the insert with the same text.
        if (!isConSpeCharacters(seekInfo)) {
            handleSqlite.deleteUserById(seekInfo);
            handleSqlite.insertUser(seekInfo);
        }
    }

    /**
     * 判断字符串是否有特殊字符
     * 
     * @param str
     * @return 有特殊字符返回true
     */
    public static boolean isConSpeCharacters(final String str) {
        // replaceAll strips every Chinese ideograph, ASCII letter, digit, hyphen, underscore and
        // whitespace character, whatever their order; anything left over counts as special. For
        // example "ab-12 X" leaves "" and gives false, while "ab!" leaves "!" and gives true. An
        // empty string gives false. str must not be null.
        return (str.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "").length() == 0) ? false : true;
    };

    // Resets only the request fields. The raw min/max text, edText1/edText2 and the button labels
    // are left alone; initVD handles the visible parts.
    public void initData() {
        page_id = 1;
        sort = "0";
        category_id = "0";
        brand_id = "0";
        price_min = "0";
        price_max = "0";
    }

    /*
     * 购物车
     */
    public void carNum() {
        // The badge shows the text from queryCarCountMain only when queryShoppingCarCount is above
        // zero for the stored county_id, and is hidden otherwise.
        if (handleSqlite.queryShoppingCarCount(person.getString("county_id", "")) > 0) {
            seek_car_num.setVisibility(View.VISIBLE);
            seek_car_num.setText(handleSqlite.queryCarCountMain(person.getString("county_id", "")));
        } else {
            seek_car_num.setVisibility(View.GONE);
        }
    };

    public void seekGoods() {
        // An empty box only shows a toast and keeps the previous results. Otherwise the UI and
        // filters are reset before the mode 0 request, so the new search runs unfiltered, and the
        // keyword is saved afterwards.
        seekInfo = seek_edit_three.getText().toString();
        if ("".equals(seekInfo)) {
            ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.keyword, Toast.LENGTH_SHORT);
        } else {
            initVD();
            goodsInfo.clear();
            initData();
            requestNetWork(seekInfo, page_id + "", sort, category_id, 0);
            addAndSubtract(seekInfo);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seek_three_back:
                this.setResult(0);
                finish();
                break;
            case R.id.seek_three_back1:
                this.setResult(0);
                finish();
                break;
            case R.id.seek_three_shopping:
                seekGoods();
                break;
            case R.id.seek_three_synthesize:
                // Highlights the sort tab and opens the left popup; getPopLeft builds the popup on
                // first use.
                seek_three_synthesize.setTextColor(Color.parseColor("#e65252"));
                seek_three_salenum.setTextColor(Color.BLACK);
                seek_three_filtrate.setTextColor(Color.BLACK);
                seek_filtrate_img.setBackgroundResource(R.drawable.triangle_up);
                getPopLeft();
                popLeft.showAsDropDown(seek_synthesize_Layout);
                break;
            case R.id.seek_three_salenum:
                if (seek != null) {
                    seek_filtrate_img.setBackgroundResource(R.drawable.triangle_up);
                    seek_synthesize_img.setBackgroundResource(R.drawable.triangle_up);
                    seek_three_synthesize.setTextColor(Color.BLACK);
                    seek_three_salenum.setTextColor(Color.parseColor("#e65252"));
                    seek_three_filtrate.setTextColor(Color.BLACK);
                    // Re-requests only when the sort code actually changes, so repeated taps on
                    // the tab do not reload.
                    if (!"2".equals(sort)) {
                        sort = "2";
                        Sort();
                    }
                } else {
                    ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                }
                // Clears the selection marks in the left popup, because this tab's order replaces
                // them; it runs even without Seek data.
                Synthesize(3);
                break;
            case R.id.seek_three_filtrate:
                if (seek != null) {
                    seek_three_synthesize.setTextColor(Color.BLACK);
                    seek_three_salenum.setTextColor(Color.BLACK);
                    seek_three_filtrate.setTextColor(Color.parseColor("#e65252"));
                    seek_synthesize_img.setBackgroundResource(R.drawable.triangle_up);
                    // The right popup is rebuilt on each open from the current Seek price bands.
                    getPopRight(seek);
                    popRight.showAsDropDown(seek_synthesize_Layout);
                } else {
                    ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.seek_radio1:
                // Two-state toggle: with no category chosen the tap opens the grid picker; with
                // one chosen it resets the button via case 3, which also reloads without the
                // category.
                if (button1) {
                    if (seek != null) {
                        seek_radioLinear1.setVisibility(View.VISIBLE);
                        initPopBottom(0, seek.getCategory());
                        popBottom.showAsDropDown(seek_frame);
                    } else {
                        ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                    }
                } else {
                    buttonStatus(3, "");
                }
                break;
            case R.id.seek_radio2:
                if (button2) {
                    if (seek != null) {
                        seek_radioLinear2.setVisibility(View.VISIBLE);
                        initPopBottom(1, seek.getBrand());
                        popBottom.showAsDropDown(seek_frame);
                    } else {
                        ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                    }
                } else {
                    buttonStatus(4, "");
                }
                break;
            case R.id.seek_gohome:
                this.setResult(0);
                finish();
                break;
            case R.id.seek_three_go_car:
                this.setResult(1);
                finish();
                break;
            case R.id.filtrate_1:
                filtrate(1);
                // Preset labels have the form "min-max", as built in initPopRight, so splitting on
                // "-" gives the two bounds. A label "100-300" fills the boxes with 100 and 300;
                // the request fields change only on submit.
                String[] one = filtrate_price_1.getText().toString().split("-");
                filtrate_price1.setText(one[0]);
                filtrate_price2.setText(one[1]);
                break;
            case R.id.filtrate_2:
                filtrate(2);
                String[] two = filtrate_price_2.getText().toString().split("-");
                filtrate_price1.setText(two[0]);
                filtrate_price2.setText(two[1]);
                break;
            case R.id.filtrate_3:
                filtrate(3);
                String[] three = filtrate_price_3.getText().toString().split("-");
                filtrate_price1.setText(three[0]);
                filtrate_price2.setText(three[1]);
                break;
            case R.id.filtrate_submit:
                min = filtrate_price1.getText().toString();
                max = filtrate_price2.getText().toString();
                // Empty boxes become "0". Both values must be integer text for Integer.valueOf, or
                // a NumberFormatException is thrown.
                if ("".equals(min)) {
                    min = "0";
                }
                if ("".equals(max)) {
                    max = "0";
                }
                // Reversed bounds are swapped. For example min "300" and max "100" send price_min
                // "100" and price_max "300".
                if (Integer.valueOf(min) > Integer.valueOf(max)) {
                    price_min = max;
                    price_max = min;
                } else {
                    price_min = min;
                    price_max = max;
                }
                // Keeps the ordered values, so reopening the popup shows them.
                edText1 = price_min;
                edText2 = price_max;
                // Sort sends page one with the new prices; Synthesize(3) and cutButton then clear
                // the left popup marks and close this popup.
                Sort();
                Synthesize(3);
                cutButton();
                break;
            // Left popup rows map to sort codes: synthesize to "0", price_desc to "4", price_asc
            // to "3".
            case R.id.synthesize:
                synthesize(0, "0");
                break;
            case R.id.price_desc:
                synthesize(1, "4");
                break;
            case R.id.price_asc:
                synthesize(2, "3");
                break;
            default:
                break;
        }
    };

    // Returns the header tabs and both picker buttons to their default look and unlocked state for
    // a new search.
    public void initVD() {
        seek_filtrate_img.setBackgroundResource(R.drawable.triangle_up);
        seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
        seek_three_synthesize.setTextColor(Color.parseColor("#e65252"));
        seek_three_salenum.setTextColor(Color.BLACK);
        seek_three_filtrate.setTextColor(Color.BLACK);
        edText1 = "";
        edText2 = "";
        seek_radio1.setBackgroundResource(R.drawable.seek);
        seek_radio1.setText("种类");
        seek_radio1.setTextColor(Color.parseColor("#333333"));
        button1 = true;
        seek_radio2.setBackgroundResource(R.drawable.seek);
        seek_radio2.setText("品牌");
        seek_radio2.setTextColor(Color.parseColor("#333333"));
        button2 = true;
    }

    // Builds a new adapter over the shared list each time; the previous adapter and the cart badge
    // view are passed in along with the database helper.
    public void initList(List<tianxia_cg_Goods> goodsInfor) {
        adapter = new SeekAdapter(tianxia_cg_SeekActivity_Info.this, goodsInfor, R.layout.seek_commodity, person,
                handleSqlite, seek_car_num, adapter);
        seek_three_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    };

    // Marks the chosen row, stores the sort code, closes the popup and reloads page one. Without
    // Seek data it only closes the popup and shows the no-network toast.
    public void synthesize(int synthesize_id, String sort) {
        if (seek != null) {
            Synthesize(synthesize_id);
            this.sort = sort;
            popLeft.dismiss();
            Sort();
        } else {
            popLeft.dismiss();
            ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noNetWork, Toast.LENGTH_SHORT);
        }
    }

    // Marks the filter tab and closes the right popup; the popup's back key and outside touch also
    // route here.
    public void cutButton() {
        seek_filtrate_img.setBackgroundResource(R.drawable.redpoint_up);
        popRight.dismiss();
    }

    // Cases 0 to 2 highlight one row of the left popup and set the tab icon; case 3 clears all
    // rows.
    public void Synthesize(int syn) {
        switch (syn) {
            case 0:
                seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
                synthesize_img.setVisibility(View.VISIBLE);
                price_desc_img.setVisibility(View.GONE);
                price_asc_img.setVisibility(View.GONE);
                synthesize.setTextColor(Color.parseColor("#e65252"));
                price_desc.setTextColor(Color.BLACK);
                price_asc.setTextColor(Color.BLACK);
                break;
            case 1:
                seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
                synthesize_img.setVisibility(View.GONE);
                price_desc_img.setVisibility(View.VISIBLE);
                price_asc_img.setVisibility(View.GONE);
                synthesize.setTextColor(Color.BLACK);
                price_desc.setTextColor(Color.parseColor("#e65252"));
                price_asc.setTextColor(Color.BLACK);
                break;
            case 2:
                seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
                synthesize_img.setVisibility(View.GONE);
                price_desc_img.setVisibility(View.GONE);
                price_asc_img.setVisibility(View.VISIBLE);
                synthesize.setTextColor(Color.BLACK);
                price_desc.setTextColor(Color.BLACK);
                price_asc.setTextColor(Color.parseColor("#e65252"));
                break;
            case 3:
                // The row views exist only after initPopLeft has run once, so case 3 is skipped
                // before the left popup has been opened.
                if (synthesize_img != null) {
                    synthesize_img.setVisibility(View.GONE);
                    price_desc_img.setVisibility(View.GONE);
                    price_asc_img.setVisibility(View.GONE);
                    synthesize.setTextColor(Color.BLACK);
                    price_desc.setTextColor(Color.BLACK);
                    price_asc.setTextColor(Color.BLACK);
                }
                break;
            default:
                break;
        }
    }

    // Highlights exactly one of the three price presets (1, 2 or 3) and returns the other two to
    // the plain style; other values change nothing.
    public void filtrate(int filtrate_num) {
        if (filtrate_num == 1) {
            filtrate_1.setBackgroundResource(R.drawable.filtrate_percentage);
            filtrate_price_1.setTextColor(Color.WHITE);
            filtrate_num_1.setTextColor(Color.WHITE);
            filtrate_2.setBackgroundResource(R.drawable.seek);
            filtrate_price_2.setTextColor(Color.BLACK);
            filtrate_num_2.setTextColor(Color.BLACK);
            filtrate_3.setBackgroundResource(R.drawable.seek);
            filtrate_price_3.setTextColor(Color.BLACK);
            filtrate_num_3.setTextColor(Color.BLACK);
        } else if (filtrate_num == 2) {
            filtrate_1.setBackgroundResource(R.drawable.seek);
            filtrate_price_1.setTextColor(Color.BLACK);
            filtrate_num_1.setTextColor(Color.BLACK);
            filtrate_2.setBackgroundResource(R.drawable.filtrate_percentage);
            filtrate_price_2.setTextColor(Color.WHITE);
            filtrate_num_2.setTextColor(Color.WHITE);
            filtrate_3.setBackgroundResource(R.drawable.seek);
            filtrate_price_3.setTextColor(Color.BLACK);
            filtrate_num_3.setTextColor(Color.BLACK);
        } else if (filtrate_num == 3) {
            filtrate_1.setBackgroundResource(R.drawable.seek);
            filtrate_price_1.setTextColor(Color.BLACK);
            filtrate_num_1.setTextColor(Color.BLACK);
            filtrate_2.setBackgroundResource(R.drawable.seek);
            filtrate_price_2.setTextColor(Color.BLACK);
            filtrate_num_2.setTextColor(Color.BLACK);
            filtrate_3.setBackgroundResource(R.drawable.filtrate_percentage);
            filtrate_price_3.setTextColor(Color.WHITE);
            filtrate_num_3.setTextColor(Color.WHITE);
        }
    };

    // Ends the pull-to-refresh header; used only on the mode 1 paths, because they run without the
    // progress dialog.
    private void onLoad() {
        seek_three_listview.stopRefresh();
        seek_three_listview.setRefreshTime("刚刚");
    }

    // Pull-to-refresh keeps the current sort and filters but restarts at page one; mode 1 appends
    // to the cleared list and notifies the existing adapter.
    public void onRefresh() {
        goodsInfo.clear();
        page_id = 1;
        requestNetWork(seekInfo, page_id + "", sort, category_id, 1);
    }

    public void onLoadMore() {
    }

    /*
     * 按当前条件重新加载第一页
     */
    public void Sort() {
        page_id = 1;
        goodsInfo.clear();
        // Mode 2 keeps the existing adapter and shows the empty-state layout when nothing matches.
        requestNetWork(seekInfo, page_id + "", sort, category_id, 2);
    };

    // Drops the brand filter and reloads page one with the other filters kept.
    public void Brand() {
        page_id = 1;
        brand_id = "0";
        goodsInfo.clear();
        requestNetWork(seekInfo, page_id + "", sort, category_id, 2);
    }

    // Drops the category filter and reloads page one; the category id is also passed explicitly to
    // requestNetWork.
    public void Category() {
        page_id = 1;
        category_id = "0";
        goodsInfo.clear();
        requestNetWork(seekInfo, page_id + "", sort, category_id, 2);
    }

    // Makes the view focusable in both normal and touch mode and requests focus in both.
    public void getFocusable(final View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    // Hides the header block on a long upward swipe and shows it again on a long downward one.
    // Each change happens once per state, because isShown is checked first.
    public boolean onTouch(View v, MotionEvent event) {
        float move_Y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fist_down_Y = move_Y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The threshold is 250 pixels. For example, down at y=900 and a move to y=620
                // gives 280, so the header slides out; a move to y=700 gives 200, so nothing
                // happens.
                if ((fist_down_Y - move_Y) > 250) {
                    if (seek_bgcloro.isShown()) {
                        if (animationSet != null) {
                            animationSet = null;
                        }
                        animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.up_out);
                        seek_bgcloro.startAnimation(animationSet);
                        // The view is moved up and set GONE right after the animation starts;
                        // setY(0) puts it back on the way in.
                        seek_bgcloro.setY(-100);
                        seek_bgcloro.setVisibility(View.GONE);
                    }
                }

                if ((move_Y - fist_down_Y) > 250) {
                    if (!seek_bgcloro.isShown()) {
                        if (animationSet != null) {
                            animationSet = null;
                        }
                        animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.down_in);
                        seek_bgcloro.startAnimation(animationSet);
                        seek_bgcloro.setY(0);
                        seek_bgcloro.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // Returning false leaves the event to the list, so scrolling and item clicks still work.
        return false;
    }

    // All three popups are created at full screen size so that their content area covers the list.
    private void initScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    // The left popup is built once and reused: an existing one is dismissed before the caller
    // shows it again, otherwise it is created. The arrow icon is set to its open state either way.
    private void getPopLeft() {
        seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_down);
        if (popLeft != null) {
            popLeft.dismiss();
        } else {
            initPopLeft();
        }
    }

    // Touches on the popup's root that no child consumes close it, and so does the back key; the
    // three row clicks go to onClick.
    protected void initPopLeft() {
        final View left_Left = this.getLayoutInflater().inflate(R.layout.seek_three_synthesize, null, false);
        left_Left.setFocusable(true);
        left_Left.setFocusableInTouchMode(true);
        // The popup is focusable so the root view receives the back key.
        popLeft = new PopupWindow(left_Left, screenWidth, screenHeight, true);
        popLeft.setFocusable(true);
        left_Left.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
                    popLeft.dismiss();
                    return true;
                }
                return false;
            }
        });
        left_Left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popLeft != null && popLeft.isShowing()) {
                    seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
                    popLeft.dismiss();
                }
                return false;
            }
        });
        // These row fields are assigned only here, which is why Synthesize must not use cases 0 to
        // 2 before this runs.
        synthesize = (TextView) left_Left.findViewById(R.id.synthesize);
        price_desc = (TextView) left_Left.findViewById(R.id.price_desc);
        price_asc = (TextView) left_Left.findViewById(R.id.price_asc);
        synthesize_img = (ImageView) left_Left.findViewById(R.id.synthesize_img);
        price_desc_img = (ImageView) left_Left.findViewById(R.id.price_desc_img);
        price_asc_img = (ImageView) left_Left.findViewById(R.id.price_asc_img);
        synthesize.setOnClickListener(this);
        price_desc.setOnClickListener(this);
        price_asc.setOnClickListener(this);
    }

    // Sets the filter arrow to open and rebuilds the popup from the given Seek data.
    private void getPopRight(final Seek seek) {
        seek_filtrate_img.setBackgroundResource(R.drawable.redpoint_down);
        initPopRight(seek);
    }

    // Requires seek.getPrice() to hold at least three bands, each a map with price_min and
    // price_max keys; the three preset labels are built from indexes 0 to 2.
    protected void initPopRight(final Seek seek) {
        final View right_Right = this.getLayoutInflater().inflate(R.layout.seek_three_filtrate, null, false);
        right_Right.setFocusable(true);
        right_Right.setFocusableInTouchMode(true);
        popRight = new PopupWindow(right_Right, screenWidth, screenHeight, true);
        popRight.setFocusable(true);
        right_Right.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cutButton();
                    return true;
                }
                return false;
            }
        });
        right_Right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popRight != null && popRight.isShowing()) {
                    cutButton();
                }
                return false;
            }
        });
        filtrate_price1 = (EditText) right_Right.findViewById(R.id.filtrate_price1);
        filtrate_price2 = (EditText) right_Right.findViewById(R.id.filtrate_price2);
        // Restores the last submitted bounds, since this view is freshly inflated on every open.
        filtrate_price1.setText(edText1);
        filtrate_price2.setText(edText2);
        filtrate_price_1 = (TextView) right_Right.findViewById(R.id.filtrate_price_1);
        filtrate_price_2 = (TextView) right_Right.findViewById(R.id.filtrate_price_2);
        filtrate_price_3 = (TextView) right_Right.findViewById(R.id.filtrate_price_3);
        // Builds the "min-max" label that the preset click handlers split back apart.
        filtrate_price_1.setText(seek.getPrice().get(0).get("price_min") + "-" + seek.getPrice().get(0).get("price_max"));
        filtrate_price_2.setText(seek.getPrice().get(1).get("price_min") + "-" + seek.getPrice().get(1).get("price_max"));
        filtrate_price_3.setText(seek.getPrice().get(2).get("price_min") + "-" + seek.getPrice().get(2).get("price_max"));
        filtrate_num_1 = (TextView) right_Right.findViewById(R.id.filtrate_num_1);
        filtrate_num_2 = (TextView) right_Right.findViewById(R.id.filtrate_num_2);
        filtrate_num_3 = (TextView) right_Right.findViewById(R.id.filtrate_num_3);
        filtrate_1 = (LinearLayout) right_Right.findViewById(R.id.filtrate_1);
        filtrate_2 = (LinearLayout) right_Right.findViewById(R.id.filtrate_2);
        filtrate_3 = (LinearLayout) right_Right.findViewById(R.id.filtrate_3);
        filtrate_submit = (Button) right_Right.findViewById(R.id.filtrate_submit);
        filtrate_1.setOnClickListener(this);
        filtrate_2.setOnClickListener(this);
        filtrate_3.setOnClickListener(this);
        filtrate_submit.setOnClickListener(this);
    }

    // Index 0 shows categories and writes category_id; any other index shows brands and writes
    // brand_id. Each map in the list must carry a "name" key plus the matching id key.
    protected void initPopBottom(final int index, final List<Map<String, String>> map) {

        final View left_Bottom = this.getLayoutInflater().inflate(R.layout.seek_gridview, null, false);

        left_Bottom.setFocusable(true);
        left_Bottom.setFocusableInTouchMode(true);
        popBottom = new PopupWindow(left_Bottom, screenWidth, screenHeight, true);
        popBottom.setFocusable(true);

        left_Bottom.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popBottom.dismiss();
                    GoneButton();
                    return true;
                }
                return false;
            }
        });
        left_Bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popBottom != null && popBottom.isShowing()) {
                    popBottom.dismiss();
                    GoneButton();
                }
                return false;
            }
        });

        final GridView seek_gridview = (GridView) left_Bottom.findViewById(R.id.seek_gridview);

        gridAdapter adapter = null;

        // Above eight entries the grid height is capped at 240 dp, so a long list scrolls inside
        // the popup; eight or fewer keep the layout's own height.
        if (map.size() > 8) {
            ViewGroup.LayoutParams params = seek_gridview.getLayoutParams();
            params.height = ScreenUtil.dip2px(this, 240);
            seek_gridview.setLayoutParams(params);
        }

        adapter = new gridAdapter(map);
        seek_gridview.setAdapter(adapter);

        seek_gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (index == 0) {
                    category_id = map.get(position).get("category_id");
                } else {
                    brand_id = map.get(position).get("brand_id");
                }
                // The button label and locked state are set before the popup closes, and the
                // reload runs last, so it uses the new id.
                buttonStatus(index, map.get(position).get("name"));
                popBottom.dismiss();
                GoneButton();
                Sort();
            }
        });
    }

    // 0 and 1 show a chosen name on the category or brand button and lock it. 3 and 4 restore the
    // default label, unlock the button and reload without that filter. Other ids do nothing.
    public void buttonStatus(int id, String text) {
        switch (id) {
            case 0:
                seek_radio1.setBackgroundResource(R.drawable.seek_no);
                seek_radio1.setText(text);
                seek_radio1.setTextColor(Color.parseColor("#e65252"));
                button1 = false;
                break;
            case 1:
                seek_radio2.setBackgroundResource(R.drawable.seek_no);
                seek_radio2.setText(text);
                seek_radio2.setTextColor(Color.parseColor("#e65252"));
                button2 = false;
                break;
            case 3:
                seek_radio1.setBackgroundResource(R.drawable.seek);
                seek_radio1.setText("种类");
                seek_radio1.setTextColor(Color.parseColor("#333333"));
                button1 = true;
                Category();
                break;
            case 4:
                seek_radio2.setBackgroundResource(R.drawable.seek);
                seek_radio2.setText("品牌");
                seek_radio2.setTextColor(Color.parseColor("#333333"));
                button2 = true;
                Brand();
                break;
            default:
                break;
        }
    }

    // Hides both small indicators shown under the picker buttons while a grid popup is open.
    public void GoneButton() {
        seek_radioLinear1.setVisibility(View.GONE);
        seek_radioLinear2.setVisibility(View.GONE);
    }

    // Shows the "name" of each map; getItem and getItemId return placeholders, so click handlers
    // read the list by position directly.
    class gridAdapter extends BaseAdapter {

        private List<Map<String, String>> map;

        public gridAdapter(List<Map<String, String>> map) {
            this.map = map;
        }

        @Override
        public int getCount() {
            return map.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A new row view is inflated on every call; the recycled view argument is not reused.
            View view = LayoutInflater.from(tianxia_cg_SeekActivity_Info.this).inflate(R.layout.text, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(map.get(arg0).get("name"));
            return view;
        }

    }

    // Loads the next page when scrolling stops near the end of the list.
    class OnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Fires when the last visible position is one of the last two. With getCount() of
                // 22, positions 21 or 20 trigger it. Each such stop increments page_id, even when
                // the previous page came back empty.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        || view.getLastVisiblePosition() == view.getCount() - 2) {
                    page_id += 1;
                    requestNetWork(seekInfo, page_id + "", sort, category_id, 1);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    // Posts the session and region fields plus the Base64 form of items to the cart delete
    // endpoint. Only a failure gives feedback (a toast); the response body is ignored.
    public void delData(String items) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", person.getString("sign", ""));
        map.put("uid", person.getString("uid", ""));
        map.put("province_id", person.getString("province_id", ""));
        map.put("city_id", person.getString("city_id", ""));
        map.put("zone_id", person.getString("zone_id", ""));
        map.put("county_id", person.getString("county_id", ""));
        // Base64.DEFAULT breaks lines every 76 output characters and ends with a newline, so the
        // server receives that exact form.
        map.put("items", android.util.Base64.encodeToString(items.getBytes(), android.util.Base64.DEFAULT));
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url(Api.url_shop_del).params(map).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noNetWork, Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    // Wraps one cart item as a one-element JSON array with both values quoted. A goods id of 15
    // with number 2 gives [{"goods_id":"15","number":"2"}].
    public String changeCar(tianxia_cg_Goods cars) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("{");
        sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.getGoods_id()).append('"');
        sb.append(",").append('"').append("number").append('"').append(":").append('"').append(cars.getGoods_number())
                .append('"');
        sb.append("}");
        sb.append("]");
        return sb.toString();
    }

    // The keyword, page, sort and category come in as parameters, while brand_id and the price
    // bounds are read from the fields. Modes 0 and 2 show the progress dialog; mode 1 relies on
    // the list's refresh header instead.
    private void requestNetWork(String seekInfo, String page_id, String sort, String category_id, int mode) {
        if (mode != 1) {
            progressDialog.StartProgress();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", person.getString("sign", ""));
        map.put("uid", person.getString("uid", ""));
        map.put("province_id", person.getString("province_id", ""));
        map.put("city_id", person.getString("city_id", ""));
        map.put("zone_id", person.getString("zone_id", ""));
        map.put("county_id", person.getString("county_id", ""));
        map.put("key", seekInfo);
        map.put("page", page_id);
        map.put("sort", sort);
        map.put("category_id", category_id);
        // These three are always the current field values, so a popup must set them before calling
        // a reload.
        map.put("brand_id", brand_id);
        map.put("price_min", price_min);
        map.put("price_max", price_max);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url(Api.url_goods_searchgoods).params(map).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failure closes whatever indicator this mode opened and shows the no-network
                // toast; the cleared list stays as it is.
                if (mode != 1) {
                    progressDialog.DismissProgress();
                } else {
                    onLoad();
                }
                ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noNetWork, Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                switch (mode) {
                    case 0:
                        // Only mode 0 refreshes the Seek metadata. Results create a new adapter
                        // through initList; an empty result shows the empty-state layout.
                        list = JsonTools.JsonSeek(response);
                        seek = JsonTools.JsonSeeks(response);
                        if (list.size() > 0) {
                            seek_three_linearLayout.setVisibility(View.GONE);
                            goodsInfo.addAll(list);
                            initList(goodsInfo);
                        } else {
                            // seekGoods cleared the list the adapter shows, so it is told here.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            seek_three_linearLayout.setVisibility(View.VISIBLE);
                        }
                        progressDialog.DismissProgress();
                        break;
                    case 1:
                        // Refresh and paging append to the shared list; an empty page shows the
                        // end-of-list toast, and the refresh header is stopped in both cases.
                        list = JsonTools.JsonSeek(response);
                        if (list.size() > 0) {
                            goodsInfo.addAll(list);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.goBottom,
                                    Toast.LENGTH_SHORT);
                        }
                        onLoad();
                        break;
                    case 2:
                        // Filter and sort reloads reuse the current adapter; with no matches it is
                        // still notified, so the cleared list is shown as empty next to the
                        // empty-state layout.
                        list = JsonTools.JsonSeek(response);
                        if (list.size() > 0) {
                            seek_three_linearLayout.setVisibility(View.GONE);
                            goodsInfo.addAll(list);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            seek_three_linearLayout.setVisibility(View.VISIBLE);
                        }
                        progressDialog.DismissProgress();
                        break;
                }
            }
        });
    }

}
