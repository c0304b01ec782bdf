/*
 * Tests the manual, automatic and intelligent mode screens and the irrigation-group and time-slot
 * editors under Robolectric against the test server held by AppTestBase. Each test makes its own
 * account and equipment through equipment(), then opens a screen either by the settings path
 * (mode) or directly with ready-made extras (screen). It taps through the screen and checks both
 * what it shows and what the server stored, read back by equipmentInfo, groups or relayState and
 * flattened to text by of(). Failure cases set the server down and expect a failure toast with no
 * progress dialog left showing.
 */
package com.drabenia.greenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabenia.greenwall.activity.AddTimeActivity;
import com.drabenia.greenwall.activity.AutoModelActivity;
import com.drabenia.greenwall.activity.IntelligenceModelActivity;
import com.drabenia.greenwall.activity.ManualModelActivity;
import com.drabenia.greenwall.adapter.IrrigationAdapter;
import com.drabenia.greenwall.adapter.NewIrrigationAdapter;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.WaterTimeBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Issue #9: the manual, automatic and intelligent modes and the irrigation groups. */
public class ModesTest extends AppTestBase {

    /**
     * Numbers the equipment names 绿墙1, 绿墙2 and so on, so each equipment made in a run gets a
     * distinct name.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    @Test
    public void manualModeOpensAValveForATimeThenShowsItClosed() {
        // Equipment type "2" with sensor type "1", the combination each screen test here uses.
        String eq = equipment("2", "1");
        // Setting model "1" on the server first means the screen starts outside manual mode: each
        // valve row shows the auto label, and valve taps are refused until manual mode is switched
        // on.
        call("changeEquipmentModel", "equipmentId", eq, "mobile", "app", "equipmentModel", "1");
        Activity manual = mode(eq, R.id.manual_model_ll);
        ListView valves = manual.findViewById(R.id.home_lv);
        waitFor(() -> rows(valves, R.id.time_tv).equals(List.of("自动模式", "自动模式")));
        assertEquals(List.of("电磁阀1", "电磁阀2"), rows(valves, R.id.name_tv));
        cell(valves, 0, R.id.state_iv).performClick();
        assertEquals("请先切换为手动模式!", ShadowToast.getTextOfLatestToast());

        click(manual, R.id.manual_model_btn);
        toasted("手动模式切换成功");
        assertEquals("处于手动模式", text(manual, R.id.manual_model_btn));
        // Switching to manual stores model "0" on the server.
        assertEquals("0", of(equipmentInfo(eq), "equipmentModel"));

        tick(1);
        cell(valves, 0, R.id.state_iv).performClick();
        // Hours 0 and minutes 1, so the valve runs for one minute and shows 00:01:00 while the
        // other stays at 00:00:00.
        pick(0, 1);
        toasted("电磁阀1已打开");
        waitFor(() -> rows(valves, R.id.time_tv).equals(List.of("00:01:00", "00:00:00")));
        assertEquals(R.mipmap.on_icon, icon(valves, 0));
        assertEquals(R.mipmap.off_icon, icon(valves, 1));
        tick(1);
        // One more one-second tick counts the row down to 00:00:59.
        assertEquals("00:00:59", rows(valves, R.id.time_tv).get(0));

        // The server's clock moves 60 s so the valve's time is up there too, and sixty ticks run
        // the screen's per-second work for that minute; relayState "1" is what the server then
        // reports.
        server.elapse(60_000);
        tick(60);
        assertEquals("1", relayState(eq, 0));
        waitFor(() -> icon(valves, 0) == R.mipmap.off_icon);
        assertEquals("00:00:00", rows(valves, R.id.time_tv).get(0));
        cell(valves, 0, R.id.state_iv).performClick();
        // Two hours and zero minutes.
        pick(2, 0);
        toasted("电磁阀1已打开");
        waitFor(() -> rows(valves, R.id.time_tv).get(0).equals("02:00:00"));

        // Tapping an open valve asks to close it instead of offering the picker.
        cell(valves, 0, R.id.state_iv).performClick();
        confirm("确认关闭电磁阀1？");
        toasted("电磁阀1已关闭");
        assertEquals("1", relayState(eq, 0));

        // right_ll closes manual mode and opens the auto mode screen.
        click(manual, R.id.right_ll);
        assertTrue(manual.isFinishing());
        assertTrue(next(manual) instanceof AutoModelActivity);
    }

    @Test
    public void manualModeAndValveFailingOnTheNetworkSaySoAndFreeTheScreen() {
        String eq = equipment("2", "1");
        call("changeEquipmentModel", "equipmentId", eq, "mobile", "app", "equipmentModel", "1");
        // Opened directly with state "2", since the failure cases need no path through the
        // settings screen.
        Activity manual = screen(ManualModelActivity.class, eq, "2");
        ListView valves = manual.findViewById(R.id.home_lv);
        waitFor(() -> rows(valves, R.id.name_tv).size() == 2);
        // While the server fails, the switch reports failure and the button keeps its off-state
        // text.
        server.setDown(true);
        click(manual, R.id.manual_model_btn);
        waitForToast("手动模式切换失败");
        assertEquals("开启手动模式", text(manual, R.id.manual_model_btn));
        server.setDown(false);
        click(manual, R.id.manual_model_btn);
        toasted("手动模式切换成功");
        server.setDown(true);
        // The valve picker still opens while the server fails; after the failed request, neither
        // the loading dialog nor the valve dialog may stay showing.
        cell(valves, 0, R.id.state_iv).performClick();
        pick(0, 1);
        waitForToast("阀门操作失败");
        assertFalse(showing(manual, "loadingDialog") || showing(manual, "relayChangeDialog"));
    }

    @Test
    public void autoModeSwitchesSendsSchedulesAndTurnsAValveGroupOff() {
        String eq = equipment("2", "1");
        Activity auto = mode(eq, R.id.auto_model_ll);
        ListView groups = auto.findViewById(R.id.root_time_lv);
        // Two groups are listed by default, one per valve, numbered from 1.
        waitFor(() -> rows(groups, R.id.group_name_tv).equals(List.of("1.电磁阀1", "2.电磁阀2")));
        assertEquals("开启自动模式", text(auto, R.id.model_btn));
        click(auto, R.id.model_btn);
        toasted("自动模式开启成功");
        assertEquals("自动模式运行中", text(auto, R.id.model_btn));
        // Auto mode stores model "1".
        assertEquals("1", of(equipmentInfo(eq), "equipmentModel"));

        // Sends the groups' time slots to the equipment.
        click(auto, R.id.update_water_group_btn);
        toasted("时间段下载成功");

        assertEquals(R.mipmap.on_icon, icon(groups, 1));
        // Row 1 is on, so tapping it asks to disable that group, and the server's isEnable becomes
        // "0".
        cell(groups, 1, R.id.state_iv).performClick();
        confirm("是否停用浇灌组电磁阀2？");
        toasted("电磁阀2已停用");
        assertEquals("0", of(group(eq, 1), "isEnable"));
        waitFor(() -> icon(groups, 1) == R.mipmap.off_icon);
        // A disabled group cannot be opened; the toast points to the valve settings instead.
        tap(groups, 1);
        assertEquals("电磁阀2未启用,请前往【设置】页【阀门设置】更改", ShadowToast.getTextOfLatestToast());

        click(auto, R.id.right_ll);
        assertTrue(auto.isFinishing());
        // right_ll moves from auto to manual mode.
        assertTrue(next(auto) instanceof ManualModelActivity);
    }

    @Test
    public void autoModeRequestsFailingOnTheNetworkSaySoAndFreeTheScreen() {
        String eq = equipment("2", "1");
        Activity auto = screen(AutoModelActivity.class, eq, "2");
        ListView groups = auto.findViewById(R.id.root_time_lv);
        waitFor(() -> rows(groups, R.id.group_name_tv).size() == 2);
        server.setDown(true);
        click(auto, R.id.model_btn);
        waitForToast("自动模式开启失败");
        assertEquals("开启自动模式", text(auto, R.id.model_btn));
        click(auto, R.id.update_water_group_btn);
        waitForToast("时间段下载失败");
        assertEquals("更新浇灌时间段", text(auto, R.id.update_water_group_btn));
        // The disable confirmation still appears; the failing request must then leave no dialog
        // showing.
        cell(groups, 1, R.id.state_iv).performClick();
        confirm("是否停用浇灌组电磁阀2？");
        waitForToast("设置失败");
        assertFalse(showing(auto, "loadingDialog") || showing(auto, "updateWaterGroupDialog"));
    }

    @Test
    public void addedGroupIsSavedWithItsSlotsAndListed() {
        String eq = equipment("2", "1");
        Activity auto = screen(AutoModelActivity.class, eq, "2");
        ListView groups = auto.findViewById(R.id.root_time_lv);
        waitFor(() -> rows(groups, R.id.group_name_tv).size() == 2);
        // add_btn opens the group editor titled as a new group.
        click(auto, R.id.add_btn);
        Activity detail = next(auto);
        assertEquals("新增浇灌组", text(detail, R.id.title_tv));
        loaded(detail, detail.getIntent().getParcelableExtra("eq_data"));
        // Six values in the order of FIELDS: name, then the five numbers.
        fill(detail, "东区滴灌", "12", "30", "20", "120", "80");
        addSlot(detail, "早班", 6, 30, 7, 0);
        addSlot(detail, "晚班", 18, 0, 18, 45);
        ListView slots = detail.findViewById(R.id.time_lv);
        // Each slot row shows its end time.
        assertEquals(List.of("07:00:00", "18:45:00"), rows(slots, R.id.end_time_tv));
        click(detail, R.id.start_time_tv);
        // The first three wheels get 2031, 3 and 9, and the field then reads 2031-03-09.
        pick(2031, 3, 9);
        assertEquals("2031-03-09", text(detail, R.id.start_time_tv));
        click(detail, R.id.circle_result_tv);
        // Rows 0 and 2 of the weekday list are Monday and Wednesday, stored below as cycleDay
        // "1,3," with a comma after each day.
        choose(0, 2);
        assertEquals("星期一,星期三", text(detail, R.id.circle_result_tv));

        click(detail, R.id.save_btn);
        // Both the save and the slot download that follows it must report success.
        toasted("保存成功", "时间段下载成功");
        // The title becomes the saved group's name.
        assertEquals("东区滴灌", text(detail, R.id.title_tv));
        // The new group is index 2 on the server; cycleType "1" goes with the weekday cycle, the
        // spinner having been left untouched.
        assertEquals("东区滴灌 12 80 1 1,3, 2031-03-09 [早班 06:30:00 07:00:00, 晚班 18:00:00 18:45:00]", of(group(eq, 2),
                "groupName", "markWaterMeter", "minWaterMeterPercent", "cycleType", "cycleDay", "startWaterDate", "waterList"));
        // The auto screen's list picks up the new group as row 3.
        waitFor(() -> rows(groups, R.id.group_name_tv).equals(List.of("1.电磁阀1", "2.电磁阀2", "3.东区滴灌")));
    }

    @Test
    public void emptyGroupOrSlotFieldsShowTheirToastAndSendNothing() {
        String eq = equipment("2", "1");
        Activity auto = screen(AutoModelActivity.class, eq, "2");
        click(auto, R.id.add_btn);
        Activity detail = next(auto);
        // One toast per entry of FIELDS, in the same order.
        String[] toasts = {"请设置浇灌组名称", "请设置标准流速", "请设置充满管道时间", "请设置校正结束时间",
                "请设置高流量百分比", "请设置低流量百分比"};
        fill(detail, "", "", "", "", "", "");
        // Each save stops at the first empty field. Filling that field with "1" before the next
        // save moves the check on, and after all six the missing cycle is reported.
        for (int i = 0; i < FIELDS.length; i++) {
            click(detail, R.id.save_btn);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(detail, FIELDS[i], "1");
        }
        click(detail, R.id.save_btn);
        assertEquals("请设置循环周期", ShadowToast.getTextOfLatestToast());

        // The slot editor checks name, then start, then end; with the end unset it must stay open.
        click(detail, R.id.add_time_btn);
        Activity slot = next(detail);
        assertEquals("添加时间段", text(slot, R.id.title_tv));
        click(slot, R.id.save_btn);
        assertEquals("请先设置时间名称", ShadowToast.getTextOfLatestToast());
        type(slot, R.id.time_name_et, "早班");
        click(slot, R.id.save_btn);
        assertEquals("请先设置开始时间", ShadowToast.getTextOfLatestToast());
        click(slot, R.id.start_time_tv);
        pick(6, 0);
        click(slot, R.id.save_btn);
        assertEquals("请先设置结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(slot.isFinishing());
        // Nothing reached the server: only the two default groups remain.
        assertEquals(2, groups(eq).size());
    }

    @Test
    public void editedGroupKeepsItsChangesAndADeletedOneIsGone() {
        String eq = equipment("2", "1");
        // A third group with two slots, 早 05:00 to 05:30 and 晚 17:00 to 17:30, weekly on days 2
        // and 4, created through the API rather than the UI.
        call("addEqupmentWaterTimeGroup", "token", token(), "equipmentNumber", eq,
                "groupName", "西区喷灌", "markWaterMeter", "10", "delayTime", "15", "endDelayTime", "5",
                "maxWaterMeterPercent", "130", "minWaterMeterPercent", "70", "lastAverageWaterMeter", "0.0",
                "cycleType", "1", "cycleDay", "2,4,", "relayType", "0", "startWaterDate", "2030-01-02",
                "startTime", "05:00:00,17:00:00", "endTime", "05:30:00,17:30:00", "timeName", "早,晚");
        Activity detail = openGroup(eq, 2);
        // The editor shows the stored name, high percentage and start date, and shows days 2,4 as
        // weekday names.
        assertEquals("西区喷灌 130 2030-01-02 星期二,星期四", String.join(" ", text(detail, R.id.title_tv),
                text(detail, R.id.maxWaterMeterPercent_et), text(detail, R.id.start_time_tv), text(detail, R.id.circle_result_tv)));
        ListView slots = detail.findViewById(R.id.time_lv);
        assertEquals(List.of("早", "晚"), rows(slots, R.id.time_name_tv));
        // Waits for the editor's own request before the cycle is changed.
        loaded(detail, detail.getIntent().getParcelableExtra("eq_data"));

        // Tapping a slot opens it prefilled for editing.
        tap(slots, 0);
        Activity slot = next(detail);
        assertEquals("修改时间段", text(slot, R.id.title_tv));
        assertEquals("早", text(slot, R.id.time_name_et));
        type(slot, R.id.time_name_et, "清晨");
        click(slot, R.id.end_time_tv);
        // New end time 06:00; the start stays at 05:00.
        pick(6, 0);
        click(slot, R.id.save_btn);
        returnSlot(detail, slot);
        // Deleting slot 1 leaves only the edited slot.
        cell(slots, 1, R.id.del_btn).performClick();
        assertEquals(List.of("清晨"), rows(slots, R.id.time_name_tv));
        ((Spinner) detail.findViewById(R.id.type_sp)).setSelection(1);
        // After the cycle type moves to index 1, laying out the slot list and idling lets the
        // spinner's selection reach the editor, which clears the weekday text.
        row(slots, 0);
        assertEquals("", text(detail, R.id.circle_result_tv));
        click(detail, R.id.circle_result_tv);
        // Row 14 of the day list is day 15, stored as cycleType "2" and cycleDay "15".
        choose(14);
        assertEquals("15", text(detail, R.id.circle_result_tv));
        click(detail, R.id.save_btn);
        toasted("保存成功", "时间段下载成功");
        assertEquals("2 15 [清晨 05:00:00 06:00:00]", of(group(eq, 2), "cycleType", "cycleDay", "waterList"));

        // Reopening must read back the edited slot, the cycle type and the day.
        Activity again = openGroup(eq, 2);
        assertEquals(List.of("06:00:00"), rows(again.findViewById(R.id.time_lv), R.id.end_time_tv));
        assertEquals(1, ((Spinner) again.findViewById(R.id.type_sp)).getSelectedItemPosition());
        assertEquals("15", text(again, R.id.circle_result_tv));
        // Confirming the delete closes the editor and leaves the two default groups.
        click(again, R.id.delete_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        waitFor(again::isFinishing);
        assertEquals(2, groups(eq).size());
    }

    /** Issue #20: a group row that the list reuses for another group shows that group, and edits reach it alone. */
    @Test
    public void reusedGroupRowsShowAndEditTheirOwnGroup() {
        // The adapters are exercised alone, with no activity or server.
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        List<WaterTimeBean.WaterGroupsBean> groups = List.of(groupBean("东区", "1", 12), groupBean("西区", "0", 30));
        NewIrrigationAdapter states = new NewIrrigationAdapter(parent.getContext(), R.layout.item_irrigation, groups);
        // Builds row 0 on a view first bound to row 1 (relayType "0"), the way a list reuses rows;
        // the state icon must follow row 0 and be visible.
        View row = states.getView(0, states.getView(1, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.state_iv).getVisibility());

        IrrigationAdapter fields = new IrrigationAdapter(parent.getContext(), R.layout.activity_irrigation_detail, groups, null);
        // Row 1 built on a view first bound to row 0 must show 西区 30, not 东区 12.
        View reused = fields.getView(1, fields.getView(0, null, parent), parent);
        assertEquals("西区 30", text(reused, R.id.group_name_et) + " " + text(reused, R.id.markWaterMeter_et));
        ((TextView) reused.findViewById(R.id.markWaterMeter_et)).setText("31");
        // Editing the reused view's field must change group 1's value only, leaving group 0 at 12.
        assertEquals("东区 12 西区 31", groups.get(0).getGroupName() + " " + groups.get(0).getMarkWaterMeter() + " "
                + groups.get(1).getGroupName() + " " + groups.get(1).getMarkWaterMeter());
    }

