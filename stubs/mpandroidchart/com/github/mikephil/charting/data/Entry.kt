// Stands for MPAndroidChart (a charting library not on Maven Central): one point of a line.
package com.github.mikephil.charting.data

open class Entry(var x: Float, var y: Float)
