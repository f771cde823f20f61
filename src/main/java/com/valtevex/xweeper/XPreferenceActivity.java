/*
 * Plain Activity subclass that adds no members and keeps default behaviour.
 */
package com.valtevex.xweeper;

import android.app.Activity;

public class XPreferenceActivity extends Activity {}
