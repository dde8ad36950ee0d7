package com.huawei.it.hwa.android.mobstat;

/**
 * Kind of custom event; each is posted with its own type (event, event_start, event_end,
 * event_duration).
 */
enum EventType {
    Event, EventStart, EventEnd, EventDuration
}
