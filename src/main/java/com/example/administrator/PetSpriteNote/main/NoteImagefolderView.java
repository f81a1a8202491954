/*
 * Shows the stored image-folder records in a vertical list, lets the user add or reset a record,
 * and opens the edit screen for the chosen record. Records and the menu settings are read with
 * LitePal in onCreate, and cnoteList is the one list that the adapter, the add button, the
 * edit-result handler and the polling thread all share. A background thread wakes every 200 ms and
 * runs a check on the UI thread that launches the editor for the first item whose isedit flag is
 * set. The editor's result reloads that record from the database into the in-memory item. A banner
 * ad is created at startup and torn down in onDestroy.
 */
package com.example.administrator.PetSpriteNote.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.PetSpriteNote.R;
import com.example.administrator.PetSpriteNote.init.ConstantEngine;
import com.example.administrator.PetSpriteNote.master.Cnimagefolder;
import com.example.administrator.PetSpriteNote.master.CnoteimagefolderAdapter;
import com.example.administrator.PetSpriteNote.master.Mastermenu;
import com.brabevel.yesdk.YOUEAdSdk;
import com.brabevel.yesdk.ad.BannerAd;
import com.brabevel.yesdk.business.AdPlacement;
import com.brabevel.yesdk.business.YOUEAdManager;
import com.brabevel.yesdk.business.YOUECustomController;
import com.brabevel.yesdk.listener.BannerAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Only one editor request code, 16, is used, and both exit paths return data_return 10 with
 * RESULT_OK.
 */
public class NoteImagefolderView extends Activity implements View.OnClickListener {
    private CnoteimagefolderAdapter adapter;

    /**
     * Replaced wholesale in initPlanMenu, and only the first row is read, for the background
     * choice.
     */
    public List<Mastermenu> masternotes = new ArrayList<>();

    /**
     * initPlanMenu replaces this list object, so it must run before setRecyclerView; the adapter
     * then holds this same list and sees every later add.
     */
    private List<Cnimagefolder> cnoteList = new ArrayList<>();

    public RecyclerView recyclerView;

    public Cnimagefolder extra_note = null;

    /**
     * Defaults to 1 when the launching intent carries no extra_data.
     */
    private int extra_data = 1;

    /**
     * Count shown in the total label; it is 0 when the only item is a placeholder that has never
     * been updated.
     */
    int notenum = 0;

