/*
 * Bundles logger settings: output type, level and file loggers are fixed at construction, while
 * directory, compression and pattern options stay mutable; defaultConfig logs every level to
 * logcat and file.
 */
package com.garmin.glogger

import ch.qos.logback.classic.Level

import java.util.ArrayList

class GloggerConfig(
    val logType: LogType,
    val logLevel: Level,
    val fileLoggers:ArrayList<FileLogger> = arrayListOf()) {

    enum class LogType {
        LOG_TYPE_LOGCAT,
        LOG_TYPE_FILE,
        LOG_TYPE_LOGCAT_AND_FILE }

    var overrideLogDir:String? = null
    /**
     * Fixed at 5 for every instance, unlike the mutable options around it.
     */
    val maxLogArchiveFiles = 5
    var lazyInitFiles = false
    var useCompression = true
    var logcatPattern = "[%thread] | %msg%n"
    var filePattern = "%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n"


    companion object {
        fun defaultConfig() = GloggerConfig(
            LogType.LOG_TYPE_LOGCAT_AND_FILE,
            Level.ALL
        )
    }
}
