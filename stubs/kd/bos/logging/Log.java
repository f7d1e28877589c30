// Stand-in for the platform's log, handed on to slf4j.
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {
    private final Logger logger;

    Log(Logger logger) { this.logger = logger; }

    public void info(String format, Object... args) { logger.info(format, args); }

    public void error(String message, Throwable t) { logger.error(message, t); }
}
