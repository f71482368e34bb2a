package us.zoom.zclips

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Tabs with an outlined indicator on the selected one. */
@Composable
fun TabTest() {
    val tabIndex = remember { mutableStateOf(0) }
    val titles = remember { listOf("Clips", "Comments", "A tab with a much longer title") }
    Column {
        TabRow(
            selectedTabIndex = tabIndex.value,
            indicator = TabTestIndicator(tabIndex),
            tabs = TabTestTabs(titles, tabIndex),
        )
        Text(text = titles[tabIndex.value], modifier = Modifier.padding(16.dp))
    }
}

/** A counter whose box turns green on even counts and red on odd ones. */
@Composable
fun AnimatableTest() {
    val count = remember { mutableStateOf(0) }
    val color = remember { Animatable(Color.Green) }
    val tweenSpec = remember { tween<Color>(durationMillis = 500) }
    LaunchedEffect(count.value, block = AnimatableTestAnimation(color, tweenSpec, count))
    Column(modifier = Modifier.padding(16.dp)) {
        Box(modifier = Modifier.size(80.dp).background(color.value))
        Button(onClick = AnimatableTestIncrement(count)) {
            Text(text = "Count: ${count.value}")
        }
    }
}

/** A counter whose number slides right when it goes up and down when it goes down. */
@Composable
fun AnimatedContentTest() {
    val count = remember { mutableStateOf(0) }
    Column(modifier = Modifier.padding(16.dp)) {
        Row {
            Button(onClick = AnimatedContentTestDecrement(count)) { Text(text = "−") }
            Button(onClick = AnimatedContentTestIncrement(count), modifier = Modifier.padding(start = 8.dp)) { Text(text = "+") }
        }
        AnimatedContent(
            targetState = count.value,
            transitionSpec = AnimatedContentTestTransition(),
            label = "count",
        ) { value ->
            Text(text = "$value", fontSize = 32.sp)
        }
    }
}