    /**
     * An enabled group with the given name, relay type and standard flow, the fields the adapters
     * show.
     */
    private static WaterTimeBean.WaterGroupsBean groupBean(String name, String relayType, int markWaterMeter) {
        WaterTimeBean.WaterGroupsBean group = new WaterTimeBean.WaterGroupsBean();
        group.setGroupName(name);
        group.setRelayType(relayType);
        group.setIsEnable("1");
        group.setMarkWaterMeter(markWaterMeter);
        return group;
    }

    @Test
    public void switchedCycleTypeAsksForItsDaysAndAFailedDownloadAfterSavingSaysSo() throws Exception {
        String eq = equipment("2", "1");
        Activity auto = screen(AutoModelActivity.class, eq, "2");
        click(auto, R.id.add_btn);
        Activity detail = next(auto);
        loaded(detail, detail.getIntent().getParcelableExtra("eq_data"));
        fill(detail, "东区滴灌", "12", "30", "20", "120", "80");
        click(detail, R.id.circle_result_tv);
        // Weekdays are chosen first; switching the cycle type afterwards must discard them.
        choose(0, 2);
        ((Spinner) detail.findViewById(R.id.type_sp)).setSelection(1);
        // Laying the spinner out delivers its selection change, so the editor clears the cycle
        // before the save.
        layOut(detail.findViewById(R.id.type_sp));
        click(detail, R.id.save_btn);
        assertEquals("请设置循环周期", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.circle_result_tv);
        // Day 15.
        choose(14);
        Thread.sleep(300); // xUtils drops a tap within 300 ms of the last; no idle() here: the reply waits for the network to drop
        detail.findViewById(R.id.save_btn).performClick();
        // Polls the server, not the looper, for up to 500 × 20 ms = 10 s until the save has stored
        // a third group.
        for (int i = 0; i < 500 && groups(eq).size() < 3; i++) {
            Thread.sleep(20);
        }
        // Failing the server only now lets the save succeed and makes the slot download that
        // follows it fail.
        server.setDown(true);
        waitForToast("时间段下载失败");
        assertFalse(showing(detail, "loadingDialog"));
    }

