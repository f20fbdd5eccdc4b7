/*
 * Stand-in for zxing's FormatException (com.google.zxing.FormatException): a bar code was found but
 * could not be read.
 */
package com.google.zxing;

/**
 * Extends Exception, where zxing's FormatException extends ReaderException.
 */
public final class FormatException extends Exception {
}
