/*
 * Support library FileProvider under its own class name, with nothing changed.
 */
package com.mivorio.dev660523.app835816;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
