/*
 * Drives the login, Home, equipment list, equipment, chart and weather screens under Robolectric
 * against the test server held by AppTestBase. It checks what each screen shows and which screen
 * each tap starts. Most tests begin with loginWithEquipment, which registers a fresh account and
 * activates one online and one offline equipment. It also seeds alarms, watering records and
 * sensor readings on the server, then logs in through the UI, and the expected texts and numbers
 * below follow from that seed data. The helpers page, rows and texts turn laid-out screens into
 * plain strings, and one test checks the clock and countdown views on their own, with no server.
 */
package com.drabenia.greenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.greenwall.activity.AddEquimentActivity;
import com.drabenia.greenwall.activity.ChartInfoActivity;
import com.drabenia.greenwall.activity.ControlItemActivity;
import com.drabenia.greenwall.activity.CustomListActivity;
import com.drabenia.greenwall.activity.EquipmentModelActivity;
import com.drabenia.greenwall.activity.HomeActivity;
import com.drabenia.greenwall.activity.WarnDetailActivity;
import com.drabenia.greenwall.activity.WarnInfoActivity;
import com.drabenia.greenwall.activity.WeatherActivity;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.WarnInfoBean;
import com.drabenia.greenwall.fragment.EquimentFragment;
import com.drabenia.greenwall.fragment.HomeFragment;
import com.drabenia.greenwall.fragment.MyFragment;
import com.drabenia.greenwall.view.CountDownTimerView;
import com.drabenia.greenwall.view.UpdateTimeTextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

public class EquipmentViewTest extends AppTestBase {

    /**
     * Seeded from the nanosecond clock, reduced below one billion, so separate runs are unlikely
     * to repeat values; every use increments it first, so no two uses in a run share a value.
     */
    private static long serial = System.nanoTime() % 1_000_000_000L;
    /**
     * Read once, so the dates seeded on the server and the dates the assertions expect come from
     * the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Equipment numbers from the latest loginWithEquipment call; the tests compare intent extras
     * and server calls against them.
     */
    private String online, offline;

    /**
     * An account with an online soil-sensor equipment 东墙 in 北京 (with watering records, readings and a leak
     * alarm) and an offline air-sensor one 西墙 in 上海, logged in through the login screen: the Home screen.
     */
    private HomeActivity loginWithEquipment() {
        // With serial at 123456789 this makes it 123456790 and the account "eq123456790".
        String account = "eq" + (++serial);
        call("memberRegister", "memberAccount", account, "password", "pw1", "phone", "13800000000",
                "email", account + "@example.com", "name", account);
        // The token returned by checkLogin authorizes the activeEquipment calls below.
        String token = call("checkLogin", "memberAccount", account, "password", "pw1").get("token").getAsString();
        // Each number is "5" plus ten zero-padded digits: serial 123456791 gives "50123456791";
        // the modulo keeps the padded part at ten digits.
        online = String.format("5%010d", ++serial % 10_000_000_000L);
        offline = String.format("5%010d", ++serial % 10_000_000_000L);
        // Soil-sensor equipment with water meter type 2, while the other gets types 1, 0 and 0;
        // the labels asserted on ControlItemActivity differ between the two.
        call("activeEquipment", "token", token, "equipmentNumber", online, "equipmentName", "东墙",
                "equipmentType", "2", "waterMeterType", "2", "tempHumType", "1", "equipmentAddress", "东门一号", "city", "北京", "enterprises", "1");
        call("activeEquipment", "token", token, "equipmentNumber", offline, "equipmentName", "西墙",
                "equipmentType", "1", "waterMeterType", "0", "tempHumType", "0", "equipmentAddress", "西门二号", "city", "上海", "enterprises", "1");
        // Taking 西墙 offline gives the Home tab its second alarm, the disconnection row, next to
        // the leak alarm raised on 东墙 just after.
        server.setOnline(offline, false);
        server.raiseAlarm(online, "4", "疑似漏水", "电磁阀1", "");
        String today = TODAY.toString();
        // Nine 10 L records from 06:00:00 to 06:08:00. With the 5, 20 and 15 L records below,
        // today totals 90 + 40 = 130 L and holds twelve records, thirteen with last month's.
        for (int i = 0; i < 9; i++) server.addWaterRecord(online, "电磁阀1", "早", today, "06:0" + i + ":00", "", 10);
        server.addWaterRecord(online, null, "漏水", today, "07:00:00", "", 5);
        server.addWaterRecord(online, null, "手动", today, "08:00:00", "", 20);
        server.addWaterRecord(online, "电磁阀2", "智能", today, "09:00:00", "", 15);
        // The only record outside this month: day 5 of last month, which the chart test finds at
        // bar index 4 after picking that month.
        server.addWaterRecord(online, "电磁阀1", "早", TODAY.minusMonths(1).withDayOfMonth(5).toString(), "06:00:00", "", 7.5);
        for (int h = 0; h < 3; h++) {
            // Today's readings at 00:30, 01:30 and 02:30 give temperatures 20, 22, 24 and
            // humidities 30, 40, 50; the latest pair, 24 and 50, is what the equipment screen
            // shows.
            server.addReading(online, today + " 0" + h + ":30:00", 20 + 2 * h, 30 + 10 * h);
            // Yesterday's readings give 15, 16, 17 and 60, 61, 62, which appear only when that
            // date is picked on the chart screen.
            server.addReading(online, TODAY.minusDays(1) + " 0" + h + ":10:00", 15 + h, 60 + h);
        }

        // From here the login goes through the real login screen rather than the server calls
        // above.
        Activity login = launch();
        type(login, R.id.user_name_et, account);
        type(login, R.id.user_pwd_et, "pw1");
        ((CheckBox) login.findViewById(R.id.cbx_agreement)).setChecked(true);
        click(login, R.id.login_btn);
        // The login reply arrives asynchronously, so this waits until the login screen has started
        // its next activity before taking it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return (HomeActivity) next(login);
    }

