package com.drabenia.greenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drabenia.greenwall.activity.AutoModelActivity;
import com.drabenia.greenwall.activity.EquipmentModelActivity;
import com.drabenia.greenwall.activity.IntelligenceModelActivity;
import com.drabenia.greenwall.activity.ManualModelActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The equipment's settings screen, reached from its detail screen. */
public class EquipmentSettingsTest extends AppTestBase {

    /**
     * Set by signIn at the start of each test; activate and equipment send it, so a test that
     * skips signIn sends null.
     */
    private String token;
    /**
     * Replaced by each activate call, so openSettings, equipment and relays always refer to the
     * most recently activated equipment.
     */
    private String number;

    @Test
    public void settingsShowTheEquipmentAndOpenTheModes() {
        token = signIn(null);
        activate("2", "3", "0");
        ok("changeEquipmentModel", "mobile", "app", "equipmentId", number, "equipmentModel", "1");
        ok("changeItemStatus", "mobile", "app", "equipmentNumber", number, "itemType", "rainSensor", "itemStatus", "1");
        ok("changeItemStatus", "mobile", "app", "equipmentNumber", number, "itemType", "tempGuard", "itemStatus", "5");
        EquipmentModelActivity settings = openSettings();

        assertEquals(View.VISIBLE, settings.findViewById(R.id.auto_focus_iv).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.manual_focus_iv).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.intel_focus_iv).getVisibility());
        // shown returns the Glide request's model, which here is the mipmap resource id the screen
        // chose for the switch.
        assertEquals(R.mipmap.on_icon, shown(settings.findViewById(R.id.rain_guard_iv)));
        assertEquals("脉冲水表(100P/M³)", text(settings, R.id.waterMeterType_tv));
        assertEquals("空气温湿度", text(settings, R.id.tempHumType_tv));
        assertEquals("5", text(settings, R.id.temperature_tv));
        assertEquals("1.0", text(settings, R.id.eq_version_tv));
        assertEquals(View.GONE, settings.findViewById(R.id.eq_upgrade_tip_tv).getVisibility());

        click(settings, R.id.auto_model_ll);
        started(settings, AutoModelActivity.class);
        click(settings, R.id.manual_model_ll);
        Intent manual = started(settings, ManualModelActivity.class);
        assertEquals(number, manual.getStringExtra("eq_id"));
        click(settings, R.id.intel_model_ll);
        // started() above already took the manual intent off the queue, so this null proves that
        // the intelligence tap started nothing.
        assertEquals("空气温湿度计不支持智能模式", content(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void settingsFollowTheTypeTheSensorAndTheState() {
        token = signIn(null);
        activate("3", "0", "1");
        // Going offline before opening means the screen loads the offline state; the manual tap
        // must then refuse with a dialog.
        server.setOnline(number, false);
        EquipmentModelActivity offline = openSettings();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.manual_focus_iv).getVisibility());
        assertEquals("土壤温湿度", text(offline, R.id.tempHumType_tv));
        click(offline, R.id.manual_model_ll);
        assertEquals("设备离线，无法手动控制！请确认设备在线后重试？", content(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(offline).getNextStartedActivity());
        click(offline, R.id.intel_model_ll);
        Intent intelligence = started(offline, IntelligenceModelActivity.class);
        assertEquals(number, intelligence.getStringExtra("equipmentNumber"));

        // A second activation replaces number, so this screen shows a type "1" equipment, which
        // hides every listed row except the alarm chooser.
        activate("1", "0", "1");
        EquipmentModelActivity single = openSettings();
        for (int id : new int[]{R.id.relaySet_ll, R.id.rain_guard_ll, R.id.temp_guard_ll, R.id.waterMeter_type_ll,
                R.id.tempHum_type_ll, R.id.intel_model_ll, R.id.eq_update_ll}) {
            assertEquals(View.GONE, single.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, single.findViewById(R.id.warn_choose_ll).getVisibility());
    }

    @Test
    public void rainSensorIsSwitchedOnAndOff() {
        token = signIn(null);
        activate("2", "0", "0");
        EquipmentModelActivity settings = openSettings();
        // A freshly activated equipment has rainSensor off, so the switch first shows off_icon.
        assertEquals(R.mipmap.off_icon, shown(settings.findViewById(R.id.rain_guard_iv)));

        click(settings, R.id.rain_guard_iv);
        confirm("确认启用雨量传感器？");
        waitForToast("设置成功");
        assertEquals(R.mipmap.on_icon, shown(settings.findViewById(R.id.rain_guard_iv)));
        assertEquals("1", equipment().get("rainSensor").getAsString());

        // Without this reset the earlier "设置成功" toast would satisfy the next waitForToast before
        // the second change replies.
        ShadowToast.reset();
        click(settings, R.id.rain_guard_iv);
        confirm("确认关闭雨量传感器？");
        waitForToast("设置成功");
        assertEquals(R.mipmap.off_icon, shown(settings.findViewById(R.id.rain_guard_iv)));
        assertEquals("0", equipment().get("rainSensor").getAsString());
    }

    @Test
    public void protectionTemperatureIsSentAndShown() {
        token = signIn(null);
        activate("2", "0", "0");
        EquipmentModelActivity settings = openSettings();
        click(settings, R.id.temp_guard_ll);
        // The title is read from the dialog's decor view, because text() needs a View root.
        assertEquals("保护温度", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv));
        typeInDialog("-3");
        waitForToast("设置成功");
        assertEquals("-3", text(settings, R.id.temperature_tv));
        assertEquals("-3", equipment().get("tempGuard").getAsString());
    }

    @Test
    public void refusedProtectionTemperatureShowsTheRefusalAndTheKeptValue() {
        token = signIn(null);
        activate("2", "0", "0");
        EquipmentModelActivity settings = openSettings();
        click(settings, R.id.temp_guard_ll);
        typeInDialog("热");
        waitForToast("设置值不正确");
        assertEquals("0", text(settings, R.id.temperature_tv));
        assertEquals("0", equipment().get("tempGuard").getAsString());
    }

    @Test
    public void chosenAlarmTypesAreSentAndComeBackTicked() {
        token = signIn(null);
        activate("2", "0", "0");
        EquipmentModelActivity settings = openSettings();
        // All eleven alarm rows start ticked; unticking rows 1, 5 and 10 leaves the eight rows
        // checked below.
        Dialog list = openList(settings, R.id.warn_choose_ll, "0,1,2,3,4,5,6,7,8,9,10,");
        tap(list, 1);
        tap(list, 5);
        tap(list, 10);
        assertEquals("0,2,3,4,6,7,8,9,", ticked(list));
        list.findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> ok("getWarnSelectList", "equipmentNumber", number).get("showTypeList").toString()
                .equals("[\"1\",\"3\",\"4\",\"5\",\"7\",\"8\",\"9\",\"10\"]"));

        EquipmentModelActivity reopened = openSettings();
        openList(reopened, R.id.warn_choose_ll, "0,2,3,4,6,7,8,9,");
    }

    @Test
    public void superadminChangesMeterAndSensorTypes() {
        // Only the shown name differs from the other tests; the meter and sensor rows open their
        // dialogs for this name and stay inert for the default name.
        token = signIn("superadmin");
        activate("2", "0", "0");
        EquipmentModelActivity settings = openSettings();
        click(settings, R.id.waterMeter_type_ll);
        Dialog meters = ShadowDialog.getLatestDialog();
        // Row i stands for type i: activation sent meter "0", and tapping row 4 stores "4".
        assertEquals("0,", ticked(meters));
        tap(meters, 4);
        meters.findViewById(R.id.confirm_tv).performClick();
        waitForToast("设置成功");
        assertEquals("脉冲水表(1000P/M³)", text(settings, R.id.waterMeterType_tv));
        assertEquals("4", equipment().get("waterMeterType").getAsString());

        ShadowToast.reset();
        click(settings, R.id.tempHum_type_ll);
        Dialog sensors = ShadowDialog.getLatestDialog();
        assertEquals("0,", ticked(sensors));
        tap(sensors, 1);
        sensors.findViewById(R.id.confirm_tv).performClick();
        waitForToast("设置成功");
        assertEquals("土壤温湿度", text(settings, R.id.tempHumType_tv));
        assertEquals("1", equipment().get("tempHumType").getAsString());
    }

    @Test
    public void otherAccountsCannotChangeMeterOrSensorTypes() {
        token = signIn(null);
        activate("2", "0", "0");
        EquipmentModelActivity settings = openSettings();
        // Taken before the taps, so assertSame proves that neither row opened a dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(settings, R.id.waterMeter_type_ll);
        click(settings, R.id.tempHum_type_ll);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("485水表", text(settings, R.id.waterMeterType_tv));
        assertEquals("0", equipment().get("waterMeterType").getAsString());
    }

    @Test
    public void valvesAreSwitchedAndTheMainValveLocksThem() {
        token = signIn(null);
        activate("2", "0", "0");
        EquipmentModelActivity settings = openSettings();
        // Row 0 is the main valve and starts off; rows 1 and 2 are the two enabled valves.
        Dialog valves = openList(settings, R.id.relaySet_ll, "1,2,");
        assertEquals("主阀", rowText(valves, 0));
        assertEquals("电磁阀2", rowText(valves, 2));

        tap(valves, 1);
        confirm("是否停用浇灌组电磁阀1？");
        waitForToast("电磁阀1已停用");
        assertEquals("2,", ticked(valves));
        // Relay list index 0 backs dialog row 1, because the main valve takes row 0.
        assertEquals("0", relays().get(0).getAsJsonObject().get("isEnable").getAsString());

        tap(valves, 0);
        confirm("确认启用主阀？");
        waitForToast("设置成功");
        assertEquals("0,2,", ticked(valves));
        assertEquals("1", equipment().get("mainRelay").getAsString());

        tap(valves, 2);
        // Once the main valve is on, tapping another valve only shows this refusal and leaves
        // relay 2 enabled.
        assertEquals("主阀不可更改!", content(ShadowDialog.getLatestDialog()));
        assertEquals("1", relays().get(1).getAsJsonObject().get("isEnable").getAsString());
    }

    @Test
    public void settingsFailingOnTheNetworkSaySoAndKeepTheShownValues() {
        token = signIn(null);
        activate("2", "0", "0");
        EquipmentModelActivity settings = openSettings();
        Dialog valves = openList(settings, R.id.relaySet_ll, "1,2,");
        server.setDown(true);
        tap(valves, 1);
        confirm("是否停用浇灌组电磁阀1？");
        waitForToast("设置失败");
        assertEquals("1,2,", ticked(valves));
        ShadowToast.reset();
        click(settings, R.id.temp_guard_ll);
        typeInDialog("-3");
        waitForToast("设置失败");
        assertEquals("0", text(settings, R.id.temperature_tv));
        // The loading dialog must close on failure as well as on success.
        assertFalse(((Dialog) field(settings, "loadingDialog")).isShowing());
        // Opening the screen straight from these extras skips the detail screen's load, so the
        // valve list has no data yet and tapping a row must only toast that it is loading.
        EquipmentModelActivity unloaded = (EquipmentModelActivity) open(new Intent(settings, EquipmentModelActivity.class)
                .putExtra("data", ModesTest.bean(number)).putExtra("state", "2").putExtra("upgrade", "0"));
        click(unloaded, R.id.relaySet_ll);
        tap(ShadowDialog.getLatestDialog(), 1);
        assertEquals("加载中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareIsUpgradedWhenThereIsANewVersion() {
        token = signIn(null);
        activate("3", "0", "0");
        EquipmentModelActivity current = openSettings();
        click(current, R.id.eq_update_ll);
        assertEquals("已经是最新版本", content(ShadowDialog.getLatestDialog()));

        server.setFirmware(number, "2.0");
        EquipmentModelActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.eq_upgrade_tip_tv).getVisibility());
        click(settings, R.id.eq_update_ll);
        confirm("确认升级版本？");
        waitForToast("开始升级固件 2.0");
        // Advancing the main looper clock lets the screen's timed progress polls run; the loop
        // below keeps advancing five seconds at a time until "2.0" appears.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> "20%".equals(text(settings, R.id.eq_version_tv)));
        assertEquals("固件升级中", text(settings, R.id.eq_update_tv));
        waitFor(() -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return "2.0".equals(text(settings, R.id.eq_version_tv));
        });
        assertEquals("固件升级", text(settings, R.id.eq_update_tv));
        assertEquals(View.GONE, settings.findViewById(R.id.eq_upgrade_tip_tv).getVisibility());
        assertEquals("2.0", equipment().get("versionNumber").getAsString());
    }

    // set-up and reading the screen

    /** Activates an equipment with the parameters ControlFragment sends. */
    private void activate(String type, String meter, String sensor) {
        // "8" then ten zero-padded digits of nanoTime modulo 10^10, e.g. nanoTime 123456789012345
        // gives "86789012345", so each activation gets a fresh eleven-character number.
        number = String.format("8%010d", System.nanoTime() % 10_000_000_000L);
        ok("activeEquipment", "token", token, "equipmentNumber", number, "equipmentName", "墙" + number,
                "equipmentType", type, "waterMeterType", meter, "tempHumType", sensor,
                "equipmentAddress", "地址", "city", "北京", "enterprises", "1");
    }

    /** Opens the equipment's settings as its detail screen does once loaded. */
    private EquipmentModelActivity openSettings() {
        JsonObject eq = equipment();
        return openSettings(number, eq.get("equipmentName").getAsString(), eq.get("equipmentState").getAsString());
    }

    private JsonObject equipment() {
        return ok("queryEquipmentBytNumber", "token", token, "equipmentNumber", number).getAsJsonObject("equipment");
    }

    private JsonArray relays() {
        // The relay query is keyed by equipmentId, which is the same equipment number.
        return ok("queryWaterGroupRelay", "equipmentId", number).getAsJsonArray("relayBean");
    }

    private static String content(Dialog dialog) {
        return ((MaterialDialog) dialog).getContentView().getText().toString();
    }

    private static View row(Dialog dialog, int position) {
        // getView with no recycled view builds the row fresh from the adapter's current data, so
        // it reflects changes made after the dialog opened.
        return item(dialog.findViewById(R.id.time_lv), position);
    }

    /** Taps the row until its list dialog shows the loaded ticks, and returns that dialog. */
    private static Dialog openList(EquipmentModelActivity settings, int row, String ticks) {
        // The row is tapped again on each attempt because the data loads asynchronously; earlier
        // taps may leave extra dialogs behind, and only the latest one is checked and returned.
        waitFor(() -> {
            click(settings, row);
            return ticked(ShadowDialog.getLatestDialog()).equals(ticks);
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String rowText(Dialog dialog, int position) {
        return text(row(dialog, position), R.id.item_tv);
    }

    /** The rows of a list dialog that show a ticked box or an "on" switch, as "i,j,". */
    private static String ticked(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.time_lv);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The box's background is identified by the resource it was created from, which tells
            // check_box or on_icon apart from the unticked drawables.
            int res = shadowOf(row(dialog, i).findViewById(R.id.cb).getBackground()).getCreatedFromResId();
            if (res == R.mipmap.check_box || res == R.mipmap.on_icon) {
                sb.append(i).append(',');
            }
        }
        return sb.toString();
    }

    private static void tap(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.time_lv);
        // The position doubles as the item id; the row view passed in is a fresh one from the
        // adapter.
        list.performItemClick(row(dialog, position), position, position);
        // Runs the work the click posted, such as a confirmation dialog or a request's reply.
        idle();
    }
}
