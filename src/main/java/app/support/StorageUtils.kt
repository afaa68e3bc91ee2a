/*
 * Forwards LogUtil sink messages to Logger at the same level and adds file and dialog helpers.
 * directorySize and fingerprint walk a file tree top-down, and fingerprint reduces relative paths,
 * sizes and modification times to a short string. showPostProcessMemoryDialog reads and clears a
 * CommonConfig flag, so each abort is reported at most once.
 */
package app.support

import android.content.Context
import app.common.LogUtil
import com.garvevo.module.logger.Logger
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProcessType
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.ui.activity.DialogClickListener
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import app.display.ContextUtils
import java.io.File

class StorageUtils : LogUtil.LogSink {

    override fun error(message: String) {
        Logger.e(message)
    }

    override fun debug(message: String) {
        Logger.d(message)
    }

    override fun info(message: String) {
        Logger.i(message)
    }

    override fun warn(message: String) {
        Logger.w(message)
    }

    companion object {
        @JvmStatic
        fun File.directorySize(): Long {
            // A missing path gives 0. walk also yields the start itself, so a plain file returns
            // its own length.
            return if (!exists()) 0L else walk().filter { it.isFile }.sumOf { f -> f.length() }
        }

        @JvmStatic
        fun File.fingerprint(): String {
            val base = absolutePath
            // Each entry is relative path:size:mtime. Entries whose relative path starts with a
            // dot are dropped, and sorting keeps the result independent of walk order.
            val parts = walk()
                .filter { it.isFile }
                .map { f -> "${f.absolutePath.substring(base.length).trimStart(File.separatorChar)}:${f.length()}:${f.lastModified()}" }
                .filter { !it.startsWith('.') }
                .toList()
                .sorted()
            val joined = parts.joinToString("\n")
            // djb2 hash over the sorted listing
            var h = 5381L
            for (b in joined.toByteArray()) h = (h shl 5) + h + b
            // An empty tree leaves h at 5381, giving files:0|0000000000001505. A negative h prints
            // as its 16-digit two's-complement hex.
            return "files:${parts.size}|${"%016x".format(h)}"
        }

        @JvmStatic
        fun showPostProcessMemoryDialog(ctx: Context?): Boolean {
            if (!CommonConfig.postProcessAbortedByMemory) return false
            CommonConfig.postProcessAbortedByMemory = false
            val msg = ContextUtils.getString(
                if (CommonConfig.curProcessType == ProcessType.TypeFuse) R.string.FuseInsufficientMemory
                else R.string.PostProcessInsufficientMemory,
            )
            // With no context the flag is already cleared, so true is returned although no dialog
            // appears.
            val context = ctx ?: App.currentInstance ?: return true
            val dialog = ConfirmDialog(context)
            dialog.setMessage(msg)
            dialog.setPositiveButton(ContextUtils.getString(R.string.Confirm), DialogClickListener(3))
            dialog.show()
            return true
        }
    }
}
