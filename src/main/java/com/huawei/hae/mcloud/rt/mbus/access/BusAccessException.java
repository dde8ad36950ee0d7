/*
 * Checked exception for bus failures that carries an int error code, with getErrorMessage
 * resolving that code to text through MBusErrorUtils.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

/**
 * 总线异常
 */
public class BusAccessException extends Exception implements MBusErrorCode {

  private static final long serialVersionUID = 6058661068428304831L;
  private final int mErrorCode;

  /**
   * Passes a BusAccessException through unchanged; any other exception is wrapped with code -1 and
   * its own message.
   */
  public static BusAccessException from(Exception e) {
    return (e instanceof BusAccessException) ? ((BusAccessException) e) : from(e, -1, null);
  }

  /**
   * A null input gives null, and an existing BusAccessException keeps its own code and message,
   * ignoring code and msg. Otherwise msg is used, or e.getMessage() when msg is null. Example:
   * from(ioEx, -201, null) wraps ioEx with code -201 and ioEx's message.
   */
  public static BusAccessException from(Exception e, int code, String msg) {
    e = (e == null) ? null : ((e instanceof BusAccessException) ? ((BusAccessException) e)
        : new BusAccessException(code, ((msg == null) ? e.getMessage() : msg), e));
    return (BusAccessException) e;
  }

  public BusAccessException(int code, String msg) {
    super(msg);
    this.mErrorCode = code;
  }

  public BusAccessException(int code, String msg, Throwable t) {
    super(msg, t);
    this.mErrorCode = code;
  }

  public int getErrorCode() {
    return this.mErrorCode;
  }

  public String getErrorMessage() {
    return MBusErrorUtils.getErrorMessage(this.mErrorCode);
  }

}
