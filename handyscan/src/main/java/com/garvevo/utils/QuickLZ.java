/*
 * Rebuilds the uncompressed bytes of one QuickLZ block held whole in a byte array. The header
 * gives the output size and which kind of block it is. Stored blocks are copied out directly.
 * Compressed blocks are read token by token: a 32-bit control word says whether each next token is
 * a literal byte or a back-reference. Near the end of the output only literals are allowed, and a
 * tail loop copies them. Level 1 rebuilds the compressor's hash table as it writes output; level 3
 * carries the back distance in the token.
 */
package com.garvevo.utils;

/**
 * QuickLZ decompression (levels 1 and 3, and stored blocks), the compression the Wi-Fi scanner uses
 * for its depth frames. A block starts with a 3-byte header (flags, compressed size, size) or, when
 * flag bit 1 is set, a 9-byte one (flags, 4-byte compressed size, 4-byte size); flag bit 0 tells a
 * compressed block from a stored one, bits 2-3 give the level.
 */
public class QuickLZ {
    private static final int HASH_VALUES = 4096;
    private static final int UNCONDITIONAL_MATCHLEN = 6;
    private static final int UNCOMPRESSED_END = 4;
    private static final int CWORD_LEN = 4;

    private static int headerLen(byte[] source) {
        return (source[0] & 2) == 2 ? 9 : 3;
    }

    /**
     * Reads the bytes little-endian; for example bytes 0x34 0x12 with numBytes 2 give 0x1234.
     */
    private static long fastRead(byte[] a, int i, int numBytes) {
        long l = 0;
        for (int j = 0; j < numBytes; j++) {
            l |= (a[i + j] & 0xffL) << (j * 8);
        }
        return l;
    }

    private static long sizeDecompressed(byte[] source) {
        // A 9-byte header keeps the size in bytes 5 to 8, and a 3-byte header in byte 2 alone; for
        // example, byte 2 equal to 0x40 gives 64 bytes.
        return headerLen(source) == 9 ? fastRead(source, 5, 4) : fastRead(source, 2, 1);
    }

