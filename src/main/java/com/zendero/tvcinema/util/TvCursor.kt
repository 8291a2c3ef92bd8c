/*
 * Lets a remote-driven cursor click inside a WebView. VirtualCursor draws the marker, and
 * dispatchClickToWebView turns a position into a synthetic tap.
 */
package com.zendero.tvcinema.util

import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zendero.tvcinema.ui.theme.AccentPrimary

/**
 * Both events share one downTime so the view treats them as one gesture, with the up stamped 60 ms
 * later. x and y are in the WebView's own coordinates, and each pooled event is recycled right
 * after dispatch.
 */
fun dispatchClickToWebView(webView: WebView, x: Float, y: Float) {
    val downTime = SystemClock.uptimeMillis()

    val downEvent = MotionEvent.obtain(
        downTime,
        downTime,
        MotionEvent.ACTION_DOWN,
        x,
        y,
        0
    )
    webView.dispatchTouchEvent(downEvent)
    downEvent.recycle()

    val upEvent = MotionEvent.obtain(
        downTime,
        downTime + 60,
        MotionEvent.ACTION_UP,
        x,
        y,
        0
    )
    webView.dispatchTouchEvent(upEvent)
    upEvent.recycle()
}

@Composable
fun VirtualCursor() {
    // A 30 dp translucent black circle with a 2 dp accent ring.
    Box(
        modifier = Modifier
            .size(30.dp)
            .background(Color.Black.copy(alpha = 0.22f), CircleShape)
            .border(2.dp, AccentPrimary, CircleShape)
    )
}
