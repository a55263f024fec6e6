package com.pridalio.android.gamebase.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.view.ViewGroup
import android.view.Window
import com.pridalio.android.gamebase.base.R
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Dimmed activity class
 */
class GamebaseDimmedActivity : Activity() {
    private var dimmedRequestCode = -1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the result of the follow-up activity is handled. Before onCreate sets a code, the
        // value -1 means no code is being tracked.
        if (requestCode == dimmedRequestCode) {
            // The follow-up result is passed through to whoever started the dimmed layer.
            setResult(resultCode, data)

            val isKeepActivityAlive = data?.getBooleanExtra(KEY_KEEP_ACTIVITY_ALIVE, false)
            if (isKeepActivityAlive != null && isKeepActivityAlive) {
                // Start the follow-up activity again on top of the dimmed layer
                dimmedRequestCode = intent.getIntExtra(KEY_REQUEST_CODE_AFTER_DIMMED, 0)
                // Relaunches the same follow-up activity class given at creation, carrying both
                // the original extras and the returned extras; returned keys override original
                // ones.
                val subActivitySide = intent.extras?.get(KEY_ACTIVITY_AFTER_DIMMED) as Class<*>
                val intent = Intent(this, subActivitySide)
                getIntent().extras?.let { intent.putExtras(it) }
                data?.extras?.let { intent.putExtras(it) }

                startActivityForResult(intent, dimmedRequestCode)
            } else {
                // Without the keep-alive flag, the dimmed layer closes together with its follow-up
                // activity.
                finish()
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Transition features must be requested before super.onCreate and setContentView;
        // requesting them after content is set throws, so this block stays first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.enterTransition = Fade()
            window.exitTransition = Fade()
        }
        Logger.d(TAG, "GamebaseDimmedActivity.onCreate()")

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dimmed_fullscreen)

        intent.extras?.let { bundle ->
            if (bundle.containsKey(KEY_PARENT_ACTIVITY_SYSTEM_UI_VISIBILITY)) {
                try {
                    val decorView = window.decorView
                    // Combines the parent's system UI flags with this window's current flags, so
                    // the dimmed layer keeps the parent's bar and fullscreen state. Any failure,
                    // such as a non-Int extra, leaves the default visibility.
                    val newFlag = decorView.systemUiVisibility or bundle.get(KEY_PARENT_ACTIVITY_SYSTEM_UI_VISIBILITY) as Int
                    decorView.systemUiVisibility = newFlag
                } catch (e: Exception) {
                }
            }

            if (bundle.containsKey(KEY_DIMMED_COLOR)) {
                val view = findViewById<ViewGroup>(R.id.activity_dimmed_fullscreen)
                view?.setBackgroundColor(bundle.get(KEY_DIMMED_COLOR) as Int)
            }

            // Both the target class and the request code are required. Without them, or without
            // any extras, the dimmed layer has nothing to show and closes at once. A recreated
            // layer keeps the follow-up activity that is already open.
            if (bundle.containsKey(KEY_ACTIVITY_AFTER_DIMMED) && bundle.containsKey(KEY_REQUEST_CODE_AFTER_DIMMED)) {
                dimmedRequestCode = bundle.getInt(KEY_REQUEST_CODE_AFTER_DIMMED)
                val subActivity = bundle.get(KEY_ACTIVITY_AFTER_DIMMED) as Class<*>
                val argColorLayer = Intent(this, subActivity)
                argColorLayer.putExtras(bundle)
                if (savedInstanceState == null) startActivityForResult(argColorLayer, dimmedRequestCode)
            } else {
                finish()
            }
        } ?: finish()
    }

    companion object {
        private const val TAG = "GamebaseDimmedActivity"

        private const val KEY_ACTIVITY_AFTER_DIMMED = "activityAfterDimmed"
        private const val KEY_REQUEST_CODE_AFTER_DIMMED = "requestCodeAfterDimmed"
        private const val KEY_DIMMED_COLOR = "dimmedColor"
        private const val KEY_KEEP_ACTIVITY_ALIVE = "keepActivityAlive"
        private const val KEY_PARENT_ACTIVITY_SYSTEM_UI_VISIBILITY = "parentActivitySystemUiVisibility"

    }
}