    @Test
    public void intelligentModeSetsThresholdSeepTimeAndValves() {
        String eq = equipment("2", "1");
        Activity intel = mode(eq, R.id.intel_model_ll);
        ListView valves = intel.findViewById(R.id.home_lv);
        // Each valve defaults to 00:10 and the seep time to 30 minutes.
        waitFor(() -> rows(valves, R.id.time_tv).equals(List.of("00:10", "00:10")));
        assertEquals("00小时30分钟", text(intel, R.id.seep_value_tv));
        click(intel, R.id.model_btn);
        toasted("智能模式开启成功");
        assertEquals("智能模式运行中", text(intel, R.id.model_btn));
        // Intelligent mode stores model "2".
        assertEquals("2", of(equipmentInfo(eq), "equipmentModel"));

        click(intel, R.id.humidity_ll);
        // Sets the moisture threshold to 35 through the dialog.
        typeInDialog("35");
        toasted("含水率设置成功");
        click(intel, R.id.seep_time_ll);
        // Seep time of 1 hour 20 minutes.
        pick(1, 20);
        toasted("浸润时间设置成功");
        // Valve 0's run time is set to 00:25.
        cell(valves, 0, R.id.time_tv).performClick();
        pick(0, 25);
        waitFor(() -> rows(valves, R.id.time_tv).get(0).equals("00:25"));
        // Valve 1 starts disabled; confirming the dialog enables it.
        assertEquals(R.mipmap.off_icon, icon(valves, 1));
        cell(valves, 1, R.id.state_iv).performClick();
        confirm("启用电磁阀2?");
        waitFor(() -> icon(valves, 1) == R.mipmap.on_icon);

        // A second screen must read all four settings back from the server.
        Activity reopened = screen(IntelligenceModelActivity.class, eq, "2");
        ListView shown = reopened.findViewById(R.id.home_lv);
        waitFor(() -> text(reopened, R.id.seep_value_tv).equals("01小时20分钟"));
        assertEquals("35", text(reopened, R.id.humidity_value_tv));
        assertEquals(List.of("00:25", "00:10"), rows(shown, R.id.time_tv));
        assertEquals(R.mipmap.on_icon, icon(shown, 1));
    }

