package com.bradera.svgandroid;

/**
 * Thrown when sticker data is no SVG document this parser can read.
 */
public class SVGParseException extends RuntimeException {
    public SVGParseException(String message) {
        super(message);
    }

    public SVGParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
