// Stand-in for the MPAndroidChart library's ViewPortHandler: a type IValueFormatter names; the chart passes its own.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
