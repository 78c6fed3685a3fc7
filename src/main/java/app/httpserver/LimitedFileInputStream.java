/*
 * A file stream for one served byte range: it reports the range's length from available(), and the
 * caller skips it to the range start.
 */
package app.httpserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LimitedFileInputStream extends FileInputStream {
    public final long length;

    // Reports the length of the served range instead of the whole file.
    @Override
    public int available() {
        return (int) this.length;
    }

    public LimitedFileInputStream(File file, long length) throws FileNotFoundException {
        super(file);
        this.length = length;
    }
}
