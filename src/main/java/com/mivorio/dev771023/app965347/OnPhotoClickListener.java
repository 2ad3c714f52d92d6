/*
 * Callback that receives the position of a selected photo.
 */
package com.mivorio.dev771023.app965347;

public interface OnPhotoClickListener {
    void onPhotoSelected(int position);
}