    @Test
    public void offlineEquipmentRefusesEachIntelligentSetting() {
        String eq = equipment("2", "1");
        // Offline equipment, opened with state "1".
        server.setOnline(eq, false);
        Activity intel = screen(IntelligenceModelActivity.class, eq, "1");
        ListView valves = intel.findViewById(R.id.home_lv);
        waitFor(() -> rows(valves, R.id.time_tv).size() == 2);
        // Each of the four controls must refuse with the offline toast; resetting before each tap
        // ties the check to that tap alone.
        for (Runnable tap : List.<Runnable>of(() -> click(intel, R.id.humidity_ll), () -> click(intel, R.id.seep_time_ll),
                () -> cell(valves, 0, R.id.time_tv).performClick(), () -> cell(valves, 0, R.id.state_iv).performClick())) {
            ShadowToast.reset();
            tap.run();
            assertEquals("设备离线！", ShadowToast.getTextOfLatestToast());
        }
        // None of the four taps opened a dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void intelligentSettingsFailingOnTheNetworkSaySoAndFreeTheScreen() {
        String eq = equipment("2", "1");
        // The server is down before the screen opens, so its own loads fail too.
        server.setDown(true);
        Activity intel = screen(IntelligenceModelActivity.class, eq, "2");
        click(intel, R.id.seep_time_ll); // no seep time came yet: the picker opens all the same
        pick(1, 20);
        waitForToast("下渗时间设置失败");
        click(intel, R.id.model_btn);
        waitForToast("智能模式开启失败");
        click(intel, R.id.humidity_ll);
        typeInDialog("35");
        waitForToast("含水率设置失败");
        // A threshold that failed to save is not shown.
        assertEquals("", text(intel, R.id.humidity_value_tv));
        server.setDown(false);
        // Ten seconds on the app's clock with the server answering let the valve list load.
        tick(10);
        ListView valves = intel.findViewById(R.id.home_lv);
        waitFor(() -> rows(valves, R.id.time_tv).size() == 2);
        server.setDown(true);
        cell(valves, 0, R.id.time_tv).performClick();
        pick(0, 25);
        waitForToast("设置失败");
        assertFalse(showing(intel, "loadingDialog"));
    }

