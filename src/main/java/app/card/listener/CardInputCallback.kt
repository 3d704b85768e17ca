package app.card.listener

/** What a card-input watcher reports as the user types: new content, a digit past the end, Enter. */
interface CardInputCallback {
    fun onContentChanged(currentContent: String)
    fun onTrailingCharacter(character: Char?) {}
    fun onEnterPressed() {}
}
