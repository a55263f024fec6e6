/*
 * Runs GamebaseDimmedActivity under Robolectric and checks four things: it paints its full-screen
 * view with the requested colour, it starts the follow-up activity for a result with the given
 * request code and extras, it then either relays that result and finishes or starts the follow-up
 * again, and it finishes at once when extras are missing. Each test creates the layer through
 * setup(), and feeds the follow-up's result back with the shadow's receiveResult.
 */
package com.pridalio.android.gamebase.base.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.pridalio.android.gamebase.base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamebaseDimmedActivityTest {

    /**
     * setup() runs create, start and resume, so anything the activity does on creation, such as
     * starting the follow-up or finishing, is already visible on the returned instance.
     */
    private fun start(intent: Intent) =
        Robolectric.buildActivity(GamebaseDimmedActivity::class.java, intent).setup().get()

    /**
     * Holds the full set of extras the dimmed layer reads: the follow-up class, request code 7,
     * the colour and a page number. One test removes the request code from this intent to make the
     * layer finish.
     */
    private fun dimmedIntent() = Intent(RuntimeEnvironment.getApplication(), GamebaseDimmedActivity::class.java)
        .putExtra("activityAfterDimmed", Activity::class.java)
        .putExtra("requestCodeAfterDimmed", 7)
        .putExtra("dimmedColor", 0x80112233.toInt())
        .putExtra("page", 1)

    @Test
    fun relaysTheFollowUpResultAndFinishes() {
        val dimmed = start(dimmedIntent())
        val color = dimmed.findViewById<View>(R.id.activity_dimmed_fullscreen).background as ColorDrawable
        assertEquals(0x80112233.toInt(), color.color)
        // The follow-up must have been started for a result; its request code and page extra show
        // what the layer forwarded from its own intent.
        val started = shadowOf(dimmed).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertEquals(1, started.intent.getIntExtra("page", 0))

        // Hands back a RESULT_OK result that carries answer 42. The layer must copy both the code
        // and the data into its own result and then finish.
        shadowOf(dimmed).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("answer", 42))
        assertEquals(Activity.RESULT_OK, shadowOf(dimmed).resultCode)
        assertEquals(42, shadowOf(dimmed).resultIntent.getIntExtra("answer", 0))
        assertTrue(dimmed.isFinishing)
    }

    @Test
    fun relaunchesTheFollowUpWhenTheResultKeepsItAlive() {
        val dimmed = start(dimmedIntent())
        val first = shadowOf(dimmed).nextStartedActivityForResult
        // A result with keepActivityAlive true makes the layer start the follow-up again instead
        // of finishing. The relaunch carries page 2 from this result, along with the colour from
        // the original intent.
        shadowOf(dimmed).receiveResult(first.intent, Activity.RESULT_OK,
            Intent().putExtra("keepActivityAlive", true).putExtra("page", 2))

        assertFalse(dimmed.isFinishing)
        val again = shadowOf(dimmed).nextStartedActivityForResult
        assertEquals(7, again.requestCode)
        assertEquals(Activity::class.java.name, again.intent.component?.className)
        assertEquals(2, again.intent.getIntExtra("page", 0))
        assertEquals(0x80112233.toInt(), again.intent.getIntExtra("dimmedColor", 0))
    }

    @Test
    fun finishesWithoutExtrasOrWithoutAFollowUp() {
        // The layer finishes right after setup in two cases: when it gets no extras at all, and
        // when it gets every extra except the request code.
        assertTrue(start(Intent(RuntimeEnvironment.getApplication(), GamebaseDimmedActivity::class.java)).isFinishing)
        assertTrue(start(dimmedIntent().apply { removeExtra("requestCodeAfterDimmed") }).isFinishing)
    }
}
