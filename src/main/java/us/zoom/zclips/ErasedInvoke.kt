package us.zoom.zclips

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [content] with the composer and change flags that Compose hands a slot's content through the
 * erased Function2.invoke(Object, Object). A class written as `: @Composable () -> Unit` (or with a
 * scope parameter) gets only invoke(Composer, int) from the Compose compiler, not that erased bridge,
 * so the ZClips holders declare it and run themselves here.
 */
@Suppress("UNCHECKED_CAST")
fun erasedInvoke(composer: Any?, changed: Any?, content: @Composable () -> Unit): Any? {
    // A composable () -> Unit is a (Composer, Int) -> Unit once compiled.
    (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
    return Unit
}
