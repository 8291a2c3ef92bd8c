/*
 * Shows a black splash screen whose logo and title block fades and scales in, holds, then fades
 * and shrinks out before calling onFinished. The intro animation with its hold and the
 * ServerConfigManager.resolve call run side by side, and the exit starts only after both have
 * ended. Two Animatable values carry the whole motion. They are read only inside the column's
 * graphicsLayer, so the layout itself never changes while they animate.
 */
package com.zendero.tvcinema.ui.screens.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zendero.tvcinema.R
import com.zendero.tvcinema.network.ServerConfigManager
import com.zendero.tvcinema.ui.theme.AccentPrimary
import com.zendero.tvcinema.ui.theme.AccentSecondary
import com.zendero.tvcinema.ui.theme.TextGray
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // Scale goes 0.9 to 1 on entry and then 1 to 0.94 on exit, while alpha goes 0 to 1 and back to
    // 0.
    val scale = remember { Animatable(0.9f) }
    val alpha = remember { Animatable(0f) }
    val context = LocalContext.current

    // Keyed on Unit, so the sequence runs once per composition; if the screen leaves composition
    // first, the coroutine is cancelled and onFinished is not called.
    LaunchedEffect(Unit) {
        // This scope waits for both children, so the hold lasts max(700 + 1100 ms, resolve time);
        // a resolve taking 3 s keeps the logo up for 3 s.
        coroutineScope {
            launch {
                // красивый вход
                val scaleJob = launch { scale.animateTo(1f, tween(700, easing = FastOutSlowInEasing)) }
                val alphaJob = launch { alpha.animateTo(1f, tween(700)) }
                // Both animations last 700 ms, so the two joins together end at about 700 ms.
                scaleJob.join()
                alphaJob.join()
                // после входа держим экран ещё 1.1 секунды
                delay(1100)
            }
            // параллельно проверяем сервер
            launch {
                // The result is not used here; only its completion gates the exit, and an
                // exception thrown here would cancel the scope and skip onFinished.
                ServerConfigManager.resolve(context)
            }
        }
        // плавно ужать и исчезнуть
        coroutineScope {
            // Both exit animations run for 500 ms together, and onFinished fires only once this
            // scope has waited for both.
            launch { scale.animateTo(0.94f, tween(500, easing = FastOutSlowInEasing)) }
            launch { alpha.animateTo(0f, tween(500)) }
        }
        onFinished()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        // The animated values are read inside the graphicsLayer lambda, so each frame updates only
        // the layer, without recomposing the logo and texts.
        Column(
            modifier = Modifier.graphicsLayer { scaleX = scale.value; scaleY = scale.value; this.alpha = alpha.value },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.logo_zendero),
                contentDescription = "STUDIO.EXAMPLE",
                modifier = Modifier.size(120.dp)
            )
            Spacer(Modifier.height(20.dp))
            Text(
                "STUDIO.EXAMPLE",
                style = TextStyle(
                    brush = Brush.horizontalGradient(
                        listOf(AccentSecondary,
                            AccentPrimary)
                    ),
                    fontSize = 32.sp, fontWeight = FontWeight.Black, letterSpacing = 6.sp,
                    shadow = Shadow(Color.Black.copy(alpha = 0.4f), blurRadius = 16f)
                )
            )
            Spacer(Modifier.height(10.dp))
            Text("КИНОТЕАТР В ВАШЕМ ДОМЕ",
                color = TextGray,
                fontSize = 11.sp, letterSpacing = 3.sp)
        }
    }
}
