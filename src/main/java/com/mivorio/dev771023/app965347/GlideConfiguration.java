package com.mivorio.dev771023.app965347;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
   @Override
   public final void a(f_2 builder) {
        // Decode with ARGB_8888: four bytes per pixel, alpha kept.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
   }
}
