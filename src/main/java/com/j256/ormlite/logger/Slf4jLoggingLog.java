/*
 * Adapts the library's Log interface to an SLF4J Logger, fetched once per class name, and sends
 * each call to the SLF4J method for the matching level.
 */
package com.j256.ormlite.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logging with SLF4J (Simple Logging Facade for Java).
 */
public class Slf4jLoggingLog implements Log {
	private final Logger logger;

	public Slf4jLoggingLog(String clazz) {
		this.logger = LoggerFactory.getLogger(clazz);
	}

	public boolean isLevelEnabled(Log.Level level) {
		switch (level) {
		case TRACE:
			return logger.isTraceEnabled();
		case DEBUG:
			return logger.isDebugEnabled();
		case INFO:
			return logger.isInfoEnabled();
		case WARNING:
			return logger.isWarnEnabled();
		case ERROR:
			return logger.isErrorEnabled();
		// SLF4J has no fatal level, so FATAL is checked at error here, and the log methods below
		// also write it at error.
		case FATAL:
			return logger.isErrorEnabled();
		default:
			return logger.isInfoEnabled();
		}
	}

	public void log(Log.Level level, String msg) {
		switch (level) {
		case TRACE:
			logger.trace(msg);
			break;
		case DEBUG:
			logger.debug(msg);
			break;
		case WARNING:
			logger.warn(msg);
			break;
		case ERROR:
			logger.error(msg);
			break;
		case FATAL:
			logger.error(msg);
			break;
		// INFO has no case of its own here, so INFO and any other unlisted level are written at
		// info.
		default:
			logger.info(msg);
			break;
		}
	}

	public void log(Log.Level level, String msg, Throwable t) {
		switch (level) {
		case TRACE:
			logger.trace(msg, t);
			break;
		case DEBUG:
			logger.debug(msg, t);
			break;
		case WARNING:
			logger.warn(msg, t);
			break;
		case ERROR:
			logger.error(msg, t);
			break;
		case FATAL:
			logger.error(msg, t);
			break;
		default:
			logger.info(msg, t);
		}
	}
}
