package com.zendero.tvcinema.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zendero.tvcinema.ui.screens.update.UpdateViewModel

/** Диалог обновления: проверка при открытии, установленная версия из манифеста. */
@Composable
fun UpdateDialog(onDismiss: () -> Unit, vm: UpdateViewModel = viewModel()) {
    val context = LocalContext.current
    val pkg = remember { context.packageManager.getPackageInfo(context.packageName, 0) }
    val state = vm.state.collectAsState()
    val downloading = remember { mutableStateOf(false) }
    val downloadError = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { vm.check() }

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = Color(0xFF15120A)) {
            UpdateDialogContent(
                currentVersionName = pkg.versionName ?: "—",
                currentVersionCode = PackageInfoCompat.getLongVersionCode(pkg).toInt(),
                state = state,
                downloading = downloading,
                downloadError = downloadError,
                context = context,
                onDismiss = onDismiss,
            )
        }
    }
}
