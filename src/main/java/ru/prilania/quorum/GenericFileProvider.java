/*
 * Subclass of FileProvider that adds nothing and inherits all its content URI behaviour.
 */
package ru.prilania.quorum;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider{
}
