/*
 * Formats a file as its name followed by its byte length, e.g. "a.bin(120B)".
 */
package com.garvevo.revoscan.ui.fragment

import java.io.File

internal object ScanFileDescriber : Function1<File, CharSequence> {
    override fun invoke(path: File): CharSequence {
        return path.name + "(" + path.length() + "B)"
    }
}
