/*
 * An empty FileProvider subclass; all behavior comes from FileProvider.
 */
package com.gmail.lk.remie.beblogger

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
