package lib.core.base.codec;

import android.util.Log;

/**
 * The H.265 software decoder shared by the players. This build has no native decoder (the
 * player SDK stand-in decodes no frames), so there is no decoder memory to free: release()
 * only records that the session that used it has ended.
 */
public final class De265Decoder {

    private De265Decoder() {
    }

    /** Frees the decoder when the user logs out or changes account. */
    public static void release() {
        Log.d("De265Decoder", "release");
    }
}
