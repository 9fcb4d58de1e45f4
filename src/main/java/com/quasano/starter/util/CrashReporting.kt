package com.quasano.starter.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Обёртка над Firebase Crashlytics.
 */
object CrashReporting {
    /**
     * Lazy, so the Crashlytics instance is fetched only on first use.
     */
    private val crash by lazy { FirebaseCrashlytics.getInstance() }

    fun setUserId(id: String?) {
        // A null id becomes an empty string.
        crash.setUserId(id?.trim().orEmpty())
    }

    /** Пустой после trim ключ пропускается, значение усекается до 256 символов. */
    fun setKey(key: String, value: String?) {
        val k = key.trim()
        if (k.isEmpty()) return
        crash.setCustomKey(k, value?.take(256).orEmpty())
    }

    /** Строка в журнал Crashlytics (≤ 1024 символов). */
    fun log(message: String) {
        crash.log(message.take(1024))
    }

    /**
     * Нефатальное исключение в Crashlytics.
     * Если задан непустой [message], дополнительно пишется [log].
     */
    fun recordNonFatal(t: Throwable, message: String? = null) {
        // Logged before the exception is recorded, so the line comes ahead of it in the log.
        if (!message.isNullOrBlank()) log(message)
        crash.recordException(t)
    }
}
