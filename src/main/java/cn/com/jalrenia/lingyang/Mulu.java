/*
 * Shows one category of teaching-tool icons, chosen by the "type" intent extra, as a paged grid
 * and opens the matching activity when an icon is tapped. The gen methods fill two parallel lists,
 * initGame turns them into Model objects and six-per-page GridFragments inside a ViewPager, and
 * the fragments call back through the MyListener methods. A Handler ties the steps together:
 * message 0 builds the grid after onCreate, 1 records the current page and 2 launches an activity
 * by class name. Static fields (self, bgSoundState, soundPool, soundPoolMap, packname_list) are
 * shared state; bgSoundState tells onPause whether to stop the music service.
 */
package cn.com.jalrenia.lingyang;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.com.jalrenia.lingyang.account.AccountCenter;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.widget.BezierRoundView;
import cn.com.jalrenia.lingyang.widget.viewpagergridview.GridBaseAdapter;
import cn.com.jalrenia.lingyang.widget.viewpagergridview.GridFragment;
import cn.com.jalrenia.lingyang.widget.viewpagergridview.Model;
import cn.com.jalrenia.lingyang.widget.viewpagergridview.SimplePageAdapter;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the GridFragment.MyListener for its pages: the fragments report clicks, sounds, install
 * requests and VIP refusals back to this activity.
 */
public class Mulu extends FragmentActivity implements GridFragment.MyListener {

    // 存放ICON名字的list
    public List<String> pic_list;
    // 存放取得activity名字的list
    public static List<String> packname_list;
    // 每一页显示多少图标
    private int pageNum = 6;
    // 当前页
    private int curPageNo = 0;

    private int totalCount;
    /**
     * Ceiling of totalCount / pageNum, computed in initGame.
     */
    private int pageCount;

    private SimplePageAdapter pageAdapter;
    private List<Fragment> fragments;

    private ViewPager vp;
    private ArrayList<Model> modelList;

    /**
     * Set to this activity in onCreate; every asset load, sound, launch and toast in this class
     * goes through it.
     */
    static Context self;
    public static Tuotuoapp app;
    /**
     * Either "close" or "open". It is set to "open" just before leaving for a screen that should
     * keep the music, and onPause resets it to "close" instead of stopping the music service.
     */
    public static String bgSoundState;
    public static Map<String, Integer> soundPoolMap;
    /**
     * A new pool and map are created in every onResume and handed to Constant.destroySound in
     * every onPause, so they are valid only while the activity is resumed.
     */
    public static SoundPool soundPool;

    /**
     * Stays "" if there is no intent; getStringExtra can set it to null. Either value matches no
     * category, so both lists stay empty.
     */
    String cur_type = "";

    /**
     * Remembered by clickFragment so onResume can re-enable the grid and refresh its adapter after
     * returning.
     */
    GridView clickGv = null;// 单击的GridView
    /**
     * The flying copy of the tapped icon, also remembered so onResume can remove it.
     */
    ImageView clickIcon = null;

    RelativeLayout mulu_icon_rl;
    ImageView mulu_desk;
    ImageView mulu_lingyang;
    ImageView mulu_shouzhi;
    ImageView mulu_flag_left, mulu_flag_right;
    RelativeLayout mulu_rl;
    ImageView mulu_jld;

    RelativeLayout mulu_account_rl;
    CircleImageView mulu_account_head;
    TextView mulu_account_vip;

