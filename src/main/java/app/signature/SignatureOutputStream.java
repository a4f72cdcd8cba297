/*
 * Turns a Signature into an OutputStream sink: every write overload forwards its bytes to the
 * matching update, so data can be streamed into signing or verification without buffering.
 */
package app.signature;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

public final class SignatureOutputStream extends OutputStream {
    public final Signature signature;

    public SignatureOutputStream(Signature signature) {
        this.signature = signature;
    }

    @Override // java.io.OutputStream
    public final void write(int b) throws IOException {
        try {
            // The cast keeps only the low 8 bits, as OutputStream.write(int) requires, so 0x1AB is
            // fed as 0xAB.
            this.signature.update((byte) b);
        } catch (SignatureException e) {
            // Only the message is carried over, and the SignatureException is not kept as the
            // cause.
            throw new IOException(e.getMessage());
        }
    }

    @Override // java.io.OutputStream
    public final void write(byte[] b) throws IOException {
        try {
            this.signature.update(b);
        } catch (SignatureException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override // java.io.OutputStream
    public final void write(byte[] b, int off, int len) throws IOException {
        try {
            this.signature.update(b, off, len);
        } catch (SignatureException e) {
            throw new IOException(e.getMessage());
        }
    }
}
