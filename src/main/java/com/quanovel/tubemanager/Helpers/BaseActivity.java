package com.quanovel.tubemanager.Helpers;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's tab screens (OrganizeActivity).
 */
public class BaseActivity extends AppCompatActivity {
}
