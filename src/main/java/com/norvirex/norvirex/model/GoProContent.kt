package com.norvirex.norvirex.model

/** The Go Pro offer the server sends (go-pro-content); the Pro screens read the fields they show. */
class GoProContent
