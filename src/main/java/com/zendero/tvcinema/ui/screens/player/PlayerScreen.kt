package com.zendero.tvcinema.ui.screens.player

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zendero.tvcinema.util.VirtualCursor
import com.zendero.tvcinema.util.buildCdnPlayerHtml
import com.zendero.tvcinema.util.buildPlayer2Html
import com.zendero.tvcinema.util.buildPlayer3Html
import com.zendero.tvcinema.util.buildTrailerHtml
import com.zendero.tvcinema.util.createPlayerWebViewInstance
import com.zendero.tvcinema.util.dispatchClickToWebView
import com.zendero.tvcinema.util.loadPlayerHtml
import kotlin.math.roundToInt

/**
 * A web player full screen. The remote's arrows move the virtual cursor; OK taps the page at
 * the cursor. Back leaves through the NavHost.
 */
@Composable
fun PlayerScreen(kind: String, value: String) {
    val html = remember(kind, value) {
        when (kind) {
            "1" -> buildCdnPlayerHtml(value)
            "2" -> buildPlayer2Html(value)
            "3" -> buildPlayer3Html(value)
            else -> buildTrailerHtml(value)
        }
    }
    val density = LocalDensity.current
    val step = with(density) { 24.dp.toPx() }
    val half = with(density) { 15.dp.toPx() }
    var size by remember { mutableStateOf(IntSize.Zero) }
    var cursor by remember { mutableStateOf<Offset?>(null) }
    var webView by remember { mutableStateOf<WebView?>(null) }
    val focus = remember { FocusRequester() }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onSizeChanged { size = it; if (cursor == null) cursor = Offset(it.width / 2f, it.height / 2f) }
            .focusRequester(focus)
            .onKeyEvent { e ->
                val at = cursor ?: return@onKeyEvent false
                if (e.type != KeyEventType.KeyDown) return@onKeyEvent false
                val moved = when (e.key) {
                    Key.DirectionLeft -> at.copy(x = at.x - step)
                    Key.DirectionRight -> at.copy(x = at.x + step)
                    Key.DirectionUp -> at.copy(y = at.y - step)
                    Key.DirectionDown -> at.copy(y = at.y + step)
                    Key.DirectionCenter, Key.Enter -> {
                        webView?.let { dispatchClickToWebView(it, at.x, at.y) }
                        return@onKeyEvent true
                    }
                    else -> return@onKeyEvent false
                }
                cursor = Offset(moved.x.coerceIn(0f, size.width.toFloat()), moved.y.coerceIn(0f, size.height.toFloat()))
                true
            }
            .focusable(),
    ) {
        AndroidView(
            factory = { ctx -> createPlayerWebViewInstance(ctx).also { it.loadPlayerHtml(html); webView = it } },
            modifier = Modifier.fillMaxSize(),
        )
        cursor?.let { at ->
            Box(Modifier.offset { IntOffset((at.x - half).roundToInt(), (at.y - half).roundToInt()) }) { VirtualCursor() }
        }
    }
    LaunchedEffect(Unit) { focus.requestFocus() }
}
