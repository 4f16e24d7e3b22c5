// Stand-in for React Native's JNI-backed WritableNativeArray: its native half cannot load on a JVM, so the array is a JavaOnlyArray.
package com.facebook.react.bridge

class WritableNativeArray private constructor(private val array: JavaOnlyArray) : WritableArray by array {
  constructor() : this(JavaOnlyArray())

  override fun equals(other: Any?): Boolean = other is WritableNativeArray && array == other.array

  override fun hashCode(): Int = array.hashCode()

  override fun toString(): String = array.toString()
}
