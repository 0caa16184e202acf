package com.garmin.glogger

import android.content.Context

import ch.qos.logback.classic.Logger

object Glogger {
    /**
     * Initialize the logger with the default config.
     *
     * @param appContext app context
     * @return An slf4j logger reference.
     */
    @JvmStatic
    fun init(appContext: Context) : Logger? {
        // Equivalent to init(appContext, defaultConfiguration()): logcat and file output, level
        // ALL, no file loggers.
        return GarminLogger.init(appContext, GloggerConfig.defaultConfig())
    }

    /**
     * Initialize the logger with a custom config.
     *
     * @param appContext app context
     * @param config logger config
     * @return An slf4j logger reference.
     */
    @JvmStatic
    fun init(appContext: Context, config: GloggerConfig) : Logger? {
        return GarminLogger.init(appContext, config)
    }

    /**
     * Get the current logger config.
     *
     * @return the current GloggerConfig
     */
    @JvmStatic
    fun getConfiguration() : GloggerConfig {
        return GarminLogger.getConfiguration()
    }

    /**
     * Get the default logger config.
     *
     * @return the default GloggerConfig
     */
    @JvmStatic
    fun defaultConfiguration() : GloggerConfig {
        return GloggerConfig.defaultConfig()
    }

    /**
     * Get the default root logger.
     *
     * @return An slf4j logger reference.
     */
    @JvmStatic
    fun getLogger() : Logger {
        // "ROOT" is the slf4j root logger name, so this returns the same logger as
        // getLogger("ROOT").
        return GarminLogger.getLogger("ROOT")
    }

    /**
     * Get a logger from loggers map if one exists, otherwise creates a new one.
     *
     * @param name name to associate with this new logger
     * @return An slf4j logger reference.
     */
    @JvmStatic
    fun getLogger(name: String) : Logger {
        return GarminLogger.getLogger(name)
    }

    /**
     * Determine if a logger exists in the loggers map.
     *
     * @param name name of the logger to check for in the loggers map
     */
    @JvmStatic
    fun loggerExists(name: String) : Boolean {
        return GarminLogger.loggerExists(name)
    }

    /**
     * Creates a FileLogger and adds it to the loggers map.
     *
     * @param name name to associate with this new FileLogger
     */
    @JvmStatic
    fun createFileLogger(name: String) : Logger {
        // When no path is given, an empty filePath is passed, so this matches
        // createFileLogger(name, "").
        return GarminLogger.createFileLogger(FileLogger(name, ""))
    }

    /**
     * Creates a FileLogger and adds it to the loggers map.
     *
     * @param name name to associate with this new FileLogger
     * @param filePath file path to prepend to this FileLogger's filename
     */
    @JvmStatic
    fun createFileLogger(name: String, filePath: String) : Logger {
        return GarminLogger.createFileLogger(FileLogger(name, filePath))
    }

    /**
     * Creates a FileLogger and adds it to the loggers map.
     *
     * @param name name to associate with this new FileLogger
     * @param attachToRoot whether to automatically update the hierarchy with this logger or not, based on the name
     */
    @JvmStatic
    fun createFileLogger(name: String, attachToRoot: Boolean) : Logger {
        // The false argument is fixed in both attachToRoot overloads and only attachToRoot varies.
        // Overloads without attachToRoot leave GarminLogger's shorter signature, and its defaults,
        // in effect.
        return GarminLogger.createFileLogger(FileLogger(name, ""), false, attachToRoot)
    }

    /**
     * Creates a FileLogger and adds it to the loggers map.
     *
     * @param name name to associate with this new FileLogger
     * @param filePath file path to prepend to this FileLogger's filename
     * @param attachToRoot whether to automatically update the hierarchy with this logger or not, based on the name
     */
    @JvmStatic
    fun createFileLogger(name: String, filePath: String, attachToRoot: Boolean) : Logger {
        return GarminLogger.createFileLogger(FileLogger(name, filePath), false, attachToRoot)
    }

    /**
     * Attempts to remove the FileLogger with the given name from the loggers map.
     *
     * @param name name of the FileLogger to remove
     */
    @JvmStatic
    fun removeFileLogger(name: String) {
        GarminLogger.removeFileLogger(name)
    }

    /**
     * Attempts to remove the FileLogger with the given name from the loggers map.
     *
     * @param name name of the FileLogger to remove
     * @param removeFile whether to remove the file associated with the given FileLogger name or not
     */
    @JvmStatic
    fun removeFileLogger(name: String, removeFile:Boolean) {
        GarminLogger.removeFileLogger(name, removeFile)
    }
}
