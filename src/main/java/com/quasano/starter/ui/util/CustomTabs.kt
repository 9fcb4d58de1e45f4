/*
 * Opens a link from any Context through a chain of fallbacks, logging each failure under one tag
 * and showing a short toast only when nothing could open it. An unparsable string stops the chain
 * before any intent is built.
 */
package com.quasano.starter.ui.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent

private const val TAG = "AnilibX.CustomTabs"
/**
 * Безопасно открывает url:
 * 1) Пытается через Chrome Custom Tabs
 * 2) Если не получилось — обычный ACTION_VIEW
 * 3) Если и это не вышло — Toast
 */
fun Context.openCustomTab(url: String) {
    // A parse exception becomes null, so the method shows a toast and returns instead of throwing.
    val uri = runCatching { Uri.parse(url) }.getOrNull()
    if (uri == null) {
        Toast.makeText(this, "Некорректная ссылка", Toast.LENGTH_SHORT).show()
        return
    }

    // 1) Пытаемся через CustomTabs
    try {
        val customTabs = CustomTabsIntent.Builder()
            .setShowTitle(false)
            .build()
        // NEW_TASK lets a non-Activity Context, such as the application, start the activity.
        customTabs.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        customTabs.launchUrl(this, uri)
        return
    } catch (t: Throwable) {
        Log.w(TAG, "CustomTabs failed, fallback to ACTION_VIEW", t)
    }

    // 2) Fallback — обычный браузер
    try {
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Log.e(TAG, "No browser to open url", e)
        Toast.makeText(this, "Не найден браузер для открытия ссылки", Toast.LENGTH_SHORT).show()
    } catch (t: Throwable) {
        Log.e(TAG, "Failed to open url", t)
        Toast.makeText(this, "Не удалось открыть ссылку", Toast.LENGTH_SHORT).show()
    }
}
