package com.garmin.connectenvironment

/**
 * The service environments a client can talk to; PROD and CHINA have their own hosts.
 */
enum class ConnectEnvironment {
    PROD,
    TEST,
    DEV,
    CHINA
}
