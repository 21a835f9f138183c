/*
 * Shows a "more" menu made of three grid sections and sends taps on them to other screens.
 * onCreate first builds the grids from local labels and icons, then asks the server for a module
 * list. On success, the JSON entries are appended to the first grid's labels and icons and kept as
 * Module objects in list_modul, in the same order as grid positions from 5 onward. Taps on the
 * first grid open fixed screens for positions 0 to 4 and pass later positions, with the matching
 * Module, to ModuleUtils. Taps on the other two grids only show a toast.
 */
package com.bravara.main.dating.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.ModuleUtils;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;
import com.bravara.utils.ArrayUtils;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.woyao.WY_BaoXiu;

import java.util.ArrayList;
import java.util.List;

import library.view.MenuGridView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多界面
 *
 */
public class YDHQ_Main_DT_More extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private Adapter_GridView adapter_fwdt,adapter_cyfw,adapter_gyfw;
    /**
     * These arrays are filled only after the module request succeeds; index i holds the icon URL
     * and type name of JSON entry i.
     */
    private String icons_fwdt_unfixed[], strs_fwdt_unfixed[];

    /**
     * The order of these five entries must match cases 0 to 4 in onItemClick and the adapter's
     * position<5 rule.
     */
    private String[] strs_fwdt_fixed={"新闻通知", "服务监督", "二手市场", "失物招领", "网络报修"};
    private Integer[] icons_fwdt_fixed={
            R.drawable.dating_xwgg, R.drawable.dating_fwjd,
            R.drawable.dating_essc, R.drawable.dating_swzl,
            R.drawable.dating_wlbx
    };

    private String[] strs_cyfw={"餐厅评价", "菜品评价","订餐服务"};
    private Integer[] icons_cyfw_fixed={R.drawable.dating_ctpj,R.drawable.dating_cppj,R.drawable.dating_dcfw};

    private String[] strs_gyfw={"住宿查询", "门禁查询","水电查询"};
    private Integer[] icons_gyfw_fixed={R.drawable.dating_zscx,R.drawable.dating_mjcx,R.drawable.dating_sdcx};


    private MenuGridView gv_fwdt, gv_cyfw, gv_gyfw;
    private ImageView iv_back;
    private String[] strs_fwdt;
    /**
     * Holds one Module per JSON entry, in response order, so position p of the first grid maps to
     * element p-5.
     */
    private List<com.bravara.main.dating.Module> list_modul = new ArrayList<com.bravara.main.dating.Module>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ydhq_main_dt_more);
        initView();
        // The request completes later through its callback, so until then the first grid shows
        // only the five fixed entries.
        getNetData();
        addListener();
    }

    //初始化控件
    private void initView() {
        iv_back = findViewById(R.id.dt_more_back);
        gv_fwdt = findViewById(R.id.gv_ydhq_dating_more_fwdt);
        gv_cyfw = findViewById(R.id.gv_ydhq_dating_more_cyfw);
        gv_gyfw = findViewById(R.id.gv_ydhq_dating_more_gyfw);
        // The label array starts as the fixed list; getNetData later replaces it with the
        // concatenated one.
        strs_fwdt=strs_fwdt_fixed;

        // Passing null remote icons works at this point because, with five labels, no position
        // reaches 5.
        adapter_fwdt =new Adapter_GridView(this, strs_fwdt, icons_fwdt_fixed, null, "fwdt");
        adapter_cyfw =new Adapter_GridView(this, strs_cyfw, icons_cyfw_fixed, null, "cyfw");
        adapter_gyfw =new Adapter_GridView(this, strs_gyfw, icons_gyfw_fixed, null, "gyfw");

        gv_fwdt.setAdapter(adapter_fwdt);
        gv_cyfw.setAdapter(adapter_cyfw);
        gv_gyfw.setAdapter(adapter_gyfw);
    }

    private void addListener() {
        iv_back.setOnClickListener(YDHQ_Main_DT_More.this);
        gv_fwdt.setOnItemClickListener(YDHQ_Main_DT_More.this);
        gv_cyfw.setOnItemClickListener(YDHQ_Main_DT_More.this);
        gv_gyfw.setOnItemClickListener(YDHQ_Main_DT_More.this);
    }

    private void getNetData() {
        // 获取APP模块信息
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://hqfw.example/dshwcf/DshApp/GetAppNav/1";

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                System.out.println("所有APP模块信息：" + json);
                try {
                    // The response must be a top-level JSON array; if parsing fails, the catch
                    // block leaves the current adapter in place.
                    JSONArray array = new JSONArray(json);
                    icons_fwdt_unfixed= new String[array.length()];
                    strs_fwdt_unfixed=new String[array.length()];

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj = array.optJSONObject(i);

                        String Mode = StringUtils.avoidJsonNotContainArg(obj, "Mode");
                        String Htmlurl = StringUtils.avoidJsonNotContainArg(obj, "Htmlurl");
                        String AppIcon = StringUtils.avoidJsonNotContainArg(obj,"AppIcon");
                        String TypeName = StringUtils.avoidJsonNotContainArg(obj,"TypeName");
                        String TypeNo=StringUtils.avoidJsonNotContainArg(obj, "TypeNo");
                        String islogin = StringUtils.avoidJsonNotContainArg(obj, "islogin");

                        com.bravara.main.dating.Module modul = new com.bravara.main.dating.Module();
                        modul.setMode(Mode);
                        modul.setAppIcon(AppIcon);
                        icons_fwdt_unfixed[i]=AppIcon;
                        modul.setHtmlurl(Htmlurl);
                        modul.setTypeName(TypeName);
                        strs_fwdt_unfixed[i]=TypeName;
                        modul.setTypeNo(TypeNo);
                        modul.setIslogin(islogin);
                        list_modul.add(modul);
                    }

                    // For example, with three entries the first grid gets 8 labels, and positions
                    // 5 to 7 show entries 0 to 2 with icons from icons_fwdt_unfixed.
                    strs_fwdt =ArrayUtils.concat(strs_fwdt_fixed,strs_fwdt_unfixed);
                    // A new adapter is built and set because the old one still holds the previous
                    // five-element label array and a null remote icon array.
                    adapter_fwdt =new Adapter_GridView(YDHQ_Main_DT_More.this, strs_fwdt,icons_fwdt_fixed,icons_fwdt_unfixed,"fwdt");
                    gv_fwdt.setAdapter(adapter_fwdt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener in addListener.
        switch (v.getId()) {
            case R.id.dt_more_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // The tapped grid is identified by its view id; all three grids share this listener.
        switch (parent.getId()) {
            case R.id.gv_ydhq_dating_more_fwdt:
                switch (position) {
                    case 0:
                        // Only the news screen receives type number and name extras; the other
                        // fixed screens are started with an empty intent.
                        intent.putExtra("TypeNo", "01");
                        intent.putExtra("TypeName", "新闻通知");
                        intent.setClass(YDHQ_Main_DT_More.this, YDHQ_Main_dt_xwtz.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(YDHQ_Main_DT_More.this, YDHQ_FWJD.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(YDHQ_Main_DT_More.this, YDHQ_ESSC.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(YDHQ_Main_DT_More.this, YDHQ_SWZL.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(YDHQ_Main_DT_More.this, WY_BaoXiu.class);
                        startActivity(intent);
                        break;
                    default:
                        // 从网络获取的模块
                        ModuleUtils.JumpToCommonPage(intent, list_modul.get(position-5), YDHQ_Main_DT_More.this);
                        break;
                }
                break;
            default:
                // Any tap on the second or third grid shows the same toast, whatever the position.
                ToastUtil.show(YDHQ_Main_DT_More.this, "正在建设中。。。");
                break;
        }

    }
}
