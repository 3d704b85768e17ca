package com.norvirex.norvirex.model

/** The face-off with the player bowling: the same fields. */
class BowlingPlayerFaceOff : BattingPlayerFaceOff()
