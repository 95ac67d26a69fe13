// Stand-in for the kathline barcode scanner (com.kathline.barcode): size and rotation of a camera frame.
package com.kathline.barcode;

public class FrameMetadata {

    final int width;
    final int height;
    final int rotation;

    private FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public static class Builder {

        private int mWidth;
        private int mHeight;
        private int mRotation;

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            mRotation = rotation;
            return this;
        }

        public FrameMetadata build() {
            return new FrameMetadata(mWidth, mHeight, mRotation);
        }
    }
}
