/*
 * Builds a Metadata holding one EventMessage from the bytes of an input buffer. It reads two
 * strings and four long values in order from a wrapper over the backing array. It logs a non-zero
 * second value and ignores it otherwise, and passes the third value with 1000 and the timescale to
 * produce durationMs. Every byte after those fields becomes the payload.
 */
package app.metadata.emsg;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.util.d0_2;
import com.google.android.exoplayer2.util.i_2;
import com.google.android.exoplayer2.util.o_2;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.metadata.MetadataInputBuffer;

/**
 * Decodes data encoded by MP4 box EMSG.
 */
public final class EventMessageDecoder implements MetadataDecoder {

    @Override
    public Metadata decode(MetadataInputBuffer inputBuffer) {
        ByteBuffer buffer = inputBuffer.data;
        byte[] data = buffer.array();
        // Only bytes up to limit() count as data, so a backing array longer than the message is
        // not read past its end.
        int size = buffer.limit();
        o_2 emsgData = new o_2(data, size);
        String schemeIdUri = com.google.android.exoplayer2.util.a_2.e(emsgData.t());
        String value = com.google.android.exoplayer2.util.a_2.e(emsgData.t());
        long timescale = emsgData.B();
        long presentationTimeDelta = emsgData.B();
        // The delta plays no part in the returned EventMessage, so a non-zero value is only
        // logged.
        if (presentationTimeDelta != 0) {
            i_2.f("EventMessageDecoder", "Ignoring non-zero presentation_time_delta: " + presentationTimeDelta);
        }
        long durationMs = d0_2.o0(emsgData.B(), 1000, timescale);
        long id = emsgData.B();
        // The payload runs from the offset c() returns after the four numbers up to the limit, so
        // it may be empty.
        byte[] messageData = Arrays.copyOfRange(data, emsgData.c(), size);
        return new Metadata(
                new EventMessage(schemeIdUri, value, durationMs, id, messageData));
    }
}
