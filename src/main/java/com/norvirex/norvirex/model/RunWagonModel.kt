/*
 * Holds an end point, a run count and a color. Equality and ordering both use runs alone.
 */
package com.norvirex.norvirex.model

class RunWagonModel(
        var endX: Float = 0f,
        var endY: Float = 0f,
        var runs: Int = 0,
        var color: Int = 0
) : Comparable<RunWagonModel> {
    // Two models are equal when they have the same runs.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RunWagonModel) return false
        return (other as RunWagonModel).runs == runs
    }

    /**
     * Compares other against this, which reverses the order, so a sort puts 6 runs before 4.
     */
    override fun compareTo(other: RunWagonModel): Int {
        return other.runs.compareTo(runs)
    }
}