    public static byte[] decompress(byte[] source) {
        int size = (int) sizeDecompressed(source);
        int src = headerLen(source);
        byte[] destination = new byte[size];
        if ((source[0] & 1) != 1) {
            System.arraycopy(source, src, destination, 0, size);
            return destination;
        }
        // Bits 2 and 3 of the flags byte: flags 0x0D give (0x0D >>> 2) & 3 = 3.
        int level = (source[0] >>> 2) & 0x3;
        if (level != 1 && level != 3) {
            throw new IllegalArgumentException("QuickLZ level " + level + " is not supported");
        }
        int dst = 0;
        // Starting at 1 forces a control word to be read before the first token.
        long cwordVal = 1;
        int[] hashtable = new int[HASH_VALUES];
        // Past this output position no match may start. For example, a size of 100 gives 100 - 6 -
        // 4 - 1 = 89, so output bytes 90 to 99 come only from the literal tail.
        int lastMatchStart = size - UNCONDITIONAL_MATCHLEN - UNCOMPRESSED_END - 1;
        int lastHashed = -1;
        int fetch = 0;

        for (;;) {
            // The value drops to 1 once the word's bits are used up, so 1 marks the point where a
            // new word is needed.
            if (cwordVal == 1) {
                cwordVal = fastRead(source, src, 4);
                src += 4;
                // fetch holds the next 3 or 4 source bytes, but only while matches are still
                // possible, because near the end the source may have fewer bytes.
                if (dst <= lastMatchStart) {
                    fetch = (int) fastRead(source, src, level == 1 ? 3 : 4);
                }
            }
            if ((cwordVal & 1) == 1) {
                int matchLen;
                int offset;
                cwordVal >>>= 1;
                if (level == 1) {
                    // Level 1 sends the hash in bits 4 to 15, and the table gives the earlier
                    // output position. A nonzero low nibble is the length minus 2 (3 to 17) in a
                    // 2-byte token; a zero nibble means the length is in the third byte.
                    int hash = (fetch >>> 4) & 0xfff;
                    offset = hashtable[hash];
                    if ((fetch & 0xf) != 0) {
                        matchLen = (fetch & 0xf) + 2;
                        src += 2;
                    } else {
                        matchLen = source[src + 2] & 0xff;
                        src += 3;
                    }
                } else {
                    int back;
                    // The low bits choose the token's width. For example, a byte of 0x14 has low
                    // bits 00, so it is a 1-byte token with back 0x14 >>> 2 = 5 and length 3.
                    if ((fetch & 3) == 0) {
                        back = (fetch & 0xff) >>> 2;
                        matchLen = 3;
                        src++;
                    } else if ((fetch & 2) == 0) {
                        back = (fetch & 0xffff) >>> 2;
                        matchLen = 3;
                        src += 2;
                    } else if ((fetch & 1) == 0) {
                        back = (fetch & 0xffff) >>> 6;
                        matchLen = ((fetch >>> 2) & 15) + 3;
                        src += 2;
                    } else if ((fetch & 127) != 3) {
                        back = (fetch >>> 7) & 0x1ffff;
                        matchLen = ((fetch >>> 2) & 0x1f) + 2;
                        src += 3;
                    } else {
                        back = fetch >>> 15;
                        matchLen = ((fetch >>> 7) & 255) + 3;
                        src += 4;
                    }
                    offset = dst - back;
                }
                // The copy goes byte by byte so that overlapping matches repeat data: back 1 with
                // length 5 writes the last byte five times.
                for (int i = 0; i < matchLen; i++) {
                    destination[dst + i] = destination[offset + i];
                }
                dst += matchLen;
                if (level == 1) {
                    // Hashes each output position from the last hashed one up to the start of this
                    // match, keeping the table in step with the compressor. Positions inside the
                    // match are skipped, since lastHashed jumps to dst - 1.
                    fetch = (int) fastRead(destination, lastHashed + 1, 3);
                    while (lastHashed < dst - matchLen) {
                        lastHashed++;
                        int hash = ((fetch >>> 12) ^ fetch) & (HASH_VALUES - 1);
                        hashtable[hash] = lastHashed;
                        fetch = (fetch >>> 8) & 0xffff | (destination[lastHashed + 3] & 0xff) << 16;
                    }
                    fetch = (int) fastRead(source, src, 3);
                } else {
                    fetch = (int) fastRead(source, src, 4);
                }
                lastHashed = dst - 1;
            } else if (dst <= lastMatchStart) {
                destination[dst++] = source[src++];
                cwordVal >>>= 1;
                if (level == 1) {
                    // Each position is hashed only once its 3 bytes exist, that is, up to dst - 3.
                    while (lastHashed < dst - 3) {
                        lastHashed++;
                        int fetch2 = (int) fastRead(destination, lastHashed, 3);
                        int hash = ((fetch2 >>> 12) ^ fetch2) & (HASH_VALUES - 1);
                        hashtable[hash] = lastHashed;
                    }
                    // Drops the literal byte just used and shifts in the source byte that follows,
                    // so fetch again holds the next token's bytes.
                    fetch = (fetch >> 8) & 0xffff | (source[src + 2] & 0xff) << 16;
                } else {
                    fetch = (fetch >> 8) & 0xffff | (source[src + 2] & 0xff) << 16 | (source[src + 3] & 0xff) << 24;
                }
            } else {
                // The tail: the remaining bytes are literals. A control word met on the way is
                // skipped, and 0x80000000 becomes 1 again after 31 shifts, which is when the next
                // word is due.
                while (dst <= size - 1) {
                    if (cwordVal == 1) {
                        src += CWORD_LEN;
                        cwordVal = 0x80000000L;
                    }
                    destination[dst++] = source[src++];
                    cwordVal >>>= 1;
                }
                return destination;
            }
        }
    }
}
