/*
 * Identifies a log target by logger name and directory, normalizing both at construction; equality
 * and hashing compare those normalized values.
 */
package com.garmin.glogger

class FileLogger(name: String, filePath: String) {
    var name = name
    var filePath = filePath
    /**
     * Computed before the init block runs, so it uses the name as passed, including any trailing
     * '#'.
     */
    val fileName = GarminLogger.Glogger.getFileName(this.name) + ".log"

    init {
        // An empty path stays empty; "logs" becomes "logs/".
        if(this.filePath.isNotEmpty() and this.filePath.endsWith("/").not()) {
            this.filePath += "/"
        }

        // Strip the trailing '#' marker from the logger name
        if (this.name.endsWith("#")) {
            this.name = this.name.substring(0, this.name.lastIndexOf('#'))
        }
    }

    override fun equals(other: Any?): Boolean {
        return when(other) {
            is FileLogger -> this.name == other.name && this.filePath == other.filePath
            else -> false
        }
    }

    override fun hashCode(): Int {
        return 31 * name.hashCode() + filePath.hashCode()
    }
}
