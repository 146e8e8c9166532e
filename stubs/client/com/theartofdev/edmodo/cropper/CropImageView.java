// Stand-in for Android-Image-Cropper's CropImageView (not served here), written from the calls in
// My_Profile.java and PersonalInformation.java: only the Guidelines option they pass.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        /**
         * The library also has OFF and ON_TOUCH.
         */
        ON
    }
}
