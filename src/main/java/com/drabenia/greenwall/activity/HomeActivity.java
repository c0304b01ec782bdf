/*
 * Runs the home screen: four fragment pages in a ViewPager with a MagicIndicator tab bar whose
 * tabs each show an icon and a title. initViewsAndEvents fills the tab titles and fragments as
 * parallel lists, attaches the pager adapter, builds the indicator and tags the push registration
 * with the logged-in user's phone. A tab position indexes tabStrs, mFragments and both icon
 * arrays, so all four must stay the same length and order. setTab rebuilds everything and jumps to
 * a page. queryPictureNumber asks the server for a picture count and passes a changed/unchanged
 * flag to the first fragment through its arguments.
 */
package com.drabenia.greenwall.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.fragment.ControlFragment;
import com.drabenia.greenwall.fragment.EquimentFragment;
import com.drabenia.greenwall.fragment.HomeFragment;
import com.drabenia.greenwall.fragment.MyFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页
 */
public class HomeActivity extends BaseActivity {
    /**
     * Answers the BaseActivity hook with false; nothing in this class handles bus events.
     */
    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * Tab titles; index i here matches mFragments.get(i) and both icon arrays.
     */
    private List<String>  tabStrs =new ArrayList<>();
    /**
     * Pre-built page fragments; the adapter hands out these instances, and queryPictureNumber
     * writes to index 0.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private HomeFragmentsAdapter mHomeFragmentsAdapter;

    /**
     * Filled by xUtils view injection from the layout id.
     */
    @ViewInject(R.id.view_pager)
    ViewPager             mViewPager;

    @ViewInject(R.id.magic_indicator)
    MagicIndicator        magicIndicator;

    /**
     * One icon per tab in tab order; a new tab needs an entry here and in tabIconsSelected, or
     * getTitleView fails on an out-of-range index.
     */
    private int[]         tabIconsUnSelected = {R.mipmap.tab_home_unselect_icon, R.mipmap
            .tab_equiment_unselect_icon, R.mipmap.tab_control_unselect_icon, R.mipmap
            .tab_my_unselect_icon};
    private int[]         tabIconsSelected   = {R.mipmap.tab_home_select_icon, R.mipmap
            .tab_equiment_select_icon, R.mipmap.tab_control_select_icon, R.mipmap
            .tab_my_select_icon};
    /**
     * Set by onSelected to the index of the tab most recently selected.
     */
    private int currentPosi                  = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        // Status bar drawn translucent over the content.
        StatusBarUtil.setTranslucent(this);//设置状态栏透明

        //初始化顶部分类数据
        tabStrs.clear();
        tabStrs.add("首页");
        tabStrs.add("设备");
        tabStrs.add("激活");
        tabStrs.add("我的");

        // Both lists are cleared first because setTab calls this method again; without the clears
        // a second call would give eight titles and eight pages.
        mFragments.clear();
        mFragments.add(new HomeFragment());
        mFragments.add(new EquimentFragment());
        mFragments.add(new ControlFragment());
        mFragments.add(new MyFragment());

