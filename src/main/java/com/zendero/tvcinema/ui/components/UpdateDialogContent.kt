/*
 * Renders the body of the update dialog from an UpdateUiState snapshot. It shows a header with the
 * installed version, then one of three things: a spinner, an error, or the published release info.
 * A close link follows in every case. When the published versionCode is higher than the installed
 * one, a button calls ApkDownloader.downloadAndInstall. The caller owns the downloading and
 * downloadError MutableStates, so progress and failure text survive recomposition and can be read
 * outside this composable.
 */
package com.zendero.tvcinema.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zendero.tvcinema.ui.screens.update.UpdateUiState
import com.zendero.tvcinema.ui.theme.AccentBrush
import com.zendero.tvcinema.ui.theme.AccentPrimary
import com.zendero.tvcinema.ui.theme.TextGray
import com.zendero.tvcinema.util.ApkDownloader
import com.zendero.tvcinema.util.tvFocusable

/**
 * Content of the update check / download dialog.
 *
 * @param currentVersionName presented app version label shown in the header
 * @param currentVersionCode installed versionCode compared against the published update
 */
@Composable
fun UpdateDialogContent(
    currentVersionName: String,
    currentVersionCode: Int,
    state: State<UpdateUiState>,
    downloading: MutableState<Boolean>,
    downloadError: MutableState<String?>,
    context: Context,
    onDismiss: () -> Unit
) {
    // Padding is applied after the width, so the 420dp includes it and the content area is 376dp
    // wide. The 560dp cap bounds the whole dialog, including the header and the close link.
    Column(
        modifier = Modifier
            .width(420.dp)
            .heightIn(max = 560.dp)
            .padding(22.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Обновление приложения", color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text("Текущая версия: $currentVersionName", color = TextGray, fontSize = 13.sp)

        Spacer(Modifier.height(16.dp))

        // The branch order sets priority: loading wins over error, and error wins over info. If
        // loading is true and an error is also set, only the spinner shows. If none of the three
        // holds, only the header and the close link render.
        when {
            state.value.loading -> Box(
                Modifier
                    .fillMaxWidth()
                    .padding(30.dp),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator(color = AccentPrimary) }

            state.value.error != null -> Text(
                "⚠ ${state.value.error}",
                color = Color(0xFFFF6B81),
                fontSize = 13.sp
            )

            state.value.info != null -> {
                // The non-null assertion holds because this branch is only entered after the same
                // state read returned a non-null info.
                val info = state.value.info!!
                // The comparison is strict. An equal code shows the up-to-date row, and so does a
                // lower published code, such as 41 published against 42 installed.
                val available = info.versionCode > currentVersionCode
                // Status row
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        if (available) Icons.Filled.Download else Icons.Filled.CheckCircle,
                        contentDescription = null,
                        tint = if (available) AccentPrimary else Color(0xFF6BFF9B)
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        if (available) "Доступна новая версия ${info.versionName}" else "У вас последняя версия",
                        color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold
                    )
                }
                // The date row is skipped when releaseDate is empty or contains only whitespace.
                if (info.releaseDate.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text("Дата обновления: ${info.releaseDate}", color = TextGray, fontSize = 12.sp)
                }

                if (info.changelog.isNotEmpty()) {
                    Spacer(Modifier.height(14.dp))
                    Text("Что нового:", color = AccentPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(6.dp))
                    // The 220dp cap makes a long changelog scroll inside this list instead of
                    // pushing the button and the close link past the dialog's height limit.
                    LazyColumn(modifier = Modifier.heightIn(max = 220.dp)) {
                        items(info.changelog) { line ->
                            Text("• $line", color = TextGray, fontSize = 12.sp)
                        }
                    }
                }

                Spacer(Modifier.height(18.dp))

                // Download / install — only offered when an update exists.
                if (available) {
                    // This full-width, 48dp row is the download button. It is focusable for TV
                    // navigation and only clickable while no download is in progress.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .background(AccentBrush, RoundedCornerShape(12.dp))
                            .tvFocusable(cornerRadius = 12)
                            .clickable(enabled = !downloading.value) {
                                // Setting downloading first disables the click handler and swaps
                                // the label. A second press cannot start another download while
                                // this one runs.
                                downloading.value = true
                                // Clearing the previous error hides the old warning as soon as a
                                // retry begins.
                                downloadError.value = null
                                // The third argument is a no-op lambda. The fourth stores the
                                // error text and sets downloading back to false, which re-enables
                                // the button and restores its label.
                                ApkDownloader.downloadAndInstall(
                                    context,
                                    info.apkUrl,
                                    {},
                                    { err -> downloadError.value = err; downloading.value = false }
                                )
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The button content follows downloading: a spinner with a loading label
                        // while it is true, and the download icon and label otherwise.
                        if (downloading.value) {
                            CircularProgressIndicator(modifier = Modifier.height(18.dp), color = Color.Black)
                            Spacer(Modifier.width(8.dp))
                            Text("Загрузка...", color = Color.Black, fontWeight = FontWeight.Bold)
                        } else {
                            Icon(Icons.Filled.Download, contentDescription = null, tint = Color.Black)
                            Spacer(Modifier.width(8.dp))
                            Text("Скачать обновление", color = Color.Black, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // This warning sits inside the info branch, so it only appears while release info
                // is displayed. It stays until the next click clears it.
                downloadError.value?.let {
                    Spacer(Modifier.height(10.dp))
                    Text("⚠ $it", color = Color(0xFFFF6B81), fontSize = 12.sp)
                }
            }
        }

        // The close link renders outside the when block, so the dialog can be dismissed while
        // loading, after an error, or during a download. Padding comes after clickable, so the 6dp
        // vertical padding is part of the tappable area.
        Spacer(Modifier.height(14.dp))
        // Close link.
        Text(
            "Закрыть",
            modifier = Modifier
                .tvFocusable(cornerRadius = 8)
                .clickable { onDismiss() }
                .padding(vertical = 6.dp),
            color = TextGray,
            fontSize = 13.sp
        )
    }
}
