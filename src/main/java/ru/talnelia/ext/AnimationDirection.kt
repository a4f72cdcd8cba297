/*
 * Two-valued enum distinguishing an UP direction from DOWN.
 */
package ru.talnelia.ext

enum class AnimationDirection {
  UP,
  DOWN
}
