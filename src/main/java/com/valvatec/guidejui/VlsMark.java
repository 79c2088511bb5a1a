package com.valvatec.guidejui;

/**
 * A visible-light picture kept in a radiometric JPEG, as compressed image bytes.
 */
public class VlsMark {
    public byte[] markData;
}