        //初始化ViewPager适配器
        mHomeFragmentsAdapter = new HomeFragmentsAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mHomeFragmentsAdapter);
        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not rebuild
        // fragment views.
        mViewPager.setOffscreenPageLimit(4);//设置ViewPager缓存的页面数量

        // Must run after tabStrs is filled, since the navigator adapter reads its size.
        initMagicIndicator();//初始化magicIndicator

        //用极光设置标签和别名
        Set<String> set = new LinkedHashSet<>();
        // The phone number becomes the only push tag.
        set.add(LoginUserBean.getInstance().getPhone());
        JPushInterface.setTags(this, set, null);
        // The same phone number is also set as the push alias, with sequence 0.
        JPushInterface.setAlias(HomeActivity.this, 0, LoginUserBean.getInstance().getPhone());
        //获取APP的缓存文件的路径
        LogUtils.e("cacheDir", "" + getApplicationContext().getCacheDir());
    }

    /***
     * 初始化magicIndicator
     */
    private void initMagicIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs evenly across the bar's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count comes from tabStrs, so it must equal mFragments.size() for tabs and
                // pages to line up.
                return tabStrs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

                View tabView = LayoutInflater.from(context).inflate(R.layout.item_home_tab, null);
                final ImageView titleImg  = tabView.findViewById(R.id.title_img);
                final TextView  titleText = tabView.findViewById(R.id.title_text);
                // Each tab starts with its unselected icon; the listener below swaps it once the
                // pager reports a selection.
                titleImg.setImageResource(tabIconsUnSelected[index]);
                titleText.setText(tabStrs.get(index));
                commonPagerTitleView.setContentView(tabView);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView
                        .OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The inner index parameter names the same tab as the outer one, so it
                        // picks the matching selected icon.
                        titleText.setTextColor(Color.parseColor("#22CD8B"));
                        titleImg.setImageResource(tabIconsSelected[index]);
                        currentPosi = index;
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Restores the unselected text colour and icon when another tab takes
                        // over.
                        titleText.setTextColor(Color.parseColor("#333333"));
                        titleImg.setImageResource(tabIconsUnSelected[index]);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean
                            leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean
                            leftToRight) {

                    }
                });

                // Tapping a tab only moves the pager; the indicator then updates through the
                // binding below.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//切换ViewPager当前页面
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // Returning null means no indicator is drawn under the tabs, so the icons and text
                // colour alone show the selection.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the navigator, which is what
        // triggers onSelected and onDeselected.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }


    /**
     * Serves the fragments already held in mFragments instead of creating new ones per position.
     */
    class HomeFragmentsAdapter extends FragmentStatePagerAdapter{

        public HomeFragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Zero pages when the list is null.
            return mFragments == null ? 0 : mFragments.size();
        }
    }

    /**
     * 重新初始化主页，并切换到指定页面
     *
     * @param position 要切换到的页面
     */
    public void setTab(int position, int number) {
        // Rebuilds titles, fragments, adapter, indicator and push tags before switching; the
        // number argument is not read.
        initViewsAndEvents();
        // For example, setTab(2, n) ends on the ControlFragment page with the third tab
        // highlighted.
        mViewPager.setCurrentItem(position);
    }

    /**
     * 向服务器请求图片数量，并把是否改变的结果传给首页Fragment
     */
    public void queryPictureNumber() {
        // GET request, with the user's token sent as a query parameter.
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/member/queryPictureNumber");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getPictureNumber=>" + "result=>" + result);
                // Gson decodes the JSON object into a plain Map, read here by key.
                Map<String, String> retMap = new Gson().fromJson(result, Map.class);

                LogUtils.e("retCode",retMap.get("retCode"));

                // Only a retCode of "0" is acted on; any other code is logged and nothing else
                // changes.
                if ("0".equals(retMap.get("retCode"))) {
                    // Compares the server's count with the count stored for the user.
                    if (retMap.get("pictureNumber").equals(LoginUserBean.getInstance
                            ().getPictureNumber
                            ())) {
                        LogUtils.e("loginPicFasle",LoginUserBean.getInstance().getPictureNumber());
                        //数量未改变，给Fragment传值
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("networkFlag", false);
                        // Sends networkFlag=false to the first page (HomeFragment) through its
                        // arguments Bundle.
                        mFragments.get(0).setArguments(bundle);
                    } else {
                        LogUtils.e("loginPicTrue",LoginUserBean.getInstance().getPictureNumber());
                        //数量改变了，更新数量,给Fragment传值
                        LoginUserBean.getInstance().setPictureNumber(retMap.get
                                ("pictureNumber"));
                        // Stores the new count so the next query compares against it.
                        LoginUserBean.getInstance().save();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("networkFlag", true);
                        // A different count sends networkFlag=true to the first page.
                        mFragments.get(0).setArguments(bundle);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parse failures are only logged; the fragment arguments are left as
                // they were.
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            // No cleanup is needed after the request ends.
            @Override
            public void onFinished() {

            }
        });
    }
}
