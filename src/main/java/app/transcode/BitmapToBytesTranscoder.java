package app.transcode;

import android.graphics.Bitmap;

import d3.e_2;

import f3.u_2;

import java.io.ByteArrayOutputStream;

public class BitmapToBytesTranscoder implements r3.b_2<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public u_2<byte[]> a(u_2<Bitmap> input, e_2 options) {
        // Encodes as JPEG at quality 100. JPEG has no alpha channel, so any transparency in the
        // bitmap is lost.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = input.get();
        bitmap.compress(format, quality, baos);
        // Runs only after compress has filled baos.
        input.a();
        return new n3.b_2(baos.toByteArray());
    }
}
