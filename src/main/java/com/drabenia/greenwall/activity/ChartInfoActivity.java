/*
 * Shows two charts for the equipment named by the equipmentNumber extra: a bar chart of irrigation
 * amount for one month, and a line chart of temperature and humidity for one day. At start, and
 * whenever the user picks a date from a button's dialog, a GET request is sent. Its callback
 * stores the parsed lists in fields and only then rebuilds the matching chart, so chart setup
 * never runs before data exists. The two chart paths share only the date fields, and each
 * refreshes without touching the other.
 */
package com.drabenia.greenwall.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.MyMarkerView;
import com.drabenia.greenwall.event.ClearAlarmEvent;
import com.drabenia.greenwall.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图表统计
 */
public class ChartInfoActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.tv1)
    TextView title1;
    @ViewInject(R.id.tv2)
    TextView title2;
    @ViewInject(R.id.bar_chart)
    BarChart barChart;
    @ViewInject(R.id.line_chart)
    LineChart lineChart;
    @ViewInject(R.id.bar_chart_btn)
    Button barChartBtn;
    @ViewInject(R.id.line_chart_btn)
    Button lineChartBtn;

    /**
     * Read from the extras but not sent; the requests below use LoginUserBean's token instead.
     */
    private String token;
    private String equipmentNumber;

    /**
     * Each inner list is one point: index 0 holds the value as text and index 1 a label string.
     * These lists are assigned only in request callbacks, so they stay null until the first reply.
     */
    private List<List<String>> waterDataList;//获取浇灌量数据
    private List<List<String>> temDataList;//获取温度数据
    private List<List<String>> humDataList;//获取湿度数据
    /**
     * Entry lists are reused across refreshes and cleared before each fill.
     */
    private List<BarEntry> barChartYDataList = new ArrayList<>();
    private List<Entry> lineChartTemDataList = new ArrayList<>();
    private List<Entry> lineChartHumDataList = new ArrayList<>();

    /**
     * Bar chart x labels, one per irrigation point, read by the axis formatter each time the chart
     * draws.
     */
    List<String> xAxisList = new ArrayList<>();
    List<Integer> intColors = new ArrayList<>();

    /**
     * Both objects are rebuilt on every bar refresh. initColor needs dataSet to be set first.
     */
    private BarDataSet dataSet = null;
    private BarData barData = null;

    /**
     * Picker state shared by both dialogs. mMonth is 0-based when seeded from Calendar and 1-based
     * after a pick.
     */
    private String barChartDate;
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Assumes the extras bundle is non-null.
        equipmentNumber = extras.getString("equipmentNumber");
        token = extras.getString("token");
    }

    @Override
    protected void initViewsAndEvents() {
        // The two requests run independently and may return in either order. Legend styling only
        // touches the legend, so it can be set before any data arrives.
        initText();
        getWaterMeterData(Utils.getDate("yyyy-MM"));
        getTemHumData(Utils.getDate("yyyy-MM-dd"));
        setBarChartLegend();
        showToast("图表支持左右缩放,横屏观看效果更佳", 3);

    }

    /**
     * 初始化页面文字描述
     */
    private void initText() {
        title_tv.setText("图表统计");
        title1.setText("浇灌量");
        title2.setText("温湿度(含水率)");
        barChartBtn.setText(Utils.getDate("yyyy-MM") + "▼");
        lineChartBtn.setText(Utils.getDate("yyyy-MM-dd") + "▼");
    }

    /**
     * 初始化柱状图数据
     * 加载数据
     */
    private void initChartData() {
        // Text the chart shows while it holds no data.
        barChart.setNoDataText("正在初始化...");
        // Cleared first; otherwise bars from the previously shown month would remain.
        barChartYDataList.clear();
        initBarEntries(barChart);
        dataSet = new BarDataSet(barChartYDataList, "浇灌量/L");
        barData = new BarData(dataSet);
        barChart.setData(barData);
        barChart.invalidate();
        removeY(barChart);
        initX(barChart);
        initColor(barChart);
    }

    /**
     * 填充点
     */
    private void initBarEntries(BarChart barChart) {
        // The x value is the list index, so bar i lines up with label i in xAxisList. A
        // non-numeric value in field 0 throws NumberFormatException.
        for (int i = 0; i < waterDataList.size(); i++) {
            barChartYDataList.add(new BarEntry(i, Float.parseFloat(waterDataList.get(i).get(0))));
        }
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);//设置是否可以通过双指对x轴与y轴进行不同的缩放，true:可以同时缩放，false:只能独立缩放
    }

    /**
     * 移除Y轴左侧数值
     */
    private void removeY(BarChart barChart) {
        barChart.getAxisLeft().setDrawZeroLine(true);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisLeft().setStartAtZero(true);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setHighlightPerDragEnabled(false);
    }

    /**
     * 设置x轴
     */
    private void initX(BarChart barChart) {
        final IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The chart passes float positions and the cast truncates them, e.g. 3.0 gives
                // index 3, the fourth label. Positions outside the list, such as axis padding, get
                // an empty label.
                int index = (int) value;
                if (index < 0 || index >= xAxisList.size()) {
                    return "";
                } else {
                    return xAxisList.get(index);
                }
            }
        };
        barChart.getXAxis().setValueFormatter(formatter);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//X轴显示在底部
        barChart.getXAxis().setDrawGridLines(false);//是否画X轴上的网格线
        barChart.getXAxis().setDrawAxisLine(true);//是否画X轴轴线
        barChart.getXAxis().setDrawLabels(true);
        barChart.setLogEnabled(false);
        barChart.getXAxis().setLabelCount(xAxisList.size(), false);
        // A granularity of 1 keeps labels on whole positions. Without it, 2.5 would also truncate
        // to index 2 and repeat that label.
        barChart.getXAxis().setGranularity(1f);
        barChart.getXAxis().setLabelCount(xAxisList.size());
    }

    /**
     * 设置柱状图颜色（取配置的第一个颜色）
     */
    private void initColor(BarChart barChart) {
        // Only the first entry of the colour array is used, so the array must not be empty.
        String[] chartColor = getResources().getStringArray(R.array.chart_color);
        intColors.clear();
        intColors.add(Color.parseColor(chartColor[0]));
        dataSet.setColors(intColors);
    }

    /**
     * 设置柱状图图例
     */
    private void setBarChartLegend() {
        Legend legend = barChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);//设置图例显示位置
        legend.setTextSize(10f);//设置图例上字的大小
        legend.setForm(Legend.LegendForm.CIRCLE);//设置图例的点形状
        legend.setFormSize(10f); // 设置图例点的大小
        legend.setWordWrapEnabled(true);
        legend.setFormLineWidth(10f);//设置图例线宽
    }

    /**
     * Runs on every temperature/humidity reply, in this order: description, data, axes, legend,
     * marker.
     */
    private void initLineChart() {
        initDescription();
        initLineChartData();
        setLineChartXY();
        setLineChartLegend();
        lineChartMarkerView();
    }

    private void initDescription() {
        lineChart.getDescription().setEnabled(false);
        lineChart.setNoDataText("没有数据熬");
        lineChart.setNoDataTextColor(Color.BLUE);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
    }

    private void initLineChartData() {
        lineChartTemDataList.clear();
        lineChartHumDataList.clear();
        // The loop is bounded by the temperature list. humDataList must be at least as long, and
        // both are paired by index, sharing the temperature point's x value.
        for (int i = 0; i < temDataList.size(); i++) {
            String xValueString = temDataList.get(i).get(1);
            String yValueString = temDataList.get(i).get(0);
            String yHumValueString = humDataList.get(i).get(0);
            // x is the first two characters of field 1 parsed as a number. If that field is a time
            // like "08:00", this gives 8.0.
            float xValue = Float.parseFloat(xValueString.substring(0, 2));
            lineChartTemDataList.add(new Entry(xValue, Float.parseFloat(yValueString)));
            lineChartHumDataList.add(new Entry(xValue, Float.parseFloat(yHumValueString)));
        }
        // Later replies reuse the two existing datasets and only replace their values, so styles
        // set on the first build are kept. Index 0 is temperature and index 1 is humidity,
        // matching the add order below.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet temSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            temSet.setDrawValues(false);
            temSet.setValues(lineChartTemDataList);
            LineDataSet humSet = (LineDataSet) lineChart.getData().getDataSetByIndex(1);
            humSet.setDrawValues(false);
            humSet.setValues(lineChartHumDataList);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        } else {
            LineDataSet temSet = new LineDataSet(lineChartTemDataList, "温度数据");
            temSet.setDrawValues(false);
            temSet.setColor(Color.parseColor("#B34D61"));
            temSet.setCircleColor(Color.parseColor("#B34D61"));
            temSet.setLineWidth(1f);
            temSet.setCircleRadius(3f);
            temSet.enableDashedHighlightLine(10f, 5f, 0f);//设置高亮线为虚线
            temSet.setHighlightLineWidth(1f);
            temSet.setHighlightEnabled(true);
            temSet.setHighLightColor(Color.GRAY);
            temSet.setValueTextSize(9f);
            temSet.setDrawFilled(false);

            // Formats as whole numbers with grouping, e.g. 1234.6 shows as "1,235". It applies
            // only where values are drawn, and setDrawValues(false) keeps them hidden.
            final DecimalFormat mFormat = new DecimalFormat("###,###,##0");
            temSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return mFormat.format(value);
                }
            });

            LineDataSet humSet = new LineDataSet(lineChartHumDataList, "湿度/含水率");
            humSet.setDrawValues(false);
            humSet.setColor(Color.GREEN);
            humSet.setCircleColor(Color.GREEN);
            humSet.setLineWidth(1f);
            humSet.setCircleRadius(3f);
            humSet.setValueTextSize(10f);
            humSet.enableDashedHighlightLine(10f, 5f, 0f);//设置高亮线为虚线
            humSet.setHighlightLineWidth(1f);
            humSet.setHighlightEnabled(true);
            humSet.setHighLightColor(Color.GRAY);
            humSet.setValueTextSize(9f);
            humSet.setDrawFilled(false);

            List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(temSet); // add the datasets
            dataSets.add(humSet); // add the datasets
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // set data
            lineChart.setData(data);
            lineChart.invalidate();
        }
    }

    private void setLineChartXY() {
        lineChart.setScaleYEnabled(false);//是否可以缩放,仅y轴
        lineChart.setDoubleTapToZoomEnabled(false);//双击不缩放
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);//是否绘制轴线
        xAxis.setDrawGridLines(true);//设置x轴上每个点对应的线
        xAxis.setDrawLabels(true);//绘制标签  指x轴上的对应数值
        xAxis.setGranularity(1f);//设置x轴上标签间隔步长
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴显示在底部
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setAvoidFirstLastClipping(true);//图表将避免第一个和最后一个标签条目被减掉在图表或屏幕的边缘
        // The label count follows the number of temperature points.
        xAxis.setLabelCount(temDataList.size());
        // This later call wins over the setDrawGridLines(true) above, so no x grid lines are
        // drawn.
        xAxis.setDrawGridLines(false);

        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);
        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setDrawGridLines(false);//设置y轴上每个点对应的线
        //不画零点线
        yAxisLeft.setDrawZeroLine(false);
    }

    /**
     * 折线图标签提示
     */
    private void setLineChartLegend() {
        Legend legend = lineChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);//设置图例显示位置
        legend.setTextSize(10f);//设置图例上字的大小
        legend.setForm(Legend.LegendForm.CIRCLE);//设置图例的点形状
        legend.setFormSize(10f); // 设置图例点的大小
        legend.setWordWrapEnabled(true);
        legend.setFormLineWidth(10f);//设置图例线宽
    }

    /**
     * 折线图标签点击时信息显示
     */
    private void lineChartMarkerView() {
        // The marker appears when a point is tapped and is bound to the line chart it sits on.
        MyMarkerView mv = new MyMarkerView(this, R.layout.chart_marker_view);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);
    }

    /**
     * 控件点击事件
     */
    @Event({R.id.back_ll, R.id.bar_chart_btn, R.id.line_chart_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.bar_chart_btn:

                // The dialog opens on today. Calendar.MONTH is 0-based, the same as the picker
                // expects.
                Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR); // 获取当前年份
                mMonth = c.get(Calendar.MONTH);// 获取当前月份
                mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
                DatePickerDialog picker = new DatePickerDialog(ChartInfoActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        // Adds 1 to build the request string, e.g. monthOfYear 2 becomes mMonth 3,
                        // padded by autoZeroFill to width 2. The picked day is not used for the
                        // bar chart.
                        mMonth = monthOfYear + 1;
                        mDay = dayOfMonth;
                        barChartDate = mYear + "-" + Utils.autoZeroFill(mMonth + "", 2, 0);
                        getWaterMeterData(barChartDate);//获取数据后重新刷新界面
                    }
                }, mYear, mMonth, mDay);
                picker.show();
                // 只选年月,隐藏日期选择
                DatePicker findDatePicker = findDatePicker((ViewGroup) picker.getWindow().getDecorView());
                if (findDatePicker != null) {
                    // Takes the first child's first child as the row of spinners and hides its
                    // third child (index 2) as the day spinner. The null check only covers the
                    // case where no DatePicker is found.
                    ViewGroup mSpinners = (ViewGroup) ((ViewGroup) findDatePicker.getChildAt(0)).getChildAt(0);
                    View dayPickerView = mSpinners.getChildAt(2);
                    dayPickerView.setVisibility(View.GONE);
                }
                break;
            case R.id.line_chart_btn:
                Calendar c2 = Calendar.getInstance();
                mYear = c2.get(Calendar.YEAR); // 获取当前年份
                mMonth = c2.get(Calendar.MONTH);// 获取当前月份
                mDay = c2.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
                DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear + 1;
                        mDay = dayOfMonth;
                        String temHumDate = mYear + "-" + Utils.autoZeroFill(mMonth + "", 2, 0) + "-" + Utils.autoZeroFill(mDay + "", 2, 0);
                        getTemHumData(temHumDate);
                    }
                };
                // Uses the default theme with full day selection, since the line chart needs a
                // specific day.
                new DatePickerDialog(ChartInfoActivity.this, dateListener, mYear, mMonth, mDay).show();
                break;
        }
    }

    /**
     * 获取浇灌量柱状图数据
     */
    private void getWaterMeterData(String date) {
        // The time parameter is a year-month string for this request.
        RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2/equipment/getWaterMeterChartsByTime");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("id", equipmentNumber);
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("time", date);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getWaterMeterData=>result=>" + result);
                Gson gson = new Gson();
                // Parsed as a raw Map. The cast assumes "waterMeter" holds arrays of strings.
                Map map = gson.fromJson(result, Map.class);
                waterDataList = (List<List<String>>) map.get("waterMeter");
                xAxisList.clear();
                for (List<String> oneData : waterDataList) {
                    // Keeps characters from index 8 on. For a label in yyyy-MM-dd form, this
                    // leaves the day.
                    xAxisList.add(oneData.get(1).substring(8));//截取第8位之后的字符为XAxis显示字符串
                }
                initChartData();
                // The button label changes only after a successful reply; on error it keeps the
                // previous date.
                barChartBtn.setText(date + "▼");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("获取浇灌量失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取折线图表温湿度数据
     */
    private void getTemHumData(String date) {
        RequestParams paramsTemHum = new RequestParams("https://203.0.113.1:16003/LQB2/equipment/getTemHumChartsByTime");
        paramsTemHum.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        paramsTemHum.addQueryStringParameter("id", equipmentNumber);
        paramsTemHum.addQueryStringParameter("mobile", "app");
        paramsTemHum.addQueryStringParameter("time", date);
        x.http().get(paramsTemHum, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getTemHumData=>result=>" + result);
                Gson gson = new Gson();
                Map map = gson.fromJson(result, Map.class);
                //获取温度数据
                temDataList = (List<List<String>>) map.get("temperature");
                //获取湿度数据
                humDataList = (List<List<String>>) map.get("humidity");
                initLineChart();
                lineChartBtn.setText(date + "▼");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("获取温湿度失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Depth-first search of the view tree that returns the first DatePicker found, or null for a
     * null group or when there is no match.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_chart_info;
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
     * Empty handler for ClearAlarmEvent, matching isBindEventBus returning true.
     */
    public void onEventMainThread(ClearAlarmEvent event) {
    }
}
