package me.alvanor.loudalarmclock.activities;

/**
 * Base of the full-screen fragment hosts, such as the alarm editor.
 */
public class BaseActivityOrdinary extends BaseActivity {
}
