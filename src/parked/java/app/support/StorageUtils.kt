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
import j4.m_2
import l7.t_2
import m.h_2
import p.r_2
import u1.x9
import app.tasks.s2_2
import app.tasks.u2_2
import java.io.File

class StorageUtils : LogUtil.LogSink, j4.n_2, r5.c.a_2, r.a_2, s2_2 {

    override fun a(): Any {
        val list = u2_2.a
        return x9.m.a().F()
    }

    override fun error(message: String) {
        Logger.e(message)
    }

    override fun debug(message: String) {
        Logger.d(message)
    }

    override fun d(key: h_2): File? {
        return null
    }

    override fun info(message: String) {
        Logger.i(message)
    }

    override fun f(resource: r_2): r_2 {
        return resource
    }

    override fun g(key: h_2, writer: p.c) {
        // do nothing
    }

    override fun warn(message: String) {
        Logger.w(message)
    }

    override fun i(): Any {
        return m_2<Any, Any>()
    }

    companion object {
        @JvmField
        val INSTANCE: StorageUtils = StorageUtils()

        @JvmField
        val REMOVED_TASK = l7.n_2("REMOVED_TASK")

        @JvmField
        val CLOSED_EMPTY = l7.n_2("CLOSED_EMPTY")

        @JvmField
        val EMPTY = l7.n_2("EMPTY")

        @JvmField
        val OFFER_SUCCESS = l7.n_2("OFFER_SUCCESS")

        @JvmField
        val OFFER_FAILED = l7.n_2("OFFER_FAILED")

        @JvmField
        val POLL_FAILED = l7.n_2("POLL_FAILED")

        @JvmField
        val ENQUEUE_FAILED = l7.n_2("ENQUEUE_FAILED")

        @JvmField
        val ON_CLOSE_HANDLER_INVOKED = l7.n_2("ON_CLOSE_HANDLER_INVOKED")

        /**
         * This is a separate object from INSTANCE.
         */
        @JvmField
        val DEFAULT_INSTANCE: StorageUtils = StorageUtils()

        @JvmStatic
        fun File.directorySize(): Long {
            // A missing path gives 0, a plain file gives its own length, and a directory sums
            // every file beneath it at any depth.
            return if (!exists()) 0L else walk().filter { it.isFile }.sumOf { f -> f.length() }
        }

        @JvmStatic
        fun File.directoryFingerprint(): String {
            val base = absolutePath
            // Sorting makes the result independent of walk order. Length and modification time are
            // included, so editing or touching a file changes the fingerprint.
            val parts = walk()
                .filter { it.isFile }
                .map { f -> "${f.absolutePath.substring(base.length).trimStart(File.separatorChar)}:${f.length()}:${f.lastModified()}" }
                .filter { !it.startsWith('.') }
                .toList()
                .sorted()
            val joined = parts.joinToString("\n")
            // djb2 hash over the sorted listing
            var h = 5381L
            // h = h * 33 + b. Bytes are signed, and Long overflow wraps silently.
            for (b in joined.toByteArray()) h = (h shl 5) + h + b
            return "files:${parts.size}|${"%016x".format(h)}"
        }

        @JvmStatic
        fun showPostProcessMemoryDialog(ctx: Context?): Boolean {
            // The flag is cleared before the dialog is built, so each memory abort is reported at
            // most once.
            if (!CommonConfig.postProcessAbortedByMemory) return false
            CommonConfig.postProcessAbortedByMemory = false
            val msg = ContextUtils.getString(
                if (CommonConfig.curProcessType == ProcessType.TypeFuse) R.string.FuseInsufficientMemory
                else R.string.PostProcessInsufficientMemory,
            )
            // With no context available, the flag is still consumed and true is returned without
            // showing anything.
            val context = ctx ?: App.currentInstance ?: return true
            val dialog = ConfirmDialog(context)
            dialog.setMessage(msg)
            dialog.setPositiveButton(ContextUtils.getString(R.string.Confirm), DialogClickListener(3))
            dialog.show()
            return true
        }

        @JvmStatic
        fun <E> callUndeliveredElementHandler(
            handler: (E) -> Unit,
            element: E,
            undeliveredElementException: t_2?,
        ): t_2? {
            // Each failure is folded into one accumulated exception, and handler errors never
            // propagate.
            return try {
                handler(element)
                undeliveredElementException
            } catch (ex: Throwable) {
                // The first failure is wrapped. When the held exception's cause is this same
                // throwable, a fresh wrapper replaces it instead.
                if (undeliveredElementException == null || undeliveredElementException.cause === ex) {
                    t_2("Exception in undelivered element handler for $element", ex)
                } else {
                    // Later failures become suppressed entries on the existing exception.
                    undeliveredElementException.apply { addSuppressed(ex) }
                    undeliveredElementException
                }
            }
        }
    }
}
