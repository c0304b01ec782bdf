/*
 * Robolectric tests that fill the Activate tab's form through its dialogs and pickers, send it,
 * and read the result back from the screens and from the server. The server side is queried with
 * queryMemberEquipment and queryEquipmentBytNumber. Each test starts with home(), which signs in a
 * new account and stores its token; activate and equipment use that token. Calling home() again
 * therefore moves every later server call to the newer account. Fragments are found by class
 * through tab, because the Home pager can rebuild them. Form fields are set with the same
 * click-then-dialog steps a user follows, wrapped in chooseId, pick and fill.
 */
package com.drabenia.greenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.drabenia.greenwall.activity.AddEquimentActivity;
import com.drabenia.greenwall.activity.EnterpriseActivity;
import com.drabenia.greenwall.activity.HomeActivity;
import com.drabenia.greenwall.fragment.ControlFragment;
import com.drabenia.greenwall.fragment.EquimentFragment;
import com.drabenia.greenwall.fragment.HomeFragment;
import com.drabenia.greenwall.fragment.MyFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Activate equipment from the Activate tab, choose its enterprise, edit it from the Me tab. */
public class ActivationTest extends AppTestBase {

    /**
     * Feeds the last digit of number(). It is static, so it keeps counting across tests.
     */
    private static int seq;
    /**
     * Token of the account home() last signed in. It changes each time home() runs.
     */
    private String token;

    @Test
    public void typedIdActivatesAndTheEquipmentTabShowsIt() {
        HomeActivity home = home();
        View tab = tab(home, ControlFragment.class).getView();
        String id = number();
        chooseId(tab, 1);
        typeInDialog(id);
        // Picker positions 1, 3 and 1 must reach the server as equipmentType 2, waterMeterType 3
        // and tempHumType 1. Enterprise position 0 is the first company in the list.
        fill(home, tab, "东区花墙", 1, 3, 1, "上海", "A座屋顶", 0);
        assertEquals("示例园林工程有限公司", text(tab, R.id.eq_enterprise_tv));
        // Reads HomeFragment's private mHandler by reflection and waits until its polling message
        // 0 is queued.
        Handler poll = (Handler) field(tab(home, HomeFragment.class), "mHandler");
        waitFor(() -> poll.hasMessages(0));

        click(tab, R.id.add_btn);
        waitForToast("激活成功");
        // A successful activation switches the pager to the Equipment page at index 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        // The old Home fragment's queued poll must be gone once the tab is rebuilt.
        assertFalse("the Home tab made anew leaves the old one's poll", poll.hasMessages(0));
        ListView list = tab(home, EquimentFragment.class).getView().findViewById(R.id.home_lv);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = item(list, 0);
        assertEquals("东区花墙", text(row, R.id.name_tv));
        // The row's time_tv shows the equipment address.
        assertEquals("A座屋顶", text(row, R.id.time_tv));
        JsonObject eq = equipment(id);
        assertEquals("2|3|1|上海|示例园林工程有限公司", eq.get("equipmentType").getAsString() + "|"
                + eq.get("waterMeterType").getAsString() + "|" + eq.get("tempHumType").getAsString() + "|"
                + eq.get("city").getAsString() + "|" + eq.get("companyName").getAsString());
    }