    // set-up

    static String token() {
        // The token saved by the login that signIn performs.
        return LoginUserBean.getInstance().getToken();
    }

    /** A new account with one equipment of the type and sensor, logged in as LoginActivity saves it; returns the equipment's number. */
    static String equipment(String type, String sensor) {
        // A fresh account through signIn from AppTestBase.
        String token = signIn(null);
        // "7" plus ten digits of the nanosecond clock: 1234567890123 reduces to 4567890123 and
        // gives "74567890123".
        String number = String.format("7%010d", Math.abs(System.nanoTime()) % 10_000_000_000L);
        call("activeEquipment", "token", token, "equipmentNumber", number, "equipmentName", "绿墙" + COUNT.incrementAndGet(),
                "equipmentType", type, "waterMeterType", "0", "tempHumType", sensor, "equipmentAddress", "一号楼",
                "city", "杭州", "enterprises", "1");
        return number;
    }

    /** The object's values at the keys, joined by spaces. */
    static String of(JsonObject o, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            // Arrays are flattened by slots and any other value is read as a string; of(group,
            // "cycleType", "cycleDay") on the weekly group above gives "1 1,3,".
            values.add(o.get(key).isJsonArray() ? slots(o.getAsJsonArray(key)) : o.get(key).getAsString());
        }
        return String.join(" ", values);
    }

    static JsonObject equipmentInfo(String eq) {
        return call("queryEquipmentBytNumber", "token", token(), "equipmentNumber", eq).getAsJsonObject("equipment");
    }

    /**
     * The equipment parsed into the bean type that the mode screens take as an extra.
     */
    static EqInfoBean.EquipmentBean bean(String eq) {
        return new Gson().fromJson(equipmentInfo(eq), EqInfoBean.EquipmentBean.class);
    }

    private static String relayState(String eq, int i) {
        // The i-th relay's state from the relay query, which is called without a token.
        return of(call("queryWaterGroupRelay", "equipmentId", eq).getAsJsonArray("relayBean").get(i).getAsJsonObject(),
                "relayState");
    }

    static JsonArray groups(String eq) {
        return call("queryEqupmentWaterTimeGroup", "token", token(), "equipmentNumber", eq).getAsJsonArray("waterGroups");
    }

    static JsonObject group(String eq, int i) {
        // Index i in the server's order; the two default groups are 0 and 1, and an added one is
        // 2.
        return groups(eq).get(i).getAsJsonObject();
    }

    /**
     * Each slot becomes "name start end", and the list prints as "[早班 06:30:00 07:00:00, 晚班
     * 18:00:00 18:45:00]".
     */
    private static String slots(JsonArray list) {
        List<String> slots = new ArrayList<>();
        for (JsonElement e : list) {
            slots.add(of(e.getAsJsonObject(), "timeName", "startTime", "endTime"));
        }
        return slots.toString();
    }

    /** Opens a mode screen with the extras EquipmentModelActivity puts. */
    static Activity screen(Class<? extends Activity> cls, String eq, String state) {
        // One bean serves as both the data and mEquipmentBean extras; eq_id is its equipment id,
        // and state is passed as given.
        EqInfoBean.EquipmentBean bean = bean(eq);
        return open(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("data", bean)
                .putExtra("mEquipmentBean", bean).putExtra("eq_id", bean.getEquipmentId())
                .putExtra("equipmentNumber", eq).putExtra("state", state));
    }

    /** Opens the auto mode and the group at the row, filled in once the screen's own request came back. */
    private static Activity openGroup(String eq, int row) {
        Activity auto = screen(AutoModelActivity.class, eq, "2");
        ListView groups = auto.findViewById(R.id.root_time_lv);
        // Waits until the row exists before tapping it.
        waitFor(() -> rows(groups, R.id.group_name_tv).size() > row);
        tap(groups, row);
        return next(auto);
    }

    /** Waits until the screen's own request for its equipment came back: its answer resets the date and cycle shown. */
    static void loaded(Object screen, Object given) {
        // Compares by reference: the field starts as the intent's bean and changes to another
        // object only when the screen's reply has been stored.
        waitFor(() -> field(screen, "mEquipmentBean") != given);
    }

    /**
     * Same order as the save checks in the group editor and the toasts of the empty-fields test.
     */
    static final int[] FIELDS = {R.id.group_name_et, R.id.markWaterMeter_et, R.id.delayTime_et, R.id.end_delayTime_et,
            R.id.maxWaterMeterPercent_et, R.id.minWaterMeterPercent_et};

    /** Types the group's name and its five numbers. */
    static void fill(Activity detail, String... values) {
        // values needs at least six entries; "" leaves a field empty.
        for (int i = 0; i < FIELDS.length; i++) {
            type(detail, FIELDS[i], values[i]);
        }
    }

    /** add_time_btn, then the slot's name, start and end through the pickers, saved back into the group screen. */
    static void addSlot(Activity detail, String name, int startHour, int startMinute, int endHour, int endMinute) {
        click(detail, R.id.add_time_btn);
        Activity slot = next(detail);
        type(slot, R.id.time_name_et, name);
        click(slot, R.id.start_time_tv);
        pick(startHour, startMinute);
        click(slot, R.id.end_time_tv);
        pick(endHour, endMinute);
        click(slot, R.id.save_btn);
        returnSlot(detail, slot);
    }

    static void returnSlot(Activity detail, Activity slot) {
        assertTrue(slot.isFinishing());
        // Feeds the slot editor's result to the group editor as the answer to an AddTimeActivity
        // request, so the slot list updates.
        returnResult(detail, new Intent(detail, AddTimeActivity.class), slot);
    }

    /** Opens the equipment as its list row does, its settings through right_ll once loaded, then the mode row. */
    private static Activity mode(String eq, int row) {
        // openSettings comes from AppTestBase; row is the id of one mode row on the settings
        // screen.
        Activity settings = openSettings(eq, "绿墙", "2");
        click(settings, row);
        return next(settings);
    }

    // what the user sees and does

    /** Waits until each text has been shown in a toast (one reply's toast may quickly cover another's), then forgets the toasts. */
    static void toasted(String... texts) {
        // showedToast matches any toast since the last reset, so a toast quickly replaced still
        // counts; the reset keeps it from matching a later wait.
        waitFor(() -> java.util.Arrays.stream(texts).allMatch(ShadowToast::showedToast));
        ShadowToast.reset();
    }

    /** Lays the view out and draws it, as the screen would. */
    static void layOut(View view) {
        // Idling first lets pending updates reach the view. It is measured and laid out at exactly
        // 1080 by 1920, and the pre-draw dispatch runs listeners that wait for drawing; the last
        // idle runs what they posted.
        idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        view.getViewTreeObserver().dispatchOnPreDraw();
        idle();
    }

    static View row(ListView list, int i) {
        layOut(list);
        return list.getChildAt(i);
    }

    static List<String> rows(ListView list, int id) {
        // Lays the list out first, then reads only the children it created, those that fit in the
        // 1920 px height.
        row(list, 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    static void tap(ListView list, int i) {
        // Position and id are both i.
        list.performItemClick(row(list, i), i, i);
        idle();
    }

    /** Ticks the rows of the list dialog on screen and confirms it. */
    static void choose(int... rows) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.time_lv);
        for (int i : rows) {
            tap(list, i);
        }
        // confirm_tv submits the ticked rows.
        dialog.findViewById(R.id.confirm_tv).performClick();
    }

    /** Turns the first wheels of the picker on screen to the values and submits it. */
    static void pick(int... values) {
        // Wheels are filled in view-tree order, so pick(1, 20) sets the first wheel to 1 and the
        // second to 20; wheels beyond the values keep theirs.
        List<View> views = views(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int i = 0;
        for (View v : views) {
            if (v instanceof NumberPicker && i < values.length) {
                ((NumberPicker) v).setValue(values[i++]);
            }
        }
        // Then each Button in the dialog is clicked.
        for (View v : views) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
        idle();
    }

    /** Whether the screen's dialog kept in the field is on screen. */
    static boolean showing(Activity screen, String dialog) {
        // Reads the dialog from the screen's private field by reflection.
        return ((Dialog) field(screen, dialog)).isShowing();
    }

    static View cell(ListView list, int i, int id) {
        return row(list, i).findViewById(id);
    }

    /** The row's state icon: the picture Glide shows there. */
    static int icon(ListView list, int i) {
        return (Integer) shown(cell(list, i, R.id.state_iv));
    }

    /** Lets the given seconds pass on the app's clock, one tick at a time. */
    static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each step moves the main looper one second and runs what fell due, so work repeated
            // every second runs once per step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
