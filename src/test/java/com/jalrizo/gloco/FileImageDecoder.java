package com.jalrizo.gloco;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/** Robolectric's legacy ImageDecoder shadow cannot decode from a file descriptor (SDK 35's
 * ImageView.setImageURI path for file: uris); this one reads that descriptor as a stream.
 * Set for every test in robolectric.properties, so all tests share one sandbox and one stand-in. */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class FileImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        // The length argument is ignored; decoding reads the stream to its end. The 8192-byte
        // array is the read buffer the stream overload takes.
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
