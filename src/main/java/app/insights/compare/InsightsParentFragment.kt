package app.insights.compare

/** The face-off parent: its pages say whether their share/save bar has data to show (FaceOffFragment's same-named properties take other JVM setter names). */
interface InsightsParentFragment {
    fun setBattingLayoutVisible(visible: Boolean)
    fun setBowlingLayoutVisible(visible: Boolean)
}
