/*
 * Holds a user agent with its used dates as a value object; equals accepts any HeartBeatRecord
 * through its getters, so another subclass holding the same two values counts as equal.
 */
package app.sync3;

import java.util.ArrayList;
import java.util.List;

public final class HeartBeatResult extends HeartBeatRecord {
  public final String userAgent;
  public final List<String> usedDates;

  public HeartBeatResult(String userAgent, ArrayList usedDates) {
    // Only userAgent is checked here because equals and hashCode dereference it.
    if (userAgent == null) {
      throw new NullPointerException("Null userAgent");
    } else {
      this.userAgent = userAgent;
      this.usedDates = usedDates;
    }
  }

  @Override
  public List<String> getUsedDates() {
    return this.usedDates;
  }

  @Override
  public String getUserAgent() {
    return this.userAgent;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof HeartBeatRecord)) return false;
    HeartBeatRecord record = (HeartBeatRecord) other;
    return this.userAgent.equals(record.getUserAgent())
        && this.usedDates.equals(record.getUsedDates());
  }

  @Override
  public int hashCode() {
    // Mixes the same two fields that equals compares, so equal records hash alike; int overflow
    // from the multiplication just wraps.
    return (this.userAgent.hashCode() ^ 1000003) * 1000003 ^ this.usedDates.hashCode();
  }

  @Override
  public String toString() {
    return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
  }
}
