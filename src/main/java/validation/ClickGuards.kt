/*
 * Extension functions that let Kotlin code call ClickGuard's two static helpers on views.
 */
package validation

import android.view.View
import android.widget.ScrollView
import guard.ClickGuard

/** Kotlin forms of [ClickGuard.guard] and [ClickGuard.scrollTo]. */
fun View?.guard() = ClickGuard.guard(this)

fun ScrollView.scrollTo(view: View) = ClickGuard.scrollTo(this, view)
