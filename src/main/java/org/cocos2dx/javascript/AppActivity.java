package org.cocos2dx.javascript;

import android.app.Activity;

/**
 * The game's screen. The game engine that would draw into it is not part of this project, so it
 * stays a plain activity: the launcher activity and the one the notification opens.
 */
public class AppActivity extends Activity {
}