    /** Swipes the tab bar to the page and returns its fragment's view. */
    private static View page(HomeActivity home, int index, Class<? extends Fragment> type) {
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(index);
        // Idling lets the pager create and attach the fragment for the new page before the
        // fragment manager is searched.
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The first attached fragment of the requested class wins; its view is the page's
            // root.
            if (type.isInstance(f)) return f.getView();
        }
        // Reached when no attached fragment has that class, for example if the index points at
        // another page.
        throw new AssertionError("no page " + type);
    }

    /** The texts of the list's rows as the list shows them when scrolled through, each row's texts joined by "|". */
    private static List<String> rows(ListView list) {
        // Fifty milliseconds of main-looper time lets pending adapter updates and posted layout
        // run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> rows = new ArrayList<>();
        // Walks every adapter position, not just the children on screen, through item from
        // AppTestBase.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(item(list, i)));
        return rows;
    }

    /**
     * Depth-first flattening: a TextView gives its own text, a ViewGroup its children's non-empty
     * texts joined by "|", and any other view gives "". A row holding TextViews "东墙" and "东门一号"
     * gives "东墙|东门一号".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // Skipping empty texts keeps blank labels from adding stray separators.
            if (!t.isEmpty()) sb.append(sb.length() == 0 ? "" : "|").append(t);
        }
        return sb.toString();
    }

    /**
     * setRefreshing(true) only shows the spinner and does not call the listener, so the listener
     * kept in the private mListener field is fetched by reflection and run, as a user's swipe
     * would trigger it.
     */
    private static void swipeDown(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
    }

    /** Taps the row (0 online, 1 offline) on the Equipment tab. */
    private static ControlItemActivity openEquipment(HomeActivity home, int row) {
        // Page 1 of the pager is the Equipment tab.
        ListView list = page(home, 1, EquimentFragment.class).findViewById(R.id.home_lv);
        // Both equipments must be listed before a row can be tapped.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Run for its idling and row reading, so that getChildAt below finds a laid-out row.
        rows(list);
        list.performItemClick(list.getChildAt(row), row, row);
        return (ControlItemActivity) next(home);
    }

    @Test
    public void homeTabShowsCountsLatestAlarmsAndBannerAndOpensWhatIsTapped() {
        HomeActivity home = loginWithEquipment();
        View tab = page(home, 0, HomeFragment.class);
        ListView alarms = tab.findViewById(R.id.home_lv);
        Banner banner = tab.findViewById(R.id.banner);
        // Waits for three separate loads: two alarm rows (the leak and the offline disconnection),
        // three banner images and the alarm count.
        waitFor(() -> alarms.getAdapter().getCount() == 2 && banner.getChildCount() == 3 && text(tab, R.id.warn_tv).equals("2"));
        assertEquals("1", text(tab, R.id.on_line_tv));
        assertEquals("1", text(tab, R.id.off_line_tv));
        List<String> rows = rows(alarms);
        // The leak alarm was raised after 西墙 went offline yet is listed first, so rows run newest
        // first; the second field varies and is matched loosely.
        assertTrue(rows.get(0), rows.get(0).matches("东墙\\|.+\\|漏水\\|未读"));
        assertTrue(rows.get(1), rows.get(1).matches("西墙\\|.+\\|设备断掉连接\\|未读"));
        // Banner child i shows image i + 1, so 1.png to 3.png.
        for (int i = 0; i < 3; i++) {
            assertEquals("https://203.0.113.10:16003/LQB2_M//outImages/" + (i + 1) + ".png", shown(banner.getChildAt(i)));
        }

        // A third alarm, of type 7, must appear at the top after a pull-to-refresh, with the count
        // raised to 3; the row shows the app's label for that type, not the message sent.
        server.raiseAlarm(online, "7", "水表无应答", "", "");
        ((TwinklingRefreshLayout) tab.findViewById(R.id.refreshLayout)).startRefresh();
        waitFor(() -> alarms.getAdapter().getCount() == 3 && text(tab, R.id.warn_tv).equals("3"));
        assertTrue(rows(alarms).get(0).matches("东墙\\|.+\\|水表通讯失败\\|未读"));

        click(home, R.id.on_line_ll);
        // The online tile opens the list with state "2" and the offline tile with state "1".
        assertEquals("2", started(home, CustomListActivity.class).getStringExtra("state"));
        click(home, R.id.off_line_ll);
        assertEquals("1", started(home, CustomListActivity.class).getStringExtra("state"));
        click(home, R.id.warn_ll);
        // The alarms tile passes the token saved at login.
        assertEquals(LoginUserBean.getInstance().getToken(), started(home, WarnInfoActivity.class).getStringExtra("token"));
        // After the refresh, row 1 is the leak alarm, so its detail screen receives that alarm's
        // parcel.
        alarms.getChildAt(1).performClick();
        WarnInfoBean.EquipmentsBean alarm = started(home, WarnDetailActivity.class).getParcelableExtra("data");
        assertEquals("疑似漏水", alarm.getAlarmMsg());
    }

    @Test
    public void equipmentTabListsTheUsersEquipmentAndOpensOne() {
        HomeActivity home = loginWithEquipment();
        View tab = page(home, 1, EquimentFragment.class);
        ListView list = tab.findViewById(R.id.home_lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Each row shows name and address, with the online equipment first.
        assertEquals(List.of("东墙|东门一号", "西墙|西门二号"), rows(list));
        // The state icon's resource is what tells online from offline.
        assertEquals(R.mipmap.manual_on, shown(list.getChildAt(0).findViewById(R.id.state_iv)));
        assertEquals(R.mipmap.manual_off, shown(list.getChildAt(1).findViewById(R.id.state_iv)));

        // Bringing 西墙 online on the server and then refreshing the tab must swap its icon to the
        // online one.
        server.setOnline(offline, true);
        swipeDown(tab.findViewById(R.id.swipeLayout));
        waitFor(() -> rows(list).size() == 2 && shown(list.getChildAt(1).findViewById(R.id.state_iv)).equals(R.mipmap.manual_on));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity screen = next(home);
        assertTrue(screen instanceof ControlItemActivity);
        assertEquals("西墙", text(screen, R.id.title_tv));
        // The tapped row's equipment number is passed on to ControlItemActivity.
        assertEquals(offline, screen.getIntent().getStringExtra("equipmentNumber"));
    }

    @Test
    public void onlineOfflineAndMyEquipmentListsShowTheirRowsAndOpenThem() {
        HomeActivity home = loginWithEquipment();
        // Makes the Home page current so its tiles can be clicked.
        page(home, 0, HomeFragment.class);
        click(home, R.id.on_line_ll);
        Activity onlineList = next(home);
        ListView onlineEquipment = onlineList.findViewById(R.id.home_lv);
        waitFor(() -> onlineEquipment.getAdapter().getCount() == 1);
        assertEquals("在线设备", text(onlineList, R.id.title_tv));
        assertEquals("下次运行时间", text(onlineList, R.id.time_title_tv));
        // The time column reads today at 09:00:00, the time of the smart-mode record seeded for
        // 东墙.
        assertEquals(List.of("东墙|" + TODAY + " 09:00:00"), rows(onlineEquipment));
        onlineEquipment.performItemClick(onlineEquipment.getChildAt(0), 0, 0);
        Intent open = started(onlineList, ControlItemActivity.class);
        assertEquals(online, open.getStringExtra("equipmentNumber"));
        // The control screen gets the same state "2" that the online tile passes to its list.
        assertEquals("2", open.getStringExtra("state"));

        click(home, R.id.off_line_ll);
        Activity offlineList = next(home);
        ListView offlineEquipment = offlineList.findViewById(R.id.home_lv);
        waitFor(() -> offlineEquipment.getAdapter().getCount() == 1);
        assertEquals("上次运行时间", text(offlineList, R.id.time_title_tv));
        // 西墙 has no records, so its last-run column shows the placeholder text.
        assertEquals(List.of("西墙|未记录"), rows(offlineEquipment));

        // Page 3 is the My tab.
        page(home, 3, MyFragment.class);
        click(home, R.id.my_eqs);
        Activity mine = next(home);
        ListView myEquipment = mine.findViewById(R.id.home_lv);
        waitFor(() -> myEquipment.getAdapter().getCount() == 2);
        assertEquals("我的设备", text(mine, R.id.title_tv));
        assertEquals("项目地址", text(mine, R.id.time_title_tv));
        assertEquals(List.of("东墙|东门一号", "西墙|西门二号"), rows(myEquipment));
        myEquipment.performItemClick(myEquipment.getChildAt(1), 1, 1);
        Intent edit = started(mine, AddEquimentActivity.class);
        assertEquals(offline, edit.getStringExtra("equipmentNumber"));
        // From My equipment a row opens the edit screen, marked with isFromMy, rather than the
        // control screen.
        assertTrue(edit.getBooleanExtra("isFromMy", false));
    }

    @Test
    public void equipmentScreenShowsReadingsClockWeatherAndRecordsAndItsButtonsWork() {
        HomeActivity home = loginWithEquipment();
        ControlItemActivity screen = openEquipment(home, 0);
        // The weather line and the server clock are filled by separate requests, so the test waits
        // for both.
        waitFor(() -> text(screen, R.id.weather_tv).length() > 0 && text(screen, R.id.server_time_tv).length() > 0);
        assertEquals("东墙", text(screen, R.id.title_tv));
        assertEquals("含水率(土壤)", text(screen, R.id.humidityName_tv));
        // The latest reading, at 02:30, gives 50% and 24℃.
        assertEquals("50%", text(screen, R.id.humidity_tv));
        assertEquals("24℃", text(screen, R.id.temperature_tv));
        assertEquals("累计流量(10P/M³)", text(screen, R.id.cumulativeName_tv));
        assertEquals("实时流量(10P/M³)", text(screen, R.id.currTrafficName_tv));
        // 0.138 matches all seeded records: 130 L today plus 7.5 L last month make 137.5 L, or
        // 0.1375 M³, rounded to three places.
        assertEquals("0.138M³", text(screen, R.id.waterMeter_tv));
        assertEquals("0.0L/H", text(screen, R.id.averageWaterMeter_tv));
        // Matches the single alarm raised on 东墙; the disconnection belongs to 西墙.
        assertEquals("1", text(screen, R.id.warn_num_tv));
        String clock = text(screen, R.id.server_time_tv);
        assertTrue(clock, clock.startsWith(TODAY.toString()));
        // Timestamps of one format compare lexicographically in time order, so a greater string
        // means the clock has advanced.
        waitFor(() -> text(screen, R.id.server_time_tv).compareTo(clock) > 0);

        ListView records = screen.findViewById(R.id.record_lv);
        // The first page holds 10 of the 13 records.
        waitFor(() -> records.getAdapter().getCount() == 10);
        // The record list stays collapsed until its title is tapped.
        assertEquals(View.GONE, records.getVisibility());
        click(screen, R.id.water_title_ll);
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listview_title_ll).getVisibility());
        // Newest first: the 09:00, 08:00 and 07:00 records, then one of the nine at 06:0x. The
        // leak row shows its time where other rows show the slot name.
        assertEquals(List.of(TODAY + "|智能模式|智能|15.0L", TODAY + "|手动模式|手动|20.0L", TODAY + "|漏水|07:00:00|5.0L",
                TODAY + "|电磁阀1|早|10.0L"), rows(records).subList(0, 4));
        TwinklingRefreshLayout pull = screen.findViewById(R.id.refreshLayout);
        // Loading more appends the remaining three records, for 13.
        pull.startLoadMore();
        waitFor(() -> records.getAdapter().getCount() == 13);
        // A record newer than all others. After a refresh the list starts again at one page of 10,
        // with this record on top.
        server.addWaterRecord(online, "电磁阀2", "晚", TODAY.toString(), "20:00:00", "", 30);
        waitFor(() -> {
            if (records.getAdapter().getCount() == 10 && rows(records).get(0).equals(TODAY + "|电磁阀2|晚|30.0L")) return true;
            pull.startRefresh(); // a pull while the load-more is still settling does nothing, so pull again
            return false;
        });

        click(screen, R.id.warn_ll);
        Intent alarms = started(screen, WarnInfoActivity.class);
        assertEquals(online, alarms.getStringExtra("equipmentNumber"));
        click(screen, R.id.chart_ll);
        assertEquals(online, started(screen, ChartInfoActivity.class).getStringExtra("equipmentNumber"));
        click(screen, R.id.weather_ll);
        // The weather screen gets the equipment's city.
        assertEquals("北京", started(screen, WeatherActivity.class).getStringExtra("city"));
        click(screen, R.id.right_ll);
        Intent settings = started(screen, EquipmentModelActivity.class);
        assertEquals(online, settings.<EqInfoBean.EquipmentBean>getParcelableExtra("data").getEquipmentNumber());
        // The settings screen gets upgrade "0" and state "2" for the online equipment.
        assertEquals("0", settings.getStringExtra("upgrade"));
        assertEquals("2", settings.getStringExtra("state"));
        click(screen, R.id.back_ll);
        // back_ll finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineAirSensorEquipmentShowsNoMeterReadingAndAirLabels() {
        HomeActivity home = loginWithEquipment();
        ControlItemActivity screen = openEquipment(home, 1);
        // Waits until the meter line has been set, whatever its value, before the labels are
        // checked.
        waitFor(() -> text(screen, R.id.waterMeter_tv).endsWith("M³"));
        assertEquals("nullM³", text(screen, R.id.waterMeter_tv));
        // Air labels and the 485 meter name go with tempHumType 0 and waterMeterType 0, the types
        // 西墙 was activated with.
        assertEquals("湿度(空气)", text(screen, R.id.humidityName_tv));
        assertEquals("温度(空气)", text(screen, R.id.tempName_tv));
        assertTrue(text(screen, R.id.humidity_tv).endsWith("%RH"));
        assertEquals("累计流量(485)", text(screen, R.id.cumulativeName_tv));
    }

    @Test
    public void chartsShowThisMonthsWaterAndTodaysReadingsAndReloadForPickedDates() {
        HomeActivity home = loginWithEquipment();
        ControlItemActivity screen = openEquipment(home, 0);
        click(screen, R.id.chart_ll);
        ChartInfoActivity charts = (ChartInfoActivity) next(screen);
        // The tip toast appears as the chart screen opens, before any data arrives.
        assertEquals("图表支持左右缩放,横屏观看效果更佳", ShadowToast.getTextOfLatestToast());
        BarChart bars = charts.findViewById(R.id.bar_chart);
        LineChart lines = charts.findViewById(R.id.line_chart);
        waitFor(() -> bars.getData() != null && lines.getData() != null);
        DataSet<?> water = (DataSet<?>) bars.getData().getDataSetByIndex(0);
        assertEquals("浇灌量/L", water.getLabel());
        // One bar per day of the current month; bar i is day i + 1.
        assertEquals(YearMonth.now().lengthOfMonth(), water.getEntryCount());
        int day = TODAY.getDayOfMonth();
        // Today's bar holds the 130 L total of the twelve records seeded for today.
        assertEquals(130f, water.getValues().get(day - 1).getY(), 0.001);
        // X labels are two-digit days: on the 5th the index is 4 and the label is "05".
        assertEquals(String.format("%02d", day), bars.getXAxis().getValueFormatter().getFormattedValue(day - 1, bars.getXAxis()));
        // Three points at x 0, 1 and 2 for today's readings at 00:30, 01:30 and 02:30.
        assertEquals("温度数据 0:20.0 1:22.0 2:24.0", points(lines, 0));
        assertEquals("湿度/含水率 0:30.0 1:40.0 2:50.0", points(lines, 1));
        // Highlighting x = 1 of set 0 fills the marker with the 01:30 reading.
        lines.highlightValue(1, 0);
        assertEquals("温度:22.0℃", text(lines.getMarker(), R.id.tvContent));
        assertEquals("湿度/含水率:40.0%", text(lines.getMarker(), R.id.tvContent1));

        LocalDate lastMonth = TODAY.minusMonths(1);
        click(charts, R.id.bar_chart_btn);
        pick(lastMonth);
        // After last month is picked, the bar set is rebuilt with that month's length.
        waitFor(() -> ((DataSet<?>) bars.getData().getDataSetByIndex(0)).getEntryCount() == YearMonth.from(lastMonth).lengthOfMonth());
        // Index 4 is day 5, where the 7.5 L record falls.
        assertEquals(7.5f, ((DataSet<?>) bars.getData().getDataSetByIndex(0)).getValues().get(4).getY(), 0.001);
        // The button shows the picked month followed by a down arrow.
        assertEquals(YearMonth.from(lastMonth) + "▼", text(charts, R.id.bar_chart_btn));

        click(charts, R.id.line_chart_btn);
        pick(TODAY.minusDays(1));
        // Picking yesterday reloads the lines with yesterday's humidities.
        waitFor(() -> points(lines, 1).equals("湿度/含水率 0:60.0 1:61.0 2:62.0"));
        lines.highlightValue(2, 0);
        // Point x = 2 of yesterday's temperatures, 17.0.
        assertEquals("温度:17.0℃", text(lines.getMarker(), R.id.tvContent));
        assertEquals(TODAY.minusDays(1) + "▼", text(charts, R.id.line_chart_btn));
    }

    /** A line set's label and its points as hour:value. */
    private static String points(LineChart chart, int set) {
        // Each entry is appended as rounded x, a colon and y, so today's temperatures read "温度数据
        // 0:20.0 1:22.0 2:24.0".
        DataSet<?> s = (DataSet<?>) chart.getData().getDataSetByIndex(set);
        StringBuilder sb = new StringBuilder(s.getLabel());
        s.getValues().forEach(e -> sb.append(' ').append(Math.round(e.getX())).append(':').append(e.getY()));
        return sb.toString();
    }

    private static void pick(LocalDate date) {
        // The latest dialog is the date picker the chart button just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so March is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the reload request started by the confirm go out before the caller waits on
        // the chart.
        idle();
    }

    /** Issue #20: the clock and the countdown end their threads once their views are gone; a countdown ends at zero. */
    @Test
    public void clockAndCountdownStopWhenTheirViewsAreGoneAndACountdownAtZero() {
        // A plain activity set up only to hold the views; no server or login is involved.
        FrameLayout root = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        ((Activity) root.getContext()).setContentView(root);
        UpdateTimeTextView clock = new UpdateTimeTextView(root.getContext(), null);
        CountDownTimerView count = new CountDownTimerView(root.getContext(), null);
        CountDownTimerView last = new CountDownTimerView(root.getContext(), null);
        root.addView(clock);
        root.addView(count);
        root.addView(last);
        clock.init(0);
        // One countdown of an hour, still running when the views are removed, and one of a second,
        // which must reach zero and stop itself.
        count.init(3_600_000);
        last.init(1_000);
        // Once the one-second countdown reports it has stopped, idling lets its last text update
        // run.
        waitFor(() -> !last.isRun());
        idle();
        assertEquals("剩余0时0分0秒", last.getText().toString());
        // Removing the views must end all three threads.
        root.removeAllViews();
        // Each pass samples both texts, sleeps 1.1 s (longer than a one-second tick) and idles; an
        // unchanged pair means neither view updated during that time.
        waitFor(() -> {
            String shown = clock.getText() + "|" + count.getText();
            try {
                Thread.sleep(1100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
            return shown.equals(clock.getText() + "|" + count.getText());
        });
    }

    @Test
    public void weatherShowsTheForecastOfTheEquipmentsCity() throws Exception {
        HomeActivity home = loginWithEquipment();
        ControlItemActivity screen = openEquipment(home, 0);
        // The equipment screen's weather line must arrive before the detail screen is opened.
        waitFor(() -> text(screen, R.id.weather_tv).length() > 0);
        click(screen, R.id.weather_ll);
        Activity weather = next(screen);
        ListView list = weather.findViewById(R.id.weather_lv);
        // Five forecast days are listed.
        waitFor(() -> list.getAdapter().getCount() == 5);
        List<String> rows = rows(list);

        // The expected rows are built at run time from a forecast fetched directly for the same
        // city, so the assertion follows the live forecast rather than fixed text.
        JsonObject forecast = new Gson().fromJson(new InputStreamReader(new URL("http://wthrcdn.etouch.cn/weather_mini?city="
                + URLEncoder.encode("北京", "UTF-8")).openStream(), StandardCharsets.UTF_8), JsonObject.class);
        List<String> expected = new ArrayList<>();
        String[] days = {"今天", "明天", "后天"};
        for (int i = 0; i < 5; i++) {
            JsonObject d = forecast.getAsJsonObject("data").getAsJsonArray("forecast").get(i).getAsJsonObject();
            // The first three rows are labelled today, tomorrow and the day after, later rows by
            // their date; the text joins the type, fengxiang, low and high fields, with "~"
            // between low and high.
            expected.add((i < 3 ? days[i] : d.get("date").getAsString()) + "|" + d.get("type").getAsString()
                    + d.get("fengxiang").getAsString() + d.get("low").getAsString() + "~" + d.get("high").getAsString());
        }
        assertEquals(expected, rows);
        // The equipment screen's weather line must be the start of today's row text.
        assertTrue(rows.get(0).startsWith("今天|" + text(screen, R.id.weather_tv)));
        assertEquals("天气详情", text(weather, R.id.title_tv));

        SwipeRefreshLayout swipe = weather.findViewById(R.id.swipeLayout);
        swipeDown(swipe);
        // The refresh must end and leave the rows unchanged.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(expected, rows(list));
    }
}