    @Test
    public void activationAnsweredAfterTheHomeScreenIsGoneShowsOnlyItsSuccess() {
        token = signIn(null);
        // HomeActivity is built through a controller so the test can destroy it while the
        // activation request is still in flight.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, started(launch())).setup();
        HomeActivity home = screen.get();
        View tab = tab(home, ControlFragment.class).getView();
        chooseId(tab, 1);
        typeInDialog(number());
        fill(home, tab, "北墙", 0, 0, 0, "上海", "", 0);
        click(tab, R.id.add_btn);
        // The screen is destroyed before the reply arrives. The success toast must still appear,
        // with no other toast after it.
        screen.pause().stop().destroy();
        waitFor(() -> ShadowToast.showedToast("激活成功"));
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFieldsShowTheirToastAndSendNothingAndARefusalIsShown() {
        HomeActivity home = home();
        View tab = tab(home, ControlFragment.class).getView();
        // The toasts in the order the form checks its fields. After each check fails, the matching
        // step fills that field, so the next click fails on the next check.
        String[] toasts = {"请输入设备id", "请输入十一位的设备id", "请输入设备名称", "请选择设备版本", "请选择水表类型",
                "请选择温湿度传感方式", "请输入设备城市", "请选择设备企业"};
        // Seven steps for eight toasts: the enterprise check ends the loop with nothing left to
        // fill. A 10-digit id triggers the eleven-digit toast, and an 11-digit id then passes.
        Runnable[] steps = {
                () -> { chooseId(tab, 1); typeInDialog("1234567890"); },
                () -> { chooseId(tab, 1); typeInDialog("12345678901"); },
                () -> { click(tab, R.id.eq_name_ll); typeInDialog("名称"); },
                () -> pick(tab, R.id.eq_type_ll, 0),
                () -> pick(tab, R.id.waterMeter_type_ll, 0),
                () -> pick(tab, R.id.tempHum_type_ll, 0),
                () -> { click(tab, R.id.eq_city_ll); typeInDialog("北京"); },
        };
        for (int i = 0; i < toasts.length; i++) {
            click(tab, R.id.add_btn);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < steps.length) steps[i].run();
        }
        // No attempt got past the checks, so the account still has no equipment.
        assertEquals(0, call("queryMemberEquipment", "token", token).getAsJsonArray("equipments").size());

        String taken = number();
        // Activated with the first account's token; home() below signs in a second account and
        // replaces the token.
        activate(taken, "别人的设备");
        HomeActivity other = home();
        View form = tab(other, ControlFragment.class).getView();
        chooseId(form, 1);
        typeInDialog(taken);
        fill(other, form, "我的设备", 0, 0, 0, "北京", "", 2);
        click(form, R.id.add_btn);
        waitForToast("该设备已被激活");
        // The refusal leaves the second account's equipment list empty.
        assertEquals(0, call("queryMemberEquipment", "token", token).getAsJsonArray("equipments").size());
    }

