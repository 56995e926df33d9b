/*
 * Callbacks that DownloadManager.download delivers on the main thread: the subscription, byte
 * progress, the saved file, or the error.
 */
package com.live.ayatvplayer.utils

import io.reactivex.disposables.Disposable
import java.io.File

interface DownloadObserver {
    fun onSubscribe(d: Disposable)

    fun onSuccess(file: File)

    /**
     * progress is the count of bytes received so far, total the length the server gave (-1 when
     * it gave none).
     */
    fun onProgress(progress: Int, total: Long)

    fun onFail(throwable: Throwable)
}
