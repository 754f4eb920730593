package me.alvanor.loudalarmclock.activities;

/**
 * Base of the small screens shown over another one: dialog-styled fragment hosts, prompts and
 * the ringing screens. They get the same theming as every other screen; their window style comes
 * from the manifest.
 */
public class BaseActivitySimple extends BaseActivity {
}
