/*
 * Subclasses the support library FileProvider without adding or overriding anything.
 */
package com.mivorio.dev623844.app669307;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
