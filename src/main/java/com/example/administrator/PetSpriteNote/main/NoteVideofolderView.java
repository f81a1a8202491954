/*
 * Shows the video storage folders that LitePal keeps in the database, lets the user add a folder
 * or open one in an edit screen, and carries a banner ad. onCreate loads the folders and menu
 * records, creating one folder when none is stored. It then binds cnoteList to the adapter and
 * starts a polling thread. Every 200 ms, checkCnoteList looks on the UI thread for a folder whose
 * isedit flag is set and starts the edit screen with request code 20. When that screen returns,
 * onActivityResult rereads the edited row and copies its fields into the in-memory folder so the
 * adapter's list stays the same object.
 */
package com.example.administrator.PetSpriteNote.main;

import android.app.Activity;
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
import com.example.administrator.PetSpriteNote.master.CnotevideofolderAdapter;
import com.example.administrator.PetSpriteNote.master.Cnvideofolder;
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
 * The screen closes with result data_return 10 both from the back button and from the cancel
 * button.
 */
public class NoteVideofolderView extends Activity implements View.OnClickListener{ //视频收纳目录
    /**
     * Only the first record is read, for its main_backgroudID, which picks the background image.
     */
    public List<Mastermenu> masternotes =new ArrayList<>();//菜单对象
    private FrameLayout flBanner;
    private List<Cnvideofolder> cnoteList =new ArrayList<>();//视频收纳目录数组
    private CnotevideofolderAdapter adapter; //定义适配器
    public RecyclerView recyclerView;//视频收纳目录容器
    private BannerAd bannerAd;

    public Cnvideofolder extra_note=null;
    private int extra_data=1;
    /**
     * Count shown in the total line; it is 0 when the only folder has never been updated, which
     * makes the new button reuse that folder instead of adding one.
     */
    int notenum=0;
    /**
     * Written by the UI thread in onDestroy and read by the polling thread, so volatile makes the
     * stop visible to the loop.
     */
    private volatile boolean isthreadrun=true;//线程运行，销毁时停止
    @Override
    protected void onCreate(Bundle savedInstanceState) {//建立
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nvideofolder_view);

