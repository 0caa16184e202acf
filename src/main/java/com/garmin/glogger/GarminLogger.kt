/*
 * Sets up Logback through SLF4J for an Android app. init resets the shared LoggerContext. It then
 * attaches a logcat appender, a size-rolled file appender or both to the root logger, as the
 * config says, and rebuilds each listed file logger. Later calls add per-name loggers that write
 * to their own rolling .log file or to logcat, or remove them along with their archive files.
 * Appenders are found again by the name "file:" plus the logger name, and config.fileLoggers
 * records which file loggers exist. init must run first, because filesDir and config are lateinit
 * and every appender builder reads config.
 */
package com.garmin.glogger

import android.content.Context
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy
import java.io.File
import org.slf4j.LoggerFactory

class GarminLogger {
    companion object Glogger {

        /**
         * Absolute path of the app's files directory, set by init. getFilePath falls back to its
         * logs subfolder.
         */
        lateinit var filesDir: String
        /**
         * Reading this before init has assigned it throws UninitializedPropertyAccessException.
         */
        lateinit var config: GloggerConfig

        fun getConfiguration(): GloggerConfig {
            return config
        }

        /**
         * Returns the configured root logger, or null if any step throws. filesDir and config are
         * assigned before the try, so they stay set even when null is returned.
         */
        fun init(appContext: Context, loggerConfig: GloggerConfig): Logger? {
            filesDir = appContext.filesDir.absolutePath
            config = loggerConfig
            try {
                val rootLogger = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME) as Logger

                val lc = LoggerFactory.getILoggerFactory() as LoggerContext
                // reset stops and drops the appenders already in the context, so calling init
                // again does not stack a second set on the root logger.
                lc.reset()

                var logcatAppender: LogcatAppender? = null
                var fileAppender: RollingFileAppender<ILoggingEvent>? = null
                when(config.logType) {
                    GloggerConfig.LogType.LOG_TYPE_LOGCAT -> logcatAppender = createLogcatAppender(lc)
                    // The root file is named "app". An empty path makes getFilePath pick
                    // overrideLogDir or filesDir/logs, which gives for example
                    // "<filesDir>/logs/app.log".
                    GloggerConfig.LogType.LOG_TYPE_FILE -> fileAppender = createFileAppender(lc, "app", "")
                    GloggerConfig.LogType.LOG_TYPE_LOGCAT_AND_FILE -> {
                        logcatAppender = createLogcatAppender(lc)
                        fileAppender = createFileAppender(lc, "app", "")
                    }
                }

                rootLogger.level = config.logLevel

                if(logcatAppender != null) {
                    rootLogger.addAppender(logcatAppender)
                }

                if(fileAppender != null) {
                    rootLogger.addAppender(fileAppender)
                }

                // With overrideCheck true, each listed logger gets a new appender without being
                // added to the list a second time.
                for (fileLogger in config.fileLoggers) {
                    createFileLogger(fileLogger, true)
                }

                return rootLogger
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Returns the named logger. A file appender is attached only for a "parent#child" name,
         * and only when the parent already exists and has its own "file:parent" rolling appender.
         */
        fun getLogger(name: String): Logger {
            // "parent#child" loggers write to the parent's log directory when the parent has a file appender
            if(name.contains("#")) {

                // For "App#Net" the parent name is "App". Only the first "#" splits the name, so
                // "A#B#C" has the parent "A".
                val rootParentName = name.substring(0, name.indexOf("#"))
                if(loggerExists(rootParentName)) {
                    val rootParentLogger = LoggerFactory.getLogger(rootParentName) as Logger
                    val rootParentFileAppender = rootParentLogger.getAppender("file:" + rootParentName)
                    val rootHasFileAppender = (rootParentFileAppender != null && rootParentFileAppender is RollingFileAppender<*>)

                    if(loggerExists(name)) {
                        val featureLogger = LoggerFactory.getLogger(name) as Logger
                        val featureFileAppender = featureLogger.getAppender("file:" + name)
                        // A child that already has its own file appender is returned as it is,
                        // whatever directory it writes to.
                        if(featureFileAppender != null && featureFileAppender is RollingFileAppender<*>) {
                            return featureLogger
                        } else if(rootHasFileAppender) {
                            rootParentFileAppender as RollingFileAppender<ILoggingEvent>
                            // Directory of the parent's file without the trailing slash:
                            // ".../logs/app.log" gives ".../logs". getFilePath adds the slash
                            // back.
                            val parentFilePath = rootParentFileAppender.file.substring(0, rootParentFileAppender.file.lastIndexOf("/"))
                            val subLogger = FileLogger(name, parentFilePath)
                            return createFileLogger(subLogger)
                        }
                    } else if(rootHasFileAppender) {
                        rootParentFileAppender as RollingFileAppender<ILoggingEvent>
                        val parentFilePath = rootParentFileAppender.file.substring(0, rootParentFileAppender.file.lastIndexOf("/"))
                        val subLogger = FileLogger(name, parentFilePath)
                        return createFileLogger(subLogger)
                    }
                }
            }


            // Every other case, including a parent without a file appender, returns a plain
            // logger. Its output reaches only the appenders of its ancestors, through additivity.
            return LoggerFactory.getLogger(name) as Logger
        }

        /**
         * LoggerContext.exists returns only a logger that already exists, so this check creates
         * none, unlike LoggerFactory.getLogger.
         */
        fun loggerExists(name: String): Boolean {
            val lc = LoggerFactory.getILoggerFactory() as LoggerContext
            return lc.exists(name) != null
        }

        /**
         * getLogger may already have given a "parent#child" logger a file appender. This adds a
         * logcat appender next to it.
         */
        fun createLogcatLogger(name: String, additivity: Boolean = true): Logger {
            val logger = getLogger(name)

            val lc = LoggerFactory.getILoggerFactory() as LoggerContext
            val logcatAppender = createLogcatAppender(lc)

            logger.addAppender(logcatAppender)
            logger.isAdditive = additivity

            return logger
        }

        /**
         * Reuses or rebuilds the file appender for fileLogger.name. If an appender already writes
         * to the same resolved file, the existing logger is returned untouched. If it writes
         * elsewhere, a note is logged to the old file, that appender is stopped and detached, and
         * its list entry is removed.
         */
        fun createFileLogger(fileLogger: FileLogger, overrideCheck: Boolean = false, additivity: Boolean = true): Logger {
            // Normalises the path in place, so the caller's FileLogger and any copy stored in
            // config.fileLoggers hold the resolved directory with its trailing slash.
            fileLogger.filePath = getFilePath(fileLogger.filePath)

            if(loggerExists(fileLogger.name)) {
                val existingLogger = LoggerFactory.getLogger(fileLogger.name) as Logger
                val appender = existingLogger.getAppender("file:" + fileLogger.name)
                if(appender != null) {
                    val fName = getFileName(fileLogger.name)
                    if (appender is RollingFileAppender<*>) {
                        @Suppress("UNCHECKED_CAST")
                        appender as RollingFileAppender<ILoggingEvent>
                        if (appender.file == "" + fileLogger.filePath + "" + fName.toLowerCase() + ".log") {
                            return existingLogger
                        }
                        existingLogger.info("File for logger ${fileLogger.name} moved to ${fileLogger.filePath}${fName.toLowerCase()}.log")
                        existingLogger.detachAppender(appender)
                        appender.stop()
                        config.fileLoggers.remove(FileLogger(fileLogger.name, appender.file.substring(0, appender.file.lastIndexOf("/"))))
                    }
                }
            }

            // When overrideCheck is false and an equal FileLogger is already listed, no appender
            // is built. Only the additivity of the existing logger is updated.
            if((overrideCheck || !config.fileLoggers.contains(fileLogger))) {
                val featureLogger = LoggerFactory.getLogger(fileLogger.name) as Logger

                val lc = LoggerFactory.getILoggerFactory() as LoggerContext
                val appender = createFileAppender(lc, fileLogger.name, fileLogger.filePath)

                // With additivity true, events also go to the ancestor loggers' appenders, such as
                // the root's logcat or app.log appenders.
                featureLogger.isAdditive = additivity
                if(!overrideCheck) {
                    config.fileLoggers.add(fileLogger)
                }
                featureLogger.addAppender(appender)
                return featureLogger
            } else {
                val existingLogger = LoggerFactory.getLogger(fileLogger.name) as Logger
                existingLogger.isAdditive = additivity

                return existingLogger
            }
        }

        /**
         * Builds and starts a logcat appender for lc. The logcat tag is the logger name, shortened
         * by Logback's %logger{32} conversion.
         */
        private fun createLogcatAppender(lc: LoggerContext): LogcatAppender {
            val logcatEncoder = PatternLayoutEncoder()
            logcatEncoder.context = lc
            logcatEncoder.pattern = config.logcatPattern
            // An encoder must be started before the appender that uses it is started.
            logcatEncoder.start()

            val tagEncoder = PatternLayoutEncoder()
            tagEncoder.context = lc
            tagEncoder.pattern = "%logger{32}"
            tagEncoder.start()

            val logcatAppender = LogcatAppender()
            logcatAppender.context = lc
            logcatAppender.encoder = logcatEncoder
            logcatAppender.setTagEncoder(tagEncoder)
            logcatAppender.name = "logcat"
            logcatAppender.start()

            return logcatAppender
        }

        /**
         * fileName serves two uses: it forms the appender name "file:<name>" that other methods
         * look up, and after getFileName it becomes the base name of the .log file.
         */
        private fun createFileAppender(lc: LoggerContext, fileName: String, filePath: String): RollingFileAppender<ILoggingEvent> {
            val fName = getFileName(fileName)
            val fileAppender = RollingFileAppender<ILoggingEvent>()

            fileAppender.context = lc
            fileAppender.lazy = config.lazyInitFiles
            val logFilePath = "" + getFilePath(filePath) + "" + fName.toLowerCase() + ".log"
            val fileTest = File(logFilePath)
            // Logs the current size of the target file at debug level to the root logger.
            // File.length gives 0 when the file does not exist.
            getLogger(Logger.ROOT_LOGGER_NAME).debug("" + fileTest.length())
            fileAppender.file = logFilePath
            fileAppender.name = "file:" + fileName

            val encoder = PatternLayoutEncoder()
            encoder.context = lc
            encoder.pattern = config.filePattern
            encoder.start()
            fileAppender.encoder = encoder

            val mainFileTriggeringPolicy = SizeBasedTriggeringPolicy<ILoggingEvent>()
            // A roll happens once the active file passes 5 MB. Each policy needs its context set
            // and start called before the appender starts.
            mainFileTriggeringPolicy.maxFileSize = "5mb"
            mainFileTriggeringPolicy.context = lc
            mainFileTriggeringPolicy.start()

            val rollingPolicy = FixedWindowRollingPolicy()

            rollingPolicy.context = lc
            rollingPolicy.setParent(fileAppender)
            // A ".gz" pattern makes Logback compress archives. With maxLogArchiveFiles 3, the
            // archives are app.1.gz to app.3.gz, and the oldest is dropped on the next roll.
            rollingPolicy.fileNamePattern = if(getConfiguration().useCompression) "${getFilePath(filePath)}" + fName + ".%i.gz" else "${getFilePath(filePath)}" + fName + ".%i.log"
            rollingPolicy.minIndex = 1
            rollingPolicy.maxIndex = config.maxLogArchiveFiles
            rollingPolicy.start()

            fileAppender.triggeringPolicy = mainFileTriggeringPolicy
            fileAppender.rollingPolicy = rollingPolicy
            fileAppender.start()

            return fileAppender
        }

        /**
         * Stops and detaches the "file:name" appender and removes its list entry. For a name
         * without "#", it does the same for every "name#..." logger. The logger objects themselves
         * stay in the context.
         */
        fun removeFileLogger(name: String, removeFile: Boolean = false) {
            if (loggerExists(name)) {
                val existingLogger = LoggerFactory.getLogger(name) as Logger
                val appender = existingLogger.getAppender("file:$name")
                var filePath: String? = null
                if(appender != null) {
                    if (appender is RollingFileAppender<*>) {
                        appender.stop()
                        existingLogger.detachAppender("file:$name")
                        filePath = appender.file
                        config.fileLoggers.remove(FileLogger(name, appender.file.substring(0, appender.file.lastIndexOf("/"))))
                    }
                }

                if(!name.contains("#")) {
                    val lc = LoggerFactory.getILoggerFactory() as LoggerContext
                    val subLoggers = lc.loggerList.filter { it.name.startsWith("${name}#") }
                    for (subLogger in subLoggers) {
                        // Child calls use the default removeFile false, so only the parent's files
                        // are deleted below.
                        removeFileLogger(subLogger.name)
                    }
                }

                // filePath is set only when a rolling appender was found, so a logger without one
                // deletes nothing.
                if(removeFile && filePath != null) {
                    File(filePath).apply {
                        if(exists()) {
                            delete()
                        }
                    }

                    // Both .N.log and .N.gz are tried for N from 1 to maxLogArchiveFiles, so
                    // archives written under either compression setting are deleted. For
                    // "/x/app.log" and N=1, these are "/x/app.1.log" and "/x/app.1.gz".
                    for(i in 1..config.maxLogArchiveFiles) {
                        val logFileArchive = "${filePath.substring(0, filePath.lastIndexOf("."))}.$i.log"
                        val gzFilePath = "${filePath.substring(0, filePath.lastIndexOf("."))}.$i.gz"
                        File(logFileArchive).apply {
                            if(exists()) {
                                delete()
                            }
                        }
                        File(gzFilePath).apply {
                            if(exists()) {
                                delete()
                            }
                        }
                    }
                }
            }
        }

        /**
         * A "parent#child" name maps to its own file name, so "App#Net" becomes "app_net". A
         * child file logger placed in the parent's directory therefore gets a .log file next to
         * the parent's, not the same one. A trailing "#" is dropped, so "App#" gives "app".
         */
        internal fun getFileName(fileName: String): String {
            return if(fileName.contains("#")) {
                fileName.trimEnd('#').replace("#", "_").toLowerCase()
            } else {
                fileName.toLowerCase()
            }
        }

        /**
         * A non-empty path is used as given, with "/" added if it is missing. An empty path falls
         * back to overrideLogDir, then to filesDir/logs. So "/a/b" gives "/a/b/", and "" with no
         * override gives "<filesDir>/logs/".
         */
        private fun getFilePath(filePath: String): String {
            return when {
                filePath.isNotEmpty() -> {
                    if (filePath.endsWith("/")) {
                        "$filePath"
                    } else {
                        "$filePath/"
                    }
                }
                config.overrideLogDir != null -> {
                    "${config.overrideLogDir!!}/"
                }
                else -> {
                    "$filesDir/logs/"
                }
            }
        }
    }
}
