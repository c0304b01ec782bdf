/*
 * Robolectric tests that raise alarms directly with server.raiseAlarm, then check the alarm list,
 * read badges and the server's stored records. The list is opened from Home, from an equipment's
 * control screen or by its own intent. account() signs in a new user and activates one equipment
 * per name, using 11-digit numbers from a shared counter. held() reads back what the server stores
 * for one number. Rows are read through row(), which forces the ListView to lay out its children
 * first. badges joins the read-state text of every row, so a whole list is compared as one string.
 */
package com.drabenia.greenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabenia.greenwall.activity.ControlItemActivity;
import com.drabenia.greenwall.activity.WarnDetailActivity;
import com.drabenia.greenwall.activity.WarnInfoActivity;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** Alarms: the list, bulk read, clear, one alarm, a push, long press. */
public class AlarmTest extends AppTestBase {

    /**
     * Seeded from the clock and multiplied by 10, so separate runs start at different numbers. The
     * value stays within 10 digits.
     */
    private static long seq = System.currentTimeMillis() % 1_000_000_000L * 10;

    /** Signs in a new account, then activates the equipment named. */
    private static String[] account(String... equipmentNames) {
        String token = signIn(null);
        String[] numbers = new String[equipmentNames.length];
        for (int i = 0; i < numbers.length; i++) {
            // Yields "7" plus 10 zero-padded digits. For example, seq 1234567890 gives
            // "71234567890".
            numbers[i] = String.format("7%010d", seq++);
            call("activeEquipment", "token", token, "equipmentNumber", numbers[i], "equipmentName", equipmentNames[i],
                    "equipmentType", "2", "waterMeterType", "1", "tempHumType", "1", "equipmentAddress", "", "city", "北京", "enterprises", "1");
        }
        return numbers;
    }

    /** The alarms the stand-in holds for one equipment, newest first. */
    private static JsonObject held(String number) {
        // A page size of 100 brings back every alarm of one equipment in a single page.
        return call("queryAlarmList", "equipmentNumber", number, "currentPage", "1", "pageSize", "100");
    }

    private static Activity fromHome() {
        // A signed-in launch goes on to Home, where warn_ll opens the user's alarm list.
        Activity home = next(launch());
        click(home, R.id.warn_ll);
        return next(home);
    }