        setStatusBarFullTransparent();//设置全透明状态栏
        getActivityData();//获取初始数据ID
        // Must run before setRecyclerView: initPlanMenu replaces cnoteList with a new list, and
        // the adapter has to receive that replacement rather than the empty initial list.
        initPlanMenu();//读取数据并设置标题
        setViewOnClickListener();//设置监听器
        setRecyclerView();//设置容器
        // Started after the list and adapter exist, because each poll indexes cnoteList and may
        // call sendActivityData.
        ThreadRun();//开启线程
        // flBanner is assigned before loadBanner because the banner callbacks and onDestroy use
        // it.
        flBanner = findViewById(R.id.fl_banner);//广告条
        initAd();
        loadBanner();
    }
    @Override
    public void onClick(View v) { //监听器
        switch (v.getId()){
            case R.id.imagefolder_view_edit_button1://新建,第一层，从0开始
                int ii;
                // notenum 0 means a single placeholder folder with isupdate false. noncreatnote
                // resets it and returns index 0, and setTextnum then counts it as 1 and makes the
                // list visible.
                if(notenum==0) {
                    ii=noncreatnote();
                    setTextnum();
                    adapter.notifyDataSetChanged();
                }
                else {
                    // Appends a folder and returns the last index. For example, with 3 folders the
                    // new one is numbered 4 and sits at index 3, which is the position passed to
                    // notifyItemInserted.
                    ii=creatnote();
                    adapter.notifyItemInserted(ii);//更新当前数据集（插入新数据位置）
                    adapter.notifyItemRangeChanged(0, cnoteList.size());//通知重新数据插入后位置改变
                }
                // The new or reset folder opens in the edit screen right away.
                sendActivityData(ii);//跳转
                break;
            case R.id.imagefolder_view_edit_button2://取消返回
                backActivityData(10);
                break;
            case R.id.tileButton://返回按钮
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void ThreadRun(){//线程循环
        // The thread is not kept or joined. It stops only through the two flags checked by the
        // loop.
        Thread thread=new Thread(){
            @Override
            public void run() {
                // Every 200 ms the edit flags are checked on the UI thread, which also edits the
                // list. The loop ends when ConstantEngine.threadFlag turns false or the screen is
                // destroyed.
                while (ConstantEngine.threadFlag && isthreadrun) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkCnoteList();//检查编辑标记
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
        thread.start();
    }

    @Override
    public void onBackPressed() {//返回
        // 通过Intent传递参数
        Intent intent = new Intent();
        // 10 is the same code the cancel button sends through backActivityData.
        intent.putExtra("data_return", 10);
        //设置返回的data
        this.setResult(Activity.RESULT_OK, intent);
        //结束Activity
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//编辑页面返回
        // 20 is the request code used by sendActivityData, so only results from the edit screen
        // are handled.
        if (requestCode==20 && resultCode== Activity.RESULT_OK){
            int ii=data.getIntExtra("data_return", -1);//返回ID号0或10
            // Used as an index into cnoteList and defaults to 0 when the extra is absent.
            int cnumb=data.getIntExtra("data_returnID", 0);//返回笔记序号
            if (ii==10) {//返回修改后的笔记本
                TextView textV3=(TextView) findViewById(R.id.catalog_grid_text3);
                // The total uses the list size before the reload; the reload changes fields, not
                // the number of folders.
                String stext=Integer.toString(cnoteList.size());
                textV3.setText("合计："+stext+"条");
                List<Cnvideofolder> notes = new ArrayList<>();
                LitePal.getDatabase();//创建数据库
                notes.clear();//清除所有数据
                // Looks up the row by note_ID, and notes.get(0) expects that row to exist.
                notes = LitePal.where("note_ID="+Integer.toString(cnoteList.get(cnumb).note_ID)).find(Cnvideofolder.class);//从数据库读取修改后的数据
                // Fields are copied into the existing object instead of replacing it, so the
                // adapter, which holds this list, sees the change.
                updatenote (cnoteList.get(cnumb),notes.get(0));
                adapter.notifyDataSetChanged();//数据更改后刷新页面
            }
        }
    }

    //函数：设置监听器
    private void setViewOnClickListener() {
        Button menuchange = (Button) findViewById(R.id.imagefolder_view_edit_button1);//新建
        menuchange.setOnClickListener(this);
        Button menuback = (Button) findViewById(R.id.imagefolder_view_edit_button2);//返回
        menuback.setOnClickListener(this);
        Button fanhui = (Button) findViewById(R.id.tileButton);//返回按钮
        fanhui.setBackgroundResource(R.drawable.bt_background_tile_back);
        fanhui.setOnClickListener(this);
    }

    //函数：设置容器
    public void setRecyclerView() {
        // This local shadows the recyclerView field; the field is assigned in setTextnum.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.nimagefolder_view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);//纵向容器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置他的方向为垂直方向
        recyclerView.setLayoutManager(layoutManager);//把简表用垂直方向显示
        adapter=new CnotevideofolderAdapter(cnoteList,this);
        recyclerView.setAdapter(adapter); //设置定义适配器
    }

    //函数：创建笔记本
    private int creatnote(){
        int temp=cnoteList.size();
        // The new folder's number is one above the current count.
        Cnvideofolder note=new Cnvideofolder(temp+1);
        note.save();
        // The folder is added only after a successful save. If the save fails, the returned index
        // still points at the previous last folder.
        if(note.isSaved()) {
            cnoteList.add(note);
        }
        return cnoteList.size()-1;
    }

    private int noncreatnote(){
        // Reuses the first folder as the new one, so the list never grows past one through this
        // path.
        cnoteList.get(0).clearfolder();//清空所有目录
        cnoteList.get(0).insertfolder(1);//插入目录
        // Setting isupdate makes setTextnum count this folder, so notenum becomes 1 and the next
        // press goes through creatnote.
        cnoteList.get(0).isupdate=true;
        cnoteList.get(0).save();       //保存数据
        return cnoteList.size()-1;
    }

    //函数：初始化菜单标题
    private void initPlanMenu() {
        LitePal.getDatabase();//创建数据库
        cnoteList.clear();//清除所有数据
        cnoteList= LitePal.findAll(Cnvideofolder.class);//获取数据
        masternotes.clear();//清除所有数据
        masternotes = LitePal.findAll(Mastermenu.class);//获取菜单数据
        // Reading index 0 requires at least one Mastermenu row in the database.
        setmainbackground(masternotes.get(0).main_backgroudID);//获取背景图ID号;
        // Guarantees a first folder, which checkCnoteList and noncreatnote read at index 0.
        if(cnoteList.size()<=0){//判断是否有数据
            creatnote();//创建一条

        }
        initPlanMenutiles();//显示笔记本文本及目录
    }

    //函数：显示笔记本标题
    private void initPlanMenutiles(){
        TextView textV1=(TextView) findViewById(R.id.menu_tile_text1);
        String stext="精灵笔记本";
        textV1.setText(stext);
        TextView textV2=(TextView) findViewById(R.id.menu_tile_text2);
        stext="首页->视频收纳目录";
        textV2.setText(stext);
        setTextnum();//显示笔记本数量及设置子目录显示
    }

    private void setmainbackground(int mainid){
        ImageView imageView = (ImageView) findViewById(R.id.main_background);
        // Ids outside 1 to 6 leave whatever image the layout sets.
        switch(mainid)
        {
            case 1:
                imageView.setImageResource(R.drawable.menumainback7);
                break;
            case 2:
                imageView.setImageResource(R.drawable.menumainback8);
                break;
            case 3:
                imageView.setImageResource(R.drawable.menumainback2);
                break;
            case 4:
                imageView.setImageResource(R.drawable.menumainback6);
                break;
            case 5:
                imageView.setImageResource(R.drawable.menumainback3);
                break;
            case 6:
                imageView.setImageResource(R.drawable.menumainback4);
                break;
        }
    }

    /**
     * Checks for a file by name in the app's external files directory, returning false when it is
     * absent or the check throws.
     */
    public boolean isExistFileData(String name) {
        try {
            File file = new File(getExternalFilesDir(null), name);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public void setTextnum(){//函数：显示笔记本数量
        TextView textV3=(TextView) findViewById(R.id.catalog_grid_text3);
        notenum=cnoteList.size();
        // One folder with isupdate false shows "合计：0条" and hides the list. Two folders show 2
        // whether or not they were updated.
        if(cnoteList.size()==1&&cnoteList.get(0).isupdate==false) notenum=0;
        String stext=Integer.toString(notenum);
        textV3.setText("合计："+stext+"条");//显示条数
        recyclerView = (RecyclerView) findViewById(R.id.nimagefolder_view_recycler);//视频收纳目录容器
        // INVISIBLE keeps the list's space in the layout while hiding the placeholder folder.
        if(notenum==0) recyclerView.setVisibility(View.INVISIBLE);//笔记本为0，不显示子目录
        else recyclerView.setVisibility(View.VISIBLE);//显示子目录
    }

    /**
     * Polled on the UI thread. It handles at most one edit flag per pass, and clears the
     * flag before jumping so the next poll does not open the same folder again. The do-while reads
     * index 0 before any size check, so cnoteList must hold at least one folder.
     */
    private void checkCnoteList() {//检查编辑标记，有则跳转编辑
        boolean edit=false;
        int i=0;
        do{
            if(cnoteList.get(i).isedit) {
                cnoteList.get(i).isedit=false;
                sendActivityData(i);
                edit=true;
            }
            i++;
        }while(i<cnoteList.size()&&edit==false);
    }

    public void sendActivityData(int i) {//跳转界面
        // Sends the folder serialized under extra_note inside the bundle extra, and its index as
        // extra_data. The result comes back through onActivityResult with code 20.
        Intent intent = new Intent(this, NoteVideofolderViewEdit.class);
        //通过Bundle将数据传给下一个activity
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_note", cnoteList.get(i));//数据
        intent.putExtra("bundle", bundle);
        intent.putExtra("extra_data", i);
        // If an edit screen is already in the task, it is brought to the front instead of a second
        // one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent,20);//返回功能
    }

    private void getActivityData() {//获取初始数据ID
        // Keeps the default 1 when the starting intent has no extra_data.
        extra_data = getIntent().getIntExtra("extra_data", extra_data);
    }

    public  void backActivityData(int ii){//返回数据并退出
        Intent intent = new Intent();
        intent.putExtra("data_return", ii);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Copies six content fields from the database row. note_ID and the isedit and isupdate flags
     * of note0 stay as they are, so the folder keeps its identity and state.
     */
    public void updatenote(Cnvideofolder note0,Cnvideofolder note1){//函数：数据拷贝
        note0.note_imagepath=note1.note_imagepath;
        note0.note_imagemini=note1.note_imagemini;
        note0.degree=note1.degree;
        note0.note_num=note1.note_num;
        note0.note_text=note1.note_text;
        note0.note_imageaudio=note1.note_imageaudio;
    }
    /**
     * Lets the layout draw under a fully transparent status bar, while the navigation bar takes
     * the app bar color.
     */
    protected void setStatusBarFullTransparent() {//设置全透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            //添加Flag把状态栏设为可绘制模式
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE extends content beneath the status bar, so the
            // background image fills the top of the screen.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//布局延伸到状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.argb(0, 0, 0, 0));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));    //设置导航栏颜色

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上全透单独修改导航条颜色
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));
            }
        }
    }

    /**
     * Same window setup as setStatusBarFullTransparent, but the status bar takes the
     * colorStatusBar color instead of full transparency.
     */
    protected void setHalfTransparent() {//设置半透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //添加Flag把状态栏设为可绘制模式
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//布局延伸到状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));  //设置导航栏颜色

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上全透单独修改导航条颜色
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAppBar));     //设置导航栏颜色
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The polling loop sees this at its next check, which is after at most one more 200 ms
        // sleep.
        isthreadrun=false;
        flBanner.removeAllViews();
        // bannerAd can be null if onCreate did not reach loadBanner.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    private void loadBanner() {
        // The screen width in dp, taken from getScreenWidthDp, sizes the banner to the display.
        float width = getScreenWidthDp() ;
        bannerAd = new BannerAd();
        bannerAd.setBannerConfig(this,new AdPlacement.Builder().setAdId("YOUR_AD_ID")
                .setExpressViewAcceptedSize(width,60)
                .isCarousel(true).build());


        bannerAd.loadAdBanner(new BannerAdListener() {//load整合banner广告
            @Override
            public void onError(Integer code, String msg) {
                // 广告请求失败
            }

            @Override
            public void onLoaded(View bannerView) {
                // 获取到广告视图
                if (bannerView==null) return;
                // Removes any earlier banner first so a reload does not stack views.
                flBanner.removeAllViews();
                flBanner.addView(bannerView);
            }

            @Override
            public void onShow() {
                // 广告曝光回调
            }

            @Override
            public void onClicked() {
                // 广告点击回调
            }

            @Override
            public void onDislikeShow() {
                // Dislike弹窗显示
            }

            @Override
            public void onDislikeCanceled() {
                // Dislike取消
            }

            @Override
            public void onDislikeSelected(int i, String s) {
                // Dislike按钮点击
                flBanner.removeAllViews();

            }

            @Override
            public void onClosed() {
                // 广告关闭回调
                flBanner.removeAllViews();
            }

            @Override
            public void onShowAdOverLay() {
                // 广告覆盖关闭页视图显示
            }

            @Override
            public void onAdCloseOverLay() {
                // 广告覆盖关闭页视图关闭

            }
        });

    }

    private void initAd() {
        // SDK initialisation runs before loadBanner builds a BannerAd, and it uses the application
        // context rather than this Activity.
        YOUEAdSdk.INSTANCE.initSDK(getApplicationContext(), new YOUEAdManager.Builder()
                .appId("YOUR_APP_ID")//设置聚合平台分配的appId
                .appName("精灵记事本")//设置app name
                .deBug(true)//设置是开启SDK的运行时Debug日志 true为开
                .supportMultiProcess(false)//是否支持多进程
                .setChannel(9)//配置渠道信息
                .setCustomController(new YOUECustomController() {
                    @Override
                    public boolean isAllowLocation() {//控制是否允许sdk获取位置权限
                        return super.isAllowLocation();
                    }

                    @Override
                    public boolean isAllowGetOaid() {//控制是否允许sdk获取设备oaid
                        return super.isAllowGetOaid();
                    }

                    @Override
                    public String getDevOaid() {//提供开发者自行传入oaid
                        // Returning null means the app supplies no device oaid of its own.
                        return null;
                    }
                })
                .build());//初始化sdk



        YOUEAdSdk.INSTANCE.getSDKVersion();//获取SDK版本

    }
    public float getScreenWidthDp() {
        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int densityDPI = dm.densityDpi;
        // Subtracts 10 pixels before converting to dp. For example, 1080 px at density 3 gives
        // 1070 / 3 ≈ 356.7 dp.
        return (widthPixels - 10) / density;// 屏幕宽度(dp)
    }
    public float getScreenHeightDp() {
        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int densityDPI = dm.densityDpi;
        // Full height converted to dp. For example, 2340 px at density 3 gives 780 dp.
        return (heightPixels ) / density;// 屏幕高度(dp)
    }
}
