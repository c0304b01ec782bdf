/*
 * Data-free marker object; its type alone is the signal.
 */
package com.drabenia.greenwall.event;

public class IrrigationNeedRefreshEvent {
    public IrrigationNeedRefreshEvent() {
    }
}
