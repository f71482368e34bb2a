package support

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.base.mvp.Resource
import co.valmera.app.ui.base.ResourceStatus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.TestBackend.Companion.awaitUi

/** Small helpers that keep the screen tests short. */
inline fun <reified A : Activity> launch(extras: Bundle = Bundle()): A =
    Robolectric.buildActivity(A::class.java, Intent(RuntimeEnvironment.getApplication(), A::class.java).putExtras(extras))
        .setup().get()

/** The screen Android makes from the state this one saves, as after a rotation or process death. */
inline fun <reified A : Activity> A.restored(): A {
    val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(this, it) }
    return Robolectric.buildActivity(A::class.java, intent).setup(state).get()
}

fun <V : View> Activity.find(id: Int): V = findViewById<V>(id)!!

fun Activity.click(id: Int) = find<View>(id).performClick()

fun Activity.type(id: Int, text: String) = find<EditText>(id).setText(text)

fun Activity.text(id: Int): String = find<TextView>(id).text.toString()

/** The text of the Snackbar on screen, if any. */
fun Activity.snackbar(): String? =
    findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** The Activity this one started last, if any. */
fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

/** The rows a RecyclerView shows, laid out as on a phone screen. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The value [this] settles on once it is no longer loading. */
fun <T> LiveData<Resource<T>>.result(): Resource<T> {
    awaitUi { value != null && value!!.status != ResourceStatus.LOADING }
    return value!!
}

/** Opens the screen an Activity started, as Android would. */
@Suppress("UNCHECKED_CAST")
fun open(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/** Taps the item titled [title] of the screen's action bar menu. */
fun Activity.tapMenu(title: String) {
    val menu = find<androidx.appcompat.widget.Toolbar>(androidx.appcompat.R.id.action_bar).menu
    val item = { (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title.toString() == title } }
    TestBackend.awaitUi { item() != null }
    menu.performIdentifierAction(item()!!.itemId, 0)
}
