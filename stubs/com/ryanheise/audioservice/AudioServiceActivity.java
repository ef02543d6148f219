// Stand-in for audio_service's AudioServiceActivity (the Flutter plugin is not served here): a FlutterActivity.
package com.ryanheise.audioservice;

import io.flutter.embedding.android.FlutterActivity;

public class AudioServiceActivity extends FlutterActivity {
}
