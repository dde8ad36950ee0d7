package com.huawei.it.hwa.android.mobstat;

/**
 * Page lifecycle point: activity (1) or fragment (2) resume and pause, and manual page start and
 * end.
 */
enum SessionEvent {
    Resume_1, Resume_2, Pause_1, Pause_2, PageStart, PageEnd
}
