/*
 * Declares a single method that hands out an x_2 task.
 */
package app.sync3;

import u3.x_2;

public interface TaskSource {
  x_2 getTask();
}
