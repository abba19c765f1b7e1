/*
 * Builds one buffer of repeating 8-bit sine samples for the tone tracks; the caller chooses the
 * period and how many bytes to fill.
 */
package core;

/**
 * Tone samples for the 8-bit mono PCM tracks of MainActivity and MosActivity.
 */
public final class AudioUtils {

    /**
     * Fills the first length bytes of buffer with a sine tone in unsigned 8-bit PCM (silence is
     * 128) that repeats every samplesPerPeriod samples, and returns the buffer. Each sample is
     * taken half a step into its slot, so even a two-sample period swings from high to low.
     */
    public static byte[] fillSamples(byte[] buffer, int samplesPerPeriod, int length) {
        for (int i = 0; i < length; i++) {
            // With samplesPerPeriod 2, i=0 gives phase π/2 and i=1 gives 3π/2, so the bytes are
            // 255 and 1. A period of 0 throws ArithmeticException, and a length past buffer.length
            // throws ArrayIndexOutOfBoundsException.
            double phase = 2 * Math.PI * (i % samplesPerPeriod + 0.5) / samplesPerPeriod;
            buffer[i] = (byte) (128 + Math.round(127 * Math.sin(phase)));
        }
        return buffer;
    }
}
