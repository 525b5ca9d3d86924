/*
 * Makes a Bitmap serializable by writing it out as PNG bytes and decoding those bytes back on
 * read.
 */
package galvinex.com.news.detail.impl.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BitmapHolder implements Serializable {
    public Bitmap bitmap;

    BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 0 does not reduce detail.
        this.bitmap.compress(Bitmap.CompressFormat.PNG, 0, buffer);
        byte[] bytes = buffer.toByteArray();
        stream.write(bytes, 0, bytes.length);
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int read;
        // No length is written, so every byte up to the end of this object's data is collected
        // before decoding. If decoding fails, bitmap ends up null.
        while ((read = stream.read()) != -1) {
            buffer.write(read);
        }

        byte[] bytes = buffer.toByteArray();
        this.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
