package com.quanovel.tubemanager.Helpers;

/**
 * Base of the tab screens that carry ads (SettingsActivity).
 */
public class AdActivity extends BaseActivity {
}