    /**
     * Written on the UI thread in onDestroy and read by the polling thread, so volatile makes the
     * stop visible there.
     */
    private volatile boolean isthreadrun = true;//检查线程运行，销毁时停止

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.nimagefolder_view);
        setStatusBarFullTransparent();

        // initPlanMenu must come before setRecyclerView so the adapter wraps the loaded list and
        // not the empty initial one.
        getActivityData();

        //初始化菜单
        initPlanMenu();

        //设置Button监听器
        setViewOnClickListener();

        //设置滚动窗口
        setRecyclerView();

        // Polling starts after the list is guaranteed non-empty, because checkCnoteList reads
        // index 0 without checking the size.
        ThreadRun();

        // flBanner must be assigned before loadBanner, because the ad listener and onDestroy both
        // use it.
        flBanner = findViewById(R.id.fl_banner);
        initAd();
        loadBanner();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagefolder_view_edit_button1:
                int data = 0;
                // notenum 0 means only the untouched placeholder exists, so it is reset in place
                // instead of adding a second record.
                if (notenum == 0) {
                    data = noncreatnote();
                    //更新items信息
                    setTextnum();
                    adapter.notifyDataSetChanged();
                } else {
                    // For example, with 3 items a record numbered 4 is saved and appended, and
                    // index 3 is returned.
                    data = creatnote();
                    //更新recycler
                    adapter.notifyItemInserted(data);
                    // Rebinds every row as well, so positions shown by the adapter stay in step
                    // after the insert.
                    adapter.notifyItemRangeChanged(0, cnoteList.size());
                }
                // Opens the editor for the record just reset (index 0) or just created.
                sendActivityData(data);

                break;
            case R.id.imagefolder_view_edit_button2:
                // Same result as the back key: data_return 10 and finish.
                backActivityData(10);
                break;
            case R.id.tileButton:
                onBackPressed();
                break;
        }
    }

    public void ThreadRun() {
        Thread t = new Thread() {
            public void run() {
                // Checks the isedit flags every 200 ms, on the UI thread that also edits the list,
                // for as long as ConstantEngine.threadFlag stays true and the screen lives.
                while (ConstantEngine.threadFlag && isthreadrun) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkCnoteList();
                        }
                    });

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        //把返回数据存入Intent
        intent.putExtra("data_return", 10);
        //设置返回数据
        this.setResult(RESULT_OK, intent);
        //关闭Activity
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 16 is the request code used by sendActivityData.
        if (requestCode == 16 && resultCode == RESULT_OK) {    // RESULT_OK = -1
            int returnTag = data.getIntExtra("data_return", -1);
            // Index into cnoteList of the edited item; 0 if the editor sent none.
            int c_num = data.getIntExtra("data_returnID", 0);
            if (returnTag == 10) { //返回类型（菜单号）
                //更新合计
                TextView catalogTextView = (TextView) findViewById(R.id.catalog_grid_text3);
                //更新合计
                catalogTextView.setText("合计：" + Integer.toString(cnoteList.size()) + "条");

                //恢复数据库
                List<Cnimagefolder> catalog = new ArrayList<>();
                catalog.clear();

                LitePal.getDatabase();
                // Re-reads the record by its note_ID so edits saved by the editor reach the
                // in-memory object the adapter displays; the first match is used.
                catalog = LitePal.where("note_ID=" + Integer.toString(cnoteList.get(c_num).note_ID))
                        .find(Cnimagefolder.class);

                // Copies the stored fields into the existing list element rather than replacing
                // it, so the adapter's reference stays valid.
                updatenote(cnoteList.get(c_num), catalog.get(0));

                adapter.notifyDataSetChanged();
            }

        }
    }

    //设置Button监听器
    private void setViewOnClickListener() {
        //注册editButton1事件,给editButton1设置监听器
        Button b = (Button) findViewById(R.id.imagefolder_view_edit_button1);
        b.setOnClickListener(this);
        b = (Button) findViewById(R.id.imagefolder_view_edit_button2);
        b.setOnClickListener(this);

        b = (Button) findViewById(R.id.tileButton);
        b.setBackgroundResource(R.drawable.bt_background_tile_back);
        b.setOnClickListener(this);
    }

    //设置滚动窗口
    private void setRecyclerView() {
        // Local variable; the recyclerView field is set later by setTextnum.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.nimagefolder_view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CnoteimagefolderAdapter(cnoteList, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 函数名：creatnote
     * 创建新文稿
     */
    private int creatnote() {
        // Records are numbered from 1, so the new one gets current size plus 1.
        int unumber = 0;
        unumber = cnoteList.size(); //number从0～

        Cnimagefolder c = new Cnimagefolder(unumber + 1);
        c.save();
        // The record joins the list only when LitePal reports it saved; otherwise the returned
        // index is that of the last existing item.
        if (c.isSaved()) {
            cnoteList.add(c);
        }
        return cnoteList.size() - 1;
    }

    /**
     * 函数名：noncreatnote   无文稿
     * 重置第1项文稿
     */
    private int noncreatnote() {
        // Empties the first record and re-initialises it with number 1.
        cnoteList.get(0).clearfolder();
        cnoteList.get(0).insertfolder(1);
        // Marking it updated makes setTextnum count it, so a single reset item gives notenum 1 and
        // the list becomes visible.
        cnoteList.get(0).isupdate = true;
        cnoteList.get(0).save();
        return cnoteList.size() - 1;
    }

    /**
     * 函数名：initPlanMenu
     * 初始化菜单
     */
    private void initPlanMenu() {
        // Opens or creates the LitePal database before the queries.
        LitePal.getDatabase();

        cnoteList.clear();
        cnoteList = LitePal.findAll(Cnimagefolder.class);

        masternotes.clear();
        masternotes = LitePal.findAll(Mastermenu.class);

        // Needs at least one Mastermenu row; its background id picks the stripe image.
        Mastermenu m = masternotes.get(0);
        setmainbackground(m.main_backgroudID);

        // Guarantees an item 0 so the list-indexing code elsewhere has something to read.
        if (cnoteList.size() <= 0) {
            //第1页的第1项为‘新增文稿’
            creatnote();
        }
        //初始化引导页面
        initPlanMenutiles();
    }

    //初始化首页
    private void initPlanMenutiles() {
        TextView page = (TextView) findViewById(R.id.menu_tile_text1);
        page.setText("精灵笔记本");
        TextView menu = (TextView) findViewById(R.id.menu_tile_text2);
        menu.setText("首页->照片收纳目录");

        setTextnum();
    }

    /**
     * 函数名：setmainbackground
     *设置条纹背景
     */
    private void setmainbackground(int main_backgroudID) {
        ImageView sdview = (ImageView) findViewById(R.id.main_background);
        // Ids 1 to 6 pick a drawable; any other value leaves the layout's default image.
        switch (main_backgroudID) {
            case 1:
                sdview.setImageResource(R.drawable.menumainback7);
                break;
            case 2:
                sdview.setImageResource(R.drawable.menumainback8);
                break;
            case 3:
                sdview.setImageResource(R.drawable.menumainback2);
                break;
            case 4:
                sdview.setImageResource(R.drawable.menumainback6);
                break;
            case 5:
                sdview.setImageResource(R.drawable.menumainback3);
                break;
            case 6:
                sdview.setImageResource(R.drawable.menumainback4);
                break;
            default:
                break;
        }
    }

    /**
     * 函数名：isExistFileData
     * 判断文件是否存在
     */
    public boolean isExistFileData(String fname) {
        // The name is resolved under the app's external files directory; any exception leaves the
        // result false.
        boolean _exists = false;
        try {
            File mFile = new File(getExternalFilesDir(null),fname);

            if (mFile.exists()) {
                _exists = true;
            } else {
                _exists = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _exists;
    }

    /**
     * 函数名：setTextnum   设置合计项目图标内显示的项目数量
     */
    private void setTextnum() {
        TextView catalogTextView = (TextView) findViewById(R.id.catalog_grid_text3);

        // For example, one item with isupdate false gives notenum 0 and hides the list, while one
        // updated item gives 1 and shows it.
        notenum = cnoteList.size();
        if(cnoteList.size() == 1&&(!cnoteList.get(0).isupdate)){
            notenum = 0;
        }
        //合计
        catalogTextView.setText("合计：" + Integer.toString(notenum) + "条");

        recyclerView = (RecyclerView) findViewById(R.id.nimagefolder_view_recycler);
        if (notenum == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  函数名：checkCnoteList
     *　检查页面
     */
    private void checkCnoteList(){
        int n = 0;
        boolean flag = false;

        // do-while reads index 0 before any size check, and the loop stops at the first flagged
        // item, so at most one editor opens per 200 ms tick.
        do {
            if (cnoteList.get(n).isedit) {
                // The flag is cleared before launching so the next tick does not open the same
                // item again.
                cnoteList.get(n).isedit = false;
                sendActivityData(n);
                flag = true;
            }
            n++;
        } while (n < cnoteList.size() && !flag);
    }

    //--------------------------------------------------------------------------------
     /***************发送数据后可以跳转到其他的Activity后等待*******/

    // 发送数据
    public void sendActivityData(int n){
        // The record travels as a Serializable in a nested bundle, with its list index in
        // extra_data; the result comes back to onActivityResult under request code 16.
        Intent intent = new Intent(this,NoteImagefolderViewEdit.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("extra_note", cnoteList.get(n));
        intent.putExtra("bundle",mBundle);
        intent.putExtra("extra_data",n);
        // Brings an existing editor instance to the front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivityForResult(intent,16);
    }

    //接收数据
    private void getActivityData(){
        // Only the extra_data value is read from the launching intent.
        extra_data = getIntent().getIntExtra("extra_data",extra_data);
    }

    //返回数据
    public void backActivityData(int n){

        Intent intent = new Intent();
        //把返回数据存入Intent
        intent.putExtra("data_return",n);
        //设置返回数据
        this.setResult(RESULT_OK, intent);
        //关闭Activity
        this.finish();
    }
    
    //更新note数据
    public void updatenote(Cnimagefolder c1, Cnimagefolder c2) {
        // Copies six content fields from the stored record; note_ID and the isedit and isupdate
        // flags of c1 are left as they are.
        c1.note_imagepath = c2.note_imagepath;
        c1.note_imagemini=c2.note_imagemini;
        c1.degree=c2.degree;
        c1.note_num=c2.note_num;
        c1.note_text=c2.note_text;
        c1.note_imageaudio=c2.note_imageaudio;
    }

    /*设置状态栏，导航栏颜色*/
    //透明状态栏, 真全面屏
    protected void setStatusBarFullTransparent() {
        // On API 21 and above the layout extends under a transparent status bar, and the
        // navigation bar takes the app bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消全屏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw behind the status bar while
            // the bars stay visible.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);

            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //设置导航栏颜色
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));
            }
        }
    }

    //半透明状态栏与导航栏
    protected void setHalfTransparent() {
        // Same as setStatusBarFullTransparent except that the status bar is tinted with
        // colorStatusBar rather than made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //设置导航栏颜色
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));
            }
        }
    }

    //------------------------------------------------广告栏定义-----------------------------------------------------------------------

    private FrameLayout flBanner;
    private BannerAd bannerAd;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The polling loop exits at its next check, at most about 200 ms later.
        isthreadrun = false;
        // Drops any ad view still attached before the ad object is destroyed.
        flBanner.removeAllViews();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    private void loadBanner() {
        // Requested ad width is the screen width in dp minus a 10-pixel margin.
        float swidp = getScreenWidthDp();

        bannerAd = new BannerAd();
        // Asks for a carousel banner of screen width by 60 dp.
        bannerAd.setBannerConfig(this, new AdPlacement.Builder()
                .setAdId("YOUR_AD_ID")
                //期望广告位尺寸大小，单位是dp
                .setExpressViewAcceptedSize(swidp, 60)
                //设置轮播
                .isCarousel(true)
                .build());
        bannerAd.loadAdBanner(new BannerAdListener() {
            @Override
            public void onLoaded(View adView) {
                // Replaces any earlier banner so only one ad view is shown.
                if (adView != null) {
                    flBanner.removeAllViews();
                    flBanner.addView(adView);
                }
            }

            @Override
            public void onError(Integer errNo, String errMsg) {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onClosed() {
                // Closing or disliking the ad both clear the container.
                flBanner.removeAllViews();
            }

            @Override
            public void onShowAdOverLay() {

            }

            @Override
            public void onAdCloseOverLay() {

            }

            @Override
            public void onDislikeShow() {

            }

            @Override
            public void onDislikeSelected(int i, String s) {
                flBanner.removeAllViews();
            }

            @Override
            public void onDislikeCanceled() {

            }
        });
    }

    private void initAd() {
        // 设置自定义参数
        YOUECustomController youeCustomController = new YOUECustomController() {
            /**
             * 是否允许sdk主动使用地理位置信息
             */
            @Override
            public boolean isAllowLocation() {
                return super.isAllowLocation();
            }

            /**
             * 是否允许sdk主动获取并使用oaid
             */
            @Override
            public boolean isAllowGetOaid() {
                return super.isAllowGetOaid();
            }
            /**
             * 返回用户自己获取的OAID
             */
            @Override
            public String getDevOaid() {
                return null;
            }
        };
        // Debug mode is on, multi-process support is off, and the custom controller defers
        // location and OAID choices to the SDK defaults.
        YOUEAdManager youeAdManager = new YOUEAdManager.Builder()
                .appId("YOUR_APP_ID")
                .appName("精灵记事本")
                .deBug(true)
                .supportMultiProcess(false)
                .setChannel(9)
                .setCustomController(youeCustomController)
                .build();

        // The application context is passed so the SDK does not hold a reference to this Activity.
        YOUEAdSdk.INSTANCE.initSDK(getApplicationContext(), youeAdManager);
        YOUEAdSdk.INSTANCE.getSDKVersion();
    }

    //获取以dp为单位的屏幕宽
    public float getScreenWidthDp(){
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽（像素，如：480px）
        int height = dm.heightPixels;       // 屏幕高（像素，如：800px）
        float density = dm.density;         // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDPI = dm.densityDpi;     // 屏幕密度（每寸像素：120/160/240/320）
        // For example, 1080 px wide at density 3.0 gives (1080 - 10) / 3 ≈ 356.7 dp.
        int twidth = width - 10;
        float swidp = (float)twidth/density;
        return swidp;
    }

    //获取以dp为单位的屏幕高
    public float getScreenHeightDp(){
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽（像素，如：480px）
        int height = dm.heightPixels;       // 屏幕高（像素，如：800px）
        float density = dm.density;         // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDPI = dm.densityDpi;     // 屏幕密度（每寸像素：120/160/240/320）
        int theight = height;
        // For example, 2340 px high at density 3.0 gives 780 dp; unlike the width, no margin is
        // taken off.
        float sheight = (float)theight/density;
        return sheight;
    }


}
