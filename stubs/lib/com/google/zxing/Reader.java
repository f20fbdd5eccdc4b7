/*
 * Stand-in for the modified zxing's Reader interface (com.google.zxing.Reader): the decode call that
 * CaptureActivity makes on BlurryOneDReader.
 */
package com.google.zxing;

public interface Reader {

	Result decode(BinaryBitmap image) throws NotFoundException, FormatException;
}