    @Test
    public void scannedCodeFillsTheLastElevenCharactersAsTheId() {
        HomeActivity home = home();
        View tab = tab(home, ControlFragment.class).getView();
        chooseId(tab, 0);
        Intent scan = shadowOf(home).getNextStartedActivity();
        // Choosing scan opens the barcode scanner with its prompt text.
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        assertEquals("请扫描条形码", scan.getStringExtra("PROMPT_MESSAGE"));
        // The scan result "LQB-20240613579" has 15 characters. Its last 11, "20240613579", become
        // the id.
        Intent scanned = new Intent("com.google.zxing.client.android.SCAN")
                .putExtra("SCAN_RESULT", "LQB-20240613579")
                .putExtra("SCAN_RESULT_FORMAT", "CODE_128");
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, scanned);
        assertEquals("20240613579", text(tab, R.id.eq_id_tv));
    }

    @Test
    public void enterpriseListReturnsTheChosenCompanyWithItsIdAsAnInt() {
        HomeActivity home = home();
        View tab = tab(home, ControlFragment.class).getView();
        click(tab, R.id.eq_enterprise_ll);
        Intent request = shadowOf(home).getNextStartedActivity();
        Activity enterprise = open(request);
        assertTrue(enterprise instanceof EnterpriseActivity);
        assertEquals("企业列表", text(enterprise, R.id.title_tv));
        ListView list = enterprise.findViewById(R.id.enter_lv);
        waitFor(() -> list.getAdapter().getCount() > 0);
        String[] names = {"示例园林工程有限公司", "城市绿化养护中心", "立体绿化施工队"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(item(list, i), R.id.item_tv));
        }

        // Clicking position 1 picks the second company.
        list.performItemClick(null, 1, 1);
        assertTrue(enterprise.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enterprise).getResultCode());
        Intent result = shadowOf(enterprise).getResultIntent();
        // Position 1 returns en_id 2, boxed as an Integer, so the int 2 compares equal.
        assertEquals(2, result.getExtras().get("en_id"));
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("城市绿化养护中心", text(tab, R.id.eq_enterprise_tv));
    }

    @Test
    public void editedNameAddressAndCityAreSavedAndListed() {
        HomeActivity home = home();
        String id = number();
        // activate sends type 2, meter 2, sensor 1, city 杭州 and enterprise 2. The edit form below
        // must show these as their labels.
        activate(id, "旧名称");
        click(tab(home, MyFragment.class).getView(), R.id.my_eqs);
        Activity mine = next(home);
        ListView list = mine.findViewById(R.id.home_lv);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        Activity edit = next(mine);
        assertTrue(edit instanceof AddEquimentActivity);
        View form = edit.getWindow().getDecorView();
        // The edit form fills in only after its server reply, so the test waits for the name
        // before reading any field.
        waitFor(() -> !text(form, R.id.eq_name_tv).isEmpty());
        assertEquals("修改设备", text(form, R.id.title_tv));
        assertEquals("确认修改", text(form, R.id.add_btn));
        assertEquals(id + "|旧名称|II(两路电磁阀)|脉冲水表(10P/M³)|土壤温湿度|旧地址|杭州|城市绿化养护中心",
                String.join("|", text(form, R.id.eq_id_tv), text(form, R.id.eq_name_tv), text(form, R.id.eq_type_tv),
                        text(form, R.id.waterMeter_type_tv), text(form, R.id.tempHum_type_tv),
                        text(form, R.id.eq_address_tv), text(form, R.id.eq_city_tv), text(form, R.id.eq_enterprise_tv)));

        click(form, R.id.eq_name_ll);
        typeInDialog("新名称");
        click(form, R.id.eq_address_ll);
        // The address field's dialog is titled 项目名称.
        assertEquals("项目名称", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv));
        typeInDialog("新地址");
        click(form, R.id.eq_city_ll);
        typeInDialog("苏州");
        click(form, R.id.add_btn);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());

        click(tab(home, MyFragment.class).getView(), R.id.my_eqs);
        ListView again = next(home).findViewById(R.id.home_lv);
        waitFor(() -> again.getAdapter().getCount() == 1);
        View row = item(again, 0);
        assertEquals("新名称", text(row, R.id.name_tv));
        assertEquals("新地址", text(row, R.id.time_tv));
        JsonObject eq = equipment(id);
        // The city edit is saved, and the enterprise stays 2 because it was not changed.
        assertEquals("苏州|2", eq.get("city").getAsString() + "|" + eq.get("enterprises").getAsString());
    }

    // helpers

    /** A new account with a session saved as LoginActivity saves it; the launcher then opens Home. */
    private HomeActivity home() {
        token = signIn(null);
        // With a saved session the launcher goes on to Home, so its started activity is the
        // HomeActivity.
        return (HomeActivity) next(launch());
    }

    /** Set-up only: the activation request the Activate tab sends (type II, 10P meter, soil sensor, company 2). */
    private void activate(String id, String name) {
        // The enterprise field is sent as the id "2", matching the en_id that EnterpriseActivity
        // returns for the second company.
        ok("activeEquipment", "token", token, "equipmentNumber", id, "equipmentName", name,
                "equipmentType", "2", "waterMeterType", "2", "tempHumType", "1", "equipmentAddress", "旧地址",
                "city", "杭州", "enterprises", "2");
    }

    private JsonObject equipment(String id) {
        return call("queryEquipmentBytNumber", "token", token, "equipmentNumber", id).getAsJsonObject("equipment");
    }

    private static String number() {
        // Builds an 11-digit number starting with 7. For example, micros % 1e9 = 123456789 with
        // seq becoming 3 gives 70000000000 + 1234567890 + 3 = 71234567893. Two calls in the same
        // microsecond differ in the last digit.
        return String.valueOf(70000000000L + (System.nanoTime() / 1000) % 1000000000L * 10 + (++seq % 10));
    }

    private static <T extends Fragment> T tab(HomeActivity home, Class<T> cls) {
        T found = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last instance that has a view, so an instance without a view is skipped
            // when the pager has rebuilt a tab.
            if (cls.isInstance(f) && f.getView() != null) {
                found = cls.cast(f);
            }
        }
        assertTrue("no tab " + cls.getSimpleName(), found != null);
        return found;
    }

    /** Fills every field after the id; the enterprise comes back from EnterpriseActivity as it would. */
    private static void fill(HomeActivity home, View tab, String name, int version, int meter, int sensor,
                             String city, String address, int company) {
        click(tab, R.id.eq_name_ll);
        typeInDialog(name);
        pick(tab, R.id.eq_type_ll, version);
        pick(tab, R.id.waterMeter_type_ll, meter);
        pick(tab, R.id.tempHum_type_ll, sensor);
        click(tab, R.id.eq_city_ll);
        typeInDialog(city);
        click(tab, R.id.eq_address_ll);
        typeInDialog(address);
        click(tab, R.id.eq_enterprise_ll);
        Intent request = shadowOf(home).getNextStartedActivity();
        Activity enterprise = open(request);
        ListView list = enterprise.findViewById(R.id.enter_lv);
        // Waits until the list has a row at the wanted position before clicking it.
        waitFor(() -> list.getAdapter().getCount() > company);
        list.performItemClick(null, company, company);
        // Hands the enterprise screen's result back to Home as the real result flow would.
        returnResult(home, request, enterprise);
    }

    /** eq_id_ll, then "扫码输入" (0) or "手动输入" (1) in the chooser. */
    private static void chooseId(View tab, int which) {
        click(tab, R.id.eq_id_ll);
        // Clicks the chooser item by index, then idles so the dialog's action runs.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    private static void pick(View tab, int row, int position) {
        click(tab, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.time_lv)).performItemClick(null, position, position);
        dialog.findViewById(R.id.confirm_tv).performClick();
        idle();
    }
}
