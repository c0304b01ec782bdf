/*
 * Empty event object with no fields; only its type carries meaning.
 */
package com.drabenia.greenwall.event;

public class ClearAlarmEvent {
    public ClearAlarmEvent() {
    }
}
