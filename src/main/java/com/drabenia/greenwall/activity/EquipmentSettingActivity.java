/*
 * Hosts two settings pages for one piece of equipment in a ViewPager, with a MagicIndicator tab
 * strip bound to it. The equipment record arrives as the Parcelable extra "data". If it is absent,
 * initViewsAndEvents shows a toast and closes the screen before building anything. Both fragments
 * receive the same record through their getInstance factories. labList and fragments are filled in
 * matching order, so index i of one labels the page at index i of the other, and both the pager
 * adapter and the navigator adapter read these two lists.
 */
package com.drabenia.greenwall.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.fragment.IrrigationFragment;
import com.drabenia.greenwall.fragment.ModelFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EquipmentSettingActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    @ViewInject(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;

    /**
     * Stays null until getBundleExtras reads it, and initViewsAndEvents treats null as unusable
     * input.
     */
    private EqInfoBean.EquipmentBean mEquipmentBean;//未获取设备信息，无法使用本界面


    private List<Fragment> fragments = new ArrayList<>();
    private SimpleFragmentPagerAdapter pagerAdapter;
    private List<String> labList = new ArrayList<>();

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The value under key "data" must be an EqInfoBean.EquipmentBean Parcelable. A missing key
        // yields null, which initViewsAndEvents handles.
        mEquipmentBean = extras.getParcelable("data");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViewsAndEvents() {

        // The return is needed because finish() does not stop this method. Without it, the lists
        // and pager would still be built around a null record.
        if(mEquipmentBean==null){
            showToast("数据异常");
            finish();
            return;
        }
        StatusBarUtil.setTranslucent(this);
        title_tv.setText("设置");


        // Labels are added in the same order as the fragments below. Reordering one list without
        // the other puts the wrong title on a page.
        labList.add("模式设置");
        labList.add("浇灌组设置");

        fragments.add(ModelFragment.getInstance(mEquipmentBean));
        fragments.add(IrrigationFragment.getInstance(mEquipmentBean));

        // The pager is given its adapter first because initMagicIndicator ends by binding the
        // indicator to viewPager.
        initView();            //初始化ViewPager
        initMagicIndicator();  //初始化indicator
    }


    @Event(value = {R.id.back_ll}
            , type = View.OnClickListener.class)
    private void onClick(View view) {
        if (view.getId() == R.id.back_ll) finish();
    }


    /**
     * 初始化 indicator
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width. Since getTitleWeight returns 1.0
        // for every index, the two tabs get equal widths.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 if labList were null. In practice it always holds the two labels added
                // in initViewsAndEvents.
                return labList == null ? 0 : labList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#4C4C54"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#32D989"));
                colorTransitionPagerTitleView.setText(labList.get(index));
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below, 41dp, instead of the
                // title's width. The line is 2dp high, has a 2dp corner radius, and is offset 3dp.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 41));
                // The start edge accelerates and the end edge decelerates, so the line stretches
                // and then catches up as the pages scroll.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setColors(Color.parseColor("#32D989"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, viewPager);

    }

    //初始化ViewPager
    private void initView() {
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 is above the two pages, so both fragments stay attached when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(4);
    }


    /**
     * Inner, non-static class, so it reads the activity's fragments and labList directly instead
     * of holding its own copies.
     */
    class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in initViewsAndEvents rather than building new ones
            // per call.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from labList, so it needs at least as many entries as fragments.
            return labList.get(position);
        }

    }
}
