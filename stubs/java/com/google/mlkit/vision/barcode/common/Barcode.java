// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision.barcode.common): a detected code.
package com.google.mlkit.vision.barcode.common;

public class Barcode {

    private final String mRawValue;

    public Barcode(String rawValue) {
        mRawValue = rawValue;
    }

    public String getRawValue() {
        return mRawValue;
    }
}
