package com.zendero.tvcinema.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zendero.tvcinema.ui.theme.AccentBrush
import com.zendero.tvcinema.ui.theme.AccentPrimary
import com.zendero.tvcinema.ui.theme.TextGray
import com.zendero.tvcinema.util.glassChip
import com.zendero.tvcinema.util.glassPanel
import com.zendero.tvcinema.util.tvFocusable

@Composable
fun LoadingBox() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AccentPrimary)
    }
}

@Composable
fun EmptyBox() {
    Box(Modifier.fillMaxSize().padding(30.dp), contentAlignment = Alignment.Center) {
        Text("Ничего не найдено", color = TextGray, fontSize = 16.sp)
    }
}

@Composable
fun ErrorBanner(message: String, onRetry: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().glassPanel(14.dp).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("⚠ $message", color = Color(0xFFFF6B81), fontSize = 13.sp, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(12.dp))
        Text(
            "Повторить",
            color = Color.Black,
            fontWeight = FontWeight.Bold,
            fontSize = 13.sp,
            modifier = Modifier
                .background(AccentBrush, RoundedCornerShape(12.dp))
                .tvFocusable(cornerRadius = 12)
                .clickable(onClick = onRetry)
                .padding(horizontal = 16.dp, vertical = 10.dp),
        )
    }
}

/** A glass chip with a label; accent-filled while active. */
@Composable
fun GlassButton(label: String, active: Boolean = false, onClick: () -> Unit) {
    Text(
        label,
        color = if (active) Color.Black else Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .glassChip(active = active)
            .tvFocusable(cornerRadius = 14)
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 12.dp),
    )
}
