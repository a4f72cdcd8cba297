package app.common

import java.io.File
import java.util.concurrent.Callable

/**
 * Gives the temp file a backup is built in before it is copied to its destination: a new file named
 * after [name] in the temp folder (the app's cache folder on Android), never the destination itself.
 * kind 1 is the export backup, the only use so far.
 */
class PathCallable(private val kind: Int, private val name: String) : Callable<File> {

    override fun call(): File = File.createTempFile("export", "-$name")
}
