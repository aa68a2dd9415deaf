package com.ralsavan.sdk;

import io.flutter.embedding.android.FlutterActivity;

/**
 * The cached-engine intent in RalsavanManager opens this activity class; it adds nothing to
 * FlutterActivity.
 */
public class RalsavanActivity extends FlutterActivity {
}
