/*
 * Gathers view helpers, mainly a moving label that shows the user's name and e-mail or phone over
 * a player view. startRotationTextView fills the label, cancels any earlier loop and launches a
 * coroutine that jumps the label to a random spot every three seconds. The Job is kept in
 * rotationJob so stopRotation or the next start can cancel it. setStrikeThrough turns the
 * strike-through paint flag on a TextView on or off.
 */
package app.util

import android.app.Activity
import android.graphics.Paint
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import co.valmera.app.ValmeraApplication
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View(s) related Utils
 */
object ViewUtilsKT {


    var rotationJob: Job? = null
    /**
     * Name of the user followed by the e-mail, or by the phone number when no e-mail is set
     */
    fun getRotationText(): String {

        val sb = StringBuilder()
        sb.append(ValmeraApplication.getInstance().getDataManager().getName())
        val email: CharSequence? = ValmeraApplication.getInstance().getDataManager().hEmail
        // An empty e-mail is treated like a missing one, so the phone number is used, and a
        // newline separates the two parts in both branches.
        if (email != null && email.isNotEmpty()) {
            sb.append("\n")
            sb.append(ValmeraApplication.getInstance().getDataManager().hEmail)
        } else {
            sb.append("\n")
            sb.append(ValmeraApplication.getInstance().getDataManager().getPhoneNumber())
        }

        return sb.toString()
    }

    fun setStrikeThrough(isClicked: Boolean, textView: TextView) {
        if (isClicked) {
            textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        } else {
            // Setting and then clearing leaves the strike-through flag off whatever its earlier
            // state, while other paint flags keep their values.
            textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

        }
    }

    fun startRotationTextView(
        activity: Activity, playerView: View,
        rotationView: TextView, coroutineScope: CoroutineScope
    ) {
        println("Job started")

        rotationView.text = getRotationText()

        val displayMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display?.getRealMetrics(displayMetrics)
        } else {
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        }

        // A new start cancels the loop recorded in the shared rotationJob before replacing it.
        rotationJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        rotationJob = coroutineScope.launch {
            while (isActive) {
                delay(3000)
                // View updates run on the main dispatcher whatever dispatcher the given scope
                // uses.
                withContext(Dispatchers.Main) {
                    // Move the label to a random position inside the player view
                    val random = Random()
                    val absoluteCoordinatesX = random.nextFloat() * playerView.width
                    val absoluteCoordinatesY = random.nextFloat() * playerView.height
                    // Positions past 800 or 600 pixels are pulled back by 400 or 200. For a view
                    // 1000 wide, a draw of 0.9 gives 900 and then x = 500.
                    val x = if (absoluteCoordinatesX > 800f) absoluteCoordinatesX - 400
                    else absoluteCoordinatesX
                    val y = if (absoluteCoordinatesY > 600f) absoluteCoordinatesY - 200
                    else absoluteCoordinatesY
                    rotationView.animate()?.x(x)?.y(y)?.setDuration(0)?.start()
                }
            }
        }
    }

    fun stopRotation() {
        rotationJob?.cancel()
    }
}
