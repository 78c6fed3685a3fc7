/*
 * Glide transcoder that compresses a decoded Bitmap to JPEG at quality 100 into an in-memory
 * stream, then returns the bytes wrapped as a Glide resource.
 */
package app.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

public class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> input, Options options) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = input.get();
        bitmap.compress(format, quality, baos);
        // Released only after compress() is done with the pixels, since only the bytes are
        // returned.
        input.recycle();
        return new BytesResource(baos.toByteArray());
    }
}