    @SuppressLint("HandlerLeak")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mulu);
        self = this;

        app = (Tuotuoapp) getApplication();
        // Starts as "close", so leaving by any path other than back or an icon launch stops the
        // music in onPause.
        bgSoundState = "close";

        // 获取Intent
        Intent intent = getIntent();
        if (intent != null) {
            cur_type = intent.getStringExtra("type");
        }

        initView();
        initAccount();
        // Even with zero delay, the message runs initGame from the main looper after onCreate
        // returns, not inline.
        handler.sendEmptyMessageDelayed(0, 0);

        //加载插屏广告
        AD.loadFullVideoAd(self);
        //加载激励视频广告
        AD.loadRewardVideo(self);
    }

    /**
     * Sets the static backgrounds from assets through T.getImageFromAssets. mulu_jld gets no
     * background here; genJld gives it one.
     */
    public void initView() {

        mulu_rl = (RelativeLayout) findViewById(R.id.mulu_rl);
        mulu_rl.setBackgroundDrawable(T.getImageFromAssets(self, "mulu_bg.dll"));

        mulu_icon_rl = (RelativeLayout) findViewById(R.id.mulu_icon_rl);

        mulu_desk = (ImageView) findViewById(R.id.mulu_desk);
        mulu_desk.setBackgroundDrawable(T.getImageFromAssets(self, "mulu_desk.dll"));

        mulu_lingyang = (ImageView) findViewById(R.id.mulu_lingyang);
        mulu_lingyang.setBackgroundDrawable(T.getImageFromAssets(self, "mulu_lingyang.dll"));

        mulu_flag_left = (ImageView) findViewById(R.id.mulu_flag_left);
        mulu_flag_left.setBackgroundDrawable(T.getImageFromAssets(self, "mulu_flag_left.dll"));

        mulu_flag_right = (ImageView) findViewById(R.id.mulu_flag_right);
        mulu_flag_right.setBackgroundDrawable(T.getImageFromAssets(self, "mulu_flag_right.dll"));

        mulu_jld = (ImageView) findViewById(R.id.mulu_jld);

        mulu_shouzhi = (ImageView) findViewById(R.id.mulu_shouzhi);
        mulu_shouzhi.setBackgroundDrawable(T.getImageFromAssets(self, "mulu_shouzhi.dll"));

        vp = (ViewPager) findViewById(R.id.mulu_viewpager);

    }

    /**
     * Only looks up the account views; refreshAccount fills them on every onResume.
     */
    public void initAccount() {

        mulu_account_rl = (RelativeLayout) findViewById(R.id.mulu_account_rl);
        mulu_account_head = (CircleImageView) findViewById(R.id.mulu_account_head);
        mulu_account_vip = (TextView) findViewById(R.id.mulu_account_vip);

    }

    /**
     * Rebuilds everything on each call: both lists, the models, the fragments and a new adapter,
     * then starts the walking character.
     */
    public void initGame() {

        pic_list = new ArrayList<>();
        packname_list = new ArrayList<>();


        // The two gen methods add the same icons and classes in the same order and differ only in
        // the vip/novip flags, so this flag changes which items are locked, not which are shown.
        if (T.getSP(self, "AD", "ad", "true").equals("true")) {//有广告

            genIconsHaveAD();

        } else {//无广告

            genIconsNoAD();

        }

        fragments = new ArrayList<>();
        //初始化总数量
        totalCount = pic_list.size();
        modelList = new ArrayList<>();
        // Each Model gets its index as a string id. For example, i = 3 gives id "3" with the
        // fourth class string and the fourth icon.
        for (int i = 0; i < totalCount; i++) {
            Model model = new Model("" + i, packname_list.get(i), pic_list.get(i));
            modelList.add(model);
        }
        // Ceiling division. For example, shuxue has 15 entries: 15 % 6 = 3, so pageCount = 15 / 6
        // + 1 = 3. ganguan's 19 give 4 pages, kexue's 7 give 2, and youxiao's 6 give exactly 1. An
        // unknown type gives 0 pages and no fragments.
        if (modelList.size() % pageNum == 0) {
            pageCount = modelList.size() / pageNum;
        } else {
            pageCount = (modelList.size() / pageNum) + 1;
        }
        //生成Fragment
        for (int curPage = 0; curPage < pageCount; curPage++) {
            // Each fragment receives the whole model list along with its own page index and the
            // page size.
            GridFragment fragment = GridFragment.newInstance(curPage, pageNum, modelList);
            fragments.add(fragment);
        }

        //生成适配器
        pageAdapter = new SimplePageAdapter(getSupportFragmentManager(), fragments);
        //为ViewPager添加适配器
        vp.setAdapter(pageAdapter);
        // All callbacks are empty; curPageNo changes only through handler message 1.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

            }

        });

        //依次定义点点按钮
        BezierRoundView bezie_point = (BezierRoundView) this.findViewById(R.id.mulu_bezRound);
        // Passes this activity's handler along with the pager, which is the same handler whose
        // message 1 sets curPageNo.
        bezie_point.attach2ViewPage(vp, handler);

        // Runs last, after the pager and indicator are in place.
        genJld();

    }

    /**
     * Covers four categories with 6, 15, 7 and 19 entries; each ends with the "more" icon and its
     * novip entry. Any other cur_type adds nothing.
     */
    public void genIconsHaveAD() {

        // Calling equals on the literal keeps a null cur_type from throwing.
        if ("youxiao".equals(cur_type)) {

            pic_list.add("icon_bjcd.dll");
            pic_list.add("icon_bjqz.dll");
            pic_list.add("icon_xzyz.dll");
            pic_list.add("icon_zygx.dll");
            pic_list.add("icon_gcxt.dll");
            pic_list.add("icon_more.dll");

            packname_list.add("cn.com.jalrenia.lingyang.youxiao.BiJiaoChangDuan|比较长短|novip");
            packname_list.add("cn.com.jalrenia.lingyang.youxiao.BiJiaoQingZhong|比较轻重|vip");
            packname_list.add("cn.com.jalrenia.lingyang.youxiao.XingZhuangYingZi|形状影子|vip");
            packname_list.add("cn.com.jalrenia.lingyang.youxiao.ZuoYouGuangXi|左右关系|vip");
            packname_list.add("cn.com.jalrenia.lingyang.youxiao.GuangChaXiangTong|观察相同|vip");
            packname_list.add("more|期待更多教具|novip");

        } else if ("shuxue".equals(cur_type)) {

            pic_list.add("icon_szycm.dll");
            pic_list.add("icon_hsczb.dll");
            pic_list.add("icon_ssk.dll");
            pic_list.add("icon_cp.dll");
            pic_list.add("icon_fcbx.dll");
            pic_list.add("icon_ssbz.dll");

            pic_list.add("icon_csxsb.dll");
            pic_list.add("icon_sgb.dll");
            pic_list.add("icon_sczl.dll");
            pic_list.add("icon_lxsb.dll");
            pic_list.add("icon_ebs.dll");
            pic_list.add("icon_pfzl.dll");

            pic_list.add("icon_cfb.dll");
            pic_list.add("icon_chufb.dll");
            pic_list.add("icon_more.dll");

            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ShuZhiYuChouMa|数字与筹码|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.HuiSeChuangZhuBang|灰色串珠棒|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ShuShuKan|数数看|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ChengPan|秤盘|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.FangChuiBangXiang|纺锤棒箱|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ShuShuBangZhu|数数棒组|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.CaiSeXiaoShuBang|彩色小数棒|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.SaiGenBang|塞根板|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ShiChuangZhuLian|10串珠链|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.LianXuShuBang|100连续数板|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ErBeiShu|二倍数|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.PingFangZhuLian|平方珠链|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ChengFaBang|乘法板|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ChuFaBang|除法板|vip");
            packname_list.add("more|期待更多教具|novip");

        } else if ("kexue".equals(cur_type)) {

            pic_list.add("icon_zgdt.dll");
            pic_list.add("icon_yzdt.dll");
            pic_list.add("icon_sjdt.dll");
            pic_list.add("icon_hdsz.dll");
            pic_list.add("icon_jdxx.dll");
            pic_list.add("icon_zmpxh.dll");
            pic_list.add("icon_more.dll");

            packname_list.add("cn.com.jalrenia.lingyang.kexue.ZhongGuoDiTu|中国地图|novip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.YaZhouDiTu|亚洲地图|vip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.ShiJieDiTu|世界地图|vip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.HuoDongShiZhong|活动时钟|vip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.JiuDaXingXing|九大行星|vip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.ZiMuPaiXuHe|字母排序盒|vip");
            packname_list.add("more|期待更多教具|novip");

        } else if ("ganguan".equals(cur_type)) {

            pic_list.add("icon_czyzt.dll");
            pic_list.add("icon_fht.dll");
            pic_list.add("icon_zst.dll");
            pic_list.add("icon_hxfht.dll");
            pic_list.add("icon_cb.dll");
            pic_list.add("icon_yt.dll");

            pic_list.add("icon_jhqb.dll");
            pic_list.add("icon_jccx.dll");
            pic_list.add("icon_gcsjx.dll");
            pic_list.add("icon_gclbx.dll");
            pic_list.add("icon_szq.dll");
            pic_list.add("icon_jhtzz.dll");

            pic_list.add("icon_yztjt.dll");
            pic_list.add("icon_fsxr.dll");
            pic_list.add("icon_sfpp.dll");
            pic_list.add("icon_bgzpp.dll");
            pic_list.add("icon_fjjhp.dll");
            pic_list.add("icon_zhjhtp.dll");

            pic_list.add("icon_more.dll");

            packname_list.add("cn.com.jalrenia.lingyang.ganguan.ChaZuoYuanZhuTi|插座圆柱体|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.FenHongTa|粉红塔|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.ZongSeTi|棕色梯|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.HenXiangFenHongTa|横向粉红塔|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.ChangBang|长棒|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.YinTong|音桶|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.JiHeQianBan|几何嵌板|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.JiaoChaChuanXian|交叉穿线|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.GouChengShanJiaoXing|构成三角形|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.GouChengLiuBianXing|构成六边形|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.SiZiQi|四子棋|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.JiHeTiZhiZhu|几何体支柱|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.YuanZhuTiJieTi|圆柱体阶梯|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.FenShuXiaoRen|分数小人|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.SiFangPinPang|四方拼盘|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.BuGuiZePinPan|不规则拼盘|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.FenJieJiHePan|分解几何盘|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.ZuHeJiHeTiPan|组合几何体盘|vip");
            packname_list.add("more|期待更多教具|novip");

        }

    }

    /**
     * Same icons, classes and order as genIconsHaveAD, but more items carry "novip". In shuxue,
     * for example, 12 tools are novip here, against 3 in the ad branch.
     */
    public void genIconsNoAD() {

        if ("youxiao".equals(cur_type)) {

            pic_list.add("icon_bjcd.dll");
            pic_list.add("icon_bjqz.dll");
            pic_list.add("icon_xzyz.dll");
            pic_list.add("icon_zygx.dll");
            pic_list.add("icon_gcxt.dll");
            pic_list.add("icon_more.dll");

            packname_list.add("cn.com.jalrenia.lingyang.youxiao.BiJiaoChangDuan|比较长短|novip");
            packname_list.add("cn.com.jalrenia.lingyang.youxiao.BiJiaoQingZhong|比较轻重|novip");
            packname_list.add("cn.com.jalrenia.lingyang.youxiao.XingZhuangYingZi|形状影子|novip");
            packname_list.add("cn.com.jalrenia.lingyang.youxiao.ZuoYouGuangXi|左右关系|novip");
            packname_list.add("cn.com.jalrenia.lingyang.youxiao.GuangChaXiangTong|观察相同|vip");
            packname_list.add("more|期待更多教具|novip");

        } else if ("shuxue".equals(cur_type)) {

            pic_list.add("icon_szycm.dll");
            pic_list.add("icon_hsczb.dll");
            pic_list.add("icon_ssk.dll");
            pic_list.add("icon_cp.dll");
            pic_list.add("icon_fcbx.dll");
            pic_list.add("icon_ssbz.dll");
            pic_list.add("icon_csxsb.dll");
            pic_list.add("icon_sgb.dll");
            pic_list.add("icon_sczl.dll");
            pic_list.add("icon_lxsb.dll");
            pic_list.add("icon_ebs.dll");
            pic_list.add("icon_pfzl.dll");
            pic_list.add("icon_cfb.dll");
            pic_list.add("icon_chufb.dll");
            pic_list.add("icon_more.dll");

            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ShuZhiYuChouMa|数字与筹码|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.HuiSeChuangZhuBang|灰色串珠棒|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ShuShuKan|数数看|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ChengPan|秤盘|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.FangChuiBangXiang|纺锤棒箱|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ShuShuBangZhu|数数棒组|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.CaiSeXiaoShuBang|彩色小数棒|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.SaiGenBang|塞根板|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ShiChuangZhuLian|10串珠链|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.LianXuShuBang|100连续数板|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ErBeiShu|二倍数|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.PingFangZhuLian|平方珠链|novip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ChengFaBang|乘法板|vip");
            packname_list.add("cn.com.jalrenia.lingyang.shuxue.ChuFaBang|除法板|vip");
            packname_list.add("more|期待更多教具|novip");

        } else if ("kexue".equals(cur_type)) {

            pic_list.add("icon_zgdt.dll");
            pic_list.add("icon_yzdt.dll");
            pic_list.add("icon_sjdt.dll");
            pic_list.add("icon_hdsz.dll");
            pic_list.add("icon_jdxx.dll");
            pic_list.add("icon_zmpxh.dll");
            pic_list.add("icon_more.dll");

            packname_list.add("cn.com.jalrenia.lingyang.kexue.ZhongGuoDiTu|中国地图|novip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.YaZhouDiTu|亚洲地图|novip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.ShiJieDiTu|世界地图|novip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.HuoDongShiZhong|活动时钟|novip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.JiuDaXingXing|九大行星|novip");
            packname_list.add("cn.com.jalrenia.lingyang.kexue.ZiMuPaiXuHe|字母排序盒|vip");
            packname_list.add("more|期待更多教具|novip");

        } else if ("ganguan".equals(cur_type)) {

            pic_list.add("icon_czyzt.dll");
            pic_list.add("icon_fht.dll");
            pic_list.add("icon_zst.dll");
            pic_list.add("icon_hxfht.dll");
            pic_list.add("icon_cb.dll");
            pic_list.add("icon_yt.dll");
            pic_list.add("icon_jhqb.dll");
            pic_list.add("icon_jccx.dll");
            pic_list.add("icon_gcsjx.dll");
            pic_list.add("icon_gclbx.dll");
            pic_list.add("icon_szq.dll");
            pic_list.add("icon_jhtzz.dll");
            pic_list.add("icon_yztjt.dll");
            pic_list.add("icon_fsxr.dll");
            pic_list.add("icon_sfpp.dll");
            pic_list.add("icon_bgzpp.dll");
            pic_list.add("icon_fjjhp.dll");
            pic_list.add("icon_zhjhtp.dll");
            pic_list.add("icon_more.dll");

            packname_list.add("cn.com.jalrenia.lingyang.ganguan.ChaZuoYuanZhuTi|插座圆柱体|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.FenHongTa|粉红塔|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.ZongSeTi|棕色梯|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.HenXiangFenHongTa|横向粉红塔|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.ChangBang|长棒|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.YinTong|音桶|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.JiHeQianBan|几何嵌板|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.JiaoChaChuanXian|交叉穿线|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.GouChengShanJiaoXing|构成三角形|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.GouChengLiuBianXing|构成六边形|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.SiZiQi|四子棋|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.JiHeTiZhiZhu|几何体支柱|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.YuanZhuTiJieTi|圆柱体阶梯|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.FenShuXiaoRen|分数小人|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.SiFangPinPang|四方拼盘|novip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.BuGuiZePinPan|不规则拼盘|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.FenJieJiHePan|分解几何盘|vip");
            packname_list.add("cn.com.jalrenia.lingyang.ganguan.ZuHeJiHeTiPan|组合几何体盘|vip");
            packname_list.add("more|期待更多教具|novip");

        }

    }

    /**
     * Walks the character in from the right while a frame animation plays. When the walk ends it
     * shows the hint according to the "SHOUZHI" value and only then makes the character clickable.
     */
    public void genJld() {

        mulu_jld.setVisibility(View.VISIBLE);

        Drawable gifFrame1 = T.getImageFromAssets(self, "mulu_jld_bag_walk_1.dll");
        Drawable gifFrame2 = T.getImageFromAssets(self, "mulu_jld_bag_walk_2.dll");
        Drawable gifFrame3 = T.getImageFromAssets(self, "mulu_jld_bag_walk_3.dll");
        Drawable gifFrame4 = T.getImageFromAssets(self, "mulu_jld_bag_walk_4.dll");
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(gifFrame1, 200);
        animationDrawable.addFrame(gifFrame2, 200);
        animationDrawable.addFrame(gifFrame3, 200);
        animationDrawable.addFrame(gifFrame4, 200);
        // Frames play 1,2,3,4,3,2,1,2,3,4: ten frames of 200 ms, 2000 ms in all, the same as the
        // slide below.
        animationDrawable.addFrame(gifFrame3, 200);
        animationDrawable.addFrame(gifFrame2, 200);
        animationDrawable.addFrame(gifFrame1, 200);
        animationDrawable.addFrame(gifFrame2, 200);
        animationDrawable.addFrame(gifFrame3, 200);
        animationDrawable.addFrame(gifFrame4, 200);
        // With oneShot set, the drawable stops on its last frame (frame 4) and is replaced by
        // frame 2 when the slide ends.
        animationDrawable.setOneShot(true);
        mulu_jld.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();

        // The start offset places the view's left edge at the screen's right edge. For example, a
        // 1080 px screen with the view's left at 700 gives start = 380, and the view slides back
        // by 380 px to its layout position.
        int start = T.getScreenWidth(self) - mulu_jld.getLeft();
        TranslateAnimation ta_jld = new TranslateAnimation(start, 0, 0, 0);
        ta_jld.setDuration(2000);
        ta_jld.setInterpolator(new LinearInterpolator());
        ta_jld.setRepeatCount(0);
        ta_jld.setFillAfter(true);
        ta_jld.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            // The click listener is attached only here, so taps during the walk-in do nothing.
            @Override
            public void onAnimationEnd(Animation arg0) {

                // Compares the "SHOUZHI" value, default "true", against "true"; once the click
                // handler below stores "false", later walks keep the hint hidden.
                if (T.getSP(self, "SHOUZHI", "shouzhi", "true").equals(
                        "true")) {
                    mulu_shouzhi.setVisibility(View.VISIBLE);
                } else {
                    mulu_shouzhi.setVisibility(View.INVISIBLE);
                }
                mulu_jld.setBackgroundDrawable(T.getImageFromAssets(self, "mulu_jld_bag_walk_2.dll"));
                // YoYo.INFINITE makes the bounce loop forever. It also runs while the hint is
                // invisible.
                YoYo.with(Techniques.Bounce).repeat(YoYo.INFINITE).duration(1000).playOn(mulu_shouzhi);

                mulu_jld.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Bounces the character once, then on animation end calls T.installApp
                        // with a fixed package name, stores "false" under "SHOUZHI" and hides the
                        // hint.
                        YoYo.with(Techniques.Bounce).repeat(0).duration(1000).onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                T.installApp(self, "cn.com.jalrenia.jielade");
                                T.putSP(self, "SHOUZHI", "shouzhi", "false");
                                mulu_shouzhi.setVisibility(View.INVISIBLE);
                            }
                        }).playOn(mulu_jld);

                    }
                });
            }

        });
        mulu_jld.startAnimation(ta_jld);

    }

    /**
     * Only records the page index; it does not move the pager.
     */
    public void btnLeftRight(int position) {//左右翻页

        curPageNo = position;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Setting "open" before finish makes onPause keep the music service running for the screen
        // being returned to. Other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    bgSoundState = "open";
                    this.finish();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initGame();
                    break;
                case 1:
                    int position = (Integer) msg.obj;
                    btnLeftRight(position);
                    break;
                case 2:
                    String packName = (String) msg.obj;
                    startActivity(packName);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Restarts the home background music when app.isBgsound() is true. Each resume builds a fresh
     * sound pool and undoes what the last icon tap left on screen before refreshing the account
     * views.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if (app.isBgsound() == true) {
            Intent intent = new Intent(self, MusicService.class);
            intent.putExtra("bgmusic", "home");
            startService(intent);
        }

        // A new pool on every resume pairs with Constant.destroySound in onPause; the map starts
        // empty each time.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);// 最多能同时放出4个音效
        soundPoolMap = new HashMap<String, Integer>();

        //清除上次点击时留下的动画图标
        if (clickIcon != null) {
            clickIcon.clearAnimation();
            mulu_icon_rl.removeAllViews();
        }

        if (clickGv != null) {
            // Re-enables the grid that was last tapped and redraws its items.
            clickGv.setEnabled(true);
            ((GridBaseAdapter) clickGv.getAdapter()).notifyDataSetChanged();
        }

        // Skipped before initGame has run and when the category produced no pages.
        if (fragments != null && fragments.size() > 0) {
            GridFragment gridFragment = (GridFragment) fragments.get(curPageNo);
            gridFragment.gridBaseAdapter.notifyDataSetChanged();
        }

        refreshAccount();

    }

    /**
     * When background music is on, an unchanged "close" means the user left some other way and the
     * service is stopped. An "open" set by back or a launch keeps it playing and is reset to
     * "close" here.
     */
    @Override
    protected void onPause() {

        super.onPause();

        if (app.isBgsound() == true) {
            if (bgSoundState.equals("close")) {
                stopService(new Intent(self, MusicService.class));
            } else {
                bgSoundState = "close";
            }
        }

        // Runs on every pause, whatever the music setting, to match the pool created in onResume.
        Constant.destroySound(soundPool, soundPoolMap);

    }

    /**
     * An overload taking a class name, not Activity.startActivity(Intent). It sets "open" so
     * onPause keeps the music playing.
     */
    public void startActivity(String packName) {

        bgSoundState = "open";

        Intent intent = new Intent();
        // The component uses this app's own package, so packName must be a fully qualified
        // activity class name that this package can launch.
        intent.setComponent(new ComponentName(self.getPackageName(), packName));
        intent.putExtra("packName", packName);
        intent.setAction("android.intent.action.Main");
        self.startActivity(intent);
        ((Activity) self).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Plays the "qqpo" effect when sound is on, then runs twelve 100 ms frames alternating between
     * two assets (1200 ms, one-shot) on the character. The background is left on the second frame.
     */
    @Override
    public void soundFragment() {

        if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "qqpo");
        }

        Drawable gifFrame1 = T.getImageFromAssets(self, "mulu_jld_guzhang_1.dll");
        Drawable gifFrame2 = T.getImageFromAssets(self, "mulu_jld_guzhang_2.dll");
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(gifFrame1, 100);
        animationDrawable.addFrame(gifFrame2, 100);
        animationDrawable.addFrame(gifFrame1, 100);
        animationDrawable.addFrame(gifFrame2, 100);
        animationDrawable.addFrame(gifFrame1, 100);
        animationDrawable.addFrame(gifFrame2, 100);
        animationDrawable.addFrame(gifFrame1, 100);
        animationDrawable.addFrame(gifFrame2, 100);
        animationDrawable.addFrame(gifFrame1, 100);
        animationDrawable.addFrame(gifFrame2, 100);
        animationDrawable.addFrame(gifFrame1, 100);
        animationDrawable.addFrame(gifFrame2, 100);
        animationDrawable.setOneShot(true);
        mulu_jld.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();

    }

    /**
     * Plays the "moregame" effect only when app.isSound() is true.
     */
    @Override
    public void soundMoreGame() {

        if (app.isSound()) {
            Constant.playSound(self, soundPool, soundPoolMap, "moregame");
        }

    }


    /**
     * Passes the package name straight to T.installApp.
     */
    @Override
    public void installMoreGame(String pack) {

        T.installApp(self, pack);

    }


    /**
     * Opens AccountCenter with from="game", the same extra the account panel uses, and shows a
     * long toast saying the tool needs VIP level.
     */
    @Override
    public void goAccountCenter() {

        Intent intent = new Intent();
        intent.putExtra("from", "game");
        intent.setClass(self, AccountCenter.class);
        self.startActivity(intent);

        Toast.makeText(self, "该教具需要VIP等级才能使用", Toast.LENGTH_LONG).show();

    }

    /**
     * Draws a copy of the tapped icon in the overlay at the given margins, drops it onto the
     * centre of the desk, and launches packName 500 ms after it lands.
     */
    @Override
    public void clickFragment(final GridView gv, final int iconWidth, final int iconHeight, final Drawable icon, final int leftMargin, final int topMargin, final String packName) {

        final ImageView imageView = new ImageView(self);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        imageView.setBackgroundDrawable(icon);
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        mulu_icon_rl.addView(imageView, params);
        clickGv = gv;
        clickIcon = imageView;

        // The target is the desk centre raised by 30 px. For example, a desk with left 400, width
        // 200, top 600 and height 100 gives toX = 500 and toY = 620.
        int toX = mulu_desk.getLeft() + mulu_desk.getWidth() / 2;
        int toY = mulu_desk.getTop() + mulu_desk.getHeight() / 2 - 30;

        // The icon centre in overlay coordinates. For example, leftMargin 100 with iconWidth 120
        // gives centerX 160, so ta1 moves 500 - 160 = 340 px.
        int centerX = leftMargin + iconWidth / 2;
        int centerY = topMargin + iconHeight / 2;

        // The x move is linear and the y move accelerates, both over 200 ms, so the icon follows a
        // curved, falling path instead of a straight line.
        TranslateAnimation ta1 = new TranslateAnimation(0, toX - centerX, 0, 0);// x轴水平分解移动
        ta1.setInterpolator(new LinearInterpolator());
        ta1.setRepeatCount(0);
        ta1.setDuration(200);
        ta1.setFillAfter(true);

        TranslateAnimation ta2 = new TranslateAnimation(0, 0, 0, toY - centerY);// y轴垂直分解移动
        ta2.setInterpolator(new AccelerateInterpolator());
        ta2.setRepeatCount(0);
        ta2.setDuration(200);
        ta1.setFillAfter(true);

        // Passing false keeps each child's own interpolator; with true, the set's interpolator
        // would replace both and the path would become straight.
        AnimationSet set = new AnimationSet(false);
        // Keeps the icon at the desk after landing until onResume clears it.
        set.setFillAfter(true);
        set.addAnimation(ta2);
        set.addAnimation(ta1);
        // 设置动画监听器
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                // Plays "jump1" at take-off and "gaizhang" on landing, each only when
                // app.isSound() is true.
                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap, "jump1");
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                if (app.isSound()) {
                    Constant.playSound(self, soundPool, soundPoolMap, "gaizhang");
                }

                // Launches through handler message 2, giving about 700 ms from tap to launch: 200
                // ms of flight plus 500 ms of delay.
                handler.sendMessageDelayed(handler.obtainMessage(2, packName), 500);

            }
        });

        //添加动画
        imageView.startAnimation(set);

    }

    /**
     * With no stored account id, shows the remove-ad image and price text, using "1" when no price
     * is stored, and records "false" under "IS_VIP". Otherwise it looks the account up in Parse's
     * local datastore and updates the head image, the VIP label and "IS_VIP" in the callback.
     */
    public void refreshAccount() {

        String account_id = T.getSP(self, "ACCOUNT_ID", "account_id", "");
        if (T.isBlank(account_id)) {

            mulu_account_head.setImageResource(R.drawable.icon_remove_ad);

            String vip_price = T.getSP(self, "VIP_PRICE", "vip_price", "1");
            mulu_account_vip.setText(vip_price + "元畅玩");

            T.putSP(self, "IS_VIP", "is_vip", "false");

        } else {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Account_LingYang");
            // Reads only objects pinned on this device; no network request is made.
            query.fromLocalDatastore();
            query.getInBackground(account_id, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {//查询回来

                    // On a query error nothing changes: the views keep what they showed and
                    // "IS_VIP" keeps its last value.
                    if (e == null) {

                        // Any nonzero status removes the account: the object is unpinned, the
                        // stored id is cleared, VIP is set to "false" and a toast reports the
                        // abnormal state.
                        if (object.getInt("status") != 0) {//用户状态异常

                            mulu_account_head.setImageResource(R.drawable.icon_remove_ad);
                            mulu_account_vip.setText("无广告");

                            object.unpinInBackground();
                            T.putSP(self, "ACCOUNT_ID", "account_id", "");
                            T.putSP(self, "IS_VIP", "is_vip", "false");
                            Toast.makeText(self, "当前用户状态异常", Toast.LENGTH_LONG).show();

                        } else {

                            String head = object.getString("head");
                            if (T.isBlank(head)) {
                                mulu_account_head.setImageResource(R.drawable.icon_account_head);
                            } else {
                                // Glide loads the head URL asynchronously into the circular view;
                                // a blank head falls back to the default drawable.
                                Glide.with(self).asBitmap().load(head).into(mulu_account_head);
                            }

                            int vip = object.getInt("vip");
                            // A value of 2 shows "VIP" and stores "true"; 1 leaves both the label
                            // and the stored flag as they were; any other value shows the normal
                            // label and stores "false".
                            if (vip == 2) {
                                mulu_account_vip.setText("VIP");
                                T.putSP(self, "IS_VIP", "is_vip", "true");
                            } else if (vip == 1) {
                                // 保持当前显示，不做处理
                            } else {
                                mulu_account_vip.setText("普通");
                                T.putSP(self, "IS_VIP", "is_vip", "false");
                            }

                        }

                    }

                }
            });

        }

        // Set again on every refresh; it replaces the previous listener and opens AccountCenter
        // with from="game".
        mulu_account_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(self, AccountCenter.class);
                intent.putExtra("from", "game");
                self.startActivity(intent);

            }

        });

    }


}
