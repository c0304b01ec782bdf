// Stand-in for the MPAndroidChart library's Description: only the members this app calls; no description is drawn.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) { }
}
