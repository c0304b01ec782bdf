/*
 * Robolectric tests that start the settings, equipment-setting, manual-mode and auto-control
 * activities straight from an Intent, with the equipment under the "data" extra, and then click,
 * type and pick dates on them. Each test checks the toasts shown and reads back what the test
 * server holds for the equipment through equipmentInfo and group. Tabs are switched by clicking
 * their titles in the magic_indicator strip. After each change the window is laid out again, so
 * the next step acts on the updated views.
 */
package com.drabenia.greenwall;

import static com.drabenia.greenwall.ModesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabenia.greenwall.activity.AutoControlActivity;
import com.drabenia.greenwall.activity.EquipmentSettingActivity;
import com.drabenia.greenwall.activity.ManualModelActivity;
import com.drabenia.greenwall.activity.SettingActivity;
import com.drabenia.greenwall.fragment.TrafficFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Issue #10: the screens nothing in the app starts, started with their equipment as a caller would. */
public class UnreachedScreensTest extends AppTestBase {

    /**
     * Takes one SettingActivity from empty to saved and back. Save is refused without a cycle and
     * succeeds once the type, cycle and date are set. A second screen for the same equipment then
     * shows what was stored.
     */
    @Test
    public void settingScreenSavesTheEquipmentsCycleAndStartDate() {
        String eq = equipment("2", "1");
        Activity setting = settings(SettingActivity.class, eq);
        TrafficFragment traffic = fragment(setting, TrafficFragment.class);
        loaded(traffic, traffic.getArguments().getParcelable("data"));
        // Read at run time, so the expected date matches whatever day the screen shows as its
        // default.
        String today = LocalDate.now().toString();
        assertEquals(today, text(setting, R.id.start_time_tv));
        click(setting, R.id.save_btn);
        // No cycle has been chosen yet, so save stops at this toast.
        assertEquals("请设置循环周期", ShadowToast.getTextOfLatestToast());

        ((Spinner) setting.findViewById(R.id.type_sp)).setSelection(1);
        // Laid out again after the new spinner selection, so the following click acts on the
        // window as it stands for that cycle type.
        layOut(setting.getWindow().getDecorView());
        click(setting, R.id.circle_result_tv);
        // choose(19) ends as 20 here, and choose(4) ends as cycleDay 5 in the group test, so the
        // value shown is one above the argument.
        choose(19);
        assertEquals("20", text(setting, R.id.circle_result_tv));
        click(setting, R.id.start_time_tv);
        // Submitting the picker without turning a wheel leaves today in the field, which is the
        // date the picker proposed.
        pick();
        assertEquals("the picker proposes today", today, text(setting, R.id.start_time_tv));
        click(setting, R.id.start_time_tv);
        // Month 3 ends up as "03": the date is written as year-month-day with a two-digit month
        // and day.
        pick(2031, 3, 9);
        click(setting, R.id.save_btn);
        toasted("设置成功");
        // Spinner position 1 is stored as cycleType 2. With cycle 20 and the picked date, these
        // are the three fields the save writes.
        assertEquals("2 20 2031-03-09", of(equipmentInfo(eq), "cycleType", "cycleDay", "startWaterDate"));

        // A second screen for the same equipment must show the saved values, with cycleType 2
        // selecting spinner position 1 again.
        Activity again = settings(SettingActivity.class, eq);
        TrafficFragment shown = fragment(again, TrafficFragment.class);
        loaded(shown, shown.getArguments().getParcelable("data"));
        assertEquals("2031-03-09", text(again, R.id.start_time_tv));
        assertEquals("20", text(again, R.id.circle_result_tv));
        assertEquals(1, ((Spinner) again.findViewById(R.id.type_sp)).getSelectedItemPosition());
        ((Spinner) again.findViewById(R.id.type_sp)).setSelection(0);
        layOut(again.getWindow().getDecorView());
        // The spinner is back on position 0 while 20 is still the cycle, and save is refused with
        // the same toast as having no cycle at all.
        click(again, R.id.save_btn);
        assertEquals("a day of the month is no weekday", "请设置循环周期", ShadowToast.getTextOfLatestToast());
        // The pager starts on page 0. Clicking the "时间段设置" title moves it to page 1.
        assertEquals(0, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        select(title(again, "时间段设置"));
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * Starts with one group created on the server and adds a second through the detail screen. It
     * then renames the first, checking the list and the stored group after each save.
     */
    @Test
    public void irrigationTabListsValvesFirstAndAddsAndEditsGroups() {
        String eq = equipment("2", "1");
        // Created before the screen opens, so the first list already includes it after the two
        // valves.
        call("addEqupmentWaterTimeGroup", "token", token(), "equipmentNumber", eq, "groupName", "西区喷灌",
                "markWaterMeter", "10", "delayTime", "15", "endDelayTime", "5", "maxWaterMeterPercent", "130",
                "minWaterMeterPercent", "70", "cycleType", "1", "cycleDay", "2,", "startWaterDate", "2030-01-02");
        Activity setting = settings(SettingActivity.class, eq);
        select(title(setting, "时间段设置"));
        ListView groups = setting.findViewById(R.id.root_time_lv);
        // Rows are numbered from 1 across the whole list: the equipment's two valves come first,
        // then the groups.
        waitFor(() -> rows(groups, R.id.group_name_tv).equals(List.of("1.电磁阀1", "2.电磁阀2", "3.西区喷灌")));

        click(setting, R.id.add_btn);
        Activity detail = next(setting);
        assertEquals("新增浇灌组", text(detail, R.id.title_tv));
        loaded(detail, detail.getIntent().getParcelableExtra("eq_data"));
        fill(detail, "北区滴灌", "8", "20", "10", "120", "80");
        addSlot(detail, "午班", 12, 0, 12, 30);
        click(detail, R.id.save_btn);
        // Save is refused until a start date is picked, even with the name, values and a time slot
        // filled in.
        assertEquals("请设置开始日期", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.start_time_tv);
        pick(2031, 4, 1);
        click(detail, R.id.circle_result_tv);
        choose(4);
        click(detail, R.id.save_btn);
        toasted("保存成功", "时间段下载成功");
        // cycleType is 2 without the spinner being touched, and choose(4) gave cycleDay 5. The
        // 12:00 to 12:30 slot is stored with seconds, as 12:00:00 and 12:30:00.
        assertEquals("北区滴灌 2 5 2031-04-01 [午班 12:00:00 12:30:00]",
                of(group(eq, 3), "groupName", "cycleType", "cycleDay", "startWaterDate", "waterList"));
        // Index 3 in group lines up with the fourth list row, which appears here.
        waitFor(() -> rows(groups, R.id.group_name_tv).size() == 4);

        // Row 2, counting from 0, is "3.西区喷灌", so this opens the group created at the start, and
        // its name becomes the screen title.
        tap(groups, 2);
        Activity edit = next(setting);
        assertEquals("西区喷灌", text(edit, R.id.title_tv));
        loaded(edit, edit.getIntent().getParcelableExtra("eq_data"));
        type(edit, R.id.group_name_et, "西区微喷");
        click(edit, R.id.save_btn);
        toasted("保存成功", "时间段下载成功");
        // Only the name was changed. Group index 2 is the same group as list row 2.
        assertEquals("西区微喷", of(group(eq, 2), "groupName"));
        waitFor(() -> rows(groups, R.id.group_name_tv).get(2).equals("3.西区微喷"));
    }

    /**
     * The current mode is marked by colouring its row's text #32D989: manual on arrival, auto
     * after the switch.
     */
    @Test
    public void equipmentSettingScreenChangesTheModeAndOpensManualMode() {
        String eq = equipment("2", "1");
        Activity setting = settings(EquipmentSettingActivity.class, eq);
        assertEquals(Color.parseColor("#32D989"), ((TextView) setting.findViewById(R.id.manual_model_tv)).getCurrentTextColor());
        click(setting, R.id.auto_model_ll);
        toasted("模式切换成功");
        assertEquals("1", of(equipmentInfo(eq), "equipmentModel"));
        assertEquals(Color.parseColor("#32D989"), ((TextView) setting.findViewById(R.id.auto_model_tv)).getCurrentTextColor());

        // The manual row both switches the mode back to 0 and starts ManualModelActivity, which
        // lists the equipment's two valves by name.
        click(setting, R.id.manual_model_ll);
        Activity manual = next(setting);
        assertTrue(manual instanceof ManualModelActivity);
        toasted("模式切换成功");
        assertEquals("0", of(equipmentInfo(eq), "equipmentModel"));
        ListView valves = manual.findViewById(R.id.home_lv);
        waitFor(() -> rows(valves, R.id.name_tv).equals(List.of("电磁阀1", "电磁阀2")));

        // On this screen the tab is titled "浇灌组设置". With no groups created, it lists only the two
        // valve rows.
        select(title(setting, "浇灌组设置"));
        ListView groups = setting.findViewById(R.id.root_time_lv);
        waitFor(() -> rows(groups, R.id.group_name_tv).equals(List.of("1.电磁阀1", "2.电磁阀2")));
    }

    /**
     * Uses a second equipment, so the check can show that a mode change reaches only the equipment
     * shown.
     */
    @Test
    public void modeRowsChangeTheShownOfTwoEquipmentsAndPutBackARefusedMode() {
        String first = equipment("2", "1");
        // A second equipment number, made from the first by replacing its leading character with
        // 6. It is activated below with the same token.
        String eq = "6" + first.substring(1);
        ok("activeEquipment", "token", token(), "equipmentNumber", eq, "equipmentName", "二号墙", "equipmentType", "2",
                "waterMeterType", "0", "tempHumType", "1", "city", "杭州", "enterprises", "1");
        Activity setting = settings(EquipmentSettingActivity.class, eq);
        // With this equipment offline the switch fails. The highlight stays on manual, and the
        // auto text stays black.
        server.setOnline(eq, false);
        click(setting, R.id.auto_model_ll);
        toasted("设备离线，模式切换失败");
        assertEquals(Color.parseColor("#32D989"), ((TextView) setting.findViewById(R.id.manual_model_tv)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) setting.findViewById(R.id.auto_model_tv)).getCurrentTextColor());

        // Back online, the same click succeeds: the second equipment is now in mode 1, while the
        // first stays at 0.
        server.setOnline(eq, true);
        click(setting, R.id.auto_model_ll);
        toasted("模式切换成功");
        assertEquals("1 0", of(equipmentInfo(eq), "equipmentModel") + " " + of(equipmentInfo(first), "equipmentModel"));
    }

    @Test
    public void autoControlScreenShowsItsTitleAndGoesBack() {
        // Opened with no extras at all, since this screen needs no equipment to show its title.
        Activity auto = open(new Intent(RuntimeEnvironment.getApplication(), AutoControlActivity.class));
        assertEquals("自动控制", text(auto, R.id.title_tv));
        // The right-hand icon is hidden rather than gone, so it still takes up its space in the
        // title bar.
        assertEquals(View.INVISIBLE, auto.findViewById(R.id.right_iv).getVisibility());
        click(auto, R.id.back_ll);
        assertTrue(auto.isFinishing());
    }

    /** Starts the screen as a caller would, with the equipment as "data", and lays it out. */
    private static Activity settings(Class<? extends Activity> screen, String eq) {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", bean(eq)));
        layOut(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Returns the first fragment of the given class held by the support fragment manager. The
     * screen must be a FragmentActivity, or the cast throws.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Failing here names the missing fragment, instead of letting a null reach the caller.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Clicks the tab and lays out from the root, so the page the click switched to is laid out
     * before the test reads it.
     */
    private static void select(View tab) {
        tab.performClick();
        layOut(tab.getRootView());
    }

    /** The tab's title in the screen's title strip. */
    private static View title(Activity activity, String label) {
        return findText(activity.findViewById(R.id.magic_indicator), label);
    }
}
