package com.sinch.verification;

/** Stand-in: what the service answers when a call is placed. */
public final class InitiationResult {
}
