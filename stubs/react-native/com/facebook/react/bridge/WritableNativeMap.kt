// Stand-in for React Native's JNI-backed WritableNativeMap: its native half cannot load on a JVM, so the map is a JavaOnlyMap.
package com.facebook.react.bridge

class WritableNativeMap private constructor(private val map: JavaOnlyMap) : WritableMap by map {
  constructor() : this(JavaOnlyMap())

  override fun equals(other: Any?): Boolean = other is WritableNativeMap && map == other.map

  override fun hashCode(): Int = map.hashCode()

  override fun toString(): String = map.toString()
}
