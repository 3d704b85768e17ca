package com.norvirex.norvirex.model

/** One image of a server gallery (its file name or URL) and whether the user has picked it. */
class GalleryModelKt(var url: String, var isSelected: Boolean = false)
