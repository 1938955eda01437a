package com.mivorio.dev623844.app669307;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

    @Override
    public final void a(f_2 builder) {
        // Decodes images at full 32-bit ARGB quality instead of the library's lower-memory
        // default.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
