package com.rendanex.utils.photo;

/**
 * Result of PhotoUtil: the path of the saved image, or why there is none.
 */
public interface Callback {

    /**
     * imagePath points at the image that was just saved.
     */
    void onSuccess(String imagePath);

    /**
     * msg says why no image was saved.
     */
    void onFailure(String msg);
}
