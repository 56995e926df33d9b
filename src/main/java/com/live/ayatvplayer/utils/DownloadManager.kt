/*
 * Downloads one file with RxJava. The work runs inside an Observable on the IO scheduler, and its
 * progress, error and completion move to the main thread, where they are passed to a
 * DownloadObserver.
 */
package com.live.ayatvplayer.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object DownloadManager {

    /**
     * Fetches url into folder/fileName on an IO thread and reports to observer on the main
     * thread. The file is written beside the old one and replaces it only when all of it came,
     * so a failed download leaves an earlier playlist as it was.
     */
    fun download(url: String, folder: String, fileName: String, observer: DownloadObserver) {
        val file = File(folder, fileName)
        Observable.create<Pair<Int, Long>> { emitter ->
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Only a 2xx response is accepted. A 404 throws here before any file is touched,
                // and the exception reaches observer.onFail.
                if (connection.responseCode !in 200..299) {
                    throw IOException("HTTP ${connection.responseCode} for $url")
                }
                val total = connection.contentLengthLong
                File(folder).mkdirs()
                // The .part file sits in the same folder as the target, so the rename at the end
                // stays within one directory.
                val part = File(folder, "$fileName.part")
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var received = 0
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            received += read
                            // One event is sent per read of at most 8192 bytes, carrying the
                            // running total; for example, full reads of a 20000-byte body report
                            // 8192, 16384 and 20000.
                            emitter.onNext(Pair(received, total))
                        }
                    }
                }
                if (!part.renameTo(file)) throw IOException("Cannot write $file")
                emitter.onComplete()
            } finally {
                // This runs after success and on every error path, closing the connection.
                connection.disconnect()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<Int, Long>> {
                override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)
                override fun onNext(progress: Pair<Int, Long>) = observer.onProgress(progress.first, progress.second)
                override fun onError(e: Throwable) = observer.onFail(e)
                // Completion gives the observer the final file, not the .part one.
                override fun onComplete() = observer.onSuccess(file)
            })
    }
}