    private static Activity equipmentList(String number) {
        return open(new Intent(RuntimeEnvironment.getApplication(), WarnInfoActivity.class).putExtra("equipmentNumber", number));
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.warn_lv);
    }

    private static View row(Activity a, int i) {
        ListView lv = list(a);
        // populateItems makes the list create its row views. getChildAt counts only visible rows,
        // so the first visible position is subtracted.
        shadowOf(lv).populateItems();
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    private static String badges(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list(a).getCount(); i++) sb.append(text(row(a, i), R.id.status_tv)).append(' ');
        return sb.toString().trim();
    }

    private static boolean pulling(Activity a) {
        // Reads the refresh layout's private refreshing flag by reflection to tell when a pull has
        // finished.
        return (Boolean) field(a.findViewById(R.id.refreshLayout), "refreshing");
    }

    @Test
    public void listShowsAllTheUsersAlarmsPageByPage() {
        String[] eq = account("东区绿墙", "西区绿墙");
        for (int i = 0; i < 13; i++) server.raiseAlarm(eq[0], "1", "流量过高", "", "");
        for (int i = 0; i < 12; i++) server.raiseAlarm(eq[1], "4", "漏水", "", "");
        Activity warn = fromHome();
        assertEquals("预警信息", text(warn, R.id.title_tv));
        // The first page holds 20 of the 25 alarms, newest first, so an alarm from the equipment
        // raised last comes first.
        waitFor(() -> list(warn).getCount() == 20);
        View first = row(warn, 0);
        assertEquals("西区绿墙", text(first, R.id.id_tv));
        assertEquals("漏水", text(first, R.id.type_tv));
        assertEquals("未读", text(first, R.id.status_tv));
        // Times are shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(first, R.id.time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        TwinklingRefreshLayout refresh = warn.findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        waitFor(() -> list(warn).getCount() == 25);
        assertEquals("东区绿墙", text(row(warn, 24), R.id.id_tv));
        // The type column shows the label for type 1, not the message passed to raiseAlarm.
        assertEquals("高流量", text(row(warn, 24), R.id.type_tv));
        refresh.startRefresh();
        waitFor(() -> !pulling(warn));
        // A refresh reloads from page one, dropping the loaded-more rows back to 20.
        assertEquals(20, list(warn).getCount());

        String[] none = account("空设备");
        Activity empty = equipmentList(none[0]);
        ((TwinklingRefreshLayout) empty.findViewById(R.id.refreshLayout)).startRefresh();
        waitFor(() -> !pulling(empty));
        assertEquals(0, list(empty).getCount());
        // With no alarms the list is empty and empty_tv is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void homeMarksAllTheUsersAlarmsRead() {
        String[] eq = account("一号", "二号");
        server.raiseAlarm(eq[0], "2", "流量过低", "", "");
        server.raiseAlarm(eq[1], "3", "无水流", "", "");
        Activity warn = fromHome();
        waitFor(() -> list(warn).getCount() == 2);
        assertEquals("未读 未读", badges(warn));
        click(warn, R.id.right_ll);
        // From Home, one confirmation marks every alarm of every equipment of the user as read.
        confirm("是否将当前用户所有设备预警信息标为已读");
        waitFor(() -> "已读 已读".equals(badges(warn)));
    }

    @Test
    public void equipmentScreenMarksOnlyItsAlarmsRead() {
        String[] eq = account("三号", "四号");
        server.raiseAlarm(eq[0], "7", "水表通讯失败", "", "");
        server.raiseAlarm(eq[1], "8", "温度通讯失败", "", "");
        Activity control = open(new Intent(RuntimeEnvironment.getApplication(), ControlItemActivity.class)
                .putExtra("equipmentNumber", eq[0]).putExtra("equipmentName", "三号").putExtra("state", "2"));
        click(control, R.id.warn_ll);
        Activity warn = next(control);
        waitFor(() -> list(warn).getCount() == 1);
        assertEquals("水表通讯失败", text(row(warn, 0), R.id.type_tv));
        assertEquals("未读", badges(warn));
        click(warn, R.id.right_selectAll_iv);
        confirm("是否将当前设备所有预警信息标为已读");
        waitFor(() -> "已读".equals(badges(warn)));
        // The other equipment's alarm keeps isDeal "1", the unread state, so the bulk read stayed
        // within one equipment.
        assertEquals("1", held(eq[1]).getAsJsonArray("equipments").get(0).getAsJsonObject().get("isDeal").getAsString());
    }

    @Test
    public void clearRemovesOneEquipmentsAlarms() {
        String[] eq = account("五号", "六号");
        server.raiseAlarm(eq[0], "9", "存储错误", "", "");
        server.raiseAlarm(eq[0], "10", "温度过低", "", "");
        server.raiseAlarm(eq[1], "11", "雨量警告", "", "");
        Activity warn = equipmentList(eq[0]);
        waitFor(() -> list(warn).getCount() == 2);
        click(warn, R.id.right_ll);
        confirm("清空当前设备的预警信息？");
        waitForToast("预警信息已清空");
        assertEquals(0, list(warn).getCount());
        assertEquals(View.VISIBLE, warn.findViewById(R.id.empty_tv).getVisibility());
        // Clearing empties only this equipment; the other keeps its one alarm.
        assertEquals(0, held(eq[0]).get("totalCount").getAsInt());
        assertEquals(1, held(eq[1]).get("totalCount").getAsInt());
    }

    @Test
    public void rowOpensTheAlarmMarksItReadAndDeletesIt() {
        String[] eq = account("七号");
        server.raiseAlarm(eq[0], "5", "设备已连接", "", "");
        server.raiseAlarm(eq[0], "1", "流量超过上限", "电磁阀1", "2024-05-01 08:30:00");
        Activity warn = equipmentList(eq[0]);
        waitFor(() -> list(warn).getCount() == 2);
        // Row 0 is the newest alarm, the type-1 one with a group and end time.
        row(warn, 0).performClick();
        Activity detail = next(warn);
        assertTrue(detail instanceof WarnDetailActivity);
        waitForToast("预警信息已读");
        assertEquals("七号", text(detail, R.id.eq_name_tv));
        assertEquals("高流量", text(detail, R.id.warn_name_tv));
        assertEquals("流量超过上限", text(detail, R.id.warn_info_tv));
        assertEquals("电磁阀1", text(detail, R.id.group_name_tv));
        assertEquals("2024-05-01 08:30:00", text(detail, R.id.end_time_tv));
        // Opening the detail marks only that row read; the older row stays unread.
        waitFor(() -> "已读 未读".equals(badges(warn)));
        click(detail, R.id.clear_warn_btn);
        waitForToast("预警信息已删除");
        assertTrue(detail.isFinishing());
        // After deletion only the type-5 alarm is left, shown with its own label.
        waitFor(() -> list(warn).getCount() == 1 && "设备连接".equals(text(row(warn, 0), R.id.type_tv)));
        assertEquals(1, held(eq[0]).get("totalCount").getAsInt());
    }

    @Test
    public void pushWithAnAlarmIdOpensThatAlarm() {
        String[] eq = account("八号");
        int id = server.raiseAlarm(eq[0], "6", "设备断开连接", "", "");
        Application app = RuntimeEnvironment.getApplication();
        // A push whose extra has no alarmId starts nothing.
        push(app, "{\"type\":\"notice\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        push(app, "{\"alarmId\":\"" + id + "\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WarnDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = open(started);
        waitForToast("预警信息已读");
        assertEquals("八号", text(detail, R.id.eq_name_tv));
        assertEquals("设备断开连接", text(detail, R.id.warn_name_tv));
        // An alarm raised with an empty end time hides the end-time row.
        assertEquals(View.GONE, detail.findViewById(R.id.end_time_ll).getVisibility());
        // Opening the alarm from the push stored it as read, isDeal "2".
        assertEquals("2", held(eq[0]).getAsJsonArray("equipments").get(0).getAsJsonObject().get("isDeal").getAsString());
    }

    private static void push(Application app, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString("cn.jpush.android.EXTRA", extra);
        // The extra JSON rides in the cn.jpush.android.EXTRA string, in a notification-opened
        // broadcast sent to the whole app.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtras(bundle));
        idle();
    }

    @Test
    public void longPressShowsTheSelectionBars() {
        String[] eq = account("九号");
        server.raiseAlarm(eq[0], "3", "无水流", "", "");
        Activity warn = equipmentList(eq[0]);
        waitFor(() -> list(warn).getCount() == 1);
        // A long press is consumed and swaps the title bar for the choose and delete bars, without
        // opening any screen.
        assertTrue(row(warn, 0).performLongClick());
        assertEquals(View.GONE, warn.findViewById(R.id.custom_title_ll).getVisibility());
        assertEquals(View.VISIBLE, warn.findViewById(R.id.custom_choose_ll).getVisibility());
        assertEquals(View.VISIBLE, warn.findViewById(R.id.custom_delete_ll).getVisibility());
        assertNull(shadowOf(warn).getNextStartedActivity());
    }
}
