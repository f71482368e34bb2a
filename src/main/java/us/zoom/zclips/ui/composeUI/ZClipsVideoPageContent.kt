package us.zoom.zclips.ui.composeUI

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import us.zoom.proguard.ComposeNodeConfigHelper
import us.zoom.proguard.ComposeNodeEndHelper
import us.zoom.proguard.ComposeNodeMaterializeHelper
import us.zoom.proguard.ZClipsComments
import us.zoom.proguard.ZClipsVideo
import us.zoom.zclips.ui.FixedTabLayoutState

// Tab body of the video page: a full-size column with a top spacer and the page of the selected tab.
internal class ZClipsVideoPageContent(
    val state: Ref.ObjectRef<FixedTabLayoutState>,
    val video: ZClipsVideo,
    val comments: ZClipsComments,
    val dirty: Int
) : Lambda<Unit>(3), Function3<BoxScope, Composer, Int, Unit> {

    override fun invoke(boxScope: BoxScope, composer: Composer, changed: Int) {
        // Skips only when not forced (bit 0 clear) and the scope argument is reported unchanged
        // (16); otherwise the body runs.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace start and end are paired: traceEventEnd at the bottom closes this event only
            // when tracing was active.
            if (isTraceInProgress()) {
                traceEventStart(
                    1928571869, changed, -1,
                    "us.zoom.zclips.ui.composeUI.ZClipsVideoPage.<anonymous>.<anonymous> (ZClipsVideoPage.kt:68)"
                )
            }
            val modifier = Modifier.fillMaxSize()
            // Fixed group keys identify these slots across recompositions; every start needs a
            // matching end, which the end helper supplies.
            composer.startReplaceableGroup(-483455358)
            val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val density = composer.consume(LocalDensity)
            val layoutDirection = composer.consume(LocalLayoutDirection)
            val viewConfiguration = composer.consume(LocalViewConfiguration)
            val constructor = ComposeUiNode.Constructor
            val materializer = materializerOf(modifier)
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // The first composition creates the layout node; later passes reuse the existing one.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            val updater = Updater<ComposeUiNode>(composer)
            // Updater.set writes only when the value differs from the remembered one, so unchanged
            // density or direction cost nothing.
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(density, ComposeUiNode.SetDensity)
            updater.set(layoutDirection, ComposeUiNode.SetLayoutDirection)
            ComposeNodeMaterializeHelper.materialize(
                0,
                materializer,
                ComposeNodeConfigHelper.setViewConfiguration(
                    ComposeUiNode.Companion, updater, viewConfiguration, composer, composer
                ),
                composer,
                2058660585,
                -1163856341
            )
            // Fixed 24 dp gap above the tab page; flag 6 marks the modifier argument as static.
            Spacer(Modifier.height(24.dp), composer, 6)
            // Each tab has its own group key, so switching tabs replaces the subtree instead of
            // misaligning slots.
            when (state.element.currentTab()) {
                0 -> {
                    composer.startReplaceableGroup(1049172424)
                    // Forwards only the video argument's change bits (0x70), whose slot matches in
                    // CommentsPage; default 1 keeps CommentsPage's own modifier.
                    CommentsPage(null, video, comments, composer, dirty and 0x70 or 0x200, 1)
                    composer.endReplaceableGroup()
                }
                1 -> {
                    composer.startReplaceableGroup(1049172498)
                    // Default mask 3 makes both modifier and video take their default values.
                    TranscriptPage(null, null, composer, 0, 3)
                    composer.endReplaceableGroup()
                }
                2 -> {
                    composer.startReplaceableGroup(1049172540)
                    EngagementPage(null, null, composer, 0, 3)
                    composer.endReplaceableGroup()
                }
                else -> {
                    // Any other tab index renders nothing but still opens an empty group to keep
                    // slot structure consistent.
                    composer.startReplaceableGroup(1049172574)
                    composer.endReplaceableGroup()
                }
            }
            // Closes the column node and its groups; reports whether tracing is active.
            if (ComposeNodeEndHelper.endNodeAndIsTracing(composer)) {
                traceEventEnd()
            }
        }
    }
}
