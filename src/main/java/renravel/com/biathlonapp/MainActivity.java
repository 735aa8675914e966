/*
 * Android activity that shows the Flutter app, adding nothing to FlutterActivity's behavior.
 */
package renravel.com.biathlonapp;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {}
